/*
 * Binds hot-anchor grid cards and runs a muted preview stream for each live, unlocked host,
 * keeping one player per adapter position in playerMap. convertItem sizes the card, rebuilds its
 * content view, starts that position's player and gives it a LivePlayListener that swaps cover and
 * video as play events arrive. When type is not 0, a scroll listener records the first visible
 * position each time scrolling stops. refreshPlayback then pauses players outside a window
 * starting there and resumes those inside whose host is still pushing. Lifecycle callbacks pause
 * or resume every player, and setNewData stops and discards them all before new data is shown.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.event.MessageEvent
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import org.greenrobot.eventbus.EventBus

class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, arrayListOf()), LifecycleObserver {
    private var onFirstShown: (() -> Unit)? = null
    private var onLastShown: (() -> Unit)? = null
    /**
     * Set once the scroll listener is registered, so later binds do not add another one.
     */
    private var scrollListenerAdded = false
    /**
     * 0 leaves the scroll listener off and allows the gold label; 1 also makes refreshPlayback
     * shift player keys down by one before reading data.
     */
    private var type = 0
    /**
     * Adapter position of the first child when scrolling last stopped; refreshPlayback measures
     * its window from here.
     */
    private var scrollPosition = 0
    /**
     * Keyed by layout position at bind time, not by item, so a player belongs to whatever row
     * later occupies that position.
     */
    private val playerMap = HashMap<Int, TXLivePlayer>()

    fun getOnFirstShown(): (() -> Unit)? {
        return this.onFirstShown
    }

    fun setOnFirstShown(onFirstShown: (() -> Unit)?) {
        this.onFirstShown = onFirstShown
    }

    fun getOnLastShown(): (() -> Unit)? {
        return this.onLastShown
    }

    fun setOnLastShown(onLastShown: (() -> Unit)?) {
        this.onLastShown = onLastShown
    }

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        convertItem(helper, item)
    }

    override fun convertItem(helper: BaseViewHolder, item: LiveModel) {
        super.convertItem(helper, item)
        // This position is also the key for the player and its listener, tying both to this slot.
        val position: Int = helper.layoutPosition
        val hotContent = helper.getView<FrameLayout>(R.id.item_hot)
        // 修正最外层item宽高
        val halfScreen: Int = (ScreenUtils.getScreenWidth(mContext) - ViewUtil.dp2px(27f)) / 2
        val layoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
        layoutParams.width = halfScreen
        layoutParams.height = (halfScreen * 1.2).toInt()
        helper.itemView.layoutParams = layoutParams

        // Each bind discards the old content and inflates a fresh copy, so no view state carries
        // over from a recycled row.
        hotContent.removeAllViews()
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_content, null)
        hotContent.addView(contentView)

        // 通用资源
        // 封面
        val ivCover = contentView.findViewById<ImageView>(R.id.ivCover)
        // 金播标签
        val ivGoldCover = contentView.findViewById<ImageView>(R.id.ivGoldCover)
        // 底部父布局
        val flBottom = contentView.findViewById<FrameLayout>(R.id.flBottom)
        // 主播类型
        val ivAnchorType = contentView.findViewById<ImageView>(R.id.ivAnchorType)
        //视频容器
        val cardVideoView = contentView.findViewById<CardView>(R.id.cardVideoView)
        val videoView: TXCloudVideoView = contentView.findViewById<TXCloudVideoView>(R.id.videoView)
        // 红包动画
        val animationView: LottieAnimationView = contentView.findViewById<LottieAnimationView>(R.id.animationRedView)

        // 调整底部进入直播按钮距离和主播形象标题距离
        val params = flBottom.getLayoutParams() as FrameLayout.LayoutParams
        val ivTypeParams = ivAnchorType.getLayoutParams() as FrameLayout.LayoutParams

        // 金播标签显示
        if (item.isGold() && type == 0 && (position == 0 || position == 1) && item.host != null && ChannelUtil.isBaiduChannel()) {
            // The gold label appears only for a gold item with a host, at position 0 or 1, in type
            // 0, when the channel check passes; the margins are then set the same either way.
            ivGoldCover.visibility = View.VISIBLE

            params.bottomMargin = 0
            params.rightMargin = 0
            params.leftMargin = 0

            ivTypeParams.topMargin = 20
            ivTypeParams.rightMargin = 20

        } else {
            ivGoldCover.visibility = View.GONE

            params.bottomMargin = 0
            params.rightMargin = 0
            params.leftMargin = 0

            ivTypeParams.topMargin = 20
            ivTypeParams.rightMargin = 20
        }
        // The layout params were edited in place, so they are set back for the views to apply
        // them.
        flBottom.setLayoutParams(params)
        ivAnchorType.setLayoutParams(ivTypeParams)

        if (item.red_package_num > 0) {
            // 有红包
            playRedPaper(animationView, true)
        } else {
            playRedPaper(animationView, false)
        }

        //0.设置视频源
        if (item.is_push.toInt() == 1 && !item.isSecret) {
            // A preview plays only when is_push is 1 and the room is not secret; otherwise the
            // video card is hidden and only the cover shows. getPlayer reuses the player stored
            // for this position or creates and stores one.
            val player: TXLivePlayer = getPlayer(position)
            cardVideoView.setVisibility(View.VISIBLE)

            // 修正cardVideoView宽高
            val cardWidth: Float = ScreenUtils.getScreenWidth(helper.itemView.context) / 2.0f - ScreenUtils.dip2px(helper.itemView.context, 13.5f)
            val params: ViewGroup.LayoutParams = cardVideoView.getLayoutParams()
            params.width = cardWidth.toInt()
            params.height = (cardWidth * 1.2).toInt()
            cardVideoView.setLayoutParams(params)
            player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            // Any exception from player setup is logged and swallowed, so binding goes on with
            // just the cover.
            try {
                player.setPlayerView(videoView)
                player.setMute(true)
                if (item.smallSteamurl != null && item.smallSteamurl.size > 1) {
                    // Only the second URL of smallSteamurl is played, so a list with zero or one
                    // entry starts nothing although the player is attached and muted. The listener
                    // remembers this position, so its events update this slot's views.
                    val url = item.smallSteamurl.get(1)
                    // 为第position设置播放监听以更新item
                    player.setPlayListener(LivePlayListener(position))
                    player.startPlay(url, 1)
                }
            } catch (e: Exception) {
                LogUtil.e("播放器设置异常!")
                e.printStackTrace()
            }

        } else {
            cardVideoView.setVisibility(View.GONE)
            ivCover.setVisibility(View.VISIBLE)
        }
        // The cover is shown on every bind; only the listener's play-begin event hides it.
        ivCover.setVisibility(View.VISIBLE)
        ImageLoader.with(mContext).load(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(ivCover)

        //1.设置星级
        val starView = contentView.findViewById<SimpleWebpView>(R.id.webpHuoJian)
        val starLevel = item.starLevel
        showStarLevel(starLevel, ivAnchorType,starView)

        //2 设置封面框
        val ivFrame = contentView.findViewById<SimpleWebpView>(R.id.webpFrame)
        // An empty or null coverFrame hides the frame; otherwise the frame is loaded from the
        // network, stretched to fill the view and animated.
        if (TextUtils.isEmpty(item.coverFrame)) {
            ivFrame.setVisibility(View.GONE)
        } else {
            ivFrame.setVisibility(View.VISIBLE)
            ivFrame.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            ivFrame?.loadNet(item.coverFrame)
            ivFrame?.setAutoPlay(true)
        }

        //3.设置加锁和PK
        val ivLock = contentView.findViewById<ImageView>(R.id.ivLock)
        val ivPk = contentView.findViewById<ImageView>(R.id.ivPk)
        val ivActiveType = contentView.findViewById<ImageView>(R.id.ivActiveType)
        val tvAchorName = contentView.findViewById<TextView>(R.id.tvAnchorName)
        val tvAnchorLocation = contentView.findViewById<TextView>(R.id.tvAnchorLocation)
        val tvOnlineNumber = contentView.findViewById<TextView>(R.id.tvOnlineNumber)
        if (item.isSecret()) {
            ivLock.setVisibility(View.VISIBLE)
        } else {
            ivLock.setVisibility(View.GONE)
        }
        tvAchorName.setText(item.host.username)
        // An empty or null address shows the fixed fallback text.
        tvAnchorLocation.setText(if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address)
        // The PK badge shows only when is_on_pk is 1, and the activity badge only when room_type
        // is 1.
        ivPk.setVisibility(if (item.is_on_pk.toInt() == 1) View.VISIBLE else View.GONE)
        ivActiveType.setVisibility(if (item.room_type != 1) View.GONE else View.VISIBLE)
        // The font is loaded from assets again on every bind.
        tvOnlineNumber.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DINCond-Bold.otf"))
        tvOnlineNumber.setText(item.getWatchCount())
        helper.itemView.requestLayout()
        // Called on every bind because the RecyclerView may not be attached at the first bind;
        // once registration succeeds the call does nothing.
        attachScrollListener()
    }


    fun getPlayerMap(): HashMap<Int, TXLivePlayer> {
        return playerMap
    }

    fun setScrollListenerAdded(scrollListenerAdded: Boolean) {
        this.scrollListenerAdded = scrollListenerAdded
    }

    fun isScrollListenerAdded(): Boolean {
        return this.scrollListenerAdded
    }

    /**
     * Lazily creates a player from the context held by AppCache rather than any row's view
     * context.
     */
    fun getPlayer(position: Int): TXLivePlayer {
        var player = playerMap[position]
        if (player == null) {
            val context = AppCache.getContext()
            player = TXLivePlayer(context)
            playerMap.put(position, player)
        }
        return player
    }

    /**
     * Runs when the observed lifecycle stops, if this adapter is registered as its observer; every
     * stored player is paused, not stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.d("HotAnchorAdapter--pause size " + playerMap.size + "-- " + type)
        val iterator: Iterator<Map.Entry<Int, TXLivePlayer>> = playerMap.entries.iterator()

        while (iterator.hasNext()) {
            val value = iterator.next().value
            value.pause()
            LogUtil.d("HotAnchorAdapter--pauseing")
        }
    }

    /**
     * On resume every stored player is resumed, whether or not its row is inside the scroll
     * window.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.d("HotAnchorAdapter--resume size " + playerMap.size + "-- " + type)
        val iterator: Iterator<Map.Entry<Int, TXLivePlayer>> = playerMap.entries.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next().value
            value.resume()
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return this.type
    }

    /**
     * Same effect as setType.
     */
    fun changeType(type: Int) {
        this.type = type
    }

    //传递播放器对应的position监听事件
    inner class LivePlayListener(position: Int) : ITXLivePlayListener {
        /**
         * The constructor argument overwrites this in init; the callback carries no row reference,
         * so this is the only link to its slot.
         */
        private var position = 0

        fun getPosition(): Int {
            return position
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        init {
            this.position = position
        }

        /**
         * TXLiveConstants#PLAY_EVT_PLAY_BEGIN 视频播放开始，隐藏封面显示视频
         * TXLiveConstants#PLAY_ERR_NET_DISCONNECT 断网，停止播放
         * TXLiveConstants#PLAY_EVT_PLAY_END 视频播放结束，停止播放并通知刷新
         * TXLiveConstants#PLAY_WARNING_RECONNECT 网络断连，恢复封面
         * 热门主播item内播放器只做封面和视频上的更新
         */
        override fun onPlayEvent(code: Int, bundle: Bundle?) {
            // The views and the player stay null while the adapter has no RecyclerView, and the
            // safe calls below then do nothing. Any view lookup that returns null is likewise
            // skipped.
            var ivCover: View? = null
            var videoview: View? = null
            var player: TXLivePlayer? = null
            if (recyclerView != null) {
                ivCover = getViewByPosition(position, R.id.ivCover)
                videoview = getViewByPosition(position, R.id.videoView)
                // getPlayer creates and stores a player if none is stored for this position.
                player = getPlayer(position)
            }
            when (code) {
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    ivCover?.setVisibility(View.VISIBLE)
                    videoview?.setVisibility(View.GONE)
                    player?.stopPlay(true)
                    LogUtil.d("PlayEvent--> 断网 ")
                }
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    ivCover?.setVisibility(View.VISIBLE)
                    videoview?.setVisibility(View.GONE)
                    player?.stopPlay(true)
                    // After stopping, a finished stream posts a MessageEvent with the text
                    // "refresh" on the default EventBus.
                    EventBus.getDefault().post(MessageEvent("refresh"))
                    LogUtil.d("PlayEvent--> 播放结束 ")
                }
                // A reconnect warning only brings back the cover; the player is not stopped, and a
                // later play-begin event shows the video again.
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    ivCover?.setVisibility(View.VISIBLE)
                    videoview?.setVisibility(View.GONE)
                    LogUtil.d("PlayEvent--> 网络断连 ")
                }
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    ivCover?.setVisibility(View.GONE)
                    videoview?.setVisibility(View.VISIBLE)
                }
            }
        }

        override fun onNetStatus(bundle: Bundle?) {
        }
    }


    fun setScrollPosition(position: Int) {
        scrollPosition = position
    }

    fun getScrollPosition(): Int{
       return scrollPosition
    }


    /**
     * 更新每个播放器的播放状态
     */
    fun refreshPlayback() {
        // Only the nine keys from scrollPosition to scrollPosition + 8 may resume. With
        // scrollPosition 4, keys 4 to 12 are checked against data, while keys 3 and 13 are paused.
        val iterator = playerMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            var pid: Int = entry.key
            val player: TXLivePlayer = entry.value
            //在设备视图外都暂停，减轻设备负担
            if (pid < getScrollPosition() || pid > getScrollPosition() + 8) {
                player.pause()
            } else {
                //屏幕内的根据数据源更新播放状态
                if (getType() == 1) {
                    // In type 1 a key is one ahead of its data index, so key 5 reads data[4].
                    pid--
                }
                //确认主播是否现在直播
                if (data.size > pid && data.get(pid).is_push.toInt() == 1) {
                    // The size check guards the index; a player whose host no longer pushes is
                    // left in its current state rather than paused.
                    player.resume()
                }
            }
        }
    }

    /**
     * 更新列表时停止所有播放器并清空缓存
     */
    override fun setNewData(newList: MutableList<LiveModel>?) {
        LogUtil.d("setNewData--> 列表重新刷新了  " + newList?.size)
        // Every player is stopped and its listener removed before the map is cleared, so no old
        // callback reaches rows of the new list; later binds create fresh players.
        val iterator = playerMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val player: TXLivePlayer = next.value
            player.stopPlay(true)
            player.setPlayListener(null)
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
        playerMap.clear()
        super.setNewData(newList)
    }

    /**
     * 添加滑动监听事件
     */
    fun attachScrollListener() {
        // Registers at most once, and only when type is non-zero; with no RecyclerView yet it
        // returns without setting the flag, so a later bind tries again.
        if (!scrollListenerAdded && type != 0) {
            if (recyclerView == null) {
                return
            }
            scrollListenerAdded = true
            this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only when scrolling settles: the layout manager's first child gives the new
                    // window start, then playback is refreshed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val itemView: View? = recyclerView.layoutManager?.getChildAt(0)
                        if (itemView != null) {
                            val childNumber = recyclerView.layoutManager?.getPosition(itemView)
                            setScrollPosition(childNumber!!)
                        }
                        refreshPlayback()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }
            })
        }
    }

    /**
     * 红包动画
     */
    private fun playRedPaper(animationView: LottieAnimationView, show: Boolean) {
        // Showing loads the animation from the images asset folder and loops it; hiding also
        // cancels playback.
        if (show) {
            animationView.visibility = View.VISIBLE
            animationView.setImageAssetsFolder("images")
            animationView.setAnimation("redpaper.json")
            animationView.loop(true)
            animationView.playAnimation()
        } else {
            animationView.visibility = View.GONE
            animationView.cancelAnimation()
        }
    }

}
