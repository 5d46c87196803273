/*
 * Area-specific table model: its description columns are layer, area key and delivery round, and
 * the block rows within a day are ordered by the same three values in that order.
 */
package de.alrevio.peppergis.client.deliverer.history.reward;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.util.comparator.ComparatorBuilder;

import javax.swing.JTable;

public class AreaDelivererRewardHistoryTableModel extends AbstractRewardHistoryTableModel<AreaDescriptor> {

	public AreaDelivererRewardHistoryTableModel(JTable table, ModelEnviroment modelEnviroment) {
		super(table, modelEnviroment);
	}

	@Override
	protected String getDescriptionValue(AreaDescriptor t, MeritBlockDto block, int index, ModelEnviroment modelEnviroment) {
		// index follows the header order of getDescriptionHeaders; any index past 2 gives null.
		switch (index) {
		case 0:
			return t.getLayer();
		case 1:
			return t.getArea();
		case 2:
			return t.getDeliveryRound();
		}
		return null;
	}

	@Override
	protected String[] getDescriptionHeaders() {
		return new String[] { ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.deliveryround") };
	}

	@Override
	protected int compare(AreaDescriptor t1, AreaDescriptor t2, ModelEnviroment modelEnviroment) {
		// Ties on layer fall through to the area key and then to the delivery round.
		return new ComparatorBuilder().append(t1.getLayer(), t2.getLayer()).append(t1.getArea(), t2.getArea())
				.append(t1.getDeliveryRound(), t2.getDeliveryRound()).compare();
	}

}
