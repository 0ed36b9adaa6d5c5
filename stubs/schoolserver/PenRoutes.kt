// Stand-in for the school's servers: the pens bound to a student (seeded, or bound when the pen comes online on the
// socket), their firmware versions, and the action logs the app sends to the log service.
package schoolserver

fun penRoutes(r: Router, s: Store) {
    fun pens(q: Req) = s.list("pens").filter { it.s("userId") == q.uid }
    r.on("serv-devicemanagement/pubDeviceDzbUser/listDzb") { q ->
        val cls = s.classOf(q.me)
        ok(pens(q).map { jo("pubDeviceDzbUserId" to "${it.s("dzbNo")}_${q.uid}", "dzbNo" to it.s("dzbNo"), "userId" to q.uid,
            "gradeId" to cls.s("gradeId"), "gradeName" to cls.s("gradeName")) })
    }
    r.on("serv-devicemanagement/pubDeviceDzbUser/countBind") { q -> ok(pens(q).size.toString()) }
    r.on("serv-devicemanagement/pubDeviceDzb/updateFirmwareVersion") { q ->
        val b = q.json
        if (b.s("dzbNo").isEmpty() || b.s("firmwareVersion").isEmpty()) throw Fail(Store.FAIL, "缺少笔编号或版本号")
        val pen = s.find("pens", "dzbNo", b.s("dzbNo")) ?: s.add("pens", jo("dzbNo" to b.s("dzbNo"), "userId" to q.uid))
        pen.put("firmwareVersion", b.s("firmwareVersion"))
        s.log("penVersion", b.deepCopy().put("userId", q.uid)); ok("success")
    }
    // the log service: a JSON array of LogBean; the headers name the user when one is signed in
    r.on("action_log/add", open = true) { q ->
        val logs = q.jsonArray.filter { it.isJsonObject }.map { it.asJsonObject }
        if (logs.isEmpty()) return@on logFail("日志为空")
        logs.forEach { s.log("actionLog", it.deepCopy().put("uid", q.user?.s("userId") ?: q.header("uid")).put("moduleId", q.header("moduleId"))) }
        logOk(logs.size.toString())
    }
}
