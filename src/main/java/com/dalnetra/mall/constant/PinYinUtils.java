/*
 * Converts Chinese text to lower-case pinyin without tones using pinyin4j, one character at a
 * time, as either full syllables or first letters. @EBean lets AndroidAnnotations inject it.
 */
package com.dalnetra.mall.constant;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.androidannotations.annotations.EBean;

/** Chinese text as pinyin, for sorting and indexing city names. */
@EBean
public class PinYinUtils {

	/**
	 * One format shared by both conversions. The constructor sets it to lower case with no tone
	 * marks.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYinUtils() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** The whole pinyin: "北京" gives "beijing"; other characters are kept. */
	public String getPingYin(String chinese) {
		return convert(chinese, false);
	}

	/** The initials: "北京" gives "bj". */
	public String getPingYinInitial(String chinese) {
		return convert(chinese, true);
	}

	private String convert(String chinese, boolean initials) {
		StringBuilder sb = new StringBuilder();
		// Null input gives "". An empty string also gives "", because the loop never runs.
		if (chinese == null) {
			return "";
		}
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				// This returns null for characters that have no pinyin, such as digits or Latin
				// letters, and those are appended unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null || pinyin.length == 0) {
				sb.append(c);
			} else {
				// A character with several readings uses the first one pinyin4j lists. In initials
				// mode only its first letter is kept, so "jing" gives "j".
				sb.append(initials ? pinyin[0].substring(0, 1) : pinyin[0]);
			}
		}
		return sb.toString();
	}
}
