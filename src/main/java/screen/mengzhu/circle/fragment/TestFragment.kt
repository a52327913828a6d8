/*
 * Registers a media-picker launcher when the fragment attaches, and four buttons launch it for one
 * picture, up to nine pictures, nine videos or nine audio files, tagged with request codes 1 to 4.
 * The result callback ignores cancelled picks. It then shows a tip on the top bar chosen by the
 * request code. Registration happens in onAttach, before the fragment is created, as the launcher
 * requires.
 */
package screen.mengzhu.circle.fragment

import android.content.Context

import androidx.activity.result.ActivityResultLauncher

import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter

import kotlinx.android.synthetic.main.fragment_test.*

import screen.mengzhu.circle.R
import screen.mengzhu.circle.base.BaseFragment

class TestFragment : BaseFragment() {



    override fun init() {
    }
    /**
     * Stays null until onAttach runs, so earlier clicks do nothing through the safe calls.
     */
    private var pickerMeida: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pickerMeida = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                when (it.requestCode) {
                    1 -> {
                        // Code 1 shows the path of the first picked item.
                        showNormalTip(
                            topBar,
                            it.resultData[0].path
                        )
                    }
                    2 -> {
                        // Codes 2 to 4 report the size of resultData as a count of pictures,
                        // videos or audio files.
                        showNormalTip(topBar, "选择了${it.resultData.size}张图片")
                    }
                    3 -> {
                        showNormalTip(topBar, "选择了${it.resultData.size}个视频")
                    }
                    4 -> {
                        showNormalTip(topBar, "选择了${it.resultData.size}个音频")
                    }
                }
            }
        }
    }

    override fun initKotlinWidget() {
        topBar.setTitle(R.string.app_name)
        btn_picker1.setOnClickListener {
            // The request code set here chooses which branch of the onAttach callback handles the
            // result.
            pickerMeida?.launch(PickerMediaParameter().picture().requestCode(1))
        }
        btn_picker2.setOnClickListener {
            pickerMeida?.launch(PickerMediaParameter().picture().max(9).requestCode(2))
        }
        btn_picker3.setOnClickListener {
            pickerMeida?.launch(PickerMediaParameter().video().max(9).requestCode(3))
        }
        btn_picker4.setOnClickListener {
            pickerMeida?.launch(PickerMediaParameter().audio().max(9).requestCode(4))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_test
    }
}
