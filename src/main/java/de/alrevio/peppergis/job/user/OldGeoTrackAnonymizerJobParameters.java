/*
 * Holds a retention period in days and converts it to and from UTF-8 JSON bytes of the form
 * {"days":n}. Unlike the optional keys of other job parameters, fromJson requires the key: a
 * missing or unreadable "days" value is rethrown as an unchecked RuntimeException instead of
 * yielding a default of zero.
 */
package de.alrevio.peppergis.job.user;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;

public class OldGeoTrackAnonymizerJobParameters {

	private static final String DAYS_KEY= "days";
	
	private int days;

	public OldGeoTrackAnonymizerJobParameters(int days) {
		this.days= days;
	}
	public int getDays() {
		return days;
	}
	
	
	public static byte[] toJson(int days) {

		StringWriter sw= new StringWriter();
		JSONWriter jw= new JSONWriter(sw);
		jw.object();
			jw.key(DAYS_KEY);
			jw.value(days);
		jw.endObject();
		sw.flush();
		IOUtils.closeQuietly(sw);
		
		String text= sw.toString();
		
		try {
			// UTF-8 is always available in the JVM, so this catch exists only for the checked
			// exception.
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static OldGeoTrackAnonymizerJobParameters fromJson(byte[] data) {
		String text= null;
		try {
			text= new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		JSONObject json= new JSONObject(text);
		
		int days= 0;
		try{
			// getInt throws JSONException when the key is absent, and the exception is rethrown
			// unchecked. The initial 0 is therefore never returned for missing input.
			days= json.getInt(DAYS_KEY);
		} catch(JSONException e){/* key not found */
			throw new RuntimeException(e);
		}
		
		return new OldGeoTrackAnonymizerJobParameters(days);
		
	}

}
