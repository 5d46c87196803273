/*
 * Checked exception that carries the area objects it was thrown for, keeping the same collection
 * reference the constructor received and returning it from getAreas.
 */
package de.alrevio.peppergis.client.gui.distributionorder.exception;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;

public class TooManyAreasToDistributionOrderException extends Exception {

	private static final long serialVersionUID = -4156209805333129978L;

	private Collection<AreaObjectModel> areas;

	public TooManyAreasToDistributionOrderException(final Collection<AreaObjectModel> areas) {
		this.areas = areas;
	}

	public Collection<AreaObjectModel> getAreas() {
		return areas;
	}
}
