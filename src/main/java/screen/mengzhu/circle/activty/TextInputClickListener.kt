/*
 * Opens a text input dialog. On confirm, non-empty text becomes a text-line sticker on the sticker
 * view, using the checked color, the checked typeface and an opacity taken from the slider.
 */
package screen.mengzhu.circle.activty

import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import com.marvhong.videoeffect.stickers.StickerUtils
import com.marvhong.videoeffect.stickers.StickerView
import com.marvhong.videoeffect.stickers.TxtInputDialog
import screen.mengzhu.circle.R

class TextInputClickListener(private val activity: BeautifyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TxtInputDialog(activity)
            .setClickListener(object : TxtInputDialog.ClickListener() {
                override fun onSureClick(dialog: TxtInputDialog) {
                    val txt = dialog.getContent()
                    // Null or empty input shows a toast and leaves the dialog open, so no empty
                    // sticker is added.
                    if (txt == null || txt.isEmpty()) {
                        Toast.makeText(activity, "请输入文字", Toast.LENGTH_SHORT).show()
                    } else {
                        dialog.dismiss()
                        // Opacity is slider progress × 2 + 55, so progress 0 gives 55 and progress
                        // 100 gives 255.
                        StickerUtils.addTextLineSticker(
                            activity.findViewById<StickerView>(R.id.sticker_view),
                            txt,
                            activity.mColorAdapter.baseCheckData,
                            activity.mTypefaceAdapter.baseCheckData,
                            activity.findViewById<SeekBar>(R.id.sb_opacity).progress * 2 + 55
                        )
                    }
                }
            })
            .show()
    }
}
