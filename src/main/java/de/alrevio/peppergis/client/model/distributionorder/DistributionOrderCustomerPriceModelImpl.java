package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCustomerPriceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Customer price model linking a format, a product, an area layer and a customer, plus price type,
 * maximum weight and price. It is built either empty or from an id and a CommonCaller. While
 * isProxy() is true, every getter fetches the full state first.
 */
public class DistributionOrderCustomerPriceModelImpl extends AbstractModel<DistributionOrderCustomerPriceFullDto, DistributionOrderCustomerPriceProxyDto> implements DistributionOrderCustomerPriceModel
{
	/**
	 * Enum der Properties des Models
	 */
	public enum DistributionOrderCustomerPriceModelEnum
	{
		/**
		 * Each string is the key passed to ChangeSet.startChange for that property and equals the
		 * name of the matching field.
		 */
		FORMAT("format"),
		PRODUCT("product"),
		ORDER_PRICE_TYPE("orderPriceType"),
		MAX_WEIGHT("maxWeight"),
		PRICE("price"),
		AREA_LAYER("areaLayer"),
		CUSTOMER("customer");
		

		private String propertyName;
		private DistributionOrderCustomerPriceModelEnum(String propertyName)
		{
			this.propertyName = propertyName;	
		}
		public String getPropertyName()
		{
			return 	propertyName;
		}	
	}

	/**
	 * Format
	 */
	private DistributionOrderFormatModel format;	
	/**
	 * Produkt
	 */
	private DistributionOrderProductModel product;	
	/**
	 * Art Preis
	 */
	private DistributionOrderPriceType orderPriceType;	
	/**
	 * Maximales Gewicht
	 */
	private Integer maxWeight;	
	/**
	 * Preis
	 */
	private Integer price;	
	/**
	 * Gebiet
	 */
	private AreaLayerModel areaLayer;	
	/**
	 * Kunde
	 */
	private CustomerModel customer;	

	/**
	 * Konstruktor
	 */
	public DistributionOrderCustomerPriceModelImpl()
	{
		super();
		// Opens and at once closes a change with a null property name, so a newly created model
		// passes through ChangeSet once. The id-based constructor does not do this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}	
	
	/**
	 * Konstruktor
	 * 
	 * @param id Id
	 * @param commonCaller Fetcher Caller
	 */
	public DistributionOrderCustomerPriceModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	/**
	 * Getter
	 * 
	 * @return Format
	 */
	@Override
	public DistributionOrderFormatModel getFormat()
	{
		// This fetch also runs inside every setter, because each setter reads the old value
		// through its getter before comparing.
		if (isProxy()) commonCaller.fetchModel(this);
		return format;
	}

	/**
	 * Setter
	 * 
	 * @param format Format
	 */
	@Override
	public void setFormat(DistributionOrderFormatModel format)
	{
		// Kopple das Model an das richtige Property
		setFormat(format, true);
	}

	/**
	 * Setter
	 * 
	 * @param format Format
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setFormat(DistributionOrderFormatModel format, boolean setDirty)
	{
		// Falls das alte Model und das neue mitgegebene identisch sind - sofort wieder raus hier
		DistributionOrderFormatModel oldFormat = getFormat();
		// Parent models are compared by reference, not by equals. A different instance for the
		// same record counts as a change: both parents are re-linked and an event fires.
		if (oldFormat == format)
		{
			return;
		}
		
		// Entferne die Parent Model-Relation beim alten Model
		if (oldFormat != null)
		{
			// The old parent is unlinked while this.format still points to it. The new one is
			// linked only after the field is set and listeners have been told.
			oldFormat.removeDistributionOrderCustomerPrice(this);
		}

		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			// With setDirty false there is no dirty flag and no ChangeSet bracket, but the event
			// still fires and both parents' links are still updated.
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.FORMAT.getPropertyName());
		}
		
		// Setze das neue Model
		this.format = format;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.FORMAT, format, oldFormat);

		// Setze das Parent beim neuen Model
		if (this.format != null)
		{
			// If the new parent calls back into setFormat, the field already holds it, so that
			// call ends at the identity check.
			this.format.addDistributionOrderCustomerPrice(this); 
		}
	}	

	/**
	 * Getter
	 * 
	 * @return Produkt
	 */
	@Override
	public DistributionOrderProductModel getProduct()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return product;
	}

	/**
	 * Setter
	 * 
	 * @param product Produkt
	 */
	@Override
	public void setProduct(DistributionOrderProductModel product)
	{
		// Kopple das Model an das richtige Property
		setProduct(product, true);
	}

