/*
 * Runs a single-video editing screen: a filtered preview player, mute and voice toggles, a
 * thumbnail timeline synced with playback, and slide-up panels for filters, text stickers,
 * graffiti and picture stickers. Sticker and graffiti edits are not kept live; each time the user
 * switches tools they can be flattened into the bitmap behind v_mask through refreshMask. Export
 * re-encodes the video with the chosen filter through Mp4Composer. doMask then merges the v_frame
 * and v_mask backgrounds into one PNG scaled to the video size and overlays it with FFmpeg, or
 * copies the file if there is nothing to overlay. The Handler, the scroll listener and
 * mIsNotScroll share state so that automatic and manual timeline scrolling don't fight.
 */
package screen.mengzhu.circle.activty

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.stickers.Sticker
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.StickerView
import com.marvhong.videoeffect.stickers.TextLineSticker
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.ImageUtils
import com.quexin.pickmedialib.MediaUtils
import com.xiao.nicevideoplayer.NiceUtil
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_beautify.*
import kotlinx.android.synthetic.main.item_baeutify.view.*

import screen.mengzhu.circle.App
import screen.mengzhu.circle.R
import screen.mengzhu.circle.ad.AdActivity
import screen.mengzhu.circle.adapter.ColorAdapter
import screen.mengzhu.circle.adapter.FilterAdapter
import screen.mengzhu.circle.adapter.FrameAdapter
import screen.mengzhu.circle.adapter.TypefaceAdapter
import screen.mengzhu.circle.entity.FrameModel
import screen.mengzhu.circle.util.VideoUtils
import screen.mengzhu.circle.view.MyHorizontalScrollView

class BeautifyActivity : AdActivity() {
    /**
     * False while the timeline is being dragged or flung, so the playback Handler stops
     * auto-scrolling it; set back to true when scrolling goes idle.
     */
    private var mIsNotScroll = true
    /**
     * Volume to restore when the voice button is pressed; it is saved before muting and is never
     * left at 0 (see initVolume).
     */
    private var mCurrentVolume = 0
    /**
     * Only read in doMask, where it decides whether an unmasked, unfiltered result is still copied
     * out as a new file.
     */
    private var mIsMosaic = false

    lateinit var mPath: String
    /**
     * Kept so onDestroy can cancel an export that is still running.
     */
    private var mp4Composer: Mp4Composer? = null

