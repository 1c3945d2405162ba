/*
 * Holds one user's profile as a flat mutable record: account and balance values, member, live,
 * agent, designer, course, store and star status codes, IDs, reasons and remaining durations. Each
 * getter returns its field and each setter assigns it without checks, so ints start at 0, doubles
 * at 0.0, booleans at false and strings at null until set. Nothing here interprets the status
 * codes, compares durations or links related fields, so callers must keep related values
 * consistent themselves. Some fields are declared after their accessors, which Java allows.
 */
package com.velterio.dataservicelibrary.bean;

/**
 * 描述 个人信息类
 */
public class PersonInfoBean {

    /**
     * Generic status code; the class gives its values no meaning, and it is kept apart from
     * CourseStatus, StoreStatus, StarStatus and State.
     */
    private int Status;
    private String AvatarUrl;
    /**
     * NickName, RealName and LiveName are separate strings; setting one does not update the
     * others.
     */
    private String NickName;
    private String UserAccount;
    /**
     * Balance, RedBagBalance and Ubest are doubles, so amounts are held as binary floating point
     * and may not represent decimal values exactly.
     */
    private double Balance;
    private double RedBagBalance;
    /**
     * MemberLevelState, declared further down, is a separate int that this class does not keep in
     * step with this one.
     */
    private int MemberLevel;//会员等级
    private int FollowCount;
    private double Ubest;
    /**
     * The getters for IsCourse, IsStar, IsDeposit and IsLive are named isIsCourse, isIsStar,
     * isIsDeposit and isIsLive, unlike isTryStore or isAuth, which drop the prefix.
     */
    private boolean IsCourse;
    private boolean IsStar;
    private boolean IsYeepayMerchant;//是否开通会员易宝
    private boolean IsDeposit;
    private boolean IsAuth;//是否开启实名认证流程
    /**
     * Unlike every other field, ID is public, so it can be changed directly as well as through
     * setID.
     */
    public int ID;//用户ID
    private int Sex;
    /**
     * Kept as a string; no date format is parsed or checked here.
     */
    private String BirthDate;//生日
    /**
     * Lowercase field name; its accessors are isEmployeeLive and setEmployeeLive.
     */
    private boolean isEmployeeLive;
    //经纪人相关
    private int CompanyLiveRole;
    /**
     * EmployeeLiveStatus, EmployeeLiveID and CompanyLiveRole are ints; the class attaches no
     * meaning to particular values.
     */
    private int EmployeeLiveStatus;//经纪人开通状态
    private int EmployeeLiveID;//经纪人ID
    /**
     * Null until set; the class does not clear it when EmployeeLiveStatus changes.
     */
    private String CompanyRejectReason;//经纪人申请失败原因
    //直播相关字段//
    private boolean IsLive;
    private int FansCount;
    /**
     * The live fields here hold display text and image strings as given, with no URL or length
     * checks.
     */
    private String LiveName;// 直播昵称
    private String CoverImage;//封面
    /**
     * Stored as text, so any ordering or time arithmetic needs it parsed first.
     */
    private String LastLiveTime;
    private String RealName;//真实昵称
    /**
     * LiveImage, CoverImage and AvatarUrl are independent strings, so a change to one image is not
     * mirrored in the others.
     */
    private String LiveImage;//头像
    private int FootCount;
    //设计师相关
    private boolean HasProfile;
    /**
     * LecturerID, StoreID, StarID, LiveID and StarLiveID are separate ints, each 0 until its
     * setter is called.
     */
    private int LecturerID;//讲师ID
    /**
     * The getter is isTryStore and the setter setTryStore, both dropping the Is prefix.
     */
    private boolean IsTryStore;//是否是体验店
    private String StoreExpireDate;//过期时间
    private int EnableStoreState;
    /**
     * JobNames and BusinessNames are single strings, with their IDs in JobIds and BusinessIds; any
     * separator inside them is not split or matched here.
     */
    private String JobNames; //设计讲师
    private String BusinessNames;//设计事务所，讲师
    private String JobIds;//设计讲师ids
    private String BusinessIds;//设计事务所ids
    /**
     * EnableStore and EnableStoreState are both ints with independent setters.
     */
    private int EnableStore;
    private int ServiceLevel;
    private String SchoolSignUpUrl;
    /**
     * ExistCompanyDeposit and ExistemployeeDeposit keep their mixed casing in the accessors, as in
     * isExistemployeeDeposit.
     */
    private boolean ExistCompanyDeposit;
    private boolean ExistemployeeDeposit;
    /**
     * Remaining durations are longs with no unit fixed by this class; StoreLeftDuration and
     * StarLeftDuration, declared at the end, take the same form.
     */
    private long CourseLeftDuration;
    private long EmployeeLeftDuration;
    /**
     * Despite its name this is an int, read with getIsCanSignCourse, so callers compare codes
     * rather than test a boolean.
     */
    private int IsCanSignCourse;
    private int DesignLevelState;

