/*
 * Base Swing dialog that gathers routing settings for a set of tours: the start and end point, an
 * optional distribution POI, the start and end block sizes, a difficulty-level and save-order
 * checkbox, and a planned start time. The constructor stores its inputs and calls initialise,
 * which builds the subclass's setting panel first, then adjusts it for delivery tours, then adds
 * the subclass's button panel. Subclasses must create the start and end point combo boxes and both
 * spinners in createSettingPanel, because later steps use them without null checks. After the
 * dialog closes, callers read the getters and call adaptTourForCalculation or
 * adaptTourForOptimization once per tour to apply the selections to that tour through
 * TourModelUtil.
 */
package de.alrevio.peppergis.tourmanager.gui;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.EnablingWidget;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPoiModel;
import de.alrevio.peppergis.client.model.tour.TourPoiModelImpl;
import de.alrevio.peppergis.client.model.wrapper.TourPoiWrapper;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.base.PoiModelListCellRenderer;
import de.alrevio.peppergis.tourmanager.handler.action.routing.specialactions.BeforeTourCalculationSpecialAction;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractRoutingWithComboBoxDialog extends JDialog {

    private static final long serialVersionUID = 8972719865399493546L;

    /**
     * Property keys read by addSaveSelection to preset the checkboxes.
     */
    private static final String DIFFICULTY_LEVEL_ACTIVE_PROPERTY_KEY = "tour.optimize.difficultyLevelActive";
    private static final String SAVE_PROPERTY_KEY = "tour.optimize.save";
    private static final String START_TIME_PROPERTY_KEY = "tour.optimize.startTime";

    /**
     * Never null: the constructor replaces a null collection with an empty set, so every loop here
     * can iterate it directly.
     */
    protected Collection<TourModel> tours;

    protected JComboBox<String> startPointComboBox;
    protected JComboBox<String> endPointComboBox;

    /**
     * Stays null unless a subclass calls addPoiComboBox, which is why getSelectedPoi and
     * modifyForDeliveryTours check for null.
     */
    protected JComboBox<PoiModel> poiComboBox;

    /**
     * Read as Integer values by getCurrentOptimizationType and adaptTourForOptimization, so
     * subclasses must create both spinners with integer models.
     */
    protected JSpinner sizeOfStartBlockSpinner;
    protected JSpinner sizeOfEndBlockSpinner;

    protected TourCaller tourCaller;
    protected boolean importOrder;

    protected RouteVehicleType routeVehicleType;
    protected RouteType routeType;

    /**
     * Set from configuration in initialise; it decides whether addSaveSelection creates
     * saveSelectionCheckBox at all.
     */
    protected boolean saveSelectionActive;
    protected JCheckBox saveSelectionCheckBox;

    protected JCheckBox difficultyLevelCheckBox;

    private ModelEnviroment modelEnviroment;

    /**
     * Null until addStartTimeSelection runs; getStartTime dereferences it.
     */
    private EnablingWidget<TimePicker> timePicker;

    protected Component parent;

    /**
     * Cleared by modifyForDeliveryTours when any tour is a FINAL or PLANNING delivery tour.
     */
    protected boolean poiChoosingAllowed = true;

    public AbstractRoutingWithComboBoxDialog(Collection<TourModel> tours, TourCaller tourCaller, RouteVehicleType routeVehicleType, RouteType routeType, boolean importOrder, Component parent, ModelEnviroment modelEnviroment) {
        this.tours = tours == null ? new HashSet<TourModel>() : tours;
        this.tourCaller = tourCaller;
        this.routeVehicleType = routeVehicleType;
        this.routeType = routeType;
        this.importOrder = importOrder;
        this.parent = parent;
        this.modelEnviroment = modelEnviroment;
        // Runs inside the constructor, so the subclass's createSettingPanel and createButtonPanel
        // overrides execute before the subclass's own field initialisers have run.
        initialise();
    }

    private void initialise() {
        try {
            // The icon is loaded from the classpath; an IOException is rethrown unchecked, so a
            // failed read makes construction fail.
            this.setIconImage(ImageIO.read(AbstractRoutingWithComboBoxDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        String active = ModelEnviroment.getProperties().getProperty("tour.routing.saveSelection.acitve");
        // Only the exact string "true" enables the save checkbox; a missing key or any other value
        // keeps the default false.
        if (active != null && active.equals("true")) {
            this.saveSelectionActive = true;
        }

        setTitle(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.setting"));

        JPanel panel = new JPanel(new BorderLayout());
        // The setting panel is built before the delivery-tour check, so the combo boxes that
        // modifyForDeliveryTours changes already exist.
        panel.add(createSettingPanel(), BorderLayout.CENTER);

        // Looks for at least one FINAL or PLANNING tour: tours with no type and other types
        // continue the loop, while a match breaks out of the switch and then out of the loop. For
        // example, with tours typed null, another type and PLANNING, the third one sets the flag
        // and ends the search.
        boolean isDeliveryTours = false;
        for (TourModel tour : this.tours) {
            DeliveryTourType type = tour.getDeliveryTourType();
            if (type == null) {
                continue;
            }
            switch (type) {
            case FINAL:
            case PLANNING:
                isDeliveryTours = true;
                break;
            default:
                continue;
            }

            break;
        }

        if (isDeliveryTours) {
            modifyForDeliveryTours();
        }

        // Added after the delivery-tour changes, so the button panel is built against the final
        // state of the setting controls.
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        add(panel);
    }

    /**
     * Locks the start point to the WAPO entry and preselects WAPO as the end point, leaving the
     * end point editable. The POI combo box is locked to a POI only when every tour carries an
     * equal tour POI; otherwise it is hidden.
     */
    private void modifyForDeliveryTours() {
        this.poiChoosingAllowed = false;
        this.startPointComboBox.setSelectedItem(TourModelUtil.WAPO_POI);
        this.startPointComboBox.setEnabled(false);
        this.endPointComboBox.setSelectedItem(TourModelUtil.WAPO_POI);
        if (this.poiComboBox != null) {
            TourPoiModel tourPoi = null;
            for (TourModel tour : this.tours) {
                // A tour without a tour POI ends the search with no common value; the first
                // non-null value becomes the reference the remaining tours are compared against.
                TourPoiModel cTourPoi = tour.getPoi();
                if (cTourPoi == null) {
                    tourPoi = null;
                    break;
                } else {
                    if (tourPoi == null) {
                        tourPoi = cTourPoi;
                        continue;
                    }
                    // EqualsBuilder.append on two objects compares them with equals, so two
                    // distinct but equal tour POIs still count as the same.
                    if (!new EqualsBuilder().append(tourPoi, cTourPoi).isEquals()) {
                        tourPoi = null;
                        break;
                    }
                }
            }

            // Hidden either when the tours disagree or when the common tour POI has no PoiModel
            // behind it.
            if (tourPoi == null) {
                this.poiComboBox.setVisible(false);
                return;
            }

            PoiModel poi = tourPoi.getPoi();

            if (poi == null) {
                this.poiComboBox.setVisible(false);
                return;
            }

            this.poiComboBox.setSelectedItem(poi);
            // Disabling also makes getSelectedPoi return null, so updateTourPoi will not overwrite
            // the tours' existing POI.
            this.poiComboBox.setEnabled(false);
        }
    }

    protected abstract JPanel createSettingPanel();

    protected abstract JPanel createButtonPanel();

    protected abstract void updateDialog();

    /**
     * The difficulty-level checkbox is always added, preset from configuration. The save-order
     * checkbox is added only when saveSelectionActive is set; isSaveOrder returns true when it is
     * absent.
     */
    protected void addSaveSelection(JPanel panel) {
        String prop = ModelEnviroment.getProperties().getProperty(DIFFICULTY_LEVEL_ACTIVE_PROPERTY_KEY);
        boolean difficultyLevel = StringUtil.isTrue(prop);

        prop = ModelEnviroment.getProperties().getProperty(SAVE_PROPERTY_KEY);
        boolean saveSelection = StringUtil.isTrue(prop);

        this.difficultyLevelCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.motor"));
        this.difficultyLevelCheckBox.setSelected(difficultyLevel);
        panel.add(this.difficultyLevelCheckBox);

        if (this.saveSelectionActive) {
            this.saveSelectionCheckBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.saveOrder"));
            this.saveSelectionCheckBox.setSelected(saveSelection);
            panel.add(this.saveSelectionCheckBox);
        }
    }

    /**
     * Builds the POI combo box, initially disabled, from the distinct POIs and delivery types
     * across all tours. It also makes any new selection in the start or end point box call
     * updateDialog, so the start and end combo boxes must exist before this is called.
     */
    protected final void addPoiComboBox(JPanel panel) {
        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.wapo.poi") + ": "));
        this.poiComboBox = new JComboBox<PoiModel>();
        this.poiComboBox.setRenderer(new PoiModelListCellRenderer(false));
        this.poiComboBox.setEnabled(false);
        panel.add(poiComboBox);

        Collection<PoiModel> pms = new HashSet<PoiModel>();
        Collection<DeliveryTourType> dtts = new HashSet<DeliveryTourType>();

        tours.forEach(o -> {
            // A HashSet accepts null, so tours without a POI or type add null here; the nulls are
            // removed right after so only real values are counted.
            pms.add(o.getPoi() == null ? null : o.getPoi().getPoi());
            dtts.add(o.getDeliveryTourType());
        });

        pms.remove(null);
        dtts.remove(null);

        // When all tours share one POI and every typed tour is FINAL, the box offers only that
        // POI. For example, two FINAL tours at the same POI give a one-entry list, while one FINAL
        // and one PLANNING tour give two types and fall through to fetching all distribution-order
        // locations.
        if (pms.size() == 1 && dtts.size() == 1 && dtts.iterator().next() == DeliveryTourType.FINAL) {
            poiComboBox.setModel(new DefaultComboBoxModel<>(new PoiModel[] { pms.iterator().next() }));
        } else {
            List<PoiModel> l = tourCaller.fetchPoisWithTypes(CollectionUtil.buildHashSet(PoiType.DISTRIBUTION_ORDER_LOCATION));
            poiComboBox.setModel(new DefaultComboBoxModel<>(l.toArray(new PoiModel[0])));

            if (pms.size() == 1) {
                // The shared POI is preselected only when there is exactly one, so mixed tours
                // start with the model's default selection.
                poiComboBox.setSelectedItem(pms.iterator().next());
            }
        }

        startPointComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection fires a DESELECTED event for the old item and a SELECTED
                // event for the new one; filtering on SELECTED calls updateDialog once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateDialog();
                }
            }
        });

        endPointComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateDialog();
                }
            }
        });
    }

    /**
     * Presets the time picker with the planned start time that all tours share, ignoring tours
     * that have none. For example, tours at 08:00, none and 08:00 preset 08:00, while 08:00 and
     * 09:30 leave no preset.
     */
    protected void addStartTimeSelection(JPanel panel) {
        panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plannedStartTime")));

        Tripel<Integer, Integer, Integer> initValue = null;

        for (TourModel tour : this.tours) {
            Date plannedStartTime = tour.getPlannedStartTime();
            if (plannedStartTime == null) {
                continue;
            } else {
                Tripel<Integer, Integer, Integer> startTime = TimeUtil.getTimeTripel(plannedStartTime);
                if (initValue == null) {
                    initValue = startTime;
                    continue;
                }

                if (!new EqualsBuilder().append(initValue, startTime).isEquals()) {
                    initValue = null;
                    break;
                }
            }
        }

        TimePicker innerTimePicker = new TimePicker(true, true, false, false);

        this.timePicker = new EnablingWidget<>(innerTimePicker, false);
        // The picker is enabled only when a common time was found; otherwise it shows 0:00:00
        // disabled, and getStartTime then returns null.
        this.timePicker.setSelected(initValue != null);
        if (initValue == null) {
            initValue = new Tripel<>(0, 0, 0);
        }
        innerTimePicker.setValue(initValue);

        panel.add(this.timePicker);
    }

    /**
     * Returns null when the POI box was never created, is disabled, or holds no PoiModel
     * selection.
     */
    private PoiModel getSelectedPoi() {
        if (this.poiComboBox == null || !this.poiComboBox.isEnabled()) {
            return null;
        }

        if (this.poiComboBox.getSelectedItem() instanceof PoiModel) {
            return (PoiModel) this.poiComboBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Maps whether the start and end boxes show NO_POI onto the four calculation types. For
     * example, start on a POI entry and end on NO_POI gives STARTWITHPOI.
     */
    public CalculateType getCalculateType() {
        CalculateType type = null;

        if (isStartPointSelected(TourModelUtil.NO_POI) && isEndPointSelected(TourModelUtil.NO_POI)) {
            type = CalculateType.NONFIX;
        } else {
            if (!isStartPointSelected(TourModelUtil.NO_POI) && isEndPointSelected(TourModelUtil.NO_POI)) {
                type = CalculateType.STARTWITHPOI;
            } else {
                if (isStartPointSelected(TourModelUtil.NO_POI) && !isEndPointSelected(TourModelUtil.NO_POI)) {
                    type = CalculateType.ENDWITHPOI;
                } else {
                    type = CalculateType.BOTHWITHPOI;
                }
            }
        }

        return type;
    }

    public OptimizationType getCurrentOptimizationType(TourModel tour, List<BeforeTourCalculationSpecialAction> specialActions) {
        // String.valueOf turns a null selection into the text "null" instead of failing, so a
        // missing selection simply matches no option.
        String startPoint = String.valueOf(this.startPointComboBox.getSelectedItem());
        boolean startFix = true;
        if (startPoint.equals(TourModelUtil.NO_POI)) {
            Integer ss = (Integer) this.sizeOfStartBlockSpinner.getValue();
            boolean b = false;
            StopModel firstStop = TourModelUtil.getFirstStop(tour, CollectionUtil.buildHashSet(PoiType.DELIVERER_LOCATION), true);
            if (firstStop != null && firstStop.getPoi() != null && firstStop.getPoi().getPoiType() == PoiType.OFFICE) {
                b = true;
            }

            // The start is fixed when the start block spinner is above zero, or else when the
            // tour's first stop found by TourModelUtil.getFirstStop has an OFFICE POI.
            startFix = ss != null && ss > 0 ? true : b;
        } else {
            startFix = false;
        }

        String endPoint = String.valueOf(this.endPointComboBox.getSelectedItem());
        boolean endFix = true;
        // The end counts as fixed only when the first entry of POI_OPTIONS is selected and the end
        // block spinner is above zero.
        if (endPoint.equals(TourModelUtil.POI_OPTIONS[0])) {
            Integer se = (Integer) this.sizeOfEndBlockSpinner.getValue();
            endFix = se != null && se > 0;
        } else {
            endFix = false;
        }

        // The conditions are tested in order and the first match wins. For example, a start on a
        // POI entry with the end on NO_POI fails the first four tests and yields STARTWITHPOI.
        OptimizationType type = null;
        if (startPoint.equals(TourModelUtil.NO_POI) && endPoint.equals(TourModelUtil.NO_POI)) {
            type = OptimizationType.NONFIX;
        } else {
            if (startFix && endPoint.equals(TourModelUtil.NO_POI)) {
                type = OptimizationType.STARTPOINTFIX;
            } else {
                if (startPoint.equals(TourModelUtil.NO_POI) && endFix) {
                    type = OptimizationType.ENDPOINTFIX;
                } else {
                    if (startFix && endFix) {
                        type = OptimizationType.BOTHPOINTFIX;
                    } else {
                        if (!startPoint.equals(TourModelUtil.NO_POI) && endPoint.equals(TourModelUtil.NO_POI)) {
                            type = OptimizationType.STARTWITHPOI;
                        } else {
                            if (!startPoint.equals(TourModelUtil.NO_POI) && endFix) {
                                type = OptimizationType.STARTWITHPOIENDFIX;
                            } else {
                                if (startPoint.equals(TourModelUtil.NO_POI) && !endPoint.equals(TourModelUtil.NO_POI)) {
                                    type = OptimizationType.ENDWITHPOI;
                                } else {
                                    if (startFix && !endPoint.equals(TourModelUtil.NO_POI)) {
                                        type = OptimizationType.STARTFIXENDWITHPOI;
                                    } else {
                                        type = OptimizationType.BOTHWITHPOI;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each special action receives the previous action's result, so the list order decides the
        // final type.
        for (BeforeTourCalculationSpecialAction beforeClientTourCalculationSpecialActionType : specialActions) {
            type = beforeClientTourCalculationSpecialActionType.modifyOptimizationType(type);
        }

        return type;
    }

    /**
     * Reports whether the first stop of any tour has a POI; the break limits each tour to its
     * first stop.
     */
    private boolean toursStartWithPickPoint() {

        for (TourModel tour : this.tours) {
            List<StopModel> allStops = TourModelUtil.getAllStops(tour, true);
            for (Iterator<StopModel> iterator = allStops.iterator(); iterator.hasNext();) {
                StopModel stop = iterator.next();
                if (stop.getPoi() != null) {
                    return true;
                }

                break;
            }
        }

        return false;
    }

    private boolean toursEndWithPickPoint() {

        for (TourModel tour : this.tours) {
            List<StopModel> allStops = TourModelUtil.getAllStops(tour, true);
            int i = allStops.size() - 1;
            // Only tours with at least two stops are checked, so a single-stop tour never counts.
            if (i > 0) {
                StopModel stop = allStops.get(i);
                if (stop.getPoi() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * updateTourPoi runs first, so the start and end POIs resolved next see the POI chosen in this
     * dialog. The flag passed to getPoi is true for the start point and false for the end point.
     */
    public Set<StopModel> adaptTourForCalculation(TourModel tour, boolean useOrder) {
        updateTourPoi(tour);

        TourPoiWrapper startPoi = TourModelUtil.getPoi(tour, (String) this.startPointComboBox.getSelectedItem(), this.tourCaller, true);
        TourPoiWrapper endPoi = TourModelUtil.getPoi(tour, (String) this.endPointComboBox.getSelectedItem(), this.tourCaller, false);
        return TourModelUtil.adaptCurrentCalculateType(tour, startPoi, endPoi, getCalculateType(), this.modelEnviroment);
    }

    /**
     * Returns the optimisation type, possibly changed by TourModelUtil.adaptTourForOptimization,
     * together with the raw start and end block sizes from the spinners.
     */
    public Tripel<OptimizationType, Integer, Integer> adaptTourForOptimization(TourModel tour, List<BeforeTourCalculationSpecialAction> types) {
        updateTourPoi(tour);
        Integer sizeOfStart = (Integer) this.sizeOfStartBlockSpinner.getValue();
        Integer sizeOfEnd = (Integer) this.sizeOfEndBlockSpinner.getValue();

        TourPoiWrapper startPoi = TourModelUtil.getPoi(tour, (String) this.startPointComboBox.getSelectedItem(), this.tourCaller, true);
        TourPoiWrapper endPoi = TourModelUtil.getPoi(tour, (String) this.endPointComboBox.getSelectedItem(), this.tourCaller, false);

        OptimizationType type = getCurrentOptimizationType(tour, types);
        OptimizationType optimizationType = TourModelUtil.adaptTourForOptimization(tour, startPoi, endPoi, type, this.modelEnviroment);

        return new Tripel<OptimizationType, Integer, Integer>(optimizationType, sizeOfStart, sizeOfEnd);
    }

    /**
     * Only FINAL and PLANNING tours take the selected POI, and only if it is a distribution-order
     * location. A tour without a tour POI gets a new one named after the tour.
     */
    private void updateTourPoi(TourModel tour) {
        DeliveryTourType tt = tour.getDeliveryTourType();
        if (tt == DeliveryTourType.FINAL || tt == DeliveryTourType.PLANNING) {
            PoiModel p = getSelectedPoi();
            if (p != null && p.getPoiType() == PoiType.DISTRIBUTION_ORDER_LOCATION) {
                TourPoiModel tp = tour.getPoi();
                if (tp == null) {
                    tour.setPoi(tp = new TourPoiModelImpl());
                    tp.setName(tour.getName());
                }

                tp.setPoi(p);
            }
        }
    }

    private boolean isEndPointSelected(String string) {
        return String.valueOf(this.endPointComboBox.getSelectedItem()).equals(string);
    }

    private boolean isStartPointSelected(String string) {
        return String.valueOf(this.startPointComboBox.getSelectedItem()).equals(string);
    }

    public RouteVehicleType getRouteVehicleType() {
        return this.routeVehicleType;
    }

    public RouteType getRouteType() {
        return this.routeType;
    }

    public boolean isUseOrder() {
        // Always false in this class; the method is not final, so subclasses can override it.
        return false;
    }

    public boolean isSaveOrder() {
        // Defaults to true when the save-order checkbox was never created.
        return this.saveSelectionCheckBox == null ? true : this.saveSelectionCheckBox.isSelected();
    }

    public Collection<TourModel> getTours() {
        return this.tours;
    }

    public TourCaller getTourCaller() {
        return this.tourCaller;
    }

    public boolean isImportOrder() {
        return this.importOrder;
    }

    public boolean withDifficultyLevel() {
        // False when addSaveSelection was never called and so no checkbox exists.
        return this.difficultyLevelCheckBox == null ? false : this.difficultyLevelCheckBox.isSelected();
    }

    public Tripel<Integer, Integer, Integer> getStartTime() {
        // Requires addStartTimeSelection to have run; returns null when the picker's enabling
        // checkbox is not selected.
        return this.timePicker.isSelected() ? this.timePicker.getComponent().getValue() : null;
    }

    public ModelEnviroment getModelEnviroment() {
        return this.modelEnviroment;
    }
}
