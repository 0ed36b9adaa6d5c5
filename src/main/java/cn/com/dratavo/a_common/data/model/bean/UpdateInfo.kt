package cn.com.dratavo.a_common.data.model.bean

/**
 * 当前应用版本更新信息
 * [isManual] 用以表示其是否为手动检查更新产生的
 */
data class UpdateInfo(
    val appFileName: String = "",
    var description: String = "",
    val deviceType: String = "",
    val downloadCount: String = "",
    val fileHostUrl: String = "",
    val projectCode: String = "",
    val saveAddress: String = "",
    val size: String = "",
    val softwareId: String = "",
    var upgrade: String = "0",
    val uploadPeople: String = "",
    val validCls: String = "",
    var versionCode: String = "2",
    var versionName: String = "1.10",
    var isManual: Boolean = false
)
