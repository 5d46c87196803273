/*
 * Three working-time states, each importable through ImportableEnum by one German alias text.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public enum WorkingTimeStatus implements ImportableEnum {
	BEING, CAN, NOT;
	@Override
	public Collection<String> getAliases() {
		// Each call builds a new mutable set holding that constant's single alias.
		switch (this) {
		case BEING:
			return new HashSet<String>(Arrays.asList("arbeitet"));
		case CAN:
			return new HashSet<String>(Arrays.asList("kann arbeiten"));
		case NOT:
			return new HashSet<String>(Arrays.asList("arbeitet nicht"));
		}
		// Unreachable for the three current constants, since each has a case above.
		return null;
	}
}
