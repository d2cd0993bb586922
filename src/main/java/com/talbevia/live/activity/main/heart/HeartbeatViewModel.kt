/*
 * Sends the heart screen's repository requests. Three of them put their results into LiveData that
 * is exposed read-only, and the capital update answers through a LifeCircleCall instead.
 * loadReaderIsFree and updateCapital send the same "231" value, user id and LETTER_COUNT_KEY.
 * Failures are printed, except code-500 capital errors, which are toasted and reported as false.
 */
package com.talbevia.live.activity.main.heart

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ContentAnchorBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.SpIsFreeBean
import com.example.basebean.bean.common.CommonParseModel
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.config.ConfigReposity

/**
 * This key is sent with both the free-count request and the capital-update request.
 */
const val LETTER_COUNT_KEY = "231_letter_count"

class HeartbeatViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each MutableLiveData sits behind a lazy, but the public properties below read .value during
     * construction, so all three are created along with the view model.
     */
    private val readerIsFreeLazy = lazy {
        MutableLiveData<SpIsFreeBean>()
    }

    private val isRechargeLazy = lazy {
        MutableLiveData<IsRechargeModel>()
    }

    private val dynamicContentAnchorLazy = lazy { MutableLiveData<ContentAnchorBean>() }

    private fun readerIsFreeLiveData(): MutableLiveData<SpIsFreeBean> = readerIsFreeLazy.value

    private fun isRechargeLiveData(): MutableLiveData<IsRechargeModel> = isRechargeLazy.value

    private fun contentAnchorLiveData(): MutableLiveData<ContentAnchorBean> =
        dynamicContentAnchorLazy.value


    /**
     * These are read-only views of the same objects the private getters return, so observers see
     * every value set by the loaded callbacks.
     */
    val readerIsFreeData: LiveData<SpIsFreeBean> = readerIsFreeLiveData()
    val isRechargeData: LiveData<IsRechargeModel> = isRechargeLiveData()
    val contentAnchorData: LiveData<ContentAnchorBean> = contentAnchorLiveData()

    /**
     * On success the old value of readerIsFreeData is replaced; on failure the trace is printed
     * and the old value is kept.
     */
    fun loadReaderIsFree() {
        getRepo(LiveReposity::class.java)
            .readerManhuaIsFree(
                "231",
                UserInfoManager.getUserId().toString(),
                LETTER_COUNT_KEY
            )
            .subscribe(
                this::onReaderIsFreeLoaded,
                this::logReaderIsFreeError
            )
    }

    private fun onReaderIsFreeLoaded(bean: SpIsFreeBean) {
        readerIsFreeLiveData().value = bean
    }

    private fun logReaderIsFreeError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    fun updateCapital(call: LifeCircleCall<Boolean>?) {
        getRepo(LiveReposity::class.java)
            .capitalUpdate(
                "231",
                UserInfoManager.getUserId().toString(),
                LETTER_COUNT_KEY
            )
            .subscribe({
                onCapitalUpdated(call, it)
            }, {
                onCapitalUpdateError(call, it)
            })
    }

    /**
     * Any successful response counts as true; the model's content is not inspected.
     */
    private fun onCapitalUpdated(call: LifeCircleCall<Boolean>?, model: CommonParseModel<*>) {
        call?.onNext(true)
    }

    private fun onCapitalUpdateError(call: LifeCircleCall<Boolean>?, throwable: Throwable) {
        // Only a RenovaceException with code 500 shows its message and reports false; any other
        // error calls no callback and is only printed.
        if (throwable is RenovaceException) {
            if (throwable.code == 500) {
                throwable.message?.asToast()
                call?.onNext(false)
            }
        }
        throwable.printStackTrace()
    }

    /**
     * Only the user id is sent; the result goes to contentAnchorData and errors are printed.
     */
    fun loadDynamicContentAnchor() {
        getRepo(LiveReposity::class.java)
            .getDynamicContentAnchor(UserInfoManager.getUserId().toString())
            .subscribe(
                {
                    onContentAnchorLoaded(it)
                }, {
                    logContentAnchorError(it)
                }
            )
    }

    private fun onContentAnchorLoaded(bean: ContentAnchorBean) {
        contentAnchorLiveData().value = bean
    }

    private fun logContentAnchorError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    fun loadIsRecharge() {
        getRepo(ConfigReposity::class.java)
            .isRecharge(UserInfoManager.getUserId())
            .subscribe(::onRechargeLoaded, ::logRechargeError)
    }

    /**
     * Besides updating the LiveData, this also writes isRecharge() into the shared
     * ConstantCacha.isRecharge.
     */
    private fun onRechargeLoaded(it: IsRechargeModel) {
        isRechargeLiveData().value = it
        ConstantCacha.isRecharge = it.isRecharge()
    }

    private fun logRechargeError(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
