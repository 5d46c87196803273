/*
 * Lets the user decide what happens to the deliverers and area deliverers of a branch before the
 * branch is deleted: each one is either moved to another branch of the matching type or marked
 * deleted. The constructor loads both deliverer lists. When both lists are empty it deletes the
 * branch at once and builds no layout, and createAndShow then sees the branch deleted and never
 * shows the dialog. Otherwise one table is built for each non-empty list, and every edit is
 * mirrored into a tuple map per deliverer. Only the OK action reads that map, to reassign or
 * delete the deliverers and then delete the branch, optionally inside one undo transaction.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.TableCellComponentEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Dialog bestimmt in welche Niederlassung Verteiler geschoben werden sollen
 */
@SuppressWarnings("rawtypes")
public class BranchDeletionDialog extends AbstractBranchDialog{
    /** serialVersionUID */
    private static final long serialVersionUID = -2085055779905407015L;
    
    /**
     * Branch being deleted. The constructor excludes it from both target lists, so no deliverer
     * can be moved back onto it.
     */
    private BranchModel branch;
    /**
     * Area deliverers and deliverers currently assigned to the branch, as fetched by the
     * constructor. Table rows follow this list order, so a row index is also an index into these
     * lists.
     */
    private List<AreaDelivererModel> areaDeliverers;
    private List<DelivererModel> deliverers;
    /**
     * Candidate target branches of type REGULAR_TOUR_DELIVERER and AREA_TOUR_DELIVERER, sorted by
     * name. These exclude the deleted branch, branches already deleted and branches without a
     * type.
     */
    private List<BranchModel> regularBranchs;
    private List<BranchModel> areaBranchs; 
    
    /**
     * Branches whose name matches the fixed main-site names. Each stays null when no such branch
     * exists, and both the default choice and the OK fallback must cope with that.
     */
    private BranchModel regularMainBranch;
    private BranchModel areaMainBranch;
    
    /**
     * When true, the deletion and all deliverer changes are wrapped in a single undo transaction.
     * When false, the caller is expected to manage the transaction.
     */
    private boolean deleteInOwnTransaction;
    
    /**
     * Map mit Verteilern als Keys und als Values ein Tupel.
     * Das erste Element im Tupel ist die Niederlassung, der der Verteiler zugeordnet werden soll.
     * Das zweite Element bestimmt ob der Verteiler gelöscht werden soll.
     * Ist das zweite Element gesetzt wird das Erste nicht beachtet.
     */
    private Map<DelivererModel, Tupel<BranchModel, Boolean>> delivererBranchMap = new HashMap<DelivererModel, Tupel<BranchModel, Boolean>>();
    
    /**
     * Map mit Verteilern als Keys und als Values ein Tupel.
     * Das erste Element im Tupel ist die Niederlassung, der der Verteiler zugeordnet werden soll.
     * Das zweite Element bestimmt ob der Verteiler gelöscht werden soll.
     * Ist das zweite Element gesetzt wird das Erste nicht beachtet.
     */
    private Map<AreaDelivererModel, Tupel<BranchModel, Boolean>> areaDelivererBranchMap = new HashMap<AreaDelivererModel, Tupel<BranchModel,Boolean>>();
    
    
    /**
     * Column indices of the table model. Column 0 holds the deliverer number and has no constant,
     * and COL_COUNT is the width of every row and of the header array.
     */
    private static final int COL_BRANCH = 1;
    private static final int COL_DELETION = 2;
    private static final int COL_COUNT = 3;
    
