/*
 * Contract a launch task fulfils: its main-thread flag and executor, the Task classes it depends
 * on, wait and callback flags, a tail runnable, priority, and a main-process-only flag.
 */
package com.elroren.launch.starter.task;

import java.util.List;
import java.util.concurrent.Executor;

public interface ITask {
    boolean runOnMainThread();

    void run();

    boolean needCall();

    boolean needWait();

    Runnable getTailRunnable();

    List<Class<? extends Task>> dependsOn();

    Executor runOn();

    void setTaskCallBack(TaskCallBack callBack);

    int priority();

    boolean onlyInMainProcess();
}