    private int StoreID;

    /**
     * State and Verified sit beside ErrorDescribe, but the class does not link them, so a reason
     * may remain after State or Verified changes.
     */
    private int State;
    private boolean Verified;
    private String ErrorDescribe;//失败原因

    /**
     * Reject and forbidden reasons are kept per area, for course, star and store, plus a general
     * RejectReason; each is an independent nullable string.
     */
    private String CourseRejectReason;
    private String CourseForbiddenReason;
    private String StarRejectReason;
    private String StarForbiddenReason;
    private String StoreForbiddenReason;

    private String RejectReason;
    /**
     * CourseStatus, StoreStatus and StarStatus are int codes, set separately from the reason
     * strings above.
     */
    private int CourseStatus;
    private int StoreStatus;
    private int StarStatus;

    /**
     * The accessors below are plain reads and writes, and their order does not follow the field
     * order above.
     */
    public int getDesignLevelState() {
        return DesignLevelState;
    }

    public void setDesignLevelState(int designLevelState) {
        DesignLevelState = designLevelState;
    }

    public String getBusinessNames() {
        return BusinessNames;
    }

    public void setBusinessNames(String businessNames) {
        BusinessNames = businessNames;
    }

    public String getJobNames() {
        return JobNames;
    }

    public void setJobNames(String jobNames) {
        JobNames = jobNames;
    }

    public String getBusinessIds() {
        return BusinessIds;
    }

    public void setBusinessIds(String businessIds) {
        BusinessIds = businessIds;
    }

    public String getJobIds() {
        return JobIds;
    }

