/*
 * Builds a Swing pane that searches subscriptions through filter buttons and shows the hits in a
 * table. The constructor creates one button per SubscriptionManagerFilters constant and one per
 * attribute group of boolean, integer, float, date and static-choice descriptors, and records
 * which fields of each group are choice or range fields. The apply button checks mandatory fields;
 * fetchData then gathers every button's applied data into a search DTO, runs it asynchronously and
 * passes the result to addSubsciptions, which loads related models and fills the shared result
 * list. The table model, cell renderers, summary pane and selection all read that list and the
 * button map, and clear resets the buttons, the date and the list.
 */
package de.alrevio.peppergis.client.gui.subscription;

import static de.alrevio.peppergis.type.data.SubscriptionManagerFilters.ADDRESS;
import static de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DETAILS;
import static de.alrevio.peppergis.type.data.SubscriptionManagerFilters.ID;
import static de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AddressFields.HOUSENUMBEREXTENSION;
import static de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AddressFields.POSTCODE;
import static javax.swing.LayoutStyle.ComponentPlacement.RELATED;
import static javax.swing.LayoutStyle.ComponentPlacement.UNRELATED;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.search.subscription.CoordinateDouble;
import de.alrevio.peppergis.client.gui.search.subscription.SubscriptionManagerTableModel;
import de.alrevio.peppergis.client.gui.search.subscription.ValidityDate;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.subscriptionmanager.util.SubscriptionSearchDtoFactory;
import de.alrevio.peppergis.subscriptionmanager.util.SubscriptionStaticChoiceValueItem;
import de.alrevio.peppergis.subscriptionmanager.util.SubscriptionStatusSearch;
import de.alrevio.peppergis.type.AddressState;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;
import de.alrevio.peppergis.type.data.FiltersBodyF;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AddressFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DateFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DetailsFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.IDFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;

/**
 * Abstract base for the subscription search screen. The protected create methods return the filter
 * button row, the arrow buttons and the selection bar as separate components, and the getters
 * expose the buttons, date picker, layer combo and summary pane for placement by the concrete
 * layout.
 */
public abstract class AbstractSubscriptionSearchPane extends AbstractManagerGui<SubscriptionModel, SubscriptionManagerTableModel<SubscriptionManagerFilterButton<?, ?, ?>>, SubscriptionAttributeValueDescriptorModel>  {

	private static final long serialVersionUID = 1L;
	
	/**
	 *  FIELDS
	 */
	protected ModelEnviroment modelEnvironment;
	private JRootPane rootPane;

	
	/**
	 * Keyed by SubscriptionManagerFilters constant or by AttributeGroupModel, and a null group key
	 * is possible for ungrouped descriptors. The LinkedHashMap keeps the enum buttons first, in
	 * declaration order, then the group buttons. This order drives the button row, the summary
	 * text, the column count and the mandatory-field message.
	 */
	private Map<Object, SubscriptionManagerFilterButton<?, ?, ?>> mapFilterButtons;
	
	/**
	 * Each of these maps goes from a criteria group (filter constant or attribute group) to the
	 * set of its fields of that kind. The constructor fills the date and details entries by hand
	 * and the attribute-group entries from the descriptor types, and the maps are exposed through
	 * protected getters.
	 */
	private Map<Object, Set<?>> mapFloatRangeFields;
	private Map<Object, Set<?>> mapIntegerRangeFields;
	private Map<Object, Set<?>> mapDateRangeFields;
	private Map<Object, Set<?>> mapDurationRangeFields;
	private Map<Object, Set<?>> mapChoiceFields;
	private Map<Object, Set<?>> calendarWeekFields;
	
	private DataManagerAreaLayerComboBox layerComboBox;
	private CalendarDatePicker datePicker;
	
	private JButton applyButton;
	private JButton clearButton;
	
