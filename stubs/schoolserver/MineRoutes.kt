// Stand-in for the school's servers: messages and their read state, micro-lessons, files shared by teachers, help
// pages, feedback (tags, text, uploaded files), file uploads (whole or in slices) and the files they serve back,
// notebook bindings and class records.
package schoolserver

import com.google.gson.JsonObject

fun mineRoutes(r: Router, s: Store) {
    fun forMe(o: JsonObject, u: JsonObject) = u.s("classId") in o.strs("classIds") || u.s("userId") in o.strs("userIds")

    // ---- messages: readStatus 1 = read, 2 = unread ----
    fun messages(u: JsonObject) = s.list("messages").filter { forMe(it, u) }.sortedByDescending { it.s("createTime") }
    r.on("serv-teachplatform/appNotice/selectAppStudentNoticePageList") { q ->
        val read = q.me.strs("readMessages")
        ok(q.page(messages(q.me).map {
            jo("messageId" to it.s("messageId"), "content" to it.s("content"), "sender" to s.nameOf(it.s("senderId")),
                "createTime" to it.s("createTime"), "readStatus" to if (it.s("messageId") in read) 1 else 2)
        }))
    }
    r.on("serv-teachplatform/appNotice/notReadStudentNoticeCount") { q ->
        ok(messages(q.me).count { it.s("messageId") !in q.me.strs("readMessages") }.toString())
    }
    r.on("serv-teachplatform/appNotice/readAllStudentNotice") { q ->
        val ids = q.json.strs("messageIdList").ifEmpty { messages(q.me).map { it.s("messageId") } }
        val mine = messages(q.me).map { it.s("messageId") }
        val read = q.me.arr("readMessages")
        ids.filter { it in mine && it !in q.me.strs("readMessages") }.forEach { read.add(it) }
        s.log("readMessage", jo("userId" to q.uid, "messageIdList" to ids)); ok("success")
    }

    // ---- micro-lessons: opening one marks it watched ----
    fun micros(u: JsonObject) = s.list("microLessons").filter { forMe(it, u) }
    fun weiKe(q: Req, pick: (JsonObject) -> Boolean, questionId: String): JsonObject {
        val found = micros(q.me).filter(pick)
        found.forEach { m -> if (m.s("microlectureId") !in q.me.strs("watchedMicro")) q.me.arr("watchedMicro").add(m.s("microlectureId")) }
        val qu = s.list("homework").flatMap { it.objs("questions") }.firstOrNull { it.s("questionId") == questionId }
        return ok(jo("isCompoundQuestion" to false, "quesMicrolectureDetailList" to (if (found.isEmpty()) emptyList() else listOf(
            jo("questionId" to questionId, "seqNumName" to (qu?.s("seqNumName") ?: ""), "microlectureList" to found.map { jo("name" to it.s("name"), "url" to it.s("fileUrl")) })))))
    }
    r.on("serv-databoard/hwApp/student/selectQuestionMicrolecture") { q -> weiKe(q, { q.p("questionId") in it.strs("questionIds") }, q.p("questionId")) }
    r.on("serv-databoard/student/autoLearn/selectTopcMicrolecture") { q -> weiKe(q, { q.p("topicId") in it.strs("topicIds") }, "") }
    r.on("serv-teachplatform/microlecture/unreadNum") { q -> ok(micros(q.me).count { it.s("microlectureId") !in q.me.strs("watchedMicro") }.toString()) }

    // ---- files shared by teachers ----
    r.on("serv-teachplatform/hw/diyInfo/listPageShareFiles") { q ->
        ok(q.page(s.list("shareFiles").filter { f ->
            forMe(f, q.me) && listOf("schoolYearId", "termId").all { q.p(it).isEmpty() || f.s(it) == q.p(it) } && f.s("resName").contains(q.p("resName"), true)
        }.sortedByDescending { it.s("createTime") }.map {
            it.copy("shareRecordId", "resName", "resType", "fileId", "fileUrl", "fileSize", "lessonId", "createTime", "homeworkId", "questionId")
                .put("teacherName", s.nameOf(it.s("teacherId"))).put("isRead", it.s("shareRecordId") in q.me.strs("readShares"))
        }))
    }
    r.on("serv-teachplatform/hw/diyInfo/readShareFile") { q ->
        val f = s.find("shareFiles", "shareRecordId", q.p("shareRecordId"))?.takeIf { forMe(it, q.me) } ?: throw Fail(Store.FAIL, "分享不存在")
        if (f.s("shareRecordId") !in q.me.strs("readShares")) q.me.arr("readShares").add(f.s("shareRecordId"))
        s.log("readShare", jo("userId" to q.uid, "shareRecordId" to f.s("shareRecordId"))); ok("success")
    }

    // ---- help and feedback (the feedback ones are the log service: {code, msg, data}) ----
    r.on("serv-teachplatform/pub/appPageInfo/list", open = true) { q ->
        ok(s.list("help").filter { q.p("pageType").isEmpty() || it.s("pageType") == q.p("pageType") }.map { it.copy("pageTitle", "pageUrl") })
    }
    r.on("label/list", open = true) { logOk(s.list("feedbackTags").map { it.copy("id", "name") }) }
    r.on("feedback/addlog", open = true) { q ->
        val labels = Regex("\"([^\"]*)\"").findAll(q.p("labels")).map { it.groupValues[1] }.toList().ifEmpty { q.ps("labels") }
        val unknown = labels.filter { l -> s.list("feedbackTags").none { it.s("id") == l || it.s("name") == l } }
        if (unknown.isNotEmpty()) return@on logFail("未知的反馈标签: ${unknown.joinToString()}")
        if (q.p("opinion").isBlank() && q.files.isEmpty()) return@on logFail("请填写反馈内容")
        val files = q.files.map { s.saveFile(it.fileName ?: it.name, it.type, it.bytes, mapOf("field" to it.name)) }
        val fb = jo("id" to s.id("feedback"), "userId" to (q.user?.s("userId") ?: ""), "type" to q.p("type"), "opinion" to q.p("opinion"), "phoneNum" to q.p("phoneNum"),
            "pdate" to q.p("pdate"), "homeworkArgs" to q.p("homeworkArgs"), "labels" to labels, "files" to files, "time" to s.now())
        s.log("feedback", fb)
        logOk(fb.s("id"))
    }

    // ---- uploads ----
    fun uploaded(meta: JsonObject) = meta.copy("id", "name", "suffix", "size", "fileUrl", "fileHostUrl", "thumbImg", "fileType").put("pdfUrl", "")
    val one: Handler = { q ->
        val f = q.files.firstOrNull() ?: throw Fail(Store.FAIL, "没有上传文件")
        if (f.bytes.isEmpty()) throw Fail(Store.FAIL, "文件为空")
        ok(uploaded(s.saveFile(f.fileName ?: "file", f.type, f.bytes, q.params.mapValues { it.value.first() })))
    }
    r.on("fileservice/schoolFile/uploadOne", h = one)
    r.on("classInApp/box/fileservice/schoolFile/uploadOne", h = one)
    val slices = HashMap<String, JsonObject>()
    val chunks = HashMap<String, MutableMap<Int, ByteArray>>()
    r.on("fileservice/schoolFile/getSliceId") { q ->
        if (q.p("fileName").isEmpty() || (q.p("fileSize").toLongOrNull() ?: -1) <= 0) throw Fail(Store.FAIL, "文件信息不完整")
        val id = s.id("slice")
        slices[id] = jo("fileName" to q.p("fileName"), "fileSize" to q.p("fileSize"), "userId" to q.uid); chunks[id] = HashMap()
        ok(id)
    }
    r.on("fileservice/schoolFile/uploadSlice") { q ->
        val part = chunks[q.p("sliceId")] ?: throw Fail(Store.FAIL, "分片任务不存在")
        val f = q.files.firstOrNull() ?: throw Fail(Store.FAIL, "没有分片数据")
        val n = q.p("chunk").toIntOrNull() ?: throw Fail(Store.FAIL, "缺少分片序号")
        part[n] = f.bytes
        slices[q.p("sliceId")]!!.put("chunks", q.p("chunks")).put("type", f.type)
        ok("$n")
    }
    r.on("fileservice/schoolFile/mergeSlice") { q ->
        val meta = slices[q.p("sliceId")] ?: throw Fail(Store.FAIL, "分片任务不存在")
        val part = chunks[q.p("sliceId")]!!
        val total = meta.s("chunks").toIntOrNull() ?: part.size
        if ((1..total).any { it !in part }) throw Fail(Store.FAIL, "分片不完整")
        val bytes = (1..total).fold(ByteArray(0)) { a, i -> a + part[i]!! }
        if (bytes.size.toString() != meta.s("fileSize")) throw Fail(Store.FAIL, "文件大小不符")
        slices.remove(q.p("sliceId")); chunks.remove(q.p("sliceId"))
        ok(uploaded(s.saveFile(meta.s("fileName"), meta.s("type"), bytes, mapOf("playTime" to q.p("playTime")))))
    }
    r.prefix("files/") { q ->
        val (meta, bytes) = s.uploads[q.path.removePrefix("files/").substringBefore('/')] ?: return@prefix Raw("no such file".toByteArray(), "text/plain", 404)
        Raw(bytes, meta.s("contentType").ifEmpty { "application/octet-stream" })
    }

    // ---- notebooks bound to the class, class records ----
    r.on("serv-teachplatform/userPrintBookBind/studentBindDetail") { q ->
        ok(s.list("notebooks").filter { it.s("classId") == q.me.s("classId") && (q.p("schoolYearId").isEmpty() || it.s("schoolYearId") == q.p("schoolYearId")) }.map {
            val l = s.find("lessons", "lessonId", it.s("lessonId")) ?: JsonObject()
            jo("lessonName" to l.s("lessonName"), "periodName" to l.s("periodName"), "bookCode" to it.s("bookCode"), "noteBookName" to it.s("noteBookName"),
                "userPrintBookBindId" to "${it.s("bookCode")}_${q.uid}")
        })
    }
    r.on("app/homework/student/class/classrecord/page.do") { q ->
        val recs = s.list("classRecords").filter { it.s("classId") == q.me.s("classId") }.sortedByDescending { it.s("startTime") }.map {
            it.copy("id", "lessonId", "startTime", "endTime").put("lessonName", Homework.lessonName(s, it.s("lessonId"))).put("teacherName", s.nameOf(it.s("teacherId")))
        }
        ok(jo("revExpiredDate" to 7, "finishClassRecord" to q.page(recs)))
    }
}
