/*
 * Hosts four channel-list fragments in one container, one per category, and switches between them
 * with the bottom navigation bar by hiding three and showing one. Search text from the toolbar's
 * SearchView goes to whichever fragment is recorded as active, and that field is updated on every
 * tab tap. On start the screen also asks Tracker whether the user is logged in and offers the
 * rating guide if not, loads an AdMob banner, starts OneSignal notifications and shows an Appnext
 * interstitial. Another interstitial is shown on each tab tap.
 */
package br.com.bravaza.golplayer.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.home.channel.ChannelFragment
import br.com.bravaza.golplayer.rating.GuideRater
import br.com.bravaza.golplayer.rating.Tracker
import br.com.bravaza.golplayer.showAppnextAds

import com.appnext.base.Appnext
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal

class HomeActivity : AppCompatActivity() {

    /**
     * Receives each search-text change; it is assigned near the end of onCreate and again on each
     * tab tap, and the ?. call in onQueryTextChange skips filtering while it is null.
     */
    private var activeFragment: ChannelFragment? = null
    /**
     * Each fragment is built once with the activity and receives a single category tag. When the
     * activity is recreated, the fragment restored under that tag is taken instead.
     */
    private val othersFragment by lazy { channelFragment("OTHER") }
    private val openFragment by lazy { channelFragment("OPEN_TV") }
    private val moviesFragment by lazy { channelFragment("MOVIES") }
    private val sportsFragment by lazy { channelFragment("SPORT") }

    /**
     * Runs on first read of a lazy property, which comes after super.onCreate has restored saved
     * fragments, so the tag lookup can find them; the as? cast falls back to a new fragment if the
     * tag holds some other type.
     */
    private fun channelFragment(categorie: String) =
        supportFragmentManager.findFragmentByTag(categorie) as? ChannelFragment
            ?: ChannelFragment.newInstance(arrayListOf(categorie))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // title
        findViewById<Toolbar>(R.id.toolbar).title = "Assistir Tv Online"
        // Makes the toolbar the action bar, so onCreateOptionsMenu puts the search item on it.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // init appnext
        Appnext.init(this)

        // start rating tracker
        Tracker.start(this, object : Tracker.TrackerListener {
            // A failed check shows no rating prompt.
            override fun onError() {
            }

            override fun onSuccess(response: Tracker.TrackerResponse) {
                // Only users reported as not logged in get the rating guide.
                if (!response.isLogged()) {
                    doRating()
                }
            }
        })

        // floating star rating
        findViewById<FloatingActionButton>(R.id.fabStar).setOnClickListener {
            // Logs the tap to Analytics, shows a long toast, then opens the app's Play Store page.
            FirebaseAnalytics.getInstance(this).logEvent("FAB_RATING", Bundle())
            Toast.makeText(this, "Por favor, avalie nosso aplicativo. Contamos com a sua ajuda.", Toast.LENGTH_LONG).show()
            GuideRater.goToGooglePlay(this)
        }

        // add fragments, unless they were restored with the activity
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .apply {
                // These tags must match the ones channelFragment looks up; otherwise a recreated
                // activity would build new, empty fragments beside the restored ones.
                add(R.id.container, othersFragment, "OTHER")
                add(R.id.container, moviesFragment, "MOVIES")
                add(R.id.container, openFragment, "OPEN_TV")
                add(R.id.container, sportsFragment, "SPORT")
                // Open TV is the first tab shown; the other three stay added but hidden, so tab
                // switches do not rebuild them.
                show(openFragment)
                hide(othersFragment)
                hide(moviesFragment)
                hide(sportsFragment)
                commit()
            }

        // This call is not inside the savedInstanceState check, so an interstitial is shown on
        // every creation, including recreation after a configuration change.
        showAppnextAds()

        findViewById<BottomNavigationView>(R.id.navigationView).setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {

                // Collapses an expanded search field before the tab changes.
                findViewById<Toolbar>(R.id.toolbar).collapseActionView()
                showAppnextAds()

                // Each branch hides the other three fragments and shows one; only the Movies and
                // Others tabs log an Analytics event.
                when (item.itemId) {
                    R.id.navigation_movies -> {
                        FirebaseAnalytics.getInstance(this@HomeActivity)
                            .logEvent("SELECTED_MOVIES", Bundle())
                        activeFragment = moviesFragment

                        supportFragmentManager
                            .beginTransaction()
                            .hide(othersFragment)
                            .hide(openFragment)
                            .hide(sportsFragment)
                            .show(moviesFragment)
                            .commit()
                    }
                    R.id.navigation_others -> {
                        FirebaseAnalytics.getInstance(this@HomeActivity)
                            .logEvent("SELECTED_OTHERS", Bundle())

                        activeFragment = othersFragment
                        supportFragmentManager
                            .beginTransaction()
                            .hide(openFragment)
                            .hide(sportsFragment)
                            .hide(moviesFragment)
                            .show(othersFragment)
                            .commit()
                    }
                    R.id.navigation_open -> {
                        activeFragment = openFragment
                        supportFragmentManager
                            .beginTransaction()
                            .hide(moviesFragment)
                            .hide(sportsFragment)
                            .hide(othersFragment)
                            .show(openFragment)
                            .commit()
                    }
                    R.id.navigation_sport -> {
                        activeFragment = sportsFragment
                        supportFragmentManager
                            .beginTransaction()
                            .hide(moviesFragment)
                            .hide(othersFragment)
                            .hide(openFragment)
                            .show(sportsFragment)
                            .commit()
                    }
                }

                // Returning true lets the bar mark the tapped item as selected.
                return true
            }
        })

        // Until a tab is tapped, search text goes to the Open TV fragment, or to the restored tab
        // that is shown.
        activeFragment = listOf(othersFragment, moviesFragment, sportsFragment)
            .firstOrNull { it.isAdded && !it.isHidden } ?: openFragment

        // banner
        findViewById<AdView>(R.id.adView).loadAd(
            AdRequest.Builder()
                .build()
        )

        // notifications
        OneSignal
            .startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

    /**
     * The menu!! assertion assumes the framework passes a menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.channel, menu)

        val searchItem = menu!!.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView

        // Filtering runs on every text change, not only on submit; typing "ab" filters first by
        // "a" and then by "ab".
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView itself.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                activeFragment?.filter(newText)
                return false
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Shows the rating guide; its finish callback does nothing.
     */
    private fun doRating() {
        GuideRater.show(this, object : GuideRater.GuideRaterListener {
            override fun onFinish() {}
        })
    }

    companion object {
        /**
         * Used by RouteActivity to open this screen.
         */
        fun callingIntent(context: Context) = Intent(context, HomeActivity::class.java)
    }
}
