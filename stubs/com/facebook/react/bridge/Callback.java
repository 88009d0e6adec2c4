// Stand-in for React Native's host (not served; its bridge is native): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
