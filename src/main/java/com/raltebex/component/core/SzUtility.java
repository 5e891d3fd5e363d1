/*
 * Gathers helpers for time stamps and date text, MD5 and HMAC-SHA1 hex digests, Base64 text, and
 * conversion of nested maps and lists into JSON or into key=value&... strings. map2Json,
 * list2json, MapToString and ArrayToString call one another on Map and AbstractList values. They
 * all pass Float and Double values through floatSubZeroAndDot, so whole numbers such as 2.0 come
 * out as 2. jsonObjToMap and jsonArrayToList walk JSON the other way into sorted TreeMaps.
 */
package com.raltebex.component.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 此类描述的是:常用方法
 */
public class SzUtility {
	/**
	 * 获取时间戳秒数数
	 *
	 * @return
	 */
	public static long getTimestamp() {
		// Integer division drops the milliseconds, so 1500 ms gives 1.
		return Calendar.getInstance().getTimeInMillis() / 1000;
	}

	/**
	 * 获取时间戳毫秒数
	 *
	 * @return
	 */
	public static long getTimestampInMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	/**
	 * 按给定格式返回 Asia/Shanghai 时区的时间字符串
	 *
	 * @param time
	 * @return
	 */
	public static String getFormatDate(long time, String dateformat) {
		// Locale.CHINA shapes localized fields such as month or weekday names, and the zone is
		// fixed whatever the device's own zone is.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat,
				Locale.CHINA);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return simpleDateFormat.format(new Date(time));
	}

	/**
	 * 将long型时间转化为string型，timeZone 时区
	 * 
	 * @param timeStamp
	 * @param dateFrmt 时间格式如"yyyy.MM.dd HH:mm:ss"等等
	 * @return
	 */
	public static String getFormatDate(long timeStamp, String dateFrmt,
			TimeZone timeZone) {
		// Uses the device's default locale, unlike the two-argument overload.
		DateFormat sdf = new SimpleDateFormat(dateFrmt);
		Date date = new Date(timeStamp);
		sdf.setTimeZone(timeZone);
		return sdf.format(date);
	}

	/**
	 * 检查是否为空字符串
	 *
	 * @param string
	 * @return
	 */
	public static boolean checkNull(String string) {
		// Whitespace such as " " does not count as empty.
		return string == null || string.equalsIgnoreCase("");
	}

	/**
	 * Returns null for null or empty input, and the text md5_fail if hashing throws; otherwise it
	 * returns 32 lowercase hex characters.
	 */
	public static String getMD5(String pWord) {
		if (SzUtility.checkNull(pWord)) {
			return null;
		}
		try {
			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'A', 'B', 'C', 'D', 'E', 'F' };
			byte[] byteDigest = pWord.getBytes("utf-8");

			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(byteDigest);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (byte byte0 : md) {
				// >>> first widens the byte to an int with sign extension, so the & 0xf mask is
				// what keeps only the high nibble: 0xAB widens to 0xFFFFFFAB, shifts to 0x0FFFFFFA
				// and masks to 0xA.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// The digit table is uppercase, so the result is lowered here.
			return new String(str).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			return "md5_fail";
		}
	}

	/**
	 * 通用 将Map类型转换成JSONObject
	 * 
	 * @return
	 */
	public static JSONObject map2Json(Map<String, Object> paramsMap)
			throws JSONException {
		JSONObject js = new JSONObject();
		Iterator<Map.Entry<String, Object>> iter = paramsMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String strKey = entry.getKey();
			Object objValue = entry.getValue();
			// Null values are skipped, so their keys are absent from the result.
			if (objValue != null) {
				if (objValue instanceof Map) {
					js.put(strKey, map2Json((Map) objValue));

				} else if (objValue instanceof AbstractList) {
					AbstractList<Object> al = (AbstractList<Object>) objValue;
					js.put(strKey, list2json(al));
				} else {
					if (objValue instanceof Float || objValue instanceof Double) {
						objValue = floatSubZeroAndDot(objValue);
					}
					js.put(strKey, objValue);
				}
			}
		}
		return js;
	}

	/**
	 * 通用 将list转换成JSONArray
	 * 
	 * @return
	 */
	public static JSONArray list2json(AbstractList<Object> jsonList)
			throws JSONException {
		// Unlike map2Json, this method does not skip null elements; they are passed to
		// jsonArray.put like other values.
		JSONArray jsonArray = new JSONArray();
		Iterator<Object> it = jsonList.iterator();

		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Map) {
				jsonArray.put(map2Json((Map<String, Object>) o));
			} else if (o instanceof AbstractList) {
				jsonArray.put(list2json((AbstractList<Object>) o));
			} else {
				if (o instanceof Float || o instanceof Double) {
					o = floatSubZeroAndDot(o);
				}
				jsonArray.put(o);
			}
		}
		return jsonArray;
	}

	/**
	 * 通用 将list转换成JSONArray
	 * 
	 * @return
	 */
	public static JSONArray list2json(
			AbstractCollection<HashMap<String, Object>> jsonList)
			throws JSONException {
		// Chosen for collections typed as holding HashMaps, since such a collection does not match
		// AbstractList<Object>. At this level it neither recurses into lists nor trims floats,
		// though map2Json trims them inside each map.
		JSONArray jsonArray = new JSONArray();
		Iterator<HashMap<String, Object>> it = jsonList.iterator();

		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Map) {
				jsonArray.put(map2Json((Map<String, Object>) o));
			} else {
				jsonArray.put(o);
			}
		}
		return jsonArray;
	}

	/**
	 * 将JSON对象的数组转换为ArrayList<TreeMap<String, Object>>
	 * 
	 * @param jsonarr
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<TreeMap<String, Object>> jsonArrayToList(
			JSONArray jsonarr) throws JSONException {
		ArrayList<TreeMap<String, Object>> list = new ArrayList<TreeMap<String, Object>>();
		TreeMap<String, Object> map;
		JSONObject jo;

		// A null array gives an empty list.
		if (jsonarr != null) {
			for (int i = 0; i < jsonarr.length(); i++) {
				// Each element must be a JSONObject; a number, string or nested array here throws
				// ClassCastException.
				jo = (JSONObject) jsonarr.get(i);
				map = jsonObjToMap(jo);
				list.add(map);
			}
		}

		return list;
	}

	/**
	 * 将JSON对象转换为TreeMap
	 * 
	 * @param jsobj
	 * @return
	 * @throws JSONException
	 */
	public static TreeMap<String, Object> jsonObjToMap(JSONObject jsobj)
			throws JSONException {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		String key;
		Object value;
		JSONArray names;

		names = jsobj.names();
		// 空对象没有键名
		if (names == null) {
			return map;
		}
		for (int i = 0; i < names.length(); i++) {
			key = names.getString(i);
			value = jsobj.get(key);

			// Nested arrays go through jsonArrayToList, so they must hold only objects; other
			// values are stored as get returns them.
			if (value instanceof JSONArray) {
				map.put(names.getString(i),
						jsonArrayToList((JSONArray) jsobj.get(key)));
			} else if (value instanceof JSONObject) {
				map.put(names.getString(i),
						jsonObjToMap((JSONObject) jsobj.get(key)));
			} else
				map.put(names.getString(i), jsobj.get(key));
		}

		return map;
	}

	/**
	 * Keys and values are appended as text without escaping, and a nested map is flattened inline.
	 * For example {a={b=1, c=2}}, with b iterated before c, gives a=b=1&c=2.
	 */
	public static String MapToString(Map<String, Object> paramsMap) {
		StringBuilder urlParamsSB = new StringBuilder();
		String value;
		Iterator<Entry<String, Object>> iter = paramsMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Object> entry = iter.next();
			if (entry.getValue() instanceof Map) {
				Map<String, Object> json = (Map<String, Object>) entry
						.getValue();
				urlParamsSB.append(entry.getKey());
				urlParamsSB.append("=");
				urlParamsSB.append(MapToString(json));
				urlParamsSB.append("&");

			} else if (entry.getValue() instanceof AbstractList) {
				AbstractList<Object> json = (AbstractList<Object>) entry
						.getValue();
				urlParamsSB.append(entry.getKey());
				urlParamsSB.append("=");
				urlParamsSB.append(ArrayToString(json));
				urlParamsSB.append("&");
			} else {
				// A null value is appended as the text "null".
				Object obj = entry.getValue();
				if (obj instanceof Float || obj instanceof Double) {
					obj = floatSubZeroAndDot(obj);
				}
				urlParamsSB.append(entry.getKey());
				urlParamsSB.append("=");
				urlParamsSB.append(obj);
				urlParamsSB.append("&");
			}
		}
		value = urlParamsSB.toString();
		// 去掉最后一个“&”符号
		if (value.endsWith("&")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * Elements are joined by & without keys, so [1, 2.0, "x"] gives 1&2&x.
	 */
	public static String ArrayToString(AbstractList<Object> JsonArray) {
		StringBuilder urlParamsSB = new StringBuilder();
		String values = "";
		Iterator<Object> iters = JsonArray.iterator();

		while (iters.hasNext()) {
			Object o = iters.next();
			if (o instanceof Map) {
				Map<String, Object> json = (Map<String, Object>) o;
				urlParamsSB.append(MapToString(json));
				urlParamsSB.append("&");
			} else if (o instanceof AbstractList) {
				AbstractList<Object> json = (AbstractList<Object>) o;
				urlParamsSB.append(ArrayToString(json));
				urlParamsSB.append("&");
			} else {
				if (o instanceof Float || o instanceof Double) {
					o = floatSubZeroAndDot(o);
				}
				urlParamsSB.append(o);
				urlParamsSB.append("&");
			}
		}
		values = urlParamsSB.toString();
		// 去掉最后一个“&”符号
		if (values.endsWith("&")) {
			values = values.substring(0, values.length() - 1);
		}
		return values;
	}

	public static Object floatSubZeroAndDot(Object objValue) {

		// For example, 2.0 prints as "2.0", trims to "2" and returns Integer 2, while 2.5 keeps
		// its dot and returns a Double.
		String temp = subZeroAndDot("" + objValue);
		// A value with no dot left is parsed as Integer; an exponent form such as 3.0E10 keeps its
		// dot and is read back as a Double.
		return !temp.contains(".") ? (Object) Integer.valueOf(temp) : Double
				.valueOf(temp);
	}

	private static String subZeroAndDot(String s) {
		// Only strings with a dot past the first character are trimmed, so "100" keeps its zeros;
		// exponent forms such as "1.0E10" are kept whole, as their zeros belong to the exponent.
		if (s.indexOf(".") > 0 && !s.contains("E")) {
			// The reluctant 0+? still takes every trailing zero, because the leftmost possible
			// match wins: "2.500" becomes "2.5", and "2.0" becomes "2." before the dot is removed.
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * Key and message are both taken as UTF-8 bytes, and the 20-byte tag is returned as 40
	 * lowercase hex digits.
	 */
	public static String hmacSha1(String value, String key) throws Exception {
		String type = "HmacSHA1";
		byte[] keyBytes = key.getBytes("UTF-8");
		SecretKeySpec key1 = new SecretKeySpec(keyBytes, type);
		Mac mac = Mac.getInstance(type);
		mac.init(key1);
		byte[] bytes = mac.doFinal(value.getBytes("UTF-8"));
		if (bytes != null) {
			StringBuilder hash = new StringBuilder();
			for (byte b : bytes) {
				// %02x prints a negative byte as its unsigned value, so -1 gives ff, and pads 5 to
				// 05.
				String hex = String.format("%02x", b);
				hash.append(hex);
			}
			return hash.toString();
		}
		return null;
	}

	/**
	 * Base64 编码
	 * 
	 * @param string
	 * @return
	 */
	public static String en64(String string) {
		// String.valueOf turns null into the text "null", which is then encoded. getBytes uses the
		// platform charset, and DEFAULT output is split into lines ending in newlines.
		String tempStr = String.valueOf(string);
		string = new String(Base64.encode(tempStr.getBytes(), Base64.DEFAULT));
		return string;
	}

	/**
	 * Base64 解码，空串返回空串
	 * 
	 * @param string
	 * @return
	 */
	public static String de64(String string) {
		// Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes
		// become a String in the platform charset.
		if (!SzUtility.checkNull(string)) {
			string = new String(Base64.decode(string.getBytes(), Base64.DEFAULT));
		} else {
			string = "";
		}
		return string;
	}

}
