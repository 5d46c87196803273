/*
 * Shows a list of resource wrappers, each holding a deliverer, as a read-only Swing table with a
 * row number, the deliverer's display text, a reward string and a capped matching percentage. The
 * list `wrapper` is the only data state: addRows, the clear and matching buttons, and the resize
 * listener change it or its flags and then call createTable, which sorts it in place and rebuilds
 * the model and renderers from it. Because rows are built in list order and no sorter is set, a
 * view row index is also a `wrapper` index, which the selection getters rely on. Right click asks
 * subclasses for a popup, and double click opens a detail dialog for the row's deliverer.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ResourceTable<S, T extends ResourceWrapper<O, U>, O extends CommonDelivererModel, U extends Enum<U>>
        extends JTable {
    private static final long serialVersionUID = 2914592302185095856L;

    /**
     * Column positions shared by createContent, createColumnHeader and the renderer; all row and
     * header arrays are four wide and indexed by these.
     */
    private static final int COL_INDEX = 0;
    private static final int COL_DELIVERER = 1;
    private static final int COL_COST = 2;
    private static final int COL_MATCHING = 3;
    /**
     * When false, createContent leaves the matching cells null; the matching button sets it back
     * to true before rebuilding.
     */
    protected boolean showMatching = true;

    /**
     * Reordered in place by every createTable call, so positions change after each rebuild.
     */
    protected List<T> wrapper = new ArrayList<T>();

    public ResourceTable(DayPane dayPane, final ModelEnviroment modelEnviroment) {
        super(new DefaultTableModel());
        super.setRowMargin(5);
        // moveColumn does nothing, so dragging a header cannot reorder columns; the renderer's
        // column checks and the 50-pixel limit on the first column assume model order.
        super.setColumnModel(new DefaultTableColumnModel() {
            private static final long serialVersionUID = -4476049021418350612L;

            @Override
            public void moveColumn(int columnIndex, int newIndex) {
            }
        });
        createTable();
        addListener(dayPane, modelEnviroment);
    }

    /**
     * The default returns null, so a right click shows nothing; subclasses return a menu for the
     * given selected wrappers.
     */
    protected JPopupMenu createPopup(Collection<T> os) {
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false; // Disallow the editing of any cell
    }

    protected void createTable() {
        DefaultTableModel tableModel = (DefaultTableModel) dataModel;
        // setDataVector replaces the columns as well, so the table recreates its TableColumns and
        // loses their renderers; createMultiHeader must therefore run after every rebuild.
        tableModel.setDataVector(createContent(), createColumnHeader());
        createMultiHeader();
        super.setRowHeight(45);
        super.repaint(1);
        // Sends a synthetic single click at (0,0) to this table, which reaches the listener's
        // one-click branch; that branch opens a popup only for the right button.
        super.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, 0, 0, 1, false));
    }

    private Object[][] createContent() {
        Object[][] datas = new Object[wrapper.size()][4];
        // Rows are ordered by the deliverer's plan-table display text with a "-" prefix; resources
        // of neither deliverer type all get the same key.
        Collections.sort(wrapper, new StringComparator<T>(true) {

            @Override
            protected String getString(T t) {
                ResourceWrapper<O, ?> rw = t;
                String s = "";
                O o = rw.getResource();
                if (o instanceof AreaDelivererModel) {
                    s = s + "-" + DelivererModelUtil.getDisplayForPlanTable((AreaDelivererModel) o, false, null);
                } else if (o instanceof DelivererModel) {
                    s = s + "-" + DelivererModelUtil.getDisplayForPlanTable((DelivererModel) o, false, null);
                }
                return s;
            }
        });

        int row = 0;
        for (T w : wrapper) {
            // The shown number is the 1-based position after sorting, so it changes when rows are
            // added or removed.
            datas[row][COL_INDEX] = row + 1;
            datas[row][COL_DELIVERER] = w.getResource();
            datas[row][COL_COST] = w.getRewardString();
            // The value is capped before formatting, e.g. a matching of 137.5 is shown as 100
            // followed by "%".
            datas[row][COL_MATCHING] = showMatching ? FormUtil.numberToString(Math.min(w.getMatching(), 100), 2) + "%" : null;
            row++;
        }
        return datas;
    }

    private String[] createColumnHeader() {
        final String[] columnHeader = new String[4];
        // Header strings use "\n" as line breaks for the multi-line renderer, and the lines
        // holding one space pad shorter headers.
        columnHeader[COL_INDEX] = " \n \n";
        columnHeader[COL_DELIVERER] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.staffnumber") + "\n"
                + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + "\n \n";
        columnHeader[COL_COST] = " \n"
                + ModelEnviroment.getMessageResolver().resolveMessages(
                        CollectionUtil.buildArrayList(new String[] { "gui.tour.cost", "messages.deliverer.wage" }), "\n");
        columnHeader[COL_MATCHING] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matching");
        return columnHeader;
    }

    private void createMultiHeader() {
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
        // One renderer instance serves every column and builds a new JList per cell from the
        // cell's string.
        TableCellRenderer tableCellRenderer = new DefaultTableRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Column 0, the index, is centred. All other columns are left-aligned.
                JList<?> list = createJList(getString(value), column == COL_INDEX ? SwingConstants.CENTER : SwingConstants.LEFT, table.getFont());

                Border border = BorderFactory.createEmptyBorder();
                // The colour is chosen from the row's deliverer cell, so every cell in a row
                // shares the deliverer's colours; the view row is used as the model row because no
                // sorter is installed.
                Object first = ResourceTable.this.getModel().getValueAt(row, COL_DELIVERER);
                CommonDelivererModel deliverer = first instanceof CommonDelivererModel ? (CommonDelivererModel) first : null;
                final Color backgroundColor = ResourceTable.this.getBackgroundColor(deliverer, isSelected);
                final Color textColor = ResourceTable.this.getTextColor(deliverer, isSelected);

                SwingUtils.setBackgroundColorRek(list, backgroundColor);
                // Wraps the list's own renderer so each entry is recoloured after normal
                // rendering; otherwise the entries would keep default list colours over the chosen
                // background.
                final ListCellRenderer listCellRenderer = list.getCellRenderer();
                list.setCellRenderer(new ListCellRenderer<Object>() {

                    public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected,
                            boolean cellHasFocus) {
                        Component comp = listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        SwingUtils.setBackgroundColorRek(comp, backgroundColor);
                        SwingUtils.setForeGroundColorRek(comp, textColor);
                        return comp;
                    }
                });
                list.setBorder(border);
                return list;
            }

            @Override
            protected String getString(Object value) {
                // Deliverer cells show the same display text that createContent sorts by, without
                // the "-" prefix.
                if (value instanceof AreaDelivererModel) {
                    return DelivererModelUtil.getDisplayForPlanTable((AreaDelivererModel) value, false, null);
                } else if (value instanceof DelivererModel) {
                    return DelivererModelUtil.getDisplayForPlanTable((DelivererModel) value, false, null);
                } else {
                    return super.getString(value);
                }
            }
        };

        Enumeration<TableColumn> enumeration = columnModel.getColumns();
        boolean first = true;
        while (enumeration.hasMoreElements()) {
            final TableColumn tableColumn = enumeration.nextElement();
            // Only the first column, the row number, is limited to 50 pixels wide.
            if (first) {
                tableColumn.setMaxWidth(50);
                first = false;
            }
            tableColumn.setHeaderRenderer(headerRenderer);
            tableColumn.setCellRenderer(tableCellRenderer);
        }
    }

    /**
     * Subclass hook for per-deliverer text colour; the deliverer may be null when the row's cell
     * holds another type.
     */
    protected Color getTextColor(CommonDelivererModel value, boolean isSelected) {
        return Color.BLACK;
    }

    protected Color getBackgroundColor(CommonDelivererModel value, boolean isSelected) {
        return isSelected ? PeppergisConstants.SELECTION_COLOR : Color.WHITE;
    }

    @SuppressWarnings("unchecked")
    public T getSelectedObject() {
        // getSelectedRow returns -1 with no selection, which the bounds check turns into null.
        int selectedRow = getSelectedRow();
        if (selectedRow >= 0 && selectedRow < wrapper.size()) {
            return wrapper.get(selectedRow);
        } else {
            return null;
        }
    }

    public Map<Integer, T> getSelectedObjects() {
        // Keys are 1-based row numbers matching the index column, e.g. selected rows 0 and 2 give
        // {1=first wrapper, 3=third wrapper}; Collectors.toMap gives no defined iteration order
        // for values().
        return Arrays.stream(getSelectedRows()).filter(o -> (o >= 0 && o < wrapper.size())).mapToObj(o -> Integer.valueOf(o))
                .collect(Collectors.toMap(o -> Integer.valueOf(o + 1), o -> wrapper.get(o)));
    }

    public Component getControlPane() {
        JPanel p = new JPanel(new GridLayout(1, 2));
        p.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
            private static final long serialVersionUID = 5842577715666531470L;

            public void actionPerformed(ActionEvent e) {
                // Empties the list and rebuilds, leaving a table with headers only.
                wrapper.clear();
                createTable();
            }
        }));
        p.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.calMatching")) {
            private static final long serialVersionUID = 2267806724703498773L;

            public void actionPerformed(ActionEvent e) {
                // The rebuild recomputes the matching strings from each wrapper's current
                // getMatching value.
                showMatching = true;
                createTable();
            }
        }));
        return p;
    }

    public void addRows(Collection<T> ts, boolean clear) {
        // Null or empty input returns before the clear flag is applied, so addRows(empty, true)
        // keeps the existing rows.
        if (ts == null || ts.isEmpty()) {
            return;
        }
        if (clear) {
            wrapper.clear();
        }
        for (T t : ts) {
            // Duplicates by equals are skipped with a linear contains check, and the table is
            // rebuilt once after all additions.
            if (!wrapper.contains(t)) {
                wrapper.add(t);
            }
        }
        createTable();
    }

    private void addListener(final DayPane dayPane, final ModelEnviroment modelEnviroment) {
        dayPane.addListernerComponent(this);

        super.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A single right click with a non-empty selection asks createPopup for a menu and
                // shows it only if it has at least one item.
                if (e.getClickCount() == 1) {
                    final Map<Integer, T> sel = getSelectedObjects();
                    if (e.getButton() == MouseEvent.BUTTON3 && !sel.isEmpty()) {
                        JPopupMenu jpm = createPopup(sel.values());

                        if (jpm != null && jpm.getComponentCount() > 0) {
                            jpm.show(ResourceTable.this, e.getX(), e.getY());
                        }
                    }
                } else if (e.getClickCount() == 2) {

                    // A double click opens the dialog matching the selected row's deliverer type;
                    // other resource types open nothing.
                    O o = getSelectedObject() == null ? null : getSelectedObject().getResource();
                    if (o != null) {
                        if (o instanceof AreaDelivererModel) {
                            new AreaDelivererDialog(ResourceTable.this, modelEnviroment, (AreaDelivererModel) o, false, DateProvider.NOW_DATE_PROVIDER,
                                    true);
                        } else if (o instanceof DelivererModel) {
                            new DelivererDialog(ResourceTable.this, modelEnviroment, (DelivererModel) o, false, false, DateProvider.NOW_DATE_PROVIDER, true);
                        }
                    }
                }
            }
        });
        super.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                final Object source = e.getSource();
                // The list is cleared and rebuilt only when the resize event's source equals
                // dayPane.
                if (source.equals(dayPane)) {
                    wrapper.clear();
                    createTable();
                }
            }
        });
    }
}
