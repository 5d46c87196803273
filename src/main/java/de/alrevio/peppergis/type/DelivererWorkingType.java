/*
 * Employment contract kinds, each mapped by getAliases to the alternative spellings exposed
 * through ImportableEnum.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public enum DelivererWorkingType implements ImportableEnum {
	FULL_TIME, PART_TIME, MINI_JOB, PUPIL, STUDENT, TEMPORARY, SUB_CONTRACTOR;

	/**
	 * MINI_JOB and TEMPORARY have two aliases each, covering spelling variants, and every call
	 * builds a new HashSet. The null default cannot be reached while all seven constants have a
	 * case.
	 */
	@Override
	public Collection<String> getAliases() {
		switch(this) {
		case FULL_TIME:
			return new HashSet<>(Arrays.asList("Vollzeit"));
		case PART_TIME:
			return new HashSet<>(Arrays.asList("Teilzeit"));
		case MINI_JOB:
			return new HashSet<>(Arrays.asList("Minijob", "Mini-Job"));
		case PUPIL:
			return new HashSet<>(Arrays.asList("Schüler"));
		case STUDENT:
			return new HashSet<>(Arrays.asList("Student"));
		case TEMPORARY:
			return new HashSet<>(Arrays.asList("kurzfristig", "kurzfristig beschäftigt"));
		case SUB_CONTRACTOR:
			return new HashSet<>(Arrays.asList("Partner Int."));
		default:
			return null;
		}
		
	}
	
}
