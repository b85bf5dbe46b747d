/*
 * Converts text to toneless pinyin one character at a time through pinyin4j, using a lazily
 * created shared instance.
 */
package com.talteto.view.widget;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转换成拼音（pinyin4j），非汉字原样保留
 */
public class CharacterParser {

	private static CharacterParser sInstance;

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	private CharacterParser() {
	}

	/**
	 * 把一个字符串转成拼音，如 "耐克" 得到 "naike"；多音字取第一个读音，不带声调，ü 写作 v
	 */
	public String getSpelling(String chinese) {
		StringBuilder sb = new StringBuilder();
		if (chinese == null) {
			return "";
		}
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pys != null && pys.length > 0) {
				// pinyin4j returns readings with a tone digit, such as nai4; the first reading
				// loses the digit and any "u:" becomes "v".
				sb.append(pys[0].replaceAll("[0-9]", "").replace("u:", "v"));
			} else {
				// Characters with no reading, such as Latin letters, are appended unchanged.
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
