/*
 * Builds a Swing form for entering a new objection. The user picks a parcel through chained
 * postcode, city, district, street and house-number boxes, through the map, or by selecting a
 * found customer, subscription, letter, stop or earlier objection, and createNewObjection then
 * stores the result. Every parcel change goes through setSelectedParcel, which clears the area,
 * writes the parcel into the holder inside the parameters and refreshes distribution orders and
 * deliverer; checkForHit then re-runs the searches of lists that have no selection. Area and
 * distribution order depend on each other: without an area, updateDistributionOrders looks areas
 * up from parcel and publication date, and choosing an order narrows the area. A shared block flag
 * keeps the address boxes from reacting to changes they make to one another.
 */
package de.alrevio.peppergis.objection.component;

import de.alrevio.peppergis.client.action.parcel.AddParcelAction;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.CityAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.map.PostcodeAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.map.StreetAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.navigator.DefaultNavigatorPanel;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundProxyDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.StopSearchDtoImpl;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.objection.gui.ObjectionGui;
import de.alrevio.peppergis.objection.type.NewObjectionPaneParameters;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.model.StaticGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.AbstractGeometryNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Panel whose constructor first wires the map renderers and parcel buckets and then builds every
 * control; callers read the entered data through the public getters, prefill it with applyDto,
 * reset it with clear or persist it with createNewObjection.
 */
public class NewObjectionPane extends JPanel {

	private static final long serialVersionUID = 5343654323861508573L;

	/**
	 * Passed unchanged to the parcel marker renderer as its third constructor argument.
	 */
	private static final double MAXUPP = 2;

	/**
	 * Construction parameters; besides the model environment, the gui and the authorised layers
	 * they hold selParcel, the holder that stores the currently selected parcel for this pane.
	 */
	private NewObjectionPaneParameters paras;

	/**
	 * Address boxes narrowed in chain by the listeners set up in initAddressBox; each houseNoBox
	 * entry pairs a parcel with a postcode-district relation that is non-null only when several
	 * active parcels share one house number.
	 */
	private PostcodeAutoCompleteComboBox postcodeBox;
	private CityAutoCompleteComboBox cityBox;
	private AbstractAutoCompleteComboBox<DistrictModel> districtBox;
	private StreetAutoCompleteComboBox streetBox;
	private AbstractAutoCompleteComboBox<Tupel<ParcelModel, PostcodeDistrictRelationModel>> houseNoBox;

	/**
	 * Contact and key fields, filled by the list selection listeners and read both by the search
	 * methods and by createNewObjection when no customer can be resolved.
	 */
	private JTextField firstName;
	private JTextField lastName;
	private JTextField companyName;
	private JTextField phone;
	private JTextField mail;
	private JTextField typeSpecificKey;

	/**
	 * Result lists for the five searchable kinds; each is backed by one of the DefaultListModels
	 * below, which the search methods and applyDto empty and refill.
	 */
	private JList<CustomerModel> customerList;
	private JList<LetterModel> letterList;
	private JList<SubscriptionModel> subscriptionList;
	private JList<StopModel> stopList;
	private JList<ObjectionModel> objectionList;

	private DefaultListModel<CustomerModel> customerListModel;
	private DefaultListModel<LetterModel> letterListModel;
	private DefaultListModel<SubscriptionModel> subscriptionListModel;
	private DefaultListModel<StopModel> stopListModel;
	private DefaultListModel<ObjectionModel> objectionListModel;

	/**
	 * Distribution orders found for parcel, area, date and medium, shown by name; selecting one
	 * narrows the area and updates the deliverer.
	 */
	private AbstractModelComboBox<DistributionOrderModel> distributionBox;
	private AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel> cause;
	private AbstractModelComboBox<ObjectionDataSourceModel> dataSource;
	private JTextPane description;
	private EnumComboBox<ObjectionStatus> status;

	/**
	 * The publication date drives the area, order, subscription and deliverer lookups; the receipt
	 * date becomes the objection date of a new objection.
	 */
	private CalendarDatePicker datePickerPublication;
	private CalendarDatePicker datePickerReceipt;
	private NavigatorPanel navigatorPanel;
	/**
	 * Holds the parcel markers shown by parcelRenderer; putInBucket replaces its whole content.
	 */
	private StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel;
	private ParcelFilterableMarkerRenderer parcelRenderer;
	private ObjectionAreaRenderer areaRenderer;
	/**
	 * Editor background of the city box captured before any highlighting, used to undo the green
	 * hit colour when no parcel is selected.
	 */
	private Color defaultBackground;
	private EnumComboBox<Medium> mediumComboBox;
	private EnumComboBox<ObjectionType> searchTypeComboBox;
	/**
	 * Switches the result card shown below the form by ObjectionType name.
	 */
	private CardLayout cardLayout;

	/**
	 * Current area object; changed only through setArea so that the area label and the map outline
	 * always match it.
	 */
	private AreaObjectModel area;

	private JLabel areaLabel;

	/**
	 * Null means letter and subscription searches get no layer restriction; otherwise a
	 * duplicate-free list of layers that have ids.
	 */
	private Collection<AreaLayerModel> authorizedLayers;

	private JLabel areaDelivererField;

	/**
	 * Parcel preset by applyDto for a customer objection; the customer list listener consumes it
	 * once instead of asking which of the customer's locations to use.
	 */
	private ParcelModel overrideParcel;

	private ObjectionGui gui;

