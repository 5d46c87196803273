/*
 * Builds and drives a Swing map editor for one area layer: the constructors load the edited layer
 * and any source layers, derive edit flags from the layer's discriminator, and then initialize
 * wires bucket models, renderers and toggle actions onto the navigator in a fixed order. The area
 * and point layers fetch their objects per visible rectangle through bucket models, and many of
 * those models are cleared when the temporary area-parcel relation manager reports a date change.
 * Marks made on source layers, and freehand polygons, collect in shared sets that the add, remove
 * and replace operations send to the area caller inside undo transactions. Mark and selection
 * changes flow through updatePanelAfterMark and updateSelectAreaObjectsInfo into the sum panel,
 * while filter setups go to renderers and to legend dialogs created on demand.
 */
package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.frey.FreyHandler;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.CustomerFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.LetterFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.ParcelFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.PoiFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.SubscriptionFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.gui.parcel.AreaPoiRelationStaticFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.pinpane.PinsDialog;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.route.RouteRenderer;
import de.alrevio.peppergis.client.util.model.area.AreaObjectLoctionObject;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.peppergis.client.util.model.stop.StopLocationObject;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredParcelsAction;
import de.alrevio.peppergis.simplebasearea.action.cover.MarkFromSelectionCoveredSubscriptionsAction;
import de.alrevio.peppergis.simplebasearea.action.customer.CustomerShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.letter.LetterShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.AreaObjectParcelRelationDateSettingPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandler;
import de.alrevio.peppergis.simplebasearea.gui.legend.BaseAreaAreaFilterPatternLegendDialog;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.gui.sum.BaseLayerEditorPanelSumPanel;
import de.alrevio.peppergis.simplebasearea.helper.FreehandSelection;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandler;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandler;
import de.alrevio.peppergis.simplebasearea.renderer.DynamicConvexHullGeomExtractor;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.RulerRenderer;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.swing.EmptyToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Tripel;
import de.alrevio.peppergis.client.action.SearchAreaAction;
import de.alrevio.peppergis.client.external.communication.ClientExternalRemoteService;
import de.alrevio.peppergis.client.frey.CoordinateAndAreasDto;
import de.alrevio.peppergis.client.gui.pinpane.PinPane;
import de.alrevio.peppergis.client.gui.pinpane.PinPaneRenderer;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.simplebasearea.action.CenterAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.DeleteSelectedAreaAction;
import de.alrevio.peppergis.simplebasearea.action.circle.CircleSearchingAction;
import de.alrevio.peppergis.simplebasearea.action.poi.PoiSearchAction;
import de.alrevio.peppergis.simplebasearea.action.print.BaseLayerEditorPanelPrintCurrentWindowAction;
import de.alrevio.peppergis.simplebasearea.action.print.PrintAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionSearchAction;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandlerImpl;
import de.alrevio.peppergis.simplebasearea.messaging.BaseLayerClientMessageHandler;
import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.swing.DropMarkAction;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;
import de.alrevio.util.swing.blocking.BusyDoWorkDialog;
import de.alrevio.util.time.TimeUtil;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.LinkedList;
import java.util.stream.Collectors;
import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererCircleSearchResult;
import de.alrevio.peppergis.client.gui.stop.StopFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.AbstractSourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;
import de.alrevio.peppergis.simplebasearea.renderer.ConvexHullBucketsFetchCallback;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.model.AlwaysIncompleteDefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.swing.AbstractToggleAction;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.swing.ObjectMarkerSwitchModeAction;
import java.util.LinkedHashSet;
import org.ralsarix.swing.ToggleGroup;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapperContext;
import de.alrevio.peppergis.simplebasearea.action.ShowParcelAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.customer.CustomerLocationObject;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.util.geo.model.time.TimeBasedBucketsFetchCallback;
import de.alrevio.util.geo.model.time.TimeBasedGeoObjectBucketsModel;
import java.util.Arrays;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererDialog;
import de.alrevio.peppergis.client.gui.main.PeppergisModuleContextFlagAdder;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.util.geo.swing.FreeHandMarkerNavigatorRenderer;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import org.ralsarix.util.StringUtil;
import de.alrevio.peppergis.client.gui.common.ActionComboBox;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModel;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.action.clipboard.AddClipboardSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.clipboard.AddClipboardSelectionFreehandAction;
import de.alrevio.peppergis.simplebasearea.action.clipboard.CopyAreaAction;
import de.alrevio.peppergis.simplebasearea.action.clipboard.InsertAreaAction;
import de.alrevio.peppergis.simplebasearea.action.mark.RemoveHolesAction;
import de.alrevio.peppergis.simplebasearea.makrocell.MakrocellHandlerImpl;
import de.alrevio.peppergis.simplebasearea.microcell.MicrocellHandlerImpl;
import de.alrevio.peppergis.simplebasearea.util.LexicalAreaObjectModelComparator;
import de.alrevio.peppergis.type.AttributeValueType;
import java.util.SortedSet;
import java.util.TreeSet;
import javax.swing.event.InternalFrameEvent;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import java.awt.Color;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.client.action.RouteAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.simplebasearea.action.ExportLegendAction;
import de.alrevio.peppergis.simplebasearea.action.ExportSelectedAreaAction;
import de.alrevio.peppergis.simplebasearea.action.SetReduceOverlappingsAction;
import de.alrevio.peppergis.simplebasearea.action.area.ShowAreaLayerConfigurationDialogAction;
import de.alrevio.peppergis.simplebasearea.action.customer.ClearCustomerSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.freehand.SplitFreehandAreaAction;
import de.alrevio.peppergis.simplebasearea.action.letter.ClearLetterSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.objection.ClearObjectionSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.AddParcelsToAreaAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.ClearParcelSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.parcel.RemoveParcelsToAreaAction;
import de.alrevio.peppergis.simplebasearea.action.pmd.DownloadPmdAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.ClearAreaSelectionAction;
import de.alrevio.peppergis.simplebasearea.action.subscription.ClearSubscriptionSelectionAction;
import de.alrevio.peppergis.simplebasearea.gui.menu.CustomerFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.LetterFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.ParcelFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.PoiFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.SubscriptionFilterPatternMenu;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.PanelGroupPlacer;

