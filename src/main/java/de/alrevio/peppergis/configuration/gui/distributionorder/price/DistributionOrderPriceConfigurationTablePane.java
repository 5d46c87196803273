/*
 * Shows and edits the price list for one medium, format and product choice as a table with one row
 * per maximum weight and a price for each price type. A PriceSelectionChangeListener, handed out
 * through getPriceSelectionChangeListener, stores the chosen triple in the fields and reloads the
 * table from the shared DistributionOrderPriceContext. Adding asks for a new weight and registers
 * one zero price for each price type in the context. Removing deletes every price of the selected
 * row. Loading also fills gaps, so every row ends up holding a price of each type.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.configuration.gui.distributionorder.price.table.DistributionOrderPriceTableModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.price.table.TablePriceEditor;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPriceConfigurationTablePane extends JPanel {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3592439616955543394L;

    /**
     * Source of the prices shown and the place where new prices are registered; it is passed in by
     * the caller, not built here.
     */
    private DistributionOrderPriceContext priceContext;

    private JTable priceTable;

    private Action addPriceAction;

    private Action removePriceAction;

    private PriceSelectionChangeListener priceSelectionChangeListener;

    /**
     * Current selection, set only by PriceSelectionChangeListener; any of the three may be null,
     * which keeps the add button disabled. They serve as the lookup key for loading and are copied
     * into every new price.
     */
    private DistributionOrderMediumModel medium;

    private DistributionOrderFormatModel format;

    private DistributionOrderProductModel product;

    public DistributionOrderPriceConfigurationTablePane(ModelEnviroment modelEnviroment,
					DistributionOrderConfigurationContext context,
					DistributionOrderPriceContext priceContext) {
	super(new BorderLayout());
	this.priceContext = priceContext;
	buildLayout();
    }

    private void buildLayout() {
	priceTable = new JTable(new DistributionOrderPriceTableModel());
	TableCellRenderer tableCellRenderer = priceTable.getDefaultRenderer(Integer.class);
	// Integer cells hold amounts in cents and are shown as euros with a comma and two cent digits,
	// e.g. 1250 becomes "12,50 €" and 5 becomes "0,05 €"; a null cell renders empty. The text is
	// handed to the default renderer captured above, so look and selection colors stay standard.
	priceTable.setDefaultRenderer(Integer.class, new TableCellRenderer() {
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						    boolean hasFocus, int row, int column) {
		String sValue = "";
		if(value != null) {
		    Integer i = (Integer) value;
		    int main = i.intValue() / 100;
		    int cent = i.intValue() % 100;
		    sValue = main + "," + StringUtils.leftPad(Integer.toString(cent), 2, '0') + " \u20ac";
		}
		return tableCellRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
	    }
	});
	TableColumnModel columnModel = priceTable.getColumnModel();
	// Starting at 1 leaves column 0 with its default editor; every later column gets a price
	// editor.
	for (int i = 1; i < columnModel.getColumnCount(); ++i) {
	    columnModel.getColumn(i).setCellEditor(new TablePriceEditor());
	}
	priceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	priceTable.getTableHeader().setReorderingAllowed(false);
	float rowHeight = priceTable.getRowHeight();
	// Rows become 1.5 times the default height, rounded, e.g. 16 pixels becomes 24.
	priceTable.setRowHeight(Math.round(rowHeight * 1.5f));
	add(new JScrollPane(priceTable), BorderLayout.CENTER);
	JPanel buttonPanel = new JPanel(new BorderLayout());
	buttonPanel.add(new JButton(removePriceAction = new RemovePriceAction()), BorderLayout.WEST);
	buttonPanel.add(new JButton(addPriceAction = new AddPriceAction()), BorderLayout.EAST);
	// Both actions start disabled: remove waits for a row selection, add waits for a complete
	// medium, format and product selection.
	removePriceAction.setEnabled(false);
	addPriceAction.setEnabled(false);
	add(buttonPanel, BorderLayout.SOUTH);
	priceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		int row = priceTable.getSelectedRow();
		removePriceAction.setEnabled(row >= 0);
	    }
	});
	// The listener is only created here; unless the caller registers it via
	// getPriceSelectionChangeListener, the table stays empty and add stays disabled.
	priceSelectionChangeListener = new PriceSelectionChangeListener();
    }

    public PriceSelectionChangeListener getPriceSelectionChangeListener() {
	return priceSelectionChangeListener;
    }

    private class AddPriceAction extends AbstractAction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -8726821855001211715L;

	public AddPriceAction() {
	    super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
	}

	/**
	 * Loops until the user cancels or enters a weight that no row has yet; a duplicate shows a
	 * warning and asks again. Then one price of zero for every price type is registered at that
	 * weight for the current selection, and the table is rebuilt from the context.
	 */
	public void actionPerformed(ActionEvent e) {
	    Integer weight;
	    while(true) {
		weight = askForWeight();
		if(weight == null) {
		    return;
		}
		String message = weightNotExists(weight);
		if(message == null) {
		    break;
		} else {
		    JOptionPane.showMessageDialog(SwingUtils
		    						.findWindowOrInternalFrameParent(DistributionOrderPriceConfigurationTablePane.this),
		    				message, ModelEnviroment.getMessageResolver()
		    						.resolveMessage("messages.default.warning"),
		    				JOptionPane.WARNING_MESSAGE);
		}
	    }
	    for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
		DistributionOrderPriceModel price = new DistributionOrderPriceModelImpl();
		price.setFormat(format);
		price.setMedium(medium);
		price.setOrderPriceType(type);
		price.setPrice(0);
		price.setProduct(product);
		price.setMaxWeight(weight);
		priceContext.addPrice(price);
	    }
	    loadPrices();
	}
    }

    /**
     * Shows a spinner dialog for a weight in grams, minimum 1 with no upper bound, and returns it,
     * or null if not confirmed. The start value is one above the last row's weight, relying on
     * loadPrices sorting rows ascending: with rows 100 and 500 it starts at 501; an empty table
     * starts at 1.
     */
    private Integer askForWeight() {
	DistributionOrderPriceTableModel model = (DistributionOrderPriceTableModel) priceTable.getModel();
	int rowCount = model.getRowCount();
	int initWeight = 1;
	if(rowCount > 0) {
	    Integer weight = model.getWeightForRow(rowCount - 1);
	    initWeight = weight.intValue() + 1;
	}
	JSpinner spinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(initWeight), Integer.valueOf(1), null,
					    Integer.valueOf(1)));
	JPanel panel = SwingUtils.buildBlockPanel(new String[] { "messages.distributionOrder.weightInGramm" },
					    new Component[] { spinner }, ModelEnviroment.getMessageResolver(),
					    5, 5, 5, 5, false, null)
					    .getElement1();
	int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(DistributionOrderPriceConfigurationTablePane.this),
					    panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	// The Yes button yields 0, the same value as OK_OPTION, so Yes returns the spinner value while
	// No or closing the dialog returns null.
	return d == JOptionPane.OK_OPTION ? (Integer) spinner.getValue() : null;
    }

    /**
     * Checks if the given weight exists for the selected combination. <b>Returns</b> a warning message if
     * the given weight exists for the selected combination, {@code null} otherwise.
     * 
     * @param weight
     *            the weight in grams to check, must be > 0
     * @return a warning message if the given weight exists for the selected combination, {@code null} otherwise
     */
    private String weightNotExists(int weight) {
	// Weights below 1 are rejected with an exception; the spinner in askForWeight never produces
	// one.
	if(weight < 1) {
	    throw new RuntimeException();
	}
	DistributionOrderPriceTableModel model = (DistributionOrderPriceTableModel) priceTable.getModel();
	// Scans the table rows as last loaded, so only weights of the current selection are checked.
	for (int i = 0; i < model.getRowCount(); ++i) {
	    Integer sWeight = model.getWeightForRow(i);
	    if(weight == sWeight.intValue()) {
		return ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.distributionOrder.warning.weightAlreadyExists",
										Integer.valueOf(weight));
	    }
	}
	return null;
    }

    /**
     * Rebuilds the table for the current selection; if the context has no prices for it, an empty
     * map comes back and the table is emptied. fullFillPrices may add new prices to the context
     * during this load.
     */
    private void loadPrices() {
	Map<DistributionOrderPriceType, List<DistributionOrderPriceModel>> prices = priceContext.getPrices(format,
										product,
										medium);
	List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>> fullPrices = fullFillPrices(prices);
	DistributionOrderPriceTableModel model = (DistributionOrderPriceTableModel) priceTable.getModel();
	model.setPrices(fullPrices);
    }

    /**
     * Groups prices by max weight, then emits one row per weight in ascending order. A second
     * price of the same type at the same weight is deleted instead of shown. A type missing at a
     * weight gets a new zero price that is also added to the context, so a weight of 500 with only
     * one type priced yields a row with that price plus zero prices for every other type.
     */
    private List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>> fullFillPrices(
					Map<DistributionOrderPriceType, List<DistributionOrderPriceModel>> prices) {
	Map<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>> weightMap = new HashMap<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>();
	prices.forEach((t, l) -> l.forEach(p -> {
	    Integer maxWeight = p.getMaxWeight();
	    Map<DistributionOrderPriceType, DistributionOrderPriceModel> priceMap = weightMap.get(maxWeight);
	    if(priceMap == null) {
		priceMap = new EnumMap<DistributionOrderPriceType, DistributionOrderPriceModel>(
							DistributionOrderPriceType.class);
		weightMap.put(maxWeight, priceMap);
	    }
	    if(priceMap.containsKey(t)) {
		p.delete();
	    } else {
		priceMap.put(t, p);
	    }
	}));
		SortedSet<Integer> keys = new TreeSet<Integer>(weightMap.keySet());
		List<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>> result = new ArrayList<Tupel<Integer, Map<DistributionOrderPriceType, DistributionOrderPriceModel>>>(
							keys.size());
	for (Integer key : keys) {
	    Map<DistributionOrderPriceType, DistributionOrderPriceModel> priceMap = weightMap.get(key);
	    for (DistributionOrderPriceType type : DistributionOrderPriceType.values()) {
		if(priceMap.containsKey(type)) {
		    continue;
		}
		DistributionOrderPriceModel price = new DistributionOrderPriceModelImpl();
		price.setFormat(format);
		price.setMedium(medium);
		price.setOrderPriceType(type);
		price.setPrice(0);
		price.setProduct(product);
		price.setMaxWeight(key);
		priceContext.addPrice(price);
		priceMap.put(type, price);
	    }
	    // Each row pairs the weight with its map, which now has an entry for every price type.
	    result.add(new Tupel(key, priceMap));
	}
	return result;
    }

    private class RemovePriceAction extends AbstractAction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5127655762370727603L;

	public RemovePriceAction() {
	    super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
	}

	/**
	 * Deletes each price of the selected row and drops the row from the table; a row is selected
	 * here because the action is enabled only while the selection listener sees a row index of 0
	 * or more.
	 */
	public void actionPerformed(ActionEvent e) {
	    int row = priceTable.getSelectedRow();
	    DistributionOrderPriceTableModel model = (DistributionOrderPriceTableModel) priceTable.getModel();
	    Map<DistributionOrderPriceType, DistributionOrderPriceModel> prices = model.getPrices(row);
	    for (DistributionOrderPriceModel price : prices.values()) {
		price.delete();
	    }
	    model.removePriceRow(row);
	}

    }

    class PriceSelectionChangeListener implements PriceParametersChangedListener {

	private PriceSelectionChangeListener() {
	}

	@Override
	public void priceParametersChanged(PriceParametersChangedEvent e) {
	    // Takes all three values from the event, enables adding only when none is null, and
	    // reloads the table in every case.
	    medium = e.getMedium();
	    format = e.getFormat();
	    product = e.getProduct();
	    if(medium == null || format == null || product == null) {
		addPriceAction.setEnabled(false);
	    } else {
		addPriceAction.setEnabled(true);
	    }
	    loadPrices();
	}

    }

}
