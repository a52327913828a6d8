/*
 * Function object that takes each extracted frame bitmap and posts it to the frame strip's queue,
 * so activity.addFrame runs on the UI thread.
 */
package screen.mengzhu.circle.activty

import android.graphics.Bitmap
import android.widget.LinearLayout
import screen.mengzhu.circle.R

class InitFrameProgressCallback(private val activity: BeautifyActivity) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        activity.findViewById<LinearLayout>(R.id.ll_beautify_frame).post {
            activity.addFrame(bitmap)
        }
    }
}
