/*
 * Static helpers for the OSM import: highway-type and access-tag sets for motor, foot and bicycle,
 * millisecond formatting and remaining-time estimates, and whole-file text reading and writing. It
 * also converts a stored highway way into a GraphHopper ReaderWay. writeFile builds its append
 * mode on readFile.
 */
package de.alrevio.osm;

import com.graphhopper.reader.ReaderWay;

import de.alrevio.osm.domain.highway.HighwayWayDo;
import de.alrevio.osm.domain.highway.HighwayWayTagDo;
import de.alrevio.util.collection.CollectionUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

/**
 * Utility-class
 *
 */
public class OsmUtil {
	
	/**
	 * Highway values per mode. FOOTWAYS and BIKEWAYS leave out the motorway types. Only BIKEWAYS
	 * has cycleway, and only FOOTWAYS has footway.
	 */
	public static final Set<String> MOTORWAYS = CollectionUtil.buildHashSet(
			"motorway", "motorway_link", "trunk", "trunk_link", "primary", "primary_link", "secondary",
			"secondary_link", "tertiary", "tertiary_link", "unclassified", "road", "living_street", "track", "residential", "service");

	public static final Set<String> FOOTWAYS = CollectionUtil.buildHashSet(
			"trunk", "trunk_link", "primary", "primary_link", "secondary", 
			"secondary_link", "tertiary", "tertiary_link", "unclassified", "road", "living_street", "track", "residential", "service", "pedestrian", "path", 
			"footway", "steps");
	
	public static final Set<String> BIKEWAYS = CollectionUtil.buildHashSet(
			"cycleway", "trunk", "trunk_link", "primary", "primary_link", "secondary", 
			"secondary_link", "tertiary", "tertiary_link","unclassified", "road", "living_street", 
			"track", "residential", "service", "pedestrian", "path", "steps");
	
	/**
	 * Tag keys to look up with hasTag, each paired with value sets that mark a way as restricted
	 * or as intended for that mode.
	 */
	public static final Set<String> MOTOR_RESTRICTIONS = CollectionUtil.buildHashSet(
			"motorcar", "motor_vehicle", "vehicle", "access");
	public static final Set<String> MOTOR_RESTRICTED_VALUES = CollectionUtil.buildHashSet(
			"private", "agricultural", "forestry", "no", "restricted", "delivery");
	public static final Set<String> MOTOR_INTENDED_VALUES = CollectionUtil.buildHashSet("yes", "permissive");
	
	public static final Set<String> FOOT_RESTRICTIONS = CollectionUtil.buildHashSet("foot", "access");
	public static final Set<String> FOOT_RESTRICTED_VALUES = CollectionUtil.buildHashSet("no");
	public static final Set<String> FOOT_INTENDED_VALUES = CollectionUtil.buildHashSet(
			"yes", "designated", "official" , "permissive");
	
	public static final Set<String> BIKE_RESTRICTIONS = CollectionUtil.buildHashSet("bicycle", "access");
	public static final Set<String> BIKE_RESTRICTED_VALUES = CollectionUtil.buildHashSet("private", "no", "restricted");
	public static final Set<String> BIKE_INTENDED_VALUES = CollectionUtil.buildHashSet(
			"yes", "designated", "official" , "permissive");
	
    public static int BUFFER_SIZE = 8096;

	/**
	 * watch how long takes the operation
	 * @param l
	 * @return
	 */
	public static String formatLongToTimeStr(Long l) {
		int hr = 0, min = 0, sec = 0;
		
		// Milliseconds are cut to whole seconds and carried upward. For 3725000, sec is 3725, then
		// 62 min 5 sec, then 1 hr 2 min, giving "1 Stu. 2 Min. 5 Sec.".
		sec = l.intValue() / 1000;
		
		if (sec >= 60) {
			min = sec /60;
			sec = sec % 60;
		}
		
		if (min >= 60) {
			hr = min /60;
			min = min % 60;
		}
		
		return hr + " Stu. " + min + " Min. " + sec + " Sec."; 
	}
	
	/**
	 * watch how long it will take before the operation is complete
	 * @param startTime
	 * @param totalSize
	 * @param currentSize
	 * @return
	 */
	public static String getTimeRemaining(long startTime, int totalSize, int currentSize) {
		
		long currentTime = System.currentTimeMillis();
		
		// Average time per finished item times the items left. For 10000 ms elapsed with 50 of 200
		// done, that is 200 ms times 150 = 30000 ms. currentSize must be above zero.
		long totalTime = (currentTime - startTime) / currentSize * (totalSize - currentSize);

		return formatLongToTimeStr(totalTime);
	}
	
	/**
	 * 
	 * Reading the file
	 * @param filename
	 * @return
	 */
	public static String readFile(String filename) {
		try {
			// Input:
			StringBuffer sb = new StringBuffer();
			// Decodes UTF-8 and adds "\n" after every line, so any line ending becomes "\n" and
			// non-empty content ends with one.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(new FileInputStream(filename), "utf-8"));

			String s;
			while ((s = in.readLine()) != null) {
				sb.append(s);
				sb.append("\n");
			}

			in.close();
			return sb.toString();

		} catch (Exception e) {
			// Any failure, including a missing file, prints the name and ends the JVM with status
			// 0.
			System.err.println(filename + " is no a valid file");
			System.exit(0);
		}
		return null;
	}
	
	/**
	 *
	 * Reading the input stream
	 * @param inputStream
	 * @return string
	 */
	public static String readInputStream(InputStream inputStream) {
		try {
			// Input:
			StringBuffer sb = new StringBuffer();
			// Uses the platform default charset, unlike readFile.
			BufferedReader in = new BufferedReader(
					new InputStreamReader(inputStream));

			String s;
			while ((s = in.readLine()) != null) {
				sb.append(s);
				sb.append("\n");
			}

			in.close();
			return sb.toString();

		} catch (Exception e) {
			System.err.println("The strem is not valid ");
			System.exit(0);
		}
		return null;
	}

	/**
	 * Writing file
	 * @param filename
	 * @param s
	 * @param append
	 */
	public static void writeFile(String filename, String s, boolean append) {
		// A null or empty name makes the call a no-op.
		if (filename == null || filename.isEmpty()) {
			return;
		}
		if (append) {
			// Appending rewrites the whole file as the old text plus s. Because readFile ends
			// every line with "\n", writing "A" then appending "B" gives "A\nB", one message per
			// line.
			s = readFile(filename) + s;
		}
		try {
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
					filename), "utf-8");
			out.write(s);
			out.flush();
			out.close();
		} catch (IOException e) {
			System.err.println(filename + " is no a valid file");
		}
	}
	
	/**
	 * @param keySet
	 * @param values
	 * @param attributeMap
	 * @return
	 */
	public static boolean hasTag(Set<String> keySet, Set<String> values, Map<String,String> attributeMap) {
		// Returns true as soon as one key's value is in values, e.g. access=private against
		// MOTOR_RESTRICTIONS and MOTOR_RESTRICTED_VALUES. An absent key looks up null.
		for (String key : keySet)
            if(values.contains(attributeMap.get(key)))
                 return true;

        return false;
	}

	/**
	 * creates the OSMway
	 * @param highway
	 * @return osmway
	 */
	public static ReaderWay createOsmWay(HighwayWayDo highway) {
		// Copies every tag key and value onto a new ReaderWay with the same id.
		ReaderWay osmWay = new ReaderWay(highway.getId());
		for (HighwayWayTagDo wayTagDo : highway.getTag()) {
			osmWay.setTag(wayTagDo.getKey(), wayTagDo.getValue());
		}
		return osmWay;
	}

}
