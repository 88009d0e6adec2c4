// Stand-in for React Native's host (not served; its bridge is native): a map that native code sends to JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
