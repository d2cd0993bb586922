/*
 * Reads the user level the turntable games need. GameService declares the form-encoded POST.
 * GameReposity wraps that call so its answer goes through filterHttpCode and leaves as an
 * Observable.
 */
package com.galmeto.base.service.game

import com.example.basebean.bean.MainConfigModel
import com.example.basebean.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GameService {
    /** The user level the games (turntable) need. */
    @FormUrlEncoded
    @POST("/app/gameLevel")
    fun gameLevel(@Field("uid") uid: Int): Observable<CommonParseModel<MainConfigModel.GameLevel>>
}

open class GameReposity : BaseReposity<GameService>() {
    /**
     * apiService comes from BaseReposity, typed by GameService. The request expression runs only
     * when SimpleDataSource invokes the call lambda.
     */
    fun gameLevel(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.gameLevel(uid)) }).toObservable()
}
