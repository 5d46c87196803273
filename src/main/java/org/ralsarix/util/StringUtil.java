package org.ralsarix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Static string helpers; the private constructor keeps the class from being instantiated. Helpers
 * that check for null say so per method, and the others expect non-null input.
 */
@SuppressWarnings("javadoc")
public final class StringUtil {

    /**
	 * ResourceName to the file, which contains replacements for special
	 * characters.
	 * <p>
	 * Each non-blank line holds the characters to replace, followed by
	 * their replacement.
	 */
    private static final String SPECIAL_CHARACTER_RESOURCE = "special-character-replacements.txt";

  /**
   * Mapping from special characters to their replacements.
   * 
   * <p>
   * Use {@link #getSpecialCharacterReplacements()} to get the mapping and
   * {@link #initializeSpecialCharacterReplacements()} to initialize it.
   * <p>
   * The keys are the special characters and the values are the strings they are
   * replaced with.
   * 
   * <p>
   * Note that is initialized only once.
   */
	private static Map<Character, String> specialCharacterMap;

	/**
	 * Groups: 1 street name without digits, 2 first house number, 3 its letter suffix, then
	 * optionally after '-' or '/' 4 a second number and 5 its suffix. Example: "Hauptstr. 12a-14b"
	 * gives "Hauptstr. ", "12", "a", "14", "b".
	 */
	private static final Pattern STREET_PATTERN = Pattern.compile(
  		"(\\D+)(\\d*)\\s*" +
  		"([a-zA-Z]*)\\s*" +
  		"(?:(?:-|/)\\s*" +
  		"(\\d*)??\\s*" +
  		"([a-zA-Z]*))??\\s*");


