/*
 * Builds a three-column Swing panel that shows one tour's settings, deliverer data, odometer
 * readings, mobile flags and current values, and writes a few user edits back into the TourModel.
 * The constructor stores the dialog, tour and cost calculator and then runs initialize, which
 * assembles the columns. createSettingPanel runs before createKilometerPanel, so the
 * tour-identifier field it may create already exists when createMobilePane checks it. For users
 * with the tour-manager module, listeners on the identifier text and the mobile-active buttons
 * write into the tour directly. updateTourSettingPanel refreshes the shown values after the tour
 * changes. needCalculation and updateUpdateButton both compare the start-time spinner with the
 * tour's planned start time.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.branch.BranchModelUtil;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.wrapper.TourPoiWrapper;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.tourmanager.gui.ToursRoutingDialog;
import de.alrevio.peppergis.tourmanager.handler.action.tour.TourSettingActions;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The tour reference is final, so a panel instance only ever shows and edits the one TourModel it
 * was built with.
 */
public class TourSettingPanel extends JPanel {

    private static final long serialVersionUID = 4610920791747943871L;

    /**
     * Owning dialog: it supplies the model environment and the actions, and it redraws the stop
     * table after re-routing.
     */
    private TourSettingDialog tourSettingDialog;

    private final TourModel tour;

    /**
     * Supplies the actions behind the mobile radio buttons; it must exist before createMobilePane
     * runs.
     */
    private TourSettingActions tourSettingActions;

    /**
     * Filled by TourModelUtil.loadInfoBox; updateCurrentInfoBox later reads its children by
     * position.
     */
    private Box valuesBox;

    /**
     * Holds the possibly changed start time that needCalculation and updateUpdateButton compare
     * against the tour.
     */
    private JSpinner plannedStartTimeSpinner;

    private JSpinner plannedEndTimeSpinner;

    /**
     * Read-only odometer fields, filled once from the tour when the panel is built.
     */
    private JFormattedTextField kilometerStart;

    private JFormattedTextField kilometerEnd;

    /**
     * Opens the routing dialog; updateUpdateButton decides whether it is enabled.
     */
    private JButton updateButton;

    /**
     * The three difficulty fields and the difficultyType label are filled by setDifficulty, both
     * at build time and on each update.
     */
    private JTextField difficultyLowerLimit;

    private JTextField difficultyUpperLimit;

    private JTextField difficulty;

    private JLabel difficultyType;

    private JTextField poi;

    /**
     * Stays null unless the tour type is FINAL or PLANNING; a null value also locks the
     * mobile-active buttons.
     */
    private JTextField deliveryTourText;

    /**
     * Used only to fill the current-values box.
     */
    private CostCalculator costCalculator;

    public TourSettingPanel(TourSettingDialog tourSettingDialog, final TourModel tour, CostCalculator costCalculator) {
        // One row of three equal cells; initialize adds exactly three children, one per column.
        super(new GridLayout(1, 3));
        this.tourSettingDialog = tourSettingDialog;
        this.tour = tour;
        this.costCalculator = costCalculator;
        initialize();
    }

