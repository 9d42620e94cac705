/*
 * Screen reached through the companion's intent(), which packs a stream URL and a user agent as
 * extras. onCreate titles the toolbar, then makes the single button hand the URL to MxPlayer.
 * ChoosePlayerActivityTest shows what follows: MX Player launches with headers and this screen
 * finishes, or a download dialog appears.
 */
package br.com.bravaza.golplayer.home.chooseplayer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.home.chooseplayer.mxplayer.MxPlayer

/**
 * Lists the players that can open the channel's stream. MX Player is the only one.
 */
class ChoosePlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_player)

        // The title is set before the toolbar becomes the action bar, so AppCompat keeps it
        // instead of the activity label.
        findViewById<Toolbar>(R.id.toolbar).title = "Escolha o player"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Button>(R.id.btnMxPlayer).setOnClickListener {
            // The URL is read at tap time, and it is only present when the activity was started
            // with the Intent built below.
            MxPlayer(this).play(intent.getStringExtra(KEY_URL))
        }
    }

    companion object {
        private const val KEY_URL = "KEY_URL"
        private const val KEY_USER_AGENT = "KEY_USER_AGENT"

        fun intent(activity: Activity, url: String, userAgent: String): Intent {
            return Intent(activity, ChoosePlayerActivity::class.java)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_USER_AGENT, userAgent)
        }
    }
}
