package br.com.bravaza.golplayer.rating

import android.content.Context
import android.os.Handler
import android.os.Looper

import br.com.bravaza.golplayer.R

import com.squareup.okhttp.Callback
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response

import org.json.JSONObject

import java.io.IOException

/**
 * Asks the tracker server at tracker_url whether the user is logged in. It answers a JSON body
 * with a boolean "logged"; the listener hears the answer on the main thread.
 */
object Tracker {

    interface TrackerListener {
        fun onError()
        fun onSuccess(response: TrackerResponse)
    }

    class TrackerResponse(private val logged: Boolean) {
        fun isLogged(): Boolean = logged
    }

    fun start(context: Context, listener: TrackerListener) {
        val mainThread = Handler(Looper.getMainLooper())
        val request = Request.Builder()
            .url(context.getString(R.string.tracker_url))
            .build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(request: Request?, e: IOException?) {
                mainThread.post { listener.onError() }
            }

            override fun onResponse(response: Response) {
                // Another status or an unreadable body is an error, like no connection at all.
                val logged = try {
                    response.body().use { if (response.isSuccessful) JSONObject(it.string()).getBoolean("logged") else null }
                } catch (e: Exception) {
                    null
                }
                mainThread.post {
                    if (logged == null) listener.onError() else listener.onSuccess(TrackerResponse(logged))
                }
            }
        })
    }
}
