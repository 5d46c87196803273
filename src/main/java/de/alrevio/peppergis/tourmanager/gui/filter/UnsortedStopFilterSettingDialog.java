/*
 * Builds and shows a modal Swing dialog for editing a stop filter for unsorted stops, with a name,
 * a time window from two date spinners, a postcode range and one service. The static
 * createAndShowDialog creates the dialog, adds a window listener, packs it and shows it. The
 * second constructor stores the parent, tour caller and filter entity before calling initialize,
 * and that order matters because building the form needs all three. The form is wired to one
 * shared StopFilterEntity. Listeners given that entity copy each edit into it, and the button
 * actions are built on the same entity.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.handler.action.filter.UnsortedStopFilterSettingActions;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterDateSpinnerListener;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterServiceComboBoxListener;
import de.alrevio.peppergis.tourmanager.listener.filter.UnsortedStopFilterSettingListener;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to set the StopFilter for the unsorted stops.
 */
@Deprecated
public class UnsortedStopFilterSettingDialog
        extends JDialog {

    private static final long serialVersionUID = -5406811107875423930L;

    /**
     * Created at the end of createInputPanel, so it is null until then; createButtonPanel reads it
     * to build the buttons.
     */
    private UnsortedStopFilterSettingActions filterSettingActions;

    /**
     * Either the entity passed to the constructor or, when that was null, a new entity created in
     * createInputPanel; the actions and all listeners receive this same object.
     */
    private StopFilterEntity filterEntity;

    /**
     * Used to place the dialog on screen and returned by getTourManagerCalendarGui.
     */
    private TourManagerCalendarGui parent;

    /**
     * Taken from the parent's actions and used only to load the services for the combo box.
     */
    private TourCaller tourCaller;

    /**
     * The dialog attaches no listener to this field, so the entered name reaches the filter only
     * through callers of getNameField.
     */
    private JTextField nameField;

    /**
     * Constructor.
     * 
     * @param parentFrame parent frame
     * @param title title
     * @param modal if it's modal
     */
    public UnsortedStopFilterSettingDialog(JFrame parentFrame, String title, boolean modal) {

        // Only sets up the JDialog; none of the fields are set and no components are built, so the
        // getters return null after this constructor.
        super(parentFrame, title, modal);
    }

    /**
     * Constructor.
     * 
     * @param main parent gui
     * @param filterEntity entity of the filter which should be set
     */
    public UnsortedStopFilterSettingDialog(TourManagerCalendarGui main, StopFilterEntity filterEntity) {

        // Passes no owner frame and makes the dialog modal; the title is the two resolved messages
        // joined by "-".
        this(null,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter") + "-"
                        + ModelEnviroment.getMessageResolver().resolveMessage("gui.common.setting"), true);

        this.parent = main;
        // Must be set before initialize, because createServiceComboBoxModel calls the tour caller
        // while the form is built.
        this.tourCaller = main.getActions().getTourCaller();
        this.filterEntity = filterEntity;

        initialize();

    }

    /**
     * Initialize.
     */
    private void initialize() {

        try {
            // A missing icon resource makes getResourceAsStream return null, and ImageIO.read then
            // throws IllegalArgumentException rather than the wrapped IOException.
            setIconImage(ImageIO.read(UnsortedStopFilterSettingDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        // The input panel must be built first, since it creates filterSettingActions; building the
        // button panel first would fail with a NullPointerException.
        createInputPanel();
        createButtonPanel();

        // Place with an offset to the parent's location
        Point p = parent.getLocationOnScreen();
        // The parent must be showing on screen, or getLocationOnScreen throws; a parent at (100,
        // 50) puts the dialog at (130, 70).
        setLocation(p.x + 30, p.y + 20);
        setResizable(false);
        setAlwaysOnTop(true);

        // Do nothing if user close the dialog
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // pack in createAndShowDialog uses this preferred size of 600 by 330 pixels.
        setPreferredSize(new Dimension(600, 330));
    }

    /**
     * Create the input panel.
     */
    private void createInputPanel() {

        // JPanel with SpringLayout that contains the input field.
        JPanel inputPanel = new JPanel(new SpringLayout());
        // Collects the right-hand component of each form row so that unifyHeight can give them all
        // the same height.
        HeightUnifier heightUnifier = new HeightUnifier();

        // Name
        JLabel nameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
        inputPanel.add(nameLabel);

        nameField = new JTextField("");
        inputPanel.add(nameField);
        heightUnifier.add(nameField);

        // Time window
        JLabel timeWindowLabel =
                new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.timewindow"));
        inputPanel.add(timeWindowLabel);

        JPanel timePanel = new JPanel(new SpringLayout());
        // Spans both spinners and both postcode fields, and unifyWidth is called only after all
        // four have been added.
        WidthUnifier widthUnifier = new WidthUnifier();

        // Starttime Spinner
        JSpinner startTimeSpinner = new JSpinner(new SpinnerDateModel());
        // The spinner text is formatted with FormUtil.DATEFORMAT, and the same format is used for
        // the end spinner.
        JSpinner.DateEditor startTimeEditor = new JSpinner.DateEditor(startTimeSpinner, FormUtil.DATEFORMAT);
        startTimeSpinner.setFont(UIManager.getDefaults().getFont("TextField.font"));
        startTimeSpinner.setEditor(startTimeEditor);
        timePanel.add(startTimeSpinner);
        widthUnifier.add(startTimeSpinner);

        // Time to
        JLabel timeToLabel = ClientSwingUtil
                .createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ",
                        SwingConstants.CENTER);
        timePanel.add(timeToLabel);

        // Endtime Spinner
        JSpinner endTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor endTimeEditor = new JSpinner.DateEditor(endTimeSpinner, FormUtil.DATEFORMAT);
        endTimeSpinner.setFont(UIManager.getDefaults().getFont("TextField.font"));
        endTimeSpinner.setEditor(endTimeEditor);
        timePanel.add(endTimeSpinner);
        widthUnifier.add(endTimeSpinner);

        // Lays out one row of three cells (start spinner, "to" label, end spinner) with no offset
        // and 2 pixels of padding.
        SpringUtilities.makeCompactGrid(timePanel, 1, 3, 0, 0, 2, 2);
        inputPanel.add(timePanel);
        heightUnifier.add(timePanel);

        // Postcode Range
        JPanel postcodePanel = new JPanel(new SpringLayout());

        // Postcode from
        JLabel startPostcodeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessages(
                CollectionUtil.buildArrayList("address.postcode", "messages.default.from"),
                new String[0]));
        // The label goes into the outer panel while the postcode fields go into their own
        // sub-panel, which keeps the outer panel in label and component pairs.
        inputPanel.add(startPostcodeLabel);
        JTextField startPostcode = new JTextField(6);
        postcodePanel.add(startPostcode);
        widthUnifier.add(startPostcode);

        // Postcode to
        JLabel postcodeToLabel = ClientSwingUtil
                .createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ",
                        SwingConstants.CENTER);
        postcodePanel.add(postcodeToLabel);

        // Postcode to
        JTextField endPostcode = new JTextField(6);
        postcodePanel.add(endPostcode);
        widthUnifier.add(endPostcode);

        widthUnifier.unifyWidth();

        SpringUtilities.makeCompactGrid(postcodePanel, 1, 3, 0, 0, 2, 2);
        inputPanel.add(postcodePanel);
        heightUnifier.add(postcodePanel);

        // Service
        JLabel serviceLabel = new JLabel(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service") + ":");
        inputPanel.add(serviceLabel);

        // The model's first entry is null, which stands for no service selected.
        DefaultComboBoxModel serviceComboBoxModel = createServiceComboBoxModel();
        JComboBox serviceComboBox = new JComboBox(serviceComboBoxModel);
        serviceComboBox.setBounds(105, 95, 480, 25);
        serviceComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
        serviceComboBox.setRenderer(new FilterServiceRenderer());
        inputPanel.add(serviceComboBox);
        heightUnifier.add(serviceComboBox);

        // The outer panel now holds eight children (the name, time window, postcode and service
        // labels, each with its component), which matches the 4 by 2 grid built next.
        heightUnifier.unifyHeight();

        // Now that the grid is fully populated, make all the cells the same
        // size with a vertical and horizontal padding
        SpringUtilities.makeCompactGrid(inputPanel, 4, 2, 5, 5, 5, 5);

        // The form goes to the top of the content pane, and the button panel goes to the bottom.
        getContentPane().add(inputPanel, BorderLayout.NORTH);

        // Clear the text of the spinners
        ((JSpinner.DefaultEditor) startTimeSpinner.getEditor()).getTextField().setText("");
        ((JSpinner.DefaultEditor) endTimeSpinner.getEditor()).getTextField().setText("");
        // A SpinnerDateModel starts at the current date, so the spinner texts are blanked and the
        // combo box left unselected to show an empty form; listeners are not attached yet, so this
        // does not touch the entity.
        serviceComboBox.setSelectedIndex(-1);

        // Load values
        if (filterEntity != null) {
            // Only non-null values are copied into the widgets, so a missing start time leaves its
            // spinner text blank.
            if (filterEntity.getStartTime() != null) {
                startTimeSpinner.setValue(filterEntity.getStartTime());
            }

            if (filterEntity.getEndTime() != null) {
                endTimeSpinner.setValue(filterEntity.getEndTime());
            }

            if (filterEntity.getStartPostcode() != null) {
                startPostcode.setText(filterEntity.getStartPostcode());
            }

            if (filterEntity.getEndPostcode() != null) {
                endPostcode.setText(filterEntity.getEndPostcode());
            }

            // The combo box can show one service, so only the first service the entity's
            // collection iterates to is selected; getServices must not return null.
            if (!filterEntity.getServices().isEmpty()) {
                serviceComboBox.setSelectedItem(filterEntity.getServices().iterator().next());
            }

        } else {
            String name = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.unsortedStops.filter") + "-";
            // A new filter gets a key of the resolved prefix followed by "-", which nameField then
            // shows.
            this.filterEntity = new StopFilterEntity(name, LegendType.UNSORTEDSTOP);
            serviceComboBox.setSelectedIndex(-1);
        }

        // Runs after either branch, so filterEntity is never null here.
        nameField.setText(filterEntity.getKey());

        // Built after the else branch so that the actions and the listeners use the same entity,
        // including a newly created one.
        filterSettingActions = new UnsortedStopFilterSettingActions(this, filterEntity);

        // Listeners are attached only after the loaded values are in place, so loading does not
        // feed back into the entity.
        addListeners(startTimeSpinner, endTimeSpinner, startPostcode, endPostcode, serviceComboBox);
    }

    /**
     * Add the listeners to the input field.
     * @param startTimeSpinner spinner for the start time
     * @param endTimeSpinner spinner for the end time
     * @param startPostcode postcode field for the start postcode
     * @param endPostcode postcode field for the end postcode
     * @param serviceComboBox combobox for the services
     */
    private void addListeners(JSpinner startTimeSpinner, JSpinner endTimeSpinner,
            final JTextField startPostcode, final JTextField endPostcode, JComboBox serviceComboBox) {

        // Each of the three callbacks copies the whole current text, so the entity always holds
        // the full field text; clearing the field stores an empty string, not null.
        startPostcode.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent event) {

                filterEntity.setStartPostcode(startPostcode.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent event) {

                filterEntity.setStartPostcode(startPostcode.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent event) {

                filterEntity.setStartPostcode(startPostcode.getText());
            }
        });

        endPostcode.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent event) {

                filterEntity.setEndPostcode(endPostcode.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent event) {

                filterEntity.setEndPostcode(endPostcode.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent event) {

                filterEntity.setEndPostcode(endPostcode.getText());
            }
        });

        // The listener receives the entity directly, and selecting the leading null entry is also
        // passed to it.
        FilterServiceComboBoxListener filterServiceComboBoxListener =
                new FilterServiceComboBoxListener(filterEntity, false);
        serviceComboBox.addItemListener(filterServiceComboBoxListener);

        // The START and END constants tell the shared listener class which bound of the time
        // window a spinner sets.
        addListenersForSpinner(startTimeSpinner, StopFilterEntity.START);
        addListenersForSpinner(endTimeSpinner, StopFilterEntity.END);
    }

    /**
     * Add the listeners to the spinner
     * @param dateSpinner spinner which the listeners will be added
     * @param type it's the start or end time?
     */
    private void addListenersForSpinner(JSpinner dateSpinner, Integer type) {

        JFormattedTextField timeField = ((JSpinner.DefaultEditor) dateSpinner.getEditor()).getTextField();
        timeField.setHorizontalAlignment(SwingConstants.LEFT);
        // Typing into the date text is disabled, so dates change only through the spinner arrows,
        // which the change listener handles.
        timeField.setEditable(false);

        FilterDateSpinnerListener filterDateSpinnerListener =
                new FilterDateSpinnerListener(timeField, filterEntity, type);

        // The same listener object handles both the focus events of the text field and the change
        // events of the spinner.
        timeField.addFocusListener(filterDateSpinnerListener);

        dateSpinner.setFocusable(false);
        dateSpinner.addChangeListener(filterDateSpinnerListener);

    }

    /**
     * Create the button panel.
     */
    private void createButtonPanel() {

        // Create a JPanel for the buttons and add them to the dialog box.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // ApplyFilter
        JButton applyFilterButton = new JButton(filterSettingActions.getApplyFilterActions());
        buttonPanel.add(applyFilterButton);

        // StoreFilter
        JButton storeFilterButton = new JButton(filterSettingActions.getStoreFilterAction());
        buttonPanel.add(storeFilterButton);

        // DeleteFilter
        JButton deleteFilterButton = new JButton(filterSettingActions.getDeleteFilterAction());
        buttonPanel.add(deleteFilterButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Create the combo box model for the service combo box.
     * @return the combo box model with all available services
     */
    private DefaultComboBoxModel createServiceComboBoxModel() {

        // Inserting at index 0 changes the returned list, so it must be modifiable. For example,
        // three services give a model of four entries, starting with null.
        List<ServiceModel> serviceList = tourCaller.fetchAllServices();
        serviceList.add(0, null);

        ServiceModel[] allServices = new ServiceModel[serviceList.size()];

        // The array has exactly the list's size, so toArray fills it and returns that same array.
        return new DefaultComboBoxModel(serviceList.toArray(allServices));
    }

    /**
     * Create and show the dialog.
     * @param parent parent of this dialog
     * @param filterEntity entity of the filter which should be set
     */
    public static void createAndShowDialog(TourManagerCalendarGui parent, StopFilterEntity filterEntity) {

        UnsortedStopFilterSettingDialog filterSettingDialog =
                new UnsortedStopFilterSettingDialog(parent, filterEntity);

        // Added before the dialog is shown; since closing does nothing by default, this listener
        // decides what closing the window does.
        UnsortedStopFilterSettingListener filterSettingListener =
                new UnsortedStopFilterSettingListener(filterSettingDialog);

        filterSettingDialog.addWindowListener(filterSettingListener);

        // Display the dialog.
        filterSettingDialog.pack();
        // The dialog is modal, so this call blocks until the dialog is hidden.
        filterSettingDialog.setVisible(true);
    }

    /**
     * Getter for the {@link TourManagerCalendarGui}.
     * @return the tourManagerCalendarGui
     */
    public TourManagerCalendarGui getTourManagerCalendarGui() {

        // Returns the parent given to the second constructor, or null after the first constructor.
        return this.parent;
    }

    /**
     * Getter for the {@link UnsortedStopFilterSettingActions}.
     * @return the filterSettingActions
     */
    public UnsortedStopFilterSettingActions getFilterSettingActions() {

        // Null until createInputPanel has run.
        return filterSettingActions;
    }

    /**
     * Getter for the name field.
     * @return the nameField
     */
    public JTextField getNameField() {

        // Lets the actions and listeners read the filter name the user entered.
        return nameField;
    }
}
