// Stand-in for expo-notifications' ExpoFirebaseMessagingService: Firebase's own service, which
// hands each message that reaches onMessageReceived to the delegate.
package expo.modules.notifications.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.interfaces.FirebaseMessagingDelegate
import expo.modules.notifications.service.delegates.FirebaseMessagingDelegate as DefaultDelegate

open class ExpoFirebaseMessagingService : FirebaseMessagingService() {

  protected open val firebaseMessagingDelegate: FirebaseMessagingDelegate by lazy {
    DefaultDelegate(this)
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    firebaseMessagingDelegate.onMessageReceived(remoteMessage)
  }
}
