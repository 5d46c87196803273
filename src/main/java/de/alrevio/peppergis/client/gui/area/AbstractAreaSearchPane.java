/*
 * Builds the Swing search pane for area objects: a row of filter buttons, a from/till date pair, a
 * layer combo box, two checkboxes that exclude each other, a selection combo box with arrow
 * buttons, and an HTML summary pane. Subclasses assemble these through the create...Pane methods.
 * The constructor reads all area attribute descriptors from the server, groups them by attribute
 * group, and sorts them by value type into the range and choice maps that every filter button
 * reads. The search button, or Enter in a filter, first checks mandatory fields. Then apply calls
 * fetchData, which builds an AreaObjectSearchDto from every button's applied data, runs it
 * asynchronously, and replaces the result models and their per-id result DTOs. The table model
 * created here reads those models and DTOs back through the pane's getters.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.data.FilterChoiceField;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.search.area.AreaAdministrationTableModel;
import de.alrevio.peppergis.client.gui.search.area.AreaObjectSearchDtoFactory;
import de.alrevio.peppergis.client.gui.search.area.AreaStaticChoiceValueItem;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters;
import de.alrevio.peppergis.type.data.FiltersBody;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;
import de.alrevio.peppergis.type.data.FiltersBodyF;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

/**
 * Das Modul in dem die Listen der Areas dargestellt oder suchen lassen
 */
public abstract class AbstractAreaSearchPane extends AbstractManagerGui<AreaObjectModel, AreaAdministrationTableModel, AreaAttributeValueDescriptorModel> {

    private static final long serialVersionUID = 1L;
    /**
     * Keyed either by an AreaAdministrationFilters constant or by an AttributeGroupModel, which
     * may be null. The LinkedHashMap keeps insertion order, so the enum buttons come first, in
     * declaration order. That order drives the filter pane, the summary text and the map passed to
     * the search DTO factory.
     */
    private Map<Object, AreaAdministrationFilterButton<?, ?, ?>> mapFilterButtons;
    /**
     * These four maps sort attribute descriptors by value type, grouped by attribute group. They
     * are filled once in the constructor and returned by every filter button's getters, so all
     * buttons share one classification.
     */
    private Map<Object, Set<?>> mapFloatRangeFields;
    private Map<Object, Set<?>> mapIntegerRangeFields;
    private Map<Object, Set<?>> mapDateRangeFields;
    private Map<Object, Set<?>> mapChoiceFields;

    /**
     * Returned to every filter button as its calendar range fields; the constructor adds no
     * entries to it.
     */
    private Map<Object, Set<?>> calendarWeekFields;

    private JButton applyButton;
    private JButton clearButton;
    private JRootPane rootPane;
    private ModelEnviroment modelEnvironment;
    private JTextPane filterDisplayTextPane;
    /**
     * Darkened default background of the summary pane, restored whenever no pending filter change
     * is to be marked.
     */
    private Color defaultTextPaneBackground;
    /**
     * Original foreground of the apply button, restored after a search or clear; setApply switches
     * it to blue while filters hold applied data.
     */
    private Color defaultForeground;
    private DataManagerAreaLayerComboBox layerComboBox;
    private CalendarDatePicker datePicker;
    /**
     * Result rows of the last search; the table model, the clicked-row lookup and the table
     * selection all index into this list by model row.
     */
    private List<AreaObjectModel> models;
    /**
     * Server data per model from the last search, holding validity dates and parcel count, looked
     * up by the table columns.
     */
    private Map<AreaObjectModel, AreaObjectResultDto> modelMap;
    private CalendarDatePicker datePickerTill;
    private JCheckBox changesInIntervalOnly;
    private JCheckBox inactiveAreas;
    /**
     * Created once and handed out by reference through getAlreadyFoundDocs, so every caller works
     * on this same map instance.
     */
    private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocs = new HashMap<>();

