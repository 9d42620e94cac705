/*
 * Checks where RouteActivity sends the user for each tracker answer: not logged in, logged in, or
 * no server at all. The answer comes through OkHttp, so each test polls for the started activity.
 */
package br.com.bravaza.golplayer.home

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.news.NewsActivity
import br.com.bravaza.golplayer.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracker.TrackerServer

@RunWith(RobolectricTestRunner::class)
class RouteActivityTest {

    /**
     * Also resets logged, so setLogged(true) can't leak into the next test.
     */
    @After
    fun stopTracker() = TrackerServer.stop()

    private fun startTracker() =
        TrackerServer.start(RuntimeEnvironment.getApplication().getString(R.string.tracker_url))

    @Test
    fun notLoggedInOpensHomeAndFinishes() {
        startTracker()
        val route = Robolectric.setupActivity(RouteActivity::class.java)

        val next = waitFor { shadowOf(route).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertTrue(route.isFinishing)
    }

    @Test
    fun loggedInOpensNews() {
        startTracker()
        // setLogged only changes the body of later answers, so calling it after start is fine.
        TrackerServer.setLogged(true)
        val route = Robolectric.setupActivity(RouteActivity::class.java)

        val next = waitFor { shadowOf(route).nextStartedActivity }
        assertEquals(NewsActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun trackerDownOpensHome() {
        // With no server listening the request fails, and that error path also leads to Home.
        val route = Robolectric.setupActivity(RouteActivity::class.java)

        val next = waitFor { shadowOf(route).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertTrue(route.isFinishing)
    }
}
