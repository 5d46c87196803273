/*
 * Checks that the service value listener stores input only when it parses as the descriptor's
 * type. Non-numeric text for an integer descriptor leaves both the stop and the open change
 * transaction without service values. A later valid number creates exactly one value.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

import javax.swing.JTextField;

import org.junit.Test;
import org.ralsarix.util.cache.ChangeSet;

/**
 * A service value typed into a stop's service panel is created only for input of its type.
 */
public class ServiceValueListenerTest {

	@Test
	public void aFirstInputOfTheWrongTypeCreatesNoValueAndTheNextValidOneIsKept() {
		// A transaction is opened so that model changes are recorded in
		// ChangeSet.currentChangeTransaction, which the loop below inspects.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		ServiceValueDescriptorModel packages = new ServiceValueDescriptorModelImpl();
		packages.setServiceValueType(AttributeValueType.INTEGER);
		packages.setEditable(true);
		StopModel stop = new StopModelImpl();
		JTextField field = new JTextField("drei");
		ServiceValueListener listener = new ServiceValueListener(stop, packages, null, field);

		listener.validateAndStoreInput();

		assertFalse(stop.iterateServiceValues().hasNext());
		// No ServiceValueModel may appear even among the recorded changes, so a value must not be
		// created and then dropped.
		for (ChangeSet change : ChangeSet.currentChangeTransaction.get()) {
			assertFalse(change.getObject() instanceof ServiceValueModel);
		}

		field.setText("3");
		listener.validateAndStoreInput();

		Iterator<ServiceValueModel> values = stop.iterateServiceValues();
		assertEquals(Integer.valueOf(3), values.next().getIntegerValue());
		assertFalse(values.hasNext());
		// Closes the transaction opened at the start.
		undoManager.finishTransaction("");
	}
}
