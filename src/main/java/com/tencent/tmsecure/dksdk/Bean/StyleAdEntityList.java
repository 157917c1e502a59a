/*
 * Serializable ad entry with public fields. Only the title, subtitle, icon, download URL and
 * package name have getters, and NewGameListAdapter reads just the title and the icon.
 */
package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * 可序列化的广告条目，随 Intent 传给 NewGameActivity；字段同 StyleAdEntity
 */
public class StyleAdEntityList implements Serializable {
    public int mAdStyle;//广告样式
    public String mStyleId;//样式 id
    public String mMainTitle;//主标题
    public String mSubTitle;//副标题
    public String mBtnText;//按钮文案
    public String mIconUrl;
    public String mJumpUrl;//跳转链接
    public String mDownloadUrl;//下载链接
    public String mVideoUrl;
    public String mPkgName;//包名
    public int mAdType;

    public String getmMainTitle() {
        return mMainTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public String getmPkgName() {
        return mPkgName;
    }
}