    public AbstractAreaSearchPane(final ModelEnviroment modelEnvironment, final LayoutManager layout,
                                  final JRootPane rootPane, final boolean displayMenu) {
        super(layout, rootPane, displayMenu);
        // Reads a shared server setting and stores it in a static flag on ModelEnviroment, so each
        // new pane overwrites the value for every reader of that flag; the raw value is cast to
        // String for StringUtil.isTrue.
        final Object deliveryRoundNeed = modelEnvironment.getAllCaller().getCommonCaller().fetchSharedValues()
                .get("areaSchedule.deliveryRound.need");
        ModelEnviroment.DELIVERYROUND_CHECK = StringUtil.isTrue((String) deliveryRoundNeed);
        this.modelEnvironment = modelEnvironment;

        // ##INIT##
        mapFilterButtons = new LinkedHashMap<>();
        mapFloatRangeFields = new HashMap<>();
        mapIntegerRangeFields = new HashMap<>();
        mapDateRangeFields = new HashMap<>();
        mapChoiceFields = new HashMap<>();
        calendarWeekFields = new HashMap<>();
        this.rootPane = rootPane;
        // Starts as an empty list so result size and table lookups work before the first search.
        models = Collections.emptyList();

        // ##DATE##
        datePicker = new CalendarDatePicker(false);
        datePickerTill = new CalendarDatePicker(false);

        // ##URSPRUENGLICHE LAYER##
        changesInIntervalOnly = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.changedAreas"));
        changesInIntervalOnly.setSelected(false);
        inactiveAreas = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactive"));
        // Selecting one of the two checkboxes deselects the other, while deselecting one leaves
        // the other unchanged, so at most one is ever selected.
        changesInIntervalOnly.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    inactiveAreas.setSelected(false);
                }
            }
        });
        inactiveAreas.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    changesInIntervalOnly.setSelected(false);
                }
            }
        });
        layerComboBox = new DataManagerAreaLayerComboBox(
                modelEnvironment,
                true,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND
        );
        // The listener does nothing on a selection change; a new layer only takes effect on the
        // next search, when fetchData reads getCurrentLayer.
        layerComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
            }
        });
        // Renders each entry of the selection combo box through getModelDisplayString, and a null
        // entry as an empty string.
        setSelectionComboBoxRenderer();

        // ##LISTENERS##
        final Holder<Boolean> dateInChange = new Holder<>(false);
        datePicker.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (!dateInChange.getElement()) {
                    try {
                        dateInChange.setElement(true);
                        // Keeps the range ordered. For example, moving the start to 10 March while
                        // the end is 5 March pushes the end to 10 March as well.
                        if (getDateTill().before(getDate())) {
                            setDateTill(getDate());
                        }
                    } finally {
                        dateInChange.setElement(false);
                    }
                }
            }
        });
        datePickerTill.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (!dateInChange.getElement()) {
                    try {
                        dateInChange.setElement(true);
                        // Mirror of the start picker's rule: an end earlier than the start pulls
                        // the start back to the end date.
                        if (getDate().after(getDateTill())) {
                            setDate(getDateTill());
                        }
                        // Hook for subclasses; it runs only while the guard was clear on entry, so
                        // an end date moved by the start picker's listener does not reach it
                        // through this listener.
                        applyDate();
                    } finally {
                        dateInChange.setElement(false);
                    }
                }
            }
        });

        // ##ANZEIGE##
        filterDisplayTextPane = new JTextPane();
        filterDisplayTextPane.setContentType("text/html");
        filterDisplayTextPane.setEditable(false);
        filterDisplayTextPane
                .setBackground(defaultTextPaneBackground = filterDisplayTextPane.getBackground().darker());
        filterDisplayTextPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());

        // ##READ ATTRIBUTES & SORT INTO MAPS##

        final Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = getModelEnvironment()
                .getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

        // Only descriptors of these value types become part of a filter group; descriptors of any
        // other type are skipped entirely.
        final EnumSet<AttributeValueType> types = EnumSet.of(AttributeValueType.BOOLEAN, AttributeValueType.INTEGER,
                AttributeValueType.FLOAT, AttributeValueType.DATE, AttributeValueType.STATIC_CHOICE,
                AttributeValueType.STRING);

        final HashMap<AttributeGroupModel, Collection<AreaAttributeValueDescriptorModel>> groupMap = new HashMap<>();
        // Groups descriptors by attribute group, keeping server order within each group. A null
        // group is a valid HashMap key and is later shown under the no-group message.
        for (final AreaAttributeValueDescriptorModel descr : areaAttributeValueDescriptorModels) {
            if (types.contains(descr.getAttributeValueType())) {
                final AttributeGroupModel group = descr.getGroup();
                if (groupMap.get(group) == null) {
                    final LinkedList<AreaAttributeValueDescriptorModel> list = new LinkedList<>();
                    groupMap.put(group, list);
                }
                groupMap.get(group).add(descr);
                // STRING descriptors stay in their group for the group button but go into none of
                // the range or choice maps.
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

        final WidthUnifier unifier = new WidthUnifier();

        // One button per AreaAdministrationFilters constant, each with its own lazily built enum
        // body.
        for (final AreaAdministrationFilters filter : AreaAdministrationFilters.values()) {
            final AreaAdministrationFilterButtonEnum<?> buttonEnum = new AreaAdministrationFilterButtonEnum<>(filter,
                    modelEnvironment);
            mapFilterButtons.put(filter, buttonEnum);
            unifier.add(buttonEnum);
        }
        // Then one button per attribute group. Since groupMap is a HashMap, these buttons follow
        // no fixed order among themselves.
        for (final Entry<AttributeGroupModel, Collection<AreaAttributeValueDescriptorModel>> entry : groupMap
                .entrySet()) {
            final AttributeGroupModel group = entry.getKey();
            final AreaAdministrationFilterButtonAttributeGroup buttonAttribute = new AreaAdministrationFilterButtonAttributeGroup(
                    group, entry.getValue(), getModelEnvironment());
            mapFilterButtons.put(group, buttonAttribute);
            unifier.add(buttonAttribute);
        }
        // After this call, all buttons, enum and group alike, have the width of the widest one.
        unifier.unifyWidth();

        // ##BUTTONS##
        clearButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                clear();
            }
        });
        applyButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.search"));
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final StringBuilder sb = new StringBuilder();
                // Collects the empty mandatory fields of every button, one name per line, for the
                // error dialog. The search runs only when no such field is found.
                for (final AreaAdministrationFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
                    for (final Object emptyField : button.getEmptyMandatoryFields()) {
                        sb.append(getFieldName(emptyField)).append("\n");
                    }
                }
                final boolean hasEmptyMandatoryField = sb.length() > 0;
                if (hasEmptyMandatoryField) {
                    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractAreaSearchPane.this),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.error.fillInTheFollowing")
                                    + "\n" + sb.toString(),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                            JOptionPane.ERROR_MESSAGE);
                } else
                    apply();
            }
        });
        defaultForeground = applyButton.getForeground();

        // Called last because the Enter handler it installs needs both applyButton and the
        // completed button map.
        addListeners();
    }

    private void addListeners() {
        // Enter in any filter button clicks the apply button, so the mandatory-field check runs as
        // for a mouse click; while the button is disabled, the key is ignored.
        final Function<KeyEvent, Void> keyListener = e -> {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (applyButton.isEnabled())
                    applyButton.doClick();
            }
            return null;
        };

        mapFilterButtons.values().forEach(b -> {
            b.setKeyFunction(keyListener);
        });


    }

    /**
     * Wird beim Datum wechsel ggf. aufgerufen, um direkt die Daten neu zu laden, per Default tuen die aber nichts,
     * da wird dann auch nur bei der Suche eine neu so Areasuche gestartet
     */
    protected void applyDate() {
    }

    /**
     * A single row with as many columns as buttons, so the given buttons share the width equally,
     * with 4 pixels between them.
     */
    protected JPanel createTopButtonPane(final JButton... buttons) {
        final JPanel topButtonPane = new JPanel(new GridLayout(1, 0, 4, 0));
        for (JButton button : buttons) {
            topButtonPane.add(button);
        }
        return topButtonPane;
    }

    protected JPanel createFilterButtonPane() {
        final JPanel filterButtonPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 4, 4));
        for (final AreaAdministrationFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
            filterButtonPane.add(button);
        }
        // a little bit ugly since the FlowLayout is not properly calculating its size...
        filterButtonPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                if (e.getComponent() instanceof JComponent) {
                    final JComponent jComp = (JComponent) e.getComponent();
                    if (jComp.getLayout() instanceof FlowLayout) {
                        final FlowLayout fLayout = (FlowLayout) jComp.getLayout();
                        final Dimension pref = jComp.getPreferredSize();
                        final Component component = jComp.getComponent(jComp.getComponentCount() - 1);
                        final int height = component.getLocation().y + component.getHeight() + jComp.getInsets().top
                                + jComp.getInsets().bottom + fLayout.getVgap();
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
        final BasicArrowButton basicArrowButton = new BasicArrowButton(BasicArrowButton.WEST);
        basicArrowButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Steps the selection combo box one entry back, wrapping from the first entry to
                // the last.
                changeFocusSelectionIndex(-1);
            }
        });
        return basicArrowButton;
    }

    protected JButton createForwardButton() {
        final JButton forwardButton = new BasicArrowButton(BasicArrowButton.EAST);
        forwardButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Steps the selection combo box one entry forward, wrapping from the last entry to
                // the first.
                changeFocusSelectionIndex(+1);
            }
        });
        return forwardButton;
    }

    protected JPanel createSelectionPane(final JButton backwardButton, final JButton forwardButton) {
        final JPanel selectionPane = new JPanel(null);

        final GroupLayout layout = new GroupLayout(selectionPane);
        selectionPane.setLayout(layout);

        // @formatter:off
        final int pref = GroupLayout.PREFERRED_SIZE;
        final int max = Integer.MAX_VALUE;
        // Horizontally, the combo box may shrink to zero or grow without limit while both arrow
        // buttons keep their preferred width.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(getSelectionComboBox(), 0, pref, max)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(backwardButton, pref, pref, pref)
                .addComponent(forwardButton, pref, pref, pref));

        // Vertically, the combo box keeps its preferred height while the arrow buttons may stretch
        // to fill the row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(getSelectionComboBox(), pref, pref, pref)
                .addComponent(backwardButton, pref, pref, max)
                .addComponent(forwardButton, pref, pref, max));
        // @formatter:on

        return selectionPane;
    }

    private void setSelectionComboBoxRenderer() {
        getSelectionComboBox().setRenderer(new AbstractListCellRenderer<AreaObjectModel>(false) {
            @Override
            protected String getStringFromValue(final AreaObjectModel object, final Date date) {
                return object == null ? "" : AbstractAreaSearchPane.this.getModelDisplayString(object, date);
            }
        });
    }

    /**
     * Does nothing for an empty combo box; otherwise it moves the selection by delta with
     * wrap-around.
     */
    private void changeFocusSelectionIndex(final int delta) {
        final int itemCount = getSelectionComboBox().getItemCount();
        if (itemCount > 0) {
            // With no selection, the index is -1. Backward then starts from 0 instead, so it lands
            // on the last item, while forward from -1 lands on the first.
            final int oldIndex = 0 <= delta ? getSelectionComboBox().getSelectedIndex()
                    : Math.max(getSelectionComboBox().getSelectedIndex(), 0);
            // Adding itemCount keeps the dividend non-negative. With 5 items, index 4 plus 1 wraps
            // to 0, and index 0 minus 1 wraps to 4.
            final int newIndex = (oldIndex + delta + itemCount) % itemCount;
            getSelectionComboBox().setSelectedIndex(newIndex);
        }
    }

    protected void clearCommonElements() {
        // Resets the shared filter state: selection, every filter button, layer, both checkboxes,
        // both dates, the result list, the summary and the apply button colour. clear then
        // refreshes the table so the emptied state shows.
        getSelectionComboBox().setSelectedIndex(-1);
        for (final AreaAdministrationFilterButton<?, ?, ?> button : mapFilterButtons.values()) {
            button.clear();
        }
        try {
            // JComboBox throws IllegalArgumentException for index 0 when the layer list is empty;
            // the exception is ignored so the rest of the reset still runs.
            layerComboBox.setSelectedIndex(0);
        } catch (final IllegalArgumentException e) {
        }
        changesInIntervalOnly.setSelected(false);
        inactiveAreas.setSelected(false);

        // Both dates become today's date normalised by TimeUtil, so the search range is a single
        // day.
        datePicker.setSelectedItem(TimeUtil.normalize(new Date()));
        datePickerTill.setSelectedItem(TimeUtil.normalize(new Date()));

        models.clear();

        clearFilterDisplayPane();
        applyButton.setForeground(defaultForeground);
    }

    @Override
    protected void clear() {
        clearCommonElements();
        applyToTable();
    }

    protected void apply() {
        // Drops the current selection before the results change, so no model from the previous
        // result stays selected; fetchData clears the panes once more itself.
        getSelectionComboBox().setSelectedItem(null);
        clearPanes();
        if (fetchData()) {
            // Restores the normal colours, ending the pending-change marking that setApply
            // switched on.
            applyButton.setForeground(defaultForeground);
            filterDisplayTextPane.setBackground(defaultTextPaneBackground);
        }
        // show elements
        applyToTable();
    }

    @Override
    protected boolean setApplyButtonEnabled() {
        // Becomes true as soon as any one button has applied data. With no applied data anywhere,
        // the search cannot be started, not even through Enter.
        boolean enabled = false;
        for (final AreaAdministrationFilterButton<?, ?, ?> filterButton : mapFilterButtons.values()) {
            enabled |= !filterButton.getBody().getAppliedDataMap().isEmpty();
        }
        applyButton.setEnabled(enabled);
        return enabled;
    }

    @Override
    protected boolean fetchData() {
        // The till date becomes the fetch date, and the table model shows values as of the end of
        // that day.
        setFetchDate(getDateTill()); // Set the fetch date
        clearPanes();
        // collect All search Fields in Dto
        final Map<Object, Map<?, ?>> appliedDataMap = new HashMap<>();
        // Keys match those of mapFilterButtons. The factory combines this map with the current
        // layer, both dates and the two checkbox flags into one search DTO.
        for (final Entry<?, AreaAdministrationFilterButton<?, ?, ?>> filter : mapFilterButtons.entrySet()) {
            appliedDataMap.put(filter.getKey(), filter.getValue().getBody().getAppliedDataMap());
        }

        final AsynchronousCaller asynchronousCaller = getModelEnvironment().getAllCaller().getAsynchronousCaller();
        // start sends the search DTO and returns a token; search uses that token to ask the
        // asynchronous caller for the AsynchronousDto holding the result.
        final AbstractSearchAction<AreaObjectSearchDto, SearchResultDto<? extends Model>> searchAction = new AbstractSearchAction<AreaObjectSearchDto, SearchResultDto<? extends Model>>(
                this, getModelEnvironment()) {
            @Override
            protected String start(final AreaObjectSearchDto s) {
                return asynchronousCaller.fetchAreaObjectsByDto(s);
            }

            @Override
            protected AsynchronousDto<SearchResultDto<? extends Model>> search(final String token) {
                return asynchronousCaller.getSearchResultDto(token);
            }
        };
        final AreaObjectSearchDto searchDto = AreaObjectSearchDtoFactory.createAreaObjectSearchDtoFromMap(appliedDataMap,
                getCurrentLayer(), getDate(), getDateTill(), isChangesInIntervalOnly(), searchInactiveAreas());

        final SearchResultDto<? extends Model> resultDto = searchAction.execute(searchDto);

        // The generic result is cast to a list of area models, and the ancillary data to a map
        // from area id to result DTO.
        final List<AreaObjectModel> resultList = (List<AreaObjectModel>) resultDto.getResult();
        final LinkedHashMap<Long, AreaObjectResultDto> resultMap = (LinkedHashMap<Long, AreaObjectResultDto>) resultDto
                .getAncillaryData();

        final LinkedHashMap<AreaObjectModel, AreaObjectResultDto> resultModelMap = new LinkedHashMap<>();

        // Pairs each model with its DTO by id, keeping result order. A model whose id has no entry
        // maps to null, and the validity and parcel count getters then return null for it.
        for (final AreaObjectModel model : resultList) {
            resultModelMap.put(model, resultMap.get((model.getId())));
        }

        // set models & apply to table
        modelMap = resultModelMap;
        models = resultList;
        if (models != null)
            AreaObjectModelImpl.attachAreaAttributeValues(models);
        updateFilterDisplayTextField(resultList.size());
        // Returns true whenever it finishes, so apply always restores the normal colours after a
        // completed search.
        return true;
    }

    /**
     * Base class for every filter button of this pane. It hands each button the enclosing pane's
     * shared field maps, layered pane, summary update and table refresh, so a change in any button
     * shows in the one pane.
     */
    public abstract class AreaAdministrationFilterButton<E, F, B extends FiltersBody<E>>
            extends AbstractFilterButton<E, F, B> {

        private static final long serialVersionUID = 1L;

        public AreaAdministrationFilterButton(final String name, final ModelEnviroment modelEnviroment) {
            super(name, modelEnviroment);
        }


        @Override
        protected Map<?, Set<?>> getFloatRangeFields() {
            return mapFloatRangeFields;
        }

        @Override
        protected Map<?, Set<?>> getIntegerRangeFields() {
            return mapIntegerRangeFields;
        }

        @Override
        protected Map<?, Set<?>> getDateRangeFields() {
            return mapDateRangeFields;
        }

        @Override
        protected Map<?, Set<?>> getChoiceFields() {
            return mapChoiceFields;
        }

        @Override
        protected Map<?, Set<?>> getCalendarRangeFields() {
            return calendarWeekFields;
        }

        @Override
        protected JLayeredPane getLayeredPane() {
            return rootPane.getLayeredPane();
        }

        @Override
        protected void updateFilterDisplayTextField(final Integer resultCount) {
            AbstractAreaSearchPane.this.updateFilterDisplayTextField(resultCount);
        }

        @Override
        protected void applyToTable() {
            AbstractAreaSearchPane.this.applyToTable();
        }


        @Override
        protected Color getDefaultTextPaneBackground() {
            // Returns null rather than a colour; the pane restores its own
            // defaultTextPaneBackground in setApply.
            return null;
        }

        @Override
        protected boolean setApply() {
            // Asks the pane whether any filter now holds applied data. If so, it colours the apply
            // button blue and the summary pane dark cyan until apply or clear resets them.
            final boolean enabled = AbstractAreaSearchPane.this.setApplyButtonEnabled();
            if (enabled) {
                applyButton.setForeground(Color.BLUE);
                filterDisplayTextPane.setBackground(Color.CYAN.darker());
            } else {
                applyButton.setForeground(defaultForeground);
                filterDisplayTextPane.setBackground(defaultTextPaneBackground);
            }
            return enabled;
        }

        @Override
        protected <T> FilterChoiceField<T> createFilterChoiceField(final E e) {
            final FilterChoiceField<T> field = new FilterChoiceField<T>(createCombobox(e)) {
                private static final long serialVersionUID = 1L;

                @Override
                public String getText() {
                    // Returns empty text when nothing is selected, when the entry is a plain
                    // String, or when it is the "all" item whose static choice value is null, so
                    // an unrestricted choice never appears as a filter value.
                    final Object selectedItem = getComboBox().getSelectedItem();
                    return selectedItem == null || selectedItem instanceof String
                            || selectedItem instanceof AreaStaticChoiceValueItem
                            && ((AreaStaticChoiceValueItem) selectedItem).getStaticChoiceValue() == null ? ""
                            : selectedItem.toString();
                }
            };

            return field;
        }
    }

    /**
     * Filter button for one AreaAdministrationFilters constant; its body comes from
     * filter.createBody(), and its mandatory fields come from that body.
     */
    protected class AreaAdministrationFilterButtonEnum<E extends Enum<E>> extends
            AreaAdministrationFilterButton<E, AreaAdministrationFilters, FiltersBodyEnum<E>> {

        private static final long serialVersionUID = -3077708458526076545L;
        AreaAdministrationFilters filter;
        private boolean withCheckBoxes;
        private FiltersBodyEnum<E> body;

        public AreaAdministrationFilterButtonEnum(final AreaAdministrationFilters filter, final ModelEnviroment modelEnvironment) {
            super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(filter), modelEnvironment);
            this.filter = filter;
            // Read once from the constant at construction and returned unchanged by
            // withCheckBoxes.
            withCheckBoxes = filter.isWithCheckBoxes();
            // Marks every mandatory field as empty at the start; this is the first call of
            // getBody, after filter has been set.
            initEmptyMandatoryFields();
        }

        @Override
        protected boolean withCheckBoxes() {
            return withCheckBoxes;
        }

        public void initEmptyMandatoryFields() {
            setEmptyMandatoryFields(EnumSet.copyOf(getBody().getMandatoryFields()));
        }

        @Override
        public FiltersBodyEnum<E> getBody() {
            // Created on the first call and reused afterwards. filter must already be set at that
            // point, which the constructor ensures before initEmptyMandatoryFields runs.
            if (body == null) {
                {
                    body = (FiltersBodyEnum<E>) (FiltersBodyEnum) filter.createBody();
                }
            }
            return body;
        }

        @Override
        public AreaAdministrationFilters getCriteriaGroup() {
            return filter;
        }

        @Override
        protected String getMessageForE(final E e) {
            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
        }

        @Override
        protected String getMessageForF(final AreaAdministrationFilters f) {
            return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
        }

        @Override
        protected Set<E> getCopyOfMandatoryFields() {
            // EnumSet.copyOf returns a new set each time, so callers may change it without
            // touching the body's own mandatory fields.
            return EnumSet.copyOf(getBody().getMandatoryFields());
        }
    }

    /**
     * Filter button for one attribute group. Its body holds the group's descriptors in the order
     * the constructor collected them, and it always shows check boxes.
     */
    protected class AreaAdministrationFilterButtonAttributeGroup extends
            AreaAdministrationFilterButton<AreaAttributeValueDescriptorModel, AttributeGroupModel, FiltersBodyF<AreaAttributeValueDescriptorModel>> {
        private static final long serialVersionUID = 1L;
        AttributeGroupModel group;
        FiltersBodyF<AreaAttributeValueDescriptorModel> body;

        public AreaAdministrationFilterButtonAttributeGroup(final AttributeGroupModel group,
                                                            final Collection<AreaAttributeValueDescriptorModel> descriptors, final ModelEnviroment modelEnviroment) {
            // Uses the enclosing pane's getGroupName, so the button for a null group gets the
            // no-group message as its headline.
            super(AbstractAreaSearchPane.this.getGroupName(group), modelEnviroment);
            this.group = group;
            body = new FiltersBodyF<AreaAttributeValueDescriptorModel>(
                    descriptors.toArray(new AreaAttributeValueDescriptorModel[descriptors.size()]));
        }

        @Override
        protected String getMessageForE(final AreaAttributeValueDescriptorModel e) {
            return e.getName();
        }

        @Override
        protected String getMessageForF(final AttributeGroupModel f) {
            return AbstractAreaSearchPane.this.getGroupName(f);
        }

        @Override
        protected boolean withCheckBoxes() {
            return true;
        }

        @Override
        public FiltersBodyF<AreaAttributeValueDescriptorModel> getBody() {
            return body;
        }

        @Override
        protected AttributeGroupModel getCriteriaGroup() {
            return group;
        }

        @Override
        protected <X> JComboBox<X> createCombobox(final AreaAttributeValueDescriptorModel e) {
            // BOOLEAN gets an enum combo box with an "all" entry. STATIC_CHOICE gets an "all" item
            // without a static value, followed by one item per static value. Every other type gets
            // null.
            if (e.getAttributeValueType() == AttributeValueType.BOOLEAN) {
                return (JComboBox<X>) new EnumComboBox<BooleanEnum>(BooleanEnum.class,
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
            } else if (e.getAttributeValueType() == AttributeValueType.STATIC_CHOICE) {
                final JComboBox<X> comboBox = new JComboBox<>();
                comboBox.addItem((X) new AreaStaticChoiceValueItem(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")));
                for (final AreaStaticChoiceAttributeValueModel staticChoiceValueModel : e.iterableStaticChoiceValues()) {
                    comboBox.addItem((X) new AreaStaticChoiceValueItem(staticChoiceValueModel));
                }
                return comboBox;
            }
            return null;
        }
    }

    private String getGroupName(final AttributeGroupModel group) {
        // A null group stands for descriptors without a group and is shown under the resolved
        // no-group message.
        return group == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.attribute.noGroup")
                : group.getName();
    }

    @Override
    protected AreaAdministrationTableModel getTableModelInstance() {
        // The table model reads everything back through the pane, so it always shows whatever
        // models and modelMap currently hold.
        return new AreaAdministrationTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected Date getDate() {
                // End of the fetch day, so values valid at any time on the till date are shown.
                return TimeUtil.getEndOfDay(AbstractAreaSearchPane.this.getFetchDate());
            }

            @Override
            protected int getResultSize() {
                return AbstractAreaSearchPane.this.getResultSize();
            }

            @Override
            protected List<AreaObjectModel> getModels() {
                return AbstractAreaSearchPane.this.getModels();
            }

            @Override
            protected Date getValidTo(final AreaObjectModel model) {
                return AbstractAreaSearchPane.this.getValidTo(model);
            }

            @Override
            protected Date getValidFrom(final AreaObjectModel model) {
                return AbstractAreaSearchPane.this.getValidFrom(model);
            }

            @Override
            protected String getPoiNumber(final AreaObjectModel model) {
                return AbstractAreaSearchPane.this.getPoiNumber(model);
            }

            @Override
            protected Long getParcelCount(final AreaObjectModel model) {
                return AbstractAreaSearchPane.this.getParcelCount(model);
            }

            @Override
            public Map<Object, AreaAdministrationFilterButton<?, ?, ?>> getMapFilterButtons() {
                return mapFilterButtons;
            }

            @Override
            protected ModelEnviroment getModelEnviroment() {
                return modelEnvironment;
            }
        };
    }

    public Date getValidTo(final AreaObjectModel model) {
        // null when the model had no result DTO in the last search.
        return modelMap.get(model) == null ? null : modelMap.get(model).getValidTo();
    }

    public Date getValidFrom(final AreaObjectModel model) {
        return modelMap.get(model) == null ? null : modelMap.get(model).getValidFrom();
    }

    public String getPoiNumber(final AreaObjectModel model) {
        // Always null here; a subclass can override it to fill the column.
        return null;
    }

    public Long getParcelCount(final AreaObjectModel model) {
        // null when the model had no result DTO in the last search.
        return modelMap.get(model) == null ? null : modelMap.get(model).getParcelCount();
    }

    private int getResultSize() {
        return models.size();
    }

    public AreaObjectModel getClickedModelFromTable(final int row) {
        // Converts the view row to the model row first, so a sorted or filtered table still picks
        // the right area.
        return models.get(getTable().convertRowIndexToModel(row));
    }

    @Override
    public List<AreaObjectModel> getTableSelection() {
        final ListSelectionModel selectionModel = getTable().getSelectionModel();
        final List<AreaObjectModel> selected = new LinkedList<>();
        // With the standard selection model, an empty selection gives -1 for both bounds, and
        // isSelectedIndex(-1) is false, so the list stays empty. Between the bounds, only rows
        // that are actually selected are taken, which matters for split selections.
        final int firstIndex = selectionModel.getMinSelectionIndex();
        final int lastIndex = selectionModel.getMaxSelectionIndex();
        for (int i = firstIndex; i <= lastIndex; i += 1) {
            if (selectionModel.isSelectedIndex(i)) {
                selected.add(models.get(getTable().convertRowIndexToModel(i)));
            }
        }
        return selected;
    }

    public void updateFilterDisplayTextField(final Integer resultCount) {
        // Builds a two-cell HTML table: the applied filters on the left and the match count on the
        // right.
        final StringBuilder sb = new StringBuilder()
                .append("<table border=\"0\" width=\"100%\"><tr><td align=\"left\">");
        for (final Entry<Object, AreaAdministrationFilterButton<?, ?, ?>> entry : mapFilterButtons.entrySet()) {
            // Only buttons with applied data appear, each as its uppercased headline followed by
            // every non-blank value as a bold label and an italic value.
            if (!entry.getValue().getBody().getAppliedDataMap().isEmpty()) {
                final AreaAdministrationFilterButton<?, ?, ?> filterButton = entry.getValue();
                sb.append(filterButton.getHeadline().toUpperCase() + "  ");
                for (final Object e : entry.getValue().getBody().getAppliedDataKeys()) {
                    final Object object = entry.getValue().getBody().getAppliedDataMap().get(e);
                    final String value = object.toString();

                    if (!StringUtil.isBlank(value)) {
                        sb.append("<b>" + filterButton.getMessageForObjectE(e) + ":</b> <i>" + value + "</i>  ");
                    }
                }
            }
        }
        sb.append("</td>");
        if (resultCount != null) {
            // Formatted with the default locale, so 1234 appears as 1.234 in a German locale; with
            // a null count, the right cell is left out.
            sb.append("<td align=\"right\">[" + NumberFormat.getInstance().format(resultCount) + " "
                    + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches") + "]</td>");
        }
        sb.append("</tr></table>");
        filterDisplayTextPane.setText(sb.toString());
    }

    protected void clearFilterDisplayPane() {
        // Resets the pane to an empty two-cell table and the default background, which also ends
        // the pending-change colour.
        filterDisplayTextPane.setText(
                "<table border=\"0\" width=\"100%\"> <tr> <td align=\"left\">  </td> <td align=\"right\">  </div> </tr> </table>");
        filterDisplayTextPane.setBackground(defaultTextPaneBackground);
    }

    @Override
    protected String getModelDisplayString(final AreaObjectModel object, final Date date) {
        return AreaObjectModelUtil.getShortcutAndDisplayname(object);
    }

    @Override
    public AreaObjectModel getSelectionFocus() {
        // Returns the entry currently selected in the selection combo box, or null when nothing is
        // selected.
        return (AreaObjectModel) getSelectionComboBox().getSelectedItem();
    }

    /**
     * Gibt zurück ob die Suche so verfeinert werden soll, dass nur Areas, die sich in Historische und
     * ersetzende Areas oder in historische Areas geteilt haben
     */
    public boolean isChangesInIntervalOnly() {
        return changesInIntervalOnly.isSelected();
    }

    public boolean searchInactiveAreas() {
        // Read by fetchData for the search DTO; the item listeners in the constructor keep it
        // exclusive with isChangesInIntervalOnly.
        return inactiveAreas.isSelected();
    }

    /**
     * returns the currently selected layer model
     */
    public AreaLayerModel getCurrentLayer() {
        return layerComboBox.getLayer();
    }

    public List<AreaObjectModel> getModels() {
        return models;
    }

    public void setModels(final List<AreaObjectModel> models) {
        // Attaches area attribute values before storing the list, as fetchData does, so models set
        // from outside look the same to the table; modelMap stays unchanged here.
        if (models != null)
            AreaObjectModelImpl.attachAreaAttributeValues(models);
        this.models = models;
    }

    @Override
    public ModelEnviroment getModelEnvironment() {
        return modelEnvironment;
    }

    public JTextPane getFilterDisplayTextPane() {
        return filterDisplayTextPane;
    }

    public JButton getApplyButton() {
        return applyButton;
    }

    public JButton getClearButton() {
        return clearButton;
    }

    @Override
    public Date getDate() {
        // Start of the search range; the constructor's listeners keep it no later than
        // getDateTill.
        return datePicker.getValue();
    }

    public Date getDateTill() {
        // End of the search range; fetchData also uses it as the fetch date for the table.
        return datePickerTill.getValue();
    }

    protected void setDate(final Date date) {
        datePicker.setSelectedItem(date);
    }

    protected void setDateTill(final Date date) {
        datePickerTill.setSelectedItem(date);
    }

    public DataManagerAreaLayerComboBox getLayerComboBox() {
        return layerComboBox;
    }

    public CalendarDatePicker getDatePicker() {
        return datePicker;
    }

    public CalendarDatePicker getDatePickerTill() {
        return datePickerTill;
    }

    public JCheckBox getChangesInIntervalOnly() {
        return changesInIntervalOnly;
    }

    public JCheckBox getInactiveAreas() {
        return inactiveAreas;
    }

    public Map<AreaObjectModel, AreaObjectResultDto> getModelMap() {
        return modelMap;
    }

    public void setModelMap(final Map<AreaObjectModel, AreaObjectResultDto> modelMap) {
        this.modelMap = modelMap;
    }

    @Override
    protected void setColumns(List<? extends Enum<?>> enums, List<AreaAttributeValueDescriptorModel> attributes, List<String> special)
    {
    }

    @Override
    protected Collection<AreaAttributeValueDescriptorModel> getAttributeDescriptors()
    {
        // Returns an empty collection of attribute descriptors for the column settings.
        return Collections.emptyList();
    }

    @Override
    protected Collection<Class<? extends Enum<?>>> getColumnClasses()
    {
        // Returns an empty collection of column classes.
        return Collections.emptyList();
    }

    @Override
    protected UserColumnSettingType getUserColumnSettingType() {
        // Column settings for this pane are stored under the AREA setting type.
        return UserColumnSettingType.AREA;
    }

    public Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocs() {
        return alreadyFoundDocs;
    }
}
