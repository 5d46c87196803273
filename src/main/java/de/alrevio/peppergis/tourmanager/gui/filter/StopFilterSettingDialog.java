/*
 * Modal, always-on-top dialog for editing a stop filter held in a StopFilterEntity. It creates a
 * default entity when none is given. The input rows are name, type, time window, postcode range,
 * service and deliverer. Changing the type switches which of the postcode and deliverer inputs are
 * enabled and clears the entity values the other type does not use. Service and deliverer edits
 * reach the entity through listeners that are attached only after the initial values are shown.
 * The apply, store and delete buttons come from StopFilterSettingActions. createAndShowDialog is
 * the entry point: it adds the window listener, then packs and shows the dialog.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.handler.action.filter.StopFilterSettingActions;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterDelivererListener;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterServiceComboBoxListener;
import de.alrevio.peppergis.tourmanager.listener.filter.StopFilterSettingListener;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.ralsarix.util.datatypes.Holder;

public class StopFilterSettingDialog extends JDialog {
    private static final long serialVersionUID = 745151804383258979L;

    /**
     * Parent window, used to position the dialog and to get the TourCaller that loads services and
     * deliverers.
     */
    private TourManagerCalendarGui tourManagerCalendarGui;

    private TourCaller tourCaller;

    /**
     * Filter being edited; input fields, listeners and actions all work on this one instance.
     */
    private StopFilterEntity filterEntity;

    private StopFilterSettingActions filterSettingActions;

    private JTextField nameField;

    /**
     * Only sets up the JDialog; the other constructor calls it with a null owner, so the dialog is
     * positioned by hand in initialize.
     */
    public StopFilterSettingDialog(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    /**
     * Constructor.
     */
    public StopFilterSettingDialog(TourManagerCalendarGui tourManagerCalendarGui, StopFilterEntity filterEntity) {
        // The title is the localized filter and setting words joined by a hyphen.
        this(null, ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter") + "-"
                + ModelEnviroment.getMessageResolver().resolveMessage("gui.common.setting"), true);
        this.tourManagerCalendarGui = tourManagerCalendarGui;
        tourCaller = tourManagerCalendarGui.getActions().getTourCaller();
        // With no entity given, a new STOP filter is created whose name is the localized stop and
        // filter words, each followed by a hyphen.
        if (filterEntity == null) {
            String name = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop") + "-"
                    + ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter") + "-";
            filterEntity = new StopFilterEntity(name, LegendType.STOP);
        }
        this.filterEntity = filterEntity;
        // The actions are built after the default entity is in place, so they always receive a
        // non-null filter.
        filterSettingActions = new StopFilterSettingActions(this, this.filterEntity);
        initialize();
    }

    /**
     * Builds the dialog in a fixed order: icon, input rows, buttons, then window properties. The
     * preferred size of 600 by 330 only takes effect when createAndShowDialog calls pack.
     */
    private void initialize() {
        try {
            setIconImage(ImageIO.read(StopFilterSettingDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            // A missing or unreadable icon stops construction with an unchecked exception.
            throw new RuntimeException(ex);
        }

        createInputPanel();
        createButtonPanel();

        // set properties
        // position on screen
        Point locationOfParent = tourManagerCalendarGui.getLocationOnScreen();
        // getLocationOnScreen requires the parent to be showing; the dialog opens 30 pixels right
        // of and 20 pixels below the parent's top-left corner.
        setLocation(locationOfParent.x + 30, locationOfParent.y + 20);
        setResizable(false);
        setAlwaysOnTop(true);
        // The close button does nothing by itself, so closing is left to window listeners such as
        // the StopFilterSettingListener that createAndShowDialog adds.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // size
        setPreferredSize(new Dimension(600, 330));
    }

    /**
     * Adds labels and inputs in alternating order, which makeCompactGrid lays out as 6 rows of
     * label and field. Adding or removing a row means changing that row count. All heights are
     * unified before the grid is computed.
     */
    private void createInputPanel() {
        // The holder wrapping the entity is passed, with a property name, to each parameter text
        // field built here.
        Holder<StopFilterEntity> holder = new Holder<>(filterEntity);

        JPanel inputPanel = new JPanel(new SpringLayout());
        HeightUnifier heightUnifier = new HeightUnifier();

        // Name
        JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
        inputPanel.add(nameLabel);
        nameField = ClientSwingUtil.createParameterTextField(50, filterEntity.getKey(), true, "Key", holder, this);
        inputPanel.add(nameField);
        heightUnifier.add(nameField);

        // Type
        JLabel typeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"));
        inputPanel.add(typeLabel);
        // Only STOP and UNSORTEDSTOP are offered; index 1 is UNSORTEDSTOP, and any other stored
        // type shows as STOP.
        EnumComboBox<LegendType> typeComboBox = new EnumComboBox<>(LegendType.class, false, new LegendType[] {LegendType.STOP, LegendType.UNSORTEDSTOP });
        typeComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
        typeComboBox.setSelectedIndex(filterEntity.getType() == LegendType.UNSORTEDSTOP ? 1 : 0);
        inputPanel.add(typeComboBox);
        heightUnifier.add(typeComboBox);

        /* *****************************************************************
         * Start time - end time
         */
        JLabel timeWindowLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.timewindow"));
        inputPanel.add(timeWindowLabel);

        // The time fields format and parse with the same FormUtil.TIMEFORMAT pattern that is
        // passed to createParameterTextField.
        String dateFormat = FormUtil.TIMEFORMAT;
        JPanel timePanel = new JPanel(new SpringLayout());
        WidthUnifier widthUnifier = new WidthUnifier();
        // from
        JTextField startTime = ClientSwingUtil.createParameterTextField(50,
                ClientFormUtil.dateToString(filterEntity.getStartTime(), dateFormat), true, "StartTime", holder, this, dateFormat);
        timePanel.add(startTime);
        widthUnifier.add(startTime);
        // to
        JLabel timeToLabel = ClientSwingUtil.createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ", SwingConstants.CENTER);
        timePanel.add(timeToLabel);
        // End time
        JTextField endTime = ClientSwingUtil.createParameterTextField(50,
                ClientFormUtil.dateToString(filterEntity.getEndTime(), dateFormat),
                true, "EndTime", holder, this, dateFormat);
        timePanel.add(endTime);
        widthUnifier.add(endTime);

        // The two time fields get equal widths before their one-row, three-column grid is laid
        // out.
        widthUnifier.unifyWidth();
        heightUnifier.add(timePanel);
        SpringUtilities.makeCompactGrid(timePanel, 1, 3, // rows, cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad
        inputPanel.add(timePanel);

        /* *****************************************************************
         * Startpostcode - Endpostcode
         */
        JLabel postcodeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
        inputPanel.add(postcodeLabel);

        JPanel postcodePanel = new JPanel(new SpringLayout());
        WidthUnifier postCodeWidthUnifier = new WidthUnifier();
        // from
        JTextField startPostcode = ClientSwingUtil.createParameterTextField(50,
                filterEntity.getStartPostcode(), true, "StartPostcode", holder, this);
        postcodePanel.add(startPostcode);
        postCodeWidthUnifier.add(startPostcode);
        // to
        JLabel postcodeToLabel = ClientSwingUtil.createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ", SwingConstants.CENTER);
        postcodePanel.add(postcodeToLabel);
        // Endpostcode
        JTextField endPostcode = ClientSwingUtil.createParameterTextField(50, filterEntity.getEndPostcode(), true,
                "EndPostcode", holder, this);
        postcodePanel.add(endPostcode);
        postCodeWidthUnifier.add(endPostcode);

        // Same pattern as the time row: equal widths for both postcode fields, then a one-row grid
        // with the "to" label in the middle.
        postCodeWidthUnifier.unifyWidth();
        heightUnifier.add(postcodePanel);
        SpringUtilities.makeCompactGrid(postcodePanel, 1, // rows
                3, // cols
                0, 0, // initX, initY
                5, 5); // xPad, yPad
        inputPanel.add(postcodePanel);

        /*
         * Service
         */
        JLabel serviceLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"));
        inputPanel.add(serviceLabel);

        DefaultComboBoxModel<ServiceModel> serviceComboBoxModel = createServiceComboBoxModel();
        JComboBox<ServiceModel> serviceComboBox = new JComboBox<>(serviceComboBoxModel);
        serviceComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
        serviceComboBox.setRenderer(new FilterServiceRenderer());
        inputPanel.add(serviceComboBox);
        heightUnifier.add(serviceComboBox);

        /*
         * Deliverer
         */
        JLabel delivererLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.deliverer"));
        inputPanel.add(delivererLabel);
        // Starts empty; any stored deliverer is filled in further down, before the deliverer
        // listener is attached.
        JTextField delivererField = new JTextField("");
        inputPanel.add(delivererField);
        heightUnifier.add(delivererField);

        heightUnifier.unifyHeight();

        // Lay out the panel.
        SpringUtilities.makeCompactGrid(inputPanel, 6, 2, // 6 rows,2 cols
                5, 5, // initX, initY
                5, 5); // xPad, yPad
        getContentPane().add(inputPanel, BorderLayout.NORTH);
        // Applies the enabled state and clears values for the entity's current type; this accepts
        // only STOP and UNSORTEDSTOP.
        fireLegendTypeChange(startPostcode, endPostcode, delivererField, filterEntity.getType());

        // Clearing the selection first leaves the combo box empty when the entity has no service,
        // rather than showing the first entry.
        serviceComboBox.setSelectedIndex(-1); // set the item to nothing
        if (filterEntity.getServices().size() > 0) {
            // Only the first stored service is shown, because the combo box holds a single
            // selection; the same goes for the first stored deliverer below.
            serviceComboBox.setSelectedItem(filterEntity.getServices().iterator().next());
        }
        if (filterEntity.getDeliverers().size() > 0) {
            delivererField.setText(DelivererModelUtil.getDisplayString(filterEntity.getDeliverers().iterator().next()));
        }

        // add listeners
        // Type
        typeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    LegendType selected = typeComboBox.getSelectedValue();
                    filterEntity.setType(selected);
                    fireLegendTypeChange(startPostcode, endPostcode, delivererField, selected);
                }
            }
        });

        // The service and deliverer listeners are attached after the initial values are set, so
        // restoring the stored values does not fire them.
        addListeners(serviceComboBox, delivererField);
    }

    /**
     * Hooks the service combo box and the deliverer text field to listeners that update
     * filterEntity.
     */
    private void addListeners(JComboBox<ServiceModel> serviceComboBox, JTextField delivererField) {
        FilterServiceComboBoxListener filterServiceComboBoxListener = new FilterServiceComboBoxListener(filterEntity, false);
        serviceComboBox.addItemListener(filterServiceComboBoxListener);

        // The deliverer list is fetched once, when the dialog is built, and handed to the listener
        // that matches the text typed into the field.
        FilterDelivererListener filterDelivererListener = new FilterDelivererListener(filterEntity, delivererField,
                tourCaller.fetchAllDeliverers(true), false);
        delivererField.getDocument().addDocumentListener(filterDelivererListener);

    }

    /**
     * The buttons take their actions from filterSettingActions, which was built with this dialog
     * and its entity.
     */
    private void createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton applyFilterButton = new JButton(filterSettingActions.getApplyFilterActions());
        buttonPanel.add(applyFilterButton);

        JButton storeFilterButton = new JButton(filterSettingActions.getStoreFilterAction());
        buttonPanel.add(storeFilterButton);

        JButton deleteFilterButton = new JButton(filterSettingActions.getDeleteFilterAction());
        buttonPanel.add(deleteFilterButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }

    /**
     * Builds the service choices from fetchAllServices with null inserted at index 0 as the
     * no-service entry, which FilterServiceRenderer shows as a placeholder. The returned list is
     * changed in place, so it must allow add.
     */
    private DefaultComboBoxModel<ServiceModel> createServiceComboBoxModel() {
        List<ServiceModel> serviceList = tourCaller.fetchAllServices();
        serviceList.add(0, null);
        ServiceModel[] allServices = new ServiceModel[serviceList.size()];
        // toArray fills the array sized to the list, so the model holds exactly the null entry
        // plus every fetched service.
        return new DefaultComboBoxModel<>(serviceList.toArray(allServices));
    }

    /**
     * Entry point: the constructor does the building, then the close listener is attached, pack
     * applies the preferred size, and setVisible shows the dialog.
     */
    public static void createAndShowDialog(TourManagerCalendarGui tourManagerCalendarGui, StopFilterEntity filterEntity) {
        StopFilterSettingDialog filterSettingDialog = new StopFilterSettingDialog(tourManagerCalendarGui, filterEntity);
        StopFilterSettingListener filterSettingListener = new StopFilterSettingListener(filterSettingDialog);
        filterSettingDialog.addWindowListener(filterSettingListener);
        filterSettingDialog.pack();
        filterSettingDialog.setVisible(true);
    }

    /**
     * Getter for {@link #tourManagerCalendarGui}.
     * 
     * @return {@link #tourManagerCalendarGui}
     */
    public TourManagerCalendarGui getTourManagerCalendarGui() {
        return tourManagerCalendarGui;
    }

    /**
     * Getter for {@link #filterSettingActions}.
     * 
     * @return {@link #filterSettingActions}
     */
    public StopFilterSettingActions getFilterSettingActions() {
        return filterSettingActions;
    }

    /**
     * Getter for {@link #nameField}.
     * 
     * @return {@link #nameField}
     */
    public JTextField getNameField() {
        // Gives outside code access to the field that edits the filter name.
        return nameField;
    }

    /**
     * clears the filter values not used by the given type and enables the matching input fields
     */
    private void fireLegendTypeChange(final JTextField startPostcode, final JTextField endPostcode, final JTextField deliverer, final LegendType legendType) {
        // STOP filters use deliverers, so the postcode range is cleared on the entity and its
        // fields are disabled. UNSORTEDSTOP filters use postcodes, so the deliverers and the
        // deliverer text are cleared and that field is disabled. Any other type throws.
        switch (legendType) {
            case STOP:
                filterEntity.setStartPostcode(null);
                filterEntity.setEndPostcode(null);
                startPostcode.setEnabled(false);
                endPostcode.setEnabled(false);
                deliverer.setEnabled(true);
                break;
            case UNSORTEDSTOP:
                filterEntity.setDeliverers(null);
                startPostcode.setEnabled(true);
                endPostcode.setEnabled(true);
                deliverer.setText(null);
                deliverer.setEnabled(false);
                break;
            default:
                throw new RuntimeException("invalid filter type - " + legendType);
        }
        // repaint(10) asks for each field to be repainted within 10 milliseconds so the new
        // enabled state shows.
        startPostcode.repaint(10);
        endPostcode.repaint(10);
        deliverer.repaint(10);
    }
}
