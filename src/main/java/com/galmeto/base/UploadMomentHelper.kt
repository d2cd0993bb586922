/*
 * Builds and sends multipart publish requests for text, image and video posts, and reports each
 * outcome through one shared listener. publish and publishNew send text-only posts straight
 * through the user repository. For other posts they pack the comma-separated paths into an
 * UploadInfoBean and hand it to upload or uploadNew. Those two add form fields and files, and for
 * video they read metadata and save one frame as a JPEG cover. Every response, progress and error
 * event is forwarded to callBack, which is read at the moment the event fires, so set it before
 * publishing.
 */
package com.galmeto.base

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import com.example.basebean.bean.AlbumType
import com.example.basebean.bean.MomentUploadBean
import com.example.basebean.bean.UploadInfoBean
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.BitmapUtils
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.io.File

object UploadMomentHelper {
    @JvmField
    var callBack: UploadListenerWrap?=null

    /**
     * 提供给外部调用上传操作事件
     */
    interface UploadListenerWrap {
        /**
         * 上传失败调用
         */
        fun onError(reason: String)=Unit

        /**
         * 上传进度监听
         * currentLength 当前进度
         * total  总量
         * done 是否完成
         * cover 封面
         */
        fun onProgress(
            currentLength: Long,
            total: Long,
            done: Boolean,
            cover: String
        )=Unit

        /**
         * 上传成功调用
         */
        fun onSuccess()
    }

    /**
     * Has the same effect as assigning the field. Passing null stops all later events, including
     * those of requests already started.
     */
    fun setCallBack(callBack: UploadListenerWrap?){
        UploadMomentHelper.callBack=callBack
    }

