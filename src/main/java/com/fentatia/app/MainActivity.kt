package com.fentatia.app

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set the theme to AppTheme BEFORE onCreate to support
    // coloring the background, status bar, and navigation bar.
    setTheme(R.style.AppTheme)
    // Passing null discards any saved state, so the activity always starts fresh instead of
    // restoring views or fragments.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag (fabricEnabled).
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
            this,
            true,
            object : DefaultReactActivityDelegate(
                this,
                mainComponentName,
                DefaultNewArchitectureEntryPoint.fabricEnabled
            ){})
  }

  /**
   * On Android <= 11 (SDK 30), back press moves the task to the background
   * (as if pressing Home) instead of running the default behavior.
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) { // R = API 30 (Android 11)
      // With false, moveTaskToBack succeeds only when this activity is the task root. Otherwise it
      // returns false and the default back behavior runs.
      if (!moveTaskToBack(false)) {
        // Fallback: keep the default behavior.
        super.invokeDefaultOnBackPressed()
      }
    } else {
      // On Android 12+, keep the default behavior.
      super.invokeDefaultOnBackPressed()
    }
  }
}