    public void setJobIds(String jobIds) {
        JobIds = jobIds;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public boolean isVerified() {
        return Verified;
    }

    public void setVerified(boolean verified) {
        Verified = verified;
    }

    public int getEnableStore() {
        return EnableStore;
    }

    public void setEnableStore(int enableStore) {
        EnableStore = enableStore;
    }

    public int getServiceLevel() {
        return ServiceLevel;
    }

    public void setServiceLevel(int serviceLevel) {
        ServiceLevel = serviceLevel;
    }

    public int getEnableStoreState() {
        return EnableStoreState;
    }

    public void setEnableStoreState(int enableStoreState) {
        EnableStoreState = enableStoreState;
    }

    /**
     * Reads MemberLevelState, which is declared just after its setter; inside methods, Java allows
     * a field to be used before its declaration.
     */
    public int getMemberLevelState() {
        return MemberLevelState;
    }

    public void setMemberLevelState(int memberLevelState) {
        MemberLevelState = memberLevelState;
    }

    private int MemberLevelState;

    public boolean isTryStore() {
        return IsTryStore;
    }

    public void setTryStore(boolean tryStore) {
        IsTryStore = tryStore;
    }

    public String getStoreExpireDate() {
        return StoreExpireDate;
    }

    public void setStoreExpireDate(String storeExpireDate) {
        StoreExpireDate = storeExpireDate;
    }


    public String getSchoolSignUpUrl() {
        return SchoolSignUpUrl;
    }

    public void setSchoolSignUpUrl(String schoolSignUpUrl) {
        SchoolSignUpUrl = schoolSignUpUrl;
    }

    public boolean isExistCompanyDeposit() {
        return ExistCompanyDeposit;
    }

    public void setExistCompanyDeposit(boolean existCompanyDeposit) {
        ExistCompanyDeposit = existCompanyDeposit;
    }

    public boolean isExistemployeeDeposit() {
        return ExistemployeeDeposit;
    }

    public void setExistemployeeDeposit(boolean existemployeeDeposit) {
        ExistemployeeDeposit = existemployeeDeposit;
    }

    public int getIsCanSignCourse() {
        return IsCanSignCourse;
    }

    public void setIsCanSignCourse(int isCanSignCourse) {
        IsCanSignCourse = isCanSignCourse;
    }

    public long getEmployeeLeftDuration() {
        return EmployeeLeftDuration;
    }

    public void setEmployeeLeftDuration(long employeeLeftDuration) {
        EmployeeLeftDuration = employeeLeftDuration;
    }

    public long getCourseLeftDuration() {
        return CourseLeftDuration;
    }

    public void setCourseLeftDuration(long courseLeftDuration) {
        CourseLeftDuration = courseLeftDuration;
    }

    public boolean isYeepayMerchant() {
        return IsYeepayMerchant;
    }

    public void setYeepayMerchant(boolean yeepayMerchant) {
        IsYeepayMerchant = yeepayMerchant;
    }

    public double getUbest() {
        return Ubest;
    }

    public void setUbest(double ubest) {
        Ubest = ubest;
    }

    public boolean isAuth() {
        return IsAuth;
    }

    public void setAuth(boolean auth) {
        IsAuth = auth;
    }

    public boolean isEmployeeLive() {
        return isEmployeeLive;
    }

    public void setEmployeeLive(boolean employeeLive) {
        isEmployeeLive = employeeLive;
    }

    public String getCompanyRejectReason() {
        return CompanyRejectReason;
    }

    public void setCompanyRejectReason(String companyRejectReason) {
        CompanyRejectReason = companyRejectReason;
    }


    /**
     * Returns the public ID field, which callers may also have assigned directly.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public double getRedBagBalance() {
        return RedBagBalance;
    }

    public void setRedBagBalance(double redBagBalance) {
        RedBagBalance = redBagBalance;
    }

    public boolean isIsDeposit() {
        return IsDeposit;
    }

    public void setIsDeposit(boolean deposit) {
        IsDeposit = deposit;
    }

    public int getMemberLevel() {
        return MemberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        MemberLevel = memberLevel;
    }

    public int getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(int followCount) {
        FollowCount = followCount;
    }


    public boolean isIsLive() {
        return IsLive;
    }

    public void setIsLive(boolean live) {
        IsLive = live;
    }

    public boolean isIsCourse() {
        return IsCourse;
    }

    public void setIsCourse(boolean course) {
        IsCourse = course;
    }

    public boolean isIsStar() {
        return IsStar;
    }

    public void setIsStar(boolean star) {
        IsStar = star;
    }

    public int getStoreID() {
        return StoreID;
    }

    public void setStoreID(int storeID) {
        StoreID = storeID;
    }

    public int getLecturerID() {
        return LecturerID;
    }

    public void setLecturerID(int lecturerID) {
        LecturerID = lecturerID;
    }

    /**
     * Declared partway through the class; Java allows this, and the accessors nearby read these
     * fields as usual.
     */
    private int StarID;//导师ID
    private int LiveID;
    private int StarLiveID;

    public int getStarID() {
        return StarID;
    }

    public void setStarID(int starID) {
        StarID = starID;
    }

    public String getLiveName() {
        return LiveName;
    }

    public void setLiveName(String liveName) {
        LiveName = liveName;
    }


    public int getLiveID() {
        return LiveID;
    }

    public void setLiveID(int liveID) {
        LiveID = liveID;
    }

    public int getStarLiveID() {
        return StarLiveID;
    }

    public void setStarLiveID(int starLiveID) {
        StarLiveID = starLiveID;
    }

    public String getLastLiveTime() {
        return LastLiveTime;
    }

    public void setLastLiveTime(String lastLiveTime) {
        LastLiveTime = lastLiveTime;
    }


    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }


    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public String getLiveImage() {
        return LiveImage;
    }

