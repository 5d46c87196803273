/*
 * Builds a tabbed editor for one recurring stop with four tabs: customer, base data, service
 * values and attached stops. setValue hands the same stop to every tab, adaptValuesToModel writes
 * each tab's input back into a stop, and close writes back into the last shown stop before asking
 * the tabs to close. The service-value tab is rebuilt whenever the base-data tab reports a new
 * service, and the stored tab position lets the new pane replace the old one in place. The
 * editable flag is held here and pushed to each tab by setEditable.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.AbstractServiceValuePane;
import de.alrevio.peppergis.client.gui.stop.StopAddingCustomerPane;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class RecurringStopPane extends JTabbedPane implements EditableSubComponent<RecurringStopModel> {
    private static final long serialVersionUID = -4427348018893745844L;

    private StopAddingCustomerPane<RecurringStopModel> customerPane;

    private RecurringStopBasicPane recurringStopBasicPane;

    private AbstractServiceValuePane<RecurringServiceValueModel, RecurringStopModel> serviceValuePane;

    private RecurringStopAttachedStopPane recurringStopAttachedStopPane;

    private ModelEnviroment modelEnviroment;

    /**
     * Position of the service-value tab, set once in buildLayout and used by serviceChanged to
     * swap in a rebuilt pane.
     */
    private int serviceValuePaneIndex;

    private boolean editable = true;

    /**
     * Last stop given to setValue; close writes the tabs back into it, and skips that step while
     * it is null.
     */
    private RecurringStopModel recurringStopModel;

    public RecurringStopPane(ModelEnviroment modelEnviroment) {
        super(JTabbedPane.TOP);
        this.modelEnviroment = modelEnviroment;
        buildLayout();
    }

    /**
     * tabIndex counts the tabs added so far, so the service-value tab, added third, gets
     * serviceValuePaneIndex 2 (customer 0, base data 1).
     */
    private void buildLayout() {
        customerPane = new StopAddingCustomerPane<>(modelEnviroment);
        int tabIndex = 0;
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), customerPane);
        tabIndex++;

        recurringStopBasicPane = new RecurringStopBasicPane(modelEnviroment) {
            private static final long serialVersionUID = 3897911844942974904L;

            // The field is reassigned before the tab is replaced, so later calls to setValue,
            // clear, adaptValuesToModel and setEditable reach the pane for the new service;
            // setComponentAt keeps the tab's title.
            @Override
            protected void serviceChanged(ServiceModel service) {
                super.serviceChanged(service);
                serviceValuePane = createServiceValuePane(service);
                setComponentAt(serviceValuePaneIndex, serviceValuePane);
            }

        };
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), recurringStopBasicPane);
        tabIndex++;

        // Starts with no service until the base-data tab reports one through serviceChanged.
        serviceValuePane = createServiceValuePane(null);
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.serviceValues"), serviceValuePane);
        serviceValuePaneIndex = tabIndex;
        tabIndex++;

        recurringStopAttachedStopPane = new RecurringStopAttachedStopPane(modelEnviroment);
        addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stops"), recurringStopAttachedStopPane);
        tabIndex++;

    }

    private AbstractServiceValuePane<RecurringServiceValueModel, RecurringStopModel> createServiceValuePane(ServiceModel service) {
        AbstractServiceValuePane<RecurringServiceValueModel, RecurringStopModel> serviceValuePane = new AbstractServiceValuePane<RecurringServiceValueModel, RecurringStopModel>(
                service, modelEnviroment, false) {
            private static final long serialVersionUID = -1768796102538898744L;

            @Override
            protected Iterable<RecurringServiceValueModel> getServiceValues(RecurringStopModel t) {
                return t.iterableServiceValues();
            }

            @Override
            protected RecurringServiceValueModel createServiceValueModel(RecurringStopModel t, ServiceValueDescriptorModel desc) {
                // Collects every value of the stop whose descriptor equals desc, compared with
                // EqualsBuilder so null descriptors are handled without an exception.
                List<RecurringServiceValueModel> values = new LinkedList<>();
                for (RecurringServiceValueModel s : t.iterableServiceValues()) {
                    if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc).isEquals()) {
                        values.add(s);
                    }
                }
                RecurringServiceValueModel value = null;
                // Example: with no match a new value tied only to the stop is returned; with three
                // matches the first is returned and the other two are unlinked and deleted.
                if (values.isEmpty()) {
                    // no value for this descriptor yet
                    value = new RecurringServiceValueModelImpl();
                    value.setRecurringStop(t);
                } else {
                    // keep the first matching value, delete the duplicates
                    Iterator<RecurringServiceValueModel> iter = values.iterator();
                    value = iter.next();
                    while (iter.hasNext()) {
                        RecurringServiceValueModel next = iter.next();
                        // References to descriptor, stop and choice are cleared before delete so
                        // the removed duplicate stays linked to none of them.
                        next.setServiceValueDescriptor(null);
                        next.setRecurringStop(null);
                        next.setStaticChoiceValue(null);
                        next.delete();
                    }
                }
                return value;
            }

            @Override
            protected void attachDescriptorSubValues(
                    Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> descriptors) {
                // Unwraps each descriptor wrapper to its model object and passes them as one list,
                // so choice values are attached for all descriptors in a single call.
                ServiceValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject())
                        .collect(Collectors.toList()));
            }

            @Override
            protected Collection<Tupel<Date, Date>> getStopDates(RecurringStopModel s) {
                return null;
            }

            @Override
            protected RecurringStopModel getAttributeParent(RecurringServiceValueModel attachedObject) {
                return attachedObject.getRecurringStop();
            }

            @Override
            protected ParcelModel getStopLocation(RecurringStopModel t) {
                return t.getParcel();
            }

        };
        serviceValuePane.setAlwaysEditable(true);
        serviceValuePane.setEnabled(true);
        serviceValuePane.setEnabled(true);
        return serviceValuePane;
    }

    /**
     * The service-value pane is toggled with setEnabled, while the other three tabs get
     * setEditable.
     */
    @Override
    public void setEditable(boolean b) {
        editable = b;
        customerPane.setEditable(b);
        recurringStopBasicPane.setEditable(b);
        serviceValuePane.setEnabled(b);
        recurringStopAttachedStopPane.setEditable(b);
    }

    @Override
    public void clear() {
        customerPane.clear();
        recurringStopBasicPane.clear();
        serviceValuePane.clearValues();
        recurringStopAttachedStopPane.clear();
    }

    /**
     * A null stop clears every tab; otherwise each tab is filled from the same stop.
     */
    @Override
    public void setValue(RecurringStopModel t) {
        recurringStopModel = t;
        if (t == null) {
            clear();
        } else {
            customerPane.setValue(t);
            recurringStopBasicPane.setValue(t);
            serviceValuePane.fillValues(t);
            recurringStopAttachedStopPane.setValue(t);
        }
    }

    @Override
    public void adaptValuesToModel(RecurringStopModel t) {
        customerPane.adaptValuesToModel(t);
        recurringStopBasicPane.adaptValuesToModel(t);
        try {
            serviceValuePane.adaptValuesToModel(t, AbstractAttributeValuePane.ObligatoryType.IGNORE);
        } catch (UpdateFailedException e) {
            // should not occur, because of ObligatoryType
        }
        recurringStopAttachedStopPane.adaptValuesToModel(t);
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Pending input is written back first; the close results are joined with &&, so once one
     * returns false the remaining tabs are not asked to close, and the service-value pane is never
     * asked.
     */
    @Override
    public boolean close() {
        if (recurringStopModel != null) {
            adaptValuesToModel(recurringStopModel);
        }
        return EditableSubComponent.super.close() && customerPane.close() && recurringStopBasicPane.close()
                && recurringStopAttachedStopPane.close();
    }


}
