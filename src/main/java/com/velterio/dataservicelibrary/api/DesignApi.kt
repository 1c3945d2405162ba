/*
 * Declares the Retrofit endpoints of the poster service and a factory that turns them into a
 * working client. Nearly every method posts a RequestBody to an absolute URL, which overrides the
 * Retrofit base URL. Most of these return an RxJava2 Observable of BaseEntity wrapping the typed
 * payload. All calls go through the OkHttp client from ApiFactory, so AVMPInterceptor adds the
 * Authorization header whenever a session is cached. Two methods take their URL at call time and
 * return a raw ResponseBody, and one token method returns a Call instead of an Observable.
 */
package com.velterio.dataservicelibrary.api

import com.velterio.dataservicelibrary.bean.AliOssTokenBean
import com.velterio.dataservicelibrary.bean.BannerBean
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.CategoryBean
import com.velterio.dataservicelibrary.bean.CenterNumberBean
import com.velterio.dataservicelibrary.bean.CustomerServiceBean
import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.dataservicelibrary.bean.HomeKeyListBean
import com.velterio.dataservicelibrary.bean.IndustryJobBean
import com.velterio.dataservicelibrary.bean.PersonInfoBean
import com.velterio.dataservicelibrary.bean.RegisterVerfyBrean
import com.velterio.dataservicelibrary.bean.SearchKey
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.bean.StartImageBean
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.dataservicelibrary.bean.TemplateInfo
import com.velterio.dataservicelibrary.bean.TopicListBean
import com.velterio.dataservicelibrary.bean.VersionBean
import com.velterio.dataservicelibrary.bean.YuXinLoginBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 类名称：DesignApi
 */
object DesignApi {
    /**
     * Retrofit builds this interface's implementation at runtime from the annotations, so each
     * method only describes a request. Some endpoints appear twice. Template/GetMaterialList backs
     * both getStartImage and getFontStyleList, which differ only in the type Gson decodes the data
     * into. Ali/GetAccessToken comes both as a Call, for execute or enqueue, and as an Observable.
     * The Observables are cold, so nothing is sent until someone subscribes.
     */
    interface NetApi {
        @GET
        fun getData(@Url url: String): Observable<ResponseBody>

        //获取验证码
        @POST("https://api.poster-app.example/Home/SendSMSMessage")
        fun getPhoneCode(@Body jsonReqBody: RequestBody): Observable<BaseEntity<String>>

        // 登录
        @POST("https://api.poster-app.example/Home/CodeLogin")
        fun login(@Body jsonReqBody: RequestBody): Observable<BaseEntity<ArrayList<SessionBean>>>

        // 一键登录
        @POST("https://api.poster-app.example/Home/JgOneKeyLogin")
        fun oneKeyLogin(@Body jsonReqBody: RequestBody): Observable<BaseEntity<ArrayList<SessionBean>>>

        // 获取版本信息
        @POST("https://api.poster-app.example/Tenant/GetAppVersion")
        fun getVersion(@Body jsonReqBody: RequestBody): Observable<BaseEntity<VersionBean>>

