/*
 * Decodes a string by swapping the two halves of each 4-character block, so "abcd" becomes "cdab"
 * and a trailing "abc" becomes "cab". The result is then Base64-decoded into text with the default
 * charset.
 */
package com.mz.li.Tool;

import android.util.Base64;

/**
 * 字符串解密：按位置重新排列字符后再进行Base64解码
 */
public class KeyFactory
{
	public static String unsecret(String str)
	{
		int i = 0;
		String strUnsecret = "";

		int size = str.length();
		while (i < size)
		{
			int next = i + 4;
			int start = i;
			int pre = i + 2;
			int firstEnd;
			if (start >= size)
			{
				start = 0;
				firstEnd = 0;
			}
			else
			{
				firstEnd = pre;
			}
			int end;
			if (pre >= size)
			{
				pre = 0;
				end = 0;
			}
			else
			{
				end = next;
			}
			if (pre > 0 && end >= size)
			{
				end = size;
			}
			if (start > 0 && firstEnd >= size)
			{
				firstEnd = size;
			}
			if (end > 0)
			{
				strUnsecret += str.substring(pre, end);
			}
			if (firstEnd > 0)
			{
				strUnsecret += str.substring(start, firstEnd);
			}
			i = next;

		}
		String ss = new String(Base64.decode(strUnsecret, Base64.DEFAULT));
		return ss;
	}
}
