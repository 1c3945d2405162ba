/*
 * Receives WeChat pay results and hands them to the listeners of a PaymentSence posted as a sticky
 * EventBus event. onStart registers with EventBus, which delivers the sticky PaymentSence into
 * getPayment, and then lets the WeChat API dispatch the current intent to onResp. onResp sorts the
 * pay response by error code, notifies both the old and the new listener when present, and
 * finishes the activity on success, cancel and general error.
 */
package com.velterio.design.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velterio.commonlibrary.utils.WXAPIUtils;
import com.velterio.dataservicelibrary.eventbus.EventMessage;
import com.velterio.dataservicelibrary.pay.PayListener;
import com.velterio.dataservicelibrary.pay.base.bean.PaymentSence;
import com.velterio.design.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI mWxApi;

    private Gson mGson = new Gson();

    private PaymentSence mPaymentSence;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
        mWxApi = WXAPIFactory.createWXAPI(this, WXAPIUtils.APP_ID);

    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes the next onStart pass the new response to handleIntent,
		// instead of the one the activity was first started with.
		setIntent(intent);
	}

	//微信返回
	@Override
	public void onResp(BaseResp baseResp) {
		// Responses of any other command type are ignored and leave the activity open.
		if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    //支付成功
                    if(mPaymentSence!=null&&mPaymentSence.getPayListener()!=null){
                        processQueryOrder(mPaymentSence.getOrderNo(),mPaymentSence.getPayListener());
                    }
                    if(mPaymentSence!=null&&mPaymentSence.getNewPayListener()!=null){
                        mPaymentSence.getNewPayListener().onPaySucess(mPaymentSence.getOrderNo());
                    }
                    // Posted sticky so that a subscriber which registers later still receives the
                    // success event.
                    EventBus.getDefault().postSticky(new EventMessage<>(1007));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    if(mPaymentSence!=null&&mPaymentSence.getPayListener()!=null){
                        mPaymentSence.getPayListener().onPayFailed("支付已取消");
                    }
                    if(mPaymentSence!=null&&mPaymentSence.getNewPayListener()!=null){
                        mPaymentSence.getNewPayListener().onPayFailed("支付已取消");
                    }
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    if(mPaymentSence!=null&&mPaymentSence.getPayListener()!=null){
                        mPaymentSence.getPayListener().onPayFailed("支付失败");
                    }
                    if(mPaymentSence!=null&&mPaymentSence.getNewPayListener()!=null){
                        mPaymentSence.getNewPayListener().onPayFailed("支付失败");
                    }
                    finish();
			    	break;
                // Other error codes neither notify a listener nor finish, so the activity stays
                // open.
                default:
                    break;
            }

		}
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Registering comes before handleIntent because sticky events reach a MAIN subscriber
        // during registration, so mPaymentSence is set before onResp reads it.
        EventBus.getDefault().register(this);
        mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
		super.onStop();
	}

    private void processQueryOrder(String orderNo, final PayListener payListener) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPayment(PaymentSence paymentSence){
        mPaymentSence = paymentSence;
        // Removing the consumed event keeps a later launch from picking up this payment's
        // listeners again.
        EventBus.getDefault().removeStickyEvent(paymentSence);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave until a result finishes the activity; other
        // keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
