/*
 * Lists business legal forms and maps each one to its German abbreviation, which serves both as
 * the shortcut for every language and as the import alias. getShortcut normalizes the language
 * code, but every language falls through to getGermanShortcut. getAliases wraps that abbreviation
 * in a new set and adds one extra spelling for ASSOCIATION_BY_SHARES. The switch in
 * getGermanShortcut is the single place where a form's abbreviation is defined.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public enum LegalForm implements Shortcutable, ImportableEnum {
	JOINT_STOCK_COMPANY, JOINT_STOCK_COMPANY_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES, 
	REGISTERED_MERCHANT, EUROPEAN_ECONOMIC_INTEREST_GROUPING, CIVIC_RIGHT_COMPANY,
	LIMITED_COMPANY, LIMITED_AND_ASSOCIATION_BY_SHARES, LIMITED_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES,
	ASSOCIATION_BY_SHARES, ASSOCIATION_BY_SHARES_BASED_ON_SHARES, GENERAL_PARTNER_SHIP, SOCIETAS_EUROPAEA,
	FOUNDATION, SMALL_LIMITED_COMPANY, REGISTERED_CLUB;

	@Override
	public String getShortcut(String lang) {
		// Null becomes the empty string before the switch, because switching on a null String
		// throws NullPointerException. Trimming and lower-casing let " DE " match "de".
		String l = lang == null ? null : lang.trim().toLowerCase();
		if(l == null) {
			l = "";
		}
		// "de" and default share one branch, so any language, e.g. "en" or "", yields the German
		// abbreviation.
		switch(l) {
		case "de":
		default:
			return getGermanShortcut();
		}
	}

	@Override
	public String getGermanShortcut() {
		// All fifteen constants have a case, so the null default cannot be reached now; a new
		// constant without a case here would get a null shortcut.
		switch(this) {
		case ASSOCIATION_BY_SHARES:
			return "KG";
		case ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return "KGaA";
		case CIVIC_RIGHT_COMPANY:
			return "GbR";
		case EUROPEAN_ECONOMIC_INTEREST_GROUPING:
			return "EWIV";
		case FOUNDATION:
			return "Stiftung";
		case GENERAL_PARTNER_SHIP:
			return "OHG";
		case JOINT_STOCK_COMPANY:
			return "AG";
		case JOINT_STOCK_COMPANY_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return "AG & Co. KGaA";
		case LIMITED_AND_ASSOCIATION_BY_SHARES:
			return "GmbH & Co. KG";
		case LIMITED_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return "GmbH & Co. KGaA";
		case LIMITED_COMPANY:
			return "GmbH";
		case REGISTERED_CLUB:
			return "e.V.";
		case REGISTERED_MERCHANT:
			return "eK";
		case SMALL_LIMITED_COMPANY:
			return "UG";
		case SOCIETAS_EUROPAEA:
			return "SE";
		default:
			return null;
		}
	}

	/**
	 * Builds a new mutable HashSet on each call holding the abbreviation; only
	 * ASSOCIATION_BY_SHARES adds a second, lower-case alias. Unlike getGermanShortcut, the default
	 * returns an immutable empty set rather than null, so a constant missing from this switch gets
	 * no aliases at all.
	 */
	@Override
	public Collection<String> getAliases() {
		switch(this) {
		case ASSOCIATION_BY_SHARES:
			return new HashSet<>(Arrays.asList(getGermanShortcut(), "kommanditgesellschaft"));
		case ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case CIVIC_RIGHT_COMPANY:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case EUROPEAN_ECONOMIC_INTEREST_GROUPING:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case FOUNDATION:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case GENERAL_PARTNER_SHIP:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case JOINT_STOCK_COMPANY:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case JOINT_STOCK_COMPANY_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case LIMITED_AND_ASSOCIATION_BY_SHARES:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case LIMITED_AND_ASSOCIATION_BY_SHARES_BASED_ON_SHARES:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case LIMITED_COMPANY:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case REGISTERED_CLUB:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case REGISTERED_MERCHANT:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case SMALL_LIMITED_COMPANY:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case SOCIETAS_EUROPAEA:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		default:
			return Collections.emptySet();
		}
	}

}
