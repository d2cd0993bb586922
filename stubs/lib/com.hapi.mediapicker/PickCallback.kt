// Stand-in for the media picker's callback (com.hapi.mediapicker): the chosen paths, a cancel or an error.
package com.hapi.mediapicker

interface PickCallback {
    fun onCancel()
    fun onPicked(paths: List<String>)
    fun onError(message: String)
}
