/*
 * Holds one shared pair of single-thread executors, one for connection tasks and one for other
 * work. Each pool is created on first use. Destroying a pool stops its tasks and clears the field,
 * so the next exec call builds a fresh pool. Because each pool has a single thread, the tasks in
 * it run one at a time in submission order.
 */
package com.dratavo.socket_ebook.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ServiceFactory {

    private ExecutorService connectPool;
    private ExecutorService workPool;
    private static ServiceFactory instance = new ServiceFactory();

    public static synchronized ServiceFactory get() {
        if (null == instance) {
            synchronized (ServiceFactory.class) {
                if (null == instance) {
                    instance = new ServiceFactory();
                }
            }
        }
        return instance;
    }


    public void execConnectTask(Runnable command) {
        if (connectPool == null) {
            destroyConnectPool();
            connectPool = Executors.newFixedThreadPool(1);
        }
        connectPool.execute(command);
    }

    public void execWorkTask(Runnable command) {
        if (workPool == null) {
            destroyWorkPool();
            workPool = Executors.newFixedThreadPool(1);
        }
        workPool.execute(command);
    }

    public synchronized void destroyConnectPool() {
        if (null != connectPool) {
            try {
                // shutdownNow interrupts the running task and drops the queued tasks, which then
                // never run.
                connectPool.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                connectPool = null;
            }

        }
    }

    public synchronized void destroyWorkPool() {
        if (null != workPool) {
            try {
                workPool.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                workPool = null;
            }

        }
    }


}
