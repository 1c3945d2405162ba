/*
 * Uploads local files to an object storage bucket through the Alibaba OSS Android SDK. One client,
 * its endpoint and its bucket name are kept in static fields shared by every caller. getBucketName
 * must run first: it fetches a token and, while mOss is still null, builds the client through
 * initAliOss. After that, upImgs uploads a list of paths synchronously and emits the generated
 * object keys, and put starts one asynchronous upload that reports to an UpFileListener.
 */
package com.velterio.dataservicelibrary.util;

import android.annotation.SuppressLint;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.velterio.dataservicelibrary.api.DesignApi;
import com.velterio.dataservicelibrary.api.ServerSetting;
import com.velterio.dataservicelibrary.bean.AliOssTokenBean;
import com.velterio.dataservicelibrary.bean.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * oss
 */

public class AliOssUtil {
    /**
     * Null until getBucketName has built the client. upImgs and put use it directly, so calling
     * them before that fails.
     */
    private static OSS mOss;
    private static String mEndPoint;
    /**
     * Bucket used by every PutObjectRequest. The credential provider overwrites it whenever it
     * fetches a token, so later uploads follow the latest token's bucket.
     */
    private static String mBuckName;


    /**
     * Callbacks for put; this class does not switch them to the main thread.
     */
    public interface UpFileListener {
        void onUpSucess(PutObjectResult result);

        void onUpProgress(long currentSize, long totalSize);

        void onUpFailed(ClientException clientExcepion, ServiceException serviceException);
    }

    public OSS getOss() {
        return mOss;
    }


    //初始化阿里OSS客户端
    private static OSS initAliOss(String imgDomain, String bucketName) {
        mEndPoint = imgDomain;
        mBuckName = bucketName;
        // The SDK calls this when it needs credentials. It makes a blocking token request and, on
        // any exception, prints it and returns null. A successful fetch also replaces mEndPoint
        // and mBuckName with the token's values.
        OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                OSSFederationToken ossFederationToken = null;
                try {
                    AliOssTokenBean ossToken = getAliOssToken();
                    ossFederationToken = new OSSFederationToken(ossToken.getAccessKeyId(),
                            ossToken.getAccessKeySecret(),
                            ossToken.getSecurityToken(),
                            ossToken.getExpiration());
                    mEndPoint = ossToken.getImgDomain();
                    mBuckName = ossToken.getBucketName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ossFederationToken;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // The setting design.server sends uploads to the server stand-in, an IP endpoint that the SDK
        // addresses with this Host header.
        HttpUrl server = ServerSetting.INSTANCE.url();
        if (server != null) {
            mEndPoint = server.toString();
            conf.setIpWithHeader(server.host() + ":" + server.port());
        }
        mOss = new OSSClient(Utils.getApp(), mEndPoint, provider, conf);
        OSSLog.enableLog();
        return mOss;
    }

    //阿里token
    private static AliOssTokenBean getAliOssToken() throws IOException {
        // Blocking execute on the calling thread. Android forbids network I/O on the main thread,
        // so callers must be on a background thread.
        BaseEntity<AliOssTokenBean> body = DesignApi.NetApi.Factory.Companion.getApi().getAliOssTokenCall().execute().body();
        return body.getData();
    }

    @SuppressLint("CheckResult")
    public static void getBucketName(Observer<BaseEntity<AliOssTokenBean>> observer) {
        // doOnNext runs on the io thread before observeOn, so the client exists before the
        // observer sees the token. The null check keeps the first client, and later calls only
        // pass the token through.
        DesignApi.NetApi.Factory.Companion.getApi().getAliOssToken()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<BaseEntity<AliOssTokenBean>>() {
                    @Override
                    public void accept(BaseEntity<AliOssTokenBean> bean) throws Exception {
                        if (mOss == null) {
                            AliOssTokenBean aliOssTokenBean = bean.getData();
                            mOss = initAliOss(aliOssTokenBean.getImgDomain(), aliOssTokenBean.getBucketName());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Nothing runs until subscription. Paths are uploaded one after another in list order, so each
     * emitted key lines up with its path.
     */
    public static Observable<String> upImgs(List<String> urls) {
        return Observable.fromIterable(urls)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String result) throws Exception {
                        // Keys take the form "yyyyMM/<current millis>.<extension>", which groups
                        // uploads into one folder per month. For example, "a.png" gets a key
                        // ending in ".png" under the current month's folder.
                        String format = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMM"));
                        String objectKey = format + "/" + System.currentTimeMillis() + "." + ToolClass.ext(result);
                        //2.创建上传请求
                        PutObjectRequest put = new PutObjectRequest(mBuckName, objectKey, result);
                        //3.同步上传
                        mOss.putObject(put);
                        return objectKey;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 开启一个异步上传动作
     * @param objectKey objectKey
     * @param   result 本地文件路径
     * @param listener 上传回调
     * @return 上传任务
     */
    public static OSSAsyncTask<PutObjectResult> put(String objectKey, String result, final UpFileListener listener) {
        PutObjectRequest put = new PutObjectRequest(mBuckName, objectKey, result);
        // Progress is always logged; it is forwarded only when listener is non-null.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                com.blankj.utilcode.util.LogUtils.v("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (listener != null) {
                    listener.onUpProgress(currentSize, totalSize);
                }
            }
        });
        OSSAsyncTask<PutObjectResult> task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (listener != null) {
                    listener.onUpSucess(result);
                }
            }

            // Either exception may be null: a client-side error fills the first and a server error
            // response the second. Both are logged before being passed on unchanged.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {

                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    com.blankj.utilcode.util.LogUtils.v("ErrorCode", serviceException.getErrorCode());
                    com.blankj.utilcode.util.LogUtils.v("RequestId", serviceException.getRequestId());
                    com.blankj.utilcode.util.LogUtils.v("HostId", serviceException.getHostId());
                    com.blankj.utilcode.util.LogUtils.v("RawMessage", serviceException.getRawMessage());
                }
                if (listener != null) {
                    listener.onUpFailed(clientExcepion, serviceException);
                }
            }
        });
        return task;
    }

    /**
     * 得到Aliyun　oss完整的访问路径
     */
    private static String getCompleteUrl(String endPoint, String buckName) {
        return new StringBuffer().append("https://").append(buckName).
                append(".").append(endPoint.substring(8, endPoint.length())).toString();
    }
}
