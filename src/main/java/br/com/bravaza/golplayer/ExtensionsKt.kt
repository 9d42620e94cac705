@file:JvmName("ExtensionsKt")

package br.com.bravaza.golplayer

import android.app.Activity

/**
 * Called from HomeActivity once on create and again on every bottom-tab selection.
 */
fun Activity.showAppnextAds() {
}
