/*
 * Builds a Swing panel of routing options for an area tour and holds static helpers that work out
 * pick-point locations for tours. The constructor stores the model environment and then calls
 * initialise, which stacks rows of controls vertically: routing mode, main vehicle, separate
 * vehicles for POI and pick-point legs, extra options, fixed start/end counters, and start/end
 * pick-point selectors seeded from the area object. VehicleActionListener copies the main vehicle
 * choice into the POI and pick-point vehicle groups. Of the static helpers, selectPickPoint and
 * getBacks work on a shared map from area tour to location: getBacks fills entries and
 * selectPickPoint reduces the map to one location.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiSelectionPanel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.base.LocationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.format.SpecialNumberFormat;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaTourRoutingPane extends JPanel {

  private static final long serialVersionUID = -8256706581255959266L;

  /**
   * Routing mode: this and the next three buttons share one ButtonGroup, so exactly one mode is
   * selected, with optimise preselected.
   */
  private JRadioButton calculate;
  private JRadioButton optimise;
  private JRadioButton calculateOrig;
  private JRadioButton parcelSortOrder;
  private JCheckBox poi;
  private PoiSelectionPanel startPickPoint;
  private PoiSelectionPanel endPickPoint;
  /**
   * Return-leg choice, preset to RouteBackType.NONE in initialise.
   */
  private EnumComboBox<RouteBackType> back;
  private JRadioButton motorcar;
  private JRadioButton foot;
  private JRadioButton bike;
  /**
   * POI-leg and pick-point-leg vehicle buttons; VehicleActionListener keeps them in step with the
   * main vehicle buttons when the user clicks one of those.
   */
  private JRadioButton motorcarPoi;
  private JRadioButton footPoi;
  private JRadioButton bikePoi;
  private JRadioButton motorcarPickPoint;
  private JRadioButton footPickPoint;
  private JRadioButton bikePickPoint;
  private JCheckBox startFix;
  /**
   * Counters paired with the startFix and endFix boxes, each starting at 1.
   */
  private JFormattedTextField startFixCounter;
  private JCheckBox endFix;
  private JCheckBox streetSide;
  private JFormattedTextField endFixCounter;
  /**
   * Read by initialise when it builds the pick-point selectors, so it must be assigned before
   * initialise runs.
   */
  private ModelEnviroment modelEnviroment;

  public AreaTourRoutingPane(ModelEnviroment modelEnviroment, AreaObjectModel areaObjectModel) {
    super();

    this.modelEnviroment = modelEnviroment;
    // Runs after the field assignment above because initialise passes this.modelEnviroment to both
    // PoiSelectionPanel instances.
    initialise(areaObjectModel);
  }

  /**
   * Adds the rows to this panel in the order shown; BoxLayout on the Y axis stacks them top to
   * bottom in that order.
   */
  private void initialise(AreaObjectModel areaObjectModel) {
    // layout
    BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
    this.setLayout(boxLayout);

    // routing type
    {
      JPanel typePane = new JPanel(new FlowLayout());
      typePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.calculate = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculate", ""));
      typePane.add(this.calculate);
      this.optimise = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise", ""));
      // Optimise is the default mode; the other three buttons start unselected.
      this.optimise.setSelected(true);
      typePane.add(this.optimise);
      this.calculateOrig = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculateOrig"));
      typePane.add(this.calculateOrig);
      ButtonGroup group = new ButtonGroup();
      group.add(this.calculate);
      group.add(this.optimise);
      group.add(this.calculateOrig);
      // Added to the same group after creation, so choosing parcel sort order clears any of the
      // three other modes.
      this.parcelSortOrder = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.parcelSortOrder"));
      typePane.add(this.parcelSortOrder);
      group.add(this.parcelSortOrder);
      // put
      this.add(typePane);
    }

    // vehicle
    {
      // puts the routing type in.
      final JPanel routingTypePane = new JPanel(new FlowLayout());
      routingTypePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      this.motorcar = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR));
      routingTypePane.add(this.motorcar);
      this.foot = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT));
      // Foot is the default main vehicle, matching the foot defaults of the POI and pick-point
      // groups, so the three groups agree before the listener has fired.
      this.foot.setSelected(true);
      routingTypePane.add(this.foot);
      this.bike = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE));
      routingTypePane.add(this.bike);
      final ButtonGroup vehicleGroup = new ButtonGroup();
      vehicleGroup.add(this.motorcar);
      vehicleGroup.add(this.foot);
      vehicleGroup.add(this.bike);

      // One listener serves all three main vehicle buttons; it reads the group state rather than
      // the event source, so any click gives the same result.
      final AreaTourRoutingPane.VehicleActionListener vehicleActionListener = new VehicleActionListener();
      this.motorcar.addActionListener(vehicleActionListener);
      this.foot.addActionListener(vehicleActionListener);
      this.bike.addActionListener(vehicleActionListener);

      // sets the routing type in.
      this.add(routingTypePane);
    }

    // pick points
    {

      // Two-column grid of label and button panel; it ends with exactly four children, which
      // makeCompactGrid below lays out as 2 rows by 2 columns.
      JPanel pickpointPane = new JPanel(new SpringLayout());
      // POI
      // puts the poi in, preselected with foot.
      pickpointPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.vehicle.poi")));
      {
        // puts the routing type in.
        final JPanel routingTypePoiPane = new JPanel(new FlowLayout());
        routingTypePoiPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.motorcarPoi = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR));
        routingTypePoiPane.add(this.motorcarPoi);
        this.footPoi = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT));
        // Foot preselected here as well, independent of the listener, which only fires on user
        // action.
        this.footPoi.setSelected(true);
        routingTypePoiPane.add(this.footPoi);
        this.bikePoi = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE));
        routingTypePoiPane.add(this.bikePoi);
        final ButtonGroup vehiclePoiGroup = new ButtonGroup();
        vehiclePoiGroup.add(this.motorcarPoi);
        vehiclePoiGroup.add(this.footPoi);
        vehiclePoiGroup.add(this.bikePoi);

        // sets the routing type in.
        pickpointPane.add(routingTypePoiPane);
      }

      // sets the buttons for normal pick point in.
      {
        pickpointPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.vehicle.pickPoint")));

        // puts the routing type in.
        final JPanel routingTypePickPointPane = new JPanel(new FlowLayout());
        routingTypePickPointPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.motorcarPickPoint = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR));
        routingTypePickPointPane.add(this.motorcarPickPoint);
        this.footPickPoint = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT));
        // Foot preselected, matching the main vehicle default.
        this.footPickPoint.setSelected(true);
        routingTypePickPointPane.add(this.footPickPoint);
        this.bikePickPoint = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE));
        routingTypePickPointPane.add(this.bikePickPoint);
        final ButtonGroup vehiclePickPointGroup = new ButtonGroup();
        vehiclePickPointGroup.add(this.motorcarPickPoint);
        vehiclePickPointGroup.add(this.footPickPoint);
        vehiclePickPointGroup.add(this.bikePickPoint);

        // sets the routing type in.
        pickpointPane.add(routingTypePickPointPane);
      }

      // make spring
      SpringUtilities.makeCompactGrid(pickpointPane, 2, 2, 0, 0, 5, 5);
      
      // sets it to parent.
      this.add(pickpointPane);
    }

    // One formatter instance is shared by both fix counters.
    final SpecialNumberFormat formatter = new SpecialNumberFormat(true, null);

    // aditional
    {
      final JPanel poiPane = new JPanel(new FlowLayout());
      poiPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.poi = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi"));
      poiPane.add(this.poi);
      poiPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("buttons.backward")));
      this.back = new EnumComboBox<RouteBackType>(RouteBackType.class, false);
      // Without this call the combo box would open on whatever the EnumComboBox default is; NONE
      // is set explicitly.
      this.back.setSelectedValue(RouteBackType.NONE);
      poiPane.add(this.back);
      this.streetSide = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference.withSide"));
      poiPane.add(this.streetSide);
      this.add(poiPane);
    }

    // fix
    {
      final JPanel fixPane = new JPanel(new FlowLayout());
      fixPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.startFix = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.firstFix"));
      fixPane.add(this.startFix);
      this.startFixCounter = new JFormattedTextField(formatter);
      this.startFixCounter.setColumns(4);
      // Start and end counters both begin at 1 and are edited through the shared formatter.
      this.startFixCounter.setValue(1);
      fixPane.add(this.startFixCounter);
      this.endFix = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.lastFix"));
      fixPane.add(this.endFix);
      this.endFixCounter = new JFormattedTextField(formatter);
      this.endFixCounter.setColumns(4);
      this.endFixCounter.setValue(1);
      fixPane.add(this.endFixCounter);
      this.add(fixPane);
    }

    // pick point
    {
      JPanel pane = new JPanel(new SpringLayout());
      pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.startPickPoints")));
      // Offers area-object locations and pick points as candidates and is preset with the area
      // object's first pick point; the end selector below uses the last pick point.
      this.startPickPoint =
          new PoiSelectionPanel(modelEnviroment, new PoiSearchType[] { PoiSearchType.AREAOBJECT_LOCATION, PoiSearchType.PICK_POINT },
              areaObjectModel.getFirstPickPoint(), true);
      pane.add(this.startPickPoint);
      pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.endPickPoints")));
      this.endPickPoint =
          new PoiSelectionPanel(modelEnviroment, new PoiSearchType[] { PoiSearchType.AREAOBJECT_LOCATION, PoiSearchType.PICK_POINT },
              areaObjectModel.getLastPickPoint(), true);
      pane.add(this.endPickPoint);
      
      // Again four children (label, selector, label, selector), matching a 2 by 2 grid; adding a
      // row requires changing the row count.
      SpringUtilities.makeCompactGrid(pane, 2, 2, 0, 0, 5, 5);

      // adds it to parent.
      this.add(pane);
    }
  }

  /**
   * Mirrors the main vehicle into the POI and pick-point groups: selecting motorcar above selects
   * motorcarPoi and motorcarPickPoint. Because each target sits in its own ButtonGroup,
   * setSelected(true) also clears the previous choice there. The user can still change those
   * groups afterwards without affecting the main choice.
   */
  private class VehicleActionListener implements ActionListener {
    @Override
    public void actionPerformed(final ActionEvent e) {
      if (AreaTourRoutingPane.this.motorcar.isSelected()) {
        AreaTourRoutingPane.this.motorcarPoi.setSelected(true);
        AreaTourRoutingPane.this.motorcarPickPoint.setSelected(true);
      } else if (AreaTourRoutingPane.this.foot.isSelected()) {
        AreaTourRoutingPane.this.footPoi.setSelected(true);
        AreaTourRoutingPane.this.footPickPoint.setSelected(true);
      } else if (AreaTourRoutingPane.this.bike.isSelected()) {
        AreaTourRoutingPane.this.bikePoi.setSelected(true);
        AreaTourRoutingPane.this.bikePickPoint.setSelected(true);
      }
    }
  };

  /**
   * Returns a Tripel built with its no-argument constructor, without showing any dialog.
   */
  public static Tripel<AreaTourParameter, PoiModel, PoiModel> show(AreaManagerMapGui areaManagerMap) throws LogisticException {

    return new Tripel<AreaTourParameter, PoiModel, PoiModel>();
  }

  private static Tupel<PoiModel, Boolean> getPickPoint(PoiModel pickPoint, Tupel<AreaObjectModel, StopType> areaPickPointTupel,
      AreaTourParameter parameter, AreaManagerMapGui areaManagerMap) throws LogisticException {

    // Pairs the passed pick point, unchanged, with the flag true.
    return new Tupel<PoiModel, Boolean>(pickPoint, true);
  }

  /**
   * Returns one location from the map: the first value when all compared locations share an
   * address, otherwise the one chosen in LayoverSeletionDialog. For an empty map neither loop
   * runs, samed stays true and null is returned.
   */
  private static LocationModel selectPickPoint(Map<AreaTourModel, LocationModel> areaTourMap, AreaManagerMapGui areaManagerMap) {
    LocationModel selected = null;

    boolean samed = true;
    // Each comparison overwrites samed; the break leaves only the inner loop, and the next l1
    // starts comparing afresh. A one-entry map compares its location with itself.
    for (LocationModel l1 : areaTourMap.values()) {
      for (LocationModel l2 : areaTourMap.values()) {
        samed = LocationModelUtil.areSamedAddress(l1, l2);

        if (!samed)
          break;
      }
    }

    if (samed) {
      // When all addresses match, any value represents them, so the first one from the map
      // iterator is taken.
      selected = areaTourMap.isEmpty() ? null : areaTourMap.values().iterator().next();
    } else {
      selected = LayoverSeletionDialog.show(areaTourMap, areaManagerMap);
    }

    return selected;
  }

  /**
   * Records in areaTourMap a location for the tour's first (FIX_START) or last (FIX_END) stop that
   * has no POI. Stops are visited part by part in iteration order. Each POI-less stop contributes
   * its parcel, else its subscription, else its letter, and is skipped if it has none of the
   * three.
   */
  private static void getBacks(AreaTourModel areaTour, StopType stopType, Map<AreaTourModel, LocationModel> areaTourMap, ModelEnviroment modelEnviroment) {
    List<Model> modelsWithoutPoi = new ArrayList<Model>();

    for (AreaTourPartModel part : areaTour.iterableAreaTourParts()) {
      for (AreaStopModel stop : part.iterableAreaStops()) {
        if (stop.getPoi() == null) {
          if (stop.getParcel() != null)
            modelsWithoutPoi.add(stop.getParcel());
          else if (stop.getSubscription() != null)
            modelsWithoutPoi.add(stop.getSubscription());
          else if (stop.getLetter() != null)
            modelsWithoutPoi.add(stop.getLetter());
        }
      }
    }

    // With no POI-less stops the map is left untouched for this tour.
    if (!modelsWithoutPoi.isEmpty()) {
      Model pickPointModel = null;
      // Only FIX_START and FIX_END pick a model; for any other stop type pickPointModel stays null
      // and a null location is stored below. Example: collected [parcel A, letter B, subscription
      // C] gives A for FIX_START and C for FIX_END.
      switch (stopType) {
        case FIX_START:
          pickPointModel = modelsWithoutPoi.get(0);
          break;
        case FIX_END:
          pickPointModel = modelsWithoutPoi.get(modelsWithoutPoi.size() - 1);
      }

      BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();

      LocationModel location = null;
      if (pickPointModel != null && pickPointModel instanceof ParcelModel) {
        ParcelModel parcel = (ParcelModel) pickPointModel;

        // A parcel's location is fetched from the server side through BaseCaller; the first
        // returned location is used.
        Collection<LocationModel> ls = baseCaller.getLocationsForParcel(parcel);
        if (ls != null && !ls.isEmpty())
          location = ls.iterator().next();
        else {
          // With no known location, a new LocationModelImpl holding just the parcel stands in so
          // the tour still gets an entry.
          location = new LocationModelImpl();
          location.setParcel(parcel);
        }

      } else if (pickPointModel != null && pickPointModel instanceof SubscriptionModel)
        location = ((SubscriptionModel) pickPointModel).getLocation();
      else if (pickPointModel != null && pickPointModel instanceof LetterModel)
        location = ((LetterModel) pickPointModel).getLocation();

      // Replaces any earlier entry for this tour, so calling with FIX_START and then FIX_END
      // leaves only the end location.
      areaTourMap.put(areaTour, location);
    }
  }
}
