/*
 * Shows an Appnext interstitial ad from any activity, using the string-resource placement ID.
 */
package br.com.bravaza.golplayer

import android.app.Activity
import com.appnext.ads.interstitial.Interstitial

fun Activity.showAppnextAds() {
    Interstitial(this, getString(R.string.appnext_placement_id)).showAd()
}
