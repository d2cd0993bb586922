/*
 * Wraps each RoomService request in a SimpleDataSource whose call lambda sends the answer through
 * filterHttpCode, and returns it as an Observable. The methods keep the service's argument order
 * and types, so uid is a String for most calls but an Int for getLimitGameLv and grabPattern.
 */
package com.galmeto.base.service.room

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

open class RoomReposity : BaseReposity<RoomService>() {
    fun randThreeAnchor(uid: String) = SimpleDataSource(call = { filterHttpCode(apiService.randThreeAnchor(uid)) }).toObservable()

    /**
     * uids is passed through unchanged, so the caller builds the comma list with the clicked uid
     * first.
     */
    fun getRoomList(uid: String, uids: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.getRoomList(uid, uids))
    }).toObservable()

    fun bindTask(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.bindTask(uid))
    }).toObservable()

    fun smUserAttributeUpdate(uid: String, type: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.smUserAttributeUpdate(uid, type))
    }).toObservable()

    fun bindAppDownloadLink(uid: String) = SimpleDataSource(call = {
        filterHttpCode(apiService.bindAppDownloadLink(uid))
    }).toObservable()

    fun getLimitGameLv(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.getLimitGameLv(uid)) }).toObservable()

    fun grabPattern(uid: Int) = SimpleDataSource(call = { filterHttpCode(apiService.grabPattern(uid)) }).toObservable()

    fun getGiftList(uid: String) = SimpleDataSource(call = { filterHttpCode(apiService.getGiftList(uid)) }).toObservable()

    /**
     * giftId stays an Int here and goes out as the gift_id field.
     */
    fun sendOutRoomGift(uid: String, touid: String, authid: String, type: String, giftId: Int) = SimpleDataSource(call = {
        filterHttpCode(apiService.sendOutRoomGift(uid, touid, authid, type, giftId))
    }).toObservable()
}
