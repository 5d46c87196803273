/*
 * Edits the Ferag settings of one AreaLayerModel: two enum choices, a checkbox, a layer count, a
 * reference number, a packaging limit, and a table of package-size add-on rows. setValue copies a
 * model into the widgets and remembers it as the owner for newly added rows. adaptValuesToModel
 * writes only the scalar widgets back; the add and remove actions change the table's row models
 * directly, and removal also deletes them. The editable flag set by setEditable gates both
 * actions, and a selection listener on the table recomputes whether removal is enabled each time
 * the selection changes.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.FeragPackageSizeTopAddOnModel;
import de.alrevio.peppergis.client.model.area.FeragPackageSizeTopAddOnModelImpl;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class AreaLayerFeragConfigurationPane extends JPanel implements EditableSubComponent<AreaLayerModel> {
    private static final long serialVersionUID = -7332958525663380708L;

    private EnumComboBox<FeragMonitoringType> monitoring;

    private EnumComboBox<FeragOverlapType> overlap;
    private JCheckBox packageNoteVisible;
    private JSpinner layerCount;
    private JTextField referenceNumber;
    private JTable packageSizeTopAddOnTable;

    /**
     * Starts true so the pane is usable before setEditable is called; the table selection listener
     * reads it through isEditable.
     */
    private boolean editable = true;
    private Action addPackageSizeTopAddOnAction;
    private Action removePackageSizeTopAddOnAction;
    /**
     * Last model passed to setValue, possibly null; the add action makes it the owning layer of
     * each new add-on row.
     */
    private AreaLayerModel areaLayer;
    private JSpinner limit;

    public AreaLayerFeragConfigurationPane() {
	super(new BorderLayout());
	buildLayout();
    }

    private void buildLayout() {
	JPanel topPanel = new JPanel(new SpringLayout());
	int entryCount = 0;

	WidthUnifier componentWidthUnifier = new WidthUnifier();
	WidthUnifier labelWidthUnifier = new WidthUnifier();

	JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(FeragMonitoringType.class));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	monitoring = new EnumComboBox<FeragMonitoringType>(FeragMonitoringType.class, true);
	componentWidthUnifier.add(monitoring);
	topPanel.add(monitoring);
	entryCount++;

	label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(FeragOverlapType.class));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	overlap = new EnumComboBox<FeragOverlapType>(FeragOverlapType.class, true);
	componentWidthUnifier.add(overlap);
	topPanel.add(overlap);
	entryCount++;

	label = new JLabel(ModelEnviroment
	        .getMessageResolver()
	        .resolveMessage("ferag.packageNotVisible"));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	packageNoteVisible = new JCheckBox();
	componentWidthUnifier.add(packageNoteVisible);
	topPanel.add(packageNoteVisible);
	entryCount++;

	label = new JLabel(ModelEnviroment
	        .getMessageResolver()
	        .resolveMessage("ferag.layerCount"));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	// Minimum 1 with no upper bound; setValue clamps stored values below 1 up to 1 so they stay
	// inside this range.
	layerCount = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
	SwingUtils.enlargePreferredWidth(layerCount, 100.0F);
	componentWidthUnifier.add(layerCount);
	topPanel.add(layerCount);
	entryCount++;

	label = new JLabel(ModelEnviroment
	        .getMessageResolver()
	        .resolveMessage("ferag.referenceNumber"));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	referenceNumber = new JTextField(20);
	componentWidthUnifier.add(referenceNumber);
	topPanel.add(referenceNumber);
	entryCount++;

	label = new JLabel(ModelEnviroment
	        .getMessageResolver()
	        .resolveMessage("ferag.packagingLimit"));
	labelWidthUnifier.add(label);
	topPanel.add(label);
	limit = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
	SwingUtils.enlargePreferredWidth(limit, 100.0F);
	componentWidthUnifier.add(limit);
	topPanel.add(limit);
	entryCount++;

	// Each grid row holds colCount label/component pairs, so the entries are padded with empty
	// pairs until the rows are full; with the six entries above and two columns, mod is 0 and
	// nothing is added, while five entries would get one empty pair to make six.
	int colCount = 2;

	int mod = entryCount % colCount;
	for (int i = 0; i < mod; i++) {
	    label = new JLabel();
	    labelWidthUnifier.add(label);
	    topPanel.add(label);
	    label = new JLabel();
	    componentWidthUnifier.add(label);
	    topPanel.add(label);
	    entryCount++;
	}

	// Run after every cell is added, so all labels take the widest label's width and all
	// components the widest component's width, which lines the columns up.
	labelWidthUnifier.unifyWidth();
	componentWidthUnifier.unifyWidth();

	// Six entries over two pairs per row gives 3 rows of 4 cells (label, component, label,
	// component).
	PeppergisGuiConstants.makeCompactGrid(topPanel, entryCount / colCount, 2 * colCount);
	add(SwingUtils.westify(topPanel), BorderLayout.NORTH);

	JPanel tablePanel = new JPanel(new BorderLayout());
	label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn"));
	label.setBorder(new EmptyBorder(5, 5, 10, 5));
	tablePanel.add(label, BorderLayout.NORTH);
	packageSizeTopAddOnTable = new JTable(new PackageSizeTopAddOnTableModel());
	// Multiple interval selection lets the remove action delete several rows in one go.
	packageSizeTopAddOnTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	tablePanel.add(new JScrollPane(packageSizeTopAddOnTable), BorderLayout.CENTER);
	JPanel southTablePanel = new JPanel(new BorderLayout());
	addPackageSizeTopAddOnAction = new AddPackageSizeTopAddOnAction();
	southTablePanel.add(new JButton(addPackageSizeTopAddOnAction), BorderLayout.EAST);
	removePackageSizeTopAddOnAction = new RemovePackageSizeTopAddOnAction();
	southTablePanel.add(new JButton(removePackageSizeTopAddOnAction), BorderLayout.WEST);
	tablePanel.add(southTablePanel, BorderLayout.SOUTH);

	tablePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	add(SwingUtils.westify(tablePanel), BorderLayout.CENTER);

	// Keeps the remove action enabled only while the pane is editable and at least one row is
	// selected, matching the rule setEditable applies.
	packageSizeTopAddOnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		removePackageSizeTopAddOnAction.setEnabled(isEditable() && packageSizeTopAddOnTable.getSelectedRowCount() > 0);
	    }
	});
    }

    @Override
    public void setEditable(boolean enable) {
	editable = enable;
	monitoring.setEnabled(enable);
	overlap.setEnabled(enable);
	packageNoteVisible.setEnabled(enable);
	layerCount.setEnabled(enable);
	referenceNumber.setEnabled(enable);
	addPackageSizeTopAddOnAction.setEnabled(enable);
	limit.setEnabled(enable);
	// Removal needs a selection as well as editability, so it is not simply set to enable like the
	// other controls.
	removePackageSizeTopAddOnAction.setEnabled(enable && packageSizeTopAddOnTable.getSelectedRowCount() > 0);
    }

    @Override
    public void clear() {
	// Resets every widget to its start state: the first combo entry, unchecked, the spinner
	// minimum of 1, an empty text, and an empty table; areaLayer is left as it is.
	monitoring.setSelectedIndex(0);
	overlap.setSelectedIndex(0);
	packageNoteVisible.setSelected(false);
	layerCount.setValue(1);
	referenceNumber.setText("");
	limit.setValue(1);
	PackageSizeTopAddOnTableModel dtm = (PackageSizeTopAddOnTableModel) packageSizeTopAddOnTable.getModel();
	dtm.clear();
    }

    @Override
    public void setValue(AreaLayerModel model) {
	// Stored before the null check so that a null model also clears the owner used for newly added
	// rows.
	areaLayer = model;
	if (model == null)
	    clear();
	else {
	    monitoring.setSelectedValue(model.getFeragMonitoring());
	    overlap.setSelectedValue(model.getFeragOverlap());
	    packageNoteVisible.setSelected(PrimitiveUtil.nullToFalse(model.getFeragPackageNoteVisible()));
	    // A null count becomes 0 and is then raised to 1; for example null gives 1, 0 gives 1 and
	    // 5 stays 5, keeping the spinner within its minimum.
	    layerCount.setValue(Math.max(1, PrimitiveUtil.nullToZero(model.getFeragLayerCount())));
	    referenceNumber.setText(StringUtil.nullToEmpty(model.getFeragReferenceNumber()));
	    limit.setValue(Math.max(1, PrimitiveUtil.nullToZero(model.getFeragPackagingLimit())));
	    PackageSizeTopAddOnTableModel dtm = (PackageSizeTopAddOnTableModel) packageSizeTopAddOnTable.getModel();
	    // Replaces all table rows with the layer's current add-on rows.
	    dtm.setModels(model.iterableFeragPackageSizeTopAddOns());
	}
    }

    @Override
    public void adaptValuesToModel(AreaLayerModel model) throws UpdateFailedException {
	// Only scalar fields are written here; add-on rows are attached or deleted by the table
	// actions when the user acts, not at this point.
	model.setFeragMonitoring(monitoring.getSelectedValue());
	model.setFeragOverlap(overlap.getSelectedValue());
	model.setFeragPackageNoteVisible(packageNoteVisible.isSelected());
	// The cast holds because the spinner model was built from int values and so holds Integer
	// objects.
	model.setFeragLayerCount((Integer) layerCount.getValue());
	model.setFeragReferenceNumber(referenceNumber.getText());
	model.setFeragPackagingLimit((Integer) limit.getValue());
    }

    @Override
    public boolean isEditable() {
	return editable;
    }

    /**
     * Table of add-on rows, kept sorted by package size and then by add-on.
     */
    private class PackageSizeTopAddOnTableModel extends AbstractModelTableModel<FeragPackageSizeTopAddOnModel> {

	public PackageSizeTopAddOnTableModel() {
	    super(new Comparator<FeragPackageSizeTopAddOnModel>() {

		@Override
		public int compare(FeragPackageSizeTopAddOnModel o1,
		                   FeragPackageSizeTopAddOnModel o2) {
		    return new ComparatorBuilder()
		            .append(o1.getToPackageSize(), o2.getToPackageSize())
		            .append(o1.getAddOn(), o2.getAddOn())
		            .compare();
		}
	    });
	}

	@Override
	public int getColumnCount() {
	    // Column 0 shows the package size and column 1 the add-on; any other index gets a null
	    // name and value.
	    return 2;
	}

	@Override
	public String getColumnName(int columnIndex) {
	    switch (columnIndex) {
		case 0:
		    return ModelEnviroment
		            .getMessageResolver()
		            .resolveMessage("ferag.packageSizeTopAddOn.toPackageSize");
		case 1:
		    return ModelEnviroment
		            .getMessageResolver()
		            .resolveMessage("ferag.packageSizeTopAddOn.addOn");
	    }
	    return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
	    // Both columns hold integers, so JTable uses its number renderer for them.
	    return Integer.class;
	}

	@Override
	protected Object getValue(FeragPackageSizeTopAddOnModel model,
	                          int columnIndex) {
	    switch (columnIndex) {
		case 0:
		    return model.getToPackageSize();
		case 1:
		    return model.getAddOn();
	    }
	    return null;
	}

    }

    private class AddPackageSizeTopAddOnAction extends AbstractAction {

	private static final long serialVersionUID = -5870173655515233464L;

	public AddPackageSizeTopAddOnAction() {
	    super(ModelEnviroment
	            .getMessageResolver()
	            .resolveMessage("messages.default.add"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // The panel is built once per click and reused by every pass of the loop below, so values
	    // entered in a rejected attempt are still shown when the dialog reopens.
	    JPanel panel = new JPanel(new SpringLayout());
	    panel.add(new JLabel(ModelEnviroment
		    .getMessageResolver()
		    .resolveMessage("ferag.packageSizeTopAddOn.toPackageSize")));
	    // The package size starts at 1 and the add-on at 0; neither spinner accepts negatives.
	    JSpinner packageSize = new JSpinner(new SpinnerNumberModel(1, 0, null, 1));
	    SwingUtils.enlargePreferredWidth(packageSize, 100.0F);
	    panel.add(packageSize);
	    panel.add(new JLabel(ModelEnviroment
		    .getMessageResolver()
		    .resolveMessage("ferag.packageSizeTopAddOn.addOn")));
	    JSpinner addOn = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
	    SwingUtils.enlargePreferredWidth(addOn, 100.0F);
	    panel.add(addOn);
	    PeppergisGuiConstants.makeCompactGrid(panel, 2, 2);

	    int packageSizeValue;
	    int addOnValue;
	    // Repeats the dialog until the user cancels or enters a package size that is not yet in
	    // the table.
	    while (true) {
		int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AreaLayerFeragConfigurationPane.this),
		        panel,
		        ModelEnviroment
		                .getMessageResolver()
		                .resolveMessage("messages.default.add"),
		        JOptionPane.YES_NO_OPTION,
		        JOptionPane.PLAIN_MESSAGE);

		// Any answer other than yes, including closing the dialog, leaves the table unchanged.
		if (result != JOptionPane.YES_OPTION) {
		    return;
		}

		packageSizeValue = (Integer) packageSize.getValue();
		addOnValue = (Integer) addOn.getValue();

		if (!this.checkAdd(packageSizeValue, addOnValue)) {
		    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AreaLayerFeragConfigurationPane.this),
			    ModelEnviroment
			            .getMessageResolver()
			            .resolveMessage("ferag.packageSizeTopAddOn.error.toPackageSizeAlreadyExists"),
			    ModelEnviroment
			            .getMessageResolver()
			            .resolveMessage("messages.default.error"),
			    JOptionPane.PLAIN_MESSAGE);
		} else {
		    break;
		}
	    }

	    // The new row is owned by the layer last passed to setValue, which is null if setValue got
	    // null.
	    FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOnModel = new FeragPackageSizeTopAddOnModelImpl();
	    feragPackageSizeTopAddOnModel.setAreaLayer(areaLayer);
	    feragPackageSizeTopAddOnModel.setToPackageSize(packageSizeValue);
	    feragPackageSizeTopAddOnModel.setAddOn(addOnValue);

	    PackageSizeTopAddOnTableModel dtm = (PackageSizeTopAddOnTableModel) packageSizeTopAddOnTable.getModel();
	    dtm.addElement(feragPackageSizeTopAddOnModel);
	}

	/**
	 * Returns false when any existing row already has the same package size, whatever its add-on;
	 * with rows for sizes 10 and 20, entering 20 is refused and entering 15 is accepted.
	 */
	private boolean checkAdd(int packageSizeValue,
	                         int addOnValue) {

	    PackageSizeTopAddOnTableModel dtm = (PackageSizeTopAddOnTableModel) packageSizeTopAddOnTable.getModel();
	    Integer packageSizeValueInteger = packageSizeValue;

	    boolean isExistingAllModel = dtm
	            .getAllModels()
	            .stream()
	            .filter(f -> (new EqualsBuilder().append(f.getToPackageSize(), packageSizeValueInteger)).isEquals())
	            .findAny()
	            .isPresent();

	    return !isExistingAllModel;
	}
    }

    private class RemovePackageSizeTopAddOnAction extends AbstractAction {

	private static final long serialVersionUID = -3033122281126993212L;

	public RemovePackageSizeTopAddOnAction() {
	    super(ModelEnviroment
	            .getMessageResolver()
	            .resolveMessage("messages.default.remove"));
	    // Starts disabled because no row is selected yet; the selection listener and setEditable
	    // enable it later.
	    setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    int[] rows = packageSizeTopAddOnTable.getSelectedRows();
	    PackageSizeTopAddOnTableModel dtm = (PackageSizeTopAddOnTableModel) packageSizeTopAddOnTable.getModel();
	    // Selected rows come in ascending order and are removed from the last one back; with rows
	    // 1 and 3 selected, removing 3 first keeps index 1 valid, while removing 1 first would
	    // shift the old row 3 to index 2.
	    for (int i = rows.length - 1; i >= 0; i--) {
		FeragPackageSizeTopAddOnModel remove = dtm.removeModelAt(rows[i]);
		// Each removed row is detached from its layer before its own delete is called.
		remove.setAreaLayer(null);
		remove.delete();
	    }
	}
    }
}
