/*
 * Shows a full-screen dialog whose layout, view setup, listeners and outside-tap behaviour all
 * come from a QLDialogInfoInterface handed to newInstance. The interface is kept only in a field
 * and not in the arguments Bundle, so a fragment the framework rebuilds finds it null, closes
 * itself in onCreate and inflates nothing. Otherwise the interface is called in order: the layout
 * id in onCreateView, viewDetail then bindListener in onViewCreated, and unbindListener in
 * onDestroyView.
 */
package cn.com.dratavo.a_common.app.widget.dialogfg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.jetbrains.annotations.NotNull;

// 封装DialogFragment 传入配置显示不同的样式
public class QLDialogFragment extends DialogFragment {
    /**
     * ColorDrawable reads this as an ARGB int, so the alpha part of modifyBgColor's value sets how
     * much of the screen behind shows through.
     */
    private int mDialogBgColor; //背景颜色：这样在view上就可以灵活的修改透明度。

    public static QLDialogFragment newInstance(QLDialogInfoInterface dialogInfoInterface) {
        QLDialogFragment dialog = new QLDialogFragment();
        dialog.mDialogBgColor = dialog.modifyBgColor();
        Bundle args = new Bundle();
        dialog.mQLDialogInfoInterface = dialogInfoInterface;
        dialog.setArguments(args);
        return dialog;
    }


    protected QLDialogInfoInterface mQLDialogInfoInterface;

    /**
     * Subclasses override this hook. It is called in newInstance and again in onCreate, so a
     * fragment constructed by the framework also gets the colour.
     */
    protected int modifyBgColor() {
        return 0x66000000;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mDialogBgColor = modifyBgColor();
        if (mQLDialogInfoInterface == null) {
            // 系统重建时无法恢复配置接口，直接关闭
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Returning null means there is no view, so onViewCreated does not run and its interface
        // calls are skipped.
        if (mQLDialogInfoInterface == null) {
            return null;
        }
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The match-parent window and zero decor padding let the root view cover the whole screen.
        // A tap that no child consumes therefore reaches the root click listener below.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        View view = inflater.inflate(mQLDialogInfoInterface.useContentLayoutId(), container, false);
        view.setOnClickListener((v) -> {
            if (mQLDialogInfoInterface.canCancelOutside()) {
                dismissAllowingStateLoss();
            }
        });
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(mDialogBgColor));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQLDialogInfoInterface.viewDetail(view);
        mQLDialogInfoInterface.bindListener();
    }

    @Override
    public void onDestroyView() {
        if (mQLDialogInfoInterface != null) {
            mQLDialogInfoInterface.unbindListener();
        }
        super.onDestroyView();
    }
}
