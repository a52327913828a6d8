/*
 * Runs screen recording from the home screen: the start button plays a video ad, and when the ad
 * closes fragmentAdClose toggles the MediaProjectionHelper service and recorder, with isStart
 * tracking the current state. Other buttons set audio capture, a watermark step, a resolution
 * label and orientation, which is posted as OrientationEvent on the default EventBus. A finished
 * recording is copied into the app's video folder, added to the media store and its source
 * deleted, then either opened in BeautifyActivity or confirmed with a toast.
 */
package screen.mengzhu.circle.fragment

import android.Manifest
import android.app.Notification
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import com.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine
import com.mask.mediaprojection.interfaces.MediaRecorderCallback
import com.mask.mediaprojection.utils.MediaProjectionHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils

import org.greenrobot.eventbus.EventBus

import java.io.File

import screen.mengzhu.circle.App
import screen.mengzhu.circle.R
import screen.mengzhu.circle.activty.BeautifyActivity
import screen.mengzhu.circle.ad.AdFragment
import screen.mengzhu.circle.entity.OrientationEvent
import screen.mengzhu.circle.service.NotificationHelper
import screen.mengzhu.circle.util.MyPermissionsUtils
import screen.mengzhu.circle.util.Util
import screen.mengzhu.circle.view.TypeTextView

class HomeFrament : AdFragment() {
    /**
     * True while the projection service is running as far as this class knows; it changes only in
     * doServiceStart, doServiceStop and the null-data branch of luping.
     */
    private var isStart = false
    /**
     * Audio capture choice, passed to startMediaRecorder when a recording starts.
     */
    private var isVoice = false
    /**
     * Mirrors the watermark button's selected state; onSuccess reads it, so the value when a
     * recording finishes decides what happens, not the value at start.
     */
    private var isWaterMark = false
    override fun initKotlinWidget() {
        super.initKotlinWidget()

        initView()
        initData()
    }

    private fun initView() {
        findViewById<TypeTextView>(R.id.tv_memory)?.setText(Util.getMemory(requireContext()))

        // Initial view state, with voice off and watermark unselected, matches the false defaults
        // of the fields.
        findViewById<TextView>(R.id.tv_voice)?.setSelected(false)

        findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)?.isSelected = false
        findViewById<TextView>(R.id.tv_voice)?.setText("关")

