package org.ralsarix.util.datatypes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.polygon.TreePartition;

/**
 * Helper class to convert Strings which represent sets of values into arrays.
 */
public class ArrayHelper {

	/**
	 * Method which retrieves ordered values from an special String.
	 * 
	 * @param s the String to parse e.g. "1,2,4/FROM-TO"
	 * @param values all the values which might go into the result array
	 * @return all the hits from parsing "s" in an ordered array
	 * @throws IllegalArgumentException if the String could not be parsed correctly
	 */
	public static String[] getSequenceFromString (String s, String[] values) {
		// values may contain no nulls and no duplicates. Each value's index in the array fixes its
		// sort order in the result.
		ArrayList<String> list = new ArrayList<String>();
		Hashtable<String, Integer> hash = new Hashtable<String, Integer>();
		for (int i = 0; i < values.length; i++) {
			String element = values[i];
			if( element == null ) {
				throw new NullPointerException();
			} else if (hash.containsKey(element)) {
				throw new IllegalArgumentException("values must be unique");
			} else {
				hash.put(element, i);
			}
		}
		
		getSequenceFromString(s, values, hash, list);
		// Sorting by position and then dropping adjacent repeats removes duplicates. Example:
		// "3,1,1-2" over {"1","2","3"} gives {"1","2","3"}.
		Collections.sort(list, new ArrayValuesComparator<String>(hash));
		uniq(list);
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}
	
	private static void getSequenceFromString (String s, String[] values, 
																							Hashtable<String, Integer> hash, 
																							ArrayList<String> list) {
		// A name missing from values makes hash.get return null, and unboxing that throws
		// NullPointerException. The catch below turns it into IllegalArgumentException.
		try {
			s = s.trim();
			if (s.length() == 0) {
				return;
			}
			// More than one part after splitting on "," or "/" means each part is parsed on its
			// own by recursion. Only a single part is treated as a range or a single value.
			String[] parts = s.split(",|/");
			if (parts.length == 1) {
				int start = 0;
				int end = hash.size() - 1;
				parts = s.split("-");
				// "a-b" is a closed range. An empty side defaults to the first or last value, so
				// "-b" and "a-" are open-ended.
				if (parts.length == 2) {
					parts[0] = parts[0].trim();
					if (parts[0].length() > 0) {
						start = hash.get(parts[0]);
					}
					
					parts[1] = parts[1].trim();
					if (parts[1].length() > 0) {
						end = hash.get(parts[1]);
					}
				} else if (s.startsWith("-")) {
					s = s.substring(1).trim();
					end = hash.get(s);
				} else if (s.endsWith("-")) {
					s = s.substring(0, s.length() - 1).trim();
					start = hash.get(s);
				} else {
					start = end = hash.get(s);
				}
				
				if (end == -1 || start == -1) {
					throw new IllegalArgumentException("Input String doesn't match values");
				} else if (start > end) {
					throw new IllegalArgumentException("Range must be ordered");
				}
				// Adds values[start..end] inclusive. Example: values {"0".."9"} and "4-6" add "4",
				// "5", "6".
				for (int i = start; i <= end; i++) {
					list.add(values[i]);
				}
			} else {
				for (String part: parts) {
					getSequenceFromString(part, values, hash, list);
				}
			}
		} catch (NullPointerException npe) {
			throw new IllegalArgumentException("Input String doesn't match values");			
		}
	}
	
  /**
   * Retrieving a sequence of numbers from an String
   *  
   * @param s the special String to retrieve the sequence from
   * @param min minimal number in the sequence
   * @param max maximal number in the sequence
   * @return the sequence of numbers parsed from the String "s"
   */
	public static int[] getSequenceFromString(String s, int min, int max) {
	  // One string per number, index = number - min. Example: min 1, max 3 gives {"1","2","3"}.
	  String[] values = new String[max - min + 1];
	  for (int i = min; i <= max; i++) {
	    values[i-min] = Integer.toString(i);
	  }
	  String[] resultStrings = getSequenceFromString(s, values);
	  int[] result = new int[resultStrings.length];
	  for (int i = 0; i < resultStrings.length; i++) {
      result[i] = Integer.valueOf(resultStrings[i]).intValue();
    }
	  return result;
	}

  /**
   * Retrieving a sequence of numbers from an String
   *  
   * @param s the special String to retrieve the sequence from
   * @param max maximal number in the sequence
   * @return the sequence of numbers parsed from the String "s"
   */
	public static int[] getSequenceFromString(String s, int max) {
	  return getSequenceFromString(s, 0, max);
	}

  /**
   * Reducing adjacent identical elements.
   * 
   * @param list The list to reduce.
   */
	public static <T> void uniq(List<T> list) {
	  uniq(list, false);
	}

