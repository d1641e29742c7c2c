// Stand-in for Expo's ReactActivityDelegateWrapper: it forwards to the delegate that it wraps and
// starts Expo's modules when the React context starts, ending them with it.
package expo.modules

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import expo.modules.kotlin.AppContext

class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  val isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {

  var appContext: AppContext? = null
    private set

  override fun getMainComponentName(): String? = delegate.mainComponentName

  override fun loadApp(appKey: String?) {
    delegate.loadApp(appKey)
    appContext = AppContext(plainActivity.applicationContext)
  }

  override fun onDestroy() {
    appContext?.destroy()
    delegate.onDestroy()
  }
}