	/**
	 * Setter
	 * 
	 * @param product Produkt
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setProduct(DistributionOrderProductModel product, boolean setDirty)
	{
		// Falls das alte Model und das neue mitgegebene identisch sind - sofort wieder raus hier
		DistributionOrderProductModel oldProduct = getProduct();
		// Same reference comparison and step order as setFormat.
		if (oldProduct == product)
		{
			return;
		}
		
		// Entferne die Parent Model-Relation beim alten Model
		if (oldProduct != null)
		{
			oldProduct.removeDistributionOrderCustomerPrice(this);
		}

		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.PRODUCT.getPropertyName());
		}
		
		// Setze das neue Model
		this.product = product;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.PRODUCT, product, oldProduct);

		// Setze das Parent beim neuen Model
		if (this.product != null)
		{
			this.product.addDistributionOrderCustomerPrice(this); 
		}
	}	

	/**
	 * Getter
	 * 
	 * @return Art Preis
	 */
	@Override
	public DistributionOrderPriceType getOrderPriceType()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return orderPriceType;
	}

	/**
	 * Setter
	 * 
	 * @param orderPriceType Art Preis
	 */
	@Override
	public void setOrderPriceType(DistributionOrderPriceType orderPriceType)
	{
		// Kopple das Model an das richtige Property
		setOrderPriceType(orderPriceType, true);
	}

	/**
	 * Setter
	 * 
	 * @param orderPriceType Art Preis
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setOrderPriceType(DistributionOrderPriceType orderPriceType, boolean setDirty)
	{
		// Falls die beiden Enums bzw. die Objekte gleich sind - direkt wieder raus
		DistributionOrderPriceType oldOrderPriceType = getOrderPriceType();
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.append(oldOrderPriceType, orderPriceType);
		// EqualsBuilder counts two nulls as equal and otherwise uses equals. So null to null is a
		// no-op, while null to a value, or a value to null, is a change.
		if (equalsBuilder.isEquals() == true)
		{
			return;
		}
		
		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.ORDER_PRICE_TYPE.getPropertyName());
		}
		
		// Setze das neue Enum
		this.orderPriceType = orderPriceType;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.ORDER_PRICE_TYPE, orderPriceType, oldOrderPriceType);
	}

	/**
	 * Getter
	 * 
	 * @return Maximales Gewicht
	 */
	@Override
	public Integer getMaxWeight()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return maxWeight;
	}

	/**
	 * Setter
	 * 
	 * @param maxWeight Maximales Gewicht
	 */
	@Override
	public void setMaxWeight(Integer maxWeight)
	{
		// Kopple das Model an das richtige Property
		setMaxWeight(maxWeight, true);
	}

	/**
	 * Setter
	 * 
	 * @param maxWeight Maximales Gewicht
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setMaxWeight(Integer maxWeight, boolean setDirty)
	{
		// Falls die beiden Enums bzw. die Objekte gleich sind - direkt wieder raus
		Integer oldMaxWeight = getMaxWeight();
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.append(oldMaxWeight, maxWeight);
		// Integer.equals compares values, so setting 5 over a stored 5 does nothing even if the
		// two are different Integer objects.
		if (equalsBuilder.isEquals() == true)
		{
			return;
		}
		
		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.MAX_WEIGHT.getPropertyName());
		}
		
		// Setze die neue Zahl
		this.maxWeight = maxWeight;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.MAX_WEIGHT, maxWeight, oldMaxWeight);
	}

	/**
	 * Getter
	 * 
	 * @return Preis
	 */
	@Override
	public Integer getPrice()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return price;
	}

	/**
	 * Setter
	 * 
	 * @param price Preis
	 */
	@Override
	public void setPrice(Integer price)
	{
		// Kopple das Model an das richtige Property
		setPrice(price, true);
	}

	/**
	 * Setter
	 * 
	 * @param price Preis
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setPrice(Integer price, boolean setDirty)
	{
		// Falls die beiden Enums bzw. die Objekte gleich sind - direkt wieder raus
		Integer oldPrice = getPrice();
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.append(oldPrice, price);
		// Same value comparison as setMaxWeight; a null price replacing a set one is recorded as a
		// change.
		if (equalsBuilder.isEquals() == true)
		{
			return;
		}
		
		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.PRICE.getPropertyName());
		}
		
		// Setze die neue Zahl
		this.price = price;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.PRICE, price, oldPrice);
	}

	/**
	 * Getter
	 * 
	 * @return Gebiet
	 */
	@Override
	public AreaLayerModel getAreaLayer()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return areaLayer;
	}

	/**
	 * Setter
	 * 
	 * @param areaLayer Gebiet
	 */
	@Override
	public void setAreaLayer(AreaLayerModel areaLayer)
	{
		// Kopple das Model an das richtige Property
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Setter
	 * 
	 * @param areaLayer Gebiet
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty)
	{
		// Falls das alte Model und das neue mitgegebene identisch sind - sofort wieder raus hier
		AreaLayerModel oldAreaLayer = getAreaLayer();
		// Same reference comparison and step order as setFormat.
		if (oldAreaLayer == areaLayer)
		{
			return;
		}
		
		// Entferne die Parent Model-Relation beim alten Model
		if (oldAreaLayer != null)
		{
			oldAreaLayer.removeDistributionOrderCustomerPrice(this);
		}

		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.AREA_LAYER.getPropertyName());
		}
		
		// Setze das neue Model
		this.areaLayer = areaLayer;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		// Setze das Parent beim neuen Model
		if (this.areaLayer != null)
		{
			this.areaLayer.addDistributionOrderCustomerPrice(this); 
		}
	}	

	/**
	 * Getter
	 * 
	 * @return Kunde
	 */
	@Override
	public CustomerModel getCustomer()
	{
		if (isProxy()) commonCaller.fetchModel(this);
		return customer;
	}

	/**
	 * Setter
	 * 
	 * @param customer Kunde
	 */
	@Override
	public void setCustomer(CustomerModel customer)
	{
		// Kopple das Model an das richtige Property
		setCustomer(customer, true);
	}

	/**
	 * Setter
	 * 
	 * @param customer Kunde
	 * @param setDirty legt fest, ob das Objeckt als dirty markiert weden soll
	 */
	private void setCustomer(CustomerModel customer, boolean setDirty)
	{
		// Falls das alte Model und das neue mitgegebene identisch sind - sofort wieder raus hier
		CustomerModel oldCustomer = getCustomer();
		// Same reference comparison and step order as setFormat.
		if (oldCustomer == customer)
		{
			return;
		}
		
		// Entferne die Parent Model-Relation beim alten Model
		if (oldCustomer != null)
		{
			oldCustomer.removeDistributionOrderCustomerPrice(this);
		}

		// Soll das Objekt dirty gesezt werden
		if (setDirty == true)
		{
			// Setze das Model dirty
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderCustomerPriceModelEnum.CUSTOMER.getPropertyName());
		}
		
		// Setze das neue Model
		this.customer = customer;
		if (setDirty == true)
		{
			ChangeSet.finishChange();
		}

		// Sage Bescheid
		fireValueChanged(DistributionOrderCustomerPriceModelEnum.CUSTOMER, customer, oldCustomer);

		// Setze das Parent beim neuen Model
		if (this.customer != null)
		{
			this.customer.addDistributionOrderCustomerPrice(this); 
		}
	}	

	/**
	 * Aktualisiere alle Attribute mit dem uebergebenen Wert
	 * 
	 * @param distributionOrderCustomerPriceDto Parameter Quelle
	 * 
	 */
	@Override
	protected void updateByDto(DistributionOrderCustomerPriceFullDto distributionOrderCustomerPriceDto)
	{
		// Parent-Beziehungen werden ueber den Model-Cache aufgeloest
		this.format = (DistributionOrderFormatModel) getModelCache().getModel(distributionOrderCustomerPriceDto.getFormat());
		this.product = (DistributionOrderProductModel) getModelCache().getModel(distributionOrderCustomerPriceDto.getProduct());

		this.orderPriceType = distributionOrderCustomerPriceDto.getOrderPriceType();
		this.maxWeight = distributionOrderCustomerPriceDto.getMaxWeight();
		this.price = distributionOrderCustomerPriceDto.getPrice();

		this.areaLayer = (AreaLayerModel) getModelCache().getModel(distributionOrderCustomerPriceDto.getAreaLayer());
		this.customer = (CustomerModel) getModelCache().getModel(distributionOrderCustomerPriceDto.getCustomer());
	}
	
	/**
	 * Aktualisiere alle Master Relations Attribute mit dem uebergebenen Wert
	 * 
	 * @param distributionOrderCustomerPriceDto Parameter Quelle
	 * 
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderCustomerPriceFullDto distributionOrderCustomerPriceDto)
	{
		// Dieses Model hat keine Master-Beziehungen
	}
	
	/**
	 * Führe einen Stale-State Check
	 * 
	 * @param distributionOrderCustomerPriceDto Parameter Objekt
	 * @throws StaleStateException
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderCustomerPriceFullDto distributionOrderCustomerPriceDto) throws StaleStateException
	{
		// Führe den Stale State Check für alle relevanten Parent-Objekte aus (vorausgesetzt die Parentobjekte sind bereits geladen / im Cache)
		if (distributionOrderCustomerPriceDto.getFormat() != null && distributionOrderCustomerPriceDto.getFormat().getId() != null)
		{
			// Only parents already in the model cache are checked; a null parent or one without an
			// id is skipped. The cached model must be the Impl class and the nested DTO the full
			// parent DTO type, or the casts throw ClassCastException.
			DistributionOrderFormatModelImpl distributionOrderFormatModel =  ((DistributionOrderFormatModelImpl) getModelCache().getModel(DistributionOrderFormatModel.class, distributionOrderCustomerPriceDto.getFormat().getId()));
			if (distributionOrderFormatModel != null)
			{
				// A StaleStateException from one parent propagates at once, so the parents after
				// it are not checked.
				distributionOrderFormatModel.checkStaleState(distributionOrderCustomerPriceDto.getFormat());
			}
		}
		if (distributionOrderCustomerPriceDto.getProduct() != null && distributionOrderCustomerPriceDto.getProduct().getId() != null)
		{
			DistributionOrderProductModelImpl distributionOrderProductModel =  ((DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, distributionOrderCustomerPriceDto.getProduct().getId()));
			if (distributionOrderProductModel != null)
			{
				distributionOrderProductModel.checkStaleState(distributionOrderCustomerPriceDto.getProduct());
			}
		}
		if (distributionOrderCustomerPriceDto.getAreaLayer() != null && distributionOrderCustomerPriceDto.getAreaLayer().getId() != null)
		{
			AreaLayerModelImpl areaLayerModel =  ((AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, distributionOrderCustomerPriceDto.getAreaLayer().getId()));
			if (areaLayerModel != null)
			{
				areaLayerModel.checkStaleState(distributionOrderCustomerPriceDto.getAreaLayer());
			}
		}
		if (distributionOrderCustomerPriceDto.getCustomer() != null && distributionOrderCustomerPriceDto.getCustomer().getId() != null)
		{
			CustomerModelImpl customerModel =  ((CustomerModelImpl) getModelCache().getModel(CustomerModel.class, distributionOrderCustomerPriceDto.getCustomer().getId()));
			if (customerModel != null)
			{
				customerModel.checkStaleState(distributionOrderCustomerPriceDto.getCustomer());
			}
		}
	}

	/**
	 * Gebe ein DTO mit den Daten dieses Models zurück
	 * 
	 * @return DistributionOrderCustomerPriceDto
	 */
	@Override
	public DistributionOrderCustomerPriceFullDto createDto()
	{
		Long id = getId();
		DistributionOrderCustomerPriceFullDto distributionOrderCustomerPriceDto;
		// A model without an id is identified by its temp UUID; one with an id carries id and
		// version.
		if (id == null)
		{
			distributionOrderCustomerPriceDto = new DistributionOrderCustomerPriceFullDto(this.getTempUUID());
		}
		else
		{
			distributionOrderCustomerPriceDto = new DistributionOrderCustomerPriceFullDto(id, this.getVersion());
		}
		
		// Getters are used rather than fields, so a proxy is fetched before its values are copied.
		// Parents are written through their createProxy(), not as full DTOs, and a null parent
		// leaves the DTO field unset.
		DistributionOrderFormatModelImpl format = (DistributionOrderFormatModelImpl) getFormat();
		if (format != null)
		{
			distributionOrderCustomerPriceDto.setFormat(format.createProxy());
		}
		DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
		if (product != null)
		{
			distributionOrderCustomerPriceDto.setProduct(product.createProxy());
		}
		
		// Price type, maximum weight and price are copied as they are, null included.
		distributionOrderCustomerPriceDto.setOrderPriceType(this.getOrderPriceType());
		distributionOrderCustomerPriceDto.setMaxWeight(this.getMaxWeight());
		distributionOrderCustomerPriceDto.setPrice(this.getPrice());
		
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null)
		{
			distributionOrderCustomerPriceDto.setAreaLayer(areaLayer.createProxy());
		}
		CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
		if (customer != null)
		{
			distributionOrderCustomerPriceDto.setCustomer(customer.createProxy());
		}
		
		return distributionOrderCustomerPriceDto;
	}

	/**
	 * Gebe ein DTO als Proxy mit den Daten dieses Models zurück
	 * 
	 * @return DistributionOrderCustomerPriceDto
	 */
	@Override
	public DistributionOrderCustomerPriceProxyDto createProxy()
	{
		// Only identity is written: the temp UUID without an id, otherwise id and version. No
		// property getter is called, so building a proxy never triggers a fetch.
		Long id = getId();
		DistributionOrderCustomerPriceProxyDto distributionOrderCustomerPriceDto;
		if (id == null)
		{
			distributionOrderCustomerPriceDto = new DistributionOrderCustomerPriceProxyDto(this.getTempUUID());
		}
		else
		{
			distributionOrderCustomerPriceDto = new DistributionOrderCustomerPriceProxyDto(id, this.getVersion());
		}
		return distributionOrderCustomerPriceDto;
	}
}
