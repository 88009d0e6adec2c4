// Stand-in for android.support.multidex (not served): a no-op, as on platforms where multidex is native.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
