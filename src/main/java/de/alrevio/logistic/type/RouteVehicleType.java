/*
 * Travel modes with indexes 0 to 2 in declaration order, each mapped to a German display label and
 * to a RouteType.
 */
package de.alrevio.logistic.type;

public enum RouteVehicleType {

	MOTORCAR(0), BIKE(1), FOOT(2);

	private int index;

	private RouteVehicleType(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * A null type gives an empty string.
	 */
	public static String toString(RouteVehicleType type) {
		String string = "";
		if (type != null) {
			switch (type) {
			case BIKE:
				string = "Fahrrad";
				break;
			case FOOT:
				string = "Fußgänger";
				break;
			case MOTORCAR:
				string = "KFZ";
				break;
			default:
				break;
			}
		}

		return string;
	}

	/**
	 * BIKE and FOOT use SHORTEST, and every other mode uses FASTEST.
	 */
	public RouteType getRouteType() {
		switch (this) {
		case BIKE:
		case FOOT:
			return RouteType.SHORTEST;
		default:
			return RouteType.FASTEST;
		}
	}
}
