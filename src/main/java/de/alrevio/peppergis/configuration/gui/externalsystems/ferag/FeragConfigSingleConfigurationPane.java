/*
 * Builds and drives a Swing form that edits one FeragConfigModel. The form has three parts: a
 * two-column grid of scalar fields, a grid of 17 numbered top-sheet sub-panes, and a table of
 * package-size add-on rows with add and remove buttons. setValue stores the model and fills every
 * widget, or clears them when given null, and hands the same model to each top-sheet pane.
 * adaptValuesToModel copies the widgets and the panes back into a given model. Add-on rows are
 * handled differently: the add and remove actions link, unlink and delete rows as they happen, and
 * adaptValuesToModel never writes them. setEditable and a table selection listener together decide
 * which controls and actions are enabled.
 */
package de.alrevio.peppergis.configuration.gui.externalsystems.ferag;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragPackageSizeTopAddOnModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragPackageSizeTopAddOnModelImpl;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;
import de.alrevio.peppergis.type.ferag.FeragPackageParamType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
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

public class FeragConfigSingleConfigurationPane extends JPanel implements EditableSubComponent<FeragConfigModel>
{
    private static final long serialVersionUID = -9153311835064111920L;
    private EnumComboBox<FeragMonitoringType> monitoring;
    private EnumComboBox<FeragOverlapType> overlap;
    private JCheckBox packageNoteVisible;
    private JSpinner  layerCount;
    private JTextField referenceNumber;
    private JTable packageSizeTopAddOnTable;
    /**
     * Read by the table selection listener, so selecting rows never enables the remove action
     * while the form is read-only.
     */
    private boolean editable = true;
    private Action addPackageSizeTopAddOnAction;
    private Action removePackageSizeTopAddOnAction;
    /**
     * The model last passed to setValue, which may be null. New add-on rows created by the add
     * action are linked to it.
     */
    private FeragConfigModel feragConfig;
    private JSpinner limit;
    private JTextField companyName;
    private JTextField phoneNumber;
    private JTextField name;
    private EnumComboBox<FeragPackageParamType> packageParamType;
    /**
     * One pane per top sheet, numbered 1 to TOP_SHEET_COUNT. Each pane reads from and writes to
     * the same FeragConfigModel that this form edits.
     */
    private FeragConfigTopSheetConfigurationPane[] topSheetPanes;
    /**
     * Sets both how many panes are built and how the grid is sized. With 17 panes in 2 columns the
     * grid has 9 rows, and the last cell holds a filler label.
     */
    private static final int TOP_SHEET_COUNT = 17;
    
    /**
     * Creates every widget eagerly, so setEditable, clear, setValue and adaptValuesToModel can be
     * called right after construction.
     */
    public FeragConfigSingleConfigurationPane()
    {
        super(new BorderLayout());
        buildLayout();
    }

