// Stand-in for the school's servers (the HTTP API behind ApiService / HttpAPI and the TCP socket server that takes the
// pen's strokes), which cannot be had here: one in-process server on loopback that answers the app from the data it
// holds (seed.json plus everything the app sends). Start it with SchoolServer.start(); it listens where the system
// property "homework.server.url" points (else on a free port) and login answers point the app at it.
package schoolserver

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SchoolServer(url: String? = System.getProperty("homework.server.url")) {
    private val uri = URI(url?.takeIf { it.isNotBlank() } ?: "http://127.0.0.1:0/")
    private val http: HttpServer = HttpServer.create(InetSocketAddress(uri.host, maxOf(uri.port, 0)), 0)
    private val pool: ExecutorService = Executors.newFixedThreadPool(4) { r -> Thread(r, "school-http").apply { isDaemon = true } }
    val socketHost: String = uri.host
    /** the held data; tests may read it (store.db is seed.json as changed since) */
    val store = Store(this)
    private val socket = SocketServer(store, socketHost)

    /** e.g. "http://127.0.0.1:8123/" (ApiService.SERVER_URL_CLOUD); [hostUrl] is the same without the trailing slash */
    val baseUrl: String = "http://${uri.host}:${http.address.port}/"
    val hostUrl: String get() = baseUrl.trimEnd('/')
    val socketPort: Int get() = socket.port
    /** public half of the RSA pair the server decrypts passwords with (X.509, base64) */
    val rsaPublicKey: String get() = store.db.obj("rsa").s("publicKey")

    init {
        val router = Router(store)
        accountRoutes(router, store)
        homeworkRoutes(router, store)
        wrongRoutes(router, store)
        mineRoutes(router, store)
        penRoutes(router, store)
        http.createContext("/") { router.handle(it) }
        http.executor = pool
        http.start()
    }

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
        socket.stop()
        synchronized(SchoolServer) { if (running === this) running = null }
    }

    // ---- what tests read ----
    /** the code the last SMS to [phone] carried (null when none is pending) */
    fun lastSmsCode(phone: String): String? = synchronized(store) { store.sms[phone]?.s("code") }
    /** what the app sent, by kind: login, feedback, actionLog, studyLog, upload, answer, revise, star, grasp, remove, ask,
     *  reply, deleteAsk, deleteReply, practice, review, readMessage, readShare, readMsg, password, mobile, avatar, wechat,
     *  penVersion, paperBind, export, discern, closeAccount */
    fun submissions(kind: String): List<JsonObject> = synchronized(store) { store.logs[kind]?.toList() ?: emptyList() }
    /** every packet the socket server received with that "key" (event type), oldest first */
    fun received(eventType: Int): List<JsonObject> = socket.received(eventType)
    fun receivedAll(): List<JsonObject> = socket.received(null)
    /** the points {x, y, cmd} the pen sent for a student's page */
    fun strokes(userId: String, resourcePage: String): List<IntArray> = synchronized(store) { store.strokesOf(userId, resourcePage).toList() }
    /** a teacher of the student's school answers a question the student asked (as the teacher's app would) */
    fun teacherReply(askId: String, content: String): String = synchronized(store) {
        val ask = store.find("asks", "id", askId) ?: error("no question $askId")
        val school = store.student(ask.s("userId"))?.s("schoolId")
        val teacher = store.list("teachers").first { it.s("schoolId") == school }
        store.add("replies", jo("id" to store.id("reply"), "onlineQuestionId" to askId, "userId" to teacher.s("userId"), "identity" to "3",
            "content" to content, "fileSubmit" to emptyList<Any>(), "createtime" to store.now())).s("id")
    }
    /** takes the socket server out of service (drops the app's connection, closes new ones) or back in */
    fun socketDown(down: Boolean) { socket.down = down }
    /** pushes "user token out" (40003) to the student's socket connections, as when the account signs in elsewhere */
    fun kickOut(userId: String) = socket.push(userId, jo("key" to 40003, "status" to 0, "message" to "账号在其他设备登录"))

    /** the network drops the student's socket connections */
    fun dropSocket(userId: String) = socket.drop(userId)

    companion object {
        @Volatile private var running: SchoolServer? = null

        /** the server of this JVM (class loader), started on first call */
        @JvmStatic fun start(): SchoolServer = synchronized(this) { running ?: SchoolServer().also { running = it } }
    }
}
