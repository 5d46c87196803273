/*
 * Objection kinds, with a parser that turns a semicolon-separated string into a set of them.
 */
package de.alrevio.peppergis.type;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public enum ObjectionType {
	OBJECTION, CUSTOMER, STOP, SUBSCRIPTION, LETTER, PACKAGE_FINDING, INSERT, LEAFLET;
	
	/**
	 * Null yields an empty set. Each token goes to the case-sensitive valueOf, so "LETTER;foo"
	 * gives {LETTER} and prints a warning for foo. Duplicate tokens collapse in the EnumSet.
	 */
	public static Collection<ObjectionType> getTypes(String typeString) {
		if(typeString == null) {
			return Collections.emptySet();
		}
		List<String> typeStringList = StringUtil.explode(typeString, ';');
		Set<ObjectionType> types = EnumSet.noneOf(ObjectionType.class);
		for(String typeStr : typeStringList) {
			try {
				types.add(valueOf(typeStr));
			} catch(IllegalArgumentException e) {
				System.out.println("WARNING: Type value " + typeStr + " does not exist!");
			}
		}
		return types;
	}
}
