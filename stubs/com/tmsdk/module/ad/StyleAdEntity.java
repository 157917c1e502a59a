package com.tmsdk.module.ad;

/**
 * Stand-in for the TMSDK ad module's data class (com.tmsdk.module.ad, not served here): a plain
 * holder of the ad fields that the game screens copy into it.
 */
public class StyleAdEntity {
    public int mAdStyle;
    public String mStyleId;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
    public String mIconUrl;
    public String mJumpUrl;
    public String mDownloadUrl;
    public String mVideoUrl;
    public String mPkgName;
    public int mAdType;
}
