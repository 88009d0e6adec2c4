// Stand-in for the OCR licence library's reader of the licence mode file authmode.lsc (outside code, not
// served). It holds no key and decodes no licence file, so the result grants no mode; a missing file (null)
// reads the same.
package com.dalbelia.bankcard;

public class ModeAuthFileOperate {

    public ModeAuthFileResult ReadAuthFile(String fileText) {
        return new ModeAuthFileResult();
    }
}
