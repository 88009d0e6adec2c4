// Stand-in for the OCR licence library's version-licence reader (outside code, not served). It holds no key
// and decodes no licence file: a missing file is no licence, and a file that is there can't be verified here.
package com.dalbelia.bankcard;

import java.io.File;

public class VersionAuthFileOperate {

    private static final int NO_LICENCE_FILE = -10010;
    private static final int NOT_VERIFIABLE = -10011;

    public int getVersionAuthFile(String path, String devcode, String productType, String idtype,
            String deviceId) {
        return new File(path).isFile() ? NOT_VERIFIABLE : NO_LICENCE_FILE;
    }
}
