package com.fentatia.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

/**
 * Foreground service that rings an alarm: it loops the alarm sound on the alarm stream, which
 * Do Not Disturb lets through when it allows alarms, until it is stopped or maxRingMs passes.
 */
class AlarmService : Service() {

  /** The looping alarm sound, null when nothing rings. */
  internal var player: MediaPlayer? = null
    private set

  private val handler = Handler(Looper.getMainLooper())

  private val timeout = Runnable {
    end()
    stopSelf()
  }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // The alarm comes as AlarmPush.toBundle() put it; an intent without one starts no ringing.
    val alarm = AlarmPush.fromBundle(intent?.extras) ?: return START_NOT_STICKY
    ServiceCompat.startForeground(
      this,
      NOTIFICATION_ID,
      NotificationCompat.Builder(this, CHANNEL_SILENT)
        .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
        .setContentTitle(alarm.title)
        .setContentText(alarm.body)
        .setCategory(NotificationCompat.CATEGORY_ALARM)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setOngoing(true)
        .build(),
      ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
    )
    // A new alarm takes the place of the one ringing.
    player?.release()
    player = MediaPlayer().apply {
      setAudioAttributes(
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ALARM)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build(),
      )
      setDataSource(
        this@AlarmService,
        Uri.parse("android.resource://$packageName/raw/alarm_gong_loop_android"),
      )
      isLooping = true
      prepare()
      start()
    }
    AlarmState.active = alarm
    handler.removeCallbacks(timeout)
    handler.postDelayed(timeout, MAX_RING_MS)
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    end()
    super.onDestroy()
  }

  private fun end() {
    handler.removeCallbacks(timeout)
    player?.release()
    player = null
    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    AlarmState.active = null
  }

  companion object {
    const val CHANNEL_SILENT = "emergency_alarm_silent"
    const val MAX_RING_MS = 60_000L
    private const val NOTIFICATION_ID = 1

    /** The channel that the service and the alarm pushes post on: high importance, no sound. */
    fun ensureChannels(context: Context) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
      val channel = NotificationChannel(
        CHANNEL_SILENT,
        "Emergency alarm",
        NotificationManager.IMPORTANCE_HIGH,
      )
      channel.setSound(null, null)
      val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      nm.createNotificationChannel(channel)
    }

    fun start(context: Context, alarm: AlarmPush) {
      ContextCompat.startForegroundService(
        context,
        Intent(context, AlarmService::class.java).putExtras(alarm.toBundle()),
      )
    }

    fun stop(context: Context) {
      context.stopService(Intent(context, AlarmService::class.java))
    }
  }
}
