// Stand-in for the school's servers: the wrong-question book (derived from reviewed homework: list, filters, stars,
// grasp marks, revisions, removal, analysis, export to PDF), practice sessions and their reports, weak knowledge
// points, the study log, and questions to teachers with their replies.
package schoolserver

import com.google.gson.JsonObject
import java.util.Calendar

object Wrong {
    class W(val id: String, val uid: String, val hw: JsonObject, val q: JsonObject, val r: JsonObject, val meta: JsonObject, val time: String) {
        val removed get() = meta.s("removeTime").isNotEmpty()
        val revised get() = meta.s("reviseStatus") == "1"
    }

    fun meta(s: Store, id: String) = s.find("wrongMeta", "wrongQuestionId", id) ?: s.add("wrongMeta", jo("wrongQuestionId" to id))

    /** a student's wrong questions: every reviewed answer marked wrong or half right, with what the student did to it */
    fun all(s: Store, uid: String, withRemoved: Boolean = false): List<W> = s.list("submissions").filter { it.s("userId") == uid }.flatMap { sub ->
        val hw = s.find("homework", "id", sub.s("homeworkId")) ?: return@flatMap emptyList<W>()
        hw.objs("questions").mapNotNull { q ->
            val r = Homework.result(q, sub)
            if (r.s("reviewRightWrong") !in listOf("0", "2")) return@mapNotNull null
            val id = "wq_${hw.s("id")}_${q.s("questionId")}_$uid"
            val m = s.find("wrongMeta", "wrongQuestionId", id) ?: JsonObject()
            W(id, uid, hw, q, r, m, m.s("createTime").ifEmpty { sub.s("reviewTime").ifEmpty { sub.s("submitTime") } })
        }
    }.filter { withRemoved || !it.removed }.sortedByDescending { it.time }

    fun mine(s: Store, q: Req, id: String) = all(s, q.uid).firstOrNull { it.id == id } ?: throw Fail(Store.FAIL, "错题不存在")

