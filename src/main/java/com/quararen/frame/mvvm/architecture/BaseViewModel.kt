package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel @JvmOverloads constructor(
    application: Application,
    val arguments: Bundle? = null
) : AndroidViewModel(application) {

    fun <T> getRepo(cls: Class<T>): T = ReposityManager.getInstance().getReposity(cls)
}
