package de.alrevio.peppergis.client.manager.legend;

/**
 * Special legend type for the area object with tours
 * 
 */
public enum AreaObjectTourLegendType {
	/**
	 * Constant names must match the RouteVehicleType names that are mapped here by valueOf.
	 */
	HISTORY(3000), MOTORCAR(3001), BIKE(3002), FOOT(3003);
	private int sortOrder;

	private AreaObjectTourLegendType(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
