/*
 * Builds the typeface list with the default typeface first, then one typeface per file in the
 * assets "typeface" folder. The list is handed to the typeface adapter on the UI thread.
 */
package screen.mengzhu.circle.activty

import android.graphics.Typeface

class TypefaceLoader(private val activity: BeautifyActivity) : () -> Unit {
    override fun invoke() {
        val typefaces = ArrayList<Typeface>()
        typefaces.add(Typeface.DEFAULT)
        // If the asset listing returns null, the list holds only the default typeface.
        activity.assets.list("typeface")?.forEach { name ->
            typefaces.add(Typeface.createFromAsset(activity.assets, "typeface/$name"))
        }
        // Only the adapter update is posted to the UI thread, so invoke itself can run the font
        // loading off the main thread.
        activity.runOnUiThread {
            activity.mTypefaceAdapter.setNewInstance(typefaces)
        }
    }

}
