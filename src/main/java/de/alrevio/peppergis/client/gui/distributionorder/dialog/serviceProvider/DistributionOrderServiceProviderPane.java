/*
 * Swing panel for assigning a service-provider customer to each area relation of a distribution
 * order, and for showing the resulting counts and prices. setValue is the entry point: it
 * registers change listeners on the order and its relations, fills the relation table, rebuilds
 * the provider filter list and totals, then refresh recomputes which providers are offered for
 * preselection and whether printing is allowed. The listeners call setValue again with the same
 * order, so every model change redraws the whole pane. The optimize button asks the distribution
 * order caller for the best provider per area and writes the answers back into the relations. The
 * print, export and relation dialogs all read the same table model and count cache.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider;

import de.alrevio.peppergis.client.gui.area.AreaObjectTableModel;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumOrderList;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.preselection.ServiceProviderCustomerPreselectionPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.print.DistributionOrderServiceProviderPrintAction;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.reldialog.DistributionOrderServiceProviderRelDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.status.DistributionOrderServiceProviderStatusPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderOptimizationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply saveDistributionOrder, which the print button runs before its own print action
 * and before the undo manager starts a transaction.
 */
public abstract class DistributionOrderServiceProviderPane extends JPanel implements EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 6832515989590325687L;
	private JTable relationTable;
	private EnumComboBox<DistributionOrderAreaRelationProviderType> providerRelBox;
	private AbstractModelComboBox<CustomerModel> customers;

	private JTextField areaCount;
	private JTextField deliveryCount;
	private JTextField sum;
	private JTextField averageTap;

	private EnumOrderList<DistributionOrderServiceProviderOptimizationType> optimizationChain;
	private ModelEnviroment modelEnviroment;
	private DistributionOrderModel distributionOrderModel;
	private Action optimizeAction;
	private Action printAction;
	private Action exportAction;
	private boolean editable = true;
	/**
	 * Both listener instances are created once and reused, so setValue can remove exactly the
	 * instances it added earlier when the pane switches to another order.
	 */
	private DistributionOrderValueChangeListener distributionOrderValueChangeListener = new DistributionOrderValueChangeListener();
	private DistributionOrderAreaRelationValueChangeListener distributionOrderAreaRelationValueChangeListener = new DistributionOrderAreaRelationValueChangeListener();
	/**
	 * Shared cache of delivery counts, handed to the relation table model and the print action as
	 * well, so all three reuse the same counts.
	 */
	private DistributionOrderModelUtil.CountCache countCache;
	private DistributionOrderServiceProviderStatusPane distributionOrderServiceProviderStatusPane;
	private JSplitPane innerSplit;
	private ServiceProviderCustomerPreselectionPane serviceProviderCustomerPreselectionPane;
	private JSplitPane mainSplit;

	/**
	 * Builds all components at once; distributionOrderModel stays null until setValue is called,
	 * so actions that read it must not run before then.
	 */
	public DistributionOrderServiceProviderPane(ModelEnviroment modelEnviroment, DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel, DistributionOrderModelUtil.CountCache countCache) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		buildLayout(distributionOrderBaseLayerEditorPanel);
	}

	/**
	 * The left side holds the filter and optimization controls inside a scroll pane; the right
	 * side holds the relation table above the status pane.
	 */
	private void buildLayout(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		Component scroll = createRightComponent();
		mainSplit.setRightComponent(scroll);

		Component controlPanel = createControlPanel(distributionOrderBaseLayerEditorPanel);
		mainSplit.setLeftComponent(controlPanel);

		add(mainSplit, BorderLayout.CENTER);
	}

	private Component createRightComponent() {
		innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		relationTable = createRelationTable();
		JScrollPane scroll = new JScrollPane(relationTable);
		innerSplit.setTopComponent(scroll);

		distributionOrderServiceProviderStatusPane = new DistributionOrderServiceProviderStatusPane();
		innerSplit.setBottomComponent(distributionOrderServiceProviderStatusPane);

		// set the divider once the split pane has been laid out
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Runs after the pending layout pass, when the split pane has a real height;
				// halving it puts the table and status pane at equal size, for example 600 pixels
				// gives a divider at 300.
				int l = innerSplit.getHeight() / 2;
				innerSplit.setDividerLocation(l);
				distributionOrderServiceProviderStatusPane.resetSplit();
			}
		});

		return innerSplit;
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);

		// Repeats the divider placement on every visibility change, because sizes known at build
		// time may be zero or outdated by now.
		int l = innerSplit.getHeight() / 2;
		innerSplit.setDividerLocation(l);
		distributionOrderServiceProviderStatusPane.resetSplit();

		// The control column gets a quarter of the width, rounded: a 1000 pixel wide split puts
		// the divider at 250.
		int w = Math.round(mainSplit.getWidth() * 0.25f);
		mainSplit.setDividerLocation(w);
	}

	private Component createControlPanel(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel(new SpringLayout());
		JPanel sumPanel = new JPanel(new SpringLayout());
		// Counts the label and field pairs added below, so makeCompactGrid gets the right number
		// of rows (six here, each with two columns).
		int rowCount = 0;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.relation")));
		// The combo box's extra entry leaves the selected provider type null; null means no type
		// filter in hasProperRelation, refresh and the optimization call.
		providerRelBox = new EnumComboBox<>(DistributionOrderAreaRelationProviderType.class, modelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		providerRelBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
				}
			}
		});
		sumPanel.add(providerRelBox);
		rowCount++;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.customer.serviceProvider")));
		// Lists the service providers found in the current relations; choosing one narrows the
		// table and totals to that provider through setTableData.
		customers = new AbstractModelComboBox<CustomerModel>(true) {

			private static final long serialVersionUID = -713063490042263089L;

			@Override
			protected String getStringRepresentation(CustomerModel t) {
				return CustomerModelUtil.getCustomerStringRepresentation(t);
			}
		};
		customers.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setTableData();
			}
		});
		sumPanel.add(customers);
		rowCount++;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.count")));
		areaCount = new JTextField();
		areaCount.setEditable(false);
		sumPanel.add(areaCount);
		rowCount++;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.deliveryCount")));
		deliveryCount = new JTextField();
		deliveryCount.setEditable(false);
		sumPanel.add(deliveryCount);
		rowCount++;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.sum")));
		sum = new JTextField();
		sum.setEditable(false);
		sumPanel.add(sum);
		rowCount++;

		sumPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.averageTap")));
		averageTap = new JTextField();
		averageTap.setEditable(false);
		sumPanel.add(averageTap);
		rowCount++;

		// Six rows of two columns, with 5 pixel insets and padding between cells.
		SpringUtilities.makeCompactGrid(sumPanel, rowCount, 2, 5, 5, 5, 5);
		subPanel.add(sumPanel);

		JPanel optimizationPanel = new JPanel(new BorderLayout());
		optimizationPanel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.evaluation")), BorderLayout.NORTH);

		JPanel innerOptimizationPanel = new JPanel(new SpringLayout());
		// The user-arranged order of optimization criteria, passed as the priority chain to the
		// optimization call.
		optimizationChain = new EnumOrderList<>(DistributionOrderServiceProviderOptimizationType.values());
		innerOptimizationPanel.add(optimizationChain);
		// Holds the customers that refresh offers as candidates; the optimization call receives
		// whatever the user has selected here.
		serviceProviderCustomerPreselectionPane = new ServiceProviderCustomerPreselectionPane(modelEnviroment);
		innerOptimizationPanel.add(serviceProviderCustomerPreselectionPane);
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Deferred until the panel has a width; the preferred height is then pinned to 400
				// pixels while the current width is kept.
				int width = innerOptimizationPanel.getWidth();
				int originalHeight = innerOptimizationPanel.getHeight();
				innerOptimizationPanel.setPreferredSize(new Dimension(width, 400));
			}
		});

		SpringUtilities.makeCompactGrid(innerOptimizationPanel, 2, 1, 0, 5, 0, 5);
		optimizationPanel.add(innerOptimizationPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(optimizeAction = new AbstractAction(modelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise", "")) {

			private static final long serialVersionUID = -8220477103599956848L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setOptimalServiceProviders();
			}
		}));
		// The print action receives the editor panel and the shared count cache; its override
		// saves the order and starts an undo transaction before the inherited print step runs.
		buttonPanel.add(new JButton(printAction = new DistributionOrderServiceProviderPrintAction(distributionOrderBaseLayerEditorPanel, countCache) {

			private static final long serialVersionUID = -8237307832528351444L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DistributionOrderServiceProviderPane.this.saveDistributionOrder();
				DistributionOrderServiceProviderPane.this.modelEnviroment.getUndoManager().startTransaction();
				super.actionPerformed(e);
			}
		}));
		buttonPanel.add(new JButton(exportAction = new AbstractAction(modelEnviroment.getMessageResolver().resolveMessage("messages.default.export")) {

			private static final long serialVersionUID = -9066566748604381864L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Exports exactly the rows currently in the relation table model, so an active
					// provider filter also limits the CSV; an IOException is rethrown unchecked.
					DistributionOrderServiceProviderCsvExport.exportCsv(DistributionOrderServiceProviderPane.this, (DistributionOrderServiceProviderRelationTableModel) relationTable.getModel());
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
		}));

		JPanel oButtonPanel = new JPanel(new BorderLayout());
		oButtonPanel.add(buttonPanel, BorderLayout.WEST);
		oButtonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		optimizationPanel.add(oButtonPanel, BorderLayout.SOUTH);

		subPanel.add(optimizationPanel);

		SpringUtilities.makeCompactGrid(subPanel, 2, 1, 10, 10, 10, 10);

		panel.add(subPanel, BorderLayout.NORTH);

		// The control panel is wrapped in a scroll pane so that all controls stay reachable when
		// the left split side is narrow.
		return new JScrollPane(panel);
	}

	protected abstract void saveDistributionOrder();

	/**
	 * The areas are collected into a set, so several relations on the same area are sent once and
	 * all receive the same answer.
	 */
	private void setOptimalServiceProviders() {
		Set<AreaObjectModel> areas = new HashSet<>();
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
			areas.add(r.getArea());
		});

		// Each area is paired with its delivery count for the order's product, delivery date and
		// counting type, using the production and calculation counts through the shared cache.
		List<Tupel<AreaObjectModel, Integer>> areaTupels = areas.stream().map(a -> {
			int count = DistributionOrderModelUtil.getDeliveryCount(a, distributionOrderModel.getProduct(), distributionOrderModel.getDeliveryDate(), distributionOrderModel.getDistributionOrderCountingType(),
					new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.PRODUCTION, DistributionOrderCountingUseType.CALCULATION }, modelEnviroment.getAllCaller().getAreaCaller(), countCache);
			return new Tupel<>(a, count);
		}).collect(Collectors.toList());

		// The result is a list of area, customer and provider type triples; the provider type box
		// and the preselected customers limit which providers the caller may choose.
		List<Tripel<AreaObjectModel, CustomerModel, DistributionOrderAreaRelationProviderType>> result = modelEnviroment.getAllCaller().getDistributionOrderCaller().findOptimalServiceProviderRelation(areaTupels,
				optimizationChain.getOrder(), distributionOrderModel.getDeliveryDate(), providerRelBox.getSelectedValue(), serviceProviderCustomerPreselectionPane.getSelectedCustomers());
		showMessageIfNotComplete(areas, result);

		// Keyed by area, so if the result holds an area twice, the later triple wins.
		Map<AreaObjectModel, Tupel<CustomerModel, DistributionOrderAreaRelationProviderType>> map = new HashMap<>();
		result.forEach(t -> {
			map.put(t.getElement1(), new Tupel<>(t.getElement2(), t.getElement3()));
		});

		// Every relation is overwritten: an area missing from the result gets a null provider and
		// a null type, which clears any earlier assignment.
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
			Tupel<CustomerModel, DistributionOrderAreaRelationProviderType> tupel = map.get(r.getArea());
			CustomerModel customer = null;
			DistributionOrderAreaRelationProviderType type = null;
			if (tupel != null) {
				customer = tupel.getElement1();
				type = tupel.getElement2();
			}
			r.setServiceProvider(customer);
			r.setProviderType(type);
		});
		// Reloads the table, totals and print state from the changed relations.
		setValue(distributionOrderModel);
	}

	/**
	 * Warns about the areas for which the optimization returned no provider.
	 */
	private void showMessageIfNotComplete(Set<AreaObjectModel> areas, List<Tripel<AreaObjectModel, CustomerModel, DistributionOrderAreaRelationProviderType>> result) {
		// Starts from every submitted area and removes only those that came back with a non-null
		// customer; a triple with a null customer still counts as unassigned.
		Set<AreaObjectModel> remaining = new HashSet<>(areas);
		result.forEach(t -> {
			if (t.getElement2() != null) {
				remaining.remove(t.getElement1());
			}
		});
		// Shows a modal warning listing the unassigned areas in a table; when every area has a
		// provider, nothing is shown.
		if (!remaining.isEmpty()) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.serviceProviderRelation.warning.notForAllAreasServiceProviderAvailable")), BorderLayout.NORTH);
			AreaObjectTableModel aotm = new AreaObjectTableModel(modelEnviroment);
			aotm.setAreas(remaining);
			JTable table = new JTable(aotm);
			table.getTableHeader().setReorderingAllowed(false);
			panel.add(new JScrollPane(table), BorderLayout.CENTER);

			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, modelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
		}
	}

	private JTable createRelationTable() {
		DistributionOrderServiceProviderRelationTableModel model = new DistributionOrderServiceProviderRelationTableModel(modelEnviroment, countCache);
		relationTable = new JTable(model);
		JTableHeader tableHeader = relationTable.getTableHeader();
		// The table model keeps the header so it can show the sort state itself; JTable has no row
		// sorter here, so view rows and model rows always match.
		model.setTableHeader(tableHeader);
		tableHeader.setReorderingAllowed(false);
		tableHeader.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				Point point = e.getPoint();
				int column = relationTable.columnAtPoint(point);
				// Clicking a header hands the column index to the model, which sorts its own rows.
				model.setSort(column);
				// Asks for a repaint of the header within one millisecond so the sort mark is
				// updated.
				tableHeader.repaint(1);
			}
		});
		relationTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		relationTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Only a left-button double click opens the relation dialog, for the relation of
				// the clicked row.
				if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
					int row = relationTable.rowAtPoint(e.getPoint());
					DistributionOrderServiceProviderRelationTableModel dtm = (DistributionOrderServiceProviderRelationTableModel) relationTable.getModel();
					DistributionOrderAreaRelationModel rel = dtm.get(row);
					showRelDialog(rel);
				}
			}
		});

		TableCellRenderer tableCellRenderer = relationTable.getDefaultRenderer(String.class);
		// The first foreground color the wrapped renderer produces is kept here, because that
		// renderer reuses one component and would otherwise stay red after a red row.
		Holder<Color> defaultColor = new Holder<>();
		relationTable.setDefaultRenderer(String.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component comp = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (defaultColor.getElement() == null) {
					defaultColor.setElement(comp.getForeground());
				}
				// Relies on view row equals model row: rows whose relation has no service provider
				// are drawn in red, all others in the cached default color.
				DistributionOrderAreaRelationModel rel = model.get(row);
				Color color;
				if (rel.getServiceProvider() == null) {
					color = Color.RED;
				} else {
					color = defaultColor.getElement();
				}
				comp.setForeground(color);
				return comp;
			}
		});
		return relationTable;
	}

	/**
	 * The dialog edits one relation; on OK the whole pane is reloaded from the current order, and
	 * it asks this pane for the provider type filter to use.
	 */
	private void showRelDialog(DistributionOrderAreaRelationModel rel) {
		DistributionOrderServiceProviderRelDialog distributionOrderServiceProviderRelDialog = new DistributionOrderServiceProviderRelDialog(SwingUtils.findWindowOrInternalFrameParent(this), modelEnviroment, rel) {

			private static final long serialVersionUID = 3820413341757210609L;

			@Override
			protected void wasOk() {
				DistributionOrderServiceProviderPane.this.setValue(DistributionOrderServiceProviderPane.this.distributionOrderModel);
			}

			@Override
			protected DistributionOrderAreaRelationProviderType getProviderType() {
				return DistributionOrderServiceProviderPane.this.getSelectedProviderType();
			}
		};
		distributionOrderServiceProviderRelDialog.setEditable(editable);
		distributionOrderServiceProviderRelDialog.setVisible(true);
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		optimizeAction.setEnabled(b);
		optimizationChain.setEnabled(b);
	}

	@Override
	public void clear() {
		DistributionOrderServiceProviderRelationTableModel dtm = (DistributionOrderServiceProviderRelationTableModel) relationTable.getModel();
		// Empties the table with no delivery date and disables printing; the totals fields are
		// reset by recalculateValues, not here.
		dtm.setDistributionOrderAreaRelations(Collections.emptyList(), null);
		printAction.setEnabled(false);
	}

	@Override
	public void setValue(DistributionOrderModel t) {
		// EqualsBuilder compares with equals and treats two nulls as equal; when the order is
		// unchanged, no listeners are removed or added, so repeated calls from the listeners do
		// not stack registrations.
		boolean equals = new EqualsBuilder().append(t, distributionOrderModel).isEquals();
		if (!equals) {
			// Detaches from the old order and each of its relations before the field is replaced,
			// so events from the old order no longer reload this pane.
			if (distributionOrderModel != null) {
				distributionOrderModel.removeValueChangeListener(distributionOrderValueChangeListener);
				distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
					r.removeValueChangeListener(distributionOrderAreaRelationValueChangeListener);
				});
			}
		}
		this.distributionOrderModel = t;
		if (t == null) {
			clear();
		} else {
			// Listeners are attached only for a newly set order, on the order and on each relation
			// it holds at this moment.
			if (!equals) {
				t.addValueChangeListener(distributionOrderValueChangeListener);
				t.iterableDistributionOrderAreaRelations().forEach(r -> {
					r.addValueChangeListener(distributionOrderAreaRelationValueChangeListener);
				});
			}
			// The print state is set before the table is filled, and refresh sets it again at the
			// end.
			setPrintEnabled(t);
			DistributionOrderServiceProviderRelationTableModel dtm = (DistributionOrderServiceProviderRelationTableModel) relationTable.getModel();
			dtm.setDistributionOrderAreaRelations(CollectionUtil.iterableToList(t.iterableDistributionOrderAreaRelations()), t.getDeliveryDate());
		}
		// Runs for a null order too, which empties the provider list and the area count and hands
		// null to the status pane.
		recalculateValues();
		refresh();
	}

	/**
	 * Public entry point that recomputes the print state for the current order.
	 */
	public void setPrintEnabled() {
		setPrintEnabled(distributionOrderModel);
	}

	/**
	 * Printing is allowed only for a non-null order whose current status is in the set below and
	 * which has at least one relation with a service provider.
	 */
	private void setPrintEnabled(DistributionOrderModel t) {
		boolean printable = (t != null);
		if (printable) {
			DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(t);
			printable = EnumSet.of(DistributionOrderStatus.CONFIRM, DistributionOrderStatus.ADVANCE_PAYMENT, DistributionOrderStatus.COMMISSIONED, DistributionOrderStatus.PRODUCTION, DistributionOrderStatus.DELIVERY,
					DistributionOrderStatus.PRODUCTION_DELIVERY, DistributionOrderStatus.SUBJECT_OK, DistributionOrderStatus.SUBJECT_DEFECTIVE, DistributionOrderStatus.SUBJECT_TOO_LATE,
					DistributionOrderStatus.PAYMENT_TOO_LATE, DistributionOrderStatus.DISTRIBUTION, DistributionOrderStatus.INVOICE, DistributionOrderStatus.INVOICE_TO_TRANSMIT, DistributionOrderStatus.RECALCULATION)
					.contains(status);
			// Status check passed; printing now also needs at least one relation with a provider,
			// and the loop stops at the first one found.
			if (printable) {
				printable = false;
				for (DistributionOrderAreaRelationModel rel : t.iterableDistributionOrderAreaRelations()) {
					if (rel.getServiceProvider() != null) {
						printable = true;
						break;
					}
				}
			}
		}
		printAction.setEnabled(printable);
	}

	/**
	 * Fills the table and the four totals fields for the provider selected in the combo box, or
	 * for all assigned relations when no provider is selected.
	 */
	private void setTableData() {
		CustomerModel customer = customers.getSelectedItem();
		DistributionOrderServiceProviderRelationTableModel dtm = (DistributionOrderServiceProviderRelationTableModel) relationTable.getModel();
		int areaCount = 0;
		int deliveryCount = 0;
		float sum = 0.0f;
		Date deliveryDate = distributionOrderModel.getDeliveryDate();
		// No provider selected: the table shows every relation, but the totals count only
		// relations that already have a service provider.
		if (customer == null) {
			dtm.setDistributionOrderAreaRelations(CollectionUtil.iterableToList(distributionOrderModel.iterableDistributionOrderAreaRelations()), deliveryDate);
			for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
				CustomerModel rCustomer = rel.getServiceProvider();
				if (rCustomer != null) {
					AreaObjectModel area = rel.getArea();
					DistributionOrderServiceProviderSettingsRelationModel setting = null;
					if (rCustomer != null) {
						areaCount++;
						// Picks the provider's settings that apply on the delivery date for the
						// relation's provider type; without settings or a price, the relation adds
						// deliveries but no cost.
						setting = CustomerModelUtil.getCurrentDistributionOrderServiceProviderSettingsRelation(rCustomer, deliveryDate, rel.getProviderType());
					}
					if (area != null) {
						// The delivery count of this single area, with production and calculation
						// counts and a null result taken as zero.
						int sDeliveryCount = PrimitiveUtil.nullToZero(DistributionOrderModelUtil.calcTotalDeliveryCount(distributionOrderModel, distributionOrderModel.getDistributionOrderCountingType(),
								new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.PRODUCTION, DistributionOrderCountingUseType.CALCULATION }, Collections.singletonList(rel.getArea()),
								modelEnviroment.getAllCaller().getAreaCaller(), countCache));
						deliveryCount += sDeliveryCount;
						if (setting != null) {
							Integer price = setting.getPrice();
							if (price != null) {
								float c = calculatePrice(sDeliveryCount, price);
								sum += c;
							}
						}
					}
				}
			}
		} else {
			// A provider is selected: only relations whose provider equals it, compared
			// null-safely with EqualsBuilder, go into the table and the totals.
			List<DistributionOrderAreaRelationModel> rels = new LinkedList<>();
			for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
				CustomerModel rCustomer = rel.getServiceProvider();
				if (new EqualsBuilder().append(customer, rCustomer).isEquals()) {
					rels.add(rel);
					areaCount++;
					AreaObjectModel area = rel.getArea();
					DistributionOrderServiceProviderSettingsRelationModel setting = CustomerModelUtil.getCurrentDistributionOrderServiceProviderSettingsRelation(rCustomer, deliveryDate, rel.getProviderType());
					if (area != null) {
						int sDeliveryCount = PrimitiveUtil.nullToZero(DistributionOrderModelUtil.calcTotalDeliveryCount(distributionOrderModel, distributionOrderModel.getDistributionOrderCountingType(),
								new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.PRODUCTION, DistributionOrderCountingUseType.CALCULATION }, Collections.singletonList(rel.getArea()),
								modelEnviroment.getAllCaller().getAreaCaller(), countCache));
						deliveryCount += sDeliveryCount;
						if (setting != null) {
							Integer price = setting.getPrice();
							if (price != null) {
								float c = calculatePrice(sDeliveryCount, price);
								sum += c;
							}
						}
					}
				}
			}
			// The filtered list replaces the table rows, so print, export and the double-click
			// dialog see only this provider's relations.
			dtm.setDistributionOrderAreaRelations(rels, deliveryDate);
		}
		this.areaCount.setText(Integer.toString(areaCount));
		this.deliveryCount.setText(Integer.toString(deliveryCount));
		// The summed prices are divided by 100 before formatting: a sum of 10000 is passed as
		// 100.0.
		this.sum.setText(FormUtil.getMoney(sum / 100f, true));
		// The price per delivery times 1000, with zero deliveries giving zero: sum 10000 over 2500
		// deliveries gives 4, so 4000 is formatted, without any division by 100.
		float tap = (deliveryCount == 0 ? 0f : sum / deliveryCount);
		tap *= 1000f;
		averageTap.setText(FormUtil.getMoney(Math.round(tap), true));
	}

	/**
	 * The price is applied per thousand deliveries: 2500 deliveries at price 4000 gives 2.5 × 4000
	 * = 10000.
	 */
	private float calculatePrice(int deliveryCount, Integer price) {
		float tDeliveryCount = deliveryCount / 1000f;
		return tDeliveryCount * price;
	}

	/**
	 * Rebuilds the provider combo box and the area count from the current relations, then passes
	 * the order to the status pane.
	 */
	private void recalculateValues() {
		// Resets the provider selection before the list is replaced.
		this.customers.setSelectedIndex(0);
		Set<CustomerModel> customers = new HashSet<>();
		String totalAreaCount = "";
		if (distributionOrderModel != null) {
			Date date = distributionOrderModel.getDeliveryDate();
			// Without a delivery date nothing is counted and the area count field is left empty.
			if (date != null) {
				int areaCount = 0;
				for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
					CustomerModel customer = rel.getServiceProvider();
					// Counts only relations whose provider passes the provider type filter; the
					// set keeps each provider once, however many areas it serves.
					if (customer != null && hasProperRelation(customer)) {
						customers.add(customer);
						areaCount++;
					}
				}
				totalAreaCount = Integer.toString(areaCount);
			}
		}
		// Sorted with the customer comparator so the combo box order does not depend on hash
		// order.
		List<CustomerModel> customerList = new ArrayList<>(customers);
		Collections.sort(customerList, CustomerModelUtil.CUSTOMER_COMPARATOR);
		this.customers.setModels(customerList);
		areaCount.setText(totalAreaCount);
		distributionOrderServiceProviderStatusPane.setDistributionOrder(distributionOrderModel);
	}

	/**
	 * Checks the customer against the provider type box: null accepts everyone, and the partner
	 * and service-provider types test the matching flag, with null read as false.
	 */
	private boolean hasProperRelation(CustomerModel customer) {
		DistributionOrderAreaRelationProviderType selectedValue = providerRelBox.getSelectedValue();
		if (selectedValue == null) {
			return true;
		}
		switch (selectedValue) {
		case PARTNER:
			return PrimitiveUtil.nullToFalse(customer.getIsPartner());
		case SERVICEPROVIDER:
			return PrimitiveUtil.nullToFalse(customer.getIsServiceProvider());
		// Any type other than these two throws, so a new provider type must be added to this
		// switch.
		default:
			throw new RuntimeException("Invalid Item Selected!");
		}
	}

	@Override
	public void adaptValuesToModel(DistributionOrderModel t) {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Also used by the relation dialog, so the dialog follows the same filter as this pane.
	 */
	public DistributionOrderAreaRelationProviderType getSelectedProviderType() {
		return providerRelBox.getSelectedValue();
	}

	private class DistributionOrderValueChangeListener implements ValueChangeListener {

		@Override
		public void valueChanged(ValueChangeEvent e) {
			// Only updates of the delivery date or of the relation list reload the pane; any other
			// property or event type is ignored.
			switch (e.getType()) {
			case UPDATE:
				DistributionOrderModelImpl.DistributionOrderModelEnum property = (DistributionOrderModelImpl.DistributionOrderModelEnum) e.getProperty();
				switch (property) {
				case DELIVERY_DATE:
				case DISTRIBUTION_ORDER_AREA_RELATIONS:
					setValue(distributionOrderModel);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	private class DistributionOrderAreaRelationValueChangeListener implements ValueChangeListener {

		/**
		 * Reacts to every event of any attached relation, because a changed provider or type
		 * affects the colors, the totals and the print state.
		 */
		@Override
		public void valueChanged(ValueChangeEvent e) {
			// we just set the value if anything changes
			setValue(distributionOrderModel);
		}
	}

	/**
	 * Recomputes the customers offered for preselection: providers whose settings apply to at
	 * least one of the order's areas on the delivery date under the provider type filter.
	 */
	public void refresh() {
		// With no order, the preselection list is emptied and printing is disabled.
		if (distributionOrderModel == null) {
			serviceProviderCustomerPreselectionPane.setData(Collections.<CustomerModel>emptyList());
			setPrintEnabled(distributionOrderModel);
			return;
		}
		DistributionOrderAreaRelationProviderType type = providerRelBox.getSelectedValue();
		Map<CustomerModel, DistributionOrderServiceProviderSettingsRelationModel> serviceProviderMap = new HashMap<>();
		Date date = distributionOrderModel.getDeliveryDate();
		Set<AreaObjectModel> areas = new HashSet<>();
		distributionOrderModel.iterableDistributionOrderAreaRelations().forEach(r -> {
			AreaObjectModel area = r.getArea();
			if (area != null) {
				areas.add(area);
			}
		});
		// Loads the area-specific provider settings for all areas at once before the loops below
		// read them.
		AreaObjectModelImpl.attachDistributionOrderAreaServiceProviderSettingsRelations(areas);
		areas.forEach(area -> {
			area.iterableDistributionOrderAreaServiceProviderSettingsRelations().forEach(r2 -> {
				DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation = r2.getDistributionOrderServiceProviderSettingsRelation();
				Date validFrom = distributionOrderServiceProviderSettingsRelation.getValidFrom();
				DistributionOrderAreaRelationProviderType providerType = distributionOrderServiceProviderSettingsRelation.getProviderType();
				// Settings without a provider type are skipped; otherwise the type must match the
				// filter, and a null filter accepts any type.
				if (providerType != null && (type == null || type == providerType)) {
					// Only settings that start on or before the delivery day apply; settings
					// starting later are ignored.
					if (TimeUtil.isSameDay(validFrom, date) || validFrom.before(date)) {
						CustomerModel serviceProvider = distributionOrderServiceProviderSettingsRelation.getServiceProvider();
						boolean add = true;
						// With a type filter, the provider must also carry the flag for that type,
						// with null read as false.
						if (type != null) {
							switch (type) {
							case PARTNER:
								add = PrimitiveUtil.nullToFalse(serviceProvider.getIsPartner());
								break;
							case SERVICEPROVIDER:
								add = PrimitiveUtil.nullToFalse(serviceProvider.getIsServiceProvider());
								break;
							}
						}
						if (add) {
							DistributionOrderServiceProviderSettingsRelationModel currentRel = serviceProviderMap.get(serviceProvider);
							// For each provider, the setting with the latest start wins: settings
							// starting on days 1 and 10 with delivery on day 15 keep the day 10
							// setting.
							if (currentRel == null || currentRel.getValidFrom().before(validFrom)) {
								serviceProviderMap.put(serviceProvider, distributionOrderServiceProviderSettingsRelation);
							}
						}
					}
				}
			});
		});
		// A provider stays only if its winning setting lists at least one of this order's areas as
		// available.
		Collection<CustomerModel> serviceProviders = serviceProviderMap.keySet().stream().filter(c -> {
			DistributionOrderServiceProviderSettingsRelationModel rel = serviceProviderMap.get(c);
			boolean found = false;
			for (DistributionOrderAreaServiceProviderSettingsRelationModel areaRel : rel.iterableAvailableAreaObjects()) {
				if (areas.contains(areaRel.getAreaObject())) {
					found = true;
					break;
				}
			}
			return found;
		}).collect(Collectors.toList());
		serviceProviderCustomerPreselectionPane.setData(serviceProviders);
		setPrintEnabled(distributionOrderModel);
	}
}
