// Stand-in for the React Native community package CodePush (not served): a package with no modules that never has a downloaded update, so the bundle file is the one shipped in the app's assets.
package com.microsoft.codepush.react;

import com.facebook.react.shell.MainReactPackage;

public class CodePush extends MainReactPackage {
    public CodePush(String deploymentKey, android.content.Context context, boolean isDebugMode) {
    }

    /**
     * Always the shipped assets bundle, unlike CodePush, which prefers a downloaded update's file.
     */
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
