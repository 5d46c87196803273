/*
 * Tabbed editor for a single stop, with tabs for base data, address, service values, service value
 * history, location capturing and objections. setValue pushes the stop into every sub-pane while a
 * lock flag holds back the immediate-change writeback. adaptValuesToModel copies edits back only
 * when the server reports the stop as writable. That write check is cached in stopEditable and
 * reset when a different stop is set or the pane is cleared. An undo manager listener refreshes
 * the history tab after transactions that change service values of the shown stop.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.stop.history.ServiceValueHistoryPanel;
import de.alrevio.peppergis.client.gui.stop.locationcapturing.StopLocationCapturingPane;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class StopPane extends JTabbedPane implements EditableSubComponent<StopModel>{
    private static final long serialVersionUID = -4090569069766049467L;

    /**
     * Tabs that subclasses can choose and order through getTabs; buildLayout maps each constant to
     * one sub-pane.
     */
    public static enum Tab{
        BASIC, LOCATION, SERVICE, LOCATION_CAPTURING, OBJECTION, HISTORY
    }
    private StopBasicPane stopBasicPane;
    private StopLocationPane stopLocationPane;
    private AbstractStopServicePane<StopModel, ServiceValueModel> stopServicePane;
    private ServiceValueHistoryPanel serviceValueHistoryPanel;
    private StopLocationCapturingPane stopLocationCapturingPane;
    private AbstractAttachedObjectionsPane objectionsPane;
    /**
     * Search criteria for the objections tab: null while no stop is shown, otherwise holding only
     * the current stop's id.
     */
    private ObjectionSearchDto objectionSearchDto;
    private ModelEnviroment modelEnviroment;
    private StopModel stop;
    /**
     * When true, the first and third tab titles show the stop name and its service instead of
     * fixed labels; buildLayout switches it off when there are at most three tabs.
     */
    private boolean dynamicTabnames;

    /**
     * Set during setValue so that change callbacks from the service value panes do not write the
     * half-loaded state back into the stop.
     */
    private boolean locked = false;
    /**
     * Cached result of the server write check for the current stop; null means the server has not
     * been asked yet.
     */
    private Boolean stopEditable;

    public StopPane(ModelEnviroment modelEnviroment, boolean dynamicTabnames) {
        this(modelEnviroment, dynamicTabnames, false);
    }

    /**
     * changeImmediate makes edits in the service values pane write into the stop inside an undo
     * transaction as soon as they happen, rather than waiting for adaptValuesToModel.
     */
    public StopPane(ModelEnviroment modelEnviroment, boolean dynamicTabnames, boolean changeImmediate) {
        super();
        this.modelEnviroment = modelEnviroment;
        this.dynamicTabnames = dynamicTabnames;
        buildLayout(changeImmediate);
    }

    public StopPane(ModelEnviroment modelEnviroment) {
        this(modelEnviroment, true);
    }

    private void buildLayout(boolean changeImmediate) {
        // The basic pane is placed in a wrapper panel on the west side of the base data tab.
        JPanel p = new JPanel(new BorderLayout());
        p.add(stopBasicPane = new StopBasicPane(modelEnviroment, changeImmediate), BorderLayout.WEST);
        // The anonymous subclass forwards the additional-component hook to getAdditional, so
        // subclasses of StopPane can supply it.
        stopLocationPane = new StopLocationPane(this.modelEnviroment) {
            private static final long serialVersionUID = -3761695151156589595L;

            @Override
            protected Tripel<Component, Boolean, Boolean> getAdditionalComponent() {
                return StopPane.this.getAdditional();
            }
        };
        stopServicePane = new AbstractStopServicePane<StopModel, ServiceValueModel>(modelEnviroment, changeImmediate) {
            private static final long serialVersionUID = -3422496533356990498L;

            @Override
            protected AbstractServiceValuePane<ServiceValueModel, StopModel> createServiceValuePane(
                    ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
                return new StopServiceValuePane(service, modelEnviroment, editable) {
                    private static final long serialVersionUID = 5617283488443008251L;

                    @Override
                    protected void handleUncommittedChanges() {
                        super.handleUncommittedChanges();
                        // Skipped while setValue is loading a stop or when changes are not
                        // immediate; otherwise all service values are copied into the current stop
                        // as one undo transaction with an empty name.
                        if (StopPane.this.locked || !changeImmediate) {
                            return;
                        }
                        modelEnviroment.getUndoManager().startTransaction();
                        StopPane.this.stopServicePane.adaptValuesToModel(StopPane.this.stop);
                        modelEnviroment.getUndoManager().finishTransaction("");
                    }

                    @Override
                    protected boolean addListeners() {
                        return true;
                    }

                    @Override
                    protected StopModel getT() {
                        return StopPane.this.stop;
                    }
                };
            }
        };
        serviceValueHistoryPanel = new ServiceValueHistoryPanel();
        stopLocationCapturingPane = new StopLocationCapturingPane(null, modelEnviroment, true);
        objectionsPane = new AbstractFetchingAttachedObjectionsPane(false, modelEnviroment) {
            private static final long serialVersionUID = 1L;

            @Override
            protected ModelEnviroment getModelEnvironment() {
                return StopPane.this.modelEnviroment;
            }

            @Override
            protected ObjectionSearchDto getDto() {
                return StopPane.this.objectionSearchDto;
            }

            @Override
            protected AbstractObjectionAction getNewObjectionAction() {
                return new AbstractObjectionAction(null, false) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected ObjectionClientDto getDto() {
                        ObjectionClientDto dto = new ObjectionClientDto(null);
                        dto.setType(ObjectionType.STOP);
                        // The new objection is bound to the shown stop only when a stop id is
                        // known; otherwise it is created without type-specific ids.
                        Long stopId = StopPane.this.objectionSearchDto == null ? null : StopPane.this.objectionSearchDto.getStopId();
                        if (stopId != null) {
                            dto.setTypeSpecificIds(Collections.singleton(stopId));
                        }
                        return dto;
                    }
                };
            }

            @Override
            protected boolean isNewObjectionAllowed() {
                // A new objection requires the objections module, a stop id, a stop the server
                // returns for that id, and write permission on that stop in the objections
                // context; if any step fails, the result stays false.
                boolean b = false;
                if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true)) {
                    // is there a stop Id?
                    Long stopId = StopPane.this.objectionSearchDto == null ? null : StopPane.this.objectionSearchDto.getStopId();
                    if (stopId != null) {
                        // is this stop visible for the current user?
                        Collection<StopModel> stops = StopPane.this.modelEnviroment.getAllCaller().getCommonCaller()
                                .fetchModelsById(StopModel.class, Collections.singletonList(stopId));
                        StopModel stop = stops.isEmpty() ? null : stops.iterator().next();
                        if (stop != null) {
                            // is this stop writable for the current user?
                            b = StopPane.this.modelEnviroment.getAllCaller().getCommonCaller().checkModelForWrite(
                                    Collections.singletonList(stop), PeppergisModuleContext.create(PeppergisModule.OBJECTIONS))
                                    .get(0);
                        }
                    }
                }
                return b;
            }
        };
        List<Tab> tabs = getTabs();
        // Dynamic titles are kept only with more than three tabs; for example, a subclass showing
        // just BASIC, LOCATION and SERVICE gets fixed labels.
        dynamicTabnames &= tabs.size() > 3;
        // With dynamic titles the base and service tabs start with empty titles and receive them
        // in setValue.
        tabs.forEach(o -> {
            switch (o) {
                case BASIC:
                    addTab(dynamicTabnames ? "" : ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), p);
                    break;
                case HISTORY:
                    addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"), serviceValueHistoryPanel);
                    break;
                case LOCATION:
                    addTab(ModelEnviroment.getMessageResolver().resolveMessage("address.address"), stopLocationPane);
                    break;
                case LOCATION_CAPTURING:
                    addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing"), stopLocationCapturingPane);
                    break;
                case OBJECTION:
                    addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"), objectionsPane);
                    break;
                case SERVICE:
                    addTab(dynamicTabnames ? "" : ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"), stopServicePane);
                    break;
            }
        });
        this.modelEnviroment.getUndoManager().addUndoManagerListener(new ServiceValueHistoryRefresherListener());
    }

    /**
     * The default is every tab in enum order; overriding this changes which tab sits at the
     * indices 0 and 2 used for dynamic titles.
     */
    protected List<Tab> getTabs() {
        return CollectionUtil.buildArrayList(Tab.values());
    }

    /**
     * Hook for an extra component in the location pane; the default returns null.
     */
    protected Tripel<Component, Boolean, Boolean> getAdditional() {
        return null;
    }

    @Override
    public void setEditable(boolean b) {
        // A pane becomes editable only when the server allows writing the current stop, so
        // setEditable(true) on a read-only stop still leaves the sub-panes locked; the objections
        // tab is not touched.
        boolean rEditable = b && isStopEditable();
        stopBasicPane.setEditable(rEditable);
        stopLocationPane.setEditable(rEditable);
        stopServicePane.setEditable(rEditable);
        serviceValueHistoryPanel.setEditable(rEditable);
        stopLocationCapturingPane.setEditable(rEditable);
    }

    @Override
    public boolean isEditable() {
        // Returns true only if every sub-pane except the objections tab is editable.
        return stopBasicPane.isEditable() && stopLocationPane.isEditable()
                && stopServicePane.isEditable() && serviceValueHistoryPanel.isEditable()
                && stopLocationCapturingPane.isEditable();
    }

    @Override
    public void clear() {
        // Indices 0 and 2 are the BASIC and SERVICE tabs in the default tab order.
        if (dynamicTabnames) {
            setTitleAt(0, "");
            setTitleAt(2, "");
        }
        stopBasicPane.clear();
        stopLocationPane.clear();
        stopServicePane.clear();
        serviceValueHistoryPanel.clear();
        stopLocationCapturingPane.clear();
        objectionSearchDto = null;
        objectionsPane.clear();
        stop = null;
        stopEditable = null;
    }

    @Override
    public void setValue(StopModel t) {
        // The lock stays set until all sub-panes are filled, so the immediate-writeback callback
        // in the service value pane ignores the change events this causes.
        this.locked = true;
        // EqualsBuilder compares with equals and accepts nulls, so the cached write permission is
        // dropped only when a different stop arrives; setting the same stop again keeps it.
        if (!new EqualsBuilder().append(t, stop).isEquals()) {
            stopEditable = null;
        }
        stop = t;
        if (t == null) {
            // clear also resets stop and stopEditable to null after the assignment above.
            clear();
        } else {
            ServiceModel service = t.getService();
            if (dynamicTabnames) {
                setTitleAt(0, t.getName());
                // For service number 12 named Cleaning, the title becomes "12 - Cleaning"; without
                // a service the generic service label is used.
                setTitleAt(2, service == null ?
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service") :
                            service.getServiceNumber() + " - " + service.getName());
            }
            stopBasicPane.setValue(t);
            stopLocationPane.setValue(t);
            stopServicePane.setValue(t);
            serviceValueHistoryPanel.setValue(t);
            stopLocationCapturingPane.setValue(t);
            // A new search DTO holding only the stop id lets the objections pane fetch this stop's
            // objections.
            objectionSearchDto = new ObjectionSearchDto();
            objectionSearchDto.setStopId(t.getId());
            objectionsPane.update();
            // Editability is applied again after pending events, ANDing the panes' current state
            // with the server permission; because isEditable needs every pane editable, one
            // read-only pane makes all of them read-only.
            SwingUtilities.invokeLater(() -> setEditable(isEditable() && isStopEditable()));
        }
        this.locked = false;
    }

    protected boolean isStopEditable() {
        // The server check runs once per cached stop; with no stop the result is false, and
        // BooleanUtils.isTrue turns a null answer into false.
        if (stopEditable == null) {
            stopEditable = stop == null ? false : modelEnviroment.getAllCaller().getCommonCaller()
                    .checkModelForWrite(Collections.singletonList(stop),
                            PeppergisModuleContext.create(PeppergisModule.STOP)).get(0);
            stopEditable = BooleanUtils.isTrue(stopEditable);
        }
        return stopEditable.booleanValue();
    }

    @Override
    public void adaptValuesToModel(StopModel t) {
        // For a stop the server does not allow writing, edits in the sub-panes are not copied into
        // the model.
        if (isStopEditable()) {
            stopBasicPane.adaptValuesToModel(t);
            stopLocationPane.adaptValuesToModel(t);
            stopServicePane.adaptValuesToModel(t);
            serviceValueHistoryPanel.adaptValuesToModel(t);
            stopLocationCapturingPane.adaptValuesToModel(t);
        }
    }

    public StopModel getStop() {
        return stop;
    }

    public ParcelModel getParcel() {
        // Returns null while no stop is set.
        return stopLocationPane != null && stop != null ? stopLocationPane.getParcel(stop) : null;
    }

    public void refreshStopLocationPane() {
        // Reloads the location pane with the stop's current parcel; nothing happens when the stop
        // has no parcel.
        if (stopLocationPane != null && stop != null) {
            ParcelModel parcel = stopLocationPane.getParcel(stop);
            if (parcel != null) {
                stopLocationPane.setParcel(parcel);
            }
        }
    }

    /**
     * Collects the stops whose service values a transaction changed before it is stored. After
     * storing, it reloads their history entries and refreshes the history tab if the shown stop is
     * among them.
     */
    private class ServiceValueHistoryRefresherListener implements UndoManagerListener {
        private Set<StopModel> stops;
        @Override
        public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
            UndoManagerListener.super.beforeTransactionStoring(event);
            // The stops are captured here from the changed service values so
            // afterTransactionStoring can use them; a stop shared by several changed values
            // appears only once in the set.
            Collection<ServiceValueModel> changeValues = modelEnviroment.getUndoManager().getChangedObjects(ServiceValueModel.class);
            stops = changeValues.stream().map(sv -> sv.getStop()).collect(Collectors.toSet());
        }
        @Override
        public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
            UndoManagerListener.super.afterTransactionStoring(event);
            // Relies on beforeTransactionStoring having filled the field for the same transaction;
            // the field is reset to null afterwards so the next transaction starts fresh.
            StopModelImpl.attachServiceValueHistoryEntries(stops, true);
            if (StopPane.this.stop != null && stops.contains(StopPane.this.stop)) {
                StopPane.this.serviceValueHistoryPanel.setValue(StopPane.this.stop);
            }
            stops = null;
        }
    }

}
