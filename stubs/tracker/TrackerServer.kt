/*
 * Stand-in for the tracker's server, a sign-in kind of service that can't be had here. It listens
 * on this machine at the app's tracker_url and answers {"logged": false}; only a test's own call
 * to setLogged makes it answer logged in.
 */
package tracker

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL

object TrackerServer {
    private var server: HttpServer? = null
    @Volatile
    private var logged = false

    fun setLogged(value: Boolean) {
        logged = value
    }

    fun start(trackerUrl: String) {
        val url = URL(trackerUrl)
        server = HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
            createContext(url.path) { exchange ->
                val body = "{\"logged\": $logged}".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
        logged = false
    }
}
