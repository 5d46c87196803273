/*
 * Edits one fine block: its name, validity range, limit type, linked products, and either a single
 * fine or a list of selectable fines. setValue copies a model into the widgets and picks the card,
 * and adaptValuesToModel writes the widgets back. It also reconciles the block's product relation
 * objects and deletes its select entries when the limit type is not SELECTION. The block field set
 * by setValue is shared with the select list's createNewElement and with newly created product
 * relations, so setValue must have run first. A CardLayout driven by the limit type combo switches
 * between a blank card, the single fine pane and the select list.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockProductRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineSelectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class FineBlockConfigurationPane extends JPanel implements EditableSubComponent<DistributionOrderFineBlockModel> {

	private static final long serialVersionUID = -6531904403633292501L;

	/**
	 * Used both as the card key of the blank card and as the empty text for the name field and for
	 * new select names.
	 */
	private static final String EMPTY = "";

	/**
	 * Card key of the single fine pane, shown for every limit type except SELECTION.
	 */
	private static final String VALUE = "VALUE";

	/**
	 * Card key of the select list, shown only for SELECTION.
	 */
	private static final String SELECT = "SELECT";

	private JTextField name;

	private CalendarDatePicker validFrom;

	private CalendarDatePicker validTill;

	private JCheckBox validTillActive;

	private TwoListChooserPane<DistributionOrderProductModel> productRelation;

	private EnumComboBox<DistributionOrderFineConditionType> limitType;

	private SingleFineConfigurationPane<DistributionOrderFineBlockModel> blockFineConfigurationPane;

	private JPanel valuePanel;

	private CardLayout cardLayout;

	private AbstractEditableJListWithEditPane<DistributionOrderFineSelectModel> selectList;

	private ModelEnviroment modelEnviroment;

	/**
	 * Model last passed to setValue, null after setValue(null); new selects and new product
	 * relations are attached to it.
	 */
	private DistributionOrderFineBlockModel block;

	/**
	 * Loaded once in buildLayout and reused as the full pool by clear and setValue, so products
	 * added later do not appear in this pane.
	 */
	private List<DistributionOrderProductModel> allDistributionOrderProducts;

	/**
	 * Kept so the validTill checkbox listener can still respect read-only mode.
	 */
	private boolean editable = true;

	public FineBlockConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JPanel innerPanel = new JPanel(new BorderLayout());
		Component topPanel = createTopComponent();
		innerPanel.add(topPanel, BorderLayout.NORTH);
		// Three cards: EMPTY is shown at start and after clear, VALUE and SELECT are chosen by the
		// limit type.
		valuePanel = new JPanel(cardLayout = new CardLayout());
		valuePanel.add(new JPanel(),EMPTY);
		// Maps the generic fine hooks onto the block's own per, fine value and fine type, so the
		// block itself carries a fine outside selection mode.
		blockFineConfigurationPane = new SingleFineConfigurationPane<DistributionOrderFineBlockModel>(modelEnviroment) {

			private static final long serialVersionUID = 151954392102709574L;

			@Override
			protected void setPer(DistributionOrderFineBlockModel t, Integer value) {
				t.setPer(value);
			}

			@Override
			protected void setFineValue(DistributionOrderFineBlockModel t, Integer value) {
				t.setFineValue(value);
			}

			@Override
			protected void setFineType(DistributionOrderFineBlockModel t, DistributionOrderFineType selectedValue) {
				t.setFineType(selectedValue);
			}

			@Override
			protected Integer getPer(DistributionOrderFineBlockModel t) {
				return t.getPer();
			}

			@Override
			protected Integer getFineValue(DistributionOrderFineBlockModel t) {
				return t.getFineValue();
			}

			@Override
			protected DistributionOrderFineType getFineType(DistributionOrderFineBlockModel t) {
				return t.getFineType();
			}
		};
		valuePanel.add(blockFineConfigurationPane,VALUE);
		selectList = createSelectList();
		valuePanel.add(selectList,SELECT);

		cardLayout.show(valuePanel, EMPTY);
		innerPanel.add(valuePanel, BorderLayout.CENTER);

		allDistributionOrderProducts = modelEnviroment.getAllCaller().getDistributionOrderCaller()
				.getAllDistributionOrderProducts();
		productRelation = new TwoListChooserPane<DistributionOrderProductModel>(allDistributionOrderProducts) {

			private static final long serialVersionUID = -4526776696309599496L;

			@Override
			protected String getStringRepresentation(DistributionOrderProductModel t) {
				return t.getName();
			}
		};
		SwingUtils.enlargePreferredWidth(productRelation, -60);
		innerPanel.add(SwingUtils.westify(productRelation), BorderLayout.SOUTH);

		add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);

		// Only toggles editability; an unticked date keeps its value in the picker, but
		// adaptValuesToModel then stores null.
		validTillActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				validTill.setEditable(editable && validTillActive.isSelected());
			}
		});

		// Keeps from not later than till, e.g. till on the 10th and from moved to the 12th pulls
		// till to the 12th; dates on the same day are left alone whatever their times.
		validFrom.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				// if valid Till < valid from -> valid Till = valid From
				java.util.Date validTillValue = validTill.getValue();
				java.util.Date validFromValue = validFrom.getValue();
				if (validTillValue != null && !TimeUtil.isSameDay(validFromValue, validTillValue)
						&& validFromValue.after(validTillValue)) {
					validTill.setValue(validFromValue);
				}
			}
		});
		// Mirror of the rule above: moving till before from pulls from back to till's day.
		validTill.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				// if valid Till < valid from -> valid From = valid Till
				java.util.Date validTillValue = validTill.getValue();
				java.util.Date validFromValue = validFrom.getValue();
				if (validTillValue != null && !TimeUtil.isSameDay(validFromValue, validTillValue)
						&& validFromValue.after(validTillValue)) {
					validFrom.setValue(validTillValue);
				}
			}
		});

		// Only SELECTION shows the select list; every other condition type shows the single fine
		// pane.
		limitType.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				switch (limitType.getSelectedValue()) {
				case SELECTION:
					cardLayout.show(valuePanel, SELECT);
					break;
				default:
					cardLayout.show(valuePanel, VALUE);
					break;
				}
			}
		});

	}

	/**
	 * Builds a three row, two column grid of label and field for name, validity and limit type.
	 */
	private Component createTopComponent() {
		JPanel panel = new JPanel(new SpringLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name = new JTextField(20);
		panel.add(SwingUtils.westify(name));
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validity")));
		JPanel validityPanel = new JPanel(new SpringLayout());
		java.util.Date now = new java.util.Date();
		validFrom = new CalendarDatePicker(now, now, null);

		validityPanel.add(validFrom);
		validTillActive = new JCheckBox();
		validityPanel.add(validTillActive);
		// Starts without a date and read only until the checkbox is ticked.
		validTill = new CalendarDatePicker(null, now, null);
		validTill.setEditable(false);
		validityPanel.add(validTill);

		// One row of three cells: from date, checkbox, till date.
		SpringUtilities.makeCompactGrid(validityPanel, 1, 3, 0, 0, 5, 5);
		panel.add(SwingUtils.westify(validityPanel));

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(DistributionOrderFineConditionType.class)));
		limitType = new EnumComboBox<>(DistributionOrderFineConditionType.class, false);
		panel.add(SwingUtils.westify(limitType));

		// Three rows of two, matching the six components added above.
		SpringUtilities.makeCompactGrid(panel, 3, 2, 5, 5, 5, 5);
		return panel;
	}

	/**
	 * Lists the block's select entries; each is edited in a FineSelectionConfigurationPane.
	 */
	private AbstractEditableJListWithEditPane<DistributionOrderFineSelectModel> createSelectList() {
		return new AbstractEditableJListWithEditPane<DistributionOrderFineSelectModel>(modelEnviroment, false, true, true,
				true) {

			private static final long serialVersionUID = -1613331637011295211L;

			@Override
			protected EditableSubComponent<DistributionOrderFineSelectModel> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new FineSelectionConfigurationPane(modelEnviroment);
			}

			@Override
			protected void remove(DistributionOrderFineSelectModel t) {
				// Unlinks the entry from its block before deleting it.
				t.setFineBlock(null);
				t.delete();
			}

			@Override
			protected String getStringRepresentation(DistributionOrderFineSelectModel t) {
				return t.getName();
			}

			@Override
			protected Tupel<DistributionOrderFineSelectModel, Integer> createNewElement() {
				// Defaults are the first fine type, value 0, per 1 and an empty name; the sort
				// order is the current count, so a block with 3 selects gives the new one 3 and
				// appends it.
				DistributionOrderFineSelectModel model = new DistributionOrderFineSelectModelImpl();
				model.setFineType(DistributionOrderFineType.values()[0]);
				model.setSortOrder(block.countSelects());
				model.setFineBlock(block);
				model.setFineValue(0);
				model.setName(EMPTY);
				model.setPer(1);
				return new Tupel<>(model, null);
			}

			@Override
			protected void reorder() {
				// After the base reorder, renumbers from 0 in list order, e.g. a list reordered to
				// C, A, B gets 0, 1, 2.
				super.reorder();
				int sortOrder = 0;
				for (DistributionOrderFineSelectModel select : getElements()) {
					select.setSortOrder(sortOrder);
					sortOrder++;
				}
			}

		};
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		name.setEditable(editable);
		validFrom.setEditable(editable);
		validTillActive.setEnabled(editable);
		// The till picker is editable only while the pane is editable and the checkbox is ticked.
		validTill.setEditable(editable && validTillActive.isSelected());
		productRelation.setEditable(editable);
		limitType.setEnabled(editable);
		selectList.setEditable(editable);
		blockFineConfigurationPane.setEditable(editable);
	}

	@Override
	public void clear() {
		// Resets to today, no till date, no selected products, the first limit type and the blank
		// card; block itself is left as it was.
		name.setText(EMPTY);
		validFrom.setSelectedItem(new java.util.Date());
		validTillActive.setSelected(false);
		validTill.setEditable(false);
		validTill.setSelectedItem(null);
		productRelation.setElements(allDistributionOrderProducts, Collections.emptyList());
		limitType.setSelectedIndex(0);
		selectList.setElements(Collections.emptyList());
		blockFineConfigurationPane.clear();
		cardLayout.show(valuePanel, EMPTY);
	}

	@Override
	public void setValue(DistributionOrderFineBlockModel t) {
		block = t;
		// A null model falls back to clear, so the pane shows blank defaults.
		if (t == null) {
			clear();
		} else {
			name.setText(t.getName());
			validFrom.setSelectedItem(t.getValidFrom());
			java.util.Date validTill = t.getValidTill();
			// The checkbox is ticked exactly when the model has a till date.
			validTillActive.setSelected(validTill != null);
			this.validTill.setSelectedItem(validTill);
			// A block may hold several relations to one product, so products are made distinct and
			// ordered by their sort order, e.g. relations to P1 (sort 2), P2 (sort 1), P1 give P2,
			// P1.
			List<DistributionOrderProductModel> productList = StreamSupport.stream(t.iterableProductRelations().spliterator(), false)
					.map(r -> r.getProduct()).distinct()
					.sorted((p1, p2) -> new ComparatorBuilder().append(p1.getSortOrder(), p2.getSortOrder()).compare())
					.collect(Collectors.toList());
			productRelation.setElements(allDistributionOrderProducts, productList);
			limitType.setSelectedValue(t.getLimitType());
			// The card is set here directly so it matches the model whether or not the combo fires
			// its item listener.
			String card = t.getLimitType() == DistributionOrderFineConditionType.SELECTION ? SELECT : VALUE;
			cardLayout.show(valuePanel, card);
			selectList.setElements(t.iterableSelects());
			blockFineConfigurationPane.setValue(t);
		}

	}

	@Override
	public void adaptValuesToModel(DistributionOrderFineBlockModel t) throws UpdateFailedException {
		t.setName(name.getText());
		t.setValidFrom(validFrom.getSelectedItem());
		// An unticked checkbox stores null, so the block then has no end date.
		t.setValidTill(validTillActive.isSelected() ? validTill.getSelectedItem() : null);
		DistributionOrderFineConditionType limitType = this.limitType.getSelectedValue();
		t.setLimitType(limitType);
		blockFineConfigurationPane.adaptValuesToModel(t);
		// keep one relation per selected product, delete duplicates and deselected ones
		Collection<DistributionOrderFineBlockProductRelationModel> pRels = CollectionUtil
				.iterableToList(t.iterableProductRelations());
		List<DistributionOrderFineBlockProductRelationModel> toDelete = new LinkedList<>();
		// Maps each product to the first relation seen for it; any later relation for the same
		// product goes to toDelete, which relies on the product's equals and hashCode.
		Map<DistributionOrderProductModel, DistributionOrderFineBlockProductRelationModel> setMap = new HashMap<>();
		pRels.forEach(r -> {
			DistributionOrderProductModel p = r.getProduct();
			if (setMap.containsKey(p)) {
				toDelete.add(r);
			} else {
				setMap.put(p, r);
			}
		});
		// Each selected product claims its relation from the map; a product without one gets a new
		// relation linked to block and the product.
		productRelation.getSelectedElements().forEach(p -> {
			DistributionOrderFineBlockProductRelationModel r = setMap.remove(p);
			if (r == null) {
				r = new DistributionOrderFineBlockProductRelationModelImpl();
				r.setFineBlock(block);
				r.setProduct(p);
			}
		});
		// Relations still in the map belong to deselected products, e.g. relations A, A2, B with
		// selection A, C keep A, delete A2 and B, and create one for C.
		toDelete.addAll(setMap.values());

		// Both ends are unlinked before each relation is deleted.
		toDelete.forEach(r -> {
			r.setFineBlock(null);
			r.setProduct(null);
			r.delete();
		});
		// Leaving SELECTION deletes every select entry of the block; they are copied to a list
		// before the loop that unlinks and deletes them.
		if (limitType != DistributionOrderFineConditionType.SELECTION) {
			CollectionUtil.iterableToList(t.iterableSelects()).forEach(s -> {
				s.setFineBlock(null);
				s.delete();
			});
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean close() {
		// Both checks must pass; if the default close returns false, the select list is not asked.
		return EditableSubComponent.super.close() && selectList.close();
	}

}