  private StringUtil() {
		// disable construction
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * @param s
	 * @return true if s indicates boolean true, i.e. starts with one of
	 *         t, w, j, y, x, 1 (ignoring case). false is returned otherwise,
	 *         also if s is blank
	 */
	public static boolean isTrue(String s) {
		// Only the first non-blank character counts, so "yes", " Ja" and "1" are true, and so is
		// any word starting with one of these letters.
		boolean result = false;
		if (!isBlank(s)) {
			final char c = Character.toLowerCase(s.trim().charAt(0));

			switch (c) {
				case 't':
				case 'w':
				case 'j':
				case 'y':
				case 'x':
				case '1':
					result = true;
			}
		}
		return result;
	}

	/**
	 * @param s
	 * @return true if s indicates a boolean false, i.e. starts with one of
	 *         n, f, 0 (ignoring case). true is also returned if s is empty
	 *         but not null. false is returned otherwise
	 */
	public static boolean isFalse(String s) {
		// Whitespace-only input counts as false here. null is neither true nor false.
		if (s != null && s.trim().length() == 0) {
			return true;
		}

		boolean result = false;
		if (!isBlank(s)) {
			final char c = Character.toLowerCase(s.trim().charAt(0));

			switch (c) {
				case 'n':
				case 'f':
				case '0':
					result = true;
			}
		}
		return result;
	}

	/**
	 * stringwise substring, which returns an empty string if the
	 * start is not part of s
	 * 
	 * @see java.lang.String#substring(int, int)
	 * @param s
	 * @param start
	 * @return
	 */
	public static String secureSubstring(String s, int start) {
		if (s == null) {
			return "";
		}
		return secureSubstring(s, start, s.length());
	}

	/**
	 * stringwise substring, which returns an empty string if the
	 * start is not part of s or the end is smaller as the start
	 * 
	 * @see java.lang.String#substring(int, int)
	 * @param s
	 * @param start
	 * @param end
	 * @return
	 */
	public static String secureSubstring(String s, int start, int end) {
		// prevent null pointer execptions
		if (s == null) {
			return "";
		}

		// enable java lik start end indexes:
		// 2 means from start
		// -2 means from end
		final int length = s.length();
		// Negative indexes count from the end: ("abcdef", -2) gives "ef", and ("abcdef", 1, -1)
		// gives "bcde". A start past the end, or an end before the start, gives "".
		if (start < 0) {
			start = Math.max(0, length + start);
		}
		if (end < 0) {
			end = length + end;
		}

		// override the end parameter with the length,
		// if end contains a regular value out of the length
		if (end > length) {
			end = length;
		}

		if (start > end) {
			return "";
		}

		return s.substring(start, end);
	}

	/**
	 * @param os
	 *          objects to implode, might be null (which results in empty string)
	 * @param glue
	 *          glue to implode os with
	 * @return imploded objects separated with glue
	 */
	public static String implode(Object[] os, String glue) {
		if (os == null) {
			os = new Object[0];
		}
		return implode(os, glue, 0, os.length);
	}

	/**
	 * @param os
	 *          objects to implode, might be null (which results in empty string)
	 * @param glue
	 *          glue to implode os with
	 * @param startIndex
	 * @param length
	 * @return imploded objects separated with glue
	 */
	public static String implode(Object[] os, String glue, int startIndex, int length) {
		if (os == null) {
			os = new Object[0];
		}

		final Object[] subArray;
		// Copies only when a slice is requested. startIndex + length must lie within os, else
		// arraycopy throws.
		if (startIndex == 0 && length == os.length) {
			subArray = os;
		} else {
			subArray = new Object[length];
			System.arraycopy(os, startIndex, subArray, 0, length);
		}

		String result = null;
		if (subArray.length == 0) {
			result = "";
		} else {
			final StringBuilder sb = new StringBuilder().append(subArray[0]);
			for (int i = 1; i < subArray.length; i++) {
				sb.append(glue).append(subArray[i]);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Unlike the Object[] variant, a null array is not accepted.
	 */
	public static String implode(long[] longs, String glue) {
		String result = null;
		if (longs.length == 0) {
			result = "";
		} else {
			result = "" + longs[0];
			for (int i = 1; i < longs.length; i++) {
				result += glue + longs[i];
			}
		}

		return result;
	}

	public static String implode(int[] ints, String glue) {
		String result = null;
		if (ints.length == 0) {
			result = "";
		} else {
			result = "" + ints[0];
			for (int i = 1; i < ints.length; i++) {
				result += glue + ints[i];
			}
		}

		return result;
	}

	/**
	 * @param iter
	 *          Iterable to implode
	 * @param glue
	 *          Glue to implode
	 * @return imploded iterator separated with glue
	 */
	public static <T> String implode(Iterable<T> iter, String glue) {
		return implode(iter, glue, new ToStringNameGenerator<T>());
	}

	public static <T> String implode(Iterator<T> iter, String glue) {
		return implode(iter, glue, new ToStringNameGenerator<T>());
	}

	/**
	 * @param ts
	 *          array of objects to implode
	 * @param glue
	 *          glue to implode ts with
	 * @return imploded list separated with glue
	 */
	public static <T> String implode(T[] ts, String glue, NameGenerator<T> nameGenerator) {
		final List<T> list = Arrays.asList(ts);
		return implode(list, glue, nameGenerator);
	}

	public static <T> String implode(Iterable<T> iter, String glue, NameGenerator<T> nameGenerator) {
		return implode(iter.iterator(), glue, nameGenerator);
	}

	/**
	 * The iterator is consumed; an empty one gives "".
	 */
	public static <T> String implode(Iterator<T> iter, String glue, NameGenerator<T> nameGenerator) {
		final StringBuilder sb = new StringBuilder();
		if (iter.hasNext()) {
			T t = iter.next();
			sb.append(nameGenerator.getName(t));
		}
		while (iter.hasNext()) {
			T t = iter.next();
			sb.append(glue).append(nameGenerator.getName(t));
		}
		return sb.toString();
	}

	/**
	 * @param stream
	 *          stream of objects to implode
	 * @param glue
	 *          glue to implode stream with
	 * @return imploded stream separated with glue
	 */
	public static <T> String implode(Stream<T> stream, String glue, NameGenerator<T> nameGenerator) {
		return implode(stream.iterator(), glue, nameGenerator);
	}

	public static <T> String implode(Stream<T> stream, String glue) {
		return implode(stream.iterator(), glue);
	}

	public static <T> String implodeAndTruncate(Iterable<T> iter, String glue, int truncationTriggerLength, NameGenerator<T> nameGenerator) {
		String result = implode(iter, glue, nameGenerator);

		if (result.length() > truncationTriggerLength) {
			// Cuts after the first glue found at or past truncationTriggerLength, so no element is
			// split; without one it falls back to truncationTriggerLength. Example with 8 and ",
			// ": "alpha, beta, gamma" gives "alpha, beta, ...".
			result = secureSubstring(result, 0, Math.max(truncationTriggerLength, result.indexOf(glue, truncationTriggerLength) + glue.length()));
			result += "...";
		}

		return result;
	}

	/**
	 * Buckets objects by their toString() values. Objects are grouped per string first so each
	 * string in a result bucket can be mapped back. remove(0) hands out objects with equal strings
	 * in their original order, so each duplicate appears exactly once.
	 */
	public static <T> List<List<T>> createBuckets(final List<T> objects, final int bucketMin, final int bucketMax) {
		if (objects.isEmpty()) {
			return new ArrayList<List<T>>();
		}

		final Hashtable<String, List<T>> hash = new Hashtable<String, List<T>>();
		final List<String> strings = new ArrayList<String>();
		for (T t : objects) {
			final String s = t.toString();
			strings.add(s);
			List<T> list = hash.get(s);
			if (list == null) {
				hash.put(s, list = new ArrayList<T>());
			}
			list.add(t);
		}

		// Starts with a one-character prefix; longer prefixes are used only for buckets that end
		// up above bucketMax.
		final List<List<String>> buckets = createBuckets(strings, bucketMin, bucketMax, 1);
		final List<List<T>> result = new ArrayList<List<T>>(buckets.size());

		for (List<String> stringbucket : buckets) {
			final List<T> objectbucket = new ArrayList<T>(stringbucket.size());
			for (String s : stringbucket) {
				List<T> list = hash.get(s);
				objectbucket.add(list.remove(0));
			}
			result.add(objectbucket);
		}

		return result;
	}

	/**
	 * Sorts strings in place, so the caller's list is reordered. Strings sharing their first chars
	 * characters start in the same bucket, and a string shorter than chars is its own prefix.
	 */
	public static List<List<String>> createBuckets(List<String> strings, int bucketMin, int bucketMax, int chars) {
		Collections.sort(strings);
		List<List<String>> buckets = new ArrayList<List<String>>();
		List<String> curbucket = null;

		String cursig = "";

		for (String string : strings) {
			final String sig = string.length() < chars ? string : string.substring(0, chars);
			if (!sig.equals(cursig)) {
				cursig = sig;
				curbucket = new ArrayList<String>();
				buckets.add(curbucket);
			}

			curbucket.add(string);
		}

		// Only sizes below bucketMin are queued at first. Sizes produced by merges are queued as
		// well, and each round handles the smallest queued size.
		final Hashtable<Integer, Integer> sizes = new Hashtable<Integer, Integer>();
		for (List<String> bucket : buckets) {
			final int size = bucket.size();
			if (size < bucketMin) {
				sizes.put(Integer.valueOf(size), Integer.valueOf(size));
			}
		}

		while (!sizes.isEmpty()) {
			final Collection<Integer> sizeCollection = sizes.values();

			final Integer[] sizeList = new Integer[sizeCollection.size()];
			sizeCollection.toArray(sizeList);
			Arrays.sort(sizeList);

			final int cursize = sizeList[0].intValue();

			// Stops once the smallest queued size is no longer below bucketMax, since merging it
			// could only give a bucket above bucketMax.
			if (cursize >= bucketMax) {
				break;
			}

			sizes.remove(Integer.valueOf(cursize));

			// sizebefore starts at Integer.MAX_VALUE, so the first bucket is always merged with
			// its successor and never with a predecessor.
			int sizebefore = Integer.MAX_VALUE;
			int size = buckets.get(0).size();

			for (int i = 0; i + 1 < buckets.size(); i++) {
				int sizeafter = buckets.get(i + 1).size();

				// A bucket of the current size is merged when it is below bucketMin, or when
				// joining it with its smaller neighbour stays within bucketMax. Example with
				// bucketMin 3, bucketMax 5 and sizes 4, 1, 2: the bucket of 1 joins the smaller
				// neighbour of 2, giving sizes 4, 3.
				if (size == cursize && (cursize < bucketMin || cursize + Math.min(sizeafter, sizebefore) <= bucketMax)) {
					if (sizeafter < sizebefore) {
						buckets.get(i).addAll(buckets.get(i + 1));
						buckets.remove(i + 1);

						size += sizeafter;
						sizes.put(Integer.valueOf(size), Integer.valueOf(size));

						if (i + 1 < buckets.size()) {
							sizeafter = buckets.get(i + 1).size();
						}
					} else {
						buckets.get(i - 1).addAll(buckets.get(i));
						buckets.remove(i);

						size += sizebefore;
						sizes.put(Integer.valueOf(size), Integer.valueOf(size));

						--i;
						if (i > 0) {
							sizebefore = buckets.get(0).size();
						} else {
							sizebefore = Integer.MAX_VALUE;
						}
					}
				}

				// Slides the window one bucket on. After a forward merge, size already holds the
				// grown bucket and sizeafter its new successor.
				sizebefore = size;
				size = sizeafter;
			}
		}

		final List<List<String>> result = new ArrayList<List<String>>();

		// Buckets still above bucketMax are split again on one more prefix character. Sub-results
		// are appended at the same position, so the sort order is kept.
		for (List<String> bucket : buckets) {
			if (bucket.size() > bucketMax) {
				result.addAll(createBuckets(bucket, bucketMin, bucketMax, chars + 1));
			} else {
				result.add(bucket);
			}
		}

		return result;
	}

	/**
	 * Shortens two neighbouring labels to the shortest prefixes that still tell them apart.
	 * Example: "Kabel" and "Kegel" give "Ka" and "Ke"; "Kab" and "Kabel" give "Kab" and "Kabe".
	 */
	public static Tupel<String, String> diffSig(String a, String b) {
		String ra = "";
		String rb = "";

		if (a.equals(b)) {
			ra = a;
			rb = b;
			return new Tupel<String, String>(ra, rb);
		}

		final int l = Math.min(a.length(), b.length());
		String sa = a.substring(0, l);
		String sb = b.substring(0, l);

		// wenn die bis auf laengenunterschied gleich sind, wird das laengere ab
		// der naechsten stelle der kuerzeren noch als ergaenzung aufgenommen
		if (sa.equals(sb)) {
			if (a.length() < b.length()) {
				ra = sa;
				rb = b.substring(0, l + 1);
			} else {
				ra = a.substring(0, l + 1);
				rb = sb;
			}
		} else {
			int i = 0;
			final char[] ca = sa.toCharArray();
			final char[] cb = sb.toCharArray();
			for (i = 0; i < l && ca[i] == cb[i]; i++) {
			}
			// i stays below l here because sa and sb differ, so i + 1 never exceeds the compared
			// length.
			ra = sa.substring(0, i + 1);
			rb = sb.substring(0, i + 1);
		}

		return new Tupel<String, String>(ra, rb);
	}

	/**
	 * When one label is a prefix of the other, the shorter one is padded to equal length: with 'a'
	 * at a range start and 'z' at a range end. Example: ("K", "Kab") gives ("Kaa", "Kab"); ("Kab",
	 * "K") gives ("Kab", "Kzz").
	 */
	public static Tupel<String, String> fillSig(String a, String b) {
		String ra = "";
		String rb = "";

		ra = a;
		rb = b;

		if (!a.equals(b)) {
			final int l = Math.min(a.length(), b.length());
			final String sa = a.substring(0, l);
			final String sb = b.substring(0, l);
			if (sa.equals(sb)) {
				if (a.length() < b.length()) {
					char[] filler = new char[b.length() - a.length()];
					Arrays.fill(filler, 'a');
					ra += new String(filler);
				} else {
					char[] filler = new char[a.length() - b.length()];
					Arrays.fill(filler, 'z');
					rb += new String(filler);
				}
			}
		}
		return new Tupel<String, String>(ra, rb);
	}

	public static <T> List<Tupel<String, String>> bucketSigs(List<List<T>> buckets) {
		return bucketSigs(buckets, true);
	}

	/**
	 * Labels each bucket with a range from the toString() of its first element to that of its
	 * last. Every inner bucket must hold at least one element.
	 */
	public static <T> List<Tupel<String, String>> bucketSigs(List<List<T>> buckets, boolean aToZ) {
		List<Tupel<String, String>> result = new ArrayList<Tupel<String, String>>();
		if (!buckets.isEmpty()) {
			for (List<T> t : buckets) {
				final String s1 = t.get(0).toString();
				final String s2 = t.get(t.size() - 1).toString();
				result.add(new Tupel<String, String>(s1, s2));
			}

			// The Tupel objects are updated in place. Each boundary between neighbours is cut to
			// the prefixes from diffSig, and with aToZ the outermost bounds become "A" and "Z".
			Tupel<String, String> last = result.get(0);
			if (aToZ) {
				last.setElement1("A");
			}
			for (int i = 1; i < result.size(); i++) {
				final Tupel<String, String> cur = result.get(i);
				final Tupel<String, String> sig = diffSig(last.getElement2(), cur.getElement1());
				last.setElement2(sig.getElement1());
				cur.setElement1(sig.getElement2());
				last = cur;
			}

			if (aToZ) {
				last.setElement2("Z");
			}

			// fillSig runs last, on the already shortened bounds of each single range.
			for (int i = 0; i < result.size(); i++) {
				final Tupel<String, String> cur = result.get(i);
				final Tupel<String, String> filled = fillSig(cur.getElement1(), cur.getElement2());
				result.set(i, filled);
			}
		}
		return result;
	}

	/**
	 * A simple phonetical mapping for german Words
	 * 
	 * <p>
	 * The lower cased string is consumed from the front; at each position the
	 * first matching entry of the mapping table is replaced by its phonetic
	 * counterpart. Consecutive equal characters of the result are collapsed
	 * to one.
	 * </p>
	 * 
	 * @param str
	 *          that should be converted in phonetic form
	 * @return phonetic form of th string in lower case.
	 */
	public static String getPhoneticsDe(String str) {
		// Pairs of pattern and replacement. The first pattern matching at the current position
		// wins, so a longer pattern must come before any shorter one it starts with, e.g. "sch"
		// before "s" and "ch" before "c".
		final String[] mappings = { "ar", "a", "air", "aia", "ayr", "aia", "a", "a", "br", "pr", "b", "p", "ch", "k", "c", "k",
				"dr", "tr", "d", "t", "er", "a", "eir", "aia", "eyr", "aia", "ei", "ai", "ey", "ai", "e", "e", "f", "f", "g", "k", "h",
				"", "i", "i", "j", "i", "k", "k", "l", "l", "m", "m", "n", "n", "o", "u", "pr", "pr", "ph", "f", "p", "p", "qu", "k", "q",
				"k", "r", "", "\u00df", "s", "sch", "j", "str", "jtr", "spr", "jpr", "st", "jt", "sp", "jp", "s", "s", "tr", "tr", "ts", "s",
				"tz", "s", "t", "t", "u", "u", "v", "f", "w", "f", "x", "s", "y", "i", "z", "s" };

		final int len = str.length();
		final StringBuffer sb = new StringBuffer(len);
		str = str.toLowerCase();

		int k, klen;

		// i counts consumed input characters. The inner loop shortens str and advances i by the
		// length of the matched pattern.
		for (int i = 0; i < len; i++) {
			for (k = 0; k < mappings.length; k += 2) {
				if (str.startsWith(mappings[k])) {
					klen = mappings[k].length();
					str = str.substring(klen);
					i += klen - 1;
					sb.append(mappings[k + 1]);
					break;
				}
			}
			if (k >= mappings.length) {
				str = str.substring(1);
			}
		}

		// Collapses runs of equal output characters. Example: "Feier" and "Feyer" both give
		// "faia", and "Schatten" gives "jaten" once "tt" collapses.
		final char[] chars = sb.toString().toCharArray();
		sb.setLength(0);

		char lastchar = (char) 0;
		for (char c : chars) {
			if (c != lastchar) {
				sb.append(lastchar = c);
			}
		}

		return sb.toString();
	}
	
	/**
	 * multiplies a string inverse of implode
	 * 
	 * @param string
	 *          string to multiply
	 * @param times
	 *          frequency of the string added to the result
	 * @return the same string but repeated a number of times
	 * 
	 *         Example: multiply("string", 0) === ""
	 *         multiply("string", 2) === "stringstring"
	 *         multiply(null, 2) === null
	 */
	public static String multiply(String string, int times) {
		return multiply(string, times, "");
	}

	/**
	 * multiplies a string inverse of implode
	 * 
	 * @param string
	 *          string to multiply
	 * @param times
	 *          frequency of the string added to the result
	 * @param separator
	 *          string which will be inserted in between the string
	 * @return the same string but repeated a number of times
	 * 
	 *         Example: multiply("string", 0, " ") === "" multiply("string", 2, " ") ===
	 *         "string string" multiply(null, 2, " ") === null
	 */
	public static String multiply(String string, int times, String separator) {
		// Negative counts are rejected before the null check, so multiply(null, -1) throws. For
		// other counts, null and "" come back unchanged.
		if (times < 0) {
			throw new IllegalArgumentException(times + " is no valid string multiplicator");
		} else if (isEmpty(string)) {
			return string;
		} else if (times == 0) {
			return "";
		} else {
			final StringBuilder sb = new StringBuilder(string);
			for (int i = 1; i < times; i++) {
				sb.append(separator).append(string);
			}
			return sb.toString();
		}
	}

	/**
	 * Cached method to get {@link #specialCharacterMap}. The file is read only
	 * once.
	 * 
	 * @see #SPECIAL_CHARACTER_RESOURCE
	 * @see #specialCharacterMap
	 * @see #initializeSpecialCharacterReplacements()
	 * @return the special character map
	 */
	private static Map<Character, String> getSpecialCharacterReplacements() {
		// Loaded on first use. If loading throws, the field stays null and the next call tries
		// again.
		if (specialCharacterMap == null) {
			initializeSpecialCharacterReplacements();
		}
		return specialCharacterMap;
	}

  /**
   * Initializes {@link #specialCharacterMap} from a file with the name
   * {@link #SPECIAL_CHARACTER_RESOURCE} that is in the same directory as this
   * class file.
   */
	private static void initializeSpecialCharacterReplacements() {
		final Map<Character, String> map = new HashMap<Character, String>();
		try {
			final BufferedReader br = new BufferedReader(new InputStreamReader(StringUtil.class
					.getResourceAsStream(SPECIAL_CHARACTER_RESOURCE), "UTF-8"));
			
			// read lines
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				// Every non-blank line needs at least two whitespace-separated tokens: the
				// characters of the first are all mapped to the second. Further tokens are
				// ignored, a replacement cannot contain whitespace, and a character listed again
				// on a later line takes the later replacement.
				if (!isBlank(line)) {
					// the characters are the first token, the replacement the second
					final StringTokenizer st = new StringTokenizer(line.trim());
					final String chars = st.nextToken();
					final String replacement = st.nextToken();
					
					for (int i=0;i<chars.length();++i) {
						map.put(Character.valueOf(chars.charAt(i)),replacement);
					}
				}
			}
			br.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Assigned only after the whole file was read.
		specialCharacterMap = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Normalize a String
	 * <p>
	 * Replace special characters (see {@link #SPECIAL_CHARACTER_RESOURCE})
	 * and remove all characters that are not lower case letters or digits.
	 * All letters are converted to lower case first.
	 * </p>
	 * 
	 * @param input
	 *          String to normalize
	 * @return null if <code>null</code> was passed in, or normalized String
	 */
	public static String normalize(String input) {
		final Map<Character, String> map = Collections.emptyMap();
		return normalize(input, map);
	}

	
	/**
	 * Normalize a String. Replace special characters
	 * (see {@link #SPECIAL_CHARACTER_RESOURCE}) and return lower case String.
	 * 
	 * @param input
	 *          String to normalize
	 * @param removeNonCharacters
	 *          Whether "normalized" String should be devoid of everything
	 *          except lower case letters and digits (white space in particular).
	 * @return null if <code>null</code> was passed in, or normalized String
	 */
	public static String normalize(String input, boolean removeNonCharacters) {
		final Map<Character, String> map = Collections.emptyMap();
		return normalize(input, map, removeNonCharacters);
	}

	/**
	 * Normalize a String. Replace special characters and remove everything
	 * except lower case letters and digits (see {@link #SPECIAL_CHARACTER_RESOURCE}).
	 * 
	 * @param input
	 *          String to normalize
	 * @param overridingCharacterReplacements
	 *          Mapping which should be used in advance of the standard
	 *          definitions in {@link #SPECIAL_CHARACTER_RESOURCE}.
	 * @return null if <code>null</code> was passed in, or normalized String
	 */
	public static String normalize(String input, Map<Character, String> overridingCharacterReplacements) {
		return normalize(input, overridingCharacterReplacements, true);
	}
	
  /**
   * Normalize a String. Replace special characters (see
   * {@link #SPECIAL_CHARACTER_RESOURCE}) and return lower case String.
   * <p>
   * @param input
   *          String to normalize
   * @param overridingCharacterReplacements
   *          Mapping which should be used in advance of the standard
   *          definitions in {@link #SPECIAL_CHARACTER_RESOURCE}.
   * @param removeNonCharacters
   *          Whether "normalized" String should be devoid of everything
   *          except lower case letters and digits
   * @return null if <code>null</code> was passed in, or normalized String
   */
	public static String normalize(String input, Map<Character, String> overridingCharacterReplacements,
			boolean removeNonCharacters) {
		return normalize(input, overridingCharacterReplacements, removeNonCharacters, Collections.<Character> emptySet());
	}
	
	/**
	 * Normalize a String. Replace special characters (see
	 * {@link #SPECIAL_CHARACTER_RESOURCE}) and return lower case String.
	 * <p>
	 * 
	 * @param input
	 *          String to normalize
	 * @param overridingCharacterReplacements
	 *          Mapping which should be used in advance of the standard
	 *          definitions in {@link #SPECIAL_CHARACTER_RESOURCE}.
	 * @param removeNonCharacters
	 *          Whether "normalized" String should be devoid of everything
	 *          except lower case letters, digits and the characters in
	 *          <code>toKeep</code>
	 * @param toKeep
	 *          Characters which are kept even if <code>removeNonCharacters</code>
	 *          is <code>true</code>. (Ignored otherwise)
	 * 
	 * @return null if <code>null</code> was passed in, or normalized String
	 */
	public static String normalize(String input, Map<Character, String> overridingCharacterReplacements,
			boolean removeNonCharacters, Collection<Character> toKeep) {
		if (input == null) {
			return null;
		}

		// Lower-casing happens before replacement, so map keys must be lower case to match.
		// Replacement strings are not lower-cased; they are filtered afterwards.
		String output = input.trim().toLowerCase();

		StringBuilder sb = new StringBuilder();
		final Map<Character, String> map = getSpecialCharacterReplacements();
		for (int i = 0; i < output.length(); i++) {
			char c = output.charAt(i);
			// Overrides are looked up first and win over the file mapping. An override to ""
			// deletes the character.
			String toAppend = overridingCharacterReplacements.get(c);
			if (toAppend == null) { // the given replacements do not contain
															// the character
				toAppend = map.get(c);
				if (toAppend == null) { // the character is no special character
					// keep char as it is
					sb.append(c);
				} else {
					sb.append(toAppend);
				}
			} else { // the replacements contain the character
				sb.append(toAppend);
			}
		}

		final String result = sb.toString();
		if (removeNonCharacters) {
			// remove all characters that are NOT
			// lower case letters, digits or in toKeep
			sb = new StringBuilder();
			for (int i = 0; i < result.length(); i++) {
				final char c = result.charAt(i);
				// Letters without case fail isLowerCase and are dropped, as is any upper-case
				// output of a replacement.
				if (((Character.isLetter(c) && Character.isLowerCase(c))) || Character.isDigit(c) || toKeep.contains(c)) {
					sb.append(c);
				}
			}

			return sb.toString();
		} else {
			// keep the replaced string with all remaining characters
			return result;
		}
	}

  /**
   * Replace by the special character replacements
   * (see {@link #SPECIAL_CHARACTER_RESOURCE}).
   * 
   * @param input
   *          String with characters.
   * @return String with as many strings replaced as possible. Non-replaceable
   *         characters are copied as they are. null is returned if
   *         <code>null</code> is passed in.
   */
	public static String replaceBySpecialCharacterReplacements(String input) {
		if (input == null) {
			// Unlike normalize, this neither trims, lower-cases nor filters, so keys are matched
			// against the characters as given.
			return null;
		}

		StringBuilder sb = new StringBuilder();
		final Map<Character, String> map = getSpecialCharacterReplacements();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			final String append = map.get(c);
			if (append == null) { // the character is no special character
															// anyway
				// keep char as it is
				sb.append(c);
			} else {
				sb.append(append);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get the lexical distance of two alphanumeric character. Digits have the
	 * values 0-9, letters (ignoring case) the values 10-35.
	 * 'a' has distance 8 to 'i'.
	 * 
	 * @param c1
	 * @param c2
	 * @return lexical distance 0-35
	 */
	public static int getLexicalDistance(char c1, char c2) {
		final int cl1 = getLexicalValue(c1);
		final int cl2 = getLexicalValue(c2);
		return Math.abs(cl1 - cl2);
	}

	/**
	 * Maps '0'-'9' to 0-9 and letters of either case to 10-35, e.g. 'c' and 'C' both give 12. Any
	 * other character throws.
	 */
	private static int getLexicalValue(char c) {
		int cl = Character.toLowerCase(c);
		// move char to zero
		if (cl >= 'a' && cl <= 'z') {
			cl -= 'a' - 10;
		} else if (cl >= '0' && cl <= '9') {
			cl -= '0';
		} else {
			throw new IllegalArgumentException("Char may only be 0-9a-zA-z");
		}
		return cl;
	}

	/**
	 * For every start token, collects all concatenations in which each token except the last may
	 * be shortened to its first character. Example: [abc, def, ghi] gives abcdefghi, abcdghi,
	 * adefghi, adghi, defghi, dghi and ghi.
	 */
	public static Set<String> degenerateTokens(List<String> input) {
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < input.size(); i++) {
			degenerateTokensRek(input, i, set, i);
		}
		return set;
	}

	/**
	 * input is changed during recursion and restored after each branch, so it must be modifiable.
	 * Every token before the last must be non-empty.
	 */
	private static void degenerateTokensRek(List<String> input, int index, Set<String> set, int sIndex) {
		if (index == input.size() - 1) {
			set.add(StringUtils.join(input.toArray(), "", sIndex, input.size()));
		} else {
			degenerateTokensRek(input, index + 1, set, sIndex);
			String origValue = input.get(index);
			input.set(index, Character.toString(origValue.charAt(0)));
			degenerateTokensRek(input, index + 1, set, sIndex);
			input.set(index, origValue);
		}
	}

	/**
	 * Splits a string using a given regular expression like 
	 * <code>string.split(String)</code> without having empty elements 
	 * 
	 * @param string
	 *          string to split
	 * @param regex
	 *          regular expression to split at
	 * @return list of splitted elements w/o empty elements 
	 */
	public static List<String> splitWithoutEmptyElements(String string, String regex) {
		// String.split already drops trailing empty parts; the loop also drops leading and inner
		// ones, e.g. ",a,,b" split at "," gives [a, b].
		String[] parts = string.split(regex);
		List<String> result = new ArrayList<String>(parts.length);
		for (String s : parts) {
			if (!isEmpty(s)) {
				result.add(s);
			}
		}
		return result;
	}
	
  /**
   * Converts each byte to two hex characters
   * 
   * @param bytes
   *          byte sequence
   * @return character sequence containing the hex string of the byte sequence
   */
	public static String toHexString(byte[] bytes) {
		return toHexString(bytes, 0);
	}

	/**
	 * Zero-pads on the left up to stringlength; longer output is not cut. A 16-byte MD5 digest
	 * fills the 32 characters exactly.
	 */
	public static String toHexString(byte[] bytes, int stringlength) {
		StringBuilder builder = new StringBuilder();
		final int length = bytes.length;
		if (length * 2 < stringlength) {
			char[] pads = new char[stringlength - length * 2];
			Arrays.fill(pads, '0');
			builder.append(pads);
		}

		for (int i = 0; i < length; i++) {
			// if byte's length is only a single digit, adds a leading zero
			// to make two digits
			if (bytes[i] <= 0xF && bytes[i] >= 0) {
				builder.append("0");
			}
			builder.append(Integer.toHexString(0xFF & bytes[i]));
		}
		return builder.toString();
	}

	/**
	 * Converts text to a {@link MessageDigest} String in hex
	 * 
	 * @param algorithm
	 * @param text
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String getDigestString(String algorithm, String text) throws NoSuchAlgorithmException {
		byte[] bytes = null;

		try {
			bytes = text.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return getDigestString(algorithm, bytes);
	}

	public static String getDigestString(String algorithm, byte[] bytes) throws NoSuchAlgorithmException {
		// 32 only sets the minimum length, padding digests shorter than 16 bytes.
		return getDigestString(algorithm, 32, bytes, 0, bytes.length);
	}

	public static String getMd5String(char[] chars) {
		return getMd5String(String.valueOf(chars));
	}

	public static String getMd5String(byte[] bytes) {

		try {
			// MessageDigest matches algorithm names case-insensitively, so "md5" resolves.
			// NoSuchAlgorithmException is rethrown unchecked.
			return getDigestString("md5", bytes);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getMd5String(String text) {

		try {
			return getDigestString("md5", text);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getDigestString(String algorithm, byte[] bytes, int offset, int length) throws NoSuchAlgorithmException {
		return getDigestString(algorithm, 32, bytes, offset, length);
	}

	public static String getDigestString(String algorithm, int stringlength, byte[] bytes, int offset, int length)
			throws NoSuchAlgorithmException {
		final MessageDigest md = MessageDigest.getInstance(algorithm);
		md.reset();
		md.update(bytes, offset, length);
		return StringUtil.toHexString(md.digest(), stringlength);
	}

	public static String getLength32(byte[] bytes, int offset, int length) {
		// A Checksum that only counts bytes and reports the low 32 bits, e.g. 300 bytes give
		// "000000000000012c".
		Checksum checksum = new Checksum() {

			private long length = 0;

			@Override
			public void update(byte[] b, int off, int len) {
				length += len;
			}

			@Override
			public void update(int b) {
				++length;
			}

			@Override
			public void reset() {
				length = 0;
			}

			@Override
			public long getValue() {
				return length & 0xFFFFFFFFL;
			}
		};

		return getChecksumString(checksum, bytes, offset, length);
	}

	public static String getAdler32(byte[] bytes, int offset, int length) {
		Checksum checksum = new Adler32();
		return getChecksumString(checksum, bytes, offset, length);
	}

	public static String getCrc32(byte[] bytes, int offset, int length) {
		Checksum checksum = new CRC32();
		return getChecksumString(checksum, bytes, offset, length);
	}

	private static String getChecksumString(Checksum checksum, byte[] bytes, int offset, int length) {
		checksum.reset();
		checksum.update(bytes, offset, length);

		final String s = Long.toHexString(checksum.getValue());
		final StringBuilder builder = new StringBuilder();
		// Long.toHexString yields at most 16 digits, so every checksum string is exactly 16
		// characters.
		if (s.length() < 16) {
			final char[] pads = new char[16 - s.length()];
			Arrays.fill(pads, '0');
			builder.append(pads);
		}
		builder.append(s);
		return builder.toString();
	}

	public static String substringFromBehind(String string, int size) {
		// Cuts size characters off the end, e.g. ("abcdef", 2) gives "abcd". size must not exceed
		// the length.
		return string.substring(0, string.length() - size);
	}

	public static String nullToEmpty(Object object) {
		return object == null ? "" : object.toString();
	}

	/**
	 * Marker type for the parts of a %%%key%%% template: literal text or a key.
	 */
	private static interface ReplaceToken {
	}

	private static class ReplaceVarToken implements ReplaceToken {
		String key = "";
	}

	private static class ReplaceTextToken implements ReplaceToken {
		String text = "";
	}

	public static Set<String> findKeys(String string) {
		List<ReplaceToken> tokens = findReplaceToken(string);
		// A key used several times appears once.
		Set<String> keys = new HashSet<String>();

		for (ReplaceToken replaceToken : tokens) {
			if (replaceToken instanceof ReplaceVarToken) {
				keys.add(((ReplaceVarToken) replaceToken).key);
			}
		}

		return keys;
	}

	public static String replace(String string, Map<String, String> values) {
		List<ReplaceToken> tokens = findReplaceToken(string);
		StringBuilder stringBuilder = new StringBuilder();

		for (ReplaceToken replaceToken : tokens) {
			if (replaceToken instanceof ReplaceVarToken) {
				// Keys without an entry in values are replaced by nothing rather than left in the
				// text.
				String value = values.get(((ReplaceVarToken) replaceToken).key);
				if (value != null) {
					stringBuilder.append(value);
				}
			} else {
				stringBuilder.append(((ReplaceTextToken) replaceToken).text);
			}
		}

		return stringBuilder.toString();
	}

	private static enum ReplaceState {
		TEXT, ONE_KEY, TWO_KEY, IN_KEY, IN_KEYFIRST, CLOSE_ONE_KEY, CLOSE_TWO_KEY
	}

	/**
	 * Splits text around keys written as %%%key%%%. Example: "Hi %%%name%%%!" gives text "Hi ",
	 * key "name" and text "!". The list always starts with a text token, which may be empty.
	 */
	private static List<ReplaceToken> findReplaceToken(String string) {
		List<ReplaceToken> tokens = new LinkedList<ReplaceToken>();
		ReplaceState state = ReplaceState.TEXT;
		ReplaceTextToken curText = new ReplaceTextToken();
		tokens.add(curText);
		ReplaceVarToken curVar = null;

		for (char c : string.toCharArray()) {
			switch (state) {
				case TEXT:
					if (c == '%') {
						state = ReplaceState.ONE_KEY;
					} else {
						curText.text += c;
					}
					break;
				case ONE_KEY:
					if (c == '%') {
						state = ReplaceState.TWO_KEY;
					} else {
						curText.text += "%" + c;
						state = ReplaceState.TEXT;
					}
					break;
				case TWO_KEY:
					if (c == '%') {
						state = ReplaceState.IN_KEYFIRST;
					} else {
						curText.text += "%%" + c;
						state = ReplaceState.TEXT;
					}
					break;
				// A fourth % right after the opening three adds one % to the text and keeps
				// waiting for the first character of the key.
				case IN_KEYFIRST:
					if (c == '%') {
						// empty key
						curText.text += "%";
					} else {
						curVar = new ReplaceVarToken();
						curVar.key = "" + c;
						tokens.add(curVar);
						state = ReplaceState.IN_KEY;
					}
					break;
				case IN_KEY:
					if (c == '%') {
						state = ReplaceState.CLOSE_ONE_KEY;
					} else {
						curVar.key += c;
					}
					break;
				// Inside a key, one or two % not followed by a third stay part of the key.
				case CLOSE_ONE_KEY:
					if (c == '%') {
						state = ReplaceState.CLOSE_TWO_KEY;
					} else {
						curVar.key += "%" + c;
						state = ReplaceState.IN_KEY;
					}
					break;
				case CLOSE_TWO_KEY:
					if (c == '%') {
						state = ReplaceState.TEXT;
						curText = new ReplaceTextToken();
						tokens.add(curText);
					} else {
						curVar.key += "%%" + c;
						state = ReplaceState.IN_KEY;
					}
					break;
				default:
					break;
			}
		}
		return tokens;
	}

	public static String getNotNull(String string) {
		if (string == null) {
			return "";
		}
		return string;
	}

	/**
	 * Changes the first letter to uppercase, without touching it if it is
	 * not defined. The other letters of th string remain unchanges as well.
	 * <p>
	 * This is the uppercase equivalent to de-capitalize.
	 * </p>
	 *  
	 * @param string
	 * @return
	 */
	public static String capitalize(String string) {
		// Whitespace-only strings come back unchanged. A leading blank is also kept as is, so "
		// abc" is unchanged.
		if (isBlank(string)) {
			return string;
		}
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}

	/**
	 * Splits a string of the pattern 
	 * 
	 * <pre>
	 * name(p1,p2,p3,...,pN)
	 * </pre>
	 * in its type name and parameters. The type name is the trimmed part
	 * before the opening parenthesis. The part after it is trimmed, a trailing
	 * closing parenthesis is removed and the rest is split at commas.
	 * The parameters themselves are not trimmed.
	 * 
	 * @param string to split
	 * @return Tupel of name first and parameters as array of names last
	 */
	public static Tupel<String, String[]> parseTokens(String string) {
		// Example: "sum( a, b )" gives "sum" and ["a", " b "]. StringTokenizer skips empty
		// parameters, so "f(a,,b)" gives [a, b], and "f()" and "f" give none.
		string = string.trim();
		final StringTokenizer st = new StringTokenizer(string, "(");
		final String type = st.nextToken().trim();
		final List<String> params = new LinkedList<String>();
		if (st.hasMoreTokens()) {
			String paramsString = st.nextToken().trim();
			if (paramsString.charAt(paramsString.length() - 1) == ')') {
				paramsString = paramsString.substring(0, paramsString.length() - 1);
			}
			final StringTokenizer st2 = new StringTokenizer(paramsString, ",");
			while (st2.hasMoreElements()) {
				String param = st2.nextToken();
				params.add(param);
			}
		}
		String[] paramsArray = new String[params.size()];
		return new Tupel<String, String[]>(type, params.toArray(paramsArray));
	}

	public static String whiteSpaceToSingleBlanks(String string) {
		if (string == null) {
			return null;
		}
		// StringTokenizer splits only at space, tab, newline, carriage return and form feed, e.g.
		// " a \t b\n" gives "a b".
		final StringTokenizer st = new StringTokenizer(string);
		if (!st.hasMoreTokens()) {
			return "";
		}
		final StringBuilder sb = new StringBuilder(st.nextToken());
		while (st.hasMoreTokens()) {
			sb.append(" ").append(st.nextToken());
		}
		return sb.toString();
	}

	/**
	 * @param string
	 *          String to map to <code>null</code> if blank
	 * @return The <code>String</code> representation of <code>string</code>.
	 *         If <code>string</code> is blank, a <code>null</code> value is
	 *         return instead.
	 */
	public static String emptyToNull(final String string) {
		return isBlank(string) ? null : string;
	}
	
	/**
	 * @param string
	 *          String to map to <code>null</code> if blank
	 * @return The trimmed String representation of <code>string</code>.
	 *         If <code>string</code> is blank, a <code>null</code> value is
	 *         return instead.
	 */
	public static String emptyToNullTrim(final String string) {
		return isBlank(string) ? null : string.trim();
	}
	
	
  /**
   * @param obj
   * @return object.toString() or null if objet is null
   */
	public static String nullSafeToString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	  /**
	   * Holds the parts from splitStreetAddress. Suffixes are "" rather than null; a null number
	   * means none was found.
	   */
	  public static class StreetSplitResult {
	    private String street;
	    private Integer housenumber1;
	    private String housenumberExtension1;
	    private Integer housenumber2;
	    private String housenumberExtension2;
	    
	    public StreetSplitResult(String street, Integer housenumber1, String housenumberExtension1, Integer housenumber2, String housenumberExtension2) {
	      this.street = street;
	      this.housenumber1 = housenumber1;
	      this.housenumberExtension1 = housenumberExtension1;
	      this.housenumber2 = housenumber2;
	      this.housenumberExtension2 = housenumberExtension2;
	    }
	    
	    public String getStreet() {
	      return street;
	    }
	    
	    public Integer getHousenumber1() {
	      return housenumber1;
	    }
	    
	    public String getHousenumberExtension1() {
	      return housenumberExtension1;
	    }
	    
	    public Integer getHousenumber2() {
	      return housenumber2;
	    }
	    
	    public String getHousenumberExtension2() {
	      return housenumberExtension2;
	    }
	    
	    /**
	     * @return true iff housenumber has been matched
	     */
	    public boolean hasHousenumber() {
	      return getHousenumber1() != null;
	    }
	    
	    public boolean isRange() {
	      return getHousenumber2() != null;
	    }
	  }
	  
	
	  
	  public static StreetSplitResult splitStreetAddress(String street) {
	    if (street == null) {
	      return null;
	    }
	    final Matcher matcher = STREET_PATTERN.matcher(street);
	    // matches() requires the whole input to fit, so a street name that contains digits falls
	    // through to the result without a number.
	    if (matcher.matches()) {
	    	final String housenumber1 = matcher.group(2);
	    	String housenumber2 = matcher.group(4);
	    	final String housenumberExtension2 = StringUtil.nullToEmpty(matcher.group(5)).trim();
	    	
	    	// A suffix after the separator without its own number, as in "12a/b", is read as a
	    	// range on the same number, 12.
	    	if (isBlank(housenumber2) && !isBlank(housenumberExtension2)) {
	    		// second extension without number: reuse the first housenumber
	    		housenumber2 = housenumber1;
	    	}
	    	
	      // Numbers too long for an int make Integer.valueOf throw NumberFormatException.
	      return new StreetSplitResult(
	      		matcher.group(1).trim(), 
	      		isBlank(housenumber1) ? null : Integer.valueOf(housenumber1.trim()),
	          StringUtil.nullToEmpty(matcher.group(3)).trim(),
	          isBlank(housenumber2) ? null : Integer.valueOf(housenumber2.trim()),
	          StringUtil.nullToEmpty(matcher.group(5)).trim());
	    }
	    // pattern did not match: no housenumber found
	    return new StreetSplitResult(street.trim(),null,"",null,"");
	  }
	  
		/**
		 * Changes the first letter to lowercase, without touching it if it is not defined. 
		 * The other letters of the string remain unchanges as well.
		 * <p>
		 * This is the lowercase equivalent to {@link #capitalize(String)}.
		 * </p>
		 *  
		 * @param string
		 * @return
		 */
		public static String deCapitalize(String string) {
			if (string == null) {
				return null;
			}
			
			if (string.length() == 0) {
				return string;
			}
			
			return Character.toLowerCase(string.charAt(0)) + string.substring(1);
		}

		/**
		 * Keeps code points 0-127 only, e.g. "Straße" gives "Strae".
		 */
		public static String removeNonAsciiChars(String input) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < input.length(); ++i) {
				char c = input.charAt(i);
				int code = c;
				if (code>=0 && code < 128) {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		
		/**
		 * Removes all characters that do not match the given requirements.
		 *  
		 * @param input string to be cleaned
		 * @param keepCharacters Whether letters should be kept. 
		 * @param keepDigits Whether digits should be kept. 
		 * Independent of <code>keepCharacters</code>.
		 * @param charsToKeep Additional whitelist of characters to keep in the string.
		 * May be <code>null</code> or empty to keep no additional characters.
		 * @return filtered input
		 */
		public static String removeNonMatchingChars(
				String input,
				boolean keepCharacters, 
				boolean keepDigits, 
				char[] charsToKeep) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < input.length(); ++i) {
				char c = input.charAt(i);
				// charsToKeep may be null; ArrayUtils.contains then returns false.
				if ((keepCharacters && Character.isLetter(c))
						|| (keepDigits && Character.isDigit(c))
						|| ArrayUtils.contains(charsToKeep, c)) {
					sb.append(c);
				}
			}
			return sb.toString();
		}

  
  
  /**
   * @param obj
   * @return object.toString() or the given fallback String if the object is null
   */
  public static String nullToFallback(Object obj, String fallback) {
    return obj == null ? fallback : obj.toString();
  }
  
  /**
   * Converts a String representing a constant into a String representing the class name
   * <p>This is done by removing underscores and capitalizing the first character of
   * each "component"
   * @param string
   * @return
   */
  public static String constantToClassname(String string) {
  	// Example: "MAX_VALUE" gives "MaxValue". The tokenizer skips repeated underscores.
  	StringTokenizer st = new StringTokenizer(string,"_");
  	StringBuilder sb = new StringBuilder();
  	while (st.hasMoreTokens()) {
  		sb.append(StringUtil.capitalize(st.nextToken().toLowerCase()));
  	}
  	return sb.toString();
  }
  
  public static String constantToJavaIdent(String string) {
  	String className = constantToClassname(string);
  	// Needs at least one character other than '_', e.g. "MAX_VALUE" gives "maxValue".
  	return Character.toString(className.charAt(0)).toLowerCase() + className.substring(1);
  }
   
  /**
   * 
   * Explodes a string
   * 
   * @param string     String to explode
   * @param separator single char separator
   * @return           exploded string as list
   */
	public static List<String> explode(String string, char separator) {
		// Unlike StringTokenizer, empty parts are kept: "a,,b," split at ',' gives [a, "", b, ""],
		// and "" gives [""].
		final List<String> list = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < string.length(); i++) {
				char c = string.charAt(i);
				if(c == separator) {
						list.add(sb.toString());
						sb = new StringBuilder();
				} else {
						sb.append(c);
				}
		}
		list.add(sb.toString());
		return list;
	}

	/**
	 * uppercases first letters of every word
	 * @param string string to convert
	 * @return uppercased string
	 */
  public static String capitalizeAll(String string) {
		// Splits the text into alternating runs of letters and non-letters. Each letter run gets
		// an upper-case first character and a lower-case rest. Example: "hELLO wORLD-x" gives
		// "Hello World-X".
		if( string == null ) {
			return null;
		}
		
		if( string.length() == 0 ) {
			return string;
		}
		
		// anfangsbuchstabe
		char c = string.charAt(0);
		boolean letter = Character.isLetter( c );
		
		final StringBuilder result = new StringBuilder();
		char first = c;
		StringBuilder sb = new StringBuilder();
		for(int i = 1; i < string.length(); i++) {
			c = string.charAt( i );
			boolean la = Character.isLetter( c );
			if( la == letter ) {
				sb.append( c );
			} else {
				String tail = sb.toString();
				if( letter ) {
					first = Character.toUpperCase( first );
					tail = tail.toLowerCase();
				}
				result.append( first ).append( tail );
				first = c;
				sb = new StringBuilder();
				letter = !letter;
			}
		}
		String tail = sb.toString();
		if( letter ) {
			first = Character.toUpperCase( first );
			tail = tail.toLowerCase();
		}
		result.append( first ).append( tail );
		return result.toString();
	}
  
  /**
   * @param strings string array to check for blank
   * @return whether all strings are blank
   */
  public static boolean areAllBlank(String... strings) {
  	for (String s : strings) {
  		if (!isBlank(s)) {
  			return false;
  		}
  	}
  	return true;
  }
  
  /**
   * @param strings string array to check for blank
   * @return whether at least one string is blank
   */
  public static boolean isAtLeastOneBlank(String... strings) {
  	for (String s : strings) {
  		if (isBlank(s)) {
  			return true;
  		}
  	}
  	return false;
  }
  
  /**
   * Removes all combinations of opener and closer from the string
   * @param string
   * @param opener
   * @param closer
   * @return
   */
  public static String removeComments(String string, String opener, String closer) {
  	String r = string;
  	
  	boolean found;
  	do {
  		found = false;
  		final int indexOpener = r.indexOf(opener);
  		if (indexOpener >= 0) {
  			final int indexCloser = r.indexOf(closer, indexOpener + opener.length());
  			if (indexCloser >= 0) {
  				final String pre = r.substring(0, indexOpener);
  				final String succ = r.substring(indexCloser + closer.length(),r.length());
  				r = pre + succ;
  				found = true;
  			}
  		}
  	} while(found);
  	
  	return r;
  }
  
  /**
   * Removes all end of line comments (including sub strings till and including
   * the next newline) from <code>string</code>.
   * Additionally, the last part of <code>string</code> is also cleaned of the 
   * starting sequence.
   * @param string 
   * @param opener comment start
   * @return string without end of line comments
   */
  public static String removeEndOfLineComments(String string, String opener) {
  	// The newline that ends each comment is removed with it. A last comment without a newline is
  	// cut off by the lastIndexOf step. Example with "#": "x=1 # c\ny=2 # d" gives "x=1 y=2 ".
  	final String remove = removeComments(string, opener, "\n");
  	
		final int index = remove.lastIndexOf(opener);
		
		return index >= 0 ? remove.substring(0, index) : remove;
  }
  
  
	/**
	 * Creates a single string from a string array.
	 *
	 * <p>
	 * The string array is encoded as the number of items followed by ';',
	 * then for each item its length, ';' and the item itself
	 * (null items are encoded as empty strings).
	 * @param strings array of which each item is of string type
	 * @return string representation of string[]
	 */
	public static String flatArrayString(String[] strings) {
	    // Example: ["ab", null, "c;d"] gives "3;2;ab0;3;c;d". The length prefixes let items
	    // contain ';'. Null items come back from unflatArrayString as "".
	    if (strings == null) {
	        return "0;";
	    } else {
	        final StringBuilder sb = new StringBuilder();
	        sb.append(strings.length);
	        sb.append(";");
	        for (String string : strings) {
	            if (string == null) {
	                sb.append("0").append(";").append("");
	            } else {
	            	sb.append(string.length()).append(";").append(string);
	            }
	        }
	        return sb.toString();
	    }
	}

	/**
	 * Expands a string representation of an String [] item created by 
	 * a call of flatArrayString() to its array.
	 * @param textRep a string representation of a substring sequence
	 * @return the decoded string array
	 */
	public static String[] unflatArrayString(String textRep) {
	    if (textRep == null) {
	        return new String[0];
	    } else {
	        int index = textRep.indexOf(';');
	        if (index < 0) {
	            return new String[0];
	        } else {
	            final int stringCount = Integer.parseInt(textRep.substring(0, index));
	            final String[] array = new String[stringCount];
	            index++;
	            // Each item is read by its length, not by searching for ';', so separators inside
	            // an item are copied as text.
	            for (int i = 0; i < stringCount; i ++) {
	                int nIndex = textRep.indexOf(';', index);
	                final int sLength = Integer.parseInt( textRep.substring(index, nIndex));
	                nIndex++;
	                index = nIndex + sLength;
	                array[i] = textRep.substring(nIndex, index);
	            }
	            return array;
	        }
	    }
	}
	
	/**
	 * @param length get random String of length
	 * @return random String without non-letters
	 */
	public static String getCharacterOnlyRandomString(int length) {
		// 52 = 26+26 (az and AZ)
		final char[] chars = new char[26+26]; 
		int count = 0;
		for(int i=97; i<=122; ++i) { // az
			 chars[count++] = (char) i;
		} 
		for(int i=65; i<=90; ++i) { // AZ 
			chars[count++] = (char) i; 
		}
		return getRandomString(length, chars);
	}
	
	/**
	 * 52 letters plus 12 symbols fill all 64 slots. The array size and the number of assignments
	 * must stay equal.
	 */
	private static final char[] RANDOM_CHARS = new char[64];
	static {
		int count = 0;
		for(int i=97; i<=122; ++i) { // az
			 RANDOM_CHARS[count++] = (char) i;
		} 
		for(int i=65; i<=90; ++i) { // AZ 
			RANDOM_CHARS[count++] = (char) i;
		}
		RANDOM_CHARS[count++] = '%'; 
		RANDOM_CHARS[count++] = '!'; 
		RANDOM_CHARS[count++] = '\u00a7'; 
		RANDOM_CHARS[count++] = '$'; 
		RANDOM_CHARS[count++] = '&'; 
		RANDOM_CHARS[count++] = '/'; 
		RANDOM_CHARS[count++] = '('; 
		RANDOM_CHARS[count++] = ')'; 
		RANDOM_CHARS[count++] = '='; 
		RANDOM_CHARS[count++] = '+'; 
		RANDOM_CHARS[count++] = '-'; 
		RANDOM_CHARS[count++] = '*'; 
	}
	
	/**
	 * @param length get random String of length
	 * @return random String from {@link #RANDOM_CHARS}
	 */
	public static String getRandomString(int length) {
		return getRandomString(length,RANDOM_CHARS);
	} 
	
	/**
	 * @param length get random String of length
	 * @param chars chars to use in String
	 * @return random String from <code>chars</code>
	 */
	public static String getRandomString(int length, char[] chars) {
		final StringBuilder sb = new StringBuilder(length);
		// chars must be non-empty unless length is 0, since nextInt(0) throws.
		final Random random = new SecureRandom();
		for (int i=0;i<length;++i) {
			sb.append(chars[random.nextInt(chars.length)]);
		}
		return sb.toString();
	}
		
	/**
	 * @param string String to replace all non-letters and non-digits
	 * @param replacement use this string instead
	 * @return string with non-letter and non-digits replaces by replacement
	 */
	public static String replaceNonLettersAndNonDigits(String string, String replacement) {
		if (string == null) {
			return string;
		} else {
			final StringBuilder sb = new StringBuilder();
			// Each character is replaced on its own, so "a, b" with "_" gives "a__b".
			for (int i = 0; i < string.length(); ++i) {
				final char c = string.charAt(i);
				if (Character.isLetterOrDigit(c)) {
					sb.append(c);
				} else {
					sb.append(replacement);
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * @param number number to round
	 * @param decimalDigitCount number of decimal digits. Must be positive (>= 0) to produce sensible results.
	 * @param removeDecimalZeros if set, then trailing decimal zeros are removed (and the dot, if no decimals remain).
	 * @return rounded number as string with '.' as decimal separator
	 */
	public static String roundDouble(double number, int decimalDigitCount, boolean removeDecimalZeros) {
		// Rounds the scaled value with Math.round, so halves go toward positive infinity. Example:
		// (-0.25, 1, false) scales to -2.5, rounds to -2 and gives "-0.2"; (3.1, 2, true) gives
		// "3.1".
		final double mult = Math.pow(10.0d, decimalDigitCount);
		final long round = Math.round(number * mult);
		final long lMult = (long) mult;
		final StringBuilder sb = new StringBuilder(Long.toString(round / lMult));
		// -2 divided by 10 gives 0, which carries no sign, so the minus is restored here;
		// otherwise the result would read "0.2".
		if (round < 0 && round / lMult == 0) {
			// the integer part is zero and has lost its sign
			sb.insert(0, '-');
		}
		long mod = round % lMult;
		mod *= mod < 0 ? -1l : 1l;
		// With decimalDigitCount 0 the fraction is "0", so the result ends in ".0" unless
		// removeDecimalZeros is set.
		String modString = StringUtils.leftPad(Long.toString(mod),decimalDigitCount,'0');
		if (removeDecimalZeros) {
			int index = 0;
			for(int i = modString.length() - 1; i >= 0; --i) {
				if (modString.charAt(i) != '0') {
					index = i+1;
					break;
				}
			}
			modString = modString.substring(0,index);
			if (modString.length() > 0) {
				sb.append(".");
			}
		} else {
			sb.append(".");
		}
		sb.append(modString);
		return sb.toString();
	}
	
	/**
	 * counts how often a char occurs in a string
	 * @param string string to test
	 * @param c char to count
	 * @return number of occurrences or -1 if string is null
	 */
	public static int countChar(String string, char c) {
		if (string == null) {
			return -1;
		}
		
		int count = 0;
		for (int i=0;i<string.length();++i) {
			if (string.charAt(i) == c) {
				++count;
			};
		}
		return count;
	}
	
	/**
	 * Creates a String from <code>string</code> where every isolated
	 * carriage return ('\r') and every isolated end of line ('\n')
	 * is turned into "\r\n".
	 * @param string
	 * @return
	 */
	public static String toStringWithCarriageReturn(String string) {
		final StringBuilder sb = new StringBuilder(string.length());
		// lCr records that the previous character was '\r'. A following '\n' then needs no extra
		// '\r', and any other follower gets a '\n' first. Example: "a\rb\nc\r\n" gives
		// "a\r\nb\r\nc\r\n".
		boolean lCr = false;
		for (int i=0;i<string.length();++i) {
			final char c = string.charAt(i);
			switch (c) {
				case '\n':
					if (!lCr) {
						sb.append('\r');
					}
					lCr = false;
					break;
				case '\r':
					if (lCr) {
						sb.append('\n');
					}
					lCr = true;
					break;
				default:
					if (lCr) {
						sb.append('\n');
					}
					lCr = false;
			} 
			sb.append(c);
		}
		// A '\r' at the very end is completed here.
		if (lCr) {
			sb.append('\n');
		}
		return sb.toString();
	}
	
	/**
	 * @param string string to test
	 * @param searchCharacter char to search in <code>string</code>
	 * @param maskCharacter masks searchCharacter
	 * @return true iff non-masked 
	 */
	public static boolean containsUnmaskedChar(String string, char searchCharacter, char maskCharacter) {
		for (int i=0;i<string.length();++i) {
			final char p = string.charAt(i);
			if (p == maskCharacter) {
				// The mask skips the following character, even another mask. With mask '#' and
				// ',': "a#,b" gives false, and "a##,b" gives true.
				++i;
			} else if (p == searchCharacter) {
				return true;
			}				
		}
		return false;
	}
	
	
	/**
	 * Replaces each unmasked occurrence of <code>toReplace</code> by
	 * <code>replacement</code>. For masked occurrences the mask is removed.
	 * @param value
	 * @param toReplace
	 * @param replacement
	 * @param mask
	 * @return
	 */
	public static String replaceUnmasked(String value, char toReplace, char replacement, char mask) {
		// Only the character directly before an occurrence is checked for the mask. Example with
		// ',' replaced by ';' and mask '#': "a,b#,c" gives "a;b,c".
		final StringBuilder sb = new StringBuilder();
		int index,cIndex=0;
		do {
			index = value.indexOf(toReplace, cIndex);
			if (index >= 0) {
				if (index > 0) {
					final char m = value.charAt(index-1);
					if (m == mask) {
						sb.append(value.substring(cIndex, index-1)).append(toReplace);
					} else {
						sb.append(value.substring(cIndex, index)).append(replacement);
					}
				} else {
					sb.append(replacement);
				}
				cIndex = index+1;
			} else {
				// end of text string
				sb.append(value.substring(cIndex, value.length()));
			}
		} while (index >= 0);
		return sb.toString();
	}
	
	/**
	 * Either text or a single separator; each constructor sets exactly one of the two.
	 */
	public static class Chunk {
		private String text;
		private Character separator;
		
		public Chunk(String text) {
			this.text = text;
		}
		
		public Chunk(Character c) {
			this.separator = c;
		}
		
		public Character getSeparator() {
			return separator;
		}
		
		public String getText() {
			return text;
		}
		
		public boolean isSeparator() {
			return separator != null;
		}
	}
	
	/**
	 * 
	 * Note that masked separators, together with their masking character,
	 * are part of the text chunks.
	 * @param string
	 * @param separator
	 * @param masks mask per separator, an entry is null iff no masking is required
	 * @return
	 */
	public static List<Chunk> splitInChunks(String string, char[] separator,Character[] masks) {
		// The earliest occurrence of any separator is handled next. masks needs an entry for each
		// separator. Example with ',' and mask '#': "a#,b,c" gives text "a#,b", separator ',' and
		// text "c".
		final List<Chunk> chunks = new LinkedList<Chunk>();
		
		int index,cIndex=0;
		do {
			index = -1;
			int arrayIndex = -1;
			int count = 0;
			for (char sep : separator) {
				int sIndex = string.indexOf(sep, cIndex);
				if (sIndex >= 0) {
					if (index < 0 || sIndex < index) {
						index = sIndex;
						arrayIndex = count;
					}
				}
				++count;
			}
			
			if (index >= 0) { // found
				Character curMask = masks[arrayIndex];
				if (curMask == null || index <= 0) { 
					// "easy"
					if (index > cIndex) {
						chunks.add(new Chunk(string.substring(cIndex, index)));
					}
					chunks.add(new Chunk(string.charAt(index)));
				} else { // curMask is not null and check for possible masking
					final char m = string.charAt(index-1);
					if (m == curMask.charValue()) {
						// masked separator
						// -> add chunk, including masking char
						String part = string.substring(cIndex, index+1);
						chunks.add(new Chunk(part));
					} else {
						// not masked, normal case
						// -> seal chunk
						chunks.add(new Chunk(string.substring(cIndex, index)));
						// -> add separator as a new chunk
						//    that has a separator
						chunks.add(new Chunk(string.charAt(index)));
					}
				}
				// index + 1 is first char of next string
				cIndex = index + 1;
			} else {
				// no further separator found
				// -> add rest part of string
				chunks.add(new Chunk(string.substring(cIndex, string.length())));
			}
		} while (index >= 0);
		
		// flatten the chunks, i.e. consecutive chunks that are not
		// separators are merged into one text chunk
		
		
		if (chunks.size() <= 1) {
			return chunks;
		}
		
		// Consecutive text chunks, as produced around a masked separator, are merged. The text
		// after the last separator is always added, so "a," ends with an empty text chunk.
		final List<Chunk> flat = new LinkedList<Chunk>();
		Iterator<Chunk> iter = chunks.iterator();
		Chunk pred = iter.next();
		while (iter.hasNext()) {
			Chunk succ = iter.next();
			if (pred.isSeparator()) {
				flat.add(pred);
				pred = succ;
			} else if (succ.isSeparator()) {
				flat.add(pred);
				pred = succ;
			} else {
				// -> combine string or add one as chunk
				pred = new Chunk(pred.getText() + succ.getText());
			}
		}
		flat.add(pred);
		
		return flat;
	}
	
	/**
	 * Only text chunks are normalized. normalize keeps only lower-case letters and digits, so
	 * non-alphanumeric masks and masked separators inside text are dropped.
	 */
	public static String splitInChunksAndCreateNormalizedString(String string, char[] separator,Character[] masks) {
		final List<Chunk> chunks = splitInChunks(string, separator, masks);
		final StringBuilder sb = new StringBuilder();
		for (Chunk chunk : chunks) {
			if (chunk.isSeparator()) {
				sb.append(chunk.getSeparator());
			} else {
				sb.append(normalize(chunk.getText()));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Masks all occurrences of chars with mask
	 * @param string string to mask chars in
	 * @param chars array of chars to mask
	 * @param mask mask to insert (is inserted before char)
	 * @return masked string
	 */
	public static String maskChars(String string, char[] chars, char mask) {
		final StringBuilder sb = new StringBuilder();
		for (int i=0;i<string.length();++i) {
			char c = string.charAt(i);
			if (ArrayUtils.contains(chars, c)) {
				sb.append(mask);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	public static String[] splitByPredicate(String string, Predicate<Character> pred) {
		return splitByPredicate(string,pred, true);
	}
	
	public static String[] splitByPredicate(String string, Predicate<Character> pred, boolean withEmpty) {
		// Whitespace-only input also gives an empty array. With withEmpty, "a,,b," split at ','
		// gives [a, "", b, ""].
		if (isBlank(string)) {
			return new String[0];
		} else {
			StringBuilder sb = new StringBuilder();
			final List<String> result = new LinkedList<String>();
			for (int i=0;i<string.length();++i) {
				final char c = string.charAt(i);
				if (pred.test(c)) {
					final String s = sb.toString();
					if (withEmpty || !s.isEmpty()) {
						result.add(s);
					}
					sb = new StringBuilder();
				} else {
					sb.append(c);
				}
			}
			final String s = sb.toString();
			if (withEmpty || !s.isEmpty()) {
				result.add(s);
			}
			String[] resultArray = new String[result.size()];
			resultArray = result.toArray(resultArray);
			return resultArray;
		}
	}
	
	public static String[] splitByChar(String string, char sep)	{
		return splitByPredicate(string,c->c.charValue() == sep);
	}

	public static String removeWhiteSpace(String string) {
		final StringBuilder sb = new StringBuilder();
		for (int i=0;i<string.length();++i) {
			final char c = string.charAt(i);
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static boolean equals(String a, String b,boolean ignoreCase) {
    // A compareTo result of 0 means equal content. Two nulls count as equal, a single null as
    // unequal.
    int result = 0;
    if( a != null && b == null ) {
      result = 1;
    } else if( a == null && b != null ) {
      result = -1;
    } else if( a != null && b != null ) {
      result = ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
    return (result == 0);
  }
	
	public static String concat(Object... strings) {
		// Presizes the builder. null counts as the four characters "null" that
		// StringBuilder.append writes for it.
		int size = 0;
		for (Object string : strings) {
			size += string == null ? "null".length() : string.toString().length();
		}
		final StringBuilder sb = new StringBuilder(size);
		for (Object string : strings) {
			sb.append(string);
		}
		return sb.toString();
	}

	/**
	 * 
	 * @param text pattern text
	 * @param openStart
	 * @param openEnd
	 * @param caseInsensitive
	 * @return pattern from text with '*' translated as ".*" and the other parts quoted
	 */
	public static Pattern createWildcardPattern(String text, boolean openStart, boolean openEnd, boolean caseInsensitive) {
		// find wildcards
		
		final List<Integer> indices = new LinkedList<Integer>();
		// Literal parts are quoted, so regex metacharacters in text match themselves. Example:
		// "ab*c" with openEnd gives \Qab\E.*\Qc\E.*. Without DOTALL, ".*" does not match line
		// terminators.
		final int length = text.length();
		for (int i=0;i<length;++i) {
			char c = text.charAt(i);
			if (c == '*') {
				indices.add(Integer.valueOf(i));
			}
		}

		// replace Indices
			
		final StringBuilder sb = new StringBuilder();
		if (openStart) {
			sb.append(".*");
		}
		int current = 0;
		for (Integer index : indices) {
			// from current to index - 1
			String sub = text.substring(current, index.intValue());
			if (!sub.isEmpty()) {
				sb.append(Pattern.quote(sub));
			}
			sb.append(".*");
			current = index.intValue()+1;
		}
		// last part after last wild card (might be empty)
		final String sub = text.substring(current, length);
		if (!sub.isEmpty()) {
			sb.append(Pattern.quote(sub));
		}
		if (openEnd) {
			sb.append(".*");
		}
		
		final String patternString = sb.toString();
		return caseInsensitive ? Pattern.compile(patternString, Pattern.CASE_INSENSITIVE) : Pattern.compile(patternString);
	}
	
	public static String list(Object[] names, Object[] values) {
		// Pads both columns to their longest entry, and shows a null or absent entry as "?".
		// Example: names [a, bbb] and values [1] give "a  : 1\nbbb: ?\n".
		final int length = Math.max(names.length, values.length);
		String[] stringNames = new String[length];
		String[] stringValues = new String[length];
		
		int i;
		int maxNameLength = 0;
		
		for (i=0;i<names.length;++i) {
			final Object o = names[i];
			final String string = o == null ? "?" : o.toString();
			stringNames[i] = string;
			maxNameLength = Math.max(maxNameLength, string.length());
		}
		for (;i<length;++i) {
			stringNames[i] = "?";
			maxNameLength = Math.max(maxNameLength, 1);
		}
		int maxValueLength = 0;
		for (i=0;i<values.length;++i) {
			final Object o = values[i];
			final String string = o == null ? "?" : o.toString();
			stringValues[i] = string;
			maxValueLength = Math.max(maxValueLength, string.length());
		}
		for (;i<length;++i) {
			stringValues[i] = "?";
			maxValueLength = Math.max(maxValueLength, 1);
		}
		
		final StringBuilder sb = new StringBuilder();
		for (i=0;i<length;++i) {
			String stringName = stringNames[i];
			sb.append(stringName);
			for (int j=0;j<maxNameLength - stringName.length();++j) {
				sb.append(" ");
			}
			sb.append(": ");
			String stringValue = stringValues[i];
			sb.append(stringValue);
			for (int j=0;j<maxValueLength - stringValue.length();++j) {
				sb.append(" ");
			}
			sb.append("\n");
		}
		
		return sb.toString();
	}

	/**
	 * Any non-letter ends a part: "ab1cd-e" gives [ab, cd, e].
	 */
	public static String[] splitToLetterParts(String string) {
		final List<String> parts = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<string.length();++i) {
			char c = string.charAt(i);
			if (Character.isLetter(c)) {
				sb.append(c);
			} else {
				if (sb.length() > 0) {
					parts.add(sb.toString());
					sb = new StringBuilder();
				}
			}
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		String[] result = new String[parts.size()];
		int i=0;
		for (String part : parts) {
			result[i++] = part;
		}
		return result;
	}

	/**
	 * @param strNum
	 * @return true iff strNum represents a number value without exponent
	 */
	public static boolean isNumeric(String strNum) {
		// Accepts "-1.5" and "007", and rejects "+1", ".5", "1." and "1e3". \d matches only ASCII
		// digits.
		Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
		if (strNum == null) {
			return false;
		}
		return pattern.matcher(strNum).matches();
	}
	
	/**
	 * @param strNum
	 * @return true iff strNum represents an integer value  
	 */
	public static boolean isInteger(String strNum) {
		Pattern pattern = Pattern.compile("-?\\d+");
		if (strNum == null) {
			return false;
		}
		return pattern.matcher(strNum).matches();
	}
	
	/**
	 * @param strNum
	 * @return true iff strNum represents a positive integer value
	 */
	public static boolean isPositiveInteger(String strNum) {
		// Also accepts "0" and leading zeros.
		Pattern pattern = Pattern.compile("\\d+");
		if (strNum == null) {
			return false;
		}
		return pattern.matcher(strNum).matches();
	}
	

	/**
	 * Generate a simple password containing digits, special chars, upper and lower case letters
	 *
	 * @param length length minimum 3 !
	 * @return a password string that matches the criteria
	 */
	public static String generateSimplePassword(int length, String prefix, String suffix) {
		// Builds a pool of five parts, each of length/2 (at least 1) characters: upper case, lower
		// case, digits, punctuation from code points 33 up to 47 exclusive, and letters or digits.
		// A null prefix or suffix counts as empty.
		length = Math.max(length, 0);
		int partsLength = Math.max(length/2,1);
		final SecureRandom random = new SecureRandom();
		final String upperCaseLetters = RandomStringUtils.random(partsLength, 65, 90, true, true, null, random);
		final String lowerCaseLetters = RandomStringUtils.random(partsLength, 97, 122, true, true, null, random);
		final String numbers = RandomStringUtils.random(partsLength, 0, 0, false, true, null, random);
		final String specialChar = RandomStringUtils.random(partsLength, 33, 47, false, false, null, random);
		final String totalChars = RandomStringUtils.random(partsLength, 0, 0, true, true, null, random);
		final String combinedChars = upperCaseLetters.concat(lowerCaseLetters).concat(numbers).concat(specialChar).concat(totalChars);
		List<Character> pwdChars = combinedChars.chars().mapToObj(c -> (char) c).collect(Collectors.toList());
		
		boolean usable = false;
		List<Character> chosen = null;
		boolean longEnough = length > 2;
		// For length above 2, the pool is shuffled until some window of length characters holds a
		// letter, a digit and another character, and only such a window is used.
		while(longEnough && !usable) {
			Collections.shuffle(pwdChars, random);
			for(int i = 0; i + length < pwdChars.size(); i++) {
				// The flags are reset for each window. anyMatch stops at the first element at
				// which all three kinds have been seen.
				Tripel<Boolean, Boolean, Boolean> letDigOther = new Tripel<Boolean, Boolean, Boolean>(false, false, false);
				chosen = pwdChars.subList(i, i + length);
				usable = chosen.stream().anyMatch(c -> {
					letDigOther.setElement1(letDigOther.getElement1() || Character.isLetter(c.charValue()));
					letDigOther.setElement2(letDigOther.getElement2() || Character.isDigit(c.charValue()));
					letDigOther.setElement3(letDigOther.getElement3() || !Character.isLetterOrDigit(c.charValue()));
					return letDigOther.getElement1() && letDigOther.getElement2() && letDigOther.getElement3();
				});
				if(usable) {
					break;
				}
			}
		}
	
		// Reached only for length below 3. The pool is then never shuffled, and its first
		// characters, starting with the upper case part, are returned.
		if(chosen == null) {
			chosen = pwdChars.subList(0, length);
		}
		final String password = chosen.stream().collect(StringBuilder::new, StringBuilder::append, StringBuilder::append).toString();
		return StringUtil.nullToEmpty(prefix).concat(password).concat(StringUtil.nullToEmpty(suffix));
	}
	
	public static String replaceWhiteSpaceToSingleBlank(String string) {
		if (string == null) {
			return null;
		}
		
		string = string.trim();
		
		final List<String> parts = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		// Character.isWhitespace covers more characters than the tokenizer in
		// whiteSpaceToSingleBlanks.
		for (int i=0;i<string.length();++i) {
			char c = string.charAt(i);
			if (Character.isWhitespace(c)) {
				if (sb.length() > 0) {
					parts.add(sb.toString());
					sb = new StringBuilder();
				}
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		return implode(parts, " ");
	}
	
	/**
	 * 
	 * @return true iff both string are both <code>null</code> or
	 * equal with white space replace to a single blank
	 */
	public static boolean matchesIgnoringWhiteSpace(String string1, String string2, boolean ignoreCase) {
		// Two nulls are equal. Otherwise the token sequences must agree in number and content, so
		// " a  b" matches "a b".
		if (new EqualsBuilder().append(string1, string2).isEquals()) {
			return true;
		} else {
			if (string1 == null || string2 == null) {
				return false;
			}
			
			final StringTokenizer st1 = new StringTokenizer(string1);
			final StringTokenizer st2 = new StringTokenizer(string2);
						
			while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
				final String p1 = st1.nextToken();
				final String p2 = st2.nextToken();
				final boolean equals = ignoreCase ? p1.equalsIgnoreCase(p2) : p1.equals(p2);
				if (!equals) {
					return false;
				}
			}
			return !st1.hasMoreTokens() && !st2.hasMoreTokens();
		}
	}
	
	/**
	 * @param s string to search for predicate
	 * @param pred predicate
	 * @return null if the predicate does not hold at any position, otherwise the first character in <code>s</code>
	 * that satisfies the predicate
	 */
	public static Character getFirst(String s, Predicate<Character> pred) {
		Character result = null;
		for (int i=0;i<s.length();++i) {
			char c = s.charAt(i);
			if (pred.test(c)) {
				// c fulfills the predicate
				// -> found
				result = c;
				break;
			}
		}
		return result;
	}
	

	public static List<String> splitToMaxLength(String string, int maxLength) {
		final StringTokenizer st = new StringTokenizer(string.trim());
		final List<String> total = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		while(st.hasMoreTokens()) {
			String next = st.nextToken();
			
			// The 1 accounts for the joining blank. A word longer than maxLength stays whole on
			// its own line. Example with 10: "aaa bbb ccc dd" gives ["aaa bbb", "ccc dd"].
			if (sb.length() + 1 + next.length() > maxLength) {
				String s = sb.toString().trim();
				if (s.length() > 0) {
					total.add(s);
				}
				sb = new StringBuilder();
				sb.append(next);
			} else {
				sb.append(" ").append(next);
			}
		}
		
		final String s = sb.toString().trim();
		if (s.length() > 0) {
			total.add(s);
		}
		
		return total;
	}

	/**
	 * Converts a Java string into an HTML string, where all special characters are html escaped
   * 
	 * @param text
	 * @return html string or null for null
	 */
	public static String toHtml(String text) {
	    if (text == null) {
	      return null;
	    }
	    final StringBuilder builder = new StringBuilder();
	    boolean space = false;

	    for (char c : text.toCharArray()) {

	      // Alternating blank and &nbsp; keeps the width of runs of blanks while still allowing
	      // line breaks: three blanks become " &nbsp; ".
	      if (c == ' ') { // every second space of a sequence becomes &nbsp;
	        if(space) {
	          builder.append("&nbsp;");
	          space = false;
	          continue;
	        } else {
	          space = true;
	        }
	      } else {
	        space = false;
	      }

	      switch (c) {
	        case '\n':
	          builder.append("<br>");
	          break;
	        case '\t':
	          builder.append("&nbsp; &nbsp; &nbsp;");
	          break;
	        // Html 4.0 entities:
	        case '"':
	          builder.append("&quot;");
	          break;
	        case '&':
	          builder.append("&amp;");
	          break;
	        case '<':
	          builder.append("&lt;");
	          break;
	        case '>':
	          builder.append("&gt;");
	          break;
	        default:
	          // Characters from 0x80 up are written as decimal references, e.g. 'ä' as "&#228;",
	          // so the output is pure ASCII.
	          if (c < 0x80) {
	            builder.append(c);
	          } else {
	            builder.append("&#").append((int) c).append(";");
	          }
	          break;
	      }
	    }
	    return builder.toString();
	  }
	
	/**
	 * @param url
	 * @param title
	 * @return Builds a HTML link with the given url and title
	 */
	public static String toHtmlLink(String url, String title) {
		title = toHtml(title);
		final String escapedUrl = toHtml(url);
		// Both the url and the title go through toHtml. A blank title shows the escaped url
		// instead.
		return "<a href=\"" + escapedUrl + "\" target=\"_blank\">" + (isBlank(title) ? escapedUrl : title) + "</a>";
	}
	
	public static String htmlToText(String htmlText, String replacementForTags) {
		// "<br>" must be replaced before the general tag pattern, which would otherwise remove it.
		// Only the exact lower-case "<br>" becomes a newline, and every entity becomes one blank.
		return htmlText == null ? null : htmlText.replaceAll("<br>", "\n").replaceAll("<.*?>", replacementForTags).replaceAll("&.*?;", " ");
	}

	public static String makeAutoBreaks(String s, int maxCount) {
		// Empty lines produce no tokens and do not appear in the result.
		StringTokenizer st = new StringTokenizer(s, "\n");
		List<String> result = new LinkedList<String>();
		while (st.hasMoreTokens()) {
			result.addAll(makeAutoBreaksSub(st.nextToken(), maxCount));
		}
		return implode(result,"\n");
	}
	
	private static List<String> makeAutoBreaksSub(String s, int maxCount) {
		final String str = s.trim();
		if (str.length() <= maxCount) {
			return Collections.singletonList(str);
		}
		
		// Scans back from maxCount, so a blank exactly at maxCount still allows a full piece of
		// maxCount characters. With no blank, the text is cut at maxCount, which must be at least
		// 1. Example with 8: "hello world foo" gives hello, world, foo.
		for (int i=maxCount;i>0;--i) {
			final char c = str.charAt(i);
			if (Character.isWhitespace(c)) {
				// break at i
				final String part = str.substring(0,i);
				final List<String> result = new LinkedList<String>();
				result.add(part.trim());
				result.addAll(makeAutoBreaksSub(str.substring(i), maxCount));
				return result;
			}
		}
		
		final String part = str.substring(0,maxCount);
		final List<String> result = new LinkedList<String>();
		result.add(part.trim());
		result.addAll(makeAutoBreaksSub(str.substring(maxCount), maxCount));
		return result;
	}

	public static String filterChars(String s, Predicate<Character> pred) {
		if (s == null) {
			return null;
		}
		
		final StringBuilder sb = new StringBuilder();
		for (int i=0;i<s.length();++i) {
			final char c = s.charAt(i);
			if (pred.test(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	

}
