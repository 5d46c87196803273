/*
 * Client-side model of one payroll record of an area deliverer, holding the deliverer link, the
 * PDF bytes, year, month and file name. Getters let commonCaller fetch the model while it is still
 * a proxy. Public setters skip equal values, mark the model dirty, bracket the assignment with
 * ChangeSet start and finish calls, and fire a value-changed event. The deliverer link is
 * two-sided: the old deliverer drops this payroll and the new one adds it. updateByDto fills
 * fields from a full DTO without side effects, and createDto and createProxy build DTOs to send
 * back.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollFullDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererPayrollModelImpl
		extends
		AbstractModel<AreaDelivererPayrollFullDto, AreaDelivererPayrollProxyDto>
		implements AreaDelivererPayrollModel {

	/**
	 * Supplies the property name that each setter passes to ChangeSet; fireValueChanged receives
	 * the constant.
	 */
	public enum AreaDelivererPayrollModelEnum {
		DELIVERER("deliverer"), PDF("pdf"), YEAR("year"), MONTH("month"), FILE_NAME(
				"fileName");

		private String propertyName;

		private AreaDelivererPayrollModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private AreaDelivererModel deliverer;
	private byte[] pdf;
	private Integer year;
	private Integer month;
	private String fileName;

	/**
	 * Brackets an empty ChangeSet change with a null property name for a new instance; the
	 * id-based constructor skips this.
	 */
	public AreaDelivererPayrollModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDelivererPayrollModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public AreaDelivererModel getDeliverer() {
		// This proxy load also runs when a setter reads its old value.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.deliverer;
	}

	public void setDeliverer(AreaDelivererModel value) {
		setDeliverer(value, true);
	}

	private void setDeliverer(AreaDelivererModel value, boolean setDirty) {
		AreaDelivererModel oldValue = getDeliverer();
		// Compared by identity, so when addPayroll on the deliverer calls back with this same
		// deliverer, the early return stops the recursion.
		if (oldValue == value) {
			return;
		}
		// Detaching comes first, so moving a payroll from deliverer A to deliverer B removes it
		// from A before B adds it at the end.
		if (oldValue != null) {
			oldValue.removePayroll(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaDelivererPayrollModelEnum.DELIVERER
									.getPropertyName());
		}
		this.deliverer = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererPayrollModelEnum.DELIVERER, value, oldValue);
		if (this.deliverer != null) {
			this.deliverer.addPayroll(this);
		}
	}

	public byte[] getPdf() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.pdf;
	}

	public void setPdf(byte[] value) {
		setPdf(value, true);
	}

	private void setPdf(byte[] value, boolean setDirty) {
		byte[] oldValue = getPdf();
		// Compares array contents, so a new array holding the same bytes is a no-op; null against
		// an empty array still counts as a change.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererPayrollModelEnum.PDF.getPropertyName());
		}
		this.pdf = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererPayrollModelEnum.PDF, value, oldValue);
	}

	public Integer getYear() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.year;
	}

	public void setYear(Integer value) {
		setYear(value, true);
	}

	private void setYear(Integer value, boolean setDirty) {
		Integer oldValue = getYear();
		// Compared with equals, so two separate Integer objects holding the same number are no
		// change, while null to a number is.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaDelivererPayrollModelEnum.YEAR.getPropertyName());
		}
		this.year = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererPayrollModelEnum.YEAR, value, oldValue);
	}

	public Integer getMonth() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.month;
	}

	public void setMonth(Integer value) {
		setMonth(value, true);
	}

	private void setMonth(Integer value, boolean setDirty) {
		Integer oldValue = getMonth();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererPayrollModelEnum.MONTH.getPropertyName());
		}
		this.month = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererPayrollModelEnum.MONTH, value, oldValue);
	}

	public String getFileName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.fileName;
	}

	public void setFileName(String value) {
		setFileName(value, true);
	}

	private void setFileName(String value, boolean setDirty) {
		String oldValue = getFileName();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaDelivererPayrollModelEnum.FILE_NAME.getPropertyName());
		}
		this.fileName = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(
				AreaDelivererPayrollModelEnum.FILE_NAME, value, oldValue);
	}

	@Override
	protected void updateByDto(
			AreaDelivererPayrollFullDto areaDelivererPayrollDto) {
		// Direct field writes keep server loads free of dirty flags, ChangeSet entries, events and
		// calls to the deliverer's payroll list; the deliverer is resolved through the model
		// cache.
		deliverer = (AreaDelivererModel) getModelCache().getModel(
				areaDelivererPayrollDto.getDeliverer());
		pdf = areaDelivererPayrollDto.getPdf();
		year = areaDelivererPayrollDto.getYear();
		month = areaDelivererPayrollDto.getMonth();
		fileName = areaDelivererPayrollDto.getFileName();
	}

	@Override
	protected void updateMasterRelationsByDto(
			AreaDelivererPayrollFullDto areaDelivererPayrollDto) {
	}

	@Override
	protected void checkStaleByDto(
			AreaDelivererPayrollFullDto areaDelivererPayrollDto)
			throws StaleStateException {
		// check obsolate state for bi directional relation->oneToMany
		AreaDelivererDto delivererDto = areaDelivererPayrollDto
				.getDeliverer();
		// Staleness is checked only for a deliverer DTO with an id whose model is in the cache; a
		// StaleStateException from checkStaleState propagates out.
		if (delivererDto != null && delivererDto.getId() != null) {
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class,
							delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
	}

	@Override
	public AreaDelivererPayrollFullDto createDto() {
		AreaDelivererPayrollFullDto areaDelivererPayrollDto;
		Long id = getId();
		// Unsaved records are identified by their temporary UUID, and saved ones by id and
		// version.
		if (id == null) {
			areaDelivererPayrollDto = new AreaDelivererPayrollFullDto(
					getTempUUID());
		} else {
			areaDelivererPayrollDto = new AreaDelivererPayrollFullDto(id,
					getVersion());
		}
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			// The deliverer is sent only as a proxy DTO, and stays unset when there is none.
			areaDelivererPayrollDto.setDeliverer(deliverer.createProxy());
		}
		areaDelivererPayrollDto.setPdf(getPdf());
		areaDelivererPayrollDto.setYear(getYear());
		areaDelivererPayrollDto.setMonth(getMonth());
		areaDelivererPayrollDto.setFileName(getFileName());
		return areaDelivererPayrollDto;
	}

	@Override
	public AreaDelivererPayrollProxyDto createProxy() {
		AreaDelivererPayrollProxyDto areaDelivererPayrollDto;
		Long id = getId();
		if (id == null) {
			areaDelivererPayrollDto = new AreaDelivererPayrollProxyDto(
					getTempUUID());
		} else {
			areaDelivererPayrollDto = new AreaDelivererPayrollProxyDto(id,
					getVersion());
		}
		return areaDelivererPayrollDto;
	}

}
