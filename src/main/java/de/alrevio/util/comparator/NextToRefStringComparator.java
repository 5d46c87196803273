package de.alrevio.util.comparator;

import java.util.Comparator;

import org.ralsarix.util.StringUtil;

/**
 * Class to compare two strings against the distance of each string character to the reference value.<br>
 *   
 * 
 *     <p> Using compare(value1, value2) return:<br>
 *      &lt;0 if value1 is next to reference<br>
 *      &gt;0 if value2 is next to reference<br>
 *      0 if both strings have the same distance to reference<br>
 *   
 *  <p>The algorithm will compare character by character. <br>
 *  In each step, account the string value that have least distance to reference character. <br>
 *  A string shorter than the reference is sorted behind. If all characters up to the reference length
 *  have the same distance, the rest behind the reference length decides.
 *          
 */
public class NextToRefStringComparator implements Comparator<String>{

	private String refValue;

	public NextToRefStringComparator(String refValue) {
		// The reference must not be null. Values get the same trimming, lowercasing and
		// normalization so their positions line up.
		this.refValue = StringUtil.normalize(refValue.trim().toLowerCase());
	}	
	
	@Override
	public int compare(String value1, String value2) {
		// Null values are compared as empty strings.
		value1 = StringUtil.normalize(StringUtil.nullToEmpty(value1).trim().toLowerCase());
		value2 = StringUtil.normalize(StringUtil.nullToEmpty(value2).trim().toLowerCase());
		
		int refValueLength = refValue.length();
		
		// Only positions within the reference length are compared character by character.
		for (int i=0;i<refValueLength;i++) {

			// A value that ends earlier sorts behind; two values ending at the same position are
			// equal.
			if (i == value1.length()) {
				if (i == value2.length()) {
					return 0;
				} else {
					return 1;
				}
			}

			if (i == value2.length()) {
				if (i == value1.length()) {
					return 0;
				} else {
					return -1;
				}
			}

			char c = refValue.charAt(i);
			
			// A position whose distance cannot be determined is skipped and does not decide the
			// order.
			try {
				int dist1 = StringUtil.getLexicalDistance(value1.charAt(i), c);
				int dist2 = StringUtil.getLexicalDistance(value2.charAt(i), c);
				
				if (dist1 > dist2) {
					return 1;
				} else if (dist1 < dist2) {
					return -1;
				}
				
			} catch(Exception e) {
				// The distance could not be determined for this character; skip it.
			}
		}
		
		
		// Compare the rest behind the reference length.
		return value1.substring(refValueLength).compareTo(value2.substring(refValueLength));		
	}
}