    /**
     * @param branch   Niederlassung die gelöscht werden soll
     * @param modelEnviroment   ModelEnviroment
     * @param parent
     * @param deleteInOwnTransaction    löscht die Niederlassung in einer eigenen Transaktion oder nicht 
     */
    @SuppressWarnings("serial")
    public BranchDeletionDialog(
            BranchModel branch, 
            ModelEnviroment modelEnviroment, 
            Component parent,
            boolean deleteInOwnTransaction){
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.delete") + " - " + branch.getName(), modelEnviroment);
        this.branch = branch;
        this.deleteInOwnTransaction = deleteInOwnTransaction;
        
        // The tour caller supplies the deliverer lists and all branches. These are fetched once,
        // so later changes made elsewhere are not reflected in the dialog.
        TourCaller tourCaller = this.modelEnviroment.getAllCaller().getTourCaller();
        
        deliverers = tourCaller.fetchDeliverersByBranch(this.branch);
        areaDeliverers = tourCaller.fetchAreaDeliverersByBranch(this.branch);
        
        // Nothing needs reassigning, so the branch is deleted immediately and the constructor
        // returns before any layout is built. createAndShow relies on branch.isDeleted() to notice
        // this case.
        if(deliverers.isEmpty() && areaDeliverers.isEmpty()){
            if(deleteInOwnTransaction){
                this.modelEnviroment.getUndoManager().startTransaction();
            }
            
            this.branch.delete();
            
            if(deleteInOwnTransaction){
                this.modelEnviroment.getUndoManager().finishTransaction("");
            }
            return;
        }
        
        regularBranchs = new ArrayList<BranchModel>();
        areaBranchs = new ArrayList<BranchModel>();
        
        List<BranchModel> allBranchs = tourCaller.fetchAllBranchs();
        for (BranchModel b : allBranchs) {
            BranchType branchType = b.getBranchType();
            // Identity comparison is enough to skip the branch being deleted, because it is the
            // same model instance that was passed in. Branches with a null type are skipped so
            // that the switch below never sees null.
            if (b == this.branch || b.isDeleted() || branchType == null) {
                continue;
            }
            // Only the two deliverer branch types become targets. Any other type falls through the
            // switch and is ignored.
            switch (branchType) {
                case REGULAR_TOUR_DELIVERER :
                    regularBranchs.add(b);
                    // The main site is recognised purely by its exact name. If several branches
                    // share that name, the last one encountered wins.
                    if(b.getName().equals("Hauptstandort")){
                        regularMainBranch = b;
                    }
                    break;
                case AREA_TOUR_DELIVERER :
                    areaBranchs.add(b);
                    if(b.getName().equals("Zusteller-Hauptstandort")){
                        areaMainBranch = b;
                    }
                    break;
            }
        }
        
        StringComparator<BranchModel> comparator = new StringComparator<BranchModel>(true) {
            @Override
            protected String getString(BranchModel o) {
                return o.getName();
            }
        };
        
        // Sorting by name fixes the order of the combo box entries and also decides which branch
        // becomes the default when no main site exists, because that default is the first element.
        Collections.sort(regularBranchs, comparator);
        Collections.sort(areaBranchs, comparator);
        
        buildLayout();
        pack();
        center();
    }
    
    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
            
            /** serialVersionUID */
            private static final long serialVersionUID = 7130222717945369023L;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                
                // Every change below is applied in one pass between start and finish, so a single
                // undo step covers all deliverers and the branch itself.
                if(deleteInOwnTransaction){
                    modelEnviroment.getUndoManager().startTransaction();
                }
                
                // The map only holds deliverers whose table was built, since createDataVector adds
                // the entries. Every entry has a non-null Boolean, so unboxing element 2 is safe
                // here.
                for (DelivererModel deliverer : delivererBranchMap.keySet()) {
                    Tupel<BranchModel, Boolean> tupel = delivererBranchMap.get(deliverer);

                    // The deletion flag wins over the branch choice: a marked deliverer is deleted
                    // and its selected branch is ignored.
                    if (tupel.getElement2()) {
                        DelivererModelUtil.setDelivererDeleted(deliverer);
                    } else {
                        BranchModel newBranch = tupel.getElement1();
                        // A null branch choice, which happens when no target branch existed, falls
                        // back to the main site found by name.
                        deliverer.setBranch(newBranch == null ? regularMainBranch : newBranch);
                    }
                }
                
