// Stand-in for Expo's Module: the base of a native module that JS reaches by its Name.
package expo.modules.kotlin.modules

import android.os.Bundle
import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinition

  fun sendEvent(name: String, body: Bundle?) {
    appContext.onEvent?.invoke(name, body)
  }
}
