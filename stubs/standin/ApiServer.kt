// Stand-in for the app's backend for note backgrounds and drawing templates (the first commit doesn't name its host):
// it answers the two catalogue calls, POST jd_notepad.php (restapi.ApiInterface) and POST jd_templates.php
// (interfaces.ApiService), from the data files backgrounds.json and templates.json, and serves the plain placeholder
// images they name from images/. Started by LocalServers.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File

class ApiServer(private val data: File) : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val post = exchange.requestMethod == "POST"
        val file = when {
            post && path == "jd_notepad.php" -> File(data, "backgrounds.json")
            post && path == "jd_templates.php" -> File(data, "templates.json")
            !post && path.startsWith("images/") && ".." !in path -> File(data, path)
            else -> null
        }
        exchange.requestBody.readBytes()
        if (file == null || !file.isFile) exchange.reply(404)
        else exchange.reply(200, file.readBytes(), if (post) "application/json" else "image/png")
    }
}
