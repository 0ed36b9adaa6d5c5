/*
 * Detects specific device types from build fields, from whether a certain package is installed,
 * and from the ROM description; each check returns false instead of throwing.
 */
package cn.com.dratavo.a_common.app.help

import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.RomUtils

object DeviceControlHelper {


    /**
     * 是否是口袋机
     */
    fun isPocketPhone(): Boolean{
        var boo = false
        try {
            // Brand or manufacturer and one of product, device or model must all match the fixed
            // strings; any exception leaves the result false.
            if ("BL" == Build.BRAND || "BL" == Build.MANUFACTURER) {
                if ("QX-PK105A" == Build.PRODUCT || "QX-PK105A" == Build.DEVICE|| "QX-PK105A" == Build.MODEL) {
                    boo = true
                }
            }
        } catch (e: Exception) {
        }
        return boo

    }

    /**
     * 是否是凌西平板
     */
    fun isLinspirerPad(context: Context): Boolean {
        var boo = true
        try {
            // getPackageInfo throws when the package is absent, which the catch turns into false.
            context.packageManager.getPackageInfo("com.ndwill.swd.appstore", 0)
        } catch (e: Exception) {
            boo = false
        }
        return boo

    }

    /**
     * 是否是希沃平板
     */
    fun isSeeWoPad(): Boolean {
        return try {
            val systemVersionInfo = RomUtils.getRomInfo()
            systemVersionInfo.toString().contains("seewoos", true)
        } catch (e: Exception) {
            false
        }
    }
}
