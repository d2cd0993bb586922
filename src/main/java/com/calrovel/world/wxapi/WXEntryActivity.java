/*
 * Handles WeChat SDK callbacks delivered to this activity. Both onCreate and onNewIntent hand the
 * incoming intent to the IWXAPI, which then calls back into onReq or onResp. Incoming requests are
 * ignored. For a mini-program launch result, onResp logs the returned extMsg, closes this activity
 * and opens the common web page on the configured PayPal URL with the recharge title. Any other
 * response just closes the activity.
 */
package com.calrovel.world.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.basebean.bean.WebTransportModel;
import com.quararen.lib_multi_share.platform.wx.WXCallbackActivity;
import com.quararen.logger.LogUtil;
import com.galmeto.base.env.WebUrlConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yhtv.app.R;

import web.CommonWebActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        // The third argument to createWXAPI turns signature checking off; registerApp is called
        // with the same app id before handleIntent uses the API.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest callback rather
        // than the one that created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d("onPayFinish, errCode = " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            LogUtil.d("onPayFinish, extraData = " + extraData);

            // Calling finish only marks the activity to close, so this context can still start the
            // web page on the next lines.
            finish();
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.url= WebUrlConfig.INSTANCE.getPAY_PAL();
            webTransportModel.title=getString(R.string.title_recharge);
            CommonWebActivity.start(this,webTransportModel);
        }
        // Reached for every response type, so the activity closes even when the mini-program
        // branch has already called finish.
        finish();
    }
}
