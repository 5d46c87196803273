/*
 * Provides the Swing screen for searching, grouping, inspecting and creating objections. One
 * filter button per ObjectionFilters constant collects criteria, and the apply button turns them
 * into an ObjectionSearchDto that runs on the server as an asynchronous search. The results are
 * wrapped as ObjectionObject items in the shared models list. The anonymous table model turns that
 * list into ObjectionGroup rows, either one row per objection or grouped by parcel or by
 * complainant, and rebuilds the grouping only when the dirtyTable flag is set or the list has
 * changed. Right-clicking selected rows opens actions to send them to QM, open them in the market
 * view or change their status. Application messages can also load objections by ID or open the
 * modal new-objection dialog.
 */
package de.alrevio.peppergis.objection.gui;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.FilterChoiceField;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.event.OpenMarketMessage;
import de.alrevio.peppergis.client.event.OpenObjectionMessage.OpenObjectionMessagePayload;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionGroup;
import de.alrevio.peppergis.client.gui.objection.ObjectionGroup.Type;
import de.alrevio.peppergis.client.gui.objection.ObjectionObject;
import de.alrevio.peppergis.client.gui.objection.ObjectionTableModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.objection.component.NewObjectionPane;
import de.alrevio.peppergis.objection.component.ObjectionDetailsPane;
import de.alrevio.peppergis.objection.type.NewObjectionPaneParameters;
import de.alrevio.peppergis.objection.util.ObjectionSearchDtoFactory;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;
import de.alrevio.peppergis.type.data.ObjectionFilters;
import de.alrevio.peppergis.type.data.ObjectionFilters.AddressFields;
import de.alrevio.peppergis.type.data.ObjectionFilters.CustomerFields;
import de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.NumericalStringComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

import static de.alrevio.peppergis.client.gui.main.ModelEnviroment.getMessageResolver;
import static de.alrevio.peppergis.client.gui.main.ModelEnviroment.getUserInformation;
import static de.alrevio.peppergis.type.data.ObjectionFilters.ADDRESS;
import static de.alrevio.peppergis.type.data.ObjectionFilters.CUSTOMER;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DETAILS;
import static de.alrevio.peppergis.type.data.ObjectionFilters.AddressFields.CITY;
import static de.alrevio.peppergis.type.data.ObjectionFilters.AddressFields.HOUSENUMBER;
import static de.alrevio.peppergis.type.data.ObjectionFilters.AddressFields.HOUSENUMBEREXTENSION;
import static de.alrevio.peppergis.type.data.ObjectionFilters.AddressFields.STREET;
import static de.alrevio.peppergis.type.data.ObjectionFilters.CustomerFields.LASTNAME;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.AREANUMBER;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.CAUSE;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.CAUSE_COMMENT;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.CURRENT_STAFF;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.DATE_INCIDENT;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.DATE_INCIDENT_CALENDAR_WEEK;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.DATE_OBJECTION;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.DATE_OBJECTION_CALENDAR_WEEK;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.DISTRIBUTIONORDER_NAME;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.LAYER;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.MEDIUM;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.MULTIPLE;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.REPEAT;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.STATUS;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.STOPNAME;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.TYPE;
import static de.alrevio.peppergis.type.data.ObjectionFilters.DetailsFields.VRM_ID;
import static de.alrevio.util.collection.CollectionUtil.buildArrayList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static java.util.EnumSet.of;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

public class ObjectionGui extends AbstractManagerGui<ObjectionGroup, ObjectionTableModel, AttributeValueDescriptorModel> {

    private static final long serialVersionUID = 1L;
    private static final Map<Integer, Enum<?>> DEFAULT_TABLE_COLS;

    static {
        List<Integer> ks = buildArrayList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        List<Enum<?>> vs = buildArrayList(
                VRM_ID,
                LAYER,
                AREANUMBER,
                CURRENT_STAFF,
                LASTNAME,
                STREET,
                HOUSENUMBER,
                HOUSENUMBEREXTENSION,
                CITY,
                DISTRIBUTIONORDER_NAME,
                CAUSE,
                MULTIPLE,
                STOPNAME);
        DEFAULT_TABLE_COLS = CollectionUtil.buildMap(ks, vs);
    }
    
    
    /**
     * Parameter holder shared with every NewObjectionPane this screen opens; the constructor fills
     * its environment, owning GUI and authorized layers, and each dialog later sets the date and,
     * for message-driven creation, the parcels.
     */
    private NewObjectionPaneParameters paras;
    private JRootPane rootPane;

    /**
     * One filter button per ObjectionFilters constant, kept in an EnumMap so iteration follows
     * enum declaration order; the button row, the filter summary text and the search map all
     * inherit that order.
     */
    private Map<ObjectionFilters, ObjectionFilterButton<? extends Enum<?>>> mapFilterButtons;
    /**
     * Field categorisations handed to every filter button through its getters, keyed by filter
     * group; only DETAILS gets entries, set in the constructor, so the other groups use no special
     * field kinds.
     */
    private Map<Object, Set<?>> mapChoiceFields;
    private Map<Object, Set<?>> dateRangeFields;
    private Map<Object, Set<?>> calendarWeekRangeFields;
    private Map<Object, Set<?>> mapIntegerRangeFields;

    private JTextPane filterDisplayTextPane;
    private Color defaultForeground;
    private Color defaultTextPaneBackground;
    private JButton applyButton;
    private ObjectionDetailsPane detailsPane;
    /**
     * Current search result; fetchData, fetchDataForIds, removeModel and clear replace or change
     * it, and the table model compares it against its cached copy to decide whether to regroup.
     */
    private List<ObjectionObject> models = emptyList();
    private JTabbedPane mainTabPane;
    /**
     * Frame listener returned by SwingUtils.addCloser; each incoming message passes the previous
     * one back in, so the registered closer can be replaced rather than stacked.
     */
    private InternalFrameListener closer;
    private TemporaryAreaObjectParcelRelationManager areaParcelRel;
    private ModelBucket modelBucket;
    