    fun since(timeType: String): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        if (timeType == "1") set(Calendar.DAY_OF_MONTH, 1) else set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }.timeInMillis

    /** the filters of WrongReqBeanV2 (or the same names as query parameters) */
    fun filter(s: Store, list: List<W>, f: JsonObject, withRevise: Boolean = true): List<W> = list.filter { w ->
        val lesson = s.find("lessons", "lessonId", w.hw.s("lessonId")) ?: JsonObject()
        val terms = f.s("termId").split(',').filter { it.isNotEmpty() }
        fun has(k: String) = f.s(k).isNotEmpty()
        (!has("lessonId") || w.hw.s("lessonId") == f.s("lessonId")) && (!has("periodId") || lesson.s("periodId") == f.s("periodId")) &&
            (!has("starStatus") || (w.meta.s("starType").isNotEmpty()) == (f.s("starStatus") == "1")) &&
            (!has("starType") || w.meta.s("starType") == f.s("starType")) &&
            (!withRevise || !has("reviseStatus") || w.revised == (f.s("reviseStatus") == "1")) &&
            (!has("homeworkType") || w.hw.s("homeworkType") == f.s("homeworkType")) &&
            (f.strs("reasonIds").isEmpty() || w.meta.strs("tagIds").any { it in f.strs("reasonIds") }) &&
            (f.strs("topicIds").isEmpty() || w.q.strs("topicIds").any { it in f.strs("topicIds") }) &&
            (!has("graspStatus") || w.meta.s("graspStatus").ifEmpty { "0" } == f.s("graspStatus")) &&
            (if (f.s("timeType") in listOf("1", "2")) Store.ms(w.time) >= since(f.s("timeType"))
             else (!has("schoolYearId") || w.hw.s("schoolYearId") == f.s("schoolYearId")) && (terms.isEmpty() || w.hw.s("termId") in terms))
    }

    fun query(q: Req) = JsonObject().also { o -> q.params.forEach { (k, v) -> o.put(k, if (k.endsWith("Ids")) v.flatMap { it.split(',') } else v.first()) } }

    fun item(s: Store, w: W) = jo("wrongQuestionId" to w.id, "questionId" to w.q.s("questionId"), "questionType" to w.q.s("questionType"),
        "questionTypeName" to s.db.obj("questionTypes").s(w.q.s("questionType")), "homeworkId" to w.hw.s("id"), "homeworkName" to w.hw.s("name"),
        "homeworkType" to w.hw.s("homeworkType"), "homeworkTypeName" to (s.find("homeworkTypes", "type", w.hw.s("homeworkType"))?.s("name") ?: ""),
        "bizType" to w.hw.s("bizType"), "seq" to w.q.s("seqNumName"), "parentId" to "", "subQuestionNum" to "", "showHomeworkNamePdf" to false,
        "checkMicrolecture" to Homework.micro(s, w.q.s("questionId")).isNotEmpty(), "reviseStatus" to (if (w.revised) "1" else "0"),
        "starType" to w.meta.s("starType"), "aiSolveQuestion" to (if (w.q.s("analysis").isNotEmpty()) "1" else "0"), "createTime" to w.time,
        "imageUrls" to listOf("img/${w.uid}/${Homework.area(w.hw, w.q).s("resourcePage")}.png?crop=${w.q.arr("area").joinToString(",") { it.asString }}"))

    fun topic(s: Store, id: String) = s.find("topics", "topicId", id) ?: jo("topicId" to id)
    fun rate(rw: String) = when (rw) { "1" -> 1.0; "2" -> 0.5; "0" -> 0.0; else -> null }

    /** every marked answer on a knowledge point: homework questions and practice questions */
    fun marks(s: Store, uid: String): List<Pair<String, Double>> {
        val hw = s.list("submissions").filter { it.s("userId") == uid }.flatMap { sub ->
            val h = s.find("homework", "id", sub.s("homeworkId")) ?: return@flatMap emptyList<Pair<String, Double>>()
            h.objs("questions").flatMap { q -> rate(Homework.result(q, sub).s("reviewRightWrong"))?.let { v -> q.strs("topicIds").map { it to v } } ?: emptyList() }
        }
        val diy = s.list("diy").filter { it.s("userId") == uid }.flatMap { d ->
            d.obj("answers").entrySet().flatMap inner@{ (qid, a) ->
                val pq = s.find("practice", "questionId", qid) ?: return@inner emptyList<Pair<String, Double>>()
                rate(a.asJsonObject.s("reviewRightWrong"))?.let { v -> pq.strs("topicIds").map { it to v } } ?: emptyList()
            }
        }
        return hw + diy
    }

    fun mastery(rate: Double) = when { rate >= 85 -> "1"; rate >= 70 -> "2"; rate >= 60 -> "3"; else -> "4" }

    fun practiceQuestion(s: Store, pq: JsonObject, a: JsonObject?, shown: Boolean, i: Int) =
        pq.copy("questionId", "typeId", "content", "options", "score", "difficultyRatio").put("seqNum", "${i + 1}").put("seqNumName", "${i + 1}")
            .put("answer", if (shown) pq.s("answer") else "").put("analyse", if (shown) pq.s("analyse") else "")
            .put("topicList", pq.strs("topicIds").map { topic(s, it).copy("topicId", "topicName") })
            .put("reviewStatus", a?.get("reviewStatus")).put("reviewRightWrong", a?.s("reviewRightWrong")?.toIntOrNull())
            .put("submitAnswer", a?.s("submitAnswer") ?: "").put("submitContents", a?.get("submitContents") ?: emptyList<Any>())

    fun diyDetail(s: Store, d: JsonObject, only: List<String> = emptyList()) = jo("diyType" to d.s("diyType"), "diyHomeworkId" to d.s("diyHomeworkId"),
        "diyInfoId" to d.s("diyInfoId"), "checkDiy" to d.b("submitted"),
        "diyQuestionInfoList" to d.strs("questionIds").mapIndexedNotNull { i, id ->
            if (only.isNotEmpty() && id !in only) null else s.find("practice", "questionId", id)?.let { practiceQuestion(s, it, d.obj("answers").get(id)?.asJsonObject, d.b("submitted"), i) }
        })

    fun diyStats(d: JsonObject): Triple<Int, Int, Double> {
        val rs = d.obj("answers").entrySet().mapNotNull { rate(it.value.asJsonObject.s("reviewRightWrong")) }
        return Triple(rs.count { it == 1.0 }, rs.count { it < 1.0 }, if (rs.isEmpty()) 0.0 else rs.average() * 100)
    }

    fun event(s: Store, u: JsonObject, eventId: String, lessonId: String, key: String, action: JsonObject, extra: Map<String, Any?> = emptyMap()) =
        s.add("studyEvents", jo("eventId" to eventId, "uid" to u.s("userId"), "uname" to u.s("name"), "schoolId" to u.s("schoolId"),
            "lessonId" to lessonId, "st" to s.now(), "headerTime" to s.now().take(10), key to action).also { e -> extra.forEach { (k, v) -> e.put(k, v) } })
}

