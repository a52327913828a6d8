/*
 * Holds drawable resource ids for frames and stickers, each FrameModel carrying a small icon and a
 * large variant that defaults to the same id. The companion's loaders build new lists on every
 * call: loadFrame returns an empty list, and loadSticker returns twenty-five entries built with
 * the single-id constructor.
 */
package screen.mengzhu.circle.entity

import androidx.annotation.DrawableRes

import screen.mengzhu.circle.R

class FrameModel {
    val icon: Int
    val iconBig: Int

    /**
     * Single-id form: iconBig is set to icon, so code reading iconBig gets a usable drawable even
     * without a separate large image.
     */
    constructor(@DrawableRes icon: Int) {
        this.icon = icon
        iconBig = icon
    }

    /**
     * Use when the large image differs from the small one; nothing checks how the two ids relate.
     */
    constructor(@DrawableRes icon: Int, @DrawableRes iconBig: Int) {
        this.icon = icon
        this.iconBig = iconBig
    }

    companion object {
        @JvmStatic
        fun loadFrame(): ArrayList<FrameModel> {
            val frameModels = ArrayList<FrameModel>()

            return frameModels
        }

        @JvmStatic
        fun loadSticker(): ArrayList<FrameModel> {
            // sticker24 is not added, so list position and the number in the resource name drift
            // apart after index 3; for example, index 4 holds sticker25.
            val frameModels = ArrayList<FrameModel>()
            frameModels.add(FrameModel(R.mipmap.sticker20))
            frameModels.add(FrameModel(R.mipmap.sticker21))
            frameModels.add(FrameModel(R.mipmap.sticker22))
            frameModels.add(FrameModel(R.mipmap.sticker23))
            frameModels.add(FrameModel(R.mipmap.sticker25))
            frameModels.add(FrameModel(R.mipmap.sticker26))
            frameModels.add(FrameModel(R.mipmap.sticker27))
            frameModels.add(FrameModel(R.mipmap.sticker28))
            frameModels.add(FrameModel(R.mipmap.sticker29))
            frameModels.add(FrameModel(R.mipmap.sticker30))
            frameModels.add(FrameModel(R.mipmap.sticker31))
            frameModels.add(FrameModel(R.mipmap.sticker32))
            frameModels.add(FrameModel(R.mipmap.sticker33))
            frameModels.add(FrameModel(R.mipmap.sticker34))
            frameModels.add(FrameModel(R.mipmap.sticker35))
            frameModels.add(FrameModel(R.mipmap.sticker36))
            frameModels.add(FrameModel(R.mipmap.sticker37))
            frameModels.add(FrameModel(R.mipmap.sticker38))
            frameModels.add(FrameModel(R.mipmap.sticker39))
            frameModels.add(FrameModel(R.mipmap.sticker40))
            frameModels.add(FrameModel(R.mipmap.sticker41))
            frameModels.add(FrameModel(R.mipmap.sticker42))
            frameModels.add(FrameModel(R.mipmap.sticker43))
            frameModels.add(FrameModel(R.mipmap.sticker44))
            frameModels.add(FrameModel(R.mipmap.sticker45))

            return frameModels
        }
    }
}
