/*
 * Runs phone-number verification and binding through the user repository, reporting results to an
 * observing screen as toasts and LiveData signals. sendSms must succeed first, because it stores
 * the smsid that bindPhone, changePhoneCheck and changePhoneBind each send along with the entered
 * code. While smsid is empty, those three show a toast and return without calling the repository.
 * Successful binds also write the new number into the cached user info.
 */
package com.galmeto.base.vm

import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class PhoneBindViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Stays empty until an SMS request succeeds, and each later successful send overwrites it, so
     * requests always use the most recent id.
     */
    var smsid: String = ""

    /**
     * Receives Unit after each successful send; it carries no data and only signals the view that
     * a code went out.
     */
    val showTimeCountLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    val bindPhoneLivedata: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val checkPhoneLivedata: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun sendSms(cellphone: String, type: String) {
        getRepo(UserReposity::class.java).sendSms(cellphone, type).withShowLoading(this).subscribe({
            smsid = it.smsid
            Toast.makeText(appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
            showTimeCountLiveData.value = Unit
        }, {
            it.printStackTrace()
            it.message?.asToast(appContext())
        })
    }

    fun bindPhone(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java).bindMobilePhone(UserInfoManager.getUserId(), cellphone, code, smsid, 0).withShowLoading(this)
                .subscribe({
                    Toast.makeText(appContext(), "绑定成功", Toast.LENGTH_SHORT).show()
                    // Changes the cached user object in place, clears is_tourist and saves it
                    // back, so later readers of UserInfoManager see the bound number.
                    UserInfoManager.getUserInfo()!!.run {
                        this.cellphone = cellphone
                        is_tourist = 0
                        UserInfoManager.updateUserInfo(this)
                    }
                    bindPhoneLivedata.value = true
                }, { e ->
                    e.printStackTrace()
                    e.message?.asToast(appContext())
                    // Only bindPhone posts false; changePhoneBind posts nothing on failure.
                    bindPhoneLivedata.value = false
                })
    }

    /**
     * Verifies the code for the number without changing the stored user; only success reaches
     * checkPhoneLivedata.
     */
    fun changePhoneCheck(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java).changePhoneCheck(UserInfoManager.getUserId().toString(), code, cellphone, smsid, "6").withShowLoading(this)
                .subscribe({
                    ToastUtil.show(appContext(), "校验成功")
                    checkPhoneLivedata.value = true
                }, { e ->
                    e.message?.asToast(appContext())
                })
    }

    /**
     * Shares bindPhoneLivedata with bindPhone, but unlike it leaves is_tourist unchanged.
     */
    fun changePhoneBind(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsid)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java).changePhoneBind(UserInfoManager.getUserId().toString(), code, cellphone, smsid, "4").withShowLoading(this)
                .subscribe({
                    ToastUtil.show(appContext(), "绑定成功")
                    UserInfoManager.getUserInfo()!!.run {
                        this.cellphone = cellphone
                        UserInfoManager.updateUserInfo(this)
                    }
                    bindPhoneLivedata.value = true
                }, { e ->
                    e.message?.asToast(appContext())
                })
    }

}