    /**
     * 调用异步请求发布接口
     */
    fun upload(item: UploadInfoBean ) {
        val request =
            UploadRequest(UploadHttpConfig::class.java)
        request.setUrl(EnvironmentConfig.HOST_URL + "v5/qiyu500/pubMoment")
        // uid comes from UserInfoManager.getUserId(), not from item, so the post is always sent as
        // the current user.
        request.addParam("uid", UserInfoManager.getUserId().toString())
            .addParam("content", item.content)
            .addParam("topic_id", item.topic_id)
            .addParam("topic_name", item.topic_name)
            .addParam("address", item.address)
            .addParam("mine_type", item.mine_type.toString())
            .addParam("is_top", item.is_top.toString())
        // A mine_type that matches neither album type sends only the text fields above, with no
        // name, size or files.
        if (AlbumType.TypeImg.intValue == item.mine_type) {
            request.addParam("name", "photo")
            // paths!! throws if the list is null. Each path becomes its own photo[] part, in list
            // order.
            for (s in item.paths!!) {
                // The MIME type comes from the file name's last extension. "a.png" and
                // "/sdcard/x.y/a.b.png" give image/png, and "a.jpg" gives image/jpeg. A name with
                // no dot falls back to image/jpeg.
                val type = File(s).name.split(".")
                // contentType can be null when the extension does not form a valid media type, and
                // the part is then sent without one.
                val contentType: MediaType?
                contentType = if (type.size >= 2) {
                    // The match is case-sensitive, so "A.JPG" gives image/JPG, while "a.jpeg"
                    // already yields image/jpeg through the else branch.
                    if (type.last() == "jpg") {
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    } else {
                        ("image/" + type.last() + "; charset=utf-8").toMediaTypeOrNull()
                    }
                } else {
                    "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                }
                LogUtil.d("upload path---> $s -- $contentType")
                request.addFile(
                    UploadRequest.FileInput(File(s), "photo[]", contentType)
                )
            }
            //获取图片宽高
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, only the header is parsed and no pixels are allocated.
            // If decoding fails, outWidth and outHeight stay -1.
            options.inJustDecodeBounds = true
            // Only the first image is measured, so size describes paths[0] however many photos are
            // attached.
            BitmapFactory.decodeFile(item.paths!![0], options)
            val width = options.outWidth
            val height = options.outHeight
            // For example, a 1080x1920 photo is sent as "1080,1920".
            request.addParam("size", "$width,$height")
        } else if (AlbumType.TypeVideo.intValue == item.mine_type) {
            request.addParam("name", "video")
            //获取视频宽高
            val retriever =
                MediaMetadataRetriever()
            // Only the first path is used for video, and any further paths are ignored.
            retriever.setDataSource(item.paths!![0])
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            //视频旋转方向
            val degree =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The time is in microseconds, so this asks for a frame at the very start of the clip.
            // It is taken before release, because the retriever cannot be used afterwards.
            val bitmap = retriever.getFrameAtTime(3L)
            retriever.release()
            // The cover file name comes from the current time in milliseconds, for example
            // IMAGE_DIR + "1700000000000.jpeg".
            val imgPath: String = FileConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveJpeg(bitmap, imgPath)
            // Only a quarter turn sends height first. For example, a 1920x1080 clip tagged "90"
            // is sent as "1080,1920"; "0", "180" or no tag sends "1920,1080".
            if (degree != "90" && degree != "270") {
                request.addParam("size", "$width,$height")
            } else {
                request.addParam("size", "$height,$width")
            }
            LogUtil.d("size--> $width --- $height --- $degree")
            //视频时长(秒)
            val time = duration!!.toInt() / 1000
            request.addParam("video_time", time.toString())
            // The video and its cover share the field name "video[]", with the MP4 part added
            // first and the JPEG second.
            request.addFile(
                UploadRequest.FileInput(
                    File(item.paths!![0]),
                    "video[]",
                    "video/mp4; charset=utf-8".toMediaTypeOrNull()
                )
            )
                .addFile(
                    UploadRequest.FileInput(
                        File(imgPath),
                        "video[]",
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
        }
        request.upload(object: UploadListener(){
            override fun onSuccess(response: Response?) {
                // The body can be read only once, so the string is kept for both the log and the
                // parse.
                val json = response?.body?.string()
                Log.d("uploadAsync", "onSuccess-->  $json")
                // A null parse result throws here instead of reaching callBack.
                val result = JsonUtil.fromJson(json, MomentUploadBean::class.java)!!
                // A code other than CODE_OK is reported through onError with the server's message.
                if (result.code==CODE_OK) {
                    callBack?.onSuccess()
                } else {
                    callBack?.onError(result.message)
                }
            }

            override fun onProgress(
                currentLength: Long,
                total: Long,
                done: Boolean
            ) {
                super.onProgress(currentLength, total, done)
                // Events with zero progress or zero total are skipped, which also keeps the logged
                // percentage from dividing by zero. For example, 512000 of 2048000 logs 25.
                if(currentLength!=0L&&total!=0L) {
                    Log.d(
                        "uploadAsync",
                        "onProgress--> ${(currentLength / total.toDouble() * 100).toInt()} currentLength $currentLength total $total"
                    )
                    // The cover argument is always the first path. For a video post this is the
                    // video file itself, not the saved JPEG.
                    callBack?.onProgress(currentLength,total,done, item.paths!![0])
                }
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                // throwable!! throws on a null throwable. A null message reaches callBack as the
                // text "null".
                Log.d("uploadAsync", "onError---> ${throwable!!.message}")
                callBack?.onError(throwable.message.toString())
            }
        })
    }

    /**
     * 调用异步请求发布爆料接口
     */
    fun uploadNew(item: UploadInfoBean) {
        val request = UploadRequest(UploadHttpConfig::class.java)
        // uploadNew always sends a fixed app value and no topic, address or is_top fields.
        request.setUrl(EnvironmentConfig.HOST_URL + "SmallPackage/putBlindBox")
        request.addParam("app", "231").addParam("uid", UserInfoManager.getUserId().toString())
            .addParam("content", item.content)
            .addParam("mine_type", item.mine_type.toString())
        // Unlike upload, image posts here send no size field.
        if (AlbumType.TypeImg.intValue == item.mine_type) {
            request.addParam("name", "photo")
            for (s in item.paths!!) {
                val type = File(s).name.split(".")
                val contentType: MediaType?
                contentType = if (type.size >= 2) {
                    if (type.last() == "jpg") {
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    } else {
                        ("image/" + type.last() + "; charset=utf-8").toMediaTypeOrNull()
                    }
                } else {
                    "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                }
                LogUtil.d("upload path---> $s -- $contentType")
                request.addFile(
                    UploadRequest.FileInput(File(s), "photo[]", contentType)
                )
            }
        } else if (AlbumType.TypeVideo.intValue == item.mine_type) {
            // Width, height and rotation are only logged. Unlike upload, no size or video_time
            // field is sent.
            request.addParam("name", "video")
            //获取视频宽高
            val retriever =
                MediaMetadataRetriever()
            retriever.setDataSource(item.paths!![0])
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            //视频旋转方向
            val degree =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            val duration =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The cover is built the same way as in upload and is sent as the second "video[]"
            // part.
            val bitmap = retriever.getFrameAtTime(3L)
            retriever.release()
            val imgPath: String = FileConstants.IMAGE_DIR + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveJpeg(bitmap, imgPath)
            LogUtil.d("size--> $width --- $height --- $degree")
            request.addFile(
                UploadRequest.FileInput(
                    File(item.paths!![0]),
                    "video[]",
                    "video/mp4; charset=utf-8".toMediaTypeOrNull()
                )
            )
                .addFile(
                    UploadRequest.FileInput(
                        File(imgPath),
                        "video[]",
                        "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
        }
        // Responses are handled the same way as in upload: CODE_OK maps to onSuccess, and anything
        // else maps to onError with the server message.
        request.upload(object: UploadListener(){
            override fun onSuccess(response: Response?) {
                val json = response?.body?.string()
                Log.d("uploadAsync", "onSuccess-->  $json")
                val result = JsonUtil.fromJson(json, MomentUploadBean::class.java)!!
                if (result.code==CODE_OK) {
                    callBack?.onSuccess()
                } else {
                    callBack?.onError(result.message)
                }
            }

            override fun onProgress(
                currentLength: Long,
                total: Long,
                done: Boolean
            ) {
                super.onProgress(currentLength, total, done)
                if(currentLength!=0L&&total!=0L) {
                    Log.d(
                        "uploadAsync",
                        "onProgress--> ${(currentLength / total.toDouble() * 100).toInt()} currentLength $currentLength total $total"
                    )
                    // As in upload, the first path is passed as cover, which for video is the MP4
                    // path.
                    callBack?.onProgress(currentLength,total,done, item.paths!![0])
                }
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                Log.d("uploadAsync", "onError---> ${throwable!!.message}")
                callBack?.onError(throwable.message.toString())
            }
        })
    }

    /**
     * 发布爆料, 视频、混合图片的时候调用
     * content 发布文字
     * path 视频或图片路径集合
     * mine_type 0:文本，1:图文，2:视频
     */
    fun publishNew(
        content: String,
        path: String,
        mine_type: Int
    ) {
        // Text-only posts skip the multipart request and go through publishMomentNew with the same
        // fixed app value. getUserInfo()!! throws when no user info is present.
        if (mine_type==0){//单文本，直接请求接口
            // Success and failure of the repository call are mapped onto the same shared callBack
            // as the upload paths.
            ReposityManager.getInstance().getReposity(UserReposity::class.java).publishMomentNew("231",UserInfoManager.getUserInfo()!!.uid,content,mine_type)
                    .subscribe({ m -> callBack?.onSuccess() },
                        { e ->
                            callBack?.onError(e.message.toString())
                            LogUtil.e(e.message)
                        })
        }else{
            // item.name is not read by uploadNew, which derives the name field from mine_type on
            // its own.
            val item = UploadInfoBean()
            when (mine_type) {
                AlbumType.TypeImg.intValue -> item.name = "photo"
                AlbumType.TypeVideo.intValue -> item.name = "video"
            }
            item.content = content
            item.mine_type = mine_type
            // For example, "a.jpg,b.png" gives two paths. An empty string gives one empty path,
            // which then fails when the file or metadata is opened.
            item.paths= path.split(",")
            uploadNew(item)
        }
    }

    /**
     * 发布动态, 视频、混合图片的时候调用
     * topic_id 话题
     * content 发布文字
     * path 视频或图片路径集合
     * mine_type 0:文本，1:图文，2:视频
     * address 位置
     * topic_name 话题名
     * is_top 是否首页推荐动态
     */
    fun publish(
        content: String,
        path: String,
        topic_id: String,
        mine_type: Int,
        address: String,
        topic_name: String,
        is_top: Int
    ) {
        if (mine_type==0){//单文本，直接请求接口
            // Text-only posts send topic, address and is_top through pubMoment, with the uid taken
            // from getUserInfo()!!, which throws when no user is loaded.
            ReposityManager.getInstance().getReposity(UserReposity::class.java).pubMoment(UserInfoManager.getUserInfo()!!.uid,content,topic_id,topic_name,address,mine_type,is_top)
                    .subscribe({ m -> callBack?.onSuccess() },
                        { e ->
                            callBack?.onError(e.message.toString())
                            LogUtil.e(e.message)
                        })
        }else{
            // The name set below is ignored by upload, which picks "photo" or "video" from
            // mine_type itself.
            val item = UploadInfoBean()
            when (mine_type) {
                AlbumType.TypeImg.intValue -> item.name = "photo"
                AlbumType.TypeVideo.intValue -> item.name = "video"
            }
            item.topic_id = topic_id
            item.content = content
            item.mine_type = mine_type
            item.address = address
            item.topic_name = topic_name
            // Paths are split on commas only, so a path that itself contains a comma is broken
            // into two entries.
            item.paths= path.split(",")
            // is_top is converted to text by upload and sent as a form field alongside the other
            // topic data.
            item.is_top = is_top
            upload(item)
        }
    }
}
