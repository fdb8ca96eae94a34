// Stand-in for the Google Drive v3 REST service, for the real google-api-services-drive client pointed here by the
// setting notes.drive.url. It answers only the calls the app makes: files.list with a query (name =, contains,
// mimeType =, !=, 'id' in parents, trashed, joined by and/or/not and brackets) and an orderBy; files.get for
// metadata or content (alt=media, with byte ranges); files.create for a folder (metadata only) or a file (resumable
// upload); files.delete. Requests need a bearer token (the sign-in stand-in's). Files live in a folder on this
// machine: files.json for the metadata, content/<id> for the bytes. Started by LocalServers.
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.time.Instant
import java.util.UUID
import java.util.zip.GZIPInputStream

/**
 * Serves one Drive folder from files.json and content/<id>, with a single lock around each
 * request, so requests run one at a time. Unlike Drive, files.list ignores the fields and pageSize
 * parameters and returns every match with all its metadata in one answer, with no nextPageToken.
 * File uploads must be resumable, while Drive also accepts simple and multipart uploads.
 */
class DriveServer(private val dir: File) : HttpHandler {

    private class Entry(
        val id: String,
        val name: String,
        val mimeType: String,
        val parents: List<String>,
        val createdTime: String,
        val size: String? = null,
    )

    private class Metadata(val name: String?, val mimeType: String?, val parents: List<String>?)

    private class Upload(val metadata: Metadata, val mimeType: String, val part: File)

    private val gson = Gson()
    private val index = File(dir, "files.json")
    private val content = File(dir, "content")
    private val files: MutableList<Entry> =
        if (index.isFile) gson.fromJson(index.readText(), object : TypeToken<MutableList<Entry>>() {}.type)
        else mutableListOf()
    private val uploads = mutableMapOf<String, Upload>()