    /**
     * Kept so onDestroy can dispose a running FFmpeg command.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    /**
     * 初始化时调用
     */
    override fun init() {
        // A missing or empty path closes the screen before any view is wired, so the rest of init
        // can assume a non-empty mPath.
        mPath = intent.getStringExtra(paramsPath) ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }
        qib_back.setOnClickListener { onBackPressed() }
        // Storage access, then the video-ad gate; the ad's close runs the export.
        qib_save.setOnClickListener(ManageStorageClickListener(this))
        // The controller must be set before setUpStart so that its state and progress callbacks
        // see the first playback events.
        video_filter_player.setController(playerController)
        video_filter_player.setUpStart(mPath)
        qib_play.setOnClickListener {
            // Toggles based on the live player state; restart resumes from the paused position,
            // and the icon is updated later in onPlayStateChanged.
            if (video_filter_player.isPlaying || video_filter_player.isBufferingPlaying) {
                video_filter_player.pause()
            } else {
                video_filter_player.restart()
            }
        }
        initVolume()
        initFramePorgress()
        initFilter()
        initText()
        initGraffiti()
        initSticker()
        // The "type" extra picks which panel opens first: 8 filter (also the default when the
        // extra is missing), 9 text, 10 graffiti, 11 sticker; any other value opens no panel.
        when (intent.getIntExtra("type", 8)) {
            8 -> showView(cl_filter)
            9 -> showView(cl_text)
            10 -> {
                // The graffiti canvas is made visible along with its panel, because applyGraffiti
                // treats a visible canvas as having graffiti that is not yet applied.
                graffiti_view.visibility = View.VISIBLE
                showView(cl_graffiti)
            }
            11 -> showView(cl_sticker)
        }
    }

    /**
     * The getter builds a new controller on each read, so it should be read only once, as init
     * does.
     */
    private val playerController: NoneVideoPlayerController
        get() {
            return object : NoneVideoPlayerController(this) {
                    override fun updateProgress() { // 重写以下方法自定义更新进度的逻辑
                        tv_time.text =
                            "${NiceUtil.formatTime(mNiceVideoPlayer.getCurrentPosition())}/${NiceUtil.formatTime(
                                mNiceVideoPlayer.getDuration()
                            )}"
                    }

                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            // Every branch that stops or pauses playback removes message 0, which
                            // ends the Handler's timeline-scrolling loop; only the playing states
                            // start it again.
                            NiceVideoPlayer.STATE_ERROR, NiceVideoPlayer.STATE_COMPLETED -> {
                                qib_play.setImageResource(R.mipmap.ic_play)
                                mHandler.removeMessages(0)
                                cancelUpdateProgressTimer()
                            }
                            NiceVideoPlayer.STATE_PLAYING, NiceVideoPlayer.STATE_BUFFERING_PLAYING -> {
                                qib_play.setImageResource(R.mipmap.ic_pause)
                                // Pending messages are cleared before start so repeated playing or
                                // buffering callbacks don't run more than one scrolling loop at
                                // once.
                                mHandler.removeMessages(0)
                                mHandler.start()
                            }
                            NiceVideoPlayer.STATE_PAUSED, NiceVideoPlayer.STATE_BUFFERING_PAUSED -> {
                                qib_play.setImageResource(R.mipmap.ic_play)
                                mHandler.removeMessages(0)
                            }
                            NiceVideoPlayer.STATE_PREPARED -> {
                                startUpdateProgressTimer()
                            }
                            // Fits the player frame inside fl_beautify while keeping the video's
                            // aspect ratio.
                            NiceVideoPlayer.STATE_SIZE_KNOWN -> {
                                // 限制播放器大小的代码
                                val layoutParams = fl_beautify.layoutParams
                                val videoRatio =
                                    video_filter_player.videoWidth * 1.0f / video_filter_player.videoHeight
                                val playerRatio =
                                    fl_beautify.width * 1.0f / fl_beautify.height
                                // A wider video fills the width, a taller one fills the height.
                                // Example: 1920x1080 (ratio 1.78) in a 1080x1500 box (0.72) gives
                                // 1080 wide by 1080/1.78 ≈ 607 high.
                                if (videoRatio > playerRatio) {
                                    layoutParams.width = fl_beautify.width
                                    layoutParams.height = (fl_beautify.width / videoRatio).toInt()
                                } else {
                                    layoutParams.width = (fl_beautify.height * videoRatio).toInt()
                                    layoutParams.height = fl_beautify.height
                                }
                                fl_beautify.layoutParams = layoutParams
                            }
                        }
                    }
                }
        }

    /**
     * 初始化音量逻辑
     */
    private fun initVolume() {
        // The highlighted button shows the current sound state; the other one is drawn in white by
        // the click listeners.
        val checkColor = ContextCompat.getColor(this, R.color.colorPrimary)
        mCurrentVolume = video_filter_player.volume
        // If the player starts muted, the remembered volume becomes half of the maximum, so
        // pressing voice later gives an audible level instead of setting 0 again.
        if (mCurrentVolume == 0) {
            mCurrentVolume = video_filter_player.maxVolume / 2
            updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, checkColor)
        } else {
            updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, checkColor)
        }

        qtv_mute.setOnClickListener {
            val volume = video_filter_player.volume
            // Mute only acts when sound is on and stores the current level first; pressing it
            // while already muted changes nothing.
            if (volume != 0) {
                mCurrentVolume = volume
                video_filter_player.volume = 0
                updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, checkColor)
                updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, Color.WHITE)
            }
        }

        qtv_voice.setOnClickListener {
            // Restores the saved level; if the player already plays at that level, the icons are
            // left as they are.
            if (video_filter_player.volume != mCurrentVolume) {
                video_filter_player.volume = mCurrentVolume
                updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, Color.WHITE)
                updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, checkColor)
            }
        }
    }

    /**
     * 给Top位置绘制图片
     */
    private fun updateDrawableTop(textView: TextView, icon: Int, color: Int) {
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size before tinting; the text takes the same color as the icon.
        val top = ContextCompat.getDrawable(this, icon)
        top?.setBounds(0, 0, top.minimumWidth, top.minimumHeight)
        top?.setTint(color)
        textView.setCompoundDrawables(null, top, null, null)
        textView.setTextColor(color)
    }

    /**
     * 初始化播放轴逻辑
     */
    private fun initFramePorgress() {
        // The timeline is scaled at 50dp per second of video, the same scale used by addFrame
        // labels and by the Handler when it scrolls.
        hsl_beautify.setScrollViewListener(object : MyHorizontalScrollView.ScrollViewListener {
            override fun onScrollChanged(type: MyHorizontalScrollView.ScrollType?, i: Int) {
                mIsNotScroll = when (type) {
                    MyHorizontalScrollView.ScrollType.IDLE -> {
                        // Converts the scroll offset to milliseconds. Example: if 50dp is 150px,
                        // an idle offset of 300px seeks to 300/150*1000 = 2000 ms.
                        val seek = (i * 1.0 / QMUIDisplayHelper.dp2px(this@BeautifyActivity, 50) * 1000).toLong()
                        video_filter_player.seekTo(seek)
                        tv_time.text =
                            "${NiceUtil.formatTime(seek)}/${NiceUtil.formatTime(video_filter_player.duration)}"
                        // Seeking happens only when scrolling goes idle; any other scroll state
                        // returns false, which pauses auto-scroll until the user lets go.
                        true
                    }
                    else -> false
                }
            }
        })
        // Half a screen of right padding lets the scroll reach the last frame even though the
        // container is much narrower than the screen.
        ll_beautify_frame.setPadding(0, 0, QMUIDisplayHelper.getScreenWidth(this) / 2, 0)
        // Frames arrive from VideoUtils through a callback and are posted to the UI thread,
        // because views may only be changed there.
        VideoUtils.getCoverData(mPath) { bitmap ->
            runOnUiThread { addFrame(bitmap) }
        }
    }

    /**
     * 添加帧
     */
    fun addFrame(bitmap: Bitmap) {
        // Called once per decoded frame; the view is inflated without attaching it so addView can
        // append it in order.
        val itemView = LayoutInflater.from(this)
            .inflate(R.layout.item_baeutify, ll_beautify_frame, false)
        itemView.iv_item.setImageBitmap(bitmap)
        // Labels count from one second, based on how many frames are already present: the first
        // frame shows 1000 ms, the third 3000 ms.
        val second = (ll_beautify_frame.childCount + 1) * 1000L
        itemView.tv_item.text = MediaUtils.updateTime2(second)
        ll_beautify_frame.addView(itemView)
    }

    lateinit var mFilterAdapter: FilterAdapter
    /**
     * 初始化滤镜
     */
    private fun initFilter() {
        qtv_filter.setOnClickListener { showView(cl_filter) }
        qib_close_filter.setOnClickListener { hideView(cl_filter) }

        qib_sure_filter.setOnClickListener { hideView(cl_filter) }
        mFilterAdapter = FilterAdapter(ContextCompat.getColor(this, R.color.colorPrimary))
        // The player filter changes only when updateCheckPosition returns true for the tapped
        // item.
        mFilterAdapter.setOnItemClickListener { _, _, position ->
            if (mFilterAdapter.updateCheckPosition(position)) {
                video_filter_player.setFilter(
                    MagicFilterFactory.getFilter(
                        mFilterAdapter.getItem(
                            position
                        ).filterType
                    )
                )
            }
        }
        recycler_filter.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mFilterAdapter
        // An optional "pos" extra (-1 when missing) preselects a filter, applies it to the preview
        // and scrolls the list so the item is visible.
        val pos = intent.getIntExtra("pos", -1)
        if (pos != -1) {
            mFilterAdapter.updateCheckPosition(pos)
            video_filter_player.setFilter(
                MagicFilterFactory.getFilter(
                    mFilterAdapter.getItem(
                        pos
                    ).filterType
                )
            )
            recycler_filter.scrollToPosition(pos)
        }
    }

    private lateinit var mStickerAdapter: FrameAdapter
    /**
     * 初始化贴纸
     */
    private fun initSticker() {
        // Opening the sticker panel first asks about any graffiti that has not been applied yet.
        qtv_sticker.setOnClickListener {
            applyGraffiti {
                showView(cl_sticker)
            }
        }
        qib_close_sticker.setOnClickListener { hideView(cl_sticker) }
        qib_sure_sticker.setOnClickListener { hideView(cl_sticker) }
        mStickerAdapter =
            FrameAdapter(FrameModel.loadSticker())
        // Each tap adds another sticker from the item's large icon to sticker_view; removing
        // stickers happens only through applySticker.
        mStickerAdapter.setOnItemClickListener { _, _, position ->
            val frameModel = mStickerAdapter.getItem(position)
            StickerUtils.addSticker(sticker_view, frameModel.iconBig)
        }
        recycler_sticker.layoutManager = GridLayoutManager(this, 4)
        recycler_sticker.adapter = mStickerAdapter
    }

    lateinit var mTypefaceAdapter: TypefaceAdapter
    lateinit var mColorAdapter: ColorAdapter
    /**
     * 初始化文字
     */
    private fun initText() {
        // Text stickers live in sticker_view too, so the text panel, like the sticker panel, waits
        // until graffiti is applied or discarded.
        qtv_text.setOnClickListener {
            applyGraffiti {
                showView(cl_text)
            }
        }
        qib_close_text.setOnClickListener { hideView(cl_text) }
        qib_sure_text.setOnClickListener { hideView(cl_text) }
        qib_add_text.setOnClickListener(TextInputClickListener(this))

        mTypefaceAdapter = TypefaceAdapter()
        // Typeface and color choices change only the currently selected sticker, and only when it
        // is a TextLineSticker; the text is resized because a new font changes its measured size.
        mTypefaceAdapter.setOnItemClickListener { _, _, position ->
            if (mTypefaceAdapter.updateCheckPosition(position)) {
                val currentSticker = sticker_view.getCurrentSticker()
                if (currentSticker is TextLineSticker) {
                    currentSticker.setTypeface(mTypefaceAdapter.getItem(position))
                    currentSticker.resizeText()
                    sticker_view.invalidate()
                }
            }
        }
        recycler_typeface.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = mTypefaceAdapter

        // Each call to getColor builds a new list, so the text and graffiti palettes don't share a
        // list object.
        mColorAdapter = ColorAdapter(getColor())
        mColorAdapter.setOnItemClickListener { _, _, position ->
            if (mColorAdapter.updateCheckPosition(position)) {
                val currentSticker = sticker_view.getCurrentSticker()
                if (currentSticker is TextLineSticker) {
                    currentSticker.setTextColor(mColorAdapter.getItem(position))
                    sticker_view.invalidate()
                }
            }
        }
        recycler_color.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = mColorAdapter

        // When a text sticker is selected, the font, color and opacity controls are moved to match
        // its values, so later edits begin from that sticker's state.
        sticker_view.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            override fun onCheckedSticker(sticker: Sticker?) {
                if (sticker is TextLineSticker) {
                    mTypefaceAdapter.updateCheckPosition(mTypefaceAdapter.getItemPosition(
                        sticker.getTypeface()
                    ))
                    mColorAdapter.updateCheckPosition(mColorAdapter.getItemPosition(
                        sticker.getTextColor()
                    ))

                    // Reverses the opacity mapping alpha = progress*2+55; for example alpha 255
                    // gives progress 100 and alpha 55 gives 0.
                    sb_opacity.progress = (sticker.alpha - 55) / 2
                }
            }
        })

        sb_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The label follows the thumb live, but the alpha is applied only when tracking
                // stops.
                tv_opacity_v.text = (progress * 2 + 55).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // Example: progress 50 sets alpha 50*2+55 = 155.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                val currentSticker = sticker_view.getCurrentSticker()
                if (currentSticker is TextLineSticker) {
                    currentSticker.alpha = sb_opacity.progress * 2 + 55
                    sticker_view.invalidate()
                }
            }
        })

        // Font files are listed and loaded from assets on a background thread; only adding them to
        // the adapter happens on the UI thread.
        thread {
            val list = mutableListOf<String>()
            assets.list("fonts")?.forEach {
                list.add("fonts/$it")
            }
            val typefaceList = list.map {
                Typeface.createFromAsset(assets, it)
            }

            runOnUiThread {
                typefaceList.forEachIndexed { index, typeface ->
                    mTypefaceAdapter.addData(typeface)
                    // The first font loaded is selected, so the list shows a chosen typeface right
                    // after the fonts load.
                    if (index == 0) {
                        mTypefaceAdapter.updateCheckPosition(0)
                    }
                }
            }
        }
    }

    private lateinit var mColorGraffitiAdapter: ColorAdapter
    /**
     * 初始化涂鸦
     */
    private fun initGraffiti() {
        // Graffiti is drawn on a separate canvas, so any stickers still in sticker_view are
        // applied or discarded first.
        qtv_graffiti.setOnClickListener {
            applySticker {
                graffiti_view.visibility = View.VISIBLE
                showView(cl_graffiti)
            }
        }
        qib_close_graffiti.setOnClickListener {
            hideView(cl_graffiti)
        }
        qib_sure_graffiti.setOnClickListener { hideView(cl_graffiti) }
        mColorGraffitiAdapter =
            ColorAdapter(getColor())
        mColorGraffitiAdapter.setOnItemClickListener { _, _, position ->
            if (mColorGraffitiAdapter.updateCheckPosition(position)) {
                // baseCheckData holds the adapter's checked color, which becomes the brush color.
                graffiti_view.color = mColorGraffitiAdapter.baseCheckData
            }
        }
        recycler_color_graffiti.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_color_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        recycler_color_graffiti.adapter = mColorGraffitiAdapter

        // Eraser and brush have separate widths; toggling moves the one size bar to the active
        // tool's width using the same offset of 5 that onStopTrackingTouch adds back.
        qtv_eraser.setOnClickListener {
            qtv_eraser.isSelected = !qtv_eraser.isSelected
            graffiti_view.isEraser = qtv_eraser.isSelected
            if (graffiti_view.isEraser) {
                sb_size.progress = (graffiti_view.eraserWidth - 5).toInt()
            } else {
                sb_size.progress = (graffiti_view.graffitiWidth - 5).toInt()
            }
        }
        sb_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser) {
                    // Example: progress 10 gives a width of 15; the offset keeps the width at
                    // least 5 when progress is 0.
                    graffiti_view.eraserWidth = sb_size.progress + 5f
                } else {
                    graffiti_view.graffitiWidth = sb_size.progress + 5f
                }
            }
        })
    }

    /**
     * 获取颜色列表
     */
    private fun getColor(): ArrayList<Int> {
        // Builds a palette of 21 colors: black, white, then the 19 parsed hex values; the loop
        // bound matches the array's size.
        val result = arrayListOf<Int>()
        result.add(Color.BLACK)
        result.add(Color.WHITE)
        val list = arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )
        for (i in 0..18) {
            result.add(Color.parseColor(list[i]))
        }
        return result
    }

    /**
     * 应用贴纸
     */
    fun applySticker(event: () -> Unit) {
        // With no stickers there is nothing to apply, so the requested action runs at once;
        // otherwise a dialog that cannot be cancelled forces a choice.
        if (sticker_view.isNoneSticker) {
            event()
        } else {
            QMUIDialog.MessageDialogBuilder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMessage("是否应用当前修改")
                .addAction("不应用", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // Discarding leaves the stickers in place on sticker_view and just runs the
                    // action.
                    event()
                })
                .addAction("应用", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // The view stays locked while its stickers are drawn into a bitmap and
                    // removed, then is unlocked so new stickers can be edited.
                    sticker_view.isLocked = true
                    refreshMask(sticker_view.createBitmap())
                    sticker_view.removeAllStickers()
                    sticker_view.isLocked = false
                    event()
                })
                .show()
        }
    }

    /**
     * 应用涂鸦
     */
    fun applyGraffiti(event: () -> Unit) {
        // A hidden graffiti canvas means there is nothing pending; initGraffiti's click and init
        // with type 10 are the code paths that show it.
        if (graffiti_view.visibility != View.VISIBLE) {
            event()
        } else {
            QMUIDialog.MessageDialogBuilder(this)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMessage("是否应用当前涂鸦")
                .addAction("不应用", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // Discarding clears the strokes and hides the canvas so the next applyGraffiti
                    // call sees nothing pending.
                    graffiti_view.reset()
                    graffiti_view.visibility = View.GONE
                    event()
                })
                .addAction("应用", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // The bitmap is taken from paintBit before reset clears the canvas.
                    val map = Bitmap.createBitmap(graffiti_view.paintBit)
                    refreshMask(map)
                    graffiti_view.reset()
                    graffiti_view.visibility = View.GONE
                    event()
                })
                .show()
        }
    }

    /**
     * 将某个bitmap合成到蒙版上
     */
    private fun refreshMask(bitmap: Bitmap) {
        // Layers build up on v_mask: the first bitmap becomes its background, and each later one
        // is combined with the existing background at the video size.
        val background = v_mask.background
        if (background is BitmapDrawable) {
            v_mask.background = BitmapDrawable(
                resources, ImageUtils.combineBitmap(
                    background.bitmap,
                    bitmap,
                    video_filter_player.videoWidth,
                    video_filter_player.videoHeight
                )
            )
        } else {
            v_mask.background = BitmapDrawable(resources, bitmap)
        }
    }

    /**
     * 滑入view
     */
    fun showView(view: View) {
        // Panels slide up from the bottom in 200 ms and slide back down the same way in hideView.
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    /**
     * 滑出view
     */
    private fun hideView(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }


    /**
     * Posting to a view runs the export setup on the UI thread after the ad has finished closing.
     */
    override fun adCloseCallBack() {
        qib_back.post(AdCloseCallBackRunnable(this))
    }

    /**
     * 进行图像处理（gpu）
     */
    fun doFilter() {
        // The composer takes its settings from the player, so the exported video uses the filter
        // chosen in the preview; only the destination is new, a random name under the app video
        // folder.
        val comproserParams =
            video_filter_player.comproserParams
        comproserParams.destPath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        mp4Composer = Mp4Composer(comproserParams)
            .listener(DoFilterListener(this, comproserParams))
            .start()
    }

    /**
     * 处理蒙版
     */
    fun doMask(path: String) {
        // The mask is built and written as a PNG before the branch, so a null or empty result
        // means neither v_frame nor v_mask has a bitmap background.
        val mask = getMask()
        if (mask.isNullOrEmpty()) {
            // With no mask, a path equal to the source means the composer produced nothing new;
            // unless mIsMosaic is set, the user is told there is nothing to export.
            if (path == mPath) {
                if (mIsMosaic) {
                    copyFile(path)
                } else {
                    runOnUiThread {
                        hideLoading()
                        showNormalTip(qib_back, "未修改视频，无需导出")
                    }
                }
            } else {
                copyFile(path)
            }
        } else {
            // FFmpeg is started from the UI thread because its subscriber's callbacks update views
            // directly.
            runOnUiThread {
                doFFmpeg(path, mask)
            }
        }
    }

    /**
     * 复制文件（二次处理保存）
     */
    private fun copyFile(path: String) {
        // The copy and the media scan run on the calling thread; only the toast, the result and
        // finish are posted to the UI thread.
        val newPath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        FileUtils.copyFile(path, newPath)
        MediaUtils.refreshSystemMedia(this, newPath)
        runOnUiThread {
            hideLoading()
            Toast.makeText(this, "导出成功", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 获取蒙版地址
     */
    private fun getMask(): String? {
        // v_frame's bitmap is the bottom layer and v_mask's bitmap goes on top of it; if only one
        // exists it is used alone.
        var map: Bitmap? = null
        val frame = v_frame.background
        if (frame is BitmapDrawable) {
            map = frame.bitmap
        }
        val mask = v_mask.background
        if (mask is BitmapDrawable) {
            map = if (map != null) {
                ImageUtils.combineBitmap(
                    map,
                    mask.bitmap,
                    video_filter_player.videoWidth,
                    video_filter_player.videoHeight
                )
            } else {
                mask.bitmap
            }
        }
        // Scales the combined bitmap to the video's pixel size so the overlay matches the frame
        // exactly. Example: a 960x540 mask on a 1920x1080 video gives sx = sy = 2.
        return if (map != null) {
            val matrix = Matrix()
            val sx = video_filter_player.videoWidth * 1f / map.width
            val sy = video_filter_player.videoHeight * 1f / map.height
            matrix.postScale(sx, sy)
            val scale = Bitmap.createBitmap(
                map,
                0,
                0,
                map.width,
                map.height,
                matrix,
                true
            )
            // The scaled PNG is written to the app's temp cache path and that path is returned to
            // be used as the second FFmpeg input.
            ImageUtils.saveBitmapPNG(this, scale, App.getContext().cacheTempPath)
        } else {
            null
        }
    }

    /**
     * 进行ffmpeg命令处理
     */
    private fun doFFmpeg(path: String, mask: String) {
        val savePath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        // The command reads the video and then the PNG and overlays the second input on the first;
        // with no position given, FFmpeg places the overlay at the top-left corner, which fits
        // because the PNG matches the video size.
        val commands = RxFFmpegCommandList()
        commands.append("-i")
        commands.append(path)
        commands.append("-i")
        commands.append(mask)
        commands.append("-filter_complex")
        commands.append("overlay")
        commands.append(savePath)
        // The subscriber is kept in a field so onDestroy can dispose it if the screen closes
        // during the export.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("beauty-onFinish")
                hideLoading()
                Toast.makeText(
                    this@BeautifyActivity,
                    "导出成功",
                    Toast.LENGTH_SHORT
                ).show()
                MediaUtils.refreshSystemMedia(mContext, savePath)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("beauty-onProgress: $progress")
            }

            override fun onCancel() {
                println("beauty-onCancel")
            }

            // On failure the screen stays open with the edits in place; only the loading state is
            // cleared.
            override fun onError(message: String?) {
                println("beauty-onError")
                hideLoading()
                showErrorTip(qib_back, "导出失败，可能视频被处理过或格式支持")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }

    /**
     * 暂停播放
     */
    override fun onPause() {
        super.onPause()
        // Pausing also ends the Handler loop, because the paused state removes its pending
        // message.
        video_filter_player.pause()
    }

    /**
     * This hides at most one open panel (the first in this order that is visible); with no panel
     * open, the base back handling runs.
     */
    override fun doOnBackPressed() {
        when {
            cl_filter.visibility == View.VISIBLE -> {
                hideView(cl_filter)
            }
            cl_sticker.visibility == View.VISIBLE -> {
                hideView(cl_sticker)
            }
            cl_text.visibility == View.VISIBLE -> {
                hideView(cl_text)
            }
            cl_graffiti.visibility == View.VISIBLE -> {
                hideView(cl_graffiti)
            }
            else -> super.doOnBackPressed()
        }
    }

    /**
     * 释放视频资源
     */
    override fun onDestroy() {
        // Release first, then stop the scrolling loop and any running FFmpeg or composer export,
        // before the base class tears down the Activity.
        if (video_filter_player != null) {
            video_filter_player.release()
        }
        mHandler.removeMessages(0)
        mRxFFmpegSubscriber?.dispose()
        mp4Composer?.cancel()
        super.onDestroy()
    }

    override fun getContentViewId(): Int = R.layout.activity_beautify

    companion object {
        private const val paramsPath = "PATH"

        /**
         * 激活这个页面
         */
        fun show(context: Context?, path: String, type: Int) {
            // Without a "pos" extra, init leaves the filter list unselected and no filter is
            // applied to the preview.
            val intent = Intent(context, BeautifyActivity::class.java)
            intent.putExtra(paramsPath, path)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        /**
         * Same as show above, plus a filter position that initFilter selects and applies at start.
         */
        fun show(context: Context?, path: String, type: Int, pos: Int) {
            val intent = Intent(context, BeautifyActivity::class.java)
            intent.putExtra(paramsPath, path)
            intent.putExtra("type", type)
            intent.putExtra("pos", pos)
            context?.startActivity(intent)
        }
    }

    /**
     * Drives timeline auto-scroll on the main looper while the video plays; the loop is started by
     * the playing states and ended by removeMessages(0).
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        fun start() {
            // The message is sent with no delay, so while playback continues the loop runs again
            // on every pass through the main message queue.
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (mIsNotScroll) {
                // Uses the same 50dp-per-second scale as the seek math. Example: at 2500 ms with
                // 50dp = 150px, the timeline scrolls to 375px.
                val process =
                    video_filter_player.currentPosition / 1000.0 * QMUIDisplayHelper.dp2px(mContext, 50)
                hsl_beautify.smoothScrollTo(process.toInt(), 0)
            }
            // The loop schedules itself again only while playing, so it ends on its own once
            // playback stops, even if the pause callback has not run yet.
            if (video_filter_player.isPlaying || video_filter_player.isBufferingPlaying) {
                start()
            }
        }
    }
}
