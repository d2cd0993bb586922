/*
 * Shows a centered, non-cancelable first-recharge offer dialog whose content comes from
 * FirstChangeVM and whose buy button opens a WebDialogFragment on a payment URL.
 * createViewModelAndObserveLiveData assigns the lateinit viewModel and observes
 * firstRechargeLiveData, and init() then requests the offer with getFirstRecharge(1), so init()
 * requires the view model to be created first. The observer picks between the offer layout and the
 * default layout and stores cid and cash. The buy click reads cid and cash to build the URL and
 * then dismisses this dialog.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.R
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import web.WebDialogFragment

class NewFirstRechagerDialog : BaseDialogFragment() {


    lateinit var viewModel: FirstChangeVM
    private var listener: OnClickBuyListener? = null
    /**
     * Stays 0 until an offer with an image arrives; the buy click treats 0 as "no offer" and uses
     * PAY_SMALL with no query.
     */
    var cash = 0
    /**
     * Default id sent to the buy listener when no offer has been loaded; the observer overwrites
     * it.
     */
    var cid = "3"
    private var dismissListener: OnDismissListener? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_new_firstcharge
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs at construction, before any view exists, so it only sets base-class options; init()
     * repeats the non-cancelable setting on the real dialog.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // Hidden until the observer decides between the offer layout and the default layout.
        requireView().findViewById<View>(R.id.rlShowDefault).visibility = View.GONE
        viewModel.getFirstRecharge(1)
        requireView().findViewById<View>(R.id.closeDialog).setOnClickListener {
            dismissListener?.onDiismiss()
            dismiss()
        }
        // Order matters: the listener is told first, then the web dialog is shown on the parent
        // manager, and only then is this dialog dismissed.
        requireView().findViewById<View>(R.id.btnBuy).setOnClickListener {
            listener?.onBuy(cid)
            val webBean = WebTransportModel()
            // Example: cid "7" and cash 30 give PAY_SMALL_NEW + "?cid=7&cash=30".
            if (cash != 0) {
                webBean.url =
                    WebUrlConfig.PAY_SMALL_NEW + "?cid=" + cid + "&cash=" + cash
            } else {
                webBean.url = WebUrlConfig.PAY_SMALL

            }
            webHomeDialogFragment.setWebTransportModel(webBean)
            webHomeDialogFragment.show(parentFragmentManager)
            dismiss()
        }
    }
    /**
     * One lazily created instance, shared by the buy click and hideWebHomeDialog, so the web
     * dialog can be closed from here after this dialog is gone.
     */
    val webHomeDialogFragment: WebDialogFragment by lazy { WebDialogFragment() }


    fun hideWebHomeDialog() {
        if (webHomeDialogFragment.isAdded) {
            webHomeDialogFragment.dismiss()
        }
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(
                requireActivity().application,
                arguments
            )
        )[FirstChangeVM::class.java]
        viewModel.firstRechargeLiveData.observe(this) {
            // Only img_url is null-checked; button_img is loaded as given.
            if (it != null && it.img_url != null) {
                ImageLoader.with(context).load(it.button_img)
                    .placeholder(R.drawable.defult_cover)
                    .into(
                        requireView().findViewById<ImageView>(R.id.btnBuy)
                    )
                ImageLoader.with(context).load(it.img_url)
                    .placeholder(R.drawable.defult_cover)
                    .into(
                        requireView().findViewById<ImageView>(R.id.ivPicBg)
                    )
                cid = it.id
                // Stored as an Int, so the URL carries a whole number and a value of 0 makes the
                // buy click fall back to PAY_SMALL.
                cash= it.cash.toInt()
                requireView().findViewById<View>(R.id.rlShowDefault).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.llItem).visibility = View.GONE
                requireView().findViewById<View>(R.id.ivTop).visibility = View.GONE

            } else {
                requireView().findViewById<View>(R.id.rlShowDefault).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.llItem).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.ivTop).visibility = View.VISIBLE
            }
        }


    }




    fun setOnClickBuyListener(listener: OnClickBuyListener?) {
        this.listener = listener
    }

    interface OnClickBuyListener {
        fun onBuy(cid: String)
    }

    fun setOnDismissListener(dismissListener: OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    interface OnDismissListener {
        fun onDiismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