    private void initialize() {
        // Created first because createKilometerPanel, via createMobilePane, reads its actions.
        tourSettingActions = new TourSettingActions(tourSettingDialog);

        JPanel leftPanel = new JPanel(new BorderLayout());
        // The settings column is built before the middle column because it may assign
        // deliveryTourText, which createMobilePane tests.
        leftPanel.add(new JScrollPane(createSettingPanel()), BorderLayout.NORTH);
        add(leftPanel);

        JPanel middleTopPanel = new JPanel(new BorderLayout());
        middleTopPanel.add(createDelivererPanel(), BorderLayout.NORTH);

        JPanel middleBottomPanel = new JPanel(new BorderLayout());
        middleBottomPanel.add(createKilometerPanel(), BorderLayout.NORTH);

        JPanel middlePanel = new JPanel(new GridLayout(2, 1));
        middlePanel.add(ClientSwingUtil.createPanelForComponent(middleTopPanel, ModelEnviroment.getMessageResolver().
                resolveMessage("gui.deliverer.informationDeli")));
        middlePanel.add(ClientSwingUtil.createPanelForComponent(middleBottomPanel, ModelEnviroment.getMessageResolver().
                resolveMessage("gui.deliverer.informationWagon")));

        // Held in a final local so the anonymous action below can pass it to the routing dialog.
        final ModelEnviroment me = tourSettingDialog.getModelEnviroment();
        JPanel middle = new JPanel(new BorderLayout());
        middle.add(middlePanel, BorderLayout.CENTER);
        // The button's action opens a routing dialog limited to this panel's tour.
        middle.add(updateButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.route.update.changed")) {

            private static final long serialVersionUID = 7730585902769656612L;

            public void actionPerformed(ActionEvent e) {
                ToursRoutingDialog dialog = new ToursRoutingDialog(me, TourSettingPanel.this,
                        "gui.route.question.tour") {

                    private static final long serialVersionUID = 3528713889265919833L;

                    // The first tuple element tells whether routing took place; the stop table is
                    // redrawn only in that case.
                    protected void repaintGui(Tupel<Boolean, Collection<TourModel>> context) {
                        if (!context.getElement1()) {
                            return;
                        }
                        tourSettingDialog.repaintStopTablePanel();
                    }

                    protected Collection<TourModel> getTours() {
                        // The dialog works on a one-element set containing only this panel's tour.
                        return CollectionUtil.buildHashSet(tour);
                    }

                };
                dialog.setVisible(true);
            }

        }), BorderLayout.SOUTH);
        // Called here, after createSettingPanel has created the start spinner, because the check
        // reads that spinner.
        updateUpdateButton();
        add(middle);

        JPanel rightPanel = createCurrentMessagePanel();
        add(ClientSwingUtil.createPanelForComponent(rightPanel, ModelEnviroment.getMessageResolver().resolveMessage(
                "tour.calcAndCurrValues")));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setAutoscrolls(true);
    }

    /**
     * Stacks the start/end odometer pair, the driven distance and the mobile flags; all number
     * fields are read-only and integer-formatted.
     */
    private JPanel createKilometerPanel() {
        JPanel kilometerPanel = new JPanel(new BorderLayout());

        JPanel sKilometerPanel = new JPanel(new GridLayout(3, 1));

        JPanel statusPanel = new JPanel(new GridLayout(2, 2));
        JLabel startLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.tour.kilometerStart"));
        statusPanel.add(startLabel);
        JLabel endLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.kilometerEnd"));
        statusPanel.add(endLabel);
        kilometerStart = new JFormattedTextField(NumberFormat.getIntegerInstance());
        kilometerStart.setEditable(false);
        kilometerStart.setValue(tour.getKilometerStart());
        statusPanel.add(kilometerStart);
        kilometerEnd = new JFormattedTextField(NumberFormat.getIntegerInstance());
        kilometerEnd.setEditable(false);
        kilometerEnd.setValue(tour.getKilometerEnd());
        statusPanel.add(kilometerEnd);
        sKilometerPanel.add(statusPanel);

        JPanel kmPanel = new JPanel(new GridLayout(2, 1));
        kmPanel.add(new JLabel("Tatsächlich gefahrene KM"));
        JFormattedTextField km = new JFormattedTextField(NumberFormat.getIntegerInstance());
        km.setEditable(false);
        // Derived once at build time, so it does not follow later odometer changes.
        km.setValue(getActualKm());
        kmPanel.add(km);

        sKilometerPanel.add(kmPanel);

        kilometerPanel.add(sKilometerPanel, BorderLayout.CENTER);
        kilometerPanel.add(createMobilePane(), BorderLayout.SOUTH);
        return kilometerPanel;
    }

    private JPanel createMobilePane() {
        // Two rows of label, true-button and false-button: mobile active, then already synced.
        JPanel mobilPane = new JPanel(new GridLayout(2, 3));

        JLabel mobileActiveLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.mobile.active")
                + ": ");
        mobileActiveLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));
        mobilPane.add(mobileActiveLabel);
        ButtonGroup mobileActiveButtonGroup = new ButtonGroup();
        JRadioButton mobileActiveTrueButton = new JRadioButton(tourSettingActions.getMobileActiveTrueAction());
        mobileActiveTrueButton.setFont(UIManager.getDefaults().getFont("TextField.font"));
        mobilPane.add(mobileActiveTrueButton);
        mobileActiveButtonGroup.add(mobileActiveTrueButton);
        JRadioButton mobileActiveFalseButton = new JRadioButton(tourSettingActions.getMobileActiveFalseAction());
        mobileActiveFalseButton.setFont(UIManager.getDefaults().getFont("TextField.font"));
        // False is preselected and is replaced below only when the tour flag is TRUE.
        mobileActiveFalseButton.setSelected(true);
        mobilPane.add(mobileActiveFalseButton);
        mobileActiveButtonGroup.add(mobileActiveFalseButton);

        JLabel mobileAlreadySyncedLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.mobile.sync")
                + ": ");
        mobilPane.add(mobileAlreadySyncedLabel);
        ButtonGroup mobileAlreadySyncedButtonGroup = new ButtonGroup();
        JRadioButton mobileAlreadySyncedTrueButton = new JRadioButton(tourSettingActions
                .getMobileAlreadySyncedTrueAction());
        mobileAlreadySyncedTrueButton.setFont(UIManager.getDefaults().getFont("TextField.font"));
        // The already-synced pair is display-only; the user can never toggle it.
        mobileAlreadySyncedTrueButton.setEnabled(false);
        mobilPane.add(mobileAlreadySyncedTrueButton);
        mobileAlreadySyncedButtonGroup.add(mobileAlreadySyncedTrueButton);
        JRadioButton mobileAlreadySyncedFalseButton = new JRadioButton(tourSettingActions
                .getMobileAlreadySyncedFalseAction());
        mobileAlreadySyncedFalseButton.setFont(UIManager.getDefaults().getFont("TextField.font"));
        mobileAlreadySyncedFalseButton.setEnabled(false);
        mobileAlreadySyncedFalseButton.setSelected(true);
        mobilPane.add(mobileAlreadySyncedFalseButton);
        mobileAlreadySyncedButtonGroup.add(mobileAlreadySyncedFalseButton);

        // A null flag counts as false, so the preselected false button stays.
        if (tour.getMobileActive() != null && tour.getMobileActive()) mobileActiveTrueButton.setSelected(true);
        if (tour.getMobileAlreadySynced() != null && tour.getMobileAlreadySynced())
            mobileAlreadySyncedTrueButton.setSelected(true);

        // Only with the tour-manager module do the buttons write the mobile flag into the tour.
        if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
            mobileActiveTrueButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    tour.setMobileActive(true);
                }

            });
            mobileActiveFalseButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // A tour already synced cannot be switched off: the click is undone by
                    // reselecting true, and the tour stays unchanged.
                    if (mobileAlreadySyncedTrueButton.isSelected()) {
                        mobileActiveTrueButton.setSelected(true);
                    } else {
                        tour.setMobileActive(false);
                    }
                }

            });

            // the mobile state can only be changed for tours with a tour identifier field
            if (deliveryTourText == null) {
                mobileActiveTrueButton.setEnabled(false);
                mobileActiveFalseButton.setEnabled(false);
            }
        }
        return mobilPane;
    }

    /**
     * Missing readings count as zero, e.g. start 1200 and end 1350 give 150, while start 1200 with
     * no end gives -1200.
     */
    private int getActualKm() {
        int start = tour.getKilometerStart() == null ? 0 : tour.getKilometerStart();
        int end = tour.getKilometerEnd() == null ? 0 : tour.getKilometerEnd();
        return end - start;
    }

    /**
     * Wraps the current-values box so updateTourSettingPanel can refresh its labels later.
     */
    private JPanel createCurrentMessagePanel() {
        JPanel currentMessagePanel = new JPanel(new BorderLayout());

        // **** Generate Value Box ***
        valuesBox = Box.createVerticalBox();
        TourModelUtil.loadInfoBox(valuesBox, tour, tour, costCalculator);
        currentMessagePanel.add(valuesBox, BorderLayout.CENTER);

        return currentMessagePanel;
    }

    private JPanel createDelivererPanel() {
        // Twelve cells in six rows of two: each pair of labels sits above its pair of fields, and
        // WidthUnifier aligns all of them.
        JPanel delivererPanel = new JPanel(new SpringLayout());

        WidthUnifier widthUnifier = new WidthUnifier();
        JLabel delivererLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.number")
                + ": ");
        widthUnifier.add(delivererLabel);
        delivererPanel.add(delivererLabel);
        JLabel delivererNameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.name")
                + ": ");
        widthUnifier.add(delivererNameLabel);
        delivererPanel.add(delivererNameLabel);
        JTextField delivererField = new JTextField("");
        widthUnifier.add(delivererField);
        delivererField.setEditable(false);
        delivererPanel.add(delivererField);
        JTextField delivererNameField = new JTextField("");
        widthUnifier.add(delivererNameField);
        delivererNameField.setEditable(false);
        delivererPanel.add(delivererNameField);

        JLabel delivererBranchLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.group")
                + ": ");
        widthUnifier.add(delivererBranchLabel);
        delivererPanel.add(delivererBranchLabel);
        JLabel emptyLabel = new JLabel();
        widthUnifier.add(emptyLabel);
        delivererPanel.add(emptyLabel);
        JTextField delivererBranchField = new JTextField("");
        widthUnifier.add(delivererBranchField);
        delivererBranchField.setEditable(false);
        delivererPanel.add(delivererBranchField);
        emptyLabel = new JLabel();
        widthUnifier.add(emptyLabel);
        delivererPanel.add(emptyLabel);

        JLabel sfLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.humanFactor.street")
                + ": ");
        widthUnifier.add(sfLabel);
        delivererPanel.add(sfLabel);
        JLabel mfLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.humanFactor.mission")
                + ": ");
        widthUnifier.add(mfLabel);
        delivererPanel.add(mfLabel);
        JTextField sfField = new JTextField("");
        widthUnifier.add(sfField);
        sfField.setEditable(false);
        delivererPanel.add(sfField);
        JTextField mfField = new JTextField("");
        widthUnifier.add(mfField);
        mfField.setEditable(false);
        delivererPanel.add(mfField);

        // Widths are unified before text is set, so the widths are based on empty fields and the
        // labels.
        widthUnifier.unifyWidth();
        // Without a deliverer all five fields stay empty.
        if (tour.getDeliverer() != null) {
            delivererField.setText(FormUtil.getStringDisplay(tour.getDeliverer().getDelivererNumber()));
            delivererNameField.setText(DelivererModelUtil.getName(tour.getDeliverer()));
            // Branch and factors are looked up for the planned start time, so the shown values
            // depend on that date.
            delivererBranchField.setText(BranchModelUtil.getString(DelivererModelUtil.getBranch(tour.getDeliverer(),
                    tour.getPlannedStartTime())));
            Tupel<Double, Double> f = DelivererModelUtil.getFactorWithDate(tour.getDeliverer(), tour
                    .getPlannedStartTime());
            sfField.setText(StringUtil.nullToEmpty(f.getElement1()));
            mfField.setText(StringUtil.nullToEmpty(f.getElement2()));
        }

        // Rows times columns must equal the twelve components added above; adding a field means
        // changing both counts.
        SpringUtilities.makeCompactGrid(delivererPanel, 6, 2, 5, 5, 2, 2);

        return delivererPanel;
    }

    private JPanel createSettingPanel() {
        // Holds the info text, times, difficulty, POI and, for some tour types, the identifier
        // text.
        final JPanel settingPanel = new JPanel(new SpringLayout());

        // *** INFORMATION/DESCRIPTION ***
        JLabel infoLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.information")
                + ": ");
        infoLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        settingPanel.add(infoLabel);
        JTextArea infoArea = new JTextArea("");
        infoArea.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        settingPanel.add(ClientSwingUtil.scrollTextArea(infoArea, null, false));

        // Four rows of two, filled row by row: start and end labels, their spinners, then the
        // actual-time labels and spinners, so each label sits above its value.
        final JPanel timePanel = new JPanel(new GridLayout(4, 2));

        // **** PLANNED START TIME ***
        {
            JLabel plannedStartTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "gui.tour.plannedStartTime")
                    + ": ");
            plannedStartTimeLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            timePanel.add(plannedStartTimeLabel);
        }
        // **** PLANNED END TIME ***
        {
            JLabel plannedEndTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "gui.tour.plannedEndTime")
                    + ": ");
            timePanel.add(plannedEndTimeLabel);
        }
        // A fresh SpinnerDateModel holds the current time until a tour value is set below.
        plannedStartTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor timeEditor1 = new JSpinner.DateEditor(plannedStartTimeSpinner, FormUtil.TIMEFORMAT);
        plannedStartTimeSpinner.setEditor(timeEditor1);
        // Not focusable and with a non-editable text field, so times cannot be typed in.
        plannedStartTimeSpinner.setFocusable(false);
        timePanel.add(plannedStartTimeSpinner);
        JFormattedTextField plannedStartTimeField = ((JSpinner.DefaultEditor) plannedStartTimeSpinner.getEditor())
                .getTextField();
        plannedStartTimeField.setHorizontalAlignment(JFormattedTextField.LEFT);
        plannedStartTimeField.setEditable(false);

        plannedEndTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor timeEditorPlannedEnd = new JSpinner.DateEditor(plannedEndTimeSpinner,
                FormUtil.TIMEFORMAT);
        plannedEndTimeSpinner.setEditor(timeEditorPlannedEnd);
        plannedEndTimeSpinner.setFocusable(false);
        timePanel.add(plannedEndTimeSpinner);
        JFormattedTextField plannedEndTimeField = ((JSpinner.DefaultEditor) plannedEndTimeSpinner.getEditor())
                .getTextField();
        plannedEndTimeField.setHorizontalAlignment(JFormattedTextField.LEFT);
        plannedEndTimeField.setEditable(false);

        // **** ACTUAL START TIME ***
        {
            JLabel actualStartTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "gui.tour.actualStartTime")
                    + ": ");
            timePanel.add(actualStartTimeLabel);
        }
        // **** ACTUAL END TIME ***
        {
            JLabel actualEndTimeLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "gui.tour.actualEndTime")
                    + ": ");
            timePanel.add(actualEndTimeLabel);
        }
        JSpinner actualStartTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor timeEditor2 = new JSpinner.DateEditor(actualStartTimeSpinner, FormUtil.TIMEFORMAT);
        actualStartTimeSpinner.setEditor(timeEditor2);
        actualStartTimeSpinner.setFocusable(false);
        timePanel.add(actualStartTimeSpinner);
        JFormattedTextField actualStartTimeField = ((JSpinner.DefaultEditor) actualStartTimeSpinner.getEditor())
                .getTextField();
        actualStartTimeField.setHorizontalAlignment(JFormattedTextField.LEFT);
        actualStartTimeField.setEditable(false);

        JSpinner actualEndTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor timeEditorActualEnd = new JSpinner.DateEditor(actualEndTimeSpinner, FormUtil.TIMEFORMAT);
        actualEndTimeSpinner.setEditor(timeEditorActualEnd);
        actualEndTimeSpinner.setFocusable(false);
        timePanel.add(actualEndTimeSpinner);
        JFormattedTextField actualEndTimeField = ((JSpinner.DefaultEditor) actualEndTimeSpinner.getEditor())
                .getTextField();
        actualEndTimeField.setHorizontalAlignment(JFormattedTextField.LEFT);
        actualEndTimeField.setEditable(false);

        settingPanel.add(timePanel);

        difficultyType = new JLabel();
        difficultyType.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
        settingPanel.add(difficultyType);
        final JPanel dlPanel = new JPanel(new GridLayout(1, 3));
        {
            difficultyLowerLimit = new JTextField();
            difficultyLowerLimit.setPreferredSize(new Dimension(20, 25));
            difficultyLowerLimit.setEditable(false);
            dlPanel.add(difficultyLowerLimit);
            difficultyUpperLimit = new JTextField();
            difficultyUpperLimit.setEditable(false);
            dlPanel.add(difficultyUpperLimit);
            difficulty = new JTextField();
            difficulty.setEditable(false);
            dlPanel.add(difficulty);
        }
        settingPanel.add(dlPanel);

        // POI Text
        {
            JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.wapo.poi") + ": ");
            l.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            settingPanel.add(l);
            // Looks up the tour's WAPO POI; when none is found, a null POI is passed to getName.
            TourPoiWrapper tp = TourModelUtil.getPoi(getTour(), TourModelUtil.WAPO_POI, null, true);
            settingPanel.add(poi = new JTextField(PoiModelUtil.getName(tp == null ? null : tp.getPoi())));
            poi.setPreferredSize(new Dimension(20, 25));
            poi.setEditable(false);
        }
        // Tour-Identifier Text
        DeliveryTourType deliveryTourType = getTour().getDeliveryTourType();
        // The identifier field is created only for FINAL and PLANNING tours, and it leaves
        // deliveryTourText non-null.
        if (deliveryTourType != null && EnumSet.of(DeliveryTourType.FINAL, DeliveryTourType.PLANNING)
                .contains(deliveryTourType)) {
            JLabel l = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.tour.tourIdentifierText")
                    + ": ");
            l.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            settingPanel.add(l);
            deliveryTourText = new JTextField(StringUtil.nullToEmpty(getTour().getDeliveryTourText()));
            settingPanel.add(deliveryTourText);
            deliveryTourText.setPreferredSize(new Dimension(20, 25));
            deliveryTourText.setEditable(false);
        }

        SpringUtilities.makeCompactGrid(settingPanel, 1, 5);

        // FILL DATA
        {
            // Values are filled in after the grid is laid out; every missing time blanks only the
            // text field.
            infoArea.setText(FormUtil.getStringDisplay(tour.getInformation()));
            if (tour.getPlannedStartTime() != null)
                plannedStartTimeSpinner.setValue(tour.getPlannedStartTime());
            else {
                // The spinner still holds the current time; clearing the text only hides it.
                // Because the tour has no start time, updateUpdateButton then enables the button.
                plannedStartTimeField.setText("");
            }
            // The planned end comes from TourModelUtil rather than a tour field, unlike the actual
            // end below.
            Date plannedEndTime = TourModelUtil.getPlannedEndTime(tour);
            if (plannedEndTime != null)
                plannedEndTimeSpinner.setValue(plannedEndTime);
            else {
                plannedEndTimeField.setText("");
            }
            if (tour.getActualStartTime() != null)
                actualStartTimeSpinner.setValue(tour.getActualStartTime());
            else {
                actualStartTimeField.setText("");
            }
            Date actualEndTime = tour.getActualEndTime();
            if (actualEndTime != null)
                actualEndTimeSpinner.setValue(actualEndTime);
            else {
                actualEndTimeField.setText("");
            }

            setDifficulty();
        }

        // Tour-manager users get an editable identifier, info text and start spinner; all other
        // users get them read-only.
        if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_MANAGER, true)) {
            if (deliveryTourText != null) {
                deliveryTourText.setEditable(true);
                // Every insert, removal or attribute change copies the whole text into the tour,
                // so the model follows each keystroke.
                deliveryTourText.getDocument().addDocumentListener(new DocumentListener() {

                    public void removeUpdate(DocumentEvent e) {
                        getTour().setDeliveryTourText(deliveryTourText.getText());
                    }

                    public void insertUpdate(DocumentEvent e) {
                        getTour().setDeliveryTourText(deliveryTourText.getText());
                    }

                    public void changedUpdate(DocumentEvent e) {
                        getTour().setDeliveryTourText(deliveryTourText.getText());
                    }

                });
            }
        } else {
            infoArea.setEditable(false);
            ClientSwingUtil.setSpinnerEnable(plannedStartTimeSpinner, false);
        }
        // Planned end and both actual times are never editable here, whatever the user's modules.
        ClientSwingUtil.setSpinnerEnable(plannedEndTimeSpinner, false);
        ClientSwingUtil.setSpinnerEnable(actualStartTimeSpinner, false);
        ClientSwingUtil.setSpinnerEnable(actualEndTimeSpinner, false);

        return settingPanel;
    }

    public TourModel getTour() {
        return tour;
    }

    /**
     * Only the first tour part's difficulty level is shown; with no parts, all three fields are
     * cleared.
     */
    private void setDifficulty() {
        TourDifficultyLevelModel dl = null;
        if (tour.countTourParts() > 0) {
            TourPartModel firstPart = tour.iterateTourParts().next();
            dl = firstPart.getDifficultyLevel();
        }

        // The type label always shows the average-distance message, whatever level was found.
        String dlText = ModelEnviroment.getMessageResolver().resolveMessage(
                "de.alrevio.peppergis.type.TourDifficultyLevelType.AVERAGE_DISTANCE");
        difficultyType.setText(dlText);

        difficultyLowerLimit.setText(dl == null ? "" : ClientFormUtil.getNumberString(dl.getLowerLimit()));
        difficultyUpperLimit.setText(dl == null ? "" : ClientFormUtil.getNumberString(dl.getUpperLimit()));
        difficulty.setText(dl == null ? "" : ClientFormUtil.getNumberString(dl.getValue()));
    }

    /**
     * Refreshes difficulty, info labels and spinners from the tour, then re-evaluates the button,
     * which must come after the spinner update because it reads the spinner.
     */
    public void updateTourSettingPanel() {
        setDifficulty();
        updateCurrentInfoBox(valuesBox.getComponents(), tour);
        Date plannedStartTime = tour.getPlannedStartTime();
        if (plannedStartTime != null)
            plannedStartTimeSpinner.setValue(plannedStartTime);
        else {
            // With no start time the spinner is set to the epoch, not left empty. Since that is
            // non-null while the tour has none, updateUpdateButton enables the button.
            plannedStartTimeSpinner.setValue(new Date(0l));
        }
        Date plannedEndTime = TourModelUtil.getPlannedEndTime(tour);
        if (plannedEndTime != null)
            plannedEndTimeSpinner.setValue(plannedEndTime);
        else {
            plannedEndTimeSpinner.setValue(new Date(0l));
        }
        updateUpdateButton();
        // Asks for a repaint within 10 milliseconds.
        super.repaint(10l);
    }

    /**
     * Enabled unless the start time is unchanged and the tour is calculated. Example: spinner
     * 08:00 and tour 08:00 with a calculated tour disables it; spinner 09:00 and tour 08:00
     * enables it.
     */
    private void updateUpdateButton() {
        Date newTime = (Date) plannedStartTimeSpinner.getValue();
        boolean b = newTime != null
                && (tour.getPlannedStartTime() == null || !newTime.equals(tour.getPlannedStartTime()));
        if (!b && TourModelUtil.isCalculated(getTour(), false)) {
            updateButton.setEnabled(false);
        } else
            updateButton.setEnabled(true);
    }

    /**
     * The casts and indexes require the first five children of valuesBox to be JLabels for parts,
     * stops, mileage, duration and services, in that order.
     */
    private void updateCurrentInfoBox(Component[] components, TourModel tour) {
        updateInfo((JLabel) components[0], tour.countTourParts());
        updateInfo((JLabel) components[1], TourModelUtil.countStopsOfTour(tour));
        updateInfo((JLabel) components[2], TourModelUtil.getStreetMileageMetersString(tour));
        updateInfo((JLabel) components[3], TourModelUtil.getDurationOfTourString(tour));
        updateInfo((JLabel) components[4], TourModelUtil.countServicesOfTour(tour));
    }

    /**
     * Label text must have the form "name: a/b", or the array indexing fails. Example: "Stops:
     * 10/12" with 14 becomes "Stops: 12/14"; the second number moves to the front and the new
     * value is appended.
     */
    private void updateInfo(JLabel label, Object newValue) {
        String[] ss1 = label.getText().split(": ");
        String[] ss2 = ss1[1].split("/");
        label.setText(ss1[0] + ": " + ss2[1] + "/" + newValue);
    }

    /**
     * Same comparison as updateUpdateButton, but a changed time is also written into the tour, so
     * a second call with an unchanged spinner returns false.
     */
    public boolean needCalculation() {
        Date newTime = (Date) plannedStartTimeSpinner.getValue();
        boolean b = newTime != null
                && (tour.getPlannedStartTime() == null || !newTime.equals(tour.getPlannedStartTime()));
        if (b) tour.setPlannedStartTime(newTime);
        return b;
    }

}
