// Stand-in for the OCR licence library's online licence procedure (outside code; its licence server is not
// rebuilt): it always refuses.
package com.dalbelia.bankcard.lisence;

import android.content.Context;

public class ProcedureAuthOperate {

    private static final int SERVER_REFUSED = -10600;

    public ProcedureAuthOperate(Context context) {
    }

    public int getDalbeliaAuth(String productType, String sn, String authfile, String mcode, String deviceId,
            String androId, String simId, String server) {
        return SERVER_REFUSED;
    }
}
