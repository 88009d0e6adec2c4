/*
 * Models a city with a display name and three spelling keys derived from it: an initial letter, a
 * pinyin head-letter string and the full pinyin. The keys are filled in lazily from StringHelper
 * whenever they are missing, or taken from a packed "name#initial#headChar#pinyin" string that
 * getResString also produces. match does fuzzy search against the name and keys, and compareTo
 * orders cities by initial and then pinyin.
 */
package com.dranevex.creditlife.nt.city;

import android.text.TextUtils;

import com.dranevex.creditlife.nt.util.StringHelper;

public class City {
	/**
	 * Field delimiter of the packed form read by the two-argument constructor and written by
	 * getResString.
	 */
	private static final String SEPARATOR = "#";
	/**
	 * The zero char marks an initial that has not been computed yet.
	 */
	private static final char DEFAULT_INITIAL = 0;
	private String name;
	private char initial = DEFAULT_INITIAL;
	private String headChar;
	private String pinyin;
	public City(String name){
		setName(name);
	}
	/**
	 * In the packed form the three keys are set before setName so that setName, which only
	 * computes missing fields, keeps them. An initial part that is not exactly one char becomes 0
	 * and is then derived from the name. With fewer than four parts the whole string, separators
	 * included, becomes the name.
	 */
	public City(String name,boolean packed){
		if(packed){
			String[] infos = name.split(SEPARATOR);
			if(infos.length >= 4){//name#initial#headChar#pinyin
				setPinyin(infos[3]);
				setHeadChar(infos[2]);
				setInitial(infos[1].length() == 1 ? infos[1].charAt(0) : DEFAULT_INITIAL);
				setName(infos[0]);
			}else if( infos.length > 0) {
				setName(name);
			}
		}else{
			setName(name);
		}
	}
	/**
	 * If any one key is missing, all three are recomputed from the name.
	 */
	public void analysisName(){
		if (initial == DEFAULT_INITIAL || headChar == null || pinyin == null) {
			initial = StringHelper.getHeadChar(name);
			headChar = StringHelper.getPinYinHeadChar(name);
			pinyin = StringHelper.getPinYin(name);
		}
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
		if(initial == DEFAULT_INITIAL)
		initial = StringHelper.getHeadChar(name);
		if(headChar == null)
		headChar = StringHelper.getPinYinHeadChar(name);
		if(pinyin == null)
		pinyin = StringHelper.getPinYin(name);
	}

	public char getInitial() {
		if(initial == DEFAULT_INITIAL)
		initial = StringHelper.getHeadChar(name);
		return initial;
	}
	public void setInitial(char initial) {
		this.initial = initial;
	}

    public String getHeadChar() {
		if(headChar == null){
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

	/**
	 * 模糊匹配城市名 拼音 拼音缩写
	 * @param key
	 * @return 是否匹配子str
	 */
	public boolean match(String key){
		boolean isSuc = false;
		if (!TextUtils.isEmpty(key)) {
			//名字
			if (name.indexOf(key) != -1) {
				isSuc = true;
			} else {
				// The name match above is case-sensitive; the key is upper-cased before being
				// compared with the initial, head letters and pinyin, so those comparisons only
				// hit when the stored values are upper case.
				String upperKey = key.toUpperCase();
				if (initial == upperKey.charAt(0)
						|| headChar.indexOf(upperKey) != -1
						|| pinyin.indexOf(upperKey) != -1) {
					isSuc = true;
				}
			}
		}
		return isSuc;
	}
	/**
	 * 按a-z排序
	 */
	public int compareTo(City o) {
		// The char difference gives alphabetical order of initials, for example 'B' - 'A' = 1.
		int compareResult = getInitial() - o.getInitial();
		if (compareResult == 0) {
            String otherPinyin = o.getPinyin();
            String thisPinyin = getPinyin();
            // minLength is the shorter length; the loop starts at index 1, so the first pinyin letter is
            // not compared, and a shorter common prefix sorts first.
            int minLength = otherPinyin.length() > thisPinyin.length() ? thisPinyin.length() : otherPinyin.length();
            for (int i = 1; i < minLength; i++) {
                int diff = thisPinyin.charAt(i) - otherPinyin.charAt(i);
                if (diff != 0) {
                    return diff;
                }
            }
            return thisPinyin.length() - otherPinyin.length();
		}
		return compareResult;
	}

	/**
	 * Rebuilds the packed form, which the packed constructor reads back into the same four fields.
	 */
	public String getResString() {
		return new StringBuilder(name).append(SEPARATOR).append(initial).append(SEPARATOR).append(headChar).append
				(SEPARATOR).append(pinyin).toString();
	}
}
