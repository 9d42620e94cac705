/*
 * Binds a fixed list of News to item_news rows, writing each item's name into the row's text view
 * and passing row taps to the owner's callback.
 */
package br.com.bravaza.golplayer.news

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.bravaza.golplayer.R

class NewsAdapter(private val news: List<News>, private val onItemClicked: (News) -> Unit) :
    RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val newsItem = news[position]

        // The text view is looked up again on every bind, because ViewHolder keeps only the root
        // view.
        val txtName: AppCompatTextView = holder.view.findViewById(R.id.txtName)
        txtName.text = newsItem.name

        // Each bind replaces the earlier listener, so a recycled row reports the item it currently
        // shows.
        holder.view.setOnClickListener {
            onItemClicked(newsItem)
        }
    }

    override fun getItemCount(): Int {
        return news.count()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
