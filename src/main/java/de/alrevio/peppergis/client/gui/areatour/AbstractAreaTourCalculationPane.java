/*
 * Builds the Swing panel that collects every parameter for an area tour calculation and hands
 * those values back to its caller. The tabs cover areas with date and time, general settings,
 * configuration, parcel, subscription and letter targets, and costs. The abstract hooks decide
 * which of these tabs and rows appear. The constructor builds all widgets first and then calls
 * doEnablings, so the getters can read controls even when their tab is hidden. Listeners on the
 * area layer, delivery round and descriptor combos rebuild the dependent lists. In updatePane the
 * selected areas' attribute values and unloading points decide whether grouping or linking is
 * offered and which route-back types may be chosen. Setters push stored values into the widgets,
 * and getters read them out, sometimes mapping them (for example the area calculation type or the
 * subscription type ALL).
 */
package de.alrevio.peppergis.client.gui.areatour;

import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.client.gui.area.AreaHelper;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.area.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.BooleanComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.gui.parcel.ParcelInclusionExclusionPane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.tour.AreaTourParameter.PoiSelection;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The abstract hooks below are called from the constructor chain, before a subclass's own field
 * initializers have run, so an implementation must answer from constants or
 * constructor-independent state only.
 */
public abstract class AbstractAreaTourCalculationPane extends JPanel {

    private static final long serialVersionUID = -5735200602708393994L;

    /**
     * Its selection drives doEnablings through reviewListener; no selection is treated as OPTIMIZE
     * there.
     */
    private EnumComboBox<CalculationWay> calculationWayComboBox;

    /**
     * doEnablings replaces its items according to the calculation way, and getAreaCalculationType
     * turns DEFAULT and SIDE into their group or link variants when a descriptor is chosen.
     */
    private EnumComboBox<AreaCalculationType> areaCalculationType;

    /**
     * Built from the single descriptor whose key equals the shared value
     * "areatour.review.descriptorKey.group"; updatePane treats it as configured only when it holds
     * exactly two items and uses the second.
     */
    private AbstractModelComboBox<AreaAttributeValueDescriptorModel> descriptorGroup;

    /**
     * Same as descriptorGroup but for the shared key "areatour.review.descriptorKey.link";
     * updatePane keeps at most one of the two selected.
     */
    private AbstractModelComboBox<AreaAttributeValueDescriptorModel> descriptorLink;

    private CalendarDatePicker dateSpinner;

    /**
     * Created only when isWithFixedDateOnly returns false, otherwise null; getDayGap and setDayGap
     * check for that.
     */
    private JSpinner dayGapSpinner;

    /**
     * Null in fixed-date mode; getDate then always reads the picker, while in radio mode it
     * returns null unless this button is chosen.
     */
    private JRadioButton dateRadioButton;

    private JRadioButton dayGapRadioButton;

    /**
     * Only read while timeActive is checked; otherwise getDate uses midnight.
     */
    private JSpinner timeSpinner;

    private JCheckBox timeActive;

    private EnumComboBox<SubscriptionDeliveryType> subscriptionTypeComBox;

    private EnumComboBox<LetterDeliveryType> letterDeliveryTypeComboBox;

    /**
     * Starts with no elements; updatePane fills it with the route-back types that fit the current
     * group or link choice.
     */
    private EnumComboBox<RouteBackType> routeBackType;

    /**
     * Offers NONE and AREA, or every PoiSelection when ModelEnviroment.DELIVERYROUND_CHECK is set;
     * updatePane forces AREA and locks it while a group descriptor is selected.
     */
    private EnumComboBox<PoiSelection> poi;

    /**
     * One instance is shared by the calculation way and area calculation type combos, so a change
     * in either re-runs doEnablings.
     */
    private ReviewListener reviewListener = new ReviewListener();

    private JTabbedPane tabbedPane;

    /**
     * Tab positions of the three target tabs; they stay null unless areTargetsConfigurable added
     * those tabs, and doEnablings skips the tab enabling while any of them is null.
     */
    private Integer parcelIndex;

    private Integer subscriptionIndex;

    private Integer letterIndex;

    // costs
    private Holder<RewardEntity> rewardEntity;

    /**
     * Element1 is the start and Element2 the end of the night window; the two night text fields
     * write into these by property name, and getNight reads only their hour and minute.
     */
    private Holder<Tupel<Date, Date>> nightTimeWindow;

    // settings
    private JCheckBox[] routeVehicleTypes;

    /**
     * Its index 0 is the extra "default" entry, meaning each vehicle serves the unloading point
     * with its own type.
     */
    private RouteTypeComboBox poiRouteVehicleType;

    private BooleanComboBox pdf;

    private DefaultAreaObjectChooserPane defaultAreaObjectChooserPane;

    /**
     * Set non-editable when a fixed layer is passed in; updateAreaLayerPane and refreshAreaLayers
     * only rebuild its item list while it reports editable.
     */
    private AreaLayerComboBox areaLayerComboBox;

    /**
     * Null unless isDeliveryRoundSelectable returns true; every use either checks for null or runs
     * only on that condition.
     */
    private DeliveryRoundComboBox deliveryRoundComboBox;

    /**
     * Exists only when delivery rounds are selectable and the wage conditions in createCommonPane
     * hold; while checked it disables the delivery round combo.
     */
    private JCheckBox selfParameterCheckbox;

    /**
     * Null unless isWithFixing is true; getRoutingType and getSizeOfStartBlock then count it as
     * zero.
     */
    private JSpinner fixStart;

    private JSpinner fixEnd;

    private JCheckBox difficultyLevel;

    private JCheckBox parcelLocation;

    private JCheckBox fixDuration;

    private ModelEnviroment modelEnviroment;

    private JTextField hourReward;

    private JTextField kmRewardMotor;

    private JTextField kmRewardBike;

    private JTextField nightSurcharge;

    private JTextField nightSurchargeMinMinutes;

    private JTextField nightWindowStart;

    private JTextField nightWindowEnd;

    /**
     * Id to round, seeded from the delivery round combo at construction and reconciled by
     * refreshDeliveryRounds; updateDeliveryRoundPane filters its values into the combo.
     */
    private Map<Long, DeliveryRoundModel> deliveryRounds;

    /**
     * Id to layer: every layer in the combo, or just the fixed layer passed to the constructor.
     */
    private Map<Long, AreaLayerModel> areaLayers;

    /**
     * Days that updateDatePane found without any allowed area or active round; the date checker
     * rejects them.
     */
    private Collection<Date> unallowedDays = new HashSet<Date>();

    /**
     * Always created so isRenew works, but only shown when the wage conditions and the shared
     * renew flag are set.
     */
    private JCheckBox renew;

    private AreaHelper areaHelper;

    // cache
    private Map<Long, AreaObjectModel> areaCache = new HashMap<Long, AreaObjectModel>();

    private ParcelInclusionExclusionPane parcelInclusionExclusionPane;

    private JRadioButton preferExclusion;

    private JRadioButton preferInclusion;

    private EnumComboBox<TourExportFormat> tourExportType;

    /**
     * Null unless isSubscriptionAllAllowed is true; the matching getter and setter treat null as
     * unchecked and ignore the call.
     */
    private JCheckBox withSubscriptionBreakTimes;

    private JCheckBox withoutSubscriptionWeekDays;

    public AbstractAreaTourCalculationPane(ModelEnviroment modelEnviroment) {
        // No fixed layer, so the user chooses the area layer from the combo.
        this(modelEnviroment, null);
    }

    /**
     * With a non-null layer the combo is locked to that layer and, if its collection is non-null,
     * the chooser shows only those areas.
     */
    public AbstractAreaTourCalculationPane(ModelEnviroment modelEnviroment,
            Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer) {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.areaHelper = new AreaHelper(modelEnviroment);

        // buildLayout must run first because doEnablings reads the combos and tab indices it
        // creates.
        buildLayout(layer);
        doEnablings();
    }

    /**
     * The panes are created in a fixed order: the common pane creates deliveryRoundComboBox, which
     * the layer pane's listeners read later. Every pane is built even if its tab is not added, so
     * all getters find their widgets.
     */
    private void buildLayout(Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer) {
        JPanel common = createCommonPane();
        JPanel settings = createSettingsPane();
        final JPanel layerPane = createLayerPane(layer);

        tabbedPane = new JTabbedPane() {

            private static final long serialVersionUID = -8758435686268304135L;

            private int lastIndex = 0;

            // Every tab change needs a date; without one a warning appears and the area tab, index
            // 0, is selected instead, so the user cannot leave it in that state.
            @Override
            public void setSelectedIndex(int index) {
                Date date = getDate();
                if (date == null) {
                    JOptionPane.showMessageDialog(AbstractAreaTourCalculationPane.this,
                            ModelEnviroment.getMessageResolver().resolveMessage("review.area.error.noDate"), "",
                            JOptionPane.WARNING_MESSAGE);
                    super.setSelectedIndex(0);
                    return;
                }
                // Remembers the previous tab before switching so fireTabChanged can tell which tab
                // was left; -1 means no tab was selected and nothing is fired.
                lastIndex = getSelectedIndex();
                super.setSelectedIndex(index);

                if (lastIndex >= 0 && lastIndex != index) {
                    fireTabChanged(lastIndex, index);
                }
            }

            // Acts only when the area tab is left: the delivery round list is narrowed to the
            // chosen layer and date, then updatePane recomputes the group, link and route-back
            // options for the current area selection.
            private void fireTabChanged(int oldIndex, int newIndex) {
                Component oldComp = tabbedPane.getComponentAt(oldIndex);
                if (layerPane.equals(oldComp)) {
                    Date date = getDate();
                    AreaLayerModel al = getSelectedAreaLayer();
                    DeliveryRoundModel dr = deliveryRoundComboBox == null ? null : deliveryRoundComboBox
                            .getSelectedDeliveryRound();
                    updateDeliveryRoundPane(al, dr, date);
                    updatePane(defaultAreaObjectChooserPane);
                }
            }
        };
        // Counts the tabs actually added so parcelIndex, subscriptionIndex and letterIndex hold
        // real positions; with a general tab and no config tab, the areas tab is 0, general 1,
        // parcels 2, subscriptions 3 and letters 4.
        int index = -1;
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"), layerPane);
        ++index;
        // createCommonPane returns null when it added no row, and then the tab is skipped.
        if (common != null) {
            tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.generalSettings"),
                    common);
            ++index;
        }
        if (isWithSettingTab()) {
            tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.config"), settings);
            ++index;
        }

