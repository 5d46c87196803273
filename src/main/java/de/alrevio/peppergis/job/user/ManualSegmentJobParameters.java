/*
 * Converts a collection of route vehicle types and a collection of postcodes to UTF-8 JSON bytes
 * and back, and holds the decoded pair for reading. toJson writes an object with a "vehicles"
 * array of enum constant names and a "postcodes" array of strings. Each key is written only when
 * its collection is non-null. fromJson rebuilds both as HashSets and leaves a field null when its
 * key is absent or not an array, so null survives the round trip while element order and
 * duplicates do not.
 */
package de.alrevio.peppergis.job.user;

import de.alrevio.logistic.type.RouteVehicleType;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONWriter;

public class ManualSegmentJobParameters {

	private static final String VEHICLES_KEY= "vehicles";
	private static final String POSTCODES_KEY= "postcodes";
			
	private Collection<RouteVehicleType> vehicles;
	private Collection<String> postcodes;
	
	public ManualSegmentJobParameters(Collection<RouteVehicleType> vehicles, Collection<String> postcodes) {
		this.vehicles= vehicles;
		this.postcodes= postcodes;
	}

	public Collection<RouteVehicleType> getVehicles() { return vehicles; }
	public Collection<String> getPostcodes() { return postcodes; }
	
	
	/**
	 * Example: one vehicle constant and a null postcodes collection give an object holding only
	 * the "vehicles" key with a one-element array. An empty collection still writes its key with
	 * an empty array.
	 */
	public static byte[] toJson(Collection<RouteVehicleType> vehicles, Collection<String> postcodes) {
		StringWriter sw= new StringWriter();
		JSONWriter jw= new JSONWriter(sw);
		jw.object();
		
			if (vehicles != null){
			jw.key(VEHICLES_KEY);
			jw.array();
				for(RouteVehicleType o : vehicles){
					// name() writes the constant's declared name, which is the exact form
					// RouteVehicleType.valueOf in fromJson can parse back.
					jw.value(o.name());
				}
				jw.endArray();
			}
			if (postcodes != null){
				jw.key(POSTCODES_KEY);
				jw.array();
					for(String o : postcodes){
						jw.value(o);
				}
				jw.endArray();				
			}
		jw.endObject();
		
		sw.flush();
		IOUtils.closeQuietly(sw);
		
		String text= sw.toString();
		
		try {
			// The JVM always supports UTF-8, so the checked exception is only rewrapped to satisfy
			// the compiler.
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static ManualSegmentJobParameters fromJson(byte[] data) {
		String text= null;
		try {
			text= new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		JSONObject json= new JSONObject(text);
		
		Collection<RouteVehicleType> vehicles= null;
		try{
			JSONArray os=	json.getJSONArray(VEHICLES_KEY);
			// The set is created only after getJSONArray succeeds, so a missing key leaves
			// vehicles null rather than empty.
			vehicles= new HashSet<RouteVehicleType>();
			for(Object o : os){
				// valueOf throws IllegalArgumentException for a name that is not a constant, and
				// the JSONException handler below does not catch it.
				vehicles.add(RouteVehicleType.valueOf(o.toString()));
			}
		} catch(JSONException e){/* key not found */}
		
		Set<String> postcodes= null;
		try{
			JSONArray os=	json.getJSONArray(POSTCODES_KEY);
			postcodes= new HashSet<String>();
			for(Object o : os){
				postcodes.add(o.toString());
			}
		} catch(JSONException e){/* key not found */}
		
		return new ManualSegmentJobParameters(vehicles, postcodes);
		
	}
	
}
