/*
 * Shows pen-upload progress as a floating ball: green with an animation and uploading text while
 * uploading, yellow with a fail text on failure, and gone otherwise. updateStatus is the one path
 * for changes. It stores the status and mirrors the uploading flag into ENV. While uploading, it
 * also queues a six-second timeout on TimerHandler that resets the ball to hidden. Tapping the
 * fail text restarts uploading and posts a resend event on LiveBus.
 */
package cn.com.dratavo.a_common.app.easyfloat.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.dratavo.a_common.R;
import cn.com.dratavo.a_common.app.config.ENV;
import cn.com.dratavo.a_common.app.event.LiveBus;
import cn.com.dratavo.a_common.app.event.LiveBusKey;

import java.lang.ref.WeakReference;

public class PenUploadView extends ConstraintLayout {
    /**
     * Values for updateStatus; any int other than 1 or 2 takes the hidden branch, the same as 0.
     */
    public static final int STATUS_HIDE_OR_SUCCESS = 0;
    public static final int STATUS_UPLOAD_ING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;


    private View rootView;
    private View lottie;
    private TextView tvUploading;
    private TextView tvUploadFail;

    private int status;
    private TimerHandler mHandler;

    public PenUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PenUploadView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_float_pen_upload, this, true);
        rootView = view.findViewById(R.id.root_float_ball);
        lottie = rootView.findViewById(R.id.lottie);
        tvUploading = rootView.findViewById(R.id.tv_upload_ing);
        tvUploadFail = rootView.findViewById(R.id.tv_upload_fail);

        tvUploadFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in the fail state, so a second tap after switching to uploading posts
                // no extra resend.
                if (status == STATUS_UPLOAD_FAIL) {
                    //上传状态为失败，重新点击上传
                    status = STATUS_UPLOAD_ING;
                    updateStatus(status);
                    // Asks LiveBus subscribers to resend everything, carrying the Boolean true on
                    // this key.
                    LiveBus.get().postEvent(LiveBusKey.COMMON_SOCKET_SEND_ALL, true);
                }
            }
        });
        mHandler = new TimerHandler(this);
        // Starts hidden, since 0 is STATUS_HIDE_OR_SUCCESS; the handler must be created first
        // because updateStatus clears its messages.
        updateStatus(0);
    }

    public void updateStatus(int status) {
        // Cancels a pending timeout so an older timer cannot override the new status: uploading at
        // 0 s then fail at 2 s would otherwise be hidden at 6 s.
        mHandler.removeMessages(1);
        this.status = status;
        ENV.INSTANCE.setFLOAT_UPLOADING(status == STATUS_UPLOAD_ING);
        if (this.status == STATUS_UPLOAD_ING) {
            setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
            rootView.setBackground(getResources().getDrawable(R.drawable.bg_float_ball_green));
            lottie.setVisibility(VISIBLE);
            tvUploading.setVisibility(VISIBLE);
            tvUploadFail.setVisibility(INVISIBLE);
            // If nothing else arrives within 6000 ms the handler hides the ball; each new
            // uploading call restarts that window.
            mHandler.sendEmptyMessageDelayed(1, 6000);
        } else if (this.status == STATUS_UPLOAD_FAIL) {
            setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
            rootView.setBackground(getResources().getDrawable(R.drawable.bg_float_ball_yellow));
            lottie.setVisibility(INVISIBLE);
            tvUploading.setVisibility(INVISIBLE);
            tvUploadFail.setVisibility(VISIBLE);
        } else {
            // Child visibilities are left as they were; the branches above set all of them again
            // when the ball is shown.
            setVisibility(GONE);
            rootView.setVisibility(GONE);
        }
    }

    public boolean isFailStatus() {
        return status == STATUS_UPLOAD_FAIL;
    }

    private static final class TimerHandler extends Handler {
        /**
         * Weak so that a queued timeout does not keep a detached view alive; get() then returns
         * null and the message is dropped.
         */
        private WeakReference closeViewWeakReference;

        private TimerHandler(PenUploadView closeView) {
            this.closeViewWeakReference = new WeakReference(closeView);
        }

        public void handleMessage(Message msg) {
            PenUploadView penUploadView = (PenUploadView) closeViewWeakReference.get();
            if (penUploadView != null) {
                penUploadView.updateStatus(STATUS_HIDE_OR_SUCCESS);
            }
        }
    }
}
