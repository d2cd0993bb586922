/*
 * Offers a bind-app task. Starting it hands control to the default listener and changes the button
 * label, and finishing it asks FirstChangeVM to check the task. The view model answers through
 * bindTaskLiveData. A finished task is recorded in ConstantCacha, opens EndTaskDialog and closes
 * this dialog. An unfinished one shows a toast view that a Handler hides two seconds later.
 */
package com.galmeto.base.dialog

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.example.basebean.ConstantCacha
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.R
import com.galmeto.base.comvm.FirstChangeVM
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

class TaskDownloadDialog : BaseDialogFragment() {
    lateinit var viewModel: FirstChangeVM

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_task_down
    }


    /**
     * viewModel is lateinit, so this must run before either task button is tapped; the factory
     * gets the dialog's arguments.
     */
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(
            this, ViewModelFactory(requireActivity().application, arguments)
        ).get(FirstChangeVM::class.java)
        viewModel.bindTaskLiveData.observe(this, {
            // Any nonzero is_finish counts as finished, and the result is kept in the global
            // ConstantCacha flag.
            ConstantCacha.isBindTaskFinished = it.is_finish != 0
            if (ConstantCacha.isBindTaskFinished) {
                EndTaskDialog().let {
                    if (!it.isAdded) {
                        it.show(parentFragmentManager)
                    }
                }
                dismiss()
            } else {
                requireView().findViewById<TextView>(R.id.tvToast).visibility = View.VISIBLE
                handler.postDelayed(hideToastRunnable, 2000)
            }
        })
    }

    var hideToastRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.tvToast).visibility = View.GONE
    }
    /**
     * Handler() binds to the looper of the thread that creates the dialog, so the hide runnable
     * runs on that thread.
     */
    var handler = Handler()

    override fun init() {

        requireView().findViewById<TextView>(R.id.tvToast).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.ivStartTask)
            .text = "开始任务"
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.ivEndTask)
            .setOnClickListener {
                viewModel.smUserAttributeUpdate("bind_app_task_click_finish")
                viewModel.bindTask()
            }
        requireView().findViewById<TextView>(R.id.ivStartTask)
            .setOnClickListener {
                viewModel.smUserAttributeUpdate("bind_app_task")
                // The listener's owner decides what starting means; the label then switches, and
                // later taps repeat the same call.
                defaultListener?.onDialogPositiveClick(this, Unit)
                requireView().findViewById<TextView>(R.id.ivStartTask).text = "继续任务"
            }
    }

    /**
     * Removing the pending hide keeps the runnable from touching the view after the dialog is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(hideToastRunnable)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
