// Stand-in for the school's TCP socket server that the login's dottSocketIp/dottSocketPort name. Frames: a 16-byte
// little-endian header (0x04FF start flag, header length 16, type, 4-byte body length, version, encrypt type, 4 spare
// bytes, 0x05FF end flag) and a UTF-8 JSON body. It answers each packet with its ACK key (msgId echoed, status 0 or 1
// with a message), echoes heartbeats, keeps every packet it got, and files the pen's points by student and page.
package schoolserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class SocketServer(private val store: Store, host: String) {
    private val server = ServerSocket(0, 50, InetAddress.getByName(host))
    val port: Int = server.localPort
    private val packets = CopyOnWriteArrayList<JsonObject>()
    private val clients = CopyOnWriteArrayList<Client>()

    private inner class Client(val socket: Socket) {
        @Volatile var userId: String? = null
        private val out: OutputStream = socket.getOutputStream()
        fun send(o: JsonObject) = synchronized(this) { out.write(frame(o.toString())); out.flush() }
    }

    init {
        Thread({
            while (!server.isClosed) try {
                val c = Client(server.accept())
                if (down) c.socket.close() else {
                    clients.add(c)
                    Thread({ serve(c) }, "school-socket-client").apply { isDaemon = true }.start()
                }
            } catch (e: Exception) { }
        }, "school-socket").apply { isDaemon = true }.start()
    }

    /** while down the server drops its connections and closes each new one at once, as when it is out of service */
    @Volatile var down = false
        set(v) { field = v; if (v) clients.forEach { runCatching { it.socket.close() } } }

    fun stop() { server.close(); clients.forEach { it.socket.close() } }

    fun received(key: Int?): List<JsonObject> = packets.filter { key == null || it.s("key") == key.toString() }

    /** closes the student's connections, as when the network drops */
    fun drop(userId: String) = clients.filter { it.userId == userId }.forEach { runCatching { it.socket.close() } }

    fun push(userId: String, o: JsonObject) = clients.filter { it.userId == userId }.forEach { runCatching { it.send(o) } }

    private fun serve(c: Client) {
        val input = DataInputStream(c.socket.getInputStream())
        try {
            while (true) {
                val head = ByteArray(16).also { input.readFully(it) }
                val len = le(head, 4, 4).toInt()
                val body = ByteArray(len).also { input.readFully(it) }
                if (le(head, 0, 2) != 0x04FFL || head[2].toInt() != 16 || le(head, 14, 2) != 0x05FFL) break
                val pack = parse(String(body, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject ?: continue
                packets.add(pack)
                answer(c, pack)?.let { c.send(it) }
            }
        } catch (e: Exception) {
        } finally {
            clients.remove(c)
            runCatching { c.socket.close() }
        }
    }

    private fun answer(c: Client, p: JsonObject): JsonObject? {
        val key = p.s("key").toIntOrNull() ?: return null
        if (key == 10001) return jo("key" to 10001)
        val ack = mapOf(40001 to 40002, 50001 to 50002, 50003 to 50004, 50005 to 50006, 50007 to 50008, 70001 to 70002, 70003 to 70004)[key]
            ?: return null
        val reply = jo("key" to ack, "msgId" to p.s("msgId").ifEmpty { null }, "status" to 0, "resPage" to p.s("page").ifEmpty { null })
        fun refuse(msg: String) = reply.put("status", 1).put("message", msg)
        synchronized(store) {
            if (key == 40001) {
                val byToken = store.userByToken(p.s("token"))
                val u = byToken ?: store.student(p.s("userId")).takeIf { p.s("token").isEmpty() && store.tokens.containsValue(p.s("userId")) }
                if (u == null) return refuse("用户未登录")
                c.userId = u.s("userId")
                return reply
            }
            val uid = c.userId ?: return refuse("用户未登录")
            when (key) {
                50001, 50003 -> {
                    val mac = p.s("dzbNo").ifEmpty { p.s("mac") }
                    if (mac.isEmpty()) return refuse("缺少笔编号")
                    val pen = store.find("pens", "dzbNo", mac) ?: store.add("pens", jo("dzbNo" to mac))
                    pen.put("userId", uid).put("online", key == 50001).put("lastSeen", store.now())
                }
                50005 -> {
                    val page = p.s("page").ifEmpty { listOf("segment", "shelf", "book", "pageIndex").joinToString(".") { p.s(it) } }
                    val points = points(p)
                    if (points.isEmpty() || page.isEmpty()) return refuse("笔迹数据为空")
                    store.addStroke(p.s("userId").takeIf { store.student(it) != null } ?: uid, page, points)
                }
                else -> {}
            }
        }
        return reply
    }

    /** the points of a stroke packet: objects {x, y, cmd|c|type} or arrays [x, y, cmd] under "pointList" (or any array) */
    private fun points(p: JsonObject): List<IntArray> {
        val list = p.get("pointList")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: p.entrySet().map { it.value }.firstOrNull { it.isJsonArray && it.asJsonArray.size() > 0 }?.asJsonArray ?: JsonArray()
        return list.mapNotNull { e ->
            when {
                e.isJsonObject -> e.asJsonObject.let { o ->
                    val cmd = listOf("cmd", "c", "type", "action").map { o.s(it) }.firstOrNull { it.isNotEmpty() } ?: "0"
                    if (o.s("x").isEmpty()) null else intArrayOf(o.d("x").toInt(), o.d("y").toInt(), cmd.toDouble().toInt())
                }
                e.isJsonArray && e.asJsonArray.size() >= 2 -> e.asJsonArray.let { intArrayOf(it[0].asInt, it[1].asInt, if (it.size() > 2) it[2].asInt else 0) }
                else -> null
            }
        }
    }

    private fun le(b: ByteArray, at: Int, n: Int): Long = (0 until n).fold(0L) { v, i -> v or ((b[at + i].toLong() and 0xFF) shl (8 * i)) }

    private fun frame(body: String): ByteArray {
        val data = body.toByteArray(Charsets.UTF_8)
        val h = ByteArray(16)
        h[0] = 0xFF.toByte(); h[1] = 0x04; h[2] = 16; h[3] = 2
        for (i in 0 until 4) h[4 + i] = (data.size ushr (8 * i)).toByte()
        h[8] = 1; h[14] = 0xFF.toByte(); h[15] = 0x05
        return h + data
    }
}
