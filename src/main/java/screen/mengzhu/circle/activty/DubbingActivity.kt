/*
 * Plays a video whose path arrives in the launching intent, lets the user pick an audio file, and
 * mixes that audio with the video's own sound through FFmpeg into a new mp4, which then replaces
 * the clip in the player. The save button only records a finished mix: it refreshes the media
 * store and stores a SaveModel for outPath. Under the player, a horizontal strip of cover frames
 * acts as a timeline at 50 dp per second of video. A main-thread handler scrolls the strip while
 * the video plays, and an idle scroll by the user seeks the player. The shared flags mIsNotScroll,
 * audioPath, outPath and mCurrentVolume link these parts, so they must be kept in step when any
 * listener changes.
 */
package screen.mengzhu.circle.activty

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.xiao.nicevideoplayer.NiceUtil
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NoneVideoPlayerController

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import kotlinx.android.synthetic.main.activity_dubbing.*

import screen.mengzhu.circle.App
import screen.mengzhu.circle.R
import screen.mengzhu.circle.ad.AdActivity
import screen.mengzhu.circle.entity.SaveModel
import screen.mengzhu.circle.util.MyPermissionsUtils
import screen.mengzhu.circle.util.MyRxFFmpegSubscriber
import screen.mengzhu.circle.util.VideoUtils
import screen.mengzhu.circle.view.MyHorizontalScrollView

class DubbingActivity : AdActivity() {
    /**
     * Source video path from the intent extra; it stays the original file even after a mix, so
     * frames and new mixes always start from it.
     */
    private var mPath: String = ""
    private var pickerMeida: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Path of the picked audio; it must be non-empty before the save button does anything.
     */
    private var audioPath: String? = null
    /**
     * Path of the last successful mix; an empty value or null means there is nothing to export.
     */
    private var outPath: String? = null
    /**
     * True while the user is not dragging the frame strip, which lets the handler drive the
     * strip's scroll.
     */
    private var mIsNotScroll = true
    /**
     * Volume restored by the voice button after muting.
     */
    private var mCurrentVolume:Int=0
    override fun getContentViewId(): Int = R.layout.activity_dubbing

