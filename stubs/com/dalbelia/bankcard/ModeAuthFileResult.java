// Stand-in for the OCR licence library's licence-mode result (outside code, not served): a result with no
// mode granted, since no licence file is decoded.
package com.dalbelia.bankcard;

public class ModeAuthFileResult {

    private static final int NOT_LICENSED = -10700;

    public boolean isTF(String productType) {
        return false;
    }

    public boolean isSIM(String productType) {
        return false;
    }

    public boolean isCheckDevType(String productType) {
        return false;
    }

    public int isAllowDevTypeAndDevCode(String productType, String devcode) {
        return NOT_LICENSED;
    }

    public boolean isCheckPRJMode(String productType) {
        return false;
    }

    public int isCheckPRJOK(String productType, String devcode, String packageName, String appName,
            String companyName) {
        return NOT_LICENSED;
    }

    /** The licence's expiry date; none is ever read. */
    public String getExpiratioTime() {
        return "";
    }
}
