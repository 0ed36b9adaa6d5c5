// Stand-in for the school's servers: schools, sign-in (password, SMS code, WeChat, third-party SSO tickets), account
// binding, password and phone changes, personal centre, school years and lessons, client settings, app updates, and
// the classroom box's token check.
package schoolserver

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun accountRoutes(r: Router, s: Store) {
    fun schoolBean(sc: JsonObject) = sc.copy("schoolId", "schoolName", "areaName", "serverCode").put("serverUrl", s.server.hostUrl)
    fun students() = s.list("students").filterNot { it.b("closed") }
    // the login screens send "account@schoolId" (account: login name, phone or student number)
    fun byLogin(login: String): JsonObject? {
        val name = login.substringBeforeLast('@'); val school = login.substringAfterLast('@', "")
        return students().firstOrNull { name.isNotEmpty() && (school.isEmpty() || it.s("schoolId") == school) &&
            (it.s("loginName") == name || it.s("mobile") == name || it.s("idNumber") == name) }
    }
    fun rsa(q: Req) = q.p("isRsaPassword") != "false"
    fun unionOf(code: String) = s.find("wechatUsers", "code", code) ?: throw Fail(Store.FAIL, "微信授权失败")
    val tickets = HashMap<String, String>()   // SSO ticket -> userId

    r.on("serv-qlcloud/org/school/list/name", open = true) { q ->
        ok(s.list("schools").filter { sc ->
            sc.s("schoolName").contains(q.p("schoolNameFuzzy"), true) && (q.p("schoolKey").isEmpty() || q.p("schoolKey") in listOf(sc.s("serverCode"), sc.s("schoolId")))
        }.map { schoolBean(it) })
    }
    r.on("serv-qlcloud/user/getUserBindSchoolListByUnionId", open = true) { q ->
        val ids = students().filter { q.p("unionId").isNotEmpty() && it.s("unionId") == q.p("unionId") }.map { it.s("schoolId") }
        ok(s.list("schools").filter { it.s("schoolId") in ids }.map { schoolBean(it) })
    }

    r.on("serv-manager/j_spring_security_check", open = true) { q ->
        val u = byLogin(q.p("j_username"))
        s.checkPassword(u, q.p("j_password"), rsa(q))
        ok(s.login(u!!))
    }

    r.on("serv-manager/sms/captcha", open = true) { q ->
        val phone = q.p("mobile"); val type = q.p("type")
        if (!Regex("1\\d{10}").matches(phone)) throw Fail(Store.FAIL, "请输入正确的手机号")
        val owner = students().firstOrNull { it.s("mobile") == phone && (q.p("schoolId").isEmpty() || it.s("schoolId") == q.p("schoolId")) }
        when (type) {
            Store.SMS_FORGET_PWD -> if (owner == null) throw Fail(Store.PHONE_NOT_BIND, "该手机号未绑定账号")
            Store.SMS_MODIFY_PHONE -> if (students().any { it.s("mobile") == phone && it.s("userId") != q.me.s("userId") })
                throw Fail(Store.PHONE_BIND_OTHER_ACCOUNT, "该手机号已绑定其他账号")
        }
        s.sms[phone] = jo("code" to s.code(), "type" to type, "schoolId" to q.p("schoolId"), "time" to System.currentTimeMillis())
        s.log("sms", jo("mobile" to phone, "type" to type, "time" to s.now()))
        ok("验证码已发送")
    }

    r.on("serv-manager/sms/mobileLogin", open = true) { q ->
        val phone = q.p("mobile")
        s.checkSms(phone, q.p("code"), Store.SMS_LOGIN)
        val u = students().firstOrNull { it.s("mobile") == phone && it.s("schoolId") == q.p("schoolId") }
        if (u == null) { s.verifiedPhones.add(phone); throw Fail(Store.PHONE_NOT_BIND, "该手机号未绑定账号") }
        ok(s.login(u))
    }

    r.on("serv-manager/auth/resetPwd", open = true) { q ->
        s.checkSms(q.p("mobile"), q.p("code"), Store.SMS_FORGET_PWD)
        val u = students().firstOrNull { it.s("mobile") == q.p("mobile") && it.s("schoolId") == q.p("schoolId") } ?: throw Fail(Store.PHONE_NOT_BIND, "该手机号未绑定账号")
        val pwd = s.password(q.p("newPwd"))
        if (pwd.length < 6) throw Fail(Store.FAIL, "密码至少6位")
        u.put("password", pwd)
        s.log("password", jo("userId" to u.s("userId"), "via" to "reset", "time" to s.now()))
        ok("密码已重置")
    }

    // phone sign-in for a phone with no account yet: the phone must have passed its SMS code just before
    r.on("serv-manager/user/bindMobileNoByLogin", open = true) { q ->
        val phone = q.p("moblieNo")
        if (phone !in s.verifiedPhones) throw Fail(Store.FAIL, "请先验证手机号")
        val u = byLogin(q.p("userName"))
        s.checkPassword(u, q.p("password"), rsa(q))
        if (u!!.s("mobile").isNotEmpty() && u.s("mobile") != phone && q.p("replaceBind") != "1")
            throw Fail(Store.ACCOUNT_BIND_OTHER_PHONE, "该账号已绑定其他手机号")
        u.put("mobile", phone)
        s.verifiedPhones.remove(phone)
        s.log("mobile", jo("userId" to u.s("userId"), "mobile" to phone, "via" to "bind", "time" to s.now()))
        ok(s.login(u))
    }

    r.on("serv-manager/user/updateMobileNo") { q ->
        val phone = q.p("moblieNo")
        s.checkSms(phone, q.p("code"), Store.SMS_MODIFY_PHONE)
        q.me.put("mobile", phone)
        s.log("mobile", jo("userId" to q.uid, "mobile" to phone, "via" to "change", "time" to s.now()))
        ok("修改成功")
    }
    r.on("serv-manager/user/updateIcon") { q ->
        if (q.p("iconUrl").isEmpty()) throw Fail(Store.FAIL, "头像地址为空")
        q.me.put("photo", q.p("iconUrl"))
        s.log("avatar", jo("userId" to q.uid, "iconUrl" to q.p("iconUrl")))
        ok(q.p("iconUrl"))
    }
    r.on("serv-manager/auth/modifyPwd") { q ->
        val old = s.password(q.p("oldPwd")); val new = s.password(q.p("newPwd"))
        when {
            old != q.me.s("password") -> throw Fail(Store.FAIL, "原密码错误")
            new != s.password(q.p("confirmNewPwd")) -> throw Fail(Store.FAIL, "两次输入的密码不一致")
            new.length < 6 -> throw Fail(Store.FAIL, "密码至少6位")
        }
        q.me.put("password", new)
        s.log("password", jo("userId" to q.uid, "via" to "modify", "time" to s.now()))
        ok("修改成功")
    }
    r.on("serv-manager/user/selectUserInfoForPersonalCenter") { q ->
        val cls = s.classOf(q.me).s("className")
        ok(jo("userId" to q.uid, "userName" to q.me.s("name"), "currentTeachClassName" to cls, "studentClassNames" to cls, "photo" to q.me.s("photo"),
            "mobileNo" to q.me.s("mobile"), "unionId" to q.me.s("unionId"), "wechatNickName" to q.me.s("wechatNickName")))
    }
    r.on("serv-manager/login/app/autoLogin") { q ->
        s.log("autoLogin", jo("userId" to q.uid, "time" to s.now()))
        ok(s.userInfo(q.me, q.header("token")))
    }
    r.on("serv-manager/auth/closingAccount") { q ->
        q.me.put("closed", true)
        s.tokens.values.removeAll { it == q.uid }
        s.log("closeAccount", jo("userId" to q.uid, "time" to s.now()))
        ok("账号已注销")
    }

    // ---- WeChat: the code names a WeChat user (seed "wechatUsers"), whose unionId may be bound to a student ----
    fun wxLogin(q: Req): JsonObject {
        val wx = unionOf(q.p("code"))
        val bound = students().filter { it.s("unionId") == wx.s("unionId") }
        val here = bound.filter { q.p("schoolId").isEmpty() || it.s("schoolId") == q.p("schoolId") }
        val hint = jo("unionId" to wx.s("unionId"), "bindedUserRealName" to wx.s("nickName"))
        return when {
            here.size == 1 -> ok(s.login(here[0]))
            here.size > 1 -> fail(Store.WX_BIND_MORE_SCHOOL_ACCOUNT, "该微信绑定了多个学校的账号").put("result", hint)
            else -> fail(Store.WX_NOT_BIND, "该微信未绑定账号").put("result", hint)
        }
    }
    r.on("serv-qlcloud/wechat/loginByWechat", open = true) { wxLogin(it) }
    r.on("serv-qlcloud/wechat/loginByWechatValid", open = true) { wxLogin(it) }
    // bind the WeChat user to the signed-in student (token), or to the account named by userName/password
    r.on("serv-manager/auth/wechat/wechatBindUser", open = true) { q ->
        val wx = unionOf(q.p("code"))
        val u = if (q.p("userName").isNotEmpty()) byLogin(q.p("userName")).takeIf { q.p("schoolId").isEmpty() || it?.s("schoolId") == q.p("schoolId") }
                .also { s.checkPassword(it, q.p("password"), rsa(q)) }!!
            else s.userByToken(q.p("token").ifEmpty { q.header("token") }) ?: throw Fail(Store.TOKEN_TIMEOUT, "登录已过期，请重新登录")
        val replace = q.p("replaceBind") == "1"
        val other = students().firstOrNull { it.s("unionId") == wx.s("unionId") && it.s("schoolId") == u.s("schoolId") && it !== u }
        val hint = jo("unionId" to wx.s("unionId"), "bindedUserRealName" to wx.s("nickName"))
        if (u.s("unionId").isNotEmpty() && u.s("unionId") != wx.s("unionId") && !replace)
            return@on fail(Store.ACCOUNT_BIND_OTHER_WX, "该账号已绑定其他微信").put("result", hint)
        if (other != null && !replace) return@on fail(Store.WX_BIND_OTHER_ACCOUNT, "该微信已绑定其他账号").put("result", hint)
        other?.put("unionId", "")?.put("wechatNickName", "")
        u.put("unionId", wx.s("unionId")).put("wechatNickName", wx.s("nickName"))
        s.log("wechat", jo("userId" to u.s("userId"), "unionId" to wx.s("unionId"), "action" to "bind"))
        ok(if (q.p("userName").isNotEmpty()) s.login(u) else s.userInfo(u, q.header("token").ifEmpty { q.p("token") }))
    }
    r.on("serv-manager/auth/wechat/wechatUnbindUser") { q ->
        if (q.me.s("unionId").isEmpty()) throw Fail(Store.FAIL, "未绑定微信")
        q.me.put("unionId", "").put("wechatNickName", "")
        s.log("wechat", jo("userId" to q.uid, "action" to "unbind"))
        ok("解绑成功")
    }

    // ---- third-party sign-in: a login page on this server hands out tickets the app trades for the user ----
    r.on("serv-qlcloud/thirdParty/list", open = true) { q ->
        ok(s.list("thirdParty").filter { q.p("channelType").isEmpty() || it.s("channelType") == q.p("channelType") }
            .map { it.copy("id", "thirdPartyName", "iconUrl").put("ssoLoginUrl", "${s.server.hostUrl}/sso/${it.s("appId")}") })
    }
    r.prefix("sso/") { q ->
        val app = s.find("thirdParty", "appId", q.path.removePrefix("sso/")) ?: throw Fail(Store.FAIL, "未知应用")
        val u = byLogin(q.p("loginName"))
        if (q.method == "POST" && u != null && u.s("password") == q.p("password")) {
            val ticket = s.id("ticket"); tickets[ticket] = u.s("userId")
            val info = "${s.server.hostUrl}/serv-manager/thirdParty/oauth2/userInfo?appId=${app.s("appId")}&ticket=$ticket"
            Raw(ByteArray(0), "text/html", 302, "${s.server.hostUrl}/qlThirdParty/done?userInfoUrl=" + URLEncoder.encode(info, "UTF-8"))
        } else Raw(("<html><body><h3>${app.s("thirdPartyName")}</h3>" + (if (q.method == "POST") "<p>Wrong name or password</p>" else "") +
            "<form method='post'><input name='loginName'/><input name='password' type='password'/><button>Sign in</button></form></body></html>").toByteArray(), "text/html;charset=UTF-8")
    }
    val ticketLogin: Handler = { q -> ok(s.login(tickets.remove(q.p("ticket"))?.let { s.student(it) } ?: throw Fail(Store.FAIL, "票据无效或已使用"))) }
    r.on("serv-manager/thirdParty/oauth2/userInfo", open = true, h = ticketLogin)
    r.on("serv-manager/thirdParty/oauth2/getUserInfoForSdEduApp", open = true, h = ticketLogin)

    // ---- settings, terms, lessons ----
    r.on("serv-teachplatform/customConfig/list") { q ->
        ok(jo("bizSchCustomConfigs" to (s.school(q.me.s("schoolId"))?.arr("configs") ?: emptyList<Any>()), "bizUserCustomConfigs" to q.me.arr("configs")))
    }
    r.on("serv-teachplatform/appBlackUrl/list", open = true) { ok(s.db.arr("blackUrls")) }
    r.on("serv-manager/basicSchYear/selectUserYearTermList") { q ->
        ok(s.list("schoolYears").filter { it.s("schoolId") == q.me.s("schoolId") }.map { y ->
            y.copy("schoolYearId", "schoolYearName", "schoolYearType").put("basicSchTerms", y.objs("terms").map {
                it.copy("termId", "termName").put("schoolYearId", y.s("schoolYearId")).put("schoolYearName", y.s("schoolYearName"))
            })
        })
    }
    r.on("serv-teachplatform/hw/basicInfo/lesson/list") { q ->
        ok(s.list("lessons").filter { it.s("schoolId") == q.me.s("schoolId") }
            .map { it.copy("lessonId", "lessonName", "periodId", "periodName", "lessonDefId").put("whetherToTeach", false) })
    }

    // ---- app updates ----
    fun latest(q: Req) = s.list("appVersions").filter { it.s("projectCode") == q.p("projectCode").ifEmpty { "zhzystudent" } && it.s("deviceType") == q.p("appVersionDeviceType").ifEmpty { "1" } }
        .maxByOrNull { it.d("versionCode") }
    r.on("serv-manager/appversion/updateVersion", open = true) { q ->
        val v = latest(q) ?: return@on ok()
        val cur = q.p("currentVersionCode").toIntOrNull()
        val upgrade = when { cur == null -> "0"; cur < v.d("minVersionCode") -> "1"; cur > v.d("versionCode") -> "2"; else -> "0" }
        ok(v.copy("versionCode", "versionName", "description", "appFileName", "projectCode", "deviceType").put("upgrade", upgrade)
            .put("fileHostUrl", s.server.hostUrl).put("size", apk(v).size.toString())
            .put("saveAddress", "${s.server.hostUrl}/server/app/toDownloadApp.do?versionCode=${v.s("versionCode")}"))
    }
    r.on("server/app/toDownloadApp.do", open = true) { q ->
        val v = s.list("appVersions").firstOrNull { it.s("versionCode") == q.p("versionCode") } ?: throw Fail(Store.FAIL, "版本不存在")
        Raw(apk(v), "application/vnd.android.package-archive")
    }

    // ---- the classroom box (its paths under /classInApp) ----
    r.on("classInApp/serv-teachplatform/pub/alive", open = true) { ok("alive") }
    r.on("classInApp/box/auth/tokenValid") { q ->
        if (q.p("password").isNotEmpty() && q.p("password") != q.me.s("password")) throw Fail(Store.PASSWORD_ERROR, "密码错误")
        ok(s.userInfo(q.me, q.header("token")).put("loginIp", s.server.socketHost))
    }
}

/** the update package: a zip (as an APK is) naming its version */
private fun apk(v: JsonObject): ByteArray = ByteArrayOutputStream().also { b ->
    ZipOutputStream(b).use { z -> z.putNextEntry(ZipEntry("assets/version.txt")); z.write("${v.s("versionName")} (${v.s("versionCode")})".toByteArray()) }
}.toByteArray()
