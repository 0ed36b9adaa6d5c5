/*
 * Runs startup tasks in dependency order. init stores the context and whether this is the main
 * process, and createInstance refuses to work before that. start must be called on the main
 * thread: it sorts the tasks so dependencies come first, hands pool tasks to their executors, then
 * runs main-thread tasks inline. Each task blocks on its own latch until every task it depends on
 * has finished and called satisfy. await lets the caller block up to ten seconds for pool tasks
 * marked needWait, which count down a shared latch.
 */
package com.elroren.launch.starter;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.blankj.utilcode.util.ProcessUtils;
import com.elroren.launch.starter.task.Task;
import com.elroren.launch.starter.utils.DispatcherLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 启动器：按依赖顺序执行任务，主线程任务在主线程执行，其他任务在线程池执行，await()等待needWait的任务
 */
public class TaskDispatcher {
    private static final int WAIT_TIME_MS = 10000;
    private static final ExecutorService sExecutor =
            Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    private static Context sContext;
    private static boolean sIsMainProcess = true;

    private final List<Task> mAllTasks = new ArrayList<>();
    private final List<Task> mNeedWaitTasks = new ArrayList<>();
    private CountDownLatch mCountDownLatch;

    public static void init(Context context) {
        if (context != null) {
            sContext = context;
            sIsMainProcess = ProcessUtils.isMainProcess();
        }
    }

    public static TaskDispatcher createInstance() {
        if (sContext == null) {
            throw new RuntimeException("must call TaskDispatcher.init first");
        }
        return new TaskDispatcher();
    }

    public static Context getContext() {
        return sContext;
    }

    public static ExecutorService getExecutor() {
        return sExecutor;
    }

    public TaskDispatcher addTask(Task task) {
        // Null tasks are ignored, and outside the main process tasks flagged onlyInMainProcess are
        // dropped.
        if (task != null && (sIsMainProcess || !task.onlyInMainProcess())) {
            mAllTasks.add(task);
            // Only pool tasks count toward await, since main-thread tasks have already finished
            // when start returns.
            if (!task.runOnMainThread() && task.needWait()) {
                mNeedWaitTasks.add(task);
            }
        }
        return this;
    }

    public void start() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("must be called from UiThread");
        }
        List<Task> sorted = sortByDepends(mAllTasks);
        // The latch is sized from the needWait list as it stands at this moment.
        mCountDownLatch = new CountDownLatch(mNeedWaitTasks.size());
        // Pool tasks are submitted first, so a main-thread task that depends on one is not left
        // waiting for work that was never started.
        for (Task task : sorted) {
            if (!task.runOnMainThread()) {
                task.runOn().execute(() -> execute(task, sorted, true));
            }
        }
        for (Task task : sorted) {
            if (task.runOnMainThread()) {
                execute(task, sorted, false);
            }
        }
    }

    public void await() {
        try {
            // Returns at once when nothing needs waiting or start has not run. When the time runs
            // out it returns without an error.
            if (mCountDownLatch != null && mCountDownLatch.getCount() > 0) {
                mCountDownLatch.await(WAIT_TIME_MS, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void execute(Task task, List<Task> all, boolean inPool) {
        if (inPool) {
            // Priority is set only on pool threads, so the main thread's priority is left alone.
            Process.setThreadPriority(task.priority());
        }
        task.waitToSatisfy();
        long start = System.currentTimeMillis();
        task.run();
        Runnable tail = task.getTailRunnable();
        if (tail != null) {
            tail.run();
        }
        if (task.needCall() && task.getTaskCallBack() != null) {
            task.getTaskCallBack().call();
        }
        DispatcherLog.i(task.getClass().getName() + " done in " + (System.currentTimeMillis() - start) + "ms");
        // Each finished task releases one count on every task that lists its class, so a task
        // depending on two classes starts after both have run.
        for (Task other : all) {
            if (other.dependsOn() != null && other.dependsOn().contains(task.getClass())) {
                other.satisfy();
            }
        }
        if (mNeedWaitTasks.contains(task)) {
            mCountDownLatch.countDown();
        }
    }

    /** 拓扑排序：被依赖的任务排在前面，其余保持添加顺序 */
    private static List<Task> sortByDepends(List<Task> tasks) {
        List<Task> result = new ArrayList<>();
        List<Task> rest = new ArrayList<>(tasks);
        while (!rest.isEmpty()) {
            Task next = null;
            for (Task task : rest) {
                // Each round scans the remaining tasks in add order and takes the first one whose
                // dependencies are all placed. For tasks A, which depends on B, and then B: round
                // one places B and round two places A.
                if (allAdded(task, result, tasks)) {
                    next = task;
                    break;
                }
            }
            if (next == null) {
                // No remaining task is ready, which here can only come from dependencies that form
                // a cycle.
                throw new IllegalStateException("circular task dependency");
            }
            rest.remove(next);
            result.add(next);
        }
        return result;
    }

    private static boolean allAdded(Task task, List<Task> added, List<Task> all) {
        if (task.dependsOn() == null) {
            return true;
        }
        for (Class<? extends Task> depend : task.dependsOn()) {
            for (Task other : all) {
                // A dependency class with no added task counts as met.
                if (other.getClass() == depend && !added.contains(other)) {
                    return false;
                }
            }
        }
        return true;
    }
}
