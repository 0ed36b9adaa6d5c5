/*
 * A Fragment base that inflates layoutId and, in onViewCreated, creates the view model for the VM
 * type argument, runs initView and then createObserver, and binds the view model's loading events
 * to the host's loading dialog. mActivity is set in onAttach, so the host must be an
 * AppCompatActivity. The loading and status-bar helpers act only when the host is also a
 * BaseActivity.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.ErrorCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.LoadingCallback

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.base.viewmodel.getVmClazz

/**
 * Fragment 基类：视图模型取自类型参数，加载框用所在 BaseActivity 的
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    lateinit var mViewModel: VM
    lateinit var mActivity: AppCompatActivity
    protected lateinit var loadservice: LoadService<Any>

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes VM's class from the subclass's type argument; the model is scoped to this
        // fragment, not shared with the activity.
        mViewModel = ViewModelProvider(this).get(getVmClazz<VM>(this))
        // mViewModel is already set when initView and createObserver run, and views exist before
        // any observer is added.
        initView(savedInstanceState)
        createObserver()
        // Bound to viewLifecycleOwner so the loading observers stop with the view; a null message
        // falls back to the default text.
        mViewModel.loadingChange.showDialog.observe(viewLifecycleOwner) { showLoading(it ?: "加载中...") }
        mViewModel.loadingChange.dismissDialog.observe(viewLifecycleOwner) { dismissLoading() }
    }

    fun showLoading(message: String = "加载中...") {
        (mActivity as? BaseActivity<*>)?.showLoading(message)
    }

    fun dismissLoading() {
        (mActivity as? BaseActivity<*>)?.dismissLoading()
    }

    fun showToast(msg: String) {
        if (msg == "") return
        ToastUtil.showShort(msg)
    }

    fun showToast(stringIdRes: Int) {
        showToast(getString(stringIdRes))
    }

    /**
     * 更新虚拟状态栏的高度
     */
    fun initFakeStatusView(fakeStatusBar: View?) {
        if (fakeStatusBar != null) (mActivity as? BaseActivity<*>)?.initFakeStatusView(fakeStatusBar)
    }

    protected fun initLoadSir(target: Any, emptyStr: String = "") {
        // Registers empty, loading and error pages on target, with emptyStr as the empty page's
        // text. loadservice is lateinit, so it must be set here before it is used.
        loadservice = LoadSir.Builder()
            .addCallback(EmptyCallback(emptyStr))
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .build()
            .register(target) as LoadService<Any>
    }

    /**
     * Extras are copied only when a bundle is given.
     */
    open fun navActivity(toActivity: Class<out AppCompatActivity>, bundle: Bundle? = null) {
        val intent = Intent(mActivity, toActivity)
        bundle?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
    }

    /**
     * 回到桌面
     */
    fun goHome() {
        // Launches the home screen as a new task and leaves this activity in the background.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
