package cn.com.dratavo.smarthomeworkforstudent

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * On a device every start of the app is a new process, where CrashHandler.init finds the system's handler. The host
 * starts the app again for each test in one JVM, where init would find the CrashHandler of the test before and pass
 * a repeated crash on to itself, without end. Each test starts with the JVM's handler, as a new process does
 * (surefire's listener, pom.xml).
 */
class NewProcessPerTest : RunListener() {
    /**
     * Read once, when surefire creates the listener, before any test has installed a CrashHandler.
     */
    private val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun testStarted(description: Description) = Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
}
