package br.com.bravaza.golplayer

import android.app.Dialog
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the main thread until [value] gives something other than null or false, for what
 * arrives from OkHttp's threads; after [millis] it gives the last value.
 */
fun <T> waitFor(millis: Long = 5000, value: () -> T?): T? {
    val end = System.currentTimeMillis() + millis
    while (true) {
        idle()
        val result = value()
        if ((result != null && result != false) || System.currentTimeMillis() > end) return result
        Thread.sleep(20)
    }
}

/** Runs what is due on the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Each row of the list as its adapter binds it: the row's view, and its text. */
fun RecyclerView.rows(): List<Pair<View, String>> {
    val adapter = adapter ?: return emptyList()
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView to (holder.itemView as TextView).text.toString()
    }
}

/** The dialog on screen, if any. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
