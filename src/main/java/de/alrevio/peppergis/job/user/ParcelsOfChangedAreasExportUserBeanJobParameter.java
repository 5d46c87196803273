/*
 * Carries an area layer name, a collection of area object ids, a date and a target layer id, and
 * converts them to UTF-8 JSON bytes and back. toJson writes each field under its own key only when
 * it is non-null. fromJson reads each key in a separate try block and leaves that field null when
 * the key is missing, so any subset of the four fields round-trips independently. Ids come back in
 * a HashSet, so their order and duplicates are lost.
 */
package de.alrevio.peppergis.job.user;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;

public class ParcelsOfChangedAreasExportUserBeanJobParameter {
	
	private String areaLayerName;
	private Collection<Long> areaObjectIds;
	private Date date;
	private Long targetLayerId;
	

	public static byte[] toJson(String areaLayerName, Collection<Long> areaObjectIds, Date date, Long targetLayerId) {
		StringWriter sw= new StringWriter();
		JSONWriter jw= new JSONWriter(sw);
		jw.object();
			if (areaLayerName != null){
				jw.key("areaLayerName");
				jw.value(areaLayerName);
			}
			if (areaObjectIds != null){
				jw.key("areaObjectIds");
				jw.array();
					for(Long id : areaObjectIds){
						// Elements must be non-null, since longValue() on a null element throws
						// NullPointerException.
						jw.value(id.longValue());
					}
				jw.endArray();
			}
			if (date != null){
				jw.key("date");
				// The date is stored as epoch milliseconds, for example a Date one second after
				// the epoch writes 1000. fromJson rebuilds it with new Date(long).
				jw.value(date.getTime());
			}
			if (targetLayerId != null){
				jw.key("targetLayerId");
				jw.value(targetLayerId.longValue());
			}
		jw.endObject();
		sw.flush();
		IOUtils.closeQuietly(sw);
		
		String text= sw.toString();
		
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static ParcelsOfChangedAreasExportUserBeanJobParameter fromJson(byte[] data) {
		String text= null;
		try {
			text= new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		JSONObject json= new JSONObject(text);
		

		String areaLayerName= null;
		try{
			// A missing key throws JSONException, which is swallowed so areaLayerName stays null.
			areaLayerName= json.getString("areaLayerName");
		} catch(JSONException e){/* key not found */}
		
		Set<Long> areaObjectIds= null;
		try{
			JSONArray jsonArray= json.getJSONArray("areaObjectIds");
			// The set is allocated only after the array is found, so an absent key gives null, not
			// an empty set.
			areaObjectIds= new HashSet<Long>();
			for(Object o : jsonArray){
				// Each element is cast to Number, and a non-numeric element throws
				// ClassCastException, which the JSONException handler does not catch.
				areaObjectIds.add(((Number)o).longValue());
			}
		} catch(JSONException e){/* key not found */}
		
		Date date= null;
		try{
			// The Date is only built after getLong succeeds, so a missing "date" leaves date null.
			long d= json.getLong("date");
			date= new Date(d);
		} catch(JSONException e){/* key not found */
		}
		
		Long targetLayerId= null;
		try{
			// The primitive long is autoboxed into the Long, which keeps null available for the
			// absent case.
			targetLayerId= json.getLong("targetLayerId");
		} catch(JSONException e){/* key not found */
		}
				
		return new ParcelsOfChangedAreasExportUserBeanJobParameter(areaLayerName, areaObjectIds, date, targetLayerId);
		
	}

	public ParcelsOfChangedAreasExportUserBeanJobParameter(String areaLayerName, Collection<Long> areaObjectIds, Date date, Long targetLayerId) {
		this.areaLayerName= areaLayerName;
		this.areaObjectIds= areaObjectIds;
		this.date= date;
		this.targetLayerId= targetLayerId;
	}
	
	public String getAreaLayerName() {
		return areaLayerName;
	}
	public Collection<Long> getAreaObjectIds() {
		return areaObjectIds;
	}
	public Date getDate() {
		return date;
	}
	
	public Long getTargetLayerId() {
		return targetLayerId;
	}

}
