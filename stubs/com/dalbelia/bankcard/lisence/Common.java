// Stand-in for the OCR licence library's Common helper (outside code, not served): storage root and int-to-bytes.
package com.dalbelia.bankcard.lisence;

import android.os.Environment;

public class Common {

    /** The external storage root, under which the licence files are looked up. */
    public String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /** The int as 4 bytes, most significant first, so [3] is the low byte. */
    public byte[] intToByte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
