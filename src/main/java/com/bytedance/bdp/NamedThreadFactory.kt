/*
 * Creates non-daemon, maximum-priority threads named "<name>-thread-N", numbered from 1 for each
 * factory by an atomic counter so that concurrent calls get distinct numbers. The thread group is
 * the security manager's when one exists, otherwise that of the thread that built the factory.
 */
package com.bytedance.bdp

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 可以自定义名字的线程工厂
 */
internal class NamedThreadFactory(private val name: String) : ThreadFactory {

    private val threadNumber = AtomicInteger(1)

    private val threadGroup: ThreadGroup

    init {
        val securityManager = System.getSecurityManager()
        threadGroup = if (securityManager != null) {
            securityManager.threadGroup
        } else {
            Thread.currentThread().threadGroup
        }
    }

    override fun newThread(runnable: Runnable): Thread {
        val thread = object : Thread(
                threadGroup,
                runnable,
                name + "-thread-" + threadNumber.getAndIncrement(),
                0
        ) {
            override fun run() {
                super.run()
            }
        }

        if (thread.priority != Thread.MAX_PRIORITY) {
            thread.priority = Thread.MAX_PRIORITY
        }

        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        return thread
    }
}
