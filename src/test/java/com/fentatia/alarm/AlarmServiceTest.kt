/*
 * Runs AlarmService under Robolectric to check that a ringing alarm stops itself after
 * MAX_RING_MS, that a new alarm replaces the sound of the one ringing, and that an intent with no
 * alarm leaves the ringing one alone. Each test starts the service as the app does, through
 * AlarmService.start, and then builds it from the intent that Robolectric recorded.
 */
package com.fentatia.alarm

import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  private val sos = AlarmPush("sos", "SOS", "Help", "d1", "SOS_ALERT", false)

  /**
   * The shadow player needs media info for its URI before prepare succeeds; a 120 s sound outlasts
   * the 60 s limit, so only the timeout can end the ringing.
   */
  @Before
  fun sound() = ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(120_000, 0) }

  @After
  fun end() {
    AlarmState.active = null
  }

  private fun startService(alarm: AlarmPush): AlarmService {
    AlarmService.ensureChannels(app)
    AlarmService.start(app, alarm)
    // startCommand runs onStartCommand with flags 0 and start id 1 on the recorded intent, so the
    // alarm crosses the same Bundle path as in the app.
    return Robolectric.buildService(AlarmService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
  }

  @Test
  fun alarmEndsByItselfAfterMaxRingMs() {
    val service = startService(sos)
    val player = service.player!!

    // At 59 999 ms, one short of MAX_RING_MS, the timeout has not run; the next millisecond runs
    // the posted Runnable, which releases the player and stops the service.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59_999))
    assertEquals(sos, AlarmState.active)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))

    assertEquals(State.END, shadowOf(player).state)
    assertNull(AlarmState.active)
    assertTrue(shadowOf(service).isForegroundStopped)
    assertTrue(shadowOf(service).isStoppedBySelf)
  }

  @Test
  fun aNewAlarmTakesThePlaceOfTheRingingOneAnIntentWithoutNone() {
    val service = startService(sos)
    val first = service.player!!
    val movement = sos.copy(id = "move", type = "DEVICE_MOVEMENT_ALERT")

    // A second start on the same instance, as Android delivers it when a running service is
    // started again.
    service.onStartCommand(Intent(app, AlarmService::class.java).putExtras(movement.toBundle()), 0, 2)
    assertEquals(State.END, shadowOf(first).state)
    assertEquals(State.STARTED, shadowOf(service.player!!).state)
    assertEquals(movement, AlarmState.active)

    // A fresh instance given an empty Intent: fromBundle finds no alarm, so onStartCommand returns
    // before it touches a player or AlarmState, and the movement alarm stays active.
    val idle = Robolectric.buildService(AlarmService::class.java, Intent()).create().startCommand(0, 1).get()
    assertNull(idle.player)
    assertEquals(movement, AlarmState.active)
  }
}
