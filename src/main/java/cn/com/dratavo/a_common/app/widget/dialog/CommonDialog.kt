/*
 * Builds a centered dialog from one inflated layout. The Builder gathers icon, texts, input, tips
 * checkbox and button choices through chained setters, then create() shows or hides the matching
 * views and wires the button clicks. The Context constructor must run before create(), because
 * only it creates the dialog, inflates the layout and sizes the window. Both button click handlers
 * dismiss the dialog before calling listeners and pass whether the tips checkbox is checked. In
 * input mode, an edit box replaces the message, and its trimmed text is reported after the
 * right-button callbacks.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.text.LineBreaker
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV

import com.blankj.utilcode.util.DeviceUtils

class CommonDialog(context: Context, theme: Int) : Dialog(context, theme) {


    /**
     * Callback for two-button dialogs. onInputResult and onLeftClick have empty default bodies, so
     * only onRightClick must be implemented. The Boolean is the tips checkbox state at click time.
     */
    interface DoubleClickListener {
        fun onInputResult(result: String) {}
        fun onLeftClick(`is`: Boolean) {}
        fun onRightClick(`is`: Boolean)
    }

    /**
     * Called from the right-hand button, whatever the button style, with the tips checkbox state.
     */
    interface SingleClickListener {
        fun onClick(`is`: Boolean)
    }

    class Builder() {
        /**
         * Button modes: NONE hides both button rows and the divider, NORMAL shows the plain row
         * with its divider, and CIRCLE shows only the round-button row.
         */
        private val BUTTON_STYLE_NONE = -1
        private val BUTTON_STYLE_NORMAL = 0
        private val BUTTON_STYLE_CIRCLE = 1

        /**
         * Zero means no icon, because create() shows an icon only for a value above zero.
         */
        private var iconRes = 0
        private var iconExtRes = 0
        private var titleStr: CharSequence = ""
        private var messageStr: CharSequence = ""
        private var tipsStr: CharSequence = ""
        private var inputStr: CharSequence = ""
        private var inputHintStr: CharSequence = ""
        private var leftButtonText: CharSequence = ""
        /**
         * The right button starts with a non-empty default text. The left button stays hidden
         * while its text is empty.
         */
        private  var rightButtonText: CharSequence = "确定"
        private  var contentGravity = Gravity.CENTER

        private var buttonStyle = BUTTON_STYLE_NORMAL
        private var isCancelable = true
        private var isInputType = false
        private var isCanceledOnTouchOutside = true

        private var doubleButtonClickListener: DoubleClickListener? = null
        private var singleButtonClickListener: SingleClickListener? = null

        /**
         * Assigned only in the Context constructor, which must run before create() or findView.
         */
        private lateinit var layout: View
        private lateinit var dialog: CommonDialog
        private var mContext: Context? = null

        /**
         * 设置对话框外部是否可点击
         * @param cancel 是否可取消
         */
        fun setCanceledOnTouchOutside(cancel: Boolean): Builder? {
            isCanceledOnTouchOutside = cancel
            return this
        }

        /**
         * 设置对话框是否可取消
         * @param cancel 是否可取消
         */
        fun setCancelable(cancel: Boolean): Builder? {
            isCancelable = cancel
            return this
        }

        /**
         * 设置图标
         * @param res 图片资源
         */
        fun setIcon(res: Int): Builder? {
            iconRes = res
            return this
        }

        /**
         * 设置图标(扩展)
         * @param res 图片资源
         */
        fun setIconExt(res: Int): Builder? {
            iconExtRes = res
            return this
        }

        /**
         * 设置提示语
         * @param tipsStr 提示语
         */
        fun setTipsStr(tipsStr: CharSequence = ""): Builder? {
            this.tipsStr = tipsStr
            return this
        }

        /**
         * 设置标题
         * @param titleStr 标题
         */
        fun setTitle(titleStr: CharSequence = ""): Builder? {
            this.titleStr = titleStr
            return this
        }

        /**
         * 设置内容
         * @param message 内容
         */
        fun setContent(message: CharSequence = ""): Builder? {
            this.messageStr = message
            return this
        }

        /**
         * 设置内存文字重心
         */
        fun setContentGravity(gravity: Int): Builder? {
            contentGravity = gravity
            return this
        }

        /**
         * 设置按钮类型
         */
        fun setNoneButton(): Builder? {
            buttonStyle = BUTTON_STYLE_NONE
            return this
        }

        /**
         * 设置按钮类型
         */
        fun setCircleButton(): Builder? {
            buttonStyle = BUTTON_STYLE_CIRCLE
            return this
        }

        /**
         * 设置单按钮
         * @param singleButtonText 按钮文本
         * @param listener 按钮回调
         */
        fun setSingleButton(
            singleButtonText: CharSequence,
            listener: SingleClickListener? = null
        ): Builder? {
            // Sets only the right-hand button. If setDoubleButton was called earlier, its left
            // text stays and its listener is kept, so both listeners fire on a right click.
            rightButtonText = singleButtonText
            singleButtonClickListener = listener
            return this
        }

        /**
         * 设置双按钮
         * @param leftButtonText 左按钮文本
         * @param rightButtonText 右按钮文本
         * @param listener 按钮回调
         */
        fun setDoubleButton(
            leftButtonText: CharSequence,
            rightButtonText: CharSequence,
            listener: DoubleClickListener?
        ): Builder? {
            this.leftButtonText = leftButtonText
            this.rightButtonText = rightButtonText
            doubleButtonClickListener = listener
            return this
        }

        /**
         * 构造器
         * @param context 上下文
         */
        constructor(context: Context) : this() {
            mContext = context
            // Creates the dialog and inflates the layout once. Each create() call then
            // reconfigures these same instances.
            dialog = CommonDialog(context, R.style.NormalDialog)
            layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null)
            dialog.setContentView(layout)

            val screenWidth = context.resources.displayMetrics.widthPixels
            val screenHeight = context.resources.displayMetrics.heightPixels
            // Width share depends on device type and orientation, and a square screen counts as
            // portrait. Example: a 1080x2340 phone gives 1080 * 0.8 = 864 px, and a 2560x1600
            // tablet gives 2560 * 0.4 = 1024 px.
            val rate = if (DeviceUtils.isTablet()) {
                if (screenWidth <= screenHeight) 0.6
                else 0.4
            } else {
                if (screenWidth <= screenHeight) 0.8
                else 0.4
            }
            val dialogWidth = screenWidth * rate

            // The edited attributes are assigned back to the window so that the new width and
            // gravity are applied.
            dialog.window?.let {
                it.attributes.apply {
                    width = dialogWidth.toInt()
                    gravity = Gravity.CENTER
                }.also { attributes ->
                    it.attributes = attributes
                }
            }


        }

        /**
         * 构建对话框
         * @return
         */
        fun create(): CommonDialog {

            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)

            if (iconRes > 0) {
                findView<ImageView>(R.id.iv_icon).apply {
                    visibility = View.VISIBLE
                    setImageResource(iconRes)
                }
            }
            // Runs after the main icon check, so the extra icon wins. iv_icon becomes INVISIBLE,
            // which keeps its space, rather than GONE.
            if (iconExtRes > 0) {
                findView<ImageView>(R.id.iv_icon_ext).apply {
                    visibility = View.VISIBLE
                    setImageResource(iconExtRes)
                }
                findView<ImageView>(R.id.iv_icon).visibility = View.INVISIBLE
            }


            if (titleStr.isNotEmpty()) {
                findView<AppCompatTextView>(R.id.tv_title).apply {
                    visibility = View.VISIBLE
                    text = titleStr
                }
            }

            // The checkbox is shown unchecked on each create(), so the flag reported by clicks
            // starts as false.
            if (tipsStr.isNotEmpty()) {
                findView<AppCompatCheckBox>(R.id.cb_tips).apply {
                    visibility = View.VISIBLE
                    text = tipsStr
                    isChecked = false
                }
            }

            // In input mode the message is never shown, even if setContent was called.
            if (messageStr.isNotEmpty() && !isInputType) {
                findView<AppCompatTextView>(R.id.tv_content).apply {
                    visibility = View.VISIBLE
                    text = messageStr
                    // When ENV.isPocketPhone is true, the simple break strategy fills each line
                    // without balancing line lengths.
                    if (ENV.isPocketPhone)
                        breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
                }

            }

            if (isInputType) {

                findView<EditText>(R.id.et_input).apply {
                    visibility = View.VISIBLE
                    hint = inputHintStr
                    setText(inputStr)
                }

                // Keeps the keyboard closed when the dialog opens. When the keyboard does appear,
                // the window pans rather than resizes.
                dialog.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                )
            }

            // The divider and the two button rows follow buttonStyle. In NONE mode all three are
            // GONE.
            findView<View>(R.id.view_divider).visibility =
                if (buttonStyle == BUTTON_STYLE_NORMAL) View.VISIBLE else View.GONE

            findView<View>(R.id.ll_btn_normal).visibility =
                if (buttonStyle == BUTTON_STYLE_NORMAL) View.VISIBLE else View.GONE
            findView<View>(R.id.ll_btn_circle).visibility =
                if (buttonStyle == BUTTON_STYLE_CIRCLE) View.VISIBLE else View.GONE

            // The left button appears only when its text is non-empty. It is taken from whichever
            // row the style shows.
            if (leftButtonText.isNotEmpty()) {

                val tvLeft =
                    if (buttonStyle == BUTTON_STYLE_CIRCLE) findView<AppCompatTextView>(R.id.btn_left) else findView<AppCompatTextView>(
                        R.id.tv_left
                    )
                tvLeft.apply {
                    visibility = View.VISIBLE
                    text = leftButtonText
                    setOnClickListener {
                        dialog.dismiss()
                        doubleButtonClickListener?.onLeftClick(isCheckTips())

                    }
                }
                // The divider between the two plain buttons is needed only when a left button
                // exists in NORMAL style.
                if (buttonStyle == BUTTON_STYLE_NORMAL) {
                    findView<View>(R.id.tv_divider).visibility = View.VISIBLE
                }
            }

            // The right button always gets its text and listener, even in NONE mode where its row
            // is hidden. Its own visibility stays as the layout defines it.
            val tvRight =
                if (buttonStyle == BUTTON_STYLE_CIRCLE) findView<AppCompatTextView>(R.id.btn_right) else findView<AppCompatTextView>(
                    R.id.tv_right
                )
            tvRight.apply {
                text = rightButtonText
                setOnClickListener {
                    // Order on click: dismiss, then onRightClick, then the single listener, then
                    // the input result. Each listener receives the checkbox state read at that
                    // moment.
                    dialog.dismiss()
                    doubleButtonClickListener?.onRightClick(isCheckTips())
                    singleButtonClickListener?.onClick(isCheckTips())
                    if (isInputType) {
                        // The edit box keeps its text after dismiss. Surrounding spaces are
                        // trimmed, so "  abc " reports "abc".
                        val inputMessage = findView<EditText>(R.id.et_input).text.toString()
                            .trim()
                        doubleButtonClickListener?.onInputResult(inputMessage)
                    }

                }
            }

            return dialog
        }

        /**
         * 判断复选框是否选中
         * @return 是否选中
         */
        private fun isCheckTips(): Boolean {
            // Reads the checkbox even when no tips text was set and it stays hidden. In that case
            // the result is whatever state the layout gives it.
            return findView<CheckBox>(R.id.cb_tips).isChecked
        }

        /**
         * 设置输入内容
         * @param inputStr      输入框内容
         * @param hintStr       输入框Hint文字
         */
        fun setInput(
            inputStr: CharSequence = "",
            hintStr: CharSequence = ""
        ): Builder? {

            // Input mode is switched on here. No setter in this Builder turns it off again.
            isInputType = true
            this.inputStr = inputStr
            inputHintStr = hintStr
            return this
        }

        /**
         * 查找View
         * @param id id
         * @param <T> view
         * @return view
        </T> */
        private fun <T : View?> findView(@IdRes id: Int): T {
            // Looks up the id in the inflated layout and casts the view to the type argument
            // chosen by the caller.
            return layout.findViewById<View>(id) as T
        }
    }
}
