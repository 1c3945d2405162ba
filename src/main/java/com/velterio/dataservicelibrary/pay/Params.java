/*
 * Holds only String constants, with no methods or state; they name parameters sent in requests and
 * fields read from responses. Each value is the literal name the server sees, so it must stay
 * exactly as written, including case and spelling, while the Java name can change freely. Several
 * constants share a meaning but map to different names, so the right one depends on what the
 * endpoint reads.
 */
package com.velterio.dataservicelibrary.pay;

/**
 * 参数
 */
public class Params {

    /**
     * Sends lowercase "userid". Other user-id keys below, such as TO_USER_ID, use different names
     * and case, so they cannot stand in for each other.
     */
    public static final String USER_ID = "userid"; //id
    public static final String IS_REDBALANCE = "isbalance"; //是否使用余额
    public static final String ORDER_DETAIL_ID = "orderdetailid"; //订单详情ID
    /**
     * REASON and REASON_TYPE both describe a refund reason but send different names, "reason"
     * versus "reasontype".
     */
    public static final String REASON = "reason"; //退款原因
    public static final String TYPE = "type"; //类型
    public static final String RECOMMEND_CODE = "recommendcode"; //推荐码


    // 商城学习
    public static final String ORDER_ID = "orderid"; //订单id
    public static final String MEDIA_TYPE ="mediatype"; //课程类型
    public static final String COURSE_ID = "courseid"; //课程Id
    public static final String TITLE = "title"; //标题名称
    public static final String DESCRIBE = "describe"; //描述
    /**
     * Value is exactly "picPth"; only this string matters on the wire, not the constant name.
     */
    public static final String PIC_PATH = "picPth"; //图片地址
    public static final String COURSE_SHID = "courseshid"; //课程在上海库中的ID
    public static final String CATEGORY_ID = "categoryid"; //课程分类
    public static final String IS_LIVE = "islive"; //是否直播
    public static final String AMOUNT = "amount";//支付金额
    //直播
    public static final String IS_EDIT = "isedit";//直播和回看
    public static final String LIVETYPE = "livetype"; //直播状态
    public static final String VIDEOID = "videoid";//视频id
    //积分
    public static final String POINT_NAME = "pointname";//积分商品名称
    public static final String POINT_SHID = "pointshid";//积分商品id
    public static final String LIVE_ID = "liveid";//直播id
    public static final String GIFT_NAME = "giftname";//礼物名称
    public static final String CARD_ID = "cardid";
    public static final String REPLY_ID = "replyid";//评论回复id  评论id
    public static final String IS_COMPANY_STORE = "isCompanyStore"; //是否公司库 0 公司库 1 自己的
    public static final String IS_BUY = "is_buy"; //是否购买
    public static final String STORE_ID = "storeid"; //公司库id
    public static final String CATEGORY = "category"; //分类
    /* 请求参数-------begin------------ */
    public static final String DEVICE_TYPE = "devicetype"; //3 终端设备
    public static final String APPID = "appid"; // 应用程序的id
    public static final String REG_ID = "regid"; //个推设备的regid
    public static final String ACCOUNT = "account"; //手机号，用户名，Email地址
    public static final String PASSWORD = "password"; //密码
    public static final String PREVIEW_TIME = "previewtime"; //试看时间段
    /**
     * PAGE_NO and PAGE_SIZE travel together for paged lists; OFFSET further down is a separate
     * paging key.
     */
    public static final String PAGE_NO = "pageno";//当前页码
    public static final String PAGE_SIZE = "pagesize";//每页显示的数目
    /* 请求参数-------end------------ */

    //接口返回参数
    public static final String SIZE = "size";//条目
    public static final String CODE = "code";//相对应的状态码
    public static final String TOTAL_COUNT = "totalCount";//总数
    /**
     * MSTATUS sends the key "multipleStatus"; only the value matters on the wire.
     */
    public static final String MSTATUS = "multipleStatus";//多状态值


    public static final String REGISTRATION_ID = "registrationID";
    public static final String ISCUT = "iscut";//是否裁剪
    public static final String AVATAR_URL = "avatarurl";//头像



    //评论
    public static final String DIR = "dir";//DIR是用逗号分割的注意最后一个数字后面不含有分割号featuredCommentId=3,3号优秀评论id relationCommentId=0,正常排序 为0即可
    /**
     * LATITUDE/LONGITUDE here and LAT/LON further down carry coordinates under two naming schemes;
     * use whichever the target endpoint expects.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";





    public static final String PAY_TYPE = "paytype"; //支付方式
    public static final String BALANCE = "balance";


    public static final String REASON_TYPE = "reasontype"; //退款原因
    public static final String REASON_DESC = "resondescribe"; //退款原因说明
    public static final String REFUND_PRICE = "refundprice"; //退款金额
    public static final String REJECT_REFUND_REASON = "rejectrefundreason"; //驳回退款原因
    /**
     * Starts with a capital I. Keys are case-sensitive, so "isrefund" would not match.
     */
    public static final String IS_REFUND ="IsRefund"; //是否退款
    public static final String ORDER_IDENTITY ="orderIdentity"; //订单认证号
    