    /**
     * Grouping chosen by the two mutually exclusive checkboxes; NONE gives one table row per
     * objection, and any other value also adds one to the visible field count.
     */
    private Type selectedGroupType = Type.NONE;
    /**
     * Forces the table model to regroup on its next getResult call even when the models list has
     * not changed, for example after the grouping type changes; getResult resets it to false once
     * it has rebuilt.
     */
    private boolean dirtyTable = true;

    
    public ObjectionGui(final ModelEnviroment modelEnvironment,
            final JRootPane rootPane) {
        // The superclass gets nulls here; the environment is kept in paras instead, which is why
        // getModelEnvironment reads it from there.
        super(null, null);
        this.areaParcelRel = new TemporaryAreaObjectParcelRelationManager(modelEnvironment);
        this.modelBucket = new ModelBucket(modelEnvironment);
        
        this.paras = new NewObjectionPaneParameters();
        this.paras.modelEnvironment = modelEnvironment;
        this.paras.gui = this;
        
        // Layers the user may see in the current module context; when the set covers everything,
        // the area layers of every discriminator are loaded, otherwise only the listed IDs are
        // fetched. The result restricts every later search.
        UserInformation.IdSet idSet = getUserInformation().getContextAreaLayerIds(modelEnvironment.getPeppergisModuleContext(), false);
        if (idSet.isAll()) {
            paras.authorizedLayers = modelEnvironment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
        } else {
            paras.authorizedLayers = modelEnvironment.getAllCaller().getCommonCaller().fetchModelsById(AreaLayerModel.class, idSet.getIds());            
        }
        
        

        this.rootPane = rootPane;
        this.mapFilterButtons = new EnumMap<>(ObjectionFilters.class);
        this.mapChoiceFields = new HashMap<>();
        mapChoiceFields.put(DETAILS, of(CAUSE, TYPE, CAUSE_COMMENT, STATUS,
                MEDIUM));
        this.dateRangeFields = new HashMap<>();
        dateRangeFields.put(DETAILS, of(DATE_INCIDENT, DATE_OBJECTION));
        this.calendarWeekRangeFields = new HashMap<>();
        calendarWeekRangeFields.put(DETAILS, of(DATE_INCIDENT_CALENDAR_WEEK, DATE_OBJECTION_CALENDAR_WEEK));

        // Must run before the default column sets below are edited, since those are read from the
        // buttons created here.
        for (ObjectionFilters filter : ObjectionFilters.values()) {
            mapFilterButtons.put(filter, new ObjectionFilterButton<>(filter, this.paras.modelEnvironment));
        }
        mapIntegerRangeFields = new HashMap<>();
        mapIntegerRangeFields.put(DETAILS, of(REPEAT));

        // The default column sets are changed in place through the button, so clear and addAll
        // replace whatever defaults the button started with; the unchecked casts depend on each
        // button's generic type matching its filter constant.
        Set<AddressFields> defaultAddressColumns =
                (Set<AddressFields>) mapFilterButtons.get(ADDRESS).getDefaultTableColumns();
        defaultAddressColumns.clear();
        defaultAddressColumns.addAll(of(STREET, HOUSENUMBER,
                HOUSENUMBEREXTENSION, CITY));
        Set<CustomerFields> defaultCustomerColumns =
                (Set<CustomerFields>) mapFilterButtons.get(CUSTOMER).getDefaultTableColumns();
        defaultCustomerColumns.clear();
        defaultCustomerColumns.addAll(of(LASTNAME));
        Set<DetailsFields> defaultDetailsColumns =
                (Set<DetailsFields>) mapFilterButtons.get(DETAILS).getDefaultTableColumns();
        defaultDetailsColumns.clear();
        defaultDetailsColumns.addAll(of(VRM_ID, LAYER, AREANUMBER, CURRENT_STAFF,
                DISTRIBUTIONORDER_NAME, CAUSE, MULTIPLE, STOPNAME));

        JPanel filterButtonPane = new JPanel(new GridLayout(1, 0, 4, 0));
        for (ObjectionFilterButton<?> button : mapFilterButtons.values()) {
            filterButtonPane.add(button);
        }

        filterDisplayTextPane = new JTextPane();
        filterDisplayTextPane.setContentType("text/html");
        filterDisplayTextPane.setEditable(false);
        // The darkened background is stored at the same time it is applied, so clear, apply and
        // setApply can later restore it after a highlight.
        filterDisplayTextPane.setBackground(defaultTextPaneBackground =
                filterDisplayTextPane.getBackground().darker());
        filterDisplayTextPane.setBorder(BorderFactory
                .createLoweredSoftBevelBorder());

        // Renders each group in the focus combo box as one objection's display string when it
        // holds a single member, or as a generic grouping label when it holds several.
        getSelectionComboBox().setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 5104500317827461871L;

            public Component getListCellRendererComponent(JList<?> list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                if (value != null && value instanceof ObjectionGroup) {
                    ObjectionGroup og = (ObjectionGroup) value;
                    if (og.size() == 1) {
                        value = ObjectionModelUtil.getDisplayString(og.getModel());
                    } else {                        
                        value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.grouping");
                    }
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        // The two arrow buttons move the combo box selection one step back or forward, wrapping at
        // both ends through changeFocusSelectionIndex.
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

        JButton newButton =
                new JButton(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.new"));
        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Null DTO and false: a blank creation dialog that leaves this screen open when it
                // closes.
                createNewObjectionDialog(null, false);
            }
        });

        JButton clearButton =
                new JButton(ModelEnviroment.getMessageResolver().resolveMessage(
                        "buttons.clear"));
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        });

        applyButton =
                new JButton(ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.search"));
        // Before searching, gathers the translated names of every mandatory field left empty
        // across all filter buttons, one per line, and shows them in an error dialog instead of
        // searching if there are any.
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                StringBuilder sb = new StringBuilder();
                for (ObjectionFilterButton<?> button : mapFilterButtons.values()) {
                    for (Enum<?> en : button.getEmptyMandatoryFields()) {
                        sb.append(
                                ModelEnviroment.getMessageResolver()
                                        .resolveMessageForEnum(en)).append(
                                "\n");
                    }
                }
                if (sb.length() > 0) {
                    JOptionPane.showMessageDialog(
                            SwingUtils
                                    .findWindowOrInternalFrameParent(ObjectionGui.this),
                            ModelEnviroment
                                    .getMessageResolver()
                                    .resolveMessage(
                                            "messages.error.fillInTheFollowing")
                                    + "\n" + sb.toString(),
                            ModelEnviroment.getMessageResolver().resolveMessage(
                                    "messages.default.error"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    apply();
                }
            }
        });
        // Captured before any highlight, so setApply and apply can return the button to its normal
        // colour.
        defaultForeground = applyButton.getForeground();

        JPanel topButtonPane = new JPanel(new GridLayout(1, 0, 4, 0));
        // The New button is only added for users holding the objection module; Clear and Search
        // are always present.
        if (getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true)) {            
            topButtonPane.add(newButton);
        }
        
        topButtonPane.add(clearButton);
        topButtonPane.add(applyButton);

        // The details pane is created inline here because clear() and clearPanes() later rely on
        // it being non-null.
        JScrollPane detailsScrollPane = new JScrollPane(detailsPane = new ObjectionDetailsPane(this));
        getDataDisplayPane().add(getMessageResolver().resolveMessage("messages.default.list"), getResultTablePane());
        getDataDisplayPane().add(getMessageResolver().resolveMessage("messages.default.details"), detailsScrollPane);

        JPanel selectionPane = new JPanel(null);

        GroupLayout layout = new GroupLayout(selectionPane);
        selectionPane.setLayout(layout);

        int pref = GroupLayout.PREFERRED_SIZE;
        int max = Integer.MAX_VALUE;

        // Caps the filter summary's maximum width at the data pane's preferred width, then sets
        // the data pane's preferred width to its own minimum width while keeping its preferred
        // height.
        Dimension size = getDataDisplayPane().getPreferredSize();
        Dimension maxSize = filterDisplayTextPane.getMaximumSize();
        maxSize.setSize(size.width, maxSize.height);
        filterDisplayTextPane.setMaximumSize(maxSize);

        size.setSize(getDataDisplayPane().getMinimumSize().width, size.height);
        getDataDisplayPane().setPreferredSize(size);

        // The first tab holds the result list and details; fetchDataForIds and
        // switchToObjectionTab select it by component rather than by index.
        mainTabPane = new JTabbedPane();
        mainTabPane.add(getMessageResolver().resolveMessage("messages.default.objections"), getDataDisplayPane());
        mainTabPane.add(getMessageResolver().resolveMessage("qm.order.edit"), new QmOrderEditingPane(modelEnvironment, 
                rootPane.getLayeredPane()));
        
        QmOrderCreationPane qocq = new QmOrderCreationPane(modelEnvironment);
        addListernerComponent(qocq);
        mainTabPane.add(getMessageResolver().resolveMessage("qm.order.create"), qocq);

        layout.setHorizontalGroup(layout
                .createSequentialGroup()
                .addComponent(getSelectionComboBox(), 0, pref, max)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(backwardButton, pref, pref, pref)
                .addComponent(forwardButton, pref, pref, pref));
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.Alignment.CENTER)
                .addComponent(getSelectionComboBox(),
                        GroupLayout.PREFERRED_SIZE, pref, pref)
                .addComponent(backwardButton, pref, pref, max)
                .addComponent(forwardButton, pref, pref, max));

        // The outer layout places the filter buttons, grouping checkboxes and action buttons in
        // one top row, then the focus selector, the filter summary and the tabbed pane stacked
        // below, with the last two stretching horizontally.
        layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateContainerGaps(true);

        JPanel gp = createGroupPane();

        GroupLayout.SequentialGroup hc = layout
                .createSequentialGroup()
                .addComponent(filterButtonPane, pref, pref, pref)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(gp, pref, pref, pref)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, pref, max)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(topButtonPane, pref, pref, pref);

        layout.setHorizontalGroup(layout
                .createParallelGroup()
                .addGroup(hc)
                .addComponent(selectionPane)
                .addComponent(filterDisplayTextPane, 0, pref, max)
                .addComponent(mainTabPane, 0, pref, max));

        GroupLayout.ParallelGroup vc =
                layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                        .addComponent(filterButtonPane, pref, pref, pref)
                        .addComponent(gp, pref, pref, pref)
                        .addComponent(topButtonPane, pref, pref, pref);

        layout.setVerticalGroup(layout
                .createSequentialGroup()
                .addGroup(vc)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(selectionPane, pref, pref, pref)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterDisplayTextPane, pref, pref, pref)
                .addComponent(mainTabPane));

        // These calls come last because clear and setApplyButtonEnabled use the apply button, text
        // pane and details pane built above; initTable must run before clear refreshes the table.
        initTable();
        clear();
        setApplyButtonEnabled();
        setUserColumnSettings();
        addListeners();
    }
    

    /**
     * Makes Enter pressed in any filter button act like a click on Search, but only while Search
     * is enabled, that is while some filter has applied data.
     */
    private void addListeners() {
        // Declared as Function with a Void result to fit the buttons' key hook, so it must return
        // null.
        Function<KeyEvent, Void> kl = (KeyEvent e) -> {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                if (applyButton.isEnabled()) {
                    applyButton.doClick();                    
                }
            }
            return null;
        };
        mapFilterButtons.values().forEach((o) -> o.setKeyFunction(kl));
    }

    
    /**
     * Builds the two grouping checkboxes, which act like a radio pair that can also be fully
     * unchecked. Ticking one unticks the other, and each change regroups the current results
     * without searching again.
     */
    private JPanel createGroupPane() {
        
        JCheckBox groupParcel = new JCheckBox(getMessageResolver().resolveMessage("objection.repeat.parcel"));
        JCheckBox groupComplainant = new JCheckBox(getMessageResolver().resolveMessage("objection.repeat.complainant"));
        
        groupParcel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (groupParcel.isSelected()) {
                    selectedGroupType = Type.PARCEL;
                    groupComplainant.setSelected(false);
                } else {
                    selectedGroupType = Type.NONE;
                }
                // Regrouping needs the dirty flag because the models list itself is unchanged, so
                // the table model's cache check would otherwise return the old groups.
                dirtyTable = true;
                applyToTable();                
            }
        });

        groupComplainant.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (groupComplainant.isSelected()) {
                    selectedGroupType = Type.COMPLAINANT;
                    groupParcel.setSelected(false);
                } else {
                    selectedGroupType = Type.NONE;
                }
                dirtyTable = true;
                applyToTable();                
            }
        });
        
        JPanel p = new JPanel();
        p.add(groupParcel);
        p.add(groupComplainant);
        
        return p;
    }

    
    /**
     * Rebuilds the HTML summary above the table. The left cell lists, for each filter with applied
     * data, the upper-cased filter name followed by bold field labels with italic values; the
     * right cell shows the match count, and is left out when resultCount is null.
     */
    public void updateFilterDisplayTextField(Integer resultCount) {
        StringBuilder sb = new StringBuilder()
                .append("<table border=\"0\" width=\"100%\"><tr><td align=\"left\">");

        for (Entry<ObjectionFilters, ObjectionFilterButton<? extends Enum<?>>> entry : mapFilterButtons
                .entrySet()) {
            if (!entry.getKey().getBody().getAppliedDataMap().isEmpty()) {
                sb.append(ModelEnviroment.getMessageResolver()
                        .resolveMessageForEnum(entry.getKey()).toUpperCase() + "  ");

                for (Enum<?> e : entry.getKey().getBody().getAppliedDataKeys()) {
                    Object object = entry.getKey().getBody()
                            .getAppliedDataMap().get(e);
                    // Cause filters hold a model object, so its value text is shown; every other
                    // value uses toString, and values that end up blank are skipped.
                    String value = object instanceof ObjectionCauseStaticChoiceValueModel ? ((ObjectionCauseStaticChoiceValueModel) object)
                            .getValue() : object.toString();
                    if (!StringUtil.isBlank(value)) {
                        sb.append("<b>"
                                + ModelEnviroment.getMessageResolver()
                                        .resolveMessageForEnum(e) + ":</b> <i>"
                                + value + "</i>  ");
                    }
                }
            }
        }

        sb.append("</td>");
        if (resultCount != null) {
            // The count is formatted with the default locale's number format, so 1234 appears as
            // 1,234 under an English locale.
            sb.append("<td align=\"right\">["
                    + NumberFormat.getInstance().format(resultCount)
                    + " "
                    + ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.default.matches") + "]</td>");
        }
        sb.append("</tr></table>");

        filterDisplayTextPane.setText(sb.toString());
    }


    /**
     * The colours are reset only after a search that returns true, which clears the pending-change
     * highlight set by setApply; the table is then regrouped from the new models.
     */
    private void apply() {
        clearPanes();
        if (fetchData()) {
            applyButton.setForeground(defaultForeground);
            filterDisplayTextPane.setBackground(defaultTextPaneBackground);
        }
        this.dirtyTable = true;
        applyToTable();
    }


    @Override
    protected void tidyUpInternal() {
    }


    /**
     * Resets every filter, drops the current results and restores the neutral look of the summary
     * and Search button. It then refreshes the table so it shows no rows.
     */
    @Override
    protected void clear() {
        for (ObjectionFilterButton<? extends Enum<?>> button : mapFilterButtons
                .values()) {
            button.clear();
        }
        models.clear();

        filterDisplayTextPane
                .setText("<table border=\"0\" width=\"100%\">"
                        + " <tr> <td align=\"left\">  </td> <td align=\"right\">  </div> </tr>"
                        + " </table>");
        filterDisplayTextPane.setBackground(defaultTextPaneBackground);
        applyButton.setForeground(defaultForeground);
        setApplyButtonEnabled();
        setSaveButtonEnabled();
        this.dirtyTable = true;
        clearPanes();
        applyToTable();
    }
    

    @Override
    protected JTable createTable() {
        return new JTable(getTableModel());
    }
    

    @Override
    @SuppressWarnings("serial")
    protected void initTable() {
        super.initTable();
        
        getTable().setRowSorter(new TableRowSorter<ObjectionTableModel>(getTableModel()) {

            public Comparator<?> getComparator(int column) {
                Enum<?> e = getTableModel().getFieldAt(column);
                Class<?> c = getTableModel().getColumnClass(column);

                // House numbers are text but are sorted numerically as well, so 9 comes before 10
                // rather than after it.
                if (c.isAssignableFrom(Number.class)
                        || e == ObjectionFilters.AddressFields.HOUSENUMBER) {
                    return new NumericalStringComparator();
                } else if (c.isAssignableFrom(Date.class)) {
                    return new TimeComparator<>(true);
                } else {
                    // Any other column is compared as text, with null cells treated as the empty
                    // string and non-strings by their toString.
                    return new StringComparator<Object>(true) {

                        @Override
                        protected String getString(Object o) {
                            if (o == null) {
                                return "";
                            } else if (o instanceof String) {
                                return (String) o;
                            } else {
                                return o.toString();
                            }
                        }
                    };
                }
            }
        });
        
        getTable().setDefaultRenderer(Enum.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(javax.swing.JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (value instanceof Enum<?>) {
                    value = ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum<?>) value);
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
            }
        });
        
        getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                fireMouseClicked(e);
            }
        });
    }

    /**
     * Handles a single right-click: collects the distinct objection models of all selected groups
     * and, if there are any, builds a popup menu whose entries depend on what those models have in
     * common.
     */
    private void fireMouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            Set<ObjectionModel> os = getTableSelection().stream().flatMap((o) -> o.stream()).map((o) -> o.getModel()).collect(toSet());
            if (os.isEmpty()) return;
            JPopupMenu jpm = new JPopupMenu();
            jpm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("objection.send.qm")) {
                private static final long serialVersionUID = 1037998303084609686L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Sending to QM is always offered; the selected models travel as the new value
                    // of a ValueChangeEvent, wrapped in a component event for the screen's
                    // listeners.
                    ValueChangeEvent vce = new ValueChangeEvent(ObjectionGui.this, null, os, null, null);
                    fireEvent(new ComponentEvent(new ContextComponent(vce), ComponentEvent.COMPONENT_RESIZED));
                }
            });
            // The market entry is offered only when the first model has an incident date and
            // layer, the user holds area-manager rights for that layer, and every other model has
            // the same layer and an incident on the same day.
            Iterator<ObjectionModel> iter = os.iterator();
            ObjectionModel first = iter.next();
            Date date = first.getIncidentDate();
            AreaLayerModel layer = first.getAreaLayer();
            if (date != null && layer != null && checkMarketRight(layer)) {
                boolean ok = true;
                while (iter.hasNext()) {
                    ObjectionModel next = iter.next();
                    Date nextDate = next.getIncidentDate();
                    AreaLayerModel nextLayer = next.getAreaLayer();
                    // EqualsBuilder compares the layers with null handling, so a missing layer on
                    // a later model simply fails the match.
                    if (nextDate == null || !TimeUtil.isSameDay(date, nextDate) || !new EqualsBuilder().append(layer, nextLayer).isEquals()) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    jpm.add(new AbstractAction(getMessageResolver().resolveMessage("messages.areaadministration.tomarket")) {
                        private static final long serialVersionUID = 1037998303084609686L;
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            OpenMarketMessage message = OpenMarketMessage.createShowObjectionMessagesMessage(layer, date, os.stream().map((o) -> o.getId()).collect(toList()));
                            ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
                        }
                    });
                }
            }
            
            // Groups the models by their (current status, type) pair; a status change is offered
            // only when exactly one such pair exists and both parts are set. With several pairs,
            // an empty Tupel is used, so the check below fails.
            Map<Tupel<ObjectionStatus, ObjectionType>, List<ObjectionModel>> sm = os.stream().collect(groupingBy((o) -> {
                return new Tupel<>(ObjectionModelUtil.getCurrentStatus(o), o.getType());
            }));
            Tupel<ObjectionStatus, ObjectionType> key = sm.size() == 1 ? sm.keySet().iterator().next() : new Tupel<>();
            if (key.getElement1() != null && key.getElement2() != null) {
                jpm.add(new AbstractAction(getMessageResolver().resolveMessage("messages.distributionOrder.action.changeStatus")) {
                    private static final long serialVersionUID = 1897158492317273804L;
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        changeStatus(key.getElement1(), key.getElement2(), sm.values().iterator().next());
                    }
                });                
            }
            jpm.show(getTable(), e.getX(), e.getY());
        }
    }
    
    /**
     * Offers the statuses allowed for the type, minus the current one, in a combo box inside an
     * OK/Cancel dialog. On OK, each objection gets a new history entry dated now with the chosen
     * status, all inside one undo transaction that is then stored.
     */
    private void changeStatus(ObjectionStatus status, ObjectionType type, Collection<ObjectionModel> objections) {
        Collection<ObjectionStatus> oss = ObjectionModelUtil.getStatusValuesForType(getModelEnvironment(), type);
        oss.remove(status);
        EnumComboBox<ObjectionStatus> cb = new EnumComboBox<>(ObjectionStatus.class, false, oss);
        switch (JOptionPane.showConfirmDialog(this, cb, "", JOptionPane.OK_CANCEL_OPTION)) {
        case JOptionPane.OK_OPTION: {
            getModelEnvironment().getUndoManager().startTransaction();
            objections.forEach((o) -> {
                ObjectionHistoryModel newOh = new ObjectionHistoryModelImpl();
                newOh.setDate(new Date());
                newOh.setStatus(cb.getSelectedValue());
                newOh.setObjection(o);
            });
            getModelEnvironment().getUndoManager().finishTransaction("");
            try {
                getModelEnvironment().getUndoManager().storeTransactions();
            } catch (ValidateException e) {
                // A validation failure while storing is rethrown unchecked, so it leaves this
                // method as a RuntimeException.
                throw new RuntimeException(e);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Market access is checked against the layer IDs granted in the area-manager module context,
     * not the current module's context.
     */
    private boolean checkMarketRight(AreaLayerModel layer) {
        return getUserInformation().getContextAreaLayerIds(PeppergisModuleContext.create(PeppergisModule.AREA_MANAGER), false).contains(layer.getId());
    }

    @Override
    public ObjectionGroup getSelectionFocus() {
        return (ObjectionGroup) getSelectionComboBox().getSelectedItem();
    }

    /**
     * Scrolls the table to the group's row when the group is in the current result, converting its
     * model index to the sorted view index, and always shows the group in the details pane; null
     * is ignored.
     */
    @Override
    public void setSelectionFocus(ObjectionGroup o) {
        if (o != null) {
            int i = -1;
            List<ObjectionGroup> tm = getTableModel().getResult();
            if ((i = tm.indexOf(o)) != -1) {
                i = getTable().convertRowIndexToView(i);
                Rectangle rectangle = getTable().getCellRect(
                        i, 0, true);
                getTable().scrollRectToVisible(rectangle);
            }
            detailsPane.setModel(o);
        }
    }

    /**
     * Walks from the lowest to the highest selected view row, keeping only rows that are actually
     * selected, and maps each to its model index. With no selection both bounds are -1 and the
     * result is empty.
     */
    public List<ObjectionGroup> getTableSelection() {
        ListSelectionModel lsm = getTable().getSelectionModel();
        List<ObjectionGroup> selected = new LinkedList<>();
        int firstIndex = lsm.getMinSelectionIndex();
        int lastIndex = lsm.getMaxSelectionIndex();
        List<ObjectionGroup> tm = getTableModel().getResult();
        for (int i = firstIndex; i <= lastIndex; i++) {
            if (lsm.isSelectedIndex(i)) {
                int mi = getTable().convertRowIndexToModel(i);
                selected.add(tm.get(mi));
            }
        }
        return selected;
    }

    /**
     * Runs a server search from the applied data of every filter button, keyed by filter constant.
     * The search also uses the current date and the user's authorized layers. It always returns
     * true.
     */
    @Override
    protected boolean fetchData() {
        clearPanes();

        Map<Object, Map<?, ?>> appliedDataMap = new HashMap<>();
        for (Entry<ObjectionFilters, ObjectionFilterButton<? extends Enum<?>>> entry : mapFilterButtons
                .entrySet()) {
            appliedDataMap.put(entry.getKey(), entry.getValue().getBody()
                    .getAppliedDataMap());
        }

        models.clear();
        AsynchronousCaller ac = getModelEnvironment().getAllCaller().getAsynchronousCaller();
        // The search action starts the query on the server, which hands back a token; results are
        // then fetched by that token.
        AbstractSearchAction<ObjectionSearchDto, SearchResultDto<? extends Model>> sa 
                = new AbstractSearchAction<ObjectionSearchDto, SearchResultDto<? extends Model>>(this, getModelEnvironment()) {
            @Override
            protected String start(ObjectionSearchDto s) {
                return ac.fetchObjections(s);
            }
            @Override
            protected AsynchronousDto<SearchResultDto<? extends Model>> search(String token) {
                return ac.getSearchResultDto(token);
            }
        };
        ObjectionSearchDto sd = ObjectionSearchDtoFactory.createObjectionSearchDtoFromMap(appliedDataMap, getDate(), paras.authorizedLayers);
        List<ObjectionModel> list = (List<ObjectionModel>) sa.execute(sd).getResult();
        // Histories are attached before wrapping, so status lookups on the wrapped objects can use
        // them.
        ObjectionModelImpl.attachHistories(list);
        models = list.stream().map((o) -> new ObjectionObject(o, modelBucket)).collect(toList());
        updateFilterDisplayTextField(list.size());

        applyToTable();
        return true;
    }

    @Override
    protected void clearPanes() {
        detailsPane.clear();
    }

    /**
     * Search is enabled as soon as at least one filter button has applied data, and the result is
     * returned so setApply can pick the highlight colour.
     */
    @Override
    protected boolean setApplyButtonEnabled() {
        boolean enabled = false;

        for (ObjectionFilterButton<? extends Enum<?>> filterButton : mapFilterButtons
                .values()) {
            enabled |= !filterButton.getBody().getAppliedDataMap().isEmpty();
        }
        applyButton.setEnabled(enabled);

        return enabled;
    }

    /**
     * Moves the combo box selection by delta, wrapping around. With 5 items, index 4 plus 1 gives
     * (4 + 1 + 5) % 5 = 0; with no selection (-1), going back first clamps to 0 and gives (0 - 1 +
     * 5) % 5 = 4, while going forward gives (-1 + 1 + 5) % 5 = 0.
     */
    private void changeFocusSelectionIndex(int delta) {
        int itemCount = getSelectionComboBox().getItemCount();
        if (itemCount > 0) {
            int oldIndex = 0 <= delta ? getSelectionComboBox()
                    .getSelectedIndex() : Math.max(getSelectionComboBox()
                    .getSelectedIndex(), 0);
            int newIndex = (oldIndex + delta + itemCount) % itemCount;

            getSelectionComboBox().setSelectedIndex(newIndex);
        }
    }

    /**
     * Removes only the first wrapped objection whose model equals the given one, then regroups;
     * nothing happens for null or for a model that is not listed.
     */
    public void removeModel(ObjectionModel model) {
        int i;
        
        if (model != null) {
            for (i = 0; i < models.size(); i++) {
                if (model.equals(models.get(i).getModel())) {
                    models.remove(i);
                    this.dirtyTable = true;
                    applyToTable();
                    break;
                }
            }
        }
    }


    /**
     * Handles two messages. OPEN_OBJECTIONS loads the given IDs, shows the objection tab and
     * registers the payload's updater as closer. CREATE_NEW_OBJECTION registers the DTO's closer,
     * resolves its parcels and opens the creation dialog, which closes this screen when it
     * finishes.
     */
    @Override
    public void consumeApplicationMessage(
            final ApplicationMessage<?> message) {
        switch (message.getMessage()) {
        case OPEN_OBJECTIONS:

            OpenObjectionMessagePayload openObjectionMessagePayload = 
                    (OpenObjectionMessagePayload) message.getPayload();
            fetchDataForIds(openObjectionMessagePayload.getObjectionIds());
            switchToObjectionTab();
            Runnable closer = openObjectionMessagePayload.getUpdater();
            this.closer = SwingUtils.addCloser(closer, this, this.closer);
            break;

        case CREATE_NEW_OBJECTION:
            
            ObjectionClientDto oDto = (ObjectionClientDto) message.getPayload();
            // This assigns the local Runnable declared in the OPEN_OBJECTIONS case, because all
            // cases of a switch share one block scope; the field is set on the next line.
            closer = oDto.getCloser();
            this.closer = SwingUtils.addCloser(closer, this, this.closer);

            StreetNetCaller snc = modelBucket.getModelEnviroment().getAllCaller().getStreetNetCaller();
            List<Long> pIds = oDto.getParcelIds() == null ? Collections.<Long>emptyList() : 
                new ArrayList<>(oDto.getParcelIds());
            // Only parcels of type REAL are kept for the dialog, and the DTO gets a parcel only if
            // exactly one remains; with zero or several it is set to null so the user picks one.
            paras.parcels = snc.fetchParcelsByIds(pIds).stream().filter((o) -> o.getType() == ParcelType.REAL).collect(toSet());
            if (paras.parcels.size() == 1) {
                oDto.setParcel(paras.parcels.iterator().next());
            } else {
                oDto.setParcel(null);
            }
            createNewObjectionDialog(oDto, true);
            break;
            
        default:
            break;
        }
    }

    /**
     * Loads the objections with the given IDs directly, without the filter buttons, and shows the
     * count in the summary. The table refresh and selection are deferred with invokeLater until
     * the current event has been handled.
     */
    public void fetchDataForIds(Collection<Long> ids) {
        clearPanes();
        ObjectionSearchDto dto = new ObjectionSearchDto();
        dto.setObjectionIds(ids);
        models = paras.modelEnvironment.getAllCaller().getBaseCaller().fetchObjections(dto).stream()
                .map((o) -> new ObjectionObject(o, modelBucket))
                .collect(toList());
        updateFilterDisplayTextField(models.size());
        SwingUtilities.invokeLater(() -> {
            applyToTable();
            // For a single ID, the matching row is selected and the details tab is shown if it can
            // be found by title; for several IDs the list tab, index 0, is shown.
            if (ids.size() == 1) {
                Long id = ids.iterator().next();
                for (ObjectionObject oo : models) {
                    if (id.equals(oo.getModel().getId())) {
                        setMarkedTable(oo.getModel());
                        int index = getDataDisplayPane().indexOfTab(getMessageResolver().resolveMessage("messages.default.details"));
                        if (index > -1) {
                            getDataDisplayPane().setSelectedIndex(index);
                        }
                        break;
                    }
                }

            } else {
                getDataDisplayPane().setSelectedIndex(0);
            }
        });
    }


    public void switchToObjectionTab() {
        mainTabPane.setSelectedIndex(mainTabPane.indexOfComponent(getDataDisplayPane()));
    }

    /**
     * Clears the selection and then selects the row of the first group that contains the model,
     * converted to its view index; if no group contains it, the selection stays empty.
     */
    private void setMarkedTable(ObjectionModel model) {
        ListSelectionModel selectionModel = getTable().getSelectionModel();
        int i = -1;
        selectionModel.clearSelection();
        List<ObjectionGroup> ogs = getTableModel().getResult();
        ObjectionGroup og = ogs.stream().filter((o) -> o.getModels().contains(model)).findFirst().orElse(null);
        if ((i = ogs.indexOf(og)) != -1) {
            i = getTable().convertRowIndexToView(i);                        
            selectionModel.addSelectionInterval(i, i);
        }
    }

    @Override
    public ModelEnviroment getModelEnvironment() {
        return paras.modelEnvironment;
    }

    /**
     * Always the current moment; the search and each new-objection dialog use it as their
     * reference date.
     */
    @Override
    public Date getDate() {
        return new Date();
    }

    
    public void updateTable() {
        applyToTable();
    }
    
    /**
     * Adds one column for the grouping when grouping is active, plus the result fields chosen in
     * every filter button.
     */
    private int getVisibleFieldCount() {
        int count = selectedGroupType == Type.NONE ? 0 : 1;
        for (Entry<ObjectionFilters, ObjectionFilterButton<? extends Enum<?>>> e :
            mapFilterButtons.entrySet()) {
            count += e.getValue().getBody().getFieldsToShowInResult().size();
        }
        
        return count;
    }
    
    
    /**
     * Opens an application-modal dialog around a NewObjectionPane. When closeGuiOnExit is true, a
     * successful save or a cancel also closes the internal frame that holds this screen. The dto
     * may be null for a blank form.
     */
    private void createNewObjectionDialog(final ObjectionClientDto dto, final boolean closeGuiOnExit) {
        CommonDialog newObjectionDialog = new CommonDialog(this, ".", Dialog.ModalityType.APPLICATION_MODAL) {
            
            private static final long serialVersionUID = 1L;
            private NewObjectionPane pane;
            private ParcelModel parcelToRefresh;
            private AbstractAction okAct;

            
            @Override
            protected Action getOkAction() {
                // The OK action is kept in okAct so that the pane's permission check can later
                // enable or disable it.
                return okAct = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
                    private static final long serialVersionUID = 1L;
    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        doOk();
                    }
                };
            }

            private void doOk() {
                // The dialog closes only when creation succeeds; otherwise it stays open with its
                // input.
                if (pane.createNewObjection()) {
                    dispose();
                    closeIfCloseOnExit();
                }
            }

            
            @Override
            protected Component getMainComponent() {
                // The shared parameters get the current date before the pane is built from them.
                ObjectionGui.this.paras.date = getDate();
                pane = new NewObjectionPane(paras) {
                    private static final long serialVersionUID = 1L;

                    // Remembers the last parcel the pane handled, so resume can refresh it in the
                    // model cache.
                    @Override
                    protected void doWith(ParcelModel parcel) {
                        super.doWith(parcel);
                        parcelToRefresh = parcel;
                    }
                    
                    @Override
                    protected boolean handlePermission(ParcelModel parcel) {
                        boolean permittedForPostcode = isPermitted(parcel);
                        if (!permittedForPostcode) {
                            JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(
                                    "messages.error.noPermissionForPostcode",
                                    parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName()),
                                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (okAct != null) {
                                    okAct.setEnabled(permittedForPostcode);
                                }
                            }
                        });                        
                        return permittedForPostcode && super.handlePermission(parcel);
                    }
                };
                pane.applyDto(dto);
                return pane;
            }

            
            @Override
            public void resume() {
                // Refreshes the remembered parcel and what hangs off it in the model cache before
                // the dialog carries on.
                ObjectionGui.this.getModelEnvironment().getModelCache().refreshRek(parcelToRefresh, true);
                super.resume();
            }
            
            
            @Override
            protected Action getCancelAction() {
                return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
                    private static final long serialVersionUID = 1L;
    
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        doCancel();
                    }
                };
            }

            private void doCancel() {
                dispose();
                closeIfCloseOnExit();
            }


            private void closeIfCloseOnExit() {
                if (closeGuiOnExit) {
                    JInternalFrame frame = SwingUtils.findInternalFrameParent(ObjectionGui.this);
                    if (frame != null) {
                        frame.doDefaultCloseAction();
                    }
                }
            }


            // When the base class allows closing, asks whether to save. Yes closes only if
            // creation succeeds, and otherwise returns false; No discards and closes; Cancel keeps
            // the dialog open. Dismissing the question leaves the base result unchanged.
            protected boolean close() {
                boolean b = super.close();
                if (b) {
                    int d = JOptionPane.showConfirmDialog(this, 
                            ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.saveBeforeClose"), 
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), 
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    switch(d) {
                    case JOptionPane.YES_OPTION:
                        b = pane.createNewObjection();
                        if (b) {
                            dispose();
                            closeIfCloseOnExit();
                        }
                        break;
                    case JOptionPane.NO_OPTION:
                        doCancel();
                        break;
                    case JOptionPane.CANCEL_OPTION:
                        b = false;
                        break;
                    default:
                        break;
                    }
                }
        
                return b;
            }


            @Override
            protected Action[] getAdditionalWestActions() {
                // Copies the base class's west actions and appends a Clear action that empties the
                // creation pane.
                Action[] additionalSuperWestActions = super.getAdditionalWestActions();
                Action[] actions = new Action[additionalSuperWestActions.length + 1];
                System.arraycopy(additionalSuperWestActions, 0, actions, 0, 
                        additionalSuperWestActions.length);
                actions[actions.length - 1] = 
                        new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                pane.clear();
                            }
                        };
                return actions;
            }
        };
        newObjectionDialog.buildLayout();
        newObjectionDialog.pack();
        newObjectionDialog.setVisible(true);
    }

    
    /**
     * Grants access when the user's postcode rights cover everything. Otherwise it reloads the
     * parcel by ID and checks that its street's postcode ID is among the granted ones; a parcel
     * that cannot be reloaded is refused.
     */
    public boolean isPermitted(ParcelModel parcel) {
        UserInformation.IdSet postcodeIdSet = getUserInformation().
                getContextPostcodeIds(paras.modelEnvironment.getPeppergisModuleContext(), true);
        if (postcodeIdSet.isAll()) {
            return true;
        } else {
            Set<Long> postcodeIds = postcodeIdSet.getIds();
            Collection<ParcelModel> parcels = getModelEnvironment().getAllCaller().getCommonCaller().fetchModelsById(ParcelModel.class, singletonList(parcel.getId()));
            if (parcels.isEmpty()) {
                return false;
            } else {
                ParcelModel fParcel = parcels.iterator().next();
                // EqualsBuilder compares the boxed IDs by value, including when one side is null.
                return postcodeIds.stream().anyMatch((p) -> new EqualsBuilder().append(p, fParcel.getStreet().getPostcodeDistrictRelation().getPostcode().getId()).isEquals());
            }
        }
    }
    
    /**
     * Filter button for one ObjectionFilters group. It supplies this screen's field
     * categorisations, combo boxes and time-range linkings to the generic filter button, and
     * forwards summary, table and Search button updates back to the outer screen.
     */
    public class ObjectionFilterButton
    <E extends Enum<E>> extends AbstractFilterButton<E, ObjectionFilters, FiltersBodyEnum<E>>{

        private static final long serialVersionUID = 1L;
        /**
         * Label used as the combo boxes' "no restriction" entry; choice fields showing it report
         * empty text.
         */
        private final String EMPTY = getMessageResolver().resolveMessage("messages.default.all");

        private ObjectionFilters filter;
        
        public ObjectionFilterButton(ObjectionFilters filter, ModelEnviroment modelEnviroment) {
            super(getMessageResolver().resolveMessageForEnum(filter), modelEnviroment);
            this.filter = filter;
        }

        protected String getMessageForE(E e) {
            return getMessageResolver().resolveMessageForEnum(e);
        }

        @Override
        protected String getMessageForF(ObjectionFilters f) {
            return getMessageResolver().resolveMessageForEnum(f);
        }

        /**
         * Wraps the field's combo box so that no selection, or the EMPTY placeholder string, reads
         * as empty text, which counts as no filter value.
         */
        protected <T> FilterChoiceField<T> createFilterChoiceField(E e) {
            return new FilterChoiceField<T>(createCombobox(e)) {
                private static final long serialVersionUID = 1L;

                @Override
                public String getText() {
                    Object selectedItem = getComboBox().getSelectedItem();
                    if (selectedItem == null || (selectedItem instanceof String && EMPTY.equals(selectedItem))) {
                        return "";
                    } else {
                        return super.getText();
                    }
                }
            };
        }


        @Override
        protected <X> JComboBox<X> createCombobox(E e) {
            JComboBox<X> comboBox = null;
            if( e == DetailsFields.STATUS) {
                comboBox = (JComboBox) new EnumComboBox<>(ObjectionStatus.class, EMPTY, ObjectionStatus.list());
            } else if( e == DetailsFields.CAUSE) {
                AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel> abstractModelComboBox = 
                        new AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel>(true) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String getStringRepresentation(
                            ObjectionCauseStaticChoiceValueModel t) {
                        return t.getValue();
                    }
                };
                abstractModelComboBox.setModels(getModelEnvironment().getAllCaller().
                        getBaseCaller().fetchObjectionCauses());
                comboBox = (JComboBox<X>) abstractModelComboBox;
            } else if( e == DetailsFields.MEDIUM) {
                comboBox = (JComboBox) new EnumComboBox<>(Medium.class, EMPTY);
            } else if( e == DetailsFields.TYPE) {
                comboBox = (JComboBox) new EnumComboBox<>(ObjectionType.class, EMPTY);
            } else if( e == DetailsFields.CAUSE_COMMENT) {
                comboBox = (JComboBox) new JComboBox<>(new String[]{EMPTY,
                                                         getMessageResolver().resolveMessage("messages.default.yes"),
                                                         getMessageResolver().resolveMessage("messages.default.no")});
            } else {
                comboBox = new JComboBox<>();
            }
            return comboBox;
        }

        /**
         * Returns a new empty set on each call.
         */
        protected Set<E> getCopyOfMandatoryFields() {
            return EnumSet.noneOf((Class) filter.getClass());
        }

        protected Map<?, Set<?>> getChoiceFields() {
            return mapChoiceFields;
        }

        protected Map<?, Set<?>> getDateRangeFields() {
            return dateRangeFields;
        }

        protected Map<?, Set<?>> getCalendarRangeFields() {
            return calendarWeekRangeFields;
        }

        protected Map<?, Set<?>> getIntegerRangeFields() {
            return mapIntegerRangeFields;
        }

        protected JLayeredPane getLayeredPane() {
            return rootPane.getLayeredPane();
        }

        protected void updateFilterDisplayTextField(Integer resultCount) {
            ObjectionGui.this.updateFilterDisplayTextField(resultCount);
        }

        /**
         * Reflects pending filter changes: when some filter has data, Search turns blue and the
         * summary background cyan, otherwise both return to their stored defaults.
         */
        protected boolean setApply() {
            boolean enabled = setApplyButtonEnabled();
            
            if (enabled) {
                applyButton.setForeground(Color.BLUE);
                filterDisplayTextPane.setBackground(Color.CYAN.darker());
            } else {
                applyButton.setForeground(defaultForeground);
                filterDisplayTextPane.setBackground(defaultTextPaneBackground);
            }
            
            return enabled;
        }
        
        protected void applyToTable() {
            ObjectionGui.this.applyToTable();
        }
        

        @Override
        protected Color getDefaultTextPaneBackground() {
            return null;
        }

        @Override
        protected boolean withCheckBoxes() {
            return true;
        }

        @Override
        public FiltersBodyEnum<E> getBody() {
            // The filter constant holds the body with the applied data and visible fields; the
            // cast assumes that body's enum type matches E.
            return (FiltersBodyEnum<E>) filter.getBody();
        }

        @Override
        protected ObjectionFilters getCriteriaGroup() {
            return filter;
        }

        @Override
        protected Collection<Set<E>> getTimeRangeCheckBoxLinkings() {
            Set<E> set1 = (Set) EnumSet.of(
                    ObjectionFilters.DetailsFields.DATE_INCIDENT,
                    ObjectionFilters.DetailsFields.DATE_INCIDENT_CALENDAR_WEEK
                    );
            Set<E> set2 = (Set) EnumSet.of(
                    ObjectionFilters.DetailsFields.DATE_OBJECTION,
                    ObjectionFilters.DetailsFields.DATE_OBJECTION_CALENDAR_WEEK
                    );
            return Arrays.asList(set1, set2);
        }

        @Override
        protected boolean hasCheckBox(E o) {
            // Every field except REPEAT gets a checkbox.
            return o != DetailsFields.REPEAT;
        }
    }

    @SuppressWarnings("serial")
    private class EnumCbCellEditor<E extends Enum<E>> extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;

        public EnumCbCellEditor(final EnumComboBox<E> comboBox) {
            super(comboBox);
            this.editorComponent = comboBox;
            comboBox.putClientProperty("JComboBox.isTableCellEditor" ,
                    Boolean.TRUE);
            this.delegate = new EditorDelegate() {
                private static final long serialVersionUID = 1L;

                @Override
                public void setValue(Object value) {
                    try {
                        comboBox.setSelectedValue((E) value);
                    } catch (ClassCastException ce) {
                        ce.printStackTrace();
                    }
                }

                @Override
                public Object getCellEditorValue() {
                    return comboBox.getSelectedValue();
                }

                @Override
                public boolean shouldSelectCell(EventObject anEvent) {
                    if (anEvent instanceof MouseEvent) {
                        MouseEvent e = (MouseEvent) anEvent;
                        return e.getID() != MouseEvent.MOUSE_DRAGGED;
                    }
                    return true;
                }

                @Override
                public boolean stopCellEditing() {
                    if (comboBox.isEditable()) {
                        // Commit edited value.
                        comboBox.actionPerformed(new ActionEvent(
                                EnumCbCellEditor.this, 0, ""));
                    }
                    return super.stopCellEditing();
                }
            };
            comboBox.addActionListener(delegate);
        }
    }


    @Override
    protected ObjectionTableModel getTableModelInstance() {
        // Table model that caches its grouping. getResult rebuilds only when the dirty flag is set
        // or the models list no longer equals the cached one, and it is synchronized so one
        // rebuild finishes before another call reads the groups.
        return new ObjectionTableModel() {
            private static final long serialVersionUID = -8746938009678864129L;
            private List<ObjectionObject> objections;
            private List<ObjectionGroup> groups;
            
            @Override
            public synchronized List<ObjectionGroup> getResult() {
                if (!dirtyTable && CollectionUtil.isEqualsCollection(models, objections)) {
                    return groups;
                } else {
                    objections = models;
                    // The superclass prepares the objections before grouping, using the
                    // environment and the area-parcel relation manager.
                    super.prepareResult(objections, getModelEnvironment(), areaParcelRel);
                    switch (selectedGroupType) {
                    case COMPLAINANT:
                        // Objections without a complainant are left out; the rest are grouped by
                        // the normalized first and second complainant elements, so entries that
                        // differ only in what normalize removes share a row.
                        groups = objections.stream()
                                .filter((o) -> o.getComplainant() != null)
                                .collect(groupingBy((o) -> {
                                    Tripel<String, String, String> t = o.getComplainant();
                                    return new Tupel<String, String>(StringUtil.normalize(t.getElement1()), StringUtil.normalize(t.getElement2()));
                                }))
                                .values()
                                .stream()
                                .map((o) -> new ObjectionGroup(o, selectedGroupType))
                                .collect(toList());
                        break;
                    case NONE:
                        // Without grouping, each objection becomes its own single-member group, so
                        // the row count equals the result count.
                        groups = objections.stream()
                                .map((o) -> new ObjectionGroup(o, selectedGroupType))
                                .collect(toList());
                        break;
                    case PARCEL:
                        // Objections without a parcel are left out, and objections on the same
                        // parcel share one group.
                        groups = objections.stream()
                                .filter((o) -> o.getModel().getParcel() != null)
                                .collect(groupingBy((o) -> o.getModel().getParcel()))
                                .values()
                                .stream()
                                .map((o) -> new ObjectionGroup(o, selectedGroupType))
                                .collect(toList());
                        
                        groups.forEach((l) -> 
                            l.forEach((o) -> {
                                ObjectionStatus currentStatus = ObjectionModelUtil.getCurrentStatus(o.getModel());
                                if (ObjectionStatus.forTimeTracking().contains(currentStatus)) {
                                    System.out.println(o.getModel().getParcel().getImportKey() + " - " 
                                            + ModelEnviroment.getMessageResolver().resolveMessageForEnum(currentStatus)
                                            + " - " + TimeUtil.formatDate(o.getModel().getIncidentDate(), FormUtil.DATEFORMAT) 
                                            + " - " + TimeUtil.formatDate(o.getModel().getObjectionDate(), FormUtil.DATEFORMAT));
                                }
                            })
                        );
                        break;
                    default:
                        break;
                    }
                    // Reset only after a rebuild, so the next call reuses the groups until a
                    // caller marks the table dirty again or the models list changes.
                    dirtyTable = false;
                    return groups;
                }
            }

            @Override
            protected int getVisibleFieldCount() {
                return ObjectionGui.this.getVisibleFieldCount();
            }

            @Override
            protected Set<?> getFilterBody(Object u) {
                // Each map value is a filter button; its body's visible fields supply the columns
                // for that group.
                return ((AbstractFilterButton<?, ?, ?>) u).getBody().getFieldsToShowInResult();
            }

            @Override
            public Map<ObjectionFilters, Object> getMapFilterButtons() {
                Map map = mapFilterButtons;
                return map;
            }
        };
    }


    /**
     * Applies a column choice: first empties the visible-field set of every filter button, then
     * adds each given enum, attribute or special name to every button whose body lists it among
     * all its fields. For example, STREET goes to the address button and VRM_ID to the details
     * button.
     */
    @Override
    protected void setColumns(List<? extends Enum<?>> enums, List<AttributeValueDescriptorModel> attributes, List<String> special) {

        Map<ObjectionFilters, Object> mapFilterButtons =
                getTableModel().getMapFilterButtons();

        Set entrySet = mapFilterButtons.entrySet();
        Iterator<Entry<Object, ? extends AbstractFilterButton<?, ?, ?>>> iter = entrySet.iterator();
        while (iter.hasNext()) {
            Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = iter.next();
            AbstractFilterButton<?, ?, ?> value = next.getValue();
            Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
            fieldsToShowInResult.clear();
        }

        iter = entrySet.iterator();
        while (iter.hasNext()) {
            Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = iter.next();
            AbstractFilterButton<?, ?, ?> value = next.getValue();
            Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
            Object[] keys = value.getBody().getAllFields();

            for (Enum<?> e : enums) {
                if (ArrayUtils.contains(keys, e)) {
                    fieldsToShowInResult.add(e);
                }
            }
            for (AttributeValueDescriptorModel e : attributes) {
                if (ArrayUtils.contains(keys, e)) {
                    fieldsToShowInResult.add(e);
                }
            }
            for (String e : special) {
                if (ArrayUtils.contains(keys, e)) {
                    fieldsToShowInResult.add(e);
                }
            }
        }
        
    }

    
    @Override
    protected Collection<AttributeValueDescriptorModel> getAttributeDescriptors() {
        // No attribute-based columns are offered, so the attributes passed to setColumns come from
        // this empty list unless the caller supplies others.
        return Collections.emptyList();
    }

    
    @Override
    protected Collection<Class<? extends Enum<?>>> getColumnClasses() {
        // The enum types whose constants can become table columns: address, customer and details
        // fields.
        return Arrays.asList(AddressFields.class, CustomerFields.class, DetailsFields.class);
    }


    @Override
    protected UserColumnSettingType getUserColumnSettingType() {
        // Column choices for this table are stored under the QUALITY setting type.
        return UserColumnSettingType.QUALITY;
    }

}
