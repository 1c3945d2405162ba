/*
 * Activity that receives WeChat SDK results through WXAPIUtils.getApi().handleIntent, which calls
 * back onReq or onResp. A successful login response becomes a sticky EventBus event carrying the
 * auth code, and its kind depends on WXAPIUtils.getCodeType(). Denied and cancelled responses
 * finish the activity, as do successful login and share responses.
 */
package com.velterio.design.wxapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.eventbus.EventMessage

import org.greenrobot.eventbus.EventBus

@SuppressLint("Registered")
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /**
         * These values match the SDK's command types for auth and for sending a message to WeChat,
         * which is what resp.type reports.
         */
        private var RETURN_MSG_TYPE_LOGIN = 1 //登录
        private var RETURN_MSG_TYPE_SHARE = 2 //分享
    }

        @SuppressLint("ResourceType")
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
            WXAPIUtils.getApi().handleIntent(intent, this)
        }

        override fun onNewIntent(intent: Intent) {
            super.onNewIntent(intent)
            // setIntent makes later getIntent calls see the newest intent rather than the one that
            // first started the activity.
            setIntent(intent)
            WXAPIUtils.getApi().handleIntent(intent, this)
        }

        override fun onReq(req: BaseReq) {
            when (req.type) {

            }
        }

        override fun onResp(resp: BaseResp) {
            when (resp.type) {
            }
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    finish()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    finish()
                }
                BaseResp.ErrCode.ERR_OK -> when (resp.type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        //登录
                        val code = (resp as SendAuth.Resp).code
                        // If getCodeType() returns neither 1 nor 2, no event is posted, but the
                        // activity still finishes.
                        if (WXAPIUtils.getCodeType() == 1) {
                            // Sticky posting keeps the event, so a subscriber that registers after
                            // this activity finishes still receives it.
                            EventBus.getDefault().postSticky(EventMessage(EventMessage.Code.STATE_LOGIN, code))
                        } else if (WXAPIUtils.getCodeType() == 2) {
                            EventBus.getDefault().postSticky(EventMessage(EventMessage.Code.STATE_BIND, code))
                        }
                        finish()
                    }
                    RETURN_MSG_TYPE_SHARE -> finish()
                }
            }
        }
    }