        //获取模板分类列表
        @POST("https://api.poster-app.example/Template/GetCategoryList")
        fun  getCategoryList(@Body jsonReqBody: RequestBody):Observable<BaseEntity<ArrayList<CategoryBean>>>
        //获取模板列表
        @POST("https://api.poster-app.example/Template/GetList")
        fun getTemplateList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<TemplateDataBean>>>
        //获取模板详情
        @POST("https://api.poster-app.example/Template/GetDetail")
        fun getDetail(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //获取用户海报详情
        @POST("https://api.poster-app.example/Template/GetUserPlottingDetail")
        fun getUserPlottingDetail(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //保存用户海报
        @POST("https://api.poster-app.example/Template/UserPlottingSave")
        fun getUserPlottingSave(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //获取用户模板列表
        @POST("https://api.poster-app.example/Template/GetUserPlottingList")
        fun getUserPlottingList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<TemplateDataBean>>>
        //收藏模板
        @POST("https://api.poster-app.example/Template/DoTemplateCollect")
        fun getDoTemplatecollect(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //收藏模板列表
        @POST("https://api.poster-app.example/Template/GetCollectTemplateList")
        fun getCollectTemplateList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<TemplateDataBean>>>
        //删除海报
        @POST("https://api.poster-app.example/Template/UserPlottingDelete")
        fun getUserPlottingDelete(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //用户模板的数量
        @POST("https://api.poster-app.example/Template/GetUserTemplateCount")
        fun getUserTemplateCount(@Body jsonReqBody : RequestBody):Observable<BaseEntity<CenterNumberBean>>
        //获取用户信息
        @POST("https://api.poster-app.example/Template/GetUserInfo")
        fun getPersonInfo(@Body jsonReqBody : RequestBody):Observable<BaseEntity<PersonInfoBean>>
        //获取行业列表
        @POST("https://api.poster-app.example/Template/GetJobList")
        fun getJobList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<IndustryJobBean>>>

        //获取新的行业列表
        @POST("https://api.poster-app.example/Profile/GetBusiness")
        fun getBusinessList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<IndustryJobBean>>>
        //更新用户信息
        @POST("https://api.poster-app.example/Live/UpdateUserInfo")
        fun getUpdateUserInfo(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //获取图片的素材
        @POST("https://api.poster-app.example/Template/GetMaterialList")
        fun getStartImage(@Body requestBody: RequestBody):Observable<BaseEntity<ArrayList<StartImageBean>>>
        //获取后台的文字素材
        @POST("https://api.poster-app.example/Template/GetMaterialList")
        fun getFontStyleList(@Body jsonReqBody: RequestBody):Observable<BaseEntity<ArrayList<FontStyleBean>>>
        //视频云获取登录信息
        @POST("https://api.poster-app.example/YunXin/GetAccid")
        fun getAccid(@Body requestBody: RequestBody):Observable<BaseEntity<YuXinLoginBean>>
        //获取客服列表
        @POST("https://api.poster-app.example/Store/GetCustomerService")
        fun getCoustomerList(@Body requestBody: RequestBody):Observable<BaseEntity<ArrayList<CustomerServiceBean>>>
        //获取话题列表
        @POST("https://api.poster-app.example/Template/GetTopicList")
        fun getTopicList (@Body jsonReqBody: RequestBody): Observable<BaseEntity<ArrayList<TopicListBean>>>
        //获取阿里云的token
        @POST("https://api.poster-app.example/Ali/GetAccessToken")
        fun getAliOssTokenCall(): Call<BaseEntity<AliOssTokenBean>>

        //获取阿里云的token
        @POST("https://api.poster-app.example/Ali/GetAccessToken")
        fun getAliOssToken(): Observable<BaseEntity<AliOssTokenBean>>
        //首页分享界面
        @POST("https://api.poster-app.example/Template/GetHomeKeyList")
        fun getHomeKeyList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<HomeKeyListBean>>>
        //获取模板信息
        @POST("https://api.poster-app.example/Template/GetTemplateInfo")
        fun getTemplateInfo(@Body jsonReqBody : RequestBody):Observable<BaseEntity<TemplateInfo>>
        //修改密码
        @POST("https://api.poster-app.example/Home/ChangePassword")
        fun  getChangePassword(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //验证手机是否注册
        @POST("https://api.poster-app.example/Home/VerifyRegistered")
        fun getVerifyRegistered(@Body jsonReqBody : RequestBody):Observable<BaseEntity<RegisterVerfyBrean>>
        //注册
        @POST("https://api.poster-app.example/Home/Register")
        fun Register(@Body jsonReqBody : RequestBody):Observable<BaseEntity<SessionBean>>
        //微信授权
        @POST("https://api.poster-app.example/Home/WeChatAuth")
        fun BindeWechat(@Body jsonReqBody : RequestBody):Observable<BaseEntity<SessionBean>>
        //绑定手机
        @POST("https://api.poster-app.example/Home/BindAccount")
        fun BindePhone(@Body jsonReqBody : RequestBody):Observable<BaseEntity<SessionBean>>
        //获取搜索项
        @POST("https://api.poster-app.example/Template/GetSearchKeyList")
        fun getSearchKeyList(@Body jsonReqBody : RequestBody):Observable<BaseEntity<SearchKey>>
        //删除单个搜索项
        @POST("https://api.poster-app.example/Template/DelUserSearchKey")
        fun DelUserSearchKey(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //清除所有搜索项
        @POST("https://api.poster-app.example/Template/CleanUserSearchKey")
        fun CleanUserSearchKey(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //获取模板详情
        @POST("https://api.poster-app.example/Template/GetDetailNew")
        fun getDetailNew(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //获取用户海报详情
        @POST("https://api.poster-app.example/Template/GetUserPlottingDetailNew")
        fun getUserPlottingDetailNew(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        //保存用户海报
        @POST("https://api.poster-app.example/Template/UserPlottingSaveNew")
        fun getUserPlottingSaveNew(@Body jsonReqBody : RequestBody):Observable<BaseEntity<String>>
        /**
         * The data field comes back as a plain String inside BaseEntity, left for the caller to
         * interpret. The content of the request body is set by the caller, not by this
         * declaration.
         */
        @POST("https://api.poster-app.example/Template/GetImgCutoutBase64String")
        fun getPersonImage(@Body requestBody: RequestBody): Observable<BaseEntity<String>>

        /**
         * Both the target URL and the body are supplied per call. The response is the raw
         * ResponseBody, not a BaseEntity, so the caller must parse any envelope or status code in
         * it. A relative url resolves against the base URL of ApiFactory.getRetrofit.
         */
        @POST
        fun createOrder(@Url url: String, @Body requestBody: RequestBody): Observable<ResponseBody>
        //获取首页banner
        @POST("https://api.poster-app.example/Template/GetHomeBanners")
        fun GetHomeBanners(@Body jsonReqBody : RequestBody):Observable<BaseEntity<ArrayList<BannerBean>>>
        /**
         * The private constructor together with the companion means this class only serves as a
         * namespace for getApi.
         */
        class Factory private constructor() {
            companion object {
                /**
                 * Nothing is cached here. Each call builds a new Retrofit, OkHttpClient and proxy
                 * with the default 30-second timeouts, so connection pools and interceptor
                 * instances are not shared between the NetApi objects it returns.
                 */
                fun getApi(): NetApi {
                    // By default Retrofit checks a method's annotations only when that method is
                    // first called, so a malformed declaration surfaces at that call, not here.
                    return ApiFactory.getRetrofit().create(NetApi::class.java)
                }
            }
        }
    }
}
