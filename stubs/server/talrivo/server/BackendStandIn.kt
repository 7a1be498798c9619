// Stand-in for the app's backend (backend.example/api/applications/) and for the country lookup
// (ip-api.com/json), on okhttp's MockWebServer. Answers are computed from the JSON files of
// stubs/server/data; "{base}" in them becomes this server's own URL, so the file URLs handed out
// (previews, zips, share images) point back here, served from data/files.
package talrivo.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(private val dataDir: File = defaultDataDir()) : Dispatcher() {

    private val server = MockWebServer()

    /** Every request answered: the endpoint path (after api/applications/) and its form fields. */
    val requests: MutableList<Pair<String, Map<String, String>>> = CopyOnWriteArrayList()

    /** Endpoints answered with this HTTP code instead (e.g. "modules-contents" -> 500). */
    val failures: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())

    /** Endpoints answered with 200 and an empty body. */
    val empty: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** How many times each counter the app reports (views/{id}, downloads/{id}/zip_wp_upload) and each file
     *  (files/<name>, e.g. files/balloons.zip) was asked for. failures also applies to "files/<name>". */
    val counts: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())

    fun start(): BackendStandIn {
        server.dispatcher = this
        server.start()
        return this
    }

    /** Stops the server; a request the app still has in flight can outlast MockWebServer's shutdown wait. */
    fun stop() = try {
        server.shutdown()
    } catch (e: java.io.IOException) {
        System.err.println("backend stand-in: " + e.message)
    }

    /** The root URL of this server, e.g. http://127.0.0.1:41234/ (the value of talrivo.backend). */
    fun url(): String = server.url("/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val rawPath = request.path ?: "/"
        val pathOnly = rawPath.substringBefore('?')
        val path = URLDecoder.decode(pathOnly, "UTF-8").trimStart('/')
        val form = parseForm(request.body.clone().readUtf8()) + parseForm(rawPath.substringAfter('?', ""))
        return try {
            when {
                path.startsWith(API) -> api(path.removePrefix(API).trimEnd('/'), form)
                path == "json" -> json(read("ip-api.json"))
                path.startsWith("files/") -> {
                    counts.merge(path, 1, Int::plus)
                    failures[path]?.let { MockResponse().setResponseCode(it) } ?: file(path.removePrefix("files/"))
                }
                else -> MockResponse().setResponseCode(404)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MockResponse().setResponseCode(500)
        }
    }

    private fun api(endpoint: String, form: Map<String, String>): MockResponse {
        requests.add(endpoint to form)
        failures[endpoint]?.let { return MockResponse().setResponseCode(it) }
        if (endpoint in empty) return MockResponse().setResponseCode(200).setBody("")
        val parts = endpoint.split('/')
        if (parts[0] == "views" || parts[0] == "downloads") counts.merge(endpoint, 1, Int::plus)
        val body: JsonElement = when (parts[0]) {
            "modules-contents" -> modules(form)
            "categories" -> list(readArray("categories.json"), form)
            "tags" -> list(readArray("tags.json"), form)
            "contents" -> if (parts.size > 1) single(readArray("contents.json"), parts[1], form)
                          else list(readArray("contents.json"), form)
            "months" -> months(form)
            "days" -> list(contentsWhere { it.intList("day_ids").contains(parts.getOrNull(1)?.toIntOrNull()) }, form)
            "search" -> list(contentsWhere { c ->
                val tag = parts.last().lowercase().replace('_', ' ').trim()
                c.strList("tags").any { it.lowercase() == tag }
            }, form)
            "stickercategories" -> list(readArray("stickercategories.json"), form)
            "stickers" -> list(readArray("stickers.json"), form) // a category's stickers (where category_id)
            // counters and uploads: likes/{id}, dislikes/{id}, views/{id}, downloads/{name}/zip_wp_upload,
            // install, reports/{n}, user_details
            "likes", "dislikes", "views", "downloads", "install", "reports", "user_details" -> ok()
            else -> return MockResponse().setResponseCode(404)
        }
        return json(body.toString())
    }

    /** E1: the settings modules the request names (modules=extra-updates-...), and the server time. */
    private fun modules(form: Map<String, String>): JsonElement {
        val all = readObject("modules-contents.json")
        val wanted = form["modules"].orEmpty().split('-').filter { it.isNotEmpty() }.toSet()
        val data = JsonObject()
        for ((k, v) in all.entrySet()) if (k in wanted || k == "user_sync") data.add(k, v)
        return JsonObject().apply {
            addProperty("status", true)
            addProperty("server_time", System.currentTimeMillis())
            add("data", data)
        }
    }

    /** E3: months, each with its days (with_child=days), ordered by child_order_by. */
    private fun months(form: Map<String, String>): JsonElement {
        val days = readArray("days.json").map { it.asJsonObject }
        val months = JsonArray()
        for (m in readArray("months.json")) {
            val month = m.asJsonObject.deepCopy()
            if (form["with_child"] == "days") {
                val mine = days.filter { it.get("month_id")?.asInt == month.get("id").asInt }
                val (key, desc) = order(form["child_order_by"])
                val sorted = sort(mine, key, desc).take(form["child_limit"]?.toIntOrNull() ?: Int.MAX_VALUE)
                month.add("days", JsonArray().apply { sorted.forEach { add(it) } })
            }
            months.add(month)
        }
        return list(months, form)
    }

    /** One item by id (E6 contents/{id}): {"status":true,"data":{...}}, or status false. */
    private fun single(items: JsonArray, id: String, form: Map<String, String>): JsonElement {
        val match = filter(items.map { it.asJsonObject }, form).firstOrNull { it.get("id")?.asString == id }
        return JsonObject().apply {
            addProperty("status", match != null)
            if (match != null) add("data", match)
        }
    }

    /** A list answer: where, filter, order_by, limit and page applied; count is the total before paging. */
    private fun list(items: JsonArray, form: Map<String, String>): JsonElement {
        var rows = filter(items.map { it.asJsonObject }, form)
        val (key, desc) = order(form["order_by"]?.let { o -> form["order_by_type"]?.let { "$o $it" } ?: o })
        if (key != null) rows = sort(rows, key, desc)
        val total = rows.size
        val limit = form["limit"]?.toIntOrNull() ?: total
        val page = (form["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageRows = rows.drop((page - 1) * limit).take(limit)
        val now = System.currentTimeMillis()
        return JsonObject().apply {
            addProperty("status", true)
            addProperty("count", total)
            addProperty("server_time", now)
            addProperty("date", now)
            add("data", JsonArray().apply { pageRows.forEach { add(it) } })
        }
    }

    private fun filter(rows: List<JsonObject>, form: Map<String, String>): List<JsonObject> {
        var out = rows
        form["where"]?.takeIf { it.isNotBlank() }?.let { where ->
            for (c in JsonParser.parseString(where).asJsonArray) {
                val cond = c.asJsonObject
                val k = cond.get("key")?.asString ?: continue
                val v = cond.get("value")?.asString ?: ""
                val op = cond.get("condition")?.asString ?: "="
                out = out.filter { row ->
                    val have = (row.get(k) ?: row.get(k + "_id"))?.takeIf { !it.isJsonNull }?.asString
                    if (op == "!=") have != v else have == v
                }
            }
        }
        when (form["filter"]) {
            "active" -> out = out.filter { it.get("status")?.asInt ?: 1 == 1 }
            "featured" -> out = out.filter { it.get("featured")?.asInt ?: 0 == 1 }
        }
        return out
    }

    private fun order(spec: String?): Pair<String?, Boolean> {
        if (spec.isNullOrBlank()) return null to false
        val p = spec.trim().split(Regex("\\s+"))
        return p[0] to (p.getOrNull(1)?.lowercase() == "desc")
    }

    private fun sort(rows: List<JsonObject>, key: String?, desc: Boolean): List<JsonObject> {
        if (key == null) return rows
        if (key == "random") return rows.shuffled()
        val cmp = Comparator<JsonObject> { a, b ->
            val x = a.get(key)?.takeIf { !it.isJsonNull }
            val y = b.get(key)?.takeIf { !it.isJsonNull }
            val xn = x?.asString?.toDoubleOrNull()
            val yn = y?.asString?.toDoubleOrNull()
            if (xn != null && yn != null) xn.compareTo(yn) else (x?.asString ?: "").compareTo(y?.asString ?: "")
        }
        return if (desc) rows.sortedWith(cmp.reversed()) else rows.sortedWith(cmp)
    }

    private fun contentsWhere(test: (JsonObject) -> Boolean): JsonArray =
        JsonArray().apply { readArray("contents.json").map { it.asJsonObject }.filter(test).forEach { add(it) } }

    private fun JsonObject.strList(key: String): List<String> = when (val e = get(key)) {
        null -> emptyList()
        is JsonArray -> e.map { it.asString }
        else -> e.asString.split(',').map { it.trim() }
    }

    private fun JsonObject.intList(key: String): List<Int?> = strList(key).map { it.toIntOrNull() }

    private fun ok(): JsonElement = JsonObject().apply {
        addProperty("status", true)
        addProperty("message", "ok")
    }

    private fun file(name: String): MockResponse {
        templateZip(name)?.let { return MockResponse().setResponseCode(200).setBody(Buffer().write(it)) }
        val f = File(File(dataDir, "files"), name)
        if (!f.isFile || !f.canonicalPath.startsWith(File(dataDir, "files").canonicalPath)) return MockResponse().setResponseCode(404)
        return MockResponse().setResponseCode(200).setBody(Buffer().write(f.readBytes()))
    }

    /**
     * A template's zip (files/<name>.zip), built from data/templates/<name>/: its files under "<name>/",
     * with the fonts its text layers name (data/templates/fonts/<font>.ttf), as the app unzips it.
     */
    private fun templateZip(fileName: String): ByteArray? {
        val name = fileName.removeSuffix(".zip")
        val dir = File(File(dataDir, "templates"), name)
        if (!fileName.endsWith(".zip") || name.contains('/') || name == "fonts" || !dir.isDirectory) return null
        val fonts = JsonParser.parseString(File(dir, "$name.json").readText()).asJsonObject.getAsJsonArray("data")
            .map { it.asJsonObject }.filter { it.get("t")?.asString == "tx" }.mapNotNull { it.get("font")?.asString }
            .map { File(File(dataDir, "templates/fonts"), "$it.ttf") }.filter { it.isFile }
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            for (f in (dir.listFiles()!!.sortedBy { it.name } + fonts.distinct())) {
                zip.putNextEntry(java.util.zip.ZipEntry("$name/${f.name}"))
                zip.write(f.readBytes())
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private fun json(body: String) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)

    private fun read(name: String): String = File(dataDir, name).readText().replace("{base}", url())
    private fun readArray(name: String): JsonArray = JsonParser.parseString(read(name)).asJsonArray
    private fun readObject(name: String): JsonObject = JsonParser.parseString(read(name)).asJsonObject

    private fun parseForm(s: String): Map<String, String> =
        s.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    companion object {
        const val API = "api/applications/"

        /** stubs/server/data, found from the working directory (the project root under Maven). */
        fun defaultDataDir(): File {
            System.getProperty("talrivo.server.data")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val d = File(dir, "stubs/server/data")
                if (d.isDirectory) return d
                dir = dir.parentFile
            }
            return File("stubs/server/data")
        }

        /** Starts a stand-in and points the app's outside hosts at it (system property talrivo.backend). */
        @JvmStatic
        fun startForApp(): BackendStandIn {
            val s = BackendStandIn().start()
            System.setProperty("talrivo.backend", s.url())
            return s
        }

    }
}
