// Stand-in for the support library's Fragment (com.android.support:support-fragment): ARouter's route processor
// (arouter-compiler) looks this type up by name while it reads @Route classes, and fails when it is missing.
package android.support.v4.app;

public class Fragment {
}
