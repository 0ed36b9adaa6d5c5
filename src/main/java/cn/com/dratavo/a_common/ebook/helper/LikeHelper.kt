/*
 * Shows a like notification as a short, centered toast whose custom view plays a Lottie animation
 * next to a text line. The public method builds the text from a LikeBean and passes it to the
 * private builder, which inflates a new view from the application context on every call.
 */
package cn.com.dratavo.a_common.ebook.helper

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.data.ebook.LikeBean
import com.airbnb.lottie.LottieAnimationView

object LikeHelper {

    fun showLikesView(likeBean: LikeBean) {
        // Group likes use the bean's likeName, and other likes use "你". A group named "A"
        // therefore produces "A收到点赞 +1".
        val likesName = "${if (likeBean.isGroup) likeBean.likeName else "你"}收到点赞"
        showCustomToast(likesName + " +1")
    }


    /**
     * Starts the animation before the toast is shown and creates a new Toast on each call.
     */
    private fun showCustomToast(title: String) {
        //加载自定义View
        val viewCustom = LayoutInflater.from(BaseApplication.app).inflate(R.layout.likes_view, null)
        //Lottie 动画视图
        val imageView = viewCustom.findViewById<LottieAnimationView>(R.id.lottie)
        //TextView自定义文本
        val textView = viewCustom.findViewById<TextView>(R.id.tv_like)
        //播放动画
        imageView.playAnimation()
        //更改TextView文本内容
        textView.text = title
        //创建一个Toast提示消息
        val toast = Toast(BaseApplication.app)
        //设置Toast显示时间
        toast.duration = Toast.LENGTH_SHORT
        //设置Toast显示的View视图
        toast.view = viewCustom
        //设置Toast在屏幕中的位置
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER, 0, 0)
        //显示Toast
        toast.show()
    }


}
