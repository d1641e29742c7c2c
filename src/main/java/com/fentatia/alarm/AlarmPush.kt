package com.fentatia.alarm

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

/**
 * A PeeK alarm notification, in plain data form.
 *
 * It can be built from a remote push payload or read back from a [Bundle],
 * and turned into a [Bundle] or a plain map.
 */
data class AlarmPush(
  val id: String,
  val title: String,
  val body: String,
  val deviceId: String?,
  val type: String,
  val test: Boolean,
) {
  /**
   * Keys must stay in step with fromBundle so a bundle round-trips.
   */
  fun toBundle(): Bundle = Bundle().apply {
    putString(KEY_ID, id)
    putString(KEY_TITLE, title)
    putString(KEY_BODY, body)
    putString(KEY_DEVICE_ID, deviceId)
    putString(KEY_TYPE, type)
    putBoolean(KEY_TEST, test)
  }

  /**
   * Uses plain field names, not the bundle KEY_ constants.
   */
  fun toMap(): Map<String, Any?> = mapOf(
    "id" to id,
    "title" to title,
    "body" to body,
    "deviceId" to deviceId,
    "type" to type,
    "test" to test,
  )

  companion object {
    const val KEY_ID = "peekAlarmId"
    const val KEY_TITLE = "peekAlarmTitle"
    const val KEY_BODY = "peekAlarmBody"
    const val KEY_DEVICE_ID = "peekAlarmDeviceId"
    const val KEY_TYPE = "peekAlarmType"
    const val KEY_TEST = "peekAlarmTest"

    // Only these types are treated as alarms.
    private val ALARM_TYPES = setOf("SOS_ALERT", "DEVICE_MOVEMENT_ALERT")

    /**
     * Extracts an alarm from a push payload, or null when the message is
     * an ordinary notification (or not a PeeK alarm at all).
     *
     * The alarm details are read from the `body` entry, a JSON string with
     * the `alarm`, `type`, `deviceId` and `test` fields.
     */
    fun fromRemoteData(data: Map<String, String>, fallbackId: String): AlarmPush? {
      // The `body` entry carries the JSON alarm details, not display text; the shown text comes
      // from `message`. No `body` means not an alarm.
      val bodyJson = data["body"] ?: return null

      val json = try {
        JSONObject(bodyJson)
      } catch (e: JSONException) {
        // Malformed JSON is treated as an ordinary notification instead of throwing.
        return null
      }

      if (!json.optBoolean("alarm", false)) return null

      // A missing `type` reads as "", which is never in ALARM_TYPES, so it is rejected.
      val type = json.optString("type")
      if (type !in ALARM_TYPES) return null

      return AlarmPush(
        // The tag is the alarm id; the given id is the fallback for tag-less messages.
        id = data["tag"] ?: fallbackId,
        title = data["title"] ?: "PeeK",
        body = data["message"] ?: "",
        deviceId = json.optString("deviceId").takeIf { it.isNotEmpty() },
        type = type,
        test = json.optBoolean("test", false),
      )
    }

    fun fromBundle(bundle: Bundle?): AlarmPush? {
      if (bundle == null) return null
      // The id is the one required key; a bundle without it is not an alarm. Missing type falls
      // back to SOS_ALERT.
      val id = bundle.getString(KEY_ID) ?: return null
      return AlarmPush(
        id = id,
        title = bundle.getString(KEY_TITLE) ?: "PeeK",
        body = bundle.getString(KEY_BODY) ?: "",
        deviceId = bundle.getString(KEY_DEVICE_ID),
        type = bundle.getString(KEY_TYPE) ?: "SOS_ALERT",
        test = bundle.getBoolean(KEY_TEST, false),
      )
    }
  }
}
