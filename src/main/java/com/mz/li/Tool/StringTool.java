/*
 * Converts Chinese text to pinyin with the pinyin4j library and tests strings for blankness.
 * getPingYin spells out each Han character using its first reading, while getPinYinHeadChar keeps
 * only the first letter of each reading. Both copy other characters through unchanged, and
 * getPinYinHeadChar uses isBank to return early on blank input.
 */
package com.mz.li.Tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringTool {

    /**
     * True for null, empty or whitespace-only input, since trim() strips every char up to U+0020;
     * " a " gives false.
     */
    public static boolean isBank(String s) {
        if (s == null || s.trim().equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }


    /**
     * Throws on null input. Only chars in U+4E00..U+9FA5 that have a reading are converted, to
     * lowercase toneless pinyin with ü written as v; every other char is copied unchanged.
     */
    public static String getPingYin(String inputString) {
        char[] input = inputString.toCharArray();
        String output = "";
        String[] temp = new String[input.length];

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        try {

            for (char curchar : input) {

/** 匹配中文,非中文转换会转换成null **/
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings only the first array entry is used, so
                    // such a character always gets the same spelling.
                    temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    if (temp != null && temp.length > 0) output += temp[0];
                    else output += java.lang.Character.toString(curchar);
                } else output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The exception is caught outside the loop, so a failure returns the pinyin built up
            // to that character and drops the rest.
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Blank input, including a string of spaces, yields an empty string rather than the spaces
     * themselves.
     */
    public static String getPinYinHeadChar(String str) {
        if(isBank(str)){
            return "";
        }
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
// 提取汉字的首字母
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            // With the library's default format each reading starts with a letter; a null array
            // marks a char with no reading, such as a digit, which is kept as is.
            if (pinyinArray != null) {
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert;
    }
}
