/*
 * Converts text to pinyin using the pinyin4j library, one character at a time: lower case, no tone
 * marks, and the first reading when a character has several. Characters with no reading are copied
 * unchanged. One shared instance holds the output format.
 */
package com.rallarix.uikit.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into their pinyin (first reading, lower case, no tone); other
 * characters stay as they are.
 */
public class CharacterParser {
    /**
     * The format is fixed in the constructor and never changed, so one instance serves all
     * callers.
     */
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set in the constructor is a fixed combination, so this is treated as
                // a programming error, not a recoverable case.
                throw new IllegalStateException(e);
            }
            // Letters, digits and other characters without a reading come back as they were, so
            // "a1" stays "a1".
            sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
