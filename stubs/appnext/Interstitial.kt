/* Stand-in for the Appnext SDK's interstitial, which no registry here serves: no ad ever shows. */
package com.appnext.ads.interstitial

import android.content.Context

class Interstitial(context: Context, placementId: String) {
    fun showAd() {
    }
}
