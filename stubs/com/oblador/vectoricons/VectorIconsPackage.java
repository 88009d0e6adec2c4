// Stand-in for the React Native community package VectorIconsPackage (not served): a package with no modules; the app's JS side is not here.
package com.oblador.vectoricons;

import com.facebook.react.shell.MainReactPackage;

public class VectorIconsPackage extends MainReactPackage {
}
