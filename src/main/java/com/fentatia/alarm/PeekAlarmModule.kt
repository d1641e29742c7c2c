/*
 * Bridges the native alarm to JavaScript as the Expo module PeekAndroidAlarm. OnCreate subscribes
 * a listener to AlarmState and OnDestroy removes it, and each state change becomes an
 * onAlarmStateChanged event. The synchronous functions read AlarmState, query system services,
 * start or stop AlarmService, or open system settings screens.
 */
package com.fentatia.alarm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.core.os.bundleOf
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Módulo Expo do alarme.
 *
 * • `onAlarmStateChanged` — evento enviado ao JS quando o estado do alarme muda.
 * • `getStatus()` — volume do alarme, filtro de interrupção (não perturbe),
 *   acesso à política de notificações e isenção de otimização de bateria.
 * • `getActiveAlarm()` — o alarme ativo agora, ou null.
 * • `stopAlarm()` — para o alarme.
 * • `startTestAlarm()` — teste manual.
 * • `openDndAccessSettings()` / `requestIgnoreBatteryOptimizations()`.
 */
class PeekAlarmModule : Module() {

    /**
     * Each access reads reactContext again and throws ReactContextLost if it is gone, so any
     * function that touches context fails with that exception.
     */
    private val context: Context
        get() = appContext.reactContext ?: throw Exceptions.ReactContextLost()

    /**
     * This is kept in a field so that removeListener gets the same instance that addListener got.
     * A null alarm yields a bundle whose alarm entry is null.
     */
    private val stateListener: (AlarmPush?) -> Unit = { alarm ->
        sendEvent(
            "onAlarmStateChanged",
            bundleOf("alarm" to alarm?.toBundle()),
        )
    }

    override fun definition() = ModuleDefinition {
        Name("PeekAndroidAlarm")

        Events("onAlarmStateChanged")

        OnCreate {
            AlarmState.addListener(stateListener)
        }

        OnDestroy {
            AlarmState.removeListener(stateListener)
        }

        Function("getStatus") {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            // Any value outside these four, such as INTERRUPTION_FILTER_UNKNOWN, maps to
            // "unknown".
            val filter = when (nm.currentInterruptionFilter) {
                NotificationManager.INTERRUPTION_FILTER_ALL -> "all"
                NotificationManager.INTERRUPTION_FILTER_ALARMS -> "alarms"
                NotificationManager.INTERRUPTION_FILTER_PRIORITY -> "priority"
                NotificationManager.INTERRUPTION_FILTER_NONE -> "none"
                else -> "unknown"
            }
            // The volume is returned raw alongside its maximum, for example 5 and 7, so the caller
            // can scale it.
            mapOf(
                "alarmVolume" to am.getStreamVolume(AudioManager.STREAM_ALARM),
                "alarmVolumeMax" to am.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                "interruptionFilter" to filter,
                "dndAccess" to nm.isNotificationPolicyAccessGranted,
                "ignoringBatteryOptimizations" to pm.isIgnoringBatteryOptimizations(context.packageName),
                "maxRingMs" to AlarmService.MAX_RING_MS,
            )
        }

        Function("getActiveAlarm") {
            // Returns null when no alarm is active.
            AlarmState.active?.toMap()
        }

        Function("stopAlarm") {
            AlarmService.stop(context)
        }

        Function("startTestAlarm") { title: String, body: String ->
            AlarmService.ensureChannels(context)
            // Channels are ensured before start. The timestamp suffix gives each test a distinct
            // id unless two tests start in the same millisecond.
            AlarmService.start(
                context,
                AlarmPush(
                    id = "peek-test-${System.currentTimeMillis()}",
                    title = title,
                    body = body,
                    deviceId = null,
                    type = "SOS_ALERT",
                    test = true,
                ),
            )
        }

        Function("openDndAccessSettings") {
            launch(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }

        Function("requestIgnoreBatteryOptimizations") {
            launch(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        }
    }

    /** Abre a tela pedida; se ela não existir, abre os detalhes do app. */
    private fun launch(intent: Intent) {
        // Starting an activity from a non-Activity context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            context.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${context.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
