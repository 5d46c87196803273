/*
 * Keeps one attachment of a TourTimeDifferenceModel on the client as a model that may begin as an
 * id-only proxy, fetched through commonCaller the first time any getter runs. Each public setter
 * reads the old value, returns on no change, marks the model dirty, brackets the write with
 * ChangeSet and fires a value-changed event. The owning difference is linked both ways with
 * removeAttachment and addAttachment. Server state enters through updateByDto, which writes fields
 * directly. createDto sends the full state with the owner as a proxy DTO, while createProxy sends
 * identity alone.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceAttachmentFullDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceAttachmentProxyDto;
import de.alrevio.peppergis.dto.tour.TourTimeDifferenceDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TourTimeDifferenceAttachmentModelImpl extends AbstractModel<TourTimeDifferenceAttachmentFullDto, TourTimeDifferenceAttachmentProxyDto> implements TourTimeDifferenceAttachmentModel {

	private String name;
	private String data;
	private String type;
	private TourTimeDifferenceModel difference;

	/**
	 * Each constant's property name keys the ChangeSet entry, and the constant itself goes to
	 * fireValueChanged.
	 */
	public static enum TourTimeDifferenceAttachmentModelEnum {
		NAME("name"),
		DATA("data"),
		TYPE("type"),
		DIFFERENCE("difference");

		private String propertyName;

		private TourTimeDifferenceAttachmentModelEnum (String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A new, unsaved attachment opens and closes a ChangeSet bracket with a null property name.
	 * The id constructor only hands the id and caller to AbstractModel.
	 */
	public TourTimeDifferenceAttachmentModelImpl() {

		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public TourTimeDifferenceAttachmentModelImpl(Long id, CommonCaller commonCaller) {

		super(id, commonCaller);
	}

	/**
	 * While isProxy() is true, commonCaller.fetchModel(this) runs before the field is returned;
	 * getData, getType and getDifference work the same way.
	 */
	@Override
	public String getName() {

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
	 * The old value is read through getName, so a proxy is fetched before comparing. EqualsBuilder
	 * treats two null names, or two equal Strings that are different objects, as unchanged and
	 * returns with no event. With setDirty false, the dirty flag and the ChangeSet bracket are
	 * skipped but the event still fires.
	 */
	private void setName(String name, boolean setDirty) {

		String oldName = getName();

		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);

			// The bracket opened here closes only after the field is written, so it encloses just
			// this assignment.
			ChangeSet.startChange(this, TourTimeDifferenceAttachmentModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after the bracket closes, with the new value first and the old value second.
		fireValueChanged(TourTimeDifferenceAttachmentModelEnum.NAME, name, oldName);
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

			ChangeSet.startChange(this, TourTimeDifferenceAttachmentModelEnum.DATA.getPropertyName());
		}

		this.data = data;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourTimeDifferenceAttachmentModelEnum.DATA, data, oldData);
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

			ChangeSet.startChange(this, TourTimeDifferenceAttachmentModelEnum.TYPE.getPropertyName());
		}

		this.type = type;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourTimeDifferenceAttachmentModelEnum.TYPE, type, oldType);
	}

	@Override
	public TourTimeDifferenceModel getDifference() {

		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return difference;
	}

	@Override
	public void setDifference(TourTimeDifferenceModel difference) {

		setDifference(difference, true);
	}

	/**
	 * The reference check means only the identical owner is a no-op. The attachment is removed
	 * from the old owner before the field changes and added to the new owner only after the event.
	 * Setting null removes it from the old owner and adds it nowhere.
	 */
	private void setDifference(TourTimeDifferenceModel difference, boolean setDirty) {

		TourTimeDifferenceModel oldDifference = getDifference();

		if (oldDifference == difference) {
			return;
		}

		if (oldDifference!= null) {
			oldDifference.removeAttachment(this);
		}

		if (setDirty) {
			setDirty(true);

			ChangeSet.startChange(this, TourTimeDifferenceAttachmentModelEnum.DIFFERENCE.getPropertyName());
		}

		this.difference = difference;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(TourTimeDifferenceAttachmentModelEnum.DIFFERENCE, difference, oldDifference);

		if (this.difference!= null) {
			this.difference.addAttachment(this);
		}
	}

	/**
	 * Fields are assigned directly, so loading from the server neither dirties the model nor
	 * records a change, fires an event or touches the owner's attachment list. The owner is looked
	 * up in the model cache from the DTO.
	 */
	@Override
	protected void updateByDto(TourTimeDifferenceAttachmentFullDto tourTimeDifferenceAttachmentDto) {

		name = tourTimeDifferenceAttachmentDto.getName();
		data = tourTimeDifferenceAttachmentDto.getData();
		type = tourTimeDifferenceAttachmentDto.getType();
		difference = (TourTimeDifferenceModel)getModelCache().getModel(tourTimeDifferenceAttachmentDto.getDifference());

	}

	@Override
	protected void updateMasterRelationsByDto(TourTimeDifferenceAttachmentFullDto tourTimeDifferenceAttachmentDto) {

	}

	/**
	 * Only an owner DTO with a non-null id whose model is already cached is checked. A null DTO, a
	 * missing id or a cache miss skips the check, and a StaleStateException from the owner
	 * propagates.
	 */
	@Override
	protected void checkStaleByDto(TourTimeDifferenceAttachmentFullDto tourTimeDifferenceAttachmentDto)
			throws StaleStateException {

		{
			TourTimeDifferenceDto differenceDto = tourTimeDifferenceAttachmentDto.getDifference();

			if (differenceDto!= null && differenceDto.getId() != null) {
				TourTimeDifferenceModelImpl differenceModel = (TourTimeDifferenceModelImpl) getModelCache().getModel(TourTimeDifferenceModel.class, differenceDto.getId());

				if (differenceModel != null) {
					differenceModel.checkStaleState(differenceDto);
				}
			}
		}
	}

	@Override
	public TourTimeDifferenceAttachmentFullDto createDto() {

		Long id = getId();
		TourTimeDifferenceAttachmentFullDto tourTimeDifferenceAttachmentDto;

		// A null id means the attachment is unsaved and is keyed by its temp UUID; otherwise id
		// and version identify it.
		if (id == null) {
			tourTimeDifferenceAttachmentDto = new TourTimeDifferenceAttachmentFullDto(getTempUUID());
		} else {
			tourTimeDifferenceAttachmentDto = new TourTimeDifferenceAttachmentFullDto(id, getVersion());
		}

		tourTimeDifferenceAttachmentDto.setName(getName());
		tourTimeDifferenceAttachmentDto.setData(getData());
		tourTimeDifferenceAttachmentDto.setType(getType());

		{
			TourTimeDifferenceModelImpl difference = (TourTimeDifferenceModelImpl)getDifference();

			if (difference!= null) {
				// The owner is sent only as its proxy DTO; with no owner the field stays unset.
				tourTimeDifferenceAttachmentDto.setDifference(difference.createProxy());
			}
		}

		return tourTimeDifferenceAttachmentDto;
	}

	/**
	 * Builds the same identity as createDto without reading any property, so a proxy is not
	 * fetched.
	 */
	@Override
	public TourTimeDifferenceAttachmentProxyDto createProxy() {

		Long id = getId();
		TourTimeDifferenceAttachmentProxyDto tourTimeDifferenceAttachmentDto;

		if (id == null) {
			tourTimeDifferenceAttachmentDto = new TourTimeDifferenceAttachmentProxyDto(getTempUUID());
		} else {
			tourTimeDifferenceAttachmentDto = new TourTimeDifferenceAttachmentProxyDto(id, getVersion());
		}

		return tourTimeDifferenceAttachmentDto;
	}


}
