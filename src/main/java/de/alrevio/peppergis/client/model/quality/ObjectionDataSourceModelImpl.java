/*
 * Represents an objection data source on the client as name, description, DomainStatus status and
 * Integer sort order, in a model that may begin as a proxy. Each getter calls
 * commonCaller.fetchModel(this) while isProxy() is true before returning its field. Each setter
 * skips unchanged values and otherwise marks the model dirty, wraps the assignment in a ChangeSet
 * change for that property and fires a value-changed event. updateByDto fills the fields
 * untracked, and createDto and createProxy produce DTOs keyed by either a temporary UUID or an id
 * and version.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionDataSourceFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionDataSourceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DomainStatus;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionDataSourceModelImpl extends
		AbstractModel<ObjectionDataSourceFullDto, ObjectionDataSourceProxyDto> implements
		ObjectionDataSourceModel {

	private String name;
	private String description;
	private DomainStatus status;
	private Integer sortOrder;

	/**
	 * Each constant supplies the property name used in ChangeSet.startChange and identifies the
	 * property in fireValueChanged.
	 */
	public static enum ObjectionDataSourceModelEnum {
		NAME("name"),
		DESCRIPTION("description"),
		STATUS("status"),
		SORT_ORDER("sortOrder"),
		;


		private String propertyName;

		private ObjectionDataSourceModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and closes a ChangeSet change for this object with a null property name; the id
	 * constructor leaves this out.
	 */
	public ObjectionDataSourceModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ObjectionDataSourceModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Fetches through commonCaller while the model is a proxy, then returns the field.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value is read through the getter, which may fetch. Equal values, including null with
	 * null, return early with no side effects. A real change sets dirty, opens the named change,
	 * assigns, finishes the change and then fires.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionDataSourceModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionDataSourceModelEnum.NAME, name, oldName);
	}

	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	public void setDescription(String description) {
		setDescription(description, true);
	}

	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionDataSourceModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionDataSourceModelEnum.DESCRIPTION, description, oldDescription);
	}

	public DomainStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	public void setStatus(DomainStatus status) {
		setStatus(status, true);
	}

	/**
	 * EqualsBuilder compares the enum values with equals, so setting the status it already has
	 * does nothing, while changing from null to any status is tracked.
	 */
	private void setStatus(DomainStatus status, boolean setDirty) {
		DomainStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionDataSourceModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionDataSourceModelEnum.STATUS, status, oldStatus);
	}

	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionDataSourceModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionDataSourceModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	/**
	 * Writes the fields directly from the DTO, so nothing is fetched, marked dirty, recorded or
	 * fired. A null DTO throws NullPointerException.
	 */
	protected void updateByDto(ObjectionDataSourceFullDto objectionDataSourceDto) {
		name = objectionDataSourceDto.getName();
		description = objectionDataSourceDto.getDescription();
		status = objectionDataSourceDto.getStatus();
		sortOrder = objectionDataSourceDto.getSortOrder();
	}

	/**
	 * No property refers to another model, so there is nothing to update.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			ObjectionDataSourceFullDto objectionDataSourceDto) {

	}

	/**
	 * Performs no check and never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(ObjectionDataSourceFullDto objectionDataSourceDto) throws StaleStateException {

	}

	/**
	 * Uses getTempUUID when the id is null and (id, getVersion()) otherwise. The getters fetch a
	 * proxy before its values are copied.
	 */
	public ObjectionDataSourceFullDto createDto() {
		Long id = getId();
		ObjectionDataSourceFullDto objectionDataSourceDto;
		if (id == null) {
			objectionDataSourceDto = new ObjectionDataSourceFullDto(getTempUUID());
		} else {
			objectionDataSourceDto = new ObjectionDataSourceFullDto(id, getVersion());
		}
		objectionDataSourceDto.setName(getName());
		objectionDataSourceDto.setDescription(getDescription());
		objectionDataSourceDto.setStatus(getStatus());
		objectionDataSourceDto.setSortOrder(getSortOrder());
		return objectionDataSourceDto;
	}

	/**
	 * Identity only: the key is chosen as in createDto, and no getter is called.
	 */
	public ObjectionDataSourceProxyDto createProxy() {
		Long id = getId();
		ObjectionDataSourceProxyDto objectionDataSourceDto;
		if (id == null) {
			objectionDataSourceDto = new ObjectionDataSourceProxyDto(getTempUUID());
		} else {
			objectionDataSourceDto = new ObjectionDataSourceProxyDto(id, getVersion());
		}
		return objectionDataSourceDto;
	}
}
