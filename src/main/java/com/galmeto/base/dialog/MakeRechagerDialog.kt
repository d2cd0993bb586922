/*
 * Shows a non-cancelable, centered recharge offer with two tabs, each backed by a recharge config
 * that FirstChangeVM loads. viewModel is lateinit, so createViewModelAndObserveLiveData must
 * assign it before init calls it to request both configs and report a user attribute. The
 * observers load the images and record cid and cash from the first-recharge config, and btnBuy2
 * later uses these to build the payment URL it opens in a web dialog. btnBuy instead requests a
 * download link, and that observer starts an update check and closes this dialog.
 */
package com.galmeto.base.dialog

import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.R
import com.galmeto.base.SwitchResult
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.getSwitchResult
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_make_recharge.*
import web.WebDialogFragment

class MakeRechagerDialog : BaseDialogFragment() {

    /**
     * These are the defaults for the payment URL until the first-recharge observer overwrites
     * them. A cash of 0 selects PAY_SMALL instead of the parameterized URL.
     */
    var cid = "3"
    var cash = 0

    /**
     * Runs at construction, before the dialog exists. init later also sets the created dialog
     * itself to non-cancelable, including for touches outside it.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    lateinit var viewModel: FirstChangeVM


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_make_recharge
    }

    override fun onResume() {
        super.onResume()

    }

    override fun init() {
        viewModel.smUserAttributeUpdate( "231_recharge_config_pop")

        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        viewModel.getFirstRecharge(1)
        viewModel.getTaskRecharge(5)

        // tvGo and tvBuy act as tabs: each one highlights itself, clears the other's background
        // and shows only its own panel.
        tvGo.setOnClickListener {
            tvGo.setBackgroundResource(R.drawable.shape_btn_make_yes)
            tvBuy.setBackgroundResource(R.color.transparent)
            rlTan.visibility = View.GONE
            rlFirst.visibility = View.VISIBLE
        }

        tvBuy.setOnClickListener {
            tvBuy.setBackgroundResource(R.drawable.shape_btn_make_yes)
            tvGo.setBackgroundResource(R.color.transparent)
            rlFirst.visibility = View.GONE
            rlTan.visibility = View.VISIBLE
        }

        // Only this close button notifies dismissListener. The other dismiss calls in this class
        // do not.
        closeDialog.setOnClickListener {
            dismissListener?.onDiismiss()
            dismiss()
        }

        btnBuy.setOnClickListener {
            viewModel.bindAppDownloadLink()
            viewModel.smUserAttributeUpdate("231_recharge_config_pop_5")
        }
        
        btnBuy2.setOnClickListener {
            viewModel.smUserAttributeUpdate("231_recharge_config_pop_1")
            // A network error on the phone bind switch makes the click do nothing. A null user
            // info also does nothing.
            val switchResult = ConstantCacha.phoneBindSwitch.getSwitchResult()
            val fragmentManager = parentFragmentManager
            if (switchResult == SwitchResult.NET_ERROR) {
                return@setOnClickListener
            }
            UserInfoManager.getUserInfo()?.let {
                // A tourist user (is_tourist == 1) with the switch open is shown the phone bind
                // dialog, and this dialog stays open.
                if(switchResult == SwitchResult.OPEN && it.is_tourist == 1){
                    PhoneBindDialog().show(fragmentManager)
                } else {
                    listener?.onBuy(cid)
                    val webTransportModel = WebTransportModel()
                    // For example, with cid "3" and cash 30 the URL is PAY_SMALL_NEW followed by
                    // "?cid=3&cash=30".
                    if(cash != 0){
                        webTransportModel.url = WebUrlConfig.PAY_SMALL_NEW + "?cid=${cid}&cash=${cash}"
                    } else {
                        webTransportModel.url = WebUrlConfig.PAY_SMALL
                    }
                    // The web dialog is created lazily once and reused, so hideWebHomeDialog acts
                    // on the same instance that was shown here.
                    webHomeDialogFragment.setWebTransportModel(webTransportModel)
                    webHomeDialogFragment.show(parentFragmentManager)

                    dismiss()
                }
            }
        }
    }

    fun hideWebHomeDialog(){
        // Dismisses only when the web dialog is currently added to a fragment manager.
        if(webHomeDialogFragment.isAdded){
            webHomeDialogFragment.dismiss()
        }
    }

    private var listener: OnClickBuyListener? = null
    fun setOnClickBuyListener(onClickBuyListener: OnClickBuyListener?) {
        listener = onClickBuyListener
    }

    interface OnClickBuyListener {
        fun onBuy(cid: String )
    }

    private var dismissListener: OnDismissListener? = null
    val webHomeDialogFragment: WebDialogFragment by lazy {
        WebDialogFragment()
    }


    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        dismissListener = onDismissListener
    }

    interface OnDismissListener {
        fun onDiismiss()
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        ).get(FirstChangeVM::class.java)

        viewModel.firstRechargeLiveData.observe(this) {
            // A config without img_url is ignored entirely, so no images load and cid and cash
            // keep their previous values.
            if (it == null || it.img_url == null) {
                return@observe
            }
            ImageLoader.with(context).load(it.button_img)
                .placeholder(R.drawable.make_first_2_btn)
                .into(btnBuy2)

            ImageLoader.with(context).load(it.img_url)
                .placeholder(R.drawable.make_first_2_bg)
                .into(ivPicBg2)
            // Records the offer that btnBuy2 uses to build the cid and cash query of the payment
            // URL.
            cid = it.id!!
            cash = it.cash.toInt()

        }

        viewModel.taskRechargeLiveData.observe(this) {
            if (it == null || it.img_url == null) {
                return@observe
            }
            ImageLoader.with(context).load(it.button_img)
                .placeholder(R.drawable.make_first_1_btn)
                .into(btnBuy)

            ImageLoader.with(context).load(it.img_url)
                .placeholder(R.drawable.make_first_1_bg)
                .into(ivPicBg)
        }

        viewModel.downloadLinkLiveData.observe(
            this
        ) {
            // A non-null link is cached in ConstantCacha and passed with its md5 to the update
            // check, and then the dialog closes. A null link leaves the dialog open.
            if (it.link != null) {
                Log.e("downloadLinkLiveData", "link: ${it.link}")
                ConstantCacha.downloadLink = it.link

                TaskUpdateHelper.getInstance(requireActivity(), "com.yhtv.app.fileProvider").startCheck(it.link, false, it.md5)
                dismiss()

            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
