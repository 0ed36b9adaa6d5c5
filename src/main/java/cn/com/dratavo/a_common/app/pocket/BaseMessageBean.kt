/*
 * Shared base: each message subclass inherits key, which is 0 until set.
 */
package cn.com.dratavo.a_common.app.pocket

/**
 * 发给学习机桌面的广播消息，key区分消息类型
 */
open class BaseMessageBean {
    var key: Int = 0
}
