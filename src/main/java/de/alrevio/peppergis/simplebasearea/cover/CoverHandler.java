/*
 * Declares the cover workflow for area objects: compute a cover from chosen objects for a target
 * layer and area ratio, read or clear the current result, and build a new area from it.
 */
package de.alrevio.peppergis.simplebasearea.cover;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;

public interface CoverHandler {

	
	public abstract void clearCover();

	public abstract void calculateCover(Collection<AreaObjectModel> areaObjectModels, AreaLayerModel areaLayerModel,
			Double ruleAreaRatio);
	
	public Collection<AreaObjectModel> getCurrentCoverage();
	
	public void createNewAreaFromCoverage(String shortcut, String displayname, AreaLayerModel areaLayerModel);
	
}
