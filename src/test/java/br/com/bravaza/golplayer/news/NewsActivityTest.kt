/*
 * Checks that NewsActivity lists News.mock() in order, and that a tap opens NewsDetailActivity
 * with that item's title and description.
 */
package br.com.bravaza.golplayer.news

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.rows
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {

    @Test
    fun listsTheNewsInOrderAndATapOpensThatItem() {
        val news = Robolectric.setupActivity(NewsActivity::class.java)
        val rows = news.findViewById<RecyclerView>(R.id.recyclerView).rows()
        assertEquals(News.mock().map { it.name }, rows.map { it.second })

        // Tapping the second row, not the first, shows that the tapped item is the one passed on.
        rows[1].first.performClick()
        val intent = shadowOf(news).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)

        // The detail screen is built from the very intent the list started.
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        val second = News.mock()[1]
        assertEquals(second.name, detail.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(second.description, detail.findViewById<TextView>(R.id.txtDescription).text.toString())
    }
}
