/*
 * Creates one regular-delivery relation flagged for Sunday only, loads it into the table model,
 * and reads the Boolean columns of its row. The expected seven flags have true only in the last
 * place, which shows that the weekday columns run from Monday to Sunday.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AreaDelivererAreaRelTableModelTest {

	/**
	 * The weekday columns run Monday to Sunday, so a relation delivered on Sundays only shows its
	 * flag in the last of the seven.
	 */
	@Test
	public void aSundayOnlyRelationShowsItsFlagInTheSundayColumn() {
		// The relation is created and changed inside a transaction of an UndoManager over an empty
		// ModelCache; the transaction is finished after the checks.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		AreaDelivererRegularDeliveryAreaRelationModel rel = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
		rel.setSunday(true);
		AreaDelivererAreaRelTableModel model = new AreaDelivererAreaRelTableModel(false);
		model.setModels(Collections.singletonList(rel));

		List<Object> flags = new ArrayList<>();
		for (int column = 0; column < model.getColumnCount(); column++) {
			// Only Boolean columns are collected, which picks the seven weekday flags out of the
			// other columns of the row.
			if (model.getColumnClass(column) == Boolean.class) {
				flags.add(model.getValueAt(0, column));
			}
		}
		assertEquals(Arrays.asList(false, false, false, false, false, false, true), flags);
		undoManager.finishTransaction("");
	}
}
