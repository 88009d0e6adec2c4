// Stand-in for React Native's host (not served; its bridge is native): marker of an interface whose calls go to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