        // Built even when the target tabs are hidden, so the subscription and letter getters still
        // find their combos.
        JPanel parcel = createParcelPane();
        JPanel subscription = createSubscriptionPane();
        JPanel letter = createLetterPane();
        if (areTargetsConfigurable()) {
            tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels"), parcel);
            ++index;
            parcelIndex = index;
            tabbedPane
                    .addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"),
                            subscription);
            ++index;
            subscriptionIndex = index;
            tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.letters"), letter);
            ++index;
            letterIndex = index;
        }

        // Always built, because getRewardEntity and getNight read these fields whether or not the
        // tab is shown.
        JPanel cost = createCostPane();
        if (isWithCostTab()) {
            tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost"), cost);
            ++index;
        }

        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Holds the date rows, the layer combo and the area chooser; widthUnifier gives the right-hand
     * controls one common width.
     */
    private JPanel createLayerPane(Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer) {
        final WidthUnifier widthUnifier = new WidthUnifier();

        JPanel pane = new JPanel(new BorderLayout());
        JPanel north = new JPanel(new SpringLayout());
        addDateSettings(north, widthUnifier);

        defaultAreaObjectChooserPane = new DefaultAreaObjectChooserPane(modelEnviroment, getMaxSelectionSize(), true) {

            private static final long serialVersionUID = 7261591288502811545L;

            @Override
            protected void fireMarkAreaCell(String shortCut, boolean selected) {
                super.fireMarkAreaCell(shortCut, selected);
            }

            @Override
            protected void fireShowAll(boolean selected) {
                super.fireShowAll(selected);
            }

        };

        pane.add(defaultAreaObjectChooserPane, BorderLayout.CENTER);
        // Lists the freehand layer types from getDiscriminators, limited to wage layers when
        // isWageLayersOnly is true.
        areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, true, getDiscriminators(), false, isWageLayersOnly());

        areaLayers = new HashMap<Long, AreaLayerModel>();

        // Without a fixed layer every non-null combo item is indexed by id; removing the null key
        // drops an entry whose id was null.
        if (layer == null) {
            north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
            for (int i = 0; i < areaLayerComboBox.getItemCount(); ++i) {
                AreaLayerModel al = areaLayerComboBox.getItemAt(i);
                if (al != null) {
                    areaLayers.put(al.getId(), al);
                }
            }
            areaLayers.remove(null);

            JPanel east = new JPanel(new BorderLayout());
            east.add(areaLayerComboBox, BorderLayout.EAST);
            north.add(east);
            widthUnifier.add(areaLayerComboBox);

            // Holds the last selection the listener handled, so repeated action events for the
            // same layer do not reset the chooser; EqualsBuilder also compares two nulls as equal.
            final Holder<AreaLayerModel> sel = new Holder<AreaLayerModel>();
            ActionListener actionListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    AreaLayerModel selectedItem = areaLayerComboBox.getSelectedItem();
                    if (!new EqualsBuilder().append(selectedItem, sel.getElement()).isEquals()) {
                        defaultAreaObjectChooserPane.setAreaLayerModel(selectedItem);
                        sel.setElement(selectedItem);
                        DeliveryRoundModel dr = deliveryRoundComboBox == null ? null : deliveryRoundComboBox
                                .getSelectedDeliveryRound();
                        Date date = getDate();
                        // Refills the chooser with the areas of the new layer allowed for the
                        // current round and date, and clears the selection.
                        updateAreaPane(selectedItem, dr, date);
                    }
                }
            };
            areaLayerComboBox.addActionListener(actionListener);
        }
        else {
            setSelectedAreaLayer(new Tupel<String, Collection<AreaObjectModel>>(layer.getElement1().getDisplayname(),
                    layer.getElement2()));
            areaLayerComboBox.setEditable(false);
            areaLayers.put(layer.getElement1().getId(), layer.getElement1());
        }

        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(north, 2, 5);
        pane.add(north, BorderLayout.NORTH);

        return pane;
    }

    /**
     * Each cost field starts from the default reward entity and writes back into rewardEntity
     * under the property name given.
     */
    private JPanel createCostPane() {
        JPanel pane = new JPanel(new BorderLayout());
        JPanel costPane = new JPanel(new SpringLayout());

        rewardEntity = new Holder<RewardEntity>(ResourceWrapper.getDefaultRewardEntity());

        WidthUnifier widthUnifier = new WidthUnifier();

        // Stuendlicher Lohn
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.hour")));
        hourReward = creatTextField(rewardEntity.getElement().getHourReward(), "HourReward", rewardEntity, costPane);
        JPanel eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(hourReward, BorderLayout.EAST);
        widthUnifier.add(hourReward);
        costPane.add(eastPanel);

        //
        // Kosten pro KM
        //
        // Motor
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.km.motor")));
        kmRewardMotor = creatTextField(rewardEntity.getElement().getKmRewardMotor(), "KmRewardMotor", rewardEntity,
                costPane);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(kmRewardMotor, BorderLayout.EAST);
        widthUnifier.add(kmRewardMotor);
        costPane.add(eastPanel);
        // Bike
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost.km.bike")));
        kmRewardBike = creatTextField(rewardEntity.getElement().getKmRewardBike(), "KmRewardBike", rewardEntity,
                costPane);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(kmRewardBike, BorderLayout.EAST);
        widthUnifier.add(kmRewardBike);
        costPane.add(eastPanel);

        // Nachtzuschlag in %
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.nightsurcharge")
                + " in %"));
        nightSurcharge = creatTextField(rewardEntity.getElement().getNightSurcharge(), "NightSurcharge", rewardEntity,
                costPane);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(nightSurcharge, BorderLayout.EAST);
        widthUnifier.add(nightSurcharge);
        costPane.add(eastPanel);
        // Nachtzuschlag zugeben ab ? Minuten
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.night.minMinute")));
        nightSurchargeMinMinutes = creatTextField(rewardEntity.getElement().getNightSurchargeMinMinutes(),
                "NightSurchargeMinMinutes", rewardEntity, costPane);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(nightSurchargeMinMinutes, BorderLayout.EAST);
        widthUnifier.add(nightSurchargeMinMinutes);
        costPane.add(eastPanel);

        // Standard-Zeitfenster fuer den Nachtzuschlag
        NightSurchargeTimeWindow nstw = ResourceWrapper.getDefaultNight();
        Date nightStart = TimeUtil.createDate(0, 0, 0, nstw.getStartHour(), nstw.getStartMinute(), 0);
        Date nightEnd = TimeUtil.createDate(0, 0, 0, nstw.getEndHour(), nstw.getEndMinute(), 0);

        nightTimeWindow = new Holder<Tupel<Date, Date>>(new Tupel<Date, Date>(nightStart, nightEnd));
        // start
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.night.from")));
        nightWindowStart = ClientSwingUtil.createParameterTextField(10,
                ClientFormUtil.dateToString(nightTimeWindow.getElement().getElement1(), FormUtil.CLOCKFORMAT), true,
                "Element1", nightTimeWindow, costPane, FormUtil.CLOCKFORMAT, Date.class);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(nightWindowStart, BorderLayout.EAST);
        widthUnifier.add(nightWindowStart);
        costPane.add(eastPanel);
        // end
        costPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.night.till")));
        nightWindowEnd = ClientSwingUtil.createParameterTextField(10,
                ClientFormUtil.dateToString(nightTimeWindow.getElement().getElement2(), FormUtil.CLOCKFORMAT), true,
                "Element2", nightTimeWindow, costPane, FormUtil.CLOCKFORMAT, Date.class);
        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(nightWindowEnd, BorderLayout.EAST);
        widthUnifier.add(nightWindowEnd);
        costPane.add(eastPanel);

        widthUnifier.unifyWidth();
        // Rows are counted from widthUnifier, one per cost field, seven in all; a new row must
        // also be added to widthUnifier or the grid will not match the components.
        SpringUtilities.makeCompactGrid(costPane, widthUnifier.size(), 2, // rows, cols
                5, 5, // initX, initY
                5, 5);

        pane.add(costPane, BorderLayout.NORTH);
        return pane;
    }

    /**
     * Formats the starting number with ClientFormUtil.getNumberString and binds the field, ten
     * columns wide, to the named property of holder.
     */
    private JTextField creatTextField(Number d, String fieldName, Holder<?> holder, Component parent) {
        return ClientSwingUtil.createParameterTextField(10, ClientFormUtil.getNumberString(d), true, fieldName, holder,
                parent);
    }

    /**
     * One row with the letter delivery type; getLetterDeliveryTypes expands ALL into every value.
     */
    private JPanel createLetterPane() {
        final WidthUnifier widthUnifier = new WidthUnifier();
        JPanel panel = new JPanel(new BorderLayout());
        final JPanel sub = new JPanel(new SpringLayout());

        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(LetterDeliveryType.class.getName())));
        letterDeliveryTypeComboBox = new de.alrevio.peppergis.client.gui.common.EnumComboBox<LetterDeliveryType>(
                LetterDeliveryType.class, false);
        JPanel subsub = new JPanel(new BorderLayout());
        subsub.add(letterDeliveryTypeComboBox, BorderLayout.EAST);
        widthUnifier.add(letterDeliveryTypeComboBox);
        sub.add(subsub);

        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(sub, 1, 2, 5, 5, 5, 5);
        panel.add(sub, BorderLayout.NORTH);
        return panel;

    }

    private JPanel createSubscriptionPane() {
        WidthUnifier widthUnifier = new WidthUnifier();
        JPanel panel = new JPanel(new BorderLayout());
        JPanel sub = new JPanel(new SpringLayout());

        // Counts the rows added so the grid size matches: 1 normally, 3 when the two extra
        // checkboxes are shown.
        int rowCount = 0;

        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(SubscriptionDeliveryType.class
                .getName())));
        subscriptionTypeComBox = new EnumComboBox<SubscriptionDeliveryType>(SubscriptionDeliveryType.class, false);
        JPanel subsub = new JPanel(new BorderLayout());
        subsub.add(subscriptionTypeComBox, BorderLayout.EAST);
        widthUnifier.add(subscriptionTypeComBox);
        sub.add(subsub);
        rowCount++;

        if (isSubscriptionAllAllowed()) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.subscription.withBreakTimes")));
            withSubscriptionBreakTimes = new JCheckBox();
            widthUnifier.add(withSubscriptionBreakTimes);
            sub.add(withSubscriptionBreakTimes);
            rowCount++;

            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.withoutWeekdays")));
            withoutSubscriptionWeekDays = new JCheckBox();
            widthUnifier.add(withoutSubscriptionWeekDays);
            sub.add(withoutSubscriptionWeekDays);
            rowCount++;
        }

        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(sub, rowCount, 2, 5, 5, 5, 5);
        panel.add(sub, BorderLayout.NORTH);
        return panel;
    }

    /**
     * True adds the break-times and without-weekdays checkboxes to the subscription tab.
     */
    protected abstract boolean isSubscriptionAllAllowed();

    /**
     * The first row holds the preference radio buttons; each further row pairs label i with widget
     * i from the inclusion and exclusion pane, so both arrays must have the same length.
     */
    private JPanel createParcelPane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel sub = new JPanel(new SpringLayout());
        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.inclusionsExclusions")));
        JPanel subsub = new JPanel(new BorderLayout());

        JPanel subsubsub = new JPanel(new BorderLayout());
        preferExclusion = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.preferExclusion"));
        subsubsub.add(preferExclusion, BorderLayout.EAST);
        preferInclusion = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.preferInclusion"));
        subsubsub.add(preferInclusion, BorderLayout.WEST);
        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(preferExclusion);
        buttonGroup.add(preferInclusion);
        // Inclusion is preferred by default, so isPreferExclusions starts false.
        preferInclusion.setSelected(true);

        subsub.add(subsubsub, BorderLayout.EAST);
        sub.add(subsub);

        parcelInclusionExclusionPane = new ParcelInclusionExclusionPane(modelEnviroment);
        JLabel[] labels = parcelInclusionExclusionPane.getLabels();
        JComponent[] widgets = parcelInclusionExclusionPane.getWidgets();
        for (int i = 0; i < labels.length; ++i) {
            sub.add(labels[i]);
            subsub = new JPanel(new BorderLayout());
            subsub.add(widgets[i], BorderLayout.EAST);
            sub.add(subsub);
        }

        SpringUtilities.makeCompactGrid(sub, 1 + labels.length, 2, 5, 5, 5, 5);
        panel.add(sub, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Offers one checkbox per route vehicle type, sorted by display text, plus the unloading-point
     * vehicle, the POI mode, optional fixed start and end blocks and three flags that start
     * checked.
     */
    private JPanel createSettingsPane() {
        WidthUnifier widthUnifier = new WidthUnifier();
        JPanel panel = new JPanel(new BorderLayout());
        JPanel sub = new JPanel(new SpringLayout());
        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(RouteVehicleType.class.getName())));
        JPanel subsub = new JPanel(new BorderLayout());
        JPanel routeVehicleTypePanel = new JPanel(new FlowLayout());

        Collection<RouteVehicleType> routeVehicleTypes = getRouteVehicleTypesToSelect();
        this.routeVehicleTypes = new JCheckBox[routeVehicleTypes.size()];
        int index = 0;
        // Only the types returned here start checked; by default that is FOOT.
        RouteVehicleType[] preselected = getPreselectedRouteVehicleTypes();
        for (RouteVehicleType routeVehicleType : routeVehicleTypes) {
            this.routeVehicleTypes[index] = new JCheckBox(ModelEnviroment.getMessageResolver()
                    .resolveMessageForEnum(routeVehicleType), ArrayUtils.contains(preselected, routeVehicleType));
            routeVehicleTypePanel.add(this.routeVehicleTypes[index]);
            ++index;
        }

        subsub.add(routeVehicleTypePanel, BorderLayout.EAST);
        widthUnifier.add(routeVehicleTypePanel);
        sub.add(subsub);

        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.vehicle.poi")));
        poiRouteVehicleType = new RouteTypeComboBox(true);
        subsub = new JPanel(new BorderLayout());
        subsub.add(poiRouteVehicleType, BorderLayout.EAST);
        widthUnifier.add(poiRouteVehicleType);
        sub.add(subsub);

        // POIs
        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.unloadingPoint")));
        // Without the delivery round check the unloading point can only be NONE or AREA.
        EnumSet<PoiSelection> pss = EnumSet.of(PoiSelection.NONE, PoiSelection.AREA);
        if (ModelEnviroment.DELIVERYROUND_CHECK) {
            pss = EnumSet.allOf(PoiSelection.class);
        }
        poi = new EnumComboBox<PoiSelection>(PoiSelection.class, false, pss);
        poi.setSelectedItem(PoiSelection.NONE);
        subsub = new JPanel(new BorderLayout());
        subsub.add(poi, BorderLayout.EAST);
        widthUnifier.add(poi);
        sub.add(subsub);

        // The two spinners accept 0 up to Integer.MAX_VALUE in steps of 1; a value of 0 means no
        // fixed block in getRoutingType.
        if (isWithFixing()) {
            // Touren fix einplanen
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.firstFix")));
            fixStart = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), Integer
                    .valueOf(Integer.MAX_VALUE), Integer.valueOf(1)));
            subsub = new JPanel(new BorderLayout());
            subsub.add(fixStart, BorderLayout.EAST);
            widthUnifier.add(fixStart);
            sub.add(subsub);
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.lastFix")));
            fixEnd = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), Integer
                    .valueOf(Integer.MAX_VALUE), Integer.valueOf(1)));
            subsub = new JPanel(new BorderLayout());
            subsub.add(fixEnd, BorderLayout.EAST);
            widthUnifier.add(fixEnd);
            sub.add(subsub);
        }

        sub.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("area.attribute.descriptor.difficultyLevel")));
        difficultyLevel = new JCheckBox();
        difficultyLevel.setSelected(true);
        subsub = new JPanel(new BorderLayout());
        subsub.add(difficultyLevel, BorderLayout.EAST);
        widthUnifier.add(difficultyLevel);
        sub.add(subsub);

        sub.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("area.attribute.descriptor.parcellocation")));
        parcelLocation = new JCheckBox();
        parcelLocation.setSelected(true);
        subsub = new JPanel(new BorderLayout());
        subsub.add(parcelLocation, BorderLayout.EAST);
        widthUnifier.add(parcelLocation);
        sub.add(subsub);

        sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("areaTour.fixDuration")));
        fixDuration = new JCheckBox();
        fixDuration.setSelected(true);
        subsub = new JPanel(new BorderLayout());
        subsub.add(fixDuration, BorderLayout.EAST);
        widthUnifier.add(fixDuration);
        sub.add(subsub);

        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(sub, 2, 5);
        panel.add(sub, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Builds the general settings rows; returns null when none of the optional rows applies, and
     * the tab is then left out.
     */
    private JPanel createCommonPane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel sub = new JPanel(new SpringLayout());
        JPanel eastPanel = new JPanel(new BorderLayout());
        WidthUnifier widthUnifier = new WidthUnifier();
        // The wage features need all three: wage-only layers, the WAGE_DELTA module and the
        // enabled WAGE_TOOL component.
        boolean wageEnabled = isWageLayersOnly()
                && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, false)
                && modelEnviroment.getAllCaller().getUserCaller().isComponentEnabled(ComponentType.WAGE_TOOL);

        // alte Touren loeschen
        renew = new JCheckBox("");
        renew.setSelected(false);

        // The delete-all row appears only if the shared value "wage.calculation.historyTour.renew"
        // reads as true; otherwise renew stays unchecked and hidden.
        if (wageEnabled
                && StringUtil.isTrue((String) modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues()
                        .get("wage.calculation.historyTour.renew"))) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete.all")));
            sub.add(renew);
        }

        // Created even without a combo, so updateDeliveryRoundPane always has a map to read.
        deliveryRounds = new HashMap<Long, DeliveryRoundModel>();
        if (isDeliveryRoundSelectable()) {
            deliveryRoundComboBox = new DeliveryRoundComboBox(modelEnviroment, true);
            for (int i = 0; i < deliveryRoundComboBox.getItemCount(); ++i) {
                final DeliveryRoundModel dr = deliveryRoundComboBox.getItemAt(i);
                if (dr != null) {
                    deliveryRounds.put(dr.getId(), dr);
                }
            }
            deliveryRounds.remove(null);

            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(deliveryRoundComboBox, BorderLayout.EAST);
            sub.add(eastPanel);
            widthUnifier.add(deliveryRoundComboBox);

            // Runs doEnablings and updatePane only when the round really changes, but always
            // stores the newest selection.
            final Holder<DeliveryRoundModel> sel = new Holder<DeliveryRoundModel>();
            deliveryRoundComboBox.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    DeliveryRoundModel dr = (DeliveryRoundModel) deliveryRoundComboBox.getSelectedItem();
                    if (!new EqualsBuilder().append(dr, sel.getElement()).isEquals()) {
                        doEnablings();
                        updatePane((Component) e.getSource());
                    }
                    sel.setElement(dr);

                }
            });

            if (wageEnabled) {
                sub.add(new JLabel(" "));
                selfParameterCheckbox = new JCheckBox(ModelEnviroment.getMessageResolver()
                        .resolveMessage("gui.deliveryRound.useSelf"));
                selfParameterCheckbox.addActionListener(new AbstractAction() {

                    private static final long serialVersionUID = 2862098092064489364L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (selfParameterCheckbox.isSelected()) {
                            deliveryRoundComboBox.setEnabled(false);
                        }
                        else {
                            deliveryRoundComboBox.setEnabled(true);
                        }
                    }
                });
                selfParameterCheckbox.setSelected(false);
                eastPanel = new JPanel(new BorderLayout());
                eastPanel.add(selfParameterCheckbox, BorderLayout.EAST);
                sub.add(eastPanel);
                widthUnifier.add(selfParameterCheckbox);
            }
        }

        this.calculationWayComboBox = new de.alrevio.peppergis.client.gui.common.EnumComboBox<CalculationWay>(
                CalculationWay.class, false, getSelectableCalculationWays());
        // The row is shown only if the subclass allows at least one way, but the listener is
        // attached either way.
        if (calculationWayComboBox.getItemCount() != 0) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(CalculationWay.class.getName())));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(calculationWayComboBox, BorderLayout.EAST);
            widthUnifier.add(calculationWayComboBox);
            sub.add(eastPanel);
        }
        this.calculationWayComboBox.addActionListener(this.reviewListener);

        areaCalculationType = new de.alrevio.peppergis.client.gui.common.EnumComboBox<AreaCalculationType>(
                AreaCalculationType.class, false, getAllowedAreaCalculationTypes());

        Collection<AreaAttributeValueDescriptorModel> allAavds = modelEnviroment.getAllCaller().getAreaCaller()
                .fetchAllAreaAttributeValueDescriptors();
        Map<String, Object> sharedProps = modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues();
        // Picks the descriptor whose key equals the configured shared value, or null when the key
        // is missing or nothing matches.
        final AreaAttributeValueDescriptorModel avdg = allAavds.stream()
                .filter(o -> new EqualsBuilder().append(o.getKey(),//
                        (String) sharedProps.get("areatour.review.descriptorKey.group")).isEquals())//
                .findFirst().orElse(null);

        descriptorGroup = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(
                CollectionUtil.buildArrayList(avdg), true) {

            private static final long serialVersionUID = -2326000427973111534L;

            @Override
            protected String getStringRepresentation(AreaAttributeValueDescriptorModel t) {
                return t == null ? null : t.getName();
            }
        };
        final AreaAttributeValueDescriptorModel avdl = allAavds.stream()
                .filter(o -> new EqualsBuilder().append(o.getKey(), //
                        (String) sharedProps.get("areatour.review.descriptorKey.link")).isEquals())//
                .findFirst().orElse(null);
        descriptorLink = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(
                CollectionUtil.buildArrayList(avdl), true) {

            private static final long serialVersionUID = 6117136130003129636L;

            @Override
            protected String getStringRepresentation(AreaAttributeValueDescriptorModel t) {
                return t == null ? null : t.getName();
            }
        };
        // The descriptor rows and their listeners exist only when some area calculation type is
        // allowed. Each listener passes its own combo as caller, so updatePane knows which choice
        // to keep.
        if (areaCalculationType.getItemCount() != 0) {
            sub.add(new JLabel(
                    ModelEnviroment.getMessageResolver().resolveMessage(AreaCalculationType.class.getName())));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(areaCalculationType, BorderLayout.EAST);
            widthUnifier.add(areaCalculationType);
            sub.add(eastPanel);

            // group, link
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.paramter.descriptorGroup")));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(descriptorGroup, BorderLayout.EAST);
            widthUnifier.add(descriptorGroup);
            sub.add(eastPanel);
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.paramter.descriptorLink")));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(descriptorLink, BorderLayout.EAST);
            widthUnifier.add(descriptorLink);
            sub.add(eastPanel);

            descriptorGroup.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    updatePane(descriptorGroup);
                }
            });
            descriptorLink.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    updatePane(descriptorLink);
                }
            });
        }
        areaCalculationType.addActionListener(this.reviewListener);

        // Starts empty; updatePane fills the allowed route-back types later.
        routeBackType = new de.alrevio.peppergis.client.gui.common.EnumComboBox<RouteBackType>(RouteBackType.class,
                false, Collections.emptySet());
        if (isWithSettingTab()) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("buttons.backward")));
            JPanel subsub = new JPanel(new BorderLayout());
            subsub.add(routeBackType, BorderLayout.EAST);
            widthUnifier.add(routeBackType);
            sub.add(subsub);
        }

        // Offers CSV and CSV_ALL; the second argument is the negation of isExportFormatForced.
        tourExportType = new de.alrevio.peppergis.client.gui.common.EnumComboBox<TourExportFormat>(
                TourExportFormat.class, !isExportFormatForced(), new TourExportFormat[] { TourExportFormat.CSV,
                        TourExportFormat.CSV_ALL });
        if (isExportFormatSelectable()) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(TourExportFormat.class.getName())));
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(tourExportType, BorderLayout.EAST);
            widthUnifier.add(tourExportType);
            sub.add(eastPanel);
        }

        // Always created so isPdf works; shown only when isPdfSelectable, and then preset to
        // false.
        this.pdf = new BooleanComboBox(false);
        boolean pdf = isPdfSelectable();

        if (pdf) {
            sub.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf")));
            this.pdf.setSelectedItem(Boolean.FALSE);
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(this.pdf, BorderLayout.EAST);
            widthUnifier.add(this.pdf);
            sub.add(eastPanel);
        }

        widthUnifier.unifyWidth();
        SpringUtilities.makeCompactGrid(sub, 2, 5);
        panel.add(sub, BorderLayout.NORTH);
        // Any added row makes the pane non-empty; with no rows, buildLayout skips the general tab.
        return sub.getComponentCount() == 0 ? null : panel;
    }

    /**
     * While the combo is editable and a date is set, keeps only layers with an area related to the
     * round on that date, or to any round when round is null. Without the delivery round check
     * every layer stays. It then sorts by display name, restores the previous choice where
     * possible and refreshes the chooser.
     */
    private AreaLayerModel updateAreaLayerPane(DeliveryRoundModel round, AreaLayerModel selected, Date date) {
        if (areaLayerComboBox.isEditable()) {
            Collection<AreaLayerModel> als = new HashSet<AreaLayerModel>();
            if (date != null) {
                // Loads area objects and their round relations in bulk before the per-layer loop
                // reads them.
                prepareLayers();
                areaLayers.forEach((k, v) -> {
                    if (ModelEnviroment.DELIVERYROUND_CHECK) {
                        for (AreaObjectModel ao : v.iterableAreaObjects()) {
                            Collection<DeliveryRoundModel> drs = AreaObjectModelUtil.getRoundRelations(ao, date, true)
                                    .keySet();

                            if (round == null ? !drs.isEmpty() : drs.contains(round)) {
                                als.add(v);
                                // Returning leaves only this layer's lambda: one matching area is
                                // enough, and the loop moves on to the next layer.
                                return;
                            }
                        }
                    }
                    else {
                        als.add(v);
                    }
                });
            }
            else {
                als.addAll(areaLayers.values());
            }
            areaLayerComboBox.setModels(als.stream().filter(o -> o != null).collect(Collectors.toSet()).stream()
                    .sorted(new StringComparator<AreaLayerModel>(true) {

                        @Override
                        protected String getString(AreaLayerModel o) {
                            return o.getDisplayname();
                        }
                    }).collect(Collectors.toList()), true);
            // If the old choice is no longer listed, the combo's own selection is read back and
            // returned.
            areaLayerComboBox.setSelectedItem(selected);

            selected = areaLayerComboBox.getSelectedItem();
        }
        updateAreaPane(selected, round, date);
        return selected;
    }

    /**
     * Attaches area objects to all layers first, then round relations to all those objects; the
     * second step depends on the first. Both casts expect the Impl model classes.
     */
    private void prepareLayers() {
        Set<AreaLayerModelImpl> layers = new HashSet<AreaLayerModelImpl>();
        areaLayers.forEach((k, l) -> layers.add((AreaLayerModelImpl) l));
        AreaLayerModelImpl.attachAreaObjects(layers);

        List<AreaObjectModelImpl> areas = new LinkedList<AreaObjectModelImpl>();
        areaLayers
                .forEach((k, l) -> l.iterableAreaObjects().forEach(a -> areas.add((AreaObjectModelImpl) a)));
        AreaObjectModelImpl.attachDeliveryRoundRelations(areas);
    }

    /**
     * Chooses the rounds to list. Without the delivery round check all rounds are listed. With it,
     * layer and date give the rounds related to the layer's areas on that date, date alone gives
     * the rounds active on it, and no date gives all.
     */
    private DeliveryRoundModel updateDeliveryRoundPane(AreaLayerModel layer, DeliveryRoundModel selected, Date date) {
        Collection<DeliveryRoundModel> drs = new HashSet<DeliveryRoundModel>();
        if (!ModelEnviroment.DELIVERYROUND_CHECK) {
            drs.addAll(deliveryRounds.values());
        }
        else {
            if (date != null && layer != null) {
                int drSize = deliveryRounds.keySet().size();
                layer.iterableAreaObjects().forEach(o -> {
                    // Once the set holds as many rounds as are known, the remaining areas are
                    // skipped; with 3 known rounds found after the second area, later areas add
                    // nothing.
                    if (drs.size() == drSize) {
                        return;
                    }
                    AreaObjectModelUtil.getRoundRelations(o, date, true).forEach((k, v) -> drs.add(k));
                });
            }
            else if (date != null) {
                deliveryRounds.values().stream().filter(o -> DeliveryRoundModelUtil.isActive(o, date))
                        .forEach(o -> drs.add(o));

            }
            else {
                drs.addAll(deliveryRounds.values());
            }
        }
        if (deliveryRoundComboBox != null) {
            deliveryRoundComboBox.setItems(
                    drs.stream().filter(o -> o != null).collect(Collectors.toSet()).stream()
                            .sorted(new StringComparator<DeliveryRoundModel>(true) {

                                @Override
                                protected String getString(DeliveryRoundModel o) {
                                    return o.getName();
                                }
                            }).collect(Collectors.toList()),
                    true);
            // Restores the previous round if it is still listed; the returned value is what the
            // combo actually selected.
            deliveryRoundComboBox.setSelectedItem(selected);

            selected = deliveryRoundComboBox.getSelectedDeliveryRound();
        }
        return selected;
    }

    /**
     * Shows no areas unless both layer and date are set, and always clears the selection, so any
     * change here drops previously picked areas.
     */
    private void updateAreaPane(AreaLayerModel layer, DeliveryRoundModel round, Date date) {
        defaultAreaObjectChooserPane.setAreaLayerModel(layer);
        Collection<AreaObjectModel> aos = new HashSet<AreaObjectModel>();
        if (layer != null && date != null) {
            aos = areaHelper.getAllowedAreas(layer, round, date, withEmptyArea());
        }
        defaultAreaObjectChooserPane.setAreas(aos);
        defaultAreaObjectChooserPane.clearSelection();
    }

    /**
     * Walks every day of the given month, or the month of the picked date (today if none),
     * inclusive of both ends. With a layer, a day is allowed only if some area is allowed on it;
     * with only a round, only if the round is active. Other days go to unallowedDays.
     */
    private Date updateDatePane(AreaLayerModel layer, DeliveryRoundModel round, Tupel<Date, Date> monthTupel) {
        Date sel = dateSpinner.getValue() == null ? new Date() : dateSpinner.getValue();
        if (monthTupel == null) {
            monthTupel = TimeUtil.getMonthTupel(sel);
        }
        this.unallowedDays.clear();
        if (layer != null || round != null) {
            for (Date d = TimeUtil.normalize(monthTupel.getElement1()); !d.after(monthTupel.getElement2()); d = TimeUtil
                    .add(d, Calendar.DAY_OF_MONTH, 1)) {
                boolean b = false;
                if (layer == null) {
                    b = DeliveryRoundModelUtil.isActive(round, d);
                }
                else {
                    b = !areaHelper.getAllowedAreas(layer, round, d, withEmptyArea()).isEmpty();
                }

                if (!b) {
                    unallowedDays.add(d);
                    // The picked date falls on a disallowed day, so it is cleared both here and in
                    // the picker.
                    if (TimeUtil.isSameDay(sel, d)) {
                        sel = null;
                        dateSpinner.setValue(null);
                    }
                }
            }
        }

        // With a layer given, any date still selected is cleared too, so the method then returns
        // null.
        if (layer != null && sel != null) {
            sel = null;
            dateSpinner.setValue(null);
        }
        return sel;
    }

    /**
     * caller is the component that triggered the update; it is compared with the two descriptor
     * combos to decide which of group or link wins. Does nothing unless delivery rounds are
     * selectable.
     */
    private synchronized void updatePane(final Component caller) {
        Date date = getDate();
        // Area changes --> roundCheckbox and descriptor must changed
        if (isDeliveryRoundSelectable()) {
            Collection<Tupel<AreaObjectModel, List<Model>>> c = getSelectedAreaObjects(null);
            boolean allowGroup = true;
            boolean allowLink = true;
            boolean allowPoi = true;
            Map<String, Integer> avgMap = new HashMap<String, Integer>();
            Map<String, Integer> avlMap = new HashMap<String, Integer>();
            // Attribute values and area-POI relations are loaded in bulk first, because the loop
            // reads them for every area.
            prepareAreas(c);
            ParcelModel p = null;
            Set<AreaObjectModel> areas = c.stream().map(t -> t.getElement1()).collect(Collectors.toSet());
            AreaObjectModelImpl.attachAreaPoiRels(areas);
            final Map<AreaObjectModel, ParcelModel> poiMap = AreaObjectModelUtil.getPoi(areas, getDeliveryRound(), date,
                    PoiSelection.AREA, new ModelBucket(modelEnviroment));
            // Only a combo with exactly two items carries a descriptor, taken as the second item;
            // otherwise the counts below are all keyed by null.
            AreaAttributeValueDescriptorModel avdg = descriptorGroup.getItemCount() == 2 ? descriptorGroup
                    .getItemAt(1) : null;
            AreaAttributeValueDescriptorModel avdl = descriptorLink.getItemCount() == 2 ? descriptorLink.getItemAt(1)
                    : null;
            // Counts how many selected areas share each current group value and each link value on
            // the date. An area without an unloading point rules out grouping, and so do unloading
            // points at different locations.
            for (Tupel<AreaObjectModel, List<Model>> tupel : c) {
                final AreaObjectModel ao = tupel.getElement1();
                AreaAttributeValueModel avg = AttributeUtil.getCurrentAttribute(ao.iterableAreaAttributeValues(), avdg,
                        date);
                String vg = avg == null ? null : avg.getStringValue();
                if (avgMap.containsKey(vg)) {
                    avgMap.put(vg, avgMap.get(vg) + 1);
                }
                else {
                    avgMap.put(vg, 1);
                }
                AreaAttributeValueModel avl = AttributeUtil.getCurrentAttribute(ao.iterableAreaAttributeValues(), avdl,
                        date);
                String vl = avl == null ? null : avl.getStringValue();
                if (avlMap.containsKey(vl)) {
                    avlMap.put(vl, avlMap.get(vl) + 1);
                }
                else {
                    avlMap.put(vl, 1);
                }

                ParcelModel poi = poiMap.get(ao);
                if (poi == null) {
                    allowPoi = false;
                    allowGroup = false;
                }
                else {
                    if (p == null) {
                        p = poi;
                    }
                    else {
                        if (!ParcelModelUtil.isSameLocation(p, poi)) {
                            allowGroup = false;
                        }
                    }
                }
            }

            // Grouping also keeps the POI check from the loop; linking depends on the value counts alone.
            allowGroup = allowGroup && avgMap.keySet().stream().anyMatch(o -> o != null && avgMap.get(o) > 1);
            // Linking needs a non-null value shared by at least two areas: link values A, A, B
            // give A twice and allow it, while A, B, null, null do not, because null is ignored.
            allowLink = avlMap.keySet().stream().anyMatch(o -> o != null && avlMap.get(o) > 1);
            SwingUtils.setEnable(descriptorGroup, allowGroup);
            SwingUtils.setEnable(descriptorLink, allowLink);
            // A disabled descriptor combo must not keep a selection, or getAreaCalculationType
            // would still report a group or link type.
            if (!allowGroup) {
                descriptorGroup.setSelectedValue(null);
            }
            if (!allowLink) {
                descriptorLink.setSelectedValue(null);
            }

            descriptorGroup.setEnabled(allowGroup);
            boolean groupSelected = descriptorGroup.getSelectedItem() != null;

            Collection<RouteBackType> rbts = RouteBackType.forCalculation();
            // A chosen group wins unless the link combo itself triggered the update: the link is
            // cleared and only POI return is offered.
            if (allowGroup && groupSelected && !caller.equals(descriptorLink)) {
                descriptorLink.setSelectedItem(null);
                rbts = CollectionUtil.buildArrayList(RouteBackType.POI);
            }
            else {
                allowPoi = true;
            }
            // A chosen link clears the group. NONE is offered only when the unloading-point
            // vehicle is the default or equals the one checked vehicle; POI only while allowPoi
            // holds; FIRST_STOP always.
            if (allowLink && (descriptorLink.getSelectedItem() != null) && !caller.equals(descriptorGroup)) {
                descriptorGroup.setSelectedItem(null);
                rbts = new ArrayList<RouteBackType>();
                RouteVehicleType[] selectedRvt = getSelectedRouteVehicleTypes();
                if (poiRouteVehicleType.isDefaultSelected()
                        || selectedRvt.length == 1 && selectedRvt[0].equals(poiRouteVehicleType.getSelectedValue())) {
                    rbts.add(RouteBackType.NONE);
                }
                if (allowPoi) {
                    rbts.add(RouteBackType.POI);
                }
                rbts.add(RouteBackType.FIRST_STOP);
            }
            else {
                allowPoi = true;
            }

            // A group implies area unloading points, so POI is forced to AREA and locked;
            // otherwise it is reset to NONE and unlocked.
            poi.setSelectedValue(groupSelected ? PoiSelection.AREA : PoiSelection.NONE);
            poi.setEnabled(!groupSelected);

            routeBackType.setEnabled(allowPoi);
            routeBackType.setElements(false, true, rbts);
        }

    }

    /**
     * Skips tuples without an area and attaches attribute values to the rest in one bulk call.
     */
    private void prepareAreas(Collection<Tupel<AreaObjectModel, List<Model>>> c) {
        Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
        for (Tupel<AreaObjectModel, List<Model>> tupel : c) {
            final AreaObjectModel ao = tupel.getElement1();
            if (ao != null) {
                areas.add(ao);
            }
        }
        AreaObjectModelImpl.attachAreaAttributeValues(areas);
    }

    /**
     * Adds the date row with an "x" button that clears the picker, an optional day-gap row chosen
     * by radio button, and the optional start time row.
     */
    private void addDateSettings(JPanel pane, WidthUnifier widthUnifier) {
        pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
        dateSpinner = new CalendarDatePicker(false);

        dateSpinner.setEnabled(true);

        JPanel datePane = new JPanel();
        datePane.add(dateSpinner);

        datePane.add(new JButton(new AbstractAction("x") {

            private static final long serialVersionUID = 2289307741771985476L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dateSpinner.setValue(null);
            }
        }));
        JPanel eastPanel = new JPanel(new BorderLayout());

        // In fixed-date mode there are no radio buttons and no day-gap spinner, and those fields
        // stay null.
        if (isWithFixedDateOnly()) {
            eastPanel.add(datePane, BorderLayout.EAST);
            widthUnifier.add(dateSpinner);
            pane.add(eastPanel);
        }
        else {
            JPanel innerPanel = new JPanel(new BorderLayout());
            dateRadioButton = new JRadioButton();
            innerPanel.add(dateRadioButton, BorderLayout.WEST);
            innerPanel.add(datePane, BorderLayout.CENTER);
            eastPanel.add(innerPanel, BorderLayout.EAST);
            widthUnifier.add(innerPanel);
            pane.add(eastPanel);

            pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.job.reviewAreaTourJob.dayGap")));
            // Unbounded in both directions, starting at 0, and disabled until its radio button is
            // chosen.
            dayGapSpinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer.valueOf(1)));
            innerPanel = new JPanel(new BorderLayout());
            dayGapRadioButton = new JRadioButton();
            innerPanel.add(dayGapRadioButton, BorderLayout.WEST);
            innerPanel.add(dayGapSpinner, BorderLayout.CENTER);
            eastPanel = new JPanel(new BorderLayout());
            eastPanel.add(innerPanel, BorderLayout.EAST);
            widthUnifier.add(innerPanel);
            pane.add(eastPanel);

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(dateRadioButton);
            buttonGroup.add(dayGapRadioButton);
            dateRadioButton.setSelected(true);
            dayGapSpinner.setEnabled(false);

            ActionListener actionListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The two choices are exclusive through the button group, so only the chosen
                    // control stays enabled.
                    if (dateRadioButton.isSelected()) {
                        SwingUtils.setEnable(datePane, true);
                        dayGapSpinner.setEnabled(false);
                    }
                    else if (dayGapRadioButton.isSelected()) {
                        SwingUtils.setEnable(datePane, false);
                        dayGapSpinner.setEnabled(true);
                    }
                }
            };
            dateRadioButton.addActionListener(actionListener);
            dayGapRadioButton.addActionListener(actionListener);
        }

        pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.time")));
        JPanel timePane = new JPanel(new BorderLayout());
        timeActive = new JCheckBox();
        timeActive.setSelected(false);
        timePane.add(timeActive, BorderLayout.WEST);

        Date startTime;
        // Reads "areatour.startTime.default" as hour:minute, so "7:30" gives 07:30. A missing
        // property, a missing part or a non-number falls through to the catch and 06:00.
        String startTimeString = ModelEnviroment.getProperties().getProperty("areatour.startTime.default");
        try {
            String[] start = startTimeString.split(":");
            int startHour = Integer.valueOf(start[0]);
            int startMinute = Integer.valueOf(start[1]);
            startTime = TimeUtil.setTime(new Date(), startHour, startMinute, 0);
        }
        catch (Exception e) {
            startTime = TimeUtil.setTime(new Date(), 6, 0, 0);
        }

        // The spinner arrows step by hours.
        timeSpinner = new JSpinner(new SpinnerDateModel(startTime, null, null, Calendar.HOUR_OF_DAY));
        // Shows and edits the time only, in FormUtil.CLOCKFORMAT.
        javax.swing.JSpinner.DateEditor editor = new javax.swing.JSpinner.DateEditor(timeSpinner,
                FormUtil.CLOCKFORMAT);
        timeSpinner.setEditor(editor);
        // Stays disabled until timeActive is checked; the checkbox listener below keeps the two in
        // step.
        timeSpinner.setEnabled(false);
        timePane.add(timeSpinner, BorderLayout.CENTER);

        eastPanel = new JPanel(new BorderLayout());
        eastPanel.add(timePane, BorderLayout.EAST);
        widthUnifier.add(timePane);
        pane.add(eastPanel);

        timeActive.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                timeSpinner.setEnabled(timeActive.isSelected());
            }
        });
    }

    /**
     * Lets the calculation way and area calculation type combos share one listener that only
     * re-runs doEnablings.
     */
    private class ReviewListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            doEnablings();
        }
    }

    /**
     * Keeps the area calculation type consistent with the calculation way and, when rounds and
     * target tabs exist, enables only the target tabs that the selected round delivers.
     */
    private void doEnablings() {

        final CalculationWay calculationWay = this.calculationWayComboBox.getSelectedValue() == null ? CalculationWay.OPTIMIZE
                : this.calculationWayComboBox.getSelectedValue();
        // The index is read before setElements replaces the items, so OPTIMIZE can restore the
        // same position afterwards.
        final int selectedIndex = this.areaCalculationType.getSelectedIndex();
        switch (calculationWay) {
            case OPTIMIZE:
                this.areaCalculationType.setElements(false, new AreaCalculationType[] { AreaCalculationType.DEFAULT,
                        AreaCalculationType.SIDE });
                this.areaCalculationType.setSelectedIndex(selectedIndex);
                this.areaCalculationType.setEnabled(true);
                break;
            case PARCEL_ORDER:
                this.areaCalculationType.setElements(false, new AreaCalculationType[] { AreaCalculationType.PARCEL_SORT_ORDER });
                this.areaCalculationType.setEnabled(false);
                break;
            case SAVED_ORDER:
                this.areaCalculationType.setElements(false, new AreaCalculationType[] { AreaCalculationType.ORIGINAL_CALCULATION });
                this.areaCalculationType.setEnabled(false);
                break;
        }

        // deliveryRoundComboBox is non-null here because isDeliveryRoundSelectable is part of the
        // condition.
        if (areTargetsConfigurable() && isDeliveryRoundSelectable() && parcelIndex != null && subscriptionIndex != null
                && letterIndex != null) {
            boolean parcelEnabled = false;
            boolean subscriptionEnabled = false;
            boolean letterEnabled = false;

            DeliveryRoundModel deliveryRoundModel = deliveryRoundComboBox.getSelectedDeliveryRound();
            // Without a round all three target tabs end up disabled; LEAFLET and WEEKLY_PAPER
            // enable parcels, SUBSCRIPTION the subscriptions and LETTER the letters, and other
            // products change nothing.
            if (deliveryRoundModel != null) {
                for (DeliveryProductModel deliveryProduct : deliveryRoundModel.iterableDeliveryProducts()) {
                    Product product = deliveryProduct.getProduct();
                    if (product != null) {
                        switch (product) {
                            case LEAFLET:
                            case WEEKLY_PAPER:
                                parcelEnabled = true;
                                break;
                            case SUBSCRIPTION:
                                subscriptionEnabled = true;
                                break;
                            case LETTER:
                                letterEnabled = true;
                                break;
                        }
                    }
                }
            }
            tabbedPane.setEnabledAt(parcelIndex, parcelEnabled);
            tabbedPane.setEnabledAt(subscriptionIndex, subscriptionEnabled);
            tabbedPane.setEnabledAt(letterIndex, letterEnabled);
        }
    }

    public Collection<BlockDescriptor> getBlockDescriptors() {
        return parcelInclusionExclusionPane == null ? Collections.emptyList() : parcelInclusionExclusionPane
                .getBlockDescriptors();
    }

    public PoiSelection getPoi() {
        return poi.getSelectedValue();
    }

    public void setPoi(PoiSelection poiSelection) {
        poi.setSelectedValue(poiSelection);
    }

    /**
     * Returns null without the settings tab. Otherwise it gives one triple per checked vehicle:
     * the vehicle, its unloading-point vehicle, which is itself when the default is chosen, and
     * its pick-point vehicle, which is always itself here. FOOT with the POI combo on type T gives
     * (FOOT, T, FOOT).
     */
    public Collection<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> getRouteVehicleTypes() {
        if (isWithSettingTab()) {
            Collection<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> vehicles = new HashSet<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>>();

            boolean poiDefaultSelected = isDefaultPoiRouteVehicleTypeSelected();
            RouteVehicleType poiRouteVehicleType = null;
            if (!poiDefaultSelected) {
                poiRouteVehicleType = getPoiRouteVehicleType();
            }

            boolean pickPointDefaultSelected = isDefaultPickPointRouteVehicleTypeSelected();
            RouteVehicleType pickPointRouteVehicleType = null;
            if (!pickPointDefaultSelected) {
                pickPointRouteVehicleType = getPickPointRouteVehicleType();
            }

            List<RouteVehicleType> selectables = getRouteVehicleTypesToSelect();
            Iterator<RouteVehicleType> iter = selectables.iterator();
            // The checkbox array and this list share the same display-text order, so iter.next()
            // names the type of each box.
            for (JCheckBox box : this.routeVehicleTypes) {
                RouteVehicleType next = iter.next();
                if (box.isSelected()) {
                    RouteVehicleType nextPoiRouteVehicleType = poiDefaultSelected || poiRouteVehicleType == null ? next
                            : poiRouteVehicleType;
                    RouteVehicleType nextPickPointRouteVehicleType = pickPointDefaultSelected
                            || pickPointRouteVehicleType == null ? next : pickPointRouteVehicleType;
                    vehicles.add(new Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>(next,
                            nextPoiRouteVehicleType, nextPickPointRouteVehicleType));
                }
            }
            return vehicles;
        }
        return null;
    }

    /**
     * Collecting into an EnumSet returns the checked types in enum declaration order, not in the
     * displayed order.
     */
    public final RouteVehicleType[] getSelectedRouteVehicleTypes() {
        List<RouteVehicleType> selectables = getRouteVehicleTypesToSelect();
        Iterator<RouteVehicleType> iter = selectables.iterator();
        EnumSet<RouteVehicleType> set = EnumSet.noneOf(RouteVehicleType.class);
        for (JCheckBox box : this.routeVehicleTypes) {
            RouteVehicleType next = iter.next();
            if (box.isSelected()) {
                set.add(next);
            }
        }
        RouteVehicleType[] result = new RouteVehicleType[set.size()];
        result = set.toArray(result);
        return result;
    }

    /**
     * Without the settings tab the POI vehicle combo is not shown, so this reports false.
     */
    public final boolean isDefaultPoiRouteVehicleTypeSelected() {
        if (isWithSettingTab()) {
            return poiRouteVehicleType.isDefaultSelected();
        }
        return false;
    }

    /**
     * Pick points have no combo in this class; this and getPickPointRouteVehicleType give fixed
     * answers, so getRouteVehicleTypes reuses each vehicle for them.
     */
    public final boolean isDefaultPickPointRouteVehicleTypeSelected() {
        return false;
    }

    public final RouteVehicleType getPoiRouteVehicleType() {
        if (isWithSettingTab()) {
            return poiRouteVehicleType.getSelectedValue();
        }
        return null;
    }

    public final RouteVehicleType getPickPointRouteVehicleType() {
        return null;
    }

    /**
     * Upgrades the base type when a descriptor is active: DEFAULT becomes GROUP or LINK, and SIDE
     * becomes SIDE_GROUP or SIDE_LINK. The group is checked first, so with both set the link
     * switch sees GROUP and leaves it unchanged. Other types pass through.
     */
    public AreaCalculationType getAreaCalculationType() {
        AreaCalculationType act = this.areaCalculationType.getSelectedValue();
        if (descriptorGroup.isEnabled() && descriptorGroup.getSelectedItem() != null) {
            switch (act) {
                case DEFAULT:
                    act = AreaCalculationType.GROUP;
                    break;
                case SIDE:
                    act = AreaCalculationType.SIDE_GROUP;
                    break;
            }
        }
        if (descriptorLink.isEnabled() && descriptorLink.getSelectedItem() != null) {
            switch (act) {
                case DEFAULT:
                    act = AreaCalculationType.LINK;
                    break;
                case SIDE:
                    act = AreaCalculationType.SIDE_LINK;
                    break;
            }
        }
        return act;
    }

    public String getDescriptorKeyGroup() {
        AreaAttributeValueDescriptorModel avd = descriptorGroup.getSelectedItem();
        return avd == null ? null : avd.getKey();
    }

    public String getDescriptorKeyLink() {
        AreaAttributeValueDescriptorModel avd = descriptorLink.getSelectedItem();
        return avd == null ? null : avd.getKey();
    }

    public boolean isPreferExclusions() {
        return preferExclusion.isSelected();
    }

    public RouteBackType getRouteBackType() {
        return routeBackType.getSelectedValue();
    }

    /**
     * Unboxes the combo's selected Boolean.
     */
    public boolean isPdf() {
        return pdf.getSelectedValue();
    }

    public boolean isStartPickPoint() {
        return false;
    }

    public boolean isEndPickPoint() {
        return false;
    }

    /**
     * Returns null in day-gap mode. Otherwise the picker's day gets the time from getTime, or
     * midnight when time is off; a picked day with time 07:30 becomes that day at 07:30:00.
     */
    public Date getDate() {
        if (dateRadioButton != null && !dateRadioButton.isSelected()) {
            return null;
        }

        Date date = dateSpinner.getValue();
        Tripel<Integer, Integer, Integer> tripel = getTime();
        if (tripel != null) {
            date = TimeUtil.setTime(date, tripel.getElement1(), tripel.getElement2(), tripel.getElement3());
        }
        else {
            date = TimeUtil.setTime(date, 0, 0, 0);
        }
        return date;
    }

    /**
     * The triple's three elements are passed to TimeUtil.setTime in its hour, minute and second
     * positions by getDate and setTime.
     */
    public Tripel<Integer, Integer, Integer> getTime() {
        if (timeActive.isSelected()) {
            Date time = (Date) timeSpinner.getValue();
            return TimeUtil.getTimeTripel(time);
        }
        return null;
    }

    /**
     * ALL expands to every enum value, ALL included; any other choice gives a one-element list.
     */
    public Collection<SubscriptionDeliveryType> getSubscriptionDeliveryTypes() {
        SubscriptionDeliveryType subscriptionDeliveryType = subscriptionTypeComBox.getSelectedValue();
        switch (subscriptionDeliveryType) {
            case ALL:
                return Arrays.asList(SubscriptionDeliveryType.values());
            default:
                return Collections.singletonList(subscriptionDeliveryType);

        }
    }

    public boolean isWithSubscriptionBreakTimes() {
        return withSubscriptionBreakTimes != null && withSubscriptionBreakTimes.isSelected();
    }

    public boolean isWithoutSubscriptionWeekDays() {
        return withoutSubscriptionWeekDays != null && withoutSubscriptionWeekDays.isSelected();
    }

    public Collection<LetterDeliveryType> getLetterDeliveryTypes() {
        LetterDeliveryType letterDeliveryType = letterDeliveryTypeComboBox.getSelectedValue();
        switch (letterDeliveryType) {
            case ALL:
                return Arrays.asList(LetterDeliveryType.values());
            default:
                return Collections.singletonList(letterDeliveryType);

        }
    }

    public DeliveryRoundModel getDeliveryRound() {
        return deliveryRoundComboBox == null ? null : deliveryRoundComboBox.getSelectedDeliveryRound();
    }

    public boolean isSelfParameter() {
        return selfParameterCheckbox != null && selfParameterCheckbox.isSelected();
    }

    public TourExportFormat getTourExportType() {
        return tourExportType == null ? null : tourExportType.getSelectedValue();
    }

    /**
     * Parses each cost field into the held entity and changes that object in place. A field that
     * does not parse, including an empty one, leaves the previous value in place.
     */
    public RewardEntity getRewardEntity() {
        final RewardEntity rewardEntity = this.rewardEntity.getElement();

        String hourReward = this.hourReward.getText();
        try {
            rewardEntity.setHourReward(Double.parseDouble(hourReward));
        }
        catch (Exception e) {
            // invalid input keeps the previous value
        }

        String kmRewardMotor = this.kmRewardMotor.getText();
        try {
            rewardEntity.setKmRewardMotor(Double.parseDouble(kmRewardMotor));
        }
        catch (Exception e) {
            // invalid input keeps the previous value
        }

        String kmRewardBike = this.kmRewardBike.getText();
        try {
            rewardEntity.setKmRewardBike(Double.parseDouble(kmRewardBike));
        }
        catch (Exception e) {
            // invalid input keeps the previous value
        }

        String nightSurcharge = this.nightSurcharge.getText();
        try {
            rewardEntity.setNightSurcharge(Double.parseDouble(nightSurcharge));
        }
        catch (Exception e) {
            // invalid input keeps the previous value
        }

        String nightSurchargeMinMinutes = this.nightSurchargeMinMinutes.getText();
        try {
            rewardEntity.setNightSurchargeMinMinutes(Integer.parseInt(nightSurchargeMinMinutes));
        }
        catch (Exception e) {
            // invalid input keeps the previous value
        }

        return rewardEntity;
    }

    public CalculationWay getSelectedCalculationWay() {
        return calculationWayComboBox.getSelectedValue();
    }

    /**
     * Starts from the default window and overwrites only start and end hour and minute from the
     * bound dates, read in the default time zone; a null bound date keeps the default for that
     * end.
     */
    public NightSurchargeTimeWindow getNight() {
        NightSurchargeTimeWindow night = ResourceWrapper.getDefaultNight();
        Calendar c = Calendar.getInstance();
        if (nightTimeWindow.getElement().getElement1() != null) {
            c.setTime(nightTimeWindow.getElement().getElement1());
            night.setStartHour(c.get(Calendar.HOUR_OF_DAY));
            night.setStartMinute(c.get(Calendar.MINUTE));
        }
        if (nightTimeWindow.getElement().getElement2() != null) {
            c.setTime(nightTimeWindow.getElement().getElement2());
            night.setEndHour(c.get(Calendar.HOUR_OF_DAY));
            night.setEndMinute(c.get(Calendar.MINUTE));
        }
        return night;
    }

    /**
     * Cached areas come first, and only the remaining ids are fetched in one call; ids {1, 2, 3}
     * with 2 cached fetch {1, 3}. Each area is paired with its pre-order for routeVehicleType from
     * getPreOrder.
     */
    public Collection<Tupel<AreaObjectModel, List<Model>>> getSelectedAreaObjects(RouteVehicleType routeVehicleType) {
        Set<Long> selectedAreaObjectIds = new HashSet<Long>(defaultAreaObjectChooserPane.getSelectedAreaObjects());

        List<AreaObjectModel> areas = new ArrayList<AreaObjectModel>(selectedAreaObjectIds.size());
        List<Long> toRemove = new LinkedList<Long>();
        selectedAreaObjectIds.forEach(id -> {
            AreaObjectModel area = areaCache.get(id);
            if (area != null) {
                areas.add(area);
                toRemove.add(id);
            }
        });

        selectedAreaObjectIds.removeAll(toRemove);
        if (!selectedAreaObjectIds.isEmpty()) {
            areas.addAll(modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObjectsById(selectedAreaObjectIds));
        }
        List<Tupel<AreaObjectModel, List<Model>>> list = new ArrayList<Tupel<AreaObjectModel, List<Model>>>(
                areas.size());

        for (final AreaObjectModel area : areas) {
            list.add(new Tupel<AreaObjectModel, List<Model>>(area, getPreOrder(area, routeVehicleType)));
        }
        return list;

    }

    /**
     * A calculation needs both a selected layer and a date; in day-gap mode getDate is null, so
     * this returns false.
     */
    public boolean isCalculationAllowed() {
        AreaLayerModel layer = getSelectedAreaLayer();
        Date date = getDate();
        return layer != null && date != null;

    }

    /**
     * Supplies the ordered models for one area; updatePane calls it with a null vehicle type.
     */
    protected abstract List<Model> getPreOrder(AreaObjectModel areaObject, RouteVehicleType routeVehicleType);

    public Collection<String> getSelectedAreaShortcuts() {
        return defaultAreaObjectChooserPane.getSelectedShortcuts();
    }

    /**
     * Any POI choice other than NONE counts as using unloading points, and a fixed block counts
     * only when its spinner is above 0.
     */
    public RoutingType getRoutingType() {
        boolean isFixedStart = fixStart != null && ((Integer) fixStart.getValue() > 0);
        boolean isFixedEnd = fixEnd != null && ((Integer) fixEnd.getValue() > 0);
        return OptimizationType.createOptimizationType(getPoi() != PoiSelection.NONE, isFixedStart, isFixedEnd);
    }

    public int getSizeOfStartBlock() {
        return fixStart == null ? 0 : ((Integer) fixStart.getValue());
    }

    public int getSizeOfEndBlock() {
        return fixEnd == null ? 0 : ((Integer) fixEnd.getValue());
    }

    public boolean isWithDifficultyLevel() {
        return difficultyLevel.isSelected();
    }

    public boolean isWithParcelLocation() {
        return parcelLocation.isSelected();
    }

    public boolean isFixDuration() {
        return fixDuration.isSelected();
    }

    public AreaLayerModel getSelectedAreaLayer() {
        return areaLayerComboBox.getSelectedItem();
    }

    /**
     * Choosing a layer also clears the picked date, so the user must pick a date valid for the new
     * layer.
     */
    public void setAreaLayer(AreaLayerModel layer) {
        areaLayerComboBox.setSelectedItem(layer);
        defaultAreaObjectChooserPane.setAreaLayerModel(layer);
        defaultAreaObjectChooserPane.setShowAllEnable(isForAllAreas());

        if (layer != null) {
            dateSpinner.setSelectedItem(null);
        }
    }

    /**
     * Replaces the offered ways and re-runs doEnablings so the area calculation types follow.
     */
    public void setCalculationWays(CalculationWay[] calculationWays) {
        this.calculationWayComboBox.setElements(false, true, calculationWays);
        doEnablings();
    }

    protected RouteVehicleType[] getPreselectedRouteVehicleTypes() {
        return new RouteVehicleType[] { RouteVehicleType.FOOT };
    }

    /**
     * In this class both lists are empty; the first element is for broken original orders and the
     * second for broken parcel orders.
     */
    public Tupel<Collection<Tupel<AreaObjectModel, List<Model>>>, Collection<Tupel<AreaObjectModel, List<Model>>>> checkForBrokenOrders() {
        Collection<Tupel<AreaObjectModel, List<Model>>> origOrderBroken = Collections.emptyList();
        Collection<Tupel<AreaObjectModel, List<Model>>> parcelOrderBroken = Collections.emptyList();
        return new Tupel<Collection<Tupel<AreaObjectModel, List<Model>>>, Collection<Tupel<AreaObjectModel, List<Model>>>>(
                origOrderBroken, parcelOrderBroken);
    }

    /**
     * Ways offered in the calculation way combo; an empty array hides that row.
     */
    protected abstract CalculationWay[] getSelectableCalculationWays();

    protected abstract boolean isPdfSelectable();

    protected abstract boolean isDeliveryRoundSelectable();

    /**
     * True adds the parcel, subscription and letter tabs and lets doEnablings switch them per
     * round.
     */
    protected abstract boolean areTargetsConfigurable();

    protected abstract boolean isExportFormatForced();

    protected abstract boolean isExportFormatSelectable();

    protected abstract boolean isWithSettingTab();

    protected abstract boolean isWithFixing();

    /**
     * Types offered before doEnablings narrows them; an empty array hides the type and descriptor
     * rows.
     */
    protected abstract AreaCalculationType[] getAllowedAreaCalculationTypes();

    protected abstract boolean isWithCostTab();

    protected abstract boolean isWageLayersOnly();

    /**
     * True keeps the date as the only option; false adds the radio choice between a date and a day
     * gap.
     */
    protected boolean isWithFixedDateOnly() {
        return true;
    }

    /**
     * Passed to the area chooser; null here.
     */
    protected Integer getMaxSelectionSize() {
        return null;
    }

    /**
     * Passed to AreaHelper.getAllowedAreas wherever allowed areas are computed.
     */
    protected boolean withEmptyArea() {
        return true;
    }

    /**
     * With withDefault a leading entry labelled by "messages.default.default" is added, and index
     * 0 then means that entry.
     */
    private class RouteTypeComboBox extends EnumComboBox<RouteVehicleType> {

        private static final long serialVersionUID = -3947538824447102793L;

        public RouteTypeComboBox(boolean withDefault) {
            super(RouteVehicleType.class, false, getRouteVehicleTypesToSelect(), withDefault ? new String[] { ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.default.default") } : new String[0]);
        }

        public boolean isDefaultSelected() {
            return getSelectedIndex() == 0;
        }

    }

    /**
     * Returns a new list of every RouteVehicleType sorted by resolved message text; the checkbox
     * readers and writers all depend on getting the same order on every call.
     */
    private static List<RouteVehicleType> getRouteVehicleTypesToSelect() {
        List<RouteVehicleType> list = new ArrayList<RouteVehicleType>(Arrays.asList(RouteVehicleType.values()));
        Collections.sort(list, new Comparator<RouteVehicleType>() {

            @Override
            public int compare(RouteVehicleType o1, RouteVehicleType o2) {
                String message1 = ModelEnviroment.getMessageResolver().resolveMessageForEnum(o1);
                String message2 = ModelEnviroment.getMessageResolver().resolveMessageForEnum(o2);
                return message1.compareTo(message2);
            }
        });
        return list;
    }

    /**
     * Non-null only in day-gap mode with that radio button chosen.
     */
    public Integer getDayGap() {
        if (dayGapRadioButton != null && dayGapRadioButton.isSelected()) {
            return (Integer) dayGapSpinner.getValue();
        }
        return null;
    }

    // Set Values
    public void setSelectedAreaLayer(Tupel<String, Collection<AreaObjectModel>> layer) {
        areaLayerComboBox.setLayer(layer.getElement1());
        AreaLayerModel selectedItem = areaLayerComboBox.getLayer();
        if (layer.getElement2() == null) {
            defaultAreaObjectChooserPane.setAreaLayerModel(selectedItem);
        }
        else {
            defaultAreaObjectChooserPane.setAreas(layer.getElement2());
        }
    }

    public void setSelectedAreaShorts(Collection<String> areaShortcuts) {
        defaultAreaObjectChooserPane.setSelection(areaShortcuts);
    }

    public void setSelfParameter(boolean selfParameter) {
        if (selfParameterCheckbox != null) {
            selfParameterCheckbox.setSelected(selfParameter);
        }
    }

    /**
     * Needs the delivery round combo, which exists only when isDeliveryRoundSelectable is true.
     */
    public void setSelectedDeliveryRound(String deliveryRound) {
        deliveryRoundComboBox.setSelectedDeliveryRound(deliveryRound);
    }

    public void setSelectedCalculationWay(CalculationWay calculationWay) {
        calculationWayComboBox.setSelectedValue(calculationWay);
    }

    public void setSelectedAreaCalculationType(AreaCalculationType areaCalculationType) {
        this.areaCalculationType.setSelectedValue(areaCalculationType);
    }

    /**
     * A null date is replaced by the current date and time.
     */
    public void setDate(Date date) {
        if (date == null) {
            date = new Date();
        }
        dateSpinner.setValue(date);
    }

    public void setDayGap(Integer dayGap) {
        if (dayGapSpinner != null) {
            if (dayGap == null) {
                dayGap = 0;
            }
            dayGapSpinner.setValue(dayGap);
        }
    }

    /**
     * A non-null day gap switches to day-gap mode, null to the date mode; in fixed-date mode only
     * the date is set.
     */
    public void setDateSettings(Date date, Integer dayGap) {
        setDate(date);
        if (dayGapSpinner != null) {
            setDayGap(dayGap);
            if (dayGap == null) {
                dateRadioButton.setSelected(true);
                dayGapRadioButton.setSelected(false);
            }
            else {
                dateRadioButton.setSelected(false);
                dayGapRadioButton.setSelected(true);
            }
        }
    }

    /**
     * A null time turns the time off and shows midnight; otherwise the time is turned on and the
     * triple goes in as hour, minute and second.
     */
    public void setTime(Tripel<Integer, Integer, Integer> time) {
        Date timeDate;
        if (time == null) {
            timeActive.setSelected(false);
            timeDate = TimeUtil.setTime(new Date(), 0, 0, 0);
        }
        else {
            timeActive.setSelected(true);

            timeDate = TimeUtil.setTime(new Date(), time.getElement1(), time.getElement2(), time.getElement3());
        }
        timeSpinner.setValue(timeDate);
    }

    public void setTourExportType(TourExportFormat tourExportFormat) {
        tourExportType.setSelectedValue(tourExportFormat);
    }

    public void setPdf(boolean pdf) {
        this.pdf.setSelectedValue(pdf);
    }

    /**
     * A null array unchecks every box; each box is checked exactly when its type is in the array.
     */
    public void setSelectedRouteVehicleTypes(RouteVehicleType[] routeVehicleTypes) {
        if (routeVehicleTypes == null) {
            routeVehicleTypes = new RouteVehicleType[] {};
        }

        List<RouteVehicleType> selectables = getRouteVehicleTypesToSelect();
        Iterator<RouteVehicleType> iter = selectables.iterator();
        for (JCheckBox box : this.routeVehicleTypes) {
            RouteVehicleType next = iter.next();
            boolean contains = ArrayUtils.contains(routeVehicleTypes, next);
            box.setSelected(contains);
        }
    }

    /**
     * true picks the default entry at index 0; otherwise the given type is selected.
     */
    public void setPoiRouteVehicleType(boolean defaultPoiRouteVehicleType, RouteVehicleType routeVehicleType) {
        if (defaultPoiRouteVehicleType) {
            poiRouteVehicleType.setSelectedIndex(0);
        }
        else {
            poiRouteVehicleType.setSelectedValue(routeVehicleType);
        }

    }

    public void setRouteBackType(RouteBackType routeBackType) {
        this.routeBackType.setSelectedValue(routeBackType);
    }

    public void setWithDifficultyLevel(boolean withDifficultyLevel) {
        this.difficultyLevel.setSelected(withDifficultyLevel);
    }

    public void setWithParcelLocation(boolean withParcelLocation) {
        this.parcelLocation.setSelected(withParcelLocation);
    }

    public void setFixDuration(boolean fixDuration) {
        this.fixDuration.setSelected(fixDuration);
    }

    /**
     * A null or empty collection selects ALL. Duplicates are dropped first, so [A, A] selects A,
     * while two distinct types select ALL, which getSubscriptionDeliveryTypes expands again.
     */
    public void setSubscriptionDeliveryType(Collection<SubscriptionDeliveryType> subscriptionDeliveryType) {
        if (subscriptionDeliveryType == null || subscriptionDeliveryType.isEmpty()) {
            this.subscriptionTypeComBox.setSelectedValue(SubscriptionDeliveryType.ALL);
        }
        else {
            subscriptionDeliveryType = new HashSet<SubscriptionDeliveryType>(subscriptionDeliveryType);
            if (subscriptionDeliveryType.size() > 1) {
                this.subscriptionTypeComBox.setSelectedValue(SubscriptionDeliveryType.ALL);
            }
            else {
                this.subscriptionTypeComBox.setSelectedValue(subscriptionDeliveryType.iterator().next());
            }
        }
    }

    public void setWithSubscriptionBreakTimes(boolean b) {
        if (withSubscriptionBreakTimes != null) {
            withSubscriptionBreakTimes.setSelected(b);
        }
    }

    public void setWithoutSubscriptionWeekDays(boolean b) {
        if (withoutSubscriptionWeekDays != null) {
            withoutSubscriptionWeekDays.setSelected(b);
        }
    }

    /**
     * Same mapping as for subscriptions: none or several distinct types select ALL, and one type
     * selects itself.
     */
    public void setLetterDeliveryType(Collection<LetterDeliveryType> letterDeliveryType) {
        if (letterDeliveryType == null || letterDeliveryType.isEmpty()) {
            this.letterDeliveryTypeComboBox.setSelectedValue(LetterDeliveryType.ALL);
        }
        else {
            letterDeliveryType = new HashSet<LetterDeliveryType>(letterDeliveryType);
            if (letterDeliveryType.size() > 1) {
                this.letterDeliveryTypeComboBox.setSelectedValue(LetterDeliveryType.ALL);
            }
            else {
                this.letterDeliveryTypeComboBox.setSelectedValue(letterDeliveryType.iterator().next());
            }
        }
    }

    public void setPreferExclusions(boolean preferExclusions) {
        if (preferExclusions) {
            preferExclusion.setSelected(true);
        }
        else {
            preferInclusion.setSelected(true);

        }
    }

    public void setBlockDescriptors(Collection<BlockDescriptor> blockDescriptors) {
        if (parcelInclusionExclusionPane != null) {
            parcelInclusionExclusionPane.setBlockDescriptors(blockDescriptors);
        }
    }

    /**
     * Replaces the held entity and shows each value with its toString text, 12.5 as "12.5"; a null
     * value shows "0".
     */
    public void setRewardEntity(RewardEntity rewardEntity) {
        this.rewardEntity.setElement(rewardEntity);

        Double hourReward = rewardEntity.getHourReward();
        this.hourReward.setText(hourReward == null ? "0" : hourReward.toString());
        Double kmRewardMotor = rewardEntity.getKmRewardMotor();
        this.kmRewardMotor.setText(kmRewardMotor == null ? "0" : kmRewardMotor.toString());
        Double kmRewardBike = rewardEntity.getKmRewardBike();
        this.kmRewardBike.setText(kmRewardBike == null ? "0" : kmRewardBike.toString());
        Double nightSurcharge = rewardEntity.getNightSurcharge();
        this.nightSurcharge.setText(nightSurcharge == null ? "0" : nightSurcharge.toString());
        Integer nightSurchargeMinMinutes = rewardEntity.getNightSurchargeMinMinutes();
        this.nightSurchargeMinMinutes.setText(nightSurchargeMinMinutes == null ? "0" : nightSurchargeMinMinutes
                .toString());

    }

    /**
     * Builds today's dates with the given hours and minutes, stores them for getNight and writes
     * them into the two text fields.
     */
    public void setNight(NightSurchargeTimeWindow nightSurchargeTimeWindow) {
        Date now = new Date();
        Date start = TimeUtil.setTime(now, nightSurchargeTimeWindow.getStartHour(),
                nightSurchargeTimeWindow.getStartMinute(), 0);
        Date end = TimeUtil
                .setTime(now, nightSurchargeTimeWindow.getEndHour(), nightSurchargeTimeWindow.getEndMinute(), 0);

        nightTimeWindow.setElement(new Tupel<Date, Date>(start, end));
        nightWindowStart.setText(FormUtil.dateToString(start, FormUtil.TIMEFORMAT, ""));
        nightWindowEnd.setText(FormUtil.dateToString(end, FormUtil.TIMEFORMAT, ""));

    }

    protected boolean isWithAreaClipboardAction() {
        return false;
    }

    protected boolean isForAllAreas() {
        return true;
    }

    private AreaObjectGenInfoDiscriminator[] getDiscriminators() {
        return new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
    }

    public boolean isRenew() {
        return renew.isSelected();
    }

    public void refresh() {
    }

    /**
     * When the combo is editable, reconciles the layers by id with a fresh server list: new ids
     * are added to the combo, vanished ones are removed and evicted from the model cache, and a
     * removed selection clears the combo and the area choice. The cache refresh at the end runs
     * either way.
     */
    private void refreshAreaLayers() {
        if (areaLayerComboBox.isEditable()) {
            AreaLayerModel sel = areaLayerComboBox.getSelectedItem();
            Map<Long, AreaLayerModel> olds = new HashMap<Long, AreaLayerModel>(areaLayers);

            areaLayers.clear();

            Collection<AreaLayerModel> layers;
            if (isWageLayersOnly()) {
                layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayerForWage(getDiscriminators());
            }
            else {
                layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(getDiscriminators());
            }

            layers.forEach(o -> {
                areaLayers.put(o.getId(), o);
                AreaLayerModel old = olds.remove(o.getId());
                if (old == null) {
                    areaLayerComboBox.addItem(o);
                }
            });

            olds.forEach((k, v) -> {
                if (v.equals(sel)) {
                    areaLayerComboBox.setSelectedItem(null);
                    defaultAreaObjectChooserPane.clearSelection();
                }
                areaLayerComboBox.removeItem(v);
                modelEnviroment.getModelCache().evictModel(v);
            });
        }
        modelEnviroment.getModelCache().refresh(AreaLayerModel.class);
        modelEnviroment.getModelCache().refresh(DeliveryRoundRelationModel.class);
    }

    /**
     * Same id reconciliation for delivery rounds; it needs the delivery round combo to exist.
     */
    private void refreshDeliveryRounds() {
        DeliveryRoundModel sel = (DeliveryRoundModel) deliveryRoundComboBox.getSelectedItem();
        Map<Long, DeliveryRoundModel> olds = new HashMap<Long, DeliveryRoundModel>(deliveryRounds);
        deliveryRounds.clear();
        modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(false).forEach(o -> {
            deliveryRounds.put(o.getId(), o);
            DeliveryRoundModel old = olds.remove(o.getId());
            if (old == null) {
                deliveryRoundComboBox.addItem(o);
            }
        });

        olds.forEach((k, v) -> {
            if (v.equals(sel)) {
                deliveryRoundComboBox.setSelectedItem(null);
                defaultAreaObjectChooserPane.clearSelection();
            }
            deliveryRoundComboBox.removeItem(v);
            modelEnviroment.getModelCache().evictModel(v);
        });

        modelEnviroment.getModelCache().refresh(DeliveryRoundModel.class);
    }

    /**
     * Accepts a day only if it is not in unallowedDays and a layer is selected; the layer check
     * ignores the date.
     */
    private class AreaTourCalculationDateEnableChecker implements CalendarGui.DateEnabledChecker {

        @Override
        public boolean isDateAllowed(Date date) {
            return checkUnallowedDays(date) && checkLayerActivity(date);

        }

        private boolean checkLayerActivity(Date date) {
            AreaLayerModel layer = getSelectedAreaLayer();
            return layer != null;
        }

        /**
         * Compares by calendar day, so the time of either date does not matter.
         */
        private boolean checkUnallowedDays(Date date) {
            boolean b = true;
            for (Date d : unallowedDays) {
                if (TimeUtil.isSameDay(d, date)) {
                    b = false;
                    break;
                }
            }
            return b;
        }
    }

}
