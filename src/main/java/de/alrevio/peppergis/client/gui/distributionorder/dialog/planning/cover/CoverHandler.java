/*
 * Contract for computing a cover, a collection of area objects, from source-layer areas and a
 * percentage, and for undoing the marks it changed.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.cover;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;

public interface CoverHandler {

	Collection<AreaObjectModel> findCover(AreaLayerModel sourceLayer, Collection<AreaObjectModel> areas,
			double percentage);

	void resetCover();
	
}
