/*
 * On click, the MANAGE_EXTERNAL_STORAGE permission is requested through MyPermissionsUtils. The
 * video ad is shown only from the callback that reports the permission as held.
 */
package screen.mengzhu.circle.activty

import android.Manifest
import android.view.View
import screen.mengzhu.circle.util.MyPermissionsUtils

class ManageStorageClickListener(private val activity: BeautifyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        MyPermissionsUtils.requestPermissionsTurn(activity, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                //显示需要的广告
                activity.showVideoAd()
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }
}
