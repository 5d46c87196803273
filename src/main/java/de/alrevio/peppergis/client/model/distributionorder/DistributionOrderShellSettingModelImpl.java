/*
 * Client-side model of one distribution-order shell setting. It holds links to other models
 * (layer, format-product relation, customer, project, two contacts, customer location) and plain
 * values such as discount, weight, price type, counting type and dimensions. While isProxy() is
 * true, every getter first calls commonCaller.fetchModel(this). Every public setter goes through a
 * private variant that skips unchanged values, marks the model dirty, wraps the field write in a
 * ChangeSet.startChange/finishChange pair named by the enum's property name, and fires a
 * value-changed event. updateByDto fills the fields from a full DTO, checkStaleByDto checks cached
 * related models against one, and createDto/createProxy turn the model back into a full or an
 * id-only DTO.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatProductRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryTourCreationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Typed on the full DTO, used for filling and sending, and on the proxy DTO, used as an id-only
 * reference. The inherited helpers isProxy, setDirty, fireValueChanged, getModelCache and
 * commonCaller supply loading, dirty tracking and events.
 */
public class DistributionOrderShellSettingModelImpl extends
        AbstractModel<DistributionOrderShellSettingFullDto, DistributionOrderShellSettingProxyDto> implements
        DistributionOrderShellSettingModel {

    /**
     * Each constant pairs with one field of this class. Its string is spelled exactly as that
     * field and is what ChangeSet.startChange records. The constant itself is the key passed to
     * fireValueChanged.
     */
    public static enum DistributionOrderShellSettingModelEnum {

        LAYER("layer"), DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATION("distributionOrderFormatProductRelation"), CUSTOMER("customer"), DISTRIBUTION_PROJECT("distributionProject"), DISCOUNT("discount"), WEIGHT("weight"), ORDER_PRICE_TYPE("orderPriceType"), CUSTOMER_CONTACT(
                "customerContact"), CUSTOMER_LOCATION("customerLocation"), PRICE_ADD_ON("priceAddOn"), DISTRIBUTION_ORDER_COUNTING_TYPE("distributionOrderCountingType"), LENGTH("length"), WIDTH("width"), HEIGHT("height"), DISTRIBUTION_ORDER_DELIVERY_TOUR_CREATION_TYPE(
                "distributionOrderDeliveryTourCreationType"), INVOICE_CUSTOMER_CONTACT("invoiceCustomerContact");

        private String propertyName;

        private DistributionOrderShellSettingModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Relation with a back-link: setLayer removes this setting from the old layer and adds it to
     * the new one. The next three relation fields are kept in step the same way.
     */
    private AreaLayerModel layer;
    
    private DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation;
    
    private CustomerModel customer;
    
    private DistributionOrderProjectModel distributionProject;
    
    /**
     * Boxed, so null stands for an unset value. The setter compares it by value, not by identity.
     */
    private Double discount;
    
    private Integer weight;
    
    private DistributionOrderPriceType orderPriceType;
    
    /**
     * Plain reference with no back-link: its setter only swaps the field and never calls the
     * contact. The same holds for customerLocation and invoiceCustomerContact.
     */
    private CustomerContactModel customerContact;
    
    private CustomerLocationRelationModel customerLocation;
    
    private Integer priceAddOn;
    
    private DistributionOrderCountingType distributionOrderCountingType;
    
    private Integer length;
    
    private Integer width;
    
    private Integer height;
    
    private DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType;
    
    /**
     * Independent of customerContact although of the same type; setting one never touches the
     * other.
     */
    private CustomerContactModel invoiceCustomerContact;
    

    /**
     * Used for a model created on the client. The start/finish pair records a change for this
     * instance with a null property name, whereas every setter names a property.
     */
    public DistributionOrderShellSettingModelImpl() {

        ChangeSet.startChange(this, null);

        ChangeSet.finishChange();
    }

    /**
     * Builds a model for a known id, served by commonCaller. Unlike the no-argument constructor,
     * no ChangeSet entry is made here.
     */
    public DistributionOrderShellSettingModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Lazy load: for a proxy, commonCaller.fetchModel(this) runs before the field is read. Every
     * other getter in this class follows the same pattern.
     */
    @Override
    public AreaLayerModel getLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return layer;
    }

    /**
     * Public entry point; passes setDirty = true, so the change is always marked dirty and
     * recorded.
     */
    @Override
    public void setLayer(AreaLayerModel layer) {
        setLayer(layer, true);
    }

    /**
     * Order matters here. The old value comes from getLayer(), so a proxy is fetched before
     * comparing. The old layer drops this setting before the write, and the new layer adds it only
     * after listeners were told. Example: moving from layer A to B calls
     * A.removeDistributionOrderShellSetting(this), sets the field, fires (LAYER, B, A), then calls
     * B.addDistributionOrderShellSetting(this). Setting null only removes from A.
     */
    private void setLayer(AreaLayerModel layer, boolean setDirty) {
        AreaLayerModel oldLayer = getLayer();
        // Identity check, not equals. A different instance standing for the same layer counts as a
        // change, while passing the stored instance again returns with no event and no dirty flag.
        if (oldLayer == layer) {
            // nothing to do here
            return;
        }
        if (oldLayer != null) {
            oldLayer.removeDistributionOrderShellSetting(this);
        }
        // With setDirty false the field still changes and listeners still fire, but the model is
        // not marked dirty and no ChangeSet entry is opened.
        if (setDirty) {
            setDirty(true);
            // Opened after the model is marked dirty and closed right after the field write, so
            // the pair wraps exactly this one assignment.
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.LAYER.getPropertyName());
        }
        this.layer = layer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after finishChange, so the new layer is already in the field when listeners run.
        fireValueChanged(DistributionOrderShellSettingModelEnum.LAYER, layer, oldLayer);
        // A null new layer means the setting is only detached and nothing is linked.
        if (this.layer != null) {
            this.layer.addDistributionOrderShellSetting(this);
        }
    }
    
    @Override
    public DistributionOrderFormatProductRelationModel getDistributionOrderFormatProductRelation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionOrderFormatProductRelation;
    }

    @Override
    public void setDistributionOrderFormatProductRelation(
            DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation) {
        setDistributionOrderFormatProductRelation(distributionOrderFormatProductRelation, true);
    }

    /**
     * Same steps as setLayer: fetch the old value through the getter, identity check, unlink from
     * the old relation, wrapped write, event, then link to the new relation.
     */
    private void setDistributionOrderFormatProductRelation(
            DistributionOrderFormatProductRelationModel distributionOrderFormatProductRelation, boolean setDirty) {
        DistributionOrderFormatProductRelationModel oldDistributionOrderFormatProductRelation = getDistributionOrderFormatProductRelation();
        if (oldDistributionOrderFormatProductRelation == distributionOrderFormatProductRelation) {
            // nothing to do here
            return;
        }
        if (oldDistributionOrderFormatProductRelation != null) {
            oldDistributionOrderFormatProductRelation.removeDistributionOrderShellSetting(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this,
                    DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATION
                            .getPropertyName());
        }
        this.distributionOrderFormatProductRelation = distributionOrderFormatProductRelation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_FORMAT_PRODUCT_RELATION,
                distributionOrderFormatProductRelation, oldDistributionOrderFormatProductRelation);
        if (this.distributionOrderFormatProductRelation != null) {
            this.distributionOrderFormatProductRelation.addDistributionOrderShellSetting(this);
        }
    }
    
    @Override
    public CustomerModel getCustomer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customer;
    }

    @Override
    public void setCustomer(CustomerModel customer) {
        setCustomer(customer, true);
    }

    /**
     * Same steps as setLayer; the old customer loses this setting before the new customer gains
     * it.
     */
    private void setCustomer(CustomerModel customer, boolean setDirty) {
        CustomerModel oldCustomer = getCustomer();
        if (oldCustomer == customer) {
            // nothing to do here
            return;
        }
        if (oldCustomer != null) {
            oldCustomer.removeDistributionOrderShellSetting(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.CUSTOMER.getPropertyName());
        }
        this.customer = customer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderShellSettingModelEnum.CUSTOMER, customer, oldCustomer);
        if (this.customer != null) {
            this.customer.addDistributionOrderShellSetting(this);
        }
    }
    
    @Override
    public DistributionOrderProjectModel getDistributionProject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionProject;
    }

    @Override
    public void setDistributionProject(DistributionOrderProjectModel distributionProject) {
        setDistributionProject(distributionProject, true);
    }

    /**
     * Same steps as setLayer, recorded under the property name distributionProject.
     */
    private void setDistributionProject(DistributionOrderProjectModel distributionProject, boolean setDirty) {
        DistributionOrderProjectModel oldDistributionProject = getDistributionProject();
        if (oldDistributionProject == distributionProject) {
            // nothing to do here
            return;
        }
        if (oldDistributionProject != null) {
            oldDistributionProject.removeDistributionOrderShellSetting(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.DISTRIBUTION_PROJECT.getPropertyName());
        }
        this.distributionProject = distributionProject;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderShellSettingModelEnum.DISTRIBUTION_PROJECT, distributionProject, oldDistributionProject);
        if (this.distributionProject != null) {
            this.distributionProject.addDistributionOrderShellSetting(this);
        }
    }
    
    /**
     * May return null; unboxing the result without a check would throw NullPointerException.
     */
    @Override
    public Double getDiscount() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return discount;
    }

    @Override
    public void setDiscount(Double discount) {
        setDiscount(discount, true);
    }

    /**
     * Value fields have no back-link step; only the comparison, the wrapped write and the event
     * remain.
     */
    private void setDiscount(Double discount, boolean setDirty) {
        Double oldDiscount = getDiscount();
        // EqualsBuilder treats two nulls as equal and otherwise uses Double.equals. So setting 2.5
        // over a stored 2.5 returns without an event, while 0.0 over -0.0 counts as a change,
        // because Double.equals compares the bit patterns.
        if (new EqualsBuilder().append(oldDiscount, discount).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.DISCOUNT.getPropertyName());
        }
        this.discount = discount;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.DISCOUNT, discount, oldDiscount);
    }
    
    @Override
    public Integer getWeight() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return weight;
    }

    @Override
    public void setWeight(Integer weight) {
        setWeight(weight, true);
    }

    /**
     * Example: with weight 5, setWeight(5) returns at once. setWeight(null) marks the model dirty,
     * records "weight" and fires (WEIGHT, null, 5).
     */
    private void setWeight(Integer weight, boolean setDirty) {
        Integer oldWeight = getWeight();
        if (new EqualsBuilder().append(oldWeight, weight).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.WEIGHT.getPropertyName());
        }
        this.weight = weight;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.WEIGHT, weight, oldWeight);
    }
    
    @Override
    public DistributionOrderPriceType getOrderPriceType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return orderPriceType;
    }

    @Override
    public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
        setOrderPriceType(orderPriceType, true);
    }

    private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty) {
        DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();
        // For enum values EqualsBuilder ends in Enum.equals, which is identity. Null over null is
        // no change.
        if (new EqualsBuilder().append(oldOrderPriceType, orderPriceType).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.ORDER_PRICE_TYPE.getPropertyName());
        }
        this.orderPriceType = orderPriceType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
    }
    
    @Override
    public CustomerContactModel getCustomerContact() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customerContact;
    }

    @Override
    public void setCustomerContact(CustomerContactModel customerContact) {
        setCustomerContact(customerContact, true);
    }

    /**
     * Unlike the four relations above, no remove or add call is made on the old or new contact, so
     * the contact side is not updated here.
     */
    private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty) {
        CustomerContactModel oldCustomerContact = getCustomerContact();
        // Identity check as for the relations. An equal but distinct contact instance is still
        // recorded as a change.
        if (oldCustomerContact == customerContact) {
            // nothing to do here
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.CUSTOMER_CONTACT.getPropertyName());
        }
        this.customerContact = customerContact;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);
    }

    @Override
    public CustomerLocationRelationModel getCustomerLocation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return customerLocation;
    }

    @Override
    public void setCustomerLocation(CustomerLocationRelationModel customerLocation) {
        setCustomerLocation(customerLocation, true);
    }

    /**
     * Same shape as setCustomerContact: identity check, wrapped write, event, no back-link.
     */
    private void setCustomerLocation(CustomerLocationRelationModel customerLocation, boolean setDirty) {
        CustomerLocationRelationModel oldCustomerLocation = getCustomerLocation();
        if (oldCustomerLocation == customerLocation) {
            // nothing to do here
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.CUSTOMER_LOCATION.getPropertyName());
        }
        this.customerLocation = customerLocation;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.CUSTOMER_LOCATION, customerLocation, oldCustomerLocation);
    }
    
    @Override
    public Integer getPriceAddOn() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return priceAddOn;
    }

    @Override
    public void setPriceAddOn(Integer priceAddOn) {
        setPriceAddOn(priceAddOn, true);
    }

    private void setPriceAddOn(Integer priceAddOn, boolean setDirty) {
        Integer oldPriceAddOn = getPriceAddOn();
        // Null-safe value check. Example: 10 over 10 is no change, while null over 10 fires
        // (PRICE_ADD_ON, null, 10).
        if (new EqualsBuilder().append(oldPriceAddOn, priceAddOn).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.PRICE_ADD_ON.getPropertyName());
        }
        this.priceAddOn = priceAddOn;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.PRICE_ADD_ON, priceAddOn, oldPriceAddOn);
    }
    
    @Override
    public DistributionOrderCountingType getDistributionOrderCountingType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionOrderCountingType;
    }

    @Override
    public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType) {
        setDistributionOrderCountingType(distributionOrderCountingType, true);
    }

    private void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType, boolean setDirty) {
        DistributionOrderCountingType oldDistributionOrderCountingType = getDistributionOrderCountingType();
        // Enum compared by identity through EqualsBuilder; the change is recorded under
        // "distributionOrderCountingType".
        if (new EqualsBuilder().append(oldDistributionOrderCountingType, distributionOrderCountingType).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE.getPropertyName());
        }
        this.distributionOrderCountingType = distributionOrderCountingType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_COUNTING_TYPE, distributionOrderCountingType, oldDistributionOrderCountingType);
    }
    
    @Override
    public Integer getLength() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return length;
    }

    @Override
    public void setLength(Integer length) {
        setLength(length, true);
    }

    /**
     * Length, width and height are set one at a time. Changing all three opens three separate
     * ChangeSet entries and fires three events.
     */
    private void setLength(Integer length, boolean setDirty) {
        Integer oldLength = getLength();
        if (new EqualsBuilder().append(oldLength, length).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.LENGTH.getPropertyName());
        }
        this.length = length;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.LENGTH, length, oldLength);
    }
    
    @Override
    public Integer getWidth() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return width;
    }

    @Override
    public void setWidth(Integer width) {
        setWidth(width, true);
    }

    /**
     * Same value check as setLength, recorded as "width".
     */
    private void setWidth(Integer width, boolean setDirty) {
        Integer oldWidth = getWidth();
        if (new EqualsBuilder().append(oldWidth, width).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.WIDTH.getPropertyName());
        }
        this.width = width;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.WIDTH, width, oldWidth);
    }
    
    @Override
    public Integer getHeight() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return height;
    }

    @Override
    public void setHeight(Integer height) {
        setHeight(height, true);
    }

    /**
     * Same value check as setLength, recorded as "height".
     */
    private void setHeight(Integer height, boolean setDirty) {
        Integer oldHeight = getHeight();
        if (new EqualsBuilder().append(oldHeight, height).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.HEIGHT.getPropertyName());
        }
        this.height = height;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.HEIGHT, height, oldHeight);
    }
    
    @Override
    public DistributionOrderDeliveryTourCreationType getDistributionOrderDeliveryTourCreationType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributionOrderDeliveryTourCreationType;
    }

    @Override
    public void setDistributionOrderDeliveryTourCreationType(DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType) {
        setDistributionOrderDeliveryTourCreationType(distributionOrderDeliveryTourCreationType, true);
    }

    private void setDistributionOrderDeliveryTourCreationType(DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType, boolean setDirty) {
        DistributionOrderDeliveryTourCreationType oldDistributionOrderDeliveryTourCreationType = getDistributionOrderDeliveryTourCreationType();
        // Enum compared by identity through EqualsBuilder; null over null returns without an
        // event.
        if (new EqualsBuilder().append(oldDistributionOrderDeliveryTourCreationType, distributionOrderDeliveryTourCreationType).isEquals()) {
            // nothing to do
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_DELIVERY_TOUR_CREATION_TYPE.getPropertyName());
        }
        this.distributionOrderDeliveryTourCreationType = distributionOrderDeliveryTourCreationType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.DISTRIBUTION_ORDER_DELIVERY_TOUR_CREATION_TYPE, distributionOrderDeliveryTourCreationType, oldDistributionOrderDeliveryTourCreationType);
    }
    
    
    @Override
    public CustomerContactModel getInvoiceCustomerContact() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return invoiceCustomerContact;
    }

    @Override
    public void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact) {
        setInvoiceCustomerContact(invoiceCustomerContact, true);
    }

    /**
     * Identity check and no back-link, as with setCustomerContact. The change is recorded under
     * "invoiceCustomerContact", separate from customerContact.
     */
    private void setInvoiceCustomerContact(CustomerContactModel invoiceCustomerContact, boolean setDirty) {
        CustomerContactModel oldInvoiceCustomerContact = getInvoiceCustomerContact();
        if (oldInvoiceCustomerContact == invoiceCustomerContact) {
            // nothing to do here
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderShellSettingModelEnum.INVOICE_CUSTOMER_CONTACT.getPropertyName());
        }
        this.invoiceCustomerContact = invoiceCustomerContact;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderShellSettingModelEnum.INVOICE_CUSTOMER_CONTACT, invoiceCustomerContact, oldInvoiceCustomerContact);
    }

    /**
     * Overwrites every field straight from the DTO and bypasses the setters. There is no
     * comparison, no dirty flag, no ChangeSet entry, no fireValueChanged and no remove/add on
     * related models. Plain values are copied as they stand, so a null in the DTO becomes null
     * here.
     */
    @Override
    protected void updateByDto(DistributionOrderShellSettingFullDto distributionOrderShellSettingDto) {

        // Writes the field directly rather than calling getLayer(), so no fetch is triggered while
        // the model is being filled. Related DTOs are resolved to models through
        // getModelCache().getModel and cast to the model interfaces.
        layer = (AreaLayerModel) getModelCache().getModel(distributionOrderShellSettingDto.getLayer());

        distributionOrderFormatProductRelation = (DistributionOrderFormatProductRelationModel) getModelCache().getModel(distributionOrderShellSettingDto.getDistributionOrderFormatProductRelation());
        
        customer = (CustomerModel) getModelCache().getModel(distributionOrderShellSettingDto.getCustomer());
        
        distributionProject = (DistributionOrderProjectModel) getModelCache().getModel(distributionOrderShellSettingDto.getDistributionProject());
        
        discount = distributionOrderShellSettingDto.getDiscount();
        
        weight = distributionOrderShellSettingDto.getWeight();
        
        orderPriceType = distributionOrderShellSettingDto.getOrderPriceType();
        
        customerContact = (CustomerContactModel) getModelCache().getModel(distributionOrderShellSettingDto.getCustomerContact());

        customerLocation = (CustomerLocationRelationModel) getModelCache().getModel(distributionOrderShellSettingDto.getCustomerLocation());
        
        priceAddOn = distributionOrderShellSettingDto.getPriceAddOn();
        
        distributionOrderCountingType = distributionOrderShellSettingDto.getDistributionOrderCountingType();
        
        length = distributionOrderShellSettingDto.getLength();
        
        width = distributionOrderShellSettingDto.getWidth();
        
        height = distributionOrderShellSettingDto.getHeight();
        
        distributionOrderDeliveryTourCreationType = distributionOrderShellSettingDto.getDistributionOrderDeliveryTourCreationType();
        
        invoiceCustomerContact = (CustomerContactModel) getModelCache().getModel(distributionOrderShellSettingDto.getInvoiceCustomerContact());
        
    }

    /**
     * Does nothing; every relation field is already assigned in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(
            DistributionOrderShellSettingFullDto distributionOrderShellSettingDto) {
    }

    /**
     * Runs the stale check on each related model that is already cached, in this order: layer,
     * format-product relation, customer, project, customer contact, customer location, invoice
     * contact. The first StaleStateException thrown stops the remaining checks. Plain value fields
     * are not checked here.
     */
    @Override
    protected void checkStaleByDto(DistributionOrderShellSettingFullDto distributionOrderShellSettingDto)
            throws StaleStateException {

        AreaLayerDto layerDto = distributionOrderShellSettingDto.getLayer();
        // A DTO without an id, or one whose model is not in the cache, is skipped, since there is
        // nothing local to compare it with.
        if (layerDto != null && layerDto.getId() != null) {
            // Looked up by interface class and id, then cast to the Impl class to reach
            // checkStaleState. A cached entry of another implementation would throw
            // ClassCastException. The same holds for every lookup below.
            AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class,
                    layerDto.getId());
            if (layerModel != null) {
                layerModel.checkStaleState(layerDto);
            }
        }
        
        DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelationDto = distributionOrderShellSettingDto.getDistributionOrderFormatProductRelation();
        if (distributionOrderFormatProductRelationDto != null && distributionOrderFormatProductRelationDto.getId() != null) {
            DistributionOrderFormatProductRelationModelImpl distributionOrderFormatProductRelationModel = (DistributionOrderFormatProductRelationModelImpl) getModelCache().getModel(DistributionOrderFormatProductRelationModel.class,
                    distributionOrderFormatProductRelationDto.getId());
            if (distributionOrderFormatProductRelationModel != null) {
                distributionOrderFormatProductRelationModel.checkStaleState(distributionOrderFormatProductRelationDto);
            }
        }
        
        CustomerDto customerDto = distributionOrderShellSettingDto.getCustomer();
        if (customerDto != null && customerDto.getId() != null) {
            CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class,
                    customerDto.getId());
            if (customerModel != null) {
                customerModel.checkStaleState(customerDto);
            }
        }
        
        DistributionOrderProjectDto distributionProjectDto = distributionOrderShellSettingDto.getDistributionProject();
        if (distributionProjectDto != null && distributionProjectDto.getId() != null) {
            DistributionOrderProjectModelImpl distributionProjectModel = (DistributionOrderProjectModelImpl) getModelCache().getModel(DistributionOrderProjectModel.class,
                    distributionProjectDto.getId());
            if (distributionProjectModel != null) {
                distributionProjectModel.checkStaleState(distributionProjectDto);
            }
        }
        
        CustomerContactDto customerContactDto = distributionOrderShellSettingDto.getCustomerContact();
        if (customerContactDto != null && customerContactDto.getId() != null) {
            CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class,
                    customerContactDto.getId());
            if (customerContactModel != null) {
                customerContactModel.checkStaleState(customerContactDto);
            }
        }
        
        CustomerLocationRelationDto customerLocationDto = distributionOrderShellSettingDto.getCustomerLocation();
        if (customerLocationDto != null && customerLocationDto.getId() != null) {
            CustomerLocationRelationModelImpl customerLocationModel = (CustomerLocationRelationModelImpl) getModelCache().getModel(CustomerLocationRelationModel.class,
                    customerLocationDto.getId());
            if (customerLocationModel != null) {
                customerLocationModel.checkStaleState(customerLocationDto);
            }
        }
        
        // Looked up under CustomerContactModel.class like customerContact. If both DTOs carry the
        // same id, the same cached model is checked twice.
        CustomerContactDto invoiceCustomerContactDto = distributionOrderShellSettingDto.getInvoiceCustomerContact();
        if (invoiceCustomerContactDto != null && invoiceCustomerContactDto.getId() != null) {
            CustomerContactModelImpl invoiceCustomerContactModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class,
                    invoiceCustomerContactDto.getId());
            if (invoiceCustomerContactModel != null) {
                invoiceCustomerContactModel.checkStaleState(invoiceCustomerContactDto);
            }
        }
    }

    /**
     * Values are read through the getters, so a proxy instance is fetched before it is copied.
     * Each related model is sent only as its createProxy() result.
     */
    @Override
    public DistributionOrderShellSettingFullDto createDto() {

        DistributionOrderShellSettingFullDto distributionOrderShellSettingDto;
        Long id = getId();
        // A null id marks a model that is not stored yet. It is identified by its temp UUID; a
        // stored model sends its id and version instead.
        if (id == null) {
            distributionOrderShellSettingDto = new DistributionOrderShellSettingFullDto(getTempUUID());
        } else {
            distributionOrderShellSettingDto = new DistributionOrderShellSettingFullDto(id, getVersion());
        }

        // Cast to the Impl class to reach createProxy(). A related model of another implementation
        // would fail here with ClassCastException. A null relation leaves the DTO's field unset.
        AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
        if (layer != null) {
            distributionOrderShellSettingDto.setLayer(layer.createProxy());
        }

        DistributionOrderFormatProductRelationModelImpl distributionOrderFormatProductRelation = (DistributionOrderFormatProductRelationModelImpl) getDistributionOrderFormatProductRelation();
        if (distributionOrderFormatProductRelation != null) {
            distributionOrderShellSettingDto.setDistributionOrderFormatProductRelation(distributionOrderFormatProductRelation.createProxy());
        }
        
        CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
        if (customer != null) {
            distributionOrderShellSettingDto.setCustomer(customer.createProxy());
        }
        
        DistributionOrderProjectModelImpl distributionProject = (DistributionOrderProjectModelImpl) getDistributionProject();
        if (distributionProject != null) {
            distributionOrderShellSettingDto.setDistributionProject(distributionProject.createProxy());
        }
        
        // Plain values are copied even when null, unlike the relations, which are set only when
        // present.
        distributionOrderShellSettingDto.setDiscount(getDiscount());
        
        distributionOrderShellSettingDto.setWeight(getWeight());
        
        distributionOrderShellSettingDto.setOrderPriceType(getOrderPriceType());
        
        CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
        if (customerContact != null) {
            distributionOrderShellSettingDto.setCustomerContact(customerContact.createProxy());
        }

        CustomerLocationRelationModelImpl customerLocation = (CustomerLocationRelationModelImpl) getCustomerLocation();
        if (customerLocation != null) {
            distributionOrderShellSettingDto.setCustomerLocation(customerLocation.createProxy());
        }
        
        distributionOrderShellSettingDto.setPriceAddOn(getPriceAddOn());
        
        distributionOrderShellSettingDto.setDistributionOrderCountingType(getDistributionOrderCountingType());
        
        distributionOrderShellSettingDto.setLength(getLength());
        
        distributionOrderShellSettingDto.setWidth(getWidth());
        
        distributionOrderShellSettingDto.setHeight(getHeight());
        
        distributionOrderShellSettingDto.setDistributionOrderDeliveryTourCreationType(getDistributionOrderDeliveryTourCreationType());
        
        // Serialized as a proxy on its own, even when it is the same instance as customerContact.
        CustomerContactModelImpl invoiceCustomerContact = (CustomerContactModelImpl) getInvoiceCustomerContact();
        if (invoiceCustomerContact != null) {
            distributionOrderShellSettingDto.setInvoiceCustomerContact(invoiceCustomerContact.createProxy());
        }

        return distributionOrderShellSettingDto;
    }

    /**
     * Builds an id-only reference from id and version, or from the temp UUID when the id is null.
     * No getter is called, so a proxy instance is not fetched and no field value is included.
     * createDto above embeds related models with their own createProxy in this same form.
     */
    @Override
    public DistributionOrderShellSettingProxyDto createProxy() {

        DistributionOrderShellSettingProxyDto distributionOrderShellSettingDto;
        Long id = getId();
        if (id == null) {
            distributionOrderShellSettingDto = new DistributionOrderShellSettingProxyDto(getTempUUID());
        } else {
            distributionOrderShellSettingDto = new DistributionOrderShellSettingProxyDto(id, getVersion());
        }

        return distributionOrderShellSettingDto;
    }
}
