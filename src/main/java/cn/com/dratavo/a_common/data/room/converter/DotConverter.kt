/*
 * Room type converter that stores a PointInfo list as JSON text through GsonUtils and parses it
 * back.
 */
package cn.com.dratavo.a_common.data.room.converter

import android.text.TextUtils
import androidx.room.TypeConverter
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.util.GsonUtils
import com.google.gson.reflect.TypeToken

/**
 * 实体转换器
 */
class DotConverter {

    @TypeConverter
    fun arrayToString(arrayList: ArrayList<PointInfo>?): String {
        // Null and empty lists both become empty text, which StringToArray turns back into null,
        // so an empty list is never restored.
        return if (arrayList == null || arrayList.size == 0) {
            ""
        } else {
            GsonUtils.toJson(arrayList)!!
        }
    }

    @TypeConverter
    fun StringToArray(value: String): ArrayList<PointInfo>? {
        return if (TextUtils.isEmpty(value)) {
            null
        } else {
            val lastList: ArrayList<PointInfo>? =
                GsonUtils.jsonToBean(value, object : TypeToken<ArrayList<PointInfo>>() {}.type)
            lastList
        }
    }

}
