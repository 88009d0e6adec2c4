/*
 * Converts Chinese characters to uppercase, toneless pinyin with pinyin4j, one character at a time
 * through pinyinOf. From that it builds the full spelling, the initial of every character, or just
 * the first character's initial.
 */
package com.dranevex.creditlife.nt.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，结果均为大写。多音字取第一个读音；其它字符原样（字母转大写）保留。
 */
public class StringHelper {
    /**
     * Configured once in the static block and shared by all calls; ü is written as V, e.g. 绿 gives
     * "LV".
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼，如 "北京" → "BEIJING"
     */
    public static String getPinYin(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                sb.append(pinyinOf(str.charAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * 每个字的拼音首字母，如 "北京" → "BJ"
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                // pinyinOf never returns an empty string, since it gives either a syllable or the
                // character itself, so charAt(0) cannot fail.
                sb.append(pinyinOf(str.charAt(i)).charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * 第一个字的拼音首字母，如 "北京" → 'B'；空串为 '#'
     */
    public static char getHeadChar(String str) {
        if (str == null || str.length() == 0) {
            return '#';
        }
        return pinyinOf(str.charAt(0)).charAt(0);
    }

    private static String pinyinOf(char c) {
        try {
            // Returns null for characters that are not Chinese; for a character with several
            // readings, the first one is used.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        // Non-Chinese characters pass through, uppercased, e.g. getPinYin("a市") gives "ASHI".
        return String.valueOf(Character.toUpperCase(c));
    }
}
