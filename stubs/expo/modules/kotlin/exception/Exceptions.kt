// Stand-in for Expo's exceptions: what a module's call gets once the React context is gone.
package expo.modules.kotlin.exception

object Exceptions {
  class ReactContextLost : IllegalStateException("The React context has been lost")
}