	/**
	 * Keeps a date picker from showing a future day: a selection after the end of today is
	 * replaced by today's normalised date, so picking tomorrow snaps back to today.
	 */
	private class NoFutureChangeListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() instanceof CalendarDatePicker) {
				CalendarDatePicker picker = (CalendarDatePicker) e.getSource();
				Date date = TimeUtil.normalize(new Date());
				// Compares against the end of today, so any time on the current day is still
				// accepted unchanged.
				if (TimeUtil.getEndOfDay(date).before(picker.getSelectedItem())) {
					picker.setSelectedItem(date);
				}
			}
		}

	}

	/**
	 * Renderer for the outline of the current area; its geometry extractor simply returns the
	 * polygon itself.
	 */
	private class ObjectionAreaRenderer extends AbstractGeometryNavigatorStaticRenderer<ImmutablePolygon, ImmutablePolygon, GeomExtractor<ImmutablePolygon, ImmutablePolygon>> {

		private ImmutablePolygon polygon;

		public ObjectionAreaRenderer(String name, AreaRenderer<?, ImmutablePolygon> areaRenderer, LineRenderer<?, ImmutablePolygon> lineRenderer, PointRenderer<?, ImmutablePolygon> pointRenderer) {
			super(name, areaRenderer, lineRenderer, pointRenderer, new GeomExtractor<ImmutablePolygon, ImmutablePolygon>() {
				@Override
				public ImmutablePolygon getGeom(ImmutablePolygon object) {
					return object;
				}
			});
		}

		@Override
		protected Geometries<ImmutablePolygon> getGeometries(Coordinate bottomLeft, Coordinate topRight, double upp) {
			return new Geometries<ImmutablePolygon>(Collections.singleton(polygon));
		}

		/**
		 * Set by setArea to the convex hull of the area's parcels, or to null to hide the outline.
		 */
		public void setPolygon(ImmutablePolygon polygon) {
			this.polygon = polygon;
		}

	}

	/**
	 * Model cache that getAreaDeliverer searches and, on a miss, fills with schedules.
	 */
	private ModelBucket modelBucket;

	/**
	 * Parcels around the map, fetched lazily per bucket region from the street net service; used
	 * only by the package-finding area search.
	 */
	private DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint> parcelBucket;
	/**
	 * Gives parcel-to-area relations for a date; setArea and the package-finding search set its
	 * date before each use.
	 */
	private TemporaryAreaObjectParcelRelationManager areaParcelRelManager;

	/**
	 * Order matters: map panel, renderers and buckets are created before buildLayout, because the
	 * clear call at the end of buildLayout reaches setSelectedParcel and setArea, which use
	 * parcelRenderer, navigatorPanel, areaRenderer and areaParcelRelManager.
	 */
	public NewObjectionPane(NewObjectionPaneParameters parameters) {
		// Null layout here; buildLayout later installs a GroupLayout on this panel.
		super(null);

		paras = parameters;
		modelBucket = new ModelBucket(paras.modelEnvironment);
		gui = parameters.gui;

		// A null layer collection stays null; from a given one, entries that are null or have no
		// id are dropped.
		if (parameters.authorizedLayers == null) {
			authorizedLayers = null;
		} else {
			authorizedLayers = new HashSet<AreaLayerModel>();
			parameters.authorizedLayers.forEach(l -> {
				if (l != null && l.getId() != null) {
					authorizedLayers.add(l);
				}
			});
			// copied through a set to drop duplicate layers
			authorizedLayers = new ArrayList<AreaLayerModel>(authorizedLayers);
		}

		navigatorPanel = new DefaultNavigatorPanel(this, false);
		// Geometry of each marker object is the point stored with its parcel.
		bucketsModel = new StaticGeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint>(new GeomExtractor<ParcelLocationObject, ImmutablePoint>() {

			@Override
			public ImmutablePoint getGeom(ParcelLocationObject object) {
				return object.getImmutablePointFromModel();
			}
		}, navigatorPanel.getCoordinateFactory());

		// Anonymous subclass that feeds map marking and the parcel dialog back into this pane.
		parcelRenderer = new ParcelFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.PARCELAREARENDERER.name(), navigatorPanel, MAXUPP, bucketsModel, null, true, paras.modelEnvironment, ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void updatePanelAfterMark(de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType, Collection<ParcelModel> parcels) {
				// Only a single marked parcel becomes the selection; marking none or several
				// leaves the current parcel unchanged.
				if (parcels != null && parcels.size() == 1) {
					NewObjectionPane.this.setSelectedParcel(parcels.iterator().next());
					// Null caller, so every result list without a selection is searched again for
					// the new parcel.
					NewObjectionPane.this.checkForHit(null);
				}
			}

			@Override
			protected ParcelDialog createParcelDialog(Collection<ParcelModel> parcels) {
				// Only the first of the given parcels is opened in the dialog.
				ParcelModel parcel = parcels.iterator().next();
				ParcelDialog parcelDialog = new ParcelDialog(SwingUtils.findWindowParent(getNavigatorPanel()), parcel, Dialog.ModalityType.APPLICATION_MODAL, getModelEnviroment(), false, isUpdateCoordinates(), getAreaObjectProvider()) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void pauseForEdit(PausableInternalFrame pausableInternalFrame) {
						// Pauses the edit frame against the nearest Pausable ancestor of this
						// pane; without such an ancestor the frame is not paused.
						Pausable p = SwingUtils.findParentWithClass(NewObjectionPane.this, Pausable.class);
						if (p != null) {
							pausableInternalFrame.pause(p);
						}
					}
				};
				// Subclass hook called before the dialog is returned; the default implementation
				// does nothing.
				NewObjectionPane.this.doWith(parcel);
				return parcelDialog;
			}

			@Override
			protected PausableInternalFrame getInternalFrame() {
				// Enclosing internal frame of the gui when it is a PausableInternalFrame,
				// otherwise null.
				JInternalFrame jif = SwingUtils.findInternalFrameParent(NewObjectionPane.this.gui);
				return jif instanceof PausableInternalFrame ? (PausableInternalFrame) jif : null;
			}
		};
		parcelRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_PARCEL);
		navigatorPanel.getToggleActions().addAction(parcelRenderer);
		navigatorPanel.addRenderer(parcelRenderer);
		// The parcel layer starts switched on and active and gets a toggle action; the area
		// renderer gets no toggle action.
		parcelRenderer.setActive(true);
		parcelRenderer.turnOn();

		// Only an area renderer is supplied; line and point renderers are null.
		areaRenderer = new ObjectionAreaRenderer("area", new PlainAreaRenderer<>(null, 75, null), null, null);
		areaRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_AREA);
		navigatorPanel.addRenderer(areaRenderer);

		StreetNetCaller snc = getModelEnvironment().getAllCaller().getStreetNetCaller();
		CoordinateFactory cf = navigatorPanel.getCoordinateFactory();
		// Bucket size is 5000 times the coordinate factory's reference scale; each missing bucket
		// is fetched through the street net service for its corner coordinates.
		parcelBucket = new DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint>(5000 * cf.getRefScale(), cf, createParcelGeomExtractor());
		parcelBucket.setFetchCallback(new BucketsFetchCallback<ParcelModel, ImmutablePoint>() {
			@Override
			public Collection<ParcelModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
				return snc.fetchParcels(topLeft, bottomRight, true);
			}
		});

		areaParcelRelManager = new TemporaryAreaObjectParcelRelationManager(getModelEnvironment());

		// Builds every control and ends with clear(), which sets default dates, medium and type.
		buildLayout();
		// Custom tab cycle through contact fields, address editors and objection fields; being a
		// provider makes the policy apply inside this panel.
		setFocusTraversalPolicy(createFocusTraversalPolicy());
		setFocusTraversalPolicyProvider(true);
	}

	/**
	 * Shared extractor returning a parcel's stored point geometry.
	 */
	private static GeomExtractor<ParcelModel, ImmutablePoint> createParcelGeomExtractor() {
		return new GeomExtractor<ParcelModel, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(ParcelModel o) {
				return o.getGeom();
			}
		};
	}

	/**
	 * Subclass hook called when a parcel dialog is created from the map; empty by default.
	 */
	protected void doWith(ParcelModel parcel) {
	}

	/**
	 * Subclass hook consulted by setSelectedParcel; the default returns true for every parcel.
	 */
	protected boolean handlePermission(ParcelModel parcel) {
		return true;
	}

	/**
	 * Replaces all markers with the given parcels, wrapping each with its point geometry; an empty
	 * collection leaves the map without markers.
	 */
	private void putInBucket(Collection<ParcelModel> parcels) {
		bucketsModel.clear();
		ArrayList<ParcelLocationObject> parcelLocationList = new ArrayList<ParcelLocationObject>(parcels.size());
		CollectionUtil.transform(parcels, parcelLocationList, new Transformer<ParcelModel, ParcelLocationObject>() {

			@Override
			public ParcelLocationObject transform(ParcelModel t) {
				return new ParcelLocationObject(t, t.getGeom());
			}
		});
		bucketsModel.addAll(parcelLocationList);
	}

	/**
	 * Creates every field, list, box and panel, registers the listeners that tie them together,
	 * lays this panel out with GroupLayout and finally calls clear; all fields the listeners
	 * touch, such as distributionBox, areaDelivererField and the list models, are assigned before
	 * clear fires them.
	 */
	private void buildLayout() {
		int pref = GroupLayout.PREFERRED_SIZE;
		int max = Integer.MAX_VALUE;

		MessageResolver resol = ModelEnviroment.getMessageResolver();

		// Address boxes come first, since list listeners, layout and focus policy all refer to
		// them.
		initAddressBox();
		datePickerPublication = new CalendarDatePicker();
		datePickerReceipt = new CalendarDatePicker();

		NoFutureChangeListener noFuture = new NoFutureChangeListener();

		datePickerPublication.addChangeListener(noFuture);
		// Remembers the last publication day acted on, so re-selecting the same day does not
		// re-run the order and deliverer lookup.
		Holder<Date> setDate = new Holder<Date>(null);

		datePickerPublication.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				if (!TimeUtil.isSamedDay(setDate.getElement(), e.getDate())) {
					updateAreaOrderPane();
					// Stored after the update, so the next event compares against the day just
					// handled.
					setDate.setElement(e.getDate());
				}
			}
		});
		datePickerPublication.addChangeListener(noFuture);
		datePickerReceipt.addChangeListener(noFuture);

		areaLabel = new JLabel();

		mediumComboBox = new EnumComboBox<Medium>(Medium.class, true);
		searchTypeComboBox = new EnumComboBox<ObjectionType>(ObjectionType.class, false);
		firstName = new JTextField();
		lastName = new JTextField();
		companyName = new JTextField();
		phone = new JTextField();
		mail = new JTextField();
		typeSpecificKey = new JTextField();

		// The assignment inside the constructor call keeps the list model field and the list on
		// the same model.
		customerList = new JList<CustomerModel>(customerListModel = new DefaultListModel<CustomerModel>());
		customerList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof CustomerModel) {
					JLabel label = (JLabel) comp;
					label.setText(CustomerModelUtil.getCustomerStringRepresentation((CustomerModel) value));
				}
				return comp;
			}
		});
		// Selecting a customer copies names and customer number into the fields and, if the
		// customer has locations, makes one of them the selected parcel.
		customerList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getSelectedCustomer() != null) {
					firstName.setText(getSelectedCustomer().getFirstName());
					lastName.setText(getSelectedCustomer().getLastName());
					companyName.setText(getSelectedCustomer().getCompanyName());
					typeSpecificKey.setText(getSelectedCustomer().getCustomerNumber());

					// Phone and mail come from the customer's first contact.
					try {
						phone.setText(getSelectedCustomer().getCustomerContactAt(0).getPhone());
						mail.setText(getSelectedCustomer().getCustomerContactAt(0).getEmail());
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					} catch (IndexOutOfBoundsException ie) {
						ie.printStackTrace();
					}

					Iterator<CustomerLocationRelationModel> itLocations = getSelectedCustomer().iterateLocations();
					if (itLocations.hasNext()) {
						ParcelModel parcel;
						// Precedence: an override parcel from applyDto, then a chooser dialog when
						// there are several locations, then the single location.
						if (getOverrideParcel() != null) {
							parcel = popOverrideParcel();
						} else if (getSelectedCustomer().countLocations() > 1) {
							DefaultListModel<CustomerLocationRelationModel> dlm = new DefaultListModel<CustomerLocationRelationModel>();
							while (itLocations.hasNext()) {
								dlm.addElement(itLocations.next());
							}
							ListCellRenderer<CustomerLocationRelationModel> renderer = new ListCellRenderer<CustomerLocationRelationModel>() {
								private final DefaultListCellRenderer def = new DefaultListCellRenderer();

								@Override
								public Component getListCellRendererComponent(JList<? extends CustomerLocationRelationModel> list, CustomerLocationRelationModel value, int index, boolean isSelected, boolean cellHasFocus) {
									return def.getListCellRendererComponent(list, ParcelModelUtil.getDisplayString(value.getParcel()), index, isSelected, cellHasFocus);
								}
							};
							JList<CustomerLocationRelationModel> list = new JList<CustomerLocationRelationModel>(dlm);
							list.setCellRenderer(renderer);
							list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
							list.setSelectedIndex(0);
							// Re-selects the first row whenever the selection is cleared, so
							// getSelectedValue after the dialog never sees an empty selection.
							list.addListSelectionListener(new ListSelectionListener() {
								@Override
								public void valueChanged(ListSelectionEvent e) {
									if (list.getSelectedIndex() < 0) {
										list.setSelectedIndex(0);
									}
								}
							});
							// Blocks until the dialog is closed; the row selected at that moment
							// is used whichever way it was closed.
							JOptionPane.showMessageDialog(NewObjectionPane.this, new JScrollPane(list), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectAddress"), JOptionPane.QUESTION_MESSAGE);
							parcel = list.getSelectedValue().getParcel();
						} else {
							parcel = itLocations.next().getParcel();
						}

						// Only a different parcel is applied; passing customerList as caller keeps
						// checkForHit from re-searching customers, which would empty the list and
						// lose this selection.
						if (getSelectedParcel() == null || !getSelectedParcel().equals(parcel)) {
							setSelectedParcel(parcel);
							checkForHit(customerList);
						}
					}
				}
			}
		});

		letterList = new JList<LetterModel>(letterListModel = new DefaultListModel<LetterModel>());
		letterList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof LetterModel) {
					JLabel label = (JLabel) comp;
					label.setText(LetterModelUtil.getDisplayString((LetterModel) value));
				}
				return comp;
			}
		});
		// Letter selection fills names and letter number; the letter's parcel is applied only when
		// present and different from the current one.
		letterList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getSelectedLetter() != null) {
					firstName.setText(getSelectedLetter().getFirstName());
					lastName.setText(getSelectedLetter().getLastName());
					companyName.setText(getSelectedLetter().getCompanyName());
					typeSpecificKey.setText(getSelectedLetter().getLetterNumber());

					if (getSelectedLetter().getParcel() != null && (getSelectedParcel() == null || !getSelectedParcel().equals(getSelectedLetter().getParcel()))) {
						setSelectedParcel(getSelectedLetter().getParcel());
						checkForHit(letterList);
					}
				}
			}
		});

		subscriptionList = new JList<SubscriptionModel>(subscriptionListModel = new DefaultListModel<SubscriptionModel>());
		subscriptionList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof SubscriptionModel) {
					JLabel label = (JLabel) comp;
					SubscriptionModel model = (SubscriptionModel) value;
					// Display text and colour reflect the subscription's state on the publication
					// date.
					label.setText(SubscriptionModelUtil.getDisplayString(model, getPublicationDate(), false, false));
					SubscriptionTimeDataModel timeData = SubscriptionModelUtil.getSubscriptionTimeDataForDate(model, getPublicationDate(), false, false);
					// Yellow marks a subscription paused on that date; red marks one without time
					// data or location, or whose location parcel differs from the selected parcel.
					// With no parcel selected, a subscription with a location keeps the default
					// colour.
					if (SubscriptionModelUtil.isInBreakTime(model, getPublicationDate(), false, false)) {
						label.setForeground(Color.YELLOW);
					} else if (timeData == null || timeData.getCustomerLocation() == null || timeData.getCustomerLocation() != null && getSelectedParcel() != null && !getSelectedParcel().getId().equals(timeData.getCustomerLocation().getParcel().getId())) {
						label.setForeground(Color.RED);
					}
				}
				return comp;
			}
		});
		subscriptionList.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Tooltip shows, for the row under the mouse, the delivery address per weekday.
				int index = subscriptionList.locationToIndex(e.getPoint());
				if (index != -1) {
					subscriptionList.setToolTipText(getSubscriptionInfoText(subscriptionListModel.get(index)));
				} else {
					subscriptionList.setToolTipText("");
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
		// Subscription selection sets the number and, when the publication-date time data has a
		// location, that parcel plus the data of its customer contact.
		subscriptionList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getSelectedSubscription() != null) {
					typeSpecificKey.setText(getSelectedSubscription().getSubscriptionNumber());

					SubscriptionTimeDataModel selTime = SubscriptionModelUtil.getSubscriptionTimeDataForDate(getSelectedSubscription(), getPublicationDate(), false, false);
					if (selTime != null && selTime.getCustomerLocation() != null) {
						// Unlike the other lists, the parcel is set here even when it equals the
						// current one.
						setSelectedParcel(selTime.getCustomerLocation().getParcel());
						checkForHit(subscriptionList);
						if (selTime.getCustomerContact() != null) {
							firstName.setText(selTime.getCustomerContact().getFirstName());
							lastName.setText(selTime.getCustomerContact().getLastName());
							companyName.setText(selTime.getCustomerContact().getCustomer().getCompanyName());
							phone.setText(selTime.getCustomerContact().getPhone());
							mail.setText(selTime.getCustomerContact().getEmail());
						}
					}
				}
			}
		});

		stopList = new JList<StopModel>(stopListModel = new DefaultListModel<StopModel>());
		stopList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof StopModel) {
					JLabel label = (JLabel) comp;
					label.setText(StopModelUtil.getDisplayString((StopModel) value));
				}
				return comp;
			}
		});
		// Stop selection puts the stop name into the key field and applies its parcel if present
		// and different.
		stopList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (getSelectedStop() != null) {
					typeSpecificKey.setText(getSelectedStop().getName());

					if (getSelectedStop().getParcel() != null && (getSelectedParcel() == null || !getSelectedParcel().equals(getSelectedStop().getParcel()))) {
						setSelectedParcel(getSelectedStop().getParcel());
						checkForHit(stopList);
					}
				}
			}
		});

		objectionList = new JList<ObjectionModel>(objectionListModel = new DefaultListModel<ObjectionModel>());
		objectionList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof ObjectionModel) {
					JLabel label = (JLabel) comp;
					label.setText(ObjectionModelUtil.getDisplayString((ObjectionModel) value));
				}
				return comp;
			}
		});
		// Objection selection copies its contact data and id, applies its parcel, then restores
		// its area and re-runs the order search.
		objectionList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				ObjectionModel selectedObjection = getSelectedObjection();
				if (selectedObjection != null) {
					firstName.setText(selectedObjection.getFirstName());
					lastName.setText(selectedObjection.getLastName());
					phone.setText(selectedObjection.getPhone());
					mail.setText(selectedObjection.getMail());
					typeSpecificKey.setText(selectedObjection.getId().toString());

					if (selectedObjection.getParcel() != null && (getSelectedParcel() == null || !getSelectedParcel().equals(selectedObjection.getParcel()))) {
						setSelectedParcel(selectedObjection.getParcel());
						checkForHit(objectionList);
					}

					// Must follow setSelectedParcel, which clears the area; the following order
					// search then filters by this area instead of looking one up.
					setArea(selectedObjection.getAreaObject());
					updateDistributionOrders();
				}
			}
		});

		// Orders are shown by their name.
		distributionBox = new AbstractModelComboBox<DistributionOrderModel>(true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(DistributionOrderModel t) {
				return t.getName();
			}
		};
		// Only SELECTED events act, so the deselection half of a change does not run the lookups a
		// second time.
		distributionBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateArea();
					updateDeliverer();
				}
			}
		});

		BaseCaller bc = gui.getModelEnvironment().getAllCaller().getBaseCaller();
		// Causes and data sources are fetched once when the pane is built; the cause list is
		// filtered per type in updateCausesAndStatus.
		List<ObjectionCauseStaticChoiceValueModel> causes = bc.fetchObjectionCauses();
		cause = new AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel>(causes, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(ObjectionCauseStaticChoiceValueModel t) {
				return t.getValue();
			}
		};

		List<ObjectionDataSourceModel> odss = bc.getAllObjectionDataSources();
		dataSource = new AbstractModelComboBox<ObjectionDataSourceModel>(odss, true) {
			private static final long serialVersionUID = -3426536906886225692L;

			@Override
			protected String getStringRepresentation(ObjectionDataSourceModel t) {
				return t.getName();
			}
		};

		description = new JTextPane();
		status = new EnumComboBox<ObjectionStatus>(ObjectionStatus.class, false);

		// Widens the description to at least 300 pixels while keeping a larger preferred width.
		Dimension prefSizeDescr = description.getPreferredSize();
		prefSizeDescr.width = Math.max(prefSizeDescr.width, 300);
		description.setPreferredSize(prefSizeDescr);

		JButton search = new JButton(resol.resolveMessage("messages.search"));
		search.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchCustomers();
			}
		});

		// A parcel created from this pane becomes the selection at once.
		JButton newParcel = new JButton(new AddParcelAction(this, getModelEnvironment()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doWithNewParcel(ParcelModel parcel) {
				super.doWithNewParcel(parcel);
				// Only a parcel the gui permits can add its postcode to the postcode box; the
				// selection below happens either way.
				if (NewObjectionPane.this.getGui() != null && NewObjectionPane.this.getGui().isPermitted(parcel)) {
					// update postcode box if needed
					PostcodeModel pc = parcel.getStreet().getPostcodeDistrictRelation().getPostcode();
					List<PostcodeModel> pcs = postcodeBox.getDataList();
					if (!pcs.contains(pc)) {
						pcs.add(pc);
						postcodeBox.setDataList(pcs);
					}
				}
				NewObjectionPane.this.setSelectedParcel(parcel);
				// A fresh list matches none of the result lists, so checkForHit searches every
				// list still without a selection.
				NewObjectionPane.this.checkForHit(new JList<>());
			}
		});

		// Every result card has the same shape: search button, caption, and a list that takes the
		// remaining height.
		JPanel customerPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(customerPane);
		customerPane.setLayout(layout);
		JLabel firstNameLabel = new JLabel(resol.resolveMessage("messages.customer.firstName"));
		JLabel lastNameLabel = new JLabel(resol.resolveMessage("messages.customer.lastName"));
		JLabel companyNameLabel = new JLabel(resol.resolveMessage("messages.customer.companyName"));
		JLabel phoneLabel = new JLabel(resol.resolveMessage("messages.customer.phonenumber"));
		JLabel mailLabel = new JLabel(resol.resolveMessage("messages.customer.email"));
		JLabel customerNoLabel = new JLabel(resol.resolveMessage("messages.customer.customerNumber"));

		JLabel customersLabel = new JLabel(resol.resolveMessage("messages.customer.customers"));
		JScrollPane customerListScrollPane = new JScrollPane(customerList);

		JScrollPane descriptionScrollPane = new JScrollPane(description);

		layout.setAutoCreateContainerGaps(false);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(search).addComponent(customersLabel).addComponent(customerListScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(search).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(customersLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(customerListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

		JPanel subscriptionPane = new JPanel(null);
		layout = new GroupLayout(subscriptionPane);
		subscriptionPane.setLayout(layout);
		JButton searchSubscriptions = new JButton(resol.resolveMessage("messages.search"));
		searchSubscriptions.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchSubscriptions();
			}
		});
		JLabel subscriptionNoLabel = new JLabel(resol.resolveMessage("messages.subscription.subscriptionNumber"));

		JLabel subscriptionsLabel = new JLabel(resol.resolveMessage("messages.subscription.subscriptions"));
		JScrollPane subscriptionListScrollPane = new JScrollPane(subscriptionList);

		layout.setAutoCreateContainerGaps(false);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(searchSubscriptions).addComponent(subscriptionsLabel).addComponent(subscriptionListScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(searchSubscriptions).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(subscriptionsLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(subscriptionListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

		JPanel letterPane = new JPanel(null);
		layout = new GroupLayout(letterPane);
		letterPane.setLayout(layout);
		JButton searchLetters = new JButton(resol.resolveMessage("messages.search"));
		searchLetters.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchLetters();
			}
		});
		JLabel letterNoLabel = new JLabel(resol.resolveMessage("messages.letter.letterNumber"));

		JLabel lettersLabel = new JLabel(resol.resolveMessage("messages.letter.letters"));
		JScrollPane letterListScrollPane = new JScrollPane(letterList);

		layout.setAutoCreateContainerGaps(false);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(searchLetters).addComponent(lettersLabel).addComponent(letterListScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(searchLetters).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lettersLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(letterListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

		JPanel stopPane = new JPanel(null);
		layout = new GroupLayout(stopPane);
		stopPane.setLayout(layout);
		JButton searchStops = new JButton(resol.resolveMessage("messages.search"));
		searchStops.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchStops();
			}
		});
		JLabel stopNameLabel = new JLabel(resol.resolveMessage("messages.default.name"));

		JLabel stopsLabel = new JLabel(resol.resolveMessage("messages.stop.stops"));
		JScrollPane stopListScrollPane = new JScrollPane(stopList);

		layout.setAutoCreateContainerGaps(false);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(searchStops).addComponent(stopsLabel).addComponent(stopListScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(searchStops).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(stopsLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(stopListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

		JPanel objectionPane = new JPanel(null);
		layout = new GroupLayout(objectionPane);
		objectionPane.setLayout(layout);

		// A new medium limits the type box to that medium's types and refreshes the orders, whose
		// product filter depends on the medium.
		mediumComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setTypeBoxContent(getTypesForMedium());
					updateAreaOrderPane();
				}
			}
		});

		JButton searchObjections = new JButton(resol.resolveMessage("messages.search"));
		searchObjections.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				searchObjections(true);
			}
		});

		JLabel objectionsLabel = new JLabel(resol.resolveMessage("messages.default.objections"));
		JScrollPane objectionListScrollPane = new JScrollPane(objectionList);

		layout.setAutoCreateContainerGaps(false);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(searchObjections).addComponent(objectionsLabel).addComponent(objectionListScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(searchObjections).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(objectionsLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(objectionListScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, Integer.MAX_VALUE));

		// Status relations are loaded once and reused on every type change.
		Map<ObjectionStatus, ObjectionStatusRelationModel> statusRelations = ObjectionModelUtil.getStatusRelations(paras.modelEnvironment);

		// One card per type that has its own search list; other types have no card.
		JPanel cardPane = new JPanel(cardLayout = new CardLayout());
		cardPane.add(objectionPane, ObjectionType.OBJECTION.name());
		cardPane.add(customerPane, ObjectionType.CUSTOMER.name());
		cardPane.add(subscriptionPane, ObjectionType.SUBSCRIPTION.name());
		cardPane.add(letterPane, ObjectionType.LETTER.name());
		cardPane.add(stopPane, ObjectionType.STOP.name());

		// Key label per type with a card; their widest preferred width helps size the second
		// column of the contact panel.
		Map<ObjectionType, JLabel> labelMap = new HashMap<ObjectionType, JLabel>();
		labelMap.put(ObjectionType.CUSTOMER, customerNoLabel);
		labelMap.put(ObjectionType.LETTER, letterNoLabel);
		labelMap.put(ObjectionType.STOP, stopNameLabel);
		labelMap.put(ObjectionType.SUBSCRIPTION, subscriptionNoLabel);
		labelMap.put(ObjectionType.OBJECTION, new JLabel(resol.resolveMessage("messages.objection.number")));

		// Widest of the five key labels; the map has entries, so get() always has a value.
		int maxKeyLabelWidth = labelMap.values().stream().map(v -> v.getPreferredSize().width).max(Comparator.comparing(Integer::intValue)).get();

		JPanel searchPane = new JPanel(null);
		layout = new GroupLayout(searchPane);
		searchPane.setLayout(layout);
		// Changing the type clears area, order, cause, data source, status and description, shows
		// the matching card, then refilters causes and statuses and refreshes orders.
		searchTypeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ObjectionType selectedValue = searchTypeComboBox.getSelectedValue();

					clearAreaInsertCauseDesc();
					if (selectedValue == null) {
						cardPane.setVisible(false);
					} else {
						// CardLayout.show ignores a name without a card, so types without a card
						// leave the last shown card visible.
						cardLayout.show(cardPane, selectedValue.name());
						cardPane.setVisible(true);
					}
					updateCausesAndStatus(causes, statusRelations);
					updateAreaOrderPane();
				}
			}
		});
		// Initial filtering for the type selected at this point.
		updateCausesAndStatus(causes, statusRelations);

		// contact fields panel
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(false);
		// The second column's label is pinned to the wider of the key labels and the company name
		// label.
		int w = Math.max(maxKeyLabelWidth, companyNameLabel.getPreferredSize().width);
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(firstNameLabel).addComponent(firstName).addComponent(phoneLabel).addComponent(phone))

		.addGroup(layout.createParallelGroup().addComponent(companyNameLabel, w, w, w).addComponent(companyName).addComponent(lastNameLabel).addComponent(lastName).addComponent(mailLabel).addComponent(mail)));

		layout.setVerticalGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addComponent(firstNameLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(firstName, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(phoneLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(phone, pref, pref, pref)).addGroup(layout.createSequentialGroup().addComponent(companyNameLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(companyName, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(lastNameLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(lastName, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(mailLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(mail, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED)));

		JLabel publicationLabel = new JLabel(resol.resolveMessage("messages.date.publication"));
		JLabel receiptLabel = new JLabel(resol.resolveMessage("messages.date.receipt"));

		JPanel publicationPane = new JPanel(null);
		publicationPane.setBorder(BorderFactory.createRaisedBevelBorder());
		layout = new GroupLayout(publicationPane);
		publicationPane.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(publicationLabel).addComponent(datePickerPublication));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(publicationLabel).addComponent(datePickerPublication, pref, pref, pref));

		JPanel receiptPane = new JPanel(null);
		receiptPane.setBorder(BorderFactory.createRaisedBevelBorder());
		layout = new GroupLayout(receiptPane);
		receiptPane.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(receiptLabel).addComponent(datePickerReceipt));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(receiptLabel).addComponent(datePickerReceipt, pref, pref, pref));

		// main layout
		layout = new GroupLayout(this);
		setLayout(layout);

		JLabel postcodeLabel = new JLabel(resol.resolveMessage("messages.parcel.postcode"));
		JLabel cityLabel = new JLabel(resol.resolveMessage("messages.parcel.city"));
		JLabel districtLabel = new JLabel(resol.resolveMessage("messages.parcel.district"));
		JLabel streetLabel = new JLabel(resol.resolveMessage("messages.parcel.street"));
		JLabel houseNoLabel = new JLabel(resol.resolveMessage("messages.parcel.housenumber"));
		JLabel areaLabel = new JLabel(resol.resolveMessage("messages.area.area"));
		JLabel insertLabel = new JLabel(resol.resolveMessage("messages.distributionOrder"));
		JLabel causeLabel = new JLabel(resol.resolveMessage("messages.default.cause"));
		JLabel dataSourceLabel = new JLabel(resol.resolveMessage("objection.dataSource"));
		JLabel descriptionLabel = new JLabel(resol.resolveMessage("messages.wage.comment"));
		JLabel statusLabel = new JLabel(resol.resolveMessage("messages.default.status"));
		JLabel typeLabel = new JLabel(resol.resolveMessage("messages.default.type"));
		JLabel mediumsLabel = new JLabel(resol.resolveMessage("messages.distributionOrder.medium"));

		JLabel areaDelivererLabel = new JLabel(resol.resolveMessage("gui.deliverer.deliverer1"));
		areaDelivererField = new JLabel();

		JPanel navigatorBorderPanel = new JPanel(new BorderLayout());
		navigatorBorderPanel.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		navigatorBorderPanel.add(navigatorPanel, BorderLayout.CENTER);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		JPanel separationPanel1 = new JPanel();
		separationPanel1.setBorder(BorderFactory.createEtchedBorder());
		JPanel separationPanel2 = new JPanel();
		separationPanel2.setBorder(BorderFactory.createEtchedBorder());

		// Horizontally: dates and contacts, the address column, and the order, area and cause
		// column side by side, the cards beneath them, and on the right the map with description
		// and status.
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup() //
				.addComponent(receiptPane) //
				.addComponent(publicationPane) //
				.addComponent(searchPane) //
		).addComponent(separationPanel1, 2, 2, 2) //
				.addGroup(layout.createParallelGroup() //
						.addComponent(mediumsLabel) //
						.addComponent(mediumComboBox) //
						.addComponent(typeLabel) //
						.addComponent(searchTypeComboBox) //

						.addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(postcodeLabel).addComponent(postcodeBox))//
								.addGroup(layout.createParallelGroup().addComponent(cityLabel).addComponent(cityBox))) //

						.addComponent(districtLabel) //
						.addComponent(districtBox) //
						.addComponent(streetLabel)//
						.addComponent(streetBox) //
						.addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(houseNoLabel).addComponent(houseNoBox)).addGroup(layout.createParallelGroup())).addComponent(newParcel) //
				).addComponent(separationPanel2, 2, 2, 2) //
				.addGroup(layout.createParallelGroup().addComponent(insertLabel).addComponent(distributionBox, GroupLayout.PREFERRED_SIZE, houseNoLabel.getPreferredSize().width, Integer.MAX_VALUE).addComponent(areaLabel).addComponent(this.areaLabel).addComponent(areaDelivererLabel).addComponent(areaDelivererField).addComponent(causeLabel).addComponent(cause).addComponent(dataSourceLabel).addComponent(dataSource))

		).addComponent(cardPane)

		).addGroup(layout.createParallelGroup().addComponent(navigatorBorderPanel).addComponent(descriptionLabel).addComponent(descriptionScrollPane).addComponent(statusLabel).addComponent(status))

		);

		// Vertical groups mirror the horizontal ones; the gap before the new-parcel button may
		// grow without limit, pushing the button to the bottom of the address column.
		layout.setVerticalGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup()

				.addGroup(layout.createSequentialGroup().addComponent(receiptPane).addComponent(publicationPane).addComponent(searchPane)).addComponent(separationPanel1) //

				.addGroup(layout.createSequentialGroup()//
						.addComponent(mediumsLabel) //
						.addComponent(mediumComboBox, pref, pref, pref) //
						.addComponent(typeLabel) //
						.addPreferredGap(ComponentPlacement.RELATED)//
						.addComponent(searchTypeComboBox, pref, pref, pref) //
						.addPreferredGap(ComponentPlacement.UNRELATED) //

						.addGroup(layout.createParallelGroup() //
								.addGroup(layout.createSequentialGroup().addComponent(postcodeLabel).addComponent(postcodeBox, pref, pref, pref))//
								.addGroup(layout.createSequentialGroup().addComponent(cityLabel).addComponent(cityBox, pref, pref, pref))) //

						.addPreferredGap(ComponentPlacement.UNRELATED)//
						.addComponent(districtLabel) //
						.addComponent(districtBox, pref, pref, pref) //
						.addPreferredGap(ComponentPlacement.UNRELATED)//
						.addComponent(streetLabel) //
						.addComponent(streetBox, pref, pref, pref) //
						.addPreferredGap(ComponentPlacement.UNRELATED) //

						.addGroup(layout.createParallelGroup() //
								.addGroup(layout.createSequentialGroup().addComponent(houseNoLabel).addComponent(houseNoBox, pref, pref, pref)) //
								.addGroup(layout.createSequentialGroup())) //

						.addPreferredGap(ComponentPlacement.UNRELATED, 0, max) //
						.addComponent(newParcel) //
				).addComponent(separationPanel2)

				.addGroup(layout.createSequentialGroup() //
						.addComponent(insertLabel)//
						.addComponent(distributionBox, pref, pref, pref)//
						.addPreferredGap(ComponentPlacement.UNRELATED) //
						.addComponent(areaLabel)//
						.addPreferredGap(ComponentPlacement.UNRELATED) //
						.addComponent(this.areaLabel) //
						.addComponent(areaDelivererLabel) //
						.addComponent(areaDelivererField) //

						.addComponent(insertLabel) //
						.addComponent(distributionBox, pref, pref, pref) //
						.addPreferredGap(ComponentPlacement.UNRELATED) //

						.addComponent(causeLabel) //
						.addComponent(cause, pref, pref, pref) //
						.addComponent(dataSourceLabel) //
						.addComponent(dataSource, pref, pref, pref) //
				)

		).addComponent(cardPane)

		).addGroup(layout.createSequentialGroup().addComponent(navigatorBorderPanel).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(descriptionLabel).addComponent(descriptionScrollPane).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(statusLabel).addComponent(status, pref, pref, pref)));

		// Sets the starting state; this also fires the box listeners registered above.
		clear();
	}

	/**
	 * Creates the five chained address boxes. Choosing a postcode or city clears the boxes below
	 * it, narrows the other one and feeds the street box; a district narrows streets; a street
	 * fills house numbers; a house number selects its parcel after a pause. Each listener first
	 * drops the current parcel.
	 */
	private void initAddressBox() {
		// ///////// ADDRESS BOXES
		AtomicBoolean block = new AtomicBoolean(false);

		// Postcodes are fetched once and sorted by name; block, shared by all listeners here, is
		// set while one box changes another so the changed box's listener returns early instead of
		// clearing the chain.
		Collection<PostcodeModel> pcs = getModelEnvironment().getAllCaller().getStreetNetCaller().fetchAllPostcodes(true);

		postcodeBox = new PostcodeAutoCompleteComboBox(getModelEnvironment(), true, true);
		postcodeBox.setDataList(pcs.stream().sorted(new StringComparator<PostcodeModel>(true) {

			@Override
			protected String getString(PostcodeModel o) {
				return o.getName();
			}
		}).collect(Collectors.toList()));
		postcodeBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ignores deselection events and any change made while block is set.
				if (e.getStateChange() == ItemEvent.SELECTED && !block.get()) {
					// Dropping the parcel first resets hit colour, area and orders before the
					// lower boxes are cleared.
					setSelectedParcel(null);
					checkForHit(null);

					districtBox.clear();
					streetBox.clear();
					houseNoBox.clear();

					PostcodeModel sel = postcodeBox.getSelectedItem();
					if (sel != null) {
						// Districts served by the chosen postcode; their cities are loaded fully
						// before names are read.
						Collection<DistrictModel> districts = StreamSupport.stream(sel.iterableDistricts().spliterator(), false).map(o -> o.getDistrict()).collect(Collectors.toSet());
						ModelUtil.loadModelsFull(districts.stream().map(d -> d.getCity()).collect(Collectors.toSet()), paras.modelEnvironment);

						Set<CityModel> os = districts.stream().map(o -> o.getCity()).collect(Collectors.toSet());
						Set<String> ss = os.stream().map(o -> o.getName()).collect(Collectors.toSet());

						Tupel<String, Set<CityModel>> selCity = cityBox.getSelectedItem();
						// The city box is replaced only when its current name is not among the
						// postcode's cities, under block so the city listener stays quiet; its new
						// selection is then read back.
						if (selCity == null || !ss.contains(selCity.getElement1())) {
							block.set(true);
							cityBox.setCities(os, false);
							block.set(false);
							selCity = cityBox.getSelectedItem();
						}
						// Without a city the street box stays empty.
						if (selCity != null) {
							streetBox.setCities(selCity.getElement2(), sel);
						}
					}
				}
			}
		});
		cityBox = new CityAutoCompleteComboBox(getModelEnvironment(), true, true);
		cityBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !block.get()) {
					setSelectedParcel(null);
					checkForHit(null);

					districtBox.clear();
					streetBox.clear();
					houseNoBox.clear();

					PostcodeModel selPostcode = postcodeBox.getSelectedItem();
					Tupel<String, Set<CityModel>> sel = cityBox.getSelectedItem(null);
					if (sel != null) {
						// All districts of all cities under the selected name, with postcodes
						// attached and loaded before use.
						Set<DistrictModel> ds = sel.getElement2().stream().flatMap(o -> StreamSupport.stream(o.iterableDistrict().spliterator(), false)).collect(Collectors.toSet());

						DistrictModelImpl.attachPostcodes(ds);
						ModelUtil.loadModelsFull(ds.stream().flatMap(o -> StreamSupport.stream(o.iterablePostcodes().spliterator(), false)).map(o -> o.getPostcode()).collect(Collectors.toSet()), paras.modelEnvironment);

						Set<PostcodeModel> pcs = ds.stream().flatMap(o -> StreamSupport.stream(o.iterablePostcodes().spliterator(), false)).map(o -> o.getPostcode()).collect(Collectors.toSet());

						// A postcode outside this set narrows the postcode box (filtered, not
						// replaced), again under block.
						if (!pcs.contains(selPostcode)) {
							block.set(true);
							setElements(postcodeBox, pcs, o -> o.getName(), false);
							block.set(false);
							selPostcode = postcodeBox.getSelectedItem();
						}

						// District box gets all these districts; setElements preselects one only
						// when it is the sole entry.
						setElements(districtBox, ds, o -> o.getName(), true);
						if (selPostcode != null) {
							streetBox.setCities(sel.getElement2(), selPostcode);
						}
					}
				}
			}
		});
		// Read here, after the city box exists and before any highlighting changes it.
		defaultBackground = cityBox.getEditor().getEditorComponent().getBackground();
		// Shows each district by name, or '-' for a blank name, through getString.
		districtBox = new AbstractAutoCompleteComboBox<DistrictModel>() {
			private static final long serialVersionUID = 2898260177648569602L;

			@Override
			public String toDisplayString(Object data) {
				return NewObjectionPane.this.getString(data, o -> {

					String s = null;
					if (o instanceof DistrictModel) {
						s = NewObjectionPane.this.getDistrictName(o);
					}
					return s;
				});
			}
		};
		// District choice rebuilds the streets for that district and the selected postcode.
		districtBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !block.get()) {
					setSelectedParcel(null);
					checkForHit(null);

					streetBox.clear();
					houseNoBox.clear();
					streetBox.setDistrict(districtBox.getSelectedItem(), postcodeBox.getSelectedItem());
				}
			}
		});
		streetBox = new StreetAutoCompleteComboBox(false, true);
		streetBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !block.get()) {
					setSelectedParcel(null);
					checkForHit(null);

					houseNoBox.clear();
					Tupel<String, Set<StreetModel>> sel = streetBox.getSelectedItem();
					if (sel != null) {
						// Groups all parcels of the streets behind the selected name by
						// getHousenumber padded to 1000 characters without district suffix, so
						// parcels with equal number and extension share a key.
						Map<String, List<ParcelModel>> map = sel.getElement2().stream().map(o -> StreamSupport.stream(o.iterableParcels().spliterator(), false).collect(Collectors.toSet())).flatMap(o -> o.stream()).collect(Collectors.groupingBy(o -> getHousenumber(new Tupel<>(o, null), 1_000)));

						// Histories are attached for all grouped parcels before isActive is
						// evaluated per parcel below.
						ParcelModelImpl.attachHistorys(map.values().stream().flatMap(c -> c.stream()).collect(Collectors.toSet()));

						setElements(houseNoBox, map.keySet().stream().map(k -> {
							Set<Tupel<ParcelModel, PostcodeDistrictRelationModel>> ts = new HashSet<Tupel<ParcelModel, PostcodeDistrictRelationModel>>();
							// Only parcels active on the publication date remain; a number with
							// none active drops out of the box.
							List<ParcelModel> v = map.get(k).stream().filter(o -> ParcelModelUtil.isActive(o, getPublicationDate())).collect(Collectors.toList());
							// A single active parcel is listed plainly; several are each paired
							// with their postcode-district relation, so the display adds the
							// district in brackets, e.g. number 5 found in two districts shows
							// twice, each with its own district name.
							if (v.size() == 1) {
								ts.add(new Tupel<ParcelModel, PostcodeDistrictRelationModel>(v.get(0), null));
							} else {
								ts.addAll(v.stream().map(p -> new Tupel<ParcelModel, PostcodeDistrictRelationModel>(p, p.getStreet().getPostcodeDistrictRelation())).collect(Collectors.toSet()));
							}
							// Sort key pads to 10000 characters, so for plain digits 9 sorts
							// before 10 in the string comparison.
							return ts;
						}).flatMap(o -> o.stream()).collect(Collectors.toSet()), o -> getHousenumber(o, 10_000), true);
					}
				}
			}
		});
		// Displays a house number unpadded (length 1) with extension and, when present, district.
		houseNoBox = new AbstractAutoCompleteComboBox<Tupel<ParcelModel, PostcodeDistrictRelationModel>>() {
			private static final long serialVersionUID = 7898563930878291998L;

			@Override
			public String toDisplayString(Object data) {
				return NewObjectionPane.this.getString(data, o -> {
					String s = null;
					if (data instanceof Tupel) {
						s = NewObjectionPane.this.getHousenumber((Tupel) data, 1);
					}
					return s;
				});
			}
		};
		// Debounces the house-number choice: every change stops the timer and a selection restarts
		// it, so only a selection that stands for 3 seconds is applied.
		houseNoBox.addItemListener(new ItemListener() {
			// One-shot timer, as isRepeats always returns false.
			private Timer timer = new Timer(3_000, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Tupel<ParcelModel, PostcodeDistrictRelationModel> item = houseNoBox.getSelectedItem();
					// A selection that was cleared meanwhile, or arrives while block is set, is
					// ignored.
					if (item == null || block.get()) {
						return;
					}
					ParcelModel sel = item.getElement1();
					setSelectedParcel(sel);
					if (sel != null) {
						// District box follows the parcel under block, so its listener does not
						// clear street and house number.
						block.set(true);
						districtBox.setSelectedItem(sel.getStreet().getPostcodeDistrictRelation().getDistrict());
						block.set(false);
					}
					checkForHit(null);
				}
			}) {
				private static final long serialVersionUID = 7143926113260197587L;

				@Override
				public boolean isRepeats() {
					return false;
				}
			};

			@Override
			public void itemStateChanged(ItemEvent e) {
				timer.stop();
				if (e.getStateChange() == ItemEvent.SELECTED) {
					timer.start();
				}
			}
		});
	}

	/**
	 * Orders are refreshed first, since the deliverer lookup reads the selected order.
	 */
	private void updateAreaOrderPane() {
		updateDistributionOrders();
		updateDeliverer();
	}

	/**
	 * Called when an order is selected; with no order the current area is kept.
	 */
	private void updateArea() {
		if (getDistributionOrder() == null) {
			return;
		}
		AreaObjectModel found = searchAreaFromDistributionOrder();
		setArea(found);
	}

	/**
	 * All areas containing the selected parcel on the publication date; empty when either is
	 * missing.
	 */
	private Collection<AreaObjectModel> searchAreaForParcel() {
		ParcelModel parcel = getSelectedParcel();
		Date date = getPublicationDate();
		if (parcel != null && date != null) {
			AreaObjectSearchDto dto = new AreaObjectSearchDto();
			dto.setDate(date);
			dto.setParcelIds(Collections.singleton(parcel.getId()));
			return paras.modelEnvironment.getAllCaller().getAreaCaller().fetchAreaObjectsByParcels(dto);
		}
		return Collections.emptySet();
	}

	/**
	 * Area shared by the parcel's areas on the publication date and the selected order's areas;
	 * zero or several matches give null. E.g. parcel in areas A and B, order covering B and C,
	 * yields B.
	 */
	private AreaObjectModel searchAreaFromDistributionOrder() {
		AreaObjectModel found = null;
		ParcelModel parcel = getSelectedParcel();
		Date date = getPublicationDate();
		DistributionOrderModel order = getSelectedDistributionOrder();
		if (parcel != null && date != null && order != null) {
			AreaObjectSearchDto dto = new AreaObjectSearchDto();
			dto.setDate(date);
			dto.setParcelIds(Collections.singleton(parcel.getId()));
			Collection<AreaObjectModel> areas = paras.modelEnvironment.getAllCaller().getAreaCaller().fetchAreaObjectsByParcels(dto);

			Set<AreaObjectModel> distAreas = new HashSet<AreaObjectModel>();
			order.iterateDistributionOrderAreaRelations().forEachRemaining(r -> distAreas.add(r.getArea()));

			areas = CollectionUtils.intersection(areas, distAreas);
			if (areas.size() == 1) {
				found = areas.iterator().next();
			}
			return found;
		}
		return found;
	}

	/**
	 * Nearest area for package finding, searched in growing circles around the selected parcel;
	 * null without parcel or date, or when no area is near.
	 */
	private AreaObjectModel searchAreaFromParcelForPackageFinding() {
		AreaObjectModel found = null;
		ParcelModel parcel = getSelectedParcel();
		Date date = getPublicationDate();
		if (parcel != null && date != null) {
			try {
				// A relation manager with unsaved changes cannot switch date; that exception is
				// rethrown unchecked.
				areaParcelRelManager.setDate(date);
			} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
				throw new RuntimeException(ex);
			}
			// Parcel point converted into the bucket's coordinate system.
			Coordinate geom = parcel.getGeom().getTransformed(parcelBucket.getCoordinateFactory()).getCoordinate();

			int step = 1;
			do {
				// The radius grows with step: 500, 1000, up to 5000 reference-scale units over at
				// most ten rounds; step is incremented here, so the loop test sees the next value.
				List<Tupel<ParcelModel, Double>> os = parcelBucket.findObjectsWithDist(geom, 500 * parcelBucket.getCoordinateFactory().getRefScale() * step++);
				// Areas of every parcel in the radius, then inverted into a list of nearby parcels
				// with distances per area.
				Map<ParcelModel, Collection<AreaObjectModel>> pM = areaParcelRelManager.getAreasForParcels(os.stream().map(o -> o.getElement1()).collect(Collectors.toSet()));

				Map<AreaObjectModel, List<Tupel<ParcelModel, Double>>> aM = new HashMap<AreaObjectModel, List<Tupel<ParcelModel, Double>>>();
				os.forEach(o -> pM.get(o.getElement1()).forEach(a -> {
					List<Tupel<ParcelModel, Double>> l = aM.get(a);
					if (l == null) {
						aM.put(a, l = new ArrayList<Tupel<ParcelModel, Double>>());
					}
					l.add(o);
				}));

				// The area with the lowest score wins; the loop ends as soon as any nearby parcel
				// belongs to an area.
				found = aM.keySet().stream().min(new Comparator<AreaObjectModel>() {

					@Override
					public int compare(AreaObjectModel o1, AreaObjectModel o2) {
						return Double.compare(getDistance(aM.get(o1)), getDistance(aM.get(o2)));
					}

					private double getDistance(List<Tupel<ParcelModel, Double>> l) {
						double d = Double.MAX_VALUE;
						// Areas with fewer than three nearby parcels score Double.MAX_VALUE, so
						// they rank last but are still chosen when no other area is near; a null
						// distance counts as Double.MAX_VALUE. E.g. distances 4, 1, 7, 2 give 1 +
						// 2 + 4 = 7.
						if (l.size() > 2) {
							d = l.stream().mapToDouble(o -> o.getElement2() == null ? Double.MAX_VALUE : o.getElement2()).sorted().limit(3).sum(); // sum of the three smallest distances
						}
						return d;
					}
				}).orElse(null);
			} while (found == null && step <= 10);
			return found;
		}
		return found;
	}

	/**
	 * Reloads the order box for the selected parcel, publication date, area and medium. With no
	 * area set it first looks areas up (the nearest one for package finding, all containing ones
	 * otherwise), uses every found id as filter and keeps an area only when exactly one was found.
	 */
	private void updateDistributionOrders() {
		// Emptied first, so every early return leaves the box without orders.
		distributionBox.removeAllItems();
		Date date = getPublicationDate();
		ParcelModel p = getSelectedParcel();
		Collection<Long> aIds = new HashSet<Long>();
		if (getArea() == null) {
			Collection<AreaObjectModel> found = new HashSet<AreaObjectModel>();

			if (searchTypeComboBox.getSelectedValue() == ObjectionType.PACKAGE_FINDING) {
				// May add null when no area is found; null ids are skipped below and a lone null
				// sets no area.
				found.add(searchAreaFromParcelForPackageFinding());
			} else {
				found.addAll(searchAreaForParcel());
			}

			found.forEach(o -> {
				if (o != null) {
					aIds.add(o.getId());
				}
			});

			setArea(found.size() == 1 ? found.iterator().next() : null);
		} else {
			aIds.add(getArea().getId());
		}
		if (date == null || p == null || aIds.isEmpty()) {
			return;
		}

		Market2DistributionOrderSearchDto dto = new Market2DistributionOrderSearchDto();
		// Only orders in the statuses returned by DistributionOrderStatus.getFinishs are searched.
		dto.setDistributionOrderTypes(DistributionOrderStatus.getFinishs());

		// The delivery range covers the whole publication day: from its normalised start to one
		// millisecond before the normalised start of the next day.
		Date lower = TimeUtil.normalize(date);
		Date upper = TimeUtil.add(TimeUtil.normalize(TimeUtil.add(date, Calendar.DATE, 1)), Calendar.MILLISECOND, -1);

		dto.setDeliveryDateRanges(Collections.singleton(new Tupel<Date, Date>(lower, upper)));
		dto.setParcelIds(Collections.singleton(p.getId()));
		dto.setAreaObjectIds(aIds);

		// The selected medium's product restricts base products; with no medium null is passed
		// instead.
		Product baseProduct = getSelectedMedium() == null ? null : getSelectedMedium().getProduct();
		dto.setBaseProducts(baseProduct == null ? null : Collections.singleton(baseProduct));

		List<DistributionOrderModel> result = getModelEnvironment().getAllCaller().getDistributionOrderCaller().searchMarket2DistributionOrders(dto).getResult();
		if (result == null) {
			return;
		}
		distributionBox.setModels(result);
		// A single order is selected at once, which fires the box listener and so updateArea and
		// updateDeliverer.
		if (result.size() == 1) {
			distributionBox.setSelectedItem(result.iterator().next());
		}
	}

	/**
	 * Deliverer of the current area for the selected order; if the first lookup in modelBucket
	 * yields no holder, schedules of that area for the week of the order's delivery date are
	 * loaded and the lookup is repeated.
	 */
	private AreaDelivererModel getAreaDeliverer() {
		DistributionOrderModel o = getDistributionOrder();
		if (o == null) {
			return null;
		}
		AreaObjectModel a = getArea();

		Holder<AreaDelivererModel> found = AreaObjectModelUtil.findAreaDeliverer(a, o, modelBucket);
		if (found == null) {
			modelBucket.loadSchedules(CollectionUtil.buildHashSet(a), TimeUtil.getWeekTupel(o.getDeliveryDate()));
			found = AreaObjectModelUtil.findAreaDeliverer(a, o, modelBucket);
		}

		return found == null ? null : found.getElement();
	}

	/**
	 * Shows the deliverer's text for the publication date, or empty text when none is found.
	 */
	private void updateDeliverer() {
		AreaDelivererModel aDel = getAreaDeliverer();
		areaDelivererField.setText(aDel == null ? "" : DelivererModelUtil.getDisplayString(aDel, getPublicationDate()));
	}

	/**
	 * Text for a combo entry: empty for null, otherwise the function's result, falling back to
	 * toString when it returns null.
	 */
	private String getString(Object o, Function<Object, String> function) {
		String s = "";
		if (o != null) {
			s = function.apply(o);
			s = s == null ? o.toString() : s;
		}
		return s;
	}

	/**
	 * Name of a DistrictModel, or '-' when blank; any other type fails the cast.
	 */
	private String getDistrictName(Object o) {
		String s = ((DistrictModel) o).getName();
		if (StringUtil.isBlank(s)) {
			s = "-";
		}
		return s;
	}

	/**
	 * Builds house-number text: trimmed number left-padded with zeros to length, then extension,
	 * then the district in brackets when the tuple has a relation. E.g. number ' 7 ', extension
	 * 'a', length 4, no relation gives '0007a'.
	 */
	private String getHousenumber(Tupel<ParcelModel, PostcodeDistrictRelationModel> parcelTupel, int length) {
		ParcelModel p = parcelTupel.getElement1();
		String result = StringUtils.leftPad(p.getHouseNumber().trim(), length, '0');
		result += p.getHouseNumberExtension() == null ? "" : p.getHouseNumberExtension();
		if (parcelTupel.getElement2() != null) {
			result += "(" + getDistrictName(parcelTupel.getElement2().getDistrict()) + ")";
		}
		return result;
	}

	/**
	 * Fills an address box with the non-null entries sorted by their text; clear replaces the data
	 * list, otherwise the list is set as a filter over the existing data.
	 */
	private <T> void setElements(AbstractAutoCompleteComboBox<T> comboBox, Iterable<T> ts, Function<T, String> toString, boolean clear) {
		List<T> l = StreamSupport.stream(ts.spliterator(), false).filter(t -> t != null).sorted(new StringComparator<T>(true) {

			@Override
			protected String getString(T t) {
				return toString.apply(t);
			}
		}).collect(Collectors.toList());
		if (clear) {
			comboBox.setDataList(l);
		} else {
			comboBox.setFiltered(l);
		}
		// preselect a single remaining entry, otherwise clear the selection
		comboBox.setSelectedIndex(comboBox.getModel().getSize() == 1 ? 0 : -1);
	}

	/**
	 * Keeps only causes whose showFor covers the selected type (a cause without showFor never
	 * shows) and statuses whose relation covers it; a status without a relation is left out.
	 */
	private void updateCausesAndStatus(List<ObjectionCauseStaticChoiceValueModel> objectionCauseParents, Map<ObjectionStatus, ObjectionStatusRelationModel> statusRelations) {
		ObjectionType selectedValue = searchTypeComboBox.getSelectedValue();
		ArrayList<ObjectionCauseStaticChoiceValueModel> causes = new ArrayList<>(objectionCauseParents.size());
		for (ObjectionCauseStaticChoiceValueModel causeVal : objectionCauseParents) {
			if (causeVal.getShowFor() != null && ObjectionType.getTypes(causeVal.getShowFor()).contains(selectedValue)) {
				causes.add(causeVal);
			}
		}
		cause.setModels(causes);

		ArrayList<ObjectionStatus> stats = new ArrayList<>();
		for (ObjectionStatus stat : ObjectionStatus.list()) {
			ObjectionStatusRelationModel statRel = statusRelations.get(stat);
			if (statRel != null && ObjectionType.getTypes(statRel.getShowFor()).contains(selectedValue)) {
				stats.add(stat);
			}
		}
		status.setElements(false, stats.toArray(new ObjectionStatus[stats.size()]));
	}

	/**
	 * HTML tooltip with one line per weekday, Monday first, giving the address of the first
	 * time-data entry for that day; an address at the selected parcel is shown bold and green.
	 */
	private String getSubscriptionInfoText(SubscriptionModel sub) {
		// Short names are indexed by the Calendar day constants, so weekDays[Calendar.MONDAY] is
		// Monday's name.
		String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();

		int[] dayNumbers = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY };

		StringBuilder sb = new StringBuilder();
		sb.append("<html>");

		Map<WeekDay, List<SubscriptionTimeDataModel>> map = SubscriptionModelUtil.getTimeDataWeekDayMapDesc(sub, getPublicationDate(), false, false);
		for (int day : dayNumbers) {
			sb.append(weekDays[day] + ": ");
			// A day without time data prints only its name.
			List<SubscriptionTimeDataModel> list = map.get(WeekDay.valueOf(day));
			if (list != null && !list.isEmpty()) {
				SubscriptionTimeDataModel timeData = list.get(0);
				boolean parcelMatch = timeData.getCustomerLocation() != null && getSelectedParcel() != null && getSelectedParcel().getId().equals(timeData.getCustomerLocation().getParcel().getId());
				String prefix = parcelMatch ? "<font color=\"#5AA234\"><b>" : "";
				String address = timeData.getCustomerLocation() != null ? ParcelModelUtil.getAddress(timeData.getCustomerLocation().getParcel()) : "";
				String suffix = parcelMatch ? "</b></font>" : "";
				sb.append(prefix + address + suffix);
			}
			sb.append("<br>");
		}
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Fixed tab cycle over 14 components; address boxes contribute their editor components, since
	 * those are what take focus.
	 */
	private FocusTraversalPolicy createFocusTraversalPolicy() {
		ArrayList<Component> traversalOrder = new ArrayList<Component>(15);
		traversalOrder.add(firstName);
		traversalOrder.add(lastName);
		traversalOrder.add(companyName);
		traversalOrder.add(phone);
		traversalOrder.add(mail);

		traversalOrder.add(postcodeBox.getEditor().getEditorComponent());
		traversalOrder.add(cityBox.getEditor().getEditorComponent());
		traversalOrder.add(districtBox.getEditor().getEditorComponent());
		traversalOrder.add(streetBox.getEditor().getEditorComponent());
		traversalOrder.add(houseNoBox.getEditor().getEditorComponent());

		traversalOrder.add(distributionBox);
		traversalOrder.add(cause);
		traversalOrder.add(dataSource);
		traversalOrder.add(status);

		return new FocusTraversalPolicy() {

			@Override
			public Component getLastComponent(Container aContainer) {
				return traversalOrder.get(traversalOrder.size() - 1);
			}

			@Override
			public Component getFirstComponent(Container aContainer) {
				return traversalOrder.get(0);
			}

			@Override
			public Component getDefaultComponent(Container aContainer) {
				return traversalOrder.get(0);
			}

			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				return getNeighbor(traversalOrder.indexOf(aComponent), -1);
			}

			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				return getNeighbor(traversalOrder.indexOf(aComponent), 1);
			}

			// Wraps at both ends: with 14 entries, going back from index 0 gives (0 - 1 + 14) % 14
			// = 13; a component not in the list (index -1) leads forward to index 0.
			private Component getNeighbor(int oldIndex, int delta) {
				int itemCount = traversalOrder.size();
				int newIndex = (oldIndex + delta + itemCount) % itemCount;
				return traversalOrder.get(newIndex);
			}
		};
	}

	/**
	 * Null empties the type box; otherwise its entries become the given types.
	 */
	private void setTypeBoxContent(Set<ObjectionType> types) {
		if (types != null) {
			searchTypeComboBox.setElements(false, true, types);
		} else {
			searchTypeComboBox.removeAllItems();
		}
	}

	/**
	 * No medium means every objection type is offered.
	 */
	private Set<ObjectionType> getTypesForMedium() {
		Medium selectedValue = mediumComboBox.getSelectedValue();
		return selectedValue == null ? EnumSet.allOf(ObjectionType.class) : selectedValue.getTypes();
	}

	/**
	 * Customer search: each non-blank field becomes a wildcard criterion, the selected parcel
	 * restricts by id, and the list is refilled; a single hit is selected when the type is
	 * CUSTOMER, which fires the customer listener.
	 */
	private void searchCustomers() {
		Market2CustomerSearchDto dto = new Market2CustomerSearchDto();
		if (!StringUtil.isBlank(firstName.getText())) {
			dto.setFirstName(new TextSearchDto(firstName.getText(), TextSearchDto.SearchType.WILDCARD, true));
		}
		if (!StringUtil.isBlank(lastName.getText())) {
			dto.setLastName(new TextSearchDto(lastName.getText(), TextSearchDto.SearchType.WILDCARD, true));
		}
		if (!StringUtil.isBlank(companyName.getText())) {
			dto.setCompanyName(new TextSearchDto(companyName.getText(), TextSearchDto.SearchType.WILDCARD, true));
		}
		if (!StringUtil.isBlank(typeSpecificKey.getText())) {
			dto.setCustomerNumber(new TextSearchDto(typeSpecificKey.getText(), TextSearchDto.SearchType.WILDCARD, true));
		}
		Collection<CustomerModel> customers = paras.modelEnvironment.getAllCaller().getCustomerSearchCaller().searchCustomersWithParcels(dto, getSelectedParcel() == null ? null : Collections.singleton(getSelectedParcel().getId()), null);

		customerListModel.removeAllElements();
		for (CustomerModel customer : customers) {
			customerListModel.addElement(customer);
		}
		if (customers.size() == 1 && searchTypeComboBox.getSelectedValue().equals(ObjectionType.CUSTOMER)) {
			customerList.setSelectedValue(customers.iterator().next(), true);
		}
	}

	/**
	 * Address criteria built from the selected parcel's street, postcode, district and city; null
	 * when no parcel is selected.
	 */
	private LocationSearchDto getLocationSearchDto() {
		if (getSelectedParcel() == null) {
			return null;
		}
		LocationSearchDto locationSearchDto = new LocationSearchDto();
		locationSearchDto.setPostcode(getSelectedParcel().getStreet().getPostcodeDistrictRelation().getPostcode().getName());
		locationSearchDto.setCity(getSelectedParcel().getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName());
		locationSearchDto.setDistrict(getSelectedParcel().getStreet().getPostcodeDistrictRelation().getDistrict().getName());
		locationSearchDto.setStreet(getSelectedParcel().getStreet().getName());
		locationSearchDto.setHousenumber(getSelectedParcel().getHouseNumber());
		locationSearchDto.setHousenumberExtension(getSelectedParcel().getHouseNumberExtension());
		return locationSearchDto;
	}

	/**
	 * Subscription search for the publication date by parcel address, number and names, limited to
	 * the authorised layers when a list is set.
	 */
	private void searchSubscriptions() {
		SubscriptionSearchDto dto = new SubscriptionSearchDto();
		dto.setDate(getPublicationDate());
		if (getSelectedParcel() != null) {
			dto.setLocationSearchDto(getLocationSearchDto());
		}
		dto.setSubscriptionNumber(StringUtil.emptyToNull(typeSpecificKey.getText()));
		dto.setLastName(StringUtil.emptyToNull(lastName.getText()));
		dto.setFirstName(StringUtil.emptyToNull(firstName.getText()));
		dto.setCompanyName(StringUtil.emptyToNull(companyName.getText()));

		if (authorizedLayers != null) {
			dto.setAreaLayerIds(authorizedLayers.stream().map(l -> l.getId()).collect(Collectors.toList()));
		}

		Collection<SubscriptionModel> subscriptions = paras.modelEnvironment.getAllCaller().getSubscriptionSearchCaller().searchSubscriptions(dto, false, true).getResult();

		subscriptionListModel.removeAllElements();
		for (SubscriptionModel subscription : subscriptions) {
			subscriptionListModel.addElement(subscription);
		}
		if (subscriptions.size() == 1 && searchTypeComboBox.getSelectedValue().equals(ObjectionType.SUBSCRIPTION)) {
			subscriptionList.setSelectedValue(subscriptions.iterator().next(), true);
		}
	}

	/**
	 * Letter search by parcel address, letter number and names, limited like subscriptions to the
	 * authorised layers.
	 */
	private void searchLetters() {
		LetterSearchDto dto = new LetterSearchDto();
		if (getSelectedParcel() != null) {
			dto.setLocationSearchDto(getLocationSearchDto());
		}

		dto.setLetterNumber(StringUtil.emptyToNull(typeSpecificKey.getText()));
		dto.setLastName(StringUtil.emptyToNull(lastName.getText()));
		dto.setFirstName(StringUtil.emptyToNull(firstName.getText()));
		dto.setCompanyName(StringUtil.emptyToNull(companyName.getText()));

		if (authorizedLayers != null) {
			dto.setAreaLayerIds(authorizedLayers.stream().map(l -> l.getId()).collect(Collectors.toList()));
		}

		Collection<LetterModel> letters = paras.modelEnvironment.getAllCaller().getLetterSearchCaller().searchLetters(dto, false, true);

		letterListModel.removeAllElements();
		for (LetterModel letter : letters) {
			letterListModel.addElement(letter);
		}
		if (letters.size() == 1 && searchTypeComboBox.getSelectedValue().equals(ObjectionType.LETTER)) {
			letterList.setSelectedValue(letters.iterator().next(), true);
		}
	}

	/**
	 * Stop search by parcel address and, when the key field is not blank, by that text as stop
	 * name.
	 */
	private void searchStops() {
		StopSearchDto dto = new StopSearchDtoImpl();
		if (getSelectedParcel() != null) {
			dto.setLocationSearchDto(getLocationSearchDto());
		}
		String name = typeSpecificKey.getText();
		if (!StringUtil.isBlank(name)) {
			dto.setStopNames(Collections.singleton(name));
		}

		Collection<StopModel> stops = paras.modelEnvironment.getAllCaller().getTourSearchCaller().searchStops(dto, false, true);

		stopListModel.removeAllElements();
		for (StopModel stop : stops) {
			stopListModel.addElement(stop);
		}
		if (stops.size() == 1 && searchTypeComboBox.getSelectedValue().equals(ObjectionType.STOP)) {
			stopList.setSelectedValue(stops.iterator().next(), true);
		}
	}

	/**
	 * Objection search by parcel id and contact fields; a single hit is selected only when the
	 * type is OBJECTION.
	 */
	private void searchObjections(boolean warnNaN) {
		ObjectionSearchDto dto = new ObjectionSearchDto();
		if (getSelectedParcel() != null) {
			dto.setParcelId(getSelectedParcel().getId());
		}

		dto.setFirstName(StringUtil.emptyToNullTrim(firstName.getText()));
		dto.setLastName(StringUtil.emptyToNullTrim(lastName.getText()));
		dto.setCompanyName(StringUtil.emptyToNullTrim(companyName.getText()));
		dto.setPhone(StringUtil.emptyToNullTrim(phone.getText()));
		dto.setMail(StringUtil.emptyToNullTrim(mail.getText()));

		Collection<ObjectionModel> objections = paras.modelEnvironment.getAllCaller().getBaseCaller().fetchObjections(dto);

		objectionListModel.removeAllElements();
		for (ObjectionModel objection : objections) {
			objectionListModel.addElement(objection);
		}
		if (objections.size() == 1 && searchTypeComboBox.getSelectedValue().equals(ObjectionType.OBJECTION)) {
			objectionList.setSelectedValue(objections.iterator().next(), true);
		}
	}

	/**
	 * Customer for the objection, taken in order from the customer list selection; the selected
	 * subscription's customer when it is not paused on the publication date and its location is
	 * the selected parcel; and the selected stop's customer. Otherwise null.
	 */
	public CustomerModel getSelectedCustomer() {
		CustomerModel customer = customerList.getSelectedValue();
		if (customer == null && getSelectedSubscription() != null && !SubscriptionModelUtil.isInBreakTime(getSelectedSubscription(), getPublicationDate(), false, false)) {
			SubscriptionTimeDataModel timeData = SubscriptionModelUtil.getSubscriptionTimeDataForDate(getSelectedSubscription(), getPublicationDate(), false, false);
			if (timeData != null && timeData.getCustomerLocation() != null && getSelectedParcel() != null && getSelectedParcel().getId().equals(timeData.getCustomerLocation().getParcel().getId())) {
				customer = timeData.getCustomerLocation().getCustomer();
			}
		}
		if (customer == null && getSelectedStop() != null) {
			customer = getSelectedStop().getCustomer();
		}
		return customer;
	}

	public SubscriptionModel getSelectedSubscription() {
		return subscriptionList.getSelectedValue();
	}

	public LetterModel getSelectedLetter() {
		return letterList.getSelectedValue();
	}

	public StopModel getSelectedStop() {
		return stopList.getSelectedValue();
	}

	public ObjectionModel getSelectedObjection() {
		return objectionList.getSelectedValue();
	}

	public Date getPublicationDate() {
		return datePickerPublication.getSelectedItem();
	}

	public Date getObjectionDate() {
		return datePickerReceipt.getSelectedItem();
	}

	public Medium getSelectedMedium() {
		return mediumComboBox.getSelectedValue();
	}

	public DistributionOrderModel getSelectedDistributionOrder() {
		return distributionBox.getSelectedItem();
	}

	/**
	 * Read from the holder in the parameters, so the selection is shared with anything else
	 * holding those parameters.
	 */
	public ParcelModel getSelectedParcel() {
		return paras.selParcel.getElement();
	}

	/**
	 * Prefills the pane from a dto: medium, type and date, then either loads the entities named by
	 * typeSpecificIds for that type, or selects the dto's parcel, or reports missing authorisation
	 * when the postcode box is empty. Orders and deliverer are refreshed at the end.
	 */
	public void applyDto(ObjectionClientDto dto) {
		if (dto != null) {
			mediumComboBox.setSelectedValue(dto.getMedium());
			searchTypeComboBox.setSelectedValue(dto.getType());
			if (dto.getDate() != null) {
				datePickerPublication.setSelectedItem(dto.getDate());
			}

			if (dto.getTypeSpecificIds() != null) {
				ArrayList<Long> ids = new ArrayList<Long>(dto.getTypeSpecificIds());
				// OBJECTION and any other type without a case reach default, where the ids are not
				// used.
				switch (dto.getType()) {
				case CUSTOMER:
					Collection<CustomerModel> customers = paras.modelEnvironment.getAllCaller().getCustomerSearchCaller().getCustomersByIds(ids);
					customerListModel.removeAllElements();
					for (CustomerModel customer : customers) {
						customerListModel.addElement(customer);
					}
					// Stored for the customer listener, which uses it instead of the customer's
					// own locations.
					if (dto.getParcel() != null) {
						setOverrideParcel(dto.getParcel());
					}
					if (customers.size() == 1) {
						// The selection is deferred to a later event, so it runs after applyDto
						// has finished, including its own order refresh.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								customerList.setSelectedValue(customers.iterator().next(), true);
							}
						});
					}
					break;
				case LETTER:
					Collection<LetterModel> letters = paras.modelEnvironment.getAllCaller().getLetterCaller().fetchLettersByIds(ids);
					letterListModel.removeAllElements();
					for (LetterModel letter : letters) {
						letterListModel.addElement(letter);
					}
					if (letters.size() == 1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								letterList.setSelectedValue(letters.iterator().next(), true);
							}
						});
					}
					break;
				case STOP:
					Collection<StopModel> stops = paras.modelEnvironment.getAllCaller().getTourCaller().fetchStopsByIds(ids);
					stopListModel.removeAllElements();
					for (StopModel stop : stops) {
						stopListModel.addElement(stop);
					}
					if (stops.size() == 1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								stopList.setSelectedValue(stops.iterator().next(), true);
							}
						});
					}
					break;
				case SUBSCRIPTION:
					Collection<SubscriptionModel> subscriptions = paras.modelEnvironment.getAllCaller().getSubscriptionCaller().fetchSubscriptionsByIds(ids);
					subscriptionListModel.removeAllElements();
					for (SubscriptionModel subscription : subscriptions) {
						subscriptionListModel.addElement(subscription);
					}
					if (subscriptions.size() == 1) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								subscriptionList.setSelectedValue(subscriptions.iterator().next(), true);
							}
						});
					}
					break;
				default:
					break;
				}
			} else if (dto.getParcel() != null) {
				setSelectedParcel(dto.getParcel());
				checkForHit(null);
			} else if (postcodeBox.getItemCount() == 0) {
				JOptionPane.showMessageDialog(ModelEnviroment.getDesktopClientApplication(), ModelEnviroment.getMessageResolver().resolveMessage("error.authorization.notAuthorized"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			}
			updateAreaOrderPane();
		}
	}

	/**
	 * Central parcel setter: clears the area first so the order refresh looks it up again for the
	 * new parcel, stores the parcel in the shared holder, clears map marks and refreshes orders
	 * and deliverer. It runs no searches; most callers follow it with checkForHit.
	 */
	private void setSelectedParcel(ParcelModel parcel) {
		setArea(null);
		paras.selParcel.setElement(parcel);
		parcelRenderer.clearMarked();
		if (parcel != null && !handlePermission(parcel)) {
			navigatorPanel.center(parcel.getGeom().getCoordinate());
			putInBucket(Collections.singleton(parcel));
		}
		navigatorPanel.repaint(10);
		updateAreaOrderPane();
	}

	public ModelEnviroment getModelEnvironment() {
		return paras.modelEnvironment;
	}

	public AreaObjectModel getArea() {
		return area;
	}

	/**
	 * Stores the area, shows shortcut, name and layer in the label, and outlines it on the map as
	 * the convex hull of its parcels on the publication date, centring the map on them. Null
	 * clears label and outline.
	 */
	private void setArea(AreaObjectModel area) {
		this.area = area;
		String s = this.area == null ? "" : AreaObjectModelUtil.getShortcutAndDisplayname(this.area) + " (" + this.area.getAreaLayer().getDisplayname() + ")";
		areaLabel.setText(s);

		areaRenderer.setPolygon(null);
		if (this.area != null) {
			try {
				areaParcelRelManager.setDate(getPublicationDate());
			} catch (BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
				throw new RuntimeException(ex);
			}
			Collection<ParcelModel> ps = areaParcelRelManager.getParcelsForAreaObjects(Collections.singleton(this.area)).get(area);
			if (!ps.isEmpty()) {
				Set<ImmutablePoint> points = ps.stream().map(o -> o.getGeom()).collect(Collectors.toSet());
				try {
					// A point set too small for a hull leaves no outline, but the map is still
					// centred on the points.
					areaRenderer.setPolygon(GeoUtil.getConvexHull(points));
				} catch (IllegalPointCountException e) {
				}
				navigatorPanel.center(points.stream().map(p -> p.getCoordinate()).collect(Collectors.toSet()), 0);
			}
		}
		areaRenderer.callRepaint();
		navigatorPanel.repaint(10);
	}

	public DistributionOrderModel getDistributionOrder() {
		return distributionBox.getSelectedItem();
	}

	/**
	 * Searches each result list that has no selection and is not the caller, so the list that set
	 * the parcel keeps its selection; colours the address editors green with a parcel, default
	 * without; then refreshes orders and repaints subscriptions, whose colours depend on the
	 * parcel.
	 */
	private void checkForHit(JList<?> caller) {
		if (getSelectedParcel() != null) {
			if (customerList.getSelectedValue() == null && caller != customerList) {
				searchCustomers();
			}
			if (subscriptionList.getSelectedValue() == null && caller != subscriptionList) {
				searchSubscriptions();
			}
			if (letterList.getSelectedValue() == null && caller != letterList) {
				searchLetters();
			}
			if (stopList.getSelectedValue() == null && caller != stopList) {
				searchStops();
			}
			if (objectionList.getSelectedValue() == null && caller != objectionList) {
				searchObjections(false);
			}
			setBoxBackground(new Color(100, 255, 100));
		} else {
			setBoxBackground(defaultBackground);
		}

		updateAreaOrderPane();
		subscriptionList.repaint(10);
	}

	/**
	 * Null leaves the editor colours unchanged.
	 */
	private void setBoxBackground(Color background) {
		if (background != null) {
			postcodeBox.getEditor().getEditorComponent().setBackground(background);
			cityBox.getEditor().getEditorComponent().setBackground(background);
			districtBox.getEditor().getEditorComponent().setBackground(background);
			streetBox.getEditor().getEditorComponent().setBackground(background);
			houseNoBox.getEditor().getEditorComponent().setBackground(background);
		}
	}

	/**
	 * Resets the form: empty address chain and parcel, default colours, publication date on the
	 * last Saturday before today, receipt date today, medium WEEKLY_PAPER, type INSERT, and empty
	 * lists, fields and objection details.
	 */
	public void clear() {
		postcodeBox.setSelectedItem(null);
		cityBox.setSelectedItem(null);
		postcodeBox.rebuild();
		cityBox.rebuild();
		districtBox.clear();
		streetBox.clear();
		houseNoBox.clear();
		setSelectedParcel(null);
		setBoxBackground(defaultBackground);

		Date now = TimeUtil.normalize(new Date());
		Date last = now;
		// Steps back at least one day, so on a Saturday the Saturday of the previous week is
		// chosen.
		do {
			last = TimeUtil.add(last, Calendar.DATE, -1);
		} while (!TimeUtil.isWeekday(last, Calendar.SATURDAY));
		datePickerPublication.setValue(last);
		datePickerReceipt.setValue(now);
		// Medium is set before type, since a medium change refills the type box.
		mediumComboBox.setSelectedValue(Medium.WEEKLY_PAPER);
		searchTypeComboBox.setSelectedValue(ObjectionType.INSERT);
		clearListsAndContactFields();
		clearAreaInsertCauseDesc();
	}

	private void clearListsAndContactFields() {
		customerListModel.removeAllElements();
		letterListModel.removeAllElements();
		subscriptionListModel.removeAllElements();
		stopListModel.removeAllElements();
		objectionListModel.removeAllElements();

		firstName.setText("");
		lastName.setText("");
		companyName.setText("");
		phone.setText("");
		mail.setText("");
		typeSpecificKey.setText("");
	}

	/**
	 * Resets the objection details below the address; the status returns to NEW.
	 */
	private void clearAreaInsertCauseDesc() {
		setArea(null);
		areaDelivererField.setText("");
		distributionBox.setSelectedIndex(-1);
		cause.setSelectedIndex(-1);
		dataSource.setSelectedIndex(-1);
		status.setSelectedValue(ObjectionStatus.NEW);
		description.setText("");
	}

	/**
	 * Creates and stores an objection from the form. Returns false when no parcel is selected or
	 * the missing-order question is cancelled; answering No skips creation but returns true.
	 */
	public boolean createNewObjection() {
		if (getSelectedParcel() == null) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.warn.fillInComplete") + ": " + ModelEnviroment.getMessageResolver().resolveMessage("address.address"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		boolean create = true;
		// Asks only when the type needs an order and none is selected.
		if (!checkDistributionOrder()) {
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.noDistributionOrder.question"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			switch (d) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.NO_OPTION:
				create = false;
				break;
			case JOptionPane.CANCEL_OPTION:
				return false;
			default:
				break;
			}
		}

		if (create) {
			try {
				// All model changes below are recorded in one undo transaction and stored
				// together.
				paras.modelEnvironment.getUndoManager().startTransaction();

				ObjectionModel newModel = new ObjectionModelImpl();
				newModel.setIncidentDate(getPublicationDate());
				newModel.setObjectionDate(getObjectionDate());
				newModel.setParcel(getSelectedParcel());
				newModel.setSubscription(getSelectedSubscription());
				newModel.setLetter(getSelectedLetter());
				newModel.setStop(getSelectedStop());
				newModel.setMedium(getSelectedMedium());

				newModel.setType(searchTypeComboBox.getSelectedValue());

				AreaDelivererModel areaDeliverer = getAreaDeliverer();
				newModel.setAreaDeliverer(areaDeliverer);

				// A resolved customer replaces the free-text contact data; otherwise only
				// non-blank fields are set.
				if (getSelectedCustomer() != null) {
					newModel.setCustomer(getSelectedCustomer());
				} else {
					if (!StringUtil.isBlank(firstName.getText())) {
						newModel.setFirstName(firstName.getText());
					}
					if (!StringUtil.isBlank(lastName.getText())) {
						newModel.setLastName(lastName.getText());
					}
					if (!StringUtil.isBlank(companyName.getText())) {
						newModel.setCompanyName(companyName.getText());
					}

					if (!StringUtil.isBlank(phone.getText())) {
						newModel.setPhone(phone.getText());
					}
					if (!StringUtil.isBlank(mail.getText())) {
						newModel.setMail(mail.getText());
					}
				}

				AreaObjectModel areaObject = getArea();
				if (areaObject != null) {
					newModel.setAreaLayer(areaObject.getAreaLayer());
					newModel.setAreaObject(areaObject);

					// First delivery round related to the area on the publication date that
					// delivers the selected medium's product; with no medium it compares against
					// null.
					DeliveryRoundModel round = AreaObjectModelUtil.getRoundRelations(areaObject, getPublicationDate(), true).keySet().stream().filter(p -> StreamSupport.stream(p.iterableDeliveryProducts().spliterator(), false).filter(pr -> pr.getProduct().equals(getSelectedMedium() == null ? null : getSelectedMedium().getProduct())).findFirst().isPresent()).findFirst().orElse(null);
					if (round != null) {
						// History tour for that day, layer and area shortcut, restricted to the
						// deliverer when one was found; the first result, or null, is stored.
						Tupel<Date, Date> tupel = TimeUtil.getDayTupel(getPublicationDate());
						Set<AreaDelivererDto> deliverers = areaDeliverer == null ? null : Collections.singleton((AreaDelivererProxyDto) areaDeliverer.createProxy());
						HistoryAreaTourSearchDto historyAreaTourSearchDto = new HistoryAreaTourSearchDto(areaObject.getAreaLayer().getDisplayname(), Collections.singleton(areaObject.getShortcut()), tupel.getElement1(), tupel.getElement2(), deliverers, (DeliveryRoundProxyDto) round.createProxy());

						// This local map named paras hides the field only inside this block; the
						// field is used again after it.
						Map<String, Object> paras = new HashMap<String, Object>();
						paras.put("load", AbstractCaller.LOAD_WAGE);
						newModel.setHistoryAreaTour(getModelEnvironment().getAllCaller().getWageCaller().searchHistoryAreaTours(historyAreaTourSearchDto, paras).stream().findFirst().orElse(null));
					}
				}
				if (distributionBox.getSelectedItem() != null) {
					newModel.setDistributionOrder(distributionBox.getSelectedItem());
				}

				// The initial history entry carries the status, cause, data source and description
				// entered now.
				ObjectionHistoryModel historyModel = new ObjectionHistoryModelImpl();
				historyModel.setDate(new Date());
				historyModel.setObjection(newModel);
				historyModel.setStatus(status.getSelectedValue());
				historyModel.setCause(cause.getSelectedItem());
				historyModel.setDataSource(dataSource.getSelectedItem());
				historyModel.setDescription(description.getText());
				newModel.addHistorie(historyModel);

				// The objection is stored before a possible follow-up stop is created for it.
				paras.modelEnvironment.getUndoManager().finishTransaction("Create New Objection");
				paras.modelEnvironment.getUndoManager().storeTransactions();

				// Retrieve-package status creates a stop for the objection in a second
				// transaction, using the service whose number equals the fixed text; the service
				// is null if none matches.
				if (historyModel.getStatus() == ObjectionStatus.RETRIEVE_PACKAGE) {
					paras.modelEnvironment.getUndoManager().startTransaction();

					List<ServiceModel> ss = paras.modelEnvironment.getAllCaller().getTourCaller().fetchAllServices();
					ServiceModel service = ss.stream().filter(s -> new EqualsBuilder().append(s.getServiceNumber(), "PAKETSICHERUNG").isEquals()).findFirst().orElse(null);
					
					ObjectionModelUtil.createStopForObjection(newModel, service, 172_799);
					
					paras.modelEnvironment.getUndoManager().finishTransaction("Create Retrieve Package Stop");
					paras.modelEnvironment.getUndoManager().storeTransactions();
				}
			} catch (ValidateException e) {
				// Validation failures are rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	/**
	 * True when the type needs no order or one is selected: INSERT, LEAFLET and OBJECTION need
	 * one, other types and no type do not. The product sets serve only this emptiness test.
	 */
	private boolean checkDistributionOrder() {
		ObjectionType type = searchTypeComboBox.getSelectedValue();
		if (type == null) {
			return true;
		} else {
			Set<Product> products;
			switch (type) {
			case INSERT:
				products = EnumSet.of(Product.WEEKLY_PAPER);
				break;
			case LEAFLET:
				products = EnumSet.of(Product.LEAFLET);
				break;
			case OBJECTION:
				products = null;
				break;
			default:
				products = Collections.emptySet();
				break;
			}
			return products == null || !products.isEmpty() ? getDistributionOrder() != null : true;
		}
	}

	/**
	 * Returns the override parcel and clears it, so it is used only once.
	 */
	public ParcelModel popOverrideParcel() {
		ParcelModel p = getOverrideParcel();
		setOverrideParcel(null);
		return p;
	}

	public ParcelModel getOverrideParcel() {
		return overrideParcel;
	}

	public void setOverrideParcel(ParcelModel overrideParcel) {
		this.overrideParcel = overrideParcel;
	}

	public ObjectionGui getGui() {
		return gui;
	}

}
