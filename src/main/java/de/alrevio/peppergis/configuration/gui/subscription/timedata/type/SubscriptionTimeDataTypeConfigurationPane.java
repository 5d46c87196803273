/*
 * Loads every subscription time data type through the subscription caller, sorts them by name and
 * shows them in an editable list with an edit pane. Types the caller reports as in use go into
 * undeletables, and the list refuses to remove those. The constructor builds the list before
 * filling it, because filling writes into the list field. New entries start with fixed defaults,
 * removal calls delete on the model, and close is passed on to the list.
 */
package de.alrevio.peppergis.configuration.gui.subscription.timedata.type;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModelImpl;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionTimeDataTypeConfigurationPane extends JPanel {

	private static final long serialVersionUID = 2528498294029362859L;

	/**
	 * Used for the server calls while filling, and handed to the list.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Created in buildLayout, then filled by fillValues, and closed through close.
	 */
	private AbstractEditableJListWithEditPane<SubscriptionTimeDataTypeModel> list;
	
	/**
	 * Holds the types that were in use when the list was filled. It stays null until fillValues
	 * runs, and isRemoveAble handles that case.
	 */
	private Set<SubscriptionTimeDataTypeModel> undeletables;

	public SubscriptionTimeDataTypeConfigurationPane(
			ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// The order matters, because fillValues calls list.setElements and would fail on a null
		// list.
		buildLayout();
		fillValues();
	}

	private void fillValues() {
		// The fetched collection is copied into an ArrayList so that Collections.sort has a
		// mutable list to work on.
		List<SubscriptionTimeDataTypeModel> subscriptionTimeDataTypes = new ArrayList<SubscriptionTimeDataTypeModel>(
				modelEnviroment.getAllCaller().getSubscriptionCaller()
						.fetchAllSubscriptionTimeDataTypes());
		Collections.sort(subscriptionTimeDataTypes,
				new Comparator<SubscriptionTimeDataTypeModel>() {
					@Override
					public int compare(SubscriptionTimeDataTypeModel o1, SubscriptionTimeDataTypeModel o2) {
						return new ComparatorBuilder().append(o1.getName(),
								o2.getName()).compare();
					}
				});
		// Rebuilt on each fill, with one isSubscriptionTimeDataTypeUsed call per type, so the cost
		// grows with the number of types.
		undeletables = new HashSet<>();
		subscriptionTimeDataTypes.forEach(s -> {
			if (modelEnviroment.getAllCaller().getSubscriptionCaller().isSubscriptionTimeDataTypeUsed(s)) {
				undeletables.add(s);
			}
		});
		list.setElements(subscriptionTimeDataTypes);
	}

	private void buildLayout() {
		list = new AbstractEditableJListWithEditPane<SubscriptionTimeDataTypeModel>(
				modelEnviroment, true, true, false) {

			private static final long serialVersionUID = 4957833562199562060L;

			@Override
			protected EditableSubComponent<SubscriptionTimeDataTypeModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new SubscriptionTimeDataTypeSingleConfigurationPane();
			}

			@Override
			protected void remove(SubscriptionTimeDataTypeModel t) {
				t.delete();
			}

			@Override
			protected String getStringRepresentation(
					SubscriptionTimeDataTypeModel t) {
				return t.getName();
			}

			@Override
			protected Tupel<SubscriptionTimeDataTypeModel, Integer> createNewElement() {
				// New entries start with an empty name and information, not delivered, no address
				// change, no change delivery type, and the end date flag set to true.
				SubscriptionTimeDataTypeModel tdt = new SubscriptionTimeDataTypeModelImpl();
				tdt.setChangeAddress(false);
				tdt.setChangeDeliveryType(null);
				tdt.setInformation("");
				tdt.setIsDelivered(false);
				tdt.setName("");
				tdt.setSetEndDate(true);
				return new Tupel<SubscriptionTimeDataTypeModel, Integer>(tdt, null);
			}
			
			@Override
			protected boolean isRemoveAble(SubscriptionTimeDataTypeModel t) {
				// Removal needs both the base class rule and the in-use check to pass. For
				// example, a type marked used at load stays undeletable even if the base class
				// would allow it.
				return super.isRemoveAble(t) &&
						(undeletables == null || !undeletables.contains(t));
			}
		};

		add(list, BorderLayout.CENTER);
	}
	
	public void close() {
		list.close();
	}
}
