/*
 * A login send pack that copies the cached login user's token at construction, or an empty string
 * when nobody is logged in.
 */
package cn.com.dratavo.a_common.socket.pack;

import cn.com.dratavo.a_common.app.util.CacheUtil;
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo;
import com.dratavo.socketmodule.netty.SocketCmd;

/**
 * 用户登录包（40001），凭登录 token 认证
 */
public class UserLoginSendPack extends UserSendPack {

    private String token;

    public UserLoginSendPack() {
        super(SocketCmd.EVENT_TYPE_USER_LOGIN);
        UserInfo info = CacheUtil.INSTANCE.getLoginUserInfo();
        // Read once, so a later login change does not reach an existing pack.
        token = info == null ? "" : info.getToken();
    }

    public String getToken() {
        return token;
    }
}
