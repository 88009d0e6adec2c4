// Stand-in for React Native's host (not served; its JS engine and bridge are native): the application side.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
