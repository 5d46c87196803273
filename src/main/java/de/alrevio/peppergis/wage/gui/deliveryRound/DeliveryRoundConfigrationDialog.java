/*
 * Provides a modal dialog that edits delivery rounds and assigns them, per weekday and wage
 * parameter, to the areas of wage layers, then writes the new assignments back as relation models
 * when it closes. Rounds sit in an active and an inactive list on the left, and the selected round
 * is shown in a DeliveryRoundPane. On the right, an area chooser and a week plan pane read and
 * change the shared collections layerMap, deliveryRoundMap and selectedAreas. A background
 * SwingWorker loads the areas of every layer and splits them by whether they have parcels in the
 * coming seven days; until it finishes, the lock flag keeps colours black, skips refreshes and
 * refuses to close. Edits add relations without an id to each area's DeliveryRoundEntity, and
 * close() validates names and product overlaps, asks for a valid-from date and turns those id-less
 * relations into new models.
 */
package de.alrevio.peppergis.wage.gui.deliveryRound;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliveryRound.AbstractDeliveryRoundWeekdayPlanPane;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundEntity;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundPane;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundRelation;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundRelations;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.ValueDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaDeliveryRoundReplacementModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.area.ParcelSortOrderModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.LetterSortOrderModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionSortOrderModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.BooleanArrayIterator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * getMainComponent and close override hooks of AbstractCommonDialog, and fillValues fills both
 * round lists. Call fillValues once the component tree exists, because it clears and fills
 * roundListModel and inactiveListModel, which getMainComponent creates.
 */
public class DeliveryRoundConfigrationDialog extends AbstractCommonDialog implements ValueDialog {


    private static final long serialVersionUID = -369335284957268597L;
    /**
     * Resolved once when the class loads. AddAction passes it to getNewName, which appends _1, _2
     * and so on while an active round already carries the name.
     */
    private static final String DEFAULT_NEW_NAME = ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.newName");
    /**
     * Active rounds in single selection mode. Its selection drives the edit pane, the area view
     * reset, the plan state colours and the week plan pane.
     */
    private JList<DeliveryRoundModel> roundList;
    private DefaultListModel<DeliveryRoundModel> roundListModel;
    /**
     * Inactive rounds. Selecting one only shows it in the edit pane and disables the layer combo
     * box.
     */
    private JList<DeliveryRoundModel> inactiveList;
    private DefaultListModel<DeliveryRoundModel> inactiveListModel;
    /**
     * Shared editor for the round selected in either list. Its fireChange hook is routed to
     * refreshDialog.
     */
    private DeliveryRoundPane editPane;
    private DefaultAreaObjectChooserPane areaObjectChooserPane;
    private DefaultAreaObjectChooserPane inactivedAreaPane;
    /**
     * Keyed by area layer. element1 holds areas with parcels on at least one of the next seven
     * days and element2 holds the rest. Entries come from the background worker or, for a layer
     * picked before the worker stores it, from fireAreaPaneLayerChange.
     */
    private Map<AreaLayerModel, Tupel<List<AreaObjectModel>, List<AreaObjectModel>>> layerMap = new HashMap<>();
    /**
     * Holds entries only for active areas; getPlanState rates an area without one as -1.
     */
    private Map<AreaObjectModel, DeliveryRoundEntity> deliveryRoundMap = new HashMap<>();
    /**
     * Areas marked in the active chooser, across all layers. fireMarkAreaCell adds and removes
     * them, fireAreaPaneLayerChange restores or clears them, and the week plan pane reads and
     * clears the same set.
     */
    private Collection<AreaObjectModel> selectedAreas = new HashSet<>();
    /**
     * Wage parameters with status ACTIVE or DEFAULT, sorted by name. Both the week plan pane and
     * the weekday dialog's parameter combo draw from this one list.
     */
    private List<WageParameterModel> wageParameters;
    private AreaLayerComboBox areaLayerComboBox;
    /**
     * One parcel lookup shared by getAreaActiveMap and WeekDayDialog. Each caller sets its date
     * right before asking hasAreaParcelsForDate, so the answer depends on the last setDate.
     */
    private TemporaryAreaObjectParcelRelationManager parcelRelationManager;
    /**
     * True until the background area load completes. While set, refreshDialog returns at once, the
     * layer combo box draws black and close() refuses to close.
     */
    private boolean lock = true;

    /**
     * Only loads and sorts the wage parameters and creates the parcel manager. The Swing
     * components are built later in getMainComponent.
     */
    public DeliveryRoundConfigrationDialog(final Window parent, final ModelEnviroment modelEnviroment) {
        super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.configuration"), Dialog.ModalityType.APPLICATION_MODAL);

        final WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
        final WageParameterStatus[] statuses = new WageParameterStatus[] { WageParameterStatus.ACTIVE, WageParameterStatus.DEFAULT };
        wageParameters = new ArrayList<>(wageCaller.fetchWageParameterWithStatus(statuses));
        // Sorted so the plan pane and every weekday row offer the parameters in the same name
        // order.
        Collections.sort(wageParameters, new StringComparator<WageParameterModel>(true) {
            @Override
            protected String getString(final WageParameterModel o) {
                return o.getName();
            }
        });

        parcelRelationManager = new TemporaryAreaObjectParcelRelationManager(modelEnviroment);
    }

    /**
     * The active and inactive list panes are built before the edit pane. createEditPane and
     * createAreaPane attach listeners to roundList and inactiveList, which would still be null in
     * the other order.
     */
    @Override
    protected Component getMainComponent() {
        final JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        final JTabbedPane tp = new JTabbedPane();
        tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active"), createListPane());
        tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactive"), createInactivePane());
        panel.setLeftComponent(tp);
        panel.setRightComponent(createEditPane());

        return panel;
    }

    /**
     * The right-hand tabs are 0 the round editor, 1 the area chooser and 2 the week plan. Tabs 1
     * and 2 start disabled, and refreshDialog switches them by index, so the order of addTab calls
     * matters.
     */
    private Component createEditPane() {
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setPreferredSize(new Dimension(900, 600));
        // The first argument is null, so no round is shown yet. Edits in the pane reach
        // refreshDialog through fireChange, which re-checks whether the area and week plan tabs
        // may be used.
        editPane = new DeliveryRoundPane(null, true, modelEnviroment) {

            private static final long serialVersionUID = 3732698040376208216L;

            @Override
            protected void fireChange(final DeliveryRoundModel deliveryRound) {
                DeliveryRoundConfigrationDialog.this.refreshDialog(deliveryRound);
            }
        };
        // Disabled until a round is chosen in one of the lists.
        editPane.setEnabled(false);
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"),
                ClientSwingUtil.createScrollPane(editPane));
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject"), createAreaPane());
        // The plan pane keeps no state of its own. It works on the dialog's selected active round,
        // selectedAreas, wage parameters and per-area entities, and it maps table columns to dates
        // and weekdays counted from today through the dialog's helpers.
        final AbstractDeliveryRoundWeekdayPlanPane planPane = new AbstractDeliveryRoundWeekdayPlanPane() {

            private static final long serialVersionUID = 5697146971458506491L;

            @Override
            protected DeliveryRoundModel getSelectedValue() {
                return getRoundList().getSelectedValue();
            }

            @Override
            protected void clearAreas() {
                getSelectedAreas().clear();
            }

            @Override
            protected void afterChange() {
                DeliveryRoundConfigrationDialog.this.pack();
            }

            @Override
            protected WeekDay getWeekDayFromColumn(final int col) {
                return DeliveryRoundConfigrationDialog.this.getWeekdayFromColumn(col);
            }

            @Override
            protected Date getDateFromColumn(final int col) {
                return DeliveryRoundConfigrationDialog.this.getDayFromColumn(col);
            }

            @Override
            protected List<WageParameterModel> getWageParameters() {
                return DeliveryRoundConfigrationDialog.this.getWageParameters();
            }

            @Override
            protected DeliveryRoundEntity getDeliveryRoundEntity(final AreaObjectModel area, final DeliveryRoundModel round) {
                // The round argument is not used. Each area has a single entity that covers the
                // relations of all rounds.
                return getDeliveryRoundMap().get(area);
            }

            @Override
            protected Collection<AreaObjectModel> getSelectedAreas() {
                return DeliveryRoundConfigrationDialog.this.getSelectedAreas();
            }

            @Override
            protected AreaObjectModel getAreaObjectForRow(final JTable table, final int row) {
                // The plan table is expected to hold the AreaObjectModel itself in column 0.
                return (AreaObjectModel) table.getValueAt(row, 0);
            }
        };

