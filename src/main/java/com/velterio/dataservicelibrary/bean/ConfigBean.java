/*
 * Mutable settings holder of five doubles and two flags, all starting at 0 or false; each setter
 * stores its value without checks.
 */
package com.velterio.dataservicelibrary.bean;

public class ConfigBean {

    /**
     * These explicit zero initialisers give the same values Java would assign by default.
     */
    private double FishShellPercent = 0;
    private double DurationAmount = 0;
    private double DurationUbest = 0;
    private double SpaceAmount = 0;
    private double SpaceUbest = 0;
    /**
     * The boolean accessors drop the is prefix in their setters, so isMaxQuality pairs with
     * setMaxQuality and isOpenPush with setOpenPush.
     */
    private boolean isMaxQuality = false;
    private boolean isOpenPush = false;


    public boolean isMaxQuality() {
        return isMaxQuality;
    }

    public void setMaxQuality(boolean maxQuality) {
        isMaxQuality = maxQuality;
    }

    public boolean isOpenPush() {
        return isOpenPush;
    }

    public void setOpenPush(boolean openPush) {
        isOpenPush = openPush;
    }

    /**
     * Values are plain doubles, with no rounding or bounds applied here.
     */
    public double getFishShellPercent() {
        return FishShellPercent;
    }

    public void setFishShellPercent(double fishShellPercent) {
        FishShellPercent = fishShellPercent;
    }

    public double getDurationAmount() {
        return DurationAmount;
    }

    public void setDurationAmount(double durationAmount) {
        DurationAmount = durationAmount;
    }

    public double getDurationUbest() {
        return DurationUbest;
    }

    public void setDurationUbest(double durationUbest) {
        DurationUbest = durationUbest;
    }

    public double getSpaceAmount() {
        return SpaceAmount;
    }

    public void setSpaceAmount(double spaceAmount) {
        SpaceAmount = spaceAmount;
    }

    public double getSpaceUbest() {
        return SpaceUbest;
    }

    public void setSpaceUbest(double spaceUbest) {
        SpaceUbest = spaceUbest;
    }
}