    override fun init() {
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topbar.setTitle("视频配音")
        topbar.addRightImageButton(R.mipmap.ic_save, R.id.topbar_right_btn)
            .setOnClickListener {
                // Saving first requires a picked audio file, and then a finished mix in outPath.
                if (audioPath.isNullOrEmpty()) {
                    showErrorTip(topbar, "请添加音乐")
                    return@setOnClickListener
                }
                MyPermissionsUtils.requestPermissionsTurn(this, object :
                    MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        if (outPath.isNullOrEmpty()) {
                            topbar.post { showErrorTip(topbar, "视频无音乐添加，无需导出") }
                        } else {
                            topbar.post { showSuccessTip(topbar, "导出成功") }
                            //插入媒体
                            MediaUtils.refreshSystemMedia(activity, outPath)
                            val saveModel = SaveModel()
                            saveModel.path = outPath
                            // Uses the file name after the last slash as the title, e.g.
                            // ".../videos/abc.mp4" gives "abc.mp4".
                            saveModel.title =
                                outPath!!.substring(outPath!!.lastIndexOf("/") + 1)
                            saveModel.type = SaveModel.VIDEO
                            saveModel.save()
                        }
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        qtv_add.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(activity, object :
                MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    pickerMeida?.launch(PickerMediaParameter().audio())
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        }
        qib_audio_del.setOnClickListener {
            // Only the chosen audio is cleared; any mix already written stays in outPath and in
            // the player.
            audioPath = ""
            tv_audio_name.text = audioPath
        }
        // Without a source path the screen closes at once and returns before any player, timeline
        // or picker is set up, so pickerMeida stays null and the add button's launch does nothing.
        mPath = intent.getStringExtra(paramsPath) ?: ""
        if (mPath.isEmpty()) {
            finish()
            return
        }
        video_player.setController(getPlayerController())
        video_player.setUpStart(mPath)

        // Toggles playback; buffering-while-playing counts as playing so it pauses too.
        qib_play.setOnClickListener {
            if (video_player.isPlaying || video_player.isBufferingPlaying) {
                video_player.pause()
            } else {
                video_player.restart()
            }
        }
        initVolume()
        initFramePorgress()
        // Each pick starts a new mix of the original video with the chosen audio into a fresh
        // random file name.
        pickerMeida = registerForActivityResult(PickerMediaContract(), {
            if (it.isPicker()) {
                audioPath = it.getResultData()[0].path
                tv_audio_name.text = it.getResultData()[0].name
                showLoading("处理中...")
                val outFilePath =
                    App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
                val command = RxFFmpegCommandList()
                command.append("-i")
                command.append(mPath)
                command.append("-i")
                command.append(audioPath)
                // mix both audio tracks, keep the video stream as is
                command.append("-filter_complex").append("[0:a][1:a]amix=inputs=2:duration=first[aout]")
                // Only the mixed audio and the first video stream of input 0 are mapped, and the
                // video is stream-copied rather than re-encoded.
                command.append("-map").append("[aout]").append("-c:v").append("copy")
                    .append("-map").append("0:v:0")

                command.append(outFilePath)

                val subscribe = MyRxFFmpegSubscriber(this@DubbingActivity)
                    .setOutputPath(outFilePath)
                    .setListener(object : MyRxFFmpegSubscriber.Listener {
                        override fun onSuccess(outputPath: String) {
                            // The player is released and set up again with a fresh controller so
                            // it plays the mixed file from the start.
                            runOnUiThread {
                                hideLoading()
                                outPath = outFilePath
                                video_player.pause()
                                video_player.release()
                                video_player.setController(getPlayerController())
                                video_player.setUpStart(outPath)
                            }

                        }

                        // On failure the partial output is deleted and outPath is cleared, so a
                        // later save reports that there is no mix to export.
                        override fun onFail(errorMsg: String, outputPath: String) {
                            runOnUiThread {
                                topbar.post {
                                    hideLoading()
                                    showErrorTip(topbar, "可能格式不支持或已处理过！请选择其他")
                                    //删除失败文件
                                    FileUtils.delFile(outFilePath)
                                    outPath = ""
                                }
                            }
                        }
                    })
                // Errors thrown while starting the command are caught here; errors during the run
                // arrive through onFail.
                try {
                    if (!command.isEmpty())
                        RxFFmpegInvoke.getInstance()
                            .runCommandRxJava(command.build())
                            .safeSubscribe(subscribe)
                } catch (e: Exception) {
                    hideLoading()
                    showErrorTip(topbar, "可能格式不支持或已处理过！请选择其他")
                }
            }
        })

    }

    /**
     * Each controller maps player states to the play button icon, to the handler loop that scrolls
     * the timeline, and to the progress text.
     */
    private fun getPlayerController(): NoneVideoPlayerController {
        return object : NoneVideoPlayerController(this@DubbingActivity) {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    NiceVideoPlayer.STATE_ERROR, NiceVideoPlayer.STATE_COMPLETED -> {
                        qib_play.setImageResource(R.mipmap.ic_play)
                        // removeMessages(0) before any stop or restart keeps at most one scroll
                        // loop pending.
                        mHandler.removeMessages(0)
                        cancelUpdateProgressTimer()
                    }
                    NiceVideoPlayer.STATE_PREPARED -> {
                        startUpdateProgressTimer()
                    }
                    NiceVideoPlayer.STATE_PAUSED -> {
                        qib_play.setImageResource(R.mipmap.ic_play)
                        mHandler.removeMessages(0)
                    }
                    NiceVideoPlayer.STATE_PLAYING, NiceVideoPlayer.STATE_BUFFERING_PLAYING -> {
                        qib_play.setImageResource(R.mipmap.ic_pause)
                        mHandler.removeMessages(0)
                        mHandler.start()
                    }
                    NiceVideoPlayer.STATE_BUFFERING_PAUSED -> {
                        qib_play.setImageResource(R.mipmap.ic_play)
                        mHandler.removeMessages(0)
                    }
                    // Fits the video into fl_beautify while keeping its aspect ratio. For example,
                    // a 1920x1080 video (ratio 1.78) in a 1080x1200 frame (ratio 0.9) fills the
                    // width at 1080 and gets a height of 1080/1.78 ≈ 607.
                    NiceVideoPlayer.STATE_SIZE_KNOWN -> {
                        val layoutParams = fl_beautify.layoutParams
                        val videoRatio = video_player.videoWidth.toFloat() / video_player.videoHeight
                        val playerRatio = fl_beautify.width.toFloat() / fl_beautify.height
                        if (videoRatio > playerRatio) {
                            layoutParams.width = fl_beautify.width
                            layoutParams.height = (fl_beautify.width / videoRatio).toInt()
                        } else {
                            layoutParams.width = (videoRatio * fl_beautify.height).toInt()
                            layoutParams.height = fl_beautify.height
                        }
                        fl_beautify.layoutParams = layoutParams
                    }
                }
            }

            /**
             * Shows position and duration as "current/total".
             */
            override fun updateProgress() {
                tv_time.text = "${NiceUtil.formatTime(mNiceVideoPlayer.getCurrentPosition())}" +
                        "/${
                            NiceUtil.formatTime(
                                mNiceVideoPlayer.getDuration()
                            )
                        }"
            }
        }
    }

    /**
     * Self-posting loop on the main looper: each message scrolls the strip and posts the next
     * message right away while the video plays. It stops when playback stops or when the
     * controller removes message 0.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (mIsNotScroll) {
                // Converts milliseconds to pixels at 50 dp per second. If 50 dp is 150 px, 4000 ms
                // gives 4.0 × 150 = 600 px.
                val scrollX = video_player.currentPosition / 1000.0 * QMUIDisplayHelper.dp2px(
                    mContext,
                    50
                )
                hsl_beautify.smoothScrollTo(scrollX.toInt(), 0)
            }
            if (video_player.isPlaying || video_player.isBufferingPlaying) {
                start()
            }
        }
    }

    /**
     * Highlights whichever of mute or voice matches the starting volume, in the primary color.
     */
    private fun initVolume() {
        val primaryColor = ContextCompat.getColor(this, R.color.colorPrimary)
        mCurrentVolume = video_player.volume
        if (mCurrentVolume == 0) {
            // When the video starts muted, the restore volume falls back to half of the maximum
            // (e.g. max 15 gives 7 by integer division), so the voice button still makes it
            // audible.
            mCurrentVolume = video_player.maxVolume / 2
            updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, primaryColor)
        } else {
            updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, primaryColor)
        }
        qtv_mute.setOnClickListener {
            // Saves the current level before muting so voice can bring it back.
            if (video_player.volume != 0) {
                mCurrentVolume = video_player.volume
                video_player.volume = 0
                updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, primaryColor)
                updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, Color.WHITE)
            }
        }

        qtv_voice.setOnClickListener {
            if (video_player.volume != mCurrentVolume) {
                video_player.volume = mCurrentVolume
                updateDrawableTop(qtv_mute, R.mipmap.ic_beautify_mute, Color.WHITE)
                updateDrawableTop(qtv_voice, R.mipmap.ic_beautify_voice, primaryColor)
            }
        }
    }

    //绘制按钮颜色
    private fun updateDrawableTop(textView: TextView, drawableRes: Int, color: Int) {
        val drawable = ContextCompat.getDrawable(this, drawableRes)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable?.setTint(color)
        textView.setCompoundDrawables(null, drawable, null, null)
        textView.setTextColor(color)
    }

    private fun initFramePorgress() {
        hsl_beautify.setScrollViewListener(object : MyHorizontalScrollView.ScrollViewListener {
            // Any scroll state other than IDLE means the user is moving the strip, which pauses
            // the handler's auto-scroll. When the strip comes to rest, its position is turned back
            // into a seek.
            override fun onScrollChanged(type: MyHorizontalScrollView.ScrollType?, i: Int) {
                mIsNotScroll = when (type) {
                    MyHorizontalScrollView.ScrollType.IDLE -> {
                        // Inverse of the handler's mapping: with 50 dp = 150 px, a scroll of 600
                        // px gives 600 / 150 × 1000 = 4000 ms.
                        val progress = (i * 1.0 / QMUIDisplayHelper.dp2px(this@DubbingActivity, 50)) * 1000
                        video_player.seekTo(progress.toLong())
                        tv_time.text =
                            "${NiceUtil.formatTime(progress.toLong())}" +
                                    "/${NiceUtil.formatTime(video_player.getDuration())}"
                        true
                    }
                    else -> false
                }
            }

        })
        // Right padding of half the screen width lets the end of the strip scroll as far as the
        // middle of the screen.
        ll_beautify_frame.setPadding(0, 0, QMUIDisplayHelper.getScreenWidth(this) / 2, 0)
        // Frames can arrive from outside the main thread, so each one is added through post on the
        // layout.
        VideoUtils.getCoverData(mPath) {
            ll_beautify_frame.post {
                addFrame(it)
            }
        }
    }

    private fun addFrame(bitmap: Bitmap) {
        val itemView = LayoutInflater.from(this)
            .inflate(R.layout.item_baeutify, ll_beautify_frame, false)
        itemView.findViewById<ImageView>(R.id.iv_item).setImageBitmap(bitmap)
        // Labels count up one second per added frame, so the first frame shows 1 s and the second
        // 2 s.
        itemView.findViewById<TextView>(R.id.tv_item).text =
            MediaUtils.updateTime2((ll_beautify_frame.childCount + 1) * 1000L)
        ll_beautify_frame.addView(itemView)
    }

    private fun hideView(view: View) {
        // Slides the view out toward the bottom over 200 ms.
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Kept in a field so onDestroy can dispose of a running overlay command.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    //广告关闭回调
    override fun adCloseCallBack() {
        // Pauses playback after an ad closes, posted to run on the UI thread.
        topbar.post {
            if (video_player.isPlaying || video_player.isBufferingPlaying) {
                video_player.pause()
            }
        }
    }

    /**
     * Copies the file under a new random mp4 name in the app video folder, adds it to the media
     * store, then reports success on the UI thread and closes with RESULT_OK.
     */
    private fun copyFile(path: String) {
        val newPath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        FileUtils.copyFile(path, newPath)
        //插入媒体
        MediaUtils.refreshSystemMedia(this, newPath)
        runOnUiThread {
            hideLoading()
            Toast.makeText(this@DubbingActivity, "导出成功", Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * Runs FFmpeg's overlay filter with the second input drawn over the first. On finish it adds
     * the result to the media store and closes the screen with RESULT_OK.
     */
    private fun doFFmpeg(path: String, mask: String) {
        val newPath =
            App.getContext().videoPath + "/" + FileUtils.getRandomFileName() + ".mp4"
        val command = RxFFmpegCommandList()
        command.append("-i")
        command.append(path)
        command.append("-i")
        command.append(mask)
        command.append("-filter_complex").append("overlay")
        command.append(newPath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onError(message: String) {
                println("beauty-onError")
                hideLoading()
                showErrorTip(topbar, "导出失败，可能视频被处理过或格式支持")
            }

            override fun onFinish() {
                println("beauty-onFinish")
                hideLoading()
                Toast.makeText(this@DubbingActivity, "导出成功", Toast.LENGTH_SHORT).show()
                //插入媒体
                MediaUtils.refreshSystemMedia(mContext, newPath)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("beauty-onProgress: $progress")
            }

            override fun onCancel() {
                println("beauty-onCancel")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(command.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }


    override fun onPause() {
        super.onPause()
        video_player.pause()
    }

    override fun onDestroy() {
        // The player is released and message 0 is removed, so the scroll loop does not run against
        // a released player. Any overlay command is disposed as well.
        video_player?.release()
        mHandler.removeMessages(0)
        mRxFFmpegSubscriber?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val paramsPath = "PATH"
        /**
         * With a null context no activity starts.
         */
        fun show(context: Context?, path: String) {
            val intent = Intent(context, DubbingActivity::class.java)
            intent.putExtra(paramsPath, path)
            context?.startActivity(intent)
        }
    }

}
