/*
 * Lets callers read and replace the chosen area objects, as MultiAreaObjectSelectionPane does
 * through its lists.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;

public interface MultiAreaObjectSelector {
    Collection<AreaObjectModel> getSelectedAreaObjects();

	void setSelectedAreaObjects(Collection<AreaObjectModel> areaObjectModels);
}
