/*
 * Runs tasks on two lazily created single-thread executors, one for connection work and one for
 * other work, so tasks in each pool run one at a time in submission order. Destroying a pool calls
 * shutdownNow, which interrupts the running task and drops queued ones. It then clears the field,
 * so the next exec call builds a fresh pool.
 */
package com.dratavo.socketmodule.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceFactory {

    private static ServiceFactory instance = new ServiceFactory();

    public static synchronized ServiceFactory get() {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    instance = new ServiceFactory();
                }
            }
        }
        return instance;
    }

    private ExecutorService connectPool;
    private ExecutorService workPool;

    /**
     * The pool is created only on first use or after destroyConnectPool has cleared it.
     * execWorkTask follows the same pattern for workPool.
     */
    public void execConnectTask(Runnable run) {

        if (connectPool == null) {
            destroyConnectPool();
            connectPool = Executors.newFixedThreadPool(1);
        }

        connectPool.execute(run);

    }

    public void execWorkTask(Runnable run) {

        if (workPool == null) {
            destroyWorkPool();
            workPool = Executors.newFixedThreadPool(1);
        }

        workPool.execute(run);

    }

    public synchronized void destroyConnectPool() {
        if (connectPool != null) {
            try {
                connectPool.shutdownNow();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                connectPool = null;
            }
        }
    }

    public synchronized void destroyWorkPool() {
        if (workPool != null) {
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
