// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the app runs on the new
// architecture, as MainActivity tells Expo's wrapper.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  val fabricEnabled: Boolean = true
}
