package com.quararen.frame.mvvm.architecture

import com.galmeto.base.env.EnvironmentConfig
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType

/**
 * A repository over the Retrofit service [S] of the app's server (EnvironmentConfig.HOST_URL).
 */
open class BaseReposity<S> {
    @Suppress("UNCHECKED_CAST")
    val apiService: S by lazy {
        val type = javaClass.genericSuperclass as ParameterizedType
        Retrofit.Builder()
            .baseUrl(EnvironmentConfig.HOST_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(type.actualTypeArguments[0] as Class<S>)
    }
}
