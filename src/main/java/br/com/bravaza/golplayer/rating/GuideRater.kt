package br.com.bravaza.golplayer.rating

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

/**
 * Asks the user to rate the app and leads to its page in the store.
 */
object GuideRater {

    interface GuideRaterListener {
        fun onFinish()
    }

    /**
     * onFinish runs when the prompt closes, whichever button closed it.
     */
    fun show(activity: Activity, listener: GuideRaterListener) {
        AlertDialog.Builder(activity)
            .setTitle("Avalie o aplicativo")
            .setMessage("Está gostando? Avalie o aplicativo na loja, leva só um minuto.")
            .setPositiveButton("Avaliar") { _, _ -> goToGooglePlay(activity) }
            .setNegativeButton("Agora não") { _, _ -> }
            .setOnDismissListener { listener.onFinish() }
            .create().show()
    }

    fun goToGooglePlay(activity: Activity) {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
        )
    }
}
