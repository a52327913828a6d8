/*
 * On click, stickers are applied first. Only in their completion callback is the graffiti panel
 * shown and the drawing view made visible.
 */
package screen.mengzhu.circle.activty

import android.view.View
import com.marvhong.videoeffect.view.GraffitiView
import screen.mengzhu.circle.R

class GraffitiClickListener(private val activity: BeautifyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.applySticker {
            activity.showView(activity.findViewById(R.id.cl_graffiti))
            activity.findViewById<GraffitiView>(R.id.graffiti_view).visibility = View.VISIBLE
        }
    }
}
