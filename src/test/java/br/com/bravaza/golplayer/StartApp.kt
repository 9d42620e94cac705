/*
 * The host follows a chain of screens, each opened by the intent the previous one started. It
 * stops once none starts within two seconds. It then prints the final screen's class, action bar
 * title, every visible list row and any open alert dialog. TrackerServer runs for the whole walk
 * and is stopped whatever happens.
 */
package br.com.bravaza.golplayer

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracker.TrackerServer

/**
 * The app's host here, not a test: the README's start command runs it. Like a phone's launcher it
 * starts the manifest's launcher activity, with the tracker's stand-in server running, follows
 * each screen that opens, and prints the last one.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Started before the first screen, so any tracker request made while launching gets an
        // answer.
        TrackerServer.start(app.getString(R.string.tracker_url))
        try {
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var screen: Activity? = null
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                // setup() runs the lifecycle through resume and makes the window visible, as a
                // real launch would.
                screen = Robolectric.buildActivity(type, intent).setup().get()
                // Answers from OkHttp threads are posted to the main looper, so waitFor idles it
                // while polling. A null after 2000 ms ends the loop and leaves the last screen in
                // screen.
                intent = waitFor(2000) { shadowOf(screen).nextStartedActivity }
            }
            print(screen!!)
        } finally {
            // Frees the tracker port even if a screen throws, so a later run can bind it again.
            TrackerServer.stop()
        }
    }

    private fun print(screen: Activity) {
        println("Screen: ${screen.javaClass.simpleName}")
        // Prints "null" when the screen has no AppCompat action bar.
        println("Title: ${(screen as? AppCompatActivity)?.supportActionBar?.title}")
        // Rows come from each adapter's own binding, so the printed text is the text that would
        // appear on screen.
        lists(screen.window.decorView).forEach { list -> list.rows().forEach { println("  - ${it.second}") } }
        (shownDialog() as? AlertDialog)?.let { dialog ->
            println("Dialog: ${dialog.findViewById<TextView>(R.id.alertTitle)?.text}")
            println("  ${dialog.findViewById<TextView>(android.R.id.message)?.text}")
        }
    }

    /**
     * Walks the tree depth first. A view that is not shown prunes its whole subtree, and a
     * RecyclerView is returned without looking inside it.
     */
    private fun lists(view: View): List<RecyclerView> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }
}
