// Stand-in for the bank-card OCR recognition engine (native outside code, not available here): it finds no
// card in any frame.
package com.dalbelia.bankcard.engine;

public class RecognitionEngine {

    /** The card number read from an NV21 camera preview frame, or null when no card is found in it. */
    public String recognize(byte[] nv21, int width, int height) {
        return null;
    }
}
