// Starts, in this process and on 127.0.0.1 only, the stand-ins for the outside hosts the app calls, and points the
// app's settings (system properties) at them: notes.api.url (the backgrounds and templates server, ApiServer),
// notes.drive.url (the Drive v3 service, DriveServer) and notes.translate.url (the translation endpoint,
// TranslateServer). The tests and the start command call start() first (README, Stand-ins).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object LocalServers {
    private var server: HttpServer? = null

    /**
     * Starts the servers once and sets the settings; returns their root URL. Data files come from the folder that the
     * setting notes.stubs.data names (default stubs/data), Drive files live in notes.drive.dir (default
     * easynotes-drive in the temp folder).
     */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val http = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            val tmp = System.getProperty("java.io.tmpdir")
            val drive = DriveServer(File(System.getProperty("notes.drive.dir", File(tmp, "easynotes-drive").path)))
            it.createContext("/drive/v3/files", drive)
            it.createContext("/upload/drive/v3/files", drive)
            it.createContext("/api/", ApiServer(File(System.getProperty("notes.stubs.data", "stubs/data"))))
            it.createContext("/translate_a/single", TranslateServer)
            it.executor = Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } }
            it.start()
            server = it
        }
        val root = "http://127.0.0.1:${http.address.port}/"
        System.setProperty("notes.api.url", root + "api/")
        System.setProperty("notes.drive.url", root)
        System.setProperty("notes.translate.url", root + "translate_a/single")
        return root
    }
}

internal fun queryParams(exchange: HttpExchange): Map<String, String> =
    (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

internal fun HttpExchange.reply(status: Int, body: ByteArray = ByteArray(0), type: String = "application/json") {
    if (body.isNotEmpty()) responseHeaders.set("Content-Type", type)
    sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    responseBody.use { it.write(body) }
}
