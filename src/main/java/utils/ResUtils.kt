/*
 * Turns resource names into ids of one resource type through Resources.getIdentifier, searching
 * the app's own package.
 */
package utils

import android.content.Context

/** Resource ids looked up by name in the app's package; 0 when there is none. */
object ResUtils {

    fun getLayoutRes(context: Context?, name: String): Int = getRes(context, name, "layout")

    fun getIdRes(context: Context?, name: String): Int = getRes(context, name, "id")

    fun getBitmapRes(context: Context?, name: String): Int = getRes(context, name, "drawable")

    /**
     * A null context gives 0, the same value getIdentifier returns for a name it does not know.
     */
    private fun getRes(context: Context?, name: String, type: String): Int =
        context?.resources?.getIdentifier(name, type, context.packageName) ?: 0
}
