/*
 * Launches MainActivity under Robolectric to check its theme, its main component, that Expo's
 * modules can be called once the app has loaded, and how back is handled on either side of Android
 * 12.
 */
package com.fentatia.app

import android.os.Build
import android.view.ViewGroup
import expo.modules.ReactActivityDelegateWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * SDK_INT is saved here and written back after each test, because the back test overwrites the
   * static field.
   */
  private val sdk = Build.VERSION.SDK_INT

  @After
  fun restoreSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)

  @Test
  fun launchSetsAppThemeLoadsMainAndStartsExpoModules() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertEquals("main", root.tag)
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    // Only the wrapper's loadApp sets appContext, so a callable PeekAndroidAlarm shows that the
    // activity loaded through the wrapper.
    assertEquals(60_000L, (wrapper.appContext!!.callFunction("PeekAndroidAlarm", "getStatus") as Map<*, *>)["maxRingMs"])
  }

  @Test
  fun backMovesTheTaskBackOnAndroid11AndOlderElseRunsTheDefault() {
    // On R (Android 11) back is expected to move the task to the back without finishing; on S
    // (Android 12) the default back runs and finishes the activity.
    for ((sdkInt, movedBack) in listOf(Build.VERSION_CODES.R to true, Build.VERSION_CODES.S to false)) {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdkInt)
      val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

      activity.onBackPressed()

      assertEquals(movedBack, shadowOf(activity).isTaskMovedToBack)
      assertEquals(!movedBack, activity.isFinishing)
    }
  }
}
