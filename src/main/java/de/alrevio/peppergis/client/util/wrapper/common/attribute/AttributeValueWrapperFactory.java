/*
 * Hands out wrappers that present service-value models and their descriptors through the
 * attribute-value interfaces. Callers reach the single, eagerly created instance through
 * getInstance. Each create method returns null for null input and otherwise returns a freshly
 * constructed wrapper.
 */
package de.alrevio.peppergis.client.util.wrapper.common.attribute;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicServiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueModelAttributeWrapper;

public final class AttributeValueWrapperFactory {

    private static final AttributeValueWrapperFactory INSTANCE = new AttributeValueWrapperFactory();

    private AttributeValueWrapperFactory() {
    }

    public static AttributeValueWrapperFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The type parameter keeps the caller's concrete service-value type in the result. The choice
     * type is fully qualified because the simple name StaticChoiceValueModel in this package
     * refers to the interface beside this class, not to the model class.
     */
    public <T extends BasicServiceValueModel> AttributeValueModel<T, de.alrevio.peppergis.client.model.base.StaticChoiceValueModel, ServiceValueDescriptorModel> createAttributeValue(
                                                                                                                                             final T serviceValueModel) {
        if (serviceValueModel == null) {
            return null;
        }
        return new ServiceValueModelAttributeWrapper<T>(serviceValueModel);
    }

    public AttributeValueDescriptorModel<ServiceValueDescriptorModel, de.alrevio.peppergis.client.model.base.StaticChoiceValueModel> createAttributeValueDescriptor(
                                                                                                                             final ServiceValueDescriptorModel serviceValueDescriptor) {
        if (serviceValueDescriptor == null) {
            return null;
        }
        return new ServiceValueDescriptorModelAttributeWrapper(serviceValueDescriptor);
    }

}
