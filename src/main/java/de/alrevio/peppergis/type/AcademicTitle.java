/*
 * Academic titles whose German abbreviation serves both as the shortcut and as the only import
 * alias. getShortcut knows only the language "de" and returns null for any other language.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public enum AcademicTitle implements Shortcutable, ImportableEnum {

	PH_D, 
	PH_D_PH_D, 
	PROFESSOR, 
	PROFESSOR_PH_D, 
	PROFESSOR_PH_D_PH_D, 
	;

	@Override
	public String getShortcut(String lang) {
		// The language is trimmed and lower-cased, so " DE " matches; a null lang throws.
		String l = lang.trim().toLowerCase();
		switch (l) {
		case "de":
			return getGermanShortcut();
		}
		return null;
	}

	@Override
	public String getGermanShortcut() {
		switch (this) {
		case PH_D:
			return "Dr.";
		case PH_D_PH_D:
			return "Dr. Dr.";
		case PROFESSOR:
			return "Prof.";
		case PROFESSOR_PH_D:
			return "Prof. Dr.";
		case PROFESSOR_PH_D_PH_D:
			return "Prof. Dr. Dr.";
		}
		return null;
	}

	@Override
	public Collection<String> getAliases() {
		switch (this) {
		case PH_D:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case PH_D_PH_D:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case PROFESSOR:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case PROFESSOR_PH_D:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		case PROFESSOR_PH_D_PH_D:
			return new HashSet<>(Arrays.asList(getGermanShortcut()));
		}
		return null;
	}

}
