/*
 * Client-side model of one payment entry of an area deliverer loan object relation, holding the
 * owning relation and year, month and month-skip numbers. Reads call commonCaller.fetchModel first
 * while isProxy() is true. Each setter delegates to a private overload that ignores equal values,
 * flags the model dirty, records the write in ChangeSet and fires a change event. The
 * owning-relation setter also moves this payment between relations through removePayment and
 * addPayment. updateByDto loads fields from a full DTO, and createDto or createProxy turn the
 * model back into a DTO.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationPaymentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationPaymentProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererLoanObjectRelationPaymentModelImpl extends
		AbstractModel<AreaDelivererLoanObjectRelationPaymentFullDto, AreaDelivererLoanObjectRelationPaymentProxyDto> implements
		AreaDelivererLoanObjectRelationPaymentModel {
	/**
	 * Each constant's string is the ChangeSet property key used by its setter, and the constant is
	 * the event key for fireValueChanged.
	 */
	public static enum AreaDelivererLoanObjectRelationPaymentModelEnum {
		LOAN_OBJECT_RELATION ("loanObjectRelation"),
		
		YEAR ("year"),
		
		MONTH ("month"),
		
		MONTH_SKIP ("monthSkip")
		;

		private String propertyName;

		AreaDelivererLoanObjectRelationPaymentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private AreaDelivererLoanObjectRelationModel loanObjectRelation;
	private Integer year;
	private Integer month;
	private Integer monthSkip;

	/**
	 * Records the creation of a fresh instance as a ChangeSet change with a null property.
	 */
	public AreaDelivererLoanObjectRelationPaymentModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * A model built from an id starts with its id and caller set in AbstractModel and opens no
	 * ChangeSet change.
	 */
	public AreaDelivererLoanObjectRelationPaymentModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

/**
 * A proxy instance triggers the fetch call before the field is returned.
 */
public AreaDelivererLoanObjectRelationModel getLoanObjectRelation() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLoanObjectRelationPaymentModel, AreaDelivererLoanObjectRelationPaymentProxyDto, AreaDelivererLoanObjectRelationPaymentFullDto>fetchModel(this);
		}
		return loanObjectRelation;
	}

	public void setLoanObjectRelation(AreaDelivererLoanObjectRelationModel loanObjectRelation) {
		setLoanObjectRelation(loanObjectRelation, true);
	}	
	
	/**
	 * The owner is compared by identity, so reassigning the same relation instance does nothing at
	 * all, not even an event.
	 */
	private void setLoanObjectRelation(AreaDelivererLoanObjectRelationModel loanObjectRelation, boolean setDirty) {
		AreaDelivererLoanObjectRelationModel oldLoanObjectRelation = getLoanObjectRelation();
		if(oldLoanObjectRelation == loanObjectRelation) {
			return;
		}

		// The payment leaves the old relation's collection before the field is reassigned, so the
		// old relation sees this payment still pointing at it during removePayment.
		if(oldLoanObjectRelation != null) {
			oldLoanObjectRelation.removePayment(this);
		}

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationPaymentModelEnum.LOAN_OBJECT_RELATION.getPropertyName());
		}
		this.loanObjectRelation = loanObjectRelation;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLoanObjectRelationPaymentModelEnum.LOAN_OBJECT_RELATION, loanObjectRelation, oldLoanObjectRelation);

		// Attaching happens only after the field and event are updated, so addPayment on the new
		// relation sees getLoanObjectRelation() already returning that relation; passing null just
		// detaches.
		if(this.loanObjectRelation != null) {
			this.loanObjectRelation.addPayment(this);
		}
	}
public Integer getYear() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLoanObjectRelationPaymentModel, AreaDelivererLoanObjectRelationPaymentProxyDto, AreaDelivererLoanObjectRelationPaymentFullDto>fetchModel(this);
		}
		return year;
	}

	public void setYear(Integer year) {
		setYear(year, true);
	}	
	
	private void setYear(Integer year, boolean setDirty) {
		Integer oldYear = getYear();
		// EqualsBuilder uses equals for non-null values, so changing year from an Integer 2024 to
		// a different Integer object also holding 2024 is ignored, while null to 2024 counts as a
		// change.
		if(new EqualsBuilder()
	        	.append(oldYear, year)
	        	.isEquals())
			return;

		// The setDirty false branch changes the value and notifies listeners without dirty flag or
		// ChangeSet entry.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationPaymentModelEnum.YEAR.getPropertyName());
		}
		this.year = year;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLoanObjectRelationPaymentModelEnum.YEAR, year, oldYear);

		
	}
public Integer getMonth() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLoanObjectRelationPaymentModel, AreaDelivererLoanObjectRelationPaymentProxyDto, AreaDelivererLoanObjectRelationPaymentFullDto>fetchModel(this);
		}
		return month;
	}

	public void setMonth(Integer month) {
		setMonth(month, true);
	}	
	
	private void setMonth(Integer month, boolean setDirty) {
		Integer oldMonth = getMonth();
		if(new EqualsBuilder()
	        	.append(oldMonth, month)
	        	.isEquals())
			return;

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationPaymentModelEnum.MONTH.getPropertyName());
		}
		this.month = month;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLoanObjectRelationPaymentModelEnum.MONTH, month, oldMonth);

		
	}
