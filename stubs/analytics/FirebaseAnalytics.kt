/*
 * Stand-in for Firebase Analytics, which no registry here serves: each event is kept in memory,
 * in the order logged, and written to the log.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        events.add(name)
        Log.i("FirebaseAnalytics", "event $name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()
        val events = mutableListOf<String>()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
