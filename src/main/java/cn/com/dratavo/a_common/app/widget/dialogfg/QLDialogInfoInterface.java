package cn.com.dratavo.a_common.app.widget.dialogfg;

import android.view.View;

/**
 * 对话框样式
 */
public interface QLDialogInfoInterface {
    /**
     * 使用的布局id
     */
    int useContentLayoutId();

    /**
     * 设置dialog具体细节
     */
    void viewDetail(View view);

    /**
     * 绑定监听
     */
    void bindListener();

    /**
     * 解绑监听
     */
    void unbindListener();

    /**
     * 设置是否支持点击外部自动关闭dialog
     */
    boolean canCancelOutside();

}
