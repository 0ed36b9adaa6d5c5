/*
 * Callbacks that receive the floating view itself when it is removed or clicked.
 */
package cn.com.dratavo.a_common.app.easyfloat.floatingview;

public interface FloatingMagnetViewListener {
    void onRemove(FloatingMagnetView view);
    void onClick(FloatingMagnetView view);
}
