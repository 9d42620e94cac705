/*
 * Shows the IPTV channels of the categories passed in the arguments, loaded through
 * ListIPTVRepository, and opens a player for the one the user picks. A click stores the channel,
 * logs an analytics event and shows an interstitial ad if one is ready. Otherwise, or once the ad
 * is closed, the channel URL is requested with its user agent. A successful status opens
 * ChoosePlayerActivity with the final address; a failure or another status shows an overload
 * alert.
 */
package br.com.bravaza.golplayer.home.channel

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import br.com.bravaza.golplayer.R
import br.com.bravaza.golplayer.home.chooseplayer.ChoosePlayerActivity
import br.com.bravaza.golplayer.repository.Channel
import br.com.bravaza.golplayer.repository.ListIPTV
import br.com.bravaza.golplayer.repository.ListIPTVRepository

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response

import java.io.IOException

class ChannelFragment : Fragment() {
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Last clicked channel, kept so onAdClosed can play it after the ad is dismissed; null until
     * the first click.
     */
    private var channel: Channel? = null

    companion object {
        private const val KEY_CATEGORIE = "KEY_CATEGORIE"
        /**
         * loadList reads the categories back from these arguments, so a fragment created without
         * them fails there on arguments!!.
         */
        fun newInstance(categories: ArrayList<String>): ChannelFragment {
            return ChannelFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_CATEGORIE, categories)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_channels, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The list loads asynchronously, so it starts here, before the ad setup.
        loadList()
        MobileAds.initialize(context, getString(R.string.admob_app_id))
        mInterstitialAd = InterstitialAd(context).apply {
            adUnitId = getString(R.string.admob_interstitial)
            adListener = object : AdListener() {
                // A new ad is requested first so the next click can show one, then the stored
                // channel is played.
                override fun onAdClosed() {
                    reloadAds()
                    channel?.run {
                        playTvChannel(this)
                    }
                }
            }
        }
        // This call must come after mInterstitialAd is assigned, since reloadAds reads that
        // lateinit field.
        reloadAds()
    }

    private fun reloadAds() {
        // Skips when a load is in flight or an ad is waiting, so requests are not duplicated;
        // after show() isLoaded turns false, which lets the call from onAdClosed load a fresh ad.
        if (!mInterstitialAd.isLoading && !mInterstitialAd.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            mInterstitialAd.loadAd(adRequest)
        }
    }

    internal fun renderChannels(iptv: ListIPTV) {
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        // The adapter gets a mutable copy of the channels, which its filter works on.
        adapter = ChannelAdapter(
            iptv.channels.toMutableList(),
            onItemClicked = {
                channel = it
                FirebaseAnalytics.getInstance(context!!).logEvent("CHANNEL_SELECTED", Bundle())
                if (mInterstitialAd.isLoaded) {
                    // Playback is deferred here; the onAdClosed listener plays the stored channel.
                    mInterstitialAd.show()
                } else {
                    playTvChannel(it)
                }
            }
        )
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun playTvChannel(channel: Channel) {
        // The list is hidden while the request runs, so no second channel can be clicked
        // meanwhile.
        view!!.findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        val request = Request.Builder()
            .addHeader("User-Agent", channel.userAgent)
            .url(channel.url)
            .build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            // OkHttp calls back on a worker thread, so view changes go through runOnUiThread;
            // activity?. drops them once the fragment has no activity.
            override fun onFailure(request: Request?, e: IOException?) {
                activity?.runOnUiThread {
                    view!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                    showChannelOfflineAlert()
                }
            }

            override fun onResponse(response: Response) {
                // Only the status and the final address are read, so the body is closed at once
                // to release the connection.
                response.body().close()
                activity?.runOnUiThread {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                    view!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    // isSuccessful holds for status codes 200 to 299.
                    if (response.isSuccessful) {
                        // The URL of the response's request is passed on instead of channel.url,
                        // so the player gets the address reached after any redirects.
                        val url = response.request().urlString()
                        startActivity(
                            ChoosePlayerActivity.intent(
                                activity!!,
                                url,
                                channel.userAgent
                            )
                        )
                    } else {
                        showChannelOfflineAlert()
                    }
                }
            }
        })
    }

    internal fun showChannelOfflineAlert() {
        AlertDialog.Builder(context!!)
            .setTitle("Canal sobrecarregado")
            .setMessage("No momento este canal está recebendo muito acessos e por isso estamos limitando o seu acesso. Tente o acesso novamente mais tarde, por favor.")
            .setPositiveButton("OK") { _, _ -> }
            .create().show()
    }

    private var adapter: ChannelAdapter? = null
    /**
     * Does nothing until the list has loaded, because adapter is still null then.
     */
    fun filter(text: String) {
        adapter?.filter(text)
    }

    internal fun runSafeLifeCycle(code: () -> Unit) {
        // Repository callbacks can arrive after the fragment is detached, when view and context
        // would be gone.
        if (isAdded && activity != null) {
            code()
        }
    }

    private fun loadList() {
        val repository = ListIPTVRepository()
        val categories = arguments!!.getStringArrayList(KEY_CATEGORIE)
        repository.getListIPTV(categories,
                onSuccess = {
                    runSafeLifeCycle {
                        view!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                        renderChannels(it)
                    }
                },
                onError = {
                    runSafeLifeCycle {
                        view!!.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    }
                }
        )
    }
}
