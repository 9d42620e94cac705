package br.com.bravaza.golplayer.home

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.news.NewsActivity
import br.com.bravaza.golplayer.rating.Tracker

/**
 * Entry router. It shows a spinner until Tracker answers, then opens HomeActivity for users who
 * are not logged in or when the check fails, and NewsActivity otherwise. It finishes itself so
 * Back skips it.
 */
class RouteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // title
        findViewById<Toolbar>(R.id.toolbar).title = "Assistir Tv Online"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // loading
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

        Tracker.start(this, object : Tracker.TrackerListener {
            // A failed check is taken as not logged in.
            override fun onError() {
                startActivity(HomeActivity.callingIntent(this@RouteActivity))
                finish()
            }

            override fun onSuccess(response: Tracker.TrackerResponse) {
                if (!response.isLogged()) {
                    val intent = HomeActivity.callingIntent(this@RouteActivity)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = NewsActivity.callingIntent(this@RouteActivity)
                    startActivity(intent)
                    finish()
                }
            }
        })
    }
}
