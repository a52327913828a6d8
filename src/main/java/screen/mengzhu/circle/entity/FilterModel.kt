/*
 * Builds the fixed list of video filters offered for selection, pairing each MagicFilterType with
 * a display name and thumbnail drawable that MagicFilterFactory looks up. Each FilterModel is an
 * immutable holder of those three values. loadFilter creates a fresh list of them on every call
 * and reads the name strings through the application context from App.
 */
package screen.mengzhu.circle.entity

import androidx.annotation.DrawableRes

import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.helper.MagicFilterType

import screen.mengzhu.circle.App

/**
 * Immutable entry for one filter: title is the already resolved display text, icon is a drawable
 * resource id, and filterType is the enum value this entry stands for.
 */
class FilterModel(val title: String, @param:DrawableRes val icon: Int, val filterType: MagicFilterType) {
    companion object {
        /**
         * Returns a new ArrayList on each call, so a caller can change it without affecting later
         * calls; it holds fourteen entries in the order added below. Each name resource id from
         * filterType2Name is turned into a String at once with getString, so titles follow the
         * locale at call time, and App.getContext() is called once per entry.
         */
        @JvmStatic
        fun loadFilter(): ArrayList<FilterModel> {
            val filters = ArrayList<FilterModel>()
            // NONE is added first, so index 0 of the returned list is the entry with no effect.
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.NONE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.NONE), MagicFilterType.NONE))

            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.INVERT)), MagicFilterFactory.filterType2Thumb(MagicFilterType.INVERT), MagicFilterType.INVERT))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.SEPIA)), MagicFilterFactory.filterType2Thumb(MagicFilterType.SEPIA), MagicFilterType.SEPIA))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.BLACKANDWHITE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.BLACKANDWHITE), MagicFilterType.BLACKANDWHITE))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.TEMPERATURE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.TEMPERATURE), MagicFilterType.TEMPERATURE))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.OVERLAY)), MagicFilterFactory.filterType2Thumb(MagicFilterType.OVERLAY), MagicFilterType.OVERLAY))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.BARRELBLUR)), MagicFilterFactory.filterType2Thumb(MagicFilterType.BARRELBLUR), MagicFilterType.BARRELBLUR))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.POSTERIZE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.POSTERIZE), MagicFilterType.POSTERIZE))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.CONTRAST)), MagicFilterFactory.filterType2Thumb(MagicFilterType.CONTRAST), MagicFilterType.CONTRAST))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.GAMMA)), MagicFilterFactory.filterType2Thumb(MagicFilterType.GAMMA), MagicFilterType.GAMMA))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.HUE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.HUE), MagicFilterType.HUE))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.CROSSPROCESS)), MagicFilterFactory.filterType2Thumb(MagicFilterType.CROSSPROCESS), MagicFilterType.CROSSPROCESS))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.GRAYSCALE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.GRAYSCALE), MagicFilterType.GRAYSCALE))
            filters.add(FilterModel(App.getContext().getString(MagicFilterFactory.filterType2Name(MagicFilterType.CGACOLORSPACE)), MagicFilterFactory.filterType2Thumb(MagicFilterType.CGACOLORSPACE), MagicFilterType.CGACOLORSPACE))
            return filters
        }
    }
}
