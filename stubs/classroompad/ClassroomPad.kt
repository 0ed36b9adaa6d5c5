// Stand-in for the classroom pad (the classroom box, "CISBox"), the program in the classroom that commands the
// students' devices; it cannot be had here. On loopback it answers the box's HTTP calls (the student's sign-in with the
// school's token, with the class password the first time; the alive ping) and runs the class socket in the
// socket_ebook framing: a 16-byte little-endian header (0x04FF, header length 16, type, 4-byte body length, version,
// encrypt type 0 plain / 1 AES / 2 RSA, 4 spare bytes, 0x05FF) and the body. On connect it gives the device the class's
// AES key (40002, plain); its commands go AES-encrypted (AES/ECB, base64); it echoes heartbeats and keeps what the
// devices sent. It holds no private half of the app's RSA key, so RSA bodies stay unread.
package classroompad

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.DataInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import schoolserver.SchoolServer
import schoolserver.jo
import schoolserver.parse
import schoolserver.put
import schoolserver.s

class ClassroomPad(private val school: SchoolServer, val classroomId: String, private val password: String = "") {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val key = SecretKeySpec(ByteArray(16).also { SecureRandom().nextBytes(it) }, "AES")
    private val clients = CopyOnWriteArrayList<Socket>()
    private val got = CopyOnWriteArrayList<JsonObject>()
    /** the box's address the app keeps as hostUrl, e.g. "http://127.0.0.1:8200" */
    val url = "http://127.0.0.1:${http.address.port}"
    val socketPort = server.localPort
    /** the students signed in to this classroom */
    val students = CopyOnWriteArrayList<String>()
    /** how many connections the devices have opened so far */
    @Volatile var connections = 0

    init {
        http.createContext("/classInApp/box/auth/tokenValid") { ex ->
            val form = String(ex.requestBody.readBytes()).split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val user = synchronized(school.store) { school.store.userByToken(ex.requestHeaders.getFirst("token") ?: "") }
            val answer = when {
                user == null -> jo("status" to 100, "msg" to "登录已过期")   // HttpConfig.HTTP_CODE_TOKEN_TIMEOUT
                password.isNotEmpty() && user.s("userId") !in students && form["password"] != password -> jo("status" to 100, "msg" to "课堂密码错误")   // HttpConfig.HTTP_LOGIN_PASSWORD_ERROR
                user.s("classId") != classroomId -> jo("status" to 1, "msg" to "不是本教室的学生")
                else -> {
                    students.addIfAbsent(user.s("userId"))
                    jo("status" to 0, "msg" to "success", "result" to jo("userId" to user.s("userId"), "token" to ex.requestHeaders.getFirst("token"),
                        "loginSchoolId" to user.s("schoolId"), "serverUrl" to url, "classroomId" to classroomId,
                        "loginIp" to "127.0.0.1", "classInSocketPort" to socketPort.toString()))
                }
            }
            reply(ex, answer)
        }
        http.createContext("/classInApp/serv-teachplatform/pub/alive") { ex -> reply(ex, jo("status" to 0, "msg" to "success", "result" to "alive")) }
        http.start()
        Thread({
            while (!server.isClosed) try {
                val c = server.accept()
                clients.add(c)
                connections++
                Thread({ serve(c) }, "classroom-pad-client").apply { isDaemon = true }.start()
            } catch (e: Exception) { }
        }, "classroom-pad").apply { isDaemon = true }.start()
    }

    private fun reply(ex: com.sun.net.httpserver.HttpExchange, o: JsonObject) {
        val bytes = o.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** the teacher sends a command to every device in the classroom */
    fun command(key: Int, vararg fields: Pair<String, Any?>) {
        val body = jo(*fields).put("key", key).toString()
        clients.forEach { runCatching { send(it, aes(Cipher.ENCRYPT_MODE, body.toByteArray()).let { b -> Base64.getEncoder().encodeToString(b) }, 1) } }
    }

    /** what the devices sent with that key, oldest first */
    fun received(key: Int): List<JsonObject> = got.filter { it.s("key") == key.toString() }

    /** the classroom's network drops every device's connection */
    fun drop() = clients.forEach { runCatching { it.close() } }

    fun stop() { runCatching { http.stop(0) }; server.close(); drop() }

    private fun serve(c: Socket) {
        val input = DataInputStream(c.getInputStream())
        try {
            send(c, jo("key" to 40002, "status" to 0, "AESKey" to Base64.getEncoder().encodeToString(key.encoded)).toString(), 0)
            while (true) {
                val head = ByteArray(16).also { input.readFully(it) }
                val len = (4 until 8).fold(0L) { v, i -> v or ((head[i].toLong() and 0xFF) shl (8 * (i - 4))) }.toInt()
                val body = String(ByteArray(len).also { input.readFully(it) })
                if (head[0] != 0xFF.toByte() || head[1].toInt() != 4 || head[14] != 0xFF.toByte() || head[15].toInt() != 5) break
                val text = when (head[9].toInt()) {
                    0 -> body
                    1 -> String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body)))
                    else -> continue
                }
                val pack = parse(text).takeIf { it.isJsonObject }?.asJsonObject ?: continue
                got.add(pack)
                if (pack.s("key") == "10001") send(c, "{\"key\":10001}", 0)
            }
        } catch (e: Exception) {
        } finally {
            clients.remove(c)
            runCatching { c.close() }
        }
    }

    private fun aes(mode: Int, b: ByteArray): ByteArray = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, key) }.doFinal(b)

    private fun send(c: Socket, body: String, encrypt: Int) = synchronized(c) {
        val data = body.toByteArray()
        val h = ByteArray(16)
        h[0] = 0xFF.toByte(); h[1] = 0x04; h[2] = 16; h[3] = 2
        for (i in 0 until 4) h[4 + i] = (data.size ushr (8 * i)).toByte()
        h[8] = 1; h[9] = encrypt.toByte(); h[14] = 0xFF.toByte(); h[15] = 0x05
        c.getOutputStream().apply { write(h + data); flush() }
    }
}
