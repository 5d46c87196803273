/*
 * Rewrites the street-type ending of a street name into one chosen spelling and keeps the original
 * ending's capitalization. It can also replace German umlauts and ß with two-letter pairs. getStub
 * strips a recognized ending and records whether it began with a capital letter. addSuffix then
 * appends the new ending in matching case.
 */
package de.alrevio.peppergis.helper;

import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public enum ParcelImporterStreetStandarizingType
{
	NONE, STR, STRASSE, STRASZE, STR_DOT;

	public static String standardize(String street, ParcelImporterStreetStandarizingType type)
	{
		return standardize(street, type, false);
	}

	public static String standardize(String street, ParcelImporterStreetStandarizingType type, boolean replaceSpecial)
	{
		String result = street;
		// A null type, a null street, NONE, or a name without a recognized ending leaves the name
		// unchanged, except for the optional replacement.
		if (type != null && street != null)
		{
			Tupel<String, Boolean> tupel;
			switch (type)
			{
			case STR:
				tupel = getStub(street);
				if (tupel != null)
				{
					result = addSuffix(tupel, "str");
				}
				break;
			case STRASSE:
				tupel = getStub(street);
				if (tupel != null)
				{
					result = addSuffix(tupel, "strasse");
				}
				break;
			case STRASZE:
				tupel = getStub(street);
				if (tupel != null)
				{
					result = addSuffix(tupel, "straße");
				}
				break;
			case STR_DOT:
				tupel = getStub(street);
				if (tupel != null)
				{
					result = addSuffix(tupel, "str.");
				}
				break;

			default:
				break;
			}
		}
		// When requested, the replacement uses the SPECIAL map and runs even if no ending was
		// changed.
		return replaceSpecial ? StringUtil.normalize(result, SPECIAL) : result;
	}

	private static String addSuffix(Tupel<String, Boolean> tupel, String newSuffix)
	{
		String suffix = newSuffix;
		if (tupel.getElement2().booleanValue())
		{
			suffix = Character.toUpperCase(newSuffix.charAt(0)) + newSuffix.substring(1);
		}
		return tupel.getElement1() + suffix;
	}

	private static Tupel<String, Boolean> getStub(String street)
	{
		String sStreet = street.toLowerCase();
		Integer cut = null;
		// Endings are tried in array order and the first match wins, and the street is lowercased
		// first. So "HauptStr." matches "str." with cut 4, and STRASSE turns it into
		// "HauptStrasse".
		for (String suffix : SUFFIX_TO_REPLACE)
		{
			if (sStreet.endsWith(suffix))
			{
				cut = suffix.length();
				break;
			}
		}
		if (cut == null)
		{
			return null;
		}
		String result = street.substring(0, street.length() - cut.intValue());
		// Capitalization comes from the first character of the stripped ending in the original
		// string. For "BahnhofStr" that is 'S', which gives true.
		boolean capital = Character.isUpperCase(street.charAt(street.length() - cut.intValue()));
		return new Tupel<String, Boolean>(result, Boolean.valueOf(capital));
	}

	private static final String[] SUFFIX_TO_REPLACE = new String[] { "str.", "str", "strasse", "straße" };
	private static final Map<Character, String> SPECIAL = new HashMap<Character, String>();
	static
	{
		SPECIAL.put('ä', "ae");
		SPECIAL.put('ö', "oe");
		SPECIAL.put('ü', "ue");
		SPECIAL.put('Ä', "Ae");
		SPECIAL.put('Ö', "Oe");
		SPECIAL.put('Ü', "Ue");
		SPECIAL.put('ß', "ss");
	}
}
