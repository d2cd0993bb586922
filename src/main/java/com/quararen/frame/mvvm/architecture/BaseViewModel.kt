/*
 * Base view model with optional arguments, a loading flag and repositories from ReposityManager.
 */
package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class BaseViewModel @JvmOverloads constructor(
    application: Application,
    val arguments: Bundle? = null
) : AndroidViewModel(application) {

    /** True while a request shown with withShowLoading runs. */
    val loading = MutableLiveData<Boolean>()

    /**
     * Repeated calls with one class give the same instance until ReposityManager.clear runs.
     */
    fun <T> getRepo(cls: Class<T>): T = ReposityManager.getInstance().getReposity(cls)
}
