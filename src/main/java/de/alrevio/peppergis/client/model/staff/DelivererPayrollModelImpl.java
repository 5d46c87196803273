/*
 * Client-side model of a deliverer's payroll document: it holds the owning deliverer, the PDF
 * bytes, year, month and file name, and converts to and from DTOs. Each getter first calls
 * commonCaller.fetchModel(this) while isProxy() reports a proxy, and only then reads the field.
 * Each public setter goes through a private variant that does four things: it returns early on an
 * unchanged value, marks the model dirty, makes the assignment inside a ChangeSet change named
 * after the property, and fires a value-changed event with the new and old values. updateByDto
 * fills the fields from a full DTO, while createDto and createProxy build a full DTO and an
 * identity-only DTO.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.staff.DelivererPayrollFullDto;
import de.alrevio.peppergis.dto.staff.DelivererPayrollProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererPayrollModelImpl extends AbstractModel<DelivererPayrollFullDto,DelivererPayrollProxyDto> implements DelivererPayrollModel {

	/**
	 * setDeliverer keeps this in step with the deliverer's own payroll collection by removing this
	 * payroll from the old deliverer and adding it to the new one.
	 */
	private DelivererModel deliverer;

	/**
	 * When set, this is compared by content rather than identity, because EqualsBuilder compares
	 * arrays element by element.
	 */
	private byte[] pdf;

	private Integer year;

	private Integer month;

	private String fileName;


	/**
	 * Maps each tracked property to the name passed to ChangeSet.startChange and to the constant
	 * passed to fireValueChanged; the names match the field names.
	 */
	public static enum DelivererPayrollModelEnum {

		DELIVERER("deliverer"), PDF("pdf"), YEAR("year"), MONTH("month"), FILE_NAME("fileName");

		private String propertyName;

		private DelivererPayrollModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Opens and at once closes a ChangeSet change with no property name for this new instance;
	 * unlike the other constructor, it sets no id and no caller.
	 */
	public DelivererPayrollModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DelivererPayrollModelImpl(Long id, CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public DelivererModel getDeliverer() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		this.setDeliverer(deliverer, true);
	}

	/**
	 * The check uses identity, so an equal but distinct DelivererModel instance counts as a
	 * change. The old value is read through getDeliverer, so a proxy is fetched before the old
	 * deliverer is detached.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		final DelivererModel oldDeliverer = this.getDeliverer();
		if(oldDeliverer == deliverer) {
			return;
		}
		if(oldDeliverer != null) {
			// Detaches before assigning, so the old deliverer stops listing this payroll; with a
			// null argument this is the only relation update.
			oldDeliverer.removePayroll(this);
		}
		// With setDirty true, the assignment sits between startChange and finishChange, so the
		// ChangeSet records it under the property name "deliverer".
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DelivererPayrollModelEnum.DELIVERER.getPropertyName());
			this.deliverer = deliverer;
			ChangeSet.finishChange();
		} else {
			this.deliverer = deliverer;
		}
		this.fireValueChanged( DelivererPayrollModelEnum.DELIVERER, deliverer, oldDeliverer);
		// Attaches after the event, using the field, so the new deliverer lists this payroll; a
		// null deliverer leaves the payroll attached to no deliverer.
		if(this.deliverer != null) {
			this.deliverer.addPayroll(this);
		}
	}



	@Override
	public byte[] getPdf() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.pdf;
	}

	@Override
	public void setPdf(byte[] pdf) {
		this.setPdf(pdf, true);
	}

	private void setPdf(byte[] pdf, boolean setDirty) {
		final byte[] oldPdf = this.getPdf();
		// Example: an old {1,2} and a new {1,2} held in separate arrays are equal here, so nothing
		// is marked dirty and no event fires; null against null also returns early.
		if(new EqualsBuilder().append(oldPdf, pdf).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DelivererPayrollModelEnum.PDF.getPropertyName());
			this.pdf = pdf;
			ChangeSet.finishChange();
		} else {
			this.pdf = pdf;
		}
		this.fireValueChanged( DelivererPayrollModelEnum.PDF, pdf, oldPdf);
	}

	@Override
	public Integer getYear() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.year;
	}

	@Override
	public void setYear(Integer year) {
		this.setYear(year, true);
	}

	private void setYear(Integer year, boolean setDirty) {
		final Integer oldYear = this.getYear();
		// Integer values compare with equals, so a different Integer object holding the same
		// number is not a change.
		if(new EqualsBuilder().append(oldYear, year).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DelivererPayrollModelEnum.YEAR.getPropertyName());
			this.year = year;
			ChangeSet.finishChange();
		} else {
			this.year = year;
		}
		this.fireValueChanged( DelivererPayrollModelEnum.YEAR, year, oldYear);
	}

	@Override
	public Integer getMonth() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.month;
	}

	@Override
	public void setMonth(Integer month) {
		this.setMonth(month, true);
	}

	private void setMonth(Integer month, boolean setDirty) {
		final Integer oldMonth = this.getMonth();
		if(new EqualsBuilder().append(oldMonth, month).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DelivererPayrollModelEnum.MONTH.getPropertyName());
			this.month = month;
			ChangeSet.finishChange();
		} else {
			this.month = month;
		}
		this.fireValueChanged( DelivererPayrollModelEnum.MONTH, month, oldMonth);
	}

	@Override
	public String getFileName() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.fileName;
	}

	@Override
	public void setFileName(String fileName) {
		this.setFileName(fileName, true);
	}

	private void setFileName(String fileName, boolean setDirty) {
		final String oldFileName = this.getFileName();
		if(new EqualsBuilder().append(oldFileName, fileName).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, DelivererPayrollModelEnum.FILE_NAME.getPropertyName());
			this.fileName = fileName;
			ChangeSet.finishChange();
		} else {
			this.fileName = fileName;
		}
		this.fireValueChanged( DelivererPayrollModelEnum.FILE_NAME, fileName, oldFileName);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void updateByDto(DelivererPayrollFullDto delivererPayrollDto) {
		deliverer = (DelivererModel) getModelCache().getModel(delivererPayrollDto.getDeliverer());
		pdf = delivererPayrollDto.getPdf();
		year = delivererPayrollDto.getYear();
		month = delivererPayrollDto.getMonth();
		fileName = delivererPayrollDto.getFileName();
	}

	@Override
	protected void updateMasterRelationsByDto(DelivererPayrollFullDto delivererPayrollDto) {
	}

	@Override
	protected void checkStaleByDto(DelivererPayrollFullDto delivererPayrollDto) throws StaleStateException {

		DelivererDto delivererDto = delivererPayrollDto.getDeliverer();
		if(delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if(delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}

	}

	@Override
	public DelivererPayrollFullDto createDto() {
		final Long id = this.getId();
		final DelivererPayrollFullDto delivererPayrollDto;
		// An unsaved model has no id, so the DTO is keyed by the temporary UUID; a saved model
		// passes its id and version instead.
		if(id == null) {
			delivererPayrollDto = new DelivererPayrollFullDto(this.getTempUUID());
		} else {
			delivererPayrollDto = new DelivererPayrollFullDto(id, this.getVersion());
		}

		// The deliverer is sent only as its proxy DTO. The cast throws ClassCastException for any
		// other DelivererModel implementation, and a null deliverer leaves the DTO field unset.
		final DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if(deliverer != null) {
			delivererPayrollDto.setDeliverer(deliverer.createProxy());
		}
		delivererPayrollDto.setPdf(getPdf());
		delivererPayrollDto.setYear(getYear());
		delivererPayrollDto.setMonth(getMonth());
		delivererPayrollDto.setFileName(getFileName());

		return delivererPayrollDto;
	}


	@Override
	public DelivererPayrollProxyDto createProxy() {
		final Long id = this.getId();
		final DelivererPayrollProxyDto delivererPayrollDto;
		if(id == null) {
			delivererPayrollDto = new DelivererPayrollProxyDto(this.getTempUUID());
		} else {
			delivererPayrollDto = new DelivererPayrollProxyDto(id, this.getVersion());
		}
		return delivererPayrollDto;
	}
}
