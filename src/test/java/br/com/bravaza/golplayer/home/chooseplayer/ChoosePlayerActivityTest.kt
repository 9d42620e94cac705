/*
 * Checks the MX Player button of ChoosePlayerActivity. Robolectric's package manager either
 * resolves the stream URL to MX Player's package or resolves nothing. The tests look at the
 * launched intent's package, data and headers, the finishing state, and the download dialog shown
 * when the player is missing.
 */
package br.com.bravaza.golplayer.home.chooseplayer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.widget.TextView
import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.idle
import br.com.bravaza.golplayer.shownDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoosePlayerActivityTest {

    /**
     * The URL has an explicit port, so the expected Host header carries it.
     */
    private val url = "http://localhost:8080/live/globo.m3u8"

    private fun choosePlayer(url: String = this.url): ChoosePlayerActivity {
        // A bare activity, needed only as the context for building the intent.
        val caller = Robolectric.buildActivity(Activity::class.java).get()
        return Robolectric.buildActivity(ChoosePlayerActivity::class.java, ChoosePlayerActivity.intent(caller, url, "Agent/1"))
            .setup().get()
    }

    private fun installMxPlayer(url: String) =
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.mxtech.videoplayer.ad"; name = "Player" }
        })

    @Test
    fun withMxPlayerInstalledItPlaysWithHeadersAndFinishes() {
        installMxPlayer(url)
        val screen = choosePlayer()
        screen.findViewById<TextView>(R.id.btnMxPlayer).performClick()

        val play = shadowOf(screen).nextStartedActivity
        assertEquals("com.mxtech.videoplayer.ad", play.`package`)
        assertEquals(url, play.dataString)
        // Headers alternate name and value. The User-Agent sent is "player_exo3", not the
        // "Agent/1" given to intent(), and Host is host:port taken from the URL.
        assertArrayEquals(
            arrayOf("User-Agent", "player_exo3", "Host", "localhost:8080"),
            play.getStringArrayExtra("headers")
        )
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aUrlWithoutAPortSendsTheHostAlone() {
        val portless = "http://localhost/live/globo.m3u8"
        installMxPlayer(portless)
        val screen = choosePlayer(portless)
        screen.findViewById<TextView>(R.id.btnMxPlayer).performClick()

        // Index 3 is the Host value; without a port it is the bare host name.
        assertEquals("localhost", shadowOf(screen).nextStartedActivity.getStringArrayExtra("headers")!![3])
    }

    @Test
    fun withoutMxPlayerItOffersTheDownload() {
        // Nothing is registered here, so the player can't be resolved and the dialog appears
        // instead.
        val screen = choosePlayer()
        screen.findViewById<TextView>(R.id.btnMxPlayer).performClick()

        val dialog = shownDialog() as AlertDialog
        assertEquals("Player não encontrado", dialog.findViewById<TextView>(R.id.alertTitle)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button leads to MX Player's page in the store, not this app's.
        assertEquals(
            "market://details?id=com.mxtech.videoplayer.ad",
            shadowOf(screen).nextStartedActivity.dataString
        )
    }
}
