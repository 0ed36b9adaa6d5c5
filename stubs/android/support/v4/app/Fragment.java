// Stand-in for the support library's Fragment (com.android.support:support-fragment): ARouter's compiler 1.5.2 looks
// this type up for every @Route to tell fragment routes apart and stops when it is missing. The app has no
// support-library fragments, so no route is one; arouter-api only tests instances against it.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment, which has the whole fragment lifecycle.
 */
public class Fragment {
}
