/*
 * Lists HistoryAreaTourModel items in a combo box, showing each item's delivery round as its
 * label.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;

import java.util.Collection;

import org.ralsarix.util.StringUtil;

public class HistoryAreaTourComboBox extends
		AbstractModelComboBox<HistoryAreaTourModel> {

	private static final long serialVersionUID = 6635304918808847223L;

	public HistoryAreaTourComboBox(Collection<HistoryAreaTourModel> models, boolean emptyItem) {
		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(HistoryAreaTourModel t) {
		return StringUtil.nullToEmpty(t.getDeliveryRound());
	}

}
