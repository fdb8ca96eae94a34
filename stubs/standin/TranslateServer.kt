// Stand-in for the web translation endpoint (translate_a/single) that the editor's read-aloud feature calls: no
// translation engine is here, so it answers with the text unchanged, in the response shape the editor parses:
// [[["text","text"]],null,"en"] (segments first, each with the translated text at index 0). Started by LocalServers.
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

object TranslateServer : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val params = queryParams(exchange)
        val text = params["q"]
        if (text == null) return exchange.reply(400)
        val answer = listOf(listOf(listOf(text, text)), null, params["sl"] ?: "en")
        exchange.reply(200, Gson().toJson(answer).toByteArray())
    }
}