                for (AreaDelivererModel deliverer : areaDelivererBranchMap.keySet()) {
                    Tupel<BranchModel, Boolean> tupel = areaDelivererBranchMap.get(deliverer);
                    
                    if(tupel.getElement2()){
                        DelivererModelUtil.setDelivererDeleted(deliverer);
                    }else{
                        BranchModel newBranch = tupel.getElement1();
                        deliverer.setBranch(newBranch == null ? areaMainBranch : newBranch);
                    }
                }
                
                // The branch is deleted only after all its deliverers have been moved or deleted.
                branch.delete();
                
                if(deleteInOwnTransaction){
                    modelEnviroment.getUndoManager().finishTransaction("");
                }
                dispose();
            }
        };
    }
    
    /**
     * Builds a panel for each non-empty list. When only one list is non-empty its panel is
     * returned directly, and when both are non-empty they become two tabs. The constructor never
     * builds a layout with both lists empty, so the returned panel is not null.
     */
    @Override
    protected Component getMainComponent() {
        
        JPanel dPanel = null;
        
        if(!deliverers.isEmpty()){
            JTable dTable = createTable(deliverers, delivererBranchMap, regularBranchs, false);
            dPanel = new JPanel(new BorderLayout());
            JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.delete.question.moveDeliverers"));
            label.setBorder(new EmptyBorder(10, 10, 10, 10));
            dPanel.add(label, BorderLayout.NORTH);
            dPanel.add(new JScrollPane(dTable), BorderLayout.CENTER);
        }
        
        JPanel aPanel = null;
        
        if(!areaDeliverers.isEmpty()){
            JTable aTable = createTable(areaDeliverers, areaDelivererBranchMap, areaBranchs, true);
            aPanel = new JPanel(new BorderLayout());
            JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.delete.question.moveAreaDeliverers"));
            label.setBorder(new EmptyBorder(10, 10, 10, 10));
            aPanel.add(label, BorderLayout.NORTH);
            aPanel.add(new JScrollPane(aTable), BorderLayout.CENTER);
        }
        
        if(deliverers.isEmpty())
            return aPanel;
        if(areaDeliverers.isEmpty())
            return dPanel;
        
        JTabbedPane tab = new JTabbedPane();
        
        tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.deliverers"), dPanel);
        tab.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDeliverers.areaDeliverers"), aPanel);
        
        return tab;
    }
    
    @SuppressWarnings("serial")    
    private <T extends Model> JTable createTable(final List<T> deliverers, final Map<T, Tupel<BranchModel, Boolean>> delivererMap, List<BranchModel> branches, boolean area){
        
        // createDataVector also fills delivererMap with default tuples. This is why the listeners
        // and combo boxes below can look up a tuple for every row.
        final DefaultTableModel dm = new DefaultTableModel();
        dm.setDataVector(createDataVector(deliverers, delivererMap), createColumnHeader(area));
        
        // Reporting Boolean for the deletion column makes Swing render and edit that column as a
        // checkbox.
        final JTable table = new JTable(dm){
            public Class<?> getColumnClass(int column) {
                switch (column) {
                    case COL_DELETION:
                        return Boolean.class;
                    default :
                        return super.getColumnClass(column);
                }
            }
        };
    
        // Copies the checkbox value into the tuple whenever a row in the deletion column becomes
        // selected. The row index is used directly as a list index, which holds because rows are
        // created in list order and no sorter is installed.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                
            public void valueChanged(ListSelectionEvent e) {
                int selectedColumn = table.getSelectedColumn();
                int selectedRow = table.getSelectedRow();
                
                if(selectedColumn == COL_DELETION && selectedRow >= 0 && selectedRow < deliverers.size()){
                    T selectedDeliverer = deliverers.get(selectedRow);
                    Tupel<BranchModel, Boolean> tupel = delivererMap.get(selectedDeliverer);
                    
                    Object o = table.getValueAt(selectedRow, selectedColumn);
                    if((Boolean)o)
                        tupel.setElement2(true);
                    else
                        tupel.setElement2(false);
                }
            }
        });
        
        // Main sync path for the checkbox: every UPDATE event on the deletion column writes the
        // model value into element 2 of the row's tuple. Boolean.TRUE.equals turns a null cell
        // into false.
        dm.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int r = e.getFirstRow();
                if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == COL_DELETION
                        && r >= 0 && r < deliverers.size()){
                    delivererMap.get(deliverers.get(r)).setElement2(Boolean.TRUE.equals(dm.getValueAt(r, COL_DELETION)));
                }
            }
        });
        
        // One combo box is registered per row in a shared editor, keyed by row index. Row 0 gets
        // the first deliverer, row 1 the second, and so on.
        final TableCellComponentEditor<JComboBox> branchEditor = new TableCellComponentEditor<JComboBox>(table);
        int row = 0;
        for (final T deliverer : deliverers) {
            final AbstractModelComboBox<BranchModel> comboBox = new AbstractModelComboBox<BranchModel>(branches, false) {
                
                /** serialVersionUID */
                private static final long serialVersionUID = -2605349333349456598L;

                @Override
                protected String getStringRepresentation(BranchModel t) {
                    return t.getName();
                }
            };
            
            // The combo action writes the chosen branch into element 1 of the deliverer's tuple.
            // The raw Tupel cast is needed because getSelectedItem returns Object.
            comboBox.setAction(new AbstractAction() {
                
                /** serialVersionUID */
                private static final long serialVersionUID = 8983148176738395443L;

                @SuppressWarnings("unchecked")
                @Override
                public void actionPerformed(ActionEvent e) {
                    ((Tupel) delivererMap.get(deliverer)).setElement1(comboBox.getSelectedItem());
                }
            });
            
            // Preselects the branch already stored in the tuple, which is the default chosen in
            // createDataVector on the first build.
            comboBox.setSelectedItem(delivererMap.get(deliverer).getElement1());
            branchEditor.setEditorAt(row, comboBox);
            row++;
        }
        // Header clicks toggle every deletion flag of this table at once. Ctrl plus a single left
        // click marks all deliverers for deletion, and any click without Ctrl clears all flags.
        // Ctrl clicks with another button or a double click do nothing.
        setTableStyle(table, branchEditor);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if((e.getModifiers() & InputEvent.CTRL_MASK) > 0){
                    if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1)
                        setAllDelection(true);
                }else{
                    setAllDelection(false);
                }
            }
        
            private void setAllDelection(boolean b) {
                for(Tupel<BranchModel, Boolean> tupel : delivererMap.values()){
                    tupel.setElement2(b);
                }
                // setDataVector rebuilds the data from the already updated tuples, so the branch
                // choices are kept. It also fires a structure change, which makes the JTable
                // recreate its columns and drop their renderers and editors, so setTableStyle has
                // to run again.
                dm.setDataVector(createDataVector(deliverers, delivererMap), createColumnHeader(area));
                setTableStyle(table, branchEditor);
            }
        });
        return table;
    }

    @SuppressWarnings("rawtypes")
    private void setTableStyle(JTable table,
            final TableCellComponentEditor<JComboBox> branchEditor) {
        // The fixed row height leaves room for the combo box shown in each row.
        table.setCellSelectionEnabled(false);
        table.setRowHeight(40);
        table.setRowMargin(5);
        // The header strings contain line breaks, and this renderer is used to show them on
        // several lines.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        for(Enumeration<TableColumn> columns = table.getColumnModel().getColumns(); columns.hasMoreElements();){
            TableColumn column = columns.nextElement();
            column.setHeaderRenderer(headerRenderer);
            switch (column.getModelIndex()) {
                // The branch column both edits and renders with the row's own combo box, so the
                // combo is visible even in cells that are not being edited.
                case COL_BRANCH : 
                    column.setCellEditor(branchEditor);
                    column.setCellRenderer(new TableCellRenderer() {
                        
                        public Component getTableCellRendererComponent(JTable table,
                                Object value, boolean isSelected, boolean hasFocus,
                                int row, int column) {
                            
                            return branchEditor.getEditorAt(row);
                        }
                    });
            }
        }
    }
    
    /**
     * Builds one row per deliverer and creates any missing tuple. The default branch is the main
     * site, otherwise the first sorted branch, otherwise null, and the deletion flag starts as
     * false. For example, with regular branches Alpha and Beta and no main site, a new deliverer
     * defaults to Alpha. Existing tuples are reused, so a rebuild keeps earlier choices.
     */
    private <T extends Model> Object[][] createDataVector(List<T> deliverers, Map<T, Tupel<BranchModel, Boolean>> delivererMap){
        Object[][] data = new Object[deliverers.size()][COL_COUNT];
        
        int row = 0;
        for (T deliverer : deliverers) {
            Tupel<BranchModel, Boolean> tupel = delivererMap.get(deliverer);
            if(tupel == null){
                BranchModel lMainBranch = null;
    
                if(deliverer instanceof DelivererModel)
                    lMainBranch = regularMainBranch == null ? 
                            (regularBranchs.isEmpty() ? null : regularBranchs.get(0)):
                            regularMainBranch;
                else if(deliverer instanceof AreaDelivererModel)
                    lMainBranch = areaMainBranch == null ? 
                            (areaBranchs.isEmpty() ? null :areaBranchs.get(0)):
                            areaMainBranch;
                
                tupel = new Tupel<BranchModel, Boolean>(lMainBranch, false);
                delivererMap.put(deliverer, tupel);
            }
            
            data[row] = createRowData(deliverer, tupel.getElement1(), tupel.getElement2());
            row++;
        }
        
        return data;
    }

    /**
     * Row layout is deliverer number, branch and deletion flag. The number stays null for any
     * Model that is neither kind of deliverer.
     */
    private <T extends Model> Object[] createRowData(T deliverer, BranchModel branch, Boolean b) {
        Object[] data = new Object[COL_COUNT];
        
        if(deliverer instanceof DelivererModel)
            data[0] = ((DelivererModel)deliverer).getDelivererNumber();
        else if(deliverer instanceof AreaDelivererModel)
            data[0] = ((AreaDelivererModel)deliverer).getDelivererNumber();
        data[1] = branch;
        data[2] = b;
        
        return data;
    }

    /**
     * The area flag picks only the label of the number column. The other two headers are the same
     * for both tables.
     */
    private String[] createColumnHeader(boolean area) {
        String[] columnHeader = new String[COL_COUNT];
        columnHeader[0] = " \n"+ModelEnviroment.getMessageResolver().resolveMessage(area ? "messages.areaDelivererNumber" : "messages.delivererNumber") + "\n \n";
        columnHeader[COL_BRANCH] = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.chooseBranch");
        columnHeader[COL_DELETION] = " \n"+ModelEnviroment.getMessageResolver().resolveMessage("messages.default.resign");
        return columnHeader;
    }

    /**
     * Zeigt den Dialog an falls Verteiler gelöscht werden müssen.
     * @param branch    Niederlassung die gelöscht werden soll 
     * @param modelEnviroment   ModelEnviroment
     * @param parent
     * @param deleteInOwnTransaction    löscht die Niederlassung in einer eigenen Transaktion oder nicht
     */
    public static void createAndShow(BranchModel branch, ModelEnviroment modelEnviroment, Component parent, boolean deleteInOwnTransaction){
        // The constructor may already have deleted the branch when it had no deliverers. In that
        // case there is nothing to ask, and the dialog is not shown.
        BranchDeletionDialog d = new BranchDeletionDialog(branch, modelEnviroment, parent, deleteInOwnTransaction);
        if(branch.isDeleted())
            return;
        d.setVisible(true);
    }
}
