package com.fentatia.alarm

import android.app.ActivityManager
import android.content.Context
import android.os.PowerManager
import android.os.Process
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The alarm ringing now, and who is told when it changes.
 */
object AlarmState {
  private val listeners = CopyOnWriteArraySet<(AlarmPush?) -> Unit>()

  /** Set by AlarmService; each change is handed to every listener. */
  @Volatile
  var active: AlarmPush? = null
    set(value) {
      if (field == value) return
      field = value
      listeners.forEach { it(value) }
    }

  fun addListener(listener: (AlarmPush?) -> Unit) {
    listeners.add(listener)
  }

  fun removeListener(listener: (AlarmPush?) -> Unit) {
    listeners.remove(listener)
  }
}

/** Whether this app's process is in the foreground. */
fun isAppInForeground(context: Context): Boolean {
  val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  return am.runningAppProcesses.orEmpty().any {
    it.pid == Process.myPid() &&
      it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
  }
}

/** Whether the screen is on. */
fun isInteractive(context: Context): Boolean =
  (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