fun wrongRoutes(r: Router, s: Store) {
    fun readSince(uid: String, biz: String) = s.list("readMarks").lastOrNull { it.s("userId") == uid && it.s("bizType") == biz }?.s("time") ?: ""
    fun unreadReplies(u: JsonObject) = s.list("replies").count { rep ->
        rep.s("identity") == "3" && !rep.b("del") && rep.s("createtime") > readSince(u.s("userId"), "1") &&
            s.find("asks", "id", rep.s("onlineQuestionId"))?.let { it.s("userId") == u.s("userId") && !it.b("del") } == true
    }
    fun unreadShares(u: JsonObject) = s.list("shareFiles").count { u.s("classId") in it.strs("classIds") && it.s("createTime") > readSince(u.s("userId"), "2") }

    r.on("serv-databoard/hwApp/student/getWrongQuestionOverview") { q ->
        val f = Wrong.query(q)
        val all = Wrong.filter(s, Wrong.all(s, q.uid, true), f)
        val live = all.filterNot { it.removed }
        val week = System.currentTimeMillis() - 7 * 86_400_000L
        val revised = live.count { it.revised }
        ok(jo("weekCreate" to live.count { Store.ms(it.time) >= week }, "weekRemove" to all.count { it.removed && Store.ms(it.meta.s("removeTime")) >= week },
            "wrongNum" to live.size, "reviseNum" to revised, "needReviseNum" to live.size - revised,
            "reviseRate" to (if (live.isEmpty()) 0f else revised * 100f / live.size), "starNum" to live.count { it.meta.s("starType").isNotEmpty() },
            "answerMsgNum" to unreadReplies(q.me), "shareMsgNum" to unreadShares(q.me), "qaSupPeriodIds" to (s.school(q.me.s("schoolId"))?.arr("qaPeriodIds") ?: emptyList<Any>())))
    }

    r.on("serv-databoard/hwApp/student/selectWrongQuestionPage") { q ->
        val f = q.json
        val base = Wrong.filter(s, Wrong.all(s, q.uid), f, withRevise = false)
        val list = Wrong.filter(s, base, f)
        ok(jo("wrongQuestionNum" to base.size, "reviseNumber" to base.count { it.revised }, "noReviseNumber" to base.count { !it.revised },
            "page" to q.page(list.map { Wrong.item(s, it) }, f.s("pageIndex").toIntOrNull() ?: 1, f.s("pageSize").toIntOrNull() ?: 20)))
    }

    r.on("serv-databoard/hwApp/student/listWrongReasonAndType") { ok(jo("homeworkTypeList" to s.db.arr("homeworkTypes"), "reasonList" to s.db.arr("wrongReasons"))) }

    // analysis: totals and the spread by reason, knowledge point, unit and question type
    fun analysed(q: Req) = Wrong.filter(s, Wrong.all(s, q.uid), Wrong.query(q))
    r.on("serv-databoard/teach/wrongQuesition/studentErrorQuestionOverview") { q ->
        val l = analysed(q)
        ok(jo("wrongQuestionNum" to l.size, "reviseRate" to (if (l.isEmpty()) 0f else l.count { it.revised } * 100f / l.size)))
    }
    fun spread(q: Req, idK: String, nameK: String, countK: String, keys: (Wrong.W) -> List<Pair<String, String>>) =
        ok(analysed(q).flatMap(keys).groupBy { it }.map { (k, v) -> jo(idK to k.first, nameK to k.second, countK to v.size) }.sortedByDescending { it.d(countK) })
    r.on("serv-databoard/teach/wrongQuesition/tagDistribution") { q ->
        spread(q, "tagId", "tagName", "tagCount") { w -> w.meta.strs("tagIds").map { it to (s.find("wrongReasons", "id", it)?.s("reason") ?: "") } }
    }
    r.on("serv-databoard/hwApp/student/searchWrongQuestionTopic") { q ->
        spread(q, "topicId", "topicName", "questionNum") { w -> w.q.strs("topicIds").map { it to Wrong.topic(s, it).s("topicName") } }
    }
    r.on("serv-databoard/teach/wrongQuesition/unitTargetDistribution") { q ->
        spread(q, "unitTargetId", "unitTargetName", "unitTargetCount") { w -> w.q.strs("topicIds").map { Wrong.topic(s, it).let { t -> t.s("unitId") to t.s("unitName") } }.distinct() }
    }
    r.on("serv-databoard/teach/wrongQuesition/questionTypeDistribution") { q ->
        spread(q, "questionTypeId", "questionTypeName", "questionTypeCount") { w -> listOf(w.q.s("questionType") to s.db.obj("questionTypes").s(w.q.s("questionType"))) }
    }

    // ---- one wrong question ----
    r.on("serv-teachplatform/hw/wrongQuestion/detail") { q ->
        val hw = s.find("homework", "id", q.p("homeworkId")) ?: throw Fail(Store.NOT_FIND_HOMEWORK, "作业不存在")
        val qu = hw.objs("questions").firstOrNull { it.s("questionId") == q.p("questionId") } ?: throw Fail(Store.FAIL, "题目不存在")
        val w = Wrong.all(s, q.uid).firstOrNull { it.hw === hw && it.q === qu }
        val diy = s.list("diy").lastOrNull { it.s("userId") == q.uid && it.s("hwQuestionId") == qu.s("questionId") }
        ok(jo("wrongQuestionId" to (w?.id ?: ""), "questionId" to qu.s("questionId"), "diyHomeworkId" to (diy?.s("diyHomeworkId") ?: ""),
            "variantQuestionAuthority" to s.variantQuestionAuthority(q.me), "graspStatus" to (w?.meta?.s("graspStatus") ?: ""),
            "questionDetailDTOS" to listOf(jo("topicIdJson" to ja(qu.strs("topicIds").map { Wrong.topic(s, it).copy("topicId", "topicName") }).toString()))))
    }
    r.on("serv-teachplatform/hw/wrongQuestion/getReviseDetail") { q ->
        val w = Wrong.mine(s, q, q.p("wrongQuestionId"))
        val tags = w.meta.strs("tagIds")
        ok(jo("id" to w.id, "reviseType" to w.meta.s("reviseType"), "reviseStatus" to (if (w.revised) "1" else "0"), "starType" to w.meta.s("starType"),
            "reviseContent" to w.meta.s("reviseContent"), "reviseTime" to w.meta.s("reviseTime"), "tagIds" to tags,
            "tagList" to s.list("wrongReasons"), "fileList" to w.meta.arr("fileSubmit")))
    }
    r.on("serv-teachplatform/hw/wrongQuestion/remove") { q ->
        val w = Wrong.mine(s, q, q.p("wrongQuestionId"))
        Wrong.meta(s, w.id).put("removeTime", s.now())
        s.log("remove", jo("userId" to q.uid, "wrongQuestionId" to w.id)); ok("删除成功")
    }
    r.on("serv-teachplatform/hw/wrongQuestion/setGrasp") { q ->
        val w = Wrong.mine(s, q, q.p("wrongQuestionId"))
        Wrong.meta(s, w.id).put("graspStatus", q.p("graspStatus"))
        s.log("grasp", jo("userId" to q.uid, "wrongQuestionId" to w.id, "graspStatus" to q.p("graspStatus"))); ok("设置成功")
    }
    r.on("serv-teachplatform/hw/wrongQuestion/setStarType") { q ->
        val w = Wrong.mine(s, q, q.p("wrongQuestionId"))
        Wrong.meta(s, w.id).put("starType", q.p("starType"))
        s.log("star", jo("userId" to q.uid, "wrongQuestionId" to w.id, "starType" to q.p("starType"))); ok("设置成功")
    }
    r.on("serv-teachplatform/hw/wrongQuestion/revise") { q ->
        val b = q.json
        val w = Wrong.mine(s, q, b.s("wrongQuestionId"))
        if (b.s("reviseContent").isEmpty() && b.arr("fileSubmit").size() == 0 && b.strs("tagIds").isEmpty()) throw Fail(Store.FAIL, "请填写订正内容")
        val m = Wrong.meta(s, w.id).put("reviseStatus", "1").put("reviseType", b.s("reviseType")).put("tagIds", b.arr("tagIds"))
            .put("reviseTime", b.s("reviseTime").ifEmpty { s.now() }).put("reviseContent", b.s("reviseContent")).put("fileSubmit", b.arr("fileSubmit"))
        s.log("revise", b.deepCopy().put("userId", q.uid))
        Wrong.event(s, q.me, "DIY_WRONG_QUESTION_REVISE", w.hw.s("lessonId"), "wrongQuestionReviseAction", jo("wrongQuestionId" to w.id,
            "homeworkId" to w.hw.s("id"), "questionId" to w.q.s("questionId"), "lessonId" to w.hw.s("lessonId"), "lessonName" to Homework.lessonName(s, w.hw.s("lessonId")),
            "homeworkName" to w.hw.s("name"), "reviseActionType" to (if (m.arr("fileSubmit").size() > 0) 1 else 2), "content" to m.s("reviseContent"),
            "tags" to s.list("wrongReasons").filter { it.s("id") in m.strs("tagIds") }, "imageUrls" to m.arr("fileSubmit").map { it.asJsonObject.s("httpURL").ifEmpty { it.asJsonObject.s("path") } }))
        ok("订正成功")
    }

    // ---- export ----
    r.on("serv-databoard/hwApp/student/downloadWrongQuestion") { q ->
        val f = q.json
        val all = Wrong.filter(s, Wrong.all(s, q.uid), f)
        val from = maxOf(f.d("beginNum").toInt() - 1, 0)
        val list = if (f.d("endNum") > 0) all.subList(minOf(from, all.size), minOf(f.d("endNum").toInt(), all.size)) else all
        if (list.isEmpty()) throw Fail(Store.FAIL, "没有可导出的错题")
        val name = "Wrong questions ${s.now().take(10)}"
        val lines = listOf(name, "${q.me.s("name")} - ${list.size} questions", "") + list.mapIndexed { i, w ->
            "${i + 1}. ${w.hw.s("name")} Q${w.q.s("seqNumName")} (${s.db.obj("questionTypes").s(w.q.s("questionType"))})  answer: ${answerText(w.q).ifEmpty { w.q.s("analysis") }}"
        }
        val file = s.saveFile("wrong-${list.size}.pdf", "application/pdf", pdf(lines))
        val rec = s.add("exports", jo("id" to s.id("export"), "userId" to q.uid, "lessonId" to f.s("lessonId"), "schoolYearId" to f.s("schoolYearId").ifEmpty { list[0].hw.s("schoolYearId") },
            "termId" to f.s("termId").ifEmpty { list[0].hw.s("termId") }, "name" to name, "status" to 40, "exercisesUrls" to ja(listOf(file.s("fileUrl"))).toString(),
            "processNum" to list.size, "expSucNum" to list.size.toString(), "expTotalNum" to list.size.toString(), "createTime" to s.now()))
        s.log("export", rec); ok(rec.s("id"))
    }
    r.on("serv-databoard/hwApp/student/wrongExerciseDownloadRecordList") { q ->
        ok(q.page(s.list("exports").filter { e -> e.s("userId") == q.uid && listOf("lessonId", "schoolYearId", "termId").all { q.p(it).isEmpty() || e.s(it) == q.p(it) } }
            .reversed().map { it.copy("id", "name", "status", "exercisesUrls", "processNum", "expSucNum", "expTotalNum") }))
    }

    // ---- practice ----
    fun session(q: Req, id: String) = s.list("diy").firstOrNull { it.s("diyHomeworkId") == id && it.s("userId") == q.uid } ?: throw Fail(Store.FAIL, "练习不存在")
    r.on("serv-teachplatform/hw/review/listDiyQuestionInfo") { q ->
        val hwq = q.p("hwQuestionId"); val topic = q.p("topicId")
        val pqs = s.list("practice").filter { if (hwq.isNotEmpty()) it.s("forQuestionId") == hwq else topic.isNotEmpty() && topic in it.strs("topicIds") }
        if (pqs.isEmpty()) throw Fail(Store.FAIL, "暂无练习题")
        val lesson = s.list("homework").firstOrNull { h -> h.objs("questions").any { it.s("questionId") == hwq } }?.s("lessonId") ?: Wrong.topic(s, topic).s("lessonId")
        val d = s.add("diy", jo("diyHomeworkId" to s.id("diyhw"), "diyInfoId" to s.id("diyinfo"), "diyType" to q.p("diyType").ifEmpty { "0" }, "userId" to q.uid,
            "hwQuestionId" to hwq, "topicId" to topic, "lessonId" to lesson, "questionIds" to pqs.map { it.s("questionId") }, "answers" to JsonObject(),
            "submitted" to false, "studyCount" to 0, "studyTime" to 0, "createTime" to s.now()))
        ok(Wrong.diyDetail(s, d))
    }
    r.on("serv-teachplatform/hw/review/submitDiyHomework") { q ->
        val b = q.json
        val d = session(q, b.s("diyHomeworkId"))
        b.objs("questionDetailList").forEach { a ->
            val pq = s.find("practice", "questionId", a.s("questionId")) ?: return@forEach
            if (pq.s("questionId") !in d.strs("questionIds")) return@forEach
            val o = a.copy("submitAnswer", "submitContents")
            if (pq.s("typeId") in listOf("1", "2", "3") && a.s("submitAnswer").isNotEmpty())
                o.put("reviewRightWrong", if (a.s("submitAnswer").split(',').sorted() == pq.s("answer").split(',').sorted()) "1" else "0").put("reviewStatus", 2)
            else o.put("reviewStatus", 0)
            d.obj("answers").add(pq.s("questionId"), o)
        }
        d.put("submitted", true).put("submitType", b.s("submitType")).put("studyTime", d.d("studyTime") + (b.s("studyTime").toDoubleOrNull() ?: 0.0)).put("submitTime", s.now())
        s.log("practice", b.deepCopy().put("userId", q.uid))
        val (right, wrong, rate) = Wrong.diyStats(d)
        Wrong.event(s, q.me, if (d.s("diyType") == "1") "DIY_STUDY_LOG_TOPIC" else "DIY_STUDY_LOG_VARIANT", d.s("lessonId"), "diyStudylogAction",
            jo("id" to d.s("diyHomeworkId"), "diyInfoId" to d.s("diyInfoId"), "diyHomeworkId" to d.s("diyHomeworkId"),
                "reportName" to (Wrong.topic(s, d.s("topicId")).s("topicName").ifEmpty { "Variant practice" }), "questionNum" to (right + wrong).toString(),
                "studyCount" to d.s("studyCount"), "studyTime" to Homework.fmt(d.d("studyTime")), "scoreRate" to Homework.fmt(rate), "masteryValue" to Wrong.mastery(rate)),
            mapOf("diyType" to d.s("diyType"), "topicId" to d.s("topicId")))
        ok(ja(d.obj("answers").keySet().toList()))
    }
    r.on("serv-teachplatform/hw/review/reviewDiyQuestion") { q ->
        val b = q.json
        val d = session(q, b.s("diyHomeworkId"))
        val a = d.obj("answers").get(b.s("questionId"))?.asJsonObject ?: throw Fail(Store.FAIL, "该题尚未作答")
        a.put("reviewRightWrong", b.s("reviewRightWrong")).put("reviewStatus", 2)
        s.log("review", b.deepCopy().put("userId", q.uid)); ok("保存成功")
    }
    r.on("serv-teachplatform/hw/review/listDiyQuestionAnswerDetail") { q ->
        val b = q.json
        val d = if (b.s("diyHomeworkId").isNotEmpty()) session(q, b.s("diyHomeworkId"))
            else s.list("diy").lastOrNull { it.s("userId") == q.uid && it.s("hwQuestionId") == b.s("hwQuestionId") && it.s("topicId") == b.s("topicId") } ?: throw Fail(Store.FAIL, "练习不存在")
        ok(Wrong.diyDetail(s, d, b.strs("questionIds")))
    }
    r.on("serv-teachplatform/hw/diyInfo/addStudyActionLog") { q ->
        val d = s.list("diy").firstOrNull { it.s("diyInfoId") == q.p("diyInfoId") && it.s("userId") == q.uid } ?: throw Fail(Store.FAIL, "练习不存在")
        d.put("studyCount", d.d("studyCount").toInt() + 1)
        ok(d.s("studyCount"))
    }
    r.on("serv-databoard/student/autoLearn/diyHomeworkReport") { q ->
        val d = session(q, q.p("homeworkId"))
        val (right, wrong, rate) = Wrong.diyStats(d)
        val prev = s.list("diy").filter { it.s("userId") == q.uid && it.b("submitted") && it.s("hwQuestionId") == d.s("hwQuestionId") && it.s("topicId") == d.s("topicId") }
        val before = prev.getOrNull(prev.indexOf(d) - 1)?.let { Wrong.diyStats(it).third }
        val lesson = s.find("lessons", "lessonId", d.s("lessonId")) ?: JsonObject()
        val pqs = d.strs("questionIds").mapNotNull { s.find("practice", "questionId", it) }
        val t = Wrong.topic(s, d.s("topicId"))
        ok(jo("diyHomeworkId" to d.s("diyHomeworkId"), "diyInfoId" to d.s("diyInfoId"), "diyType" to d.s("diyType"), "questionId" to d.s("hwQuestionId"),
            "topicId" to d.s("topicId"), "topicName" to t.s("topicName"), "lessonId" to lesson.s("lessonId"), "lessonName" to lesson.s("lessonName"),
            "periodId" to lesson.s("periodId"), "periodName" to lesson.s("periodName"), "avgDifficultyRatio" to Homework.fmt(pqs.map { it.d("difficultyRatio") }.average().takeUnless { it.isNaN() } ?: 0.0),
            "avgScoreRate" to Homework.fmt(rate), "changeScoreRate" to (before?.let { Homework.fmt(rate - it) } ?: ""), "masteryValue" to Wrong.mastery(rate),
            "practiceAgainStatus" to (if (prev.lastOrNull() !== d) "1" else "0"), "studyTime" to Homework.fmt(d.d("studyTime")), "studyCount" to prev.indexOf(d) + 1,
            "topicMaxStudyCount" to prev.size, "rightQuestionNumber" to right, "wrongQuestionNumber" to wrong,
            "reviewQuestionNumber" to d.obj("answers").entrySet().count { it.value.asJsonObject.s("reviewStatus") == "0" },
            "questionAnswerDetailDTOS" to pqs.mapIndexed { i, pq -> val a = d.obj("answers").get(pq.s("questionId"))?.asJsonObject ?: JsonObject()
                jo("questionId" to pq.s("questionId"), "questionSeqNum" to "${i + 1}", "difficultyRatio" to pq.s("difficultyRatio"),
                    "reviewStatus" to a.s("reviewStatus"), "reviewRightWrong" to a.s("reviewRightWrong"), "reviewScore" to (Wrong.rate(a.s("reviewRightWrong"))?.let { Homework.fmt(it * 100) } ?: "")) },
            "relatedTopics" to pqs.flatMap { it.strs("topicIds") }.distinct().map { Wrong.topic(s, it).copy("topicId", "topicName") }))
    }

    r.on("serv-databoard/student/autoLearn/weakTopicList") { q ->
        val byTopic = Wrong.marks(s, q.uid).groupBy({ it.first }, { it.second })
        val diy = s.list("diy").filter { it.s("userId") == q.uid && it.b("submitted") && it.s("diyType") == "1" }
        val all = byTopic.mapNotNull { (id, v) ->
            val t = Wrong.topic(s, id)
            if (q.p("lessonId").isNotEmpty() && t.s("lessonId") != q.p("lessonId")) return@mapNotNull null
            val rate = v.average() * 100
            val mine = diy.filter { it.s("topicId") == id }
            jo("topicId" to id, "topicName" to t.s("topicName"), "scoreRate" to Homework.fmt(rate), "masteryValue" to Wrong.mastery(rate),
                "autoLearnQuestionNumber" to mine.sumOf { it.obj("answers").size() }.toString(), "autoLearnTime" to Homework.fmt(mine.sumOf { it.d("studyTime") }),
                "studyCount" to mine.size.toString(), "changeScoreRate" to "", "microlectureStatus" to (if (s.list("microLessons").any { id in it.strs("topicIds") }) "1" else "0"))
        }.sortedBy { it.d("scoreRate") }
        val want = q.ps("masteryValue")
        val shown = all.filter { want.isEmpty() || it.s("masteryValue") in want }
        ok(jo("topicNumber" to all.size, "goodTopicNumber" to all.count { it.s("masteryValue") == "1" }, "preferablyTopicNumber" to all.count { it.s("masteryValue") == "2" },
            "normalTopicNumber" to all.count { it.s("masteryValue") == "3" }, "badTopicNumber" to all.count { it.s("masteryValue") == "4" },
            "goodMinValue" to 85, "preferablyMinValue" to 70, "normalMinValue" to 60, "pageHolder" to q.page(shown)))
    }

    // ---- study log ----
    fun events(q: Req) = s.list("studyEvents").filter { it.s("uid") == q.uid && (q.p("lessonId").isEmpty() || it.s("lessonId") == q.p("lessonId")) }
    r.on("serv-teachplatform/hw/diyStudylog/overview") { q ->
        val diy = s.list("diy").filter { it.s("userId") == q.uid && it.b("submitted") && (q.p("lessonId").isEmpty() || it.s("lessonId") == q.p("lessonId")) }
        fun n(l: List<JsonObject>) = l.sumOf { it.obj("answers").size() }
        val variant = diy.filter { it.s("diyType") != "1" }; val weak = diy.filter { it.s("diyType") == "1" }
        val rated = Homework.filtered(s, q).map { Homework.stats(it, Homework.submission(s, it.s("id"), q.uid)) }.filter { it.reviewed && it.total > 0 }
        val logs = s.logs["studyLog"].orEmpty().filter { it.s("uid") == q.uid }
        ok(jo("questionNum" to n(diy), "variantQuestionNum" to n(variant), "weakQuestionNum" to n(weak), "studyCount" to diy.sumOf { it.d("studyCount").toInt() },
            "variantStudyCount" to variant.sumOf { it.d("studyCount").toInt() }, "weakStudyCount" to weak.sumOf { it.d("studyCount").toInt() },
            "studyTime" to (diy.sumOf { it.d("studyTime") } / 60).toInt(), "scoreRate" to (if (rated.isEmpty()) "" else Homework.fmt(rated.sumOf { it.got * 100 / it.total } / rated.size)),
            "onlineQuestionNum" to s.list("asks").count { it.s("userId") == q.uid && !it.b("del") },
            "viewSharesNum" to logs.count { it.s("eventId") == "DIY_TEACHER_SHARE_VIEW" }, "viewFilesNum" to logs.count { it.s("eventId") == "DIY_TEACHER_SHARE_FILE_VIEW" }))
    }
    r.on("serv-teachplatform/oss/actionLog/diyStudyLog/listPage") { q ->
        ok(q.page(events(q).filter { e -> (q.p("diyType").isEmpty() || e.s("diyType") == q.p("diyType")) && (q.p("topicId").isEmpty() || e.s("topicId") == q.p("topicId")) }.reversed()))
    }
    r.on("serv-teachplatform/oss/actionLog/add") { q ->
        val b = q.json.deepCopy().put("uid", q.uid).put("time", s.now())
        s.log("studyLog", b)
        if (b.s("eventId") == "DIY_TEACHER_SHARE_FILE_VIEW") parse(b.s("args")).takeIf { it.isJsonObject }?.asJsonObject?.let { f ->
            Wrong.event(s, q.me, b.s("eventId"), b.s("lessonId"), "shareFileViewAction", f.copy("shareRecordId", "resName", "resType", "fileId", "fileUrl"))
        }
        ok("success")
    }
    r.on("serv-databoard/statsJobInfo/getUpdateTime") { q ->
        ok((s.list("studyEvents").filter { it.s("uid") == q.uid }.map { it.s("st") } + Store.fmt(s.startedAt)).maxOrNull())
    }

    // ---- questions to teachers ----
    fun askBean(a: JsonObject, withReplies: Boolean): JsonObject {
        val reps = s.list("replies").filter { it.s("onlineQuestionId") == a.s("id") && !it.b("del") }
        fun who(o: JsonObject) = jo("userName" to s.nameOf(o.s("userId")), "photoUrl" to (s.student(o.s("userId"))?.s("photo") ?: ""))
        val hw = s.find("homework", "id", a.s("homeworkId"))
        return a.copy("id", "userId", "type", "content", "homeworkId", "questionId", "createtime").also { o -> who(a).entrySet().forEach { o.add(it.key, it.value) } }
            .put("identity", 1).put("replyNum", reps.size).put("fileList", a.arr("fileSubmit"))
            .put("questionStatus", if (a.s("questionId").isNotEmpty() && hw?.objs("questions")?.any { it.s("questionId") == a.s("questionId") } != true) "1" else "")
            .put("topicDtoList", a.strs("topicIds").map { Wrong.topic(s, it).copy("topicId", "topicName") })
            .put("replyList", if (!withReplies) null else reps.map { rep ->
                rep.copy("id", "identity", "userId", "content", "createtime").put("questionId", a.s("id")).put("type", "1").put("fileList", rep.arr("fileSubmit"))
                    .also { o -> who(rep).entrySet().forEach { o.add(it.key, it.value) } }
            })
    }
    fun myAsk(q: Req, id: String) = s.list("asks").firstOrNull { it.s("id") == id && !it.b("del") && it.s("userId") == q.uid } ?: throw Fail(Store.FAIL, "问题不存在")

    r.on("serv-teachplatform/onlinequestion/student/list") { q ->
        ok(q.page(s.list("asks").filter { a ->
            val replied = s.list("replies").any { it.s("onlineQuestionId") == a.s("id") && it.s("identity") == "3" && !it.b("del") }
            a.s("userId") == q.uid && !a.b("del") && listOf("lessonId", "schoolYearId", "termId").all { q.p(it).isEmpty() || a.s(it) == q.p(it) } &&
                (q.p("searchKey").isEmpty() || a.s("content").contains(q.p("searchKey"), true)) && (q.p("isReply") != "1" || !replied)
        }.sortedByDescending { it.s("createtime") }.map { askBean(it, false) }))
    }
    r.on("serv-teachplatform/onlinequestion/detail") { q -> ok(askBean(myAsk(q, q.p("id")), true)) }
    r.on("serv-teachplatform/onlinequestion/saveOrUpdate") { q ->
        val b = q.json
        if (b.s("content").isBlank() && b.arr("fileSubmit").size() == 0) throw Fail(Store.FAIL, "请输入问题内容")
        val lesson = b.s("lessonId").ifEmpty { s.find("homework", "id", b.s("homeworkId"))?.s("lessonId") ?: "" }
        val topics = (b.strs("topicIds") + b.objs("topicList").map { it.s("topicId").ifEmpty { it.s("id") } }).filter { it.isNotEmpty() }.distinct()
        val a = s.add("asks", jo("id" to s.id("ask"), "userId" to q.uid, "lessonId" to lesson, "schoolYearId" to b.s("schoolYearId"), "termId" to b.s("termId"),
            "type" to b.s("type"), "content" to b.s("content"), "homeworkId" to b.s("homeworkId"), "questionId" to b.s("questionId"), "topicIds" to topics,
            "fileSubmit" to b.arr("fileSubmit"), "createtime" to s.now()))
        s.log("ask", a)
        Wrong.event(s, q.me, "DIY_ONLINE_QUESTION", lesson, "onlineQuestionAction", jo("id" to a.s("id"), "content" to a.s("content"),
            "questionId" to a.s("questionId"), "fileJson" to a.arr("fileSubmit").toString(), "del" to "0"))
        ok(a.s("id"))
    }
    r.on("serv-teachplatform/onlinequestion/delete") { q ->
        val a = myAsk(q, q.p("id"))
        a.put("del", true); s.log("deleteAsk", jo("userId" to q.uid, "id" to a.s("id")))
        s.list("studyEvents").filter { it.obj("onlineQuestionAction").s("id") == a.s("id") }.forEach { it.obj("onlineQuestionAction").put("del", "1") }
        ok("删除成功")
    }
    r.on("serv-teachplatform/onlinereply/saveOrUpdate") { q ->
        val b = q.json
        val a = myAsk(q, b.s("onlineQuestionId"))
        if (b.s("content").isBlank() && b.arr("fileSubmit").size() == 0) throw Fail(Store.FAIL, "请输入回复内容")
        val rep = s.add("replies", jo("id" to s.id("reply"), "onlineQuestionId" to a.s("id"), "userId" to q.uid, "identity" to "1", "content" to b.s("content"),
            "fileSubmit" to b.arr("fileSubmit"), "microlectureIdList" to b.arr("microlectureIdList"), "createtime" to s.now()))
        s.log("reply", rep); ok(rep.s("id"))
    }
    r.on("serv-teachplatform/onlinereply/delete") { q ->
        val rep = s.list("replies").firstOrNull { it.s("id") == q.p("id") && !it.b("del") } ?: throw Fail(Store.FAIL, "回复不存在")
        if (rep.s("userId") != q.uid) throw Fail(Store.FAIL, "只能删除自己的回复")
        rep.put("del", true); s.log("deleteReply", jo("userId" to q.uid, "id" to rep.s("id"))); ok("删除成功")
    }
    r.on("serv-teachplatform/onlinereply/list") { q -> ok(askBean(myAsk(q, q.p("onlineQuestionId")), true).get("replyList")) }
    r.on("serv-teachplatform/hw/diyInfo/readMsg") { q ->
        s.log("readMsg", s.add("readMarks", jo("userId" to q.uid, "bizType" to q.p("bizType"), "lessonId" to q.p("lessonId"), "time" to s.now()))); ok("success")
    }
}

/** an objective answer as printed: options as letters, true/false as words */
fun answerText(q: JsonObject): String = when (q.s("questionType")) {
    "1", "2" -> q.s("answer").split(',').mapNotNull { it.trim().toIntOrNull() }.joinToString("") { ('A' + it - 1).toString() }
    "3" -> if (q.s("answer") == "1") "True" else "False"
    else -> q.s("answer")
}

/** a one-font PDF listing [lines] (what the export of wrong questions hands back) */
fun pdf(lines: List<String>): ByteArray {
    val text = lines.mapIndexed { i, l -> "BT /F1 11 Tf 50 ${800 - i * 16} Td (${l.map { if (it.code in 32..126) it else '?' }.joinToString("").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET" }
        .joinToString("\n")
    val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
    sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return sb.toString().toByteArray(Charsets.ISO_8859_1)
}
