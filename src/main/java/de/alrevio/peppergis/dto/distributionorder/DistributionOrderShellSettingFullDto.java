/*
 * Full form of a shell setting, bundling the defaults used when distribution order shells are set
 * up. These cover the layer, the format-product relation, the customer and project, pricing
 * inputs, contacts, the location, the counting type, the dimensions and the delivery-tour creation
 * type. It is a mutable bean: the constructors set only identity through AbstractSpecificDto, and
 * every other field starts null. Every setter stores its argument unchecked, with no range or
 * consistency checks between fields.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryTourCreationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public class DistributionOrderShellSettingFullDto extends AbstractSpecificDto implements DistributionOrderShellSettingDto{

	private static final long serialVersionUID = 8588866550499252277L;

	private AreaLayerDto layer;

	private DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelation;
	
	private CustomerDto customer;
	
	private DistributionOrderProjectDto distributionProject;
	
	/**
	 * Boxed Double, so null (no discount set) stays distinct from 0.0; the setter applies no range
	 * check.
	 */
	private Double discount;

	/**
	 * Boxed like the other numbers here, so null means unset rather than zero.
	 */
	private Integer weight;
	
	private DistributionOrderPriceType orderPriceType;
	
	/**
	 * Separate from invoiceCustomerContact, although both use the same type; setting one never
	 * changes the other.
	 */
	private CustomerContactDto customerContact;
	
	/**
	 * Although the field is named as a location, it holds a CustomerLocationRelationDto, a
	 * customer-to-location relation.
	 */
	private CustomerLocationRelationDto customerLocation;
	
	/**
	 * Integer, so fractional add-on values cannot be held; null means none set.
	 */
	private Integer priceAddOn;
	
	private DistributionOrderCountingType distributionOrderCountingType;
	
	/**
	 * Length, width and height are three independent fields: nothing requires them to be set
	 * together, so any subset may be null.
	 */
	private Integer length;
	
	private Integer width;
	
	private Integer height;
	
	/**
	 * Stored as given, with no check against the counting type or any other setting.
	 */
	private DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType;
	
	/**
	 * Contact used for invoicing, kept apart from customerContact so the two can differ.
	 */
	private CustomerContactDto invoiceCustomerContact;
	
	public DistributionOrderShellSettingFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderShellSettingFullDto(Long id) {
		super(id);
	}
	
	public AreaLayerDto getLayer() {
		return layer;
	}
	
	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}

	public DistributionOrderFormatProductRelationDto getDistributionOrderFormatProductRelation() {
		return distributionOrderFormatProductRelation;
	}

	public void setDistributionOrderFormatProductRelation(DistributionOrderFormatProductRelationDto distributionOrderFormatProductRelation) {
		this.distributionOrderFormatProductRelation = distributionOrderFormatProductRelation;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	/**
	 * Getter and setter keep the field name distributionProject, not the type name
	 * DistributionOrderProject.
	 */
	public DistributionOrderProjectDto getDistributionProject() {
		return distributionProject;
	}

	public void setDistributionProject(DistributionOrderProjectDto distributionProject) {
		this.distributionProject = distributionProject;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public DistributionOrderPriceType getOrderPriceType() {
		return orderPriceType;
	}

	public void setOrderPriceType(DistributionOrderPriceType orderPriceType) {
		this.orderPriceType = orderPriceType;
	}

	public CustomerContactDto getCustomerContact() {
		return customerContact;
	}

	public void setCustomerContact(CustomerContactDto customerContact) {
		this.customerContact = customerContact;
	}

	public CustomerLocationRelationDto getCustomerLocation() {
		return customerLocation;
	}

	public void setCustomerLocation(CustomerLocationRelationDto customerLocation) {
		this.customerLocation = customerLocation;
	}

	public Integer getPriceAddOn() {
		return priceAddOn;
	}

	public void setPriceAddOn(Integer priceAddOn) {
		this.priceAddOn = priceAddOn;
	}

	public DistributionOrderCountingType getDistributionOrderCountingType() {
		return distributionOrderCountingType;
	}

	public void setDistributionOrderCountingType(DistributionOrderCountingType distributionOrderCountingType) {
		this.distributionOrderCountingType = distributionOrderCountingType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public DistributionOrderDeliveryTourCreationType getDistributionOrderDeliveryTourCreationType() {
		return distributionOrderDeliveryTourCreationType;
	}

	public void setDistributionOrderDeliveryTourCreationType(DistributionOrderDeliveryTourCreationType distributionOrderDeliveryTourCreationType) {
		this.distributionOrderDeliveryTourCreationType = distributionOrderDeliveryTourCreationType;
	}

	public CustomerContactDto getInvoiceCustomerContact() {
		return invoiceCustomerContact;
	}

	public void setInvoiceCustomerContact(CustomerContactDto invoiceCustomerContact) {
		this.invoiceCustomerContact = invoiceCustomerContact;
	}
}
