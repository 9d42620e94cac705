/*
 * Hands a stream URL to one specific external video player app. It builds a VIEW intent for the
 * URL and checks whether that player's package is among the apps that resolve it. If it is, it
 * launches that player with request headers attached and finishes the calling activity; otherwise
 * it shows a dialog that opens the store page for that package.
 */
package br.com.bravaza.golplayer.home.chooseplayer.mxplayer

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.app.AlertDialog
import java.net.URL

class MxPlayer(private val context: Activity) {

    fun play(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // Only activities able to handle this VIEW intent are returned, so the package must both
        // be installed and accept this URL to pass the check.
        val findApps = context.packageManager.queryIntentActivities(intent, 0)

        if (hasMXPlayerInstalled(findApps)) {
            intent.setPackage(MX_PLAYER_PACKAGE)
            val url = URL(url)
            // A flat array read in order as name, value, name, value. The port is -1 when the URL
            // names none, and the Host header then carries the host alone.
            intent.putExtra(
                "headers", arrayOf(
                    "User-Agent", "player_exo3",
                    "Host", if (url.port == -1) url.host else "${url.host}:${url.port}"
                )
            )
            context.startActivity(intent)
            // The calling activity is closed only on a successful launch; the dialog branch leaves
            // it open so the user stays on the same screen.
            context.finish()
        } else {
            showDialog()
        }
    }

    private fun hasMXPlayerInstalled(apps: List<ResolveInfo>): Boolean {
        apps.forEach { app ->
            if (app.activityInfo.packageName == MX_PLAYER_PACKAGE) {
                return true
            }
        }
        return false
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Player não encontrado")
            .setMessage("Você não possui um player compatível. Não se preocupe, clique em baixar e logo após a instalação você poderá assistir tv online.")

        builder.setPositiveButton("Baixar") { _, _ ->
            val browse = Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=$MX_PLAYER_PACKAGE"))
            context.startActivity(browse)
        }

        builder.setNegativeButton("Depois") { _, _ -> }

        builder.create().show()
    }

    companion object {
        private const val MX_PLAYER_PACKAGE = "com.mxtech.videoplayer.ad"
    }
}
