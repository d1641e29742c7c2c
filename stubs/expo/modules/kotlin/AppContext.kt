// Stand-in for Expo's AppContext and its autolinking: it creates the modules that
// expo-module.config.json names, and stands between them and JS, which calls their functions
// through callFunction and hears their events through onEvent.
package expo.modules.kotlin

import android.content.Context
import android.os.Bundle
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import org.json.JSONObject

class AppContext(context: Context) {

  /** The Android context while the React context lives, null after. */
  var reactContext: Context? = context
    private set

  /** JS's listener: the event's name and its body. */
  var onEvent: ((String, Bundle?) -> Unit)? = null

  private val modules: Map<String, ModuleDefinition>

  init {
    val config = javaClass.classLoader!!.getResource("expo-module.config.json").readText()
    val names = JSONObject(config).getJSONObject("android").getJSONArray("modules")
    modules = (0 until names.length()).associate { i ->
      val module = Class.forName(names.getString(i)).getDeclaredConstructor().newInstance() as Module
      module.appContext = this
      module.definition().let { it.name to it }
    }
    modules.values.forEach { it.onCreate?.invoke() }
  }

  /** A JS call of `requireNativeModule(module)[function](...args)`. */
  fun callFunction(module: String, function: String, vararg args: Any?): Any? =
    modules.getValue(module).functions.getValue(function)(args)

  fun destroy() {
    modules.values.forEach { it.onDestroy?.invoke() }
    reactContext = null
  }
}
