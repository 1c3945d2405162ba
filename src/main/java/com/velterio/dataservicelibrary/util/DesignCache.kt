/*
 * Persists app state in the default SPUtils preferences store through static companion functions.
 * The person info, session, config and cache beans are turned into JSON strings with one shared
 * Gson and stored under fixed keys. The first-use flag and the start image path are stored as
 * plain values. Nothing is held in memory: every getter reads the preference and parses it again,
 * so it reflects the latest save.
 */
package com.velterio.dataservicelibrary.util

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.velterio.dataservicelibrary.bean.CacheBean
import com.velterio.dataservicelibrary.bean.ConfigBean
import com.velterio.dataservicelibrary.bean.PersonInfoBean
import com.velterio.dataservicelibrary.bean.SessionBean

/**
 * <p>描述：设计缓存类，提供原始缓存</p>
 */
class DesignCache {
    companion object {

        fun setFirstUse(isFirst: Boolean) {
            SPUtils.getInstance().put("isFirst", isFirst)
        }

        fun isFirstUse(): Boolean {
            // Defaults to true, so this reports first use until setFirstUse(false) has been
            // stored.
            return SPUtils.getInstance().getBoolean("isFirst", true)
        }

        /**
         * Each bean type has its own key, so saving one bean never overwrites another.
         */
        private var mCacheKeyName = "cache"
        private var mSessionKeyName = "session"
        private val mBucketKey = "bucketName"
        private val mGson: Gson = Gson()
        private var mPersonKeyName = "person"
        private var mConfigKeyName = "config"
        private var mStartImagePath = "startimage"


        fun savePersonInfo(personInfoBean: PersonInfoBean) {
            val json = mGson.toJson(personInfoBean)
            SPUtils.getInstance().put(mPersonKeyName, json)
        }

        fun saveConfig(configBean: ConfigBean) {
            val json = mGson.toJson(configBean)
            SPUtils.getInstance().put(mConfigKeyName, json)
        }

        fun removePersonInfo() {
            // Passing true commits synchronously, so a read right after removal finds the key
            // gone; the save functions use the default asynchronous write.
            SPUtils.getInstance().remove(mPersonKeyName, true)
        }

        //获取个人信息
        fun getPersonInfo(): PersonInfoBean? {
            // A missing key reads back as an empty string, which Gson turns into null instead of
            // throwing; malformed stored JSON would throw instead.
            return mGson.fromJson<PersonInfoBean>(SPUtils.getInstance().getString(mPersonKeyName), PersonInfoBean::class.java)
        }

        fun saveSession(sessionBean: SessionBean) {
            val josn = mGson.toJson(sessionBean)
            SPUtils.getInstance().put(mSessionKeyName, josn)
        }

        fun removeSession() {
            SPUtils.getInstance().remove(mSessionKeyName, true)
        }

        fun saveStartImage(path: String) {
            SPUtils.getInstance().put(mStartImagePath, path);
        }

        fun removeStartImage() {
            SPUtils.getInstance().remove(mStartImagePath, true)
        }

        fun getStartImage(): String {
            // Returns an empty string, not null, when no path has been saved.
            return SPUtils.getInstance().getString(mStartImagePath)
        }

        fun getSession(): SessionBean? {
            return mGson.fromJson<SessionBean>(SPUtils.getInstance().getString(mSessionKeyName), SessionBean::class.java)
        }

        fun getConfig(): ConfigBean? {
            return mGson.fromJson<ConfigBean>(SPUtils.getInstance().getString(mConfigKeyName), ConfigBean::class.java)
        }

        fun removeConfig() {
            SPUtils.getInstance().remove(mConfigKeyName, true)
        }

        fun saveCache(cacheBean: CacheBean) {
            val json = mGson.toJson(cacheBean)
            SPUtils.getInstance().put(mCacheKeyName, json)
        }

        fun getCache(): CacheBean? {
            return mGson.fromJson<CacheBean>(SPUtils.getInstance().getString(mCacheKeyName), CacheBean::class.java)
        }
    }
}
