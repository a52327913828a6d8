/*
 * Dialog action listener that dismisses the dialog first and then runs the supplied callback.
 */
package screen.mengzhu.circle.activty

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class ApplyStickerActionListener (private val event: () -> Unit) : QMUIDialogAction.ActionListener {

    override fun onClick(dialog: QMUIDialog?, index: Int) {
        // The non-null assertion throws if the dialog library passes a null dialog.
        dialog!!.dismiss()
        event.invoke()
    }

}
