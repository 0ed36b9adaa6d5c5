// Stand-in for the school's servers: homework (lists, overview, detail by homework or by pen page, paper binding,
// answer recognition from pen strokes, wall, AI composition report), tests and their reports, single-question detail,
// and the pen-trace / page-image files the details point to.
package schoolserver

import com.google.gson.JsonObject
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.roundToInt

object Homework {
    private const val OBJECTIVE = "1,2,3"

    fun assigned(s: Store, u: JsonObject) = s.list("homework").filter { u.s("classId") in it.strs("classIds") }
        .sortedByDescending { it.s("publishTime") }

    /** a homework of the student's class, or his class's marked test paper, which the school keeps apart from the homework lists */
    fun ofClass(s: Store, u: JsonObject, id: String) =
        (s.list("homework") + s.list("testPapers")).firstOrNull { it.s("id") == id && u.s("classId") in it.strs("classIds") }

    fun lessonName(s: Store, id: String) = s.find("lessons", "lessonId", id)?.let { it.s("periodName") + it.s("lessonName") } ?: ""

    fun submission(s: Store, hwId: String, userId: String, create: Boolean = false): JsonObject? =
        s.list("submissions").firstOrNull { it.s("homeworkId") == hwId && it.s("userId") == userId }
            ?: if (create) s.add("submissions", jo("homeworkId" to hwId, "userId" to userId, "submitTime" to s.now(), "answers" to JsonObject())) else null

    fun isObjective(q: JsonObject) = q.s("questionType") in OBJECTIVE.split(',')
    private fun norm(a: String) = a.split(',').map { it.trim() }.filter { it.isNotEmpty() }.sorted().joinToString(",")

    /** the review of one question: objective answers are marked against the key, others carry the teacher's marks */
    fun result(q: JsonObject, sub: JsonObject?): JsonObject {
        val a = sub?.obj("answers")?.get(q.s("questionId"))?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val r = a.copy("submitAnswer", "reviewScore", "reviewRightWrong", "comment", "text", "reviewTag")
        if (isObjective(q) && a.s("submitAnswer").isNotEmpty()) {
            val right = norm(a.s("submitAnswer")) == norm(q.s("answer"))
            r.put("reviewRightWrong", if (right) "1" else "0").put("reviewScore", if (right) q.s("score") else "0")
        }
        return r.put("reviewStatus", if (r.s("reviewRightWrong").isEmpty()) 0 else 1)
    }

    class Stats(val submitted: Boolean, val reviewed: Boolean, val got: Double, val total: Double, val sub: JsonObject?) {
        val rate: String get() = if (total > 0 && submitted) (got * 100 / total).roundToInt().toString() else ""
    }

    fun stats(hw: JsonObject, sub: JsonObject?): Stats {
        val rs = hw.objs("questions").map { result(it, sub) }
        return Stats(sub != null, sub != null && rs.all { it.s("reviewStatus") == "1" }, rs.sumOf { it.d("reviewScore") },
            hw.objs("questions").sumOf { it.d("score") }, sub)
    }

    /** "1" when the AI may explain the question (it has an analysis and the answers are out), the flag the app reads */
    fun aiSolve(hw: JsonObject, q: JsonObject) = if (answersVisible(hw) && q.s("analysis").isNotEmpty()) "1" else "0"

    /** answers (and the marks on them) are out once the teacher published them ("1") and their time has come */
    fun answersVisible(hw: JsonObject) = hw.s("publishAnswerStatus") == "1" && Store.ms(hw.s("publishAnswerTime")) <= System.currentTimeMillis()

    fun listItem(s: Store, hw: JsonObject, u: JsonObject): JsonObject {
        val st = stats(hw, submission(s, hw.s("id"), u.s("userId")))
        return hw.copy("id", "name", "lessonId", "bizType", "publishTime", "publishAnswerStatus", "publishAnswerTime", "useScore", "homeworkType", "homeworkNo")
            .put("lessonName", lessonName(s, hw.s("lessonId"))).put("useEvaluateFrame", "0")
            .put("submitStatus", if (st.submitted) "1" else "0").put("reviewStatus", if (st.reviewed) 1 else 0)
            .put("scoringRate", st.rate).put("reviewScore", if (st.submitted) fmt(st.got) else "")
            .put("appraiseLevel", st.sub?.s("appraiseLevel") ?: "")
            .put("pageSeqMinNum", "1").put("pageSeqMaxNum", hw.arr("pages").size().toString())
    }

