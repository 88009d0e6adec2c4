/*
 * Registers a JavaScript module named RCTConfig whose only bridge method accepts a callback for
 * the app's config URL.
 */
package com.dranevex.creditlife.react.config;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 *
 * 获取app config
 *
 */

public class ReactConfigModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript reaches this module as NativeModules.RCTConfig, so renaming it breaks every
     * caller.
     */
    private static final String REACT_NAME = "RCTConfig";
    /**
     * 构造函数
     *
     * @param reactContext 上下文
     */
    public ReactConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void getConfigUrl(Callback callback) {
        // 未实现，callback不会被调用
    }

}
