/*
 * Shows the sample news as a vertical list under a toolbar. Tapping a row opens a detail screen
 * and passes the tapped item there as a serializable extra under the key "news".
 */
package br.com.bravaza.golplayer.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import br.com.bravaza.golplayer.R
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic toolbar and recyclerView references resolve against this layout, so it
        // must be set before either is touched.
        setContentView(R.layout.activity_news)

        toolbar.title = "Tv Resumo"
        setSupportActionBar(toolbar)

        renderNews()
    }

    private fun renderNews() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = NewsAdapter(News.mock()) { news ->
            val intent = Intent(this, NewsDetailActivity::class.java)
            intent.putExtra("news", news)
            startActivity(intent)
        }
    }

    companion object {
        fun callingIntent(context: Context): Intent {
            return Intent(context, NewsActivity::class.java)
        }
    }
}
