/*
 * Receives WeChat payment results and turns them into EventBus events. onCreate and onNewIntent
 * pass their intent to the IWXAPI, which calls back into onResp. For a pay response that is a
 * PayResp, it posts a BuyMaoTaiCallBackBean carrying errCode when extData is "maotai". It posts a
 * SHOW_GETMAGICBOX MessageEvent when errCode is 0. Both events can be posted for one response.
 */
package com.calrovel.world.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.basebean.bean.BuyMaoTaiCallBackBean;
import com.example.basebean.bean.event.MessageEvent;
import com.quararen.logger.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yhtv.app.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        // Unlike the entry activity, this uses the two-argument factory and does not call
        // registerApp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("onPayFinish, errCode = " + baseResp.errCode);

        // Only pay responses are handled, and only they close the activity; any other response
        // type leaves it open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (baseResp instanceof PayResp) {
                PayResp payResp = (PayResp) baseResp;
                // The maotai event is posted whatever the result, with errCode carried along, so
                // subscribers must check for failure themselves.
                if ("maotai".equals(payResp.extData)) {
                    EventBus.getDefault().post(new BuyMaoTaiCallBackBean(baseResp.errCode));
                }
                // errCode 0 means the payment succeeded.
                if (payResp.errCode == 0) {
                    EventBus.getDefault().post(new MessageEvent("SHOW_GETMAGICBOX"));
                }
            }
            finish();
        }
    }
}
