/*
 * Implements the password login screen. It restores the last cached school and the most recent
 * history account into the form. It keeps the login button's selected state tied to whether the
 * school, account and password fields are filled, and passes the credentials to the view model.
 * The view model reports back through loginData. On success the user, school and account are
 * cached before the main screen opens. LiveBus events from the school search and forgot-password
 * screens refresh the school or refill the account, and a popup lets the user pick a cached
 * account.
 */
package cn.com.dratavo.b_module_login.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.SoftInputUtils
import cn.com.dratavo.a_common.data.model.bean.HistoryAccount
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.activity.ForgetPwdActivity
import cn.com.dratavo.b_module_login.ui.activity.LoginFragmentActivity
import cn.com.dratavo.b_module_login.ui.activity.SearchSchoolActivity
import cn.com.dratavo.b_module_login.ui.widget.AccountHistoryPopupWindow
import cn.com.dratavo.b_module_login.viewmodel.VMLogin
import kotlinx.android.synthetic.main.fragment_pwd_login.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * @desc: 账号密码登录
 */
class LoginByPwdFragment : BaseFragment<VMLogin>() {
    /**
     * Current school, used both for the forgot-password bundle and for building the login account.
     * It is replaced each time updateSchoolInfo runs.
     */
    var schoolBean = SchoolListBean()

    override fun layoutId(): Int {
        return R.layout.fragment_pwd_login
    }

    /**
     * Listeners are bound before the cached school and account are restored. The final
     * checkButtonStatus then sets the button state from whatever the fields hold after restoring.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setOnClick()

        updateSchoolInfo()
        updateAccountInfo()
        checkButtonStatus()
    }

    /**
     * 更新学校信息
     */
    private fun updateSchoolInfo(){
        // Falls back to an empty bean when no school is cached, so the shown name can be empty and
        // login will stop at the school check.
        schoolBean = CacheUtil.getHistorySchool() ?: SchoolListBean()
        // loginTab is set to 1 on every call, including on a freshly read cached bean.
        schoolBean.loginTab = 1
        tv_school_name.text = schoolBean.schoolName
    }