/**
 * Editor panel for one area layer (editBaseLayer). Optional source layers serve as a base to
 * derive areas from, and several marker and object layers can be shown over the map.
 *
 * Editor panel for one area layer. It wires the map navigator, marking, search, print and save
 * actions to the selected area objects. Modifying actions are left out when the panel is
 * unmodifyable.
 *
 * Editor panel for one base area layer. It shows the layer's areas with an edit renderer, three
 * stop layers (all stops, today's stops and a user-chosen time window) and, on the left, a sum
 * panel with a relation date pane.
 *
 * Editor panel for a base area layer. It adds toggleable marker layers for subscriptions, letters
 * and customers, each backed by a bucket model that fetches by visible rectangle.
 *
 * Map editor panel for the base area layer. It builds the marker, freehand and POI renderers and
 * applies mark sets and freehand polygons to the selected area objects through undo transactions.
 *
 * Editor panel for one edited base layer plus optional source layers. It tracks marked area
 * objects per layer and keeps the sum panel, toolbar and action enablings in step with the current
 * selection.
 *
 * Editor panel for one base area layer. It keeps one area legend dialog per area layer and at most
 * one legend dialog for each point marker kind (subscription, letter, customer, POI, parcel). A
 * dialog is created on demand and dropped again when its window is closed.
 *
 * Einfacher Editor fuer ein Flaechenlayer<br>
 * Es werden dann automatisch auch noch die anderen Bl Layers angezeigt
 * 
 *
 * Editor panel for a base area layer. It supplies the actions, menus and renderers the generic
 * area editor asks for. Actions this panel does not offer are returned as null.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions,
		ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

	private static final long serialVersionUID = 3511677584453854792L;

	/**
	 * Matches the fallback value of 10 that the maxupp.stop, maxupp.parcel, maxupp.letter,
	 * maxupp.customer, maxupp.subscription and maxupp.objection readers below use when their
	 * property is missing or not a number.
	 */
	public static final double MAXUPP = 10d;

	// ////// Models, renderer and Handlers
	// main edit layer
  /** The layer model to be edited. */
    /** The base layer that is edited. */
	private AreaLayerModel editBaseLayer;
  /** An <code>AreaLayerRenderer</code> for the {@link #editBaseLayer} to display the edited base layer. */
	private AreaLayerRenderer editBaseLayerRenderer;

	// main layer setup
	private boolean allowsSelection;
	/**
	 * Set to false in preInitialize and only read back through isAllowsSegment.
	 */
	private boolean allowsSegment;
	/**
	 * True for AREA_OBJECT_GEN_FREEHAND and AREA_OBJECT_MACRO_CELL layers. Together with
	 * allowsRealFreehand it decides whether the freehand polygon marker is built, and whether
	 * initializeMarkActions offers only the two freehand mark modes instead of the six rectangle,
	 * circle and freehand modes.
	 */
	private boolean allowsFreehand;
	/**
	 * True only for AREA_OBJECT_GEN_REAL_FREEHAND layers; getSplitFreeHandAction hands out the
	 * split action only in this case.
	 */
	private boolean allowsRealFreehand;
	/**
	 * True for AREA_OBJECT_GEN_UNMODIFYABLE and AREA_OBJECT_MICRO_CELL layers. When set, the
	 * drop-mark action, the add, remove and replace mark-set actions, the delete and create
	 * actions and the area mark mode toggles are never created, so their getters return null and
	 * every user must check for null; getMarkType then reports NONE.
	 */
	private boolean unmodifyable;

	// SourceLayers(s) as Base to derive things
    /**
     * Array of source layers
     * used in the {@link #initializeSourceLayerActions(NavigatorPanel, List, Collection)}
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     */
	private AreaLayerModel[] sourceBaseLayer;

	// defined actions
    /**
     * Stores the marker renderers of the {@link #sourceBaseLayer}.
     * The mark mode actions switch the mode of these markers.
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     * @see #initializeMarkActions()
     */
	private List<AbstractMarkerNavigatorRenderer> markerActions;
	/**
	 * Marker renderers of the point layers (parcels, the area-based parcel marker when the layer
	 * is in the user's context, letters, customers, subscriptions and objections); the three point
	 * mark mode toggles switch the MarkerMode of every renderer in this list. POIs and stops are
	 * not in it.
	 */
	private List<AbstractMarkerNavigatorRenderer> pointMarkerActions;

	/**
	 * The six area mark modes exist only on modifiable panels whose edit layer is among the user's
	 * context area layers and that allow no freehand; in freehand layers only markFreehandWithin
	 * and markFreehandHalf are created. Each switches the MarkerMode of all renderers in
	 * markerActions, and setEnablings turns them on only while an area object is selected.
	 */
	private ToggleAction markRectangleWithin;
	private ToggleAction markRectangleCrosses;
	private ToggleAction markCircleWithin;
	private ToggleAction markCircleCrosses;
	private ToggleAction markFreehandWithin;
	private ToggleAction markFreehandHalf;

	/**
	 * The point mark modes are created on every panel, whatever the layer type, and form one
	 * toggle group with rectangle-within preselected.
	 */
	private ToggleAction markPointRectangleWithin;
	private ToggleAction markPointCircleWithin;
	private ToggleAction markPointFreehandWithin;

	private ToggleAction drawFreehand;
	/**
	 * Created only on modifiable panels, with Ctrl+A, Ctrl+Delete and Ctrl+R as accelerators for
	 * add, remove and replace; each finishes by running dropMarkAction so the applied marks are
	 * let go.
	 */
	private Action addMarkSetAction;

	private Action removeMarkSetAction;

	private Action replaceWithMarkSetAction;
	/**
	 * Null on unmodifiable panels. Its override first takes every marked geometry out of the
	 * panel's selection, then lets DropMarkAction do its own work and finally refreshes the sum
	 * panel through updateMarkSets.
	 */
	private Action dropMarkAction;

	private Action addMarkSetSmoothAction;

	private Action removeSmoothAction;

	private Action smoothAreaAction;

	/**
	 * Its enabled state follows the undo manager's save action through connectEnabledState, so it
	 * is only clickable while that one is.
	 */
	private Action saveAction;

	/**
	 * Not a wrapper: this is the undo manager's own revert action, so its enabled state and effect
	 * are shared with every other user of that manager.
	 */
	private Action revertAction;

	private Action centerAreaObjectsAction;

	private Action printCurrentWindowAction;

	private Action printAreaObjectAction;

	/**
	 * The four parcel toggles all drive one renderer, parcelObjectMarker, and differ in the
	 * ParcelRendererType they are built with; turning on either parcel renderer deselects the
	 * real, virtual and specific-area toggles and selects the all-parcels one.
	 */
	private ToggleAction showParcelAction;
	private ToggleAction showVirtualParcelAction;
	private ToggleAction showAllParcelAction;
	private ToggleAction showParcelLocationSpecificAreaAction;

	/**
	 * Toggles the objection renderer, which starts switched off and has no accelerator.
	 */
	private ToggleAction showObjectionAction;

	/**
	 * All three drive the same subscription renderer with the modes ALL, ACTIVE and INACTIVE; each
	 * is handed the other two through setActions and is bound to F12 plain, Alt+F12 and Ctrl+F12.
	 */
	private SubscriptionShowObjectLayerAction showSubscriptionAllAction;
	private SubscriptionShowObjectLayerAction showSubscriptionActiveAction;
	private SubscriptionShowObjectLayerAction showSubscriptionInactiveAction;

	/**
	 * The letter action is bound to Ctrl+B. The two customer actions share one renderer, attached
	 * locations on Ctrl+K and main locations without a key, and the renderer's isToDrawObject
	 * reads both to decide which locations it paints.
	 */
	private LetterShowObjectLayerAction letterShowObjectLayerAction;
	private CustomerShowObjectLayerAction customerShowObjectLayerAction;
	private CustomerShowObjectLayerAction customerShowMainAction;

	/**
	 * Created lazily by getShowPinDialogAction; it shows and hides areaLayerPinsDialog, which
	 * exists only after afterOpen has run.
	 */
	private ToggleAction showPinDialogAction;
	/**
	 * Built in initializeCurrentAreaLayer with Ctrl+E; turning it on makes the edit layer and its
	 * renderer the current ones, which initialize relies on before it creates or selects any
	 * object.
	 */
	private ToggleAction showEditLayerAction;

	// current selected shown Layer
	private AreaLayerRenderer currentAreaRenderer;
  /** The currently selected <code>AreaLayerModel</code>. */
	private AreaLayerModel currentAreaLayer;
  /** Action for choosing area objects on the map. */
	private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;
	/**
	 * The search action is always created, the delete action only on modifiable panels.
	 */
	private Action searchAreaAction;
	private Action deleteCurrentAreaAction;

	// different collections
    /**
     * Sets of marked area objects per source layer.
     * 
     * Filled in the {@link #initializeSourceLayerActions(NavigatorPanel, List, Collection)}
     * and handed to the {@link SourceAreaMarkerActionNavigatorRenderer} of the layer.
     * 
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     *
	 * One mark set per layer. Only layers that already have an entry here can receive marks;
	 * setMarkedObjects never adds new keys.
	 */
	private Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash;
    /**
     * Marker renderer per source layer, filled in initializeSourceLayerActions.
     *
	 * May be null; the filter setters check for that before looking up a layer's marker navigator.
	 */
	private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

	/**
	 * Null unless the layer allows freehand or real freehand; then it holds the user's drawn
	 * polygons and is also put into the mark sets handed to the drop-mark action.
	 * getFreehandPolygons returns null while this is null.
	 */
	private List<FreehandSelection> freehandSelection;

  /** The sum status panel. */
	private BaseLayerEditorPanelSumPanel sumPanel;

	/**
	 * Delegate created near the end of initialize; selectAreas and both mouseWheelMoved overloads
	 * forward to it.
	 */
	private ExternalBaseLayerMethods externalBaseLayerMethods;

	/**
	 * The subscription, letter, customer and parcel renderers are each built once during
	 * initialize and also become the pattern-legend selection listener of their legend dialog when
	 * that dialog is built.
	 */
	private SubscriptionFilterableMarkerRenderer subscriptionForAllRenderer;

	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;

	private CustomerFilterableMarkerRenderer customerFilterableMarkerRenderer;

	private PoiFilterableMarkerRenderer poiRenderer;

	private ObjectionRenderer objectionRenderer;

	/**
	 * Mouse listener on the navigator for picking POIs; whether POIs may be moved comes from the
	 * poi.movable property.
	 */
	private ChoosePoiOnMapAction showPoiAction;

	/**
	 * Mouse listener on the navigator for choosing parcels drawn by the static parcel renderer.
	 */
	private ChooseParcelsOnMapAction showParcelsStaticAction;

	/**
	 * One legend dialog per area layer, created by createIfNullAreaFilterPatternLegendDialog and
	 * taken out again through removeAreaFilterPatternLegendDialog.
	 */
	private Map<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs = new HashMap<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog>();

	/**
	 * Each point legend dialog is null until its createIfNull method builds it; its windowClosing
	 * listener tells the menu bar and resets the field to null, so the next request builds a fresh
	 * dialog.
	 */
	private SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog;

	private LetterFilterPatternLegendDialog letterFilterPatternLegendDialog;

	private PoiFilterPatternLegendDialog poiFilterPatternLegendDialog;

	private ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog;

	private CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog;

	/**
	 * Replaced wholesale by setSelectedFiltersList, which stores the given set itself, so a later
	 * emptySelectedFiltersList clears the caller's set as well.
	 */
	private Set<AreaFilterModel> selectedFiltersList;

	private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

	/**
	 * Only created when source layers exist; the toolbar puts it first in the source layer combo
	 * box with a blank label.
	 */
	private EmptyToggleAction disableSourceLayers;

    /**
     * Stores ShowLayerActions to the specific layer models.
     * 
     * @see #initializeShowLayerActions(NavigatorPanel, Collection)
     * @see #initializeSourceLayerActions(NavigatorPanel, List, Collection)
     * Triple:
     *   - Element 1: ShowAreaLayerAction of the layer
     *   - Element 2: renderer of the layer
     *   - Element 3: buckets model of the layer
     *
	 * Per layer: its show action, its renderer and its bucket model of area objects.
	 *
	 * For each area layer it holds the show action, its renderer (possibly null) and the bucket
	 * model of its polygons.
	 */
	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

	/**
	 * Null on unmodifiable panels. On AREA_OBJECT_GEN_FREEHAND layers it starts disabled, and the
	 * parcel marker's updatePanelAfterMark enables it only while marked parcels exist.
	 */
	private CreateAreaObjectAction createAreaObjectAction;

	/**
	 * Opens the stop adding dialog for this panel; created on every panel.
	 */
	private Action createStopAction;

  /** The busy handler to be used for the busy bar. */
	private BusyHandler busyHandler;

	private Action circleSearchingAction;

	private Action subscriptionSearchAction;

	private Action poiSearchAction;

	/**
	 * Main parcel renderer; it is built after parcelFromArea because it keeps a reference to it.
	 */
	private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;

	/**
	 * Static parcel renderer bound to the edit layer and its renderer; it reports marks back
	 * through updatePanelAfterMark.
	 */
	private AreaPoiRelationStaticFilterableMarkerRenderer parcelStaticRenderer;

  /** The subset of area object ids not to be shown in the base layer editor. */
	private Set<Long> areaObjectIdsNotToShow;

	/**
	 * Created switched off and registered with the navigator's toggle actions.
	 */
	private RulerRenderer rulerRenderer;

	/**
	 * Created in initialize with the shared area attribute descriptors.
	 */
	private CoverHandler coverHandler;

  /** Show stops of today. */
	private ToggleAction showTodayStopAction;
  /** Show stops of some day set by user. */
	private ToggleAction showSomeDayStopAction;
  /** Shows stops of all days. */
	private ToggleAction showAllStopAction;

	/**
	 * Set from outside through setFreyHandler; the special save action only sends area keys while
	 * this is non-null.
	 */
	private FreyHandler freyHandler;

	private MicrocellHandler microcellHandler;

	private MakrocellHandler makrocellHandler;

	/**
	 * Only the constructor taking a PausableInternalFrame sets this, after initialization has run,
	 * so the renderers read it through getInternalFrame at call time rather than at construction.
	 */
	private PausableInternalFrame internalFrame;

	/**
	 * Built in initalizeAreaLayerPins when the panel is opened; null before that.
	 */
	private PinsDialog areaLayerPinsDialog;

	/**
	 * Created in preInitialize before initialize, because every bucket model and renderer built
	 * there registers listeners on it or reads its date.
	 */
	private BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	private BaseLayerEditorParcelFromRenderer parcelFromArea;

	private MarkFromSelectionCoveredParcelsAction markFromSelectionCoveredParcelsAction;

	private MarkFromSelectionCoveredSubscriptionsAction markFromSelectionCoveredSubscriptionsAction;

	/**
	 * Cache of inactive parcel ids per day, keyed by the date triple from TimeUtil; isParcelActive
	 * fills it on the first query for a day, and this class never removes entries.
	 */
	private Map<Tripel<Integer, Integer, Integer>, Set<Long>> inActiveParcels = new HashMap<Tripel<Integer, Integer, Integer>, Set<Long>>();

	/**
	 * Created lazily by getSplitFreeHandAction and only for real freehand layers; every place that
	 * adjusts its enabled state checks it for null first.
	 */
	private Action splitFreehandAction;
	/**
	 * Exists only when a ClientExternalRemoteService instance was available during initialize; it
	 * is unregistered on close and when the internal frame is closed.
	 */
	private BaseLayerClientMessageHandler clientMessageHandler;

	/**
	 * Created on first use by getRouteRenderer and kept afterwards.
	 */
	private RouteRenderer routeRenderer;

	/**
	 * Always created by initializeSumAndDatePanel, even when the sum panel is hidden, because
	 * setDate and the date argument of initialize write to it.
	 */
	private AreaObjectParcelRelationDateSettingPane areaObjectParcelRelationDateSettingPane;

	/**
	 * Uses no date, no hidden ids, no centring or marking and no source layers.
	 */
	public BaseLayerEditorPanel(Long editBaseLayerId, PeppergisModuleContext peppergisModuleContext) {
		this(editBaseLayerId, null, false, false, peppergisModuleContext);
	}

	/**
	 * A null selected key keeps free selection allowed.
	 */
	public BaseLayerEditorPanel(ModelEnviroment modelEnviroment, Long editBaseLayerId) {
		this(modelEnviroment, editBaseLayerId, (String) null);
	}

	/**
	 * Same as the full constructor with no date and no preselected key.
	 */
	public BaseLayerEditorPanel(Long editBaseLayerId, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas, PeppergisModuleContext peppergisModuleContext,
            Long... sourceBaseLayer) {
		this(editBaseLayerId, null, null, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, peppergisModuleContext, sourceBaseLayer);
	}

	/**
	 * The frame is stored only after the delegated constructor has fully initialized the panel.
	 */
	public BaseLayerEditorPanel(Long editBaseLayerId, Date date, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas, PausableInternalFrame internalFrame,
            PeppergisModuleContext peppergisModuleContext, Long... sourceBaseLayer) {
		this(editBaseLayerId, date, null, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, peppergisModuleContext, sourceBaseLayer);
		this.internalFrame = internalFrame;
		// Only a JInternalFrame is handed to the model environment's closeOnCloseWindow; other
		// frame kinds are just kept.
		if (this.internalFrame instanceof JInternalFrame) {
			getModelEnviroment().closeOnCloseWindow((JInternalFrame) this.internalFrame);
		}
	}

	/**
	 * Builds the panel on an existing model environment; a non-null selectedObjectKey disables
	 * free selection and makes that one object the selection.
	 */
	public BaseLayerEditorPanel(ModelEnviroment modelEnviroment, Long editBaseLayerId, String selectedObjectKey, Long... sourceBaseLayer) {
		super(modelEnviroment);

		preInitialize(editBaseLayerId, null, selectedObjectKey, null, false, false, sourceBaseLayer);
	}

	/**
	 * Full constructor; the varargs ids name source layers whose objects can be marked and applied
	 * to the edited areas.
	 */
	public BaseLayerEditorPanel(Long editBaseLayerId, Date date, String selectedObjectKey, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas,
            PeppergisModuleContext peppergisModuleContext, Long... sourceBaseLayer) {
		super(peppergisModuleContext);

		preInitialize(editBaseLayerId, date, selectedObjectKey, areaObjectIdsNotToShow, centerShowingAreas, markShowingAreas, sourceBaseLayer);
	}

	/**
	 * Loads the layers and sets every field that initialize reads, so it must run before
	 * initialize and only once per panel.
	 */
	private void preInitialize(Long editBaseLayerId, Date date, String selectedObjectKey, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean markShowingAreas,
            Long... sourceBaseLayer) {
		// The edited layer comes from the area caller by id and is dereferenced at once, so the id
		// must name an existing layer.
		editBaseLayer = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(editBaseLayerId);

		currentAreaLayer = editBaseLayer;

		AreaObjectGenInfoDiscriminator discriminator = editBaseLayer.getDiscriminator();
		allowsSegment = false;
		allowsFreehand = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL;
		// With a preselected key the panel edits just that object; initialize then clears the
		// selection and selects it.
		allowsSelection = selectedObjectKey == null;
		unmodifyable = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE || discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL;

		allowsRealFreehand = discriminator == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND;

		int i = 0;
		// The source layer array stays null when no ids are given, and later code tests for null
		// before using it.
		if (!ArrayHelper.isEmpty(sourceBaseLayer)) {
			this.sourceBaseLayer = new AreaLayerModel[sourceBaseLayer.length];
			i = 0;
			for (Long id : sourceBaseLayer) {
				this.sourceBaseLayer[i++] = getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayer(id);
			}
		}

		// Insertion order keeps the mark sets in the order the source layers were given.
		objectMarkSetsHash = new LinkedHashMap<AreaLayerModel, Set<AreaObjectModel>>();
		this.areaObjectIdsNotToShow = areaObjectIdsNotToShow;

		selectedFiltersList = new HashSet<AreaFilterModel>();
		temporaryAreaObjectParcelRelationManager = new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager(this);

		initialize(selectedObjectKey, date, centerShowingAreas, markShowingAreas);
	}

	/**
	 * Chooses how polygons are read for a layer: AREA_OBJECT_GEN_FREEHAND layers get a
	 * DynamicConvexHullGeomExtractor built on the temporary relation manager and honouring
	 * reduceOverlappings, every other layer returns the stored geometry and ignores
	 * reduceOverlappings. The renderer factories below cast the extractor to
	 * DynamicConvexHullGeomExtractor for freehand layers, which holds only because of this switch.
	 */
	public static PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor(final AreaLayerModel layer,
			final BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, ModelEnviroment modelEnviroment, boolean reduceOverlappings) {
		PolygonGeomExtractor<AreaObjectModel> extractor = null;

		switch (layer.getDiscriminator()) {
		case AREA_OBJECT_GEN_FREEHAND:
			extractor = new DynamicConvexHullGeomExtractor(temporaryAreaObjectParcelRelationManager, reduceOverlappings, false);
			break;

		default:
			extractor = new PolygonGeomExtractor<AreaObjectModel>() {

				@Override
				public ImmutablePolygonKind getGeom(AreaObjectModel object) {
					return object.getGeom();
				}

				// Stored geometries are never reduced, so the setter does nothing and the getter
				// always reports false.
				@Override
				public void setReduceOverlappings(boolean b) {
				}

				@Override
				public boolean isReduceOverlappings() {
					return false;
				}
			};
			break;
		}
		return extractor;
	}

	/**
	 * Reads the polygon from the wrapped area model.
	 */
	public static GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind> createAreaLocationGeomExtractor() {
		GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind> extractor = new GeomExtractor<AreaObjectLoctionObject, ImmutablePolygonKind>() {

			@Override
			public ImmutablePolygonKind getGeom(AreaObjectLoctionObject object) {
				return object.getModel().getGeom();
			}
		};
		return extractor;
	}

	/**
	 * Not static because the batch getGeoms needs this panel's model environment to load parcels.
	 */
	public GeomExtractor<SubscriptionLocationObject, ImmutablePoint> createSubscriptionGeomExtractor() {
		GeomExtractor<SubscriptionLocationObject, ImmutablePoint> extractor = new GeomExtractor<SubscriptionLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(SubscriptionLocationObject subscriptionModel) {
				return subscriptionModel.getImmutablePoint();
			}

			// Batch variant: each subscription's point is its parcel's geometry rather than its
			// own point, and subscriptions without a parcel are left out of the map. For example,
			// three subscriptions on two proxy parcels trigger one fetch of two parcels and yield
			// three entries.
			@Override
			public Map<SubscriptionLocationObject, ImmutablePoint> getGeoms(Collection<SubscriptionLocationObject> models) {
				Map<SubscriptionLocationObject, ParcelModel> parcelMap = new HashMap<SubscriptionLocationObject, ParcelModel>();
				Set<ParcelModel> parcels = new HashSet<ParcelModel>();
				for (SubscriptionLocationObject subscriptionLocationObject : models) {
					ParcelModel parcel = subscriptionLocationObject.getParcel();
					if (parcel != null) {
						parcelMap.put(subscriptionLocationObject, parcel);
						// Only proxies are collected, since their geometry still has to be loaded.
						if (parcel.isProxy()) {
							parcels.add(parcel);
						}
					}
				}
				// load the proxied parcels in one go before reading their geometries
				if (!parcels.isEmpty()) {
					BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getCommonCaller().fetchModels(parcels, false);
				}
				Map<SubscriptionLocationObject, ImmutablePoint> result = new HashMap<>();
				parcelMap.forEach((s, p) -> result.put(s, p.getGeom()));
				return result;
			}
		};
		return extractor;
	}

	/**
	 * The static extractors read the location object's own point and need no panel state.
	 */
	public static GeomExtractor<StopLocationObject, ImmutablePoint> createStopGeomExtractor() {
		GeomExtractor<StopLocationObject, ImmutablePoint> extractor = new GeomExtractor<StopLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(StopLocationObject stopModel) {
				return stopModel.getImmutablePoint();
			}
		};
		return extractor;
	}

	public static GeomExtractor<PoiRendererLocationObject, ImmutablePoint> createPoiGeomExtractor() {
		GeomExtractor<PoiRendererLocationObject, ImmutablePoint> extractor = new GeomExtractor<PoiRendererLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(PoiRendererLocationObject poiLocationObject) {
				return poiLocationObject.getImmutablePoint();
			}

		};
		return extractor;
	}

    /**
     * Builds the editor in an order later steps depend on: show layers before source layers, which
     * reuse their renderers; the edit layer before the parcel layers, which use its renderer; all
     * marker renderers before the mark mode toggles built over them; and the sum and date pane
     * before the date is applied. markSets collects every set handed to the drop-mark action.
     */
    protected void initialize(final String selectedObjectKey, final Date date,
            final boolean centerShowingAreas, final boolean markShowingAreas) {
        super.initialize();

        markerActions = new LinkedList<AbstractMarkerNavigatorRenderer>();
        pointMarkerActions = new LinkedList<AbstractMarkerNavigatorRenderer>();
        final NavigatorPanel navigator = getNavigatorPanel();
        final List<Collection<? extends GeomAccess<?>>> markSets = new LinkedList<Collection<? extends GeomAccess<?>>>();

        // Fetched once and shared by every area renderer and by the cover handler.
        Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment()
                .getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

        initializeShowLayerActions(navigator, areaAttributeValueDescriptors);

        initializeCurrentAreaLayer(navigator, areaAttributeValueDescriptors);

        initializeSourceLayerActions(navigator, markSets, areaAttributeValueDescriptors);

        coverHandler = new CoverHandlerImpl(this, 2000, areaAttributeValueDescriptors);

        // Source layer markers are added as renderers here, after all area renderers exist.
        if (areaObjectMarkers != null) {
            for (ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> areaObjectMarker : areaObjectMarkers
                    .values()) {
                navigator.addRenderer(areaObjectMarker);
            }

        }

        // The freehand marker must join markerActions and markSets before initializeMarkActions
        // and the drop-mark action use them.
        if (allowsFreehand || allowsRealFreehand) {
            initializeFreehandSelection(navigator, markSets);

        }

        // Each point layer adds its renderer to the navigator and, apart from POIs and stops, to
        // pointMarkerActions before initializePointMarkActions builds the toggles over that list.
        initializeParcelLayer(navigator);
        initializeSubscriptionLayers(navigator);
        initializeLetterLayers(navigator);
        initializeCustomerLayers(navigator);
        initializePoiLayer(navigator);
        initializeStopLayer(navigator);
        initializeObjection(navigator);

        initializeToolActions(navigator);

        // The drop-mark action receives the same markSets list that the source layers and the
        // freehand marker filled, so it works on their live sets.
        if (!unmodifyable)
            dropMarkAction = new DropMarkAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.area.dropMark"), navigator, markSets) {

                private static final long serialVersionUID = -4998359387591667436L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Flattened first so all marked geometries can be taken out of the selection
                    // in one call before DropMarkAction runs.
                    Collection<Collection<? extends GeomAccess<?>>> markSets = getMarkSets();
                    Set<GeomAccess<?>> flat = new HashSet<GeomAccess<?>>();
                    for (Collection<? extends GeomAccess<?>> markSet : markSets ) {
                        flat.addAll(markSet);
                    }

                    BaseLayerEditorPanel.this.getSelectedObjects().removeAll(flat);
                    super.actionPerformed(e);
                    // Refreshes the sum panel once the marks are gone.
                    BaseLayerEditorPanel.this.updateMarkSets();
                }

            };

        // Must follow every addition to markerActions and pointMarkerActions, because the mode
        // toggles are built over those lists.
        initializeMarkActions();
        initializePointMarkActions();
        // The mark set actions exist on modifiable panels. Each one calls dropMarkAction, which is
        // created under the same not-unmodifyable condition, so it is never null there.
        if (!unmodifyable) {
            addMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.area.addMarkSet"), busyHandler) {

                private static final long serialVersionUID = -1262397541057151830L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    // addMarkSet opens and closes one undo transaction per current area object by
                    // itself.
                    addMarkSet();
                    dropMarkAction.actionPerformed(e);
                }

            };
            addMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));

            replaceWithMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.replaceMarkSet"),
                    busyHandler) {

                private static final long serialVersionUID = 7447188509196977271L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    // Replace runs all current objects in one transaction opened here, so
                    // replaceWithMarkSet(false) starts none of its own.
                    UndoManager undoManager = getModelEnviroment().getUndoManager();

                    undoManager.startTransaction();
                    replaceWithMarkSet(false);
                    String key = "messages.area.areaChanged";
                    undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(key));
                    dropMarkAction.actionPerformed(e);
                }
            };
            replaceWithMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));

            removeMarkSetAction = new AbstractBusyHandlingAction(ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.removeMarkSet"), busyHandler) {

                private static final long serialVersionUID = -3527211832331263246L;

                @Override
                public void actionPerformedInternal(ActionEvent e) {
                    removeMarkSet();
                    dropMarkAction.actionPerformed(e);
                }

            };
            removeMarkSetAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));

        }
        searchAreaAction = new SearchAreaAction(this,
                getTemporaryAreaObjectParcelRelationManager()) {

            private static final long serialVersionUID = -698058557798091581L;

            @Override
            protected void doSpecialActionsIfSearchSuccessFull() {
                super.doSpecialActionsIfSearchSuccessFull();
            }

        };

        circleSearchingAction = new CircleSearchingAction(this, getModelEnviroment(),
                markerActions);

        subscriptionSearchAction = new SubscriptionSearchAction(this, getModelEnviroment());

        poiSearchAction = new PoiSearchAction(this, getModelEnviroment());

        if (!unmodifyable)
            deleteCurrentAreaAction = new DeleteSelectedAreaAction(this);

        // Ctrl+S saves; the enabled state is bound to the undo manager's save action right after.
        saveAction = createSaveAction();
        saveAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_DOWN_MASK));
        connectEnabledState(saveAction, getModelEnviroment().getUndoManager().getSaveAction());

        revertAction = getModelEnviroment().getUndoManager().getRevertAction();

        centerAreaObjectsAction = new CenterAreaObjectAction(this);

        printCurrentWindowAction = new BaseLayerEditorPanelPrintCurrentWindowAction(this);

        printAreaObjectAction = new PrintAreaObjectAction(this);

        if (!unmodifyable) {
            createAreaObjectAction = new CreateAreaObjectAction(this, ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.area.new"));
            // Only AREA_OBJECT_GEN_FREEHAND starts disabled; real freehand layers start enabled
            // and are then driven by the parcel marker's updatePanelAfterMark.
            if (getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND)
                createAreaObjectAction.setEnabled(false);

        }

        createStopAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.area.new.order")) {

            private static final long serialVersionUID = 4391378195824243100L;

            @Override
            public void actionPerformed(ActionEvent e) {
                StopAddingDialog.createAndShow(getModelEnviroment(), BaseLayerEditorPanel.this);

            }

        };

        // Registers with the external service only when it is available;
        // removeClientMessageHandler undoes this on close.
        ClientExternalRemoteService clientExternalRemoteService = ClientExternalRemoteService
                .getInstance();
        if (clientExternalRemoteService != null) {
            clientMessageHandler = new BaseLayerClientMessageHandler(getModelEnviroment().getAllCaller(), this);
            clientExternalRemoteService.addClientMessageHandler(clientMessageHandler);
        }

        // Keeps the editing actions in step with the selection; setEnablings(false) just below
        // sets the state for the initially empty selection.
        addObjectSelectionListener(new AreaObjectSelectionListenerForEnabling());

        setEnablings(false);

        // The date pane must exist before a passed date is applied to it.
        initializeSumAndDatePanel();
        if (date != null) {
            areaObjectParcelRelationDateSettingPane.setDate(date);

        }

        externalBaseLayerMethods = new BaseLayerEditorPanelExternalMethodDelegate(this);

        // Turning on the edit layer sets currentAreaRenderer and currentAreaLayer;
        // createAreaObject below reads the current renderer's bucket model, so this must come
        // first.
        showEditLayerAction.actionPerformed(null);

        // A preselected key implies allowsSelection is false. The matching object is fetched, or
        // created with the key as both shortcut and display name when missing, and then becomes
        // the only selection.
        if (!allowsSelection && selectedObjectKey != null) {
            getSelectedObjects().clear();
            AreaObjectModel areaObjectModel = getModelEnviroment().getAllCaller()
                    .getAreaCaller().fetchAreaObject(editBaseLayer, selectedObjectKey);

            if (areaObjectModel == null) {
                areaObjectModel = createAreaObject(selectedObjectKey, selectedObjectKey);
            }
            if (areaObjectModel != null) {
                select(Collections.singleton(areaObjectModel));
            }

        }

        // Panning is the default mouse mode.
        getPanningAction().turnOn();
        if (centerShowingAreas) {
            // The envelope is computed for the given date or, without one, for today normalized by
            // TimeUtil, leaving out the hidden ids.
            ImmutableEnvelope env = getModelEnviroment()
                    .getAllCaller()
                    .getAreaCaller()
                    .calculateEnvelope(
                            editBaseLayer,
                            areaObjectIdsNotToShow,
                            date == null ? TimeUtil.normalize(new Date()) : date);
            if (env != null) {
                // Centring is queued on the event thread, so it runs after construction has
                // returned.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getNavigatorPanel().center(
                                env.getCoordinates().stream().map(i -> i.getCoordinate())
                                        .collect(Collectors.toList()), 10);
                    }

                });
            }
        }
        // Also queued: the layer's objects are fetched with the hidden ids passed along and then
        // selected as a whole.
        if (markShowingAreas) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    Collection<AreaObjectModel> toSelect = getModelEnviroment()
                            .getAllCaller()
                            .getAreaCaller()
                            .fetchAreaObjectsWithoutIds(editBaseLayer, null, null,
                                    areaObjectIdsNotToShow);
                    select(toSelect);
                }

            });
        }

        // Replaces the navigator's mouse handling last, after all renderers are registered.
        setMouseManipulator();
    }

    /**
     * Installs a mouse manipulator that lets the user drag pin panes: the first drag event
     * hit-tests the active pin pane renderers, later drag events move the hit pane to the pointer,
     * and release ends the drag. Wheel events zoom through NavigatorPanningAction instead of the
     * default handling.
     */
    private void setMouseManipulator() {
        NavigatorPanel navigatorPanel = getNavigatorPanel();
        navigatorPanel.setMouseManipulator(new DefaultMouseManipulator() {

            private PinPane draggedPinePane;

            @Override
            public void mouseDragged(MouseEvent e) {
                super.mouseDragged(e);
                for (NavigatorRenderer renderer : navigatorPanel.getRenderers()) {
                    if (renderer instanceof PinPaneRenderer && renderer.isActive()) {
                        Map<PinPane, Rectangle2D.Double> pinPaneMap = ((PinPaneRenderer) renderer)
                                .getPinPaneMap();
                        // Hit-testing happens only until a pane is found; the rectangles are in
                        // real map units, so the pointer is converted with getReal first.
                        if (draggedPinePane == null) {
                            for (PinPane pinPane : pinPaneMap.keySet()) {
                                Rectangle2D.Double rectangle = pinPaneMap.get(pinPane);
                                Point2D.Double real = navigatorPanel.getReal(e.getPoint());
                                if (rectangle.contains(real)) {
                                    draggedPinePane = pinPane;
                                    break;
                                }
                            }
                        }
                        else {
                            // While a pane is held, each drag converts the pointer to a
                            // coordinate, moves the pane there and asks for a repaint.
                            Point2D.Double realPoint = navigatorPanel.getReal(e.getPoint());
                            Coordinate currentCoordinate = navigatorPanel.getCoordinateFactory().createCoordinate(
                                    realPoint);
                            draggedPinePane.setCoordinate(currentCoordinate);
                            navigatorPanel.repaint(10);
                        }
                    }
                }
                // The move cursor shows only while a pane is being dragged; release restores the
                // hand cursor.
                if (draggedPinePane != null) {
                    navigatorPanel.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                // Clearing the dragged pane here makes the next drag start with a new hit test.
                draggedPinePane = null;
                navigatorPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                NavigatorPanningAction.performWheelZoom(e, BaseLayerEditorPanel.this.getNavigatorPanel());
            }

        });
    }

    /**
     * Returns one of three save actions. On the layer named by the frey.proposallayer.id property
     * it sends area keys to freyHandler instead of storing. Otherwise, with a busy handler the
     * undo manager's transactions are stored through a busy-handling action, and without one a
     * BusyDoWorkDialog wraps the store.
     */
    protected AbstractAction createSaveAction() {
        String freySpecialProposalTransmitProperty = ModelEnviroment.getProperties().getProperty(
                "frey.proposallayer.id");
        Long freyProposalId = null;
        // A missing or non-numeric property makes Long.valueOf throw and leaves the id null, which
        // turns the special branch off.
        try {
            freyProposalId = Long.valueOf(freySpecialProposalTransmitProperty);
        }
        catch (Exception ex) {
            // do nothing
        }
        // on the frey proposal layer, saving sends the area keys to frey instead of storing
        if (freyProposalId != null && this.editBaseLayer.getId().equals(freyProposalId)) {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.save")) {

                private static final long serialVersionUID = -118788712818452114L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Area keys are the shortcuts of the sub-objects of the selected generated
                    // areas; see getAreaKeys.
                    Collection<String> areaKeys = BaseLayerEditorPanel.this.getAreaKeys();
                    String[] areaKeyArray = new String[areaKeys.size()];
                    areaKeyArray = areaKeys.toArray(areaKeyArray);
                    if (freyHandler != null) {
                        // The search coordinate is converted to WGS84; without one, 0 and 0 are
                        // sent as x and y.
                        Coordinate coordinate = getSearchActionMenu().getCoordinate();
                        Double x = 0d;
                        Double y = 0d;
                        if (coordinate != null) {
                            coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);

                            x = coordinate.getX();
                            y = coordinate.getY();
                        }
                        CoordinateAndAreasDto coordinateAndAreasDto = new CoordinateAndAreasDto(x, y,
                                areaKeyArray);
                        freyHandler.sendProposalKeys(coordinateAndAreasDto);
                    }
                }
            };
        }
        // The busy handler is read once, when initialize builds the save action.
        if (busyHandler != null) {
            return new AbstractBusyHandlingAction(ModelEnviroment.getMessageResolver()
                    .resolveMessage("messages.default.save"), busyHandler) {

                private static final long serialVersionUID = 1L;

                @Override
                protected void actionPerformedInternal(ActionEvent e) {
                    getModelEnviroment().getUndoManager().storeTransactionsAndDispatchApplicationMessage();
                }

            };
        }
        else {
            return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.save")) {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    BusyDoWorkDialog dialog = new BusyDoWorkDialog(SwingUtils
                            .findWindowParent(ModelEnviroment.getDesktopClientApplication()),
                            (String) getValue(NAME), ClientSwingUtil.PEPPER_IMAGE, false) {
                        private static final long serialVersionUID = 1L;

                        // The store runs inside doWork after the superclass's work, and the dialog
                        // is disposed in finally even when storing throws.
                        @Override
                        protected void doWork() {
                            try {
                                super.doWork();
                                getModelEnviroment().getUndoManager().storeTransactionsAndDispatchApplicationMessage();
                            }
                            finally {
                                disposeManually();
                            }
                        }
                    };
                    dialog.setVisible(true);
                }

            };
        }
    }

    /**
     * Adds the ruler as a renderer that starts switched off and draws in the ruler's sort slot.
     */
    private void initializeToolActions(NavigatorPanel navigator) {
        String rulerName = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.ruler");
        rulerRenderer = new RulerRenderer(navigator, rulerName, rulerName,
                navigator.getToggleActions());
        rulerRenderer.turnOff();
        rulerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_RULER);
    
        navigator.addRenderer(rulerRenderer);
    }

    /**
     * Enables the editing actions while at least one area object is selected and disables them
     * when the new selection is empty.
     *
	 * Ereignisverarbeiter bei Objektauswahl
	 */
    private class AreaObjectSelectionListenerForEnabling implements ObjectSelectionListener<AreaObjectModel> {

		/**
		 * Element1 of the new selection tuple holds the selected objects; one or more enables
		 * editing.
		 */
		@Override
		public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> objectSelectionChangedEvent) {
			Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> newSelection = objectSelectionChangedEvent.getNewSelection();
			int selectedObjectSize = newSelection.getElement1().size();
			boolean areaEdit = selectedObjectSize >= 1;
			setEnablings(areaEdit);
		}
	}

  /**
   * Initialises the stop renderers for today, all and one selected day.
   *
   * @param navigator the navigator
   */
  private void initializeStopLayer(NavigatorPanel navigator) {

    // All three stop renderers read one bucket model whose buckets are the reference scale times
    // 5000 wide, so they share the fetched stops and differ only in their time window.
    DefaultGeoObjectBucketsModel<StopLocationObject,ImmutablePoint> stopBucketsModel;

    double bucketSize = navigator.getCoordinateFactory().getRefScale() * 5000.0;
    stopBucketsModel = new DefaultGeoObjectBucketsModel<StopLocationObject,ImmutablePoint>(bucketSize, navigator.getCoordinateFactory (), BaseLayerEditorPanel.createStopGeomExtractor ());
    stopBucketsModel.setFetchCallback(new BucketsFetchCallback<StopLocationObject,ImmutablePoint>() {
      // Fetches the stops inside the rectangle and pairs each with the geo location its
      // LocationWrapper computes.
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

    // Today's window runs from 00:00:00 to 23:59:59 of the day the panel was built; nothing moves
    // it forward later.
    Calendar startTime = Calendar.getInstance();
    startTime.set(Calendar.HOUR_OF_DAY, 0);
    startTime.set(Calendar.MINUTE, 0);
    startTime.set(Calendar.SECOND,0);

    Calendar endTime = Calendar.getInstance();
    endTime.set(Calendar.HOUR_OF_DAY,23);
    endTime.set(Calendar.MINUTE,59);
    endTime.set(Calendar.SECOND,59);

    Double maxuppStop = null;

    // A missing property gives Double.valueOf(null), which throws, so the default of 10 applies.
    try {
      maxuppStop = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.stop"));
    }
    catch (Exception ex) {
      maxuppStop = 10d; // default
    }

    // The suffixes 0, 1 and 2 keep the renderer names distinct; sort orders 8010, 8020 and 8030
    // set their drawing order.
    StopFilterableMarkerRenderer allStopRenderer = new StopFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.STOPRENDERER.name() + "0", "", this, 
										    maxuppStop, stopBucketsModel, getModelEnviroment());
    navigator.getToggleActions().addAction(allStopRenderer);
    allStopRenderer.setSortOrder(8010);
    navigator.addRenderer(allStopRenderer);
    // All stops are bound to F5 and today's stops to F4; the time-window action has no key.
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

    // Turning on first asks for a time window, with both spinners seeded from today's window
    // rather than the last choice. On OK the renderer takes the new times and the switch falls
    // into the default branch, so any answer still turns the layer on, keeping the previous window
    // when not confirmed.
    showSomeDayStopAction = new DefaultShowObjectLayerAction<StopModel,StopLocationObject,ImmutablePoint,RendererProperties, RendererProperties,DefaultRendererProperties>("Bestimmtes Zeitfenster",this.navigator,someDayStopRenderer) {
      private static final long serialVersionUID = 3770497302656799790L;
      @Override
      public void turnOn() {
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

	// Closing the dialog returns CLOSED_OPTION, which also takes the default branch.
	int choice = JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this,
						   timeSettingPanel,
						   "Eingabe des Zeitfensters",
						   JOptionPane.YES_NO_OPTION);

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
    // The layer id doubles as the property prefix for renderer settings such as the
    // reduce-overlappings default.
    final String propertyPrefix = Long.toString(editBaseLayer.getId());

    // create geometry extractor

    boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);

    final PolygonGeomExtractor<AreaObjectModel> geomExtractor =
      createAreaGeomExtractor(editBaseLayer,getTemporaryAreaObjectParcelRelationManager(),getModelEnviroment(),reduceOverlappings);


    // Create buckets model containing areas for the current layer.

    AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel,ImmutablePolygonKind> bucketsModel;

    // The edit layer always uses the renderer's standard bucket size, not the
    // getAreaLayerBucketSize hook.
    bucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel,ImmutablePolygonKind>(AreaLayerRenderer.getAreaLayerBucketSize().doubleValue(),navigator.getCoordinateFactory(),geomExtractor);

    // create area fetch callback depending on whether the area layer to be edited contains areas generated with the 'draw free hand' dialog

    BucketsFetchCallback<AreaObjectModel,ImmutablePolygonKind> callback;

    // Freehand layers derive their polygons from parcel relations; the convex hull callback is
    // given the hidden ids and its result is filtered by them again here.
    if (editBaseLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {

      // create fetch callback for <code>AreaObjectModel</code>s based on a <code>ConvexHullBucketsFetchCallback</code>

      callback = new ConvexHullBucketsFetchCallback(getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager(),editBaseLayer,areaObjectIdsNotToShow) {
          public Collection<AreaObjectModel> fetch(Coordinate topLeft,Coordinate bottomRight) {
          Collection<AreaObjectModel> areaObjects = super.fetch(topLeft, bottomRight);

          if(BaseLayerEditorPanel.this.areaObjectIdsNotToShow != null) {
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
          // Other layers fetch stored polygons per rectangle and drop hidden ids.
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
	// A new relation for an area of the edit layer puts that area into the bucket model, so it
	// shows without a refetch.
	public void newRelationCreated(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
          AreaObjectModel area = e.getNewRelation().getArea();

	  // EqualsBuilder compares the two layers with equals and treats two nulls as equal.
	  if(new EqualsBuilder().append(area.getAreaLayer(), editBaseLayer).isEquals()) {
            // make sure that the object is actually added to the model
	    bucketsModel.addGeom(area);
          }
        }

        // Missing dates count as now. Buckets are cleared only when base and target fall on
        // different days: both null keeps them, a base today with a target tomorrow clears them.
        public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

	  Date baseDate = e.getBaseDate();
	  Date targetDate = e.getTargetDate();

	  Date now = new Date();

	  if(baseDate == null) {
      baseDate = now;
	  }
	  if(targetDate == null) {
      targetDate = now;
	  }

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


    // Resolved message text with the layer's display name, used as the renderer name.
    String editRendererName = ModelEnviroment.getMessageResolver().resolveMessage("messages.renderer.editAreaLayer",editBaseLayer.getDisplayname());
    AreaLayerRenderer areaLayerRenderer;



    // if the area layer to be edited contains areas generated with the 'draw free hand' dialog make sure to create a special renderer

    if(editBaseLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
      // The cast is sound because createAreaGeomExtractor returns a DynamicConvexHullGeomExtractor
      // exactly for this discriminator.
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
    areaLayerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA);
    navigator.addRenderer(areaLayerRenderer);
    // The renderer also follows mouse motion over the navigator.
    navigator.addMouseMotionListener(areaLayerRenderer);

    // construct action for actually displaying the area layer

    showEditLayerAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.editBaseLayer",editBaseLayer.getDisplayname())) {
        private static final long serialVersionUID = -3900857661261027324L;

        public void turnOff() {
	  editBaseLayerRenderer.setActive(false);
          editBaseLayerRenderer.removeAllowedAreaLayer(currentAreaLayer);
          BaseLayerEditorPanel.this.select(null);
        }
        public void turnOn() {

	  BaseLayerEditorPanel.this.setCurrentAreaRenderer(areaLayerRenderer);
          BaseLayerEditorPanel.this.setCurrentAreaLayer(editBaseLayer);
	  chooseAreaObjectOnMapAction.setAreaLayerRenderer(areaLayerRenderer);
	  editBaseLayerRenderer.addAllowedAreaLayer(currentAreaLayer);
	  editBaseLayerRenderer.setActive(true);
        }};
    showEditLayerAction.putValue(Action.ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));

    // Assigned after the toggle is built but before initialize first turns it on, so its methods
    // find the renderer.
    editBaseLayerRenderer = areaLayerRenderer;

    // The choose action needs editBaseLayerRenderer, so it is built after that field is set.
    chooseAreaObjectOnMapAction = new ChooseAreaObjectOnMapAction(this,navigator,editBaseLayerRenderer,this,getModelEnviroment(),"messages.area.chooseArea",getTemporaryAreaObjectParcelRelationManager());

    // Circle search results update the mark sets and reach the markers through this panel, so they
    // stay in step with source layer marking.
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
    // Both cover actions use the edit layer's geometry extractor.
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
    // Only source layer bucket models call this; the edit and show layers use AreaLayerRenderer's
    // size directly. Subclasses may override it per layer.
    return AreaLayerRenderer.getAreaLayerBucketSize();
  }

  /**
   * Initializes the sum panel and the <code>AreaObjectParcelRelationDateSettingPane</code>. 
   */
  private void initializeSumAndDatePanel() {

    // create pane and put status panel to centre

    Component sumComponent = createSumPanel();

    // The sum panel fills the centre and the date pane sits above it.
    JPanel leftComponent = new JPanel(new BorderLayout());

    leftComponent.add(sumComponent,BorderLayout.CENTER);

    // create <code>AreaObjectParcelRelationDateSettingPane</code> and put it to north

    areaObjectParcelRelationDateSettingPane = new AreaObjectParcelRelationDateSettingPane(this);

    leftComponent.add(areaObjectParcelRelationDateSettingPane,BorderLayout.NORTH);

    // put to 'left' component

    if (isSumAndDatePanelVisible()) {
      // When hidden, both components are still built, so sumPanel and the date pane are never
      // null, but neither is shown.
      setLeftComponent(leftComponent);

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
    return sumPanel;
  }

  /**
   * Template method returning the component representing the status panel.
   *
   * @return the component representing the status panel
   */
  protected Component createSumPanel() {
    // The only place sumPanel is assigned; an override returning another component must still set
    // it, because updatePanelAfterMark and updateSelectAreaObjectsInfo use it without a check.
    return sumPanel = new BaseLayerEditorPanelSumPanel(this);
  }

    /**
     * Returns every discriminator except micro and macro cells when the area caller does not allow
     * them. The array is sized up front: with N enum values, micro forbidden and macro allowed, it
     * gets N-1 slots, and the loop fills each exactly once because each constant occurs once in
     * values().
     */
    private AreaObjectGenInfoDiscriminator[] filterDiscriminators() {

        boolean micro = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .isMicroCellAllowed();
        boolean macro = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .isMacroCellAllowed();

        AreaObjectGenInfoDiscriminator[] discriminator = AreaObjectGenInfoDiscriminator.values();
        AreaObjectGenInfoDiscriminator[] mDiscriminator = new AreaObjectGenInfoDiscriminator[discriminator.length
            - (micro ? 0 : 1)
            - (macro ? 0 : 1)];
        int i = 0;
        for (AreaObjectGenInfoDiscriminator disc : discriminator) {
            switch (disc) {
                case AREA_OBJECT_MICRO_CELL:
                    if (micro) {
                        mDiscriminator[i++] = disc;
                    }
                    break;
                case AREA_OBJECT_MACRO_CELL:
                    if (macro) {
                        mDiscriminator[i++] = disc;
                    }
                    break;
                default:
                    mDiscriminator[i++] = disc;
                    break;
            }
        }
        discriminator = mDiscriminator;
        return discriminator;
    }

    /**
     * Builds a hidden renderer, a bucket model and a ShowAreaLayerAction for every layer of an
     * allowed type except the edited one, stored in showLayerActions in the order the caller
     * returns the layers.
     */
    private void initializeShowLayerActions(
            NavigatorPanel navigator,
            Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {
        AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();

        Collection<AreaLayerModel> areaLayers = getModelEnviroment()
            .getAllCaller()
            .getAreaCaller()
            .getAreaLayersForType(discriminator);

        showLayerActions = new LinkedHashMap<>();

        for (final AreaLayerModel areaLayerModel : areaLayers) {
            // Compared by id, so the edit layer is skipped even when the caller returns a
            // different model instance for it.
            if (!areaLayerModel.getId().equals(editBaseLayer.getId())) {
                // Property prefix and overlapping default per layer, the same as for the edit
                // layer.
                String propertyPrefix = areaLayerModel.getId().toString();
                boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);


                PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(
                    areaLayerModel,
                    getTemporaryAreaObjectParcelRelationManager(),
                    getModelEnviroment(),
                    reduceOverlappings);

                AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
                    AreaLayerRenderer.getAreaLayerBucketSize().doubleValue(),
                    navigator.getCoordinateFactory(),
                    geomExtractor);

                BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callback;

                // Unlike the edit layer, these callbacks do not filter out hidden ids.
                if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                    callback = new ConvexHullBucketsFetchCallback(
                        getModelEnviroment(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaLayerModel);
                } else {
                    callback = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

                        @Override
                        public Collection<AreaObjectModel> fetch(
                                Coordinate topLeft,
                                Coordinate bottomRight) {
                            return getModelEnviroment()
                                .getAllCaller()
                                .getAreaCaller()
                                .fetchAreaObjects(areaLayerModel, topLeft, bottomRight);
                        }
                    };
                }

                areaObjectBucketsModel.setFetchCallback(callback);

                // Same relation and date handling as for the edit layer, applied to this layer's
                // model.
                this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerListener(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {
                    @Override
                    public void newRelationCreated(
                            BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
                        AreaObjectModel area = e.getNewRelation().getArea();
                        if (new EqualsBuilder().append(
                            area.getAreaLayer(),
                            areaLayerModel).isEquals()) {
                            areaObjectBucketsModel.addGeom(area);
                        }
                    }

                    @Override
                    public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

                        Date baseDate = e.getBaseDate();
                        Date targetDate = e.getTargetDate();
                        Date now = new Date();
                        if (baseDate == null) {
                            baseDate = now;
                        }
                        if (targetDate == null) {
                            targetDate = now;
                        }
                        if (!TimeUtil.isSameDay(baseDate, targetDate)) {
                            areaObjectBucketsModel.clear();
                        }
                    }
                });

                this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

                    @Override
                    public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                        // Buckets no longer match the date: clear them so they are fetched again
                        areaObjectBucketsModel.clear();
                    }

                });

                AreaLayerRenderer localAreaLayerRenderer;

                if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                    localAreaLayerRenderer = BaseLayerEditorAreaLayerRenderer.createBaseLayerEditorAreaLayerRenderer(
                        "Showing area layer renderer for "
                            + areaLayerModel.getDisplayname()
                            + " ("
                            + areaLayerModel.getId()
                            + ")",
                        areaObjectBucketsModel,
                        (DynamicConvexHullGeomExtractor) geomExtractor,
                        propertyPrefix,
                        getModelEnviroment(),
                        true,
                        getNavigatorPanel(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaAttributeValueDescriptors);
                } else {
                    localAreaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
                        "Showing area layer renderer for "
                            + areaLayerModel.getDisplayname()
                            + " ("
                            + areaLayerModel.getId()
                            + ")",
                        areaObjectBucketsModel,
                        geomExtractor,
                        propertyPrefix,
                        getModelEnviroment(),
                        true,
                        getNavigatorPanel(),
                        getTemporaryAreaObjectParcelRelationManager(),
                        areaAttributeValueDescriptors);
                }

                localAreaLayerRenderer.setBusyHandler(busyHandler);
                // Shown layers start inactive and draw in the second area slot; the show action
                // turns them on.
                localAreaLayerRenderer.setActive(false);
                localAreaLayerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA1);

                navigator.addRenderer(localAreaLayerRenderer);

                ShowAreaLayerAction showLayerAction = new ShowAreaLayerAction(
                    areaLayerModel,
                    localAreaLayerRenderer,
                    getModelEnviroment(),
                    getNavigatorPanel(),
                    this);

                // The tripel holds show action, renderer and bucket model; source layers and the
                // filter setters look it up by layer.
                showLayerActions.put(areaLayerModel, new Tripel<ShowAreaLayerAction, AreaLayerRenderer, GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>(
                    showLayerAction,
                    localAreaLayerRenderer,
                    areaObjectBucketsModel));
            }
        }
    }

    /**
     * For each source layer creates one mark set and shares it three ways: in markSets for the
     * drop-mark action, in objectMarkSetsHash for the mark set operations, and in the layer's
     * marker renderer. When the layer is also a show layer its renderer and bucket model are
     * reused and the marker is tied to its show action; otherwise a separate renderer is built.
     */
    private void initializeSourceLayerActions(
            NavigatorPanel navigator,
            List<Collection<? extends GeomAccess<?>>> markSets,
            Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors) {

        // Assigned even without source layers, leaving an empty map.
        areaObjectMarkers = new HashMap<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer>();

        if (sourceBaseLayer != null && sourceBaseLayer.length > 0) {
            for (final AreaLayerModel areaLayerModel : sourceBaseLayer) {
                Set<AreaObjectModel> markSet = new LinkedHashSet<AreaObjectModel>();
                {
                    // The raw cast lets the same set object sit in the GeomAccess list; no copy is
                    // made, so the drop-mark action and the mark set operations see the same
                    // marks.
                    Set<GeomAccess<?>> cMarkedSet = (Set) markSet;

                    markSets.add(cMarkedSet);
                }
                // Mark set of the source layer
                objectMarkSetsHash.put(areaLayerModel, markSet);

                GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> areaObjectBucketsModel;
                AreaLayerRenderer areaLayerRenderer;
                Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
                // No entry exists when the source layer is the edit layer or not of an allowed
                // type.
                if (tripel == null) {
                    String propertyPrefix = Long.toString(areaLayerModel.getId());
                    boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(propertyPrefix);


                    PolygonGeomExtractor<AreaObjectModel> geomExtractor = createAreaGeomExtractor(
                        areaLayerModel,
                        getTemporaryAreaObjectParcelRelationManager(),
                        getModelEnviroment(),
                        reduceOverlappings);

                    AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> defaultAreaObjectBucketsModel = new AlwaysIncompleteDefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
                        getAreaLayerBucketSize(areaLayerModel, false).doubleValue(),
                        navigator.getCoordinateFactory(),
                        geomExtractor);

                    defaultAreaObjectBucketsModel.setBusyHandler(busyHandler);

                    BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> callBack;

                    if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {

                        callBack = new ConvexHullBucketsFetchCallback(
                            getModelEnviroment(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaLayerModel);

                    } else {
                        callBack = new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {
                            @Override
                            public Collection<AreaObjectModel> fetch(
                                    Coordinate topLeft,
                                    Coordinate bottomRight) {
                                return getModelEnviroment()
                                    .getAllCaller()
                                    .getAreaCaller()
                                    .fetchAreaObjects(
                                        areaLayerModel,
                                        topLeft,
                                        bottomRight);
                            }
                        };

                    }

                    defaultAreaObjectBucketsModel.setFetchCallback(callBack);

                    this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerListener(new BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerListener() {

                        @Override
                        public void newRelationCreated(
                                BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.NewReleationCreatedEvent e) {
                            AreaObjectModel area = e.getNewRelation().getArea();
                            if (new EqualsBuilder().append(
                                area.getAreaLayer(),
                                areaLayerModel).isEquals()) {
                                defaultAreaObjectBucketsModel.addGeom(area);
                            }
                        }

                        @Override
                        public void relationsStored(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.RelationsStoredEvent e) {

                            Date baseDate = e.getBaseDate();
                            Date targetDate = e.getTargetDate();
                            Date now = new Date();
                            if (baseDate == null) {
                                baseDate = now;
                            }
                            if (targetDate == null) {
                                targetDate = now;
                            }
                            if (!TimeUtil.isSameDay(baseDate, targetDate)) {
                                defaultAreaObjectBucketsModel.clear();
                            }
                        }

                    });

                    this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {

                        @Override
                        public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                            // Buckets no longer match the date: clear them so they are fetched again
                            defaultAreaObjectBucketsModel.clear();
                        }

                    });

                    areaObjectBucketsModel = defaultAreaObjectBucketsModel;
                    if (areaLayerModel.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND) {
                        areaLayerRenderer = BaseLayerEditorAreaLayerRenderer.createBaseLayerEditorAreaLayerRenderer(
                            "Source layer renderer "
                                + areaLayerModel.getDisplayname()
                                + " ("
                                + areaLayerModel.getId()
                                + ")",
                            areaObjectBucketsModel,
                            (DynamicConvexHullGeomExtractor) geomExtractor,
                            propertyPrefix,
                            getModelEnviroment(),
                            true,
                            getNavigatorPanel(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaAttributeValueDescriptors);
                    } else {

                        areaLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer(
                            "Source layer renderer "
                                + areaLayerModel.getDisplayname()
                                + " ("
                                + areaLayerModel.getId()
                                + ")",
                            areaObjectBucketsModel,
                            geomExtractor,
                            propertyPrefix,
                            getModelEnviroment(),
                            true,
                            getNavigatorPanel(),
                            getTemporaryAreaObjectParcelRelationManager(),
                            areaAttributeValueDescriptors);
                    }

                    areaLayerRenderer.setBusyHandler(busyHandler);
                    areaLayerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA1);


                    navigator.addRenderer(areaLayerRenderer);
                } else {
                    areaObjectBucketsModel = tripel.getElement3();
                    areaLayerRenderer = tripel.getElement2();
                }

                // 257 is used when area.marker.area.maxUpp is absent or not a number.
                double upp = 257;

                try {
                    upp = Double.parseDouble(ModelEnviroment.getProperties()
                        .getProperty("area.marker.area.maxUpp"));
                } catch (Exception e1) {
                    // Default wird verwendet
                }

                // The marker gets the layer renderer, the bucket model and the shared mark set,
                // and joins markerActions so the area mark modes switch it.
                SourceAreaMarkerActionNavigatorRenderer areaObjectMarker = new SourceAreaMarkerActionNavigatorRenderer(
                    "SourceLayerMarkerNavigatorRenderer",
                    navigator,
                    areaLayerRenderer,
                    upp,
                    areaLayerModel.getDisplayname() + " markieren",
                    areaObjectBucketsModel,
                    markSet,
                    this,
                    areaLayerModel);

                navigator.getToggleActions().addAction(areaObjectMarker);
                this.markerActions.add(areaObjectMarker);
                areaObjectMarkers.put(areaLayerModel, areaObjectMarker);

                // Ties the marker to the show action of the same layer.
                if (tripel != null) {
                    tripel.getElement1().addToggleAction(areaObjectMarker);
                }
            }

            // Only created with source layers present; the toolbar puts it first in the source
            // combo box.
            disableSourceLayers = new EmptyToggleAction(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.area.disableSourceLayers"));

            navigator.getToggleActions().addAction(disableSourceLayers);
        }
    }

    /**
     * Builds the area mark mode toggles only on modifiable panels whose edit layer is among the
     * user's context area layers. Without freehand it offers six modes, all disabled until a
     * selection exists, with rectangle-within selected; with freehand it offers two enabled modes
     * with FREEHAND_HALF selected.
     */
    private void initializeMarkActions() {
        if (!unmodifyable) {

            if (ModelEnviroment
                .getUserInformation()
                .getContextAreaLayerIds(
                    getModelEnviroment().getPeppergisModuleContext(),
                    true)
                .contains(getEditBaseLayer().getId()
                )) {
                if (!allowsFreehand && !allowsRealFreehand) {
                    this.markRectangleWithin = new ObjectMarkerSwitchModeAction(
                        "Rechteck vollständig",
                        markerActions,
                        MarkerMode.RECTANGLE_WITHIN);
                    this.markRectangleWithin.setEnabled(false);

                    this.markRectangleCrosses = new ObjectMarkerSwitchModeAction(
                        "Rechteck",
                        markerActions,
                        MarkerMode.RECTANGLE_CROSSES);
                    this.markRectangleCrosses.setEnabled(false);

                    this.markCircleWithin = new ObjectMarkerSwitchModeAction(
                        "Kreis vollständig",
                        markerActions,
                        MarkerMode.CIRCLE_WITHIN);
                    this.markCircleWithin.setEnabled(false);

                    this.markCircleCrosses = new ObjectMarkerSwitchModeAction(
                        "Kreis",
                        markerActions,
                        MarkerMode.CIRCLE_CROSSES);
                    this.markCircleCrosses.setEnabled(false);

                    this.markFreehandWithin = new ObjectMarkerSwitchModeAction(
                        "Freihand vollständig",
                        markerActions,
                        MarkerMode.FREEHAND_WITHIN);
                    this.markFreehandWithin.setEnabled(false);

                    this.markFreehandHalf = new ObjectMarkerSwitchModeAction(
                        "Freihand > 50%",
                        markerActions,
                        MarkerMode.FREEHAND_HALF);
                    this.markFreehandHalf.setEnabled(false);

                    // Rectangle within is default
                    new ToggleGroup(
                        this.markRectangleWithin,
                        this.markRectangleCrosses,
                        this.markCircleWithin,
                        this.markCircleCrosses,
                        this.markFreehandWithin,
                        this.markFreehandHalf);
                    this.markRectangleWithin.setSelected(true);
                } else {
                    this.markFreehandWithin = new ObjectMarkerSwitchModeAction(
                        "Freihand",
                        markerActions,
                        MarkerMode.FREEHAND_WITHIN);
                    this.markFreehandWithin.setEnabled(true);

                    this.markFreehandHalf = new ObjectMarkerSwitchModeAction(
                        "Freihand mit Punkten",
                        markerActions,
                        MarkerMode.FREEHAND_HALF);
                    this.markFreehandHalf.setEnabled(true);

                    new ToggleGroup(this.markFreehandWithin, this.markFreehandHalf);
                    this.markFreehandHalf.setSelected(true);
                }
            }
        }
    }


    /**
     * Filter used by isToDrawObject: everything, only real parcels, only virtual ones, or only
     * parcels related to the selected areas. A null type counts as ALL.
     */
    public static enum ParcelRendererType {

		ALL,
		REAL,
		VIRTUAL,
		SELECTED_AREAS

	}

    /**
     * Always builds the three point mark modes over pointMarkerActions, so it must run after every
     * point layer was added.
     */
    private void initializePointMarkActions() {
        markPointRectangleWithin = new ObjectMarkerSwitchModeAction("Rechteck vollständig", pointMarkerActions,
                MarkerMode.RECTANGLE_WITHIN);
        markPointCircleWithin = new ObjectMarkerSwitchModeAction("Kreis vollständig", pointMarkerActions,
                MarkerMode.CIRCLE_WITHIN);
        markPointFreehandWithin = new ObjectMarkerSwitchModeAction("Freihand vollständig", pointMarkerActions,
                MarkerMode.FREEHAND_WITHIN);

        // use tool group
        new ToggleGroup(markPointRectangleWithin, markPointCircleWithin, markPointFreehandWithin);

        // set default
        markPointRectangleWithin.setSelected(true);
    }

    /**
     * Creates the objection renderer for the edit layer, switched off, drawn at sort order 5000
     * and registered as a point marker, plus the toggle that shows it.
     */
    private void initializeObjection(NavigatorPanel navigator) {
        // create object renderer
        String bucketSizeString = ModelEnviroment.getProperties().getProperty("area.objection.bucketsize");
        double bucketSize = 100000;
        try {
            bucketSize = Math.max(Double.parseDouble(bucketSizeString), bucketSize);
        } catch (Exception e) {
        }
        Double maxuppObjection = null;
        try {
            maxuppObjection = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.objection"));
        } catch (Exception e1) {
            maxuppObjection = 10d;
        }

        objectionRenderer = new ObjectionRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.OBJECTIONRENDERER.name(), "Reklamationen markieren", this,
                maxuppObjection, getEditBaseLayer(), getModelEnviroment(), temporaryAreaObjectParcelRelationManager);
        objectionRenderer.turnOff();
        objectionRenderer.setSortOrder(5000);


        navigator.addRenderer(objectionRenderer);
        navigator.getToggleActions().addAction(objectionRenderer);
        pointMarkerActions.add(objectionRenderer);

        // create action
        showObjectionAction = new DefaultShowObjectLayerAction<>(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.objections"), this.navigator, objectionRenderer, null);
    }

    
    /**
     * Builds the parcel layer: one bucket model feeds both the main parcel marker and the
     * area-based marker, the static renderer brings its own, and the area-based marker is only put
     * on the navigator when the edit layer is in the user's context.
     */
    private void initializeParcelLayer(final NavigatorPanel navigator) {
        String bucketSizeString = ModelEnviroment.getProperties().getProperty("area.parcel.bucketsize");
        double bucketSize = 10000;
        try {
            // The property can only enlarge the size: 5000 keeps 10000, 20000 gives 20000, and a
            // missing value keeps 10000. The bucket width is this times the reference scale.
            bucketSize = Math.max(Double.parseDouble(bucketSizeString), bucketSize);
        } catch (Exception e1) {
        }
        DefaultGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> parcelBucketsModel = 
                new DefaultGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint>(
                         navigator.getCoordinateFactory().getRefScale() * bucketSize, navigator.getCoordinateFactory(),
                        new GeomExtractor<ParcelLocationObject, ImmutablePoint>() {
                            public ImmutablePoint getGeom(ParcelLocationObject object) {
                                return object.getImmutablePoint();
                            }
                        });
        parcelBucketsModel.setBusyHandler(busyHandler);
        parcelBucketsModel.setFetchCallback(new BucketsFetchCallback<ParcelLocationObject, ImmutablePoint>() {

            public Collection<ParcelLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
                Collection<ParcelModel> parcels = BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getStreetNetCaller()
                        .fetchParcels(topLeft, bottomRight, true);
                // Parcels become location objects carrying their own geometry.
                Collection<ParcelLocationObject> objects = new HashSet<ParcelLocationObject>(parcels.size());
                CollectionUtil.transform(parcels, objects, new Transformer<ParcelModel, ParcelLocationObject>() {

                    @Override
                    public ParcelLocationObject transform(ParcelModel t) {
                        return new ParcelLocationObject(t, t.getGeom());
                    }
                });
                return objects;
            }
        });


        // create object renderer
        Double maxuppParcel = null;
        try {
            maxuppParcel = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.parcel"));
        } catch (Exception e1) {
            maxuppParcel = 10d;
        }


        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        // Ctrl+Shift+F12 toggles marking parcels by area. It is built before parcelObjectMarker,
        // which needs it, while its colours are read from parcelObjectMarker only when drawing.
        parcelFromArea = new BaseLayerEditorParcelFromRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELAREARENDERER.name(),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.area.markParcelsBySelectedArea"),
                this.navigator, maxuppParcel, parcelBucketsModel, editBaseLayer, false, keyStroke, getModelEnviroment(),
                temporaryAreaObjectParcelRelationManager);

        // create static renderer
        AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext = new AreaPoiScheduleWrapperContext(getModelEnviroment());
        // The static renderer reports marks through updatePanelAfterMark; the last lambda returns
        // null for any parcel.
        parcelStaticRenderer = AreaPoiRelationStaticFilterableMarkerRenderer
                .getInstance(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER.name() + "static", getNavigatorPanel(), maxuppParcel,
                        editBaseLayer, false, getModelEnviroment(), temporaryAreaObjectParcelRelationManager,
                        editBaseLayerRenderer, (r, c) -> updatePanelAfterMark(r, c), p -> null);
        parcelStaticRenderer.setBusyHandler(busyHandler);
        navigator.getToggleActions().addAction(parcelStaticRenderer);

        parcelStaticRenderer.setSortOrder(4999);
        navigator.addRenderer(parcelStaticRenderer);

        // create normal renderer
        parcelObjectMarker = new BaseLayerEditorParcelFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER.name(),
                getNavigatorPanel(), maxuppParcel, parcelBucketsModel, editBaseLayer, false, getModelEnviroment(),
                parcelFromArea) {

            private static final long serialVersionUID = -2005622629860657261L;

            private boolean directTurnOn = false;
            private boolean directActive = false;

            // A turn-on that does not come through setActive activates the renderer, clears its
            // marks and reports an empty parcel set; every turn-on then switches the area-based
            // marker off and clears it.
            @Override
            protected void turnedOn() {
                if (!directActive) {
                    directTurnOn = true;
                }
                super.turnedOn();
                if (directTurnOn) {
                    super.setActive(true);
                    super.clearMarked();
                    Set<ParcelModel> emptySet = Collections.emptySet();
                    updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER, emptySet);
                }
                BaseLayerEditorPanel.this.parcelFromArea.turnOff();
                BaseLayerEditorPanel.this.parcelFromArea.setActive(false);
                BaseLayerEditorPanel.this.parcelFromArea.clearMarked();
                directTurnOn = false;
            }

            @Override
            protected void turnedOff() {
                super.turnedOff();
            }

            // Activating while selected calls turnOn with directActive set, so the clearing branch
            // of turnedOn is skipped. Trace: setActive(true) while selected and no direct turn-on
            // running sets directActive to true, turnOn runs without clearing marks, then
            // directActive is reset to false.
            @Override
            public void setActive(boolean active) {
                super.setActive(active);
                if (active && isSelected()) {
                    if (!directTurnOn) {
                        directActive = true;
                    }
                    if (directActive) {
                        turnOn();
                    }
                    directActive = false;
                }
            }

            // The outer updatePanelAfterMark disables the create action for freehand layers first;
            // this then enables it when the marked parcel set is non-empty, so the net state
            // follows the marks.
            protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType, Collection<ParcelModel> parcels) {
                BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);

                // Cases without break: both freehand kinds run the same code, other discriminators
                // nothing.
                switch (BaseLayerEditorPanel.this.editBaseLayer.getDiscriminator()) {
                    case AREA_OBJECT_GEN_FREEHAND:
                    case AREA_OBJECT_GEN_REAL_FREEHAND:
                        // enable create area object
                        if (BaseLayerEditorPanel.this.createAreaObjectAction != null) {
                            BaseLayerEditorPanel.this.createAreaObjectAction.setEnabled(parcels != null && !parcels.isEmpty());
                        }
                }
            }

            @Override
            protected PausableInternalFrame getInternalFrame() {
                return BaseLayerEditorPanel.this.internalFrame;
            }
        };
        parcelObjectMarker.setBusyHandler(busyHandler);

        // The main parcel marker is always a point marker; the area-based one only for context
        // layers.
        navigator.getToggleActions().addAction(parcelObjectMarker);
        pointMarkerActions.add(parcelObjectMarker);

        parcelObjectMarker.setSortOrder(NavigatorRenderer.SORT_ORDER_PARCEL);
        navigator.addRenderer(parcelObjectMarker);

        // add the area based parcel renderer only for layers in the user's context
        if (ModelEnviroment.getUserInformation()
                .getContextAreaLayerIds(getModelEnviroment().getPeppergisModuleContext(), true).contains(getEditBaseLayer().getId())) {
            parcelFromArea.setBusyHandler(busyHandler);
            navigator.getToggleActions().addAction(parcelFromArea);
            pointMarkerActions.add(parcelFromArea);


            parcelFromArea.setSortOrder(5010);
            navigator.addRenderer(parcelFromArea);
        }

        // Real parcels are bound to F11; the virtual and all-parcels toggles have no key.
        showParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.real"),
                this.navigator, parcelObjectMarker, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), ParcelRendererType.REAL);
        showVirtualParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.virtual"),
                this.navigator, parcelObjectMarker, ParcelRendererType.VIRTUAL);
        // Turning the all-parcels view off also switches the area-based marker off.
        showAllParcelAction = new ShowParcelAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels.all"),
                this.navigator, parcelObjectMarker, ParcelRendererType.ALL) {

            private static final long serialVersionUID = -2536469000962529904L;

            @Override
            public void turnOff() {
                super.turnOff();
                BaseLayerEditorPanel.this.parcelFromArea.turnOff();
            }


        };

        // Sets SELECTED_AREAS before turning on, so the first paint already filters by the
        // selection.
        showParcelLocationSpecificAreaAction = new DefaultShowObjectLayerAction<ParcelModel, ParcelLocationObject, ImmutablePoint, 
                RendererProperties, RendererProperties, DefaultRendererProperties>(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.parcels.specificArea"), this.navigator, parcelObjectMarker) {

            private static final long serialVersionUID = -275368357207660938L;

            @Override
            public void turnOn() {
                BaseLayerEditorPanel.this.parcelObjectMarker.setRendererType(BaseLayerEditorPanel.ParcelRendererType.SELECTED_AREAS);
                super.turnOn();
            }
        };

        // These arrays must be set before either renderer is first turned on, because both
        // turnedOn methods iterate them.
        parcelObjectMarker.setToSelectByTurningOn(new ToggleAction[] { showAllParcelAction });
        parcelObjectMarker.setToDeselectByTurningOn(new ToggleAction[] { showParcelAction, showVirtualParcelAction,
                showParcelLocationSpecificAreaAction });
        parcelFromArea.setToSelectByTurningOn(new ToggleAction[] { showAllParcelAction });
        parcelFromArea.setToDeselectByTurningOn(new ToggleAction[] { showParcelAction, showVirtualParcelAction,
                showParcelLocationSpecificAreaAction });

        // Chooser for the static parcel renderer's objects; hover rendering is switched off and
        // dialogs are parented to the panel's window.
        showParcelsStaticAction = new ChooseParcelsOnMapAction(this.navigator, parcelStaticRenderer.getBucketsModel(),
                getModelEnviroment(), false, parcelStaticRenderer,
                getTemporaryAreaObjectParcelRelationManager(), areaPoiScheduleWrapperContext) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void renderHover(Collection<ParcelLocationObject> s) {

            }
            @Override
            protected Component getParent() {
                return BaseLayerEditorPanel.this.getParentWindow();
            }
            
            // Merges the area caller's delivery rounds for the edit layer, hidden ids and current
            // date into the superclass's map. If the superclass has round R with one pair and the
            // caller adds two pairs for R and one for S, R ends with all three and S gets a new
            // set with its pair.
            @Override
            protected Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> getDeliveryRoundMap() {
                Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> deliveryRoundMap = super.getDeliveryRoundMap();
                Map<DeliveryRoundModel, Collection<Tupel<AreaObjectModel, ParcelModel>>> deliveryRoundMap2 = BaseLayerEditorPanel.this.getModelEnviroment().getAllCaller().getAreaCaller().getDeliveryRoundMap(BaseLayerEditorPanel.this.editBaseLayer, BaseLayerEditorPanel.this.areaObjectIdsNotToShow, BaseLayerEditorPanel.this.getTemporaryAreaObjectParcelRelationManager().getDate());
                deliveryRoundMap2.forEach((a,c) -> {
                    Collection<Tupel<AreaObjectModel, ParcelModel>> col = deliveryRoundMap.get(a);
                    if (col == null) {
                        col = new HashSet<>(c);
                        deliveryRoundMap.put(a, col);
                    } else {
                        col.addAll(c);
                    }
                });
                return deliveryRoundMap;
            }
            
        };

        // The chooser reacts to clicks as a mouse listener on the navigator.
        navigator.addMouseListener(showParcelsStaticAction);
        
        // On a date change the deliverer POI menu is rebuilt later on the event thread.
        this.getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
            
            @Override
            public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    
                    @Override
                    public void run() {
                        BaseLayerEditorPanel.this.createDelivererPoiMenu();
                    }
                });
            }
        });
    }
    
    /**
     * Does nothing until getMenuBar has created the menu bar.
     */
    private void createDelivererPoiMenu() {
        if (baseLayerEditorPanelMenuBar != null) {
            baseLayerEditorPanelMenuBar.createDeliveryPoiMenu(this);
        }
        
    }
    
    /**
     * Widens marked parcels to whole areas: the areas each marked parcel currently belongs to in
     * the edit layer or a selected show layer are collected, and every parcel of those areas is
     * returned. If parcel P lies in area A with parcels P, Q and R, marking P yields P, Q and R; a
     * parcel in no active area contributes nothing. Null or empty input is returned unchanged.
     */
    private Collection<ParcelLocationObject> findParcelsFromAreaInActiveLayers(Collection<ParcelLocationObject> markedObjects) {
        if (markedObjects == null || markedObjects.isEmpty()) {
            return markedObjects;
        } else {
            // The edit layer always counts as active.
            Set<AreaLayerModel> activeLayers = CollectionUtil.buildHashSet(new AreaLayerModel[] { editBaseLayer });
            for (AreaLayerModel areaLayer : showLayerActions.keySet()) {
                ShowAreaLayerAction action = showLayerActions.get(areaLayer).getElement1();
                // A show layer counts when its action is selected.
                if (action.isSelected()) {
                    activeLayers.add(areaLayer);
                }
            }
            Collection<ParcelLocationObject> found = new HashSet<>();
            Set<AreaObjectModel> areaObjects = new HashSet<>();
            for (ParcelLocationObject o : markedObjects) {
                ParcelModel parcel = o.getModel();
                for (TemporaryAreaObjectParcelRelation rel : getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcel(parcel)) {
                    AreaObjectModel areaObject = rel.getArea();
                    if (areaObject != null && activeLayers.contains(areaObject.getAreaLayer())) {
                        areaObjects.add(areaObject);
                    }
                }
            }
            // Relations for all collected areas are fetched in one call.
            Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(areaObjects);
            for (AreaObjectModel areaObject : areaObjects) {
                Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(areaObject);
                if (rels != null) {
                    for(TemporaryAreaObjectParcelRelation rel : rels) {
                        ParcelModel parcelInArea = rel.getParcel();
                        found.add(new ParcelLocationObject(parcelInArea, parcelInArea.getGeom()));
                    }
                }
            }

            return found;
        }
    }
	
	/**
	 * Subscription buckets are the reference scale times 5000 wide. Each fetch uses the relation
	 * manager's selected date, or now when none is set, so a date change clears the buckets and
	 * repaints.
	 */
	private void initializeSubscriptionLayers(final NavigatorPanel navigator){
		DefaultGeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> subscriptionBucketsModel = new DefaultGeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint>(navigator.getCoordinateFactory().getRefScale()*5000, navigator.getCoordinateFactory(), createSubscriptionGeomExtractor());
		subscriptionBucketsModel.setBusyHandler(busyHandler);
		subscriptionBucketsModel.setFetchCallback(new BucketsFetchCallback<SubscriptionLocationObject, ImmutablePoint>() {

			@Override
			public Collection<SubscriptionLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
				//fetch date from date provider
				Date selectedDate = getTemporaryAreaObjectParcelRelationManager().getSelectedDate();
				if(selectedDate==null) selectedDate = new Date();
				//fetch
				ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory.createImmutablePoint(topLeft);
				ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory.createImmutablePoint(bottomRight);
				Collection<SubscriptionModel> subscriptions = getModelEnviroment().getAllCaller().getSubscriptionCaller().fetchSubscriptionsInRectangleForLayer(topLeftPoint, bottomRightPoint,editBaseLayer,selectedDate, false);
				SubscriptionModelUtil.enrichSubscriptions(subscriptions, getModelEnviroment(), true);
				List<SubscriptionLocationObject> objects = new ArrayList<>(subscriptions.size());
				subscriptions.forEach(s -> objects.add(new SubscriptionLocationObject(s, getTemporaryAreaObjectParcelRelationManager())));
				return objects;
			}
		});
		
		getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
			@Override
			public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
				subscriptionBucketsModel.clear();
				repaint(10L);
			}
		});
		
		initializeAllSubscriptionLayer(navigator, subscriptionBucketsModel);
	}
	
	/**
	 * Letter buckets are the reference scale times 10000 wide, and the time-based model passes a
	 * start and end date to each fetch, limited to the edit layer.
	 */
	private void initializeLetterLayers(final NavigatorPanel navigator){
		TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint> letterBucketsModel = new TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint>(navigator.getCoordinateFactory().getRefScale()*10000, navigator.getCoordinateFactory(),createLetterGeomExtractor());
		letterBucketsModel.setFetchCallback(new TimeBasedBucketsFetchCallback<LetterLocationObject, ImmutablePoint>() {
			@Override
			public Collection<LetterLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight, Date start, Date end) {
				return getModelEnviroment().getAllCaller().getLetterCaller().fetchLetterInRectangelForLayerAndDate(topLeft, bottomRight, start,end, editBaseLayer);
			}
		});

		Double maxuppLetter = null;
		try{
			maxuppLetter = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.letter"));
		}catch(Exception e){
			maxuppLetter = 10.0d;
		}
		// The anonymous subclasses of the letter, customer and subscription renderers supply the
		// panel's internal frame, read at call time.
		this.letterFilterableMarkerRenderer = new LetterFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.LETTERRENDERER.name(), "Briefe markieren", this,  maxuppLetter,letterBucketsModel, editBaseLayer,getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager()){
			private static final long serialVersionUID = -1736158446976963502L;

			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		letterFilterableMarkerRenderer.setBusyHandler(busyHandler);
		// Letters start inactive; the letter show action controls them.
		letterFilterableMarkerRenderer.setActive(false);
		navigator.getToggleActions().addAction(letterFilterableMarkerRenderer);
		pointMarkerActions.add(letterFilterableMarkerRenderer);
		letterFilterableMarkerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_LETTER);
		navigator.addRenderer(letterFilterableMarkerRenderer);
		
		// bind actions to keystroke
		this.letterShowObjectLayerAction = new LetterShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.letters"), BaseLayerEditorPanel.this.navigator,letterFilterableMarkerRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));


	}
	
	/**
	 * Customer buckets use the model's default bucket size; each fetch returns the edit layer's
	 * customer location relations wrapped as location objects.
	 */
	private void initializeCustomerLayers(final NavigatorPanel navigator){
		DefaultGeoObjectBucketsModel<CustomerLocationObject, ImmutablePoint> customerBucketsModel = new DefaultGeoObjectBucketsModel<CustomerLocationObject, ImmutablePoint>(navigator.getCoordinateFactory(), createCustomerGeomExtractor());
		customerBucketsModel.setFetchCallback(new BucketsFetchCallback<CustomerLocationObject, ImmutablePoint>() {
			@Override
			public Collection<CustomerLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
				Collection<CustomerLocationRelationModel> customerLocationRelations = getModelEnviroment().getAllCaller().getBaseCaller().fetchCustomerLocationRelations(topLeft,bottomRight, getEditBaseLayer());
				List<CustomerLocationObject> customerLocationObjects = new ArrayList<>(customerLocationRelations.size());
				customerLocationRelations.forEach(r -> customerLocationObjects.add(new CustomerLocationObject(r)));
				return customerLocationObjects;
			}
		});
		
		Double maxuppCustomer = null;
		try{
			maxuppCustomer = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.customer"));
		}catch(Exception e){
			maxuppCustomer = 10.0d;
		}
		this.customerFilterableMarkerRenderer = new CustomerFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.CUSTOMERRENDERER.name(), "Kunden markieren", this,  maxuppCustomer,customerBucketsModel, getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager()){
			@Override
			protected boolean isToDrawObject(CustomerLocationObject s) {
				CustomerShowObjectLayerAction showAttachedAction = customerShowObjectLayerAction;
				CustomerShowObjectLayerAction showMainAction = customerShowMainAction;
				boolean showAttached = showAttachedAction==null || showAttachedAction.isSelected();
				boolean showMain = showMainAction==null || showMainAction.isSelected();
				CustomerLocationRelationModel rel = s.getModel();
				CustomerModel customer = rel.getCustomer();
				// the location with the lowest customer order is the main location
				int min = Integer.MAX_VALUE;
				for(CustomerLocationRelationModel r : customer.iterableLocations()) {
					if(r.getCustomerOrder()!=null) {
						min = Math.min(min, r.getCustomerOrder());
					}
				}
				boolean isFirst = rel.getCustomerOrder()!=null && rel.getCustomerOrder()==min; 
				return (isFirst && showMain) || (!isFirst && showAttached);
			}

			private static final long serialVersionUID = -1736158446976963502L;
			
			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		customerFilterableMarkerRenderer.setBusyHandler(busyHandler);
		customerFilterableMarkerRenderer.setActive(false);
		navigator.getToggleActions().addAction(customerFilterableMarkerRenderer);
		pointMarkerActions.add(customerFilterableMarkerRenderer);
		customerFilterableMarkerRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_CUSTOMER);
		navigator.addRenderer(customerFilterableMarkerRenderer);
		
		// bind actions to keystroke
		{
			// Shared by both customer actions: each adds itself on turn-on and, on turn-off,
			// reports true once neither is registered.
			Set<CustomerShowObjectLayerAction> crossCut = new HashSet<>();
			this.customerShowObjectLayerAction = new CustomerShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.attached"), BaseLayerEditorPanel.this.navigator,customerFilterableMarkerRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK),BaseLayerEditorPanel.this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void handleRendererCrossCutOn() {
					crossCut.add(this);
				}
				
				@Override
				protected boolean handleRendererCrossCutOff() {
					crossCut.remove(this);
					return crossCut.isEmpty();
				}
			};
			// The main-location action has no keystroke.
			this.customerShowMainAction = new CustomerShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.location") , BaseLayerEditorPanel.this.navigator,customerFilterableMarkerRenderer,null,BaseLayerEditorPanel.this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void handleRendererCrossCutOn() {
					crossCut.add(this);
				}
				
				@Override
				protected boolean handleRendererCrossCutOff() {
					crossCut.remove(this);
					return crossCut.isEmpty();
				}
			};
		}
	}

	private static GeomExtractor<CustomerLocationObject, ImmutablePoint> createCustomerGeomExtractor() {
		return new GeomExtractor<CustomerLocationObject, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(CustomerLocationObject object) {
				return object.getImmutablePoint();
			}
		};
	}


	private static GeomExtractor<LetterLocationObject, ImmutablePoint> createLetterGeomExtractor() {
		return new GeomExtractor<LetterLocationObject, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(LetterLocationObject object) {
					return object.getImmutablePoint();
			}
		};
	}
	
	/**
	 * Builds the subscription renderer with the info-box attribute descriptors and an area
	 * provider over the relation manager, then three actions over it.
	 */
	private void initializeAllSubscriptionLayer(final NavigatorPanel navigator,
			GeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> subscriptionBucketsModel) {
	

		Double maxuppSubscription = null;
		try{
			maxuppSubscription = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.subscription"));
		}catch(Exception e){
			maxuppSubscription = 10.0d;
		}
		List<SubscriptionAttributeValueDescriptorModel> descs = getModelEnviroment().getAllCaller().getSubscriptionCaller().fetchInfoBoxSubscriptionAttributeValueDescriptors();
		this.subscriptionForAllRenderer = new SubscriptionFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.SUBSCRIPTIONRENDERER.name(), "Abonnenten markieren", this,  maxuppSubscription,subscriptionBucketsModel, editBaseLayer,getModelEnviroment(),new DefaultSubscriptionAreaObjectProvider(getTemporaryAreaObjectParcelRelationManager()),descs){
			private static final long serialVersionUID = 740307629168061670L;
			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		subscriptionForAllRenderer.setBusyHandler(busyHandler);
		subscriptionForAllRenderer.setActive(false);
		navigator.getToggleActions().addAction(subscriptionForAllRenderer);
		pointMarkerActions.add(subscriptionForAllRenderer);
		subscriptionForAllRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_SUBSCRIPTION);
		navigator.addRenderer(subscriptionForAllRenderer);
		

		
		// bind actions to keystroke
		this.showSubscriptionAllAction = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), SubscriptionFilterableMarkerRenderer.Mode.ALL);
		this.showSubscriptionInactiveAction = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions.inactive"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK), SubscriptionFilterableMarkerRenderer.Mode.INACTIVE);
		this.showSubscriptionActiveAction  = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions.active"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.ALT_DOWN_MASK), SubscriptionFilterableMarkerRenderer.Mode.ACTIVE);
		// Each action is handed the other two.
		this.showSubscriptionAllAction.setActions(Arrays.asList(this.showSubscriptionInactiveAction, this.showSubscriptionActiveAction));
		this.showSubscriptionInactiveAction.setActions(Arrays.asList(this.showSubscriptionAllAction, this.showSubscriptionActiveAction));
		this.showSubscriptionActiveAction.setActions(Arrays.asList(this.showSubscriptionAllAction, this.showSubscriptionInactiveAction));
		
	}


    /**
     * POI buckets default to 100000 times the reference scale; unlike the parcel layer, the
     * property replaces the default even when smaller. A fetch merges four sources: POIs, branches
     * of the edit layer, and deliverers and area deliverers by main location for the relation
     * manager's date.
     */
    private void initializePoiLayer(final NavigatorPanel navigator) {
	String poibucketSize = ModelEnviroment.getProperties().getProperty(
		"area.poi.bucketsize");
	double poibucketSizeValue = 100000;
	try {
	    poibucketSizeValue = Double.parseDouble(poibucketSize);
	} catch (Exception e1) {
	}
	final DefaultGeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint> poiBucketsModel = new DefaultGeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint>(
		navigator.getCoordinateFactory().getRefScale()
			* poibucketSizeValue, navigator.getCoordinateFactory(),
		createPoiGeomExtractor());
	poiBucketsModel
		.setFetchCallback(new BucketsFetchCallback<PoiRendererLocationObject, ImmutablePoint>() {
		    @Override
		    public Collection<PoiRendererLocationObject> fetch(
			    Coordinate topLeft, Coordinate bottomRight) {
			Collection<PoiModel> models = getModelEnviroment()
				.getAllCaller().getBaseCaller()
				.fetchPoisInRectangle(topLeft, bottomRight);
			List<PoiRendererLocationObject> pois = new ArrayList<PoiRendererLocationObject>(
				models.size());
			for (PoiModel poiModel : models) {
			    pois.add(new PoiRendererLocationObject(poiModel));
			}

			List<AreaLayerModel> layer = Collections
				.singletonList(getEditBaseLayer());
			// Branches are fetched only for the edit layer.
			Collection<BranchModel> branches = getModelEnviroment()
				.getAllCaller()
				.getBaseCaller()
				.fetchBranchesInRectangle(topLeft, bottomRight,
					layer);
			branches.forEach(b -> {
			    pois.add(new PoiRendererLocationObject(b));
			});

			Date date = getTemporaryAreaObjectParcelRelationManager()
				.getDate();

			Collection<DelivererModel> deliverers = getModelEnviroment()
				.getAllCaller()
				.getStaffCaller()
				.fetchDeliverersByMainLocation(topLeft,
					bottomRight, date);
			// Locations, status windows and status objects are attached before the deliverers are
			// wrapped.
			DelivererModelImpl.attachLocations(deliverers);
			DelivererModelImpl.attachStatusTimeWindows(deliverers);
			DelivererModelImpl.attachADelivererStatusObjects(
				deliverers);
			deliverers
				.forEach(d -> {
				   pois.add(new PoiRendererLocationObject(d,
					    getTemporaryAreaObjectParcelRelationManager()));
				});
			Collection<AreaDelivererModel> areaDeliverers = getModelEnviroment()
				.getAllCaller()
				.getStaffCaller()
				.fetchAreaDeliverersByMainLocation(topLeft,
					bottomRight, layer, date);
			AreaDelivererModelImpl.attachLocations(areaDeliverers);
			AreaDelivererModelImpl
				.attachStatusTimeWindows(areaDeliverers);
			AreaDelivererModelImpl
				.attachAAreaDelivererStatusObjects(areaDeliverers);
			areaDeliverers
				.forEach(d -> {
				    pois.add(new PoiRendererLocationObject(d,
					    getTemporaryAreaObjectParcelRelationManager()));
				});
			return pois;
		    }
		});
	poiBucketsModel.setBusyHandler(busyHandler);
	// The deliverer part depends on the date, so a date change clears the buckets.
	getTemporaryAreaObjectParcelRelationManager()
		.addTemporaryAreaObjectParcelRelationManagerDateChangedListener(
			new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
			    @Override
			    public void dateChanged(
				    BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
				poiBucketsModel.clear();
			    }

			});
	// The POI renderer uses a fixed value of 2048 where the other renderers read a maxupp
	// property.
	poiRenderer = new PoiFilterableMarkerRenderer(
		AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.POIRENDERER.name(), "", this,
		2048.0, poiBucketsModel, getModelEnviroment(),
		getEditBaseLayer(), getTemporaryAreaObjectParcelRelationManager());
	poiRenderer.setBusyHandler(busyHandler);
	navigator.getToggleActions().addAction(poiRenderer);
	poiRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_POI);
	navigator.addRenderer(poiRenderer);

	showPoiAction = new ChoosePoiOnMapAction(this.navigator,
		poiBucketsModel, getModelEnviroment(), StringUtil
			.isTrue(ModelEnviroment.getProperties().getProperty(
				"poi.movable")), poiRenderer,
		getTemporaryAreaObjectParcelRelationManager()) {

	    private static final long serialVersionUID = -6149715200897274495L;

	    @Override
	    protected Window getParent() {
		return BaseLayerEditorPanel.this.getParentWindow();
	    }

	    // While a deliverer dialog opened from here is shown, the module context carries the
	    // IGNORE_AREA_LAYER flag; the modifier is removed once the dialog window is closed.
	    @Override
	    protected void beforeShowCommonDeliverer(
		    AbstractDelivererDialog<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> dialog) {
		super.beforeShowCommonDeliverer(dialog);
		final ModelEnviroment modelEnviroment = super
			.getModelEnviroment();
		modelEnviroment
			.setModuleContextModifier(new PeppergisModuleContextFlagAdder(
				EnumSet.of(PeppergisModuleContext.Flag.IGNORE_AREA_LAYER)));
		dialog.addWindowListener(new WindowAdapter() {
		    @Override
		    public void windowClosed(WindowEvent e) {
			super.windowClosed(e);
			// windowClosed fires only when the dialog is disposed, not when it is merely hidden.
			modelEnviroment.setModuleContextModifier(null);
		    }
		});
	    }
	};
	navigator.addMouseListener(showPoiAction);
    }

    /**
     * Builds the freehand polygon marker over freehandSelection. maxUpp defaults to 33, and both
     * width factors stay null when their properties are missing or unreadable.
     */
    private void initializeFreehandSelection(final NavigatorPanel navigator,
	    List<Collection<? extends GeomAccess<?>>> markSets) {
	freehandSelection = new LinkedList<FreehandSelection>();
	markSets.add(freehandSelection);
	double maxUpp = 33;
	String maxUppString = ModelEnviroment.getProperties().getProperty(
		"area.freehandmarker.maxUpp");
	try {
	    maxUpp = Double.parseDouble(maxUppString);
	} catch (Exception e) {
	}

	Float clickedWidthFactor = null;

	try {
	    clickedWidthFactor = Float.valueOf(ModelEnviroment.getProperties()
		    .getProperty("area.freehand.marker.clicked.width"));
	} catch (Exception e) {

	}

	Float draggedWidthFactor = null;

	try {
	    draggedWidthFactor = Float.valueOf(ModelEnviroment.getProperties()
		    .getProperty("area.freehand.marker.dragged.width"));
	} catch (Exception e) {

	}
	FreeHandMarkerNavigatorRenderer<FreehandSelection> polygonMarkerNavigatorRenderer = new FreeHandMarkerNavigatorRenderer<FreehandSelection>(
		ModelEnviroment.getMessageResolver().resolveMessage(
			"messages.renderers.freehandmarker.name"), navigator,
		maxUpp, "Polygone zeichnen", freehandSelection,
		draggedWidthFactor, clickedWidthFactor) {

	    private static final long serialVersionUID = 71396080800724877L;

	    // Each polygon the user draws is wrapped as a FreehandSelection in the shared list.
	    @Override
	    protected FreehandSelection createT(ImmutablePolygonKind polygon) {
		return new FreehandSelection(polygon);
	    }

	    @Override
	    public String getName() {
		return "FreeHandMarkerNavigatorRenderer";
	    }

	    // splitting is only possible with exactly one selected area and at least one freehand polygon
	    @Override
	    protected void polygonsChanged() {
		if (BaseLayerEditorPanel.this.splitFreehandAction != null) {
		    Collection<ImmutablePolygonKind> freeHands = BaseLayerEditorPanel.this.getFreehandPolygons();
		    Collection<AreaObjectModel> hash = BaseLayerEditorPanel.this.getCurrentAreaRenderer()
			    .getCurrentAreaObjects();
		    BaseLayerEditorPanel.this.splitFreehandAction.setEnabled(hash.size() == 1
			    && freeHands != null && freeHands.size() > 0);
		}
	    }

	};
	// Freehand drawing is bound to F6.
	polygonMarkerNavigatorRenderer
		.putValue(
			Action.ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
	navigator.getToggleActions().addAction(polygonMarkerNavigatorRenderer);
	// Registered in markerActions, so the freehand mark mode toggles switch it.
	markerActions.add(polygonMarkerNavigatorRenderer);
	polygonMarkerNavigatorRenderer.setSortOrder(1010);
	getNavigatorPanel().addRenderer(polygonMarkerNavigatorRenderer);
    }

    /**
     * For each current object, asks the area caller to replace its geometry from all marked source
     * objects and freehand polygons, then re-adds it to the bucket model and refreshes the sum
     * panel. A runtime failure is shown, and the transaction is rolled back only when this method
     * opened it; otherwise the caller's transaction is left to the caller.
     */
    public void replaceWithMarkSet(boolean startTransaction) {

	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    // With startTransaction, each object gets its own transaction opened here.
	    if (startTransaction) {
		getModelEnviroment().getUndoManager().startTransaction();
	    }
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		// The mark sets of all source layers are sent together, flattened into one collection.
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryReplace(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		// The cast expects the current renderer's bucket model to be a
		// DefaultGeoObjectBucketsModel; addGeom puts the changed object back so it is drawn anew.
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		bucketsModel.addGeom(singleSelectedObject);
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		if (startTransaction) {
		    getModelEnviroment().getUndoManager().rollbackTransaction();
		}
	    }
	}
    }

    /**
     * Same steps as addMarkSet, but cuts the marks out of each current object; every object has
     * its own transaction, so a failure rolls back only that object's change.
     */
    protected void removeMarkSet() {
	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    getModelEnviroment().getUndoManager().startTransaction();
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryRemove(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		bucketsModel.addGeom(singleSelectedObject);
		String key = "messages.area.areaChanged";
		getModelEnviroment().getUndoManager().finishTransaction(
			ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		getModelEnviroment().getUndoManager().rollbackTransaction();
	    }
	}
    }

    /**
     * Returns null rather than an empty list when freehand is not available; callers test for
     * both.
     */
    public Collection<ImmutablePolygonKind> getFreehandPolygons() {
	List<ImmutablePolygonKind> freeHands = null;
	if (freehandSelection != null) {
	    freeHands = new ArrayList<ImmutablePolygonKind>(
		    freehandSelection.size());
	    for (FreehandSelection freehandSelection2 : freehandSelection) {
		freeHands.add(freehandSelection2.getGeom());
	    }

	}
	return freeHands;
    }

    /**
     * Adds polygons only when both the argument and the selection list exist, always repaints, and
     * enables the split action only for a single current object with a geometry and at least one
     * polygon.
     */
    public void addFreehandPolygons(Collection<ImmutablePolygonKind> polygons) {
	if (polygons != null) {
	    if (freehandSelection != null) {
		for (ImmutablePolygonKind polygon : polygons) {
		    freehandSelection.add(new FreehandSelection(polygon));
		}
	    }
	}
	repaint(10);

	if (splitFreehandAction != null) {
	    Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
	    Collection<AreaObjectModel> hash = getCurrentAreaRenderer()
		    .getCurrentAreaObjects();
	    AreaObjectModel area = hash.size() == 1 ? hash.iterator().next()
		    : null;
	    splitFreehandAction.setEnabled(area != null
		    && area.getGeom() != null && freeHands != null
		    && freeHands.size() > 0);
	}
    }

    /**
     * Adds the marks to each current object in its own undo transaction; on a runtime error the
     * message is shown, only that object's transaction is rolled back and the loop goes on with
     * the next object.
     */
    public void addMarkSet() {
	for (AreaObjectModel singleSelectedObject : currentAreaRenderer
		.getCurrentAreaObjects()) {
	    getModelEnviroment().getUndoManager().startTransaction();
	    try {
		Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
		getModelEnviroment()
			.getAllCaller()
			.getAreaCaller()
			.createAreaGeometryAdd(
				singleSelectedObject,
				CollectionUtil.flatCollection(
					objectMarkSetsHash.values(), true),
				freeHands, getModelEnviroment(),
				getTemporaryAreaObjectParcelRelationManager());
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
			.getBucketsModel();
		bucketsModel.addGeom(singleSelectedObject);
		String key = "messages.area.areaChanged";
		getModelEnviroment().getUndoManager().finishTransaction(
			ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		updateSelectAreaObjectsInfo();
	    } catch (RuntimeException e) {
		showException(e);
		getModelEnviroment().getUndoManager().rollbackTransaction();
	    }
	}
    }

    /**
     * Copies the enabled state on every property change of the wrapped action, not only on enabled
     * changes, and once at the start.
     */
    private void connectEnabledState(final Action action, final Action wrappedAction) {
	wrappedAction.addPropertyChangeListener(new PropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
		action.setEnabled(wrappedAction.isEnabled());
	    }
	});
	action.setEnabled(wrappedAction.isEnabled());
    }

    /**
     * Creates the object in the current layer inside one undo transaction, with the key as
     * shortcut and the name as display name, then adds it to the current renderer's buckets, so
     * the current renderer must already be set.
     */
    protected AreaObjectModel createAreaObject(String displayname, String key) {
	getModelEnviroment().getUndoManager().startTransaction();
	AreaObjectModel model = new AreaObjectModelImpl();
	model.setAreaLayer(getCurrentAreaLayer());
	model.setShortcut(key);
	model.setDisplayname(displayname);
	getModelEnviroment().getUndoManager().finishTransaction(
		"created object " + displayname);

	DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucket = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) getCurrentAreaRenderer()
		.getBucketsModel();
	bucket.addGeom(model);
	return model;

    }

    @Override
    public Action getSaveAction() {
	return saveAction;
    }

    @Override
    public Action getRevertAction() {
	return revertAction;
    }


    @Override
    public Action getAddMarkSetAction() {
	return addMarkSetAction;
    }

    @Override
    public Action getRemoveMarkSetAction() {
	return removeMarkSetAction;
    }

    @Override
    public Action getReplaceWithMarkSetAction() {
	return replaceWithMarkSetAction;
    }

    /**
     * The six area mark mode getters return null on unmodifiable panels or when the edit layer is
     * not among the user's context area layers; in freehand layers only the two freehand ones are
     * non-null.
     */
    @Override
    public ToggleAction getSetMarkModeCircleCrossesAction() {
	return markCircleCrosses;
    }

    @Override
    public ToggleAction getSetMarkModeCircleWithinAction() {
	return markCircleWithin;
    }

    @Override
    public ToggleAction getSetMarkModeRectangleCrossesAction() {
	return markRectangleCrosses;

    }

    @Override
    public ToggleAction getSetMarkModeRectangleWithinAction() {
	return markRectangleWithin;

    }

    @Override
    public ToggleAction getSetMarkModeFreehandWithinAction() {
	return markFreehandWithin;
    }

    @Override
    public ToggleAction getSetMarkModeFreehandHalfAction() {
	return markFreehandHalf;
    }

    @Override
    public ToggleAction getSetPointMarkModeCircleWithinAction() {
	return markPointCircleWithin;
    }

    @Override
    public ToggleAction getSetPointMarkModeRectangleWithinAction() {
	return markPointRectangleWithin;
    }

    @Override
    public ToggleAction getSetPointMarkModeFreehandWithinAction() {
	return markPointFreehandWithin;
    }

    @Override
    public Action getDropMarkAction() {
	return dropMarkAction;
    }

    @Override
    public ChooseAreaObjectOnMapAction getChooseAreaOnMapAction() {
	return chooseAreaObjectOnMapAction;
    }

    /**
     * The area marker list, including the freehand marker when present.
     */
    @Override
    public List<? extends ToggleAction> getChooseSourceBaseLayerActions() {
	return markerActions;
    }

    @Override
    public List<? extends ToggleAction> getPointMarkerActions() {
	return pointMarkerActions;
    }


    @Override
    public Action getCreateNewAreaAction() {
	return createAreaObjectAction;
    }

    @Override
    public Action getCreateNewStopAction() {
	return createStopAction;
    }

    @Override
    public Action getDeleteCurrentAreaAction() {
	return deleteCurrentAreaAction;
    }

	/**
	 * Clears every mark set and then files each object under its layer. Objects whose layer has no
	 * mark set are dropped: with source layers L1 and L2, objects from L1, L2 and a layer not
	 * given as source end up as one each in L1 and L2.
	 */
	public void setMarkedObjects(Collection<AreaObjectModel> objects) {
		for (Map.Entry<AreaLayerModel, Set<AreaObjectModel>> entry : objectMarkSetsHash.entrySet()) {
			Set<AreaObjectModel> objectMarkSet = entry.getValue();
			objectMarkSet.clear();
		}
		if (objects != null) {
			for (AreaObjectModel areaObjectModel : objects) {
				AreaLayerModel layer = areaObjectModel.getAreaLayer();
				Set<AreaObjectModel> objectMarkSet = objectMarkSetsHash.get(layer);
				if (objectMarkSet != null) {
					objectMarkSet.add(areaObjectModel);
				}
			}
		}
		navigator.repaint(10);
	}

	/**
	 * Flattens all mark sets and reports them as area object marks.
	 */
	public void updateMarkSets() {
		Set<AreaObjectModel> set = new HashSet<AreaObjectModel>();
		for (Map.Entry<AreaLayerModel, Set<AreaObjectModel>> entry : objectMarkSetsHash.entrySet()) {
			Set<AreaObjectModel> value = entry.getValue();
			set.addAll(value);
		}
		updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.AREAOBJECTRENDERER, set);
	}

	/**
	 * Routes a mark change to the sum panel tab of its kind. Area marks load the micro or area tab
	 * while the current renderer is active and clear the panes otherwise, then fire a selection
	 * event with the legend sets. Parcel marks also disable area creation on freehand layers.
	 */
	@Override
	public void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType name, Collection<? extends Model> marked) {
		super.updatePanelAfterMark(name, marked);
		switch (name) {
		case AREAOBJECTRENDERER: // Gebietsobjekte
			// An inactive current renderer clears the special values instead of loading them.
			if (currentAreaRenderer.isActive()) {
				if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
					sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.MICRO);
					sumPanel.getMicrocellSumPane().loadSpecialValues((Collection) marked);
				} else {
					sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.AREA);
					sumPanel.getAreaSumPane().loadSpecialValues((Collection) marked);
					updateSelectAreaObjectsInfo();
				}
			} else {
				if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
					sumPanel.getMicrocellSumPane().loadSpecialValues(null);
				}
				sumPanel.getAreaSumPane().loadSpecialValues(null);
			}

			Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> areaObjectsForLegend = getAreaObjectsForLegend();
			// The event's old selection is null; the new one is the pair of selected and marked
			// sets.
			super.fireObjectSelectionChanged(new ObjectSelectionChangedEvent<AreaObjectModel>(this, null, areaObjectsForLegend));
			break;
		case PARCELRENDERER: // Flurstücke
			// Parcel marks load plain values, without the special values used for areas.
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.PARCEL);
			sumPanel.getParcelSumPane().loadValues((Collection) marked);
			// Freehand layers are never unmodifiable, so createAreaObjectAction is set in these
			// cases and needs no null check.
			switch (editBaseLayer.getDiscriminator()) {
			case AREA_OBJECT_GEN_FREEHAND:
			case AREA_OBJECT_GEN_REAL_FREEHAND:
				createAreaObjectAction.setEnabled(false);
			}
			break;
		case SUBSCRIPTIONRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.SUBSCRIPTION);
			sumPanel.getSubscriptionSumPane().loadValues((Collection) marked);
			break;
		case LETTERRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.LETTER);
			sumPanel.getLetterSumPane().loadValues((Collection) marked);
			break;
		case CUSTOMERRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.CUSTOMER);
			sumPanel.getCustomerSumPane().loadValues((Collection) marked);
			break;
		case OBJECTIONRENDERER:
			sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.OBJECTION);
			sumPanel.getObjectionSumPane().loadValues((Collection) marked);
			break;
		}
	}

	@Override
	public ToggleAction getFreehandDrawMode() {
		return drawFreehand;
	}

	/**
	 * @param currentAreaLayer
	 *            the currentAreaLayer to set
	 */
	public void setCurrentAreaLayer(AreaLayerModel currentAreaLayer) {
		this.currentAreaLayer = currentAreaLayer;
	}

	/**
	 * @return the currentAreaLayer
	 */
	@Override
	public AreaLayerModel getCurrentAreaLayer() {
		return currentAreaLayer;
	}

	/**
	 * @param currentAreaRenderer
	 *            the currentAreaRenderer to set
	 */
	public void setCurrentAreaRenderer(AreaLayerRenderer currentAreaRenderer) {
		this.currentAreaRenderer = currentAreaRenderer;
	}

	/**
	 * @return the currentAreaRenderer
	 */
	public AreaLayerRenderer getCurrentAreaRenderer() {
		return currentAreaRenderer;
	}

	@Override
	public Action getSearchAreaAction() {
		return searchAreaAction;
	}

	@Override
	public Action getCenterSelectedAreaObjectsAction() {
		return centerAreaObjectsAction;
	}

	@Override
	public Action getPrintCurrentWindowAction() {
		return printCurrentWindowAction;
	}

	@Override
	public Action getPrintAreaObjectsAction() {
		return printAreaObjectAction;
	}

	/**
	 * Each action may be null depending on layer type and rights, hence the checks. Called with
	 * false at the end of initialize and by the selection listener.
	 */
	private void setEnablings(boolean areaEdit) {
		if (addMarkSetAction != null) {
			addMarkSetAction.setEnabled(areaEdit);
		}
		if (removeMarkSetAction != null) {
			removeMarkSetAction.setEnabled(areaEdit);
		}
		if (replaceWithMarkSetAction != null) {
			replaceWithMarkSetAction.setEnabled(areaEdit);
		}
		if (markCircleCrosses != null) {
			markCircleCrosses.setEnabled(areaEdit);
		}
		if (markCircleWithin != null) {
			markCircleWithin.setEnabled(areaEdit);
		}
		if (markFreehandHalf != null) {
			markFreehandHalf.setEnabled(areaEdit);
		}
		if (markFreehandWithin != null) {
			markFreehandWithin.setEnabled(areaEdit);
		}
		if (markRectangleCrosses != null) {
			markRectangleCrosses.setEnabled(areaEdit);
		}
		if (markRectangleWithin != null) {
			markRectangleWithin.setEnabled(areaEdit);
		}
		if (addMarkSetSmoothAction != null) {
			addMarkSetSmoothAction.setEnabled(areaEdit);
		}
		if (removeSmoothAction != null) {
			removeSmoothAction.setEnabled(areaEdit);
		}
		if (smoothAreaAction != null) {
			smoothAreaAction.setEnabled(areaEdit);
		}
		if (deleteCurrentAreaAction != null) {
			deleteCurrentAreaAction.setEnabled(areaEdit);
		}
	}

	public JToolBar createJToolBar() {
		JToolBar jToolBar = new JToolBar();
		extendToolBar(jToolBar);
		return jToolBar;
	}

	/**
	 * Edit buttons are added only when the edit layer is among the user's context area layers. The
	 * freehand mark modes are enabled here whatever the selection is at that moment.
	 */
	public void extendToolBar(JToolBar toolBar) {
		boolean editable = ModelEnviroment.getUserInformation().getContextAreaLayerIds(getModelEnviroment().getPeppergisModuleContext(), true)
				.contains(getEditBaseLayer().getId());

		if (editable) {
			toolBar.add(new JButton(getSaveAction()));
			toolBar.add(new JButton(getRevertAction()));

			toolBar.add(new JButton(getUndoAction()));
			toolBar.add(new JButton(getRedoAction()));
			toolBar.add(new JToggleButton(getPanningAction()));
			toolBar.add(new JButton(getSearchActionButton()));

			toolBar.add(new JButton(getCreateNewAreaAction()));
			toolBar.add(new JButton(getCreateNewStopAction()));
			toolBar.add(new JButton(getDeleteCurrentAreaAction()));

			ToggleAction markAction;
			markAction = getSetMarkModeRectangleCrossesAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeRectangleWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeCircleCrossesAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeCircleWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
			}
			markAction = getSetMarkModeFreehandWithinAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
				markAction.setEnabled(true);
			}
			markAction = getSetMarkModeFreehandHalfAction();
			if (markAction != null) {
				toolBar.add(new JToggleButton(markAction));
				markAction.setEnabled(true);
			}
			toolBar.add(new JButton(getAddMarkSetAction()));
			toolBar.add(new JButton(getRemoveMarkSetAction()));
			toolBar.add(new JButton(getReplaceWithMarkSetAction()));
			toolBar.add(new JButton(getDropMarkAction()));
		}

		// The edit layer toggle is shown even without edit rights.
		toolBar.add(new JToggleButton(getChooseEditLayerAction()));

		if (editable) {
			// With source layers, their markers go into a combo box headed by the disable entry;
			// without, each marker, such as the freehand one, gets its own toggle button.
			if (sourceBaseLayer != null && sourceBaseLayer.length > 0) {
				List<ToggleAction> sourceActions = new LinkedList<ToggleAction>();
				EmptyToggleAction disableSourceLayers = getDisableSourceLayers();
				sourceActions.add(disableSourceLayers);
				sourceActions.addAll(getChooseSourceBaseLayerActions());
				ActionComboBox sourceActionComboBox = new ActionComboBox(sourceActions, false);
				sourceActionComboBox.setSpecialRenderName(disableSourceLayers, " ");
				toolBar.add(sourceActionComboBox);
			} else {
				for (ToggleAction sourceBaseLayerAction : getChooseSourceBaseLayerActions()) {
					toolBar.add(new JToggleButton(sourceBaseLayerAction));
				}
			}
		}

		// Search, centring, printing and the layer toggles follow for every user.
		toolBar.add(new JButton(getSearchAreaAction()));
		toolBar.add(new JButton(getCenterSelectedAreaObjectsAction()));
		toolBar.add(new JButton(getPrintCurrentWindowAction()));
		toolBar.add(new JButton(getPrintAreaObjectsAction()));

		toolBar.add(new JToggleButton(getShowParcelAction()));
		toolBar.add(new JToggleButton(getShowVirtualParcelAction()));
		toolBar.add(new JToggleButton(getShowAllParcelAction()));
		toolBar.add(new JToggleButton(getShowParcelLocationSpecificArea()));

		toolBar.add(new JToggleButton(getShowSubscriptionAction()));
		toolBar.add(new JToggleButton(getShowActiveSubscriptionAction()));
		toolBar.add(new JToggleButton(getShowInactiveSubscriptionAction()));

		toolBar.add(new JToggleButton(getShowAllStopAction()));
		toolBar.add(new JToggleButton(getShowPoiAction()));

		toolBar.add(new JToggleButton(getShowObjectionAction()));
	}

	@Override
	public void selectAreas(Collection<String> areaKeys) {
		externalBaseLayerMethods.selectAreas(areaKeys);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		externalBaseLayerMethods.mouseWheelMoved(e);

	}

	@Override
	public void mouseWheelMoved(int x, int y, int count) {
		externalBaseLayerMethods.mouseWheelMoved(x, y, count);

	}

	/**
	 * Collects, without duplicates and in iteration order, the shortcuts of the sub-objects of
	 * each selected generated area. An area built from objects with shortcuts A and B plus another
	 * built from B and C yield A, B, C; areas without gen info or sub-object data add nothing.
	 */
	@Override
	public Collection<String> getAreaKeys() {
		Collection<String> result = new LinkedHashSet<String>();
		for (AreaObjectModel areaObjectModel : getSelectedObjects()) {
			AreaObjectGenInfoModel genInfo = areaObjectModel.getGenInfo();
			if (genInfo != null) {
				AreaObjectGenAreaObjectModel areaObjectGenAreaObject = genInfo.getAreaObjectGenAreaObject();
				if (areaObjectGenAreaObject != null) {
					for (AreaObjectGenAreaObjectRelModel subobject : areaObjectGenAreaObject.iterableAreaObjects()) {
						result.add(subobject.getAreaObject().getShortcut());
					}
				}
			}
		}
		return result;
	}

	@Override
	public ToggleAction getShowParcelAction() {
		return showParcelAction;
	}

	@Override
	public ToggleAction getShowVirtualParcelAction() {
		return showVirtualParcelAction;
	}

	@Override
	public ToggleAction getShowAllParcelAction() {
		return showAllParcelAction;
	}

	@Override
	public ToggleAction getShowParcelLocationSpecificArea() {
		return showParcelLocationSpecificAreaAction;
	}

	@Override
	public LetterShowObjectLayerAction getShowLetterAction() {
		return letterShowObjectLayerAction;
	}

	@Override
	public Action getShowCustomerAction() {
		return customerShowObjectLayerAction;
	}

	@Override
	public Action getCustomerShowMainAction() {
		return customerShowMainAction;
	}

	/**
	 * Built on first request; initalizeAreaLayerPins asks for it before the dialog exists, which
	 * works because turnOn and turnOff read the dialog field only when they run.
	 */
	@Override
	public ToggleAction getShowPinDialogAction() {
		if (showPinDialogAction == null) {
			showPinDialogAction = new AbstractToggleAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.pin.showDialog"), false) {
				private static final long serialVersionUID = -1545466592849072668L;

				@Override
				public void turnOn() {
					areaLayerPinsDialog.setVisible(true);
				}

				@Override
				public void turnOff() {
					areaLayerPinsDialog.setVisible(false);
				}
			};
		}
		return showPinDialogAction;
	}

	@Override
	public ToggleAction getShowSubscriptionAction() {
		return showSubscriptionAllAction;
	}

	@Override
	public ToggleAction getShowActiveSubscriptionAction() {
		return showSubscriptionActiveAction;
	}

	@Override
	public ToggleAction getShowInactiveSubscriptionAction() {
		return showSubscriptionInactiveAction;
	}

	/**
	 * @return the showPoiAction
	 */
	@Override
	public ChoosePoiOnMapAction getShowPoiAction() {
		return showPoiAction;
	}

	@Override
	public ChooseParcelsOnMapAction getShowParcelsStaticAction() {
		return showParcelsStaticAction;
	}

	/**
	 * @return the showAllStopAction
	 */
	@Override
	public ToggleAction getShowAllStopAction() {
		return showAllStopAction;
	}

	/**
	 * @return the showTodayStopAction
	 */
	public ToggleAction getShowTodayStopAction() {
		return showTodayStopAction;
	}

	/**
	 * Passes the date to the pane; the pane's exception propagates to the caller.
	 */
	public void setDate(Date date) throws BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException {
		areaObjectParcelRelationDateSettingPane.setDateWithThrow(date);
	}

	/**
	 * For the edit layer the filter goes to its renderer and replaces the choose action's checker.
	 * For a show layer it goes to that layer's renderer and, when a source marker exists, is added
	 * to it through addRendererChecker. Any layer, even one without a renderer here, still gets
	 * its legend dialog created and shown.
	 */
	@Override
	public void setDisjunctClassFilterSet(
			DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			AreaLayerModel areaLayerModel) {
		// Compared by id, so a separately loaded model of the edit layer still counts as the edit
		// layer.
		if (editBaseLayer.getId().equals(areaLayerModel.getId())) {
			DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = editBaseLayerRenderer.setDisjunctClassFilterSetModel(disjunctClassFilterSetModel, getModelEnviroment());
			chooseAreaObjectOnMapAction.setRendererChecker(disjunctClassFilterSetSelektor);
		} else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
			if (tripel != null) {
				DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = tripel.getElement2().setDisjunctClassFilterSetModel(disjunctClassFilterSetModel, getModelEnviroment());
				if (areaObjectMarkers != null) {
					ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers.get(areaLayerModel);
					if (objectMarkerNavigatorRenderer != null) {
						objectMarkerNavigatorRenderer.addRendererChecker(disjunctClassFilterSetSelektor);
					}
				}
			}
		}
		
		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		areaFilterPatternLegendDialog.setDisjunctClassFilterSet(disjunctClassFilterSetModel, AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}

	/**
	 * Same routing as setDisjunctClassFilterSet, with a date for the pattern; a null setup passes
	 * null on to the legend.
	 */
	@Override
	public void setAreaFilterPatternRendererSetup(
			AreaFilterPatternSetupModel areaFilterPatternSetupModel, 
			AreaLayerModel areaLayerModel, 
			Date date) {
		if (editBaseLayer.getId().equals(areaLayerModel.getId())) {
			AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = editBaseLayerRenderer.setAreaFilterPatternSetupModel(areaFilterPatternSetupModel, getModelEnviroment(), date);
			chooseAreaObjectOnMapAction.setRendererChecker(areaFilterPatternSetupRendererSelektor);
		} else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
			if (tripel != null) {
				AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = tripel.getElement2().setAreaFilterPatternSetupModel(areaFilterPatternSetupModel, getModelEnviroment(), date);
				if (areaObjectMarkers != null) {
					ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers.get(areaLayerModel);
					if (objectMarkerNavigatorRenderer != null) {
						objectMarkerNavigatorRenderer.addRendererChecker(areaFilterPatternSetupRendererSelektor);
					}
				}
			}
		}
		
		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		areaFilterPatternLegendDialog.setFilterPatternSetup(areaFilterPatternSetupModel == null ? null : new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel), AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}

	/**
	 * Created on first request and kept; createDelivererPoiMenu does nothing before that.
	 */
	@Override
	public BaseLayerEditorPanelMenuBar getMenuBar() {
		if (baseLayerEditorPanelMenuBar == null) {
			baseLayerEditorPanelMenuBar = createMenuBar();
		}
		return baseLayerEditorPanelMenuBar;
	}

	protected BaseLayerEditorPanelMenuBar createMenuBar() {
		return new BaseLayerEditorPanelMenuBar(this);
	}

	/**
	 * Null unless the constructor taking a frame was used.
	 */
	public PausableInternalFrame getInternalFrame() {
		return internalFrame;
	}

	public AreaLayerModel getEditBaseLayer() {
		return editBaseLayer;
	}

	/**
	 * The setup, even a null one, always goes to the renderer; a non-null one creates or reuses
	 * the legend dialog and shows it, and a null one disposes an existing dialog. The letter, POI,
	 * parcel and customer setters below follow the same steps.
	 */
	public void setSubscriptionFilterPatternRendererSetup(SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel) {
		subscriptionForAllRenderer.setSubscriptionFilterPatternSetupModel(subscriptionFilterPatternSetupModel, getModelEnviroment());
		if (subscriptionFilterPatternSetupModel != null) {
			SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog = createIfNullSubscriptionFilterPatternLegendDialog();
			subscriptionFilterPatternLegendDialog.setFilterPatternSetup(new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			subscriptionFilterPatternLegendDialog.setVisible(true);
		} else {
			SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog = getSubscriptionFilterPatternLegendDialog();
			if (subscriptionFilterPatternLegendDialog != null) {
				subscriptionFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	public void setLetterFilterPatternRendererSetup(LetterFilterPatternSetupModel letterFilterPatternSetupModel) {
		letterFilterableMarkerRenderer.setLetterFilterPatternSetupModel(letterFilterPatternSetupModel, getModelEnviroment());
		if (letterFilterPatternSetupModel != null) {
			LetterFilterPatternLegendDialog letterFilterPatternLegendDialog = createIfNullLetterFilterPatternLegendDialog();
			letterFilterPatternLegendDialog.setFilterPatternSetup(new LetterFilterPatternSetupModelWrapper(letterFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			letterFilterPatternLegendDialog.setVisible(true);
		} else {
			LetterFilterPatternLegendDialog letterFilterPatternLegendDialog = getLetterFilterPatternLegendDialog();
			if (letterFilterPatternLegendDialog != null) {
				letterFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	public void setPoiFilterPatternRendererSetup(PoiFilterPatternSetupModel poiFilterPatternSetupModel) {
		poiRenderer.setPoiFilterPatternSetup(poiFilterPatternSetupModel, getModelEnviroment());
		if (poiFilterPatternSetupModel != null) {
			PoiFilterPatternLegendDialog poiFilterPatternLegendDialog = createIfNullPoiFilterPatternLegendDialog();
			poiFilterPatternLegendDialog.setFilterPatternSetup(poiFilterPatternSetupModel == null ? null : new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			poiFilterPatternLegendDialog.setVisible(true);
		} else {
			PoiFilterPatternLegendDialog poiFilterPatternLegendDialog = getPoiFilterPatternLegendDialog();
			if (poiFilterPatternLegendDialog != null) {
				poiFilterPatternLegendDialog.dispose();
			}
		}
	} 
	
	public void setParcelFilterPatternRendererSetup(ParcelFilterPatternSetupModel parcelFilterPatternSetupModel) {
		parcelObjectMarker.setParcelFilterPatternSetup(parcelFilterPatternSetupModel, getModelEnviroment());
		if (parcelFilterPatternSetupModel != null) {
			ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog = createIfNullParcelFilterPatternLegendDialog();
			parcelFilterPatternLegendDialog.setFilterPatternSetup(parcelFilterPatternSetupModel == null ? null : new ParcelFilterPatternSetupModelWrapper(parcelFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			parcelFilterPatternLegendDialog.setVisible(true);
		} else {
			ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog = getParcelFilterPatternLegendDialog();
			if (parcelFilterPatternLegendDialog != null) {
				parcelFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	public void setCustomerFilterPatternRendererSetup(CustomerFilterPatternSetupModel customerFilterPatternSetupModel) {
		customerFilterableMarkerRenderer.setCustomerFilterPatternSetupModel(customerFilterPatternSetupModel, getModelEnviroment());
		if (customerFilterPatternSetupModel != null) {
			CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog = createIfNullCustomerFilterPatternLegendDialog();
			customerFilterPatternLegendDialog.setFilterPatternSetup(new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			customerFilterPatternLegendDialog.setVisible(true);
		} else {
			CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog = getCustomerFilterPatternLegendDialog();
			if (customerFilterPatternLegendDialog != null) {
				customerFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	@Override
	public AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		return areaFilterPatternLegendDialogs.get(areaLayerModel);
	}

	/**
	 * Creates and stores the dialog for a layer on first use, then returns the stored one through
	 * the map.
	 */
	@Override
	public AreaFilterPatternLegendDialog createIfNullAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		BaseAreaAreaFilterPatternLegendDialog areaFilterPatternLegendDialog = areaFilterPatternLegendDialogs.get(areaLayerModel);
		if (areaFilterPatternLegendDialog == null) {
			areaFilterPatternLegendDialog = new BaseAreaAreaFilterPatternLegendDialog(this, this, areaLayerModel);
			areaFilterPatternLegendDialogs.put(areaLayerModel, areaFilterPatternLegendDialog);
		}
		return getAreaFilterPatternLegendDialog(areaLayerModel);
	}

	public SubscriptionFilterPatternLegendDialog getSubscriptionFilterPatternLegendDialog() {
		return subscriptionFilterPatternLegendDialog;
	}

	/**
	 * The subscription renderer listens to legend selections; closing the dialog tells the menu
	 * bar and resets the field, so the next call builds a new dialog.
	 */
	public SubscriptionFilterPatternLegendDialog createIfNullSubscriptionFilterPatternLegendDialog() {
		if (subscriptionFilterPatternLegendDialog == null) {
			subscriptionFilterPatternLegendDialog = new SubscriptionFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			subscriptionFilterPatternLegendDialog.addPatternLegendSelectionListener(subscriptionForAllRenderer);
			subscriptionFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().subscriptionFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.subscriptionFilterPatternLegendDialog = null;
				}
			});
		}
		return getSubscriptionFilterPatternLegendDialog();
	}

	public LetterFilterPatternLegendDialog getLetterFilterPatternLegendDialog() {
		return letterFilterPatternLegendDialog;
	}
	
	public LetterFilterPatternLegendDialog createIfNullLetterFilterPatternLegendDialog() {
		if (letterFilterPatternLegendDialog == null) {
			letterFilterPatternLegendDialog = new LetterFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			letterFilterPatternLegendDialog.addPatternLegendSelectionListener(letterFilterableMarkerRenderer);
			letterFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().letterFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.letterFilterPatternLegendDialog = null;
				}
			});
		}
		return getLetterFilterPatternLegendDialog();
	}

	public CustomerFilterPatternLegendDialog getCustomerFilterPatternLegendDialog() {
		return customerFilterPatternLegendDialog;
	}
	
	public CustomerFilterPatternLegendDialog createIfNullCustomerFilterPatternLegendDialog() {
		if (customerFilterPatternLegendDialog == null) {
			customerFilterPatternLegendDialog = new CustomerFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			customerFilterPatternLegendDialog.addPatternLegendSelectionListener(customerFilterableMarkerRenderer);
			customerFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().customerFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.customerFilterPatternLegendDialog = null;
				}
			});
		}
		return getCustomerFilterPatternLegendDialog();
	}

	public PoiFilterPatternLegendDialog getPoiFilterPatternLegendDialog() {
		return poiFilterPatternLegendDialog;
	}

	public PoiFilterPatternLegendDialog createIfNullPoiFilterPatternLegendDialog() {
		if (poiFilterPatternLegendDialog == null) {
			poiFilterPatternLegendDialog = new PoiFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			poiFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().poiFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.poiFilterPatternLegendDialog = null;
				}
			});
		}
		return getPoiFilterPatternLegendDialog();

	}

	@Override
	public AreaLayerRenderer getEditBaseLayerRenderer() {
		return editBaseLayerRenderer;
	}

	/**
	 * Refills the set returned by getSelectedObjects rather than replacing it, and mirrors the
	 * objects as the current renderer's current objects.
	 */
	@Override
	protected void setCurrentAreaObjects(Collection<AreaObjectModel> areaObjects) {
		getSelectedObjects().clear();
		getSelectedObjects().addAll(areaObjects);
		getCurrentAreaRenderer().setCurrentAreaObject(areaObjects);
	}

	@Override
	public Action getCircleSearchingAction() {
		return circleSearchingAction;
	}

	@Override
	public Action getSubscriptionSearchAction() {
		return subscriptionSearchAction;
	}

	@Override
	public Action getPoiSearchAction() {
		return poiSearchAction;
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return false;
	}

	/**
	 * Loads values and aggregates of the union of selected and marked objects into the micro or
	 * area tab while the edit renderer is active, and clears those panes otherwise. Then it
	 * updates the split action, fires a selection event and repaints.
	 */
	@Override
	public void updateSelectAreaObjectsInfo() {
		Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> areaObjectSets = getAreaObjectsForLegend();
		// A copy, so the legend sets themselves stay unchanged.
		Set<AreaObjectModel> whole = new HashSet<>(areaObjectSets.getElement1());
		whole.addAll(areaObjectSets.getElement2());
		if (editBaseLayerRenderer.isActive()) {
			if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
				sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.MICRO);
				sumPanel.getMicrocellSumPane().loadValues(whole);
				sumPanel.getMicrocellSumPane().loadAggregateValues(whole);
			} else {
				sumPanel.setSelected(BaseLayerEditorPanelSumPanel.Tab.AREA);
				sumPanel.getAreaSumPane().loadValues(whole);
				sumPanel.getAreaSumPane().loadAggregateValues(whole);
			}
		} else if (currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {
			sumPanel.getMicrocellSumPane().loadValues(null);
			sumPanel.getMicrocellSumPane().loadAggregateValues(null);
		} else {
			sumPanel.getAreaSumPane().loadValues(null);
			sumPanel.getAreaSumPane().loadAggregateValues(null);
		}
		if (splitFreehandAction != null) {
			Collection<ImmutablePolygonKind> freeHands = getFreehandPolygons();
			Collection<AreaObjectModel> currentAreaObjects = getCurrentAreaRenderer().getCurrentAreaObjects();
			// Split needs exactly one current object with a geometry and at least one freehand
			// polygon.
			AreaObjectModel area = (currentAreaObjects.size() == 1) ? currentAreaObjects.iterator().next() : null;
			splitFreehandAction.setEnabled(area != null && area.getGeom() != null && freeHands != null && freeHands.size() > 0);
		}
		super.fireObjectSelectionChanged(new ObjectSelectionChangedEvent<AreaObjectModel>(this, null, areaObjectSets));
		repaint(10l);
	}

	/**
	 * Element1 holds the selected objects and Element2 the marked ones, each sorted with
	 * LexicalAreaObjectModelComparator.
	 */
	public Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> getAreaObjectsForLegend() {
		SortedSet<AreaObjectModel> areaObjectForSum = new TreeSet<>(LexicalAreaObjectModelComparator.INSTANCE);
		areaObjectForSum.addAll(getAllObjectsFromHash());
		SortedSet<AreaObjectModel> selected = new TreeSet<>(LexicalAreaObjectModelComparator.INSTANCE);
		selected.addAll(getSelectedObjects());
		return new Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>>(selected, areaObjectForSum);
	}

	private Set<AreaObjectModel> getAllObjectsFromHash() {
		HashSet<AreaObjectModel> flatHash = new HashSet<AreaObjectModel>();
		for (AreaLayerModel areaLayer : objectMarkSetsHash.keySet()) {
			for (AreaObjectModel areaObject : objectMarkSetsHash.get(areaLayer)) {
				flatHash.add(areaObject);
			}
		}
		return flatHash;
	}

	/**
	 * The live map, not a copy: changes made through it change marking directly.
	 */
	public Map<AreaLayerModel, Set<AreaObjectModel>> getObjectMarkSetsHash() {
		return objectMarkSetsHash;
	}

	public SubscriptionFilterableMarkerRenderer getSubscriptionAllRenderer() {
		return subscriptionForAllRenderer;
	}

	public ParcelFilterableMarkerRenderer getParcelRenderer() {
		return parcelObjectMarker;
	}

	@Override
	public RulerRenderer getRulerRenderer() {
		return rulerRenderer;
	}

	public CoverHandler getCoverHandler() {
		return coverHandler;
	}

	public ToggleAction getShowSomeDayStopAction() {
		return showSomeDayStopAction;
	}

	/**
	 * Filters attribute descriptors for the legend. The area.attributes.aggregate.sum property
	 * lists keys: with "pop, size", a numeric "pop" is kept, a numeric "area" is skipped, and a
	 * text attribute is kept unless onlyNumber is true.
	 */
	public List<AreaAttributeValueDescriptorModel> getAreaDescriptorForLegend(boolean onlyNumber) {
		String aggregate = ModelEnviroment.getProperties().getProperty("area.attributes.aggregate.sum");
		// Spaces are stripped from the list before it is split at commas, and from each descriptor
		// key before the lookup.
		Set<String> attributesForSum = aggregate == null ? new HashSet<String>() : CollectionUtil.buildHashSet(aggregate.replaceAll(" ",
				"").split(","));
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> descriptors = new ArrayList<AreaAttributeValueDescriptorModel>(
				areaAttributeValueDescriptors.size());
		for (AreaAttributeValueDescriptorModel descriptor : areaAttributeValueDescriptors) {
			AttributeValueType attributeValueType = descriptor.getAttributeValueType();
			if ((attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT)
					&& attributesForSum.contains(descriptor.getKey().replaceAll(" ", ""))) {
				descriptors.add(descriptor);
			} else if (attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT || onlyNumber) {
				// numeric attributes not configured for summing, and all non-numeric ones when only numbers are wanted, are skipped
			} else {
				descriptors.add(descriptor);
			}
		}
		return descriptors;
	}

	/**
	 * Returns four descriptors in fixed order, distance, duration, parcels and weight, each found
	 * by the key in its property or made new. The lookups run in one undo transaction that is then
	 * stored; a ValidateException rolls it back, but the list is returned either way.
	 */
	public List<AreaAttributeValueDescriptorModel> getMicrocellDescriptorForLegend(boolean onlyNumber) {
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = getModelEnviroment().getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> descriptors = new ArrayList<AreaAttributeValueDescriptorModel>();
		UndoManager undoManager = getModelEnviroment().getUndoManager();
		undoManager.startTransaction();
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.distance", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.duration", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.parcels", areaAttributeValueDescriptors));
		descriptors.add(getMicrocellDescriptor("microcell.attribute.descriptor.weight", areaAttributeValueDescriptors));
		undoManager.finishTransaction("");
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			undoManager.rollbackTransaction();
		}
		return descriptors;
	}

	/**
	 * Finds the descriptor whose key equals the property's value; if none matches, creates an
	 * editable, modifiable INTEGER descriptor with that key and the resolved message as its name.
	 */
	private AreaAttributeValueDescriptorModel getMicrocellDescriptor(String property,
			Collection<AreaAttributeValueDescriptorModel> areaDescriptors) {
		String key = ModelEnviroment.getProperties().getProperty(property);
		AreaAttributeValueDescriptorModel descriptor = null;
		for (AreaAttributeValueDescriptorModel d : areaDescriptors) {
			if (d.getKey().equals(key)) {
				descriptor = d;
				break;
			}
		}
		if (descriptor == null) {
			descriptor = new AreaAttributeValueDescriptorModelImpl();
			descriptor.setKey(key);
			descriptor.setName(ModelEnviroment.getMessageResolver().resolveMessage(property));
			descriptor.setEditable(true);
			descriptor.setModifiable(true);
			descriptor.setAttributeValueType(AttributeValueType.INTEGER);
		}
		return descriptor;
	}

	public PoiFilterableMarkerRenderer getPoiRenderer() {
		return poiRenderer;
	}

	public void setFreyHandler(FreyHandler freyHandler) {
		this.freyHandler = freyHandler;
	}

	public FreyHandler getFreyHandler() {
		return freyHandler;
	}

	/**
	 * Returns an action only when rights are not to be checked; with obeyRights true it always
	 * returns null.
	 */
	@Override
	public Action getAddClipboardSelectionAction(boolean obeyRights) {
		if (!obeyRights) {
			return new AddClipboardSelectionAction(this);
		} else {
			return null;
		}
	}

	public Action getAddClipboardSelectionFreehandAction() {
		return new AddClipboardSelectionFreehandAction(this);
	}

	/**
	 * Both old and new tuples carry the same snapshot of marked objects, so only the selection
	 * differs between them.
	 */
	@Override
	protected void firePlainObjectSelectionChanged(Set<AreaObjectModel> oldSelection, Set<AreaObjectModel> newSelection) {
		Set<AreaObjectModel> allObjectsFromHash = getAllObjectsFromHash();
		ObjectSelectionChangedEvent<AreaObjectModel> event = new ObjectSelectionChangedEvent<AreaObjectModel>(this, new Tupel<>(oldSelection,
				allObjectsFromHash), new Tupel<>(newSelection, allObjectsFromHash));
		super.fireObjectSelectionChanged(event);
	}

	public BusyHandler getBusyHandler() {
		return busyHandler;
	}

	public MicrocellHandler getMicrocellHandler() {
		if (microcellHandler == null) {
			microcellHandler = new MicrocellHandlerImpl(this);
		}
		return microcellHandler;
	}

	public MakrocellHandler getMakrocellHandler() {
		if (makrocellHandler == null) {
			makrocellHandler = new MakrocellHandlerImpl(this);
		}
		return makrocellHandler;
	}

	@Override
	public Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> getShowLayerActions() {
		return showLayerActions;
	}

	public boolean isAllowsSegment() {
		return allowsSegment;
	}

	public boolean isUnmodifyable() {
		return unmodifyable;
	}

	@Override
	public void removeAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		areaFilterPatternLegendDialogs.remove(areaLayerModel);
	}

	public Set<Long> getAreaObjectIdsNotToShow() {
		return areaObjectIdsNotToShow;
	}

	@Override
	public void emptySelectedFiltersList() {
		selectedFiltersList.clear();
	}

	@Override
	public void setSelectedFiltersList(Set<AreaFilterModel> selectedFiltersList) {
		this.selectedFiltersList = selectedFiltersList;
	}

	public Set<AreaFilterModel> getSelectedFiltersList() {
		return selectedFiltersList;
	}

	/**
	 * Live map of source layer markers, empty when no source layers were given.
	 */
	public Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> getAreaObjectMarkers() {
		return areaObjectMarkers;
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
	}

	/**
	 * The message handler is unregistered here and again in close.
	 */
	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		removeClientMessageHandler();
	}

	@Override
	public void close() {
		removeClientMessageHandler();
		super.close();
	}

	/**
	 * A closed editor takes no more messages of the outside program.
	 */
	private void removeClientMessageHandler() {
		if (clientMessageHandler != null) {
			ClientExternalRemoteService.getInstance().removeClientMessageHandler(clientMessageHandler);
		}
	}

	/**
	 * Disposes the area, subscription and POI legend dialogs when the frame is about to close.
	 */
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		Collection<BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs2 = getAreaFilterPatternLegendDialogs();
		for (AreaFilterPatternLegendDialog areaFilterPatternLegendDialog : areaFilterPatternLegendDialogs2) {
			if (areaFilterPatternLegendDialog != null) {
				areaFilterPatternLegendDialog.dispose();
			}
		}
		SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog2 = getSubscriptionFilterPatternLegendDialog();
		if (subscriptionFilterPatternLegendDialog2 != null) {
			subscriptionFilterPatternLegendDialog2.dispose();
		}
		PoiFilterPatternLegendDialog poiFilterPatternLegendDialog2 = getPoiFilterPatternLegendDialog();
		if (poiFilterPatternLegendDialog2 != null) {
			poiFilterPatternLegendDialog2.dispose();
		}
	}

	private Collection<BaseAreaAreaFilterPatternLegendDialog> getAreaFilterPatternLegendDialogs() {
		return areaFilterPatternLegendDialogs.values();
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	/**
	 * Refresh messages rebuild the matching filter-pattern menu and repaint. REFRESH_MODELS
	 * expects a map from model class to id collection as payload, reloads those models and then
	 * every open area object dialog.
	 */
	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		switch (message.getMessage()) {
		case REFRESH_AREA_PATTERNS:
			getMenuBar().refreshAreaFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_SUBSCRIPTION_PATTERNS:
			getMenuBar().refreshSubscriptionFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_POI_PATTERNS:
			getMenuBar().refreshPoiFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_PARCEL_PATTERNS:
			getMenuBar().refreshParcelFilterPatternMenu();
			repaint(1l);
			break;
		case REFRESH_MODELS:
			Map<Class<? extends Model>, Collection<Long>> idMap = (Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
			ModelUtil.refreshModelsRek(idMap, getModelEnviroment(), true);
			refreshAreaObjectDialogIfOpen();
			repaint(1l);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds every AreaObjectDialog among this panel's components and reloads it.
	 */
	private void refreshAreaObjectDialogIfOpen() {
		Collection<AreaObjectDialog> areaObjectDialogs = SwingUtils.findComponents(this, AreaObjectDialog.class);
		areaObjectDialogs.forEach(d -> d.reload());
	}

	public ParcelFilterPatternLegendDialog createIfNullParcelFilterPatternLegendDialog() {
		if (parcelFilterPatternLegendDialog == null) {
			parcelFilterPatternLegendDialog = new ParcelFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(),
					SwingUtils.findInternalFrameParent(this));
			parcelFilterPatternLegendDialog.addPatternLegendSelectionListener(parcelObjectMarker);
			parcelFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().parcelFilterLegendDialogClosing();
					parcelFilterPatternLegendDialog = null;
				}
			});
		}
		return getParcelFilterPatternLegendDialog();
	}

	public ParcelFilterPatternLegendDialog getParcelFilterPatternLegendDialog() {
		return parcelFilterPatternLegendDialog;
	}

	@Override
	public ToggleAction getChooseEditLayerAction() {
		return showEditLayerAction;
	}

	public EmptyToggleAction getDisableSourceLayers() {
		return disableSourceLayers;
	}

	public LetterFilterableMarkerRenderer getLetterFilterableMarkerRenderer() {
		return letterFilterableMarkerRenderer;
	}

	/**
	 * Pins need the parent frame, so they are set up only once the panel is opened.
	 */
	@Override
	public void afterOpen(JInternalFrame parent) {
		initalizeAreaLayerPins(parent);
	}

	/**
	 * Fetches the current layer's pins for the user, with areas passed as null, and builds the pin
	 * dialog hidden. Closing its window deselects the show action, and a "closed" property change
	 * on the parent frame disposes it. The pin renderer is added last.
	 */
	private void initalizeAreaLayerPins(JInternalFrame parent) {
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		Collection<AreaObjectModel> areas = null;
		Collection<AreaLayerPinModel> pins = areaCaller.fetchAreaLayerPins(currentAreaLayer, areas, user);
		areaLayerPinsDialog = new PinsDialog(pins, currentAreaLayer, areas, getModelEnviroment(), navigatorPanel,
				getShowPinDialogAction(), SwingUtils.findWindowParent(this));
		areaLayerPinsDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				showPinDialogAction.setSelected(false);
			};
		});
		parent.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if ("closed".equals(e.getPropertyName())) {
					areaLayerPinsDialog.dispose();
				}
			}
		});
		areaLayerPinsDialog.setVisible(false);

		navigatorPanel.addRenderer(new PinPaneRenderer(areaLayerPinsDialog));
	}

	/**
	 * The first query for a day asks the street net caller for that day's inactive ids and caches
	 * them; later queries that day read the cache. A parcel is active unless its id is in the
	 * day's set.
	 */
	public boolean isParcelActive(ParcelModel parcel, Date date) {
		Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(date);
		Set<Long> inactive = inActiveParcels.get(key);
		if (inactive == null) {
			inactive = getModelEnviroment().getAllCaller().getStreetNetCaller().getInactiveParcels(key);
			inActiveParcels.put(key, inactive);
		}
		return !inactive.contains(parcel.getId());
	}

	/**
	 * Marker that widens a parcel mark to all parcels of the same areas. Turning it on flips the
	 * parcel toggles and suspends parcelObjectMarker; turning it off hands its marks back to
	 * parcelObjectMarker.
	 */
	private class BaseLayerEditorParcelFromRenderer extends ParcelFilterableMarkerRenderer {

		private static final long serialVersionUID = 9219108129290167469L;
		private ToggleAction[] toSelectByTurningOn;
		private ToggleAction[] toDeselectByTurningOn;

		public BaseLayerEditorParcelFromRenderer(String name, String title, NavigatorPanel navigatorPanel,
				Double maxUpp, GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel,
				AreaLayerModel sourceAreaLayerModel, boolean updateCoordinates, KeyStroke keyStroke,
				ModelEnviroment modelEnviroment, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
			// Colours come from parcelObjectMarker's point renderer at drawing time.
			super(name, title, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, keyStroke,
					modelEnviroment, areaObjectProvider,
					new ParcelFilterableMarkerRenderer.DummyPointRenderer(areaObjectProvider, modelEnviroment) {
						@Override
						public Tupel<Color, Color> getColors(ParcelLocationObject object) {
							return BaseLayerEditorPanel.this.parcelObjectMarker.getPointRenderer().getColors(object);
						}
					});

		}

		/**
		 * Activates itself, selects and deselects the configured toggles, then turns the normal
		 * parcel marker off, clears it and reports an empty parcel set.
		 */
		@Override
		protected void turnedOn() {
			super.turnedOn();
			super.setActive(true);
			for (ToggleAction ta : toSelectByTurningOn) {
				ta.setSelected(true);
			}
			for (ToggleAction ta : toDeselectByTurningOn) {
				ta.setSelected(false);
			}
			parcelObjectMarker.turnOff();
			parcelObjectMarker.setActive(false);
			parcelObjectMarker.clearMarked();
			updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
					Collections.emptySet());
		}

		/**
		 * The normal marker's marks, kept equal to this renderer's by markedObjectsChanged, are
		 * read before its turnOn, which may clear them, then reported to the panel and restored.
		 */
		@Override
		protected void turnedOff() {
			Collection<ParcelLocationObject> marked = parcelObjectMarker.getMarkedObjects();
			super.turnedOff();
			setActive(false);
			parcelObjectMarker.turnOn();
			updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
					marked.stream().map(pl -> pl.getModel()).collect(Collectors.toSet()));
			parcelObjectMarker.setMarkedObjects(marked);
		}

		/**
		 * Every mark change is widened to whole areas and copied to both this renderer and the
		 * normal marker.
		 */
		@Override
		protected void markedObjectsChanged() {
			Collection<ParcelLocationObject> found = BaseLayerEditorPanel.this
					.findParcelsFromAreaInActiveLayers(getMarkedObjects());
			super.setMarkedObjects(found);
			parcelObjectMarker.setMarkedObjects(found);
		}

		@Override
		protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
				Collection<ParcelModel> parcels) {
			BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);
		}

		@Override
		protected PausableInternalFrame getInternalFrame() {
			return BaseLayerEditorPanel.this.internalFrame;
		}

		public void setToDeselectByTurningOn(ToggleAction[] toDeselectByTurningOn) {
			this.toDeselectByTurningOn = toDeselectByTurningOn;
		}

		public void setToSelectByTurningOn(ToggleAction[] toSelectByTurningOn) {
			this.toSelectByTurningOn = toSelectByTurningOn;
		}

	}

	/**
	 * Main parcel renderer: it filters drawing by ParcelRendererType and parcel activity and
	 * coordinates its turn-on with the area-based marker.
	 */
	public class BaseLayerEditorParcelFilterableMarkerRenderer extends ParcelFilterableMarkerRenderer {

		private static final long serialVersionUID = 3349518351308787190L;

		private ParcelRendererType rendererType;

		private BaseLayerEditorParcelFromRenderer parcelFromArea;
		private ToggleAction[] toSelectByTurningOn;
		private ToggleAction[] toDeselectByTurningOn;

		public BaseLayerEditorParcelFilterableMarkerRenderer(String name, NavigatorPanel navigatorPanel, Double maxUpp,
				GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel,
				AreaLayerModel sourceAreaLayerModel, boolean updateCoordinates, ModelEnviroment modelEnviroment,
				BaseLayerEditorParcelFromRenderer parcelFromArea) {
			super(name, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel, updateCoordinates, modelEnviroment,
					BaseLayerEditorPanel.this.temporaryAreaObjectParcelRelationManager);
			this.parcelFromArea = parcelFromArea;
		}

		/**
		 * Removing parcels also removes them from the area-based marker, keeping both mark sets
		 * alike.
		 */
		@Override
		public void removeMarkedParcels(Collection<ParcelModel> parcels) {
			super.removeMarkedParcels(parcels);
			parcelFromArea.removeMarkedParcels(parcels);
		}

		/**
		 * Ignored while turnedOn flips the toggles.
		 */
		@Override
		public void turnOff() {
			if (!impossibleTurnOff)
				super.turnOff();
		}

		/**
		 * A parcel is drawn when it passes the type filter and is active on the relation manager's
		 * date. For SELECTED_AREAS it passes when any current relation of a selected area points
		 * to it.
		 */
		@Override
		protected boolean isToDrawObject(ParcelLocationObject s) {
			ParcelModel parcel = s.getModel();
			boolean isReal = ParcelModelUtil.isReal(parcel);
			boolean b = true;
			ParcelRendererType parcelRendererType = rendererType == null ? ParcelRendererType.ALL : rendererType;
			filter: switch (parcelRendererType) {
			case ALL:
				break;
			case REAL:
				b = isReal;
				break;
			case SELECTED_AREAS:
				Set<AreaObjectModel> selectedObjects = BaseLayerEditorPanel.this.getSelectedObjects();
				for (Collection<TemporaryAreaObjectParcelRelation> rels : BaseLayerEditorPanel.this
						.getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(selectedObjects)
						.values()) {
					for (TemporaryAreaObjectParcelRelation rel : rels) {
						// EqualsBuilder compares with equals, so the match does not need the same
						// parcel instance.
						if (new EqualsBuilder().append(parcel, rel.getParcel()).isEquals()) {
							b = true;
							break filter;
						}
					}
				}
				b = false;
				break;
			case VIRTUAL:
				b = !isReal;
				break;
			default:
				break;
			}
			// Activity is checked only for parcels that passed the type filter.
			if (b)
				b = BaseLayerEditorPanel.this.isParcelActive(parcel,
						BaseLayerEditorPanel.this.getTemporaryAreaObjectParcelRelationManager().getDate());
			return b;
		}

		/**
		 * Drops from the superclass's result every object isToDrawObject rejects.
		 */
		@Override
		protected Collection<ParcelLocationObject> getFilteredObjects(Collection<ParcelLocationObject> ss) {
			Collection<ParcelLocationObject> filteredObjects = super.getFilteredObjects(ss);
			Set<ParcelModelImpl> parcels = new HashSet<>();
			for (ParcelLocationObject plo : filteredObjects) {
				parcels.add((ParcelModelImpl) plo.getModel());
			}
			Collection<ParcelLocationObject> removed = new HashSet<>();
			for (ParcelLocationObject plo : filteredObjects) {
				if (!isToDrawObject(plo))
					removed.add(plo);
			}
			filteredObjects.removeAll(removed);
			return filteredObjects;
		}

		public void setRendererType(ParcelRendererType rendererType) {
			this.rendererType = rendererType;
		}

		private boolean directTurnOn = false;
		private boolean directActive = false;
		private boolean impossibleTurnOff = false;

		/**
		 * A turn-on not caused by setActive activates the renderer, clears its marks and flips the
		 * toggles with turnOff blocked. Every turn-on then stops and clears the area-based marker
		 * and selects the all-parcels toggle.
		 */
		@Override
		protected void turnedOn() {
			if (!directActive)
				directTurnOn = true;
			super.turnedOn();
			if (directTurnOn) {
				super.setActive(true);
				super.clearMarked();
				// turnOff stays blocked only while the toggles are flipped.
				impossibleTurnOff = true;
				Set<ParcelModel> emptySet = Collections.emptySet();
				updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELRENDERER,
						emptySet);
				for (ToggleAction ta : toDeselectByTurningOn) {
					ta.setSelected(false);
				}
				for (ToggleAction ta : toSelectByTurningOn) {
					ta.setSelected(true);
				}
				impossibleTurnOff = false;
			}
			parcelFromArea.turnOff();
			parcelFromArea.setActive(false);
			parcelFromArea.clearMarked();
			directTurnOn = false;
			// Done on every turn-on, direct or not.
			BaseLayerEditorPanel.this.showAllParcelAction.setSelected(true);
		}

		@Override
		public void setActive(boolean active) {
			super.setActive(active);
			if (active && isSelected()) {
				if (!directTurnOn)
					directActive = true;
				if (directActive) {

				}
				directActive = false;
			}
		}

		@Override
		protected void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
				Collection<ParcelModel> parcels) {
			BaseLayerEditorPanel.this.updatePanelAfterMark(renderObjectType, parcels);
		}

		public void setToDeselectByTurningOn(ToggleAction[] toDeselectByTurningOn) {
			this.toDeselectByTurningOn = toDeselectByTurningOn;
		}

		public void setToSelectByTurningOn(ToggleAction[] toSelectByTurningOn) {
			this.toSelectByTurningOn = toSelectByTurningOn;
		}

	}

	/**
	 * Created on first use and registered as a toggle action on the navigator.
	 */
	public RouteRenderer getRouteRenderer() {
		if (routeRenderer == null) {
			routeRenderer = new RouteRenderer(getNavigatorPanel());
			getNavigatorPanel().getToggleActions().addAction(routeRenderer);
		}
		return routeRenderer;
	}

	public BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
		return temporaryAreaObjectParcelRelationManager;
	}

	@Override
	public Action getCopyAreaAction() {
		return new CopyAreaAction(this);
	}

	@Override
	public Action getInsertAreaAction() {
		return new InsertAreaAction(this);
	}

	/**
	 * Micro cell layers get the micro cell calculation and macro cell creation actions, macro cell
	 * layers the clipboard action, every other layer an empty array.
	 */
	@Override
	public Action[] getDiscriminatorDependentActions() {
		AreaObjectGenInfoDiscriminator discriminator = getEditBaseLayer().getDiscriminator();
		// Starts empty, so layers without special actions get a zero-length array, never null.
		Action[] actions = new Action[0];
		switch (discriminator) {
		case AREA_OBJECT_MICRO_CELL:
			Action calculateMicroCellAction = new AbstractBusyHandlingAction(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.area.mircocell.calculate"),
					getBusyHandler()) {
				private static final long serialVersionUID = 3430377524583958351L;

				@Override
				public void actionPerformedInternal(ActionEvent e) {
					// The dialog starts with the visible map bounds converted to WGS84.
					Point2D.Double boundaryBottomLeft = getNavigatorPanel().getRealBoundaryBottomLeft();
					Point2D.Double boundaryTopRight = getNavigatorPanel().getRealBoundaryTopRight();
					CoordinateFactory coordinateFactory = getNavigatorPanel().getCoordinateFactory();
					Coordinate bottomLeft = Wgs84Factory.INSTANCE
							.createCoordinate(coordinateFactory.createCoordinate(boundaryBottomLeft));
					Coordinate topRight = Wgs84Factory.INSTANCE
							.createCoordinate(coordinateFactory.createCoordinate(boundaryTopRight));
					Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
					CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
					values = projections.toArray(values);
					EnumComboBox<CoordinateFactory.Projections> coordinateFormat = new EnumComboBox<>(
							CoordinateFactory.Projections.class, false, values);
					// WGS84 is preselected to match the prefilled values.
					coordinateFormat.setSelectedValue(CoordinateFactory.Projections.Wgs84);
					JTextField minX = new JTextField(String.valueOf(bottomLeft.getX()));
					JTextField maxX = new JTextField(String.valueOf(topRight.getX()));
					JTextField minY = new JTextField(String.valueOf(bottomLeft.getY()));
					JTextField maxY = new JTextField(String.valueOf(topRight.getY()));
					JCheckBox clear = new JCheckBox();
					JTextArea postcodes = new JTextArea(10, 20);
					// While postcodes are being entered, the coordinate fields are disabled
					postcodes.addFocusListener(new FocusListener() {

						@Override
						public void focusLost(FocusEvent e) {
							setEnable(true);
						}

						@Override
						public void focusGained(FocusEvent e) {
							setEnable(false);
						}

						private void setEnable(boolean b) {
							minX.setEnabled(b);
							maxX.setEnabled(b);
							minY.setEnabled(b);
							maxY.setEnabled(b);
						}
					});
					postcodes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					JComponent[] components = new JComponent[] { minX, maxX, minY, maxY, coordinateFormat, clear };
					String[] labels = new String[] { "Min-X", "Max-X", "Min-Y", "Max-Y", "Format", "Leeren" };
					// A postcode field is added only when microcell.handler.postcode is true.
					boolean withPostcode = StringUtil
							.isTrue(ModelEnviroment.getProperties().getProperty("microcell.handler.postcode"));
					if (withPostcode) {
						components = new JComponent[] { minX, maxX, minY, maxY, coordinateFormat,
								ClientSwingUtil.scrollTextArea(postcodes, null, true), clear };
						labels = new String[] { "Min-X", "Max-X", "Min-Y", "Max-Y", "Format", "PLZ", "Leeren" };
					}
					JPanel envelopePanel = new JPanel();
					PanelGroupPlacer.createGroup(envelopePanel, components, labels);
					boolean tryagain = true;
					// Repeats the dialog while input is rejected; Cancel ends it. The rectangle is
					// built in the chosen projection, top left from Min-X and Max-Y, bottom right
					// from Max-X and Min-Y: Min-X 6, Max-X 7, Min-Y 50 and Max-Y 51 give top left
					// (6, 51) and bottom right (7, 50).
					while (tryagain && JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this, envelopePanel, "Bereich",
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						tryagain = false;
						Coordinate bottomRight = null, topLeft = null;
						// The factory of the chosen projection interprets the numbers that
						// ClientFormUtil parses from the fields.
						CoordinateFactory factory = CoordinateFactory.getInstance(coordinateFormat.getSelectedValue());
						try {
							bottomRight = factory.createCoordinate(ClientFormUtil.getNumber(maxX.getText()).doubleValue(),
									ClientFormUtil.getNumber(minY.getText()).doubleValue());
							topLeft = factory.createCoordinate(ClientFormUtil.getNumber(minX.getText()).doubleValue(),
									ClientFormUtil.getNumber(maxY.getText()).doubleValue());
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Die Koordinaten sind nicht akzeptiert.");
							tryagain = true;
							continue;
						}
						ModelEnviroment modelEnviroment = getModelEnviroment();
						AllCaller allCaller = modelEnviroment.getAllCaller();
						Collection<ParcelModel> parcels = new HashSet<ParcelModel>();
						// Postcodes may be separated by commas or line breaks; each is trimmed and
						// searched for real parcels. Without postcodes, the parcels inside the
						// rectangle are fetched.
						String text = postcodes.getText().replaceAll(",", "\n");
						if (withPostcode && !StringUtil.isBlank(text)) {
							for (String postcode : text.split("\n")) {
								parcels.addAll(allCaller.getStreetSearchCaller().findParcelExact(null, postcode.trim(), null,
										null, null, null, null, ParcelType.REAL));
							}
						} else {
							parcels = allCaller.getStreetNetCaller().fetchParcels(topLeft, bottomRight, false);
						}
						MicrocellHandler microcellHandler = getMicrocellHandler();
						// The checkbox value is passed as the clear flag.
						microcellHandler.createMicrocellByLayer(parcels, clear.isSelected());
					}
				}
			};
			// Asks for a layer name and four optional limits; a blank limit becomes null, while a
			// non-integer one such as 1.5, or an empty name, reopens the dialog.
			Action createMakroCellAction = new AbstractBusyHandlingAction("Makrozellen erzeugen", getBusyHandler()) {
				private static final long serialVersionUID = 3805853058835568069L;

				@Override
				protected void actionPerformedInternal(ActionEvent e) {
					JPanel panel = new JPanel();
					JTextField makro = new JTextField(20);
					JTextField distance = new JTextField(20);
					JTextField duration = new JTextField(20);
					JTextField parcels = new JTextField(20);
					JTextField weight = new JTextField(20);
					JComponent[] components = { makro, distance, duration, parcels, weight };
					String makroName = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName");
					String distanceName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.distance") + "(Meter)";
					String durationName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.duration") + "(Sekunden)";
					String parcelsName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.parcels");
					String weightName = ModelEnviroment.getMessageResolver()
							.resolveMessage("microcell.attribute.descriptor.weight");
					String[] labels = { makroName, distanceName, durationName, parcelsName, weightName };
					PanelGroupPlacer.createGroup(panel, components, labels);
					boolean tryagain = true;
					while (tryagain && JOptionPane.showConfirmDialog(BaseLayerEditorPanel.this, panel, "Kriterien",
							JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						tryagain = false;
						if (StringUtil.isBlank(makro.getText())) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Der Name des Bearbeitungslayers ist leer.");
							tryagain = true;
							continue;
						}
						// The attribute keys come from the same microcell properties the
						// descriptors use.
						String distanceKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.distance");
						String durationKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.duration");
						String parcelsKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.parcels");
						String weightKey = ModelEnviroment.getProperties()
								.getProperty("microcell.attribute.descriptor.weight");
						MakroParameter makroParameter = new MakroParameter(distanceKey, durationKey, parcelsKey, weightKey);
						try {
							makroParameter.setDistanceLimit(
									StringUtil.isBlank(distance.getText()) ? null : Integer.parseInt(distance.getText()));
							makroParameter.setDurationLimit(
									StringUtil.isBlank(duration.getText()) ? null : Integer.parseInt(duration.getText()));
							makroParameter
									.setParcelsLimit(StringUtil.isBlank(parcels.getText()) ? null : Integer.parseInt(parcels.getText()));
							makroParameter
									.setWeightLimit(StringUtil.isBlank(weight.getText()) ? null : Integer.parseInt(weight.getText()));
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(BaseLayerEditorPanel.this, "Die Kriterien sind nicht akzeptiert.");
							tryagain = true;
							continue;
						}
						MakrocellHandler makrocellHandler = getMakrocellHandler();
						makrocellHandler.createMakrocellLayer(makro.getText(), makroParameter);
					}
				}
			};
			actions = new Action[] { calculateMicroCellAction, createMakroCellAction };
			break;
		case AREA_OBJECT_MACRO_CELL:
			// With false the clipboard action is always created, so this branch always yields it.
			Action addClipboardSelectionAction = getAddClipboardSelectionAction(false);
			if (addClipboardSelectionAction != null) {
				actions = new Action[] { addClipboardSelectionAction };
			}
			break;
		case AREA_OBJECT_GEN_UNMODIFYABLE:
			break;
		default:
			break;
		}
		return actions;
	}

	@Override
	public boolean isShowSubscriptionMenu() {
		return true;
	}

	/**
	 * Routes are computed for travel on foot.
	 */
	@Override
	public Action getRouteAction() {
		return new RouteAction(getNavigatorPanel(), getModelEnviroment(), RouteVehicleType.FOOT, this, getRouteRenderer());
	}

	@Override
	public AreaLayerModel getMainAreaLayer() {
		return getEditBaseLayer();
	}

	@Override
	public SubscriptionFilterPatternMenu getSubscriptionFilterPatternMenu() {
		return new SubscriptionFilterPatternMenu(this);
	}

	@Override
	public PoiFilterPatternMenu getPoiFilterPatternMenu() {
		return new PoiFilterPatternMenu(this);
	}

	@Override
	public ParcelFilterPatternMenu getParcelFilterPatternMenu() {
		return new ParcelFilterPatternMenu(this);
	}

	@Override
	public LetterFilterPatternMenu getLetterFilterPatternMenu() {
		return new LetterFilterPatternMenu(this);
	}

	@Override
	public CustomerFilterPatternMenu getCustomerFilterPatternMenu() {
		return new CustomerFilterPatternMenu(this);
	}

	@Override
	public Action getRemoveHoleAction() {
		return new RemoveHolesAction(this);
	}

	/**
	 * Smoothing, geo parcel adding, cover handling and PMD upload are not offered here, so these
	 * getters return null.
	 */
	@Override
	public Action getSmoothAreaAction() {
		return null;
	}

	@Override
	public Action getRemoveSmoothAction() {
		return null;
	}

	@Override
	public Action getClearAreaSelectionAction() {
		return new ClearAreaSelectionAction(this);
	}

	@Override
	public Action getClearParcelSelectionAction() {
		return new ClearParcelSelectionAction(this);
	}

	@Override
	public Action getClearSubscriptionSelectionAction() {
		return new ClearSubscriptionSelectionAction(this);
	}

	@Override
	public Action getClearObjectionSelectionAction() {
		return new ClearObjectionSelectionAction(this);
	}

	@Override
	public Action getClearLetterSelectionAction() {
		return new ClearLetterSelectionAction(this);
	}

	@Override
	public Action getAddParcelsToAreaAction() {
		return new AddParcelsToAreaAction(this);
	}

	@Override
	public Action getRemoveParcelsToAreaAction() {
		return new RemoveParcelsToAreaAction(this);
	}

	@Override
	public Action getAddGeoParcelToAreaAction() {
		return null;
	}

	@Override
	public Action getMarkCoveredParcelsAction() {
		return markFromSelectionCoveredParcelsAction;
	}

	@Override
	public Action getMarkCoveredSubscriptionsAction() {
		return markFromSelectionCoveredSubscriptionsAction;
	}

	@Override
	public Action getCreateCoverAction() {
		return null;
	}

	@Override
	public Action getClearCoverAction() {
		return null;
	}

	@Override
	public Action getCreateNewAreaFromCoverAction() {
		return null;
	}

	@Override
	public Action getExportSelectedAreaAction() {
		return new ExportSelectedAreaAction(this);
	}

	@Override
	public Action getExportLegendAction() {
		return new ExportLegendAction(this);
	}

	@Override
	public Action getUploadPmdAction() {
		return null;
	}

	/**
	 * Only unmodifiable generated layers offer the PMD download.
	 */
	@Override
	public Action getDownloadPmdAction() {
		if (this.getEditBaseLayer().getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE) {
			return new DownloadPmdAction(this);
		} else {
			return null;
		}
	}

	@Override
	public CommonSetSearchCoordinateAction getCommonSetSearchCoordinateAction(CommonSearchAction commonSearchAction) {
		return new CommonSetSearchCoordinateAction(commonSearchAction);
	}

	public BaseLayerEditorParcelFromRenderer getParcelFromArea() {
		return parcelFromArea;
	}

	/**
	 * Offered only when the edit renderer is a BaseLayerEditorAreaLayerRenderer, starting from its
	 * current setting.
	 */
	@Override
	public ToggleAction getReduceOverlappingsAction() {
		AreaLayerRenderer renderer = getEditBaseLayerRenderer();
		if (renderer instanceof BaseLayerEditorAreaLayerRenderer) {
			BaseLayerEditorAreaLayerRenderer baseRenderer = (BaseLayerEditorAreaLayerRenderer) renderer;
			return new SetReduceOverlappingsAction(baseRenderer.isReduceOverlappings(), baseRenderer);
		} else {
			return null;
		}
	}

	public CustomerFilterableMarkerRenderer getCustomerFilterableMarkerRenderer() {
		return customerFilterableMarkerRenderer;
	}

	@Override
	public Action getClearCustomerSelectionAction() {
		return new ClearCustomerSelectionAction(this);
	}

	/**
	 * NONE on unmodifiable panels; every discriminator otherwise yields REGULAR.
	 */
	@Override
	public MarkType getMarkType() {
		if (isUnmodifyable()) {
			return MarkType.NONE;
		}
		switch (getEditBaseLayer().getDiscriminator()) {
		case AREA_OBJECT_GEN_UNMODIFYABLE:
		default:
			return MarkType.REGULAR;
		}
	}

	@Override
	public boolean isRealFreehand() {
		return allowsRealFreehand;
	}

	@Override
	public Action getSplitFreeHandAction() {
		if (isRealFreehand()) {
			if (splitFreehandAction == null) {
				splitFreehandAction = new SplitFreehandAreaAction(this);
			}
			return splitFreehandAction;
		} else {
			return null;
		}
	}

	@Override
	public ToggleAction getShowObjectionAction() {
		return showObjectionAction;
	}

	public ObjectionRenderer getObjectionRenderer() {
		return objectionRenderer;
	}

	@Override
	public Action getShowAreaLayerConfigurationDialogAction() {
		return new ShowAreaLayerConfigurationDialogAction(this);
	}

	/**
	 * Refreshes the current renderer and every show layer renderer that exists, then repaints.
	 */
	public void refreshRenderers() {
		this.getCurrentAreaRenderer().refreshRenderers();
		showLayerActions.values().forEach(t -> {
			AreaLayerRenderer renderer = t.getElement2();
			if (renderer != null) {
				renderer.refreshRenderers();
			}
		});
		getNavigatorPanel().repaint(1);
	}

}
