// Stand-in for React Native's host: creates each package's native modules and view managers with one
// ReactApplicationContext, tracks the current activity, and lets a caller do JS's part: call a
// @ReactMethod by module and method name, create a native view by its manager's name and set its
// @ReactProp props. What the app sends to JS is recorded by the context (ReactContext.getJSCalls).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final Map<View, ViewManager> managerOfView = new HashMap<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /** Builds the context, modules and view managers once (synchronously here). */
    public void createReactContextInBackground() {
        if (reactContext != null) {
            return;
        }
        // React Native builds the context on a background thread, but here it is ready as soon as
        // this call returns.
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public List<NativeModule> getNativeModules() {
        return nativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return viewManagers;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        reactContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (reactContext != null && reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    /** Calls a module's @ReactMethod as JS would; Maps and Lists are handed in as JS maps and arrays. */
    public void invoke(String moduleName, String methodName, Object... args) {
        for (NativeModule module : nativeModules) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                        && method.getParameterTypes().length == args.length) {
                    call(method, module, convert(method.getParameterTypes(), args, 0));
                    return;
                }
            }
            throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
        }
        throw new IllegalArgumentException("no native module " + moduleName);
    }

    /** Creates a native view by its manager's JS name; the view's id is its React tag. */
    public View createView(String viewManagerName, int reactTag) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(viewManagerName)) {
                ThemedReactContext themed = new ThemedReactContext(reactContext, reactContext.getCurrentActivity() != null
                        ? reactContext.getCurrentActivity() : application);
                View view = manager.createView(themed);
                view.setId(reactTag);
                managerOfView.put(view, manager);
                return view;
            }
        }
        throw new IllegalArgumentException("no view manager " + viewManagerName);
    }

    /** Sets a @ReactProp of a view made by createView, as a JS prop change would. */
    public void setProp(View view, String propName, Object value) {
        ViewManager manager = managerOfView.get(view);
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)) {
                call(method, manager, convert(method.getParameterTypes(), new Object[]{view, value}, 1));
                return;
            }
        }
        throw new IllegalArgumentException(manager.getName() + " has no prop " + propName);
    }

    private static Object[] convert(Class<?>[] types, Object[] args, int from) {
        Object[] out = args.clone();
        for (int i = from; i < args.length; i++) {
            out[i] = toNative(types[i], args[i]);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object toNative(Class<?> type, Object value) {
        if (value instanceof Map) {
            return JavaOnlyMap.from((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return JavaOnlyArray.from((List<Object>) value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }

    private static void call(Method method, Object target, Object[] args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
