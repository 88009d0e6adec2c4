// Stand-in for the React Native community package PickerViewPackage (not served): a package with no modules; the app's JS side is not here.
package com.beefe.picker;

import com.facebook.react.shell.MainReactPackage;

public class PickerViewPackage extends MainReactPackage {
}
