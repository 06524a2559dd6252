package com.renlefen.fastemail.ui.compose.contact.core.pinyin;

import com.renlefen.fastemail.util.Logger2;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Converts Chinese characters to pinyin.
 */
public class PinyinHelper {

    /**
     * Converts the Chinese characters of a string to pinyin.
     *
     * @param inputString Text to convert.
     * @return The text with each Chinese character replaced by its pinyin.
     */
    public static String toPinyin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is dropped first, so blank input returns an empty
        // string.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                // Only characters from U+4E00 to U+9FA5 are converted; letters, digits and
                // punctuation are copied unchanged.
                if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    // Only the first entry of the returned array is kept.
                    output += temp[0];
                } else output += Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the exception is thrown, the loop stops and the text converted up to that point
            // is returned.
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the first letter of the text, using the pinyin initial for non-ASCII characters,
     * or an empty string when there is none.
     */
    public static String getFirstLetter (String aChar)
    {
        // Every character is converted even though only the first one ends up in the result.
        char[] nameChar = aChar.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String firstLetter = "";
        for (int i = 0; i < nameChar.length; i++)
        {
            // Character codes up to and including 128 are taken as they are, so "bob" gives "b"
            // with its case unchanged.
            if (nameChar[i] > 128) {
                try {
                    firstLetter += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // A character that fails to convert adds nothing, so the result can come from
                    // a later character.
                    Logger2.logError(Logger2.TAG, e.toString()+"");
                }
            } else {
                firstLetter += nameChar[i];
            }
        }
        try {
            // Empty input, or input where every character failed, yields "" here instead of an
            // exception.
            return firstLetter.substring(0, 1);
        } catch (StringIndexOutOfBoundsException e)
        {
            return "";
        }
    }
}
