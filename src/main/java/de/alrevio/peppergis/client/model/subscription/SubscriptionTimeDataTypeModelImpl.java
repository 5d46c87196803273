/*
 * Client-side model of a subscription time data type with six properties: a name, an information
 * text, a delivery type and three Boolean flags. Each getter first asks the common caller to fetch
 * the model while it is still a proxy. Each public setter delegates to a private variant that
 * compares the old and new values, marks the model dirty, and brackets the assignment with
 * ChangeSet.startChange and finishChange under the property name from the nested enum. It then
 * fires a value-changed event. updateByDto fills the fields from a full DTO, and createDto and
 * createProxy build outgoing DTOs, identified by a temporary UUID until an id exists.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataTypeFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataTypeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionTimeDataTypeModelImpl extends AbstractModel<SubscriptionTimeDataTypeFullDto, SubscriptionTimeDataTypeProxyDto> implements SubscriptionTimeDataTypeModel {
	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange, so a
	 * recorded change names the field being edited.
	 */
	public enum SubscriptionTimeDataTypeModelEnum
	{
		NAME("name"),
		INFORMATION("information"),
		CHANGE_DELIVERY_TYPE("changeDeliveryType"),
		IS_DELIVERED("isDelivered"),
		CHANGE_ADDRESS("changeAddress"),
		SET_END_DATE("setEndDate")
		;

		private String propertyName;

		private SubscriptionTimeDataTypeModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Fields hold the loaded state; code in this class reads them through the getters, because a
	 * direct read on a proxy skips the fetch.
	 */
	private String name;
	private String information;
	private SubscriptionDeliveryType changeDeliveryType;
	/**
	 * Boolean wrappers allow null as a third value; the setters' EqualsBuilder check treats null
	 * to null as equal but null to FALSE as a change.
	 */
	private Boolean isDelivered;
	private Boolean changeAddress;
	private Boolean setEndDate;

	/**
	 * Instantiates a new subscriptionTimeDataType model impl.
	 */
	public SubscriptionTimeDataTypeModelImpl()
	{
		// registers the newly created model with the change set
		ChangeSet.startChange(this, null);
		// The bracket is closed at once with no field assigned in between, keeping startChange and
		// finishChange paired as in every setter.
		ChangeSet.finishChange();
	}

	/**
	 * Instantiates a new subscriptionTimeDataType model impl.
	 *
	 * @param id the id
	 * @param commonCaller the common caller
	 */
	public SubscriptionTimeDataTypeModelImpl(Long id, CommonCaller commonCaller) {
		// Unlike the no-argument constructor, this one opens no ChangeSet change itself; the id
		// and the caller go to AbstractModel, and the getters use that commonCaller to fetch.
		super(id, commonCaller);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getName()
	 */
	@Override
	public String getName() {
		// On a proxy the fields may not be loaded yet, so the model is fetched before the field is
		// returned; every getter repeats this check.
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		// Delegates with setDirty true, so an edit through the interface marks the model dirty and
		// is recorded in the ChangeSet.
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// Reading through getName() rather than the field fetches a proxy first, so the comparison
		// and the old value in the event use loaded data.
		String oldName = getName();
		// The comparison is null-safe: setting null over null, or "a" over "a", returns here
		// without dirtying, recording or firing anything.
		if (new EqualsBuilder().append(oldName, name).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			// The change is opened before the assignment and finished after it, so the ChangeSet
			// sees the property name around the actual write.
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		// The event fires whether or not setDirty is set, passing the new value before the old
		// one.
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.NAME , name, oldName);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getInformation()
	 */
	@Override
	public String getInformation() {
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return information;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setInformation(java.lang.String)
	 */
	@Override
	public void setInformation(String information) {
		setInformation(information, true);
	}

	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		// Same early return as in setName: an unchanged value leaves the dirty flag and the
		// ChangeSet untouched.
		if (new EqualsBuilder().append(oldInformation, information).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.INFORMATION.getPropertyName());
		}
		this.information = information;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.INFORMATION , information, oldInformation);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getChangeDeliveryType()
	 */
	@Override
	public SubscriptionDeliveryType getChangeDeliveryType() {
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return changeDeliveryType;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setChangeDeliveryType(de.alrevio.peppergis.type.SubscriptionDeliveryType)
	 */
	@Override
	public void setChangeDeliveryType(SubscriptionDeliveryType changeDeliveryType) {
		setChangeDeliveryType(changeDeliveryType, true);
	}

	private void setChangeDeliveryType(SubscriptionDeliveryType changeDeliveryType, boolean setDirty) {
		SubscriptionDeliveryType oldChangeDeliveryType = getChangeDeliveryType();
		// Enum constants are compared with equals through EqualsBuilder, so reassigning the same
		// delivery type is a no-op.
		if (new EqualsBuilder().append(oldChangeDeliveryType, changeDeliveryType).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.CHANGE_DELIVERY_TYPE.getPropertyName());
		}
		this.changeDeliveryType = changeDeliveryType;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.CHANGE_DELIVERY_TYPE , changeDeliveryType, oldChangeDeliveryType);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getIsDelivered()
	 */
	@Override
	public Boolean getIsDelivered() {
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return isDelivered;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setIsDelivered(java.lang.Boolean)
	 */
	@Override
	public void setIsDelivered(Boolean isDelivered) {
		setIsDelivered(isDelivered, true);
	}

	private void setIsDelivered(Boolean isDelivered, boolean setDirty) {
		Boolean oldIsDelivered = getIsDelivered();
		// Boolean.TRUE over Boolean.TRUE returns early, while FALSE over null counts as a change
		// and fires an event.
		if (new EqualsBuilder().append(oldIsDelivered, isDelivered).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.IS_DELIVERED.getPropertyName());
		}
		this.isDelivered = isDelivered;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.IS_DELIVERED , isDelivered, oldIsDelivered);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getChangeAddress()
	 */
	@Override
	public Boolean getChangeAddress() {
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return changeAddress;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setChangeAddress(java.lang.Boolean)
	 */
	@Override
	public void setChangeAddress(Boolean changeAddress) {
		setChangeAddress(changeAddress, true);
	}

	private void setChangeAddress(Boolean changeAddress, boolean setDirty) {
		Boolean oldChangeAddress = getChangeAddress();
		if (new EqualsBuilder().append(oldChangeAddress, changeAddress).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.CHANGE_ADDRESS.getPropertyName());
		}
		// Assigned only between startChange and finishChange when setDirty is true, as in the
		// other setters.
		this.changeAddress = changeAddress;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.CHANGE_ADDRESS , changeAddress, oldChangeAddress);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#getSetEndDate()
	 */
	@Override
	public Boolean getSetEndDate() {
		if (this.isProxy())
		{
			this.commonCaller.fetchModel(this);
		}
		return setEndDate;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataTypeModel#setSetEndDate(java.lang.Boolean)
	 */
	@Override
	public void setSetEndDate(Boolean setEndDate) {
		setSetEndDate(setEndDate, true);
	}

	private void setSetEndDate(Boolean setEndDate, boolean setDirty) {
		Boolean oldSetEndDate = getSetEndDate();
		if (new EqualsBuilder().append(oldSetEndDate, setEndDate).isEquals())
		{
			return;
		}
		if (setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionTimeDataTypeModelEnum.SET_END_DATE.getPropertyName());
		}
		// Last of the six properties; a new property needs a field, an enum constant, a getter and
		// setter pair, and lines in updateByDto, createDto and the DTO.
		this.setEndDate = setEndDate;
		if (setDirty)
		{
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionTimeDataTypeModelEnum.SET_END_DATE , setEndDate, oldSetEndDate);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.AbstractModel#updateByDto(de.alrevio.peppergis.dto.Fulldo)
	 */
	@Override
	protected void updateByDto(SubscriptionTimeDataTypeFullDto subscriptionTimeDataTypeDto) {
		// Fields are assigned directly, not through the setters, so loading server state neither
		// marks the model dirty, records ChangeSet changes nor fires value-changed events.
		name = subscriptionTimeDataTypeDto.getName();
		information = subscriptionTimeDataTypeDto.getInformation();
		changeDeliveryType = subscriptionTimeDataTypeDto.getChangeDeliveryType();
		isDelivered = subscriptionTimeDataTypeDto.getIsDelivered();
		changeAddress = subscriptionTimeDataTypeDto.getChangeAddress();
		setEndDate = subscriptionTimeDataTypeDto.getSetEndDate();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.AbstractModel#updateMasterRelationsByDto(de.alrevio.peppergis.dto.Fulldo)
	 */
	@Override
	protected void updateMasterRelationsByDto(SubscriptionTimeDataTypeFullDto subscriptionTimeDataTypeDto) {
	}


	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.AbstractModel#checkStaleByDto(de.alrevio.peppergis.dto.Fulldo)
	 */

	@Override
	protected void checkStaleByDto(SubscriptionTimeDataTypeFullDto subscriptionTimeDataTypeDto) throws StaleStateException {
	}

	/**
	 * Creates the dto.
	 *
	 * @return the full dto
	 */
	@Override
	public SubscriptionTimeDataTypeFullDto createDto() {
		Long id = getId();
		SubscriptionTimeDataTypeFullDto subscriptionTimeDataTypeDto;
		// Without an id the DTO is identified by the temporary UUID; once an id exists, the id and
		// version are sent instead.
		if (id == null)
		{
			subscriptionTimeDataTypeDto = new SubscriptionTimeDataTypeFullDto(getTempUUID());
		}
		else
		{
			subscriptionTimeDataTypeDto = new SubscriptionTimeDataTypeFullDto(id, getVersion());
		}
		// The getters are used here, so a proxy is fetched before its values are copied into the
		// DTO.
		subscriptionTimeDataTypeDto.setName(getName());
		subscriptionTimeDataTypeDto.setInformation(getInformation());
		subscriptionTimeDataTypeDto.setChangeDeliveryType(getChangeDeliveryType());
		subscriptionTimeDataTypeDto.setIsDelivered(getIsDelivered());
		subscriptionTimeDataTypeDto.setChangeAddress(getChangeAddress());
		subscriptionTimeDataTypeDto.setSetEndDate(getSetEndDate());
		return subscriptionTimeDataTypeDto;
	}

	@Override
	public SubscriptionTimeDataTypeProxyDto createProxy() {
		// Same identity choice as createDto, but the proxy DTO carries only the identity and no
		// property values.
		Long id = getId();
		SubscriptionTimeDataTypeProxyDto subscriptionTimeDataTypeDto;
		if (id == null)
		{
			subscriptionTimeDataTypeDto = new SubscriptionTimeDataTypeProxyDto(getTempUUID());
		}
		else
		{
			subscriptionTimeDataTypeDto = new SubscriptionTimeDataTypeProxyDto(id, getVersion());
		}
		return subscriptionTimeDataTypeDto;
	}

}