  /**
   * Reducing adjacent identical elements.
   * 
   * @param list The list to reduce
   * @param strict determining wether identity should be the same object (true) or have equal value (false).
   */
	public static <T> void uniq(List<T> list, boolean strict) {
		int size = list.size();
		if (size < 2) {
			return;
		} else {
			T last = list.get(0);
			for (int i = 1; i < size; i++) {
				T cur = list.get(i);
				if ( (cur != last) && (strict || !cur.equals(last)) ) {					
					last = cur;
				} else {
					// After a removal the next element shifts into slot i. Stepping i and size
					// back re-examines that slot.
					list.remove(i);
					i--;
					size--;
				}
			}
		}
	}
	
  /**
   * Resizing an array of Objects
   * 
   * @param src the array to resize
   * @param newSize the size of the new array
   * @return array with the new size
   */
	public static <T> T[] changeSize (T[] src, int newSize) {
	  // Copies as many elements as fit. Growing pads with null (or 0 for the primitive overloads);
	  // shrinking drops the tail. Example: length 3 to 5 adds two trailing nulls.
	  @SuppressWarnings("unchecked")
    T[] dst = (T[])Array.newInstance(src.getClass().getComponentType(), newSize);
    System.arraycopy(src, 0, dst,  0, Math.min(src.length, newSize));
	  return dst;
	} //T changeSize

  /**
   * Resizing an array of byte values
   * 
   * @param src the array to resize
   * @param newSize the size of the new array
   * @return array with the new size
   */
  public static byte[] changeSize (byte[] src, int newSize) {
    byte[] dst = new byte[newSize];
    System.arraycopy(src, 0, dst,  0, Math.min(src.length, newSize));
    return dst;
  } //byte changeSize	
	
  /**
   * Resizing an array of int values
   * 
   * @param src the array to resize
   * @param newSize the size of the new array
   * @return array with the new size
   */
  public static int[] changeSize (int[] src, int newSize) {
    int[] dst = new int[newSize];
    System.arraycopy(src, 0, dst,  0, Math.min(src.length, newSize));
    return dst;
  } //int changeSize 
	
	public static boolean isEmpty(Object[] objects) {
		return objects == null || objects.length == 0;
	}
	
	public static boolean isEmpty(Collection<?> objects) {
		return objects == null || objects.size() == 0;
	}
	
	/**
	 * Returns a new HashSet; neither argument is modified.
	 */
	public static <T> Set<T> getRemainder(Set<? extends T> from, Set<? extends T> without) {
	  Set<T> remainder = new HashSet<T>();
	  remainder.addAll(from);
	  remainder.removeAll(without);
	  return remainder;
	}
	
	/**
	 * Result element i is list[(i + rotateOffset) % size]. Example: [a,b,c] with 1 gives [b,c,a],
	 * and with -1 gives [c,a,b].
	 */
	public static <T> List<T> rotate(List<T> list, int rotateOffset) {
	  int size = list.size();
	  while(rotateOffset < 0 && size > 0)
	    rotateOffset = size + rotateOffset;
	  
	  List<T> result = new ArrayList<T>(size);
	  for (int i = 0; i < size; i++) {
      result.add(list.get((i + rotateOffset) % size));
    }
	  
	  return result;
	}
	
	// spreads the bits of x so that each one takes every second bit position
	private static int getLeadBitPosition(int x) {
	  String bitstring = Integer.toBinaryString(x);
	  int result = 0;
	  for (int i = 0; i < bitstring.length(); i++) {
	    // Each binary digit becomes one base-4 digit, which puts the bits of x on even positions.
	    // Example: 5 (101) gives 17 (10001).
	    result *= 4;
      if (bitstring.charAt(i) == '1')
	      result++;	    
    }
	  return result;
	}
	
	// interleaves the bits of x and y into one bit position
	public static int getBitPosition(int x, int y) {
	  int xlead = getLeadBitPosition(x);
	  int result = xlead;
	  if (y > 0) {
	    // Doubling moves y's spread bits onto odd positions. Example: x=2, y=3 gives 4 + 10 = 14
	    // (1110).
	    int ylead = getLeadBitPosition(y) * 2;
	    result+= ylead;
	  }
	  return result;
	}
	
	// extracts every second bit, starting at the x or y bit
	private static int getValForBitPosition(int bit, boolean xory) {
	  String bitstring = Integer.toBinaryString(bit);
	  int result = 0;
	  // Chooses the start character so that bit 0 (x) or bit 1 (y) ends up as the last one read.
	  // Example: 14 ("1110") yields x=2, y=3.
	  int off = xory ? 1-bitstring.length()%2 : bitstring.length()%2;
	  for (int i = off; i < bitstring.length(); i+=2) {
      result *= 2;
      if (bitstring.charAt(i) == '1')
        result++;     
    }
	  return result;
	}

