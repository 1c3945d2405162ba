/*
 * Collects the endpoint URLs of the data service as string constants. HOST and HOST_VIP choose
 * between a release base and a staging base through isDebug. Every endpoint constant is built from
 * HTTPS plus a fixed release host and path, so changing isDebug alters only HOST and HOST_VIP.
 * Each value is a compile-time constant expression, so Java copies it into every class that uses
 * it, and a changed value reaches those classes only after they are rebuilt.
 */
package com.velterio.dataservicelibrary.constant;

public class UrlConstants {
    /**
     * With this false, HOST equals HOST_RELEASE and HOST_VIP equals HOST_VIP_RELEASE.
     */
    private static final boolean isDebug=false;//Debug 模式或者 release 模式

    private static final String HOST_RELEASE="https://face.service.example/";
    private static final String HOST_DEBUG="https://face.staging.example/";



    /**
     * Both bases end in a slash, so a path appended to HOST needs no leading slash, e.g. HOST +
     * "Template/GetList".
     */
    public static final String  HOST=UrlConstants.isDebug?UrlConstants.HOST_DEBUG:UrlConstants.HOST_RELEASE;

    public static final String HTTPS = "https://";
    // 登录
    public static final String LOGIN = HTTPS+"face.service.example/Home/CodeLogin";
    //一键登录接口
    public static final String OneKeyLogin = HTTPS+"face.service.example/Home/JgOneKeyLogin";
    // 修改个人信息
    public static final String GET_UPDATEUSERINFO = HTTPS+"face.service.example/Live/UpdateUserInfo";

    // 注册
    public static final String REGISTER = HTTPS+"face.service.example/Home/Register";
    // 修改密码
    public static final String GET_CHANGEPASSWORD = HTTPS+"face.service.example/Home/ChangePassword";


    // 获取验证码
    public static final String GET_CODE = HTTPS+"face.service.example/Home/SendSMSMessage";

    // 验证手机号是否被注册
    public static final String VERIFYREGISTERED = HTTPS+"face.service.example/Home/VerifyRegistered";

    // 作品列表
    public static final String GET_LIST = HTTPS+"face.service.example/Template/GetList";

    // 热门搜索列表
    public static final String GET_SEARCH_KEY_LIST = HTTPS+"face.service.example/Template/GetSearchKeyList";


    // 根据ID 获取作品详情（作品预览WebView）
    public static final String GET_DETAIL = HTTPS+"face.service.example/Template/GetDetail";
    /**
     * A separate endpoint from GET_DETAIL; the two paths differ only by the New suffix.
     */
    public static final String GET_DETAIL_NEW = HTTPS+"face.service.example/Template/GetDetailNew";

    // 字体贴画列表
    public static final String GET_FONT_STYLE_LIST = HTTPS+"face.service.example/Template/GetMaterialList";

    // 模版具体信息
    public static final String GET_TEMPLATE_INFO = HTTPS+"face.service.example/Template/GetTemplateInfo";

    // 分类列表
    public static final String GET_CATEGORY_LIST = HTTPS+"face.service.example/Template/GetCategoryList";

    // 专题列表
    public static final String GET_TOPIC_LIST = HTTPS+"face.service.example/Template/GetTopicList";
    // 用户作品数量统计
    public static final String GET_USERTEMPLATECOUNT = HTTPS+"face.service.example/Template/GetUserTemplateCount";

    // 获取人物信息
    public static final String GET_PERSON_INFO = HTTPS+"face.service.example/Template/GetUserInfo";


    // 统一保存作品接口(新版本)
    public static final String GET_USERPLOTTINGSAVE_NEW = HTTPS+"face.service.example/Template/UserPlottingSaveNew";

    // 统一保存作品接口(老版本)
    public static final String GET_USERPLOTTINGSAVE = HTTPS+"face.service.example/Template/UserPlottingSave";

    // 首页顶部推荐
    public static final String GetHomeBanners = HTTPS+"face.service.example/Template/GetHomeBanners";

