/*
 * Edits the service values of a recurring stop as a named subclass of the shared service-value
 * pane. The base pane asks it for the stop's values, for the single value matching a descriptor,
 * for each value's parent stop and for the stop's parcel, and calls it before deleting a value.
 * The descriptor lookup keeps one value per descriptor by deleting extra matches as it goes.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.AbstractServiceValuePane;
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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class RecurringStopServiceValuePane
        extends AbstractServiceValuePane<RecurringServiceValueModel, RecurringStopModel> {
    private static final long serialVersionUID = -3831023707957455733L;

    public RecurringStopServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable,
            boolean isNew) {
        super(service, modelEnviroment, editable, isNew);
    }

    public RecurringStopServiceValuePane(ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
        super(service, modelEnviroment, editable);
    }

    @Override
    protected Iterable<RecurringServiceValueModel> getServiceValues(RecurringStopModel t) {
        return t.iterableServiceValues();
    }

    /**
     * Finds or creates the one value for desc: matches are compared with EqualsBuilder, the first
     * match is kept and any further matches are unlinked and deleted; with none a new value bound
     * to the stop is returned. Example: two matches give back the first and delete the second.
     */
    @Override
    protected RecurringServiceValueModel createServiceValueModel(RecurringStopModel t,
            ServiceValueDescriptorModel desc) {
        List<RecurringServiceValueModel> values = new LinkedList<>();
        for (RecurringServiceValueModel s : t.iterableServiceValues()) {
            if (new EqualsBuilder().append(s.getServiceValueDescriptor(), desc).isEquals()) {
                values.add(s);
            }
        }
        RecurringServiceValueModel value = null;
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
        // Unwraps each descriptor wrapper to its model object so choice values are attached for
        // all of them in one call.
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

    /**
     * After the base preparation the value is also detached from its recurring stop, so the stop
     * no longer references a value about to be deleted.
     */
    @Override
    protected void prepareForDeleteAttributeValue(RecurringServiceValueModel a) {
        super.prepareForDeleteAttributeValue(a);
        a.setRecurringStop(null);
    }

}