	public static int getXForBitPosition(int bit) {
	  return getValForBitPosition(bit, true);
	}
	
	public static int getYForBitPosition(int bit) {
	  return getValForBitPosition(bit, false);
	}
	
  public static TreePartition getHierarchy(BitSet bitSet) {
    // Starts over the whole BitSet, with at most 5 halvings before ranges are scanned directly.
    Tupel<Integer, TreePartition> tupel = getHierarchy(bitSet, 0, bitSet.size(), 5);
    return (tupel==null) ? null : tupel.getElement2();
  }
  
  
  // splits the bit range in halves and merges both halves into one range when more than 25% of it is filled
  private static Tupel<Integer, TreePartition> getHierarchy(BitSet bitSet, int offset, int length, int maxDepth) {
    if ((maxDepth > 0) && (length > 2)) {
      TreePartition treePartition;
      
      int lenH = length / 2;
      Tupel<Integer, TreePartition> firstTupel = getHierarchy(bitSet, offset, lenH, maxDepth - 1);
      Tupel<Integer, TreePartition> secondTupel = getHierarchy(bitSet, offset + lenH, length - lenH, maxDepth - 1);
      
      if (firstTupel == null && secondTupel == null) {
        return null;
      } else if (firstTupel != null && secondTupel != null) {
        TreePartition firstPartition = firstTupel.getElement2();
        int firstFrom = firstPartition.getRange().getFrom();
        TreePartition secondPartition = secondTupel.getElement2();
        int secondTo =  secondPartition.getRange().getTo();
        // fill counts the non-empty leaf segments below, not set bits. Example: fill 3 over a span
        // of 10 gives ratio 30, above 25, so both halves merge into one range.
        int fill = firstTupel.getElement1() + secondTupel.getElement1();
        int from = firstFrom;
        int to = secondTo;
        int ratio = 100 * fill / (to + 1 - from);        
        if (ratio > 25) {
          treePartition = new TreePartition(new Range(Integer.valueOf(firstFrom), Integer.valueOf(secondTo)));
        } else {
          // When sparse, the halves stay separate children. An empty half (null) is dropped and
          // the other is passed up unchanged.
          treePartition = new TreePartition(firstPartition, secondPartition);
        }        
        return new Tupel<Integer, TreePartition>(Integer.valueOf(fill), treePartition);
      } else if (firstTupel != null) {
        return firstTupel;
      } else {
        return secondTupel;
      }
      
    } else {
      boolean set = false;
      int rangeStart = 0;
      int rangeEnd = 0;
      // A leaf is the span from its first to its last set bit, with fill 1. It is null when no bit
      // is set.
      for (int i = offset; i < offset + length; i++) {
        if (bitSet.get(i)) {
          if (!set)
            rangeStart = i;
          set = true;
          rangeEnd = i;
        }
      }
      if (!set)
        return null;
      else
        return new Tupel<Integer, TreePartition>(Integer.valueOf(1), 
                                                 new TreePartition(new Range(Integer.valueOf(rangeStart),
                                                                             Integer.valueOf(rangeEnd))));
    }
    
  }

  /**
   * Sets the interleaved position of every (x, y) in the inclusive rectangle.
   */
  public static void hierarchicalBitsOn(BitSet bitset, int xMin, int xMax, 
                                                                int yMin, int yMax) {
    for (int x = xMin; x <= xMax; x++) {
      for (int y = yMin; y <= yMax; y++) {
        bitset.set(ArrayHelper.getBitPosition(x, y));
      }
    }    
    
  }
  
  public static boolean cyclicEquals(List<?> list1, List<?> list2) {
    return cyclicEquals(list1.toArray(), list2.toArray());
  }
  
  /**
   * True when array2 is a rotation of array1. Nulls compare equal to nulls.
   */
  public static boolean cyclicEquals(Object[] array1, Object[] array2) {
    int len = array1.length;
    if (len != array2.length)
      return false;
    if (len == 0)
      return true;

    Object first = array1[0];
    List<Integer> potStarts = new LinkedList<Integer>();

    // Candidate offsets are the places where array2 matches array1[0]. Only these are checked in
    // full below.
    for (int i = 0; i < len; i++) {
      Object second = array2[i];
      if (       (first == null && second == null )
          || (first != null && first.equals(second))) {
        potStarts.add(i);
      }
    }

    for (Integer potStart : potStarts) {
      boolean ok = true;
      for (int i = 0; i < len; i++) {
        first = array1[i];
        Object second = array2[(i + potStart) % len];
        if (!(       (first == null && second == null )
               || (first != null && first.equals(second)))) {
          ok = false;
          break;
        }
      }
      if (ok)
        return true;
    }
    return false;
  }
  
}
