/*
 * A Swing panel that shows distribution-order prices as a table, with one row per maximum weight
 * and one column per price type, for the format, product and area layer chosen elsewhere. The
 * listener from getPriceSelectionChangeListener stores those three values, and each change reloads
 * the rows from the price context, which is queried under the subclass's getIdObject. The add,
 * remove and scale actions create or delete price objects through that context. When
 * immediateChange is set, their changes are grouped in undo transactions. Subclasses supply price
 * creation, the id object and a hook that runs before each deletion.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.common.table.editor.TablePriceEditor;
import de.alrevio.peppergis.client.gui.distributionorder.price.action.CreateScaleAction;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.distributionorder.price.table.price.DistributionOrderPriceTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the price model shown in the cells, and S is the id object that goes with every call to the
 * price context.
 */
public abstract class DistributionOrderPriceConfigurationTablePane<T extends DistributionOrderPriceModelInterface, S>
		extends JPanel {

	private static final long serialVersionUID = -3592439616955543394L;

	/**
	 * Stores the prices, looked up by format, product, layer and the id object; every add, remove
	 * and load in this pane goes through it.
	 */
	private DistributionOrderPriceContext<T, S> priceContext;

	private JTable priceTable;

	// actions
	private Action addPriceAction;
	private Action removePriceAction;
	private Action createScaleAction;

	// listener
	private PriceSelectionChangeListener priceSelectionChangeListener;

	/**
	 * Together with product and layer, this stays null until the first parameter event; each of
	 * the three is stamped on every price this pane creates.
	 */
	private DistributionOrderFormatModel format;

	private DistributionOrderProductModel product;

	private AreaLayerModel layer;

	/**
	 * Gates the add, scale and remove actions together with the parameter and selection checks.
	 */
	private boolean editable = true;

	/**
	 * When true, adding and removing open and finish undo transactions here, and fullFillPrices
	 * closes any transaction it opened.
	 */
	private boolean immediateChange;

	private ModelEnviroment modelEnviroment;

	/**
	 * Set only by refresh: null shows all price types, an empty set shows no prices, and otherwise
	 * only the listed types are loaded.
	 */
	private Set<DistributionOrderPriceType> allowedPriceTypes;

	public DistributionOrderPriceConfigurationTablePane(ModelEnviroment modelEnviroment,
			PriceDistributionOrderConfigurationContext context, DistributionOrderPriceContext<T, S> priceContext,
			boolean immediateChange) {
		super(new BorderLayout());

		this.priceContext = priceContext;
		this.immediateChange = immediateChange;
		this.modelEnviroment = modelEnviroment;

		buildLayout();
	}

	private void buildLayout() {
		// The model creates cell prices through this override, which stamps the current format,
		// product, layer and the requested type, then registers the price with the context; it
		// sets no weight or amount.
		final DistributionOrderPriceTableModel<T> tableModel = new DistributionOrderPriceTableModel<T>(modelEnviroment,
				immediateChange) {
			@Override
			protected T createDistributionOrderPrice(
					de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType type) {
				final T price = DistributionOrderPriceConfigurationTablePane.this.createDistributionOrderPrice();
				price.setFormat(format);
				price.setOrderPriceType(type);
				price.setProduct(product);
				price.setAreaLayer(layer);
				priceContext.addPrice(price, getIdObject());

				return price;
			}

		};
		priceTable = new JTable(tableModel);

		// Integer cells hold amounts in cents and are shown through the default renderer, so the
		// look stays standard; for example 1234 gives 12 and 34, rendered as "12,34 €", and 5
		// renders as "0,05 €".
		final TableCellRenderer tableCellRenderer = priceTable.getDefaultRenderer(Integer.class);
		priceTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				String sValue = "";
				if (value != null) {
					Integer i = (Integer) value;
					int main = i / 100;
					int cent = i % 100;

					sValue = main + "," + StringUtils.leftPad(Integer.toString(cent), 2, '0') + " \u20ac";
				}

				return tableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row,
						column);
			}
		});

		TableColumnModel columnModel = priceTable.getColumnModel();
		// Every column except the first gets a price editor.
		for (int i = 1; i < columnModel.getColumnCount(); i++) {
			TablePriceEditor cellEditor = new TablePriceEditor(modelEnviroment);
			columnModel.getColumn(i).setCellEditor(cellEditor);
		}

		priceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		priceTable.getTableHeader().setReorderingAllowed(false);

		// Makes rows one and a half times the default height, e.g. 16 becomes 24.
		float rowHeight = priceTable.getRowHeight();
		priceTable.setRowHeight(Math.round(rowHeight * 1.5f));

		add(new JScrollPane(priceTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());

		JPanel removingPanel = new JPanel(new FlowLayout());

		// The field is assigned inline because the disabling below and the selection listener both
		// use it.
		removingPanel.add(new JButton(removePriceAction = new RemovePriceAction()));

		buttonPanel.add(removingPanel, BorderLayout.WEST);

		JPanel addingPanel = new JPanel(new FlowLayout());
		// The scale action works entirely through this pane's state: the current parameters, the
		// context for adding and removing, and loadPrices to refresh the table.
		addingPanel.add(new JButton(createScaleAction = new CreateScaleAction<T>(modelEnviroment) {

			private static final long serialVersionUID = -6511144368780138956L;

			@Override
			protected void loadPrices() {
				DistributionOrderPriceConfigurationTablePane.this.loadPrices();
			}

			@Override
			protected void addToContext(T price) {
				priceContext.addPrice(price, getIdObject());
			}

			@Override
			protected AreaLayerModel getLayer() {
				return layer;
			}

			@Override
			protected DistributionOrderProductModel getProduct() {
				return product;
			}

			@Override
			protected DistributionOrderFormatModel getFormat() {
				return format;
			}

			@Override
			protected T createDistributionOrderPrice() {
				return DistributionOrderPriceConfigurationTablePane.this.createDistributionOrderPrice();
			}

			@Override
			protected void beforeDelete(T price) {
				DistributionOrderPriceConfigurationTablePane.this.beforeDelete(price);
			}

			@Override
			protected boolean isImmediateChange() {
				return immediateChange;
			}

			@Override
			protected Collection<T> getCurrentPrices() {
				Map<DistributionOrderPriceType, List<T>> prices = priceContext.getPrices(format, product, layer,
						getIdObject());

				// Flattens the per-type lists into one set of all current prices.
				return prices.values().stream().flatMap(p -> p.stream()).collect(Collectors.toSet());
			}

			@Override
			protected Component getParent() {
				return DistributionOrderPriceConfigurationTablePane.this;
			}

			@Override
			protected void removeFromContext(T price) {
				priceContext.removePrice(price, getIdObject());
			}

			@Override
			protected Set<DistributionOrderPriceType> getAllowedPriceTypes() {
				return DistributionOrderPriceConfigurationTablePane.this.allowedPriceTypes;
			}

		}));

		addingPanel.add(new JButton(addPriceAction = new AddPriceAction()));
		buttonPanel.add(addingPanel, BorderLayout.EAST);

		// All actions start disabled; the parameter listener, setEditable and the selection
		// listener enable them later.
		removePriceAction.setEnabled(false);
		addPriceAction.setEnabled(false);
		createScaleAction.setEnabled(false);

		add(buttonPanel, BorderLayout.SOUTH);

		priceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = priceTable.getSelectedRow();
				// getSelectedRow gives -1 with no selection, so removal needs both a selected row
				// and an editable pane.
				removePriceAction.setEnabled(editable && row >= 0);
			}
		});

		// Interested Changes
		priceSelectionChangeListener = new PriceSelectionChangeListener();

		// Puts a fresh price editor on every column after the first whenever the model reports a
		// change, so the columns present after a reload carry the editor.
		tableModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				TableColumnModel columnModel = priceTable.getColumnModel();
				int columnCount = tableModel.getColumnCount();
				for (int i = 1; i < columnCount; i++) {
					columnModel.getColumn(i).setCellEditor(new TablePriceEditor(modelEnviroment));
				}

			}
		});

	}

	/**
	 * Register this with the source of format, product and layer changes; each event updates the
	 * action states and reloads the table.
	 */
	public PriceSelectionChangeListener getPriceSelectionChangeListener() {
		return priceSelectionChangeListener;
	}

	/**
	 * Must return a new price object; callers set its type, format, product and layer and register
	 * it with the context.
	 */
	protected abstract T createDistributionOrderPrice();

	/**
	 * Creates one zero-priced entry for each price type at a new weight, after the user has picked
	 * a weight that is not already used.
	 */
	private class AddPriceAction extends AbstractAction {
		private static final long serialVersionUID = -8726821855001211715L;

		public AddPriceAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Integer weight;
			// A null result means the dialog was cancelled; a weight that already has a row shows
			// a warning and the user is asked again.
			while ((weight = askForWeight()) != null) {
				String message = weightNotExists(weight);
				if (message == null) {
					break;
				}

				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(DistributionOrderPriceConfigurationTablePane.this), message,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
						JOptionPane.WARNING_MESSAGE);
			}
			// Reached with null only on cancel, because a free weight leaves the loop through
			// break.
			if (weight == null) {
				return;
			}

			// Groups all the prices of the new row into one undo step.
			if (immediateChange) {
				modelEnviroment.getUndoManager().startTransaction();
			}

			// A price is created for every enum value, including types outside allowedPriceTypes;
			// loadPrices then filters what is shown.
			for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
				final T price = createDistributionOrderPrice();
				price.setFormat(format);
				price.setOrderPriceType(type);
				price.setPrice(0);
				price.setProduct(product);
				price.setMaxWeight(weight);
				price.setAreaLayer(layer);
				priceContext.addPrice(price, getIdObject());
			}

			if (immediateChange) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}

			loadPrices();
		}
	}

	/**
	 * Proposes one more than the last row's weight, relying on rows being sorted ascending; for
	 * example, rows 100 and 250 give 251, and an empty table gives 1.
	 */
	private Integer askForWeight() {
		@SuppressWarnings("unchecked")
		DistributionOrderPriceTableModel<T> model = (DistributionOrderPriceTableModel<T>) priceTable.getModel();
		int rowCount = model.getRowCount();
		int initWeight = 1;
		if (rowCount > 0) {
			Integer weight = model.getWeightForRow(rowCount - 1);
			initWeight = weight + 1;
		}

		// Minimum 1 and no upper bound, which keeps weightNotExists from getting values below 1.
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(initWeight, 1, null, 1));
		JPanel panel = SwingUtils.buildBlockPanel(new String[] { "messages.distributionOrder.weightInGramm" },
				new Component[] { spinner }, ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, false, null)
				.getElement1();

		int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		// YES_OPTION and OK_OPTION share the same value in JOptionPane, so the Yes button returns
		// the spinner value; any other choice returns null.
		return choice == JOptionPane.OK_OPTION ? (Integer) spinner.getValue() : null;
	}

	/**
	 * Returns the warning text when some row already uses the weight, and null when the weight is
	 * free.
	 */
	private String weightNotExists(int weight) {
		if (weight < 1) {
			throw new RuntimeException();
		}

		@SuppressWarnings("unchecked")
		DistributionOrderPriceTableModel<T> model = (DistributionOrderPriceTableModel<T>) priceTable.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			Integer sWeight = model.getWeightForRow(i);
			// sWeight is unboxed here, so the weights are compared as numbers.
			if (weight == sWeight) {
				return ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionOrder.warning.weightAlreadyExists", weight);
			}
		}

		return null;
	}

	/**
	 * Reads the prices for the current parameters, drops types that are not allowed, groups them
	 * into weight rows without creating missing cells, and replaces the model's rows.
	 */
	private void loadPrices() {
		Map<DistributionOrderPriceType, List<T>> prices = priceContext.getPrices(format, product, layer,
				getIdObject());
		if (allowedPriceTypes != null) {
			if (allowedPriceTypes.isEmpty()) {
				prices.clear();
			} else {
				// EnumSet.copyOf throws on an empty collection without an EnumSet, so an empty map
				// skips the filtering.
				if (!prices.isEmpty()) {
					// allowed prices set
					EnumSet.copyOf(prices.keySet()).forEach(k -> {
						if (!allowedPriceTypes.contains(k)) {
							prices.remove(k);
						}
					});
				}
			}
		}

		List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> fullPrices = fullFillPrices(prices, false);

		@SuppressWarnings("unchecked")
		DistributionOrderPriceTableModel<T> model = (DistributionOrderPriceTableModel<T>) priceTable.getModel();
		model.setAllowedPriceTypes(allowedPriceTypes);
		model.setPrices(fullPrices);
	}

	/**
	 * Groups prices into rows by maximum weight, keyed by type in an EnumMap, and returns them in
	 * ascending weight order. For example, type A at 500 and 100 plus type B at 100 gives rows
	 * (100, {A, B}) and (500, {A}). With addNonExisting, missing types are filled with new zero
	 * prices.
	 */
	private List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> fullFillPrices(
			Map<DistributionOrderPriceType, List<T>> prices, boolean addNonExisting) {

		// openBefore records whether the caller already had a transaction, so this method finishes
		// only one it opened itself.
		boolean tOpen = modelEnviroment.getUndoManager().isTransactionOpen();
		boolean openBefore = tOpen;
		Map<Integer, Map<DistributionOrderPriceType, T>> weightMap = new HashMap<Integer, Map<DistributionOrderPriceType, T>>();

		for (Map.Entry<DistributionOrderPriceType, List<T>> entry : prices.entrySet()) {
			List<T> l = entry.getValue();
			DistributionOrderPriceType priceType = entry.getKey();
			for (T p : l) {
				final Integer maxWeight = p.getMaxWeight();
				Map<DistributionOrderPriceType, T> priceMap = weightMap.get(maxWeight);
				if (priceMap == null) {
					priceMap = new EnumMap<DistributionOrderPriceType, T>(DistributionOrderPriceType.class);
					weightMap.put(maxWeight, priceMap);
				}

				// The first price seen for a type and weight is kept; any later one is detached
				// and deleted, so list order decides which survives.
				if (priceMap.containsKey(priceType)) {
					// duplicate prices for maxweight
					if (!tOpen) {
						modelEnviroment.getUndoManager().startTransaction();
						tOpen = true;
					}
					p.setAreaLayer(null);
					p.setFormat(null);
					p.setProduct(null);
					p.delete();

				} else {
					priceMap.put(priceType, p);
				}
			}
		}

		// Sorted ascending; askForWeight relies on the last row having the largest weight.
		SortedSet<Integer> keys = new TreeSet<Integer>(weightMap.keySet());
		List<Tupel<Integer, Map<DistributionOrderPriceType, T>>> result = new ArrayList<Tupel<Integer, Map<DistributionOrderPriceType, T>>>(
				keys.size());
		for (Integer key : keys) {
			Map<DistributionOrderPriceType, T> priceMap = weightMap.get(key);
			for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
				if (addNonExisting && !priceMap.containsKey(type)) {
					if (!tOpen) {
						modelEnviroment.getUndoManager().startTransaction();
						tOpen = true;
					}
					final T price = createDistributionOrderPrice();
					price.setFormat(format);
					price.setOrderPriceType(type);
					price.setPrice(0);
					price.setProduct(product);
					price.setMaxWeight(key);
					price.setAreaLayer(layer);
					priceContext.addPrice(price, getIdObject());

					priceMap.put(type, price);
				}
			}

			result.add(new Tupel<Integer, Map<DistributionOrderPriceType, T>>(key, priceMap));
		}

		// The transaction is finished only with immediate change, and only if it was opened here.
		if (tOpen && !openBefore && immediateChange) {
			modelEnviroment.getUndoManager().finishTransaction("");
		}

		return result;
	}

	// actions
	private class RemovePriceAction extends AbstractAction {
		private static final long serialVersionUID = -5127655762370727603L;

		public RemovePriceAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		/**
		 * Removes every price in the selected row from the context, then calls beforeDelete,
		 * detaches and deletes each one. Finally it drops the row from the model without a full
		 * reload.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only reachable while the action is enabled, which requires a selected row.
			int row = priceTable.getSelectedRow();
			@SuppressWarnings("unchecked")
			DistributionOrderPriceTableModel<T> model = (DistributionOrderPriceTableModel<T>) priceTable.getModel();
			Map<DistributionOrderPriceType, T> prices = model.getPrices(row);
			if (immediateChange) {
				modelEnviroment.getUndoManager().startTransaction();
			}

			for (T price : prices.values()) {
				// Cells for types without a price hold null and are skipped.
				if (price != null) {
					priceContext.removePrice(price, getIdObject());
					beforeDelete(price);
					delete(price);
				}
			}
			if (immediateChange) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}

			model.removePriceRow(row);
		}
	}

	/**
	 * Clears the links to format, product and layer before deleting, the same steps used for
	 * duplicates in fullFillPrices.
	 */
	private void delete(T price) {
		price.setAreaLayer(null);
		price.setFormat(null);
		price.setProduct(null);
		price.delete();
	}

	/**
	 * Called after the price has left the context and before it is detached and deleted.
	 */
	protected abstract void beforeDelete(T price);

	/**
	 * Passed with every context call, so the prices a pane sees depend on this value.
	 */
	protected abstract S getIdObject();

	/**
	 * Copies the event's parameters, enables adding and scaling only for a full parameter set on
	 * an editable pane, then reloads the table.
	 */
	private class PriceSelectionChangeListener implements PriceParametersChangedListener {
		@Override
		public void priceParametersChanged(PriceParametersChangedEvent e) {
			// change parameter
			format = e.getFormat();
			product = e.getProduct();
			layer = e.getAreaLayer();
			if (format != null && product != null && layer != null) {

				addPriceAction.setEnabled(editable);
				createScaleAction.setEnabled(editable);
			} else {
				addPriceAction.setEnabled(false);
				createScaleAction.setEnabled(false);
			}

			loadPrices();
		}
	}

	/**
	 * A null set removes the type filter. The context is refreshed for this id object before
	 * reloading, so the table shows the refreshed data.
	 */
	public void refresh(ModelEnviroment modelEnviroment, Set<DistributionOrderPriceType> allowedPriceType) {
		this.allowedPriceTypes = allowedPriceType;
		priceContext.refresh(modelEnviroment, getIdObject());

		loadPrices();
	}

	/**
	 * Recomputes all action states with the same rules as the parameter and selection listeners,
	 * so turning editing back on respects missing parameters and an empty selection.
	 */
	public void setEditable(boolean value) {
		this.editable = value;

		boolean configurable = value && layer != null && format != null && product != null;
		addPriceAction.setEnabled(configurable);
		createScaleAction.setEnabled(configurable);

		int row = priceTable.getSelectedRow();
		removePriceAction.setEnabled(value && row >= 0);
	}
}
