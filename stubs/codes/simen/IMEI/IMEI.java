// Stand-in for the React Native community package IMEI (not served): a package with no modules; the app's JS side is not here.
package codes.simen.IMEI;

import com.facebook.react.shell.MainReactPackage;

public class IMEI extends MainReactPackage {
}
