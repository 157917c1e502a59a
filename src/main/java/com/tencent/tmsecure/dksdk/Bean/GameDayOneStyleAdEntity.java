/*
 * Holds one row of the day-task list as a plain bean. mLayoutType decides which day the row
 * belongs to, and only that day's field group is read. GameListDayFragmentAdp reads the title,
 * icon and gone flag of the matching group, so a type 3 row whose data sits only in the m* fields
 * shows no title or icon. Even types are header rows, and their other fields go unread.
 */
package com.tencent.tmsecure.dksdk.Bean;

/**
 * 天数任务列表的一行：mLayoutType 0/2/4 为第一/三/七天的标题，1/3/5 为该天的应用；
 * 第一天用 m* 字段，第三天 mThree*，第七天 mSeven*；mGone 为 "0" 时任务已完成
 */
public class GameDayOneStyleAdEntity {
    /**
     * Used directly as the adapter's view type, so it must stay within 0..5. Even values are
     * headers (0 first, 2 third, 4 seventh day); odd values are the app rows of those days.
     */
    private int mLayoutType;
    /**
     * First-day group, read when mLayoutType is 1. mOneGone equal to "0" marks the task done; null
     * or any other value leaves it clickable. The adapter never reads mTime.
     */
    private String mOneGone, mPkgName, mIconUrl, mSubTitle, mDownloadUrl, mMainTitle, mTime;
    /**
     * Third-day group with the same meanings, read when mLayoutType is 3.
     */
    private String mThreeGone, mThreePkgName, mThreeIconUrl, mThreeSubTitle, mThreeDownloadUrl, mThreeMainTitle, mThreeTime;
    /**
     * Seventh-day group, read for type 5. The adapter also falls back to it for any odd type other
     * than 1 and 3.
     */
    private String mSevenGone, mSevenPkgName, mSevenIconUrl, mSevenSubTitle, mSevenDownloadUrl, mSevenMainTitle, mSevenTime;

    /**
     * The adapter reads this for every row it binds, so a change made after the list is shown
     * takes effect on the next rebind.
     */
    public int getmLayoutType() {
        return mLayoutType;
    }

    /**
     * Values outside 0..5 break the list: a type of 6 or more exceeds the adapter's six view
     * types, and an even type of 6 or more indexes past its three headings.
     */
    public void setmLayoutType(int mLayoutType) {
        this.mLayoutType = mLayoutType;
    }

    /**
     * The first-day gone flag is the only first-day field with "One" in its name; its siblings use
     * the bare m prefix.
     */
    public String getmOneGone() {
        return mOneGone;
    }

    public void setmOneGone(String mOneGone) {
        this.mOneGone = mOneGone;
    }

    public String getmPkgName() {
        return mPkgName;
    }

    public void setmPkgName(String mPkgName) {
        this.mPkgName = mPkgName;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getmMainTitle() {
        return mMainTitle;
    }

    public void setmMainTitle(String mMainTitle) {
        this.mMainTitle = mMainTitle;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * Compared with "0" in the same way as mOneGone, but only for type 3 rows.
     */
    public String getmThreeGone() {
        return mThreeGone;
    }

    public void setmThreeGone(String mThreeGone) {
        this.mThreeGone = mThreeGone;
    }

    public String getmThreePkgName() {
        return mThreePkgName;
    }

    public void setmThreePkgName(String mThreePkgName) {
        this.mThreePkgName = mThreePkgName;
    }

    public String getmThreeIconUrl() {
        return mThreeIconUrl;
    }

    public void setmThreeIconUrl(String mThreeIconUrl) {
        this.mThreeIconUrl = mThreeIconUrl;
    }

    public String getmThreeSubTitle() {
        return mThreeSubTitle;
    }

    public void setmThreeSubTitle(String mThreeSubTitle) {
        this.mThreeSubTitle = mThreeSubTitle;
    }

    public String getmThreeDownloadUrl() {
        return mThreeDownloadUrl;
    }

    public void setmThreeDownloadUrl(String mThreeDownloadUrl) {
        this.mThreeDownloadUrl = mThreeDownloadUrl;
    }

    public String getmThreeMainTitle() {
        return mThreeMainTitle;
    }

    public void setmThreeMainTitle(String mThreeMainTitle) {
        this.mThreeMainTitle = mThreeMainTitle;
    }

    public String getmThreeTime() {
        return mThreeTime;
    }

    public void setmThreeTime(String mThreeTime) {
        this.mThreeTime = mThreeTime;
    }

    /**
     * Compared with "0" for type 5 rows and for any other odd type the adapter falls back on.
     */
    public String getmSevenGone() {
        return mSevenGone;
    }

    public void setmSevenGone(String mSevenGone) {
        this.mSevenGone = mSevenGone;
    }

    public String getmSevenPkgName() {
        return mSevenPkgName;
    }

    public void setmSevenPkgName(String mSevenPkgName) {
        this.mSevenPkgName = mSevenPkgName;
    }

    public String getmSevenIconUrl() {
        return mSevenIconUrl;
    }

    public void setmSevenIconUrl(String mSevenIconUrl) {
        this.mSevenIconUrl = mSevenIconUrl;
    }

    public String getmSevenSubTitle() {
        return mSevenSubTitle;
    }

    public void setmSevenSubTitle(String mSevenSubTitle) {
        this.mSevenSubTitle = mSevenSubTitle;
    }

    public String getmSevenDownloadUrl() {
        return mSevenDownloadUrl;
    }

    public void setmSevenDownloadUrl(String mSevenDownloadUrl) {
        this.mSevenDownloadUrl = mSevenDownloadUrl;
    }

    public String getmSevenMainTitle() {
        return mSevenMainTitle;
    }

    public void setmSevenMainTitle(String mSevenMainTitle) {
        this.mSevenMainTitle = mSevenMainTitle;
    }

    public String getmSevenTime() {
        return mSevenTime;
    }

    public void setmSevenTime(String mSevenTime) {
        this.mSevenTime = mSevenTime;
    }
}
