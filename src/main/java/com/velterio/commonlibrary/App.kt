/*
 * Base Application that a concrete app subclasses to supply initStartApp. On creation it publishes
 * itself as the singleton, initialises ARouter and registers two system callbacks. The activity
 * lifecycle observer keeps every created activity in mActivityStack and counts the resumed ones.
 * Both callbacks feed the registered AppLifeCallBack listeners, telling them when the app enters
 * or leaves the foreground and when a network appears or is lost. The finish helpers walk the same
 * stack, so they only see activities created after onCreate registered the observer.
 */
package com.velterio.commonlibrary

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.support.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList
import java.util.Collections
import java.util.Stack

abstract class App : Application() {

    /**
     * Number of activities between onResume and onPause; the foreground and background events fire
     * only when it moves between 0 and 1.
     */
    private var mTotalResumedActivities = 0

    private val mLifeCallBacks = Collections.synchronizedList(ArrayList<AppLifeCallBack>());


    companion object {
        /**
         * Set in onCreate, so getInstance returns null until then.
         */
        private var appInstance: App? = null

        fun getInstance(): App? {
            return appInstance
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installs the secondary dex files here, before onCreate, so classes they hold can be
        // loaded by everything that runs later.
        MultiDex.install(this)
    }

    /**
     * 初始化ARouter
     */
    private fun initRouter() {
        ARouter.init(this@App)
    }

    /**
     * Hands control to the subclass's initStartApp; BaseActivity calls this when it is recreated
     * from saved state.
     */
    fun goSplash() {
        initStartApp()
    }

    abstract fun initStartApp()

    override fun onCreate() {
        super.onCreate()
        appInstance = this@App
        initRouter()
        registerActivityCallBack()
        registerNetCallBack()
    }

    /**
     * 注册activity回调
     */
    private fun registerActivityCallBack(){
        registerActivityLifecycleCallbacks(ActivitiesLifeCallBack())
    }

    /**
     * Activities in creation order, pushed in onActivityCreated and removed in
     * onActivityDestroyed; the top is the most recently created, not necessarily the visible one.
     */
    private val mActivityStack: Stack<Activity?> = Stack()

    /**
     * 结束activity
     */
    fun finishActivity(clazz: Class<*>){
        // Walks from the bottom, so only the oldest activity of exactly this class is removed and
        // finished, and subclasses do not match; null slots met on the way are dropped.
        val iterator=mActivityStack.listIterator()
        while (iterator.hasNext()){
            val mActivity=iterator.next()
            if(mActivity==null){
                iterator.remove()
                continue
            }

            if(mActivity.javaClass == clazz){
                iterator.remove()
                mActivity.finish()
                break
            }
        }

    }

    /**
     * 结束当前页面
     */
    fun finishCurrentActivity(){


        if(mActivityStack.isEmpty()){
            return
        }

        // Pops whatever was created last and finishes it; an empty stack does nothing.
        val currentActivity=mActivityStack.pop()
        currentActivity?.finish()

    }

    /**
     * 结束所有页面 除了传入的页面
     */
    fun finishActivityExcept(clazz: Class<*>?){

        // A null class finishes nothing; otherwise every instance of that class is kept and all
        // other activities are removed and finished.
        if(clazz==null){
            return
        }

        val iterator=mActivityStack.listIterator()
        while (iterator.hasNext()){
            val mActivity=iterator.next()
            if(mActivity==null){
                iterator.remove()
                continue
            }
            if(mActivity.javaClass!=clazz){
                iterator.remove()
                mActivity.finish()
            }

        }

    }

    /**
     * 是否当前存在该activity
     */
    fun hasTargetActivity(clazz: Class<*>): Boolean{

        // Matches the exact runtime class, so an instance of a subclass does not count.
        for(mActivity in mActivityStack){
            if(mActivity==null){
                continue
            }
            if(mActivity.javaClass == clazz){
                return true
            }
        }

        return false

    }

    /**
     * 结束所有页面
     */
    fun finishAllActivity(){
        val iterator=mActivityStack.listIterator()
        while (iterator.hasNext()){
            val mActivity=iterator.next()
            if(mActivity==null){
                iterator.remove()
                continue
            }

            mActivity.finish()
            iterator.remove()
        }
    }


    /**
     * Adds a listener for the app's foreground and network changes; remove it when its owner goes.
     */
    fun addAppLifeCallBack(callBack: AppLifeCallBack) {
        mLifeCallBacks.add(callBack)
    }

    fun removeAppLifeCallBack(callBack: AppLifeCallBack) {
        mLifeCallBacks.remove(callBack)
    }

    /**
     * app 生命周期回调
     */
     interface AppLifeCallBack{

            /**
             * onAppResumed fires when the resumed count goes from 0 to 1, and onAppPaused when it
             * returns to 0.
             */
            fun onAppResumed()
            fun onAppPaused()
            /**
             * The network events come only from the callback that registerNetCallBack registers,
             * so on API levels it skips, including 23, they never fire.
             */
            fun onNetAvailable()
            fun onNetLost()

    }

    private inner class ActivitiesLifeCallBack: Application.ActivityLifecycleCallbacks{
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            /**
             * 加入到容器
             */
            mActivityStack.push(activity)
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            // Example: one activity resumed makes the count 1 and fires onAppResumed; a second
            // resumed activity takes it to 2 and fires nothing.
            mTotalResumedActivities+=1
            if(mTotalResumedActivities==1){

                synchronized(App::class){
                    mLifeCallBacks.forEach {
                        it.onAppResumed()
                    }
                }

            }

        }

        override fun onActivityPaused(activity: Activity) {
            mTotalResumedActivities-=1
            if(mTotalResumedActivities==0){
                synchronized(App::class){
                    mLifeCallBacks.forEach {
                        it.onAppPaused()
                    }
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        /**
         * Activities already taken out by the finish helpers are not found here, so the stack
         * stays unchanged.
         */
        override fun onActivityDestroyed(activity: Activity) {

            /**
             * 移除到容器
             */
            mActivityStack.remove(activity)
        }

    }


    private fun registerNetCallBack(){
        val connectivityManager: ConnectivityManager = (getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager

        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP&&android.os.Build.VERSION.SDK_INT!=23){
            connectivityManager.requestNetwork(NetworkRequest.Builder().build(), object :ConnectivityManager.NetworkCallback(){

                override fun onAvailable(network: Network) {
                    //网络恢复
                    mLifeCallBacks.forEach {
                        it.onNetAvailable()
                    }

                }



                override fun onLost(network: Network) {

                    //断网

                    mLifeCallBacks.forEach {
                        it.onNetLost()
                    }

                }
            })

        }

    }

}