    fun fmt(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else "%.1f".format(v)

    /** the homework list a student sees, filtered as the app asks (lesson, school year, term, name) */
    fun filtered(s: Store, r: Req): List<JsonObject> = assigned(s, r.me).filter { hw ->
        listOf("lessonId", "schoolYearId", "termId").all { k -> r.p(k).isEmpty() || hw.s(k) in r.ps(k) } &&
            (r.p("fuzzyName").isEmpty() || hw.s("name").contains(r.p("fuzzyName"), true))
    }

    fun area(hw: JsonObject, q: JsonObject): JsonObject {
        val a = q.arr("area").map { it.asString }
        val pg = hw.objs("pages").firstOrNull { it.s("id") == q.s("pageId") } ?: JsonObject()
        val (x, y, w, h) = if (a.size == 4) a else listOf("0", "0", "0", "0")
        return jo("pageSeqNum" to pg.s("pageSeqNum"), "resourcePage" to pg.s("resourcePage"), "pageId" to pg.s("id"), "questionId" to q.s("questionId"),
            "typeId" to "1", "width" to w, "height" to h, "xOffset" to x, "yOffset" to y, "printWidth" to w, "printHeight" to h,
            "printXOffset" to x, "printYOffset" to y, "xOffsetCount" to "0", "yOffsetCount" to "0")
    }

    fun micro(s: Store, qid: String) = s.list("microLessons").filter { qid in it.strs("questionIds") }
        .map { jo("microlectureName" to it.s("name"), "fileUrl" to it.s("fileUrl")) }

    /** the pages of paper a student bound to a homework page, plus the page itself: all carry their strokes */
    private fun sourcesOf(s: Store, userId: String, resourcePage: String): List<String> =
        listOf(resourcePage) + s.list("paperBinds").filter { it.s("userId") == userId && it.s("pageResource") == resourcePage }.map { it.s("resourcePage") }

    fun pagePoints(s: Store, userId: String, resourcePage: String) = sourcesOf(s, userId, resourcePage).flatMap { s.strokesOf(userId, it) }

    fun page(s: Store, pg: JsonObject, userId: String): JsonObject {
        val rp = pg.s("resourcePage")
        val last = sourcesOf(s, userId, rp).mapNotNull { s.strokeTime["$userId|$it"] }.maxOrNull()
        val w = pg.s("width").ifEmpty { "1000" }; val h = pg.s("height").ifEmpty { "1414" }
        return jo("id" to pg.s("id"), "pageSeqNum" to pg.s("pageSeqNum"), "resourceNo" to rp, "imageUrl" to "img/-/$rp.png?w=$w&h=$h",
            "width" to w, "height" to h, "xOffset" to "0", "yOffset" to "0", "printWidth" to w, "printHeight" to h,
            "printXOffset" to "0", "printYOffset" to "0", "xOffsetCount" to "0", "yOffsetCount" to "0",
            "trajectoryList" to listOfNotNull(last?.let {
                jo("pageAreaId" to pg.s("id"), "fileUrl" to "trajectory/$userId/$rp.txt", "thumbUrl" to "img/$userId/$rp.png?w=$w&h=$h", "updateTimestamp" to it.toString())
            }))
    }

    fun detail(s: Store, hw: JsonObject, u: JsonObject): JsonObject {
        val uid = u.s("userId")
        val sub = submission(s, hw.s("id"), uid)
        val st = stats(hw, sub)
        val visible = answersVisible(hw)
        val lesson = s.find("lessons", "lessonId", hw.s("lessonId")) ?: JsonObject()
        val pages = hw.objs("pages").map { page(s, it, uid) }
        val questions = hw.objs("questions").map { q ->
            val r = result(q, sub)
            val n = q.s("options").toIntOrNull() ?: 0
            q.copy("questionId", "seqNum", "seqNumName", "questionType", "score").put("parentId", "").put("questionGroupId", "")
                .put("options", (1..n).map { jo("name" to (if (q.s("questionType") == "3") listOf("√", "×")[it - 1] else ('A' + it - 1).toString()),
                    "value" to (if (q.s("questionType") == "3") (2 - it).toString() else it.toString()), "questionType" to q.s("questionType")) })
                .put("answer", if (visible) q.s("answer") else "").put("aiSolveQuestion", Homework.aiSolve(hw, q))
                .put("submitAnswer", r.s("submitAnswer")).put("reviewScore", if (visible) r.s("reviewScore") else "")
                .put("reviewRightWrong", if (visible) r.s("reviewRightWrong") else "").put("reviewStatus", if (visible) r.get("reviewStatus") else 0)
                .put("comment", r.s("comment")).put("reviewTag", r.s("reviewTag")).put("alarmStatus", "")
                .put("trajectoryStatus", if (sub != null) "1" else "0")
                .put("answerAreaList", listOf(area(hw, q))).put("pageAreaList", listOf(area(hw, q))).put("reviewAreaList", emptyList<Any>())
                .put("microlectureList", micro(s, q.s("questionId"))).put("microlectureAreaList", emptyList<Any>())
        }
        val level = sub?.s("appraiseLevel") ?: ""
        return jo(
            "user" to jo("userId" to uid, "userName" to u.s("name"), "groupId" to u.s("classId"), "groupName" to s.classOf(u).s("className"), "discernStatus" to "1"),
            "base" to hw.copy("id", "bizType", "name", "lessonId", "homeworkType").put("schoolId", u.s("schoolId")).put("lessonDefId", lesson.s("lessonDefId"))
                .put("periodId", lesson.s("periodId")).put("answerSheetType", "2").put("printMode", "1").put("createType", "1"),
            "extend" to jo("id" to hw.s("id"), "homeworkId" to hw.s("id"), "schoolId" to u.s("schoolId"), "useScore" to hw.s("useScore"), "layerType" to "0",
                "useMicrolecture" to "1", "useKPoint" to "1", "useAllCheck" to "0", "subjectiveQuestionStatus" to true,
                "useCompositionAiReview" to (if (hw.objs("questions").any { it.s("questionType") == "12" }) "1" else "0")),
            "taskInfo" to jo("submitStatus" to (if (st.submitted) "1" else "0"), "reviseStatus" to "", "reviewStatus" to (if (st.reviewed) "1" else "0"),
                "publishAnswerStatus" to hw.s("publishAnswerStatus"), "publishAnswerTime" to hw.s("publishAnswerTime")),
            "stats" to jo("useScore" to hw.s("useScore"), "rate" to st.rate, "reviewScore" to (if (st.submitted) fmt(st.got) else ""), "costTime" to (sub?.s("costTime") ?: "")),
            // the page the student writes each page on: the paper last bound to it, else the homework's own page
            "printBookPageInfos" to hw.objs("pages").map { jo("pageSeqNum" to it.s("pageSeqNum"), "resourcePage" to sourcesOf(s, uid, it.s("resourcePage")).last(), "hwPageInfoId" to it.s("id")) },
            "cardPageList" to pages, "paperPageList" to pages, "answerDetailList" to questions,
            "appraise" to level.takeIf { it.isNotEmpty() && visible }?.let { jo("appraiseInfo" to jo("level" to it, "levelName" to it, "content" to ""),
                // the frame the teacher writes the level in: top right of the first page
                "pageAreaList" to listOf(area(hw, jo("pageId" to hw.objs("pages").first().s("id"), "area" to listOf(720, 20, 240, 100))))) },
            "isOpNotBind" to false, "isTestReport" to false)
    }

    /** the homework page a pen page stands for: a page of a homework, or a paper the student bound to one */
    fun pageOf(s: Store, userId: String, resourcePage: String): Pair<JsonObject, JsonObject>? {
        s.list("paperBinds").lastOrNull { it.s("userId") == userId && it.s("resourcePage") == resourcePage }?.let { b ->
            val hw = s.find("homework", "id", b.s("homeworkId")) ?: return null
            return hw to hw.objs("pages").first { it.s("resourcePage") == b.s("pageResource") }
        }
        for (hw in s.list("homework")) hw.objs("pages").firstOrNull { it.s("resourcePage") == resourcePage }?.let { return hw to it }
        return null
    }

    /** strokes on a page of homework the student was given mark that homework as handed in */
    fun onStroke(s: Store, userId: String, resourcePage: String) {
        val (hw, _) = pageOf(s, userId, resourcePage) ?: return
        val u = s.student(userId) ?: return
        if (u.s("classId") in hw.strs("classIds")) submission(s, hw.s("id"), userId, true)
    }

    /** points of a trace string "{x,y,cmd}_{x,y,?,cmd,...}" */
    fun trace(t: String) = Regex("\\{([^}]*)\\}").findAll(t).mapNotNull { m ->
        val f = m.groupValues[1].split(',').map { it.trim().toDoubleOrNull()?.toInt() ?: 0 }
        if (f.size < 3) null else intArrayOf(f[0], f[1], if (f.size >= 4) f[3] else f[2])
    }.toList()

    /** which option boxes of an objective question the strokes fall in: the area is split into one box per option */
    fun recognize(q: JsonObject, a: JsonObject, points: List<IntArray>, dx: Float, dy: Float): Pair<String, Boolean> {
        val n = maxOf(q.s("options").toIntOrNull() ?: 1, 1)
        val x0 = a.d("printXOffset") - dx; val y0 = a.d("printYOffset") - dy; val w = a.d("printWidth"); val h = a.d("printHeight")
        val inside = points.filter { it[0] >= x0 && it[0] <= x0 + w && it[1] >= y0 && it[1] <= y0 + h }
        val counts = IntArray(n).also { c -> inside.forEach { p -> c[minOf(((p[0] - x0) * n / w).toInt(), n - 1)]++ } }
        val max = counts.maxOrNull() ?: 0
        if (max == 0) return "" to (inside.size < points.size)
        val chosen = when (q.s("questionType")) {
            "2" -> counts.indices.filter { counts[it] * 10 >= max * 3 }.map { it + 1 }
            else -> listOf(counts.indices.maxByOrNull { counts[it] }!! + 1)
        }
        val value = if (q.s("questionType") == "3") (if (chosen[0] == 1) "1" else "0") else chosen.joinToString(",")
        return value to (inside.size < points.size)
    }

    fun png(w: Int, h: Int, points: List<IntArray>, crop: List<Int>?): ByteArray {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE; g.fillRect(0, 0, w, h)
        g.color = Color.BLACK; g.stroke = BasicStroke(2f)
        var last: IntArray? = null
        for (p in points) {
            last?.takeIf { p[2] != 2 && it[2] != 3 }?.let { g.drawLine(it[0], it[1], p[0], p[1]) }
            last = p
        }
        g.dispose()
        val out = if (crop == null) img else img.getSubimage(crop[0].coerceIn(0, w - 1), crop[1].coerceIn(0, h - 1),
            crop[2].coerceIn(1, w - crop[0].coerceIn(0, w - 1)), crop[3].coerceIn(1, h - crop[1].coerceIn(0, h - 1)))
        return ByteArrayOutputStream().also { ImageIO.write(out, "png", it) }.toByteArray()
    }
}

fun homeworkRoutes(r: Router, s: Store) {
    r.on("serv-teachplatform/hw/basicInfo/student/selectHomeworkList") { q -> ok(q.page(Homework.filtered(s, q).map { Homework.listItem(s, it, q.me) })) }

    r.on("serv-databoard/analyse/learningSit/personal/studentStatsOverview") { q ->
        val st = Homework.filtered(s, q).map { Homework.stats(it, Homework.submission(s, it.s("id"), q.uid)) }
        val done = st.filter { it.submitted }
        val rated = done.filter { it.reviewed && it.total > 0 }
        ok(jo("homeworkNum" to st.size.toString(), "homeworkSubmitNum" to done.size.toString(),
            "averageScoreRate" to (if (rated.isEmpty()) "" else Homework.fmt(rated.sumOf { it.got * 100 / it.total } / rated.size)),
            "averageAnswerTime" to (if (done.isEmpty()) "" else Homework.fmt(done.sumOf { it.sub!!.d("costTime") } / done.size))))
    }

    r.on("serv-teachplatform/hw/basicInfo/student/selectLastAndNextHomework") { q ->
        val list = Homework.filtered(s, q)
        val i = list.indexOfFirst { it.s("id") == q.p("homeworkId") }
        fun ref(hw: JsonObject?) = hw?.let { jo("id" to it.s("id"), "name" to it.s("name"), "lessonId" to it.s("lessonId"), "searchKey" to q.p("fuzzyName")) }
        if (i < 0) fail(Store.NOT_FIND_HOMEWORK, "作业不存在") else ok(jo("lastHomework" to ref(list.getOrNull(i - 1)), "nextHomework" to ref(list.getOrNull(i + 1))))
    }

    r.on("serv-teachplatform/hw/review/studentAnswerDetail") { q ->
        val hw = Homework.ofClass(s, q.me, q.p("homeworkId"))
        if (hw == null) fail(Store.NOT_FIND_HOMEWORK, "作业已被删除") else ok(Homework.detail(s, hw, q.me))
    }

    r.on("serv-teachplatform/hw/review/student/studentAnswerDetailWithResPage") { q ->
        val rp = q.p("resourcePage")
        val found = Homework.pageOf(s, q.uid, rp)
        val paper = s.find("papers", "resourcePage", rp)
        when {
            found != null && q.me.s("classId") in found.first.strs("classIds") -> ok(Homework.detail(s, found.first, q.me))
            found == null && paper != null -> ok(jo("base" to jo("id" to "", "name" to "", "answerSheetType" to "2"), "user" to jo("userId" to q.uid, "userName" to q.me.s("name")),
                "cardPageList" to listOf(Homework.page(s, jo("id" to "paper-$rp", "pageSeqNum" to "1", "resourcePage" to rp), q.uid)),
                "printBookPageInfos" to listOf(jo("pageSeqNum" to "1", "resourcePage" to rp, "hwPageInfoId" to "paper-$rp")),
                "isOpNotBind" to true, "overPrintProperties" to jo("homeworkNo" to "", "homeworkPage" to "", "homeworkNoLength" to paper.s("homeworkNoLength"))))
            else -> fail(Store.NOT_FIND_HOMEWORK, "未找到该页对应的作业")
        }
    }

    r.on("serv-teachplatform/hw/review/bindHomeworkNoV2") { q ->
        val b = q.json
        val no = b.s("homeworkNoAndPage"); val rp = b.s("resourcePage")
        val hw = s.list("homework").firstOrNull { it.s("homeworkNo").isNotEmpty() && no.startsWith(it.s("homeworkNo")) } ?: throw Fail(Store.FAIL, "试卷编号不存在")
        if (s.find("papers", "resourcePage", rp) == null) throw Fail(Store.FAIL, "该页不是可绑定的试卷")
        val seq = no.removePrefix(hw.s("homeworkNo")).toIntOrNull() ?: 1
        val pg = hw.objs("pages").firstOrNull { it.s("pageSeqNum") == seq.toString() } ?: throw Fail(Store.FAIL, "作业没有第${seq}页")
        val mine = q.me.s("classId") in hw.strs("classIds")
        if (mine) {
            s.list("paperBinds").filter { it.s("userId") == q.uid && it.s("resourcePage") == rp }.forEach { s.db.arr("paperBinds").remove(it) }
            s.log("paperBind", s.add("paperBinds", jo("userId" to q.uid, "resourcePage" to rp, "homeworkId" to hw.s("id"), "pageResource" to pg.s("resourcePage"),
                "dzbNo" to b.s("dzbNo"), "time" to s.now())))
            if (s.strokesOf(q.uid, rp).isNotEmpty()) Homework.onStroke(s, q.uid, rp)
        }
        ok(jo("checkStuBind" to mine, "checkStuPublish" to mine))
    }

    r.on("serv-teachplatform/hw/review/discernTrajectory") { q ->
        val hw = s.find("homework", "id", q.p("homeworkId")) ?: throw Fail(Store.NOT_FIND_HOMEWORK, "作业不存在")
        val qu = hw.objs("questions").firstOrNull { it.s("questionId") == q.p("questionId") } ?: throw Fail(Store.FAIL, "题目不存在")
        val points = Homework.trace(q.p("trajectory"))
        val dx = q.p("xOffsetCount").toFloatOrNull() ?: 0f; val dy = q.p("yOffsetCount").toFloatOrNull() ?: 0f
        val (value, other) = if (Homework.isObjective(qu)) Homework.recognize(qu, Homework.area(hw, qu), points, dx, dy) else "" to false
        if (value.isNotEmpty() && q.me.s("classId") in hw.strs("classIds"))
            Homework.submission(s, hw.s("id"), q.uid, true)!!.obj("answers").obj(qu.s("questionId")).put("submitAnswer", value)
        s.log("discern", jo("userId" to q.uid, "homeworkId" to hw.s("id"), "questionId" to qu.s("questionId"), "points" to points.size, "result" to value,
            "discernType" to q.p("discernType"), "dzbNo" to q.p("dzbNo")))
        ok(jo("questionId" to qu.s("questionId"), "discernResult" to value, "warnStatus" to (if (value.isEmpty()) (if (points.isEmpty()) "Unknow" else "Warning") else ""),
            "otherAreaEffect" to other, "xOffsetCount" to q.p("xOffsetCount"), "yOffsetCount" to q.p("yOffsetCount")))
    }

    r.on("homework/selectBackgroundPicByResourcePage.do") { q ->
        val rp = q.p("resourcePage")
        val pg = s.list("homework").flatMap { it.objs("pages") }.firstOrNull { it.s("resourcePage") == rp }
            ?: s.find("papers", "resourcePage", rp)?.let { jo("width" to "1000", "height" to "1414") } ?: throw Fail(Store.NOT_FIND_HOMEWORK, "未找到该页")
        val w = pg.s("width"); val h = pg.s("height")
        ok(jo("resourcePage" to rp, "type" to "1", "url" to "img/-/$rp.png?w=$w&h=$h", "pdfWidth" to w, "pdfHeight" to h, "printWidth" to w, "printHeight" to h))
    }

    r.on("serv-teachplatform/hw/review/compoQuestionAIReport") { q ->
        val hw = s.find("homework", "id", q.p("homeworkId")) ?: throw Fail(Store.NOT_FIND_HOMEWORK, "作业不存在")
        val qu = hw.objs("questions").firstOrNull { it.s("questionId") == q.p("questionId") && it.s("questionType") == "12" } ?: throw Fail(Store.FAIL, "不是作文题")
        val sub = Homework.submission(s, hw.s("id"), q.uid)
        val r0 = Homework.result(qu, sub)
        val text = r0.s("text")
        if (text.isEmpty()) throw Fail(Store.FAIL, "暂无作文批阅结果")
        val lines = text.lines().filter { it.isNotBlank() }
        ok(jo("questionId" to qu.s("questionId"), "studentId" to q.uid, "studentName" to q.me.s("name"), "gradeName" to s.classOf(q.me).s("gradeName"),
            "categoryType" to 1, "categoryName" to "Composition", "totalWordNum" to text.split(Regex("\\s+")).count { it.isNotBlank() }.toString(),
            "reviewScore" to r0.s("reviewScore"), "submitStatus" to "1", "status" to "1", "aiScore" to r0.s("reviewScore"), "questionScore" to qu.s("score"),
            "contentList" to lines.mapIndexed { i, l -> jo("text" to l, "isFirstLine" to (i == 0), "isTitle" to false) },
            "analysisResult" to jo("frontNum" to lines.size, "score" to jo("totalScore" to r0.s("reviewScore"), "comment" to r0.s("comment")))))
    }

    r.on("serv-teachplatform/hw/wall/list") { q ->
        val hw = Homework.ofClass(s, q.me, q.p("homeworkId")) ?: throw Fail(Store.NOT_FIND_HOMEWORK, "作业不存在")
        val wall = s.list("wall").filter { it.s("homeworkId") == hw.s("id") }
        val perQ = hw.objs("questions").mapNotNull { qu ->
            val e = wall.filter { it.s("questionId") == qu.s("questionId") }
            if (e.isEmpty()) null else {
                val a = Homework.area(hw, qu)
                jo("questionId" to qu.s("questionId"), "seqNum" to qu.s("seqNum"), "seqNumName" to qu.s("seqNumName"),
                    "goodAnswerNumber" to e.count { it.s("reviewTag") == "1" }.toString(), "typicalMistakeNumber" to e.count { it.s("reviewTag") == "2" }.toString(),
                    "homeworkWallUserList" to e.map {
                        jo("userId" to it.s("userId"), "userName" to s.nameOf(it.s("userId")), "reviewTag" to it.s("reviewTag"),
                            "homeworkWallUrl" to "img/${it.s("userId")}/${a.s("resourcePage")}.png?crop=${qu.arr("area").joinToString(",") { x -> x.asString }}")
                    })
            }
        }
        ok(jo("bizType" to hw.s("bizType"), "answerSheetType" to "2", "homeworkWallQuestionList" to perQ,
            "goodAnswerNumber" to wall.count { it.s("reviewTag") == "1" }.toString(), "typicalMistakeNumber" to wall.count { it.s("reviewTag") == "2" }.toString()))
    }

    r.on("serv-teachplatform/report/questionAnalysis/student/complexQuestion/detail") { q ->
        val hw = Homework.ofClass(s, q.me, q.p("homeworkId")) ?: throw Fail(Store.NOT_FIND_HOMEWORK, "作业不存在")
        val qu = hw.objs("questions").firstOrNull { it.s("questionId") == q.p("questionId") } ?: throw Fail(Store.FAIL, "题目不存在")
        val sub = Homework.submission(s, hw.s("id"), q.uid)
        val a = Homework.area(hw, qu)
        val diy = s.list("diy").lastOrNull { it.s("userId") == q.uid && it.s("hwQuestionId") == qu.s("questionId") }
        val url = "img/${q.uid}/${a.s("resourcePage")}.png?crop=${qu.arr("area").joinToString(",") { it.asString }}"
        ok(jo("questionId" to qu.s("questionId"), "questionTypeId" to qu.s("questionType"), "seqNum" to qu.s("seqNum"), "seqNumName" to qu.s("seqNumName"),
            "whetherDisplayPdf" to false, "variantQuestionAuthority" to s.variantQuestionAuthority(q.me), "aiSolveQuestion" to Homework.aiSolve(hw, qu),
            "diyResponse" to diy?.let { jo("diyHomeworkId" to it.s("diyHomeworkId"), "diyInfoId" to it.s("diyInfoId"), "checkDiy" to it.b("submitted")) },
            "httpResult" to jo("submitStatus" to (if (sub != null) "1" else "0"), "autoAIReview" to Homework.result(qu, sub).s("reviewScore"), "alarmStatus" to "2",
                "studentAnswerFilesCard" to (if (sub == null) emptyList() else listOf(a.put("pageAreaId", qu.s("questionId")).put("submitAnswerFileUrl", url))),
                "subjectiveAnswerDetails" to (if (sub == null) emptyList() else listOf(jo("studentId" to q.uid, "studentName" to q.me.s("name"),
                    "answerFiles" to listOf(jo("pageAreaId" to qu.s("questionId"), "submitAnswerFileUrl" to url, "xOffsetCount" to "0", "yOffsetCount" to "0"))))))))
    }

    // ---- tests ----
    fun quizzes(q: Req) = s.list("tests").filter { t ->
        q.me.s("classId") in t.strs("classIds") && listOf("schoolYearId", "termId").all { k -> q.p(k).isEmpty() || t.s(k) in q.ps(k) } &&
            (q.p("lessonId").isEmpty() || t.objs("lessons").any { it.s("lessonId") == q.p("lessonId") }) &&
            (q.p("fuzzyName").isEmpty() || t.s("quizName").contains(q.p("fuzzyName"), true))
    }.sortedByDescending { it.s("quizTime") }

    fun level(score: Double, full: Double) = when { full <= 0 -> ""; score >= full * .9 -> "A"; score >= full * .75 -> "B"; score >= full * .6 -> "C"; else -> "D" }

    r.on("serv-teachplatform/quiz/basicInfo/selectQuizListByStudent") { q ->
        ok(q.page(quizzes(q).map { t ->
            t.copy("id", "quizName", "quizType", "gradeId", "gradeName", "quizTime", "createUserId").put("createUserName", s.nameOf(t.s("createUserId")))
                .put("status", 1).put("quizPublicStatus", if (t.objs("lessons").any { it.b("public") }) 1 else 0)
                .put("quizLessonInfos", t.objs("lessons").map { jo("lessonId" to it.s("lessonId"), "lessonName" to Homework.lessonName(s, it.s("lessonId")),
                    "isPublic" to (if (it.b("public")) "1" else "0")) })
        }))
    }
    r.on("serv-teachplatform/quiz/report/getStudentQuizList") { q ->
        val t = s.list("tests").firstOrNull { it.s("id") == q.p("quizId") && q.me.s("classId") in it.strs("classIds") } ?: throw Fail(Store.FAIL, "考试不存在")
        // scoreTypes as the app reads them: "1" score, "2" level
        ok(jo("quizReportPublic" to jo("quizId" to t.s("id"), "scoreTypes" to t.strs("scoreTypes").map { mapOf("score" to "1", "level" to "2")[it] ?: it }),
            "lessonScoreList" to t.objs("lessons").map { l ->
                val score = l.obj("scores").get(q.uid)?.asDouble
                val pub = l.b("public") && score != null
                jo("lessonId" to l.s("lessonId"), "lessonName" to Homework.lessonName(s, l.s("lessonId")), "isPublic" to (if (pub) "1" else "0"),
                    "statsScore" to (if (pub) Homework.fmt(score!!) else ""), "levelName" to (if (pub) level(score!!, l.d("fullScore")) else ""),
                    "studentType" to (if (score == null) "1" else "0"), "studentTypeName" to (if (score == null) "缺考" else ""),
                    "homeworkId" to l.s("paperId").takeIf { Homework.submission(s, it, q.uid) != null }.orEmpty())
            }))
    }

    // ---- files the details point to ----
    r.prefix("trajectory/") { q ->
        val (uid, page) = q.path.removePrefix("trajectory/").split('/', limit = 2).let { it[0] to it.getOrElse(1) { "" }.removeSuffix(".txt") }
        Raw(Homework.pagePoints(s, uid, page).joinToString("_") { "{${it[0]},${it[1]},${it[2]}}" }.toByteArray(), "text/plain;charset=UTF-8")
    }
    r.prefix("img/") { q ->
        val (uid, page) = q.path.removePrefix("img/").split('/', limit = 2).let { it[0] to it.getOrElse(1) { "" }.removeSuffix(".png") }
        val pg = s.list("homework").flatMap { it.objs("pages") }.firstOrNull { it.s("resourcePage") == page }
        val w = q.p("w").toIntOrNull() ?: pg?.s("width")?.toIntOrNull() ?: 1000
        val h = q.p("h").toIntOrNull() ?: pg?.s("height")?.toIntOrNull() ?: 1414
        Raw(Homework.png(w, h, if (uid == "-") emptyList() else Homework.pagePoints(s, uid, page), q.ps("crop").mapNotNull { it.toIntOrNull() }.takeIf { it.size == 4 }), "image/png")
    }
}
