package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import cn.com.dratavo.a_common.data.model.bean.TopicBean

// Maps a knowledge point to the name shown in the joined text
internal object WrongExportDialogOnCreateKnowledgePointStrClosure : Function1<TopicBean, CharSequence> {
    /**
     * Returns String, which satisfies the declared CharSequence result.
     */
    override fun invoke(
        it: TopicBean
    ): String {
        return it.name
    }
}