public Integer getMonthSkip() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLoanObjectRelationPaymentModel, AreaDelivererLoanObjectRelationPaymentProxyDto, AreaDelivererLoanObjectRelationPaymentFullDto>fetchModel(this);
		}
		return monthSkip;
	}

	public void setMonthSkip(Integer monthSkip) {
		setMonthSkip(monthSkip, true);
	}	
	
	private void setMonthSkip(Integer monthSkip, boolean setDirty) {
		Integer oldMonthSkip = getMonthSkip();
		if(new EqualsBuilder()
	        	.append(oldMonthSkip, monthSkip)
	        	.isEquals())
			return;

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLoanObjectRelationPaymentModelEnum.MONTH_SKIP.getPropertyName());
		}
		this.monthSkip = monthSkip;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLoanObjectRelationPaymentModelEnum.MONTH_SKIP, monthSkip, oldMonthSkip);

		
	}
	/**
	 * Direct field writes: loading from a DTO sets no dirty flag, records no ChangeSet change,
	 * fires no events and does not call addPayment on the owning relation.
	 */
	protected void updateByDto(AreaDelivererLoanObjectRelationPaymentFullDto areaDelivererLoanObjectRelationPaymentDto) {
		loanObjectRelation = getModelCache().getModel(areaDelivererLoanObjectRelationPaymentDto.getLoanObjectRelation());
		
		year = areaDelivererLoanObjectRelationPaymentDto.getYear();
		month = areaDelivererLoanObjectRelationPaymentDto.getMonth();
		monthSkip = areaDelivererLoanObjectRelationPaymentDto.getMonthSkip();
	}

	protected void updateMasterRelationsByDto(AreaDelivererLoanObjectRelationPaymentFullDto areaDelivererLoanObjectRelationPaymentDto) {

	}

	/**
	 * Only the owning relation is checked. If its DTO has an id and the relation model is cached,
	 * that model checks its own staleness against the nested DTO, and a StaleStateException
	 * propagates.
	 */
	protected void checkStaleByDto(AreaDelivererLoanObjectRelationPaymentFullDto areaDelivererLoanObjectRelationPaymentDto) throws StaleStateException {
		AreaDelivererLoanObjectRelationDto loanObjectRelationDto = areaDelivererLoanObjectRelationPaymentDto.getLoanObjectRelation();
		if(loanObjectRelationDto != null && loanObjectRelationDto.getId() != null) {
			AreaDelivererLoanObjectRelationModelImpl loanObjectRelationModel = (AreaDelivererLoanObjectRelationModelImpl) getModelCache().getModel(AreaDelivererLoanObjectRelationModel.class, loanObjectRelationDto.getId());
			if(loanObjectRelationModel != null) {
				loanObjectRelationModel.checkStaleState(loanObjectRelationDto);
			}
		}
	}
	
	/**
	 * Builds the full DTO from a temporary UUID for an unsaved model, or from id and version, then
	 * copies the owner as a proxy DTO and the three numbers as they are, nulls included.
	 */
	public AreaDelivererLoanObjectRelationPaymentFullDto createDto() {
		AreaDelivererLoanObjectRelationPaymentFullDto areaDelivererLoanObjectRelationPaymentDto;

		Long id = getId();
		if(id == null) {
			areaDelivererLoanObjectRelationPaymentDto = new AreaDelivererLoanObjectRelationPaymentFullDto(getTempUUID());
		} else {
			areaDelivererLoanObjectRelationPaymentDto = new AreaDelivererLoanObjectRelationPaymentFullDto(id, getVersion());
		}
		
		AreaDelivererLoanObjectRelationModelImpl loanObjectRelation = (AreaDelivererLoanObjectRelationModelImpl)getLoanObjectRelation();
		if(loanObjectRelation != null) {
			areaDelivererLoanObjectRelationPaymentDto.setLoanObjectRelation(loanObjectRelation.createProxy());
		}
		// Each getter call here may trigger the proxy fetch, but only the first one while
		// isProxy() is still true.
		areaDelivererLoanObjectRelationPaymentDto.setYear(getYear());
		areaDelivererLoanObjectRelationPaymentDto.setMonth(getMonth());
		areaDelivererLoanObjectRelationPaymentDto.setMonthSkip(getMonthSkip());
		return areaDelivererLoanObjectRelationPaymentDto;
	}

	/**
	 * Returns only identity data, with no owner and no year or month values.
	 */
	public AreaDelivererLoanObjectRelationPaymentProxyDto createProxy() {
		AreaDelivererLoanObjectRelationPaymentProxyDto areaDelivererLoanObjectRelationPaymentDto;

		Long id = getId();
		if(id == null) {
			areaDelivererLoanObjectRelationPaymentDto = new AreaDelivererLoanObjectRelationPaymentProxyDto(getTempUUID());
		} else {
			areaDelivererLoanObjectRelationPaymentDto = new AreaDelivererLoanObjectRelationPaymentProxyDto(id, getVersion());
		}
		return areaDelivererLoanObjectRelationPaymentDto;
	}
}