        // The toggle happens in havePermission, so the label and isVoice change only when that
        // callback runs after the RECORD_AUDIO request.
        findViewById<TextView>(R.id.tv_voice)?.setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(requireActivity(), object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    if (isVoice) {
                        findViewById<TextView>(R.id.tv_voice)?.setText("关")
                        isVoice = false
                    } else {
                        findViewById<TextView>(R.id.tv_voice)?.setText("开")
                        isVoice = true
                    }
                }

            }, Manifest.permission.RECORD_AUDIO)

        }

        // Recording starts once the ad is closed, see fragmentAdClose()
        findViewById<QMUIAlphaImageButton>(R.id.qib_start)?.setOnClickListener {
            showVideoAd()
        }

        findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)?.setOnClickListener {
            // Flips the button's selected flag and copies it into isWaterMark, so the view holds
            // the real state of this toggle.
            findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)?.isSelected = !findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)!!.isSelected
            isWaterMark = findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)!!.isSelected
        }
        findViewById<TextView>(R.id.tv_resolution)?.setOnClickListener {
            showClarityDialog()
        }

        findViewById<QMUIAlphaImageButton>(R.id.qib_vertical)?.setOnClickListener {
            EventBus.getDefault().post(OrientationEvent(true))
        }

        findViewById<QMUIAlphaImageButton>(R.id.qib_horizatal)?.setOnClickListener {
            EventBus.getDefault().post(OrientationEvent(false))
        }
    }

    private fun initData() {
        // Sets the notification the helper's service shows while running; it is installed during
        // setup, before any click can reach doServiceStart.
        MediaProjectionHelper.getInstance().setNotificationEngine(object : MediaProjectionNotificationEngine {
            override fun getNotification(): Notification {
                val ticker = getString(R.string.service_start)
                return NotificationHelper.getInstance()
                        .createSystem()
                        .setOngoing(true)
                        .setTicker(ticker)
                        .setContentText(ticker)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build()
            }
        })
    }

    private fun showClarityDialog() {
        val items = arrayOf<CharSequence>("超清", "高清", "流畅")
        // The choice only rewrites the tv_resolution text, and nothing in this class reads it
        // back; the second item is shown checked each time the dialog opens.
        QMUIDialog.CheckableDialogBuilder(activity)
                .setCheckedIndex(1)
                .addItems(items, DialogInterface.OnClickListener { dialog, which ->
                    findViewById<TextView>(R.id.tv_resolution)?.setText(items[which])
                    dialog.dismiss()
                })
                .show()
    }

    override fun fragmentAdClose() {
        // Posted to the start button's queue, so the permission request and view updates run later
        // on the UI thread.
        findViewById<QMUIAlphaImageButton>(R.id.qib_start)?.post {
            MyPermissionsUtils.requestPermissionsTurn(requireActivity(), object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    // Acts as a toggle: a running recording is stopped and orientation is reset to
                    // vertical via OrientationEvent(true); otherwise the service and recorder
                    // start with the current isVoice. The start button's selected state then
                    // follows isStart.
                    if (isStart) {
                        doServiceStop()
                        EventBus.getDefault().post(OrientationEvent(true))
                    } else {
                        doServiceStart()
                        doMediaRecorderStart(isVoice)
                    }
                    findViewById<QMUIAlphaImageButton>(R.id.qib_start)?.isSelected = isStart
                }

            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    fun doServiceStart() {
        isStart =  true
        MediaProjectionHelper.getInstance().startService(activity)
    }

    fun doServiceStop() {
        isStart =  false
        MediaProjectionHelper.getInstance().stopService(activity)
    }

    fun doMediaRecorderStart(isVoice: Boolean) {
        Log.d("LuPinFragment", "doMediaRecorderStart")
        MediaProjectionHelper.getInstance().startMediaRecorder(isVoice, object : MediaRecorderCallback() {
            override fun onSuccess(file: File) {
                super.onSuccess(file)
                Log.d("LuPinFragment", "MediaProjectionHelper onSuccess")
                println(file.absoluteFile)
                Log.d("LuPinFragment", "file.absoluteFile " + file.absoluteFile)
                // Destination is videoPath plus a random name, so a videoPath of /x gives
                // /x/vid_<random>.mp4; the copy is made and added to the media store before the
                // source file is deleted.
                val copyPath = App.getContext().videoPath + "/vid_" + FileUtils.getRandomFileName() + ".mp4"
                FileUtils.copyFile(file.absolutePath, copyPath)
                MediaUtils.refreshSystemMedia(activity, copyPath)
                FileUtils.delFile(file.absolutePath)
                if (isWaterMark) {
                    // Opening the editor is posted through a view so it runs on the UI thread,
                    // passing the copied path and request code 11.
                    findViewById<QMUIAlphaImageButton>(R.id.qib_watermark)?.post {
                        BeautifyActivity.show(context, copyPath, 11)
                    }
                } else {
                    Toast.makeText(activity, "录屏已保存！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFail() {
                super.onFail()
                Log.d("LuPinFragment", "失败")
            }

            override fun onstop() {
                super.onstop()
                Log.d("LuPinFragment", "暂停")
            }
        })
    }

    fun luping(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("LuPinFragment", "luping data" + data)
        // Non-null data creates the virtual display from the given codes and starts recording;
        // null data counts as a stop, which resets isStart and stops both the service and the
        // recorder.
        if (data != null) {
            Log.d("LuPinFragment", "luping 开始录屏")
            MediaProjectionHelper.getInstance().createVirtualDisplay(requestCode, resultCode, data, true, true)
            doMediaRecorderStart(isVoice)
        } else {
            Log.d("LuPinFragment", "luping 停止屏幕录制")
            isStart = false
            doServiceStop()
            MediaProjectionHelper.getInstance().stopMediaRecorder()
        }
    }

    /**
     * Stops the service on every destroy, whether or not a recording was started.
     */
    override fun onDestroy() {
        super.onDestroy()
        doServiceStop()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_ui
    }
}
