// Stand-in for the school's servers: the small router core of the HTTP side (request parsing, JSON helpers, the
// response envelopes the app's HttpResponseObjT / HttpResponseListT / HttpResponsePageListT read).
package schoolserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8

// ---- JSON helpers (records are Gson JsonObjects) ----
val gson = Gson()

fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> if (x != null) o.add(k.toString(), json(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    is Array<*> -> json(v.toList())
    else -> gson.toJsonTree(v)
}

fun jo(vararg p: Pair<String, Any?>): JsonObject = json(mapOf(*p)) as JsonObject
fun ja(items: Iterable<Any?>): JsonArray = json(items) as JsonArray
fun parse(s: String): JsonElement = try { JsonParser().parse(s) } catch (e: Exception) { JsonNull.INSTANCE }

fun JsonObject.s(k: String): String = get(k)?.let { if (it.isJsonNull) "" else if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
fun JsonObject.d(k: String): Double = s(k).toDoubleOrNull() ?: 0.0
fun JsonObject.b(k: String): Boolean = s(k) == "true"
fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
fun JsonObject.objs(k: String): List<JsonObject> = arr(k).filter { it.isJsonObject }.map { it.asJsonObject }
fun JsonObject.strs(k: String): List<String> = arr(k).map { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.obj(k: String): JsonObject = get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { add(k, it) }
fun JsonObject.put(k: String, v: Any?): JsonObject = apply { add(k, json(v)) }
fun JsonObject.copy(vararg keys: String): JsonObject = JsonObject().also { o -> keys.forEach { k -> get(k)?.let { o.add(k, it.deepCopy()) } } }

// ---- envelopes ----
fun ok(result: Any? = null, msg: String = "success"): JsonObject = jo("status" to 0, "msg" to msg, "result" to result)
fun fail(status: Int, msg: String): JsonObject = jo("status" to status, "msg" to msg)
/** the log service ("label/list", "feedback/addlog", "action_log/add") answers in its own shape, mapped by ResponseBodyInterceptor */
fun logOk(data: Any?): JsonObject = jo("code" to 1, "msg" to "success", "data" to data)
fun logFail(msg: String): JsonObject = jo("code" to 500, "msg" to msg)   // any code but 1 (success) and 0 (read as success too)

class Fail(val status: Int, msg: String) : RuntimeException(msg)

class Raw(val bytes: ByteArray, val type: String, val status: Int = 200, val location: String? = null)

class Part(val name: String, val fileName: String?, val type: String, val bytes: ByteArray)

class Req(val path: String, private val ex: HttpExchange, val store: Store) {
    val method: String = ex.requestMethod
    val body: ByteArray = ex.requestBody.readBytes()
    private val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
    val params = LinkedHashMap<String, MutableList<String>>()
    val files = ArrayList<Part>()

    init {
        decodeForm(ex.requestURI.rawQuery ?: "")
        if (type.startsWith("application/x-www-form-urlencoded")) decodeForm(String(body, UTF_8))
        if (type.startsWith("multipart/")) Multipart.parse(body, type).forEach {
            if (it.fileName == null) params.getOrPut(it.name) { ArrayList() }.add(String(it.bytes, UTF_8)) else files.add(it)
        }
    }

    private fun decodeForm(s: String) = s.split('&').filter { it.isNotEmpty() }.forEach {
        val i = it.indexOf('=')
        val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8").removeSuffix("[]")
        params.getOrPut(k) { ArrayList() }.add(if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8"))
    }

    fun header(k: String): String = ex.requestHeaders.getFirst(k) ?: ""
    fun p(k: String): String = params[k]?.firstOrNull() ?: ""
    fun ps(k: String): List<String> = params[k]?.flatMap { it.split(',') }?.filter { it.isNotEmpty() } ?: emptyList()
    val json: JsonObject by lazy { parse(String(body, UTF_8)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject() }
    val jsonArray: JsonArray by lazy { parse(String(body, UTF_8)).takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray() }

    /** the signed-in student, from the "token" header that MyHeadInterceptor adds */
    val user: JsonObject? by lazy { store.userByToken(header("token")) }
    val me: JsonObject get() = user ?: throw Fail(Store.TOKEN_TIMEOUT, "登录已过期，请重新登录")
    val uid: String get() = me.s("userId")

    /** one page of [items] as PagingListData (pageCount, pageIndex, pageSize, recordCount, data) */
    fun page(items: List<Any?>, index: Int = p("pageIndex").toIntOrNull() ?: 1, size: Int = p("pageSize").toIntOrNull() ?: 20): JsonObject {
        val i = maxOf(index, 1); val n = maxOf(size, 1)
        return jo("pageIndex" to i, "pageSize" to n, "recordCount" to items.size, "pageCount" to (items.size + n - 1) / n,
            "data" to items.drop((i - 1) * n).take(n))
    }
}

/** Parses multipart/form-data bodies (okhttp's MultipartBody). */
object Multipart {
    fun parse(body: ByteArray, type: String): List<Part> {
        val boundary = ("--" + type.substringAfter("boundary=").trim('"', ' ')).toByteArray(UTF_8)
        val parts = ArrayList<Part>()
        var at = indexOf(body, boundary, 0)
        while (at >= 0) {
            val start = at + boundary.size
            if (start + 2 > body.size || (body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte())) break
            val next = indexOf(body, boundary, start).takeIf { it >= 0 } ?: break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            if (headEnd in 0 until next) {
                val head = String(body, start, headEnd - start, UTF_8)
                val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
                val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: ""
                val file = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
                val ct = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim() ?: ""
                parts.add(Part(name, file, ct, body.copyOfRange(headEnd + 4, maxOf(headEnd + 4, next - 2))))
            }
            at = next
        }
        return parts
    }

    private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
        outer@ for (i in from..a.size - b.size) {
            for (j in b.indices) if (a[i + j] != b[j]) continue@outer
            return i
        }
        return -1
    }
}

typealias Handler = (Req) -> Any?

class Router(private val store: Store) {
    private class Route(val open: Boolean, val h: Handler)
    private val routes = HashMap<String, Route>()
    private val prefixes = ArrayList<Pair<String, Route>>()

    /** [open] routes answer without a signed-in student (before login, the cloud and log services) */
    fun on(path: String, open: Boolean = false, h: Handler) { routes[norm(path)] = Route(open, h) }
    fun prefix(path: String, h: Handler) { prefixes.add(norm(path) to Route(true, h)) }

    private fun norm(p: String) = p.replace(Regex("/+"), "/").trim('/')

    fun handle(ex: HttpExchange) {
        val out: Any? = try {
            val path = norm(ex.requestURI.rawPath.let { URLDecoder.decode(it, "UTF-8") })
            val route = routes[path] ?: prefixes.firstOrNull { path.startsWith(it.first) }?.second
            val req = Req(path, ex, store)
            when {
                route == null -> Raw("not found: $path".toByteArray(), "text/plain", 404)
                else -> synchronized(store) {
                    if (!route.open && req.user == null) fail(Store.TOKEN_TIMEOUT, "登录已过期，请重新登录") else route.h(req)
                }
            }
        } catch (e: Fail) {
            fail(e.status, e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            Raw(("server error: $e").toByteArray(), "text/plain", 500)
        }
        val raw = out as? Raw ?: Raw((if (out is JsonElement) out else ok(out)).toString().toByteArray(UTF_8), "application/json;charset=UTF-8")
        ex.responseHeaders.add("Content-Type", raw.type)
        raw.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(raw.status, if (raw.bytes.isEmpty()) -1 else raw.bytes.size.toLong())
        ex.responseBody.use { it.write(raw.bytes) }
    }
}
