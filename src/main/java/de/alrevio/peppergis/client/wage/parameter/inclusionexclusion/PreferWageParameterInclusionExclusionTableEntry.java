package de.alrevio.peppergis.client.wage.parameter.inclusionexclusion;

/**
 * The cell of the first row: whether exclusion is preferred on the day. Null counts as not.
 */
public class PreferWageParameterInclusionExclusionTableEntry {

	private final boolean active;

	public PreferWageParameterInclusionExclusionTableEntry(Boolean active) {
		this.active = Boolean.TRUE.equals(active);
	}

	public boolean isActive() {
		return active;
	}
}
