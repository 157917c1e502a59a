/*
 * Four int switches, one per ad kind, kept Serializable so they can travel inside SetInfo. The
 * bean stores the numbers as given and attaches no meaning to any value.
 */
package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * 各类广告是否展示：app、coupon、h5、video
 */
public class ShowAdInfo implements Serializable {
    private int appshow;
    private int couponshow;
    private int h5show;
    private int videoshow;

    public int getAppshow() {
        return appshow;
    }

    public void setAppshow(int appshow) {
        this.appshow = appshow;
    }

    public int getCouponshow() {
        return couponshow;
    }

    public void setCouponshow(int couponshow) {
        this.couponshow = couponshow;
    }

    public int getH5show() {
        return h5show;
    }

    public void setH5show(int h5show) {
        this.h5show = h5show;
    }

    public int getVideoshow() {
        return videoshow;
    }

    public void setVideoshow(int videoshow) {
        this.videoshow = videoshow;
    }
}
