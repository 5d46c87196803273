/*
 * Client-side model for an attachment of a WageTimeDifferenceModel, holding name, data and type
 * strings and a reference to that difference. The getters load a proxy through
 * commonCaller.fetchModel before returning a field. The setters skip unchanged values, set the
 * dirty flag, record the property in a ChangeSet change and notify listeners. For the difference
 * link, the setter also keeps the parent's attachment collection in step through removeAttachment
 * and addAttachment. Server data arrives through updateByDto, and outgoing data is built by
 * createDto or the identity-only createProxy.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceAttachmentFullDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceAttachmentProxyDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class WageTimeDifferenceAttachmentModelImpl extends
		AbstractModel<WageTimeDifferenceAttachmentFullDto, WageTimeDifferenceAttachmentProxyDto> implements
		WageTimeDifferenceAttachmentModel {

	/**
	 * The string of each constant is the key given to ChangeSet; the constant is the key given to
	 * fireValueChanged.
	 */
	public enum WageTimeDifferenceAttachmentModelEnum {
		NAME("name"), DATA("data"), TYPE("type"), DIFFERENCE("difference");

		private String propertyName;

		WageTimeDifferenceAttachmentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;
	private String data;
	private String type;
	private WageTimeDifferenceModel difference;

	/**
	 * Constructor for creation with new without Id
	 */
	public WageTimeDifferenceAttachmentModelImpl() {
		// A new instance gets an empty change bracket with no property name; it is not marked
		// dirty here.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructors for Models loaded from Server
	 * 
	 * @param id
	 */
	public WageTimeDifferenceAttachmentModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// fetchModel(this) is called only while isProxy() holds; after that the stored field is
		// returned as is.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// getName() rather than the field gives the old value, so a proxy is loaded before
		// comparing. Equal strings, or two nulls, end the call with no dirty flag, no change and
		// no event.
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// The ChangeSet bracket and dirty flag apply only when setDirty is true; the field
		// assignment and the event happen in both cases.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceAttachmentModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the change is closed, with new value then old value.
		fireValueChanged(WageTimeDifferenceAttachmentModelEnum.NAME, name, oldName);
	}

	@Override
	public String getData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return data;
	}

	@Override
	public void setData(String data) {
		setData(data, true);
	}

	private void setData(String data, boolean setDirty) {
		String oldData = getData();
		if (new EqualsBuilder().append(oldData, data).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceAttachmentModelEnum.DATA.getPropertyName());
		}
		this.data = data;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageTimeDifferenceAttachmentModelEnum.DATA, data, oldData);
	}

	@Override
	public String getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(String type) {
		setType(type, true);
	}

	private void setType(String type, boolean setDirty) {
		String oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceAttachmentModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageTimeDifferenceAttachmentModelEnum.TYPE, type, oldType);
	}

	@Override
	public WageTimeDifferenceModel getDifference() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return difference;
	}

	@Override
	public void setDifference(WageTimeDifferenceModel difference) {
		setDifference(difference, true);
	}

	private void setDifference(WageTimeDifferenceModel difference, boolean setDirty) {
		WageTimeDifferenceModel oldDifference = getDifference();
		// Identity check: only the same instance counts as unchanged, and passing the current
		// parent again does nothing.
		if (oldDifference == difference) {
			return;
		}
		// The attachment leaves the old difference before the field changes and joins the new one
		// only after listeners are told, e.g. moving from D1 to D2 calls
		// D1.removeAttachment(this), fires DIFFERENCE, then D2.addAttachment(this); passing null
		// detaches without re-adding.
		if (oldDifference != null) {
			oldDifference.removeAttachment(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageTimeDifferenceAttachmentModelEnum.DIFFERENCE.getPropertyName());
		}
		this.difference = difference;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(WageTimeDifferenceAttachmentModelEnum.DIFFERENCE, difference, oldDifference);
		if (this.difference != null) {
			this.difference.addAttachment(this);
		}
	}

	@Override
	protected void updateByDto(WageTimeDifferenceAttachmentFullDto wageTimeDifferenceAttachmentDto) {
		// Direct field writes: loading from the server bypasses dirty tracking and events and does
		// not touch the parent's attachment list.
		name = wageTimeDifferenceAttachmentDto.getName();
		data = wageTimeDifferenceAttachmentDto.getData();
		type = wageTimeDifferenceAttachmentDto.getType();
		// The difference comes from the model cache, keyed by the nested DTO.
		difference = (WageTimeDifferenceModel) getModelCache().getModel(
				wageTimeDifferenceAttachmentDto.getDifference());
	}

	@Override
	protected void updateMasterRelationsByDto(WageTimeDifferenceAttachmentFullDto wageTimeDifferenceAttachmentDto) {
	}

	@Override
	protected void checkStaleByDto(WageTimeDifferenceAttachmentFullDto wageTimeDifferenceAttachmentDto)
			throws StaleStateException {
		WageTimeDifferenceDto differenceDto = wageTimeDifferenceAttachmentDto.getDifference();
		// The check is delegated to the parent difference only when its DTO has an id and a cached
		// model exists; otherwise nothing is checked and nothing is thrown.
		if (differenceDto != null && differenceDto.getId() != null) {
			WageTimeDifferenceModelImpl differenceModel = (WageTimeDifferenceModelImpl) getModelCache()
					.getModel(WageTimeDifferenceModel.class, differenceDto.getId());
			if (differenceModel != null) {
				differenceModel.checkStaleState(differenceDto);
			}
		}
	}

	@Override
	public WageTimeDifferenceAttachmentFullDto createDto() {
		Long id = getId();
		WageTimeDifferenceAttachmentFullDto wageTimeDifferenceAttachmentDto;
		// With no id yet, the temporary UUID stands in as identity; otherwise id and version go
		// together.
		if (id == null) {
			wageTimeDifferenceAttachmentDto = new WageTimeDifferenceAttachmentFullDto(getTempUUID());
		} else {
			wageTimeDifferenceAttachmentDto = new WageTimeDifferenceAttachmentFullDto(id, getVersion());
		}
		wageTimeDifferenceAttachmentDto.setName(getName());
		wageTimeDifferenceAttachmentDto.setData(getData());
		wageTimeDifferenceAttachmentDto.setType(getType());
		// The getters are used here so a proxy is fetched before its values are copied.
		WageTimeDifferenceModelImpl difference = (WageTimeDifferenceModelImpl) getDifference();
		if (difference != null) {
			// Only the difference's proxy DTO is attached, so its own fields are not sent; a null
			// difference leaves the DTO field unset.
			wageTimeDifferenceAttachmentDto.setDifference(difference.createProxy());
		}
		return wageTimeDifferenceAttachmentDto;
	}

	@Override
	public WageTimeDifferenceAttachmentProxyDto createProxy() {
		// Same identity choice as createDto, but without any field values.
		Long id = getId();
		WageTimeDifferenceAttachmentProxyDto wageTimeDifferenceAttachmentDto;
		if (id == null) {
			wageTimeDifferenceAttachmentDto = new WageTimeDifferenceAttachmentProxyDto(getTempUUID());
		} else {
			wageTimeDifferenceAttachmentDto = new WageTimeDifferenceAttachmentProxyDto(id, getVersion());
		}
		return wageTimeDifferenceAttachmentDto;
	}

}
