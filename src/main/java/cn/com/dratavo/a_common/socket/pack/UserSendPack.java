/*
 * A base send pack that stamps the cached login user's userId and login school id at construction.
 * With no login user, those fields stay as the base class left them.
 */
package cn.com.dratavo.a_common.socket.pack;

import cn.com.dratavo.a_common.app.util.CacheUtil;
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo;
import com.dratavo.socketmodule.pack.BaseSendPack;

/**
 * 带登录用户（userId、学校id）的发送包
 */
public class UserSendPack extends BaseSendPack {

    public UserSendPack(int key, String mac) {
        super(key, mac);
        UserInfo info = CacheUtil.INSTANCE.getLoginUserInfo();
        if (info != null) {
            setUserId(info.getUserId());
            setSchoolId(info.getLoginSchoolId());
        }
    }

    public UserSendPack(int key) {
        // The key-only form passes a null mac.
        this(key, null);
    }
}
