/*
 * On click, graffiti is applied first, and the sticker panel is shown only from that callback.
 */
package screen.mengzhu.circle.activty

import android.view.View
import screen.mengzhu.circle.R

class StickerClickListener(private val activity: BeautifyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.applyGraffiti {
            activity.showView(activity.findViewById(R.id.cl_sticker))
        }
    }
}