    override fun handle(exchange: HttpExchange) = synchronized(this) {
        try {
            // Any token that starts with "Bearer " is let in; Drive checks the token and answers
            // 401 to one it does not accept.
            if (exchange.requestHeaders.getFirst("Authorization")?.startsWith("Bearer ") != true) {
                error(exchange, 401, "No bearer token")
            } else {
                route(exchange)
            }
        } catch (e: IllegalArgumentException) {
            error(exchange, 400, e.message ?: "Bad request")
        } catch (e: Exception) {
            error(exchange, 500, e.toString())
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val id = path.substringAfter("/files").trim('/')
        val params = queryParams(exchange)
        val gzip = exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val body = (if (gzip) GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes()
        when {
            path.startsWith("/upload/") && exchange.requestMethod == "POST" -> startUpload(exchange, params, body)
            path.startsWith("/upload/") && exchange.requestMethod == "PUT" -> continueUpload(exchange, params, body)
            id.isEmpty() && exchange.requestMethod == "GET" -> list(exchange, params)
            id.isEmpty() && exchange.requestMethod == "POST" -> {
                val metadata = gson.fromJson(String(body), Metadata::class.java)
                send(exchange, add(metadata, metadata.mimeType ?: "application/octet-stream", null))
            }
            else -> {
                val entry = files.firstOrNull { it.id == id } ?: return error(exchange, 404, "File not found: $id")
                when (exchange.requestMethod) {
                    "GET" -> if (params["alt"] == "media") download(exchange, entry) else send(exchange, entry)
                    "DELETE" -> {
                        // Only this entry is removed. Drive's files.delete on a folder also
                        // deletes the descendants the user owns, but here the children stay
                        // listed, with the deleted id still in their parents.
                        files.remove(entry)
                        File(content, id).delete()
                        save()
                        exchange.reply(204)
                    }
                    else -> error(exchange, 405, "Method not allowed")
                }
            }
        }
    }

    private fun list(exchange: HttpExchange, params: Map<String, String>) {
        val test = params["q"]?.let { Query(it).test } ?: { true }
        var found = files.filter(test)
        params["orderBy"]?.split(',')?.reversed()?.forEach { key ->
            val (field, order) = key.trim().split(' ').let { it[0] to it.getOrNull(1) }
            // Every key other than name sorts by createdTime, whereas Drive sorts by each key it
            // is given, such as modifiedTime or folder.
            val byField = compareBy<Entry> { if (field == "name") it.name else it.createdTime }
            found = found.sortedWith(if (order == "desc") byField.reversed() else byField)
        }
        send(exchange, mapOf("kind" to "drive#fileList", "files" to found))
    }

    private fun startUpload(exchange: HttpExchange, params: Map<String, String>, body: ByteArray) {
        require(params["uploadType"] == "resumable") { "Only resumable uploads are served here" }
        val metadata = gson.fromJson(String(body), Metadata::class.java) ?: Metadata(null, null, null)
        val type = exchange.requestHeaders.getFirst("X-Upload-Content-Type") ?: "application/octet-stream"
        val session = UUID.randomUUID().toString()
        uploads[session] = Upload(metadata, metadata.mimeType ?: type, File(dir, "uploads/$session").apply {
            parentFile.mkdirs()
            writeBytes(ByteArray(0))
        })
        val host = exchange.requestHeaders.getFirst("Host")
        exchange.responseHeaders.set("Location", "http://$host${exchange.requestURI.path}?uploadType=resumable&upload_id=$session")
        exchange.reply(200)
    }

    /** Takes the next chunk ("Content-Range: bytes first-last/total"); done once total bytes are in. */
    private fun continueUpload(exchange: HttpExchange, params: Map<String, String>, body: ByteArray) {
        val session = params["upload_id"]
        val upload = uploads[session] ?: return error(exchange, 404, "No such upload: $session")
        upload.part.appendBytes(body)
        val total = exchange.requestHeaders.getFirst("Content-Range")?.substringAfter('/')?.toLongOrNull()
        val received = upload.part.length()
        if (total == null || received < total) {
            if (received > 0) exchange.responseHeaders.set("Range", "bytes=0-${received - 1}")
            return exchange.reply(308)
        }
        uploads.remove(session)
        send(exchange, add(upload.metadata, upload.mimeType, upload.part))
    }

    private fun add(metadata: Metadata, mimeType: String, part: File?): Entry {
        val entry = Entry(
            UUID.randomUUID().toString().replace("-", ""), metadata.name ?: "Untitled", mimeType,
            metadata.parents ?: listOf("root"), Instant.now().toString(), part?.length()?.toString(),
        )
        if (part != null) {
            content.mkdirs()
            require(part.renameTo(File(content, entry.id))) { "Can't store ${entry.name}" }
        }
        files += entry
        save()
        return entry
    }

    /** Sends the bytes, or the part a "Range: bytes=first-last" header asks for. */
    private fun download(exchange: HttpExchange, entry: Entry) {
        val bytes = File(content, entry.id).takeIf { it.isFile }?.readBytes() ?: ByteArray(0)
        val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split('-')
        if (range == null || bytes.isEmpty()) return exchange.reply(200, bytes, entry.mimeType)
        val first = range[0].toInt()
        val last = minOf(range.getOrNull(1)?.toIntOrNull() ?: bytes.lastIndex, bytes.lastIndex)
        exchange.responseHeaders.set("Content-Range", "bytes $first-$last/${bytes.size}")
        exchange.reply(206, bytes.copyOfRange(first, last + 1), entry.mimeType)
    }

    private fun save() {
        dir.mkdirs()
        index.writeText(gson.toJson(files))
    }

    private fun send(exchange: HttpExchange, value: Any) = exchange.reply(200, gson.toJson(value).toByteArray())

    private fun error(exchange: HttpExchange, code: Int, message: String) =
        exchange.reply(code, gson.toJson(mapOf("error" to mapOf("code" to code, "message" to message))).toByteArray())

    /** A files.list query, parsed once into a test on an entry. Nothing is trashed here: deletes are final. */
    private class Query(private val text: String) {
        private val tokens = Regex("""\(|\)|!=|=|'(?:\\.|[^'\\])*'|\w+""").findAll(text).map { it.value }.toList()
        private var pos = 0
        val test: (Entry) -> Boolean = anyOf().also { require(pos == tokens.size) { "Bad query: $text" } }

        private fun next() = tokens.getOrNull(pos++) ?: throw IllegalArgumentException("Bad query: $text")

        private fun skip(word: String) = (tokens.getOrNull(pos) == word).also { if (it) pos++ }

        private fun anyOf(): (Entry) -> Boolean {
            var test = allOf()
            while (skip("or")) {
                val left = test
                val right = allOf()
                test = { left(it) || right(it) }
            }
            return test
        }

        private fun allOf(): (Entry) -> Boolean {
            var test = single()
            while (skip("and")) {
                val left = test
                val right = single()
                test = { left(it) && right(it) }
            }
            return test
        }

        private fun single(): (Entry) -> Boolean {
            if (skip("not")) return single().let { test -> { !test(it) } }
            if (skip("(")) return anyOf().also { require(skip(")")) { "Bad query: $text" } }
            val first = next()
            if (first.startsWith("'")) {
                val id = unquote(first)
                require(next() == "in" && next() == "parents") { "Bad query: $text" }
                return { id in it.parents }
            }
            val field: (Entry) -> String = when (first) {
                "name" -> Entry::name
                "mimeType" -> Entry::mimeType
                "trashed" -> { _ -> "false" }
                else -> throw IllegalArgumentException("Unsupported field: $first")
            }
            val operator = next()
            val value = next().let { if (it.startsWith("'")) unquote(it) else it }
            return when (operator) {
                "=" -> { entry -> field(entry) == value }
                "!=" -> { entry -> field(entry) != value }
                "contains" -> { entry -> value in field(entry) }
                else -> throw IllegalArgumentException("Unsupported operator: $operator")
            }
        }

        private fun unquote(token: String) = token.substring(1, token.length - 1).replace(Regex("""\\(.)"""), "$1")
    }
}
