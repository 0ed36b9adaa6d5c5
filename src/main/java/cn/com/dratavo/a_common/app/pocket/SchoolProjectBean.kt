/*
 * Message carrying project name and model strings, both empty by default.
 */
package cn.com.dratavo.a_common.app.pocket

/** 学校项目信息 */
class SchoolProjectBean : BaseMessageBean() {
    var schoolProjectName: String = ""
    var schoolProjectModel: String = ""
}
