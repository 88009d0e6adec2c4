// Stand-in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils, not served): the display settings handed to a load callback.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
