/*
 * Displays one News passed in the start intent: its name as the screen title and its description
 * as the body text.
 */
package br.com.bravaza.golplayer.news

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import br.com.bravaza.golplayer.R
import kotlinx.android.synthetic.main.activity_news_detail.*

/**
 * Shows the News that NewsActivity put under the extra "news".
 */
class NewsDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)

        // The cast throws if the extra is absent or not a News.
        val news = intent.getSerializableExtra("news") as News
        toolbar.title = news.name
        setSupportActionBar(toolbar)

        txtDescription.text = news.description
    }
}
