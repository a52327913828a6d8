/*
 * Pauses the preview player and runs the export chain: graffiti is applied first, then stickers in
 * its callback, then a loading view is shown. The video then goes either straight to masking or
 * through the filter step first, depending on which filter is checked.
 */
package screen.mengzhu.circle.activty

import com.xiao.nicevideoplayer.NiceVideoFilterPlayer
import screen.mengzhu.circle.R

class AdCloseCallBackRunnable(private val activity: BeautifyActivity) : Runnable {
    override fun run() {
        // If the player is not playing but is still buffering, it is paused as well, so playback
        // is halted in both states before export starts.
        if (!activity.findViewById<NiceVideoFilterPlayer>(R.id.video_filter_player).isPlaying) {
            if (activity.findViewById<NiceVideoFilterPlayer>(R.id.video_filter_player).isBufferingPlaying)
                activity.findViewById<NiceVideoFilterPlayer>(R.id.video_filter_player).pause()
        } else
            activity.findViewById<NiceVideoFilterPlayer>(R.id.video_filter_player).pause()
        activity.applyGraffiti {
            activity.applySticker {
                activity.showLoadingC("正在导出")
                if (activity.mFilterAdapter.baseCheckPosition == 0){//选中第一个滤镜时直接处理原视频
                    activity.doMask(activity.mPath)
                }else{
                    activity.doFilter()
                }
            }
        }

    }
}
