/*
 * Sends FCM intents into PeekFirebaseMessagingService.handleIntent and checks which pushes start
 * AlarmService and on which channel each is shown. An alarm push that arrives while the app is in
 * the background is expected to start the service and be posted on the silent alarm channel. A
 * push that is not an alarm, or that arrives in the foreground, is expected to go through the
 * default delegate and its channel. The process list decides foreground: it is empty before each
 * test, and one test adds this process as foreground.
 */
package com.fentatia.alarm

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import androidx.core.os.bundleOf
import expo.modules.notifications.service.delegates.FirebaseMessagingDelegate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM pushes delivered as Firebase delivers them, into PeekFirebaseMessagingService. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
  private val app = RuntimeEnvironment.getApplication()
  private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  private val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  /**
   * JUnit makes a new instance for each test, so each test gets its own created service.
   */
  private val service = Robolectric.buildService(PeekFirebaseMessagingService::class.java).create().get()
  private val alarmJson = """{"alarm":true,"type":"SOS_ALERT","deviceId":"d1","test":false}"""

  @Before
  fun inTheBackground() = shadowOf(am).setProcesses(emptyList())

  @After
  fun end() {
    AlarmState.active = null
  }

  /**
   * The RECEIVE action is what handleIntent takes as an incoming message; the extras become the
   * message's fields.
   */
  private fun deliver(vararg extras: Pair<String, String>) =
    service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf(*extras)))

  /**
   * The alarm from the extras of the service the push started, or null when none was started.
   */
  private fun startedAlarm() = AlarmPush.fromBundle(shadowOf(app).nextStartedService?.extras)

  /**
   * Looks a notification up by tag with id 0, the pair that the default delegate posts under.
   */
  private fun channelOf(tag: String) = shadowOf(nm).getNotification(tag, 0).channelId

  @Test
  fun notificationMessageInTheBackgroundRingsAndShowsSilently() {
    // The notification fields go under both key prefixes, with e set to 1, and a push with either
    // prefix must ring.
    for (n in listOf("gcm.n.", "gcm.notification.")) {
      deliver(
        n + "e" to "1", n + "title" to "SOS", n + "body" to "Help", n + "android_channel_id" to "loud",
        "title" to "data title", "body" to alarmJson, "google.message_id" to "m-$n",
      )

      val alarm = startedAlarm()!!
      // Title and body are expected from the notification fields, not from the data title, and the
      // id from google.message_id.
      assertEquals(listOf("m-$n", "SOS", "Help", "d1"), listOf(alarm.id, alarm.title, alarm.body, alarm.deviceId))
      // The channel the push names, loud, is expected to give way to the silent alarm channel.
      assertEquals("emergency_alarm_silent", channelOf("m-$n"))
    }
  }

  @Test
  fun dataMessageInTheBackgroundRingsAndIsPresentedSilently() {
    // In a data message, title and message give the text, and tag serves as both the alarm id and
    // the notification tag.
    deliver("body" to alarmJson, "title" to "SOS", "message" to "Help", "tag" to "t1", "google.message_id" to "m1")

    assertEquals("t1", startedAlarm()!!.id)
    assertEquals("emergency_alarm_silent", channelOf("t1"))
  }

  @Test
  fun inTheForegroundOrNotAnAlarmThePushGoesTheDefaultWay() {
    // Still in the background, but OTHER is not an alarm type.
    deliver("body" to """{"alarm":true,"type":"OTHER"}""", "message" to "Hi", "tag" to "t2", "google.message_id" to "m2")
    // From here on this process counts as foreground.
    shadowOf(am).setProcesses(
      listOf(RunningAppProcessInfo().apply { pid = Process.myPid(); importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND }),
    )
    deliver("body" to alarmJson, "message" to "Help", "tag" to "t3", "google.message_id" to "m3")
    // A notification message with no tag is posted under its message id, the default delegate's
    // fallback.
    deliver("gcm.n.e" to "1", "body" to alarmJson, "google.message_id" to "m4")

    // None of the three pushes started AlarmService.
    assertNull(shadowOf(app).nextStartedService)
    assertEquals(FirebaseMessagingDelegate.DEFAULT_CHANNEL, channelOf("t2"))
    assertEquals(FirebaseMessagingDelegate.DEFAULT_CHANNEL, channelOf("t3"))
    assertEquals(FirebaseMessagingDelegate.DEFAULT_CHANNEL, channelOf("m4"))
  }
}
