/*
 * Launches MainActivity and prints what came up: the activity's class and title, the component tag
 * on its root view and PeekAndroidAlarm's status, with no assertions.
 */
package com.fentatia.app

import android.view.ViewGroup
import expo.modules.ReactActivityDelegateWrapper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app on Robolectric as Android launches it: `mvn -q test -Dtest=Start`. */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    // appContext is non-null only after the wrapper's loadApp, which runs in the onCreate that
    // setup triggers.
    val expo = (activity.reactActivityDelegate as ReactActivityDelegateWrapper).appContext!!
    println("Started ${activity.componentName.className} (${activity.title}), component \"${root.tag}\"")
    println("PeekAndroidAlarm.getStatus() = ${expo.callFunction("PeekAndroidAlarm", "getStatus")}")
  }
}
