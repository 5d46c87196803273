/*
 * Swing view for searching letters with filter buttons, listing the hits in a table, and
 * inspecting or editing one focused letter in detail tabs. The constructor builds one filter
 * button per LetterManagerFilters constant and one per attribute group of filterable letter
 * attributes, and registers their fields by kind. A search first checks mandatory fields.
 * fetchData then writes back pending edits, turns every button's applied data into a search dto
 * for the chosen layer and date, and runs it asynchronously; the result list is read by the table
 * model. Focusing a letter rebuilds the detail tabs, whose change flags drive the save button, and
 * saving writes pane values into the model before the undo manager stores the transactions. An
 * application message can also load a given set of letter ids directly.
 */
package de.alrevio.peppergis.lettermanager.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.letter.BasicLetterPane;
import de.alrevio.peppergis.client.gui.letter.LetterAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.lettermanager.component.LetterAttributeCoursePane;
import de.alrevio.peppergis.lettermanager.component.LetterCostPane;
import de.alrevio.peppergis.lettermanager.component.LetterManagerAttributeValuePane;
import de.alrevio.peppergis.lettermanager.table.LetterManagerTableModel;
import de.alrevio.peppergis.client.gui.search.subscription.CoordinateDouble;
import de.alrevio.peppergis.lettermanager.util.LetterSearchDtoFactory;
import de.alrevio.peppergis.lettermanager.util.LetterStaticChoiceValueItem;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;
import de.alrevio.peppergis.type.data.FiltersBodyF;
import de.alrevio.peppergis.type.data.LetterManagerFilters;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.StringUtil;

/**
 * This Gui provides a tool to filter letters
 * 
 *
 */
