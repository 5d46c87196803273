/*
 * Builds the panel shown inside the tour search dialog: a form of five text filters above a
 * read-only table of matching tours. Every filter field is built around one TourSearchDto wrapped
 * in a Holder, and the Search button hands that same DTO to loadTours. loadTours merges the tours
 * the tour list view already holds with those returned by the tour caller's searchTours, filters
 * them again on the client, sorts them by name and swaps the list into the table model. The dialog
 * reads the chosen row back through getSelectedTour, and a double-click opens the tour settings
 * dialog for that row.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.lucene.SearchType;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class TourSearchPane extends JPanel {

    private static final long serialVersionUID = -3472050374444944196L;
    
    /**
     * Column indices are shared by the table model switches, the width setup and the double-click
     * handler; they must stay distinct and within 0 to 5 because getColumnCount reports 6 columns.
     */
    private static final int COL_TOUR = 0;
    private static final int COL_DELIVERER_NUMBER = 1;
    private static final int COL_DELIVERER_NAME = 2;
    private static final int COL_DATE = 3; 
    private static final int COL_SERVICE_NUMBERS = 4; 
    private static final int COL_OFFER_NUMBERS = 5; 
    
    private TourManagerCalendarGui tourManager;
    
    /**
     * Set by createResultPane during construction; loadTours and getSelectedTour both cast its
     * model to TourTableModel.
     */
    private JTable tourTable;
    
    public TourSearchPane(TourManagerCalendarGui tourManager) {
        super(new BorderLayout());
        this.tourManager = tourManager;
        add(createSearchPane(), BorderLayout.NORTH);
        add(createResultPane(), BorderLayout.CENTER);
    }
    
    private Component createSearchPane() {
        // One DTO lives for the whole pane: the Search action passes this instance, not a
        // snapshot, to loadTours, and each parameter field receives the same holder with its own
        // property name.
        final TourSearchDto searchDto = new TourSearchDto();
        final Holder<TourSearchDto> holder = new Holder<TourSearchDto>(searchDto);
        
        JPanel parameterPane = new JPanel(new SpringLayout());
        parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour")));
        JTextField tourName = ClientSwingUtil.createParameterTextField(50, null, true, "TourName", holder, this); //$NON-NLS-1$
        parameterPane.add(tourName);
        
        parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber")));
        JTextField delivererNumber = ClientSwingUtil.createParameterTextField(50, null, true, "DelivererNumber", holder, this); //$NON-NLS-1$
        parameterPane.add(delivererNumber);
        
        parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName")));
        JTextField delivererName = ClientSwingUtil.createParameterTextField(50, null, true, "DelivererName", holder, this); //$NON-NLS-1$
        parameterPane.add(delivererName);
        
        parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date")));
        JTextField date = ClientSwingUtil.createParameterTextField(50, null, true, "Date", holder, this, ClientFormUtil.DATEFORMAT); //$NON-NLS-1$
        parameterPane.add(date);
        
        // The fifth field's label joins the services and order-number messages with a slash,
        // because loadTours matches its value against a tour's service numbers or its offer
        // numbers.
        parameterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(CollectionUtil.<String>buildArrayList("messages.default.services", "messages.webportalcontrol.orderNumber"), "/")));
        JTextField offerNumber = ClientSwingUtil.createParameterTextField(50, null, true, "OfferNumber", holder, this); //$NON-NLS-1$
        parameterPane.add(offerNumber);
        
        // Five rows of label plus field in two columns; adding or removing a filter means changing
        // the row count here so the grid matches the ten added components.
        SpringUtilities.makeCompactGrid(parameterPane, 5, 2, 5, 5, 5, 5);
        
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")) {
            private static final long serialVersionUID = -5035514028981919515L;

            @Override
            public void actionPerformed(ActionEvent e) {
                loadTours(searchDto);
            }
        }));
        buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
            private static final long serialVersionUID = 4610066720155450075L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing only empties the fields; the table keeps its last results until Search
                // is pressed again.
                tourName.setText(null);
                delivererNumber.setText(null);
                delivererName.setText(null);
                date.setText(null);
                offerNumber.setText(null);
            }
        }));
        
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(parameterPane, BorderLayout.CENTER);
        pane.add(buttonPane, BorderLayout.SOUTH);
        return pane;
    }
    
    private Component createResultPane() {
        tourTable = new JTable(new TourTableModel());
        tourTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tourTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tourTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Single clicks just change the selection, which getSelectedTour reads when the
                // dialog closes.
                if (e.getClickCount() == 2) {
                    int selectedRow = tourTable.getSelectedRow();
                    if (selectedRow < 0)
                        return;
                    // The tour column holds the TourModel object itself, so this check rules out
                    // an empty or other value before the cast.
                    Object value = tourTable.getValueAt(selectedRow, COL_TOUR);
                    if (value == null || !(value instanceof TourModel))
                        return;
                    TourSettingDialog.createAndShowGUI(tourManager, (TourModel) value);
                }
            }
        });
        // Styling comes after the model is set, since it addresses columns 0 to 5 of the column
        // model the table built from getColumnCount.
        setTourTableStyle();
        return new JScrollPane(tourTable);
    }
    
    private void loadTours(TourSearchDto searchDto) {
        // Starts from the tours the list view already holds and adds the searchTours results;
        // because this is a Set, a tour present in both appears once under the Set's own equality.
        Set<TourModel> tours = tourManager.getTourListGui().getAllTours();
        tours.addAll(tourManager.getActions().getTourCaller().searchTours(searchDto));
        List<TourModel> list = new ArrayList<TourModel>();
        for (TourModel tour : tours) {
            if (!ClientFormUtil.matches(tour.getName(), searchDto.getTourName(), SearchType.WILD_CARD)) {
                continue;
            }
            // The date filter applies only when a date was entered; tours with no planned start
            // are then dropped, and the rest must start on the same calendar day, so the time of
            // day is ignored.
            if (searchDto.getDate() != null && (tour.getPlannedStartTime() == null || !TimeUtil.isSameDay(searchDto.getDate(), tour.getPlannedStartTime()))) {
                continue;
            }
            final DelivererModel deliverer = tour.getDeliverer();
            // A tour without a deliverer is checked with a null number and a null name, so whether
            // it survives depends on how matches treats null against each pattern; both deliverer
            // checks must pass.
            final boolean validDeliverer = 
                    ClientFormUtil.matches(deliverer == null ? null : deliverer.getDelivererNumber(), searchDto.getDelivererNumber(), SearchType.WILD_CARD) &&
                    ClientFormUtil.matches(deliverer == null ? null : deliverer.getName(), searchDto.getDelivererName(), SearchType.WILD_CARD)
            ;
            if (!validDeliverer) {
                continue;
            }
            // One pattern serves both lists: a tour passes if either its slash-joined service
            // numbers or its slash-joined offer numbers match it.
            final boolean validOffer = 
                    ClientFormUtil.matches(getServiceString(tour), searchDto.getOfferNumber(), SearchType.WILD_CARD) ||
                    ClientFormUtil.matches(getOfferString(tour), searchDto.getOfferNumber(), SearchType.WILD_CARD) ;
            if (!validOffer) {
                continue;
            }
            list.add(tour);
        }
        // Results are ordered by tour name before display, so row order does not depend on the
        // Set's iteration order.
        Collections.sort(list, new StringComparator<TourModel>(true){
            @Override
            protected String getString(TourModel o) {
                return o.getName();
            }
        });
        // The model's list is replaced, not edited, and fireTableDataChanged makes the table
        // re-read the row count and cells; JTable also drops the current selection on this
        // full-data event.
        TourTableModel dm = (TourTableModel) tourTable.getModel();
        dm.tours = list;
        dm.fireTableDataChanged();
    }
    
    private void setTourTableStyle() {
        // Row height equals the 40-pixel header cell height set below.
        tourTable.setRowHeight(40);
        tourTable.setRowMargin(5);
        tourTable.getColumnModel().getColumn(COL_TOUR).setPreferredWidth(100);
        tourTable.getColumnModel().getColumn(COL_DELIVERER_NUMBER).setPreferredWidth(100);
        tourTable.getColumnModel().getColumn(COL_DELIVERER_NAME).setPreferredWidth(100);
        tourTable.getColumnModel().getColumn(COL_DATE).setPreferredWidth(100);
        tourTable.getColumnModel().getColumn(COL_SERVICE_NUMBERS).setPreferredWidth(100);
        tourTable.getColumnModel().getColumn(COL_OFFER_NUMBERS).setPreferredWidth(100);
        
        
        // One header renderer instance is shared by all columns, while each column gets its own
        // cell renderer instance.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer() {
            @Override
            protected int getCellHeight() {
                return 40;
            }
        };
        Enumeration<TableColumn> enumeration = tourTable.getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
            tableColumn.setCellRenderer(new TableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                    // Null values render as an empty string, and the tour column shows the tour's
                    // name instead of toString; a new opaque label is built per cell, showing
                    // selection only through the background colour and ignoring focus.
                    String s = value == null ? "" : value.toString();
                    if (value instanceof TourModel)
                        s = ((TourModel)value).getName();
                    JLabel label = new JLabel(s);
                    label.setOpaque(true);
                    label.setFont(table.getFont());
                    label.setBackground((isSelected) ? PeppergisConstants.SELECTION_COLOR : Color.WHITE);
                    label.setBorder(BorderFactory.createEmptyBorder());
                    return label;
                }
            });
        }
    }
    
    /**
     * Joins the service numbers from TourModelUtil.getServices with slashes: numbers 100 and 200
     * give "100/200". A slash is added only once s is non-empty, and a tour with no services gives
     * an empty string.
     */
    private String getServiceString(TourModel tour) {
        String s = "";
        List<ServiceModel> services = TourModelUtil.getServices(tour);
        for (ServiceModel service : services) {
            if (!StringUtil.isEmpty(s))
                s += "/";
            s += service.getServiceNumber();
        }
        return s;
    }
    
    /**
     * Does the same joining for the tour's offer numbers; used both by the search filter and by
     * the offer number column.
     */
    private String getOfferString(TourModel tour) {
        String s = "";
        List<OfferModel> offers = TourModelUtil.getOffers(tour);
        for (OfferModel offer : offers) {
            if (!StringUtil.isEmpty(s))
                s += "/";
            s += offer.getOfferNumber();
        }
        return s;
    }
    
    
    /**
     * Uses the view row directly as a list index, which holds because no row sorter is installed;
     * returns null when nothing is selected, as right after a new search.
     */
    public TourModel getSelectedTour() {
        TourTableModel dm = (TourTableModel) tourTable.getModel();
        int selectedRow = tourTable.getSelectedRow();
        return selectedRow < 0 ? null : dm.tours.get(selectedRow);
    }

    /**
     * Table model backed solely by the tours list: it overrides row count, column count, names and
     * values, so DefaultTableModel's own data vector stays unused, and loadTours swaps the list
     * directly.
     */
    private class TourTableModel extends DefaultTableModel {

        private static final long serialVersionUID = -1402586986645181404L;

        private List<TourModel> tours = new ArrayList<TourModel>();

        @Override
        public int getRowCount() {
            return tours == null ? 0 : tours.size();
        }

        @Override
        public int getColumnCount() {
            // Must match the number of COL_ constants; setTourTableStyle and the switches rely on
            // it.
            return 6;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Any index outside the six columns gets an empty header.
            String header = "";
            switch (columnIndex) {
            case COL_TOUR:
                header = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour");
                break;
            case COL_DELIVERER_NUMBER:
                header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererNumber");
                break;
            case COL_DELIVERER_NAME:
                header = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName");
                break;
            case COL_DATE:
                header = ModelEnviroment.getMessageResolver().resolveMessage("gui.date.date");
                break;
            case COL_SERVICE_NUMBERS:
                header = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service");
                break;
            case COL_OFFER_NUMBERS:
                header = ModelEnviroment.getMessageResolver().resolveMessage("messages.webportalcontrol.orderNumber");
                break;
            default:
                break;
            }
            return header;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // No cell is editable, so a double click reaches the mouse listener instead of
            // starting an editor.
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Deliverer columns fall back to an empty string for a tour with no deliverer; the
            // tour column returns the TourModel itself for the renderer and the double-click
            // handler.
            TourModel tour = tours.get(rowIndex);
            DelivererModel deliverer = tour.getDeliverer();
            Object value = null;
            switch (columnIndex) {
            case COL_TOUR:
                value = tour;
                break;
            case COL_DELIVERER_NUMBER:
                value = deliverer == null ? "" : ClientFormUtil.getStringDisplay(deliverer.getDelivererNumber());
                break;
            case COL_DELIVERER_NAME:
                value = deliverer == null ? "" : ClientFormUtil.getStringDisplay(deliverer.getName());
                break;
            case COL_DATE:
                value = ClientFormUtil.dateToString(tour.getPlannedStartTime());
                break;
            case COL_SERVICE_NUMBERS:
                // Service and offer strings are rebuilt on every call, so they follow the tour's
                // current services and offers.
                value = getServiceString(tour);
                break;
            case COL_OFFER_NUMBERS:
                value = getOfferString(tour);
                break;
            default:
                break;
            }
            return value;
        }
    }

}
