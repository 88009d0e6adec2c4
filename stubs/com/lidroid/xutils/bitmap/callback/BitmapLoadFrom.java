// Stand-in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils, not served): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
