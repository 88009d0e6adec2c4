// Stand-in for React Native's host (not served; its bridge is native): a JS object handed to native code.
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);

    int getInt(String name);

    ReadableArray getArray(String name);
}
