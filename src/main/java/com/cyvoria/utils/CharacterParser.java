/*
 * Singleton that turns the Chinese characters in a string into pinyin one character at a time and
 * copies every other character through unchanged.
 */
package com.cyvoria.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音(用于通讯录排序和检索)。用系统 ICU 的 "Han-Latin" 转换(API 29 起)；更低的系统上原样返回。
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private Transliterator transliterator;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Han-Latin gives pinyin with tone marks, and chaining Latin-ASCII strips them down to
			// plain letters.
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	/**
	 * 把字符串中的汉字转成拼音(小写、无声调、无空格)，其他字符不变
	 */
	public String getSpelling(String chs) {
		// Below API 29 no transliterator is built, so the input comes back unchanged, Chinese
		// characters included.
		if (transliterator == null) {
			return chs;
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				// Each character is converted on its own. Spaces are removed and the result
				// lowercased, so a two-character name becomes two syllables joined directly with
				// no separator.
				buffer.append(transliterator.transliterate(String.valueOf(c)).replace(" ", "").toLowerCase());
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
