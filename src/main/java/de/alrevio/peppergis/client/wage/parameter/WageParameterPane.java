/*
 * Builds a four-tab Swing editor for one wage parameter model: general settings, reception times,
 * throw times, and an inclusion/exclusion tab handled by its own pane. The model sits in a Holder.
 * Name-bound text fields receive that Holder when they are created, and every listener reads it
 * through getWageParameter when an event arrives. Replacing the holder's element in
 * setWageParameter therefore sends later edits to the new model without rebuilding any control.
 * Construction must run initialize before fillData, because fillData pushes model values into
 * controls that initialize creates. Controls write back only while the current model is non-null
 * and the editable field is true.
 */
package de.alrevio.peppergis.client.wage.parameter;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.area.AreaTourTypePane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModel;
import de.alrevio.peppergis.client.model.wage.ThrowLeafletScalingModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.wage.SortVolumeScalingPane;
import de.alrevio.peppergis.client.wage.ThrowLeafletScalingPane;
import de.alrevio.peppergis.client.wage.parameter.inclusionexclusion.WageParameterInclusionExclusionPane;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Holder;

/**
 * The tabs are added to this component itself, in the fixed order set by initialize.
 */
public class WageParameterPane extends JTabbedPane {
    private static final long serialVersionUID = -1352019905151746717L;

    /**
     * Shared slot for the edited model. The same holder object is passed to each name-bound text
     * field, and setWageParameter only changes its element, never the holder itself.
     */
    private Holder<WageParameterModel> wageParameterObject;

    /**
     * Effective edit permission. The anonymous listeners read this field when an event arrives
     * rather than a copy taken at construction, so a later setWageParameter call changes what they
     * allow.
     */
    private boolean editable;

    /**
     * Kept in a field because fillData starts its search for the enclosing tabbed pane from this
     * field's parent.
     */
    private JTextField parameterName;

    private SortVolumeScalingPane sortVolumeScalings;

    /**
     * Holders for the level-1 piece-time scalings of types DIRECT_FIRST and DIRECT. Their text
     * fields are bound to these holders instead of to the wage parameter holder, and fillData
     * replaces each element with a scaling that is created if the model lacks one.
     */
    private Holder<ThrowLeafletScalingModel> firstThrowDirectDelivery;

    private Holder<ThrowLeafletScalingModel> throwDirectDelivery;

    private ThrowLeafletScalingPane throwLeafletScalingPane;

    private EnumComboBox<SubscriptionDeliveryType> subscriptionDeliveryType;

    private EnumComboBox<LetterDeliveryType> letterDeliveryType;

    private AreaTourTypePane areaTourType;

    /**
     * Both descriptor combos are filled from one list whose first entry is null, meaning no
     * descriptor key.
     */
    private JComboBox<String> descriptorGroup;

    private JComboBox<String> descriptorLink;

    private EnumComboBox<RouteVehicleType> vehicelTypeInArea;

    private EnumComboBox<CalculateType> routingType;

    private EnumComboBox<RouteVehicleType> vehicelTypeFromPoi;

    private JRadioButton backTrue;

    private JRadioButton backFalse;

    private JRadioButton parcelLocationYes;

    private JRadioButton parcelLocationNo;

    private JRadioButton difficultyLevelYes;

    private JRadioButton difficultyLevelNo;

    private EnumComboBox<WageParameterStatus> status;

    /**
     * Supplies the area descriptors while the general tab is built and is passed to the
     * inclusion/exclusion pane, so it must be assigned before initialize runs.
     */
    private ModelEnviroment modelEnviroment;

    private WageParameterInclusionExclusionPane wageParameterInclusionExclusionPane;

    /**
     * Assigns the holder, edit flag and environment before building the tabs. createThrowPane
     * reads the holder's model, and createDefaultPane queries modelEnviroment, both during
     * initialize.
     */
    public WageParameterPane(final WageParameterModel wageParameter,
            final boolean editable, final ModelEnviroment modelEnviroment) {

        this.wageParameterObject = new Holder<>(wageParameter);
        // Editing needs both the caller's flag and the WAGE_DELTA module for the current user. For
        // example, editable=true without the module gives false, which disables both the listeners
        // and the controls.
        this.editable = editable
                && ModelEnviroment.getUserInformation().hasModule(
                        PeppergisModule.WAGE_DELTA, true);

        this.modelEnviroment = modelEnviroment;

        // initialize creates the controls that fillData fills. Swapping these two calls would make
        // fillData dereference fields that are still null.
        initialize();

        fillData();
    }

