/* Stand-in for the OneSignal push SDK, which no registry here serves: it registers for nothing. */
package com.onesignal

import android.content.Context

object OneSignal {
    enum class OSInFocusDisplayOption { Notification }

    @JvmStatic
    fun startInit(context: Context) = Builder()

    class Builder {
        fun inFocusDisplaying(displayOption: OSInFocusDisplayOption) = this

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = this

        fun init() {
        }
    }
}
