/*
 * A bare BaseViewModel subclass, built with null as its second argument.
 */
package com.galmeto.base.lwj_base

import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel

class SimpleVm(application: Application) : BaseViewModel(application, null)
