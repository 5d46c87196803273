package de.alrevio.peppergis.client.wage.parameter.inclusionexclusion;

/**
 * A cell of the inclusion and exclusion table: inactive, or active with the value of the
 * attribute, which may be null.
 */
public class WageParameterInclusionExclusionTableEntry {

	public static final WageParameterInclusionExclusionTableEntry INACTIVE = new WageParameterInclusionExclusionTableEntry();

	private final boolean active;

	private final Boolean value;

	private WageParameterInclusionExclusionTableEntry() {
		this.active = false;
		this.value = null;
	}

	public WageParameterInclusionExclusionTableEntry(Boolean value) {
		this.active = true;
		this.value = value;
	}

	public boolean isActive() {
		return active;
	}

	public Boolean getValue() {
		return value;
	}
}
