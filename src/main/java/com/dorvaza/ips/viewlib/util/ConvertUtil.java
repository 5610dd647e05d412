/*
 * Converts between comma-separated category codes and an int bit mask in which category i sets bit
 * i-1. "-1" and -1 mean an undefined category and pass through unchanged.
 */
package com.dorvaza.ips.viewlib.util;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.dorvaza.gaea.utils.BitOp;

import java.util.List;

/**
 * 类别转换工具 (类别1~31按位编码)
 */
public class ConvertUtil {

	/** 未定义类型 */
	public static final String TYPE_STR_OTHER  = "-1";
	public static final Integer TYPE_INT_OTHER =  -1;
	/** 分隔符 */
	public static final String SEPARATOR_COMMA = ",";

	/* 按位获取类别值 */
	public static int generateValue(String s) {
		// "0" gives an empty mask, and "3" gives 1<<2 = 4. A non-numeric string makes
		// Integer.valueOf throw NumberFormatException.
		int fRes = 0;
		if (!s.equals("0")) {
			int m = Integer.valueOf(s) - 1;
			fRes |= 1 << m;
		}
		return fRes;
	}


	/* 按位获取类别 */
	public static String generateCode(int value) {
		String str = "";
		// Scans bits 0..30. For example, value 5 (bits 0 and 2) yields "1,3," and the trailing
		// comma is then cut, while 0 yields "0".
		for(int i=1; i <= 31; i++){
			int m = 1 << (i - 1);
			if((m & value) == m){
				str += i + ",";
			}
		}
		if(!Strings.isNullOrEmpty(str)){
			return str.substring(0, str.length() - 1);
		} else {
			return "0";
		}
	}

	/**
	 * 类别字符串转成整型
	 * @param str
	 * @return
	 */
	public static List<Integer> strConvertList(String str){
		if(Strings.isNullOrEmpty(str)){
			return null;
		}
		List<Integer> list = Lists.newArrayList();
		// "-1" becomes the list [-1]. Any other string is split into single-bit values, and the
		// list holds whatever BitOp.getUnion returns for them.
		if(TYPE_STR_OTHER.equals(str)){
			list.add(TYPE_INT_OTHER);
		} else {
			List<Integer> listTemp = Lists.newArrayList();
			for(String typeStr: str.split(SEPARATOR_COMMA)){
				listTemp.add(generateValue(typeStr));
			}
			list.addAll(BitOp.getUnion(listTemp.toArray(new Integer[listTemp.size()])));
		}
		return list;
	}

	public static String intConvertStr(Integer value){
		// Null and -1 both map to "-1"; any other value goes through generateCode.
		if(null == value){
			return ConvertUtil.TYPE_STR_OTHER;
		}
		if(ConvertUtil.TYPE_INT_OTHER.equals(value)){
			return ConvertUtil.TYPE_STR_OTHER;
		}
		return generateCode(value);
	}

}
