/*
 * Builds a panel where each deliverer of a branch that is being removed gets a replacement branch,
 * chosen from the other branches of the same type. The constructor filters and sorts the candidate
 * branches, preselects one default for every deliverer, and wires a two-column table. The table's
 * second column shows branches by name and edits them through a combo box. Edits go into a shared
 * deliverer-to-branch map held by the inner table model, which getSelectedBranches hands back.
 * Subclasses supply the branch type, the default branch name and the deliverer column header.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class AbstractBranchDeletionPane<T extends CommonDelivererModel> extends JPanel {

    private static final long    serialVersionUID = -2085055779905407015L;
    private JTable               branchTable;

    public AbstractBranchDeletionPane( final BranchModel branch, final Collection<T> deliverers,
                                       final Collection<BranchModel> branches ) {
        super(new BorderLayout());

        // Candidates exclude the branch being deleted and every branch of another type. They are
        // sorted by name, with id as tie-breaker, so branches with equal names still get a stable
        // order.
        List<BranchModel> branchList =
                branches.stream().filter(b -> {
                    return !new EqualsBuilder().append(branch, b).isEquals() && b.getBranchType() == getBranchType();
                }).sorted((b1, b2) -> new ComparatorBuilder().append(b1.getName(), b2.getName())
                        .append(b1.getId(), b2.getId()).compare()).collect(Collectors.toList());
        // Prefers the branch whose name matches getMainBranchName and whose type matches,
        // otherwise the first sorted candidate. The orElse argument is evaluated eagerly, so an
        // empty candidate list throws IndexOutOfBoundsException; the panel needs at least one
        // other branch of this type.
        BranchModel mainBranch = branchList.stream().filter(b -> {
            return new EqualsBuilder().append(b.getName(), getMainBranchName())
                    .append(b.getBranchType(), getBranchType()).isEquals();
        }).findFirst().orElse(branchList.get(0));

        // Every deliverer starts mapped to the default branch; toMap throws IllegalStateException
        // if the collection holds the same deliverer twice.
        Map<T, BranchModel> branchMap = deliverers.stream().collect(Collectors.toMap(d -> d, d -> mainBranch));
        BranchDeletionTableModel tableModel = new BranchDeletionTableModel(branchMap);
        // Rows come from the deliverers, ordered by the deliverer-number comparator given in the
        // table model constructor.
        tableModel.setModels(deliverers);

        branchTable = new JTable(tableModel);
        branchTable.getTableHeader().setReorderingAllowed(false);

        // renderer
        final TableColumn branchColumn = branchTable.getColumnModel().getColumn(1);
        // Delegates to the default String renderer with the branch name, so the branch column
        // looks like plain text while its cell value stays a BranchModel.
        final TableCellRenderer renderer = branchTable.getDefaultRenderer(String.class);
        branchColumn.setCellRenderer(new TableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                                                            boolean hasFocus, int row, int column ) {
                BranchModel branch = (BranchModel) value;
                return renderer.getTableCellRendererComponent(table, branch.getName(), isSelected, hasFocus, row,
                                                              column);

            }
        });

        // editor
        AbstractModelComboBox<BranchModel> comboBox = new AbstractModelComboBox<BranchModel>(branchList, false) {

            private static final long serialVersionUID = 146023298823059699L;

            @Override
            protected String getStringRepresentation( final BranchModel t ) {
                return t.getName();
            }
        };
        // The editor offers only the filtered candidate list; a committed choice reaches
        // setValueAt in the table model, which stores it in the branch map.
        DefaultCellEditor editor = new DefaultCellEditor(comboBox);
        branchColumn.setCellEditor(editor);

        add(new JScrollPane(branchTable), BorderLayout.CENTER);

        // top
        JPanel topPanel = new JPanel(new SpringLayout());
        // The resolved message may span several lines. Each newline-separated token becomes its
        // own label in a one-column grid, and if there are no tokens the top panel is left out
        // entirely.
        String message =
                ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.deletion.delivererMessage",
                                                                    getDelivererHeaderName());
        StringTokenizer st = new StringTokenizer(message, "\n");
        int rowCount = 0;
        while (st.hasMoreTokens()) {
            topPanel.add(new JLabel(st.nextToken()));
            rowCount++;
        }
        if (rowCount > 0) {
            SpringUtilities.makeCompactGrid(topPanel, rowCount, 1, 5, 5, 5, 5);

            add(topPanel, BorderLayout.NORTH);
        }
    }

    /**
     * Returns the same map the table edits write into, so it reflects every committed choice; a
     * value still open in the cell editor is not in it yet.
     */
    public Map<T, BranchModel> getSelectedBranches() {
        BranchDeletionTableModel tableModel = (BranchDeletionTableModel) branchTable.getModel();
        return tableModel.getBranchMap();
    }

    protected abstract String getDelivererHeaderName();

    protected abstract BranchType getBranchType();

    protected abstract String getMainBranchName();

    /**
     * Rows are deliverers sorted by deliverer number. Column 0 shows that number, column 1 shows
     * the assigned branch from the map, and only column 1 is editable.
     */
    private class BranchDeletionTableModel extends AbstractModelTableModel<T> {

        private Map<T, BranchModel> branchMap;

        public BranchDeletionTableModel( final Map<T, BranchModel> branchMap ) {
            super((final T d1, final T d2) -> new ComparatorBuilder().append(d1.getDelivererNumber(),
                                                                             d2.getDelivererNumber()).compare());
            this.branchMap = branchMap;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName( final int columnIndex ) {
            switch (columnIndex) {
                case 0:
                    return getDelivererHeaderName();
                case 1:
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group");
            }
            return null;
        }

        @Override
        public Class<?> getColumnClass( final int columnIndex ) {
            switch (columnIndex) {
                case 0:
                    return String.class;
                case 1:
                    return BranchModel.class;
            }
            return null;
        }

        @Override
        protected Object getValue( final T t, final int columnIndex ) {
            switch (columnIndex) {
                case 0:
                    return t.getDelivererNumber();
                case 1:
                    return branchMap.get(t);
            }
            return null;
        }

        @Override
        protected boolean isCellEditable( final T t, final int columnIndex ) {
            return columnIndex == 1;
        }

        @Override
        protected void setValueAt( final T t, final Object aValue, final int columnIndex ) {
            // After the base class handles the value, a column-1 edit replaces the deliverer's
            // entry in the shared map; other columns change nothing here.
            super.setValueAt(t, aValue, columnIndex);
            switch (columnIndex) {
                case 1:
                    branchMap.put(t, (BranchModel) aValue);
                    break;
                default:
                    break;
            }
        }

        public Map<T, BranchModel> getBranchMap() {
            return branchMap;
        }
    }
}
