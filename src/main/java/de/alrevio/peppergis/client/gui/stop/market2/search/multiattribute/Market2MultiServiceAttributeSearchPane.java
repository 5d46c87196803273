/*
 * Edits a list of service attribute criteria. Each row chooses a descriptor key, a relation and
 * several texts; "+" appends a row and each row's "X" removes it. The keys offered come from the
 * value descriptors of all services, fetched once at construction, limited to five value types,
 * then sorted and deduplicated. modifyMarket2StopSearchDto turns the rows into (key, relation,
 * texts) triples on the DTO, and applyMarket2StopSearchDto rebuilds rows from those triples.
 * entryPanes and the children of addingPanel are always changed together, so the list matches the
 * displayed rows.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search.multiattribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto.AttributeRelation;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tripel;

public class Market2MultiServiceAttributeSearchPane extends JPanel {

	private static final long serialVersionUID = -2997167695584096499L;

	private JPanel addingPanel;
	/**
	 * Sorted unique keys, set once at the end of buildLayout and shared by every row's key combo
	 * box.
	 */
	private List<String> descriptorKeys;

	public Market2MultiServiceAttributeSearchPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when
	 * buildLayout runs.
	 */
	private List<EntryPane> entryPanes = new LinkedList<>();

	private void buildLayout(ModelEnviroment modelEnviroment) {
		JPanel topPanel = new JPanel(new BorderLayout());
		addingPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(addingPanel, BoxLayout.Y_AXIS);
		addingPanel.setLayout(boxLayout);
		topPanel.add(addingPanel);
		add(topPanel, BorderLayout.NORTH);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JButton(new AbstractAction("+") {

			private static final long serialVersionUID = 2662469848610314602L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addEntry();
			}
		}), BorderLayout.EAST);
		add(bottomPanel, BorderLayout.SOUTH);

		// Descriptors with a null value type, or with a type outside the five listed cases,
		// contribute no key.
		List<ServiceModel> services = modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
		// The TreeSet merges a key defined by several services into one entry and keeps the keys
		// alphabetical for the combo boxes.
		SortedSet<String> keys = new TreeSet<>();
		for (ServiceModel service : services) {
			for (ServiceValueDescriptorModel desc : service.iterableServiceValueDescriptors()) {
				AttributeValueType serviceValueType = desc.getServiceValueType();
				if (serviceValueType != null) {
					switch (serviceValueType) {
					case FLOAT:
					case INTEGER:
					case STATIC_CHOICE:
					case STRING:
					case TEXT:
						keys.add(desc.getKey());
						break;
					}
				}
			}
		}
		this.descriptorKeys = new ArrayList<>(keys);
	}

	/**
	 * Returns the new row so applyMarket2StopSearchDto can fill it. revalidate makes the box
	 * layout show it.
	 */
	public EntryPane addEntry() {
		EntryPane entry = new EntryPane();
		entryPanes.add(entry);
		addingPanel.add(entry);
		addingPanel.revalidate();
		return entry;
	}

	private class EntryPane extends JPanel {

		private static final long serialVersionUID = -801708642668453659L;
		private SingleEntryPane singleEntryPane;

		public EntryPane() {
			super(new BorderLayout());
			buildLayout();
		}

		private void buildLayout() {
			this.singleEntryPane = new SingleEntryPane(descriptorKeys);
			add(singleEntryPane, BorderLayout.WEST);
			add(new JButton(new AbstractAction("X") {

				private static final long serialVersionUID = 8288480844016904709L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Removes the row from both the list and the panel, so the DTO no longer
					// receives its criterion.
					entryPanes.remove(EntryPane.this);
					addingPanel.remove(EntryPane.this);
					addingPanel.revalidate();
				}
			}), BorderLayout.EAST);
		}

		public SingleEntryPane getSingleEntryPane() {
			return singleEntryPane;
		}
	}

	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		// With no rows the DTO's service values are left untouched rather than cleared. A row with
		// no texts still yields a triple with an empty list.
		if (!entryPanes.isEmpty()) {
			List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2 = new ArrayList<>(entryPanes.size());
			for (EntryPane entryPane : entryPanes) {
				SingleEntryPane singleEntryPane = entryPane.getSingleEntryPane();
				String key = singleEntryPane.getKey();
				AttributeRelation rel = singleEntryPane.getAttributeRelation();
				Collection<String> values = singleEntryPane.getTexts();
				serviceValues2.add(new Tripel<String, AttributeRelation, Collection<String>>(key, rel, values));
			}
			market2StopSearchDto.setServiceValues2(serviceValues2);
		}
	}

	public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
		List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2 = stopSearchDto.getServiceValues2();
		if (serviceValues2 == null) {
			serviceValues2 = Collections.emptyList();
		}
		// Replaces all rows. A null list counts as empty, and a triple whose key is not among the
		// current descriptor keys is dropped. For example, with keys {A, B}, triples for A and C
		// produce a single row for A.
		entryPanes.clear();
		addingPanel.removeAll();

		Set<String> keySet = new HashSet<>(descriptorKeys);
		for (Tripel<String, AttributeRelation, Collection<String>> tripel : serviceValues2) {
			String key = tripel.getElement1();
			if (keySet.contains(key)) {
				EntryPane entry = addEntry();
				entry.getSingleEntryPane().setEntry(tripel);
			}
		}
	}

	/**
	 * Removes every row from both the list and the panel without touching any DTO.
	 */
	public void clear() {
		entryPanes.clear();
		addingPanel.removeAll();
		addingPanel.revalidate();
	}
}
