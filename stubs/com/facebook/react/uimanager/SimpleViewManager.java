// Stand-in for React Native's host (not served; its bridge is native): a view manager for a view with no children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
