/*
 * Single-method callback, so a lambda or method reference can implement it.
 */
package com.elroren.launch.starter.task;

public interface TaskCallBack {
    void call();
}
