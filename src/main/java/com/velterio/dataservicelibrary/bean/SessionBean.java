/*
 * Holds the signed-in user's session state: auth token, user and account ids, profile fields,
 * tenant and app settings, chat and live-stream ids, reward totals and a few UI flags. It is a
 * plain holder in which every method gets or sets one field, with no validation and no field
 * derived from another. Numeric fields start at 0 and object fields at null until set; hasShowed
 * starts false.
 */
package com.velterio.dataservicelibrary.bean;

public class SessionBean {

    private String token;
    private int userid;
    private String avatarUrl;
    private String fullName;
    private String recommendCode;
    private int memberLevel;
    /**
     * Exposed through two accessor pairs, getUseraccount/setUseraccount and
     * getUserAccount/setUserAccount, and both pairs read and write this one field.
     */
    private String useraccount;

    /**
     * Kept as an unparsed String; nothing here compares it with the current time.
     */
    private String expireDate;
    private String appicon;
    private String tenantSecret;
    private String poster;
    private String website;
    private String appname;
    private int storeid;
    private String yunxintoken;
    private String accid;
    private int liveid;//主播id
    private int starliveid;//明星主播id

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    /**
     * Declared after its accessors, as are MyReward and TotalShareMoney; where a field sits in the
     * class does not change how its accessors behave.
     */
    private int LoginType;

    /**
     * An int rather than a boolean, so callers test its numeric value.
     */
    private int shopkeeper;

    public double getMyReward() {
        return MyReward;
    }

    public void setMyReward(double myReward) {
        MyReward = myReward;
    }

    public double getTotalShareMoney() {
        return TotalShareMoney;
    }

    public void setTotalShareMoney(double totalShareMoney) {
        TotalShareMoney = totalShareMoney;
    }

    /**
     * Money is held as double, so sums are inexact: 0.1 + 0.2 gives 0.30000000000000004, not 0.3,
     * and rounding for display is left to callers.
     */
    private double MyReward;
    private double TotalShareMoney;


    /**
     * The field is named isSelected, but its accessors use bean style: isSelected() to read and
     * setSelected(boolean) to write.
     */
    private boolean isSelected;
    private boolean bindwechat;
    /**
     * The only field with an explicit initialiser; false is the default a boolean field gets
     * anyway, so it reads false until setHasShowed runs.
     */
    private boolean hasShowed = false;

    public String getYunxintoken() {
        return yunxintoken;
    }

    public void setYunxintoken(String yunxintoken) {
        this.yunxintoken = yunxintoken;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }




    public String getUseraccount() {
        return useraccount;
    }

    public void setUseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }
    public int getStarliveid() {
        return starliveid;
    }

    public void setStarliveid(int starliveid) {
        this.starliveid = starliveid;
    }
    /**
     * Shares the useraccount field with getUseraccount, so after setUseraccount("a"),
     * getUserAccount() also returns "a".
     */
    public String getUserAccount() {
        return useraccount;
    }

    public void setUserAccount(String userAccount) {
        this.useraccount = userAccount;
    }
    /**
     * 是否绑定微信
     */
    public boolean isBindwechat() {
        return bindwechat;
    }

    public void setBindwechat(boolean bindwechat) {
        this.bindwechat = bindwechat;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getTenantSecret() {
        return tenantSecret;
    }

    public void setTenantSecret(String tenantSecret) {
        this.tenantSecret = tenantSecret;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getShopkeeper() {
        return shopkeeper;
    }

    public void setShopkeeper(int shopkeeper) {
        this.shopkeeper = shopkeeper;
    }
}
