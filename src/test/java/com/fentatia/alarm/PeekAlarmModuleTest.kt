/*
 * Drives the PeekAndroidAlarm module through AppContext to check its status report, starting and
 * stopping a test alarm, the onAlarmStateChanged events, the settings intents, and calls after the
 * context is destroyed. AppContext builds the module from expo-module.config.json when it is
 * constructed, so each test gets a fresh module, and onEvent is set before anything rings.
 * Services that the module starts are only recorded by Robolectric; runStartedService creates the
 * recorded one, as Android would.
 */
package com.fentatia.alarm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.Exceptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State

/** PeekAndroidAlarm as JS calls it, through Expo's AppContext. */
@RunWith(RobolectricTestRunner::class)
class PeekAlarmModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val js = AppContext(app)
  /**
   * The alarm Bundle of each onAlarmStateChanged event, null when the event carries no alarm.
   */
  private val events = mutableListOf<Bundle?>()

  @Before
  fun listen() {
    // A 1 s sound is enough, since none of these tests advances the main looper's clock.
    ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(1000, 0) }
    // The !! requires every event to have a body; getBundle gives null when the body holds no
    // alarm entry, which is how a cleared alarm shows up here.
    js.onEvent = { name, body -> if (name == "onAlarmStateChanged") events += body!!.getBundle("alarm") }
  }

  @After
  fun end() {
    // destroy runs the module's OnDestroy, and clearing AlarmState keeps one test's alarm out of
    // the next.
    js.destroy()
    AlarmState.active = null
  }

  /**
   * Spreads the arguments into callFunction, which hands them to the module's function as an
   * array.
   */
  private fun call(function: String, vararg args: Any?) = js.callFunction("PeekAndroidAlarm", function, *args)

  /** Android runs the service that the app started. */
  private fun runStartedService(): ServiceController<AlarmService> =
    Robolectric.buildService(AlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

  @Test
  fun getStatusReportsAlarmVolumeDndAndBattery() {
    val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Flags 0: the alarm stream is set to 5 with no UI and no sound.
    am.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // setInterruptionFilter needs notification policy access, so access is granted first.
    shadowOf(nm).setNotificationPolicyAccessGranted(true)
    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
    shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
      .setIgnoringBatteryOptimizations(app.packageName, true)

    // The filter is reported by name, so INTERRUPTION_FILTER_ALARMS is expected as alarms, and
    // maxRingMs is expected to match AlarmService.MAX_RING_MS.
    assertEquals(
      mapOf(
        "alarmVolume" to 5,
        "alarmVolumeMax" to am.getStreamMaxVolume(AudioManager.STREAM_ALARM),
        "interruptionFilter" to "alarms",
        "dndAccess" to true,
        "ignoringBatteryOptimizations" to true,
        "maxRingMs" to 60_000L,
      ),
      call("getStatus"),
    )
  }

  @Test
  fun startTestAlarmRingsAndIsTheActiveAlarm() {
    // startTestAlarm takes a title and a body; the alarm it starts is expected to be of type
    // SOS_ALERT with test set to true.
    call("startTestAlarm", "Test", "Ringing")
    val service = runStartedService().get()

    val player = service.player!!
    assertEquals(State.STARTED, shadowOf(player).state)
    assertTrue(player.isLooping)
    assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(player).audioAttributes.usage)
    // The foreground notification is posted on the silent channel, so the looping alarm-stream
    // player is the only sound.
    val notification = shadowOf(service).lastForegroundNotification
    assertEquals("emergency_alarm_silent", notification.channelId)
    assertEquals("Ringing", notification.extras.getString(Notification.EXTRA_TEXT))
    val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
      .getNotificationChannel("emergency_alarm_silent")
    assertEquals(NotificationManager.IMPORTANCE_HIGH to null, channel.importance to channel.sound)
    val active = call("getActiveAlarm") as Map<*, *>
    assertEquals(listOf("Test", "Ringing", "SOS_ALERT", true), listOf(active["title"], active["body"], active["type"], active["test"]))
    // Exactly one event so far, and it carries the same id as the active alarm.
    assertEquals(active["id"], events.single()!!.getString(AlarmPush.KEY_ID))
  }

  @Test
  fun stopAlarmEndsTheRinging() {
    call("startTestAlarm", "Test", "Ringing")
    val service = runStartedService()
    val player = service.get().player!!

    // stopAlarm only asks Android to stop the service; the test checks that request, then destroys
    // the service itself, because onDestroy is what releases the player.
    call("stopAlarm")
    assertEquals(AlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    service.destroy()

    assertEquals(State.END, shadowOf(player).state)
    assertTrue(shadowOf(service.get()).isForegroundStopped)
    assertNull(call("getActiveAlarm"))
    // Two events: one when the alarm started, and one with a null alarm when end() cleared
    // AlarmState.
    assertEquals(2, events.size)
    assertNull(events.last())
  }

  @Test
  fun afterOnDestroyNoEventAndCallsLoseTheContext() {
    // Once the context is destroyed, a change to AlarmState must reach no listener, and a call
    // must throw ReactContextLost.
    js.destroy()
    AlarmState.active = AlarmPush("a", "t", "b", null, "SOS_ALERT", false)

    assertTrue(events.isEmpty())
    assertThrows(Exceptions.ReactContextLost::class.java) { call("stopAlarm") }
  }

  @Test
  fun settingsOpenAsANewTaskElseTheAppDetails() {
    call("openDndAccessSettings")
    val dnd = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, dnd.action)
    // The activity is started from the application context, which Android allows only with
    // FLAG_ACTIVITY_NEW_TASK.
    assertTrue(dnd.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

    // No activity takes the battery settings here: the app's details open instead.
    shadowOf(app).checkActivities(true)
    // The app-details screen is made resolvable so that the fallback has an activity to open; with
    // checkActivities on, an intent that nothing resolves fails to start.
    val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${app.packageName}"))
    shadowOf(app.packageManager).addResolveInfoForIntent(
      details,
      ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Details" } },
    )
    call("requestIgnoreBatteryOptimizations")
    // filterEquals compares action, data, type, component and categories but not flags or extras,
    // so the flags the module adds do not matter.
    assertTrue(details.filterEquals(shadowOf(app).nextStartedActivity))
  }
}
