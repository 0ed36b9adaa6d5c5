/*
 * Keeps the full ArrayList<TopicBean> type so Gson can deserialize a list.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import cn.com.dratavo.a_common.data.model.bean.TopicBean
import com.google.gson.reflect.TypeToken

class WrongDetailV2ActivityToAsk4H5ListClosure1x1 : TypeToken<ArrayList<TopicBean>>() {
}
