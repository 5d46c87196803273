/*
 * Shows a Swing week plan with one row per area object and one column per day, where each cell
 * lists the delivery rounds of that area and day from the area manager's schedule bucket model.
 * createPlanTable loads the week for the calendar's current date into scheduleMap and the sorted
 * row list filteredAreaObjects, and addContentToTable writes them into the table model. The cell
 * renderer turns each value into RendererNode lists. Each round is coloured by how its schedule
 * and wage history match, with vehicle icons and a salary warning icon. Vehicle labels of rounds
 * with a schedule get click listeners, recorded in withListeners so fireEvent can forward mouse
 * events to them, and a popup changes the vehicle type inside an undo transaction. When the wage
 * tool is enabled and the user has the wage delta module, a button collects changed history tour
 * ids and runs an asynchronous recalculation whose results are patched back into the bucket's
 * history results.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.manager.AbstractWeekPlanTable;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Column 0 of each row holds the AreaObjectModel. Each other column holds at most one
 * AreaScheduleEntity for that area and day.
 */
public class AreaSchedulePlanTable extends
        AbstractWeekPlanTable<AreaScheduleEntity> {

    /**
     * Pixel height of one round line in a cell. The renderer's getCellHeight and the y offset in
     * isClickOnVehicle both use it, so the click test only matches the painted layout while both
     * read this constant.
     */
    private static final int RENDERER_CELL_HEIGHT = 20;

    /**
     * Vehicle icons scaled once to 15x15 so they fit into a 20 pixel round line. FALL_BACK stands
     * for a round whose vehicle type is null.
     */
    private static final ImageIcon ICON_CAR;
    private static final ImageIcon ICON_BIKE;
    private static final ImageIcon ICON_FOOT;
    private static final ImageIcon FALL_BACK;

    /**
     * Source of the model environment, the calendar's current date, the area objects and the
     * schedule bucket model.
     */
    private AreaManagerCalendarGui areaManager;

    /**
     * Replaced on every loadValues and null until createPlanTable has run once, so getAllEntities
     * needs a prior createPlanTable call.
     */
    private Map<AreaObjectModel, Collection<AreaScheduleEntity>> scheduleMap;
    /**
     * Row order of the table: the element at position i is written to row i in addContentToTable.
     */
    private List<AreaObjectModel> filteredAreaObjects = new ArrayList<AreaObjectModel>();

    /**
     * Cache of calculated salaries per deliverer, keyed by the first day of a month. Entries are
     * only added in this class, and the getter hands out the live map.
     */
    private Map<AreaDelivererModel, Map<Date, Double>> salaryForecastMap = new HashMap<>();

    /**
     * For each entity, the vehicle labels that carry a click listener. fireEvent forwards events
     * to these because renderer components are only painted and never receive events themselves.
     */
    private Map<AreaScheduleEntity, Collection<Component>> withListeners = new HashMap<>();

    private JButton recalcHistoryToursButton;
    /**
     * Ids of history tours whose data changed. The HashSet keeps each id once, and only a
     * successful recalculation clears it.
     */
    private Collection<Long> changedHistoryTourIds = new HashSet<>();

    static {
        Image origBike = new ImageIcon(
                DefaultTableRenderer.class
                        .getResource("/images/vehicle/bicycle.png")).getImage();
        Image origCar = new ImageIcon(DefaultTableRenderer.class
                .getResource("/images/vehicle/car.png")).getImage();
        Image origFoot = new ImageIcon(DefaultTableRenderer.class
                .getResource("/images/vehicle/walker.png")).getImage();

        Image origFallBack = new ImageIcon(DefaultTableRenderer.class
                .getResource("/images/fallback.gif")).getImage();

        // All four icons are scaled the same way. The ImageIcon built from a scaled instance is
        // what the labels and popup items display.
        ICON_BIKE = new ImageIcon(origBike.getScaledInstance(15, 15,
                Image.SCALE_DEFAULT));
        ICON_CAR = new ImageIcon(origCar.getScaledInstance(15, 15,
                Image.SCALE_DEFAULT));
        ICON_FOOT = new ImageIcon(origFoot.getScaledInstance(15, 15,
                Image.SCALE_DEFAULT));

        FALL_BACK = new ImageIcon(origFallBack.getScaledInstance(15, 15,
                Image.SCALE_DEFAULT));
    }

    /**
     * The recalculation button exists only when the wage tool component is enabled and the user
     * has the WAGE_DELTA module. Otherwise it stays null, and createPlanPane, the constructor and
     * addChangedHistoryTours all check for null before using it.
     */
    public AreaSchedulePlanTable(final AreaManagerCalendarGui areaManager) {
        this.areaManager = areaManager;

        final ModelEnviroment modelEnviroment = this.areaManager
                .getModelEnviroment();
        AllCaller allCaller = modelEnviroment.getAllCaller();
        boolean wageEnable = allCaller.getUserCaller().isComponentEnabled(
                ComponentType.WAGE_TOOL);
        UserInformation userInformation = ModelEnviroment.getUserInformation();
        boolean userAllowed = userInformation.hasModule(
                PeppergisModule.WAGE_DELTA, true);

        if (wageEnable && userAllowed) {
            recalcHistoryToursButton = new JButton(new AbstractAction(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.wage.areatour.recalcChanged")) {

                private static final long serialVersionUID = 2069809335660934256L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Pending undo transactions are stored before the recalculation starts. If
                    // validation fails, the error is shown and the transaction rolled back, and
                    // recalcHistoryTours still runs afterwards.
                    UndoManager undoManager = modelEnviroment.getUndoManager();
                    try {
                        undoManager.storeTransactions();
                    } catch (ValidateException ex) {
                        ErrorMessagesDialog.createAndShow(
                                ex.getMessage(),
                                areaManager);
                        undoManager.rollbackTransaction();
                    }

                    recalcHistoryTours();
                }
            });
            recalcHistoryToursButton.setForeground(Color.RED);
            recalcHistoryToursButton.setBorder(BorderFactory.createEmptyBorder(
                    10, 0, 10, 0));

        }

        // The button starts hidden and only becomes visible once addChangedHistoryTours has
        // collected at least one id.
        if (recalcHistoryToursButton != null) {
            recalcHistoryToursButton.setVisible(false);
        }

    }

    /**
     * Wraps the superclass pane in a BorderLayout panel so the optional recalculation button sits
     * above the plan.
     */
    @Override
    public JComponent createPlanPane(String title, int rowCount) {

        JPanel pane = new JPanel(new BorderLayout());

        pane.add(super.createPlanPane(title, rowCount), BorderLayout.CENTER);

        if (recalcHistoryToursButton != null) {
            pane.add(recalcHistoryToursButton, BorderLayout.NORTH);
        }

        return pane;

    }

    /**
     * Order matters here: selection is cleared, the week is loaded, row count and row height are
     * set from the loaded data, and only then does the superclass build the table.
     */
    @Override
    public void createPlanTable() {

        // Die Selektion der Objekte muss bei jedem neuen Rendern resettet
        // werden
        super.clearSelectedObjects();

        loadValues(areaManager.getCalendarGui().getCurrentDate());

        setRowCount(filteredAreaObjects.size());

        // Finds the largest number of round relations in any cell, for example 1, 3 and 2
        // relations give 3, so every row can hold the fullest cell.
        int maxCellRowCount = Integer.MIN_VALUE;
        for (Collection<AreaScheduleEntity> entities : scheduleMap.values()) {
            for (AreaScheduleEntity entity : entities) {
                int size = entity.getRoundRels().size();
                maxCellRowCount = Math.max(size, maxCellRowCount);
            }
        }

        setRowHeight(maxCellRowCount);

        super.createPlanTable();

    }

    /**
     * Loads the week containing currentDate: getWeekTupel yields its first and last date, and
     * findObjects returns the entities per area object for that range.
     */
    private void loadValues(Date currentDate) {

        Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(currentDate);

        scheduleMap = areaManager.getScheduleBucketModel().findObjects(
                areaManager.getAreaObjects(), weekTupel.getElement1(),
                weekTupel.getElement2(), true);

        // Rows come from the keys of the result, so an area object that findObjects leaves out
        // gets no row.
        filteredAreaObjects = new ArrayList<>(scheduleMap.keySet());

        // Sorts rows by shortcut with plain String.compareTo, which is case sensitive and not
        // numeric: "B2", "A1", "B10" become "A1", "B10", "B2". StringUtil.getNotNull keeps
        // compareTo away from null shortcuts.
        Collections.sort(filteredAreaObjects, new Comparator<AreaObjectModel>() {

            @Override
            public int compare(AreaObjectModel o1, AreaObjectModel o2) {

                String s1 = o1.getShortcut();
                String s2 = o2.getShortcut();

                return StringUtil.getNotNull(s1).compareTo(
                        StringUtil.getNotNull(s2));

            }

        });

    }

    /**
     * Writes each area object into column 0 of its row, then places each of its entities in the
     * column that getColumnIndex derives from the entity's date.
     */
    @Override
    protected void addContentToTable() {

        int rowIndex = 0;
        for (AreaObjectModel areaObject : this.filteredAreaObjects) {

            planTable.getModel().setValueAt(areaObject, rowIndex, 0);
            Collection<AreaScheduleEntity> schedules = scheduleMap
                    .get(areaObject);
            if (schedules != null && !schedules.isEmpty()) {

                for (AreaScheduleEntity schedule : schedules) {
                    int colIndex = super.getColumnIndex(schedule.getDate());
                    planTable.getModel().setValueAt(schedule, rowIndex,
                            colIndex);
                }

            }
            rowIndex++;

        }

    }

    /**
     * Returns Object because the result is either a String or a List of RendererNode. Entities
     * always take the compact, non-detail form, and null yields an empty string.
     */
    private Object toDisplayString(Object o) {

        Object s = "";
        if (o != null) {

            if (o instanceof AreaObjectModel) {
                s = AreaObjectModelUtil
                        .getShortcutAndDisplayname((AreaObjectModel) o);
            } else if (o instanceof AreaScheduleEntity) {

                s = getDisplayForTable((AreaScheduleEntity) o,
                        this.areaManager.getScheduleBucketModel(), false);

            } else {
                s = o.toString();
            }
        }

        return s;

    }

    /**
     * With detail set, builds one text node by filling the placeholders of
     * AREA_SCHEDULE_CELL_PATTERN from the first schedule and the first history result. Without it,
     * builds one node per non-null round relation through createRendererNode.
     */
    private List<RendererNode> getDisplayForTable(AreaScheduleEntity entity,
            AreaScheduleTimeBucketModel bucket, boolean detail) {

        List<RendererNode> list = new ArrayList<>();
        Collection<AreaTourScheduleModel> model = entity.getModel();
        if (detail) {

            String s = AreaTourScheduleModelUtil.AREA_SCHEDULE_CELL_PATTERN;

            /*
             * Routenkategorie
             */
            AreaTourScheduleModel schedule = model.iterator().next();
            // The first schedule of the entity's model stands for the whole cell, so the detail
            // form needs a non-empty model; otherwise iterator().next() throws
            // NoSuchElementException.
            AreaObjectModel areaObject = schedule.getAreaObject();
            s = s.replace("%%%shortcut%%%", areaObject.getShortcut());
            s = s.replace("%%%displayname%%%", areaObject.getDisplayname());

            /*
             * Auslieferer
             */
            AreaDelivererModel deliverer = schedule.getDeliverer();
            // A missing deliverer leaves the number empty after the label, while
            // DelivererModelUtil.getName is still handed the null deliverer.
            s = s.replace("%%%deliverer_number%%%", ModelEnviroment
                    .getMessageResolver().resolveMessage(
                            "gui.deliverer.deliverer1")
                    + ": "
                    + (deliverer == null ? "" : deliverer.getDelivererNumber()));
            s = s.replace("%%%deliverer_name%%%",
                    DelivererModelUtil.getName(deliverer));

            /*
             * Startzeit
             */
            s = s.replace("%%%plannedStartTime%%%", ModelEnviroment
                    .getMessageResolver().resolveMessage(
                            "gui.tour.plannedStartTime")
                    + ": "
                    + (schedule == null ? "" :
                            ClientFormUtil.dateToString(schedule.getPlannedStartTime())));

            /*
             * Strecke
             */
            HistoryAreaTourModelWageResult historyResult = entity
                    .getHistoryResult().isEmpty() ? null : entity
                    .getHistoryResult().iterator().next();
            // Distance, stop count and type all come from this history. Without a history result
            // they stay empty, but their labels are still written.
            HistoryAreaTourModel history = historyResult == null ? null
                    : historyResult.getModel();
            s = s.replace(
                    "%%%distance%%%",
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.wage.areatour.length")
                            + ": "
                            + (history == null ? "" : ClientFormUtil
                                    .getNumberString(history.getLength())));

            /*
             * Dauer
             */
            String durationString = historyResult == null ? "" : TimeUtil
                    .formatDurationSeparated(historyResult.getTimeSum()
                            .getElement2() * 1000L);

            // The second element of the time sum is treated as seconds and multiplied by 1000
            // before formatting, for example 5400 becomes 5,400,000 ms.
            s = s.replace("%%%duration%%%",
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.wage.duration")
                            + ": " + durationString);

            /*
             * Anzahl
             */
            s = s.replace(
                    "%%%sum%%%",
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "gui.tour.numberOfAreaStops")
                            + ": "
                            + (history == null ? "" : ClientFormUtil
                                    .getNumberString(history.getStopCount())));

            /*
             * Type
             */
            String typeString = history == null ? ""
                    : ModelEnviroment.getMessageResolver()
                            .resolveMessageForEnum(
                                    history.getParameter().getAreaTourType()
                                            .getAreaObjectType())
                            + "/"
                            + ModelEnviroment.getMessageResolver()
                                    .resolveMessageForEnum(
                                            history.getParameter()
                                                    .getAreaTourType()
                                                    .getAreaCalculationType());

            s = s.replace(
                    "%%%type%%%",
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.default.type")
                            + ": " + typeString);

            // The month sum is only computed when the pattern asks for it, because getTimeSum
            // queries the bucket for a whole month.
            if (s.contains("%%%timeSumTillDay%%%")) {

                Double timeSum = getTimeSum(bucket, schedule);

                // A null sum, which occurs when the schedule has no deliverer, prints "0".
                // Otherwise the seconds are converted to milliseconds as for the duration.
                String timeSumString = timeSum == null ? "0" : TimeUtil
                        .formatDurationSeparated((long) (timeSum * 1000));

                s = s.replace("%%%timeSumTillDay%%%", ModelEnviroment
                        .getMessageResolver().resolveMessage(
                                "gui.wage.timeSumTillDay")
                        + ": " + timeSumString);

            }

            // The detail form is a single node without vehicle labels or colours.
            list.add(new RendererNode(s, null, 0));

        } else {

            // Each compact render replaces the entity's label set, so withListeners only holds the
            // labels of the latest rendering. createVehicleComponent relies on this entry
            // existing.
            withListeners.put(entity, new HashSet<Component>());
            int index = 0;
            for (DeliveryRoundRelationModel rel : entity.getRoundRels()) {

                // Null relations are skipped without advancing index, so index equals the line
                // position of the node within the cell, which isClickOnVehicle uses.
                if (rel == null) {
                } else {

                    RendererNode node = createRendererNode(rel, entity, index++);

                    list.add(node);
                }

            }

        }

        return list;

    }

    /**
     * Builds one line for a round relation. The text is the round name, or the schedule's table
     * display when a schedule belongs to the relation. The colour depends on whether a schedule
     * and a history with the same round name exist.
     */
    private RendererNode createRendererNode(DeliveryRoundRelationModel rel,
            AreaScheduleEntity entity, int index) {

        DeliveryRoundModel dr = rel.getDeliveryRound();

        String text = dr.getName();

        Collection<AreaTourScheduleModel> model = entity.getModel();
        AreaTourScheduleModel foundSchedule = null;
        for (AreaTourScheduleModel schedule : model) {

            // Only the first matching schedule is used. Its text, deliverer and vehicle types
            // drive the rest of this method.
            if (rel.equals(schedule.getDeliveryRound())) {

                foundSchedule = schedule;
                text = AreaTourScheduleModelUtil
                        .getDisplayForTable(foundSchedule, "\n");

                break;

            }

        }

        Color color = PeppergisConstants.SERVICE_ALL_DONE_COLOR;

        Collection<HistoryAreaTourModelWageResult> historyResults = entity
                .getHistoryResult();
        HistoryAreaTourModelWageResult foundHistory = null;
        for (HistoryAreaTourModelWageResult result : historyResults) {

            String deliveryRound = result.getModel().getDeliveryRound();
            // History results are matched by round name string, so dr.getName() must not be null.
            // A history with a null round never matches.
            if (dr.getName().equals(deliveryRound)) {
                foundHistory = result;
                break;
            }

        }

        // Colour table: neither found gives OPEN, history only gives CURRENT, and schedule only
        // gives NOT_DONE. Both found with different deliverers gives PARTIALLY_DONE, and both with
        // the same deliverer keeps ALL_DONE. EqualsBuilder compares null safely.
        if (foundSchedule != null || foundHistory != null) {

            if (foundSchedule == null && foundHistory != null) {

                color = PeppergisConstants.SERVICE_CURRENT_COLOR;

            } else if (foundSchedule != null && foundHistory == null) {

                color = PeppergisConstants.SERVICE_NOT_DONE_COLOR;

            } else if (!new EqualsBuilder().append(foundSchedule.getDeliverer(),
                    foundHistory.getModel().getDeliverer()).isEquals()) {

                color = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;

            }
        } else {
            color = PeppergisConstants.SERVICE_OPEN_COLOR;
        }

        RendererNode node = new RendererNode(text, null, color, color, 0);
        // getIcon sets the red euro icon only when the deliverer's monthly salary exceeds the
        // maximum.
        node.setIcon(getIcon(foundSchedule, entity));

        /**
         * Icons
         */
        WageParameterModel parameter = rel.getParameter();
        if (foundHistory != null) {

            parameter = foundHistory.getModel().getParameter();

        }

        // Each vehicle type takes the schedule's value first, then the parameter's, and stays null
        // if both are missing, which shows FALL_BACK.
        RouteVehicleType vehicleInArea = (foundSchedule == null ? null :
                foundSchedule.getVehicelTypeInArea());
        if (vehicleInArea == null) {
            vehicleInArea = (parameter == null ? null : parameter
                    .getVehicelTypeInArea());
        }
        // Three labels are added to the west side in the fixed order area, POI, pick point. Each
        // passes the setter suffix that the popup action later calls.
        node.getComponents(BorderLayout.WEST).add(
                createVehicleComponent(entity, vehicleInArea, foundSchedule,
                        "VehicelTypeInArea", node, index));

        RouteVehicleType vehiclePoi = (foundSchedule == null ? null :
                foundSchedule.getVehicelTypeFromPoi());
        if (vehiclePoi == null) {
            vehiclePoi = (parameter == null ? null : parameter
                    .getVehicelTypeFromPoi());
        }
        node.getComponents(BorderLayout.WEST).add(
                createVehicleComponent(entity, vehiclePoi, foundSchedule,
                        "VehicelTypeFromPoi", node, index));

        RouteVehicleType vehiclePickPoint = (foundSchedule == null ? null :
                foundSchedule.getVehicelTypeFromPickPoint());
        if (vehiclePickPoint == null) {
            vehiclePickPoint = (parameter == null ? null : parameter
                    .getVehicelTypeFromPickPoint());
        }
        node.getComponents(BorderLayout.WEST).add(
                createVehicleComponent(entity, vehiclePickPoint,
                        foundSchedule, "VehicelTypeFromPickPoint",
                        node, index));

        return node;

    }

    /**
     * Every round gets a label, but only rounds with a schedule get the click listener. Without a
     * schedule there is nothing for the popup to change, so those icons are display only.
     */
    private Component createVehicleComponent(
            AreaScheduleEntity entity, RouteVehicleType vehicle,
            AreaTourScheduleModel schedule, String field, RendererNode node, int index) {

        JLabel label = new JLabel(getVehicleIcon(vehicle));
        label.setBorder(new EmptyBorder(0, 2, 0, 2));

        if (schedule != null) {

            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {

                    // fireEvent forwards the same click to the listeners of every recorded label,
                    // so isClickOnVehicle picks out the one label actually under the point.
                    if (e.getClickCount() == 1) {

                        if(isClickOnVehicle(node, index, label, entity, e.getPoint())){

                            JPopupMenu popupMenu = new JPopupMenu();
                            popupMenu.add(createVehiclePopupMenuAction(label,
                                    RouteVehicleType.MOTORCAR, schedule, field));
                            popupMenu.add(createVehiclePopupMenuAction(label,
                                    RouteVehicleType.FOOT, schedule, field));
                            popupMenu.add(createVehiclePopupMenuAction(label,
                                    RouteVehicleType.BIKE, schedule, field));
                            // The popup is placed with the event coordinates on planTable, so
                            // forwarded events are expected in table coordinates.
                            popupMenu.show(planTable, e.getX(), e.getY());

                        }

                    }

                }
            });

            // Recording the label lets fireEvent reach it. This relies on getDisplayForTable
            // having created the entity's set first.
            withListeners.get(entity).add(label);

        }

        return label;

    }

    /**
     * Decides whether a table-coordinate point hits this label of this entity. It checks that the
     * entity is in the cell under the point, converts the point to cell-local coordinates, and
     * shifts the label bounds down by index lines.
     */
    private boolean isClickOnVehicle(RendererNode node, int index,
            Component label, AreaScheduleEntity entity, Point point) {

        int row = planTable.rowAtPoint(point);
        int col = planTable.columnAtPoint(point);

        if (!entity.equals(getObjectInTable(row, col))) {
            return false;
        }

        Rectangle cellRect = planTable.getCellRect(row, col, false);

        double x = point.getX() - cellRect.getX();
        double y = point.getY() - cellRect.getY();

        Rectangle labeRect = label.getBounds();

        // Example: index 2, label y 3 and height 15 accept a cell-local y from 43 to 58, and x
        // must lie between the label's left and right edge inclusive.
        int labelY = labeRect.y + index * RENDERER_CELL_HEIGHT;
        if (x < labeRect.x || x > (labeRect.x + labeRect.width) || y < labelY
                || y > (labelY + labeRect.height)) {
            return false;
        }

        return true;
    }

    /**
     * The popup item shows only the vehicle icon. Choosing it updates the label right away, then
     * writes the value into the schedule inside an undo transaction named after the schedule's
     * legend text.
     */
    private Action createVehiclePopupMenuAction(final JLabel label,
            final RouteVehicleType vehicle, final AreaTourScheduleModel schedule,
            final String field) {

        return new AbstractAction("", getVehicleIcon(vehicle)) {

            private static final long serialVersionUID = -6734830891978608269L;

            @Override
            public void actionPerformed(ActionEvent e) {

                label.setIcon(getVehicleIcon(vehicle));
                label.repaint(10);

                try {

                    UndoManager undoManager = AreaSchedulePlanTable.this.areaManager
                            .getModelEnviroment().getUndoManager();
                    undoManager.startTransaction();

                    // Setter wird über den Feldnamen per Reflection aufgerufen
                    Method method = schedule.getClass().getMethod(
                            "set" + field, RouteVehicleType.class);
                    method.invoke(schedule, vehicle);

                    undoManager
                            .finishTransaction(ModelEnviroment
                                    .getMessageResolver()
                                    .resolveMessage(
                                            "gui.areatour.vehicle.changed",
                                            AreaTourScheduleModelUtil
                                                    .getDisplayForLegend(schedule)));

                } catch (NoSuchMethodException | SecurityException
                        | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException ex) {
                    // Any reflection failure is rethrown unchecked, which skips finishTransaction
                    // for the transaction started above.
                    throw new RuntimeException(ex);
                }

            }

        };
    }

    /**
     * Maps a vehicle type to its icon. Null gives FALL_BACK, and any constant without a case
     * returns null, so no icon is shown.
     */
    private ImageIcon getVehicleIcon(RouteVehicleType vehicle) {

        if (vehicle == null) {
            return FALL_BACK;
        }

        ImageIcon icon = null;

        switch (vehicle) {

        case BIKE:
            icon = ICON_BIKE;
            break;
        case FOOT:
            icon = ICON_FOOT;
            break;
        case MOTORCAR:
            icon = ICON_CAR;
            break;
        default:
            break;

        }
        return icon;

    }

    /**
     * Liefert die Zeitsumme des Auslieferers der übergebenen Tour im Monat,
     * bis einschließlich des Tages der Tour
     */
    private Double getTimeSum(AreaScheduleTimeBucketModel bucket,
            AreaTourScheduleModel schedule) {

        // Without a deliverer there is nothing to sum, and the caller prints "0".
        AreaDelivererModel deliverer = schedule.getDeliverer();
        if (deliverer == null) {
            return null;
        }

        Date startTime = schedule.getPlannedStartTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        // Calendar.MONTH is zero based and is passed unchanged to TimeUtil.createDate for both
        // bounds.
        Integer year = cal.get(Calendar.YEAR);
        Integer month = cal.get(Calendar.MONTH);

        // The search runs from the first of the tour's month at 00:00:00 to the end of the tour's
        // day. A tour on the 14th sums days 1 to 14 of its month.
        Date startSearch = TimeUtil.createDate(year, month, 1, 0, 0, 0);
        Date endSearch = TimeUtil
                .createDate(year, month, cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // The three-argument findObjects is called without an area object list, unlike loadValues,
        // and with false as last flag.
        Map<AreaObjectModel, Collection<AreaScheduleEntity>> map = bucket
                .findObjects(startSearch, endSearch, false);

        double timeSum = 0;

        for (Collection<AreaScheduleEntity> entities : map.values()) {
            for (AreaScheduleEntity entity : entities) {

                Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> allElements = entity
                        .getAllElements();

                for (Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel : allElements
                        .values()) {

                    AreaTourScheduleModel areaTourScheduleModel = tupel
                            .getElement1();
                    if (areaTourScheduleModel == null) {
                        continue;
                    }

                    // Only elements whose schedule has the same deliverer count, compared null
                    // safely by EqualsBuilder.
                    boolean equal = new EqualsBuilder().append(deliverer,
                            areaTourScheduleModel.getDeliverer()).isEquals();

                    if (equal) {

                        HistoryAreaTourModelWageResult result = tupel
                                .getElement2();

                        // Schedules without a history result add nothing. For example, results of
                        // 3600 and 1800 seconds for the deliverer give 5400.0.
                        if (result == null) {
                            continue;
                        }

                        timeSum += 1.0 * result.getTimeSum().getElement2();

                    }

                }

            }
        }

        return timeSum;

    }

    /**
     * Every paint rebuilds the cell's JList from toDisplayString. For entity cells this also
     * rebuilds the vehicle labels and their listener set.
     */
    @Override
    protected TableCellRenderer getTableCellRenderer() {

        return new DefaultTableRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {

                JList<?> list = createJList(AreaSchedulePlanTable.this.toDisplayString(value),
                        2,
                        table.getFont(), null);

                list.setBorder(BorderFactory.createEmptyBorder());

                // A cell whose row and column tuple is among the selected objects' values is
                // painted yellow.
                if (AreaSchedulePlanTable.this.getSelectedObjects().containsValue(
                        new Tupel<Integer, Integer>(row, column))) {
                    list.setBackground(Color.YELLOW);
                }

                return list;
            }

            @Override
            protected int getCellHeight() {
                // Must match the line height assumed by isClickOnVehicle.
                return RENDERER_CELL_HEIGHT;
            }

        };

    }

    /**
     * Returns the red euro icon only when schedule and entity exist, a maximum salary is known for
     * the deliverer at the tour date, and the salary for that month is above it. For example, 470
     * against 450 shows the icon, and 450 against 450 does not.
     */
    private Icon getIcon(AreaTourScheduleModel schedule, AreaScheduleEntity entity) {

        Icon icon = null;

        if (schedule != null && entity != null) {

            /**
             * Das Icon wird nur gesetzt, wenn der Gesamtmonatsverdienst den
             * Höchstwert des Wagemodells übersteigt
             */
            AreaDelivererModel deliverer = schedule.getDeliverer();
            Date plannedStartTime = schedule.getPlannedStartTime();
            Double currentMaxSalary = DelivererModelUtil.getMaxSalary(
                    deliverer, plannedStartTime);

            if (currentMaxSalary != null) {

                Map<Date, Double> dateMap = salaryForecastMap.get(deliverer);
                if (dateMap == null) {
                    dateMap = new HashMap<>();
                    salaryForecastMap.put(deliverer, dateMap);
                }

                // The cache key is the first date of the tour's month from getMonthTupel, so every
                // tour of the same deliverer and month shares one calculation.
                Date firstMonthDate = TimeUtil.getMonthTupel(plannedStartTime)
                        .getElement1();
                Double salaryForecast = dateMap.get(firstMonthDate);

                if (salaryForecast == null) {

                    // The property decides whether calculateSalary runs in forecast mode. The text
                    // is read through StringUtil.isTrue.
                    boolean forecast = StringUtil.isTrue(ModelEnviroment
                            .getProperties().getProperty(
                                    "areaSchedule.deliverer.salaryForecast.active"));

                    salaryForecast = AreaTourScheduleModelUtil.calculateSalary(
                            deliverer, plannedStartTime,
                            areaManager.getScheduleBucketModel(), forecast);
                    // Later renders of any tour of this deliverer and month reuse this value
                    // without calling calculateSalary again.
                    dateMap.put(firstMonthDate, salaryForecast);

                }

                if (salaryForecast > currentMaxSalary) {
                    icon = TourModelUtil.RED_EURO_ICON;
                }

            }

        }

        return icon;

    }

    /**
     * Flattens all entities of the loaded week into a new LinkedList, so changes to the returned
     * list do not reach scheduleMap.
     */
    public Collection<AreaScheduleEntity> getAllEntities() {

        Collection<Collection<AreaScheduleEntity>> values = scheduleMap
                .values();

        List<AreaScheduleEntity> list = new LinkedList<>();
        for (Collection<AreaScheduleEntity> col : values) {
            list.addAll(col);
        }

        return list;

    }

    /**
     * Walks every entity in the bucket, not only the displayed week. Each history result whose
     * model id equals an updated model's id gets that model and is refreshed. The updated models
     * must carry non-null ids.
     */
    private void refreshChangedHistoryTours(Collection<HistoryAreaTourModel> updated) {

        Collection<AreaScheduleEntity> allObject = areaManager
                .getScheduleBucketModel().getAllObject();

        for (AreaScheduleEntity areaScheduleEntity : allObject) {

            Collection<HistoryAreaTourModelWageResult> historyResults = areaScheduleEntity
                    .getHistoryResult();
            for (HistoryAreaTourModelWageResult historyResult : historyResults) {

                HistoryAreaTourModel model = historyResult.getModel();
                if (model == null) {
                    continue;
                }

                for (HistoryAreaTourModel u : updated) {

                    if (u.getId().equals(model.getId())) {

                        historyResult.setModel(u);
                        historyResult.refresh();

                    }

                }

            }

        }

    }

    /**
     * Returns the live cache map rather than a copy.
     */
    public Map<AreaDelivererModel, Map<Date, Double>> getSalaryForecastMap() {
        return salaryForecastMap;
    }

    /**
     * Wurden Änderungen in den Historytouren-Daten des scheduleBuckets
     * vorgenommen, muss ein Button angezeigt werden, der die Verdienstkalkulation
     * neu berechnet
     */
    public void addChangedHistoryTours(Collection<Long> ids) {

        // Ids accumulate across calls, and an id that is already present is kept once.
        changedHistoryTourIds.addAll(ids);

        // Visibility follows the whole set, so an empty argument leaves the button as it was.
        if (recalcHistoryToursButton != null) {
            recalcHistoryToursButton.setVisible(!changedHistoryTourIds.isEmpty());
        }

    }

    /**
     * Forwards only MouseEvents, and calls mouseClicked on every listener of every recorded label
     * regardless of the event's id. Each listener then filters by click count and by
     * isClickOnVehicle.
     */
    public void fireEvent(AWTEvent e) {

        for (Collection<Component> cs : withListeners.values()) {
            for (Component c : cs) {
                if (e instanceof MouseEvent) {
                    MouseEvent me = (MouseEvent) e;
                    for (MouseListener ml : c.getMouseListeners()) {

                        ml.mouseClicked(me);

                    }
                }
            }
        }

    }

    /**
     * Runs the server-side recalculation for all collected ids in a wait dialog and applies the
     * returned history tours. It is only reached through the button, which is why the button is
     * used without a null check.
     */
    private void recalcHistoryTours() {

        final ModelEnviroment modelEnviroment = areaManager.getModelEnviroment();

        Window parent = SwingUtils.findWindowParent(planTable);
        String title = ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.offer.deliveryTime.calc");
        String message = ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.pleaseWait");
        // The dialog calls startAsynchronous to send the ids and get a token, then calls
        // getAsynchronousDto with that token to fetch the result.
        AbstractAsynchronousDialog<WageExportDto> dialog = new AbstractAsynchronousDialog<WageExportDto>(
                parent,
                title,
                message,
                1,
                false, modelEnviroment) {

            private static final long serialVersionUID = -8453197802019353892L;

            @Override
            protected AsynchronousDto<WageExportDto> getAsynchronousDto(
                    String token) {

                AsynchronousCaller asyncCaller = modelEnviroment
                        .getAllCaller().getAsynchronousCaller();
                return asyncCaller.getRecalcHistoryToursResult(token);

            }

            @Override
            protected String startAsynchronous() {

                AsynchronousCaller asyncCaller = modelEnviroment
                        .getAllCaller().getAsynchronousCaller();
                return asyncCaller.recalcHistoryTours(changedHistoryTourIds);

            }

        };

        try {
            Tupel<WageExportDto, Boolean> result = dialog.run();

            WageExportDto exportDto = result.getElement1();
            // A null DTO or a true second element ends the method without changes, so the ids stay
            // collected and the button stays visible.
            if (exportDto == null || result.getElement2()) {
                return;
            }

            ErrorMessages errorMessages = exportDto.getErrorMessages();

            // Server-side errors are shown and also keep the ids for another attempt.
            if (errorMessages != null && errorMessages.hasErrors()) {
                ErrorMessageDialog error = new ErrorMessageDialog(parent,
                        ModelEnviroment.getMessageResolver(), errorMessages,
                        null);
                error.setVisible(true);
                return;
            }

            // Only after a successful result are the models patched, the ids cleared, the button
            // hidden and the plan repainted.
            List<HistoryAreaTourModel> historys = modelEnviroment
                    .getAllCaller().convertDtosToModels(exportDto.getDtos());
            refreshChangedHistoryTours(historys);
            changedHistoryTourIds.clear();
            recalcHistoryToursButton.setVisible(false);
            planTable.getParent().repaint(10);

        } catch (Exception e) {
            // Any exception, including those from the dialog or the conversion, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }

    }

}
