/*
 * Base for startup tasks with defaults: run on the pool at background priority, no waiting, no
 * callback, no dependencies, main process only. The latch is sized once at construction from
 * dependsOn(). The dispatcher calls satisfy once per finished dependency, and waitToSatisfy blocks
 * until the count reaches zero, returning at once when there are none.
 */
package com.elroren.launch.starter.task;

import android.os.Process;

import com.elroren.launch.starter.TaskDispatcher;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 启动任务：默认在线程池中执行，不需要等待，不依赖其他任务
 */
public abstract class Task implements ITask {
    private final CountDownLatch mDepends = new CountDownLatch(dependsOn() == null ? 0 : dependsOn().size());
    private TaskCallBack mCallBack;

    /** 等待依赖的任务执行完 */
    public void waitToSatisfy() {
        try {
            mDepends.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the task then runs anyway.
            e.printStackTrace();
        }
    }

    /** 一个依赖的任务执行完了 */
    public void satisfy() {
        mDepends.countDown();
    }

    public TaskCallBack getTaskCallBack() {
        return mCallBack;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public boolean needCall() {
        return false;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public Runnable getTailRunnable() {
        return null;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    @Override
    public Executor runOn() {
        return TaskDispatcher.getExecutor();
    }

    @Override
    public void setTaskCallBack(TaskCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public int priority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }
}