    public void setLiveImage(String liveImage) {
        LiveImage = liveImage;
    }


    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int fansCount) {
        FansCount = fansCount;
    }

    public int getFootCount() {
        return FootCount;
    }

    public void setFootCount(int footCount) {
        FootCount = footCount;
    }


    public boolean isHasProfile() {
        return HasProfile;
    }

    public void setHasProfile(boolean profile) {
        HasProfile = profile;
    }


    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getCourseStatus() {
        return CourseStatus;
    }

    public void setCourseStatus(int courseStatus) {
        CourseStatus = courseStatus;
    }

    public int getStoreStatus() {
        return StoreStatus;
    }

    public void setStoreStatus(int storeStatus) {
        StoreStatus = storeStatus;
    }

    public int getStarStatus() {
        return StarStatus;
    }

    public void setStarStatus(int starStatus) {
        StarStatus = starStatus;
    }

    public String getErrorDescribe() {
        return ErrorDescribe;
    }

    public void setErrorDescribe(String errorDescribe) {
        ErrorDescribe = errorDescribe;
    }

    public String getRejectReason() {
        return RejectReason;
    }

    public void setRejectReason(String rejectReason) {
        RejectReason = rejectReason;
    }

    public String getStoreForbiddenReason() {
        return StoreForbiddenReason;
    }

    public void setStoreForbiddenReason(String storeForbiddenReason) {
        StoreForbiddenReason = storeForbiddenReason;
    }

    public String getStarRejectReason() {
        return StarRejectReason;
    }

    public void setStarRejectReason(String starRejectReason) {
        StarRejectReason = starRejectReason;
    }

    public String getStarForbiddenReason() {
        return StarForbiddenReason;
    }

    public void setStarForbiddenReason(String starForbiddenReason) {
        StarForbiddenReason = starForbiddenReason;
    }

    public String getCourseRejectReason() {
        return CourseRejectReason;
    }

    public void setCourseRejectReason(String courseRejectReason) {
        CourseRejectReason = courseRejectReason;
    }

    public String getCourseForbiddenReason() {
        return CourseForbiddenReason;
    }

    public void setCourseForbiddenReason(String courseForbiddenReason) {
        CourseForbiddenReason = courseForbiddenReason;
    }

    public int getCompanyLiveRole() {
        return CompanyLiveRole;
    }

    public void setCompanyLiveRole(int companyLiveRole) {
        CompanyLiveRole = companyLiveRole;
    }

    public int getEmployeeLiveID() {
        return EmployeeLiveID;
    }

    public void setEmployeeLiveID(int employeeLiveID) {
        EmployeeLiveID = employeeLiveID;
    }

    public int getEmployeeLiveStatus() {
        return EmployeeLiveStatus;
    }

    public void setEmployeeLiveStatus(int employeeLiveStatus) {
        EmployeeLiveStatus = employeeLiveStatus;
    }

    /**
     * Reads StoreLeftDuration, which is declared after these accessors at the end of the class.
     */
    public long getStoreLeftDuration() {
        return StoreLeftDuration;
    }

    public void setStoreLeftDuration(long storeLeftDuration) {
        StoreLeftDuration = storeLeftDuration;
    }

    public long getStarLeftDuration() {
        return StarLeftDuration;
    }

    public void setStarLeftDuration(long starLeftDuration) {
        StarLeftDuration = starLeftDuration;
    }

    /**
     * These two longs default to 0 and, like the other durations, are stored as given.
     */
    private long StoreLeftDuration;
    private long StarLeftDuration;

}
