/*
 * Client-side model of one attachment of a RemainFetchingRequest, with name, data and type strings
 * plus a link to the request. While the model is a proxy, getters first call
 * commonCaller.fetchModel(this). Setters skip equal values. Otherwise they mark the model dirty,
 * wrap the write in a ChangeSet change keyed by the enum property name, and fire a value-changed
 * event. setRemainFetchingRequest also calls removeAttachment on the old request and addAttachment
 * on the new one. updateByDto loads state from a full DTO silently, checkStaleByDto checks the
 * linked request, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestAttachmentFullDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestAttachmentProxyDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class RemainFetchingRequestAttachmentModelImpl extends AbstractModel<RemainFetchingRequestAttachmentFullDto, RemainFetchingRequestAttachmentProxyDto> implements RemainFetchingRequestAttachmentModel {
 
	/**
	 * Property names used for ChangeSet changes; the constants are passed to fireValueChanged as
	 * the changed property.
	 */
	public enum RemainFetchingRequestAttachmentModelEnum {
		NAME ("name"),
		DATA ("data"),
		TYPE ("type"),
		REMAIN_FETCHING_REQUEST ("remainFetchingRequest"),
		;
		
		private String propertyName;
		
		private RemainFetchingRequestAttachmentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}		
	}

	private String name;
	private String data;
	private String type;
	private RemainFetchingRequestModel remainFetchingRequest;

	/**
	 * Starts and finishes a ChangeSet change with a null property name for a new instance; the id
	 * constructor passes id and caller to AbstractModel instead.
	 */
	public RemainFetchingRequestAttachmentModelImpl() {
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}
		
	public RemainFetchingRequestAttachmentModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}


	@Override
	public String getName() {
		// While isProxy() holds, fetchModel runs before the field is returned; the setters reach
		// this through their old-value read as well.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The public setName passes setDirty true; with false, only the assignment and the event
	 * happen. The ChangeSet bracket opens before the write and closes after it, so it covers
	 * exactly this one field.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		// EqualsBuilder compares with equals(): "a" against another "a" is equal and returns
		// early, null against null likewise, while null against "a" is a change.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,RemainFetchingRequestAttachmentModelEnum.NAME.getPropertyName());
		}
		
		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(RemainFetchingRequestAttachmentModelEnum.NAME, name, oldName);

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
			ChangeSet.startChange(this,RemainFetchingRequestAttachmentModelEnum.DATA.getPropertyName());
		}
		
		this.data = data;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(RemainFetchingRequestAttachmentModelEnum.DATA, data, oldData);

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
			ChangeSet.startChange(this,RemainFetchingRequestAttachmentModelEnum.TYPE.getPropertyName());
		}
		
		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(RemainFetchingRequestAttachmentModelEnum.TYPE, type, oldType);

	}
	@Override
	public RemainFetchingRequestModel getRemainFetchingRequest() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		
		return remainFetchingRequest;
	}

	@Override
	public void setRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest) {
		setRemainFetchingRequest(remainFetchingRequest, true);
	}

	/**
	 * Keeps both sides linked. The old request's removeAttachment(this) runs before the field
	 * changes, and addAttachment(this) on the new request runs after the event. Requests are
	 * compared by identity.
	 */
	private void setRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest, boolean setDirty) {
		RemainFetchingRequestModel oldRemainFetchingRequest = getRemainFetchingRequest();
		if (oldRemainFetchingRequest == remainFetchingRequest) {
			return;
		}

		// The field still holds the old request while removeAttachment runs.
		if (oldRemainFetchingRequest != null) {
			oldRemainFetchingRequest.removeAttachment(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,RemainFetchingRequestAttachmentModelEnum.REMAIN_FETCHING_REQUEST.getPropertyName());
		}
		
		this.remainFetchingRequest = remainFetchingRequest;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(RemainFetchingRequestAttachmentModelEnum.REMAIN_FETCHING_REQUEST, remainFetchingRequest, oldRemainFetchingRequest);

		// A null new request skips addAttachment, so setRemainFetchingRequest(null) only detaches
		// this attachment from the old request.
		if (this.remainFetchingRequest != null) {
			this.remainFetchingRequest.addAttachment(this);
		}

	}

	  
	
	@Override
	protected void updateByDto(RemainFetchingRequestAttachmentFullDto remainFetchingRequestAttachmentDto) {

		// Assigns all four fields straight from the DTO, with no dirty flag, ChangeSet change,
		// event, or addAttachment/removeAttachment calls. The request DTO is mapped to a model
		// instance through getModelCache().getModel.
		name = remainFetchingRequestAttachmentDto.getName();
		data = remainFetchingRequestAttachmentDto.getData();
		type = remainFetchingRequestAttachmentDto.getType();
		remainFetchingRequest = (RemainFetchingRequestModel) getModelCache().getModel(remainFetchingRequestAttachmentDto.getRemainFetchingRequest());
		
	}

	@Override
	protected void updateMasterRelationsByDto(RemainFetchingRequestAttachmentFullDto remainFetchingRequestAttachmentDto) {
	}

	@Override
	protected void checkStaleByDto(RemainFetchingRequestAttachmentFullDto remainFetchingRequestAttachmentDto) throws StaleStateException {
		
		// The linked request is checked only when the DTO names one with an id and a model for
		// that id is in the cache. Otherwise nothing is checked and no exception is thrown.
		RemainFetchingRequestDto remainFetchingRequestDto = remainFetchingRequestAttachmentDto.getRemainFetchingRequest();
		if (remainFetchingRequestDto != null && remainFetchingRequestDto.getId() != null) {
			RemainFetchingRequestModelImpl remainFetchingRequestModel = (RemainFetchingRequestModelImpl) getModelCache().getModel(RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
			if (remainFetchingRequestModel != null) {
				remainFetchingRequestModel.checkStaleState(remainFetchingRequestDto);
			}
		}
	}

	public RemainFetchingRequestAttachmentFullDto createDto() {
		RemainFetchingRequestAttachmentFullDto remainFetchingRequestAttachmentDto;
		Long id =getId();
		// A null id means not yet saved, so the temporary UUID serves as identity; otherwise the
		// id and version are used.
		if (id == null) {
			remainFetchingRequestAttachmentDto = new RemainFetchingRequestAttachmentFullDto(getTempUUID());
		} else {
			remainFetchingRequestAttachmentDto = new RemainFetchingRequestAttachmentFullDto(id, getVersion());
		}
		
		remainFetchingRequestAttachmentDto.setName(getName());
		remainFetchingRequestAttachmentDto.setData(getData());
		remainFetchingRequestAttachmentDto.setType(getType());
		// The request is embedded as a proxy DTO from its createProxy() and left unset when null;
		// the cast needs RemainFetchingRequestModelImpl.
		RemainFetchingRequestModelImpl remainFetchingRequest = (RemainFetchingRequestModelImpl) getRemainFetchingRequest();
		if (remainFetchingRequest != null) {
			remainFetchingRequestAttachmentDto.setRemainFetchingRequest(remainFetchingRequest.createProxy());
		}
		
		return remainFetchingRequestAttachmentDto;
	}

	/**
	 * Identity-only DTO: the temporary UUID for unsaved attachments, id and version once saved.
	 */
	public RemainFetchingRequestAttachmentProxyDto createProxy() {
		RemainFetchingRequestAttachmentProxyDto remainFetchingRequestAttachmentDto;
		Long id =getId();
		if (id == null) {
			remainFetchingRequestAttachmentDto = new RemainFetchingRequestAttachmentProxyDto(getTempUUID());
		} else {
			remainFetchingRequestAttachmentDto = new RemainFetchingRequestAttachmentProxyDto(id, getVersion());
		}
		
		return remainFetchingRequestAttachmentDto;
	}

}
