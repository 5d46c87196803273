/*
 * Reads values from an org.json JSONObject while ignoring the case of keys, by walking all keys
 * and using the first that matches in the object's iteration order. One method instead copies
 * every entry into a map with lower-cased keys.
 */
package de.alrevio.util.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralsarix.util.StringUtil;

public final class JsonUtil {
	private JsonUtil(){}
	
    public static String getStringCaseInsensitive(JSONObject o, String key){
        return getValueInCaseSensitive(o, key, (t,k) -> t.getString(k));
    }

    /**
     * The getter receives the key as stored in the object, not as requested; the result is null
     * when no key matches.
     */
    private static <T> T getValueInCaseSensitive(JSONObject o,
                                            String key,
                                            BiFunction<JSONObject,String,T> getter) {
        Iterator<String> iter = o.keys();
        while(iter.hasNext()){
            String next = iter.next();
            if(next.equalsIgnoreCase(key)){
                return getter.apply(o, next);
            }
        }
        return null;
    }
    
    public static Map<String,String> getStringMapLowerCase(JSONObject o){
    	Map<String,String> result = new HashMap<>();
        Iterator<String> iter = o.keys();
        while(iter.hasNext()){
            String next = iter.next();
            // Keys differing only in case share one entry, and the one iterated last wins.
            result.put(next.toLowerCase(), o.getString(next));
        }
        return result;
    }

	public static Boolean getBooleanCaseInsensitive(JSONObject o, String key, boolean fallbackToString) {
        Iterator<String> iter = o.keys();
        while(iter.hasNext()) {
            String next = iter.next();
            if(next.equalsIgnoreCase(key)){
            	// If the value is not a boolean and fallbackToString is false, the search goes on
            	// to other matching keys and ends in null; with the fallback, the string value
            	// decides through StringUtil.isTrue.
            	try {
					return o.getBoolean(next);
				} catch (JSONException e) {
					if(fallbackToString) {
						String v = o.getString(next);
						return StringUtil.isTrue(v);
					}
				}
            }
        }
        return null;
	}
}
