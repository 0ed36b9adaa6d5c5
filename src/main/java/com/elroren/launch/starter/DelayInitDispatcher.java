/*
 * Runs queued tasks one at a time when the calling thread's message queue goes idle. start
 * registers the idle handler, each idle call polls and runs one task, and the handler stays
 * registered only while tasks remain.
 */
package com.elroren.launch.starter;

import android.os.Looper;
import android.os.MessageQueue;

import com.elroren.launch.starter.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 延迟初始化：主线程空闲时逐个执行任务
 */
public class DelayInitDispatcher {
    private final Queue<Task> mDelayTasks = new LinkedList<>();

    private final MessageQueue.IdleHandler mIdleHandler = () -> {
        Task task = mDelayTasks.poll();
        if (task != null) {
            task.run();
        }
        return !mDelayTasks.isEmpty();
    };

    public DelayInitDispatcher addTask(Task task) {
        mDelayTasks.add(task);
        return this;
    }

    public void start() {
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }
}
