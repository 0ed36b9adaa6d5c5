// Stand-in for the school's servers: the data they hold. It starts from seed.json (schools, students, classes, terms,
// lessons, homework, tests, ...) and keeps in memory all that the app sends afterwards, so later answers show it.
package schoolserver

import com.google.gson.JsonObject
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Random
import javax.crypto.Cipher

class Store(val server: SchoolServer) {
    companion object {
        const val TOKEN_TIMEOUT = 100          // HttpConfig.HTTP_CODE_TOKEN_TIMEOUT
        const val PASSWORD_ERROR = 100         // HttpConfig.HTTP_LOGIN_PASSWORD_ERROR
        const val SCHOOL_ERROR = 1003          // HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR
        const val NOT_FIND_HOMEWORK = 132      // HttpConfig.HTTP_CODE_NOT_FIND_HOMEWORK
        const val PHONE_BIND_OTHER_ACCOUNT = 999980
        const val PHONE_NOT_BIND = 999981
        const val ACCOUNT_BIND_OTHER_PHONE = 999982
        const val ACCOUNT_BIND_OTHER_WX = 999995
        const val WX_BIND_OTHER_ACCOUNT = 999996
        const val WX_BIND_MORE_SCHOOL_ACCOUNT = 999997
        const val WX_NOT_BIND = 999998
        const val FAIL = 1
        const val SMS_LOGIN = "10"; const val SMS_MODIFY_PHONE = "1"; const val SMS_FORGET_PWD = "2"
        private val FORMAT = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }
        fun fmt(ms: Long): String = FORMAT.get().format(Date(ms))
        fun ms(time: String): Long = try { FORMAT.get().parse(time).time } catch (e: Exception) { 0L }
    }

    val db: JsonObject = parse(SchoolServer::class.java.getResourceAsStream("/schoolserver/seed.json")!!.reader().readText()).asJsonObject
    private val random = Random()
    private var seq = 0
    val startedAt = System.currentTimeMillis()

    val tokens = HashMap<String, String>()                  // token -> userId
    val sms = HashMap<String, JsonObject>()                 // phone -> {code, type, schoolId, time}
    val verifiedPhones = HashSet<String>()                  // phones that passed an SMS check but have no account yet
    val strokes = LinkedHashMap<String, MutableList<IntArray>>()   // "userId|resourcePage" -> points {x, y, cmd}
    val strokeTime = HashMap<String, Long>()
    val logs = LinkedHashMap<String, MutableList<JsonObject>>()    // what the app submitted, by kind
    val uploads = LinkedHashMap<String, Pair<JsonObject, ByteArray>>()

    init {
        resolveTimes(db)
        list("strokes").forEach { addStroke(it.s("userId"), it.s("resourcePage"), it.arr("points").map { p -> p.asJsonArray.map { v -> v.asInt }.toIntArray() }) }
    }

    /** seed times written as "now-3d" / "now+2h" / "now-30m" become dates relative to the server's start */
    private fun resolveTimes(o: JsonObject) {
        for ((k, v) in o.entrySet().toList()) when {
            v.isJsonObject -> resolveTimes(v.asJsonObject)
            v.isJsonArray -> v.asJsonArray.forEach { if (it.isJsonObject) resolveTimes(it.asJsonObject) }
            v.isJsonPrimitive && v.asJsonPrimitive.isString -> Regex("now([+-]\\d+)([dhm])").matchEntire(v.asString)?.let {
                val unit = mapOf("d" to 86_400_000L, "h" to 3_600_000L, "m" to 60_000L)[it.groupValues[2]]!!
                o.addProperty(k, fmt(startedAt + it.groupValues[1].toLong() * unit))
            }
        }
    }

    fun now(): String = fmt(System.currentTimeMillis())
    fun id(prefix: String): String = "$prefix-${++seq}-${Integer.toHexString(random.nextInt(0xffff))}"
    fun code(): String = (100000 + random.nextInt(900000)).toString()

    fun list(name: String): List<JsonObject> = db.objs(name)
    fun add(name: String, o: JsonObject): JsonObject = o.also { db.arr(name).add(it) }
    fun find(name: String, key: String, value: String): JsonObject? = list(name).firstOrNull { it.s(key) == value }
    fun log(kind: String, o: JsonObject): JsonObject = o.also { logs.getOrPut(kind) { ArrayList() }.add(it) }

    // ---- people ----
    fun student(id: String) = find("students", "userId", id)
    fun school(id: String) = find("schools", "schoolId", id)
    /** "1" where the student's school has variant practice on (HAS_VARIANT_EXERCISE), "2" elsewhere */
    fun variantQuestionAuthority(u: JsonObject) =
        if (school(u.s("schoolId"))?.objs("configs")?.any { it.s("configKey") == "HAS_VARIANT_EXERCISE" && it.s("configValue") == "1" } == true) "1" else "2"
    fun classOf(u: JsonObject) = find("classes", "classId", u.s("classId")) ?: JsonObject()
    fun nameOf(userId: String) = (student(userId) ?: find("teachers", "userId", userId))?.s("name") ?: ""
    fun userByToken(token: String): JsonObject? = tokens[token]?.let { student(it) }?.takeUnless { it.b("closed") }

    fun login(u: JsonObject): JsonObject {
        val school = school(u.s("schoolId"))
        if (school == null || !school.b("enabled")) throw Fail(SCHOOL_ERROR, "学校已停用，请联系管理员")
        if (u.b("closed")) throw Fail(FAIL, "账号已注销")
        val token = id("tk").replace("-", "") + Integer.toHexString(random.nextInt())
        tokens[token] = u.s("userId")
        log("login", jo("userId" to u.s("userId"), "token" to token, "time" to now()))
        return userInfo(u, token)
    }

    /** UserInfo as the app reads it: this server's own address for every service and its socket's port */
    fun userInfo(u: JsonObject, token: String): JsonObject {
        val school = school(u.s("schoolId")) ?: JsonObject()
        val cls = classOf(u)
        return jo("userId" to u.s("userId"), "token" to token, "loginSchoolId" to u.s("schoolId"), "loginSchoolName" to school.s("schoolName"),
            "serverUrl" to server.hostUrl, "optSuptServerUrl" to server.hostUrl, "dottSocketIp" to server.socketHost,
            "dottSocketPort" to server.socketPort.toString(), "classroomId" to cls.s("classId"), "classroomName" to cls.s("className"),
            "unionId" to u.s("unionId"), "bindedUserRealName" to u.s("wechatNickName"),
            "user" to jo("photo" to u.s("photo"), "name" to u.s("name"), "loginName" to u.s("loginName"), "idNumber" to u.s("idNumber")))
    }

    /** passwords arrive RSA-encrypted (isRsaPassword=true) with the public key of seed.json's "rsa" pair */
    fun password(value: String, rsa: Boolean = true): String {
        if (!rsa) return value
        return try {
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(db.obj("rsa").s("privateKey"))))
            val bytes = Base64.getMimeDecoder().decode(value)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
            bytes.toList().chunked(128).joinToString("") { String(cipher.doFinal(it.toByteArray()), Charsets.UTF_8) }
        } catch (e: Exception) { "\u0000undecipherable" }
    }

    fun checkPassword(u: JsonObject?, encrypted: String, rsa: Boolean = true) {
        if (u == null || u.s("password") != password(encrypted, rsa)) throw Fail(PASSWORD_ERROR, "用户名或密码错误")
    }

    /** the SMS code last sent to [phone] must match, be of [type] and at most 5 minutes old; it is used up */
    fun checkSms(phone: String, code: String, type: String) {
        val sent = sms[phone]
        if (sent == null || sent.s("code") != code || sent.s("type") != type) throw Fail(FAIL, "验证码错误")
        if (System.currentTimeMillis() - sent.get("time").asLong > 5 * 60_000) throw Fail(FAIL, "验证码已过期，请重新获取")
        sms.remove(phone)
    }

    // ---- pen strokes (from the socket's point packets) ----
    fun addStroke(userId: String, page: String, points: List<IntArray>) {
        val key = "$userId|$page"
        strokes.getOrPut(key) { ArrayList() }.addAll(points)
        strokeTime[key] = System.currentTimeMillis()
        Homework.onStroke(this, userId, page)
    }

    fun strokesOf(userId: String, page: String): List<IntArray> = strokes["$userId|$page"] ?: emptyList()

    // ---- files ----
    fun saveFile(name: String, type: String, bytes: ByteArray, extra: Map<String, Any?> = emptyMap()): JsonObject {
        val id = id("file")
        val suffix = name.substringAfterLast('.', "")
        val url = "files/$id/$name"
        val meta = jo("id" to id, "name" to name, "suffix" to suffix, "size" to bytes.size, "fileUrl" to url, "fileHostUrl" to server.hostUrl,
            "thumbImg" to url, "fileType" to (if (type.startsWith("image")) 1 else if (type.startsWith("video")) 2 else 0), "contentType" to type)
        extra.forEach { (k, v) -> meta.put(k, v) }
        uploads[id] = meta to bytes
        log("upload", meta)
        return meta
    }
}