        // Lets the plan pane reload whenever the active round selection changes, including when
        // the selection is cleared.
        getRoundList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                planPane.selectedValueChanged();
            }
        });
        tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.weekPlan"), planPane);
        // Switching to the plan tab pushes the layer chosen in the area tab into the plan pane.
        // Switching to any other tab leaves the plan pane untouched.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (tabbedPane.getSelectedComponent().equals(planPane)) {
                    planPane.setAreaLayer(areaLayerComboBox.getSelectedItem());
                }
            }
        });
        // Both tabs are re-enabled only through refreshDialog.
        tabbedPane.setEnabledAt(1, false);
        tabbedPane.setEnabledAt(2, false);
        return tabbedPane;
    }

    /**
     * Builds the layer combo box and two area choosers, one for active and one for inactive areas.
     * It starts the background area load and wires both round lists to reset or disable the area
     * view on selection.
     */
    private JPanel createAreaPane() {
        final AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
        // Only layers whose areas were generated as one of these three kinds are offered for wage
        // planning.
        final AreaObjectGenInfoDiscriminator[] ds = new AreaObjectGenInfoDiscriminator[] {
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
                AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
        // This collection is both the list of combo box items and the set of layers the worker
        // loads.
        final Collection<AreaLayerModel> als = areaCaller.getAreaLayerForWage(ds);

        // Fetches the areas of every wage layer in the background and sorts them once done. Each
        // layer gets a pair: the first list holds areas with parcels on any of the next seven days,
        // the second holds the rest. Only areas in the first list get an entry in deliveryRoundMap.
        final List<AreaObjectModel> loadedAreas = new ArrayList<>();
        // doInBackground only fetches. All splitting and map updates happen in the property
        // listener, which SwingWorker notifies on the event dispatch thread, so layerMap and
        // deliveryRoundMap are only touched there.
        final SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

            @Override
            protected Boolean doInBackground() throws Exception {
                final Map<String, Object> paras = new HashMap<>();
                paras.put("load", AbstractCaller.LOAD_DELIVERY_ROUND);
                loadedAreas.addAll(areaCaller.fetchAreas(als, paras));
                // The returned false becomes the new value of lock, which releases the dialog once
                // loading is done.
                return false;
            }
        };
        worker.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("state")) {
                    // Only the final DONE state is handled; the earlier state changes, such as to
                    // STARTED, are ignored.
                    if (evt.getNewValue() == SwingWorker.StateValue.DONE) {
                        try {
                            // get() rethrows any failure from doInBackground as an
                            // ExecutionException, which the catch below wraps in a
                            // RuntimeException.
                            final Boolean result = worker.get();
                            // Built once for all loaded areas, stepping the parcel manager through
                            // seven dates, rather than once per layer.
                            final Map<AreaObjectModel, Boolean> am = getAreaActiveMap(loadedAreas);
                            als.forEach(o -> {
                                // A layer that fireAreaPaneLayerChange already loaded keeps its
                                // lists. This happens when the user picks a layer before the
                                // worker finishes.
                                if (layerMap.containsKey(o)) {
                                    return;
                                }
                                final Tupel<List<AreaObjectModel>, List<AreaObjectModel>> found = new Tupel<>(new ArrayList<>(),
                                        new ArrayList<>());
                                layerMap.put(o, found);
                                loadedAreas.forEach(a -> {
                                    if (a.getAreaLayer().equals(o)) {
                                        if (BooleanUtils.isTrue(am.get(a))) {
                                            found.getElement1().add(a);
                                            // putIfAbsent keeps an entity that already exists for
                                            // the area instead of replacing it with an empty one.
                                            deliveryRoundMap.putIfAbsent(a, new DeliveryRoundEntity(a));
                                        } else {
                                            found.getElement2().add(a);
                                        }
                                    }
                                });
                            });
                            // From here on, refreshDialog, the layer colours and close() act
                            // normally.
                            lock = result;
                            // Re-runs the tab check for the round already in the edit pane, which
                            // was skipped while the dialog was locked.
                            refreshDialog(editPane.getDeliveryRound());
                        } catch (final Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });

        worker.execute();

        // The false flag is passed to the combo box as it stands. Each layer is drawn in the
        // colour of its aggregate plan state for the selected round, on a white background.
        areaLayerComboBox = new AreaLayerComboBox(als, false) {

            private static final long serialVersionUID = 6884735019509391413L;

            @Override
            protected Tupel<Color, Color> getColor(final AreaLayerModel t) {
                // While the load is still running, every layer is drawn black, because its plan
                // state cannot be rated yet.
                final Color c = lock ? Color.BLACK : getPlanColor(getPlanState(t));
                return new Tupel<>(c, Color.WHITE);
            }

        };
        areaLayerComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Only SELECTED events are handled, so the DESELECTED event that accompanies a
                // switch does not trigger a second reload. Passing false keeps the marks already
                // made for the new layer.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireAreaPaneLayerChange(areaLayerComboBox.getSelectedItem(), false);
                }
            }
        });
        // Enabled by the round list listener once an active round is selected.
        areaLayerComboBox.setEnabled(false);
        final JPanel areaObjectPane = new JPanel(new BorderLayout());
        // Active-area chooser. Its marks feed selectedAreas, its cells are coloured by plan state,
        // and a double-click opens the weekday dialog.
        areaObjectChooserPane = new DefaultAreaObjectChooserPane(null, modelEnviroment, false) {

            private static final long serialVersionUID = -5269281459721221853L;

            @Override
            protected void addOptions(final JPanel pane) {
                pane.add(createPlanFilter());
            }

            // Mirrors a mark into selectedAreas by matching the shortcut against the shown layer's
            // active areas. Only the first area with that shortcut is added or removed.
            @Override
            protected void fireMarkAreaCell(final String shortCut, final boolean selected) {
                super.fireMarkAreaCell(shortCut, selected);
                final List<AreaObjectModel> areas = layerMap.get(getAreaLayerModel()).getElement1();

                for (final AreaObjectModel areaObject : areas) {
                    if (!areaObject.getShortcut().equals(shortCut)) {
                        continue;
                    }

                    if (selected) {
                        selectedAreas.add(areaObject);
                    } else {
                        selectedAreas.remove(areaObject);
                    }
                    break;
                }
            }

            // Marks or unmarks every row of the chooser's current search result, one
            // fireMarkAreaCell call per row. The first element of each search entry is passed as
            // the shortcut.
            @Override
            protected void fireShowAll(final boolean selected) {
                final List<AreaObjectModel> areas = layerMap.get(getAreaLayerModel()).getElement1();
                if (areas == null) {
                    return;
                }

                // Only searched rows are affected, so rows hidden by a search keep their mark
                // state.
                final Map<Long, Tripel<String, String, Boolean>> searched = areaTableModel.getSearched();
                for (final Tripel<String, String, Boolean> t : searched.values()) {
                    fireMarkAreaCell(t.getElement1(), selected);
                }
            }

            // Replaces the chooser's default table mouse handling with a handler for
            // double-clicks.
            @Override
            protected MouseListener createAreaTableMouseListener() {
                return new MouseAdapter() {

                    @Override
                    public void mouseClicked(final MouseEvent e) {
                        // A single click does nothing here. A double-click on the first column is
                        // ignored, and on any other column it opens the weekday dialog for the
                        // row's area.
                        if (e.getClickCount() > 1) {
                            if (areaList.getSelectedColumn() == 0) {
                                return;
                            }

                            // The area is identified by the shortcut held in column 1 of the
                            // selected row.
                            String shortcut = (String) areaList.getModel().getValueAt(areaList.getSelectedRow(), 1);
                            showWeekDayChooserDialog(shortcut);
                        }
                    }
                };
            }

            @Override
            protected String getShowAllMessageKey() {
                return "messages.area.selectAll";
            }

            // Every column gets the same renderer. It draws the cell text in the plan-state colour
            // of the row's area, found by the shortcut in column 1.
            @Override
            protected TableCellRenderer getCellRenderer(final int col) {
                return new TableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                            final boolean hasFocus, final int row, final int column) {
                        // Null areas and areas without a shortcut are skipped, and the first match
                        // wins.
                        final String shortCut = (String) table.getValueAt(row, 1);
                        AreaObjectModel found = null;
                        final List<AreaObjectModel> aos = layerMap.get(getAreaLayerModel()).getElement1();
                        for (final AreaObjectModel ao : aos) {
                            if (ao == null || ao.getShortcut() == null) {
                                continue;
                            }

                            if (ao.getShortcut().equals(shortCut)) {
                                found = ao;
                                break;
                            }
                        }

                        final JLabel label = new JLabel((String) table.getValueAt(row, column));
                        label.setVerticalAlignment(JLabel.CENTER);
                        label.setHorizontalAlignment(JLabel.LEFT);
                        label.setFont(table.getFont());
                        // A row with no matching active area passes null, which getPlanState rates
                        // -1, so it is drawn in the not-done colour.
                        label.setForeground(getPlanColor(getPlanState(found)));
                        label.setBackground(Color.WHITE);

                        return label;
                    }
                };
            }

        };
        areaObjectChooserPane.clearSelection();

        // Lists the inactive areas of the shown layer and, while the plan filter is ticked, the
        // active areas it moves here. Its cells are always drawn plain black.
        inactivedAreaPane = new DefaultAreaObjectChooserPane(null, modelEnviroment, false) {

            @Override
            protected String getShowAllMessageKey() {
                return "messages.area.selectAll";
            }

            @Override
            protected TableCellRenderer getCellRenderer(final int col) {
                return new TableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                            final boolean hasFocus, final int row, final int column) {
                        final JLabel label = new JLabel((String) table.getValueAt(row, column));
                        label.setVerticalAlignment(JLabel.CENTER);
                        label.setHorizontalAlignment(JLabel.LEFT);
                        label.setFont(table.getFont());
                        label.setForeground(Color.BLACK);
                        label.setBackground(Color.WHITE);
                        return label;
                    }
                };
            }
        };
        areaObjectChooserPane.clearSelection();

        // The layer label and combo box sit above both chooser tabs, so one layer choice drives
        // the active and the inactive list.
        final JPanel north = new JPanel(new BorderLayout());
        north.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")), BorderLayout.NORTH);
        north.add(areaLayerComboBox, BorderLayout.CENTER);
        areaObjectPane.add(north, BorderLayout.NORTH);

        final JTabbedPane areaTp = new JTabbedPane();
        areaTp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active"), areaObjectChooserPane);
        areaTp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactive"), inactivedAreaPane);
        areaObjectPane.add(areaTp, BorderLayout.CENTER);

        // Selecting a different active round opens an undo transaction, shows the round and
        // enables the layer combo box. It then clears every area mark and resets the layer choice,
        // so the area view starts empty; reselecting the round already shown changes nothing.
        roundList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                final DeliveryRoundModel dr = roundList.getSelectedValue();
                // A cleared selection empties the edit pane and disables the layer combo box, so
                // no layer change can reach the chooser.
                if (dr == null) {
                    editPane.setDeliveryRound(null, false);
                    areaLayerComboBox.setEnabled(false);
                } else if (!dr.equals(editPane.getDeliveryRound())) {
                    // Opened before the round is shown, so edits made to it in the pane fall into
                    // this transaction.
                    modelEnviroment.getUndoManager().startTransaction();
                    editPane.setDeliveryRound(dr, true);
                    areaLayerComboBox.setEnabled(true);
                    DeliveryRoundConfigrationDialog.this.pack();
                    // Called with clear set to true while the old layer is still shown, so
                    // selectedAreas and the chooser marks are emptied before the layer is reset to
                    // null. It does nothing when no layer was shown.
                    fireAreaPaneLayerChange(areaObjectChooserPane.getAreaLayerModel(), true);
                    areaLayerComboBox.setSelectedItem(null);
                    areaObjectChooserPane.setAreaLayerModel(null);
                    inactivedAreaPane.setAreaLayerModel(null);
                    refreshDialog(dr);
                }
            }
        });

        // Fires for every selection change, including a cleared selection, which passes null to
        // the edit pane.
        inactiveList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                final DeliveryRoundModel selectedValue = inactiveList.getSelectedValue();
                // Passed with false as the second argument, where the active list passes true, and
                // the layer combo box is disabled, so no areas can be assigned to an inactive
                // round.
                editPane.setDeliveryRound(selectedValue, false);
                areaLayerComboBox.setEnabled(false);
            }
        });

        return areaObjectPane;
    }

    /**
     * Does nothing while loading or without a round. Otherwise it repaints both lists and enables
     * the area and week plan tabs only for a round that has an appearance calendar and products
     * and is not inactive. For example, a complete round in the active list enables both tabs,
     * while the same round moved to the inactive list disables them.
     */
    private void refreshDialog(final DeliveryRoundModel dr) {
        if (dr == null || lock) {
            return;
        }

        // Repaints both lists, because their text colours depend on the appearance calendar that
        // may just have changed.
        roundList.repaint(1);
        inactiveList.repaint(1);
        // The inactive list's model decides here, not the round's status field.
        final boolean b = dr.getAppearanceCalendar() != null && !dr.isDeliveryProductsEmpty() && !inactiveListModel.contains(dr);

        // Walks up from the edit pane to the nearest JTabbedPane, which is the right-hand tab set
        // that holds it, and switches tabs 1 and 2 together.
        for (Container c = editPane.getParent(); c != null; c = c.getParent()) {
            if (c instanceof JTabbedPane) {
                ((JTabbedPane) c).setEnabledAt(1, b);
                ((JTabbedPane) c).setEnabledAt(2, b);
                break;
            }
        }
    }

    /**
     * Maps a plan state to a colour: 0 is black, 1 is blue and 2 is the all-done colour. The state
     * -1 and any other value fall back to the not-done colour.
     */
    private Color getPlanColor(final int i) {
        Color c = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
        switch (i) {
        case 0:
            c = Color.BLACK;
            break;
        case 1:
            c = Color.BLUE;
            break;
        case 2:
            c = PeppergisConstants.SERVICE_ALL_DONE_COLOR;
            break;
        }

        return c;
    }

    /**
     * Aggregates the states of the layer's active areas. With three areas rated 2, 2 and 2, the
     * sum 6 equals 3 times 2, so the result is 2; with 2, 0 and 2, the sum 4 is below 6, so it is
     * 1. A layer with no entry or no active areas gives 0.
     */
    private int getPlanState(final AreaLayerModel layer) {
        final Tupel<List<AreaObjectModel>, List<AreaObjectModel>> list = layerMap.get(layer);
        if (layer == null || list == null) {
            return 0;
        }

        // Summing stops at the first area rated -1. If that is the first area the sum stays 0; if
        // it follows an area rated 2, the sum 2 is still below the full mark, so the layer is
        // rated 1.
        int sum = 0;
        for (final AreaObjectModel ao : list.getElement1()) {
            final int i = getPlanState(ao);
            if (i < 0) {
                break;
            } else {
                sum += i;
            }
        }

        // A result of 2 needs every active area to reach 2, because each area contributes at most
        // 2.
        return sum == 0 ? 0 : sum < list.getElement1().size() * 2 ? 1 : 2;
    }

    /**
     * Rates one area for the selected round: -1, 0 none planned, 1 partly planned or 2 planned on
     * every checked day. The selected round only supplies the weekdays through its appearance
     * calendar; the relations checked are the area's relations of any round on that weekday.
     */
    private int getPlanState(final AreaObjectModel area) {
        int i = -1;
        final DeliveryRoundModel dr = roundList.getSelectedValue();
        final DeliveryRoundEntity dre = deliveryRoundMap.get(area);
        // -1 covers a missing area, no selected active round, a round without appearance calendar,
        // or an area without entity, which means an inactive area.
        if (area == null || dr == null || dr.getAppearanceCalendar() == null || dre == null) {
            return i;
        }
        i = 0;
        final AppearanceCalendarObject aco = new AppearanceCalendarObject(dr.getAppearanceCalendar());

        // Each weekday of the calendar is checked at the next date that falls on it, today
        // included.
        for (final WeekDay wd : aco.getWeekDays()) {
            final Collection<DeliveryRoundRelation> rels = dre.getValue(wd).getCurrentRelations(getDayFromWeekday(wd), false);
            // A day without current relations lowers the result to 1 only after an earlier day has
            // reached 2. Before that it leaves 0, and later days can still raise the result to 2.
            if (rels.isEmpty() && i == 2) {
                i = 1;
                break;
            }

            // Relations that are null, or that carry a wage parameter and are not active, count as
            // unplanned.
            for (final DeliveryRoundRelation rel : rels) {
                // no error until now
                if (rel != null && (rel.getWp() == null || rel.active())) {
                    i = 2;
                    continue;
                }

                // An unplanned relation after a planned one ends the check with 1. For example,
                // with weekdays Monday and Thursday, an active relation on Monday gives 2, and an
                // unplanned one on Thursday returns 1 at once.
                if (i == 2) {
                    i = 1;
                    return i;
                }
            }
        }

        return i;
    }

    /**
     * The checkbox is placed into the active chooser through addOptions. Ticking it calls
     * setChooserPaneAreas(false), which moves every active area rated 0 or more to the inactive
     * pane, so only areas rated -1 stay in the chooser; unticking it shows all active areas again.
     */
    private Component createPlanFilter() {
        final JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.onlyNoPlanned"));
        cb.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                setChooserPaneAreas(!cb.isSelected());
            }
        });

        return cb;
    }

    /**
     * The inactive pane always gets the layer's inactive areas. With withPlanned false, every
     * active area that getPlanState rates 0 or above moves there too; with true, all active areas
     * stay in the chooser.
     */
    private void setChooserPaneAreas(final boolean withPlanned) {
        final List<AreaObjectModel> aos = new ArrayList<>();
        final AreaLayerModel al = areaObjectChooserPane.getAreaLayerModel();
        // A layer whose areas are not stored yet leaves both panes as they were.
        if (layerMap == null || layerMap.get(al) == null) {
            return;
        }

        // A copy is taken, so moving active areas into it never changes layerMap itself.
        final List<AreaObjectModel> inactived = new ArrayList<>(layerMap.get(al).getElement2());
        layerMap.get(al).getElement1().forEach(ao -> {
            // The rating uses the round currently selected in the active list.
            if (!withPlanned && getPlanState(ao) >= 0) {
                inactived.add(ao);
            } else {
                aos.add(ao);
            }
        });
        areaObjectChooserPane.setAreas(aos);
        inactivedAreaPane.setAreas(inactived);
    }

    /**
     * Opens the weekday dialog for the first active area of the shown layer with this shortcut.
     * The dialog is application modal, so setVisible blocks until it closes; a shortcut with no
     * match opens nothing.
     */
    private void showWeekDayChooserDialog(final String shortcut) {
        for (final AreaObjectModel areaObject : layerMap.get(areaObjectChooserPane.getAreaLayerModel()).getElement1()) {
            if (areaObject.getShortcut().equals(shortcut)) {
                final DeliveryRoundEntity entity = deliveryRoundMap.get(areaObject);
                final WeekDayDialog dialog = new WeekDayDialog(areaObject, entity);
                dialog.setVisible(true);
                break;
            }
        }
    }

    /**
     * The round list gets a renderer that substitutes a no-name message for blank names. Its
     * buttons add a new round and inactivate the shown one.
     */
    private JPanel createListPane() {
        final JPanel listPanel = new JPanel(new BorderLayout());
        roundListModel = new DefaultListModel<>();
        roundList = new JList<>(roundListModel);
        roundList.setCellRenderer(new AbstractListCellRenderer<DeliveryRoundModel>() {
            @Override
            protected String getStringFromValue(final DeliveryRoundModel object, final Date date) {
                return StringUtil.isBlank(object.getName()) ? ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.error.noName") : object.getName();
            }

            // Rounds without an appearance calendar are drawn in the open-service colour; all
            // others use the base renderer's colour for the date.
            @Override
            protected Color getColorOfText(final DeliveryRoundModel object, final Date date) {
                return object.getAppearanceCalendar() == null ? PeppergisConstants.SERVICE_OPEN_COLOR : super.getColorOfText(
                        object, date);
            }
        });

        final JScrollPane scroll = new JScrollPane(roundList);
        listPanel.add(scroll, BorderLayout.CENTER);

        // Single selection keeps the edit pane and the area view bound to exactly one round.
        roundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final JPanel listButtonPanel = new JPanel(new FlowLayout());
        listButtonPanel.add(new JButton(new AddAction()));
        listButtonPanel.add(new JButton(new DeleteAction()));

        final JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(listButtonPanel, BorderLayout.EAST);
        listPanel.add(buttonPanel, BorderLayout.SOUTH);

        listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
        return listPanel;
    }

    /**
     * Every inactive round is drawn in the open-service colour. The only button moves the round
     * shown in the edit pane back to the active list.
     */
    private JPanel createInactivePane() {
        final JPanel listPanel = new JPanel(new BorderLayout());
        inactiveListModel = new DefaultListModel<>();
        inactiveList = new JList<>(inactiveListModel);
        inactiveList.setCellRenderer(new AbstractListCellRenderer<DeliveryRoundModel>() {
            @Override
            protected String getStringFromValue(final DeliveryRoundModel object, final Date date) {
                return StringUtil.isBlank(object.getName()) ? ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.error.noName") : object.getName();
            }

            @Override
            protected Color getColorOfText(final DeliveryRoundModel object, final Date date) {
                return PeppergisConstants.SERVICE_OPEN_COLOR;
            }
        });

        final JScrollPane scroll = new JScrollPane(inactiveList);
        listPanel.add(scroll, BorderLayout.CENTER);

        inactiveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final JPanel listButtonPanel = new JPanel(new FlowLayout());
        listButtonPanel.add(new JButton(new ActivateAction()));

        final JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(listButtonPanel, BorderLayout.EAST);
        listPanel.add(buttonPanel, BorderLayout.SOUTH);

        listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
        return listPanel;
    }

    /**
     * Reloads both lists from all rounds the tour caller returns. A round without an appearance
     * calendar has its status set to INACTIVE on the model itself before it is sorted by that
     * status.
     */
    @Override
    public void fillValues() {
        final Collection<DeliveryRoundModel> models = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(true);
        roundListModel.clear();
        inactiveListModel.clear();
        // One listener is shared by all rounds. It repaints both lists on any change and re-runs
        // the tab check only when the appearance calendar or the delivery products change.
        final ValueChangeListener l = new ValueChangeListener() {
            @Override
            public void valueChanged(final ValueChangeEvent e) {
                roundList.repaint(1);
                inactiveList.repaint(1);
                final DeliveryRoundModel dr = (DeliveryRoundModel) e.getSource();
                if (e.getProperty() == DeliveryRoundModelImpl.DeliveryRoundModelEnum.APPEARANCE_CALENDAR
                        || e.getProperty() == DeliveryRoundModelImpl.DeliveryRoundModelEnum.DELIVERY_PRODUCTS) {
                    refreshDialog(dr);
                }
            }
        };
        for (final DeliveryRoundModel model : models) {
            if (model.getAppearanceCalendar() == null) {
                model.setStatus(DeliveryRoundStatus.INACTIVE);
            }

            // A null status counts as in use, so such a round lands in the active list.
            if (model.getStatus() == null || model.getStatus().isUsed()) {
                roundListModel.addElement(model);
            } else {
                inactiveListModel.addElement(model);
            }
            // The listener stays attached after the dialog closes, as nothing here removes it.
            model.addValueChangeListener(l);
        }
    }

    /**
     * Shows the given layer's areas in both choosers. With clear set to true, the marks of all
     * layers are dropped; with false, the marks that belong to this layer are restored by id. It
     * does nothing without a layer or without a round in the edit pane.
     */
    private void fireAreaPaneLayerChange(final AreaLayerModel areaLayer, final boolean clear) {

        final DeliveryRoundModel round = editPane.getDeliveryRound();
        if (areaLayer == null || round == null) {
            return;
        }
        final Tupel<List<AreaObjectModel>, List<AreaObjectModel>> areas = layerMap.get(areaLayer);
        // Loads the layer synchronously when the background worker has not stored it yet, using
        // the same seven-day split as the worker; the worker later skips this layer. The empty
        // pair is stored first, so a second call for the same layer finds it.
        if (areas == null) {
            final Tupel<List<AreaObjectModel>, List<AreaObjectModel>> found = new Tupel<>(new ArrayList<>(),
                    new ArrayList<>());
            layerMap.put(areaLayer, found);
            final Map<String, Object> paras = new HashMap<>();
            paras.put("load", AbstractCaller.LOAD_DELIVERY_ROUND);
            final List<AreaObjectModel> as = modelEnviroment.getAllCaller().getAreaCaller()
                    .fetchAreas(CollectionUtil.buildHashSet(areaLayer), paras);
            final Map<AreaObjectModel, Boolean> am = getAreaActiveMap(as);
            as.forEach(a -> {
                if (BooleanUtils.isTrue(am.get(a))) {
                    found.getElement1().add(a);
                    // Here put is used, so an entity already held for such an area is replaced by
                    // an empty one.
                    deliveryRoundMap.put(a, new DeliveryRoundEntity(a));
                } else {
                    found.getElement2().add(a);
                }
            });

        }
        // Both panes switch to the layer before their area lists are set.
        areaObjectChooserPane.setAreaLayerModel(areaLayer);
        inactivedAreaPane.setAreaLayerModel(areaLayer);
        // The chooser starts with all active areas, whatever the plan filter checkbox shows. The
        // filter applies again only when the checkbox is clicked.
        setChooserPaneAreas(true);
        // Clearing empties selectedAreas for every layer, not only the layer being shown.
        if (clear) {
            selectedAreas.clear();
            areaObjectChooserPane.clearSelection();
        } else {
            // The chooser's select-all state is reset, and only the ids of marked areas on this
            // layer are re-applied.
            areaObjectChooserPane.setShowAllSelected(false);
            final Collection<Long> areaIds = new HashSet<>();
            for (final AreaObjectModel area : selectedAreas) {
                if (!area.getAreaLayer().equals(areaLayer)) {
                    continue;
                }

                areaIds.add(area.getId());
            }
            areaObjectChooserPane.setSelectionIds(areaIds);
        }
        editPane.repaint(1);
        DeliveryRoundConfigrationDialog.this.pack();
    }

    /**
     * Marks an area true when it has parcels on any of the seven days from today, columns 1 to 7.
     * For example, an area with parcels only on day 5 is false after days 1 to 4, becomes true on
     * day 5 and stays true through the OR. An empty collection gives an empty map.
     */
    private Map<AreaObjectModel, Boolean> getAreaActiveMap(final Collection<AreaObjectModel> areas) {
        final Map<AreaObjectModel, Boolean> result = new HashMap<>();
        // range(1, 8) yields the columns 1 to 7, that is today and the six following days.
        IntStream.range(1, 8).forEach(o -> {
            try {
                parcelRelationManager.setDate(getDayFromColumn(o));
                final List<AreaObjectModel> list = new ArrayList<>(areas);
                // The answer array is read in the order of the list copy. areas.forEach walks the
                // same unchanged collection in the same order, so the nth answer belongs to the
                // nth area.
                final BooleanArrayIterator bs = new BooleanArrayIterator(parcelRelationManager.hasAreaParcelsForDate(list));
                areas.forEach(a -> {
                    final boolean b = bs.next();
                    // ORs the answer with earlier days, so one day with parcels is enough and
                    // later days cannot turn an area false again.
                    result.put(a, b || BooleanUtils.isTrue(result.get(a)));
                });
            } catch (final BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
                throw new RuntimeException(ex);
            }
        });

        return result;
    }

    /**
     * Returns whether the dialog may close. Closing is refused while loading, and unchanged data
     * closes at once. Otherwise both validations must pass and the user must confirm a valid-from
     * date before new relations are written; Cancel keeps the dialog open with its edits intact.
     */
    @Override
    protected boolean close() {
        if (lock) {
            return false;
        }

        if (!isChanged()) {
            return true;
        }

        // The round checks run first, so product overlaps are reported only once names, calendars
        // and products are in order.
        if (!isDeliveryRoundsValid() || !isSelectionValid()) {
            return false;
        }

        final JPanel p = new JPanel(new SpringLayout());
        p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.validFrom.input")));
        // Defaults to now and changes only when the calendar reports a date change, so confirming
        // without touching the calendar uses the current moment.
        final Holder<Date> from = new Holder<>(new Date());

        final CalendarGui calendarGui = new CalendarGui();
        final JPanel calendarPanel = calendarGui.createCalendarGui(true);
        p.add(calendarPanel);
        calendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

            @Override
            public void dateChanged(final CalendarGui.DateSelectionChangedEvent e) {
                from.setElement(calendarGui.getCurrentDate());
            }
        });

        // Lays out the label and the calendar as 2 rows in 1 column.
        SpringUtilities.makeCompactGrid(p, 2, 1, 5, 5, 5, 5);
        final int d = JOptionPane.showConfirmDialog(this, p, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        switch (d) {
        case JOptionPane.OK_OPTION:
            // Opened before any model is added, so all new relations belong to one transaction.
            modelEnviroment.getUndoManager().startTransaction();
            // Every area with an entity is passed, but setAreaDeliveryRounds only creates models
            // for relations without an id.
            for (final AreaObjectModel areaObject : deliveryRoundMap.keySet()) {
                setAreaDeliveryRounds(areaObject, TimeUtil.normalize(from.getElement()), deliveryRoundMap.get(areaObject));
            }

            return true;
        default:
            return false;
        }
    }

    /**
     * Checks the active list only. It reports blank names, duplicate names after trimming, missing
     * appearance calendars and missing products in one dialog.
     */
    private boolean isDeliveryRoundsValid() {
        final List<String> errors = new ArrayList<>();

        final List<String> multiNames = new ArrayList<>();
        final Collection<String> names = new HashSet<>();
        final List<String> noAc = new ArrayList<>();
        final List<String> noProduct = new ArrayList<>();
        for (int i = 0; i < roundListModel.size(); i++) {
            final DeliveryRoundModel round = roundListModel.getElementAt(i);
            final String name = round.getName() == null ? null : round.getName().trim();
            // A blank name adds the no-name message only once, however many rounds lack a name,
            // and skips the other checks for that round.
            if (StringUtil.isBlank(name)) {
                final String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName");
                if (!errors.contains(s)) {
                    errors.add(s);
                }

                continue;
            }

            // Names are compared after trimming. For example, "A", " A " and "A" list A twice as a
            // duplicate.
            if (names.contains(name)) {
                multiNames.add(" - " + name + "\n");
            } else {
                names.add(name);
            }

            if (round.getAppearanceCalendar() == null) {
                noAc.add(name);
            }

            if (round.isDeliveryProductsEmpty()) {
                noProduct.add(name);
            }
        }

        // All problems are collected before anything is shown, so one dialog lists every kind of
        // error at once.
        if (!errors.isEmpty() || !multiNames.isEmpty() || !noAc.isEmpty() || !noProduct.isEmpty()) {
            if (!multiNames.isEmpty()) {
                errors.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.multiName"));
                errors.addAll(multiNames);
            }

            if (!noAc.isEmpty()) {
                errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.noSelection",
                        "\n - " + StringUtil.implode(noAc, "\n - ")));
            }

            if (!noProduct.isEmpty()) {
                errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.error.noProducts",
                        "\n - " + StringUtil.implode(noProduct, "\n - ")));
            }
            ErrorMessagesDialog.createAndShow(StringUtil.implode(errors, "\n"), this);
            return false;
        }

        return true;
    }

    /**
     * For every area with an entity, finds on each weekday the products served by more than one
     * active round. Each failing area is listed under a header made of its layer name and its
     * shortcut and display name.
     */
    private boolean isSelectionValid() {
        final List<String> errors = new ArrayList<>();
        // Iterates over a copy of the keys, so the map can change without breaking the loop.
        final Collection<AreaObjectModel> keys = new HashSet<>(deliveryRoundMap.keySet());

        for (final AreaObjectModel areaObject : keys) {
            final List<String> ss = new ArrayList<>();
            final DeliveryRoundEntity entity = deliveryRoundMap.get(areaObject);
            // getRounds builds a fresh set for each day, so checkValid may remove the null entry
            // from it.
            checkValid(getRounds(entity, WeekDay.MONDAY), WeekdayName.D1, ss);
            checkValid(getRounds(entity, WeekDay.TUESDAY), WeekdayName.D2, ss);
            checkValid(getRounds(entity, WeekDay.WEDNESDAY), WeekdayName.D3, ss);
            checkValid(getRounds(entity, WeekDay.THURSDAY), WeekdayName.D4, ss);
            checkValid(getRounds(entity, WeekDay.FRIDAY), WeekdayName.D5, ss);
            checkValid(getRounds(entity, WeekDay.SATURDAY), WeekdayName.D6, ss);
            checkValid(getRounds(entity, WeekDay.SUNDAY), WeekdayName.D7, ss);
            if (ss.isEmpty()) {
                continue;
            }

            // The header is inserted at index 0 only when the area has at least one error line.
            ss.add(0, areaObject.getAreaLayer().getDisplayname() + " - " + AreaObjectModelUtil.getShortcutAndDisplayname(areaObject));
            errors.add(StringUtil.implode(ss, "\n"));
        }

        if (errors.isEmpty()) {
            return true;
        }
        ErrorMessagesDialog.createAndShow(StringUtil.implode(errors, "\n"), this);
        return false;
    }

    /**
     * Adds one error line for the weekday when a product appears in two or more rounds. For
     * example, round A with products X and Y and round B with Y give {Y}. A product listed twice
     * inside one round counts once, because ps is a set.
     */
    private void checkValid(final Collection<DeliveryRoundModel> rounds, final WeekdayName weekday, final List<String> errors) {
        // Removes null from the caller's collection, so a null round is skipped instead of failing
        // on its products.
        rounds.remove(null);

        final Collection<Product> productSet = new HashSet<>();
        final Collection<Product> multiple = new HashSet<>();
        for (final DeliveryRoundModel round : rounds) {
            final Collection<Product> ps = new HashSet<>();
            for (final DeliveryProductModel productModel : round.iterableDeliveryProducts()) {
                ps.add(productModel.getProduct());
            }
            ps.remove(null);
            // The first round holding a product claims it, and every later round holding it marks
            // it as multiple.
            for (final Product p : ps) {
                if (productSet.contains(p)) {
                    multiple.add(p);
                } else {
                    productSet.add(p);
                }
            }
        }

        // Product names are resolved through the enum messages, and the weekday name is passed
        // into the message.
        if (!multiple.isEmpty()) {
            final String s = StringUtil.implode(multiple, ", ", new NameGenerator<Product>() {
                @Override
                public String getName(final Product t) {
                    return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
                }
            });

            errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.error.multipleProducts",
                    s, weekday.getName()));
        }
    }

    /**
     * Collects the rounds of the area's active relations that are current at the next date falling
     * on the weekday. It returns a set, so a round with several relations appears once.
     */
    private Collection<DeliveryRoundModel> getRounds(final DeliveryRoundEntity entity, final WeekDay wd) {
        final Collection<DeliveryRoundModel> drs = new HashSet<>();
        entity.getValue(wd).getCurrentRelations(getDayFromWeekday(wd), true).forEach(o -> {
            if (o.active()) {
                drs.add(o.getDr());
            }
        });

        return drs;
    }

    /**
     * True as soon as one area has, on any weekday, a relation without an id that names a round.
     * fireSelection adds exactly such relations.
     */
    private boolean isChanged() {
        final Optional<AreaObjectModel> aO = deliveryRoundMap.keySet().stream().filter(o -> {
            boolean entityfound = false;
            final DeliveryRoundEntity e = deliveryRoundMap.get(o);
            for (final WeekDay weekDay : WeekDay.values()) {
                final DeliveryRoundRelations dss = e.getValue(weekDay);
                // Each entry of the weekday's relations is a list; one id-less relation with a
                // round in any list is enough.
                final Optional<List<DeliveryRoundRelation>> dsO = dss.values().stream().filter(drr -> {
                    final Optional<DeliveryRoundRelation> dO = drr.stream().filter(d -> d.getId() == null && d.getDr() != null)
                            .findFirst();
                    return dO.isPresent();
                }).findFirst();
                if (entityfound = dsO.isPresent()) {
                    break; // --> Eine Änderug gefunden, also sofort dazu wechseln
                }
            }

            return entityfound;
        }).findFirst();

        return aO.isPresent();
    }

    /**
     * Turns each id-less relation with a round that is current at from into a new ACTIVE relation
     * model for the weekday, then adds it to the area and to the model cache. Relations that
     * already have an id are left untouched.
     */
    private void setAreaDeliveryRounds(final AreaObjectModel areaObject, final Date from, final DeliveryRoundEntity entity) {
        for (final WeekDay weekDay : WeekDay.values()) {
            final DeliveryRoundRelations drrs = entity.getValue(weekDay);
            // Relations not current at from are skipped, so the chosen date decides which edits
            // are written.
            final Collection<DeliveryRoundRelation> rs = drrs.getCurrentRelations(from, true);
            for (final DeliveryRoundRelation rel : rs) {
                if (rel.getId() == null && rel.getDr() != null) {
                    final DeliveryRoundRelationModel newDrr = new DeliveryRoundRelationModelImpl();
                    newDrr.setDeliveryRound(rel.getDr());
                    newDrr.setParameter(rel.getWp());
                    // A null from falls back to the current date passed through
                    // TimeUtil.normalize.
                    newDrr.setValidFrom(from == null ? TimeUtil.normalize(new Date()) : from);
                    newDrr.setWeekDay(weekDay);
                    newDrr.setStatus(DeliveryRoundStatus.ACTIVE);
                    newDrr.setAreaObject(areaObject);
                    areaObject.addDeliveryRoundRelation(newDrr);

                    modelEnviroment.getModelCache().addModel(newDrr);
                }
            }
        }
    }

    /**
     * Checks names of the active list only, restarts the scan after every clash and only counts
     * upward. For example, with R and R_1 present, R clashes, R_1 clashes and R_2 is returned.
     */
    private String getNewName(final String defaultName) {
        String newName = defaultName;
        int suffixCount = 1;
        final int size = roundListModel.getSize();
        boolean found;
        // The loop ends because the suffix keeps growing while the list is finite.
        do {
            found = true;
            for (int i = 0; i < size; i++) {
                final DeliveryRoundModel element = roundListModel.getElementAt(i);
                if (element.getName().equals(newName)) {
                    newName = defaultName + "_" + suffixCount;
                    suffixCount++;
                    found = false;
                    break;
                }
            }
        } while (!found);

        return newName;
    }

    /**
     * Copies name, status, information and appearance calendar. Each product is rebuilt as a new
     * DeliveryProductModelImpl bound to the clone, so the clone's products refer to the clone and
     * not to the original.
     */
    private DeliveryRoundModel cloneRound(final DeliveryRoundModel round) {
        final DeliveryRoundModel clone = new DeliveryRoundModelImpl();
        clone.setName(round.getName());
        clone.setStatus(round.getStatus());
        clone.setInformation(round.getInformation());
        clone.setAppearanceCalendar(round.getAppearanceCalendar());

        if (round.iterableDeliveryProducts() != null) {
            round.iterableDeliveryProducts().forEach(o -> {
                final DeliveryProductModel dp = new DeliveryProductModelImpl();
                dp.setDeliveryRound(clone);
                dp.setProduct(o.getProduct());
                clone.addDeliveryProduct(dp);
            });
        }

        return clone;

    }

    /**
     * Returns a fresh Calendar for the current moment on each call. The column and weekday
     * mappings therefore follow the clock and can shift by one day across midnight.
     */
    private Calendar getCurrentDy() {
        return Calendar.getInstance();
    }

    /**
     * Column 1 is today, and column n is the weekday n-1 days later, with day number 7 wrapping
     * back to 1. On a Friday (6), column 3 steps through 6, 7 and 1, returning the WeekDay for day
     * number 1, which Calendar numbers as Sunday. Column 0 or less returns null.
     */
    private WeekDay getWeekdayFromColumn(final int column) {
        int dow = getCurrentDy().get(Calendar.DAY_OF_WEEK);
        WeekDay wd = null;

        for (int i = 1; i <= column; i++) {
            wd = WeekDay.valueOf(dow);
            if (++dow > 7) {
                dow = 1;
            }
        }

        return wd;
    }

    /**
     * Today plus column-1 days, keeping the current time of day. Column 1 is the current moment
     * and column 7 is six days later.
     */
    private Date getDayFromColumn(final int column) {
        final Calendar c = getCurrentDy();
        c.add(Calendar.DAY_OF_MONTH, column - 1);

        return c.getTime();
    }

    /**
     * Returns the next date on or after today that falls on wd. A weekday that matches today
     * returns the current moment; any other ends within six steps.
     */
    private Date getDayFromWeekday(final WeekDay wd) {
        final Calendar c = getCurrentDy();
        while (wd != WeekDay.valueOf(c.get(Calendar.DAY_OF_WEEK))) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return c.getTime();
    }

    protected DeliveryRoundPane getEditPane() {
        return editPane;
    }

    protected JList<DeliveryRoundModel> getRoundList() {
        return roundList;
    }

    /**
     * Returns the live map, so the plan pane's edits land directly in the entities that close()
     * writes.
     */
    protected Map<AreaObjectModel, DeliveryRoundEntity> getDeliveryRoundMap() {
        return deliveryRoundMap;
    }

    /**
     * Returns the live set that fireMarkAreaCell fills and that the plan pane may clear.
     */
    protected Collection<AreaObjectModel> getSelectedAreas() {
        return selectedAreas;
    }

    /**
     * Public, while the other accessors are protected; the plan pane reaches it through its own
     * override.
     */
    public List<WageParameterModel> getWageParameters() {
        return wageParameters;
    }

    /**
     * Shows one area's assignments for the seven days from today as a three-column grid of day
     * label, round combo box and wage parameter combo box. Each combo box change rewrites that
     * day's relations in the area's entity at once; nothing waits for the dialog to close.
     */
    private class WeekDayDialog extends AbstractCommonDialog {

        private static final long serialVersionUID = -5089441551343031378L;
        private AreaObjectModel area;
        private DeliveryRoundEntity entity;

        public WeekDayDialog(final AreaObjectModel area, final DeliveryRoundEntity entity) {
            super(DeliveryRoundConfigrationDialog.this.modelEnviroment, DeliveryRoundConfigrationDialog.this,
                    ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.weekDayReview"),
                    Dialog.ModalityType.APPLICATION_MODAL, false, true);
            this.area = area;
            this.entity = entity;
        }

        @Override
        protected Component getMainComponent() {
            final JPanel weekDayPane = new JPanel(new SpringLayout());

            // Eight rows: one header row plus one row per day. addWeekDayRounds adds a row for
            // each further relation on a day.
            int row = 8;

            weekDayPane.add(new JLabel(""));
            weekDayPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound")));
            weekDayPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter")));

            // Columns 1 to 7 give today and the next six days, matching getAreaActiveMap.
            for (int i = 1; i < 8; i++) {
                final WeekDay wd = getWeekdayFromColumn(i);
                final Date d = getDayFromColumn(i);

                String title = ModelEnviroment.getMessageResolver().resolveMessage("gui.date." + wd.name().toLowerCase());
                title = title + " - " + ClientFormUtil.dateToString(d, FormUtil.DATEFORMAT);

                row = addWeekDayRounds(weekDayPane, row, i, title);
            }

            // makeCompactGrid needs exactly row times 3 components. Each row adds a label, or an
            // empty label after the first row of a day, plus two combo boxes.
            SpringUtilities.makeCompactGrid(weekDayPane, row, 3, 5, 5, 5, 5);

            final JPanel main = new JPanel(new BorderLayout());
            main.add(weekDayPane, BorderLayout.NORTH);

            return main;
        }

        /**
         * Returns the updated row count. A day with three current relations adds three rows with
         * the label only on the first, so row grows by 2. When no relation exists for any offered
         * round, the day gets one row with empty combo boxes.
         */
        private int addWeekDayRounds(final JPanel pane, int row, final int index, final String title) {
            JLabel label = new JLabel(title);
            final List<DeliveryRoundModel> drs = getDeliveryRounds(index);

            final DeliveryRoundRelations filtered = new DeliveryRoundRelations();
            final WeekDay wd = getWeekdayFromColumn(index);
            // Keeps only the non-empty relation lists of rounds offered for this date. Relations
            // of rounds not active that day are not shown.
            entity.getValue(wd).forEach((k, v) -> {
                if (drs.contains(k) && !v.isEmpty()) {
                    filtered.put(k, v);
                }
            });

            // An area without parcels that day gets an empty round list, so this branch applies
            // and its combo boxes are disabled.
            if (filtered.isEmpty()) {
                pane.add(label);
                addComboBoxes(null, index, pane);
            } else {
                // Sorted by round name; a relation without a round sorts under the empty name.
                final List<DeliveryRoundRelation> ddrs = filtered.getCurrentRelations(getDayFromWeekday(wd), false).stream()
                        .sorted(new StringComparator<DeliveryRoundRelation>(true) {
                            @Override
                            protected String getString(final DeliveryRoundRelation o) {
                                return o.getDr() == null ? "" : o.getDr().getName();
                            }
                        }).collect(Collectors.toList());
                int i = 0;
                for (final DeliveryRoundRelation ddr : ddrs) {
                    if (ddr == null) {
                        continue;
                    }

                    pane.add(label);
                    addComboBoxes(ddr, index, pane);
                    label = new JLabel("");
                    i++;
                }

                // The count grows by i-1, because the day's first row is already counted in the
                // starting 8. If every relation is null, nothing is added and the count drops by
                // one, which keeps it equal to the rows actually added.
                row += i - 1;
            }

            return row;
        }

        /**
         * Returns the active-list rounds that DeliveryRoundModelUtil rates active on the column's
         * date, or none when the area has no parcels that day. The shared parcel manager's date is
         * moved to that day first.
         */
        private List<DeliveryRoundModel> getDeliveryRounds(final int index) {
            final Date d = getDayFromColumn(index);
            final List<DeliveryRoundModel> l = new ArrayList<>();
            try {
                parcelRelationManager.setDate(d);
            } catch (final BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.HasChangesException ex) {
                throw new RuntimeException(ex);
            }
            // Asks for one area only, so the answer is at index 0.
            final boolean b = parcelRelationManager.hasAreaParcelsForDate(CollectionUtil.buildArrayList(area))[0];
            if (!b) {
                return l;
            }

            // Takes the rounds from the active list as it is now, including rounds added but not
            // yet saved.
            Collections.list(roundListModel.elements()).forEach(o -> {
                if (DeliveryRoundModelUtil.isActive(o, d)) {
                    l.add(o);
                }
            });

            return l;
        }

        /**
         * Builds one row's round and wage parameter combo boxes, preselected from rel or empty for
         * a new row. Both are disabled when the day offers no round or no wage parameter exists.
         */
        private void addComboBoxes(final DeliveryRoundRelation rel, final int index, final JPanel pane) {
            final List<DeliveryRoundModel> drs = getDeliveryRounds(index);

            final AbstractModelComboBox<DeliveryRoundModel> drCb = new AbstractModelComboBox<DeliveryRoundModel>(drs, true) {

                private static final long serialVersionUID = -5793436820721765042L;

                @Override
                protected String getStringRepresentation(final DeliveryRoundModel t) {
                    return t == null ? "" : t.getName();
                }
            };
            // Setting the preselection before the listeners are added means it writes no relation.
            drCb.setSelectedItem(rel == null ? null : rel.getDr());

            final AbstractModelComboBox<WageParameterModel> wpCb = new AbstractModelComboBox<WageParameterModel>(wageParameters,
                    true) {

                private static final long serialVersionUID = 574775046738919409L;

                @Override
                protected String getStringRepresentation(final WageParameterModel t) {
                    return t == null ? "" : t.getName();
                }
            };
            wpCb.setSelectedItem(rel == null ? null : rel.getWp());

            final WeekDay wd = getWeekdayFromColumn(index);
            // Remembers, per row, the round this row last wrote. fireRowSelection removes that
            // round's relations before writing the next.
            final List<DeliveryRoundModel> chosen = new ArrayList<>();

            drCb.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    fireRowSelection(wd, rel, chosen, drCb.getSelectedItem(),
                            wpCb.getSelectedItem());
                }
            });

            wpCb.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    fireRowSelection(wd, rel, chosen, drCb.getSelectedItem(),
                            wpCb.getSelectedItem());
                }
            });
            // Both combo boxes share the same condition, so a row is either fully editable or
            // fully disabled.
            drCb.setEnabled(!drs.isEmpty() && !wageParameters.isEmpty());
            wpCb.setEnabled(!drs.isEmpty() && !wageParameters.isEmpty());
            pane.add(drCb);
            pane.add(wpCb);
        }

        /**
         * Replaces the relations of rel's round, or of the null key for a new row, with one new
         * relation without an id for newRound and newParameter. It keeps rel's valid-from date or
         * uses now. The null id is what isChanged and setAreaDeliveryRounds later detect.
         */
        private void fireSelection(final WeekDay weekDay, final DeliveryRoundRelation rel, final DeliveryRoundModel newRound,
                final WageParameterModel newParameter) {
            final DeliveryRoundRelations value = entity.getValue(weekDay);
            value.removeRelation(rel == null ? null : rel.getDr());
            // For a new row, both date arguments are the current moment.
            value.addRelation(null, newRound, newParameter, rel == null ? new Date() : rel.getValidFrom(), new Date());
        }

        /**
         * Trace: a row loaded for round A, then B chosen, removes A and adds B. Choosing C next
         * removes B through chosen, removes A again and adds C. Changing only the parameter
         * removes and re-adds the same round with the new parameter.
         */
        private void fireRowSelection(final WeekDay weekDay, final DeliveryRoundRelation rel, final List<DeliveryRoundModel> chosen,
                final DeliveryRoundModel newRound, final WageParameterModel newParameter) {
            // Empty on the first change, when only rel's original round has to be removed.
            if (!chosen.isEmpty()) {
                entity.getValue(weekDay).removeRelation(chosen.get(0));
            }
            fireSelection(weekDay, rel, newRound, newParameter);
            chosen.clear();
            chosen.add(newRound);
        }

    }

    /**
     * Moves the round shown in the edit pane from the inactive to the active list and sets it
     * ACTIVE. It acts only when that round is in the inactive list and has an appearance calendar;
     * otherwise it warns and stops.
     */
    private class ActivateAction extends AbstractAction {

        private static final long serialVersionUID = 684212175761193368L;

        public ActivateAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.activate"));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final DeliveryRoundModel round = editPane.getDeliveryRound();
            // The edit pane may show an active round, and then the button does nothing.
            if (round == null || !inactiveListModel.contains(round)) {
                return;
            }

            if (round.getAppearanceCalendar() == null) {
                JOptionPane.showMessageDialog(DeliveryRoundConfigrationDialog.this, ModelEnviroment.getMessageResolver()
                        .resolveMessage("gui.deliveryRound.noAppearanceCalendar"), "", JOptionPane.WARNING_MESSAGE);
                return;
            }
            inactiveListModel.removeElement(round);
            final int size = roundListModel.getSize();

            round.setStatus(DeliveryRoundStatus.ACTIVE);
            roundListModel.addElement(round);
            // The old size is the new last index, so the moved round becomes selected and the
            // round list listener shows it.
            roundList.setSelectedIndex(size);
        }
    }
    /**
     * Appends a copy of the shown round under a free name derived from its own and selects it.
     */
    private class DuplicateAction extends AbstractAction {

        private static final long serialVersionUID = 4080260673389270000L;

        public DuplicateAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final DeliveryRoundModel round = editPane.getDeliveryRound();
            if (round == null) {
                return;
            }

            final int size = roundListModel.getSize();
            final DeliveryRoundModel newRound = cloneRound(round);
            newRound.setName(getNewName(round.getName()));
            roundListModel.addElement(newRound);
            roundList.setSelectedIndex(size);
        }
    }

    /**
     * Inactivates the shown round. It first asks the tour caller which models use the round; if
     * any do, it lists them and asks for confirmation and then for a valid-from date. With no
     * usage, it proceeds at once with now as the date.
     */
    private class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 5326031995073736407L;

        public DeleteAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate"));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final DeliveryRoundModel round = editPane.getDeliveryRound();
            if (round == null) {
                return;
            }
            final TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
            // The returned models are sorted by type below. Each kind becomes one line of the
            // confirmation text.
            final Collection<Model> c = tourCaller.isUsedDeliveryRound(round);
            final Collection<String> errors = new ArrayList<>();
            final Map<AreaLayerModel, Collection<AreaObjectModel>> areaMap = new HashMap<>();
            final Collection<AreaDeliveryRoundReplacementModel> adrrs = new HashSet<>();
            final Collection<AreaPoiRelationModel> aprs = new HashSet<>();
            final Collection<ParcelSortOrderModel> psos = new HashSet<>();
            final Collection<LetterSortOrderModel> lsos = new HashSet<>();
            final Collection<SubscriptionSortOrderModel> ssos = new HashSet<>();
            final Collection<StopModel> ss = new HashSet<>();
            // Relation users are grouped by layer, counting distinct areas per layer; the other
            // kinds are only counted.
            c.forEach(m -> {
                if (m instanceof DeliveryRoundRelationModel) {
                    final AreaObjectModel ao = ((DeliveryRoundRelationModel) m).getAreaObject();
                    final AreaLayerModel al1 = ao.getAreaLayer();
                    Collection<AreaObjectModel> aos = areaMap.get(al1);
                    if (aos == null) {
                        aos = new HashSet<>();
                        areaMap.put(al1, aos);
                    }

                    aos.add(ao);
                } else if (m instanceof AreaDeliveryRoundReplacementModel) {
                    adrrs.add((AreaDeliveryRoundReplacementModel) m);
                } else if (m instanceof AreaPoiRelationModel) {
                    aprs.add((AreaPoiRelationModel) m);
                } else if (m instanceof ParcelSortOrderModel) {
                    psos.add((ParcelSortOrderModel) m);
                } else if (m instanceof LetterSortOrderModel) {
                    lsos.add((LetterSortOrderModel) m);
                } else if (m instanceof SubscriptionSortOrderModel) {
                    ssos.add((SubscriptionSortOrderModel) m);
                } else if (m instanceof StopModel) {
                    ss.add((StopModel) m);
                }
            });
            // A null layer key is skipped, so relations of areas without a layer are not listed.
            for (final AreaLayerModel al : areaMap.keySet()) {
                if (al == null) {
                    continue;
                }

                final String s1 = al.getDisplayname();
                final int s2 = areaMap.get(al).size();
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.using.area",
                        s1, s2));
            }

            if (!adrrs.isEmpty()) {
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.using.deliveryRoundReplacement", adrrs.size()));
            }
            if (!aprs.isEmpty()) {
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.using.areaPoiRelation", aprs.size()));
            }
            if (!psos.isEmpty()) {
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.using.parcelSortOrder", psos.size()));
            }
            if (!lsos.isEmpty()) {
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.using.letterSortOrder", lsos.size()));
            }
            if (!ssos.isEmpty()) {
                errors.add(" - " + ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.using.subscriptionSortOrder", ssos.size()));
            }
            if (!ss.isEmpty()) {
                errors.add(" - "
                        + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.using.stop", ss.size()));
            }
            // Starts as OK, so a round nobody uses is inactivated without any dialog.
            int d = JOptionPane.OK_OPTION;
            if (!errors.isEmpty()) {
                errors.add("");
                errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.error.isUsed"));
                errors.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate.question"));
                errors.add("");
                // Replaces literal backslash-n sequences left in the resolved messages with the
                // platform line separator.
                final JTextArea jta = new JTextArea(StringUtil.implode(errors, "\n").replaceAll("\\\\n",
                        System.getProperty("line.separator")));
                d = JOptionPane.showConfirmDialog(DeliveryRoundConfigrationDialog.this, jta, "",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            }

            final Holder<Date> from = new Holder<>(new Date());
            // The date dialog appears only after the usage warning was confirmed. Cancelling
            // either dialog leaves the round untouched.
            if (d == JOptionPane.OK_OPTION && !errors.isEmpty()) {
                final JPanel p = new JPanel(new SpringLayout());
                p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.validFrom.input")));

                final CalendarGui calendarGui = new CalendarGui();
                final JPanel calendarPanel = calendarGui.createCalendarGui(true);
                p.add(calendarPanel);
                calendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

                    @Override
                    public void dateChanged(final CalendarGui.DateSelectionChangedEvent e) {
                        from.setElement(calendarGui.getCurrentDate());
                    }
                });

                SpringUtilities.makeCompactGrid(p, 1, 5);
                final String title = ModelEnviroment.getMessageResolver().resolveMessage(
                        "gui.deliveryRound.delete.confirmDeleteAlert", round.getName());
                d = JOptionPane.showConfirmDialog(DeliveryRoundConfigrationDialog.this, p, title,
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            }
            // Reached with OK either after both dialogs were confirmed or when no usage was found.
            if (d == JOptionPane.OK_OPTION) {

                final Collection<DeliveryRoundRelationModel> drrs = new HashSet<>();
                // Of the returned models, only relation models matter, and only those whose area
                // has no entity yet. The other kinds are matched only to be ignored.
                tourCaller.deactiveDeliveryRound(round, from.getElement()).forEach(m -> {
                    if (m instanceof DeliveryRoundRelationModel) {
                        final DeliveryRoundRelationModel drr = (DeliveryRoundRelationModel) m;
                        final AreaObjectModel area = drr.getAreaObject();
                        final DeliveryRoundEntity dre = deliveryRoundMap.get(area);
                        if (dre == null) {
                            drrs.add(drr);
                        }
                    } else if (m instanceof AreaDeliveryRoundReplacementModel || m instanceof AreaPoiRelationModel
                            || m instanceof ParcelSortOrderModel || m instanceof LetterSortOrderModel
                            || m instanceof SubscriptionSortOrderModel || m instanceof StopModel) {
                        // nothing
                    }
                });

                // Relations are attached to their areas before the entities are built from them.
                AreaObjectModelImpl.attachDeliveryRoundRelations(CollectionUtil.mapToSet(drrs, o -> o.getAreaObject()));
                drrs.forEach(drr -> {
                    final AreaObjectModel a = drr.getAreaObject();
                    final DeliveryRoundEntity dre = new DeliveryRoundEntity(a);
                    deliveryRoundMap.put(a, dre);
                    dre.putValue(CollectionUtil.buildArrayList(drr));
                });

                // The round is reloaded and the relation and replacement caches are refreshed, so
                // the changes made by the deactivation are picked up.
                modelEnviroment.getModelCache().reloadModel(round);
                modelEnviroment.getModelCache().refresh(DeliveryRoundRelationModel.class);
                modelEnviroment.getModelCache().refresh(AreaDeliveryRoundReplacementModel.class);

                // Removing the element changes the list selection before the edit pane is cleared,
                // and the round then appears in the inactive list.
                roundListModel.removeElement(round);
                editPane.setDeliveryRound(null, false);
                inactiveListModel.addElement(round);
            }
        }
    }

    /**
     * Appends a new ACTIVE round with a free default name and selects it. The selection routes it
     * through the round list listener into the edit pane.
     */
    private class AddAction extends AbstractAction {

        private static final long serialVersionUID = -2927549482943326863L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final int size = roundListModel.getSize();
            final DeliveryRoundModel newRound = new DeliveryRoundModelImpl();
            // Only the active list is checked for name clashes, so a name held by an inactive
            // round can be reused.
            newRound.setName(getNewName(DEFAULT_NEW_NAME));
            newRound.setStatus(DeliveryRoundStatus.ACTIVE);

            roundListModel.addElement(newRound);
            roundList.setSelectedIndex(size);
        }
    }
}