    /**
     * 更新账号信息
     */
    private fun updateAccountInfo(){
        // Only the first cached account is used. A null or empty list leaves the account field
        // unchanged.
        CacheUtil.getHistoryAccounts()?.let {
            if(it.isNotEmpty()){
                setDefaultText(it[0])
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private fun setOnClick() {
        setOnclickNoRepeat(tv_school_name, btn_login, tv_forget_pwd, img_arrow) {
            when (it) {
                //选择学校
                tv_school_name -> {
                    // The chosen school comes back through the "login_refresh_school" LiveBus
                    // event observed in createObserver.
                    SearchSchoolActivity.launch(mActivity, 0)
                }
                //忘记密码
                tv_forget_pwd -> {
                    val bundle = Bundle()
                    // Hands the current school to ForgetPwdActivity under the key "schoolBean".
                    bundle.putSerializable("schoolBean", schoolBean)
                    navActivity(ForgetPwdActivity::class.java, bundle)
                }
                //登录
                btn_login -> {
                    requestLogin()
                }
                //展开更多账号信息
                img_arrow -> {
                    showHistoryAccount()
                }
            }
        }

        //输入框监听,是否显示密码眼睛
        edit_pwd.setPasswordEyeView(iv_password_eye)

        //输入框监听
        tv_school_name.afterTextChange {
            checkButtonStatus()
        }
        edit_teacher.afterTextChange {
            checkButtonStatus()
        }
        edit_pwd.afterTextChange {
            checkButtonStatus()
        }


        if(ENV.DEBUG){
            edit_pwd.setText("PASSWORD_PLACEHOLDER")
        }
    }

    /**
     * 校验输入是否合法
     */
    private fun checkButtonStatus() {
        // True when at least one of school name, account or password is empty. For example, school
        // and account filled with a blank password gives true, while all three filled gives false.
        btn_login.isSelected = TextUtils.isEmpty(tv_school_name.text.toString()).or(
            TextUtils.isEmpty(edit_teacher.text.toString()).or(
                TextUtils.isEmpty(edit_pwd.text.toString())
            ))
    }

    /**
     *显示历史账号弹窗
     */
    private fun showHistoryAccount(){
        // Hides the keyboard and waits 25 ms before showing the popup. This runs in a new
        // MainScope rather than a scope tied to the fragment.
        MainScope().launch {
            //先隐藏输入法
            SoftInputUtils.hideSoftInput(BaseApplication.app, edit_teacher)
            //延迟25毫秒执行
            delay(25)
            //默认显示本地历史登录记录
            CacheUtil.getHistoryAccounts()?.let {
                if(it.isNotEmpty()){
                    showPopupWindow(it)
                    // Returning here means the no-history toast below only shows when the cache is
                    // null or empty.
                    return@launch
                }
            }

            //提示用户没有历史登录账号
            showToast(R.string.tip_login_not_history_account)
        }
    }

    /**
     * 账号历史弹窗
     */
    private fun showPopupWindow(accountList: List<HistoryAccount>){
        // The first callback dismisses the popup and resets the arrow icon. The second does the
        // same and also fills the account from accountList at the given index. The third only
        // resets the icon.
        accountHistoryPop = AccountHistoryPopupWindow(mActivity, accountList, {
            accountHistoryPop.dismiss()
            img_arrow.setImageResource(R.mipmap.login_button_phone_default)
        }, {
            accountHistoryPop.dismiss()
            img_arrow.setImageResource(R.mipmap.login_button_phone_default)
            setDefaultText(accountList[it])
        }, {
            img_arrow.setImageResource(R.mipmap.login_button_phone_default)
        })
        // The arrow stays highlighted while the popup is shown.
        img_arrow.setImageResource(R.mipmap.login_button_phone_highlight)
        accountHistoryPop.showPopupWindow(edit_teacher)
    }

    /**
     * 填充默认选择的账号
     */
    private fun setDefaultText(historyAccount: HistoryAccount) {
        // Fills only the account field, with inputStr, which is the account text saved at a
        // successful login. The password is left untouched.
        edit_teacher.setText(historyAccount.inputStr)
    }
    /**
     *  登录请求
     */
    private fun requestLogin() {
        // Checks run in the order network, school, account, password. The first one that fails
        // shows a toast and stops the request.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            showToast(R.string.network_error)
            return
        }
        //没有选择学校
        if (tv_school_name.text.isNullOrEmpty()) {
            showToast("请选择学校")
            return
        }
        //没有输入老师账号
        if(TextUtils.isEmpty(edit_teacher.text)){
            showToast(R.string.login_tip_3)
            return
        }
        //没有输入密码
        if(TextUtils.isEmpty(edit_pwd.text)){
            showToast(R.string.login_tip_4)
            return
        }
        // The account is sent as the typed text, "@", then the school id. For example, "t01" with
        // school id 88 gives "t01@88".
        mViewModel.loginForPwd(edit_teacher.text.toString()+"@"+schoolBean.schoolId, edit_pwd.text.toString())

    }

    override fun createObserver() {
        mViewModel.loginData.observe(this) {
            // Success requires both the success flag and a non-null result. Anything else takes
            // the failure branch.
            if (it.isSuccess() && it.result != null) {
                //登录成功
                CacheUtil.setLoginUserInfo(it.result!!)
                //缓存当前学校到历史学校列表
                CacheUtil.saveHistorySchool(schoolBean)
                //缓存历史账号到本地
                it.result?.let { result ->
                    CacheUtil.saveHistoryAccount(HistoryAccount(edit_teacher.text.toString(), result.userId.toStringNotNull(), result.user?.loginName.toStringNotNull(), result.user?.name.toStringNotNull()))
                }
                //跳转主界面
                mActivity.navMainActivity()
            } else {
                //登录失败
                btn_login.isSelected = false

                // The school-error dialog is shown only when the host activity is a
                // LoginFragmentActivity. Otherwise the error message is toasted.
                if(it.status == HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR && mActivity is LoginFragmentActivity<*>){
                    //学校信息错误
                    (mActivity as LoginFragmentActivity<*>).showOutDialog(HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR)

                }else{
                    showToast(it.errorMsg)
                }

            }
        }

        //通过LiveBus 接收选择学校后返回的数据
        LiveBus.get().subscribe("login_refresh_school", SchoolListBean::class.java).observe(this) {
            // Rereads the school from the cache instead of using the delivered bean.
            updateSchoolInfo()
        }

        //注册监听忘记密码返回的事件
        LiveBus.get().subscribe("login_forget_pwd_phone", String::class.java).observe(this) {
            // Puts the delivered string into the account field and clears the password.
            edit_teacher.setText(it)
            edit_pwd.setText("")
        }
    }

    /**
     * Assigned in showPopupWindow before any popup callback can run. Reading it before the first
     * popup is shown would throw.
     */
    private lateinit var accountHistoryPop : AccountHistoryPopupWindow
}
