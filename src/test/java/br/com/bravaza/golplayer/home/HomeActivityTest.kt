/*
 * Drives HomeActivity under Robolectric against channel data read from JSON files and against
 * throwaway local HTTP servers. Helpers build the screen, switch bottom tabs and read the rows of
 * the one visible fragment's list. data() points the store at a chosen file; play() serves a
 * single channel's URL and taps it. Tests cover listing, search, load failures, recreation,
 * channel probing and the rating paths.
 */
package br.com.bravaza.golplayer.home

import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.idle
import br.com.bravaza.golplayer.home.chooseplayer.ChoosePlayerActivity
import br.com.bravaza.golplayer.rows
import br.com.bravaza.golplayer.shownDialog
import br.com.bravaza.golplayer.waitFor
import com.google.firebase.analytics.FirebaseAnalytics
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracker.TrackerServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Without the default data folder restored, later tests would read the previous test's files.
     * stop() also resets the logged answer.
     */
    @After
    fun reset() {
        System.clearProperty("firestore.dir")
        TrackerServer.stop()
    }

    /**
     * Idling runs whatever setup posted to the main thread before any assertion looks at the
     * lists.
     */
    private fun home() = Robolectric.setupActivity(HomeActivity::class.java).also { idle() }

    /**
     * single() throws unless exactly one fragment is visible, so this also checks that tabs hide
     * each other.
     */
    private fun HomeActivity.shownList() =
        supportFragmentManager.fragments.single { !it.isHidden }.view!!.findViewById<RecyclerView>(R.id.recyclerView)

    private fun HomeActivity.tab(id: Int) {
        // Setting selectedItemId goes through the same selection listener as a user tap.
        findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = id
        idle()
    }

    private fun HomeActivity.names() = shownList().rows().map { it.second }

    /**
     * With no data() call, the channels come from the default folder's file.
     */
    @Test
    fun eachTabListsItsCategoryInStoredOrder() {
        val home = home()
        assertEquals(listOf("Globo", "SBT", "Band"), home.names())
        home.tab(R.id.navigation_movies)
        assertEquals(listOf("Telecine Action", "HBO"), home.names())
        // The spinner is a sibling of the list in the same parent.
        assertEquals(View.GONE, (home.shownList().parent as View).findViewById<View>(R.id.loading).visibility)
    }

    @Test
    fun searchFiltersTheActiveTabAndATabSwitchCollapsesIt() {
        val home = home()
        val item = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        val search = item.actionView as SearchView

        // "gLO" matching "Globo" shows the filter ignores case.
        search.setQuery("gLO", false)
        assertEquals(listOf("Globo"), home.names())
        search.setQuery("", false)
        assertEquals(listOf("Globo", "SBT", "Band"), home.names())

        // "b" leaves all three Open TV names, but on Movies it would drop "Telecine Action".
        // Seeing both movie names therefore proves the tab switch dropped the query.
        search.setQuery("b", false)
        home.tab(R.id.navigation_movies)
        assertFalse(item.isActionViewExpanded)
        assertEquals(listOf("Telecine Action", "HBO"), home.names())
        home.tab(R.id.navigation_open)
        assertEquals(listOf("Globo", "SBT", "Band"), home.names())
    }

    @Test
    fun unreadableDataHidesTheSpinnerAndLeavesTheListEmpty() {
        // The file can't be read, so the query task fails and the list never gets an adapter.
        System.setProperty("firestore.dir", "/nonexistent")
        val home = home()
        val list = home.shownList()
        assertEquals(View.GONE, (list.parent as View).findViewById<ProgressBar>(R.id.loading).visibility)
        assertNull(list.adapter)
    }

    @Test
    fun allDocumentsMakeOneListAndAnEmptyCollectionAnEmptyOne() {
        // Two documents' channel arrays are joined in document order into one tab.
        data("""[{"channels": [{"name": "Globo", "categorie": "OPEN_TV"}]}, {"channels": [{"name": "SBT", "categorie": "OPEN_TV"}]}]""")
        assertEquals(listOf("Globo", "SBT"), home().names())

        data("[]")
        val list = home().shownList()
        assertEquals(View.GONE, (list.parent as View).findViewById<ProgressBar>(R.id.loading).visibility)
        // An empty collection still sets an adapter, with zero items, unlike the failure case
        // where the adapter stays null.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aRecreatedHomeKeepsItsFourTabsAndSearchesTheShownOne() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().tab(R.id.navigation_movies)
        // A recreated activity gets its fragments back from the saved state. Four fragments means
        // none were added twice, and a hit on "HBO" shows that the restored, visible Movies tab is
        // the one searched.
        val home = controller.recreate().get().also { idle() }

        assertEquals(4, home.supportFragmentManager.fragments.size)
        val item = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        item.expandActionView()
        (item.actionView as SearchView).setQuery("hbo", false)
        assertEquals(listOf("HBO"), home.names())
    }

    /** Serves [documents] as the channel collection. */
    private fun data(documents: String) {
        // A fresh folder per call; the file name is the collection name that the store reads.
        val folder = Files.createTempDirectory("firestore").toFile()
        File(folder, "updated_channelsv2.json").writeText(documents)
        System.setProperty("firestore.dir", folder.path)
    }

    /** The client port of each request that the channel server answers. */
    private val ports = mutableSetOf<Int>()

    /** Plays the first Open TV channel [taps] times, whose URL is [path] on a local server. */
    private fun play(path: String, agents: MutableList<String>, taps: Int = 1): Pair<HomeActivity, String> {
        // Port 0 lets the system pick a free port, read back below for the channel URL.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            agents.add(exchange.requestHeaders.getFirst("User-Agent"))
            ports.add(exchange.remoteAddress.port)
            val requested = exchange.requestURI.path
            // Only "/redirect" (302 to "/stream") and "/stream" (200 with a playlist body)
            // succeed; any other path gets 404.
            if (requested == "/redirect") exchange.responseHeaders.add("Location", "/stream")
            val body = if (requested == "/stream") "#EXTM3U".toByteArray() else ByteArray(0)
            // A length of -1 tells the server there is no body.
            exchange.sendResponseHeaders(mapOf("/redirect" to 302, "/stream" to 200)[requested] ?: 404, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        val base = "http://localhost:${server.address.port}"
        data("""[{"channels": [{"name": "Globo", "url": "$base$path", "categorie": "OPEN_TV", "userAgent": "Agent/1"}]}]""")
        val home = home()
        repeat(taps) {
            // Clearing first means each wait sees only the result of its own tap, not the previous
            // tap's.
            shadowOf(home).clearNextStartedActivities()
            home.shownList().rows().single().first.performClick()
            // Waits until the tap either started an activity or showed a dialog.
            waitFor { shadowOf(home).peekNextStartedActivity() ?: shownDialog() }
        }
        server.stop(0)
        return home to base
    }

    @Test
    fun aChannelThatAnswersOpensThePlayerChoiceWithTheRedirectedUrl() {
        val agents = mutableListOf<String>()
        val (home, base) = play("/redirect", agents)

        // events is a static list shared by every test, so only membership is checked.
        assertTrue(FirebaseAnalytics.events.contains("CHANNEL_SELECTED"))
        // Two requests, one for "/redirect" and one for the followed "/stream", both sent with the
        // channel's own user agent.
        assertEquals(listOf("Agent/1", "Agent/1"), agents)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ChoosePlayerActivity::class.java.name, next.component!!.className)
        // The key is not fixed here; it only checks that some extra holds the post-redirect URL.
        assertTrue(next.extras!!.keySet().any { next.getStringExtra(it) == "$base/stream" })
    }

    @Test
    fun aProbeReleasesItsConnectionForTheNextTap() {
        // Both probes coming from one client port means the second reused the first's connection.
        // That is only possible once the first response had been read and released.
        play("/stream", mutableListOf(), taps = 2)
        assertEquals(1, ports.size)
    }

    @Test
    fun aChannelThatFailsShowsOverloadedAndTheListAgain() {
        val (home, _) = play("/missing", mutableListOf())

        assertNull(shadowOf(home).nextStartedActivity)
        val dialog = shownDialog() as AlertDialog
        // A 404 leads to this dialog, and no player choice is opened.
        assertEquals("Canal sobrecarregado", dialog.findViewById<TextView>(R.id.alertTitle)!!.text)
        assertEquals(View.VISIBLE, home.shownList().visibility)
    }

    @Test
    fun theStarOpensTheAppsStorePage() {
        val home = home()
        home.findViewById<View>(R.id.fabStar).performClick()

        assertTrue(FirebaseAnalytics.events.contains("FAB_RATING"))
        assertEquals("market://details?id=br.com.bravaza.golplayer", shadowOf(home).nextStartedActivity.dataString)
    }

    /**
     * The tracker answers not logged in, which makes the home screen show the rating prompt. Its
     * answer arrives off the main thread, hence waitFor.
     */
    @Test
    fun notLoggedInPromptsForARatingThatOpensTheStorePage() {
        TrackerServer.start(RuntimeEnvironment.getApplication().getString(R.string.tracker_url))
        val home = home()

        val dialog = waitFor { shownDialog() } as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=br.com.bravaza.golplayer", store.dataString)
    }
}