    /**
     * Adds the four tabs in a fixed order. Index 0, the general tab, is the one fillData selects
     * on each load.
     */
    private void initialize() {
        this.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.parameter"), createDefaultPane());

        this.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.wage.receptionTime"), createReceptionPane());

        this.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.wage.throw"), createThrowPane());

        // The inclusion/exclusion pane is created inline and kept in a field so fillData can hand
        // it the model later. It gets the already combined editable value.
        this.addTab(
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.parcel.block"),
                wageParameterInclusionExclusionPane = new WageParameterInclusionExclusionPane(
                        modelEnviroment));
        wageParameterInclusionExclusionPane.setEditable(editable);

    }

    /**
     * Builds the reception-time tab as a two-column label/field grid. Each field is bound by its
     * property name, such as "ReceptionLetterFlatTime", through createTextField rather than stored
     * in a field of this class.
     */
    private Component createReceptionPane() {
        final JPanel pane = new JPanel(new SpringLayout());

        // Unit suffix appended to every time label on this tab, naming seconds as the unit.
        final String unit = " ("
                + ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.inSecond") + ")";

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.flatTime",
                                "-", "messages.subscription.subscription"))
                + unit));
        // Flat-time rows come first, one per delivery kind, followed by the piece-time rows. Each
        // label joins the time kind and the delivery kind with a dash.
        final JTextField receptionSubscriptionFlatTime = createTextField(10,
                "ReceptionSubscriptionFlatTime");
        pane.add(receptionSubscriptionFlatTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.flatTime",
                                "-", "messages.wage.weeklyPaper")) + unit));
        final JTextField receptionWeeklyPaperFlatTime = createTextField(10,
                "ReceptionWeeklyPaperFlatTime");
        pane.add(receptionWeeklyPaperFlatTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.flatTime",
                                "-", "messages.wage.leaflet")) + unit));
        final JTextField receptionLeafletFlatTime = createTextField(10,
                "ReceptionLeafletFlatTime");
        pane.add(receptionLeafletFlatTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.flatTime",
                                "-", "messages.wage.letter")) + unit));
        final JTextField receptionLetterFlatTime = createTextField(10,
                "ReceptionLetterFlatTime");
        pane.add(receptionLetterFlatTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.pieceTime", "-",
                                "messages.subscription.subscription"))
                + unit));
        final JTextField receptionSubscriptionPieceTime = createTextField(10,
                "ReceptionSubscriptionPieceTime");
        pane.add(receptionSubscriptionPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.pieceTime",
                                "-", "messages.wage.weeklyPaper")) + unit));
        final JTextField receptionWeeklyPaperPieceTime = createTextField(10,
                "ReceptionWeeklyPaperPieceTime");
        pane.add(receptionWeeklyPaperPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.pieceTime",
                                "-", "messages.wage.leaflet")) + unit));
        final JTextField receptionLeafletPieceTime = createTextField(10,
                "ReceptionLeafletPieceTime");
        pane.add(receptionLeafletPieceTime);

        // Separator row. The dash label fills the left column and the empty label fills the right,
        // which keeps the child count a multiple of two for the grid.
        pane.add(new JLabel("---------------------"));
        pane.add(new JLabel(""));

        // A different unit suffix for the letter sorting row, built from the seconds and letter
        // message keys joined with a slash.
        final String u2 = " ("
                + ModelEnviroment.getMessageResolver().resolveMessages(
                        CollectionUtil.buildArrayList("messages.default.seconds",
                                "/", "messages.letter.title")) + ")";
        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.sortLetter"))
                + u2));
        // The sort volume scaling pane receives this pane and the edit flag. It is kept in a field
        // because fillData passes it the model through setModel.
        final SortVolumeScalingPane panel_sortVolumeScalings = new SortVolumeScalingPane(
                this, editable);
        this.sortVolumeScalings = panel_sortVolumeScalings;
        pane.add(panel_sortVolumeScalings);

        pane.add(new JLabel("---------------------"));
        pane.add(new JLabel(""));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.pieceTime", "-",
                                "messages.wage.depositor"))
                + unit));
        // The depositor piece-time row is bound by name like the reception fields, but it sits
        // below the second separator.
        final JTextField manualLeafletPieceTime = createTextField(10,
                "ManualLeafletPieceTime");
        pane.add(manualLeafletPieceTime);

        // makeCompactGrid expects exactly rows times cols children. Seven time rows, a separator,
        // the sort letter row, a separator and the depositor row give 11 rows, or 22 components.
        // Adding a label/field pair means raising the row count.
        SpringUtilities.makeCompactGrid(pane, 11, 2, // rows, cols
                5, 5, // initX, initY
                5, 5); // xPad, yPad

        return ClientSwingUtil.createScrollPane(pane);
    }

    /**
     * Builds the throw-time tab. The leaflet rows differ from the others because they edit
     * ThrowLeafletScalingModel objects instead of fields of the wage parameter.
     */
    private Component createThrowPane() {
        final JPanel pane = new JPanel(new SpringLayout());
        final String unit = " ("
                + ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.inSecond") + ")";

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.firstThrowTime", "-",
                                "messages.subscription.subscription"))
                + unit));
        // Subscription, weekly paper and letter throw times are bound by name to the wage
        // parameter holder through createTextField.
        final JTextField firstThrowSubscriptionPieceTime = createTextField(10,
                "FirstThrowSubscriptionPieceTime");
        pane.add(firstThrowSubscriptionPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.firstThrowTime", "-",
                                "messages.wage.weeklyPaper"))
                + unit));
        final JTextField firstThrowWeeklyPaperPieceTime = createTextField(10,
                "FirstThrowWeeklyPaperPieceTime");
        pane.add(firstThrowWeeklyPaperPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.firstThrowTime", "-",
                                "messages.wage.leaflet"))
                + unit));
        // Looks up the level-1 DIRECT_FIRST scaling on the model present at construction. The
        // result may be null here; fillData later replaces it with the value from
        // getThrowLeafletScaling, which creates the scaling when it is absent.
        firstThrowDirectDelivery = new Holder<>(WageDeltaModelUtil.getThrowLeafletScalingModel(
                wageParameterObject.getElement(), 1,
                ThrowLeafletType.DIRECT_FIRST));
        // Bound to the scaling holder with property "PieceTime", not to the wage parameter holder.
        // The edit flag is passed in at creation time.
        final JTextField firstThrowDirectDeliveryPieceTime = ClientSwingUtil
                .createParameterTextField(10, null, editable, "PieceTime",
                        firstThrowDirectDelivery, this);
        pane.add(firstThrowDirectDeliveryPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.firstThrowTime", "-",
                                "messages.wage.letter"))
                + unit));
        final JTextField firstThrowLetterPieceTime = createTextField(10,
                "FirstThrowLetterPieceTime");
        pane.add(firstThrowLetterPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.throwTime", "-",
                                "messages.subscription.subscription"))
                + unit));
        // The second group repeats the four delivery kinds for subsequent throws instead of first
        // throws.
        final JTextField throwSubscriptionPieceTime = createTextField(10,
                "ThrowSubscriptionPieceTime");
        pane.add(throwSubscriptionPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList(
                                "messages.wage.throwTime", "-",
                                "messages.wage.weeklyPaper"))
                + unit));
        final JTextField throwWeeklyPaperPieceTime = createTextField(10,
                "ThrowWeeklyPaperPieceTime");
        pane.add(throwWeeklyPaperPieceTime);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.throwTime",
                                "-", "messages.wage.leaflet")) + "-DV" + unit));
        // Same pattern as the first-throw leaflet field, but for type DIRECT.
        throwDirectDelivery = new Holder<>(WageDeltaModelUtil.getThrowLeafletScalingModel(
                wageParameterObject.getElement(), 1, ThrowLeafletType.DIRECT));
        final JTextField throwDirectDeliveryPieceTime = ClientSwingUtil
                .createParameterTextField(10, null, editable, "PieceTime",
                        throwDirectDelivery, this);
        pane.add(throwDirectDeliveryPieceTime);

        final String u2 = " ("
                + ModelEnviroment.getMessageResolver().resolveMessages(
                        CollectionUtil.buildArrayList("messages.default.seconds",
                                "/", "messages.letter.title")) + ")";
        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.throw", "-",
                                "messages.wage.leaflet")) + "-MB" + u2));
        // Manual leaflet throws use a scaling pane that covers both MANUAL_FIRST and MANUAL. It is
        // kept in a field so fillData can give it the model.
        throwLeafletScalingPane = new ThrowLeafletScalingPane(this, editable,
                ThrowLeafletType.MANUAL_FIRST, ThrowLeafletType.MANUAL);
        pane.add(throwLeafletScalingPane);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessages(
                        CollectionUtil.buildArrayList("messages.wage.throwTime",
                                "-", "messages.wage.letter")) + unit));
        final JTextField throwLetterPieceTime = createTextField(10,
                "ThrowLetterPieceTime");
        pane.add(throwLetterPieceTime);

        // Nine rows: four first-throw rows, three throw rows, the manual scaling row and the
        // letter throw row, giving 18 children in all.
        SpringUtilities.makeCompactGrid(pane, 9, 2, // rows, cols
                5, 5, // initX, initY
                5, 5); // xPad, yPad

        return ClientSwingUtil.createScrollPane(pane);

    }

    /**
     * Builds the general tab. Combos write to the model from item listeners, text fields are bound
     * by name, and yes/no radio pairs write through their actions.
     */
    private Component createDefaultPane() {
        final JPanel pane = new JPanel(new SpringLayout());

        // The name label is marked with an asterisk. parameterName is stored because fillData
        // needs its parent.
        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.name") + "*"));
        parameterName = createTextField(10, "Name");
        pane.add(parameterName);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.poi.status")));
        // Offers only ACTIVE and DEFAULT. fillData shows ACTIVE for a model whose status is null.
        status = new EnumComboBox<>(WageParameterStatus.class, false,
                new WageParameterStatus[] { WageParameterStatus.ACTIVE,
                        WageParameterStatus.DEFAULT });
        status.setEnabled(editable);
        // Every combo listener on this tab checks both that a model is present and that editable
        // is true before writing. With no model loaded, a selection change is only shown.
        status.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // ItemListener is called for both the deselected old item and the selected new
                // one. Checking for SELECTED makes the listener write once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setStatus(status.getSelectedValue());
                    }
                }
            }
        });
        pane.add(status);

        pane.add(new JLabel("---------------------"));
        pane.add(new JLabel(""));

        // Both delivery-type combos are created here, ahead of areaTourType, because its change
        // listener enables them. They are added to the grid further down, after the descriptor
        // rows.
        subscriptionDeliveryType = new EnumComboBox<SubscriptionDeliveryType>(
                SubscriptionDeliveryType.class, true);
        subscriptionDeliveryType.setEnabled(editable);
        subscriptionDeliveryType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setSubscriptionDeliveryType(
                                subscriptionDeliveryType.getSelectedValue());
                    }
                }
            }
        });

        // Same write-on-SELECTED pattern as the subscription combo, targeting the letter delivery
        // type.
        letterDeliveryType = new EnumComboBox<LetterDeliveryType>(
                LetterDeliveryType.class, true);
        letterDeliveryType.setEnabled(editable);
        letterDeliveryType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setLetterDeliveryType(
                                letterDeliveryType.getSelectedValue());
                    }
                }
            }
        });

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.type")));
        // No object types are passed; seven calculation types are offered.
        areaTourType = new AreaTourTypePane(new AreaObjectType[0],
                new AreaCalculationType[] {
                        AreaCalculationType.DEFAULT,
                        AreaCalculationType.SIDE,
                        AreaCalculationType.PARCEL_SORT_ORDER,
                        AreaCalculationType.GROUP,
                        AreaCalculationType.SIDE_GROUP,
                        AreaCalculationType.LINK,
                        AreaCalculationType.SIDE_LINK
                });
        areaTourType.setEnabled(editable);
        areaTourType.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Reads the pane's current AreaTourType. A null selection returns early, so the
                // model keeps its previous type.
                final WageParameterModel wageParameter = getWageParameter();
                if ((wageParameter != null) && editable) {
                    final AreaTourType selectedValue = areaTourType
                            .getAreaTourType();
                    if (selectedValue == null) {
                        return;
                    }

                    wageParameter.setAreaTourType(selectedValue);

                    // Choosing a type enables both delivery combos whatever its object type.
                    // Narrowing them by object type happens only in fillData.
                    subscriptionDeliveryType.setEnabled(true);
                    letterDeliveryType.setEnabled(true);

                    repaint(10L);
                }
            }
        });
        pane.add(areaTourType);

        // Builds the descriptor names for the two combos. Only STRING-typed descriptors are kept,
        // the HashSet removes duplicate names, and the stream sorts them. For example, names b, a,
        // b give [a, b], and inserting null at index 0 makes the combo show [null, a, b].
        final Collection<AreaAttributeValueDescriptorModel> allAavds = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
        final Collection<String> filteredAavds = new HashSet<>();
         allAavds.forEach((e) -> {
             if (e.getAttributeValueType() == AttributeValueType.STRING) {
                            filteredAavds.add(e.getName());
                        }
         });
         final List<String> dms = filteredAavds.stream().sorted().collect(Collectors.toList());
         // The null entry at index 0 stands for no descriptor key and is selected by default.
         dms.add(0, null);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.wage.paramter.descriptorGroup")));
         // Each combo gets its own array built from the list.
         pane.add(descriptorGroup = new JComboBox<>(dms.toArray(new String[dms.size()])));
         // The selection is set before the listener is attached, so building the combo writes
         // nothing to the model.
         descriptorGroup.setSelectedIndex(0);
         // This listener does not filter on SELECTED. One change therefore calls
         // setDescriptorKeyGroup twice, both times with the current selection.
         descriptorGroup.addItemListener(new ItemListener() {
             @Override
            public void itemStateChanged(final ItemEvent e) {
                 final WageParameterModel wageParameter = getWageParameter();
                if ((wageParameter != null) && editable) {
                    wageParameter.setDescriptorKeyGroup((String)descriptorGroup.getSelectedItem());
                }
            }
        });

         pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.wage.paramter.descriptorLink")));
         pane.add(descriptorLink = new JComboBox<>(dms.toArray(new String[dms.size()])));
         descriptorLink.setSelectedIndex(0);
         // Same as the group combo, but writes the link key.
         descriptorLink.addItemListener(new ItemListener() {
             @Override
            public void itemStateChanged(final ItemEvent e) {
                 final WageParameterModel wageParameter = getWageParameter();
                if ((wageParameter != null) && editable) {
                    wageParameter.setDescriptorKeyLink((String)descriptorLink.getSelectedItem());
                }
            }
        });

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessageForEnum(SubscriptionDeliveryType.class)));
        pane.add(subscriptionDeliveryType);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessageForEnum(LetterDeliveryType.class)));
        pane.add(letterDeliveryType);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.areatour.vehicle.area")));
        // Defaults to FOOT before the listener exists, so the default is only shown, not written.
        // fillData then shows the model's value.
        vehicelTypeInArea = new EnumComboBox<>(RouteVehicleType.class, false);
        vehicelTypeInArea.setSelectedValue(RouteVehicleType.FOOT);
        vehicelTypeInArea.setEnabled(editable);
        vehicelTypeInArea.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setVehicelTypeInArea(
                                vehicelTypeInArea.getSelectedValue());
                    }
                }
            }
        });
        pane.add(vehicelTypeInArea);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("gui.areatour.vehicle.poi")));
        // Same pattern as the in-area vehicle combo, for travel from the point of interest.
        vehicelTypeFromPoi = new EnumComboBox<>(RouteVehicleType.class, false);
        vehicelTypeFromPoi.setSelectedValue(RouteVehicleType.FOOT);
        vehicelTypeFromPoi.setEnabled(editable);
        vehicelTypeFromPoi.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setVehicelTypeFromPoi(
                                vehicelTypeFromPoi.getSelectedValue());
                    }
                }
            }
        });
        pane.add(vehicelTypeFromPoi);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.poi.delivererLocations")));
        // Routing choice is limited to NONFIX and STARTWITHPOI. NONFIX is preselected before the
        // listener is attached, so nothing is written at construction.
        routingType = new EnumComboBox<>(CalculateType.class, false,
                new CalculateType[] { CalculateType.NONFIX,
                        CalculateType.STARTWITHPOI });
        routingType.setSelectedItem(CalculateType.NONFIX);
        routingType.setEnabled(editable);
        routingType.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if ((getWageParameter() != null) && editable) {
                        getWageParameter().setRoutingType(
                                routingType.getSelectedValue());
                    }
                }
            }
        });

        pane.add(routingType);

        // back route parameter
        final JPanel backPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Yes/no radio pairs share one pattern. The action's name supplies the button text, the
        // ButtonGroup keeps at most one of the two selected, and actionPerformed writes to the
        // model only if its own button is selected and editing is allowed.
        backTrue = new JRadioButton();
        backTrue.setEnabled(editable);
        backTrue.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.yes")) {
            private static final long serialVersionUID = 7519201131102437796L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && backTrue.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setBack(true);
                }
            }
        });
        backPane.add(backTrue);
        backFalse = new JRadioButton();
        backFalse.setEnabled(editable);
        backFalse.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.no")) {
            private static final long serialVersionUID = -4890034641944119397L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && backFalse.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setBack(false);
                }
            }
        });
        backPane.add(backFalse);
        // Grouping makes selecting one button deselect its partner, so the model receives a single
        // true or false per click.
        final ButtonGroup backGroup = new ButtonGroup();
        backGroup.add(backTrue);
        backGroup.add(backFalse);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("buttons.backward")));
        pane.add(backPane);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("area.attribute.descriptor.parcellocation")));
        final List<String> parcelLocationItems = CollectionUtil
                .buildArrayList("");
        final AreaAttributeValueDescriptorModel bikeParcelLocation = (AreaAttributeValueDescriptorModel) modelEnviroment
                .getModelFromMap("AREA-PARCELLOCATION-BIKE");
        if (bikeParcelLocation != null) {
            parcelLocationItems.add(bikeParcelLocation.getKey());
        }

        final AreaAttributeValueDescriptorModel footParcelLocation = (AreaAttributeValueDescriptorModel) modelEnviroment
                .getModelFromMap("AREA-PARCELLOCATION-FOOT");
        if (footParcelLocation != null) {
            parcelLocationItems.add(footParcelLocation.getKey());
        }

        final AreaAttributeValueDescriptorModel motorParcelLocation = (AreaAttributeValueDescriptorModel) modelEnviroment
                .getModelFromMap("AREA-PARCELLOCATION-MOTOR");
        if (motorParcelLocation != null) {
            parcelLocationItems.add(motorParcelLocation.getKey());
        }

        // Parcel location pair, using the same pattern as the back route pair and written through
        // setParcelLocation.
        parcelLocationYes = new JRadioButton();
        parcelLocationYes.setEnabled(editable);
        parcelLocationYes.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.yes")) {
            private static final long serialVersionUID = 8463223927962560576L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && parcelLocationYes.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setParcelLocation(true);
                }
            }
        });

        parcelLocationNo = new JRadioButton();
        parcelLocationNo.setEnabled(editable);
        parcelLocationNo.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.no")) {
            private static final long serialVersionUID = -8527740485831757353L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && parcelLocationNo.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setParcelLocation(false);
                }
            }
        });

        final ButtonGroup parcelLocationGroup = new ButtonGroup();
        parcelLocationGroup.add(parcelLocationYes);
        parcelLocationGroup.add(parcelLocationNo);

        final JPanel parcelLocPanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT));
        parcelLocPanel.add(parcelLocationYes);
        parcelLocPanel.add(parcelLocationNo);

        pane.add(parcelLocPanel);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "area.attribute.descriptor.difficultyLevel")));

        // diffculty level panel
        difficultyLevelYes = new JRadioButton();
        // Difficulty level pair, using the same pattern and written through setDifficultyLevel.
        difficultyLevelYes.setEnabled(editable);
        difficultyLevelYes.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.yes")) {
            private static final long serialVersionUID = -6465996340899122937L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && difficultyLevelYes.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setDifficultyLevel(true);
                }
            }
        });
        difficultyLevelNo = new JRadioButton();
        difficultyLevelNo.setEnabled(editable);
        difficultyLevelNo.setAction(new AbstractAction(ModelEnviroment
                .getMessageResolver().resolveMessage("messages.default.no")) {
            private static final long serialVersionUID = -7634944057585678696L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                if (editable && difficultyLevelNo.isSelected()
                        && (getWageParameter() != null)) {
                    getWageParameter().setDifficultyLevel(false);
                }
            }
        });
        final ButtonGroup difficultyLevelGroup = new ButtonGroup();
        difficultyLevelGroup.add(difficultyLevelYes);
        difficultyLevelGroup.add(difficultyLevelNo);
        final JPanel diffLevelPanel = new JPanel(
                new FlowLayout(FlowLayout.LEFT));
        diffLevelPanel.add(difficultyLevelYes);
        diffLevelPanel.add(difficultyLevelNo);

        pane.add(diffLevelPanel);

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.areatour.maxFootDistanceFromPoi")));

        // These four distance fields and the two track fields below are not stored in fields. Only
        // their name binding ties them to the model.
        pane.add(createTextField(10, "MaxFootDistanceFromPoi"));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.areatour.maxBikeDistanceFromPoi")));

        pane.add(createTextField(10, "MaxBikeDistanceFromPoi"));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.areatour.maxFootDistanceInArea")));

        pane.add(createTextField(10, "MaxFootDistanceInArea"));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.areatour.maxBikeDistanceInArea")));

        pane.add(createTextField(10, "MaxBikeDistanceInArea"));

        pane.add(new JLabel("---------------------"));
        pane.add(new JLabel(""));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.pausetime.trackPointCount")));

        pane.add(createTextField(10, "TrackPointCount"));

        pane.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage(
                        "gui.wage.pausetime.distanceBetweenPoints")));

        pane.add(createTextField(10, "TrackPauseDistanceInMeter"));

        // 21 rows: name, status, separator, type, two descriptor rows, two delivery rows, two
        // vehicle rows, routing, three yes/no rows, four distance rows, separator and two track
        // rows.
        SpringUtilities.makeCompactGrid(pane, 21, 2, // rows, cols
                5, 5, // initX, initY
                5, 5); // xPad, yPad

        return ClientSwingUtil.createScrollPane(pane);
    }

    private Vector<Object> createParcelBlockTableHeader() {
        final Vector<Object> columnNames = new Vector<Object>();
        columnNames.addElement(" \n#\n \n");
        columnNames.addElement(" \n" + WeekdayName.D1.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D2.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D3.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D4.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D5.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D6.getShortName());
        columnNames.addElement(" \n" + WeekdayName.D7.getShortName());
        return columnNames;
    }

    /**
     * Returns the level-1 scaling of the given type from the current model, or null when no model
     * is loaded.
     */
    private ThrowLeafletScalingModel getThrowLeafletScaling(
            final ThrowLeafletType type) {

        if (getWageParameter() == null) {
            return null;
        }

        ThrowLeafletScalingModel scaling = WageDeltaModelUtil.getThrowLeafletScalingModel(
                getWageParameter(), 1, type);

        // When the model has no such scaling, a new one with piece time 0.0 and the given type is
        // added to the model. Loading a parameter can therefore add scalings even when it is not
        // editable.
        if (scaling == null) {
            scaling = new ThrowLeafletScalingModelImpl();
            scaling.setPieceTime(0.0);
            scaling.setType(type);

            getWageParameter().addThrowLeafletScaling(scaling);
        }

        return scaling;
    }

    /**
     * Copies the current model into all controls, then sets the enabled state of components and
     * repaints. With a null model the copy step is skipped and the controls keep what they last
     * showed.
     */
    private void fillData() {

        final WageParameterModel wageParameter = wageParameterObject.getElement();

        if (wageParameter != null) {

            status.setSelectedValue(wageParameter.getStatus() == null ? WageParameterStatus.ACTIVE
                    : wageParameter.getStatus());

            // The sort and manual-throw scaling panes get the whole wage parameter and take their
            // data from it themselves.
            sortVolumeScalings.setModel(wageParameter);

            // Within this branch the model is non-null, so getThrowLeafletScaling always returns a
            // scaling and the bound fields never see an empty holder.
            firstThrowDirectDelivery
                    .setElement(getThrowLeafletScaling(ThrowLeafletType.DIRECT_FIRST));
            throwDirectDelivery
                    .setElement(getThrowLeafletScaling(ThrowLeafletType.DIRECT));

            throwLeafletScalingPane.setModel(wageParameter);

            subscriptionDeliveryType.setSelectedValue(wageParameter
                    .getSubscriptionDeliveryType());
            letterDeliveryType.setSelectedValue(wageParameter
                    .getLetterDeliveryType());

            final AreaTourType areaTourType = wageParameter.getAreaTourType();
            this.areaTourType.setAreaTourType(areaTourType);
            if (areaTourType != null) {
                // Without an area type or object type, the delivery combos keep their current
                // enabled state.
                final AreaObjectType areaObjectType = areaTourType
                        .getAreaObjectType();
                if (areaObjectType != null) {

                    boolean subscriptionDeliveryTypeEnabled = true;
                    boolean letterDeliveryTypeEnabled = true;
                    // The object type decides which delivery combos stay enabled. PARCEL disables
                    // both, LETTER and PARCEL_WITH_LETTER disable only the subscription combo, and
                    // SUBSCRIPTION, PARCEL_WITHOUT_SUBSCRIPTION and PARCEL_SUBSCRIPTION disable
                    // only the letter combo. Any object type not listed leaves both enabled.
                    switch (areaObjectType) {
                        case LETTER:
                        case PARCEL_WITH_LETTER:
                            subscriptionDeliveryTypeEnabled = false;
                            break;

                        case PARCEL:
                            subscriptionDeliveryTypeEnabled = false;
                            letterDeliveryTypeEnabled = false;
                            break;

                        case PARCEL_WITHOUT_SUBSCRIPTION:
                        case SUBSCRIPTION:
                            letterDeliveryTypeEnabled = false;
                            break;

                        case PARCEL_SUBSCRIPTION:
                            letterDeliveryTypeEnabled = false;
                            break;
                    }

                    subscriptionDeliveryType
                            .setEnabled(subscriptionDeliveryTypeEnabled);
                    letterDeliveryType.setEnabled(letterDeliveryTypeEnabled);
                }
            }

            // A key that is missing from the combo list leaves the previous selection in place,
            // because a non-editable JComboBox ignores items it does not contain.
            descriptorGroup.setSelectedItem(wageParameter.getDescriptorKeyGroup());
            descriptorLink.setSelectedItem(wageParameter.getDescriptorKeyLink());

            vehicelTypeInArea.setSelectedValue(wageParameter
                    .getVehicelTypeInArea());
            vehicelTypeFromPoi.setSelectedValue(wageParameter
                    .getVehicelTypeFromPoi());
            routingType.setSelectedValue(wageParameter.getRoutingType());

            // set back to false if null
            if (wageParameter.getBack() != null && wageParameter.getBack()) {
                // setSelected on a radio button fires no ActionEvent, so these calls only show the
                // value and do not run the actions that write to the model.
                backTrue.setSelected(true);
            } else {
                backFalse.setSelected(true);
            }

            // set parcellocation to false if null
            if (wageParameter.getParcelLocation() != null
                    && wageParameter.getParcelLocation()) {
                parcelLocationYes.setSelected(true);
            } else {
                parcelLocationNo.setSelected(true);
            }

            // set difficultylevel to false if null
            if (wageParameter.getDifficultyLevel() != null
                    && wageParameter.getDifficultyLevel()) {
                difficultyLevelYes.setSelected(true);
            } else {
                difficultyLevelNo.setSelected(true);
            }

            // Hands the model to the inclusion/exclusion tab.
            wageParameterInclusionExclusionPane.setWageParameter(wageParameter);

        }

        // Enabling works only once the name field's panel is attached, and it goes through the
        // JTabbedPane that SwingUtils finds above that panel.
        final Container parent = parameterName.getParent();
        if (parent != null) {
            final JTabbedPane tp = SwingUtils.findParentWithClass(parent,
                    JTabbedPane.class);
            if (tp != null) {
                // Every load resets the view to the first tab of the pane that was found.
                tp.setSelectedIndex(0);

                // Calls setEnabled(editable) on each child that SwingUtils finds in every tab.
                // This runs after the object-type enabling above, so it can override those choices
                // for any combo it reaches.
                for (int i = 0; i < tp.getTabCount(); i++) {
                    final Component tab = tp.getComponentAt(i);
                    if (tab != null) {
                        SwingUtils
                                .findChildrens(tab, Component.class)
                                .forEach(o -> o.setEnabled(editable));
                    }
                }
            }
        }

        // Repaints are requested with a 10 ms delay, first for each direct child tab and then for
        // this pane.
        for (final Component c : getComponents()) {
            c.repaint(10L);
        }
        repaint(10L);
    }

    /**
     * Binds a new text field by property name to the wage parameter holder, passing the current
     * edit flag at creation time.
     */
    private JTextField createTextField(final int size, final String fieldName) {
        return ClientSwingUtil.createParameterTextField(size, null,
                editable, fieldName, wageParameterObject, this);
    }

    /**
     * Current element of the holder, which may be null. Listeners call this when an event arrives,
     * so their edits go to the model that was set last.
     */
    public WageParameterModel getWageParameter() {
        return wageParameterObject
                .getElement();
    }

    /**
     * Switches this pane to another model without rebuilding any control.
     */
    public void setWageParameter(final WageParameterModel wageParameter,
            final boolean editable) {

        // Sent synchronously to this pane before the holder changes, so focus-lost listeners on it
        // run while the old model is still current.
        dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));

        wageParameterObject.setElement(wageParameter);

        // Stored as given; unlike the constructor, the value is not combined with the WAGE_DELTA
        // module check. Listeners see the new value at once, and fillData applies it to the
        // enabled state.
        this.editable = editable;

        // Refills the controls from the new model. With null, the controls keep their old values.
        fillData();
    }
}