public class LetterManagerGui extends
		AbstractManagerGui<LetterModel, LetterManagerTableModel<LetterManagerFilterButton<?, ?, ?>>, LetterAttributeValueDescriptorModel> {

	private static final long serialVersionUID = 1L;
	private ModelEnviroment modelEnvironment;
	private JRootPane rootPane;
	/**
	 * Filter buttons keyed either by a LetterManagerFilters constant or by an AttributeGroupModel,
	 * which may be null for ungrouped attributes. The LinkedHashMap keeps insertion order, so the
	 * fixed filters come first. That order drives the button row, the filter summary and the
	 * column count.
	 */
	private Map<Object, LetterManagerFilterButton<?, ?, ?>> mapFilterButtons;
	/**
	 * Field-kind registries keyed like mapFilterButtons, each mapping a filter group to the set of
	 * its fields of that kind. The constructor seeds the fixed DETAILS and DATE entries and then
	 * adds attribute descriptors by value type.
	 */
	private Map<Object, Set<?>> mapFloatRangeFields;
	private Map<Object, Set<?>> mapIntegerRangeFields;
	private Map<Object, Set<?>> mapDateRangeFields;
	private Map<Object, Set<?>> mapDurationRangeFields;
	private Map<Object, Set<?>> mapChoiceFields;
	private Map<Object, Set<?>> calendarWeekRangeFields;
	private JPanel selectionPane;
	private Color defaultForeground;
	private Color defaultTextPaneBackground;
	private JButton applyButton;
	private JButton saveButton;
	private JTextPane filterDisplayTextPane;
	private DataManagerAreaLayerComboBox layerComboBox;
	private CalendarDatePicker datePicker;
	private JTabbedPane letterDetailsPane;
	private BasicLetterPane basicLetterPane;
	private List<LetterAttributeValuePane> letterAttributeValuePanes;
	/**
	 * Uncommitted-change flag per attribute pane. Each pane writes its flag in
	 * handleUncommittedChanges, and canSave ORs all the flags together.
	 */
	private Map<LetterAttributeValuePane, Boolean> attributeChangeMap;
	private ParcelAddressPane addressPane;
	private LetterAttributeCoursePane attributeCoursePane;
	private LetterCostPane costPane;
	/**
	 * Current search result. The table model reads this field on every call, so a new list
	 * assigned in fetchData or fetchDataForIds is seen without handing it over again.
	 */
	private List<LetterModel> result;

	public LetterManagerGui(ModelEnviroment modelEnvironment, JRootPane rootPane) {
		super(null, rootPane);
		this.modelEnvironment = modelEnvironment;
		this.rootPane = rootPane;
		attributeChangeMap = new HashMap<>();
		mapFilterButtons = new LinkedHashMap<Object, LetterManagerFilterButton<?, ?, ?>>();
		datePicker = new CalendarDatePicker();
		datePicker.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

			}
		});
		mapFloatRangeFields = new HashMap<Object, Set<?>>();
		mapIntegerRangeFields = new HashMap<Object, Set<?>>();
		mapDateRangeFields = new HashMap<Object, Set<?>>();
		mapDurationRangeFields = new HashMap<Object, Set<?>>();
		mapChoiceFields = new HashMap<Object, Set<?>>();
		calendarWeekRangeFields = new HashMap<Object, Set<?>>();
		// The fixed filters get their kinds here. SERVICETYPE under DETAILS is a choice field, and
		// IMPORTDATE and DATE under DATE are date ranges. Their calendar-week counterparts are
		// registered in their own map.
		mapChoiceFields.put(LetterManagerFilters.DETAILS,
				EnumSet.of(LetterManagerFilters.DetailsFields.SERVICETYPE));
		mapDateRangeFields.put(LetterManagerFilters.DATE,
				EnumSet.of(LetterManagerFilters.DateFields.IMPORTDATE,
						LetterManagerFilters.DateFields.DATE));
		calendarWeekRangeFields.put(LetterManagerFilters.DATE,
				EnumSet.of(LetterManagerFilters.DateFields.IMPORT_DATE_CALENDAR_WEEK,
						LetterManagerFilters.DateFields.DATE_CALENDAR_WEEK));
		// Layer selector limited to the two freehand discriminators. getCurrentLayer reads its
		// selection when the search dto is built.
		layerComboBox = new DataManagerAreaLayerComboBox(this.modelEnvironment, true,
				new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });
		JButton clearButton = new JButton(
				ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});
		saveButton = new JButton(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
		// Saves the letter that is focused at the time of the click.
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		applyButton = new JButton(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.search"));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Before searching, every button reports the mandatory fields it still has empty.
				// Their names are gathered one per line, and if there are any, they are shown in a
				// single error dialog and the search is skipped.
				StringBuilder sb = new StringBuilder();
				for (LetterManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
					for (Object en : button.getEmptyMandatoryFields()) {
						sb.append(getFieldName(en)).append("\n");
					}
				}
				if (sb.length() > 0) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(LetterManagerGui.this),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.error.fillInTheFollowing") + "\n"
									+ sb.toString(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				apply();
			}
		});
		// Captured before anything recolours the button, so clear and apply can restore the
		// original foreground.
		defaultForeground = applyButton.getForeground();
		filterDisplayTextPane = new JTextPane();
		filterDisplayTextPane.setContentType("text/html");
		filterDisplayTextPane.setEditable(false);
		// The summary pane uses a darker shade of its own default background. The shade is kept so
		// clear and apply can reset the pane to it.
		defaultTextPaneBackground = filterDisplayTextPane.getBackground().darker();
		filterDisplayTextPane.setBackground(defaultTextPaneBackground);
		filterDisplayTextPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		result = new ArrayList<>(0);
		setSelectionComboBoxRenderer();
		// The arrow buttons step the focused letter backwards or forwards through the selection
		// combo box and wrap at both ends.
		JButton backwardButton = new BasicArrowButton(BasicArrowButton.WEST);
		backwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(-1);
			}
		});
		JButton forwardButton = new BasicArrowButton(BasicArrowButton.EAST);
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(1);
			}
		});

		// Only descriptors of the five listed value types become filter fields. Each is grouped by
		// its AttributeGroupModel, where a null group is a valid HashMap key, and is also
		// registered in the kind map that matches its type.
		Collection<LetterAttributeValueDescriptorModel> letterAttributeValueDescriptorModels = getModelEnvironment()
				.getAllCaller().getLetterCaller().getAllLetterAttributeValueDescriptors();
		EnumSet<AttributeValueType> types = EnumSet.of(AttributeValueType.BOOLEAN, AttributeValueType.INTEGER,
				AttributeValueType.FLOAT, AttributeValueType.DATE, AttributeValueType.STATIC_CHOICE);
		HashMap<AttributeGroupModel, Collection<LetterAttributeValueDescriptorModel>> groupMap = new HashMap<AttributeGroupModel, Collection<LetterAttributeValueDescriptorModel>>();
		for (LetterAttributeValueDescriptorModel descr : letterAttributeValueDescriptorModels) {
			if (types.contains(descr.getAttributeValueType())) {
				AttributeGroupModel group = descr.getGroup();
				if (groupMap.get(group) == null) {
					LinkedList<LetterAttributeValueDescriptorModel> list = new LinkedList<LetterAttributeValueDescriptorModel>();
					groupMap.put(group, list);
				}
				groupMap.get(group).add(descr);
				// BOOLEAN and STATIC_CHOICE share the choice registry. Every type that passes the
				// check above has its own case, so the default branch is not reached.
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
				default:
					break;

				}
			}
		}
		WidthUnifier unifier = new WidthUnifier();
		// A button for each LetterManagerFilters constant is created first. Then one button per
		// attribute group follows, in HashMap iteration order, which is unsorted. All buttons are
		// added to the WidthUnifier before unifyWidth runs.
		for (LetterManagerFilters filter : LetterManagerFilters.values()) {
			LetterManagerFilterButtonEnum buttonEnum = new LetterManagerFilterButtonEnum<>(filter,
					getModelEnvironment());
			mapFilterButtons.put(filter, buttonEnum);
			unifier.add(buttonEnum);
		}
		for (Map.Entry<AttributeGroupModel, Collection<LetterAttributeValueDescriptorModel>> entry : groupMap.entrySet()) {
			AttributeGroupModel group = entry.getKey();
			LetterFilterButtonAttributeGroup buttonAttribute = new LetterFilterButtonAttributeGroup(group,
					entry.getValue(), getModelEnvironment());
			mapFilterButtons.put(group, buttonAttribute);
			unifier.add(buttonAttribute);
		}
		unifier.unifyWidth();
		JPanel filterButtonPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 4));
		for (LetterManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
			filterButtonPane.add(button);
		}
		filterButtonPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// FlowLayout wraps buttons onto extra rows but reports a one-row preferred height.
				// On each resize the height is recomputed from the last button's bottom edge plus
				// the top and bottom insets and the vertical gap. For example, a last button at y
				// 34 with height 26, zero insets and gap 4 gives 64.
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
		// The first tab holds the basic letter pane and is never removed; clearPanes strips every
		// later tab. Any change in the pane re-evaluates whether saving is possible.
		letterDetailsPane = new JTabbedPane();
		letterDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common"),
				basicLetterPane = new BasicLetterPane(null, getModelEnvironment()));
		basicLetterPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setSaveButtonEnabled(canSave());
			}
		});
		String course = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.course");
		String attributes = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes");
		JScrollPane letterDetailsScrollPane = new JScrollPane(letterDetailsPane);
		JScrollPane attributeCourseScrollPane = new JScrollPane(
				attributeCoursePane = new LetterAttributeCoursePane(getModelEnvironment()));
		JScrollPane costScrollPane = new JScrollPane(costPane = new LetterCostPane(this));
		// The display pane gets four tabs: the result list, the letter details, the attribute
		// course and the costs.
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"),
				getResultTablePane());
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.details"),
				letterDetailsScrollPane);
		getDataDisplayPane().add(course + " " + attributes, attributeCourseScrollPane);
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cost"),
				costScrollPane);

		selectionPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(selectionPane);
		selectionPane.setLayout(layout);
		final int pref = GroupLayout.PREFERRED_SIZE;
		final int max = Integer.MAX_VALUE;
		// size is the display pane's preferred size before it is altered. Its width first caps the
		// summary pane's maximum width. Only afterwards is the preferred width lowered to the
		// minimum width, so the display pane does not force the window wider.
		final Dimension size = getDataDisplayPane().getPreferredSize();
		{
			Dimension maxSize = filterDisplayTextPane.getMaximumSize();
			maxSize.setSize(size.width, maxSize.height);
			filterDisplayTextPane.setMaximumSize(maxSize);
		}
		size.setSize(getDataDisplayPane().getMinimumSize().width, size.height);
		getDataDisplayPane().setPreferredSize(size);

		GroupLayout gLayout = new GroupLayout(this);
		setLayout(gLayout);
		gLayout.setAutoCreateContainerGaps(true);
		// selectionPane places the focus combo box, which may stretch, next to the two fixed-size
		// arrow buttons.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(getSelectionComboBox(), 0, pref, max)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(backwardButton, pref, pref, pref)
				.addComponent(forwardButton, pref, pref, pref));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(getSelectionComboBox(), pref,
				pref, pref).addComponent(backwardButton, pref, pref, max).addComponent(forwardButton, pref, pref, max));

		// The top row holds the layer box, the date picker and the filter buttons, then an elastic
		// gap, then search, clear and save. Below it, the focus selector, the filter summary and
		// the display pane span the width.
		gLayout.setHorizontalGroup(
				gLayout.createParallelGroup()
						.addGroup(
								gLayout.createSequentialGroup()
										.addComponent(layerComboBox, pref, pref, pref)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(datePicker, pref, pref, pref)
										.addComponent(filterButtonPane, 0, pref, pref)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, pref, max)
										.addComponent(applyButton, pref, pref, pref)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(clearButton, pref, pref, pref)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(saveButton, pref, pref, pref))
						.addComponent(selectionPane)
						.addComponent(filterDisplayTextPane, 0, pref, max)
						.addComponent(getDataDisplayPane(), 0, pref, max));

		// Vertically, the top-row items are centred against each other. The focus selector and the
		// summary follow at preferred height, and the display pane takes the remaining space.
		gLayout.setVerticalGroup(gLayout.createSequentialGroup()
				.addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.CENTER, true)
						.addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(layerComboBox, pref, pref, pref)
								.addComponent(datePicker, pref, pref, pref))
						.addComponent(filterButtonPane, pref, pref, pref)
						.addComponent(applyButton, pref, pref, pref)
						.addComponent(clearButton, pref, pref, pref).addComponent(saveButton, pref, pref, pref))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(selectionPane, pref, pref, pref)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(filterDisplayTextPane, pref, pref, pref)
				.addComponent(getDataDisplayPane()));
		// Clear and search are kept at the same width.
		gLayout.linkSize(SwingConstants.HORIZONTAL, clearButton, applyButton);

		// Order matters here. The table is built before the buttons are enabled from their applied
		// data, and the Enter handler is attached only after every filter button exists.
		initTable();
		setApplyButtonEnabled();
		setSaveButtonEnabled();
		addSaveListener();
		setUserColumnSettings();
		addListeners();

	}

	private void addListeners() {
		// Pressing Enter in any filter button triggers the search only while the search button is
		// enabled. The function returns null because its result type is Void.
		Function<KeyEvent, Void> kl = e -> {
			if (e.getKeyCode() == KeyEvent.VK_ENTER && applyButton.isEnabled()) {
				applyButton.doClick();
			}
			return null;
		};
		mapFilterButtons.values().forEach(o -> o.setKeyFunction(kl));
	}

	@Override
	protected boolean setApplyButtonEnabled() {
		// Search is enabled as soon as one button holds applied data. If no button holds any, it
		// stays disabled.
		boolean enabled = false;
		for (LetterManagerFilterButton<?, ?, ?> filterButton : mapFilterButtons.values()) {
			enabled |= !filterButton.getBody().getAppliedDataMap().isEmpty();
		}
		applyButton.setEnabled(enabled);
		return enabled;
	}

	@Override
	protected void clear() {
		// Resets every filter and empties the result list. Then it blanks the summary, restores
		// both default colours, clears the detail panes, redraws the table and re-evaluates both
		// buttons.
		for (LetterManagerFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
			button.clear();
		}
		result.clear();
		filterDisplayTextPane.setText("<table border=\"0\" width=\"100%\"> " + "<tr>" + " <td align=\"left\"> "
				+ " </td>" + " <td align=\"right\"> " + " </div>" + " </tr> " + "</table>");
		filterDisplayTextPane.setBackground(defaultTextPaneBackground);
		applyButton.setForeground(defaultForeground);
		clearPanes();
		applyToTable();
		setApplyButtonEnabled();
		setSaveButtonEnabled();
	}

	private void apply() {
		// The detail panes are cleared before fetching. The default colours come back once
		// fetchData reports success, and then the table is redrawn.
		clearPanes();
		if (fetchData()) {
			applyButton.setForeground(defaultForeground);
			filterDisplayTextPane.setBackground(defaultTextPaneBackground);
		}
		applyToTable();
	}

	private void setSelectionComboBoxRenderer() {
		getSelectionComboBox().setRenderer(createSelectionListCellRenderer());
	}

	@Override
	protected String getModelDisplayString(LetterModel object, Date date) {
		// The date argument is not used; the text comes from the letter alone.
		return LetterModelUtil.getDisplayString(object);
	}

	public void adaptValuesToModel() {
		// Writes back pending edits of the focused letter, which is null when the combo box has no
		// selection.
		adaptValuesToModel(getSelectionFocus());
	}

	@Override
	protected void adaptValuesToModel(LetterModel model, Object params) {
		// The basic pane is written first. The attribute panes exist only after a letter has been
		// focused, hence the null check.
		basicLetterPane.adaptValuesToModel();
		if (letterAttributeValuePanes != null)
			for (LetterAttributeValuePane pane : letterAttributeValuePanes) {
				try {
					// Obligatory attributes are ignored when writing back. A pane whose update
					// fails is skipped and reported, and the remaining panes are still written.
					pane.adaptValuesToModel(model, AbstractAttributeValuePane.ObligatoryType.IGNORE);
				} catch (AbstractAttributeValuePane.AttributeUpdateFailedException e) {
					// The error entries are resolved from key and argument pairs and joined one
					// per line, giving one dialog per failing pane.
					JOptionPane.showMessageDialog(this, e.getErrorMessages().stream().map(t -> ModelEnviroment.getMessageResolver().resolveMessage(t.getElement1(), t.getElement2())).collect(Collectors.joining("\n")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
			}
	}

	@Override
	protected String getAdaptionTransactionMessage(LetterModel model) {
		// The undo transaction message names the letter by its letter number.
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.attributesChanged",
				model.getLetterNumber());
	}

	@Override
	public void setSelectionFocus(LetterModel model) {
		// The previous letter's tabs are removed first, so a null model leaves only the emptied
		// basic tab.
		clearPanes();
		if (model != null) {
			basicLetterPane.setLetterModel(model);
			// A new address pane is built for each focused letter. It is disabled, so it only
			// displays the parcel address.
			addressPane = new ParcelAddressPane(model.getParcel(), getModelEnvironment(), false, false,
					ParcelAddressPane.Layout.ROW);
			letterDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.address"),
					addressPane);
			addressPane.setParcel(model.getParcel());
			addressPane.setEnabled(false);
			// Each LETTER attribute group gets its own tab with its own pane for the focused
			// letter. The pane list is rebuilt here, so later write-backs reach only the current
			// letter's panes.
			Collection<AttributeGroupModel> groups = getModelEnvironment().getAllCaller().getBaseCaller()
					.getAttributeGroupForType(AttributeGroupType.LETTER);
			letterAttributeValuePanes = new ArrayList<>(groups.size());
			for (AttributeGroupModel group : groups) {
				// The first DateProvider shows values as of the end of the fetch date's day. The
				// second supplies the save date from getSaveDate(true).
				LetterManagerAttributeValuePane letterAttributeValuePane = new LetterManagerAttributeValuePane(model,
						Collections.singleton(group), getModelEnvironment(), new DateProvider() {

							@Override
							public Date getDate() {
								return TimeUtil.getEndOfDay(getFetchDate());
							}
						}, new DateProvider() {

							@Override
							public Date getDate() {
								return LetterManagerGui.this.getSaveDate(true);
							}
						}) {

					private static final long serialVersionUID = 1L;

					@Override
					protected boolean futureValuesShallGetDeleted() {
						return LetterManagerGui.this.getDeleteFuture();
					}

					@Override
					protected boolean addListeners() {
						return true;
					}

					@Override
					protected LetterModel getT() {
						// the letter
						return LetterManagerGui.this.getSelectionFocus();
					}

					@Override
					protected void handleUncommittedChanges() {
						// Records whether this pane now has uncommitted edits, before the save
						// button is re-evaluated from all the flags.
						attributeChangeMap.put(this, hasUncommittedChanges());
						// refresh button if attributes have changed
						LetterManagerGui.this.setSaveButtonEnabled(LetterManagerGui.this.canSave());
					}

				};
				letterAttributeValuePane.fillValues(model);
				letterAttributeValuePanes.add(letterAttributeValuePane);
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(letterAttributeValuePane, BorderLayout.NORTH);
				letterDetailsPane.add(group.getName(), new JScrollPane(panel));
			}
			// The objections tab comes last, after the address tab and the attribute group tabs.
			letterDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
					getObjectionListPane(model));
			attributeCoursePane.setModel(model);
			costPane.setModel(model);
		}

	}

	@Override
	public LetterModel getSelectionFocus() {
		// The combo box holds LetterModel items. When nothing is selected, this returns null.
		return (LetterModel) getSelectionComboBox().getSelectedItem();
	}

	private void changeFocusSelectionIndex(int delta) {
		int itemCount = getSelectionComboBox().getItemCount();
		if (itemCount > 0) {
			// A forward step from no selection (-1) lands on index 0. A backward step treats -1 as
			// 0 and so lands on the last item. With 5 items, -1 and +1 give (-1+1+5)%5 = 0, and 0
			// and -1 give (0-1+5)%5 = 4. Adding itemCount keeps the dividend non-negative.
			int oldIndex = 0 <= delta ? getSelectionComboBox().getSelectedIndex()
					: Math.max(getSelectionComboBox().getSelectedIndex(), 0);
			int newIndex = (oldIndex + delta + itemCount) % itemCount;
			getSelectionComboBox().setSelectedIndex(newIndex);
		}
	}

	private JPanel getObjectionListPane(LetterModel model) {
		// Attached objections are searched by the letter's id. A new objection is tied to
		// whichever letter is focused when the action builds its dto, and it carries the picker's
		// date.
		return new AbstractFetchingAttachedObjectionsPane(false, modelEnvironment) {
			private static final long serialVersionUID = 1L;

			@Override
			protected ModelEnviroment getModelEnvironment() {
				return LetterManagerGui.this.getModelEnvironment();
			}

			@Override
			protected ObjectionSearchDto getDto() {
				ObjectionSearchDto dto = new ObjectionSearchDto();
				dto.setLetterId(model.getId());
				return dto;
			}

			@Override
			protected AbstractObjectionAction getNewObjectionAction() {
				return new AbstractObjectionAction(null, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected ObjectionClientDto getDto() {
						ObjectionClientDto dto = new ObjectionClientDto(null);
						dto.setType(ObjectionType.LETTER);
						LetterModel letter = LetterManagerGui.this.getSelectionFocus();
						if (letter != null) {
							// dto for id of selected letter
							dto.setTypeSpecificIds(Collections.singleton(letter.getId()));
						}
						dto.setDate(LetterManagerGui.this.getDate());
						return dto;
					}
				};
			}

			/**
			 * Only allow new objections for areas of that context. A necessary condition
			 * is, that the letter is created for an area within the context.
			 */
			@Override
			protected boolean isNewObjectionAllowed() {
				// Stays false without a focused letter. The layer check passes if the objections
				// context allows all layers or contains the letter's layer. The postcode check
				// then passes if all postcodes are allowed or if it finds the postcode reached via
				// parcel, street and postcode-district relation. It fails if any link in that
				// chain is null. Example: all layers allowed and postcodes {5}, with a letter
				// whose postcode id is 7, gives false.
				boolean b = false;
				LetterModel letter = LetterManagerGui.this.getSelectionFocus();
				if (letter != null) {
					PeppergisModuleContext peppergisModuleContext = new PeppergisModuleContext(
							Collections.singleton(PeppergisModule.OBJECTIONS));
					UserInformation.IdSet layerIdSet = ModelEnviroment.getUserInformation()
							.getContextAreaLayerIds(peppergisModuleContext, true);
					b = true;
					// area ids must be allowed in module
					if (!layerIdSet.isAll()) {
						Set<Long> layerIds = Collections.singleton(letter.getAreaLayer().getId());
						b = layerIds.stream().filter(id -> layerIdSet.contains(id)).findAny().isPresent();
					}
					// if "allowed" then we check postcodes
					if (b) {
						UserInformation.IdSet postcodeIdSet = ModelEnviroment.getUserInformation()
								.getContextPostcodeIds(peppergisModuleContext, true);
						if (!postcodeIdSet.isAll()) {
							b = false;
							// allow if there is an allowed postcode
							ParcelModel parcel = letter.getParcel();
							if (parcel != null) {
								StreetModel street = parcel.getStreet();
								if (street != null) {
									PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
									if (pdr != null) {
										PostcodeModel postcode = pdr.getPostcode();
										if (postcode != null) {
											b = postcodeIdSet.getIds().contains(postcode.getId());
										}
									}
								}
							}
						}

					}
				}
				return b;
			}
		};
	}

	@Override
	protected void clearPanes() {
		basicLetterPane.setLetterModel(null);
		// Removes tabs from the last one down to index 1, so tab 0 with the basic pane stays.
		// Going downwards means no removal shifts an index still to be visited; with four tabs, 3,
		// 2 and 1 are removed.
		for (int i = letterDetailsPane.getTabCount() - 1; i > 0; --i) {
			letterDetailsPane.removeTabAt(i);
		}
		attributeCoursePane.clear();
		costPane.clear();
	}

	public void updateFilterDisplayTextField(Integer resultCount) {
		// The summary is a two-cell HTML table. For each button with applied data, the left cell
		// lists its upper-cased headline, then every non-blank applied value as a bold field name
		// and an italic value.
		StringBuilder sb = new StringBuilder().append("<table border=\"0\" width=\"100%\">" + "<tr>"
				+ "<td align=\"left\">");
		for (Map.Entry<Object, LetterManagerFilterButton<?, ?, ?>> entry : mapFilterButtons.entrySet()) {
			if (!entry.getValue().getBody().getAppliedDataMap().isEmpty()) {
				LetterManagerFilterButton<?, ?, ?> but = entry.getValue();
				sb.append(but.getHeadline().toUpperCase() + "  ");
				for (Object e : entry.getValue().getBody().getAppliedDataKeys()) {
					String value = entry.getValue().getBody().getAppliedDataMap().get(e).toString();
					if (!StringUtil.isBlank(value))
						sb.append("<b>" + but.getMessageForObjectE(e) + ":</b> <i>" + value + "</i>  ");
				}
			}
		}
		sb.append("</td>");
		// The right cell appears only when a count is given. The count is formatted with the
		// default locale's grouping, so 12345 shows as 12,345 in an English locale.
		if (resultCount != null)
			sb.append("<td align=\"right\">[" + NumberFormat.getInstance().format(resultCount) + " "
					+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches") + "]</td>");
		sb.append("</tr>" + "</table>");
		filterDisplayTextPane.setText(sb.toString());
	}

	@Override
	protected void initTable() {
		super.initTable();
		// Columns whose class is CoordinateDouble get the nine-decimal renderer.
		getTable().setDefaultRenderer(CoordinateDouble.class, new CoordinateTableCellRenderer());
	}

	@Override
	protected LetterManagerTableModel<LetterManagerFilterButton<?, ?, ?>> getTableModelInstance() {
		return new LetterManagerTableModel<LetterManagerFilterButton<?, ?, ?>>() {

			private static final long serialVersionUID = 1L;

			@Override
			public int getColumnCount() {
				// There is one column for each field currently marked for display across all
				// filter buttons.
				return getVisibleFieldCount();
			}

			@Override
			protected Date getDate() {
				// Values are read as of the end of the day of the last fetch, the same date the
				// attribute panes display.
				return TimeUtil.getEndOfDay(getFetchDate());
			}

			@Override
			protected List<LetterModel> getResult() {
				return result;
			}

			@Override
			public Map<Object, LetterManagerFilterButton<?, ?, ?>> getMapFilterButtons() {
				return mapFilterButtons;
			}

			@Override
			protected Set<?> getFilterBody(LetterManagerFilterButton<?, ?, ?> u) {
				return u.getBody().getFieldsToShowInResult();
			}
		};
	}

	@Override
	public List<LetterModel> getTableSelection() {
		// Walks the view rows between the lowest and highest selected index and skips unselected
		// gaps. Each view row is converted to its model row, so a sorted table still maps to the
		// right letter in result.
		ListSelectionModel lsm = getTable().getSelectionModel();
		List<LetterModel> selected = new LinkedList<LetterModel>();
		int firstIndex = lsm.getMinSelectionIndex();
		int lastIndex = lsm.getMaxSelectionIndex();
		for (int i = firstIndex; i <= lastIndex; i++) {
			if (lsm.isSelectedIndex(i)) {
				selected.add(result.get(getTable().convertRowIndexToModel(i)));
			}
		}
		return selected;
	}

	@Override
	public void applyToTable() {
		super.applyToTable();
		// set column widths to accommodate weekdays
		FontMetrics fm = getTable().getFontMetrics(getTable().getFont());
		String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		int max = 0;
		for (int w = 0; w < shortWeekdays.length; ++w) {
			max = Math.max(max, fm.stringWidth(shortWeekdays[w]));
		}
		max += 2;
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			for (int j = 0; j < shortWeekdays.length; ++j) {
				if (getTable().getColumnName(i).equals(shortWeekdays[j])) {
					getTable().getColumnModel().getColumn(i).setPreferredWidth(max);
					break;
				}
			}
		}
	}

	@Override
	protected boolean fetchData() {
		// Edits on the focused letter are written back before the panes are cleared and the result
		// is emptied, so a search does not drop them. Each button's applied data is then collected
		// under that button's key.
		setFetchDate(getDate());
		adaptValuesToModel();
		clearPanes();
		Map<Object, Map<?, ?>> appliedDataMap = new HashMap<>();
		for (Map.Entry<?, LetterManagerFilterButton<?, ?, ?>> entry : mapFilterButtons.entrySet()) {
			appliedDataMap.put(entry.getKey(), entry.getValue().getBody().getAppliedDataMap());
		}
		result.clear();
		AsynchronousCaller ac = getModelEnvironment().getAllCaller().getAsynchronousCaller();
		// The search runs in two steps: start submits the dto and returns a token, and search
		// fetches the outcome for that token. execute receives a dto built from the applied data,
		// the current layer and the picker's date.
		AbstractSearchAction<LetterSearchDto, SearchResultDto<? extends Model>> sa = new AbstractSearchAction<LetterSearchDto, SearchResultDto<? extends Model>>(
				this, getModelEnvironment()) {

			@Override
			protected String start(LetterSearchDto s) {
				return ac.searchLetters(s, false, true);
			}

			@Override
			protected AsynchronousDto<SearchResultDto<? extends Model>> search(String token) {
				return ac.getSearchResultDto(token);
			}

		};
		LetterSearchDto sd = LetterSearchDtoFactory.createLetterSearchDtoFromMap(appliedDataMap, getCurrentLayer(),
				getDate());
		// The returned list replaces result, so the table model's next read sees it. The summary
		// then shows its size.
		result = (List<LetterModel>) sa.execute(sd).getResult();
		updateFilterDisplayTextField(result.size());
		applyToTable();
		// Reached once the search has returned; an exception from it propagates instead of a
		// result.
		return true;
	}

	protected void fetchDataForIds(Collection<Long> ids) {
		// Looks the given ids up directly, without using the filters. It then switches the
		// ADDRESS, DATE and ID buttons to select-all and, when exactly one letter is found,
		// selects its row.
		setFetchDate(getDate());
		clearPanes();
		result.clear();
		LetterSearchDto dto = new LetterSearchDto();
		dto.setIds(ids);
		result = modelEnvironment.getAllCaller().getLetterSearchCaller().searchLetters(dto, false, false);
		// These keys are present because the constructor adds a button for every
		// LetterManagerFilters constant.
		mapFilterButtons.get(LetterManagerFilters.ADDRESS).setSelectAll(true);
		mapFilterButtons.get(LetterManagerFilters.DATE).setSelectAll(true);
		mapFilterButtons.get(LetterManagerFilters.ID).setSelectAll(true);
		updateFilterDisplayTextField(result.size());
		applyToTable();

		if (result.size() == 1) getTable().getSelectionModel().addSelectionInterval(0, 0);
	}

	@Override
	protected String getSaveQuestion() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.question.saveAtWichDate");
	}

	@Override
	public Date getDate() {
		// The picker's date is the reference date for searches and for new objections.
		return datePicker.getValue();
	}

	public void setDate(Date date) {
		datePicker.setSelectedItem(date);
	}

	public AreaLayerModel getCurrentLayer() {
		return layerComboBox.getLayer();
	}

	private class LetterManagerFilterButtonEnum<E extends Enum<E>>
			extends LetterManagerFilterButton<E, LetterManagerFilters, FiltersBodyEnum<E>> {
		private static final long serialVersionUID = 1L;
		LetterManagerFilters filter;

		public LetterManagerFilterButtonEnum(LetterManagerFilters filter, ModelEnviroment modelEnviroment) {
			// The headline comes from the filter constant's enum message.
			super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(filter), modelEnviroment,
					LetterManagerGui.this);
			this.filter = filter;

		}

		@Override
		protected String getMessageForE(E e) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
		}

		@Override
		protected String getMessageForF(LetterManagerFilters f) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
		}

		@Override
		public FiltersBodyEnum<E> getBody() {
			// The body is obtained from the filter constant on each call. The cast through the raw
			// type fits it to this button's element type.
			return (FiltersBodyEnum<E>) (FiltersBodyEnum) filter.getBody();
		}

		@Override
		protected LetterManagerFilters getCriteriaGroup() {
			return filter;
		}

		@Override
		protected <X> JComboBox<X> createCombobox(E e) {
			// Only SERVICETYPE gets a combo box: the LetterDeliveryType values plus a
			// no-constraint entry. Every other field gets null.
			if (e == LetterManagerFilters.DetailsFields.SERVICETYPE) {
				return (JComboBox<X>) new EnumComboBox<LetterDeliveryType>(LetterDeliveryType.class,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noConstraint"));
			} else {
				return null;
			}
		}
	}

	/**
	 * Filter button for one attribute group. Its body lists exactly the descriptors passed in for
	 * that group.
	 */
	private class LetterFilterButtonAttributeGroup extends
			LetterManagerFilterButton<LetterAttributeValueDescriptorModel, AttributeGroupModel, FiltersBodyF<LetterAttributeValueDescriptorModel>> {
		private static final long serialVersionUID = 1L;
		AttributeGroupModel group;

		FiltersBodyF<LetterAttributeValueDescriptorModel> body;

		public LetterFilterButtonAttributeGroup(AttributeGroupModel group,
				Collection<LetterAttributeValueDescriptorModel> descriptors, ModelEnviroment modelEnviroment) {
			// The headline goes through getGroupName, so the null group gets the no-group text.
			super(getGroupName(group), modelEnviroment, LetterManagerGui.this);
			this.group = group;
			body = new FiltersBodyF<LetterAttributeValueDescriptorModel>(
					descriptors.toArray(new LetterAttributeValueDescriptorModel[descriptors.size()]));
		}

		@Override
		protected String getMessageForE(LetterAttributeValueDescriptorModel e) {
			return e.getName();
		}

		@Override
		protected String getMessageForF(AttributeGroupModel f) {
			return getGroupName(f);
		}

		@Override
		public FiltersBodyF<LetterAttributeValueDescriptorModel> getBody() {
			return body;
		}

		@Override
		protected AttributeGroupModel getCriteriaGroup() {
			return group;
		}

		@Override
		protected <X> JComboBox<X> createCombobox(LetterAttributeValueDescriptorModel e) {
			// BOOLEAN descriptors get a BooleanEnum combo with an all entry. STATIC_CHOICE
			// descriptors get the all item first, then one item per static value. Other types get
			// null.
			if (e.getAttributeValueType() == AttributeValueType.BOOLEAN) {
				return (JComboBox<X>) new EnumComboBox<BooleanEnum>(BooleanEnum.class,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
			}
			if (e.getAttributeValueType() == AttributeValueType.STATIC_CHOICE) {
				JComboBox<X> comboBox = new JComboBox<>();
				comboBox.addItem((X) new LetterStaticChoiceValueItem(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")));
				for (LetterStaticChoiceAttributeValueModel staticChoiceValueModel : e.iterableStaticChoiceValues()) {
					comboBox.addItem((X) new LetterStaticChoiceValueItem(staticChoiceValueModel));
				}
				return comboBox;
			}
			return null;
		}

		@Override
		protected Map<?, Set<?>> getIntegerRangeFields() {
			// Returns the map shared by the whole view, covering every group and not only this
			// button's group.
			return mapIntegerRangeFields;
		}

	}

	private String getGroupName(AttributeGroupModel group) {
		// The null group, which collects ungrouped descriptors, is labelled with the no-group
		// message.
		return group == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.noGroup")
				: group.getName();
	}

	private int getVisibleFieldCount() {
		// Sums the displayed fields of all buttons; for example, an address button showing 3 and a
		// date button showing 2 give 5 columns.
		int count = 0;
		for (Map.Entry<Object, LetterManagerFilterButton<?, ?, ?>> e : mapFilterButtons.entrySet()) {
			count += e.getValue().getBody().getFieldsToShowInResult().size();
		}
		return count;
	}

	@Override
	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	private static final class CoordinateTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 3407953591089600461L;

		/**
		 * Nine decimal places with the default locale's separator, so 7.5 renders as 7.500000000
		 * in an English locale.
		 */
		private static final DecimalFormat format = new DecimalFormat("#0.000000000");

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// Non-null values are formatted before the default renderer runs; null stays null.
			value = value == null ? null : format.format(value);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	@Override
	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		// REFRESH_MODELS only redraws the table. OPEN_IN_LETTERMANAGER expects a collection of
		// letter ids as payload and loads exactly those letters. Other messages are ignored.
		switch (message.getMessage()) {
		case REFRESH_MODELS:
			// just refresh table with no additional rendering
			applyToTable();
			break;
		case OPEN_IN_LETTERMANAGER: {
			@SuppressWarnings("unchecked")
			Collection<Long> ids = (Collection<Long>) message.getPayload();
			fetchDataForIds(ids);

			break;
		}
		default:
			break;
		}

	}

	public void actionBeforeClose() {
		// Writes pending edits of the focused letter back to its model before the view closes.
		adaptValuesToModel(getSelectionFocus());
	}

	@Override
	protected void tidyUpInternal() {
		clear();
	}

	public void save() {
		save(getSelectionFocus());
	}

	@Override
	public boolean save(LetterModel element) {
		// Only a letter that is dirty or has edits in its panes is written. The result is false
		// only when storing was refused.
		if (isChanged(element)) {
			return saveInternal(element);
		}
		return true;
	}

	/**
	 * A letter counts as changed if it is dirty or canSave reports edits in a pane or in the
	 * superclass state.
	 */
	private boolean isChanged(LetterModel letter) {
		return letter.isDirty() || canSave();
	}

	private boolean saveInternal(LetterModel element) {
		// Values are adapted first so that the undo manager has the transactions to store. A
		// validation failure is shown to the user.
		adaptValuesToModel(element);
		try {
			getModelEnvironment().getUndoManager().storeTransactions();
		} catch (ValidateException e) {
			e.printStackTrace();
			// On a ValidateException the stack trace is printed and the undo manager handles the
			// exception; false tells the caller nothing was stored.
			getModelEnvironment().getUndoManager().handleValidateException(e);
			return false;
		}
		return true;
	}

	@Override
	protected void setSaveButtonEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}

	@Override
	protected boolean canSave() {
		// Starts from the basic pane's change flag and ORs in every attribute pane's flag. The
		// superclass can still allow saving when all of these are false.
		boolean changed = basicLetterPane.hasChanges();
		for (Boolean b : attributeChangeMap.values()) {
			changed |= b;
		}
		return super.canSave() || changed;
	}

	@Override
	protected void setColumns(final List<? extends Enum<?>> enums, final List<LetterAttributeValueDescriptorModel> attributes, final List<String> special) {
		// Two passes over the table model's buttons. The first clears every button's displayed
		// fields, so fields missing from the new settings disappear. The second adds back each
		// requested enum, attribute and special field, but only to a button whose getAllFields
		// contains it.
		final Map<Object, ? extends AbstractFilterButton<?, ?, ?>> mapFilterButtons = ((LetterManagerTableModel) getTableModel()).getMapFilterButtons();
		final Set entrySet = mapFilterButtons.entrySet();
		Iterator iter = entrySet.iterator();
		while (iter.hasNext()) {
			final Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = (Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>>) iter.next();
			final AbstractFilterButton<?, ?, ?> value = next.getValue();
			final Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
			fieldsToShowInResult.clear();
		}
		iter = entrySet.iterator();
		while (iter.hasNext()) {
			final Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = (Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>>) iter.next();
			final AbstractFilterButton<?, ?, ?> value = next.getValue();
			final Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
			final Object[] keys = value.getBody().getAllFields();
			for (final Enum<?> e : enums) {
				// ArrayUtils.contains compares with equals, so a field is shown only under the
				// button that owns it.
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);
				}
			}
			for (final LetterAttributeValueDescriptorModel attribute : attributes) {
				if (ArrayUtils.contains(keys, attribute)) {
					fieldsToShowInResult.add(attribute);
				}
			}
			for (final String specialField : special) {
				if (ArrayUtils.contains(keys, specialField)) {
					fieldsToShowInResult.add(specialField);
				}
			}
		}
	}

	@Override
	protected Collection<LetterAttributeValueDescriptorModel> getAttributeDescriptors() {
		return getModelEnvironment().getAllCaller().getLetterCaller().getAllLetterAttributeValueDescriptors();
	}

	@Override
	protected Collection<Class<? extends Enum<?>>> getColumnClasses() {
		// The five field enums whose constants can serve as table columns.
		return Arrays.asList(LetterManagerFilters.AddressFields.class, LetterManagerFilters.AreaFields.class,
				LetterManagerFilters.DateFields.class, LetterManagerFilters.DetailsFields.class,
				LetterManagerFilters.IDFields.class);
	}

	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		// Column settings are stored under the letter setting type.
		return UserColumnSettingType.LETTER;
	}

	/**
	 * The accessors below return the stored maps, colours and components themselves, so a caller's
	 * changes act directly on this view.
	 */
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

	protected JRootPane getInternalRootPane() {
		return rootPane;
	}

	protected Color getDefaultTextPaneBackground() {
		return defaultTextPaneBackground;
	}

	protected Map<Object, Set<?>> getCalendarWeekRangeFields() {
		return calendarWeekRangeFields;
	}

	protected JButton getApplyButton() {
		return applyButton;
	}

	protected JTextPane getFilterDisplayTextPane() {
		return filterDisplayTextPane;
	}

	protected Color getDefaultForeground() {
		return defaultForeground;
	}
}
