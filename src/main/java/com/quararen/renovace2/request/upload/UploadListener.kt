/*
 * Only onSuccess must be implemented; progress and error reports are ignored unless overridden.
 */
package com.quararen.renovace2.request.upload

import okhttp3.Response

/** Hears an upload's progress and its answer or error. */
abstract class UploadListener {
    abstract fun onSuccess(response: Response?)

    open fun onProgress(currentLength: Long, total: Long, done: Boolean) {}

    open fun onError(throwable: Throwable?) {}
}
