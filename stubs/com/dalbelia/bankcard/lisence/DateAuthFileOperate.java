// Stand-in for the OCR licence library's date-licence reader (outside code, not served). It holds no key and
// decodes no licence file: a missing file is no licence, and a file that is there can't be verified here.
package com.dalbelia.bankcard.lisence;

import java.io.File;

public class DateAuthFileOperate {

    private static final int NO_LICENCE_FILE = -10020;
    private static final int NOT_VERIFIABLE = -10021;

    /** Whether the date file is there to be read by getDateAuth; otherwise the old reader is asked. */
    public static Boolean judgeDateAuthFileBoolean(String path) {
        return new File(path).isFile();
    }

    public int getDateAuth(String datefile, String devcode, String productType, String deviceId) {
        return refuse(datefile);
    }

    public int getOldDateAuth(String datefile, String devcode, String deviceId) {
        return refuse(datefile);
    }

    /** The licence's end date; none is ever read. */
    public String getEndDateString() {
        return "";
    }

    private static int refuse(String path) {
        return new File(path).isFile() ? NOT_VERIFIABLE : NO_LICENCE_FILE;
    }
}
