/*
 * Displays channel names in a RecyclerView and passes the tapped channel to the callback. The
 * adapter clears and refills the very list it was given, so the caller's list changes with each
 * filter. Filtering always starts from a copy taken at construction.
 */
package br.com.bravaza.golplayer.home.channel

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.repository.Channel

class ChannelAdapter(
    private val channels: MutableList<Channel>,
    private val onItemClicked: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    // Unfiltered list, used to restore or re-filter the shown channels
    private val channelsCopy: MutableList<Channel>

    init {
        this.channelsCopy = mutableListOf()
        this.channelsCopy.addAll(this.channels)
    }

    /**
     * Matching is a case-insensitive substring test: the name "Sport One" with the search "ORT"
     * gives "sport one" and "ort", so it is kept. An empty search restores every channel.
     */
    fun filter(search: String) {
        this.channels.clear()
        if (search.isEmpty()) {
            this.channels.addAll(channelsCopy)
        } else {
            this.channels.addAll(channelsCopy.filter {
                it.name.toLowerCase().contains(search.toLowerCase())
            })
        }
        // A full refresh is needed because any number of rows may have been removed or restored.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = channels[position]

        val view = holder.view.findViewById<AppCompatTextView>(R.id.txtNameChannel)
        view.text = channel.name

        // Set again on each bind so that a recycled row reports its current channel, not the one
        // it showed before.
        holder.view.setOnClickListener {
            onItemClicked(channel)
        }
    }

    override fun getItemCount(): Int = channels.size

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
