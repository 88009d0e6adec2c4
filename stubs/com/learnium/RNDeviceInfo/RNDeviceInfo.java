// Stand-in for the React Native community package RNDeviceInfo (not served): a package with no modules; the app's JS side is not here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
