package com.fentatia.alarm

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.delegates.FirebaseMessagingDelegate

/**
 * Delegate customizado do expo-notifications.
 *
 * Um push de alarme só-de-dados recebido com o app em segundo plano dispara
 * o AlarmService e é apresentado no canal silencioso; os demais seguem o
 * fluxo padrão do expo-notifications.
 */
class PeekFirebaseMessagingDelegate(
    context: Context,
) : FirebaseMessagingDelegate(context) {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val alarm = AlarmPush.fromRemoteData(
            remoteMessage.data,
            fallbackId = remoteMessage.messageId ?: "fcm-${remoteMessage.sentTime}",
        )

        val foreground = isAppInForeground(context)
        Log.i(
            TAG,
            "FCM message keys=${remoteMessage.data.keys} alarm=${alarm?.type ?: "no"} foreground=$foreground" +
                " interactive=${isInteractive(context)} notification=${remoteMessage.notification != null}",
        )
        // All three must hold. Foreground messages and those with a notification payload take the
        // default path.
        if (alarm != null && !foreground && remoteMessage.notification == null) {
            // Push de alarme só-de-dados com o app em segundo plano: o AlarmService toca o alarme.
            Log.i(TAG, "Alarm push in the background (data message): starting AlarmService (${alarm.type})")
            try {
                // The channels must exist before the service starts and posts on them.
                AlarmService.ensureChannels(context)
                AlarmService.start(context, alarm)
            } catch (e: Exception) {
                // Sem o serviço, cai no fluxo normal com o som do canal.
                Log.e(TAG, "Cannot start AlarmService, falling back to the channel sound", e)
                // Returns right after, so the message is presented only once, with the channel's
                // own sound.
                super.onMessageReceived(remoteMessage)
                return
            }
            // Apresenta a notificação no canal mudo (o AlarmService já toca o alarme).
            val silentRemote = remoteMessage.toIntent().let { intent ->
                // Recria o RemoteMessage com extras forçando o canal silencioso.
                val bundle = intent.extras ?: run {
                    // Without extras the message cannot be rebuilt, so the original is presented
                    // unchanged.
                    super.onMessageReceived(remoteMessage)
                    return
                }
                // Overrides any sender-supplied channel so the notification stays silent while
                // AlarmService plays the sound.
                bundle.putString("channelId", "emergency_alarm_silent")
                RemoteMessage(bundle)
            }
            super.onMessageReceived(silentRemote)
            return
        }
        // Foreground, mensagem com payload de notificação ou push comum:
        // fluxo padrão do expo-notifications.
        super.onMessageReceived(remoteMessage)
    }

    companion object {
        private const val TAG = "PeekAlarm"
    }
}
