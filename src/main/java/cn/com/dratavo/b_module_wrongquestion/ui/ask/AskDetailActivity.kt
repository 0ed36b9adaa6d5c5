/*
 * Shows one question with its replies and lets the user reply to it or delete the question or a
 * reply. The question id comes in as an intent extra, and initView uses it to start the first
 * fetch through VmAsk. The observers registered in createObserver turn each result into the loaded
 * or empty state, or into toasts. updateUI rebuilds the screen from askItem after every successful
 * fetch. Deletions go through a confirmation dialog and then a view-model call. Each successful
 * change refetches the detail or closes the screen, and posts LiveBus events so list screens
 * reload.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.AskReplyDialog
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.AskReplyItemView
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmAsk

import kotlinx.android.synthetic.main.activity_ask_detail.*

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class AskDetailActivity : BaseActivity<VmAsk>() {

    companion object {
        /**
         * Puts askId under the "askId" extra, which initView reads back.
         */
        fun launch(context: Context, askId: String) {
            val at = Intent(context, AskDetailActivity::class.java)
            at.putExtra("askId", askId)
            context.startActivity(at)
        }
    }

    /**
     * Set once in initView. Every detail fetch and the reply dialog use this id.
     */
    var askId = ""
    /**
     * Replaced only by a successful fetch with a non-null result, so it keeps the last good data.
     */
    private var askItem = AskItemBean()

    override fun layoutId(): Int {
        return R.layout.activity_ask_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        askId = intent?.getStringExtra("askId").toStringNotNull()
        initTitleBar("问题详情")
        val loadContent = findViewById<NestedScrollView>(R.id.ll_content)
        // The loading state is shown on the loadservice right after initLoadSir is given the
        // scroll content.
        initLoadSir(loadContent)
        loadservice.showLoading()
        mViewModel.getAskDetail(askId)
        // Pull-to-refresh repeats the same fetch. The spinner is cleared in the detail observer
        // for both outcomes.
        swipeRefresh.setOnRefreshListener {
            mViewModel.getAskDetail(askId)
        }
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.askDetailLiveData.observe(this) {
            // Cleared before branching so the spinner also stops when the fetch fails.
            swipeRefresh.isRefreshing = false
            // A success flag with a null result still falls through to the empty state with
            // errorMsg.
            if (it.isSuccess() && it.result != null) {
                askItem = it.result!!
                loadservice.showSuccess()
                updateUI()
            } else {
                loadservice.showEmpty(it.errorMsg)
            }
        }

        mViewModel.delAskResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show("删除成功")
                // Posts two refresh events, then finishes, because the question this screen shows
                // no longer exists.
                LiveBus.get().postEvent("ask_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
                finish()
            } else {
                ToastUtil.show(it.errorMsg, "删除失败")
            }
        }
        mViewModel.delAskReplyResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show("删除成功")
                // A deleted reply only needs the detail refetched, and only the list refresh event
                // is posted.
                mViewModel.getAskDetail(askId)
                LiveBus.get().postEvent("ask_list_refer", true)
            } else {
                ToastUtil.show(it.errorMsg, "删除失败")
            }
        }
    }

    private fun updateUI() {
        // Its delete callback passes isReply false, so it deletes the question itself.
        askItemView.init(askItem, false) { showDelAskDialog(askItem.id, false) }
        // Cleared first so a refetch replaces the reply views instead of appending duplicates.
        ll_reply.removeAllViews()
        askItem.replyList?.forEach {
            val replyView = AskReplyItemView(ll_reply.context)
            replyView.init(it) {
                // Here "it" is the reply, so its own id goes to the delete dialog.
                showDelAskDialog(it.id, true)
            }
            ll_reply.addView(replyView)
        }

        // A null list and an empty list both show the no-reply hint.
        if (askItem.replyList.isNullOrEmpty()) {
            emptyView.showEmpty("还没有回复")
        } else {
            emptyView.showSuccess()
        }

        // Reached only through a successful fetch, so the reply bar stays hidden until data has
        // loaded.
        line_bottom.visibility = View.VISIBLE
        tv_reply_dialog.visibility = View.VISIBLE
        tv_reply_dialog.setOnClickListenerNoRepeat {
            AskReplyDialog(mActivity, askId,
                object : AskReplyDialog.Callback {
                    // Drives the activity's loading indicator while the dialog sends.
                    override fun onLoad(showLoading: Boolean) {
                        if (showLoading) {
                            showLoading()
                        } else {
                            dismissLoading()
                        }
                    }

                    override fun sendSuccess() {
                        // The refetch runs 1000 ms later on the view. The list event below is
                        // posted at once.
                        tv_reply_dialog.postDelayed({
                            mViewModel.getAskDetail(askId)
                        }, 1000)
                        //发送更新列表事件,只能刷新数据
                        LiveBus.get().postEvent("ask_list_refer", true)
                    }
                }
            ).show()
        }
    }

    /**
     * s is a question id or a reply id. isReply picks the dialog wording and which delete call
     * runs.
     */
    private fun showDelAskDialog(s: String, isReply: Boolean = false) {
        var handle = if (isReply) {
            "回复"
        } else {
            "问题"
        }
        // Each builder step is a safe call, so if any step returns null, the dialog is not shown.
        CommonDialog.Builder(this)
            .setCancelable(true)
            ?.setCanceledOnTouchOutside(true)
            ?.setIcon(R.mipmap.ic_study_train_warn)
            ?.setCircleButton()
            ?.setTitle("删除" + handle + "？")
            ?.setContent("删除后，" + handle + "记录不可恢复哦")
            ?.setDoubleButton("取消", "确定",
                object : CommonDialog.DoubleClickListener {
                    // Confirming only starts the delete. The result arrives through the delete
                    // observers.
                    override fun onRightClick(selected: Boolean) {
                        if (isReply) {
                            mViewModel.delAskReply(s)
                        } else {
                            mViewModel.delAsk(s)
                        }
                    }

                    override fun onLeftClick(selected: Boolean) {
                    }
                }
            )
            ?.create()?.show()
    }

}
