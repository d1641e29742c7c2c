// Stand-in for expo-notifications' default delegate: it presents each message as a notification.
package expo.modules.notifications.service.delegates

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.interfaces.FirebaseMessagingDelegate as Delegate

open class FirebaseMessagingDelegate(protected val context: Context) : Delegate {

  /**
   * This stub only posts the notification, while expo-notifications' delegate also hands the
   * message on to JS listeners and registered background tasks.
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val data = remoteMessage.data
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channelId = data["channelId"] ?: DEFAULT_CHANNEL.also {
      manager.createNotificationChannel(
        NotificationChannel(it, "Notifications", NotificationManager.IMPORTANCE_DEFAULT),
      )
    }
    val notification = NotificationCompat.Builder(context, channelId)
      .setSmallIcon(context.applicationInfo.icon)
      .setContentTitle(data["title"])
      .setContentText(data["message"])
      .build()
    manager.notify(data["tag"] ?: remoteMessage.messageId, 0, notification)
  }

  companion object {
    const val DEFAULT_CHANNEL = "expo_notifications_fallback_notification_channel"
  }
}
