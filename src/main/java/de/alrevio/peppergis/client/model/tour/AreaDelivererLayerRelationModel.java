/*
 * Contract for a change-history-tracked model that links an area deliverer to an area layer and
 * also records the editing user and the history change type, with a getter and a setter for each
 * of the four properties.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public interface AreaDelivererLayerRelationModel extends Model, ChangeHistoryModel {

	public AreaDelivererModel getAreaDeliverer();

	public void setAreaDeliverer(AreaDelivererModel areaDeliverer);

	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	public UserModel getEditor();

	public void setEditor(UserModel editor);

	public HistoryChangeType getHistoryChangeType();

	public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
