/*
 * Application class whose start-up does nothing beyond the MultiDexApplication base.
 */
package br.com.bravaza.golplayer

import android.support.multidex.MultiDexApplication

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
