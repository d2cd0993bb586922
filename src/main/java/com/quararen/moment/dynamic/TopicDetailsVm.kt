/*
 * Holds the topic page's title as LiveData. updateTitle sets the value directly, which LiveData
 * allows only on the main thread.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel

class TopicDetailsVm(application: Application, arguments: Bundle?) : BaseViewModel(application, arguments) {
    val titleLiveData = MutableLiveData<String>()

    fun updateTitle(title: String) {
        titleLiveData.value = title
    }
}
