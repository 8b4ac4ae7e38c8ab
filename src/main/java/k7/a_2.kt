/*
 * Runs as a foreground service. Each onStartCommand builds a low-importance notification whose tap
 * reopens MainActivity, creating its channel first on API 26 and later, and then promotes the
 * service with startForeground. onDestroy removes the notification. MainActivity starts and stops
 * the service through its channel handlers and lifecycle callbacks.
 */
package k7

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.zenvora.linglu.MainActivity

class a_2 : Service() {

    /**
     * Creating a channel whose id already exists does not add a duplicate, so calling this on
     * every start command is fine. The id is returned unchanged for Notification.Builder.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(id: String, name: String): String {
        val importance = NotificationManager.IMPORTANCE_LOW  // 这里把重要性调低
        val channel = NotificationChannel(id, name, importance)
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(channel)

        return id
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    override fun onDestroy() {
        stopForeground(true) // 停止前台服务
        super.onDestroy()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var pendingIntentFlag = 0
        // FLAG_IMMUTABLE is added only from API 23, where it exists. FLAG_UPDATE_CURRENT keeps a
        // single PendingIntent for request code 0 and refreshes it in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT
        }

        val pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), pendingIntentFlag)

        // Below API 26 this stays empty, and the channel-less Builder below is used, so it is
        // never passed to a Builder.
        var CHANNEL_ID = ""
        // Android O 及以上需要先创建通知渠道，以下版本传空字符串
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = createChannel("main_ongoing", "灵鹿")
        }

        val notification: Notification
        // 如果在 SDK 26 之上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = Notification.Builder(this, CHANNEL_ID).setContentTitle("灵鹿").setContentText("运行中").setContentIntent(pendingIntent).build()
        }
        // 如果是 SDK 26 以下
        else {
            notification = Notification.Builder(this).setContentTitle("灵鹿").setContentText("运行中").setContentIntent(pendingIntent).build()
        }

        // The id must be non-zero. A repeated start command reuses 110, so the notification is
        // replaced rather than duplicated.
        startForeground(110, notification)
        return super.onStartCommand(intent, flags, startId)
    }
}
