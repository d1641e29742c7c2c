/*
 * Checks how AlarmPush is read from a push's data and from a Bundle: which bodies count as an
 * alarm, which defaults fill absent fields, and that fromBundle gives back an alarm equal to the
 * one toBundle wrote.
 */
package com.fentatia.alarm

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmPushTest {
  /**
   * Puts a JSON string in the data's body field, with fallback as the id the alarm is offered.
   */
  private fun fromBody(body: String) = AlarmPush.fromRemoteData(mapOf("body" to body), "fallback")

  @Test
  fun onlyAlarmJsonOfAnAlarmTypeIsAnAlarm() {
    assertNull(AlarmPush.fromRemoteData(mapOf("message" to "Hi"), "fallback"))
    assertNull(fromBody("not json"))
    assertNull(fromBody("""{"alarm":false,"type":"SOS_ALERT"}"""))
    assertNull(fromBody("""{"alarm":true}"""))
    assertNull(fromBody("""{"alarm":true,"type":"CHAT"}"""))

    // The alarm's id is expected to fall to fallback, its body to be empty rather than the JSON,
    // an empty deviceId to become null and test to default to false.
    val alarm = fromBody("""{"alarm":true,"type":"DEVICE_MOVEMENT_ALERT","deviceId":""}""")!!
    assertEquals(listOf("fallback", "", null, "DEVICE_MOVEMENT_ALERT", false), listOf(alarm.id, alarm.body, alarm.deviceId, alarm.type, alarm.test))
  }

  @Test
  fun aBundleRoundTripsAndNeedsOnlyAnId() {
    val alarm = AlarmPush("id", "title", "body", "device", "DEVICE_MOVEMENT_ALERT", true)
    assertEquals(alarm, AlarmPush.fromBundle(alarm.toBundle()))
    assertNull(AlarmPush.fromBundle(Bundle()))

    // With only KEY_ID set, type is expected to default to SOS_ALERT and test to false.
    val bare = AlarmPush.fromBundle(Bundle().apply { putString(AlarmPush.KEY_ID, "id") })!!
    assertEquals(listOf("SOS_ALERT", false), listOf(bare.type, bare.test))
  }
}