	private JTextPane filterDisplayTextPane;
	/**
	 * The apply button's initial foreground and a darker copy of the text pane's initial
	 * background; apply and clearCommonElements set the controls back to these.
	 */
	private Color defaultForeground;
	private Color defaultTextPaneBackground;

	
	/**
	 * One entry per found subscription, mapping each weekday to the parcel of that day's delivery
	 * location. A day is absent when no time data row flags it, and it maps to null when that row
	 * has no customer location. Table row indices, after convertRowIndexToModel, index directly
	 * into this list.
	 */
	private List<Entry<SubscriptionModel,EnumMap<WeekDay,ParcelModel>>> result;
	/**
	 * Parcel ids reported by the last search result; null until a search has completed, and handed
	 * to the table model as is.
	 */
	private Collection<Long> foundParcelIds;
	/**
	 * Parcel-to-area lookup shared by the background preload in prepareSubscriptions and the table
	 * model's getAreaObject.
	 */
	private TemporaryAreaObjectParcelRelationManager aprm;
	/**
	 * CONSTRUCTOR
	 */
	public AbstractSubscriptionSearchPane(ModelEnviroment modelEnvironment, LayoutManager layout, JRootPane rootPane, boolean displayMenu) {
		// The field maps are filled before any button is created. Button widths are unified only
		// after every button exists, and the key listener is attached last because it iterates the
		// finished button map.
		super(layout, rootPane, displayMenu);
		this.modelEnvironment = modelEnvironment;
		this.rootPane = rootPane;
		mapFilterButtons = new LinkedHashMap<>();
		datePicker = new CalendarDatePicker();
		
		mapFloatRangeFields = new HashMap<>();
		mapIntegerRangeFields = new HashMap<>();
		mapDateRangeFields = new HashMap<>();		
		mapDurationRangeFields = new HashMap<>();
		mapChoiceFields = new HashMap<>();
		calendarWeekFields = new HashMap<>();

		// The range relies on the declaration order of DateFields from MONDAY to SUNDAY. Together
		// with STATUS these are the date filter's choice fields, and they match the cases in
		// SubscriptionManagerFilterButtonEnum.createCombobox.
		EnumSet<DateFields> es = EnumSet.range(DateFields.MONDAY , DateFields.SUNDAY);
		es.add(DateFields.STATUS);
		mapChoiceFields.put(SubscriptionManagerFilters.DATE, es);
		mapChoiceFields.put(DETAILS, EnumSet.of(DetailsFields.SERVICETYPE));
		// Import date and validity are entered as date ranges under the date filter.
		mapDateRangeFields.put(SubscriptionManagerFilters.DATE, EnumSet.of(DateFields.IMPORTDATE, DateFields.VALID));
		
		layerComboBox = new DataManagerAreaLayerComboBox(this.modelEnvironment, true, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		setSelectionComboBoxRenderer();
	    
	    clearButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = -6595081621143488664L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		
		applyButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.search")) {
			private static final long serialVersionUID = 678924913153259865L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Gathers the names of empty mandatory fields from every button, one per line. If
				// any are found, an error dialog lists them and the search is not started.
				StringBuilder sb = new StringBuilder();
				for (SubscriptionManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
					for (Object en : button.getEmptyMandatoryFields()) {
						sb.append(getFieldName(en)).append("\n");
					}
				}
				if (sb.length() > 0) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractSubscriptionSearchPane.this), 
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error.fillInTheFollowing") + "\n" + sb.toString(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				apply();
		    }        
		});
	    // Captured right after the button is created, so apply and clearCommonElements can restore
	    // the original foreground.
	    defaultForeground = applyButton.getForeground();
	    
	    filterDisplayTextPane = new JTextPane();
		filterDisplayTextPane.setContentType("text/html");
		filterDisplayTextPane.setEditable(false);
		// The assignment inside the call stores the darker shade, so clearing and applying can put
		// it back.
		filterDisplayTextPane.setBackground(defaultTextPaneBackground = filterDisplayTextPane.getBackground().darker());
		filterDisplayTextPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		
		result = new ArrayList<>(0);
		
		// All subscription attribute descriptors are loaded synchronously while the pane is being
		// constructed.
		Collection<SubscriptionAttributeValueDescriptorModel> subscriptionAttributeValueDescriptorModels = getModelEnvironment().getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
		
		// Descriptors whose type is outside this set get neither a group-button entry nor a
		// field-map entry.
		EnumSet<AttributeValueType> types = EnumSet.of(AttributeValueType.BOOLEAN, AttributeValueType.INTEGER, AttributeValueType.FLOAT, AttributeValueType.DATE, AttributeValueType.STATIC_CHOICE);
		// Groups descriptors by attribute group. A null group is a valid HashMap key and later
		// gets the messages.attribute.noGroup label from getGroupName.
		HashMap<AttributeGroupModel, Collection<SubscriptionAttributeValueDescriptorModel>> groupMap = new HashMap<>();
		for (SubscriptionAttributeValueDescriptorModel descr : subscriptionAttributeValueDescriptorModels) {
			if (types.contains(descr.getAttributeValueType())) {
				AttributeGroupModel group = descr.getGroup();
				if (groupMap.get(group) == null) {
					LinkedList<SubscriptionAttributeValueDescriptorModel> list = new LinkedList<>();
					groupMap.put(group, list);
				}
				groupMap.get(group).add(descr);
				// Boolean and static-choice attributes become choice fields, while date, float and
				// integer attributes become range fields, each filed under the descriptor's group.
				switch (descr.getAttributeValueType()) {
				case BOOLEAN:
				case STATIC_CHOICE:
					putInMap(mapChoiceFields, group, descr);
					break;
				case DATE:
					putInMap(mapDateRangeFields, group, descr);
					break;
				case FLOAT:
					putInMap(mapFloatRangeFields, group, descr);
					break;
				case INTEGER:
					putInMap(mapIntegerRangeFields, group, descr);
					break;
				//not relevant in this case
				default:
					break;
				}
			}
		}
		
		
		WidthUnifier unifier = new WidthUnifier();
		
		// One enum-backed button per SubscriptionManagerFilters constant, in declaration order;
		// each is also registered with the width unifier.
		for (SubscriptionManagerFilters filter : SubscriptionManagerFilters.values()) {
			SubscriptionManagerFilterButtonEnum<?> buttonEnum = new SubscriptionManagerFilterButtonEnum<>(filter, getModelEnvironment(), this);
			mapFilterButtons.put(filter, buttonEnum);
			unifier.add(buttonEnum);
		}
		// The additions below go into the sets the buttons return and choose which address, ID and
		// detail fields are table columns by default. EnumSet.range takes every AddressFields
		// constant declared from POSTCODE to HOUSENUMBEREXTENSION.
		@SuppressWarnings("unchecked")
		Set<AddressFields> defaultAddressColumns = (Set<AddressFields>) mapFilterButtons.get(ADDRESS).getDefaultTableColumns();
		defaultAddressColumns.addAll(EnumSet.range(POSTCODE, HOUSENUMBEREXTENSION));
		
		@SuppressWarnings("unchecked")
		Set<IDFields> defaultIdColumns = (Set<IDFields>) mapFilterButtons.get(ID).getDefaultTableColumns();
		defaultIdColumns.add(IDFields.SUBSCRIPTION);
		
		@SuppressWarnings("unchecked")
		Set<DetailsFields> defaultDetaisColumns = (Set<DetailsFields>) mapFilterButtons.get(DETAILS).getDefaultTableColumns();
		defaultDetaisColumns.addAll(EnumSet.of(DetailsFields.FIRSTNAME, DetailsFields.NAME));
		
		// Group buttons follow the enum buttons, and their relative order comes from HashMap
		// iteration, so it is not fixed.
		for (Entry<AttributeGroupModel, Collection<SubscriptionAttributeValueDescriptorModel>> entry : groupMap.entrySet()) {
			AttributeGroupModel group = entry.getKey();
			SubscriptionManagerFilterButtonAttributeGroup buttonAttribute = 
					new SubscriptionManagerFilterButtonAttributeGroup(group, entry.getValue(), getModelEnvironment(), this);
			mapFilterButtons.put(group, buttonAttribute);
			unifier.add(buttonAttribute);
		}
		// Called once, after every enum and group button has been added.
		unifier.unifyWidth();

	    aprm = new TemporaryAreaObjectParcelRelationManager(getModelEnvironment());

		addListeners();
	}
	
	private void addListeners() {
		// Pressing Enter in any filter button runs the apply button's full action, including the
		// mandatory-field check. This only happens while the button is enabled, and
		// setApplyButtonEnabled enables it only when some button has applied data.
		Function<KeyEvent, Void> kl = (e) -> {
			if(e.getKeyCode() == KeyEvent.VK_ENTER && applyButton.isEnabled()) {
				applyButton.doClick();
			}
			return null;
		};
		mapFilterButtons.values().forEach(o ->  o.setKeyFunction(kl));
	}
	
	protected JPanel createFilterButtonPane() {
		// A wrapping FlowLayout reports a preferred height for a single row, so the resize
		// listener recomputes it from the bottom edge of the last button. Example: last button at
		// y 40 with height 25, insets 2 and 2 and a vertical gap of 4 gives a preferred height of
		// 73, so the enclosing layout has room for every row.
		JPanel filterButtonPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 4));
		for (SubscriptionManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
			filterButtonPane.add(button);
		}
		filterButtonPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (e.getComponent() instanceof JComponent) {
					JComponent jComp = (JComponent) e.getComponent();
					if (jComp.getLayout() instanceof FlowLayout) {
						FlowLayout fLayout = (FlowLayout) jComp.getLayout();
						Dimension pref = jComp.getPreferredSize();
						Component component = jComp.getComponent(jComp.getComponentCount() - 1);
						int height = component.getLocation().y + component.getHeight() + jComp.getInsets().top + jComp.getInsets().bottom + fLayout.getVgap();
						pref.height = height;
						jComp.setPreferredSize(pref);
					}
				}
				super.componentResized(e);
			}
		});
		return filterButtonPane;
	}
	protected JButton createBackwardButton() {
		// Steps the selection combo back by one, wrapping to the last item.
		final JButton backwardButton = new BasicArrowButton(BasicArrowButton.WEST);
		backwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(-1);
			}
		});
		return backwardButton;
	}
	protected JButton createForwardButton() {
		// Steps the selection combo forward by one, wrapping to the first item.
		final JButton forwardButton = new BasicArrowButton(BasicArrowButton.EAST);
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(1);
			}
		});
		return forwardButton;
	}
	protected JPanel createSelectionPane(JButton backwardButton, JButton forwardButton) {
		// Horizontally the combo box may shrink to zero and grow without bound, while the arrow
		// buttons keep their preferred width. Vertically the buttons may stretch to the row height
		// set by the combo box.
		JPanel selectionPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(selectionPane);
		selectionPane.setLayout(layout);
		int pref = GroupLayout.PREFERRED_SIZE;
		int max = Integer.MAX_VALUE;
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(getSelectionComboBox(), 0, pref, max)
				.addPreferredGap(RELATED)
				.addComponent(backwardButton, pref, pref, pref)
				.addComponent(forwardButton, pref, pref, pref)
				.addPreferredGap(UNRELATED));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.CENTER)
				.addComponent(getSelectionComboBox(), pref, pref, pref)
				.addComponent(backwardButton, pref, pref, max)
				.addComponent(forwardButton, pref, pref, max));
		return selectionPane;
	}
	
	protected void clearCommonElements() {
		// Index -1 clears the combo selection.
		getSelectionComboBox().setSelectedIndex(-1);
		for (SubscriptionManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
			button.clear();
		}
		// JComboBox.setSelectedIndex throws IllegalArgumentException for an out-of-range index,
		// which happens here when the layer combo has no items; that case is ignored.
		try {
			layerComboBox.setSelectedIndex(0);
		} catch (IllegalArgumentException ex) {
			//do nothing
		}
		// The date goes back to the current day, passed through TimeUtil.normalize.
		datePicker.setSelectedItem(TimeUtil.normalize(new Date()));
		result.clear();
		// An empty two-cell table with the same shape as the summary built in
		// updateFilterDisplayTextField.
		filterDisplayTextPane.setText("<table border=\"0\" width=\"100%\"> <tr> <td align=\"left\">  </td> <td align=\"right\">  </div> </tr> </table>");
		filterDisplayTextPane.setBackground(defaultTextPaneBackground);
		applyButton.setForeground(defaultForeground);
	}
	
	/**
	 * Resets everything first, then calls applyToTable so the table shows the now empty result.
	 */
	@Override
	protected void clear() {
		clearCommonElements();
		applyToTable();
	}
	
	/**
	 * ORs the state of every button, so one button with applied data is enough to enable search.
	 * The result is both set on the button and returned.
	 */
	@Override
	protected boolean setApplyButtonEnabled() {
		boolean enabled = false;
		for (SubscriptionManagerFilterButton<?, ?, ?> filterButton : mapFilterButtons.values()) {
			enabled |= !filterButton.getBody().getAppliedDataMap().isEmpty();
		}
		applyButton.setEnabled(enabled);
		return enabled;
	}
	
	private void apply() {
		// fetchData in this class returns true once it completes, so the colors are restored. An
		// override returning false leaves them as they are, and applyToTable runs either way.
		if (fetchData()) {
			applyButton.setForeground(defaultForeground);
			filterDisplayTextPane.setBackground(defaultTextPaneBackground);
	    }
		applyToTable();
	}

	/**
	 * Installs the renderer from createSelectionListCellRenderer on the selection combo; called
	 * from the constructor.
	 */
	private void setSelectionComboBoxRenderer() {
		getSelectionComboBox().setRenderer(createSelectionListCellRenderer());
	}

	@Override
	protected boolean fetchData() {
		// Before searching, the selection is cleared and the picker date is recorded as the fetch
		// date. addSubsciptions and the validity renderer read that recorded date, while the
		// inactive-row renderer reads the live picker date.
		getSelectionComboBox().setSelectedIndex(-1);
		setFetchDate(getDate());
		
		// Keys match mapFilterButtons, so the DTO factory receives each button's applied data,
		// empty maps included, under its filter constant or attribute group.
		Map<Object, Map<?,?>> appliedDataMap = new HashMap<>();
		for (Entry<?, SubscriptionManagerFilterButton<?, ?, ?>> entry : mapFilterButtons.entrySet()) {
			appliedDataMap.put(entry.getKey(), entry.getValue().getBody().getAppliedDataMap());
		}
		// Previous rows are dropped before the new search because addSubsciptions appends to the
		// list.
		result.clear();
		
	    AsynchronousCaller ac = getModelEnvironment().getAllCaller().getAsynchronousCaller();
		// The two hooks of the search action: start submits the DTO and returns a token, and
		// search asks for the result wrapper by that token.
		AbstractSearchAction<SubscriptionSearchDto, SubscriptionSearchResultDto<SubscriptionModel>> sa = new AbstractSearchAction<SubscriptionSearchDto, SubscriptionSearchResultDto<SubscriptionModel>>(this, getModelEnvironment()) {
			@Override
			protected String start(SubscriptionSearchDto s) {
				return ac.searchSubscriptions(s, false, true);
			}
			@Override
			protected AsynchronousDto<SubscriptionSearchResultDto<SubscriptionModel>> search(String token) {
				return ac.getSubscriptionSearchResult(token);
			}
		};
		// Built from the applied filters, the selected area layer and the picker date; execute's
		// result goes straight to processResult.
		final SubscriptionSearchDto sd = SubscriptionSearchDtoFactory.createSubscriptionSearchDtoFromMap(appliedDataMap, getCurrentLayer(), getDate());
		processResult(sa.execute(sd));
		return true;
	}

	protected void processResult(SubscriptionSearchResultDto<SubscriptionModel> resultDto) {
		// Parcel ids are stored before the rows are built, so the table model sees both when
		// applyToTable runs.
		Collection<SubscriptionModel> subscriptions = resultDto.getResult();
			this.foundParcelIds = resultDto.getParcelIds();
			addSubsciptions(subscriptions);
    }
	
	protected void addSubsciptions(Collection<SubscriptionModel> subscriptions) {
		// Builds the rows in the order the collection iterates, keyed by subscription, so equal
		// subscriptions share one row. For each weekday entry returned for the fetch date, the
		// first time data row in its list lends its parcel to every weekday it flags true.
		// Example: a row flagging Monday and Tuesday, with a location on parcel P, yields MONDAY
		// to P and TUESDAY to P; a later entry whose first row also flags Tuesday overwrites
		// TUESDAY. Days never flagged stay absent.
		LinkedHashMap<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> resultMap = new LinkedHashMap<>();

		// Bulk calls for time data, customers, locations, parcels and products run before the
		// loops below read them.
		prepareSubscriptions(subscriptions);
		for (SubscriptionModel subscription : subscriptions) {
			resultMap.put(subscription, new EnumMap<>(WeekDay.class));
		}
		for (SubscriptionModel subscription : subscriptions) {
			for (Map.Entry<WeekDay, List<SubscriptionTimeDataModel>> entry : SubscriptionModelUtil.getTimeDataWeekDayMapDesc(subscription, getFetchDate(), false, false).entrySet()) {
				if (entry.getValue() != null && !entry.getValue().isEmpty()) {
					SubscriptionTimeDataModel subscriptionTimeData = entry.getValue().get(0);
					CustomerLocationRelationModel customerLocation = subscriptionTimeData.getCustomerLocation();
					// A time data row without a customer location records a null parcel for its
					// days.
					ParcelModel parcel = customerLocation == null ? null : customerLocation.getParcel();
					if (BooleanUtils.isTrue(subscriptionTimeData.getMonday())) {
						resultMap.get(subscription).put(WeekDay.MONDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getTuesday())) {
						resultMap.get(subscription).put(WeekDay.TUESDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getWednesday())) {
						resultMap.get(subscription).put(WeekDay.WEDNESDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getThursday())) {
						resultMap.get(subscription).put(WeekDay.THURSDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getFriday())) {
						resultMap.get(subscription).put(WeekDay.FRIDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getSaturday())) {
						resultMap.get(subscription).put(WeekDay.SATURDAY, parcel);
					}
					if (BooleanUtils.isTrue(subscriptionTimeData.getSunday())) {
						resultMap.get(subscription).put(WeekDay.SUNDAY, parcel);
					}
				}
			}
		}
		// Appended, not replaced; fetchData clears the list beforehand.
		result.addAll(resultMap.entrySet());
		
		// The match count is the number of distinct subscriptions.
		updateFilterDisplayTextField(resultMap.size());
		
		// The structure change comes first because the visible columns come from the buttons'
		// fields to show, which may differ from the last search.
		getTableModel().fireTableStructureChanged();
		applyToTable();
	}

	private void prepareSubscriptions(Collection<SubscriptionModel> subscriptions) {
		// Only SubscriptionModelImpl instances take part in the two attach calls; other
		// implementations still go through the customer fetch and the loops below.
		List<SubscriptionModelImpl> subscriptionImpls = new ArrayList<>(subscriptions.size());
		subscriptions.forEach(s -> {
			if (s instanceof SubscriptionModelImpl) {
				subscriptionImpls.add((SubscriptionModelImpl) s);
			}
		});
		SubscriptionModelImpl.attachASubscriptionTimeDatas(subscriptionImpls);
		SubscriptionModelImpl.attachASubscriptionProductCourses(subscriptionImpls);
		
		// Fetches the customers of all subscriptions as children, by the CUSTOMER property name.
		getModelEnvironment().getAllCaller().getCommonCaller().fetchChildrenByParents(
				subscriptions, SubscriptionModelImpl.SubscriptionModelEnum.CUSTOMER.getPropertyName());
		// Proxy location relations are collected separately so only those are passed to
		// fetchModels, while all relations supply the parcel set.
		Set<CustomerLocationRelationModel> proxyLocationRels = new HashSet<>();
		Set<CustomerLocationRelationModel> allLocationRels = new HashSet<>();
		Set<SubscriptionProductCourseModel> pcs = new HashSet<>();
		for (SubscriptionModel sub : subscriptions) {
			for (SubscriptionTimeDataModel td : sub.iterableSubscriptionTimeData()) {
				CustomerLocationRelationModel customerLocation = td.getCustomerLocation();
				if (customerLocation != null) {
					allLocationRels.add(customerLocation);
					if (customerLocation.isProxy()) {
						proxyLocationRels.add(customerLocation);
					}
				}
			}
			pcs.addAll(CollectionUtil.mapToSet(sub.iterableSubscriptionProductCourse(), o -> o));

		}
		getModelEnvironment().getAllCaller().getCommonCaller().fetchModels(proxyLocationRels, false);
		// Nulling the local sets after use drops their references while the rest of the loading
		// runs.
		proxyLocationRels = null;
		Set<ParcelModel> parcels = new HashSet<>();
		allLocationRels.forEach(r -> {
			ParcelModel parcel = r.getParcel();
			if (parcel != null) {
				parcels.add(parcel);
			}
		});
		allLocationRels = null;
		// Parcels are loaded before the product fetch and before the background thread, which
		// receives this same parcel set.
		ParcelModelUtil.loadParcelsFull(parcels, getModelEnvironment(), false);
		getModelEnvironment().getAllCaller().getCommonCaller().fetchChildrenByParents(
				pcs, SubscriptionProductCourseModelImpl.SubscriptionProductCourseModelEnum.PRODUCT.getPropertyName());
		// load the area relations of the parcels in the background
		Thread t = new Thread(() -> aprm.getAreasForParcels(parcels));
		// The thread is not joined, so table rows render without waiting for it, and getAreaObject
		// queries the same relation manager.
		t.start();
	}

	/**
	 * The coordinate, validity-date and address-state renderers are registered first.
	 * addRenderingForInactive must run last because it wraps whatever renderer is registered for
	 * each class at that moment.
	 */
	@Override
	protected void initTable() {
		super.initTable();

		getTable().setDefaultRenderer(CoordinateDouble.class, new CoordinateTableCellRenderer());
		getTable().setDefaultRenderer(ValidityDate.class, new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// In the VALID column only, a cell is greyed when the subscription starts after
				// the fetch date or has an end date before it; e.g. a start next month, with a
				// search for today, greys the cell. A fresh opaque JLabel carries the text and
				// background so the shared String renderer component is left untouched. The String
				// renderer is looked up on every call, so it is the version wrapped for inactive
				// rows.
				Component comp = table.getDefaultRenderer(String.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (comp instanceof JLabel && 
					((SubscriptionManagerTableModel<?>) getTableModel()).getFieldAt(column) == DateFields.VALID &&
					(getResult().get(table.convertRowIndexToModel(row)).getKey().getStartDate().after(getFetchDate()) || 
					 getResult().get(table.convertRowIndexToModel(row)).getKey().getEndDate() != null && getResult().get(table.convertRowIndexToModel(row)).getKey().getEndDate().before(getFetchDate()))) {
					
					JLabel originalLabel = (JLabel) comp;
					JLabel label = new JLabel(originalLabel.getText());
					label.setOpaque(true);
					comp = label;
					
					comp.setForeground(Color.GRAY);
					comp.setBackground(originalLabel.getBackground());				
				}
				return comp;
			}
		});
		getTable().setDefaultRenderer(AddressState.class, new TableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// Any non-null state renders as a checked box. SEARCHED gets a green background
				// and NOTSEARCHED a yellow one, each bordered in the cell's original background
				// color. Other states keep the default look, and null renders unchecked.
				Component comp = table.getDefaultRenderer(Boolean.class).getTableCellRendererComponent(table, value != null, isSelected, hasFocus, row, column);
				
				if (comp instanceof JCheckBox) {
					JCheckBox check = (JCheckBox) comp;
					
					Color bg = check.getBackground();
					boolean searched = AddressState.SEARCHED == value; 
					boolean notSearched = AddressState.NOTSEARCHED == value;
					
					if (searched) {
						check.setBackground(Color.GREEN);
					} else if (notSearched) {
						check.setBackground(Color.YELLOW);
					}
					if (searched || notSearched) {
						check.setBorder(BorderFactory.createLineBorder(bg));
					}
				}
				return comp;
			}
		});
		
		//this step adds RenderingForInactive
		addRenderingForInactive(CoordinateDouble.class, ValidityDate.class, Date.class, AddressState.class, String.class, Integer.class, Long.class, Double.class, Object.class);
	}

	/**
	 * Each wrapper delegates to the renderer registered for its class before the call and disables
	 * the component when the row's subscription is not active on the picker date. Rows whose model
	 * index falls outside the result list are returned without that change.
	 */
	private void addRenderingForInactive(Class<?>... classes){
		for (Class<?> clazz : classes) {
			final TableCellRenderer rend = getTable().getDefaultRenderer(clazz);
			getTable().setDefaultRenderer(clazz, new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					Component comp = rend.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					List<Entry<SubscriptionModel,EnumMap<WeekDay,ParcelModel>>> result = getResult();
					int index = table.convertRowIndexToModel(row);
					if (index >= 0 && index < result.size()) {
						comp.setEnabled(SubscriptionModelUtil.isActiveForDate(result.get(index).getKey(), getDate(), false, false));
					}
					return comp;
				}
			});
		}
	}
	
	
	/**
	 * Button for one fixed SubscriptionManagerFilters constant. Its body and criteria group come
	 * from that constant, and its labels resolve through the enum message lookup.
	 */
	private class SubscriptionManagerFilterButtonEnum<E extends Enum<E>> 
									extends SubscriptionManagerFilterButton<E, SubscriptionManagerFilters, FiltersBodyEnum<E>>{
		private static final long serialVersionUID = 1L;

		SubscriptionManagerFilters filter;
		public SubscriptionManagerFilterButtonEnum(SubscriptionManagerFilters filter, ModelEnviroment modelEnviroment, AbstractSubscriptionSearchPane pane) {
			super(pane, ModelEnviroment.getMessageResolver().resolveMessageForEnum(filter), modelEnviroment);
			this.filter = filter;
		}
		
		@Override
		protected String getMessageForE(E e) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
		}
		
		@Override
		protected String getMessageForF(SubscriptionManagerFilters f) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
		}

		@SuppressWarnings("unchecked")
		@Override
		public FiltersBodyEnum<E> getBody() {
			return (FiltersBodyEnum<E>) filter.getBody();
		}
		
		@Override
		protected SubscriptionManagerFilters getCriteriaGroup() {
			return filter;
		}

		/**
		 * Returns a combo box only for the fields registered as choice fields in the constructor:
		 * status search values, delivery types from OWN to DIGITAL, or a BooleanEnum choice for
		 * each weekday, each given the messages.default.all text. Any other field gets null.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected <X> JComboBox<X> createCombobox(E e) {
			JComboBox<X> comboBox = null; 
			if (e == DateFields.STATUS) {
				comboBox = (JComboBox<X>) new EnumComboBox<SubscriptionStatusSearch>(SubscriptionStatusSearch.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
				
			} else if (e ==  DetailsFields.SERVICETYPE) {
				comboBox = (JComboBox<X>) new EnumComboBox<SubscriptionDeliveryType>(SubscriptionDeliveryType.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"), 
						EnumSet.range(SubscriptionDeliveryType.OWN, SubscriptionDeliveryType.DIGITAL));
				
			} else if (EnumSet.range(DateFields.MONDAY , DateFields.SUNDAY).contains(e)) {
				comboBox = (JComboBox<X>) new EnumComboBox<BooleanEnum>(BooleanEnum.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
				
			}
			return comboBox;
		}
	}

	/**
	 * Button for one attribute group. Its body is built once from the group's descriptors and its
	 * labels come from descriptor names. It is the only button here that overrides
	 * getIntegerRangeFields, which returns the pane's integer range map.
	 */
	private class SubscriptionManagerFilterButtonAttributeGroup 
								extends SubscriptionManagerFilterButton<SubscriptionAttributeValueDescriptorModel, AttributeGroupModel, FiltersBodyF<SubscriptionAttributeValueDescriptorModel>>{
		private static final long serialVersionUID = 1L;
		
		AttributeGroupModel group;
		FiltersBodyF<SubscriptionAttributeValueDescriptorModel> body;
		
		public SubscriptionManagerFilterButtonAttributeGroup(AttributeGroupModel group, Collection<SubscriptionAttributeValueDescriptorModel> descriptors, ModelEnviroment modelEnviroment, AbstractSubscriptionSearchPane pane) {
			super(pane, getGroupName(group), modelEnviroment);
			this.group = group;
			this.body = new FiltersBodyF<>(descriptors.toArray(new SubscriptionAttributeValueDescriptorModel[descriptors.size()]));
		}

		@Override
		protected String getMessageForE(SubscriptionAttributeValueDescriptorModel e) {
			return e.getName();
		}

		@Override
		protected String getMessageForF(AttributeGroupModel f) {
			return getGroupName(f);
		}

		@Override
		public FiltersBodyF<SubscriptionAttributeValueDescriptorModel> getBody() {
			return body;
		}

		@Override
		protected AttributeGroupModel getCriteriaGroup() {
			return group;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <X> JComboBox<X> createCombobox(SubscriptionAttributeValueDescriptorModel e) {
			// Boolean attributes get a BooleanEnum combo, and static-choice attributes get a
			// messages.default.all item followed by one item per choice value. Date, float and
			// integer attributes get null.
			if (e.getAttributeValueType() == AttributeValueType.BOOLEAN) {
				return (JComboBox<X>) new EnumComboBox<BooleanEnum>(BooleanEnum.class, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
			} else if (e.getAttributeValueType() == AttributeValueType.STATIC_CHOICE) {
				JComboBox<X> comboBox = new JComboBox<>();
				comboBox.addItem((X) new SubscriptionStaticChoiceValueItem(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")));
				for (SubscriptionStaticChoiceAttributeValueModel staticChoiceValueModel : e.iterableStaticChoiceValues()) {
					comboBox.addItem((X) new SubscriptionStaticChoiceValueItem(staticChoiceValueModel));
				}
				return comboBox;
			}
			return null;		
		}

		@Override
		protected Map<?, Set<?>> getIntegerRangeFields() {
			return mapIntegerRangeFields;
		}
	}
	
	/**
	 * The model reads the pane's live state rather than copies: the column count is the total of
	 * fields to show, rows come from result, and found parcel ids come from the last search.
	 */
	@Override
	protected SubscriptionManagerTableModel<SubscriptionManagerFilterButton<?, ?, ?>> getTableModelInstance() {
		return new SubscriptionManagerTableModel<SubscriptionManagerFilterButton<?, ?, ?>>() {
			private static final long serialVersionUID = 1L;
			@Override
			public int getColumnCount() {
				return getVisibleFieldCount();
			}

			// Returns the end of the fetch day. getAreaObject below calls this method, not the
			// pane's getDate, so area lookups use the search date rather than the live picker
			// date.
			@Override
			protected Date getDate() {
				return TimeUtil.getEndOfDay(getFetchDate());
			}

			@Override
			protected List<Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>>> getResult() {
				return result;
			}

			@Override
			protected Collection<Long> getFoundParcelIds() {
				return foundParcelIds;
			}
			
			@Override
			protected AreaObjectModel getAreaObject(Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> entry) {
				return SubscriptionModelUtil.getAreaObject(entry.getKey(), getDate(), aprm, false, false);
			}

			@Override
			protected Set<?> getFilterBody(SubscriptionManagerFilterButton<?, ?, ?> u) {
				return u.getBody().getFieldsToShowInResult();
			}
			
			@Override
			public Map<Object, SubscriptionManagerFilterButton<?, ?, ?>> getMapFilterButtons() {
				return mapFilterButtons;
			}
			
		};
	}

	/**
	 * Ungrouped descriptors, whose group is null, are labelled with the messages.attribute.noGroup
	 * text.
	 */
	private String getGroupName(AttributeGroupModel group) {
		return group == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.noGroup") : group.getName();
	}

	private int getVisibleFieldCount() {
		// Sums the fields to show over all buttons; e.g. address showing 3 fields and ID showing 1
		// gives 4 columns.
		int count = 0;
		for (Entry<Object, SubscriptionManagerFilterButton<?, ?, ?>> e  : mapFilterButtons.entrySet()) {
			count += e.getValue().getBody().getFieldsToShowInResult().size();
		}
		return count;
	}

	/**
	 * Walks the view rows from the lowest to the highest selected index, skipping unselected ones,
	 * and maps each to its model row in result. The LinkedHashSet removes repeats while keeping
	 * view order. With no selection both bounds are -1, the one index checked is not selected, and
	 * the list is empty.
	 */
	@Override
	public List<SubscriptionModel> getTableSelection() {
		ListSelectionModel lsm = getTable().getSelectionModel();
		 
		LinkedHashSet<SubscriptionModel> selected = new LinkedHashSet<>();
		int firstIndex = lsm.getMinSelectionIndex();
		int lastIndex = lsm.getMaxSelectionIndex();
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (lsm.isSelectedIndex(i)) {
				selected.add(getResult().get(getTable().convertRowIndexToModel(i)).getKey());
			}
		}
		return new ArrayList<>(selected);
	}


	/**
	 * The left cell holds, for each button with applied data, its upper-cased headline followed by
	 * each applied field label in bold and its value in italics, skipping blank values. The right
	 * cell holds the count in locale number format, e.g. 1234 as "1,234" under an English locale,
	 * followed by the matches text; the cell is left out when the count is null.
	 */
	public void updateFilterDisplayTextField(Integer resultCount) {
		StringBuilder sb = new StringBuilder();
		sb.append("<table border=\"0\" width=\"100%\"><tr><td align=\"left\">");
		for (Entry<Object, SubscriptionManagerFilterButton<?, ?, ?>> entry : mapFilterButtons.entrySet()) {
			if (!entry.getValue().getBody().getAppliedDataMap().isEmpty()) {
				final SubscriptionManagerFilterButton<?, ?, ?> but = entry.getValue();
	            sb.append(but.getHeadline().toUpperCase() + "  ");
	            for (Object e : entry.getValue().getBody().getAppliedDataKeys()) {
	            	Object object = entry.getValue().getBody().getAppliedDataMap().get(e);
	            	final String value = object.toString();
	            	if (!StringUtil.isBlank(value)) {
	                    sb.append("<b>" + but.getMessageForObjectE(e) + ":</b> <i>" + value + "</i>  ");
	                }
	            }
	        }
        }
        sb.append("</td>");
        if (resultCount != null) {
	        sb.append("<td align=\"right\">[" + NumberFormat.getInstance().format(resultCount) + " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches") + "]</td>");
        }
        sb.append("</tr></table>");
        
		filterDisplayTextPane.setText(sb.toString());
	}

	

	/**
	 * Moves the selection of the selection combo box by the given delta, wrapping around at both ends.
	 * 
	 * @param delta
	 */
	private void changeFocusSelectionIndex(int delta) {
		// A backward step from no selection starts at 0. Example with 5 items: selection -1 and
		// delta +1 gives (-1+1+5)%5 = 0, the first item. Selection -1 and delta -1 clamps to 0 and
		// gives (0-1+5)%5 = 4, the last item. From 4, +1 gives 0. Nothing happens with an empty
		// combo.
		final int itemCount = getSelectionComboBox().getItemCount();
		if (itemCount > 0) {
			final int oldIndex = (0 <= delta) ? getSelectionComboBox().getSelectedIndex() : Math.max(getSelectionComboBox().getSelectedIndex(), 0);
			final int newIndex = (oldIndex + delta + itemCount) % itemCount;
			getSelectionComboBox().setSelectedIndex(newIndex);
		}
	}

    /**
     * Only enum filter buttons are reachable here because the keys passed are filter constants;
     * each named button gets setSelectAll(true).
     */
    protected void selectAllFields(final SubscriptionManagerFilters ... filters) {
    	for (SubscriptionManagerFilters filter : filters) {
    		mapFilterButtons.get(filter).setSelectAll(true);
    	}
    }

	@Override
	protected String getModelDisplayString(SubscriptionModel object, Date date) {
		return SubscriptionModelUtil.getDisplayString(object, date, false, false);
	}

	@Override
	public SubscriptionModel getSelectionFocus() {
		// The selected item cast to a subscription; null when nothing is selected.
		return (SubscriptionModel) getSelectionComboBox().getSelectedItem();
	}
	/**
	 * @return the applyButton
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * @return the clearButton
	 */
	public JButton getClearButton() {
		return clearButton;
	}

	/**
	 * @return the filterDisplayTextPane
	 */
	public JTextPane getFilterDisplayTextPane() {
		return filterDisplayTextPane;
	}

	public CalendarDatePicker getDatePicker()	{
		return datePicker;
	}

	/**
	 * The live picker date, used for the search DTO and the inactive-row shading, unlike the fetch
	 * date recorded at search time.
	 */
	@Override
	public Date getDate()	{
		return datePicker.getSelectedItem();
	}

	/**
	 * @param date - the date to set
	 */
	public void setDate(Date date) {
		datePicker.setSelectedItem(date);
	}

	public AreaLayerModel getCurrentLayer()	{
		return layerComboBox.getLayer();
	}

	
	/**
	 * @return the modelEnvironment
	 */
	@Override
	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}
	/**
	 * @return the mapFilterButtons
	 */
	public Map<Object, SubscriptionManagerFilterButton<?, ?, ?>> getMapFilterButtons() {
		return mapFilterButtons;
	}
	/**
	 * @return the result
	 */
	public List<Entry<SubscriptionModel,EnumMap<WeekDay,ParcelModel>>> getResult() {
		return result;
	}
	/**
	 * @return the defaultForeground
	 */
	public Color getDefaultForeground() {
		return defaultForeground;
	}
	/**
	 * @return the layerComboBox
	 */
	public DataManagerAreaLayerComboBox getLayerComboBox() {
		return layerComboBox;
	}
	/**
	 * Formats coordinates with nine decimals and at least one integer digit, e.g. 7.5 as
	 * "7.500000000". Null stays null and renders as an empty cell.
	 */
	private static final class CoordinateTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 3407953591089600461L;
		private static final DecimalFormat format = new DecimalFormat("#0.000000000");
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			value = value == null ? null : format.format(value);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		
	}
	/**
	 * The base class's column-setting hooks are empty or return empty lists here; columns come
	 * from the buttons' fields to show through the table model.
	 */
	@Override
	protected void setColumns(List<? extends Enum<?>> enums, List<SubscriptionAttributeValueDescriptorModel> attributes,
			List<String> special) {
	}
	@Override
	protected Collection<SubscriptionAttributeValueDescriptorModel> getAttributeDescriptors() {
		return Collections.emptyList();
	}
	@Override
	protected Collection<Class<? extends Enum<?>>> getColumnClasses() {
		return Collections.emptyList();
	}
	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		return UserColumnSettingType.SUBSCRIPTION;
	}
	protected Map<Object, Set<?>> getMapFloatRangeFields() {
		return mapFloatRangeFields;
	}
	protected Map<Object, Set<?>> getMapDurationRangeFields() {
		return mapDurationRangeFields;
	}
	protected Map<Object, Set<?>> getMapDateRangeFields() {
		return mapDateRangeFields;
	}
	protected Map<Object, Set<?>> getMapChoiceFields() {
		return mapChoiceFields;
	}
	protected Map<Object, Set<?>> getCalendarWeekFields() {
		return calendarWeekFields;
	}
	protected JRootPane getInternalRootPane() {
		return rootPane;
	}
	protected Color getDefaultTextPaneBackground() {
		return defaultTextPaneBackground;
	}

}
