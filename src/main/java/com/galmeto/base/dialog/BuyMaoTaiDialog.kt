/*
 * Full-height purchase dialog for the MaoTai bag that loads the bag's images and texts through
 * FirstChangeVM, then takes payment through Alipay or WeChat. The Alipay result is checked here in
 * a coroutine. A BuyMaoTaiCallBackBean posted on EventBus is handled the same way, so the dialog
 * registers in onCreate and unregisters in onDestroyView. On success, buyMaoTaiState becomes 1,
 * the dialog closes and a follow-up dialog chosen by enterType appears. On failure, the state goes
 * back to 0.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BuyMaoTaiCallBackBean
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.R
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.pay.PayBottomDialogFragment
import com.galmeto.base.pay.PayResult
import com.galmeto.base.utils.ScreenUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyMaoTaiDialog() : BaseDialogFragment() {

    /**
     * 0 selects BuyMaoTaiSuccessDailog after a payment; null or any other value selects
     * againBuyMaoTaiDialog.
     */
    var enterType: Int? = 0
    var auid: String = ""

    /**
     * Built on first use, with a listener that holds this same instance so that it can dismiss it.
     */
    private val againBuyMaoTaiDialog: CommonDialog3 by lazy {
        CommonDialog3().apply {
            setDialogListener(AgainBuyMaoTaiDialogListener(this))
        }
    }

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_buymaotai
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends event delivery once the view is gone; the isRegistered checks make repeated
        // register or unregister calls harmless.
        unregisterEventBus(this)
    }


    /**
     * 注册eventbus
     */
    fun registEventBus(obj: Any) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().register(obj)
        }
    }

    /**
     * 取消注册eventbus
     */
    fun unregisterEventBus(obj: Any) {
        if (EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().unregister(obj)
        }
    }

    constructor(enterType: Int?, auid: String) : this() {
        this.enterType = enterType
        this.auid = auid
    }

    override fun init() {
        val window = dialog!!.window
        val lp = window!!.attributes
        window.setWindowAnimations(R.style.dialogAnimBottom)
        window.attributes = lp


        // The ViewModel is scoped to this fragment, so the observer and both pay buttons share one
        // vm.
        val vm = ViewModelProviders.of(this).get(FirstChangeVM::class.java)


        vm.getMaoTaiBagInformation()

        vm.maoTaiBagInformationLiveData.observe(this) {

            // Each image is half of the screen width after 40dp is subtracted, and 60dp high; for
            // example, a 1080px screen at 3x density gives (1080-120)/2 = 480px wide by 180px
            // high.
            Glide.with(requireContext()).load(it.getVipImageUrl())
                .override((ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dp2px(40F)) / 2, ViewUtil.dp2px(60F))
                .into(requireView().findViewById<ImageView>(R.id.img1))

            Glide.with(requireContext()).load(it.getTicketImageUrl())
                .override((ScreenUtils.getScreenWidth(requireContext()) - ViewUtil.dp2px(40F)) / 2, ViewUtil.dp2px(60F))
                .into(requireView().findViewById<ImageView>(R.id.img2))

            requireView().findViewById<TextView>(R.id.tvTitle).setText(it.getTitle())
            requireView().findViewById<TextView>(R.id.tvTitle2).setText(it.getDescTitle())
            requireView().findViewById<TextView>(R.id.tvInformation)
                .setText(Html.fromHtml(it.getDesc()))
        }

        requireView().findViewById<ImageView>(R.id.imCloseBuy).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgZhiFuBao).setOnClickListener {

            // Returns before any order request when Alipay is missing, so vm.aliPay is not called.
            if (!PayBottomDialogFragment.isAliPayInstalled(context)) {
                ToastUtil.show(
                    AppCache.getContext(),
                    "当前手机未安装支付宝！"
                )
                return@setOnClickListener
            }
            vm.aliPay(auid) {
                // Runs with the order data from vm.aliPay; getMdata() is the string passed to
                // payV2.
                val mAliPayInfo: String = it.getMdata()
                /**
                 * 支付宝官方支付
                 */
                //支付宝支付是个阻塞api，所以新起一个线程
                val alipay = PayTask(requireActivity())

                // Because lifecycleScope is used, the Main-thread step below is cancelled if the
                // fragment is destroyed before payV2 returns.
                lifecycleScope.launch(Dispatchers.IO) {
                    //在线程中调用该方法，会开启一个新的webActivity并返回支付结果
                    val result = alipay.payV2(mAliPayInfo, true)

                    val payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Dismissing and showing dialogs must happen on Main; the failure branch
                        // only writes a flag, so it stays on IO.
                        withContext(Dispatchers.Main) {
                            dismiss()
                            ConstantCacha.buyMaoTaiState = 1

                            if (enterType != null && enterType == 0) {
                                BuyMaoTaiSuccessDailog().show(
                                    parentFragmentManager,
                                    "busuccess"
                                )
                            } else {
                                againBuyMaoTaiDialog.show(
                                    parentFragmentManager,
                                    "s"
                                )
                            }
                        }

                    } else {
                        ConstantCacha.buyMaoTaiState = 0
                    }
                }


            }
        }

        // Created and registered once per init, before any click, and reused by every imgWeChat
        // press.
        val wxapi = WXAPIFactory.createWXAPI(context, null);
// 将应用的appId注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID")

        requireView().findViewById<ImageView>(R.id.imgWeChat).setOnClickListener {
            vm.weiPay(auid, wxapi)
        }
    }


    /**
     * Delivered on the main thread, so dialogs can be dismissed and shown directly; code 0 counts
     * as success, and any other code resets buyMaoTaiState to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageCallBack(messageEvent: BuyMaoTaiCallBackBean) {

        if (messageEvent.getCode() == 0) {

            ConstantCacha.buyMaoTaiState = 1
            dismiss()

            if (enterType != null && enterType == 0) {
                BuyMaoTaiSuccessDailog().show(parentFragmentManager, "s")
            } else {
                againBuyMaoTaiDialog.show(
                    parentFragmentManager,
                    "s"
                )
            }

        } else {

            ConstantCacha.buyMaoTaiState = 0
        }
    }


}
