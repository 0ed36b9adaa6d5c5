/*
 * Both login launch methods return without navigating or changing state.
 */
package cn.com.dratavo.a_common.ebook.router;

public class LoginRouter {

    public static void launchLogin() {
    }

    public static void launchLoginClearTop(int clearStatus) {
    }

}
