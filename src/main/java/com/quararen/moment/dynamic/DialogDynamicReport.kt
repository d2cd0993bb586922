/*
 * Shows a report sheet for one moment. newInstance packs the MomentModel into the fragment
 * arguments, the base dialog then builds DynamicVm with those arguments, and init reads the model
 * back and wires up the cancel option and four report options. Tapping a report option passes the
 * moment and that option's text to reportMoment and closes the sheet. Cancel only closes it. The
 * "momentModel" key must match in newInstance and init.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.example.basebean.bean.MomentModel
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.moment.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class DialogDynamicReport : BaseDialogFragment() {
    private lateinit var vm: DynamicVm
    private lateinit var momentModel: MomentModel

    companion object {
        /**
         * Keeping the moment in the arguments lets the fragment framework restore it after
         * recreation. A dialog built without this factory has no such argument.
         */
        fun newInstance(momentModel: MomentModel): DialogDynamicReport {
            val dialog = DialogDynamicReport()
            val args = Bundle()
            args.putParcelable("momentModel", momentModel)
            dialog.arguments = args
            return dialog
        }
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // activity!! throws if the fragment is not attached when the view model is created.
        vm = ViewModelProviders.of(
            this,
            ViewModelFactory(
                activity!!.application,
                arguments
            )
        ).get(DynamicVm::class.java)
    }

    override fun getViewLayoutId() = R.layout.dialog_dynamic_report

    override fun init() {
        arguments?.let {
            // The !! throws if arguments exist without the key. If arguments are null, momentModel
            // stays uninitialized and the first report tap throws
            // UninitializedPropertyAccessException.
            momentModel = it.getParcelable("momentModel")!!
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        // The tapped label's displayed text becomes the type id, so editing a label's text changes
        // what gets reported. dismiss runs after reportMoment returns.
        val click: (TextView) -> Unit = {
            //把type_id给后台
            val type_id: String = it.text.toString()
            vm.reportMoment(momentModel, type_id)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvReport1).setOnClickListener {
            click.invoke(requireView().findViewById<TextView>(R.id.tvReport1))
        }
        requireView().findViewById<TextView>(R.id.tvReport2).setOnClickListener {
            click.invoke(requireView().findViewById<TextView>(R.id.tvReport2))
        }
        requireView().findViewById<TextView>(R.id.tvReport3).setOnClickListener {
            click.invoke(requireView().findViewById<TextView>(R.id.tvReport3))
        }
        requireView().findViewById<TextView>(R.id.tvReport4).setOnClickListener {
            click.invoke(requireView().findViewById<TextView>(R.id.tvReport4))
        }
    }
}
