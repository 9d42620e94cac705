/* Stand-in for the Appnext SDK, which no registry here serves: there is no ad server. */
package com.appnext.base

import android.content.Context

object Appnext {
    @JvmStatic
    fun init(context: Context) {
    }
}
