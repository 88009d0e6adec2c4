/*
 * Holds a city name together with three derived keys used for sorting and search: an initial
 * letter, a head-character string and a pinyin string. StringHelper computes each key from the
 * name when it is not supplied, and the getters fill a missing key on first use. The keys can be
 * read from, or written to, a packed '#'-separated string; getResString writes the same layout the
 * packed constructor reads. match uses the keys for search and compareTo uses them for ordering.
 */
package com.dranevex.creditlife.entities;

import com.dranevex.creditlife.nt.util.StringHelper;

public class City {

    /**
     * Marks an initial that is not yet known; '\0' makes setName, getInitial and analysisName
     * compute it.
     */
    private static final char DEFAULT_INITIAL = '\0';
    private static final String SEPARATOR = "#";

    private String name;
    private char initial = DEFAULT_INITIAL;
    private String headChar;
    private String pinyin;

    /**
     * The packed layout is name#initial#headChar#pinyin. The three keys are set before setName
     * because setName only fills keys that are still missing, so the supplied keys are kept. With
     * fewer than four parts, the whole string, separators included, becomes the name. An initial
     * part whose length is not 1 leaves '\0', and setName then computes the initial.
     */
    public City(String cityInfo, boolean isPacked) {
        if (isPacked) {
            String[] citys = cityInfo.split(SEPARATOR);
            if (citys != null) {
                if (citys.length >= 4) {
                    setPinyin(citys[3]);
                    setHeadChar(citys[2]);
                    setInitial((citys[1].length() == 1) ? citys[1].charAt(0) : DEFAULT_INITIAL);
                    setName(citys[0]);
                } else if (citys.length > 0) {
                    setName(cityInfo);
                }
            }
        } else {
            setName(cityInfo);
        }
    }

    public City(String cityName) {
        setName(cityName);
    }

    public City() {
    }

    public void analysisName() {
        // If any one key is missing, all three are recomputed from the name, which overwrites keys
        // that were supplied.
        if (initial == DEFAULT_INITIAL || headChar == null || pinyin == null) {
            initial = StringHelper.getHeadChar(name);
            headChar = StringHelper.getPinYinHeadChar(name);
            pinyin = StringHelper.getPinYin(name);
        }
    }

    public String getName() {
        return name;
    }


    /**
     * Renaming does not refresh keys that are already set, so after a rename they still describe
     * the old name.
     */
    public void setName(String name) {
        this.name = name;
        if (initial == DEFAULT_INITIAL) {
            initial = StringHelper.getHeadChar(name);
        }
        if (headChar == null) {
            headChar = StringHelper.getPinYinHeadChar(name);
        }
        if (pinyin == null) {
            pinyin = StringHelper.getPinYin(name);
        }
    }

    public char getInitial() {
        if (initial == DEFAULT_INITIAL) {
            initial = StringHelper.getHeadChar(name);
        }
        return initial;
    }

    public void setInitial(char initial) {
        this.initial = initial;
    }

    public String getHeadChar() {
        if (headChar == null) {
            headChar = StringHelper.getPinYinHeadChar(name);
        }
        return headChar;
    }

    public void setHeadChar(String headChar) {
        this.headChar = headChar;
    }

    public String getPinyin() {
        if (pinyin == null) {
            pinyin = StringHelper.getPinYin(name);
        }
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean match(String query) {
        // A null or empty query never matches.
        if (query == null || query.length() == 0)
            return false;

        // The name is searched with the query as typed. The initial, head characters and pinyin
        // are compared with the upper-cased query, and a hit on any one is enough; for example,
        // query "b" matches a city whose initial is 'B'.
        if (name.indexOf(query) != -1
                || (initial == query.toUpperCase().charAt(0)
                || headChar.indexOf(query.toUpperCase()) != -1
                || pinyin.indexOf(query.toUpperCase()) != -1)) {
            return true;
        }
        return false;
    }

    public int compareTo(City city) {
        // Orders by initial, then by pinyin from its second character, then by length. Example
        // with equal initials: "BEIJING" against "BAODING" gives 'E' - 'A' = 4 at index 1, so a
        // positive result. "XIAN" against "XIANG" matches through index 3, so the result is 4 - 5
        // = -1.
        int ret = getInitial() - city.getInitial();
        if (ret == 0) {
            String otherPinyin = city.getPinyin();
            String ownPinyin = getPinyin();
            int otherLen = otherPinyin.length();
            int ownLen = ownPinyin.length();
            int len = (otherLen > ownLen) ? ownLen : otherLen;
            for (int i = 1; i < len; i++) {
                ret = ownPinyin.charAt(i) - otherPinyin.charAt(i);
                if (ret != 0)
                    return ret;
            }
            return ownLen - otherLen;
        } else {
            return ret;
        }
    }

    public String getResString() {
        // Writes the packed layout that the packed constructor reads, so the output parses back
        // into the same keys.
        StringBuilder sb = new StringBuilder(name);
        sb.append(SEPARATOR).append(initial).append(SEPARATOR).append(headChar)
                .append(SEPARATOR).append(pinyin);
        return sb.toString();
    }
}
