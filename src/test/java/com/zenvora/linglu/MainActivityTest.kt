/*
 * Runs the app under Robolectric and drives it the way Dart would. The shared base launches the
 * launcher activity and sends method calls over its channel. After each call it plays out any
 * service starts and stops the call caused, then returns the replies. One subclass prints each
 * call from a system property with its notification changes, and the other asserts fixed results.
 */
package com.zenvora.linglu

import android.app.*
import android.graphics.Color
import d8.j_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

/** Launches the app on Robolectric, plays Dart and runs the services it starts. */
@RunWith(RobolectricTestRunner::class)
abstract class Android {
    val app = RuntimeEnvironment.getApplication()
    /**
     * The class comes from the launch intent, so the activity under test is whatever the manifest
     * marks as launcher; setup() takes it through create, start and resume.
     */
    val controller = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
    }
    /**
     * The cast fails if the launcher activity is not MainActivity.
     */
    val activity = controller.get() as MainActivity
    val notifications = app.getSystemService(NotificationManager::class.java)!!
    /**
     * Keyed by class name, so a second start of a running service reuses its controller instead of
     * creating another instance.
     */
    private val services = HashMap<String, ServiceController<out Service>>()

    fun call(method: String, argument: Any? = null): List<Any?> {
        val replies = ArrayList<Any?>()
        // Replies are gathered inline because the messenger calls the handler at once. An empty
        // list means no reply was given, and [null] means "not implemented".
        activity.flutterEngine.h().k().send(activity.channelName, j_2(method, argument)) { replies += it }
        // Services are run before returning so the effects of a call, such as a posted
        // notification, are visible to the caller.
        runServices()
        return replies
    }

    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            services.getOrPut(intent.component!!.className) {
                Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create()
            }.startCommand(0, 1)
        }
        // Stops are handled after all starts. remove() gives null for a service that was never
        // created, and then nothing is destroyed.
        while (true) services.remove((shadowOf(app).nextStoppedService ?: break).component!!.className)?.destroy()
    }
}

/** Not a test: the start command. It sends each call in -Dcalls and prints what came of it. */
class Start : Android() {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        var shown = mapOf<Int, Notification>()
        // For example, -Dcalls="logTest:hi  stopForegroundService" gives two calls: logTest with
        // "hi" and stopForegroundService with null. The doubled space yields an empty word, which
        // is dropped.
        for (word in System.getProperty("calls", "").split(" ").filter { it.isNotEmpty() }) {
            println("Dart calls $word")
            // Only the first colon splits, so "a:b:c" sends method "a" with argument "b:c".
            for (reply in call(word.substringBefore(':'), if (':' in word) word.substringAfter(':') else null)) {
                println("reply to Dart: ${reply ?: "not implemented"}")
            }
            val now = notifications.activeNotifications.associate { it.id to it.notification }
            // Compares by identity, so a notification that is posted again as a new object is
            // printed again, even if its content is unchanged.
            for ((id, n) in now) if (shown[id] !== n) with(n.extras) {
                println("notification $id posted: ${n.channelId}, ${getString(Notification.EXTRA_TITLE)}, ${getString(Notification.EXTRA_TEXT)}")
            }
            // Ids shown after the previous call but no longer active.
            for (id in shown.keys - now.keys) println("notification $id removed")
            shown = now
        }
    }
}

class MainActivityTest : Android() {
    @Test
    fun launchMakesStatusBarTransparent() {
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
    }

    @Test
    fun logTestLogsItsArgument() {
        assertEquals(listOf(Result.success(null)), call("logTest", "hello"))
        assertEquals("Log Message From Dart: hello", ShadowLog.getLogsForTag("DrawingChainer").single().msg)
    }

    @Test
    fun startForegroundServicePostsNotification110() {
        assertEquals(listOf(Result.success(null)), call("startForegroundService"))
        val notification = shadowOf(notifications).getNotification(110)
        val channel = notifications.getNotificationChannel("main_ongoing")
        assertEquals("main_ongoing", notification.channelId)
        assertEquals("灵鹿", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("运行中", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertEquals(Notification.VISIBILITY_PRIVATE, channel.lockscreenVisibility)
    }

    @Test
    fun stopForegroundServiceAndDestroyStopTheService() {
        call("startForegroundService")
        assertEquals(listOf(Result.success(null)), call("stopForegroundService"))
        assertNull(shadowOf(notifications).getNotification(110))
        call("startForegroundService")
        // Destroying the activity is expected to stop the service. runServices() then has to run
        // so that stop reaches its controller.
        controller.destroy()
        runServices()
        assertNull(shadowOf(notifications).getNotification(110))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        // The handler answered with c(), which replies null.
        assertEquals(listOf(null), call("nope"))
    }
}
