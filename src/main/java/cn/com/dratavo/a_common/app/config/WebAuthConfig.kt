/*
 * Four integer codes, 0 through 3, that label web authorization types.
 */
package cn.com.dratavo.a_common.app.config

object WebAuthConfig {
    const val AUTH_TYPE_AVA = 0

    const val AUTH_TYPE_QXL = 1

    const val AUTH_TYPE_LC = 2

    const val AUTH_TYPE_SD = 3
}
