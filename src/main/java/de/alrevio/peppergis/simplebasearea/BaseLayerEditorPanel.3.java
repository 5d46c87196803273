package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererCircleSearchResult;
import de.alrevio.peppergis.client.gui.stop.StopFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.util.model.stop.StopLocationObject;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredParcelsAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredSubscriptionsAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.AreaObjectParcelRelationDateSettingPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.simplebasearea.renderer.ConvexHullBucketsFetchCallback;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.AlwaysIncompleteDefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.blocking.BusyHandler;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.event.InternalFrameListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Editor panel for one base area layer. It shows the layer's areas with an edit renderer, three
 * stop layers (all stops, today's stops and a user-chosen time window) and, on the left, a sum
 * panel with a relation date pane.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

  private ToggleAction showEditLayerAction;

  /** The layer model to be edited. */
  private AreaLayerModel editBaseLayer;

  /** An <code>AreaLayerRenderer</code> for the {@link #editBaseLayer} to display the edited base layer. */
  private AreaLayerRenderer editBaseLayerRenderer;

  /** The sum status panel. */
  private BaseLayerEditorPanelSumPanel sumPanel;

  /** The busy handler to be used for the busy bar. */
  private BusyHandler busyHandler;

  /** Action for choosing area objects on the map. */
  private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;

  /** Show stops of today. */
  private ToggleAction showTodayStopAction;

  /** Show stops of some day set by user. */
  private ToggleAction showSomeDayStopAction;

  /** Shows stops of all days. */
  private ToggleAction showAllStopAction;

  /** The currently selected <code>AreaLayerModel</code>. */
  private AreaLayerModel currentAreaLayer;

  private MarkFromSelectionCoveredParcelsAction markFromSelectionCoveredParcelsAction;
  private MarkFromSelectionCoveredSubscriptionsAction markFromSelectionCoveredSubscriptionsAction;

  /** The subset of area object ids not to be shown in the base layer editor. */
  private Set<Long> areaObjectIdsNotToShow;

  private AreaObjectParcelRelationDateSettingPane areaObjectParcelRelationDateSettingPane;

  /**
   * Initialises the stop renderers for today, all and one selected day.
   *
   * @param navigator the navigator
   */
  private void initializeStopLayer(NavigatorPanel navigator) {

    DefaultGeoObjectBucketsModel<StopLocationObject,ImmutablePoint> stopBucketsModel;

    // The bucket edge is 5000 times the navigator's reference scale, so a refScale of 2.0 gives
    // 10000.
    double bucketSize = navigator.getCoordinateFactory().getRefScale() * 5000.0;
    stopBucketsModel = new DefaultGeoObjectBucketsModel<StopLocationObject,ImmutablePoint>(bucketSize, navigator.getCoordinateFactory (), BaseLayerEditorPanel.createStopGeomExtractor ());
    stopBucketsModel.setFetchCallback(new BucketsFetchCallback<StopLocationObject,ImmutablePoint>() {
      public Collection<StopLocationObject> fetch(Coordinate topLeft,Coordinate bottomRight) {
        ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory.createImmutablePoint(topLeft);
        ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory.createImmutablePoint(bottomRight);
        List<StopModel> stops = getModelEnviroment().getAllCaller().getTourCaller()
            .fetchStops(topLeftPoint,bottomRightPoint,true);
        
	// Wrap every StopModel with its LocationWrapper.
        List<StopLocationObject> objects = new ArrayList<StopLocationObject>(stops.size());
        for (StopModel stop : stops) {
          LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop,null,false,false);
          objects.add(new StopLocationObject(stop,locationWrapper.getGeoLocation()));
        }
        return objects;
      }});

    // The window for today is fixed once, when the panel is initialised: 00:00:00 to 23:59:59 of
    // that day, with the milliseconds left as they were. Started at 14:37:12.345, it spans
    // 00:00:00.345 to 23:59:59.345 and does not roll over at midnight.
    Calendar startTime = Calendar.getInstance();
    startTime.set(Calendar.HOUR_OF_DAY, 0);
    startTime.set(Calendar.MINUTE, 0);
    startTime.set(Calendar.SECOND,0);

    Calendar endTime = Calendar.getInstance();
    endTime.set(Calendar.HOUR_OF_DAY,23);
    endTime.set(Calendar.MINUTE,59);
    endTime.set(Calendar.SECOND,59);

    Double maxuppStop = null;

    // A missing property makes Double.valueOf(null) throw NullPointerException, and non-numeric
    // text throws NumberFormatException. Either case falls back to 10.
    try {
      maxuppStop = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.stop"));
    }
    catch (Exception ex) {
      maxuppStop = 10d; // default
    }

    // All three stop renderers share one bucket model and its fetch callback, and differ only in
    // their time window. The name suffixes 0, 1 and 2 and the sort orders 8010, 8020 and 8030 keep
    // them distinct.
    StopFilterableMarkerRenderer allStopRenderer = new StopFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.STOPRENDERER.name() + "0", "", this, 
										    maxuppStop, stopBucketsModel, getModelEnviroment());
    navigator.getToggleActions().addAction(allStopRenderer);
    allStopRenderer.setSortOrder(8010);
    navigator.addRenderer(allStopRenderer);
    // F5 toggles all stops and F4 toggles today's stops. The time window action has no key.
    showAllStopAction = new DefaultShowObjectLayerAction<>("Alle",this.navigator,allStopRenderer, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

    StopFilterableMarkerRenderer todayStopRenderer = new StopFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.STOPRENDERER.name() + "1", "", this, 
										      maxuppStop, stopBucketsModel, getModelEnviroment()); 
    todayStopRenderer.setStartTime(startTime.getTime());
    todayStopRenderer.setEndTime(endTime.getTime());

    navigator.getToggleActions().addAction(todayStopRenderer);
    todayStopRenderer.setSortOrder(8020);
    navigator.addRenderer(todayStopRenderer);
    showTodayStopAction = new DefaultShowObjectLayerAction<>("Heute",this.navigator,todayStopRenderer, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

    StopFilterableMarkerRenderer someDayStopRenderer = new StopFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.STOPRENDERER.name() + "2", "", this, 
										     maxuppStop, stopBucketsModel, getModelEnviroment());
    navigator.getToggleActions().addAction(someDayStopRenderer);
    someDayStopRenderer.setSortOrder(8030);
    navigator.addRenderer(someDayStopRenderer);

    showSomeDayStopAction = new DefaultShowObjectLayerAction<StopModel,StopLocationObject,ImmutablePoint,RendererProperties, RendererProperties,DefaultRendererProperties>("Bestimmtes Zeitfenster",this.navigator,someDayStopRenderer) {
      private static final long serialVersionUID = 3770497302656799790L;
      @Override
      public void turnOn() {
	// Both spinners always open at the window computed at initialisation, not at the last
	// confirmed values. DAY_OF_MONTH is the model's initial step field.
	JSpinner startTimeSpinner = new JSpinner(new SpinnerDateModel(startTime.getTime(),null,null, Calendar.DAY_OF_MONTH));
        JSpinner.DateEditor startTimeEditor = new JSpinner.DateEditor(startTimeSpinner,FormUtil.TIMEFORMAT);
	startTimeSpinner.setEditor(startTimeEditor);

        JSpinner endTimeSpinner = new JSpinner(new SpinnerDateModel(endTime.getTime(),null,null, Calendar.DAY_OF_MONTH));
        JSpinner.DateEditor endTimeEditor = new JSpinner.DateEditor(endTimeSpinner,FormUtil.TIMEFORMAT);
	endTimeSpinner.setEditor(endTimeEditor);

	JPanel timeSettingPanel = new JPanel(new FlowLayout());
	timeSettingPanel.add(startTimeSpinner);
	timeSettingPanel.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " "));
	timeSettingPanel.add(endTimeSpinner);

	int choice = JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this,
						   timeSettingPanel,
						   "Eingabe des Zeitfensters",
						   JOptionPane.YES_NO_OPTION);

	// The missing break is needed: OK stores both spinner values and then falls into default, so
	// the layer is turned on for every choice. On No or a closed dialog the renderer keeps
	// whatever window it already had. JOptionPane.OK_OPTION equals YES_OPTION, so the Yes button
	// takes the first branch.
	switch(choice) {
	case JOptionPane.OK_OPTION:
	  someDayStopRenderer.setStartTime((Date) startTimeSpinner.getValue());
	  someDayStopRenderer.setEndTime((Date) endTimeSpinner.getValue());

	default: super.turnOn();
	}
      }
      };
  }

  /**
   * Initializes the currently selected <code>AreaLayerModel</code>
   *
   * @param navigator {@link NavigatorPanel}
   * @param areaAttributeValueDescriptors Available <code>AreaAttributeValueDescriptorModel</code>.
   */
  private void initializeCurrentAreaLayer(final NavigatorPanel navigator,final Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
    // The layer id in decimal is used as the property prefix; id 42 gives "42". It keys both the
    // overlap default and the renderer's properties.
    final String propertyPrefix = Long.toString(editBaseLayer.getId());

    // create geometry extractor

    boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);

    // This one extractor feeds the bucket model, the renderer and both mark-from-selection
    // actions.
    final PolygonGeomExtractor<AreaObjectModel> geomExtractor =
      createAreaGeomExtractor(editBaseLayer,getTemporaryAreaObjectParcelRelationManager(),getModelEnviroment(),reduceOverlappings);


    // Create buckets model containing areas for the current layer.

    AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel,ImmutablePolygonKind> bucketsModel;

    bucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel,ImmutablePolygonKind>(AreaLayerRenderer.getAreaLayerBucketSize().doubleValue(),navigator.getCoordinateFactory(),geomExtractor);

    // create area fetch callback depending on whether the area layer to be edited contains areas generated with the 'draw free hand' dialog

    BucketsFetchCallback<AreaObjectModel,ImmutablePolygonKind> callback;

    if (editBaseLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {

      // create fetch callback for <code>AreaObjectModel</code>s based on a <code>ConvexHullBucketsFetchCallback</code>

      callback = new ConvexHullBucketsFetchCallback(getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager(),editBaseLayer,areaObjectIdsNotToShow) {
          // For freehand layers, fetching goes through the convex hull callback, and then any ids
          // listed in areaObjectIdsNotToShow are dropped.
          public Collection<AreaObjectModel> fetch(Coordinate topLeft,Coordinate bottomRight) {
          Collection<AreaObjectModel> areaObjects = super.fetch(topLeft, bottomRight);

          // A null set means nothing is filtered. The set is read on every fetch, so changes to it
          // apply to later fetches.
          if(BaseLayerEditorPanel.this.areaObjectIdsNotToShow != null) {
            // Filtering keeps the order in which the areas were fetched.
            List<AreaObjectModel> filteredAreaObjectModels = new LinkedList<AreaObjectModel>();
            for(AreaObjectModel areaObject : areaObjects) {
              if(!BaseLayerEditorPanel.this.getAreaObjectIdsNotToShow ().contains (areaObject.getId ())) {
                filteredAreaObjectModels.add(areaObject);
              }
            }
            areaObjects = filteredAreaObjectModels;
          }

          return areaObjects;
        }
      };
    }
    else {
      // normal bucket fetch callback
      callback = new BucketsFetchCallback<AreaObjectModel,ImmutablePolygonKind>() {
          public Collection<AreaObjectModel> fetch(Coordinate topLeft,Coordinate bottomRight) {
          AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller ();
          Collection<AreaObjectModel> areaObjects = areaCaller.fetchAreaObjects(editBaseLayer,topLeft,bottomRight);

          // filter areas by area ids not to show

          if(areaObjectIdsNotToShow != null) {
            List<AreaObjectModel> filteredAreaObjectModels = new LinkedList<AreaObjectModel>();
            for(AreaObjectModel areaObject : areaObjects) {
              if(!getAreaObjectIdsNotToShow ().contains (areaObject.getId ())) {
                filteredAreaObjectModels.add(areaObject);
              }
            }
            areaObjects = filteredAreaObjectModels;
          }

          return areaObjects;
        }};
    }

    bucketsModel.setFetchCallback(callback);


    // add listener for changes in the <code>TemporaryAreaObjectParcelRelationManager</code>

    getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerListener(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {
	public void newRelationCreated(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
          AreaObjectModel area = e.getNewRelation().getArea();

	  // EqualsBuilder tolerates null layers: two nulls count as equal, one null does not. Only
	  // areas of the edited layer are added to the model.
	  if(new EqualsBuilder().append(area.getAreaLayer(), editBaseLayer).isEquals()) {
            // make sure that the object is actually added to the model
	    bucketsModel.addGeom(area);
          }
        }

        public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

	  Date baseDate = e.getBaseDate();
	  Date targetDate = e.getTargetDate();

	  Date now = new Date();

	  // A missing base or target date counts as now, so two missing dates fall on the same day and
	  // the model is kept.
	  if(baseDate == null) {
      baseDate = now;
	  }
	  if(targetDate == null) {
      targetDate = now;
	  }

	  // Only a store whose dates span different days clears the buckets.
	  if(!TimeUtil.isSameDay(baseDate,targetDate)) {
	    // clear model as base and target date lie on different days
      bucketsModel.clear();
	  }
      }});

    getTemporaryAreaObjectParcelRelationManager ().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
      public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
        // destroy all geoms depending on dates
        bucketsModel.clear ();
      }});

    bucketsModel.setBusyHandler(busyHandler);


    String editRendererName = ModelEnviroment.getMessageResolver().resolveMessage("messages.renderer.editAreaLayer",editBaseLayer.getDisplayname());
    AreaLayerRenderer areaLayerRenderer;



    // if the area layer to be edited contains areas generated with the 'draw free hand' dialog make sure to create a special renderer

    if(editBaseLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
      // The cast only works if createAreaGeomExtractor returns a DynamicConvexHullGeomExtractor
      // for freehand layers; any other extractor throws ClassCastException here. This test must
      // agree with the one that picks the fetch callback.
      areaLayerRenderer = BaseLayerEditorAreaLayerRenderer.createBaseLayerEditorAreaLayerRenderer(editRendererName,
												   bucketsModel,
                                                                                                  (DynamicConvexHullGeomExtractor) geomExtractor,
                                                                                                  propertyPrefix,
												   getModelEnviroment(),
                                                                                                  true,getNavigatorPanel(),getTemporaryAreaObjectParcelRelationManager(),areaAttributeValueDescriptors);
    }
    else {
      areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(editRendererName,
								           bucketsModel,
									   geomExtractor,
									   propertyPrefix,
									   getModelEnviroment(),
                                                                           true,getNavigatorPanel(),getTemporaryAreaObjectParcelRelationManager(),areaAttributeValueDescriptors);
    }
    areaLayerRenderer.setBusyHandler(busyHandler);
    // Sort order 1000 places the edit layer far apart from the stop renderers at 8010 to 8030.
    areaLayerRenderer.setSortOrder(1000);
    navigator.addRenderer(areaLayerRenderer);
    // The renderer also receives the navigator's mouse motion events.
    navigator.addMouseMotionListener(areaLayerRenderer);

    // construct action for actually displaying the area layer

    showEditLayerAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.editBaseLayer",editBaseLayer.getDisplayname())) {
        private static final long serialVersionUID = -3900857661261027324L;

        // turnOff and turnOn read editBaseLayerRenderer and chooseAreaObjectOnMapAction, which are
        // only assigned further down. The action must not fire before this method has finished.
        public void turnOff() {
	  editBaseLayerRenderer.setActive(false);
          editBaseLayerRenderer.removeAllowedAreaLayer(currentAreaLayer);
          BaseLayerEditorPanel.this.select(null);
        }
        public void turnOn() {

	  // setCurrentAreaLayer runs before addAllowedAreaLayer, which reads the currentAreaLayer
	  // field. turnOff removes whatever currentAreaLayer holds at that moment and then clears the
	  // selection.
	  BaseLayerEditorPanel.this.setCurrentAreaRenderer(areaLayerRenderer);
          BaseLayerEditorPanel.this.setCurrentAreaLayer(editBaseLayer);
	  chooseAreaObjectOnMapAction.setAreaLayerRenderer(areaLayerRenderer);
	  editBaseLayerRenderer.addAllowedAreaLayer(currentAreaLayer);
	  editBaseLayerRenderer.setActive(true);
        }};
    // Ctrl+E toggles the edit layer.
    showEditLayerAction.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));

    // Assigned before chooseAreaObjectOnMapAction is built, because that action receives this
    // renderer.
    editBaseLayerRenderer = areaLayerRenderer;

    chooseAreaObjectOnMapAction = new ChooseAreaObjectOnMapAction(this,navigator,editBaseLayerRenderer,this,getModelEnviroment(),"messages.area.chooseArea",getTemporaryAreaObjectParcelRelationManager());

    areaLayerRenderer.setAreaLayerRendererCircleSearchResult(new AreaLayerRendererCircleSearchResult(getNavigatorPanel(),chooseAreaObjectOnMapAction) {
        @Override
        protected Component getParent() {
          return BaseLayerEditorPanel.this.getNavigatorPanel();
        }
        @Override
        protected void updateMarkSets() {
          BaseLayerEditorPanel.this.updateMarkSets();
        }
        @Override
        protected Map<AreaLayerModel, ? extends AbstractSourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
          return BaseLayerEditorPanel.this.getAreaObjectMarkers();
        }
        @Override
        protected Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
          return BaseLayerEditorPanel.this.getObjectMarkSetsHash();
        }});


    navigator.getToggleActions().addAction(chooseAreaObjectOnMapAction);
    // Both actions use the same extractor as the edit layer's buckets.
    this.markFromSelectionCoveredParcelsAction = new MarkFromSelectionCoveredParcelsAction(this,geomExtractor);
    this.markFromSelectionCoveredSubscriptionsAction = new MarkFromSelectionCoveredSubscriptionsAction(this,geomExtractor);
  }

  /**
   * Template method returning the correct bucket size for an <code>AreaLayerModel</code>.
   *
   * @param currentLayer <code>true</code> or <code>false</code>.
   * @return bucket size
   */
  protected Double getAreaLayerBucketSize(AreaLayerModel areaLayer,boolean currentLayer) {
    return AreaLayerRenderer.getAreaLayerBucketSize();
  }

  /**
   * Initializes the sum panel and the <code>AreaObjectParcelRelationDateSettingPane</code>. 
   */
  private void initializeSumAndDatePanel() {

    // create pane and put status panel to centre

    Component sumComponent = createSumPanel();

    // The sum panel and the date pane are built even when they stay hidden, so the default
    // createSumPanel still sets sumPanel. Only attaching them depends on isSumAndDatePanelVisible.
    JPanel leftComponent = new JPanel(new BorderLayout());

    leftComponent.add(sumComponent,BorderLayout.CENTER);

    // create <code>AreaObjectParcelRelationDateSettingPane</code> and put it to north

    areaObjectParcelRelationDateSettingPane = new AreaObjectParcelRelationDateSettingPane(this);

    leftComponent.add(areaObjectParcelRelationDateSettingPane,BorderLayout.NORTH);

    // put to 'left' component

    if (isSumAndDatePanelVisible()) {
      setLeftComponent(leftComponent);

      // The divider and one-touch expansion are set only when the left component is shown.
      setDividerSize(10);

      setOneTouchExpandable(true);
    }
  }

  /**
   * Template method returning <code>true</code> or <code>false</code>
   * depending on whether the {@link BaseLayerEditorPanelSumPanel} should
   * be visible in the <code>BaseLayerEditorPanel</code>. Defaults
   * to <code>true</code>.
   *
   * @return <code>true</code> or <code>false</code>
   */
  protected boolean isSumAndDatePanelVisible() {
    return true;
  }

  /**
   * Returns the <code>BaseLayerEditorPanelSumPanel</code>.
   *
   * @return the <code>BaseLayerEditorPanelSumPanel</code>.
   */
  public BaseLayerEditorPanelSumPanel getSumPanel() {
    // This is null until initializeSumAndDatePanel has run, or when an override of createSumPanel
    // does not assign the field.
    return sumPanel;
  }

  /**
   * Template method returning the component representing the status panel.
   *
   * @return the component representing the status panel
   */
  protected Component createSumPanel() {
    // Assigns the field and returns the same panel.
    return sumPanel = new BaseLayerEditorPanelSumPanel(this);
  }
}
