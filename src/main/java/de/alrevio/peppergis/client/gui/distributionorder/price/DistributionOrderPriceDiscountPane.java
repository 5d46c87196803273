/*
 * Shows the amount discounts for the format, product and area layer last announced through a
 * PriceParametersChangedListener, and lets the user add or remove rows. refresh loads all
 * discounts from the subclass, keeps only the allowed price types and groups them by PriceKey in
 * discountMap. updateTable then copies the matching group into the DiscountTableModel. AddAction
 * makes one discount per price type for the next minimum amount, RemoveAction deletes every
 * discount of a row, and both actions keep discountMap in step. When immediateChange is set, each
 * add or remove of model objects runs inside one undo transaction.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.common.table.editor.TableIntegerEditor;
import de.alrevio.peppergis.client.gui.common.table.editor.TablePercentageEditor;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceKey;
import de.alrevio.peppergis.client.gui.distributionorder.price.table.discount.DiscountTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public abstract class DistributionOrderPriceDiscountPane<T extends DistributionOrderPriceAmountDiscountModelInterface> extends JPanel {

	private static final long serialVersionUID = 5686181228867298937L;
	private JTable discountTable;
	private Action addAction;
	private Action removeAction;

	// Listener fuer die Preisparameter die definieren, welche Preise in der Tabelle
	// gezeige werden.
	private DiscountPriceChangedListener discountPriceChangedListener;

	/**
	 * Discounts grouped by PriceKey; refresh replaces this map, AddAction appends to it, and
	 * delete removes from it.
	 */
	private Map<PriceKey, Collection<T>> discountMap;

	/**
	 * Aktuelles Format
	 */
	private DistributionOrderFormatModel format;

	/**
	 * Aktuelles Produkt
	 */
	private DistributionOrderProductModel product;

	/**
	 * Aktuelle Area
	 */
	private AreaLayerModel layer;

	private boolean editable = true;

	/**
	 * When true, AddAction and RemoveAction wrap their model changes in an undo transaction; the
	 * flag is also handed to the DiscountTableModel.
	 */
	private boolean immediateChange;

	private ModelEnviroment modelEnviroment;

	/**
	 * A null value means no price type filter is applied.
	 */
	private Set<DistributionOrderPriceType> allowedPriceTypes;

	/**
	 * Row last selected while removal is allowed, or taken when the remove button was disabled;
	 * RemoveAction acts on this row, not on the current selection.
	 */
	private Integer oldRow;

	/**
	 * Erstelle ein neues Panel
	 * 
	 * @param modelEnviroment
	 * @param context         price configuration context
	 * @param immediateChange whether changes shall take place after edit discount
	 */
	public DistributionOrderPriceDiscountPane(ModelEnviroment modelEnviroment, PriceDistributionOrderConfigurationContext context, boolean immediateChange) {
		super(new BorderLayout());
		this.immediateChange = immediateChange;
		this.modelEnviroment = modelEnviroment;
		buildLayout(context);

	}

	private void buildLayout(PriceDistributionOrderConfigurationContext context) {
		// allowedPriceTypes is still null here, so the first load keeps discounts of every price
		// type.
		refresh(modelEnviroment, allowedPriceTypes);
		DiscountTableModel<T> dtm = new DiscountTableModel<T>(this.modelEnviroment, immediateChange) {

			@Override
			protected T createDistributionOrderPriceAmountDiscount() {
				return DistributionOrderPriceDiscountPane.this.createDistributionOrderPriceAmountDiscount();
			}
		};
		discountTable = new JTable(dtm);
		discountTable.getTableHeader().setReorderingAllowed(false);
		float rowHeight = discountTable.getRowHeight();
		// Makes rows half as tall again, for example a row height of 16 becomes 24.
		discountTable.setRowHeight(Math.round(rowHeight * 1.5f));
		TableCellRenderer integerTableCellRenderer = discountTable.getDefaultRenderer(String.class);
		// Integer cells are drawn by the String renderer, and a null value shows as an empty cell.
		discountTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String sValue = "";
				if (null != value) {
					Integer i = (Integer) value;
					sValue = i.toString();
				}
				return integerTableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row,
						column);
			}
		});
		DefaultTableCellRenderer discountTableCellRenderer = new DefaultTableCellRenderer();
		discountTableCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		// Double cells are right aligned, formatted by FormUtil.numberToString with 2, and
		// followed by " %"; a null value shows as an empty cell.
		discountTable.setDefaultRenderer(Double.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String sValue = "";
				if (null != value) {
					Double d = (Double) value;
					sValue = FormUtil.numberToString(d, 2) + " %";
				}
				return discountTableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row,
						column);
			}
		});
		discountTable.setDefaultEditor(Integer.class, new TableIntegerEditor() {

			@Override
			protected boolean matches(Integer value) {
				// Besides the base check, only positive values are accepted, so 0 or a negative
				// amount is rejected.
				return super.matches(value) && value > 0;
			}

		});
		discountTable.setDefaultEditor(Double.class, new TablePercentageEditor());
		discountTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(discountTable), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
		add(buttonPanel, BorderLayout.SOUTH);
		removeAction.setEnabled(false);
		addAction.setEnabled(false);

		discountTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = discountTable.getSelectedRow();
				// Remove is possible only when the pane is editable and a row is selected, since
				// getSelectedRow returns -1 when nothing is selected.
				boolean removeEnabled = editable && row >= 0;
				if (removeEnabled)
					oldRow = row;
				// A timer runs only when the enabled state actually changes. Enabling happens on
				// the next timer event, but disabling waits 400 ms, so during that time the button
				// stays enabled and oldRow still holds the last selected row; when the timer
				// fires, oldRow takes the new row, for example -1.
				if (removeAction.isEnabled() != removeEnabled) {
					int delay = removeEnabled ? 0 : 400;
					Timer timer = new Timer(delay, new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							oldRow = row;
							removeAction.setEnabled(removeEnabled);
						}
					});
					timer.setInitialDelay(delay);
					timer.setRepeats(false);
					timer.start();
				}
			}
		});

		discountPriceChangedListener = new DiscountPriceChangedListener();
	}

	/**
	 * Replaces discountMap entirely but leaves the table model alone, so the table shows the new
	 * data only after the next updateTable.
	 */
	public void refresh(ModelEnviroment modelEnviroment, Set<DistributionOrderPriceType> allowedPriceType) {
		allowedPriceTypes = allowedPriceType;
		Collection<T> discounts = fetchAllPriceDiscounts(modelEnviroment).stream()
			.filter(d -> (allowedPriceType == null)
				|| allowedPriceType.contains(d.getOrderPriceType()))
			.collect(Collectors.toList());
		discountMap = new HashMap<PriceKey, Collection<T>>();
		discounts.forEach(d -> {
			PriceKey priceKey = new PriceKey(d);
			Collection<T> col = discountMap.get(priceKey);
			if (null == col) {
				col = new LinkedList<T>();
				discountMap.put(priceKey, col);
			}
			col.add(d);

		});
	}

	/**
	 * Erzeuge neues Objekt
	 * 
	 * @return
	 */
	protected abstract T createDistributionOrderPriceAmountDiscount();

	/**
	 * Hole alle Rabatte
	 * 
	 * @param modelEnviroment
	 * @return
	 */
	protected abstract Collection<T> fetchAllPriceDiscounts(ModelEnviroment modelEnviroment);

	public PriceParametersChangedListener getPriceChangedListener() {
		return discountPriceChangedListener;
	}

	/**
	 * Darf aufgerufen werden, wenn dieses Panel nicht mehr gebraucht wird
	 */
	public void close() {
		// nothing to do here but subclasses may override
	}

	/**
	 * Hinzufuegen Action
	 *
	 */
	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = -9097512187556413064L;

		/**
		 * Starts disabled, and updateTable or setEditable enable it once format, product and layer
		 * are all set.
		 */
		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			DiscountTableModel<T> dtm = (DiscountTableModel<T>) discountTable.getModel();

			int rowCount = dtm.getRowCount();
			// The new minimum amount is one more than that of the last row, for example 11 after a
			// row with 10, or 1 for an empty table; this needs getDiscountAt to return a non-empty
			// collection for the last row.
			int amount = 1;
			if (rowCount > 0) {
				Collection<T> discounts = dtm.getDiscountAt(rowCount - 1);
				amount = discounts.iterator().next().getMinAmount() + 1;
			}
			Map<DistributionOrderPriceType, T> map = new EnumMap<>(DistributionOrderPriceType.class);
			if (immediateChange)
				modelEnviroment.getUndoManager().startTransaction();
			// One discount is created for every price type, whatever allowedPriceTypes holds, each
			// with a discount of 0.0 and the format, product and layer last passed to updateTable.
			for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
				T discount = createDistributionOrderPriceAmountDiscount();
				discount.setDiscount(0.0);
				discount.setMinAmount(amount);
				discount.setAreaLayer(layer);
				discount.setFormat(format);
				discount.setOrderPriceType(type);
				discount.setProduct(product);
				map.put(type, discount);
			}
			if (immediateChange)
				modelEnviroment.getUndoManager().finishTransaction("");

			dtm.add(amount, map);
			// Update MAP
			PriceKey priceKey = new PriceKey(format, product, layer);
			Collection<T> col = discountMap.get(priceKey);
			if (null == col) {
				col = new LinkedList<T>();
				discountMap.put(priceKey, col);
			}
			col.addAll(map.values());
		}

	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = -7688318714378065719L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts on oldRow rather than the current selection, and clears it so that a second
			// click without a new selection does nothing.
			Integer row = oldRow;
			if (null != row && row >= 0) {
				oldRow = null;
				DiscountTableModel<T> dtm = (DiscountTableModel<T>) discountTable.getModel();
				Collection<T> discounts = dtm.getDiscountAt(row);

				if (immediateChange)
					modelEnviroment.getUndoManager().startTransaction();
				discounts.forEach(d -> delete(d));
				if (immediateChange)
					modelEnviroment.getUndoManager().finishTransaction("");

				// The row is removed from the model only after its discounts have been deleted,
				// because getDiscountAt(row) was read before this point.
				dtm.removeDiscountAt(row);
			}
		}

	}

	/**
	 * Listener fuer die Preisparameter die definieren, welche Preise in der Tabelle
	 * gezeige werden.
	 *
	 *
	 */
	private class DiscountPriceChangedListener implements PriceParametersChangedListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see de.alrevio.peppergis.client.gui.distributionorder.price.
		 * PriceParametersChangedListener#priceParametersChanged(de.alrevio.peppergis.
		 * client. gui.distributionorder.price.PriceParametersChangedEvent)
		 */
		@Override
		public void priceParametersChanged(PriceParametersChangedEvent e) {
			AreaLayerModel layer = e.getAreaLayer();
			DistributionOrderFormatModel format = e.getFormat();
			DistributionOrderProductModel product = e.getProduct();
			// The event's values replace the current format, product and layer, and any of them
			// may be null.
			updateTable(format, product, layer);

		}

	}

	private void delete(T discount) {
		// Update map
		PriceKey priceKey = new PriceKey(discount.getFormat(), discount.getProduct(), discount.getAreaLayer());
		Collection<T> discounts = discountMap.get(priceKey);
		if (null != discounts)
			discounts.remove(discount);
		// Clear references
		discount.setAreaLayer(null);
		discount.setFormat(null);
		discount.setProduct(null);
		// Objekt loeschen
		beforeDelete(discount);
		// beforeDelete sees the discount with its format, product and layer already set to null.
		discount.delete();
	}

	/**
	 * Callen vor dem Loeschen
	 * 
	 * @param discount
	 */
	protected abstract void beforeDelete(T discount);

	
	private void updateTable(DistributionOrderFormatModel format, DistributionOrderProductModel product, AreaLayerModel layer) {
		this.format = format;
		this.product = product;
		this.layer = layer;
		@SuppressWarnings("unchecked")
		DiscountTableModel<T> model = (DiscountTableModel<T>) discountTable.getModel();
		// Clears the table first, so a null in any of the three parameters leaves the table empty
		// with Add disabled.
		model.setDistributionOrderPriceTypes(allowedPriceTypes);
		model.clear();
		removeAction.setEnabled(false);
		if (null == format || null == product || null == layer) {
			addAction.setEnabled(false);
		} else {
			// Add also depends on editable, so a read-only pane shows the data without allowing
			// additions.
			addAction.setEnabled(editable);
			// refresh table
			PriceKey priceKey = new PriceKey(format, product, layer);
			Collection<T> col = discountMap.get(priceKey);
			if (null == col) {
				model.clear();
			} else {
				model.setElements(col);
			}

		}

	}

	public void setEditable(boolean b) {
		editable = b;
		addAction.setEnabled(b && format != null && product != null && layer != null);
		int row = discountTable.getSelectedRow();
		// oldRow takes the current selection, which is -1 when no row is selected, and
		// RemoveAction then ignores it.
		oldRow = row;
		removeAction.setEnabled(b && row >= 0);
	}

}