    // 根据id获取用户作品
    public static final String GET_USERPLOTTINGDETAIL = HTTPS+"face.service.example/Template/GetUserPlottingDetail";
    /**
     * Pairs with GET_USERPLOTTINGDETAIL in the same way GET_DETAIL_NEW pairs with GET_DETAIL: same
     * path plus a New suffix.
     */
    public static final String GET_USERPLOTTINGDETAIL_NEW = HTTPS+"face.service.example/Template/GetUserPlottingDetailNew";

    // 删除作品接口
    public static final String GET_USERPLOTTINGDELETE = HTTPS+"face.service.example/Template/UserPlottingDelete";


    // 用户作品列表
    public static final String GET_USERPLOTTINGLIST = HTTPS+"face.service.example/Template/GetUserPlottingList";

    //人物行业列表
    public static final String GET_JOBLIST = HTTPS+"face.service.example/Template/GetJobList";

    //教程列表
    public static final String GET_SATRTIMAGE = HTTPS+"face.service.example/Template/GetMaterialList";

    // 获取人物图像
    public static final String GET_PERSON_IMG = HTTPS+"face.service.example/Template/GetImgCutoutBase64String";

    // 获取阿里Token
    public static final String GetAliOssToken = HTTPS+"face.service.example/Ali/GetAccessToken";
    // 加入收藏
    public static final String GET_DOTEMPLATECOLLECT = HTTPS+"face.service.example/Template/DoTemplateCollect";
    // 获取收藏列表
    public static final String GET_COLLECTTEMPLATELIST = HTTPS+"face.service.example/Template/GetCollectTemplateList";
    // 获取热门搜索key
    public static final String GetHomeKeyList = HTTPS+"face.service.example/Template/GetHomeKeyList";



    //绑定手机号
    public static final String BINDPHONE = HTTPS+"face.service.example/Home/BindAccount";

    //微信绑定
    public static final String BINDWECHAT = HTTPS+"face.service.example/Home/WeChatAuth";

    //获取商家list
    public static final String GET_BUSINESS = HTTPS+"face.service.example/Profile/GetBusiness";

    //开通会员的链接
    private static final String HOST_VIP_RELEASE="https://www.service.example/";
    /**
     * Staging base for HOST_VIP, chosen only when isDebug is true.
     */
    private static final String HOST_VIP_DEBUG="https://www.staging.example/";

    /**
     * Only this constant follows isDebug for the www host; GET_VIP_URL below names the release www
     * host directly.
     */
    public static final String  HOST_VIP=UrlConstants.isDebug?UrlConstants.HOST_VIP_DEBUG:UrlConstants.HOST_VIP_RELEASE;

    /**
     * web端用来生成二维码的链接
     */
    public static final String QCODE_URL =HTTPS+"face.service.example/wedesign/qrcode.html";

    /**
     * 小程序二维码分享链接
     */
    public static final String QCODE_SHARE_URL =HTTPS+"face.service.example/wedesign/share.html";

    /**
     * Uses the www host rather than the face host and does not go through HOST_VIP, so it keeps
     * the release host whatever isDebug holds.
     */
    public static final String GET_VIP_URL = HTTPS+"www.service.example/wedesign/design.html";

    /**
     * Like GetHomeBanners and GetHomeKeyList, this name and CleanUserSearchKey use mixed case
     * where most constants are upper case, so references must match the spelling exactly.
     */
    public static final String DelUserSearchKey= HTTPS+"face.service.example/Template/DelUserSearchKey";

    public static final String CleanUserSearchKey= HTTPS+"face.service.example/Template/CleanUserSearchKey";
    public static final String GET_ACCID = HTTPS+"face.service.example/YunXin/GetAccid";

    //获取客服信息
    public static final String  GET_COUSTOMER_LIST = HTTPS+"face.service.example/Store/GetCustomerService";

    //获取应用版本
    public static final String GET_APPVERSION  = HTTPS+"face.service.example/Tenant/GetAppVersion";

}
