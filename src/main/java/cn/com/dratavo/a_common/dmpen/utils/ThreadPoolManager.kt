/*
 * Wraps one shared ThreadPoolExecutor so callers can submit a Runnable with execute or withdraw
 * one that is still queued with remove. Null runnables are ignored by both methods.
 */
package cn.com.dratavo.a_common.dmpen.utils

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 *    desc   :线程池管理工具类
 */
class ThreadPoolManager {
    companion object {
        val INSTANCE: ThreadPoolManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ThreadPoolManager()
        }
    }

    private val keepAliveTime = 1L
    private val unit = TimeUnit.MINUTES
    /**
     * The core size is twice the processor count plus one; for example, 4 cores give 9 core
     * threads and a maximum of 18.
     */
    private var corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1
    private var maximumPoolSize = corePoolSize * 2
    private var executor: ThreadPoolExecutor? = ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        LinkedBlockingQueue(),
        Executors.defaultThreadFactory(),
        ThreadPoolExecutor.AbortPolicy()
    )

    fun execute(runnable: Runnable?) {
        if (runnable == null) return

        executor?.execute(runnable)
    }

    fun remove(runnable: Runnable?) {
        if (runnable == null) return

        executor?.remove(runnable)
    }
}
