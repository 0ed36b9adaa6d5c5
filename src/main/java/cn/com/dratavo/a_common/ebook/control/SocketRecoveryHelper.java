/*
 * Restores the client's state from a login reply. fixPadCurrentStatus first notes whether
 * padCurrentState already equals the reply's moduleKey. It then restores group discussion ids and
 * events and, depending on the current state, closes sync. Last, it replays moduleKey through
 * SocketReceiveHandler.
 */
package cn.com.dratavo.a_common.ebook.control;

import android.text.TextUtils;

import cn.com.dratavo.a_common.app.util.GsonUtils;
import cn.com.dratavo.a_common.data.ebook.GroupDiscussionStartBean;
import cn.com.dratavo.a_common.data.ebook.LoginPCBackBean;
import cn.com.dratavo.a_common.ebook.config.EBookENV;

/**
 * socket 或者 pc端 加入班级状态恢复
 */
public class SocketRecoveryHelper {
    /**
     * Built eagerly when the class loads and returned by getInstance().
     */
    private static SocketRecoveryHelper instance = new SocketRecoveryHelper();

    public void fixPadCurrentStatus(LoginPCBackBean loginPCBackBean) {
        // A null reply changes nothing.
        if (loginPCBackBean == null) {
            return;
        }
        int moduleKey = loginPCBackBean.moduleKey;
        // Computed before any state changes and passed on as sameState. For example,
        // padCurrentState 41001 with moduleKey 41001 makes the 41001 replay return at once.
        boolean sameState = EBookENV.padCurrentState == moduleKey;
        if (loginPCBackBean.isGrouping) {
            // Ids are restored only for moduleKey 40000 or 46004. groupdiscussionstart is posted
            // for any grouping reply.
            if (moduleKey == 40000
                    || moduleKey == 46004) {
                /*-----------分组讨论调整：步骤四，pc有最新主题消息，学生端存储分组id和最新主题id--------------*/
                GroupDiscussionStartBean bean1 = GsonUtils.INSTANCE.jsonToBean(loginPCBackBean.moduleBean, GroupDiscussionStartBean.class);
                if (bean1 != null) {
                    EBookENV.setGroupDiscussId(bean1.groupId);
                    EBookENV.setGroupDiscussTopicId(bean1.discussTopicId);
                }
                SocketReceiveHandler.get().sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
            }
            SocketReceiveHandler.get().sendEventMsg("cn.com.melvonex.common_module.groupdiscussionstart", null);
        }
        // Uses whatever group id is stored, including one set earlier by a 40009 message, not only
        // the one just parsed.
        if (!TextUtils.isEmpty(EBookENV.getGroupDiscussId()))
            SocketReceiveHandler.get().sendEventMsg("cn.com.melvonex.common_module.startDiscussionService", null);

        // Tests the state held before the replay below. Any listed state gets a padstatussynclose.
        if (EBookENV.padCurrentState == 40000
                || EBookENV.padCurrentState == 40008
                || EBookENV.padCurrentState == 41001
                || EBookENV.padCurrentState == 41002
                || EBookENV.padCurrentState == 44004
                || EBookENV.padCurrentState == 44002
                || EBookENV.padCurrentState == 44007
                || EBookENV.padCurrentState == 44005
                || EBookENV.padCurrentState == 44006
                || EBookENV.padCurrentState == 46001
                || EBookENV.padCurrentState == 46003
                || EBookENV.padCurrentState == 46004
                || EBookENV.padCurrentState == 46005
                || EBookENV.padCurrentState == 46006
                || EBookENV.padCurrentState == 46007) {
            //加入班级成功，需要重置学生端某些状态，让其处于默认状态
            //关闭所有事件
            SocketReceiveHandler.get().sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
        }

        if (moduleKey == 42007
                || moduleKey == 42008
                || moduleKey == 47005//开启 空中课堂
                || moduleKey == 47006
                || moduleKey == 46001
                || moduleKey == 41001//打开开始抢屏
                || moduleKey == 41002
                || moduleKey == 44006 //随机抽选
                || moduleKey == 48001
                || moduleKey == 44002//老师端开启课堂练习
                || moduleKey == 44004//老师端发送抢答题
                || moduleKey == 42005//老师端发布答题
                || moduleKey == 42001
                || moduleKey == 42011
                || moduleKey == 42003
        ) {
            // The listed codes replay through the full handler with isFix false.
            SocketReceiveHandler.get().handleReceiveMessage(moduleKey, loginPCBackBean.moduleBean, false, sameState);
        } else {
            //分割标记位 仅支持处理上面的
            //剩余两个处理  锁屏/解锁
            SocketReceiveHandler.get().handleMessageByLoginPcBean(loginPCBackBean.moduleKey, loginPCBackBean.moduleBean, loginPCBackBean, sameState);
        }
    }

    public static SocketRecoveryHelper getInstance() {
        return instance;
    }
}
