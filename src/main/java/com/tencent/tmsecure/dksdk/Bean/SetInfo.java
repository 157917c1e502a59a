/*
 * Trial-play settings held as a Serializable bean. The nested ShowAdInfo must itself be
 * Serializable, or serializing the whole object fails. Every field is a plain value with a
 * matching getter and setter, and nothing is validated on set.
 */
package com.tencent.tmsecure.dksdk.Bean;

import java.io.Serializable;

/**
 * 试玩设置：奖励数量与名称、试玩时长(秒)、提示文案；以 Serializable 放进 Intent
 */
public class SetInfo implements Serializable {
    private int showAd;
    /**
     * Stays null unless set. A null value serializes fine, so readers must check it before use.
     */
    private ShowAdInfo showAdInfo;
    private int show_transfer_dialog;
    /**
     * Both prompt lines may be null; nothing here requires them to be set together.
     */
    private String alertTxtOne;
    private String alertTxtSecond;
    /**
     * Reward amount as a whole number; creditName supplies the unit shown with it.
     */
    private int point;
    private String creditName;
    private int playTime;

    public int getShowAd() {
        return showAd;
    }

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public ShowAdInfo getShowAdInfo() {
        return showAdInfo;
    }

    public void setShowAdInfo(ShowAdInfo showAdInfo) {
        this.showAdInfo = showAdInfo;
    }

    public int getShow_transfer_dialog() {
        return show_transfer_dialog;
    }

    public void setShow_transfer_dialog(int show_transfer_dialog) {
        this.show_transfer_dialog = show_transfer_dialog;
    }

    public String getAlertTxtOne() {
        return alertTxtOne;
    }

    public void setAlertTxtOne(String alertTxtOne) {
        this.alertTxtOne = alertTxtOne;
    }

    public String getAlertTxtSecond() {
        return alertTxtSecond;
    }

    public void setAlertTxtSecond(String alertTxtSecond) {
        this.alertTxtSecond = alertTxtSecond;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCreditName() {
        return creditName;
    }

    /**
     * This setter is the only way to assign creditName; its name is kept as spelled.
     */
    public void setCcreditName(String creditName) {
        this.creditName = creditName;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
