// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): the activity base that creates the screen's view model from its type argument.
package me.hgj.jetpackmvvm.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.base.viewmodel.getVmClazz

abstract class BaseVmActivity<VM : BaseViewModel> : AppCompatActivity() {

    lateinit var mViewModel: VM

    val mActivity: AppCompatActivity
        get() = this

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    /**
     * Empty in this stub, as is dismissLoading, so a screen that does not override them shows
     * nothing when showDialog is posted; in the library both are abstract and every screen must
     * implement them.
     */
    open fun showLoading(message: String = "加载中...") {}

    open fun dismissLoading() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        mViewModel = ViewModelProvider(this).get(getVmClazz<VM>(this))
        initView(savedInstanceState)
        createObserver()
        mViewModel.loadingChange.showDialog.observe(this) { showLoading(it ?: "加载中...") }
        mViewModel.loadingChange.dismissDialog.observe(this) { dismissLoading() }
    }
}
