// Stand-in for the OCR licence library's com.dalbelia.cipher.Base64 (outside code, not served): plain Base64.
package com.dalbelia.cipher;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /** The standard Base64 (with padding) of the text's UTF-8 bytes. */
    public String encodeStrFromStr(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
