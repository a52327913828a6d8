/*
 * Receives an Mp4Composer filter run's progress, completion and failure. On success the output at
 * params.destPath goes to activity.doMask. On failure the loading view is hidden, the partial
 * output is deleted and an error tip is shown.
 */
package screen.mengzhu.circle.activty

import com.marvhong.videoeffect.ComproserParams
import com.marvhong.videoeffect.composer.Mp4Composer
import com.quexin.pickmedialib.FileUtils
import screen.mengzhu.circle.R

class DoFilterListener(private val activity: BeautifyActivity,private val params: ComproserParams) : Mp4Composer.Listener {
    override fun onProgress(progress: Double) {
        println("doFilter---onProgress: $progress")
    }

    override fun onCompleted() {
        println("doFilter---onCompleted")
        val path = params.destPath
        // Unlike the failure path, this call is made directly and not wrapped in runOnUiThread.
        activity.doMask(path)
    }

    override fun onFailed(exception: Exception) {
        println("doFilter---onFailed()")
        // The failure UI work is wrapped in runOnUiThread so it runs on the main thread, whichever
        // thread calls onFailed.
        activity.runOnUiThread {
            activity.hideLoading()
            FileUtils.delFile(params.destPath)
            activity.showErrorTip(activity.findViewById(R.id.qib_back), "保存失败！视频格式不支持或被处理过")
        }
    }
}
