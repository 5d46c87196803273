/*
 * Gives access to a current area layer. AreaLayerComboBox returns its selection.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface AreaLayerProvider {

	public AreaLayerModel getLayer();
}
