/*
 * Swing panel that searches parcels by filter criteria and shows the results as a table, on a map,
 * in an alias list and in a geometry editor tab. Each filter button opens a popup on the root
 * layered pane where the user types values and ticks which fields become table columns; closing
 * the popup writes these into the filter's body. Apply builds one asynchronous server search from
 * all applied values and refills the result list of the current type. The table model and the map
 * read that same list. Selecting a model focuses it in all views, and editor results go through
 * undo transactions stored by save.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractGeneralAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wrapper.LocationableObjectsModelWrapper;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.datamanager.handler.DataManagerListSelectionHandler;
import de.alrevio.peppergis.datamanager.renderer.DataManagerComboBoxListCellRenderer;
import de.alrevio.peppergis.datamanager.util.FiltersBodyAttributes;
import de.alrevio.peppergis.datamanager.util.IntervalLimitRegulatorDate;
import de.alrevio.peppergis.datamanager.util.IntervalLimitRegulatorNumber;
import de.alrevio.peppergis.datamanager.util.IntervalLimitRegulatorTime;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.map.ParcelStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.importer.action.MultipleParcelEditorAction;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.peppergis.type.data.DataManagerFilters.AddressFields;
import de.alrevio.peppergis.type.data.DataManagerFilters.AreaFields;
import de.alrevio.peppergis.type.data.DataManagerFilters.DateFields;
import de.alrevio.peppergis.type.data.DataManagerFilters.DetailsFields;
import de.alrevio.peppergis.type.data.DataManagerFilters.IDFields;
import de.alrevio.peppergis.type.data.DataManagerFilters.SpecialFields;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.peppergis.type.data.FiltersBodyEnumWithType;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Quint;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DataManagerGui extends JPanel {


	private static final long serialVersionUID = 8940244889251596779L;

	/**
	 * Fields listed here get a range text field with a date interval regulator instead of a plain
	 * text field. Only the DATE filter is registered, with all of its fields.
	 */
	private static final EnumMap<DataManagerFilters, EnumSet<?>> rangeFields;
	/**
	 * Fields listed here get a float input in the details pane. Only the three junction distance
	 * fields of SPECIAL are registered.
	 */
	private static final EnumMap<DataManagerFilters, EnumSet<?>> floatFields;
	/**
	 * Fields that each static filter marks as result columns after clear(). Filters without an
	 * entry get null from get(), and that null is passed on to the filter body's clear.
	 */
	private static final Map<DataManagerFilters, EnumSet<? extends Enum<?>>> defaultTableColumnMap;
	/**
	 * Shared formatter for the match count, summary values and junction distances. It is the
	 * default locale's number format, so grouping and decimal signs follow that locale.
	 */
	public static final NumberFormat numberFormat;
	/**
	 * Result cap read from the "datamanager.maxResultCount" property. It is null when the property
	 * is missing or not an integer. An integer typed into the limit field overrides it for a
	 * single search.
	 */
	private final Integer maxResultCount;
	//static constructor for filters with ranged or float fields
	static {
		rangeFields = new EnumMap<DataManagerFilters, EnumSet<?>>(DataManagerFilters.class);
		floatFields = new EnumMap<DataManagerFilters, EnumSet<?>>(DataManagerFilters.class);
		rangeFields.put(DataManagerFilters.DATE, EnumSet.allOf(DataManagerFilters.DateFields.class));
		floatFields.put(DataManagerFilters.SPECIAL, EnumSet
			.of(DataManagerFilters.SpecialFields.JUNCTION_FOOT,
				DataManagerFilters.SpecialFields.JUNCTION_BIKE,
				DataManagerFilters.SpecialFields.JUNCTION_MOTOR));
		defaultTableColumnMap = new EnumMap<DataManagerFilters, EnumSet<? extends Enum<?>>>(DataManagerFilters.class);
		defaultTableColumnMap.put(DataManagerFilters.ADDRESS,
			EnumSet.range(DataManagerFilters.AddressFields.POSTCODE, DataManagerFilters.AddressFields.HOUSENUMBEREXTENSION));
		defaultTableColumnMap.put(DataManagerFilters.ID, EnumSet.of(DataManagerFilters.IDFields.POI));
		defaultTableColumnMap.put(DataManagerFilters.AREA, EnumSet.of(DataManagerFilters.AreaFields.ID));
		numberFormat = NumberFormat.getNumberInstance();
	}
	/**
	 * additional rows shown in the filter details panes, by data manager type and filter
	 */
	private final Map<Tripel<? extends Component, ? extends Component, ? extends Component>, Tupel<EnumSet<DataManagerType>, EnumSet<DataManagerFilters>>> additionalFields;
	{
		// Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
		// so a missing property and a value such as "abc" both end up as null.
		Integer maxResultCount;
		try {
			maxResultCount = Integer.parseInt(ModelEnviroment.getProperties().getProperty("datamanager.maxResultCount"));
		} catch (NumberFormatException e) {
			maxResultCount = null;
		}
		this.maxResultCount = maxResultCount;

		// This initializer runs before the constructor body, so the map already exists when
		// buildLayout registers the limit row in it.
		additionalFields = new HashMap<Tripel<? extends Component, ? extends Component, ? extends Component>, Tupel<EnumSet<DataManagerType>, EnumSet<DataManagerFilters>>>();
	}
	private ModelEnviroment modelEnvironment;
	private JRootPane rootPane;
	private DataManagerControlGui dataManagerControlGui;
	
	/**
	 * Every filter button, keyed by its DataManagerFilters constant or its AttributeGroupModel
	 * (null for descriptors without a group). Insertion order fixes the button order, the summary
	 * order and the order of table columns computed in getFieldAt.
	 */
	private Map<Object, FilterButton> mapFilterButtons;
	/**
	 * The same static buttons as in mapFilterButtons, keyed by filter, for direct access to their
	 * filter bodies.
	 */
	private Map<DataManagerFilters, StaticValuesFilterButton> mapStaticValuesFilterButtons;
	private JTextPane filterDisplayTextPane;
	private JPanel resultTablePane;
	private JPanel resultMapPane;
	private JPanel resultAliasPane;
	private JScrollPane resultAliasScrollPane;
	private DataManagerGeomEditorMapPane geoEditorPane;
	private JTabbedPane dataDisplayPane;
	private AbstractDataTableModel tableModel;
	private DataManagerMapEditorPanel mapEditorPanel;
	private DataManagerAliasPane aliasPane;
	
	/**
	 * One result list per type. The table model holds the very same list object, so filling or
	 * clearing it here changes what the table shows after the next fireTableStructureChanged.
	 */
	private Map<DataManagerType, List<? extends Model>> resultDataMap;
	private EnumComboBox<DataManagerType> typeComboBox;
	private DataManagerAreaLayerComboBox layerComboBox;
	private JComboBox<Model> selectionComboBox;
	private JTable table;
	private DataManagerListSelectionHandler listSelectionHandler;
	/**
	 * When true, choosing an entry in the selection combo does not move the focus to that model.
	 */
	private boolean noFocusChange;
	private GeoClientHelper geoClientHelper;
	private JMenu importMenu;
	private JMenu exportMenu;
	/**
	 * Editor results per parcel. setEditorTo reads this cache for non-parcel types before it falls
	 * back to the wrapper's own location and segments.
	 */
	private Map<ParcelModel, Tupel<LocationableObjectsModelWrapper, GeomEditorResult>> geoDeltaCache;
	/**
	 * Captured by each filter button's constructor, so the colors of the last button built are
	 * kept. They are restored whenever a filter holds no values or is cleared.
	 */
	private Color defaultForeground;
	private Color defaultBackground;
	private Color defaultTextPaneBackground;
	private JButton applyButton;
	private JButton saveButton;
	private Window parentWindow;
	private WindowFocusListener windowFocusListener;
	/**
	 * Per-search result cap typed by the user. It is shown as an extra row in the SPECIAL filter
	 * pane.
	 */
	private JTextField limit;
	private GroupLayout gLayout;
	private JPanel selectionPane;
	private JPanel filterButtonPane;

	public DataManagerGui(ModelEnviroment modelEnvironment, JRootPane rootPane, JMenu importMenu, JMenu exportMenu) {
		// The null layout is replaced by the GroupLayout that buildLayout installs.
		super(null);
		this.importMenu = importMenu;
		this.exportMenu = exportMenu;
		noFocusChange = false;
		this.modelEnvironment = modelEnvironment;
		geoClientHelper = new GeoClientHelper(modelEnvironment);
		this.rootPane = rootPane;
		// The handler, the map editor panel and the control GUI are created before buildLayout.
		// buildLayout places the map editor panel and calls setType, which uses both the map
		// editor and the result map.
		listSelectionHandler = new DataManagerListSelectionHandler(this);
		mapEditorPanel = new DataManagerMapEditorPanel(this);
		dataManagerControlGui = new DataManagerControlGui(this);
		resultDataMap = new EnumMap<DataManagerType, List<? extends Model>>(DataManagerType.class);
		geoDeltaCache = new HashMap<ParcelModel, Tupel<LocationableObjectsModelWrapper, GeomEditorResult>>();
		buildLayout();
		// Closes and applies every open filter popup when the window loses focus, because the
		// popups float in the layered pane rather than in a window of their own.
		windowFocusListener = new WindowFocusListener() {

			@Override
			public void windowLostFocus(WindowEvent e) {
				for (FilterButton button : mapFilterButtons.values()) {
					button.closeDetailsPane();
				}
			}

			@Override
			public void windowGainedFocus(WindowEvent e) {
				//nothing to do here
			}
		};

		// The parent window is known only once the map editor panel is attached, so a separate
		// thread waits for it and then registers the focus listener.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while ((parentWindow = getMapEditorPanel().getParentWindow()) == null) {
					//wait
				}
				parentWindow.addWindowFocusListener(windowFocusListener);
			}
		});
		thread.start();
	}

	private void buildLayout() {

		// The limit row (label, text field, empty label) is registered for every type but only for
		// the SPECIAL filter, so it appears at the bottom of that filter's popup.
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.maxNoItems"));
		Tripel<? extends Component, ? extends Component, ? extends Component> tripel = new Tripel<JLabel, JTextField, JLabel>(label, limit = new JTextField(), new JLabel(""));
		Tupel<EnumSet<DataManagerType>, EnumSet<DataManagerFilters>> tupel = new Tupel<EnumSet<DataManagerType>, EnumSet<DataManagerFilters>>(EnumSet.allOf(DataManagerType.class), EnumSet.of(DataManagerFilters.SPECIAL));
		additionalFields.put(tripel, tupel);
		// Selecting a type runs setType, which rebuilds the table model and resets the filters and
		// results.
		typeComboBox = new EnumComboBox<DataManagerType>(DataManagerType.class, false);
		typeComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setType(((EnumComboBox<DataManagerType>) e.getSource()).getSelectedValue());
				}
			}
		});
		// Lists all types in the drop-down without scrolling, up to 25 rows.
		typeComboBox.setMaximumRowCount(Math.min(25, DataManagerType.values().length));
		layerComboBox = new DataManagerAreaLayerComboBox(modelEnvironment, true,
			new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE });
		// A new layer is handed only to the map editor here. The table reads getCurrentLayer()
		// when it renders area columns, and fetchData reads it when it builds the next search.
		layerComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					mapEditorPanel.setLayer(getCurrentLayer());
				}
			}
		});
		/*
		 * creates buttons and their action listeners
		 */
		Collection<ParcelAttributeValueDescriptorModel> parcelAttributeValueDescriptorModels = getModelEnvironment()
			.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();

		// Only descriptors of these six value types get a filter field. They are grouped by
		// AttributeGroupModel, and a null group is allowed as a HashMap key and gets a button of
		// its own.
		EnumSet<AttributeValueType> types = EnumSet.of(AttributeValueType.BOOLEAN,
			AttributeValueType.INTEGER, AttributeValueType.FLOAT,
			AttributeValueType.DATE, AttributeValueType.STATIC_CHOICE,
			AttributeValueType.STRING);

		HashMap<AttributeGroupModel, Collection<ParcelAttributeValueDescriptorModel>> groupMap = new HashMap<AttributeGroupModel, Collection<ParcelAttributeValueDescriptorModel>>();

		for (ParcelAttributeValueDescriptorModel descr : parcelAttributeValueDescriptorModels)
			if (types.contains(descr.getAttributeValueType())) {
				AttributeGroupModel group = descr.getGroup();
				if (groupMap.get(group) == null) {
					LinkedList<ParcelAttributeValueDescriptorModel> list = new LinkedList<ParcelAttributeValueDescriptorModel>();
					groupMap.put(group, list);
				}
				groupMap.get(group).add(descr);
			}

		mapFilterButtons = new LinkedHashMap<Object, FilterButton>();
		mapStaticValuesFilterButtons = new EnumMap<DataManagerFilters, StaticValuesFilterButton>(DataManagerFilters.class);

		WidthUnifier unifier = new WidthUnifier();

		// One static button is created per DataManagerFilters constant. They are created first, so
		// in the LinkedHashMap the static filters come before the attribute groups.
		for (DataManagerFilters filter : DataManagerFilters.values()) {
			StaticValuesFilterButton staticValueButton = new StaticValuesFilterButton(filter);
			mapFilterButtons.put(filter, staticValueButton);
			mapStaticValuesFilterButtons.put(filter, staticValueButton);
			unifier.add(staticValueButton);
		}
		// Must run after the static buttons exist, because it fills the visibility maps of their
		// filter bodies. It must also run before addButtons and setType, which read those maps to
		// enable buttons and build popups.
		initFieldProperties();

		// Attribute group buttons follow in the HashMap's iteration order, which the code does not
		// fix.
		for (Entry<AttributeGroupModel, Collection<ParcelAttributeValueDescriptorModel>> entry : groupMap
			.entrySet()) {
			AttributeGroupModel group = entry.getKey();
			AttributeFilterButton buttonAttribute = new AttributeFilterButton(group, entry.getValue());
			mapFilterButtons.put(group, buttonAttribute);
			unifier.add(buttonAttribute);
		}

		// Gives every filter button the width of the widest one.
		unifier.unifyWidth();

		filterButtonPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 4));
		addButtons();
		// check if we need to increase our preferred size
		filterButtonPane.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// A resize rewraps the FlowLayout, so open popups are closed because they no
				// longer sit under their buttons. The preferred height is then set to the bottom
				// of the last button plus the insets and the vertical gap. For example, a last
				// button at y 34 with height 26, no insets and gap 4 gives 64, so the GroupLayout
				// makes room for wrapped rows.
				for (FilterButton button : mapFilterButtons.values()) {
					button.closeDetailsPane();
				}
				if (e.getComponent() instanceof JComponent) {
					JComponent jComp = (JComponent) e.getComponent();
					if (jComp.getLayout() instanceof FlowLayout) {
						FlowLayout fLayout = (FlowLayout) jComp.getLayout();
						Dimension pref = jComp.getPreferredSize();
						Component component = jComp.getComponent(jComp.getComponentCount() - 1);
						int height = component.getLocation().y + component.getHeight() + jComp.getInsets().top
							+ jComp.getInsets().bottom + fLayout.getVgap();
						pref.height = height;
						jComp.setPreferredSize(pref);
					}
				}
				super.componentResized(e);
			}
		});

		filterDisplayTextPane = new JTextPane();
		filterDisplayTextPane.setEditable(false);
		// The summary pane starts one shade darker. That color is kept so it can be restored after
		// a pending-change highlight.
		filterDisplayTextPane.setBackground(defaultTextPaneBackground = filterDisplayTextPane.getBackground().darker());
		filterDisplayTextPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		selectionComboBox = new JComboBox<Model>();

		// Holders give the anonymous listener mutable state: a re-entrancy flag and the model last
		// accepted.
		final Holder<Boolean> isInItemChange = new Holder<Boolean>(false);
		final Holder<Model> currentModel = new Holder<Model>();

		selectionComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !isInItemChange.getElement()) {

					//guard against re-entrant state changes
					isInItemChange.setElement(true);
					Model newModel = (Model) ((JComboBox<?>) e.getSource()).getSelectedItem();

					// A new entry is accepted when it equals the current model (EqualsBuilder also
					// handles null) or when the current model has no unsaved segment changes.
					// Otherwise the old entry is selected again. That selection fires another
					// SELECTED event, which the flag makes this listener ignore.
					if (new EqualsBuilder().append(newModel, currentModel.getElement()).isEquals()
						|| checkCloseConditions(currentModel.getElement())) {
						currentModel.setElement(newModel);
						if (!isNoFocusChange() && (e.getStateChange() == ItemEvent.SELECTED || newModel == null)) {
							setSelectionFocus(newModel);
						}
					} else {
						((JComboBox<?>) e.getSource()).setSelectedItem(currentModel.getElement());
					}
					isInItemChange.setElement(false);
				}
			}
		});
		setSelectionComboBoxRenderer();
		// The arrow buttons step backwards and forwards through the combo entries, wrapping around
		// at both ends.
		JButton backwardButton = new BasicArrowButton(SwingConstants.WEST);
		backwardButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(-1);
			}
		});
		JButton forwardButton = new BasicArrowButton(SwingConstants.EAST);
		forwardButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(1);
			}
		});

		JPanel topButtonPane = new JPanel(new GridLayout(1, 0, 4, 0));
		JButton clearButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
		clearButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		applyButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.apply"));
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The search replaces the current type's result list. Table and map are then
				// refreshed, and the pending-change highlights on Apply and on the summary pane
				// are reset.
				fetchData();
				applyToTable();
				applyToMap();
				applyButton.setForeground(defaultForeground);
				filterDisplayTextPane.setBackground(defaultTextPaneBackground);
				geoEditorPane.getCoordinateEditorLayerRenderer().setActive(false);
			}
		});
		saveButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
		saveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		topButtonPane.add(applyButton);
		topButtonPane.add(clearButton);
		topButtonPane.add(saveButton);
		dataDisplayPane = new JTabbedPane(JTabbedPane.BOTTOM);
		resultTablePane = new JPanel(new BorderLayout());
		resultMapPane = new JPanel(new BorderLayout());
		resultMapPane.add(mapEditorPanel);

		resultAliasPane = new JPanel(new BorderLayout());
		resultAliasPane.add(aliasPane = new DataManagerAliasPane(modelEnvironment, listSelectionHandler), BorderLayout.NORTH);

		// The editor tab starts at a fixed coordinate with its coordinate editor layer switched
		// off. clear() and Apply switch that layer off again.
		geoEditorPane = new DataManagerGeomEditorMapPane(this, true);
		geoEditorPane.setCoordinate(Wgs84Factory.INSTANCE.createCoordinate(11.576843, 48.136308), true);
		geoEditorPane.getCoordinateEditorLayerRenderer().setActive(false);

		resultAliasScrollPane = new JScrollPane(resultAliasPane);
		dataDisplayPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"), resultTablePane);
		dataDisplayPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.map"), resultMapPane);
		dataDisplayPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.street.alias"), resultAliasScrollPane);
		dataDisplayPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.data.editor"), geoEditorPane);

		selectionPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(selectionPane);
		selectionPane.setLayout(layout);

		final int prefSize = GroupLayout.PREFERRED_SIZE;
		final int max = Integer.MAX_VALUE;
		// The summary pane may grow only as wide as the tabs' preferred width. The tabs' preferred
		// width is then lowered to their minimum width, keeping their preferred height.
		Dimension size = dataDisplayPane.getPreferredSize();
		Dimension maxSize = filterDisplayTextPane.getMaximumSize();
		maxSize.setSize(size.width, maxSize.height);
		filterDisplayTextPane.setMaximumSize(maxSize);
		size.setSize(dataDisplayPane.getMinimumSize().width, size.height);
		dataDisplayPane.setPreferredSize(size);
		gLayout = new GroupLayout(this);
		this.setLayout(gLayout);
		gLayout.setAutoCreateContainerGaps(true);
		// Selection row: the combo stretches to fill the row, and the two arrow buttons keep their
		// preferred size.
		layout.setHorizontalGroup(layout.createSequentialGroup()
			.addComponent(selectionComboBox, 0, prefSize, Integer.MAX_VALUE)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(backwardButton, prefSize, prefSize, prefSize)
			.addComponent(forwardButton, prefSize, prefSize, prefSize));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.CENTER)
			.addComponent(selectionComboBox, prefSize, prefSize, prefSize)
			.addComponent(backwardButton, prefSize, prefSize, max)
			.addComponent(forwardButton, prefSize, prefSize, max));

		// Top row holds the type combo, the layer combo, the filter buttons and the action
		// buttons, which a stretchable gap pushes to the right. The selection row, summary pane
		// and tabs span the full width below it.
		gLayout.setHorizontalGroup(gLayout
			.createParallelGroup()
			.addGroup(
				gLayout.createSequentialGroup()
					.addComponent(typeComboBox, prefSize, prefSize, prefSize)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(layerComboBox, prefSize, prefSize, prefSize)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(filterButtonPane, 0, prefSize, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addPreferredGap(ComponentPlacement.UNRELATED, prefSize, Integer.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(topButtonPane, prefSize, prefSize, prefSize))
			.addComponent(selectionPane)
			.addComponent(filterDisplayTextPane, 0, prefSize, Integer.MAX_VALUE)
			.addComponent(dataDisplayPane, 0, prefSize, Integer.MAX_VALUE)

		);
		gLayout.setVerticalGroup(gLayout
			.createSequentialGroup()
			.addGroup(
				gLayout.createParallelGroup(Alignment.CENTER, false)
					.addComponent(typeComboBox, prefSize, prefSize, prefSize)
					.addComponent(layerComboBox, prefSize, prefSize, prefSize)
					.addComponent(filterButtonPane, 0, prefSize, prefSize)
					.addComponent(topButtonPane, prefSize, prefSize, prefSize))
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(selectionPane, prefSize, prefSize, prefSize)
			.addPreferredGap(ComponentPlacement.RELATED)
			.addComponent(filterDisplayTextPane,prefSize, prefSize, prefSize)
			.addComponent(dataDisplayPane));

		// The table must exist before setType, because setType gives it its model. setType also
		// clears everything, and setApplyButtonEnabled then sets Apply from the cleared filters.
		initTable();
		setType(typeComboBox.getSelectedValue());
		setApplyButtonEnabled();
	}

	/**
	 * Attribute group buttons are shown only for PARCEL. Every other type shows just the static
	 * filter buttons. This runs again after each type change.
	 */
	private void addButtons() {
		filterButtonPane.removeAll();
		for (Entry<Object, FilterButton> entry : mapFilterButtons.entrySet()) {
			if (getCurrentType() != DataManagerType.PARCEL && !mapStaticValuesFilterButtons.containsKey(entry.getKey())) {
				continue;
			}
			filterButtonPane.add(entry.getValue());
		}
	}

	private void setSelectionComboBoxRenderer() {
		selectionComboBox.setRenderer(new DataManagerComboBoxListCellRenderer(this, true));
	}

	/**
	 * Clears the filters and results, removes the control GUI's menu items and detaches the focus
	 * listener from the parent window.
	 */
	public void actionBeforeClose() {
		clear();
		dataManagerControlGui.removeMenuItems();
		parentWindow.removeWindowFocusListener(windowFocusListener);
	}
	/**
	 * Shows the parcels behind the given models. The first parcel sets the type: REAL gives
	 * PARCEL, VIRTUAL gives VIRTUAL_PARCEL. A later parcel of the other kind switches the type to
	 * ALL_PARCELS, which then stays. The LinkedHashSet drops duplicates and keeps first-seen
	 * order. Models without a parcel produce an error dialog and are skipped.
	 */
	public boolean setModels(Collection<? extends Model> models) {
		LinkedHashSet<ParcelModel> parcelSet = new LinkedHashSet<ParcelModel>(models.size());
		DataManagerType type = null;
		ParcelModel parcel;
		for (Model model : models) {
			if ((parcel = getParcelFromModel(model)) == null) {
				//if no parcel could be read
				MessageResolver resolver = ModelEnviroment.getMessageResolver();
				JOptionPane.showMessageDialog(this, resolver.resolveMessage("messages.parcel.noRelations"),
					resolver.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			if (type == null) {
				type = parcel.getType() == ParcelType.REAL ? DataManagerType.PARCEL : DataManagerType.VIRTUAL_PARCEL;
			} else if (type != DataManagerType.ALL_PARCELS) {
				boolean mixed = type == DataManagerType.PARCEL && parcel.getType() == ParcelType.VIRTUAL;
				mixed |= type == DataManagerType.VIRTUAL_PARCEL && parcel.getType() == ParcelType.REAL;
				if (mixed) {
					type = DataManagerType.ALL_PARCELS;
				}
			}
			parcelSet.add(parcel);
		}
		// Every model lacked a parcel, so no type was set and nothing is shown.
		if (type == null)
			return false;//nothing to display

		List<ParcelModel> parcels = new ArrayList<ParcelModel>(parcelSet);

		// If the type differs from the combo's current one, selecting it runs setType, which makes
		// sure the type's result list exists and clears all results. The address and ID filters
		// then get all their fields ticked, so those fields become columns.
		showAddressAndIdForType(type);

		// The list is the object the table model reads, so it is refilled in place rather than
		// replaced.
		List<ParcelModel> parcelResultList = (List<ParcelModel>) resultDataMap.get(type);
		parcelResultList.clear();
		parcelResultList.addAll(parcels);

		if (!parcels.isEmpty()) {
			applyToTable();
			applyToMap();
			setMarkedMapList(parcels, null);
			// With exactly one parcel, the selection combo steps forward by one (with wrap-around)
			// and the geometry editor tab is brought to the front.
			if (parcels.size() == 1) {
				changeFocusSelectionIndex(1);
				dataDisplayPane.setSelectedIndex(dataDisplayPane.indexOfComponent(geoEditorPane));
			}
		}
		return !parcels.isEmpty();
	}

	/**
	 * Reduces each supported model kind to its parcel. Subscriptions are resolved with the current
	 * date. Any other model kind raises a RuntimeException, which aborts setModels.
	 */
	private ParcelModel getParcelFromModel(Model model) {
		if (model instanceof ParcelModel) {
			return (ParcelModel) model;
		} else if (model instanceof SubscriptionModel) {
			return SubscriptionModelUtil.getParcelForSubscription((SubscriptionModel) model, new Date(), false, false);
		} else if (model instanceof LetterModel) {
			return ((LetterModel) model).getParcel();
		} else if (model instanceof StopModel) {
			return ((StopModel) model).getParcel();
		} else {
			throw new RuntimeException("Type not implemented!");
		}
	}

	private void showAddressAndIdForType(DataManagerType type) {
		typeComboBox.setSelectedValue(type);
		mapFilterButtons.get(DataManagerFilters.ADDRESS).setSelectAll(true);
		mapFilterButtons.get(DataManagerFilters.ID).setSelectAll(true);
	}
	
	private void setType(DataManagerType type) {
		AbstractDataTableModel oldTableModel = tableModel;
		// The alias tab is usable only for parcel types. If it is showing, the list tab is
		// selected first so a disabled tab does not stay selected.
		int indexOfAliasComponent = dataDisplayPane.indexOfComponent(resultAliasScrollPane);
		if (dataDisplayPane.getSelectedIndex() == indexOfAliasComponent) {
			dataDisplayPane.setSelectedIndex(dataDisplayPane.indexOfComponent(resultTablePane));
		}
		dataDisplayPane.setEnabledAt(indexOfAliasComponent, false);
		// Each popup is discarded so that it is rebuilt with the fields visible for the new type,
		// and button enablement is updated.
		for (FilterButton button : mapFilterButtons.values()) {
			button.invalidatePane();
		}
		///////////////////////////////////////////
		//now do the stuff that the type involves//
		///////////////////////////////////////////
		switch (type) {
			case ALL_PARCELS:
			case VIRTUAL_PARCEL:
			case PARCEL:
			case INACTIVE_PARCELS:
				// The list must exist before the ParcelTableModel is created, because its instance
				// initializer reads the current type's list from resultDataMap.
				if (resultDataMap.get(type) == null) {
					resultDataMap.put(type, new LinkedList<Model>());
				}
				// A new model is created on every switch so that it binds to the list of the newly
				// selected type.
				tableModel = new ParcelTableModel();
				//activate alias pane
				dataDisplayPane.setEnabledAt(indexOfAliasComponent, true);
				break;
			default:
				break;
		}
		if (mapEditorPanel != null) {
			mapEditorPanel.setMapEditorModel(type);
		}
		//force table to empty result
		resultDataMap.get(type).clear();
		// The old model stops notifying the table before the table receives the new model.
		if (tableModel != oldTableModel) {
			if (oldTableModel != null) {
				oldTableModel.removeTableModelListener(table);
			}
			table.setModel(tableModel);
		}
		clear();
		applyToTable();
		applyToMap();
		addButtons();
	}
	
	/**
	 * Builds the server search from the current filter state and refills the current type's result
	 * list. Each static filter supplies its applied map, and the attribute filters supply
	 * descriptor-to-value entries converted to proxy DTOs. The search runs through an asynchronous
	 * dialog. The parcels in its tuples fill the list (the Double of each tuple is not used here),
	 * and the real match count goes to the summary.
	 */
	@SuppressWarnings("unchecked")
	private void fetchData() {
		DataManagerType currentType = getCurrentType();
		List<? extends Model> resultList = resultDataMap.get(currentType);
		Map<DataManagerFilters, Map<? extends Enum<?>, Object>> appliedDataMap = new EnumMap<DataManagerFilters, Map<? extends Enum<?>, Object>>(
			DataManagerFilters.class);
		for (DataManagerFilters filter : DataManagerFilters.values()) {
			appliedDataMap.put(filter, mapStaticValuesFilterButtons.get(filter).getFilter().getBody().getAppliedDataMap());
		}

		HashMap<ParcelAttributeValueDescriptorDto, Object> attributeMap = new HashMap<ParcelAttributeValueDescriptorDto, Object>();
		for (Entry<Object, FilterButton> entry : mapFilterButtons.entrySet()) {
			// Skips the static filter entries, so only attribute group buttons pass, including the
			// one keyed by the null group.
			if (entry.getKey() != null && !(entry.getKey() instanceof AttributeGroupModel)) {
				continue;
			}
			Map<ParcelAttributeValueDescriptorModel, Object> map = (Map<ParcelAttributeValueDescriptorModel, Object>) entry
				.getValue().getAppliedDataMap();
			for (Entry<ParcelAttributeValueDescriptorModel, Object> subEntry : map.entrySet()) {
				Object value = subEntry.getValue();
				// Static choice values and descriptors are sent as proxies created from their
				// models.
				if (value instanceof ParcelStaticChoiceAttributeValueModel) {
					value = (ParcelStaticChoiceAttributeValueProxyDto) ((ParcelStaticChoiceAttributeValueModel) value)
						.createProxy();
				}
				attributeMap.put((ParcelAttributeValueDescriptorProxyDto) subEntry.getKey().createProxy(),
					value);
			}
		}
		// The limit field overrides the configured cap when it holds an integer. For example, with
		// a cap of 500, the field "20" searches for 20, while "abc" or a blank field keeps 500.
		Integer limit = maxResultCount;
		if (!StringUtil.isBlank(this.limit.getText())) {
			try {
				limit = Integer.parseInt(this.limit.getText());
			} catch (NumberFormatException e1) {
				//ignore invalid input
			}
		}
		// The list is cleared before the search, so a failing search leaves it empty.
		resultList.clear();

		List<Tupel<ParcelModel, Double>> parcelResults;

		ParcelSearchDtoImplMap parcelSearchDto = new ParcelSearchDtoImplMap(appliedDataMap);

		// ALL_PARCELS searches without a parcel type, INACTIVE_PARCELS the inactive parcels of any type.
		switch (currentType) {
			case ALL_PARCELS:
				parcelSearchDto.setType(null);
				break;
			case VIRTUAL_PARCEL:
				parcelSearchDto.setType(ParcelType.VIRTUAL);
				break;
			case PARCEL:
				parcelSearchDto.setType(ParcelType.REAL);
				break;
			case INACTIVE_PARCELS:
				parcelSearchDto.setType(null);
				parcelSearchDto.setSearchForInactive(Boolean.TRUE);
				break;
			default:
				throw new RuntimeException("Type not implemented!");
		}

		parcelSearchDto.setAreaLayerDto(getAreaLayerDto());
		parcelSearchDto.setMaxResultCount(limit);

		// The anonymous dialog starts the fuzzy address search with the built DTO and fetches its
		// result by the returned token through getParcelSearchResult. This replaces the base
		// class's generic getSearchResult.
		AbstractAsynchronousFetchDialog<?> asynchronousDialog = new AbstractAsynchronousFetchDialog<SearchResultDto<Tupel<ParcelModel, Double>>>(
			getMapEditorPanel().getParentWindow(), getModelEnvironment()) {
		
			private static final long serialVersionUID = -990762673378593344L;
		
			@Override
			protected AsynchronousDto<SearchResultDto<Tupel<ParcelModel, Double>>> getAsynchronousDto(
					String token) {
				return modelEnviroment
					.getAllCaller().getAsynchronousCaller()
					.getParcelSearchResult(token);
			}
		
			@Override
			protected String startAsynchronous() {
				return modelEnviroment.getAllCaller()
					.getAsynchronousCaller()
					.searchParcelsFuzzyAddress(parcelSearchDto);
			}
		};
		parcelResults = new LinkedList<Tupel<ParcelModel, Double>>();
		Integer resultCount = null;
		// If anything throws, the stack trace is printed, parcelResults stays empty and
		// resultCount stays null, so the summary then shows no match count.
		try {
		
			SearchResultDto<Tupel<ParcelModel, Double>> searchResultDto = (SearchResultDto<Tupel<ParcelModel, Double>>) asynchronousDialog.run()
				.getElement1();
			// The info dialog appears only when the server reports more matches than the
			// applied maximum. The parcels returned are still shown.
			if (limit != null && limit.intValue() < searchResultDto.getRealCount()) {
				MessageResolver resolver = ModelEnviroment.getMessageResolver();
				JOptionPane.showMessageDialog(this, resolver.resolveMessage("messages.default.limitResultCount", limit, searchResultDto.getRealCount()),
					resolver.resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
			}
			parcelResults.addAll(searchResultDto.getResult());
			resultCount = searchResultDto.getRealCount();
		
		} catch (Exception e1) {
			//TODO errorhandling
			e1.printStackTrace();
		}
		for (Tupel<ParcelModel, Double> tupel : parcelResults) {
			((List<Model>) resultList).add(tupel.getElement1());
		}
		// Export is enabled exactly when the list holds results.
		dataManagerControlGui.setExportResultEnabled(!resultList.isEmpty());
		updateFilterDisplayTextField(resultCount);
	}

	/**
	 * Appends the parcels not yet in the current result list (contains compares with equals) and
	 * refreshes the table but not the map.
	 */
	public void addToParcelResult(Collection<ParcelModel> parcels) {
		List<ParcelModel> resultList = (List<ParcelModel>) resultDataMap.get(getCurrentType());
		for (ParcelModel parcel : parcels) {
			if (!resultList.contains(parcel)) {
				resultList.add(parcel);
			}
		}
		dataManagerControlGui.setExportResultEnabled(!resultList.isEmpty());
		applyToTable();
	}
	
	/**
	 * Base for fetch dialogs: a fixed title and wait message from the resolver. By default it
	 * reads results through getSearchResult, cast to the dialog's result type.
	 */
	private abstract class AbstractAsynchronousFetchDialog<C> extends
		AbstractGeneralAsynchronousDialog<C, AsynchronousDto<C>> {
	
		private static final long serialVersionUID = 5231862493493660469L;
	
		public AbstractAsynchronousFetchDialog(Window parent, ModelEnviroment modelEnvironment) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.database.access"), ModelEnviroment
				.getMessageResolver().resolveMessage(
					"messages.default.pleaseWait"),
				0, false, modelEnvironment, false);
		}
	
		@Override
		protected AsynchronousDto<C> getAsynchronousDto(String token) {
			return (AsynchronousDto<C>) (AsynchronousDto<?>) modelEnviroment.getAllCaller()
				.getAsynchronousCaller().getSearchResult(token);
		}
	}
	
	private AreaLayerDto getAreaLayerDto() {
		// Null when no layer is chosen; it is passed to the search as is.
		return getCurrentLayer() == null ? null : (AreaLayerDto) getCurrentLayer().createDto();
	}

	/**
	 * The table starts without a model, and setType installs one. Rows can be sorted, so row
	 * indexes are converted between view and model wherever they are used. Double cells such as X
	 * and Y use the coordinate renderer, and junction distances use the right-aligned renderer.
	 */
	private void initTable() {
		resultTablePane.removeAll();
		table = new JTable(null);
		table.setAutoCreateRowSorter(true);
		table.setDefaultRenderer(Double.class, new CoordinateTableCellRenderer());
		table.setDefaultRenderer(GermanIntegerNumber.class, new GermanIntegerNumberTableCellRenderer());
		table.getSelectionModel().addListSelectionListener(listSelectionHandler);

		resultTablePane.add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	private void applyToTable() {
		// A structure change rather than a data change, because the columns depend on which fields
		// are ticked to show in the result.
		tableModel.fireTableStructureChanged();
	}
	private void applyToMap() {
		mapEditorPanel.applyData();
	}

	private void clear() {
		// Resets every filter and every type's result list, the summary, the highlights and the
		// editor layer. It then refreshes table and map and re-evaluates Apply.
		for (final FilterButton button : mapFilterButtons.values()) {
			button.clear();
		}

		for (List<? extends Model> result : resultDataMap.values()) {
			result.clear();
		}

		filterDisplayTextPane.setText("");
		geoEditorPane.getCoordinateEditorLayerRenderer().setActive(false);
		filterDisplayTextPane.setBackground(defaultTextPaneBackground);
		applyButton.setForeground(defaultForeground);

		applyToTable();
		applyToMap();
		setApplyButtonEnabled();
	}

	/**
	 * Moves the combo selection by delta with wrap-around. With nothing selected (index -1), a
	 * forward step starts from -1, so +1 gives index 0. A backward step starts from 0, so with 5
	 * entries -1 gives (0 - 1 + 5) % 5 = 4. Adding itemCount keeps the modulo argument
	 * non-negative.
	 */
	private void changeFocusSelectionIndex(int delta) {

		int itemCount = selectionComboBox.getItemCount();
		if (itemCount > 0) {
			int oldIndex = 0 <= delta ? selectionComboBox.getSelectedIndex() : Math.max(selectionComboBox
				.getSelectedIndex(), 0);
			int newIndex = (oldIndex + delta + itemCount) % itemCount;
			selectionComboBox.setSelectedIndex(newIndex);
		}
	}
	
	public List<Model> getTableSelection() {
		return getTableSelection(getTable().getSelectionModel());
	}

	/**
	 * Walks the selection interval in view rows and maps each selected row to its model row in the
	 * data list. With nothing selected both bounds are -1, the single check fails and the list is
	 * empty.
	 */
	public List<Model> getTableSelection(ListSelectionModel lsm) {
		List<Model> selected = new LinkedList<Model>();
		List<? extends Model> models = getDataList();
		//retrieve a set of id's which are selected
		int firstIndex = lsm.getMinSelectionIndex();
		int lastIndex = lsm.getMaxSelectionIndex();
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (lsm.isSelectedIndex(i)) {
				selected.add(models.get(getTable().convertRowIndexToModel(i)));
			}
		}
		return selected;
	}

	public void setSelectionFocus(Model model) {
		// The handler is blocked while the table, map and alias pane are updated, so their
		// selection events do not call back into this method. It is unblocked before the editor is
		// loaded. Nothing is updated while another update holds the block.
		if (listSelectionHandler.isNotBlocked()) {
			if (model != null) {
				//do not create an infinite loop
				listSelectionHandler.setNotBlocked(false);
				List<? extends Model> list = tableModel.getDataList();
				int i = -1;
				// The data list index is a model row. It is converted to a view row because of
				// sorting before the table scrolls to it.
				if ((i = list.indexOf(model)) != -1) {
					i = table.convertRowIndexToView(i);
					Rectangle rectangle = table.getCellRect(i, 0, true);
					table.scrollRectToVisible(rectangle);
				}
				mapEditorPanel.centerModel(getCurrentType(), model);
				List<Model> selection = getTableSelection(getTable().getSelectionModel());
				aliasPane.setReferenceModel(model);
				aliasPane.setDoItAnyway(true);
				aliasPane.setAliasPanePresets(getCurrentType(), selection);
				aliasPane.getParcelList().ensureIndexIsVisible(
					((DefaultListModel<?>) aliasPane.getParcelList().getModel()).indexOf(model));
				listSelectionHandler.setNotBlocked(true);
				setEditorTo(model);
			}
			// Also runs for a null model; then only the editor's address search is updated.
			geoEditorPane.setAddressToSearch(getLocationWrapper(model));
		}
	}

	private LocationWrapper getLocationWrapper(Model model) {
		return LocationWrapperFactory.INSTANCE.createLocationWrapper(model, new Date(), false, false);
	}

	/**
	 * Column titles in the table's current column order, which the user may rearrange, joined with
	 * glue.
	 */
	public String getTitleString(String glue) {
		LinkedList<String> titleRow = new LinkedList<String>();
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			titleRow.add(tableModel.getColumnName(table.convertColumnIndexToModel(i)));
		}
		return StringUtil.implode(titleRow, glue);
	}

	public String getModelString(Model model) {
		return getModelString(model, "  ", false);
	}

	/**
	 * Looks up the model's row in the data list and returns null when the model is not in it.
	 */
	public String getModelString(Model model, String glue, boolean inQuotationMarks) {
		List<? extends Model> list = tableModel.getDataList();
		int i = -1;
		if ((i = list.indexOf(model)) != -1) {
			return getTableRowString(i, glue, inQuotationMarks);
		} else {
			return null;
		}
	}
	/*
	 * joins the values of one table row with the given glue
	 */
	public String getTableRowString(int index, String glue, boolean inQuotationMarks) {
		LinkedList<Object> dataRow = new LinkedList<Object>();
		for (int j = 0; j < tableModel.getColumnCount(); j++) {
			// A cell that throws or holds null becomes a single space. A Double gets nine fraction
			// digits, so 11.5 becomes 11.500000000 with the default locale's decimal sign. With
			// quotation marks on, each value is wrapped in double quotes.
			Object valueAt = null;
			try {
				valueAt = tableModel.getValueAt(index, table.convertColumnIndexToModel(j));
			} catch (Exception e1) {}
			valueAt = valueAt == null ? " " : valueAt;
			if (valueAt instanceof Double) {
				DecimalFormat format = new DecimalFormat("#0.000000000");
				valueAt = format.format(valueAt);
			}
			dataRow.add(valueAt);
		}
		if (inQuotationMarks) {
			//add quotation marks
			return StringUtil.implode(dataRow,
				glue,
				new NameGenerator<Object>() {

					@Override
					public String getName(Object t) {
						return t == null ? "\"null\"" : "\"" + t.toString() + "\"";
					}
				});
		} else {
			return StringUtil.implode(dataRow, glue);
		}
	}

	/**
	 * Loads the geometry editor with the model's position and its motor, foot and bike segments.
	 * For the three parcel types the model is read directly as a ParcelModel, and a parcel without
	 * a point leaves the editor unchanged. Other types go through a LocationWrapper and prefer a
	 * cached editor result for its parcel. With no known location they start at (0,0).
	 */
	private void setEditorTo(Model model) {
		Coordinate startCoordinate = null;
		SegmentModel motorSegment = null;
		SegmentModel footSegment = null;
		SegmentModel bikeSegment = null;
		if (getCurrentType() != DataManagerType.PARCEL && getCurrentType() != DataManagerType.VIRTUAL_PARCEL
			&& getCurrentType() != DataManagerType.ALL_PARCELS) {
			LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(model, new Date(), false, false);
			if (wrapper != null) {
				if (geoDeltaCache.containsKey(wrapper.getParcel())) {
					GeomEditorResult cachedEditorResult = geoDeltaCache.get(wrapper.getParcel()).getElement2();
					startCoordinate = cachedEditorResult.getCoordinate();
					motorSegment = cachedEditorResult.getMotorSegment();
					footSegment = cachedEditorResult.getFootSegment();
					bikeSegment = cachedEditorResult.getBikeSegment();
				}
				if (startCoordinate == null) {
					Coordinate coordinate = wrapper.getGeoLocation() == null ? null : wrapper.getGeoLocation()
						.getCoordinate();
					startCoordinate = coordinate == null ? new Coordinate(Wgs84Factory.INSTANCE, 0.0, 0.0)
						: Wgs84Factory.INSTANCE.createCoordinate(coordinate);
					motorSegment = wrapper.getMotorSegment();
					footSegment = wrapper.getFootSegment();
					bikeSegment = wrapper.getBikeSegment();
				}
			}
		} else {
			ParcelModel parcelModel = (ParcelModel) model;
			ImmutablePoint geom = parcelModel.getGeom();
			startCoordinate = geom == null ? null : Wgs84Factory.INSTANCE.createCoordinate(geom.getCoordinate());
			if (startCoordinate != null) {
				motorSegment = ParcelModelUtil.getRouteSegment(parcelModel, RouteVehicleType.MOTORCAR);
				footSegment = ParcelModelUtil.getRouteSegment(parcelModel, RouteVehicleType.FOOT);
				bikeSegment = ParcelModelUtil.getRouteSegment(parcelModel, RouteVehicleType.BIKE);
			}
		}
		if (startCoordinate != null) {
			geoEditorPane.setCoordinate(startCoordinate, true, false);
			geoEditorPane.setSegments(motorSegment, footSegment, bikeSegment, true, false);
			geoEditorPane.gotoCoordinate();
		}
	}
	
	public void applyGeomResult(GeomEditorResult result) {
		// Applies the editor result to the model selected in the combo. Nothing happens when no
		// entry is selected.
		Model model = (Model) selectionComboBox.getSelectedItem();
		if (model != null) {
			applyGeomResult(result, model);
		}
	}
	
	public void applyGeomResult(GeomEditorResult result, Model model) {
		// Wraps the change in one undo transaction. The model must be a ParcelModel because it is
		// cast.
		modelEnvironment.getUndoManager().startTransaction();
		syncParcelChange(result, (ParcelModel) model);
		modelEnvironment.getUndoManager().finishTransaction("");
	}
	
	private void syncParcelChange(GeomEditorResult result, ParcelModel parcel) {
		ParcelModelUtil.setGeomResult(parcel, result, geoClientHelper);
	}
	public void setMarkedMapList(List<? extends Model> selected, Collection<? extends Model> unSelected) {
		mapEditorPanel.setMarked(getCurrentType(), selected, unSelected);
	}


	/**
	 * sets the selection focus of the table
	 * 
	 * @param selected
	 * @param unSelected The models which are not selected
	 */
	public synchronized void setMarkedTable(Collection<? extends Model> selected,
			Collection<? extends Model> unSelected, boolean aliasOverride) {
		//to prevent selection focus changes at other places
		if (listSelectionHandler.isNotBlocked() || aliasOverride) {
			// With aliasOverride the update runs even while the handler is blocked, and the
			// handler stays blocked afterwards because setNotBlocked then receives false. Without
			// it, the block is released at the end. A null unSelected clears the whole selection
			// before the selected models are added as view rows.
			listSelectionHandler.setNotBlocked(false);

			ListSelectionModel selectionModel = table.getSelectionModel();
			List<? extends Model> list = tableModel.getDataList();
			int i = -1;
			//removes the selection
			if (unSelected == null) {
				selectionModel.clearSelection();
			} else {
				for (Model m : unSelected) {
					if ((i = list.indexOf(m)) != -1) {
						i = table.convertRowIndexToView(i);
						selectionModel.removeSelectionInterval(i, i);
						i = -1;
					}
				}
			}
			for (Model m : selected) {
				if ((i = list.indexOf(m)) != -1) {
					i = table.convertRowIndexToView(i);
					selectionModel.addSelectionInterval(i, i);
					i = -1;
				}
			}
			listSelectionHandler.setNotBlocked(!aliasOverride);
		}
	}

	/**
	 * Rebuilds the summary. For each button with applied values it writes the upper-cased group
	 * name in bold and then "name: value" pairs with the values in italics. Groups are separated
	 * by three spaces, and an optional match count follows. Positions are collected while the text
	 * is built and styled after setText.
	 */
	public void updateFilterDisplayTextField(Integer resultCount) {

		String space = "  ";
		String groupDelimiter = "   ";

		List<List<Integer>> groupNamePos = new LinkedList<List<Integer>>();
		List<List<Integer>> valuePos = new LinkedList<List<Integer>>();
		StringBuilder sb = new StringBuilder();

		SimpleAttributeSet sasBold = new SimpleAttributeSet();
		SimpleAttributeSet sasIt = new SimpleAttributeSet();

		StyleConstants.setBold(sasBold, true);
		StyleConstants.setItalic(sasIt, true);

		for (Entry<Object, FilterButton> e : mapFilterButtons.entrySet()) {
			LinkedList<List<Integer>> positions = new LinkedList<List<Integer>>();
			String appliedFilters = createAppliedFiltersString(e.getValue(), positions);
			if (!StringUtil.isBlank(appliedFilters)) {

				// A null key (the attribute group without a group) resolves to no name here and so
				// gets an empty group title.
				String filterGroup = StringUtil.nullToEmpty(getName(e.getKey())).toUpperCase();

				List<Integer> entry = new ArrayList<Integer>(2);
				entry.add(sb.length());
				entry.add(filterGroup.length());
				groupNamePos.add(entry);

				// Value positions from createAppliedFiltersString are relative to that string, so
				// they are shifted by the text already present plus the group name and two spaces.
				// For example, a first group "ADDRESS" (7 characters) gives offset 9. A pair
				// labelled "City" has its value at 6, which is therefore set italic from 15.
				int offset = sb.length() + filterGroup.length() + space.length();

				for (List<Integer> l : positions) {
					l.set(0, l.get(0) + offset);
				}
				valuePos.addAll(positions);
				sb.append(filterGroup).append(space).append(appliedFilters).append(groupDelimiter);
			}
		}
		// Passing null, as each filter change does, leaves out the count.
		if (resultCount != null) {
			sb.append("[" + numberFormat.format(resultCount) + " " +
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches") + 
					"]");
		}
		filterDisplayTextPane.setText(sb.toString());
		StyledDocument styledDocument = filterDisplayTextPane.getStyledDocument();

		for (List<Integer> entry : groupNamePos) {
			styledDocument.setCharacterAttributes(entry.get(0), entry.get(1), sasBold, false);
		}
		for (List<Integer> entry : valuePos) {
			styledDocument.setCharacterAttributes(entry.get(0), entry.get(1), sasIt, false);
		}
	}

	/**
	 * Turns each applied value into text: static choices by name, numbers through numberFormat,
	 * booleans as localized yes or no, null as the localized no-value text, and anything else by
	 * toString. Blank texts are skipped. Each added pair records the start and length of its value
	 * within the result.
	 */
	private String createAppliedFiltersString(FilterButton filter, List<List<Integer>> positions) {
		String result = "";
		Set<?> appliedKeySet = filter.getAppliedDataKeys();
		for (Object e : appliedKeySet) {
			Object valueObject = filter.getAppliedDataMap().get(e);
			String value = valueObject instanceof ParcelStaticChoiceAttributeValueModel ? ((ParcelStaticChoiceAttributeValueModel) valueObject)
				.getName() : valueObject instanceof Number ? numberFormat.format(valueObject) : valueObject instanceof Boolean ? ((Boolean) valueObject)
				.booleanValue() ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes") : ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.no") : valueObject == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noValue") : valueObject
				.toString();
			if (!StringUtil.isBlank(value)) {
				List<Integer> entry = new ArrayList<Integer>(2);
				result += (StringUtil.nullToEmpty(getName(e)) + ": ");
				entry.add(result.length());
				entry.add(value.length());
				result += (value + "  ");
				positions.add(entry);
			}
		}
		return result;
	}

	/**
	 * Only the three parcel types map to a class. Any other type, including INACTIVE_PARCELS,
	 * raises a RuntimeException.
	 */
	public Class<? extends Model> getModelClass(DataManagerType type) {
		switch (type) {
			case ALL_PARCELS:
			case VIRTUAL_PARCEL:
			case PARCEL:
				return ParcelModel.class;
			default:
				throw new RuntimeException("Type not implemented!");
		}
	}

	public boolean removeModel(Model model) {
		// If the last row was selected before the removal, the new last row is selected
		// afterwards. For example, with 5 rows and row 4 selected, removing a parcel selects row
		// 3. Returns whether the model was in the list.
		boolean lastRowSelected = table.isRowSelected(tableModel.getRowCount() - 1);
		boolean remove = tableModel.remove(model);
		if (lastRowSelected) {
			int i = tableModel.getRowCount() - 1;
			table.getSelectionModel().addSelectionInterval(i, i);
		}
		return remove;
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}
	
	public boolean isNoFocusChange() {
		return noFocusChange;
	}
	public void setNoFocusChange(boolean noFocusChange) {
		this.noFocusChange = noFocusChange;
	}
	
	public JTabbedPane getDataDisplayPane() {
		return dataDisplayPane;
	}
	public Map<DataManagerType, List<? extends Model>> getResultDataMap() {
		return resultDataMap;
	}
	public DataManagerType getCurrentType() {
		// The current type is not stored separately; it is always the combo's selection.
		return typeComboBox.getSelectedValue();
	}
	public AreaLayerModel getCurrentLayer() {
		return layerComboBox.getLayer();
	}
	public List<? extends Model> getDataList() {
		return tableModel.getDataList();
	}
	public JTable getTable() {
		return table;
	}
	public int getTableRowCount() {
		return tableModel.getRowCount();
	}
	public JComboBox<Model> getSelectionComboBox() {
		return selectionComboBox;
	}
	public DataManagerListSelectionHandler getListSelectionHandler() {
		return listSelectionHandler;
	}
	public DataManagerMapEditorPanel getMapEditorPanel() {
		return mapEditorPanel;
	}



	public DataManagerAliasPane getAliasPane() {
		return aliasPane;
	}
	
	public DataManagerGeomEditorMapPane getGeoEditorPane() {
		return geoEditorPane;
	}
	
	public DataManagerControlGui getDataManagerControlGui() {
		return dataManagerControlGui;
	}
	
	public JMenu getImportMenu() {
		return importMenu;
	}
	
	public JMenu getExportMenu() {
		return exportMenu;
	}

	public AbstractToggleAction getShowMotorSegmentAction() {
		return mapEditorPanel.getShowMotorSegmentAction();
	}

	public AbstractToggleAction getShowFootSegmentAction() {
		return mapEditorPanel.getShowFootSegmentAction();
	}

	public AbstractToggleAction getShowBikeSegmentAction() {
		return mapEditorPanel.getShowBikeSegmentAction();
	}
	
	/**
	 * Common contract of the popup filter buttons. Applied keys and values feed the search, the
	 * summary and Apply's enablement. The fields to show in the result define the table columns.
	 * invalidatePane and closeDetailsPane manage the popup.
	 */
	private abstract class FilterButton extends JButton {

		private static final long serialVersionUID = 1L;

		public FilterButton(String resolveMessageForEnum, Icon icon) {
			super(resolveMessageForEnum, icon);
		}

		protected abstract Set<?> getAppliedDataKeys();
		protected abstract Map<? extends Object, Object> getAppliedDataMap();
		protected abstract void clear();
		protected abstract void setSelectAll(boolean selected);
		protected abstract void invalidatePane();
		protected abstract void closeDetailsPane();
		protected abstract Set<?> getFieldsToShowInResult();
	}

	private class StaticValuesFilterButton extends FilterButton {

		private static final long serialVersionUID = 3965971151790000721L;

		private DataManagerFilters filter;
		private JLayeredPane layeredPane;
		private JPanel filterDetailsPane;
		private JCheckBox selectAll;
		private AbstractAction okAction;
		/**
		 * Set when a show-in-result checkbox toggles, so the table structure is refreshed once the
		 * popup closes.
		 */
		private boolean visibleFieldsChanged = false;
		/**
		 * Layered-pane position the popup was last placed for. It is compared on every click so
		 * the popup can be placed again after the button moved.
		 */
		private Point drawnButtonPoint;

		public StaticValuesFilterButton(final DataManagerFilters filter) {
			super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(filter), UIManager.getIcon("Table.descendingSortIcon"));
			defaultForeground = getForeground();
			defaultBackground = getBackground();
			this.filter = filter;
			layeredPane = rootPane.getLayeredPane();

			this.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The button's position is converted into layered-pane coordinates because the
					// popup lives there, directly below the button.
					int x = getX();
					int y = getY();

					final Point buttonPoint = SwingUtilities.convertPoint(getParent(), x, y, layeredPane);

					if (filterDetailsPane == null) {
						drawnButtonPoint = buttonPoint;
						filterDetailsPane = generateFilterDetailsPane();
					}
					// The popup is placed again only when the button moved, for example after the
					// filter row wrapped.
					if (drawnButtonPoint == null || !drawnButtonPoint.equals(buttonPoint)) {
						filterDetailsPane.setBounds((int) buttonPoint.getX(), (int) buttonPoint.getY()
								+ getHeight(), (int) filterDetailsPane.getPreferredSize().getWidth(),
								(int) filterDetailsPane.getPreferredSize().getHeight());
						drawnButtonPoint = buttonPoint;
					}
				
					// Each click toggles the popup, and hiding it applies the filter.
					filterDetailsPane.setVisible(!filterDetailsPane.isVisible());

					if (filterDetailsPane.isVisible()) {
						// A toolkit-wide mouse listener hides and applies the popup on a click
						// outside both popup and button, then removes itself. It also removes
						// itself on the next mouse event once the popup has been hidden or
						// discarded by other means.
						final JPanel shownPane = filterDetailsPane;
						//close the pane on a click outside of it
						Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
							
							@Override
							public void eventDispatched(AWTEvent event) {
								if (event instanceof MouseEvent) {
									MouseEvent mEvent = (MouseEvent) event;
									final Point mousePointerPoint = mEvent.getPoint();
									final Point filterDetailsPanePoint = SwingUtilities.convertPoint(
											(Component) mEvent.getSource(), mousePointerPoint, shownPane);
									final Point filterButtonPoint = SwingUtilities.convertPoint(
											(Component) mEvent.getSource(), mousePointerPoint, StaticValuesFilterButton.this);
									if (filterDetailsPane == null || !filterDetailsPane.isVisible()) {
										Toolkit.getDefaultToolkit().removeAWTEventListener(this);
										return;
									}
									
									// Press, release and click events carry a click count of at
									// least one; enter and exit events carry zero and are ignored.
									if (mEvent.getClickCount() > 0 && !shownPane.contains(filterDetailsPanePoint) && !contains(filterButtonPoint)) {
										shownPane.setVisible(false);
										applyFilter();
										applyToTableIfChanged();
										Toolkit.getDefaultToolkit().removeAWTEventListener(this);
									}
								}
							}
						}, AWTEvent.MOUSE_EVENT_MASK);
						
					} else {
						applyFilter();
						applyToTableIfChanged();
					}
					
				}
			});
			// Bound to ENTER in addEnterAction: applies the filter, refreshes columns if needed
			// and hides the popup.
			this.okAction = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.apply")) {

					private static final long serialVersionUID = 2244078186657535544L;

					@Override
					public void actionPerformed(ActionEvent e) {
						applyFilter();
						applyToTableIfChanged();
						filterDetailsPane.setVisible(false);
					}
				};
		}

		private void applyToTableIfChanged() {
			// Refreshes the table structure only when a result-column checkbox changed since the
			// last refresh.
			if (visibleFieldsChanged) {
				applyToTable();
				visibleFieldsChanged = false;
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The icon-text gap is set to minus the text width plus 16 pixels and recomputed on
			// each paint from the current font. The outline is a rounded rectangle in the
			// background color.
			setIconTextGap ((g.getFontMetrics().stringWidth(getText()) + 16) * -1);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setPaint(getBackground());
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
			super.paintComponent(g);
			g2.dispose();
		}
		public void invalidatePane() {
			// Clears the filter, removes the popup from the layered pane and drops it, so the next
			// click rebuilds it for the current type. Enablement is updated in every case.
			if (filterDetailsPane != null) {
				clear();
				filterDetailsPane.invalidate();
				layeredPane.remove(filterDetailsPane);
				layeredPane.repaint();
				filterDetailsPane = null;
			}
			setButtonEnabled();
		}

		private void setButtonEnabled() {
			// Enabled when at least one field of the filter is offered in the current type. For
			// DETAILS, all sets put in initFieldProperties are empty, so that check finds no type
			// there.
			boolean isEnabled = false;
			EnumMap<? extends Enum<?>, EnumSet<DataManagerType>> fieldAvailableInMap = filter.getBody()
				.getFieldVisibleIn();
			for (EnumSet<DataManagerType> enumSet : fieldAvailableInMap.values()) {
				isEnabled |= enumSet.contains(typeComboBox.getSelectedValue());
			}
			setEnabled(isEnabled);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private JPanel generateFilterDetailsPane() {

			// Builds the popup as a three-column GroupLayout (label, input, show-in-result
			// checkbox) with one vertical sequence of rows. Each created input and checkbox is
			// registered in the filter body's field map. applyFilter, selectAll and clear look
			// them up there later, so those methods depend on this pane having been built.
			JPanel panel = new JPanel(new BorderLayout());
			JPanel fieldWrapperPanel = new JPanel(new BorderLayout());
			JPanel fieldPanel = new JPanel(null);

			//setup grouplayout
			GroupLayout layout = new GroupLayout(fieldPanel);
			fieldPanel.setLayout(layout);
			layout.setAutoCreateContainerGaps(true);
			layout.setAutoCreateGaps(true);
			Quad<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups = new Quad<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup>(
				layout.createParallelGroup(),
				layout.createParallelGroup(),
				layout.createParallelGroup(),
				layout.createSequentialGroup());
			layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(groups.getElement1())
				.addGroup(groups.getElement2()).addGroup(groups.getElement3()));
			layout.setVerticalGroup(groups.getElement4());

			//first add all fields
			Collection<Enum<?>> visibleFields = (Collection<Enum<?>>) filter.getBody().getVisibleFields(
				typeComboBox.getSelectedValue(),
				false);
			Collection<Enum<?>> visibleFieldsWithHeadlines = (Collection<Enum<?>>) filter.getBody()
				.getVisibleFields(typeComboBox.getSelectedValue(), true);
			EnumSet<? extends Enum<?>> markedFields = filter.getBody().getFieldsToShowInResult();

			selectAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
			selectAll.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					selectAll();
				}
			});
			JLabel headline = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(filter));
			JLabel icon = new JLabel();

			//add headline
			groups.getElement1().addComponent(headline);
			groups.getElement3().addComponent(icon);
			//set headline in vertical group
			groups.getElement4()
				.addGroup(layout.createParallelGroup().addComponent(headline).addComponent(icon));

			//now add checkbox if there are more than one fields displayed
			boolean displaySelAll = visibleFields.size() > 1;
			if (displaySelAll) {
				groups.getElement3().addComponent(selectAll);
				groups.getElement4().addComponent(selectAll);
			} else {
				groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
			}

			for (Enum<?> e : visibleFieldsWithHeadlines) {
				JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(e));
				// Keys of the body's headline map are section titles shown with blank cells, such
				// as HL_MINDISTANCE above the junction fields.
				if (!filter.getBody().getHeadlines().containsKey(e)) {
					//is no headline 
					AbstractFilterField filterFieldWithCheckBox;
					// Input kind: date ranges for DATE fields, a float input for the junction
					// distances, and plain text for every other field.
					if (rangeFields.get(filter) != null && ((EnumSet) rangeFields.get(filter)).contains(e)) {
						filterFieldWithCheckBox = new FilterRangeTextField(new IntervalLimitRegulatorDate());
					} else if (floatFields.get(filter) != null && ((EnumSet) floatFields.get(filter)).contains(e)) {
						filterFieldWithCheckBox = new FilterFloatTextField();
					} else {
						filterFieldWithCheckBox = new FilterTextField();
					}
					// Starts ticked when the field is already a result column.
					JCheckBox checkBox = new JCheckBox("", markedFields.contains(e));
					checkBox.addItemListener(new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent e) {
							visibleFieldsChanged = true;
						}
					});
					filterFieldWithCheckBox.addValueChangeListener(new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							// Entering a non-empty value ticks the show checkbox. This listener
							// never unticks it; emptying the value keeps the current state.
							checkBox.setSelected(checkBox.isSelected() ? true : (evt.getNewValue() != null && !evt
								.getNewValue().toString().equals("")));
						}
					});
					// Registering input and checkbox in the body is what lets applyFilter and
					// clear reach them later.
					filter.getBody().getFieldMap().put(e, new Tupel<JPanel, JCheckBox>(filterFieldWithCheckBox, checkBox));
					addRow(groups, layout.createParallelGroup(Alignment.CENTER), label, filterFieldWithCheckBox, checkBox);
					continue;
				}
				//add as headline
				addRow(groups, layout.createParallelGroup(Alignment.CENTER), label, new JLabel(""), new JLabel(""));
				groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
			}

			// An extra row is added only when it is registered for both the current type and this
			// filter. A gap precedes the first one.
			if (additionalFields != null && !additionalFields.isEmpty()) {
				boolean first = true;
				for (Entry<Tripel<? extends Component, ? extends Component, ? extends Component>, Tupel<EnumSet<DataManagerType>, EnumSet<DataManagerFilters>>> entry : additionalFields
					.entrySet()) {
					if (!entry.getValue().getElement1().contains(getCurrentType())) {
						continue;
					}
					if (!entry.getValue().getElement2().contains(filter)) {
						continue;
					}
					if (first) {
						groups.getElement4().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
						first = false;
					}
					Tripel<? extends Component, ? extends Component, ? extends Component> tripel = entry.getKey();
					addRow(groups, layout.createParallelGroup(Alignment.CENTER), tripel.getElement1(),
						tripel.getElement2(), tripel.getElement3());
				}
			}

			fieldWrapperPanel.add(fieldPanel, BorderLayout.CENTER);
			fieldWrapperPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());

			panel.add(fieldWrapperPanel, BorderLayout.CENTER);
			
			// Placed in the modal layer above the normal content of the root pane, positioned
			// under the button and hidden until the first toggle.
			layeredPane.add(panel, JLayeredPane.MODAL_LAYER);
			
			int x = getX();
			int y = getY();

			final Point buttonPoint = SwingUtilities.convertPoint(getParent(), x, y, layeredPane);

			panel.setBounds((int) buttonPoint.getX(), (int) buttonPoint.getY() + getHeight(),
				(int) panel.getPreferredSize().getWidth(), (int) panel.getPreferredSize().getHeight());
			panel.setBorder(BorderFactory.createLineBorder(Color.black));
			// A mouse listener on the panel, even an empty one, makes Swing deliver clicks inside
			// it to the panel instead of to the components beneath.
			panel.addMouseListener(new MouseAdapter() {
			});
			panel.setVisible(false);
			addEnterAction(panel);
			return panel;
		}

		/**
		 * adds one row of three components to the column groups and the vertical group
		 */
		@SuppressWarnings("rawtypes")
		private void addRow(Quad<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups, GroupLayout.ParallelGroup rowGroup,
				Component comp1, Component comp2, Component comp3) {
			// Each component joins its column's parallel group for the horizontal axis and the
			// row's parallel group for the vertical axis. The row group is then appended to the
			// vertical sequence.
			groups.getElement1().addComponent(comp1);
			groups.getElement2().addComponent(comp2);
			groups.getElement3().addComponent(comp3);
			rowGroup.addComponent(comp1);
			rowGroup.addComponent(comp2);
			rowGroup.addComponent(comp3);

			groups.getElement4().addGroup(rowGroup);
		}

		private void selectAll() {
			// Sets every visible field's show checkbox to the state of the "all" checkbox.
			@SuppressWarnings("unchecked")
			Collection<Enum<?>> enumConstants = (Collection<Enum<?>>) filter.getBody().getVisibleFields(
				typeComboBox.getSelectedValue(),
				false);
			for (Enum<?> e : enumConstants) {
				filter.getBody().getCheckBox(e).setSelected(selectAll.isSelected());
			}
		}

		@Override
		public void clear() {
			if (selectAll != null) {
				selectAll.setSelected(false);
			}
			// body.clear receives this filter's default columns (null if none) and the current
			// type. Afterwards every input is emptied and each checkbox mirrors whether its field
			// is in the body's result set, so ADDRESS ends with POSTCODE through
			// HOUSENUMBEREXTENSION ticked if the body adopts those defaults.
			EnumMap<? extends Enum<?>, Tupel<JPanel, JCheckBox>> fieldMap = filter.getBody().getFieldMap();
			filter.getBody().clear(defaultTableColumnMap.get(filter), getCurrentType());
			EnumSet<? extends Enum<?>> markedFields = filter.getBody().getFieldsToShowInResult();
			for (Entry<? extends Enum<?>, Tupel<JPanel, JCheckBox>> e : fieldMap.entrySet()) {
				Tupel<JPanel, JCheckBox> tupel = e.getValue();
				((AbstractFilterField) tupel.getElement1()).clear();
				tupel.getElement2().setSelected(markedFields.contains(e.getKey()));
			}
			setForeground(defaultForeground);
			setBackground(defaultBackground);
		}
		
		
		private void applyFilter() {
			// For each visible field, a blank input removes the entry and any other input stores
			// its value, trimmed if it is text. The field joins or leaves the result columns with
			// its checkbox.
			@SuppressWarnings("unchecked")
			Collection<Enum<?>> enumConstants = (Collection<Enum<?>>) filter.getBody().getVisibleFields(
				typeComboBox.getSelectedValue(),
				false);
			for (Enum<?> e : enumConstants) {
				if (StringUtil.isBlank(((AbstractFilterField) filter.getBody().getFilterField(e)).getText())) {
					filter.getBody().remove(e);
				} else {
					Object value = ((AbstractFilterField) filter.getBody().getFilterField(e)).getValue();
					if (value instanceof String) {
						value = ((String) value).trim();
					}
					filter.getBody().put(e, value);
				}
				if (filter.getBody().getCheckBox(e).isSelected()) {
					filter.getBody().getFieldsToShowInResult().add(e);
				} else {
					filter.getBody().getFieldsToShowInResult().remove(e);
				}
			}
			// Blue on darker cyan marks a button whose filter holds values.
			if (filter.getBody().getAppliedDataMap().isEmpty()) {
				setForeground(defaultForeground);
				setBackground(defaultBackground);
			} else {
				setForeground(Color.BLUE);
				setBackground(Color.CYAN.darker());
			}
			//in any case a delay of field changes is recognized with this method
			if (filter.getBody().hasChanged()) {
				updateFilterDisplayTextField(null);
				filter.getBody().clearChanged();

				if (setApplyButtonEnabled()) {
					applyButton.setForeground(Color.BLUE);
					filterDisplayTextPane.setBackground(Color.CYAN.darker());
				} else {
					filterDisplayTextPane.setBackground(defaultTextPaneBackground);
				}
			}
		}

		public DataManagerFilters getFilter() {
			return filter;
		}

		@Override
		public void setSelectAll(boolean selected) {
			// The popup is generated first because selectAll and applyFilter read the inputs
			// registered while building it. setModels uses this to turn all address and ID fields
			// into columns.
			if (filterDetailsPane == null) {
				filterDetailsPane = generateFilterDetailsPane();
			}
			selectAll.setSelected(selected);
			selectAll();
			applyFilter();
		}

		@Override
		public void closeDetailsPane() {
			// Hides and applies only a popup that is open. It is called on resize and on focus
			// loss.
			if (filterDetailsPane != null && filterDetailsPane.isVisible()) {

				filterDetailsPane.setVisible(false);
				applyFilter();
				applyToTableIfChanged();
			}
		}

		/**
		 * adds the enter action to this panel
		 * @param panel
		 */
		private void addEnterAction(JPanel panel) {
			// With WHEN_IN_FOCUSED_WINDOW, ENTER reaches okAction whenever the panel's window is
			// focused, not only when focus is inside the panel.
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ENTER"),
				"enterAction");
			panel.getActionMap().put("enterAction", okAction);
		}

		@Override
		protected Set<?> getAppliedDataKeys() {
			return getFilter().getBody().getAppliedDataKeys();
		}

		@Override
		protected Map<? extends Object, Object> getAppliedDataMap() {
			return getFilter().getBody().getAppliedDataMap();
		}

		@Override
		protected Set<?> getFieldsToShowInResult() {
			return getFilter().getBody().getFieldsToShowInResult();
		}
	}
	/**
	 * Filter button for one attribute group. The popup behaves like the static buttons but is
	 * backed by a FiltersBodyAttributes over the group's descriptors. Each field has an extra "no
	 * value" checkbox and an input chosen by its attribute value type.
	 */
	private class AttributeFilterButton extends FilterButton {

		private static final long serialVersionUID = 1L;

		private AttributeGroupModel group;
		private FiltersBodyAttributes body;
		private JLayeredPane layeredPane;
		private JPanel filterDetailsPane;
		private JCheckBox selectAll;
		private AbstractAction okAction;
		private boolean visibleFieldsChanged = false;
		protected Point drawnButtonPoint;
		
		public AttributeFilterButton(AttributeGroupModel group, Collection<ParcelAttributeValueDescriptorModel> descriptors) {
			super(getGroupName(group), UIManager.getIcon("Table.descendingSortIcon"));
			defaultForeground = getForeground();
			defaultBackground = getBackground();
			this.group = group;
			this.body = new FiltersBodyAttributes(descriptors
				.toArray(new ParcelAttributeValueDescriptorModel[descriptors.size()]));
			layeredPane = rootPane.getLayeredPane();
			this.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					int x = getX();
					int y = getY();
			
					// The same placement and toggling as the static buttons: converted position,
					// lazy build, placement again after a move, and the outside-click listener.
					final Point buttonPoint = SwingUtilities.convertPoint(getParent(), x, y, layeredPane);
			
					if (filterDetailsPane == null) {
						drawnButtonPoint = buttonPoint;
						filterDetailsPane = generateFilterDetailsPane();
					}
					if (drawnButtonPoint == null || !drawnButtonPoint.equals(buttonPoint)) {
						filterDetailsPane.setBounds((int) buttonPoint.getX(), (int) buttonPoint.getY()
							+ getHeight(), (int) filterDetailsPane.getPreferredSize().getWidth(),
							(int) filterDetailsPane.getPreferredSize().getHeight());
						drawnButtonPoint = buttonPoint;
					}
					
					filterDetailsPane.setVisible(!filterDetailsPane.isVisible());
			
					if (filterDetailsPane.isVisible()) {
						final JPanel shownPane = filterDetailsPane;
						//close the pane on a click outside of it
						Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

							public void eventDispatched(AWTEvent event) {
								if (event instanceof MouseEvent) {
									MouseEvent mEvent = (MouseEvent) event;
									final Point mousePointerPoint = mEvent.getPoint();
									final Point filterDetailsPanePoint = SwingUtilities.convertPoint(
										(Component) mEvent.getSource(), mousePointerPoint, shownPane);
									final Point filterButtonPoint = SwingUtilities.convertPoint(
										(Component) mEvent.getSource(), mousePointerPoint, AttributeFilterButton.this);
									if (filterDetailsPane == null || !filterDetailsPane.isVisible()) {
										Toolkit.getDefaultToolkit().removeAWTEventListener(this);
										return;
									}
									
									if (mEvent.getClickCount() > 0 && !shownPane.contains(filterDetailsPanePoint) && !contains(filterButtonPoint)) {
										shownPane.setVisible(false);
										applyFilter();
										applyToTableIfChanged();
										Toolkit.getDefaultToolkit().removeAWTEventListener(this);
									}
								}
							}
						}, AWTEvent.MOUSE_EVENT_MASK);
					} else {
						applyFilter();
						applyToTableIfChanged();
					}
			
				}
			});
			this.okAction = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.apply")) {

					private static final long serialVersionUID = 2244078186657535544L;

					@Override
					public void actionPerformed(ActionEvent e) {
						applyFilter();
						applyToTableIfChanged();
						filterDetailsPane.setVisible(false);
					}
				};
		}

		private void applyToTableIfChanged() {
			if (visibleFieldsChanged) {
				applyToTable();
				visibleFieldsChanged = false;
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			setIconTextGap ((g.getFontMetrics().stringWidth(getText()) + 16) * -1);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setPaint(getBackground());
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
			super.paintComponent(g);
			g2.dispose();
		}
		public void invalidatePane() {
			if (filterDetailsPane != null) {
				clear();
				filterDetailsPane.invalidate();
				layeredPane.remove(filterDetailsPane);
				layeredPane.repaint();
				filterDetailsPane = null;
			}
			setButtonEnabled();
		}

		private void setButtonEnabled() {
			// Enabled whenever the group has at least one descriptor, whatever the type. For types
			// other than PARCEL, addButtons leaves these buttons out instead.
			setEnabled(getBody().getAllFields().length != 0);
		}

		@SuppressWarnings("rawtypes")
		private JPanel generateFilterDetailsPane() {

			// Four columns: label, input, "no value" checkbox and show checkbox. The header row
			// carries a "no value" title above the third column and a folder icon above the
			// fourth.
			JPanel panel = new JPanel(new BorderLayout());
			JPanel fieldWrapperPanel = new JPanel(new BorderLayout());
			JPanel fieldPanel = new JPanel(null);

			//setup grouplayout
			GroupLayout layout = new GroupLayout(fieldPanel);
			fieldPanel.setLayout(layout);
			layout.setAutoCreateContainerGaps(true);
			layout.setAutoCreateGaps(true);
			Quint<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups = new Quint<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup>(
				layout.createParallelGroup(),
				layout.createParallelGroup(),
				layout.createParallelGroup(),
				layout.createParallelGroup(),
				layout.createSequentialGroup());
			layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(groups.getElement1())
				.addGroup(groups.getElement2()).addGroup(groups.getElement3()).addGroup(groups.getElement4()));
			layout.setVerticalGroup(groups.getElement5());
			//first add all fields
			Collection<ParcelAttributeValueDescriptorModel> visibleFields = getBody().getVisibleFields(false);
			Collection<ParcelAttributeValueDescriptorModel> visibleFieldsWithHeadlines = getBody()
				.getVisibleFields(true);

			Set<?> markedFields = getBody().getFieldsToShowInResult();

			selectAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
			selectAll.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					selectAll();
				}
			});
			JLabel headline = new JLabel(getGroupName(group));
			JLabel icon = new JLabel(UIManager.getIcon("FileView.directoryIcon"));
			JLabel noValueHeadline = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noValue"));

			//add headline
			groups.getElement1().addComponent(headline);
			groups.getElement3().addComponent(noValueHeadline);
			groups.getElement4().addComponent(icon);
			//set headline in vertical group
			groups.getElement5()
				.addGroup(
					layout.createParallelGroup().addComponent(headline).addComponent(noValueHeadline)
						.addComponent(icon));

			//now add checkbox if there are more than one fields displayed
			boolean displaySelAll = visibleFields.size() > 1;
			if (displaySelAll) {
				groups.getElement4().addComponent(selectAll);
				groups.getElement5().addComponent(selectAll);
			} else {
				groups.getElement5().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
			}
			for (ParcelAttributeValueDescriptorModel e : visibleFieldsWithHeadlines) {
				JLabel label = new JLabel(e.getName());
				if (!getBody().getHeadlines().containsKey(e)) {
					JCheckBox checkBoxNoValue = new JCheckBox("");
					//is no headline 
					AbstractFilterField filterFieldWithCheckBox = getFilterField(e);

					JCheckBox checkBoxShow = new JCheckBox("", markedFields.contains(e));
					checkBoxShow.addItemListener(new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent e) {
							visibleFieldsChanged = true;
						}
					});
					filterFieldWithCheckBox.addValueChangeListener(new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							checkBoxShow.setSelected(checkBoxShow.isSelected() ? true : (evt.getNewValue() != null && !evt
								.getNewValue().toString().equals("")));
						}
					});
					// The tripel stores input, show checkbox and no-value checkbox in that order,
					// while the row displays the no-value checkbox before the show checkbox.
					getBody().getFieldMap().put(e,
						new Tripel<JPanel, JCheckBox, JCheckBox>(filterFieldWithCheckBox, checkBoxShow, checkBoxNoValue));
					addRow(groups, layout.createParallelGroup(Alignment.CENTER), label, filterFieldWithCheckBox, checkBoxNoValue, checkBoxShow);
					continue;
				}
				//add as headline
				addRow(groups, layout.createParallelGroup(Alignment.CENTER), label, new JLabel(""), new JLabel(""), new JLabel(""));
				groups.getElement5().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
			}

			fieldWrapperPanel.add(fieldPanel, BorderLayout.CENTER);
			fieldWrapperPanel.setBorder(BorderFactory.createRaisedSoftBevelBorder());

			panel.add(fieldWrapperPanel, BorderLayout.CENTER);
			
			layeredPane.add(panel, JLayeredPane.MODAL_LAYER);
			
			int x = getX();
			int y = getY();

			final Point buttonPoint = SwingUtilities.convertPoint(getParent(), x, y, layeredPane);
			int buttonPanelWidth = (int) panel.getPreferredSize().getWidth();
			// Shifts the popup left by the amount it would stick out past the layered pane's right
			// edge. For example, a button at x 900, a popup width of 300 and a layered pane width
			// of 1000 give an offset of 200 and x 700. When the popup fits, the offset is 0.
			int clippingOffset = Math.max(buttonPoint.x + buttonPanelWidth - layeredPane.getBounds().width, 0);
			panel.setBounds((int) buttonPoint.getX() - clippingOffset, (int) buttonPoint.getY() + getHeight(),
				buttonPanelWidth, (int) panel.getPreferredSize().getHeight());
			panel.setBorder(BorderFactory.createLineBorder(Color.black));
			panel.addMouseListener(new MouseAdapter() {
			});
			panel.setVisible(false);
			addEnterAction(panel);
			return panel;
		}

		@SuppressWarnings("rawtypes")
		private void addRow(Quint<GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.ParallelGroup, GroupLayout.SequentialGroup> groups,
				GroupLayout.ParallelGroup rowGroup, Component comp1, Component comp2, Component comp3, Component comp4) {
			groups.getElement1().addComponent(comp1);
			groups.getElement2().addComponent(comp2);
			groups.getElement3().addComponent(comp3);
			groups.getElement4().addComponent(comp4);
			rowGroup.addComponent(comp1);
			rowGroup.addComponent(comp2);
			rowGroup.addComponent(comp3);
			rowGroup.addComponent(comp4);

			groups.getElement5().addGroup(rowGroup);
		}
		
		private void selectAll() {
			Collection<ParcelAttributeValueDescriptorModel> fields = getBody().getVisibleFields(false);
			for (ParcelAttributeValueDescriptorModel e : fields) {
				getBody().getCheckBox(e).setSelected(selectAll.isSelected());
			}
		}

		public void clear() {
			// Empties the inputs and unticks the no-value boxes but leaves the show checkboxes as
			// they are. applyFilter runs only while a popup exists, since the inputs exist only
			// then.
			if (selectAll != null) {
				selectAll.setSelected(false);
			}
			Map<ParcelAttributeValueDescriptorModel, Tripel<? extends JPanel, JCheckBox, JCheckBox>> fieldMap = getBody().getFieldMap();
			for (Entry<ParcelAttributeValueDescriptorModel, Tripel<? extends JPanel, JCheckBox, JCheckBox>> e : fieldMap
				.entrySet()) {
				Tripel<? extends JPanel, JCheckBox, JCheckBox> tupel = e.getValue();
				((AbstractFilterField) tupel.getElement1()).clear();
				tupel.getElement3().setSelected(false);
			}
			//if there is nothing displayed so not worth it
			if (filterDetailsPane != null) {
				applyFilter();
			}
		}
				
		private void applyFilter() {
			// Works like the static variant, but after the input is read a no-value search stores
			// null for the field, overriding any typed value; otherwise a stored null entry is
			// removed. Null values appear as the no-value text in the summary.
			Collection<ParcelAttributeValueDescriptorModel> fields = getBody().getVisibleFields(false);
			for (ParcelAttributeValueDescriptorModel f : fields) {
				if (StringUtil.isBlank(((AbstractFilterField) getBody().getFilterField(f)).getText())) {
					getBody().remove(f);
				} else {
					Object value = ((AbstractFilterField) getBody().getFilterField(f)).getValue();
					if (value instanceof String) {
						value = ((String) value).trim();
					}
					getBody().put(f, value);
				}
				if (getBody().isSearchForNullValues(f)) {
					getBody().put(f, null);
				} else {
					getBody().removeNull(f);
				}
				if (getBody().getCheckBox(f).isSelected()) {
					getBody().getFieldsToShowInResult().add(f);
				} else {
					getBody().getFieldsToShowInResult().remove(f);
				}
			}

			if (getBody().getAppliedDataMap().isEmpty()) {
				setForeground(defaultForeground);
				setBackground(defaultBackground);
			} else {
				setForeground(Color.BLUE);
				setBackground(Color.CYAN.darker());
			}
			//in any case a delay of field changes is recognized with this method
			if (getBody().hasChanged()) {
				updateFilterDisplayTextField(null);
				getBody().clearChanged();

				if (setApplyButtonEnabled()) {
					applyButton.setForeground(Color.BLUE);
					filterDisplayTextPane.setBackground(Color.CYAN.darker());
				} else {

					filterDisplayTextPane.setBackground(defaultTextPaneBackground);
				}
			}
		}

		private AbstractFilterField getFilterField(ParcelAttributeValueDescriptorModel descriptor) {
			// Picks the input by value type. TEXT and any unlisted type give null. buildLayout
			// admits only BOOLEAN, INTEGER, FLOAT, DATE, STATIC_CHOICE and STRING descriptors.
			switch (descriptor.getAttributeValueType()) {
				case BOOLEAN:
					return new BooleanFilterField();
				case STATIC_CHOICE:
					return new AttributeStaticChoiceFilterField(descriptor);
				case DATE:
					return new FilterRangeTextField(new IntervalLimitRegulatorDate());
				case FLOAT:
				case INTEGER:
					return new FilterRangeTextField(new IntervalLimitRegulatorNumber());
				case STRING:
					return new FilterTextField();
				case TIME:
					return new FilterRangeTextField(new IntervalLimitRegulatorTime());
				default:
					return null;
			}
		}
		public FiltersBodyAttributes getBody() {
			return body;
		}
		@Override
		public void setSelectAll(boolean selected) {
			// The popup is built first so the inputs that selectAll and applyFilter read exist.
			if (filterDetailsPane == null) {
				filterDetailsPane = generateFilterDetailsPane();
			}
			selectAll.setSelected(selected);
			selectAll();
			applyFilter();
		}

		@Override
		public void closeDetailsPane() {
			if (filterDetailsPane != null && filterDetailsPane.isVisible()) {

				filterDetailsPane.setVisible(false);
				applyFilter();
				applyToTableIfChanged();
			}
		}

		/**
		 * adds the enter action to this panel
		 * @param panel
		 */
		private void addEnterAction(JPanel panel) {
			panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ENTER"),
				"enterAction");
			panel.getActionMap().put("enterAction", okAction);
		}

		@Override
		protected Set<?> getAppliedDataKeys() {
			return getBody().getAppliedDataKeys();
		}

		@Override
		protected Map<? extends Object, Object> getAppliedDataMap() {
			return getBody().getAppliedDataMap();
		}

		@Override
		protected Set<?> getFieldsToShowInResult() {
			return getBody().getFieldsToShowInResult();
		}

	}
	
	/**
	 * enables the apply button if any filter has applied values
	 * 
	 * @return whether the apply button is enabled
	 */
	private boolean setApplyButtonEnabled() {
		// Apply is enabled if any button, static or attribute, holds at least one applied value.
		boolean enabled = false;
		for (FilterButton filterButton : mapFilterButtons.values()) {
			enabled |= !filterButton.getAppliedDataMap().isEmpty();
		}
		applyButton.setEnabled(enabled);
		return enabled;
	}

	private int getVisibleFieldCount() {
		// The sum of the result-column set sizes over all buttons, which is the table's column
		// count.
		int count = 0;
		for (Entry<Object, FilterButton> e : mapFilterButtons.entrySet()) {
			count += e.getValue().getFieldsToShowInResult().size();
		}
		return count;
	}

	private abstract class AbstractDataTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1557982614187857362L;

		/**
		 * Maps a column index to a field by walking the buttons in map order and subtracting each
		 * button's column count. For example, with ADDRESS showing 3 columns and ID showing 1,
		 * column 3 passes ADDRESS (offset becomes 0) and gives ID's first field. Past the last
		 * column it returns null.
		 */
		protected Object getFieldAt(int col) {
		//get current field
			Iterator<FilterButton> itFilters = mapFilterButtons.values().iterator();
			int offset = col;
			Object field = null;
			while (itFilters.hasNext()) {
				Set<?> fields = itFilters.next().getFieldsToShowInResult();
				if (fields.size() > offset) {
					field = fields.toArray(new Object[fields.size()])[offset];
					break;
				}
				offset -= fields.size();
			}
			return field;
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Generic values by field class: address parts come from the row's LocationWrapper,
			// the creation date for IMPORTDATE, and for junction fields the distance in meters
			// between segment and location. Fields it does not handle give null.
			Object field = getFieldAt(columnIndex);
			//set data from address filter button
			if (field != null && field.getClass().equals(DataManagerFilters.AddressFields.class)) {
				// A NullPointerException anywhere in the wrapper chain, such as a missing
				// geolocation for X, yields an empty cell.
				LocationWrapper locationWrapper = getLocationWrapper(rowIndex);
				try {
					switch ((DataManagerFilters.AddressFields) field) {
						case CITY:
							return locationWrapper.getCity();
						case DISTRICT:
							return locationWrapper.getDistrict();
						case HOUSENUMBER:
							return locationWrapper.getHousenumber();
						case HOUSENUMBEREXTENSION:
							return locationWrapper.getHousenumberExtension();
						case POSTCODE:
							return locationWrapper.getPostcode();
						case STREET:
							return locationWrapper.getStreet();
						case X:
							return Wgs84Factory.INSTANCE.createCoordinate(locationWrapper.getRealGeoLocation()
								.getCoordinate()).getX();
						case Y:
							return Wgs84Factory.INSTANCE.createCoordinate(locationWrapper.getRealGeoLocation()
								.getCoordinate()).getY();
						default:
							break;
					}
				} catch (NullPointerException e) {
					//if get is called on a null object
					return null;
				}
			} else if (field.getClass().equals(DataManagerFilters.DateFields.class)) {
				if (((DataManagerFilters.DateFields) field).equals(DataManagerFilters.DateFields.IMPORTDATE)) {
					return getModel(rowIndex).getCreationDate();
				}
			} else if (field.getClass().equals(DataManagerFilters.SpecialFields.class)) {
				LocationWrapper locationWrapper = getLocationWrapper(rowIndex);
				Double distance = null;
				switch ((DataManagerFilters.SpecialFields) field) {
					case JUNCTION_BIKE: {
						SegmentModel bikeSegment = locationWrapper.getBikeSegment();
						if (bikeSegment != null) {
							// The distance is rounded up to whole meters, so 12.3 m shows as 13.
							// It is wrapped so it sorts numerically and renders right-aligned, and
							// a missing segment gives an empty cell.
							distance = Math.ceil(GeoUtils.getDistanceInMeter(bikeSegment.getGeom(), locationWrapper
								.getGeoLocation()));
						}
						return new GermanIntegerNumber(distance);
					}
					case JUNCTION_FOOT: {
						SegmentModel footSegment = locationWrapper.getFootSegment();
						if (footSegment != null) {
							distance = Math.ceil(GeoUtils.getDistanceInMeter(footSegment.getGeom(), locationWrapper
								.getGeoLocation()));
						}
						return new GermanIntegerNumber(distance);
					}
					case JUNCTION_MOTOR: {
						SegmentModel motorSegment = locationWrapper.getMotorSegment();
						if (motorSegment != null) {
							distance = Math.ceil(GeoUtils.getDistanceInMeter(motorSegment.getGeom(), locationWrapper
								.getGeoLocation()));
						}
						return new GermanIntegerNumber(distance);
					}
					default:
						break;
				}
			}
			return null;
		}

		@Override
		public int getColumnCount() {
			return DataManagerGui.this.getVisibleFieldCount();
		}
		
		@Override
		public String getColumnName(int col) {
			Object fieldAt = getFieldAt(col);
			String name = DataManagerGui.this.getName (fieldAt);
			return name != null ? name : super.getColumnName(col);
		}
		
		public Class<?> getColumnClass(int c) {
			// The class is taken from the first row's value, so it is Object when that value is
			// null.
			return getValueAt(0, c) == null ? Object.class : getValueAt(0, c).getClass();
		}

		protected abstract LocationWrapper getLocationWrapper(int rowIndex);
		protected abstract Model getModel(int rowIndex);
		public abstract List<? extends Model> getDataList();
		public abstract int removeModel(Model model);

		public boolean remove(Model model) {
			// Notifies the table of the deleted model row. A return of -1 means not found, and no
			// event is sent.
			int row = removeModel(model);
			boolean existed = row != -1;
			if (existed) {
				fireTableRowsDeleted(row, row);
			}
			return existed;
		}
	}

	/**
	 * Table model whose rows are the current type's result parcels and whose columns are the
	 * ticked fields of all filter buttons.
	 */
	private class ParcelTableModel extends AbstractDataTableModel {

		private static final long serialVersionUID = -1647355589693583660L;
		private List<ParcelModel> parcels;

		{
			// Bound once to the list of the type selected when the model is created, which is why
			// setType creates a new model on each switch.
			parcels = (List<ParcelModel>) resultDataMap.get(getCurrentType());
		}

		@Override
		public int getRowCount() {
			return parcels.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object field = getFieldAt(columnIndex);
			ParcelModel parcelModel = (parcels.isEmpty() ? null : parcels.get(rowIndex));
			// Deleted parcels show every cell empty.
			if (field != null && parcelModel != null && !parcelModel.isDeleted()) {
				if (field.getClass().equals(DataManagerFilters.AddressFields.class)) {
					switch ((DataManagerFilters.AddressFields) field) {
						case CITY:
							return parcelModel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity()
								.getName();
						case DISTRICT:
							return parcelModel.getStreet().getPostcodeDistrictRelation().getDistrict().getName();
						case HOUSENUMBER:
							// House numbers are returned as Integer so they sort numerically. Text
							// that is not a plain integer, such as "12a", shows empty.
							Integer houseNumber = null;
							try {
								houseNumber = Integer.parseInt(parcelModel.getHouseNumber());
							} catch (NumberFormatException e) {

							}
							return houseNumber;
						case HOUSENUMBEREXTENSION:
							return parcelModel.getHouseNumberExtension();
						case POSTCODE:
							return parcelModel.getStreet().getPostcodeDistrictRelation().getPostcode()
								.getName();
						case STREET:
							return parcelModel.getStreet().getName();
						case X:
							// X and Y are Doubles and therefore use the coordinate renderer. They
							// are null when the parcel has no point.
							return getCoordinate(rowIndex) == null ? null : getCoordinate(rowIndex).getX();
						case Y:
							return getCoordinate(rowIndex) == null ? null : getCoordinate(rowIndex).getY();
						default:
							break;
					}
				} else if (field.getClass().equals(DataManagerFilters.IDFields.class)) {
					if (((DataManagerFilters.IDFields) field).equals(DataManagerFilters.IDFields.PARCEL)) {
						return getParcelID(rowIndex);
					}
				} else if (field.getClass().equals(DataManagerFilters.AreaFields.class)) {
					//first retrieve all area objects from parcel
					LinkedList<AreaObjectModel> areaObjModels = new LinkedList<AreaObjectModel>();
					// With no layer chosen, every related area object is listed. With a layer
					// chosen, only objects of that layer are listed and the loop stops at the
					// first match, so one shortcut or name is shown.
					for (AreaObjectParcelRelModel rel : parcelModel.iterableAreaObjectParcelRel()) {
						AreaObjectModel model = rel.getAreaObject();
						// set only models that are in the actual layer
						if (getCurrentLayer() == null || getCurrentLayer().equals(model.getAreaLayer())) {
							areaObjModels.add(model);
							if (model.getAreaLayer() != null
								&& model.getAreaLayer().equals(getCurrentLayer())) {

								break;
							}
						}
					}
					
					switch ((DataManagerFilters.AreaFields) field) {
						case ID:
							return StringUtil.implode(areaObjModels, ", ", new NameGenerator<AreaObjectModel>() {

								@Override
								public String getName(AreaObjectModel t) {
									return t.getShortcut();
								}
							});
						case NAME:
							return StringUtil.implode(areaObjModels, ", ", new NameGenerator<AreaObjectModel>() {

								@Override
								public String getName(AreaObjectModel t) {
									return t.getDisplayname();
								}
							});
						default:
							break;
					}
				} else if (field instanceof ParcelAttributeValueDescriptorModel) {
					ParcelAttributeValueDescriptorModel parcelAttValDescModel = (ParcelAttributeValueDescriptorModel) field;
					// The parcel's value for this descriptor. DATE longs become Dates, and TIME
					// integers are formatted by FormUtil.formatSeconds.
					ParcelAttributeValueModel parcelAttrValModel = getAttribute(parcels.get(rowIndex)
						.iterableParcelAttributeValues(), parcelAttValDescModel);
					if (parcelAttrValModel != null) {
						switch (parcelAttValDescModel.getAttributeValueType()) {
							case BOOLEAN:
								return parcelAttrValModel.getBooleanValue();
							case STATIC_CHOICE:
								return parcelAttrValModel.getStaticChoiceValue() == null ? null : parcelAttrValModel
									.getStaticChoiceValue()
									.getName();
							case DATE:
								return parcelAttrValModel.getLongValue() == null ? null : new Date(
									parcelAttrValModel.getLongValue());
							case FLOAT:
								return parcelAttrValModel.getFloatValue();
							case INTEGER:
								return parcelAttrValModel.getIntegerValue();
							case STRING:
								return parcelAttrValModel.getStringValue();
							case TIME:
								return FormUtil.formatSeconds(parcelAttrValModel.getIntegerValue());
							default:
								break;
						}
					}
				}
				// Fields this model does not handle, such as DateFields and SpecialFields, go to
				// the generic lookup.
				return super.getValueAt(rowIndex, columnIndex);
			} else {
				return null;
			}
		}

		private ParcelAttributeValueModel getAttribute(Iterable<ParcelAttributeValueModel> attributes,
				ParcelAttributeValueDescriptorModel descriptor) {
			// Returns the last value whose descriptor equals the given one, or null when none
			// does.
			ParcelAttributeValueModel current = null;
			for (ParcelAttributeValueModel value : attributes) {
				if (new EqualsBuilder().append(value.getParcelAttributeValueDescriptor(), descriptor).isEquals()) {
					current = value;
				}
			}
			return current;
		}

		private String getParcelID(int rowIndex) {
			return parcels.get(rowIndex).getImportKey();
		}

		private Coordinate getCoordinate(int rowIndex) {
			ImmutablePoint imPoint = parcels.get(rowIndex).getGeom();
			return imPoint == null ? null : Wgs84Factory.INSTANCE.createCoordinate(imPoint.getCoordinate());
		}

		@Override
		public List<? extends Model> getDataList() {
			return parcels;
		}
		@Override
		public int removeModel(Model model) {
			int row = parcels.indexOf(model);
			if (row != -1) {
				parcels.remove(row);
			}
			return row;
		}

		@Override
		protected LocationWrapper getLocationWrapper(int rowIndex) {
			ParcelModel parcelModel = parcels.get(rowIndex);
			return LocationWrapperFactory.INSTANCE.createLocationWrapper(parcelModel);
		}

		@Override
		protected Model getModel(int rowIndex) {
			return parcels.get(rowIndex);
		}
		
		@Override
		public Class<?> getColumnClass(int c) {
			// Attribute columns declare their class from the value type, so the sorter and
			// renderers treat them by type even when the first row is empty. STATIC_CHOICE and
			// other types fall back to sampling the first row.
			if (getFieldAt(c) instanceof ParcelAttributeValueDescriptorModel) {
				ParcelAttributeValueDescriptorModel desc = (ParcelAttributeValueDescriptorModel) getFieldAt(c);
				switch (desc.getAttributeValueType()) {
				case BOOLEAN:
					return Boolean.class;
				case DATE:
					return Date.class;
				case FLOAT:
					return Float.class;
				case INTEGER:
					return Integer.class;
				case STRING:
					return String.class;
				case TIME:
					return String.class;
				case TEXT:
					return String.class;
				default:
					break;
				}
			}
			return super.getColumnClass(c);
		}
	}
	/**
	 * Formats every Double cell with nine fraction digits, so 11.5 becomes 11.500000000 with the
	 * default locale's decimal sign.
	 */
	private static final class CoordinateTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 3458944164482120454L;

		private static final DecimalFormat format = new DecimalFormat("#0.000000000");

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			value = value == null ? null : format.format(value);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Right-aligns GermanIntegerNumber cells; their text comes from that class's toString.
	 */
	private static final class GermanIntegerNumberTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1862582320901070789L;
		
		public GermanIntegerNumberTableCellRenderer() {
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}
	/**
	 * Wraps a junction distance for the table. toString truncates the value to int and formats it
	 * with numberFormat, or gives an empty string for null, so 1234.0 appears with the locale's
	 * grouping sign. compareTo sorts null before any number, and two nulls are equal.
	 */
	private class GermanIntegerNumber implements Comparable<GermanIntegerNumber>{
		private Double number;
		
		public GermanIntegerNumber(Double number) {
			setNumber(number);
		}

		@Override
		public String toString() {
			return number == null ? "" : numberFormat.format((int) number.doubleValue());
		}

		@Override
		public int compareTo(GermanIntegerNumber o) {
			if (number == null) {
				return o.getNumber() == null ? 0 : -1;
			}
			return o.getNumber() == null ? 1 : getNumber().compareTo(o.getNumber());
		}
		public Double getNumber() {
			return number;
		}

		public void setNumber(Double number) {
			this.number = number;
		}


	}
	/**
	 * builds sets for field properties
	 */
	private void initFieldProperties() {
		// Fills in, for each static filter, the types in which each field is offered; an empty set
		// hides the field for every type. Only PARCEL, VIRTUAL_PARCEL and ALL_PARCELS get the
		// parcel ID field.
		final EnumMap<AddressFields, EnumSet<DataManagerType>> address = mapStaticValuesFilterButtons.get(DataManagerFilters.ADDRESS).getFilter().getBody().getFieldVisibleIn();
		final EnumMap<DateFields, EnumSet<DataManagerType>> date = mapStaticValuesFilterButtons.get(DataManagerFilters.DATE).getFilter().getBody().getFieldVisibleIn();
		final EnumMap<IDFields, EnumSet<DataManagerType>> id = mapStaticValuesFilterButtons.get(DataManagerFilters.ID).getFilter().getBody().getFieldVisibleIn();
		final EnumMap<AreaFields, EnumSet<DataManagerType>> area = mapStaticValuesFilterButtons.get(DataManagerFilters.AREA).getFilter().getBody().getFieldVisibleIn();
		final EnumMap<DetailsFields, EnumSet<DataManagerType>> details = mapStaticValuesFilterButtons.get(DataManagerFilters.DETAILS).getFilter().getBody().getFieldVisibleIn();
		final FiltersBodyEnumWithType<SpecialFields, DataManagerType> specialBody = mapStaticValuesFilterButtons.get(DataManagerFilters.SPECIAL).getFilter().getBody();
		final EnumMap<SpecialFields, Set<DataManagerType>> special = specialBody.getFieldVisibleIn();
		final EnumMap<SpecialFields, Set<SpecialFields>> specialHeadLines = specialBody.getHeadlines();
		address.put(AddressFields.POSTCODE, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.CITY, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.DISTRICT, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.STREET, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.HOUSENUMBER, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.HOUSENUMBEREXTENSION, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.X, EnumSet.allOf(DataManagerType.class));
		address.put(AddressFields.Y, EnumSet.allOf(DataManagerType.class));
		
		date.put(DateFields.IMPORTDATE, EnumSet.allOf(DataManagerType.class));
		date.put(DateFields.TOURDATE, EnumSet.noneOf(DataManagerType.class));
		date.put(DateFields.VALIDFROM, EnumSet.noneOf(DataManagerType.class));
		date.put(DateFields.VALIDTO, EnumSet.noneOf(DataManagerType.class));
		
		id.put(IDFields.SUBSCRIPTION, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.PERSONAL, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.TOUR, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.ORDER, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.CUSTOMER, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.PARCEL, EnumSet.of(DataManagerType.PARCEL, DataManagerType.VIRTUAL_PARCEL, DataManagerType.ALL_PARCELS));
		id.put(IDFields.POI, EnumSet.noneOf(DataManagerType.class));
		id.put(IDFields.LETTER, EnumSet.noneOf(DataManagerType.class));
		
		area.put(AreaFields.ID, EnumSet.allOf(DataManagerType.class));
		area.put(AreaFields.NAME, EnumSet.allOf(DataManagerType.class));
		
		details.put(DetailsFields.NAME, EnumSet.noneOf(DataManagerType.class));
		details.put(DetailsFields.FIRSTNAME, EnumSet.noneOf(DataManagerType.class));
		details.put(DetailsFields.CUSTOMERNAME, EnumSet.noneOf(DataManagerType.class));
		details.put(DetailsFields.SERVICETYPE, EnumSet.noneOf(DataManagerType.class));
		
		special.put(SpecialFields.JUNCTION_FOOT, EnumSet.allOf(DataManagerType.class));
		special.put(SpecialFields.JUNCTION_BIKE, EnumSet.allOf(DataManagerType.class));
		special.put(SpecialFields.JUNCTION_MOTOR, EnumSet.allOf(DataManagerType.class));
		
		// EnumSet.range includes both ends, so every field declared from JUNCTION_FOOT to
		// JUNCTION_MOTOR is grouped under this headline.
		specialHeadLines.put(SpecialFields.HL_MINDISTANCE, EnumSet.range(SpecialFields.JUNCTION_FOOT, SpecialFields.JUNCTION_MOTOR));
	}
	private String getName(Object o) {
		// Display name of a filter key or field. For anything else it returns null, which
		// getColumnName replaces with AbstractTableModel's default column name and the summary
		// with an empty string.
		if (o instanceof Enum) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum) o);
		} else if (o instanceof ParcelAttributeValueDescriptorModel) {
			return ((ParcelAttributeValueDescriptorModel) o).getName();
		} else if (o instanceof AttributeGroupModel) {
			return getGroupName((AttributeGroupModel) o);
		} else {
			return null;
		}
	}
	private String getGroupName(AttributeGroupModel group) {
		// Descriptors without a group appear under the localized no-group text.
		return group == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noGroup") : group.getName();
	}

	/**
	 * check if there are unsaved changes 
	 * 
	 * @return true if there are not unsaved changes -> it is safe to close the data manager
	 */
	public boolean checkCloseConditions(Model model) {
		// The selection combo uses this to refuse leaving a model whose segments were changed in
		// the editor. canSave and save pass null.
		return !geoEditorPane.isSegmentChanged(model);
	}
	
	/**
	 * Checks if changes in the addresses have ever been made
	 * 
	 * @return true if an address with changes is in the undo manger
	 */
	private boolean checkForAddressChanges() {
		// Only dirty city, district and street models and their aliases count.
		Class<?>[] classes = new Class<?>[] {CityModel.class, CityAliasModel.class, DistrictModel.class, DistrictAliasModel.class, StreetModel.class, StreetAliasModel.class};
		Map<Class<? extends Model>, Collection<? extends Model>> map = modelEnvironment.getUndoManager().getModelCache().getAllDirtyModels();
		for (Class<?> clazz : classes) {
			Collection<? extends Model> dirtyModels = map.get(clazz);
			if (dirtyModels != null && !dirtyModels.isEmpty()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * @return true if save() would store the changes
	 */
	public boolean canSave() {
		return checkCloseConditions(null);
	}

	public void setSaveButtonEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}

	/**
	 * Saves the data in the data manager
	 */
	public void save() {
		//checks if the address editor was used -> if so open the address editor after saving
		boolean addressChanges = checkForAddressChanges();
		
		//save all changes that were made locally
		if (checkCloseConditions(null)) {
			// Transactions are stored only when checkCloseConditions(null) holds. The address
			// check was taken before storing, so it reflects what was dirty when save began, and
			// in that case the multiple-parcel editor opens afterwards.
			getModelEnvironment().getUndoManager().storeTransactionsAndDispatchApplicationMessage();
			if (addressChanges) {
				new MultipleParcelEditorAction(SwingUtils.findWindowParent(this)).actionPerformed(new ActionEvent(this, -1, ""));
			}
		}
	}

	/**
	 * The data manager asks for no save date, so no save date dialog can abort its closing.
	 */
	public boolean isAborted() {
		return false;
	}

	/**
	 * The data manager asks for no save date, so none is ever newly chosen.
	 */
	public boolean isSaveDateNewlyChosen() {
		return false;
	}

	/**
	 * Nothing is left to tidy up: actionBeforeClose has already cleared the results and detached
	 * the window listener.
	 */
	public void tidyUp() {
	}

	/**
	 * The data manager keeps nothing (such as a sort order) after closing.
	 */
	public void afterClosing() {
	}
}