    /**
     * Each entry adds a label and then its component. SpringUtilities.makeCompactGrid places
     * children row by row, so the order of the adds fixes where each field appears.
     */
    private void buildLayout()
    {
        JPanel topTopPanel = new JPanel(new SpringLayout());
        
        // Counts label/component pairs so the grid's row count can be computed once all entries
        // are added.
        int entryCount = 0;
        // Labels and components are collected separately. After unifyWidth, all labels share one
        // width and all components share another, which keeps the two logical columns aligned.
        WidthUnifier componentWidthUnifier = new WidthUnifier();
        WidthUnifier labelWidthUnifier = new WidthUnifier();
        JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));labelWidthUnifier.add(label);topTopPanel.add(label);
        name = new JTextField(20);componentWidthUnifier.add(name);topTopPanel.add(name);
        ++entryCount;        
                
        // An empty pair fills the second half of the first row, so the name field sits alone on
        // that row and the company name and phone number share the next row.
        label = new JLabel();labelWidthUnifier.add(label);topTopPanel.add(label);
        label = new JLabel();componentWidthUnifier.add(label);topTopPanel.add(label);
        ++entryCount; 
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyName"));labelWidthUnifier.add(label);topTopPanel.add(label);
        companyName = new JTextField(20);componentWidthUnifier.add(companyName);topTopPanel.add(companyName);
        ++entryCount;   
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.phonenumber"));labelWidthUnifier.add(label);topTopPanel.add(label);
        phoneNumber = new JTextField(20);componentWidthUnifier.add(phoneNumber);topTopPanel.add(phoneNumber);
        ++entryCount;           
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(FeragMonitoringType.class));labelWidthUnifier.add(label);topTopPanel.add(label);
        monitoring = new EnumComboBox<FeragMonitoringType>(FeragMonitoringType.class, true);componentWidthUnifier.add(monitoring);topTopPanel.add(monitoring);
        ++entryCount;       
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(FeragOverlapType.class));labelWidthUnifier.add(label);topTopPanel.add(label);
        overlap = new EnumComboBox<FeragOverlapType>(FeragOverlapType.class, true);componentWidthUnifier.add(overlap);topTopPanel.add(overlap);
        ++entryCount;       
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageNotVisible"));labelWidthUnifier.add(label);topTopPanel.add(label);
        packageNoteVisible = new JCheckBox();componentWidthUnifier.add(packageNoteVisible);topTopPanel.add(packageNoteVisible);
        ++entryCount;  
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.layerCount"));labelWidthUnifier.add(label);topTopPanel.add(label);
        // Layer count has a minimum of 1 and no upper bound.
        layerCount = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));SwingUtils.enlargePreferredWidth(layerCount, 100.0f);componentWidthUnifier.add(layerCount);topTopPanel.add(layerCount);
        ++entryCount;   
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(FeragPackageParamType.class));labelWidthUnifier.add(label);topTopPanel.add(label);        
        packageParamType = new EnumComboBox<FeragPackageParamType>(FeragPackageParamType.class, false);componentWidthUnifier.add(packageParamType);topTopPanel.add(packageParamType);
        ++entryCount;
        
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packagingLimit"));labelWidthUnifier.add(label);topTopPanel.add(label);        
        // Packaging limit is restricted to the range 1 to 6.
        limit = new JSpinner(new SpinnerNumberModel(1, 1, 6, 1));SwingUtils.enlargePreferredWidth(limit, 100.0f);componentWidthUnifier.add(limit);topTopPanel.add(limit);
        ++entryCount;
                
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.referenceNumber"));labelWidthUnifier.add(label);topTopPanel.add(label);
        referenceNumber = new JTextField(20);componentWidthUnifier.add(referenceNumber);topTopPanel.add(referenceNumber);
        ++entryCount;        

        // Pads the last row when the number of entries is odd. Example: 11 pairs with colCount 2
        // gives mod 1, so one empty pair is added, entryCount becomes 12, and the grid is 6 rows
        // of 4 cells.
        int colCount = 2;
        int mod = entryCount % colCount;
        for (int i = 0; i < mod; ++i)
        {
            label = new JLabel();labelWidthUnifier.add(label);topTopPanel.add(label);
            label = new JLabel();componentWidthUnifier.add(label);topTopPanel.add(label);
            entryCount++;
        }


        // Must run after every label and component is registered, because widths are unified only
        // over the members collected so far.
        labelWidthUnifier.unifyWidth();
        componentWidthUnifier.unifyWidth();
        // makeCompactGrid expects exactly rows times columns children. Here that is 6 times 4,
        // which equals the 24 children added through the padding above.
        SpringUtilities.makeCompactGrid(topTopPanel, entryCount / colCount, 2 * colCount, 5, 5, 5, 5);
        
        JPanel topSheetPanel = new JPanel(new SpringLayout());
        topSheetPanes = new FeragConfigTopSheetConfigurationPane[TOP_SHEET_COUNT];
        WidthUnifier col1Unifier = new WidthUnifier();
        WidthUnifier col2Unifier = new WidthUnifier();
        WidthUnifier col3Unifier = new WidthUnifier();
        for (int i = 0; i < TOP_SHEET_COUNT; ++i)
        {
            // Panes are numbered from 1 and share three width unifiers, so each of their internal
            // columns lines up across all 17 panes.
            FeragConfigTopSheetConfigurationPane feragConfigTopSheetConfigurationPane = new FeragConfigTopSheetConfigurationPane(i + 1, col1Unifier, col2Unifier, col3Unifier);
            topSheetPanel.add(feragConfigTopSheetConfigurationPane);
            topSheetPanes[i] = feragConfigTopSheetConfigurationPane;
        }
        // Unified only after the loop, once every pane has registered its components.
        col1Unifier.unifyWidth();
        col2Unifier.unifyWidth();
        col3Unifier.unifyWidth();
        colCount = 2;
        // 17 % 2 is 1, so one filler label is added and the grid gets 8 + 1 = 9 rows, giving 18
        // cells.
        mod = TOP_SHEET_COUNT % colCount;
        for (int i = 0; i < mod; ++i)
        {
            label = new JLabel();topSheetPanel.add(label);
        }
        
        SpringUtilities.makeCompactGrid(topSheetPanel, (TOP_SHEET_COUNT / colCount)+ (mod == 0 ? 0 : 1), colCount , 5, 5, 5, 5);
        

        
        JPanel topPanel = new JPanel(new SpringLayout());
        topPanel.add(topTopPanel);
        topPanel.add(topSheetPanel);
        
        // Stacks the field grid above the top-sheet grid in a single column.
        SpringUtilities.makeCompactGrid(topPanel, 2, 1, 5, 5, 5, 5);
        add(SwingUtils.westify(topPanel), BorderLayout.NORTH);
        
        JPanel tablePanel = new JPanel(new BorderLayout());
        label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn"));
        label.setBorder(new EmptyBorder(5, 5, 10, 5));
        tablePanel.add(label, BorderLayout.NORTH);
        packageSizeTopAddOnTable = new JTable(new PackageSizeTopAddOnTableModel());
        // Multiple selection lets the remove action delete several rows in one step.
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
        // Keeps the remove action enabled only while the form is editable and at least one row is
        // selected, updating it on every selection change.
        packageSizeTopAddOnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                removePackageSizeTopAddOnAction.setEnabled(isEditable() && packageSizeTopAddOnTable.getSelectedRowCount() > 0);
            }
        });
    }
    

    
    /**
     * Text fields use setEditable while combos, spinners and the check box use setEnabled. The
     * top-sheet panes receive the same flag.
     */
    @Override
    public void setEditable(boolean b)
    {
        editable = b;
        name.setEditable(b);
        monitoring.setEnabled(b);
        overlap.setEnabled(b);
        packageNoteVisible.setEnabled(b);
        layerCount.setEnabled(b);
        referenceNumber.setEditable(b);
        addPackageSizeTopAddOnAction.setEnabled(b);
        limit.setEnabled(b);
        // Applies the same rule as the selection listener, so leaving read-only mode with no row
        // selected keeps remove disabled.
        removePackageSizeTopAddOnAction.setEnabled(b && packageSizeTopAddOnTable.getSelectedRowCount() > 0);
        companyName.setEditable(b);
        phoneNumber.setEditable(b);
        packageParamType.setEnabled(b);
        for (int i = 0; i < topSheetPanes.length; ++i)
        {
            topSheetPanes[i].setEditable(b);
        }
    }
    
    /**
     * Resets every widget to its default. The table model is emptied, each top-sheet pane is
     * cleared, and feragConfig is left unchanged.
     */
    @Override
    public void clear()
    {
        name.setText("");
        monitoring.setSelectedIndex(0);
        overlap.setSelectedIndex(0);
        packageNoteVisible.setSelected(false);
        // 1 is the minimum of both spinners.
        layerCount.setValue(1);
        referenceNumber.setText("");
        limit.setValue(1);        
        companyName.setText("");
        phoneNumber.setText("");
        PackageSizeTopAddOnTableModel dtm = ((PackageSizeTopAddOnTableModel)packageSizeTopAddOnTable.getModel());
        dtm.clear();
        packageParamType.setSelectedIndex(0);
        for (int i = 0; i < topSheetPanes.length; ++i)
        {
            topSheetPanes[i].clear();
        }
    }

    /**
     * feragConfig is assigned before the null check, so after setValue(null) later add actions
     * link new rows to null.
     */
    @Override
    public void setValue(FeragConfigModel t)
    {
        feragConfig = t;
        if (t == null)
        {
            clear();
        }
        else
        {
            name.setText(StringUtil.nullToEmpty(t.getName()));
            monitoring.setSelectedValue(t.getFeragMonitoring());
            overlap.setSelectedValue(t.getFeragOverlap());
            packageNoteVisible.setSelected(PrimitiveUtil.nullToFalse(t.getFeragPackageNoteVisible()));
            // A null count becomes 0 and then 1, and stored values below 1 also become 1, matching
            // the spinner minimum. A stored 4 stays 4. The packaging limit below is handled the
            // same way.
            layerCount.setValue(Math.max(1, PrimitiveUtil.nullToZero(t.getFeragLayerCount())));
            referenceNumber.setText(StringUtil.nullToEmpty(t.getFeragReferenceNumber()));
            limit.setValue(Math.max(1, PrimitiveUtil.nullToZero(t.getFeragPackagingLimit())));
            companyName.setText(StringUtil.nullToEmpty(t.getFeragCompanyName()));
            phoneNumber.setText(StringUtil.nullToEmpty(t.getFeragPhoneNumber()));
            PackageSizeTopAddOnTableModel dtm = ((PackageSizeTopAddOnTableModel)packageSizeTopAddOnTable.getModel());
            // Replaces the table rows with the model's add-on rows.
            dtm.setModels(t.iterableFeragPackageSizeTopAddOns());
            FeragPackageParamType feragPackageParamType = t.getPackageParamType();
            // A missing parameter type selects the first combo entry, the same default that clear
            // uses.
            if (feragPackageParamType == null)
            {
                packageParamType.setSelectedIndex(0);
            }
            else
            {
                packageParamType.setSelectedValue(feragPackageParamType);
            }
            for (int i = 0; i < topSheetPanes.length; ++i)
            {
                // Every pane receives the whole model and reads its own part of it.
                topSheetPanes[i].setValue(t);
            }
        }
    }

    /**
     * Writes into the given t, which need not be the stored feragConfig. Fields are set in order,
     * so if a top-sheet pane throws UpdateFailedException, the fields already written stay changed
     * on t.
     */
    @Override
    public void adaptValuesToModel(FeragConfigModel t) throws UpdateFailedException
    {
        t.setName(name.getText());
        t.setFeragMonitoring(monitoring.getSelectedValue());
        t.setFeragOverlap(overlap.getSelectedValue());
        t.setFeragPackageNoteVisible(packageNoteVisible.isSelected());
        // The spinner values are Integers because both SpinnerNumberModels were built from int
        // values.
        t.setFeragLayerCount((Integer)layerCount.getValue());
        t.setFeragReferenceNumber(referenceNumber.getText());
        t.setFeragPackagingLimit((Integer)limit.getValue());
        t.setFeragCompanyName(companyName.getText());
        t.setFeragPhoneNumber(phoneNumber.getText());
        t.setPackageParamType(packageParamType.getSelectedValue());
        for (int i = 0; i < topSheetPanes.length; ++i)
        {
            topSheetPanes[i].adaptValuesToModel(t);
        }
    }
    
    @Override
    public boolean isEditable()
    {
        return editable;
    }
    
    private class AddPackageSizeTopAddOnAction extends AbstractAction
    {
        private static final long serialVersionUID = -5870173655515233464L;

        public AddPackageSizeTopAddOnAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }
        
        /**
         * Shows a small form for package size and add-on in a loop until the user cancels or
         * enters a package size not already in the table. The same panel is reused on each pass,
         * so entered values survive an error message.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            JPanel panel = new JPanel(new SpringLayout());
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn.toPackageSize")));
            // Package size starts at 1 with minimum 0. The add-on below starts at 0 with minimum
            // 0. Neither has an upper bound.
            JSpinner packageSize =new JSpinner(new SpinnerNumberModel(1, 0, null, 1)); 
            SwingUtils.enlargePreferredWidth(packageSize, 100.0f);
            panel.add(packageSize);
            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn.addOn")));
            final JSpinner addOn = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
            SwingUtils.enlargePreferredWidth(addOn, 100.0f);
            panel.add(addOn);
            PeppergisGuiConstants.makeCompactGrid(panel, 2, 2);
            int packageSizeValue;
            int addOnValue;
            while (true)
            {
                int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(FeragConfigSingleConfigurationPane.this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so the Yes button
                // continues and No or closing the dialog returns without adding a row.
                if (result != JOptionPane.OK_OPTION)
                {
                    return;
                }
                packageSizeValue = (Integer)packageSize.getValue();
                addOnValue = (Integer)addOn.getValue();
                // On a duplicate the error is shown and the loop repeats. Example: if a row with
                // package size 5 exists, entering 5 again shows the error and reopens the dialog
                // still holding 5.
                if (checkAdd(packageSizeValue, addOnValue))
                {
                    break;
                }
                JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(FeragConfigSingleConfigurationPane.this), 
                        ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn.error.toPackageSizeAlreadyExists"), 
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
            }
            // The new row is linked to feragConfig and appears in the table at once. It is not
            // deferred to adaptValuesToModel.
            FeragPackageSizeTopAddOnModel feragPackageSizeTopAddOnModel = new FeragPackageSizeTopAddOnModelImpl();
            feragPackageSizeTopAddOnModel.setFeragConfig(feragConfig);
            feragPackageSizeTopAddOnModel.setToPackageSize(packageSizeValue);
            feragPackageSizeTopAddOnModel.setAddOn(addOnValue);
            PackageSizeTopAddOnTableModel dtm = ((PackageSizeTopAddOnTableModel)packageSizeTopAddOnTable.getModel());
            dtm.addElement(feragPackageSizeTopAddOnModel);
        }

        /**
         * Returns true only when no existing row has the same toPackageSize. addOnValue is not
         * consulted, so two rows with equal package size and different add-ons are rejected too.
         */
        private boolean checkAdd(int packageSizeValue, int addOnValue)
        {
            PackageSizeTopAddOnTableModel dtm = ((PackageSizeTopAddOnTableModel)packageSizeTopAddOnTable.getModel());
            // Boxed so that EqualsBuilder compares Integer objects by equals. A row whose
            // toPackageSize is null never matches.
            Integer packageSizeValueInteger = packageSizeValue;
            return !dtm.getAllModels().stream().filter(f -> new EqualsBuilder().append(f.getToPackageSize(), packageSizeValueInteger).isEquals()).findAny().isPresent();
        }
        
    }
    
    private class RemovePackageSizeTopAddOnAction extends AbstractAction
    {
        private static final long serialVersionUID = -3033122281126993212L;

        /**
         * Starts disabled. It is enabled later by the selection listener or by setEditable, and
         * only while rows are selected.
         */
        public RemovePackageSizeTopAddOnAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
            setEnabled(false);
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            int[] rows = packageSizeTopAddOnTable.getSelectedRows();
            PackageSizeTopAddOnTableModel dtm = ((PackageSizeTopAddOnTableModel)packageSizeTopAddOnTable.getModel());
            // Removes from the highest index down, so earlier removals do not shift the rows still
            // waiting. For selected rows 1 and 3, row 3 goes first and row 1 still points at the
            // intended entry.
            for (int i = rows.length - 1; i >= 0; --i)
            {
                FeragPackageSizeTopAddOnModel remove = dtm.removeModelAt(rows[i]);
                // The removed row is unlinked from its config and deleted immediately, independent
                // of any later adaptValuesToModel call.
                remove.setFeragConfig(null);
                remove.delete();
            }
        }
        
    }
    
    private class PackageSizeTopAddOnTableModel extends AbstractModelTableModel<FeragPackageSizeTopAddOnModel>
    {
        
        public PackageSizeTopAddOnTableModel()
        {
            // Orders rows by toPackageSize and then by addOn, using ComparatorBuilder to compare
            // each pair of values in turn.
            super(new Comparator<FeragPackageSizeTopAddOnModel>() {

                @Override
                public int compare(FeragPackageSizeTopAddOnModel o1, FeragPackageSizeTopAddOnModel o2)
                {
                    return new ComparatorBuilder().append(o1.getToPackageSize(), o2.getToPackageSize())
                            .append(o1.getAddOn(), o2.getAddOn())
                            .compare();
                }
            });
        }

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            switch(columnIndex)
            {
                case 0 : return ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn.toPackageSize");
                case 1 : return ModelEnviroment.getMessageResolver().resolveMessage("ferag.packageSizeTopAddOn.addOn");
                default : return null;
            }
        }

        /**
         * Both columns report Integer, so JTable uses its default number renderer for every cell.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return Integer.class;
        }

        /**
         * Column 0 shows toPackageSize and column 1 shows addOn. Any other index yields null,
         * matching getColumnName.
         */
        @Override
        protected Object getValue(FeragPackageSizeTopAddOnModel t, int columnIndex) 
        {
            switch(columnIndex)
            {
                case 0 : return t.getToPackageSize();
                case 1 : return t.getAddOn();
                default : return null;
            }
        }
        
    }
}
