// Stand-in for React Native's host (not served; its bridge is native): the application-wide React context.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }

    /** Set by the host when an activity of the app comes to the front or goes. */
    public void setCurrentActivity(Activity activity) {
        super.setCurrentActivity(activity);
    }
}
