/*
 * Lets the user edit one simple attribute-value filter through three rows: an attribute combo, a
 * relation combo, and a card area with one value editor per attribute value type. setFilter copies
 * a filter model into these widgets while filterExternallyChanged keeps the listeners silent.
 * After that, user changes in any widget make the owning AbstractAttributeFilterPane refresh its
 * tree. adaptValuesToModel later writes the widget state back into the same model. Subclasses
 * supply the selectable attributes through getDescriptors, which the constructor calls.
 */
package de.alrevio.peppergis.client.gui.attribute.filter;

import de.alrevio.peppergis.client.gui.attribute.filter.simple.AbstractSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.BooleanSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.DateSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.FloatSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.IntegerSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.StaticSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.StringSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.TextSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.gui.attribute.filter.simple.TimeSimpleAttributeSingleValuePane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class SimpleAttriubteFilterPane<T extends Model, S extends Model>
		extends JPanel {

	private static final long serialVersionUID = 5777632524763809910L;

	/**
	 * Holds FilterValueDescriptorElement entries. The selected entry decides which value card is
	 * shown and which relations are offered.
	 */
	private JComboBox descriptorComboBox;

	/**
	 * Holds RelationItem entries and is rebuilt for the value type of the selected attribute.
	 */
	private JComboBox relationComboBox;

	/**
	 * Each card is named after AttributeValueType.name(), and an empty card is named "" for when
	 * no type applies.
	 */
	private JPanel valuePane;

	private CardLayout cardLayout;

	/**
	 * Maps each value type to its editor. A type without an entry has no card, and relationsFor
	 * gives it no relations.
	 */
	private Map<AttributeValueType, AbstractSimpleAttributeSingleValuePane<T, S>> singleValueMap = new EnumMap<AttributeValueType, AbstractSimpleAttributeSingleValuePane<T, S>>(
			AttributeValueType.class);

	private SimpleAttributeValueFilterModel simpleAttributeValueFilterModel;

	private AbstractAttributeFilterPane<T, S> absAttributeFilterPane;

	/**
	 * True while setFilter pushes a model into the widgets. Every listener checks this flag, so
	 * loading a model never triggers a tree refresh.
	 */
	private boolean filterExternallyChanged = false;
	/**
	 * True only while the descriptor listener refills the relation combo. The removes and adds
	 * during that refill would otherwise fire relation actions one by one.
	 */
	private boolean renewingRelations = false;

	public SimpleAttriubteFilterPane(
			AbstractAttributeFilterPane<T, S> absAttributeFilterPane) {
		super(new BorderLayout());

		this.absAttributeFilterPane = absAttributeFilterPane;

		// This call runs before any subclass field initializers, so implementations must not rely
		// on their own instance fields.
		Collection<FilterValueDescriptorElement<T, S>> attributeValueDescriptorModels = getDescriptors();

		// The layout has to exist first, because fillDescriptors writes into the model of
		// descriptorComboBox.
		buildLayout(attributeValueDescriptorModels);

		fillDescriptors(attributeValueDescriptorModels);

	}

	/**
	 * When the first element is added, DefaultComboBoxModel selects it and the descriptor listener
	 * fires. As a result, the relation list and value card are already set up for the first
	 * attribute during construction.
	 */
	private void fillDescriptors(
			Collection<FilterValueDescriptorElement<T, S>> attributeValueDescriptorModels) {
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) descriptorComboBox
				.getModel();
		for (FilterValueDescriptorElement<T, S> attributeValueDescriptorModel : attributeValueDescriptorModels) {
			// The four listed types have no editor in singleValueMap and are kept out of the
			// combo. Every other element is added in collection order.
			switch (attributeValueDescriptorModel.getAttributeValueType()) {
			case MULTIPLE_LIST_CHOICE:
			case IMAGE:
			case PDF_DOWN:
			case MULTI_INTEGER:
				// nix machen, wird nicht übernommen
				break;
			default:
				dcm.addElement(attributeValueDescriptorModel);
			}
		}

	}

	protected abstract Collection<FilterValueDescriptorElement<T, S>> getDescriptors();

	private void buildLayout(
			Collection<FilterValueDescriptorElement<T, S>> attributeValueDescriptorModels) {
		// The components must be added in label, widget order for each row, because
		// makeCompactGrid below lays them out as a 3 x 2 grid.
		JPanel commonPane = new JPanel(new SpringLayout());

		commonPane.add(new JLabel("Attribut"));
		descriptorComboBox = new JComboBox(new DefaultComboBoxModel());
		descriptorComboBox
				.addActionListener(new DescriptorComboBoxActionListener());
		commonPane.add(descriptorComboBox);

		commonPane.add(new JLabel("Relation"));
		relationComboBox = new JComboBox(new DefaultComboBoxModel());
		relationComboBox.addActionListener(new RelationComboBoxActionListener());
		commonPane.add(relationComboBox);

		JLabel label = new JLabel("Wert");
		label.setVerticalAlignment(SwingConstants.TOP);
		commonPane.add(label);
		valuePane = new JPanel(cardLayout = new CardLayout());

		JPanel emptyPane = new JPanel();

		valuePane.add(emptyPane, "");

		{
			// Every editor gets the full descriptor collection. Each is registered both as a card
			// under its type name and in singleValueMap, and that type name ties the card to the
			// map entry.
			BooleanSimpleAttributeSingleValuePane<T, S> booleanSimpleAttributeSingleValuePane = new BooleanSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(booleanSimpleAttributeSingleValuePane,
					AttributeValueType.BOOLEAN.name());
			singleValueMap.put(AttributeValueType.BOOLEAN,
					booleanSimpleAttributeSingleValuePane);
		}
		{
			DateSimpleAttributeSingleValuePane<T, S> dateSimpleAttributeSingleValuePane = new DateSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(dateSimpleAttributeSingleValuePane,
					AttributeValueType.DATE.name());
			singleValueMap.put(AttributeValueType.DATE,
					dateSimpleAttributeSingleValuePane);
		}
		{
			IntegerSimpleAttributeSingleValuePane<T, S> intSimpleAttributeSingleValuePane = new IntegerSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(intSimpleAttributeSingleValuePane,
					AttributeValueType.INTEGER.name());
			singleValueMap.put(AttributeValueType.INTEGER,
					intSimpleAttributeSingleValuePane);
		}
		{
			StaticSimpleAttributeSingleValuePane<T, S> staticSimpleAttributeSingleValuePane = new StaticSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(staticSimpleAttributeSingleValuePane,
					AttributeValueType.STATIC_CHOICE.name());
			singleValueMap.put(AttributeValueType.STATIC_CHOICE,
					staticSimpleAttributeSingleValuePane);
		}
		{
			StringSimpleAttributeSingleValuePane<T, S> stringSimpleAttributeSingleValuePane = new StringSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(stringSimpleAttributeSingleValuePane,
					AttributeValueType.STRING.name());
			singleValueMap.put(AttributeValueType.STRING,
					stringSimpleAttributeSingleValuePane);
		}
		{
			TextSimpleAttributeSingleValuePane<T, S> textSimpleAttributeSingleValuePane = new TextSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(textSimpleAttributeSingleValuePane,
					AttributeValueType.TEXT.name());
			singleValueMap.put(AttributeValueType.TEXT,
					textSimpleAttributeSingleValuePane);
		}
		{
			FloatSimpleAttributeSingleValuePane<T, S> floatSimpleAttributeSingleValuePane = new FloatSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(floatSimpleAttributeSingleValuePane,
					AttributeValueType.FLOAT.name());
			singleValueMap.put(AttributeValueType.FLOAT,
					floatSimpleAttributeSingleValuePane);
		}
		{
			TimeSimpleAttributeSingleValuePane<T, S> timeSimpleAttributeSingleValuePane = new TimeSimpleAttributeSingleValuePane<T, S>(
					attributeValueDescriptorModels);
			valuePane.add(timeSimpleAttributeSingleValuePane,
					AttributeValueType.TIME.name());
			singleValueMap.put(AttributeValueType.TIME,
					timeSimpleAttributeSingleValuePane);
		}
		// Any value change inside an editor refreshes the tree, except while a model is being
		// loaded.
		Iterator<Entry<AttributeValueType, AbstractSimpleAttributeSingleValuePane<T, S>>> it = singleValueMap
				.entrySet().iterator();
		while (it.hasNext()) {
			Entry<AttributeValueType, AbstractSimpleAttributeSingleValuePane<T, S>> entry = it
					.next();
			entry.getValue().addChangeListener(new ElementsChangeListener());
		}

		commonPane.add(valuePane);
		cardLayout.show(valuePane, "");

		// Three rows by two columns must match the six components added above.
		SpringUtilities.makeCompactGrid(commonPane, // parent
				3, 2, // rows, cols
				5, 5, // initX, initY
				2, 2);// xPad, yPad
		add(commonPane, BorderLayout.NORTH);
	}

	/**
	 * Loads a model into the widgets in three steps. First the attribute is matched: special keys
	 * by identity, ordinary descriptors by key. Next the relation list is rebuilt for that type
	 * and the model's relation is selected. Finally the matching editor receives the value. A null
	 * model instead disables the panel and shows the empty card.
	 */
	public void setFilter(
			SimpleAttributeValueFilterModel simpleAttributeValueFilterModel) {
		// Set before any setSelectedIndex call below so the combo listeners stay silent, and reset
		// at the end.
		filterExternallyChanged = true;
		this.simpleAttributeValueFilterModel = simpleAttributeValueFilterModel;

		if (simpleAttributeValueFilterModel != null) {
			String key = simpleAttributeValueFilterModel.getKey();
			SpecialAttributeValueKey specialKey = simpleAttributeValueFilterModel
					.getSpecialKey();

			DefaultComboBoxModel dcm = (DefaultComboBoxModel) descriptorComboBox
					.getModel();

			AttributeValueDescriptorModel<T, S> attributeValueDescriptorModel = null;
			SpecialAttributeValueKey foundSpecialKey = null;

			for (int i = 0; i < dcm.getSize(); ++i) {
				FilterValueDescriptorElement<T, S> item = (FilterValueDescriptorElement<T, S>) dcm
						.getElementAt(i);
				boolean found = false;
				SpecialAttributeValueKey currentSpecial = item
						.getSpecialAttributeValueKey();
				// Each element carries either a special key or a descriptor, and the first element
				// that matches wins.
				if (currentSpecial != null) {
					found = currentSpecial == specialKey;
				} else {
					AttributeValueDescriptorModel<T, S> currentAttributeValueDescriptorModel = item
							.getDescriptor();
					// Through EqualsBuilder, a descriptor with a null key matches a model whose
					// key is null.
					found = new EqualsBuilder().append(
							currentAttributeValueDescriptorModel.getKey(), key)
							.isEquals();
				}
				if (found) {
					descriptorComboBox.setSelectedIndex(i);
					attributeValueDescriptorModel = item.getDescriptor();
					foundSpecialKey = currentSpecial;
					break;
				}

			}
			if (attributeValueDescriptorModel != null
					|| foundSpecialKey != null) {
				// ok wir haben die Selectomendation
			} else {
				// With no match, the first entry is selected so the panel still shows a valid
				// attribute. If the combo is empty, the type stays null, no relations are offered
				// and the empty card is shown.
				if (descriptorComboBox.getItemCount() != 0) {
					// ein Fallback, damit wir wenigstens einen Wert haben
					descriptorComboBox.setSelectedIndex(0);

					FilterValueDescriptorElement<T, S> item = (FilterValueDescriptorElement<T, S>) dcm
							.getElementAt(0);
					foundSpecialKey = item.getSpecialAttributeValueKey();
					attributeValueDescriptorModel = (foundSpecialKey == null) ? item
							.getDescriptor()
							: null;
				}
			}

			AttributeValueType attributeValueType = null;
			if (foundSpecialKey == null) {
				if (attributeValueDescriptorModel != null)
					attributeValueType = attributeValueDescriptorModel
							.getAttributeValueType();
			} else {
				attributeValueType = foundSpecialKey.getAttributeValueType();
			}

			// The descriptor listener is suppressed here, so the relation list is rebuilt for the
			// attribute just selected before it is searched.
			dcm = (DefaultComboBoxModel) relationComboBox.getModel();
			dcm.removeAllElements();
			// For example, a BOOLEAN attribute is offered only EQUALS. A stored GT relation is
			// then not found, and the fallback below selects EQUALS.
			for (Relation relation : relationsFor(attributeValueType))
				dcm.addElement(new RelationItem(relation));
			boolean found = false;
			for (int i = 0; i < dcm.getSize(); ++i) {
				SimpleAttriubteFilterPane<T, S>.RelationItem item = (SimpleAttriubteFilterPane<T, S>.RelationItem) dcm
						.getElementAt(i);
				if (item.getRelation() == simpleAttributeValueFilterModel
						.getRelation()) {
					relationComboBox.setSelectedIndex(i);
					found = true;
					break;
				}
			}
			// If the model's relation is not offered, the first relation is selected. An empty
			// list leaves nothing selected.
			if(!found){
				if(relationComboBox.getModel().getSize() > 0)
					relationComboBox.setSelectedIndex(0);
			}

			// Only the editor for the current type receives the model. The other editors keep
			// whatever values they held.
			if (attributeValueType != null) {

				AbstractSimpleAttributeSingleValuePane<T, S> pane = singleValueMap
						.get(attributeValueType);
				if (pane != null)
					pane.setValue(simpleAttributeValueFilterModel);
			}
			cardLayout
					.show(valuePane, attributeValueType == null ? "" : attributeValueType
							.name());
			// Asks for a repaint within 10 ms so the newly shown card gets drawn.
			valuePane.repaint(10);
		} else {
			// Because the model is now null, setEnabled passes false to every child, whatever the
			// argument.
			setEnabled(false);
			clearValues();
		}

		filterExternallyChanged = false;
	}

	private void clearValues() {
		cardLayout.show(valuePane, "");
	}

	/**
	 * Returns EQUALS alone for BOOLEAN and STATIC_CHOICE, and every Relation for other types that
	 * have an editor. Any other type, including null, gets an empty list.
	 */
	private List<Relation> relationsFor(AttributeValueType type) {
		if (type == AttributeValueType.BOOLEAN
				|| type == AttributeValueType.STATIC_CHOICE)
			return Collections.singletonList(Relation.EQUALS);
		return singleValueMap.containsKey(type) ? Arrays.asList(Relation
				.values()) : Collections.<Relation> emptyList();
	}

	/**
	 * Copies the current selection back into the model given to setFilter. Nothing happens when
	 * there is no model or no selected attribute.
	 */
	public void adaptValuesToModel() {
		if (simpleAttributeValueFilterModel != null) {
			FilterValueDescriptorElement descriptorItem = (FilterValueDescriptorElement) descriptorComboBox
					.getSelectedItem();

			if (descriptorItem != null) {
				String key = null;
				SpecialAttributeValueKey specialKey = descriptorItem
						.getSpecialAttributeValueKey();
				AttributeValueType attributeValueType = null;
				if (specialKey == null) {
					AttributeValueDescriptorModel<T, S> attributeValueDescriptorModel = descriptorItem
							.getDescriptor();

					if (attributeValueDescriptorModel != null) {
						attributeValueType = attributeValueDescriptorModel
								.getAttributeValueType();
						key = attributeValueDescriptorModel.getKey();
					}
				} else {
					attributeValueType = specialKey.getAttributeValueType();
				}

				// The editor writes its value into the model first. Key, value type, special key
				// and relation follow. For a special key, the model's key is set to null.
				AbstractSimpleAttributeSingleValuePane<T, S> simpleAttributeSingleValuePane = (attributeValueType == null) ? null
						: singleValueMap.get(attributeValueType);
				if (simpleAttributeSingleValuePane != null)
					simpleAttributeSingleValuePane
							.adaptValuesToModel(simpleAttributeValueFilterModel);

				simpleAttributeValueFilterModel.setKey(key);
				simpleAttributeValueFilterModel
						.setServiceValueType(attributeValueType);
				simpleAttributeValueFilterModel.setSpecialKey(specialKey);

				SimpleAttriubteFilterPane<T, S>.RelationItem relationItem = (RelationItem) relationComboBox
						.getSelectedItem();

				// An empty relation combo leaves the model's relation untouched.
				if (relationItem != null)
					simpleAttributeValueFilterModel.setRelation(relationItem
							.getRelation());

			} else {
				// mach hier mal nix, bedeutet, dass es noch keine Selectomendation gibt
			}

		}
	}

	/**
	 * The requested flag is ANDed with model presence. For example, setEnabled(true) with no model
	 * disables both combos and every editor.
	 */
	public void setEnabled(boolean enabled) {
		enabled = enabled & (simpleAttributeValueFilterModel != null);
		super.setEnabled(enabled);

		descriptorComboBox.setEnabled(enabled);
		relationComboBox.setEnabled(enabled);

		for (AbstractSimpleAttributeSingleValuePane<T, S> simpleAttributeSingleValuePane : singleValueMap
				.values()) {
			simpleAttributeSingleValuePane.setEnabled(enabled);
		}
	}

	private class RelationComboBoxActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Ignores selection events caused by setFilter and by the descriptor listener
			// rebuilding the list.
			if (!filterExternallyChanged
					&& !renewingRelations
					&& SimpleAttriubteFilterPane.this.absAttributeFilterPane
							.simpleAttributeFilterPaneIsNotNull())
				SimpleAttriubteFilterPane.this.absAttributeFilterPane
						.refreshTree();
		}
	}

	private class DescriptorComboBoxActionListener implements ActionListener {

		/**
		 * Handles a user's choice of attribute: it shows that type's card, tells its editor the
		 * new key, rebuilds the relation list and refreshes the tree once.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!filterExternallyChanged) {
				FilterValueDescriptorElement<T, S> descriptorItem = (FilterValueDescriptorElement<T, S>) descriptorComboBox
						.getSelectedItem();
				String key = null;
				SpecialAttributeValueKey specialKey = descriptorItem
						.getSpecialAttributeValueKey();

				AttributeValueType attributeValueType = null;
				if (specialKey == null) {
					AttributeValueDescriptorModel<T, S> attributeValueDescriptorModel = descriptorItem
							.getDescriptor();
					key = attributeValueDescriptorModel.getKey();
					attributeValueType = attributeValueDescriptorModel
							.getAttributeValueType();
				} else {
					attributeValueType = specialKey.getAttributeValueType();
				}
				List<Relation> relations = null;

				// Card names are the enum names registered in buildLayout.
				cardLayout.show(valuePane, attributeValueType.name());

				AbstractSimpleAttributeSingleValuePane<T, S> pane = singleValueMap
						.get(attributeValueType);
				if (pane != null)
					pane.keyChanged(key, specialKey);

				// Types that have an editor get every Relation, except BOOLEAN and STATIC_CHOICE,
				// which get only EQUALS.
				switch (attributeValueType) {
				case MULTIPLE_LIST_CHOICE:
				case IMAGE:
				case PDF_DOWN:
				case MULTI_INTEGER:
					relations = Collections.emptyList();
					break;
				case BOOLEAN:
					relations = Collections.singletonList(Relation.EQUALS);
					break;
				case DATE:
					relations = Arrays.asList(Relation.values());
					break;
				case INTEGER:
					relations = Arrays.asList(Relation.values());
					break;
				case STATIC_CHOICE:
					relations = Collections.singletonList(Relation.EQUALS);
					break;
				case STRING:
					relations = Arrays.asList(Relation.values());
					break;
				case TEXT:
					relations = Arrays.asList(Relation.values());
					break;
				case FLOAT:
					relations = Arrays.asList(Relation.values());
					break;
				case TIME:
					relations = Arrays.asList(Relation.values());
					break;
				}
				// Removing and adding items changes the relation combo's selection and fires its
				// action listener. The flag stops each of those events from refreshing the tree.
				renewingRelations = true;
				DefaultComboBoxModel dcm = (DefaultComboBoxModel) relationComboBox
						.getModel();
				dcm.removeAllElements();
				for (Relation relation : relations) {
					dcm.addElement(new RelationItem(relation));
				}
				renewingRelations = false;
				// A single refresh runs once the relation list is complete.
				if (!filterExternallyChanged
						&& SimpleAttriubteFilterPane.this.absAttributeFilterPane
								.simpleAttributeFilterPaneIsNotNull())
					SimpleAttriubteFilterPane.this.absAttributeFilterPane
							.refreshTree();
			}
		}
	}

	private class ElementsChangeListener implements ChangeListener {

		/**
		 * Value edits refresh the tree unless setFilter is loading a model.
		 */
		public void stateChanged(ChangeEvent e) {
			if (!filterExternallyChanged)
				absAttributeFilterPane.refreshTree();

		}

	}

	/**
	 * Wraps a Relation so the relation combo displays its operator symbol through toString.
	 */
	private class RelationItem {
		private Relation relation;

		public RelationItem(Relation relation) {
			this.relation = relation;
		}

		public Relation getRelation() {
			return relation;
		}

		@Override
		public String toString() {
			// Any relation not listed here shows as an empty string.
			switch (getRelation()) {
			case EQUALS:
				return "=";
			case GE:
				return ">=";
			case GT:
				return ">";
			case LE:
				return "<=";
			case LT:
				return "<";
			default:
				return "";
			}
		}
	}
}
