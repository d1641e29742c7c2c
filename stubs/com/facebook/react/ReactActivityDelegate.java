// Stand-in for React Native's ReactActivityDelegate: with no renderer, loadApp sets the root view
// that React Native would render the component into, tagged with the component's name.
package com.facebook.react;

import android.app.Activity;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected Activity getPlainActivity() {
    return activity;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public void loadApp(String appKey) {
    FrameLayout rootView = new FrameLayout(activity);
    rootView.setTag(appKey);
    activity.setContentView(rootView);
  }

  public void onDestroy() {}
}
