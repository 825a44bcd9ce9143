/*
 * Maps java.sql.Types codes to the type-name strings that DBUtilities.preparedStatementSetData
 * switches on. It also converts line-break and tab characters to and from bracketed markers, so
 * that a value can be kept on one line of text. The two marker maps are built lazily on first use
 * and shared.
 */
package com.soldanor.utilities;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataConversion{

	/**
	 * The pattern DBUtilities uses to parse date and timestamp values, down to fractions of a
	 * second.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
	
	public static final String NUMBER = "number";
	public static final String DOUBLE = "double";
	public static final String STRING = "string";
	public static final String LONGVARCHAR  = "longvarchar";
	public static final String NULL  = "null";
	public static final String CLOB = "clob";
	public static final String BLOB = "blob";
	public static final String FILE = "file";
	public static final String DATE = "date";
	public static final String ARRAY = "array";
	public static final String BINARY = "binary";
	public static final String TIMESTAMP = "timestamp";
	public static final String OTHER = "other";
	
	//escape/unescape strings
	public static final String NULL_STR = "<<[NULL]>>";
	public static final String RETURN_STR = "<<[RETURN]>>";
	public static final String LF_STR = "<<[LF]>>";
	public static final String TAB_STR = "<<[TAB]>>";
	public static final String CARRIAGE_STR = "<<[CR]>>";
	
	public static String LINE_SEPERATOR = System.getProperty("line.separator");
	public static String CARRIAGE = "\r";
	public static String LINEFEED = "\n";
	public static String TAB = "\t";
	
	
	/**
	 * Decimal and floating codes give "double", and NUMERIC and INTEGER give "number". Codes with
	 * no branch, such as BIGINT, SMALLINT or REAL, fall through to "other".
	 */
	public static String getDBType(int type){
		if ((type == Types.DECIMAL) || (type == Types.FLOAT) || (type == Types.DOUBLE)){
			return DOUBLE;
		}else if((type == Types.NUMERIC) || (type == Types.INTEGER)){
			return NUMBER;
		}else if (type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR){
			return STRING;
		}else if (type == Types.LONGVARCHAR){
			return LONGVARCHAR;
		}else if (type == Types.BINARY){
			return BINARY;
		}else if (type == Types.ARRAY){
			return ARRAY;
		}else if (type == Types.CLOB){
			return CLOB;
		}else if (type == Types.BLOB){
			return BLOB;
		}else if (type == Types.DATE){
			return DATE;
		}else if (type == Types.TIMESTAMP){
			return TIMESTAMP;
		}else if (type == Types.NULL){
			return NULL;
		}
		return OTHER;
	}
	
	/**
	 * Rescans from the start after each replacement until the target is gone. The target must be
	 * non-empty and must not occur in the replacement, or the loop never ends. Example: "a\tb"
	 * with target "\t" and replacement TAB_STR gives "a<<[TAB]>>b".
	 */
	public static String replace(String text, String target, String replacement) {
		while(text.indexOf(target) >= 0) {
			int index = text.indexOf(target);
			text = text.substring(0, index) + replacement + text.substring(index + target.length(), text.length());
		}
		return text;
	}
	
	/**
	 * Hashtable key order is not fixed, so with a "\r\n" line separator the pair may become
	 * RETURN_STR, or CR_STR followed by LF_STR. Unescaping gives back "\r\n" either way.
	 */
	public static String escape(String text){
		Enumeration<String> e = (escapeMap()).keys();
		while (e.hasMoreElements()){
			String target = e.nextElement();
			String replacer = escapeMap().get(target);
			text = replace(text, target, replacer);
		}
		return text;
	}
	
	public static String unescape(String text){
		Enumeration<String> e = (unescapeMap()).keys();
		while (e.hasMoreElements()){
			String target = e.nextElement();
			String replacer = unescapeMap().get(target);
			text = replace(text, target, replacer);
		}
		return text;
	}
	
	protected static Hashtable<String, String> escapeMap;
	/**
	 * Synchronized so that concurrent first calls build the map only once.
	 */
	public final static synchronized Hashtable<String, String> escapeMap(){
		if(escapeMap == null){
			escapeMap = new Hashtable<String, String>();
			escapeMap.put(LINE_SEPERATOR, RETURN_STR);
			escapeMap.put(TAB, TAB_STR);
			escapeMap.put(CARRIAGE, CARRIAGE_STR);
			// Where the line separator is "\n", this replaces the entry put above, so "\n" is
			// escaped as LF_STR.
			escapeMap.put(LINEFEED, LF_STR);
		}
		return escapeMap;
	}
	
	protected static Hashtable<String, String> unescapeMap;
	public final static synchronized Hashtable<String, String> unescapeMap(){
		if(unescapeMap == null){
			unescapeMap = new Hashtable<String, String>();	
			// RETURN_STR becomes the local line separator, so text escaped under one separator is
			// restored with the separator of the running system.
			unescapeMap.put(RETURN_STR, LINE_SEPERATOR);
			unescapeMap.put(TAB_STR, TAB);
			unescapeMap.put(CARRIAGE_STR, CARRIAGE);
			unescapeMap.put(LF_STR, LINEFEED);
		}
		return unescapeMap;
	}
}
