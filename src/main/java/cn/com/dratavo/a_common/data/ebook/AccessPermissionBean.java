/*
 * Serializable holder carrying one public token string between components.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class AccessPermissionBean implements Serializable {

    public String token;
}
