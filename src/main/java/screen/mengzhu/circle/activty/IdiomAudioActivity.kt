/*
 * Plays one audio file whose path and optional cover image arrive in the launching intent, with a
 * loading indicator shown until the player is prepared. loadData builds a MediaPlayer, prepares it
 * asynchronously and schedules a task that posts a message every 50 ms to a main-looper handler.
 * That handler copies the playback position into the seek bar and the elapsed-time label. The
 * isManual flag, written by the seek bar listener and read by the handler, keeps polling from
 * moving the thumb during a drag. Buttons skip five seconds back or forward and toggle play and
 * pause, and onDestroy stops polling and releases the player.
 */
package screen.mengzhu.circle.activty

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.quexin.pickmedialib.MediaUtils

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_idiom_audio.*

import screen.mengzhu.circle.R
import screen.mengzhu.circle.ad.AdActivity
import screen.mengzhu.circle.entity.DataModel

class IdiomAudioActivity : AdActivity() {
    private var handler: Handler? = null
    private var mediaPlayer: MediaPlayer? = null
    private var threadPool: ScheduledThreadPoolExecutor? = null
    private var path = ""
    private var img = ""
    private var title = ""
    private var currentModel: DataModel? = null


    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; while set, the handler leaves the
     * seek bar and time label alone, so the thumb stays where the finger is.
     */
    private var isManual = false

    override fun getContentViewId(): Int {
        return R.layout.activity_idiom_audio
    }

    override fun init() {
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        showLoading("加载中")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The polling task runs on a pool thread, so it only sends a message and this handler,
        // bound to the main looper, touches the views.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (mediaPlayer == null) return
                if (isManual) return
                val currentPosition = mediaPlayer?.currentPosition ?: 0
                sb_idiom.progress = currentPosition
                tv_time1.text = MediaUtils.updateTime2(currentPosition)
            }
        }
        initListener()
        loadData()
    }

    private fun initListener() {
        sb_idiom.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(p0: SeekBar?) {
                isManual = true
            }

            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                isManual = false
                // The thumb value is in milliseconds because the bar's max is the player's
                // duration, so it can go straight to seekTo.
                mediaPlayer?.seekTo(sb_idiom.progress)
                tv_time1.text = MediaUtils.updateTime2(sb_idiom.progress)
            }

        })

        qib_left.setOnClickListener {
            var process = mediaPlayer?.currentPosition?:0
            // The skip is dropped if the target is not positive. For example, at 3,000 ms the
            // target is -2,000 and nothing happens; at exactly 5,000 ms the target is 0 and the
            // tap is also ignored.
            process -= 5 * 1000
            if (process > 0) {
                mediaPlayer?.seekTo(process)
                if(mediaPlayer?.isPlaying == false){
                    sb_idiom.progress = process
                }
            }
        }
        qib_play.setOnClickListener {
            // ls_zt is the icon shown while playing and ls_bf while stopped, the same pairing the
            // prepared and completion listeners use.
            if (mediaPlayer == null || mediaPlayer?.isPlaying == false){
                qib_play.setImageResource(R.mipmap.ls_zt)
                mediaPlayer?.start()
            }else{
                qib_play.setImageResource(R.mipmap.ls_bf)
                mediaPlayer?.pause()
            }
        }

        qib_right.setOnClickListener {
            var process = mediaPlayer?.currentPosition?:0
            process += 5 * 1000
            // The skip is dropped unless it lands before the end. For example, with a 60,000 ms
            // track at 57,000 ms the target is 62,000, so nothing happens.
            if (process < (mediaPlayer?.duration?:0)) {
                mediaPlayer?.seekTo(process)
                if(mediaPlayer?.isPlaying == false){
                    sb_idiom.progress = process
                }
            }
        }

    }

    private fun loadData() {
        img = intent.getStringExtra("img") ?: ""
        if (img.isNotEmpty()) {
            Glide.with(activity!!).load(img)
                .placeholder(R.mipmap.music_show_icon)
                .into(iv)
        }
        // Any earlier player is stopped and dropped before a new one is built.
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer = null
        }
        threadPool =
            ScheduledThreadPoolExecutor(2)
        mediaPlayer = MediaPlayer()

        // If the extra is absent, toString turns the null into the text "null".
        path = intent.getStringExtra("path").toString()

        // The title is the text after the last slash, so "/music/a.mp3" becomes "a.mp3". With no
        // slash, lastIndexOf gives -1 and the whole path is used.
        topBar.setTitle(
            path.substring(
                path.lastIndexOf("/") + 1
            )
        )
        try {
            mediaPlayer?.setDataSource(path)
            mediaPlayer?.prepareAsync()

            // prepareAsync returns at once, and its callback is delivered later through the main
            // looper, so these listeners are in place before it fires.
            mediaPlayer?.setOnPreparedListener {
                hideLoading()
                val duration = it.duration
                // Setting the max to the duration keeps seek bar progress, currentPosition and
                // seekTo all in milliseconds.
                sb_idiom.max = duration
                tv_time2.text = MediaUtils.updateTime2(duration)
                qib_play.setImageResource(R.mipmap.ls_zt)
                it.start()
            }
            mediaPlayer?.setOnCompletionListener {
                qib_play.setImageResource(R.mipmap.ls_bf)
            }

            // Polls the playback position every 50 ms to refresh the progress UI
            threadPool?.scheduleAtFixedRate(
                { handler?.sendEmptyMessage(0) }, 0,
                50, TimeUnit.MILLISECONDS
            )

        } catch (e: Exception) {
            // On a data source failure the loading closes and the play button shows its non-playing
            // icon.
            hideLoading()
            qib_play.setImageResource(R.mipmap.ls_bf)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The polling stops and the player is released when the screen closes; setting it to null
        // makes a polling message still queued return early.
        threadPool?.shutdown()
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
