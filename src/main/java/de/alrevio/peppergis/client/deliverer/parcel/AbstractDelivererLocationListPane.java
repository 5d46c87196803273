/*
 * Swing panel that lists a deliverer's dated locations in a table above a detail pane and lets the
 * user add or remove them. Selecting a row hands that location to the CommonDelivererLocationPane
 * and decides whether removal is allowed. Adding runs two dialogs in turn, first for a parcel and
 * then for a valid-from date. A new location with its own staff POI is then created, added to the
 * table model and selected, which in turn drives the selection listener. Subclasses supply the
 * extra table columns and create and detach locations, and the panel can check whether a location
 * exists at a given date.
 */
package de.alrevio.peppergis.client.deliverer.parcel;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractCalendarDatePickerDialog;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDelivererLocationListPane<T extends CommonDelivererModel, S extends CommonDelivererLocationModel>
        extends JPanel {
    private static final long serialVersionUID = -8993744977018163719L;

    private JTable locationTable;
    private CommonDelivererLocationPane<S> delivererLocationPane;
    private Action addAction;
    private Action deleteAction;
    private ModelEnviroment modelEnviroment;
    /**
     * The deliverer whose locations are listed. The table, the date check and the POI numbering
     * all read its iterableLocations.
     */
    private T t;
    /**
     * When false, the add button stays disabled and no row can be deleted. The flag is also passed
     * to the detail pane.
     */
    private boolean editable;
    private JSplitPane split;

    public AbstractDelivererLocationListPane(T t, ModelEnviroment modelEnviroment, boolean editable) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.t = t;
        this.editable = editable;
        buildLayout();
    }

    @SuppressWarnings("unchecked")
    private void buildLayout() {
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        Component leftComponent = createLeftComponent();
        split.setTopComponent(leftComponent);
        Component rightComponent = createRightComponent();
        // On a vertical split, setRightComponent places the detail pane at the bottom, below the
        // table.
        split.setRightComponent(rightComponent);
        add(split, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        addAction = new AddLocationAction();
        buttonPanel.add(new JButton(addAction), BorderLayout.EAST);
        deleteAction = new RemoveLocationAction();
        buttonPanel.add(new JButton(deleteAction), BorderLayout.WEST);

        add(buttonPanel, BorderLayout.SOUTH);
        addAction.setEnabled(editable);
        // Remove starts disabled because nothing is selected yet; the selection listener enables
        // it.
        deleteAction.setEnabled(false);
        locationTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        locationTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Called before the new selection is handled, while the pane still shows the
                // previous location.
                delivererLocationPane.adaptValuesToModel();
                int row = locationTable.getSelectedRow();
                // A negative row means the selection was cleared, e.g. after the selected location
                // was removed.
                if (row < 0) {
                    delivererLocationPane.clear();
                    deleteAction.setEnabled(false);
                } else {
                    @SuppressWarnings("unchecked")
                    AbstractCommonDelivererLocationTableModel<S> tableModel = (AbstractCommonDelivererLocationTableModel<S>) locationTable
                            .getModel();
                    S s = tableModel.getModelAt(row);
                    delivererLocationPane.setLocation(s);
                    // only locations starting today or later may be deleted
                    boolean deletable = editable;
                    if (deletable) {
                        Date startTime = s.getStartTime();
                        Date now = new Date();
                        deletable = startTime != null && (TimeUtil.isSameDay(startTime, now) || startTime.after(now));
                    }
                    deleteAction.setEnabled(deletable);

                }

            }
        });

        // Deferred to a later event so that adjustLayout reads the table and split sizes after the
        // panel has been added and laid out. Before layout, Swing reports zero sizes.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                adjustLayout();
            }
        });

    }

    private Component createRightComponent() {
        delivererLocationPane = new CommonDelivererLocationPane<S>(modelEnviroment, editable);
        return new JScrollPane(delivererLocationPane);
    }

    @SuppressWarnings("unchecked")
    private Component createLeftComponent() {
        AbstractCommonDelivererLocationTableModel<S> tableModel = new AbstractCommonDelivererLocationTableModel<S>() {

            @Override
            protected Object getAdditionalValue(S t, int i) {
                return AbstractDelivererLocationListPane.this.getAddtionalValue(t, i);
            }

            @Override
            protected List<String> getAdditionalColumns() {
                return AbstractDelivererLocationListPane.this.getAdditionalColumns();
            }

            @Override
            protected List<Class<?>> getAdditionalClass() {
                return AbstractDelivererLocationListPane.this.getAdditionalClass();
            }
        };
        // The deliverer's locations are cast to the pane's location type S and loaded into the
        // table model.
        Iterable<S> locations = (Iterable<S>) t.iterableLocations();
        tableModel.setModels(locations);
        locationTable = new JTable(tableModel);
        // Column reordering is off because adjustLayout sizes columns 0 and 1 by index.
        locationTable.getTableHeader().setReorderingAllowed(false);
        return new JScrollPane(locationTable);
    }

    protected abstract Object getAddtionalValue(S location, int i);

    protected abstract List<String> getAdditionalColumns();

    protected abstract List<Class<?>> getAdditionalClass();

    private class AddLocationAction extends AbstractAction {
        private static final long serialVersionUID = -5265661380379770817L;

        public AddLocationAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.address.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AbstractAllLocationChooserDialog allLocationChooserDialog = new AbstractAllLocationChooserDialog(
                    AbstractDelivererLocationListPane.this,
                    ModelEnviroment.getMessageResolver().resolveMessage("address.address"), modelEnviroment) {

                private static final long serialVersionUID = 4197986311027238818L;

                @Override
                protected void doOk(ParcelModel parcel) {
                    // Choosing a parcel creates nothing yet; it only moves on to the date dialog.
                    continueToDate(parcel);
                }

                @Override
                protected void mouseDoubleClicked(ParcelModel parcel) {
                    // A double click confirms like the OK button and then runs the dialog's
                    // after-OK step.
                    doOk(parcel);
                    doAfterOk();
                }
            };
            allLocationChooserDialog.setVisible(true);

        }

        private void continueToDate(ParcelModel mainParcel) {
            Date now = new Date();
            // Application-modal picker preset to the current date.
            AbstractCalendarDatePickerDialog calendarDatePickerDialog = new AbstractCalendarDatePickerDialog(
                    AbstractDelivererLocationListPane.this,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"),
                    Dialog.ModalityType.APPLICATION_MODAL, true, now, null, null, null) {
                private static final long serialVersionUID = 4431297407431816927L;

                @Override
                protected boolean doOk(Date date) {
                    // Tells the dialog whether the date was accepted. A rejected date has already
                    // shown its error message in checkDate.
                    if (checkDate(date, this)) {
                        createNewDelivererLocation(mainParcel, date);
                        return true;
                    } else {
                        return false;
                    }
                }

            };
            calendarDatePickerDialog.setVisible(true);
        }
    }

    /**
     * Rejects a missing date, or one that falls on the same calendar day as any existing
     * location's start, and shows the matching resolved error message over parent. Only dates that
     * pass return true.
     */
    private boolean checkDate(Date date, Component parent) {
        String message = null;
        if (date == null) {
            message = "gui.validFrom.input";
        } else {
            for (CommonDelivererLocationModel dlm : t.iterableLocations()) {
                if (TimeUtil.isSameDay(date, dlm.getStartTime())) {
                    message = "messages.default.error.dateAlreadyExists";
                    break;
                }
            }
        }

        if (message == null) {
            return true;
        } else {
            JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage(message),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    protected abstract S createDelivererLocation(T t);

    private void createNewDelivererLocation(ParcelModel mainParcel, Date date) {
        // The subclass creates the location. The rest fills in the start date, an empty POI
        // information, the staff POI, the current user as editor and the USER history type.
        S s = createDelivererLocation(t);
        // The start time is stored through TimeUtil.normalize, and checkDate compares these start
        // times by calendar day.
        s.setStartTime(TimeUtil.normalize(date));
        s.setPoiInformation("");
        if (mainParcel != null) {
            PoiModel pm = new PoiModelImpl();
            // A new staff POI is only built when a parcel was chosen, and it gets the next free
            // number from getNewPoiNumber.
            pm.setPoiNumber(getNewPoiNumber());
            pm.setName(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiType.STAFF_LOCATION));
            pm.setPoiType(PoiType.STAFF_LOCATION);
            pm.setParcel(mainParcel);
            pm.setInformation("");
            s.setStaffPoi(pm);
        }
        s.setEditor(ModelEnviroment.getUserInformation().getUserModel());
        s.setHistoryChangeType(HistoryChangeType.USER);
        @SuppressWarnings("unchecked")
        AbstractCommonDelivererLocationTableModel<S> tableModel = (AbstractCommonDelivererLocationTableModel<S>) locationTable
                .getModel();
        // The new row is looked up with indexOf rather than assumed to be at the end. Selecting it
        // fires the selection listener, which shows it in the detail pane and sets the remove
        // button.
        tableModel.addElement(s);
        int i = tableModel.indexOf(s);
        locationTable.getSelectionModel().setSelectionInterval(i, i);
    }

    /**
     * Builds the next staff POI number from the deliverer number, a dash and a running number
     * padded to three digits. The running number is one above the highest found among this
     * deliverer's staff POIs.
     */
    private String getNewPoiNumber() {
        Integer highest = null;
        String delivererNumber = t.getDelivererNumber();
        if (delivererNumber == null) {
            // Without a deliverer number, the fixed text shown is used as the prefix.
            delivererNumber = "Applicant-";

        }
        // find the highest running number of the existing staff pois of this deliverer
        Pattern pattern = Pattern.compile("-(\\d+)");
        for (CommonDelivererLocationModel dlm : t.iterableLocations()) {
            PoiModel poi = dlm.getStaffPoi();
            if (poi != null) {
                String poiNumber = poi.getPoiNumber();
                if (poiNumber != null && poiNumber.startsWith(delivererNumber)) {
                    poiNumber = poiNumber.substring(delivererNumber.length());
                    // matches requires the whole remainder after the prefix to be a dash followed
                    // by digits, so a number such as D17-001a is ignored. A digit run too long for
                    // an int makes parseInt throw.
                    Matcher matcher = pattern.matcher(poiNumber);
                    if (matcher.matches()) {
                        String n = matcher.group(1);
                        int ni = Integer.parseInt(n);
                        if (highest == null || highest < ni) {
                            highest = ni;
                        }
                    }
                }
            }
        }
        if (highest == null) {
            highest = 0;
        }
        // For deliverer D17 with staff POIs D17-001 and D17-004, the highest is 4 and the result
        // is D17-005; with none, it is D17-001. From 1000 on, the padding adds no zeros.
        highest++;
        return delivererNumber + "-" + StringUtils.leftPad(highest.toString(), 3, '0');
    }

    private class RemoveLocationAction extends AbstractAction {
        private static final long serialVersionUID = 7636547683432271453L;

        public RemoveLocationAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void actionPerformed(ActionEvent e) {
            int row = locationTable.getSelectedRow();
            // With no selected row nothing happens; the button is disabled in that state anyway.
            if (row >= 0) {
                AbstractCommonDelivererLocationTableModel<S> tableModel = (AbstractCommonDelivererLocationTableModel<S>) locationTable
                        .getModel();
                S s = tableModel.getModelAt(row);
                delete(s);
            }
        }
    }

    /**
     * Detaches the staff POI, lets the subclass remove the location from the deliverer, calls
     * delete on the location and finally removes its row from the table model.
     */
    private void delete(S s) {
        s.setStaffPoi(null);
        removeDeliverer(s);
        s.delete();
        @SuppressWarnings("unchecked")
        AbstractCommonDelivererLocationTableModel<S> tableModel = (AbstractCommonDelivererLocationTableModel<S>) locationTable
                .getModel();
        tableModel.removeModel(s);
    }

    protected abstract void removeDeliverer(S s);

    /**
     * Forwards to the detail pane, the same call the selection listener makes before switching
     * rows.
     */
    public void adaptValuesToModel() {
        delivererLocationPane.adaptValuesToModel();
    }

    /**
     * Gives the date column 10% of the table width and the address column the rest, and puts the
     * divider at a quarter of the split height. For example, 800 pixels wide gives 80 and 720, and
     * 400 pixels high puts the divider at 100. Extra columns get no width here.
     */
    public void adjustLayout() {
        int width = locationTable.getWidth();
        int col1Width = Math.round(width * 0.1f);
        int otherWidth = width - col1Width;
        locationTable.getColumnModel().getColumn(0).setPreferredWidth(col1Width);
        locationTable.getColumnModel().getColumn(1).setPreferredWidth(otherWidth);
        int height = split.getHeight();
        split.setDividerLocation(Math.round(0.25f * height));
    }

    /**
     * Returns null when no start date is given or when one of this pane's deliverer's locations is
     * current at that date. Otherwise it returns the missing-address message key with the text
     * representation as its only argument.
     */
    public Tupel<String, Serializable[]> checkLocations(T deliverer, Date startDate, String delivererTextRepresentation) {
        if (startDate != null) {
            Object currentLocation = DelivererModelUtil.getCurrentValue(t.iterableLocations(), startDate, true);
            if (currentLocation == null) {
                return new Tupel<String, Serializable[]>("messages.deliverer.error.noAdressSet",
                        new Serializable[] { delivererTextRepresentation });
            }
        }

        return null;
    }
}
