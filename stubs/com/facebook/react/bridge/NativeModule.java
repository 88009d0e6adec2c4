// Stand-in for React Native's host (not served; its bridge is native): a module that JS reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
