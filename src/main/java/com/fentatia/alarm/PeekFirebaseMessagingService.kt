package com.fentatia.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import expo.modules.notifications.service.ExpoFirebaseMessagingService
import expo.modules.notifications.service.interfaces.FirebaseMessagingDelegate

/**
 * FirebaseMessagingService personalizzato di Peek-Alert.
 *
 * Estende la classe base di expo (`ExpoFirebaseMessagingService`), ma fornisce il proprio
 * `FirebaseMessagingDelegate` (`PeekFirebaseMessagingDelegate`).
 *
 * Intercetta i notification message d'allarme PRIMA che la classe base li gestisca.
 */
class PeekFirebaseMessagingService : ExpoFirebaseMessagingService() {

  companion object {
    private const val TAG = "PeekAlarm"
    private const val ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE"
    // Le chiavi del notification message possono arrivare nella forma breve (gcm.n.)
    // o in quella estesa (gcm.notification.): le controlliamo entrambe.
    private const val KEY_ENABLE = "gcm.n.e"
    private const val KEY_ENABLE_OLD = "gcm.notification.e"
    private const val KEY_CHANNEL = "gcm.n.android_channel_id"
    private const val KEY_CHANNEL_OLD = "gcm.notification.android_channel_id"
    private const val KEY_TITLE = "gcm.n.title"
    private const val KEY_TITLE_OLD = "gcm.notification.title"
    private const val KEY_BODY = "gcm.n.body"
    private const val KEY_BODY_OLD = "gcm.notification.body"
    private const val KEY_TAG = "gcm.n.tag"
    private const val KEY_TAG_OLD = "gcm.notification.tag"
    private const val KEY_MESSAGE_ID = "google.message_id"
    /**
     * Extras under these prefixes or keys are transport metadata and are excluded from the data
     * passed to AlarmPush.
     */
    private val RESERVED_PREFIXES = listOf("google.", "gcm.", "androidx.")
    private val RESERVED_KEYS = setOf("from", "collapse_key", "message_type")
  }

  override val firebaseMessagingDelegate: FirebaseMessagingDelegate by lazy {
    PeekFirebaseMessagingDelegate(this)
  }

  /**
   * Interception runs first because it rewrites the channel and tag extras that super then reads.
   * Any exception is caught, so super always handles the push.
   */
  override fun handleIntent(intent: Intent) {
    try {
      interceptNotificationMessage(intent)
    } catch (e: Exception) {
      Log.e(TAG, "Alarm interception failed, the channel sound remains", e)
    }
    // SEMPRE: il super gestisce il push (se l'intercettazione fallisce,
    // resta il canale consegnato con il suo suono).
    super.handleIntent(intent)
  }

  /**
   * Un push con blocco `notification` è un notification message: il SO lo mostra
   * da solo col channel consegnato. Se nei suoi dati riconosciamo un push d'allarme
   * e l'app NON è in foreground, facciamo partire il nostro AlarmService e spostiamo
   * la notifica di sistema sul canale silenzioso, con tag uguale all'id del push.
   */
  private fun interceptNotificationMessage(intent: Intent) {
    // Only FCM receive intents carry messages. Other actions go straight to super untouched.
    if (intent.action != ACTION_RECEIVE) return

    val extras = intent.extras ?: return

    // Solo i notification message (gcm.n.e = "1").
    if (extras.getString(KEY_ENABLE) != "1" && extras.getString(KEY_ENABLE_OLD) != "1") {
      return
    }

    val data = appData(extras)
    // Without google.message_id, the id becomes a timestamp such as "fcm-123". Each such delivery
    // therefore gets a distinct id, which also becomes the notification tag.
    val messageId = extras.getString(KEY_MESSAGE_ID) ?: "fcm-${System.currentTimeMillis()}"
    // Null means the data is not an alarm push. The log below still records the keys.
    val push = AlarmPush.fromRemoteData(data, messageId)

    val foreground = isAppInForeground(this)
    Log.i(
      TAG,
      "FCM notification message keys=${data.keys} alarm=${push?.type ?: "no"} " +
        "foreground=$foreground interactive=${isInteractive(this)}"
    )

    // In the foreground no service is started and the intent is left unchanged, so the delivered
    // channel and its sound stay.
    if (push == null || foreground) return

    // Title and body from the notification block take precedence. Data values remain only when
    // both key forms are absent.
    val enrichedPush = push.copy(
      title = extras.getString(KEY_TITLE) ?: extras.getString(KEY_TITLE_OLD) ?: push.title,
      body = extras.getString(KEY_BODY) ?: extras.getString(KEY_BODY_OLD) ?: push.body
    )
    Log.i(
      TAG,
      "Alarm push in the background (notification message): starting AlarmService " +
        "(${enrichedPush.type})"
    )
    // Channels are ensured before the intent is pointed at the silent channel id below.
    AlarmService.ensureChannels(this)
    AlarmService.start(this, enrichedPush)

    // Il SO mostrerebbe la notifica col canale consegnato (con suono): la portiamo
    // sul canale silenzioso (il suono lo gestisce AlarmService) e allineiamo
    // il tag all'id del push.
    intent.putExtra(KEY_CHANNEL, "emergency_alarm_silent")
    // Both key forms are written because the incoming message may use either.
    intent.putExtra(KEY_CHANNEL_OLD, "emergency_alarm_silent")
    intent.putExtra(KEY_TAG, enrichedPush.id)
    intent.putExtra(KEY_TAG_OLD, enrichedPush.id)
  }

  /** Dati applicativi del push: gli extra esclusi quelli con prefissi o chiavi riservati. */
  private fun appData(extras: Bundle): Map<String, String> =
    extras.keySet()
      .filterNot { key ->
        RESERVED_PREFIXES.any { key.startsWith(it) } || RESERVED_KEYS.contains(key)
      }
      .mapNotNull { key -> extras.get(key)?.toString()?.let { key to it } }
      .toMap()
}