    public static final String SELLER ="seller";

    public static final String GRADE = "grade"; //评价

    public static final String CONTENT = "content";
    public static final String CONTENT_IMG = "contentimg";

    /**
     * Sends "commemtid" as written, which differs from the constant name; REPLY_ID is a separate
     * key.
     */
    public static final String COMMENT_ID = "commemtid";//评论 id
    public static final String ID = "id";
    // 动态 ----------------start----------------
    public static final String DETAIL_ID = "detailid"; //详情 id
    /**
     * Same concept as DYNAMIC_ID but sent as "DynamicID" with different case, so the two names are
     * not interchangeable.
     */
    public static final String RECOMMEND_DYNAMIC_ID = "DynamicID"; //对应的是动态 id
    public static final String DYNAMIC_ID = "dynamicid"; //对应的是动态 id
    /**
     * Sends "companyid", while COMPANY_ID below sends "CompanyID"; the two are distinct names.
     */
    public static final String DYNAMIC_COMPANY_ID = "companyid";
    public static final String REVIEW = "review";

    // 动态 ----------------end----------------
    public static final String EXPRESS_NO = "expressno"; //物流单号

    public static final String EXPRESS_CODE = "expresscode";
    public static final String EXPRESS_TEL = "expresstel";
    public static final String ADDRESS = "address";
    public static final String SEARCH = "search";

    /**
     * Value is "usemodel" as written.
     */
    public static final String USER_MODEL = "usemodel";

    public static final String LECTURER_ID ="lecturerid";

    /**
     * Value is "sence" as written.
     */
    public static final String SENCE ="sence";
    public static final String CONTACT_PHONE = "contactphone";

    public static final String LAT = "lat";
    public static final String LON = "lon";

    public static final String ADDRESS_ID = "addressid";
    public static final String GOODS_ID = "goodsid";

    public static final String LENGTH = "length";//长度
    public static final String WIDTH = "width";//宽度
    public static final String HOURS = "hours";//时间
    public static final String PATH = "path";//路径
    public static final String VIDEO_URL = "videoUrl";//视频地址
    /**
     * Capitalised "CompanyID"; see DYNAMIC_COMPANY_ID for the lowercase name.
     */
    public static final String COMPANY_ID = "CompanyID";//id

    /**
     * Capital B in "Blacklist", unlike the lowercase BLACK_TYPE key.
     */
    public static final String BLACK_LIST = "Blacklist";//黑名单是否同意
    public static final String BLACK_TYPE = "blacktype";//黑名单类型

    public static final String SELECTED_ITEMS = "selectedItems";//右侧列表选定的几项
    public static final String SORT = "sort";//排序
    public static final String DESCRIPTION = "description";
    public static final String INTRODUCE = "introduce";
    public static final String CARD_HOLDER = "cardHolder";
    public static final String CARD_NO = "cardNo";
    public static final String BANK_NAME = "bankName";
    public static final String CARD_HOLDER_ID_CARD = "cardHolderIdCard";
    public static final String GOODS_IMG_URL = "goodsImageUrl";

    public static final String EMPLOY_NUM = "employNum";
    //    头像
    public static final String IMG_URL = "imgurl";

    //是否匿名
    public static final String ANONYMOUS = "anonymous";
    public static final String REFUND_REASON_IMG = "refundReasonImg";
    public static final String ONLY_REFUND = "onlyRefund";

    //状态
    public static final String STATUS = "status";

    public static final String MUSIC_PATH = "musicPath";

    /**
     * MUSIC_PATH, MUSIC_START_MS and MUSIC_DURATION send "musicPath", "startMs" and "duration".
     * Only the first carries the music prefix on the wire.
     */
    public static final String MUSIC_START_MS = "startMs";

    public static final String MUSIC_DURATION = "duration";
    //锁屏方向
    public static final String PREVIOUS_ORIENTATION = "previousOrientation";

    public static final String SERIES_ID = "seriesId";//小课id
    public static final String PHONE = "phone";
    public static final String TO_USER_ID = "toUserID";

    public static final String PHOTOS = "photos";
    public static final String SETTING = "setting";
    /** 水印*/
    public final static String WATER_MARK = "waterremark";
    /**
     * Sends "maxmills" as written.
     */
    public final static String RECORD_MAX_MILLS ="maxmills";

    /**
     * One of the few snake_case keys, alongside IS_BUY "is_buy".
     */
    public final static String WITHDRAW_BY_WECHAT = "withdraw_by_wx";

    public static final String OFFSET = "offset";

    public static final String ORDER = "order";
    public static final String VERIFY_CODE = "verifyCode";//验证码
}
