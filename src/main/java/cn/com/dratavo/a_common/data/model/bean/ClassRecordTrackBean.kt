/*
 * Models one classroom interaction record as a Serializable data class. Its fields come in two
 * sets: the raw interaction fields, and the local display fields (local prefix). handlerData fills
 * the local fields once, choosing by interactionType, so code that reads them must call it first.
 */
package cn.com.dratavo.a_common.data.model.bean

import android.text.TextUtils
import me.hgj.jetpackmvvm.ext.util.notNullOrEmptyPlusExtStr
import java.io.Serializable

data class ClassRecordTrackBean(
    //是否已处理
    var localHandler:Boolean = false,
    var localInteractionTypeName:String = "",
    var localTitleStr:String = "",
    var localExtStr:String = "",

    val interactionId: String = "",
    val interactionTime: String = "",
    val interactionType: Int = 0,
    val interactionTypeName: String = "",
    val testType: String = "",
    val courseType: String = "",
    val typeName: String = "",
    val eventType: Int = 0,
    val eventTypeName: String = "",
    val courseFileName: String = "",
    val courseFileType: String = "",
    val courseFileTypeName: String = "",
    val courseName: String = "",
    var courseNames:ArrayList<String> = arrayListOf(),
    val groupName: String = "",
    var groupNames:ArrayList<String> = arrayListOf(),
    val userName: String = "",
    var userNames:ArrayList<String> = arrayListOf(),
    val fileUrl: String = "",
    var fileUrls:ArrayList<String> = arrayListOf(),
    val testId: String = "",
    val courseId: String = "",
    val supplyMessage: String = "",
    val questionSeq: String = "",
    val questionId: String = "",
    val groupId: String = "",
    val isCancel: Boolean = false
):Serializable{
    /**
     * Mutates this instance in place. Only the first call has any effect. Types 3, 5, 9, 10, 17,
     * 19 and 21 leave localInteractionTypeName at its default.
     */
    fun handlerData(){
        if (localHandler){
            return
        }
        // The flag is set before the branch, so every later call returns early, whichever case
        // ran.
        localHandler = true
        when(interactionType){
            1 ->{
                //按名次拼接每个人的小组名和姓名
                userNames.let {
                    val i = StringBuffer(interactionTypeName)
                    // Each rank pairs userNames and groupNames by the same index. For example,
                    // name "X" with userNames [A, B] and no groupNames gives "X-第1名-A、第2名-B".
                    if (!it.isNullOrEmpty()) {
                        it.size.let { it2 ->
                            for (index in 0 until it2) {
                                i.append(if (index == 0) "-" else "、")
                                    .append(("第${index + 1}名-"))
                                    .append(if (groupNames.isNotEmpty()) groupNames[index] else "")
                                    .append(userNames[index])
                            }
                        }
                    }
                    // Runs even with no users, so the result is then just interactionTypeName.
                    localInteractionTypeName = i.toString()
                }
            }
            2,
            6,
            18-> {
                localInteractionTypeName = StringBuffer(interactionTypeName)
                    .append(groupName.notNullOrEmptyPlusExtStr("-"))
                    .append(userName.notNullOrEmptyPlusExtStr("-"))
                    .toString()
            }
            3,
            5,
            9,
            19 ->{
                /*直接显示课件名称*/
                localTitleStr = courseName
                // Type 19 replaces the course name with the question number, for example
                // questionSeq "3" gives "第3题". The option, group and user go into localExtStr.
                if (interactionType == 19) {
                    localTitleStr = "第${questionSeq}题"
                    localExtStr = "-选项${supplyMessage}-${groupName.notNullOrEmptyPlusExtStr("", "-")}${userName}"
                }
            }
            10,
            17,
            21 ->{
                // Each non-empty single value replaces its whole list with a one-element list. An
                // empty value leaves the existing list unchanged.
                if(!TextUtils.isEmpty(courseName)) {
                    courseNames = arrayListOf(courseName)
                }
                if(!TextUtils.isEmpty(fileUrl)) {
                    fileUrls = arrayListOf(fileUrl)
                }
            }
            else -> {
                // Unlisted types show the raw name unchanged.
                localInteractionTypeName = interactionTypeName
            }
        }
    }
}
