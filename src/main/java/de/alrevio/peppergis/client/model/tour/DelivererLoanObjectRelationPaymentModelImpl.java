/*
 * Client model that links to one DelivererLoanObjectRelationModel and holds three Integer fields:
 * year, month and monthSkip. Each getter calls commonCaller.fetchModel while isProxy() is true,
 * then returns its field. Each public setter hands off to a private overload, which ignores
 * unchanged values, marks the model dirty, writes the field inside a ChangeSet change named after
 * the property, and fires a value-changed event. The relation setter also keeps both sides of the
 * link in step. updateByDto copies values in from a full DTO, while createDto and createProxy
 * build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationPaymentFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLoanObjectRelationPaymentProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererLoanObjectRelationPaymentModelImpl extends
		AbstractModel<DelivererLoanObjectRelationPaymentFullDto, DelivererLoanObjectRelationPaymentProxyDto>
		implements DelivererLoanObjectRelationPaymentModel {

	/**
	 * Each constant's string is the name its setter passes to ChangeSet.startChange, while
	 * fireValueChanged receives the constant itself.
	 */
	public enum DelivererLoanObjectRelationPaymentModelEnum {

		LOAN_OBJECT_RELATION("loanObjectRelation"),
		YEAR("year"),
		MONTH("month"),
		MONTH_SKIP("monthSkip");

		private String propertyName;

		private DelivererLoanObjectRelationPaymentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Two-way link: the setter removes this instance from the old relation's payments and adds it
	 * to the new relation's payments.
	 */
	private DelivererLoanObjectRelationModel loanObjectRelation;

	private Integer year;

	private Integer month;

	private Integer monthSkip;

	/**
	 * Opens and at once closes a ChangeSet change with a null property name and no field write in
	 * between, unlike the setters, which name a property and write one field.
	 */
	public DelivererLoanObjectRelationPaymentModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates a proxy
	 *
	 * @param id
	 *            id of the model
	 */
	public DelivererLoanObjectRelationPaymentModelImpl(Long id, CommonCaller caller) {
		// No field is assigned here. Until isProxy() turns false, every getter goes through
		// commonCaller.fetchModel before returning.
		super(id, caller);
	}

	/**
	 * Returns the loanObjectRelation
	 *
	 * @return the loanObjectRelation
	 */
	@Override
	public DelivererLoanObjectRelationModel getLoanObjectRelation() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return loanObjectRelation;
	}

	/**
	 * Sets the loanObjectRelation
	 *
	 * @param loanObjectRelation
	 *            the loanObjectRelation to set
	 */
	@Override
	public void setLoanObjectRelation(DelivererLoanObjectRelationModel loanObjectRelation) {
		setLoanObjectRelation(loanObjectRelation, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched before the comparison. Models
	 * are compared by identity: passing the instance already held returns at once, with no dirty
	 * flag, no ChangeSet entry, no event and no add/remove call.
	 */
	private void setLoanObjectRelation(DelivererLoanObjectRelationModel loanObjectRelation,
			boolean setDirty) {
		DelivererLoanObjectRelationModel oldLoanObjectRelation = getLoanObjectRelation();
		if (oldLoanObjectRelation == loanObjectRelation) {
			return;
		}
		// The old relation drops this payment before the field changes, so passing null simply
		// detaches it.
		if (oldLoanObjectRelation != null) {
			oldLoanObjectRelation.removePayment(this);
		}
		// With setDirty false the field is still written and the event still fires, but the model
		// is not marked dirty and no ChangeSet change is opened. The public setter always passes
		// true.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationPaymentModelEnum.LOAN_OBJECT_RELATION.getPropertyName());
		}
		this.loanObjectRelation = loanObjectRelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLoanObjectRelationPaymentModelEnum.LOAN_OBJECT_RELATION,
				loanObjectRelation, oldLoanObjectRelation);
		// The new relation is attached last, after listeners have seen the new value. If it calls
		// back here with the same model, the identity check above returns at once.
		if (this.loanObjectRelation != null) {
			this.loanObjectRelation.addPayment(this);
		}
	}


	/**
	 * Returns the year
	 *
	 * @return the year
	 */
	@Override
	public Integer getYear() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return year;
	}

	/**
	 * Sets the year
	 *
	 * @param year
	 *            the year to set
	 */
	@Override
	public void setYear(Integer year) {
		setYear(year, true);
	}

	private void setYear(Integer year, boolean setDirty) {
		Integer oldYear = getYear();
		// EqualsBuilder compares with equals and treats two nulls as equal. So setYear(5) when
		// year already holds 5, or setYear(null) when year is null, changes nothing and fires no
		// event.
		if (new EqualsBuilder().append(oldYear, year).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationPaymentModelEnum.YEAR.getPropertyName());
		}
		this.year = year;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLoanObjectRelationPaymentModelEnum.YEAR, year, oldYear);
	}

	/**
	 * Returns the month
	 *
	 * @return the month
	 */
	@Override
	public Integer getMonth() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return month;
	}

	/**
	 * Sets the month
	 *
	 * @param month
	 *            the month to set
	 */
	@Override
	public void setMonth(Integer month) {
		setMonth(month, true);
	}

	private void setMonth(Integer month, boolean setDirty) {
		Integer oldMonth = getMonth();
		if (new EqualsBuilder().append(oldMonth, month).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationPaymentModelEnum.MONTH.getPropertyName());
		}
		this.month = month;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLoanObjectRelationPaymentModelEnum.MONTH, month, oldMonth);
	}
	
	/**
	 * Returns the monthSkip
	 *
	 * @return the monthSkip
	 */
	@Override
	public Integer getMonthSkip() {
		if (isProxy()) {
			// trigger loading of model
			commonCaller.fetchModel(this);
		}
		return monthSkip;
	}

	/**
	 * Sets the monthSkip
	 *
	 * @param monthSkip
	 *            the monthSkip to set
	 */
	@Override
	public void setMonthSkip(Integer monthSkip) {
		setMonthSkip(monthSkip, true);
	}

	private void setMonthSkip(Integer monthSkip, boolean setDirty) {
		Integer oldMonthSkip = getMonthSkip();
		if (new EqualsBuilder().append(oldMonthSkip, monthSkip).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererLoanObjectRelationPaymentModelEnum.MONTH_SKIP.getPropertyName());
		}
		this.monthSkip = monthSkip;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		this.fireValueChanged(DelivererLoanObjectRelationPaymentModelEnum.MONTH_SKIP, monthSkip, oldMonthSkip);
	}
	

	/**
	 * updates the local properties (that need to be mapped) with dto
	 *
	 * @param delivererLoanObjectRelationPaymentDto the dto to use for update
	 */
	@Override
	protected void updateByDto(DelivererLoanObjectRelationPaymentFullDto delivererLoanObjectRelationPaymentDto) {
		// Assigns the fields directly, bypassing the setters, so loading a DTO marks nothing
		// dirty, opens no ChangeSet change, fires no event and calls neither addPayment nor
		// removePayment.
		loanObjectRelation = (DelivererLoanObjectRelationModel) getModelCache().getModel(
				delivererLoanObjectRelationPaymentDto.getLoanObjectRelation());
		year = delivererLoanObjectRelationPaymentDto.getYear();
		month = delivererLoanObjectRelationPaymentDto.getMonth();
		monthSkip = delivererLoanObjectRelationPaymentDto.getMonthSkip();
	}

	/**
	 * updates the local only master side relations with the dto
	 *
	 * @param delivererLoanObjectRelationPaymentDto the dto to use for update
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererLoanObjectRelationPaymentFullDto delivererLoanObjectRelationPaymentDto) {
		// this class has no master side relations
	}

	/**
	 * checks if the dto defines a update of models which have been updated already
	 *
	 * @param delivererLoanObjectRelationPaymentDto the dto to check
	 */
	@Override
	protected void checkStaleByDto(DelivererLoanObjectRelationPaymentFullDto delivererLoanObjectRelationPaymentDto)
			throws StaleStateException {
		// Only the linked relation is checked, and only when its DTO carries an id and the cache
		// holds a model with that id. A StaleStateException from checkStaleState passes up to the
		// caller.
		DelivererLoanObjectRelationDto loanObjectRelationDto = delivererLoanObjectRelationPaymentDto.getLoanObjectRelation();
		if (loanObjectRelationDto != null && loanObjectRelationDto.getId() != null) {
			DelivererLoanObjectRelationModelImpl loanObjectRelationModel = (DelivererLoanObjectRelationModelImpl) getModelCache().getModel(
					DelivererLoanObjectRelationModel.class, loanObjectRelationDto.getId());
			if (loanObjectRelationModel != null) {
				loanObjectRelationModel.checkStaleState(loanObjectRelationDto);
			}
		}
	}

	/**
	 * Values are read through the getters, so a proxy is fetched first. With no id, the DTO is
	 * keyed by getTempUUID(); otherwise by id and version. The relation goes in only as its proxy
	 * DTO, and the cast throws ClassCastException if it is not a
	 * DelivererLoanObjectRelationModelImpl.
	 */
	@Override
	public DelivererLoanObjectRelationPaymentFullDto createDto() {
		Long id = getId();
		DelivererLoanObjectRelationPaymentFullDto delivererLoanObjectRelationPaymentDto;
		if (id == null) {
			delivererLoanObjectRelationPaymentDto = new DelivererLoanObjectRelationPaymentFullDto(getTempUUID());

		} else {
			delivererLoanObjectRelationPaymentDto = new DelivererLoanObjectRelationPaymentFullDto(id,
					getVersion());
		}

		DelivererLoanObjectRelationModelImpl loanObjectRelation = (DelivererLoanObjectRelationModelImpl) getLoanObjectRelation();
		if (loanObjectRelation != null) {
			delivererLoanObjectRelationPaymentDto.setLoanObjectRelation(loanObjectRelation.createProxy());
		}

		delivererLoanObjectRelationPaymentDto.setYear(getYear());

		delivererLoanObjectRelationPaymentDto.setMonth(getMonth());
		
		delivererLoanObjectRelationPaymentDto.setMonthSkip(getMonthSkip());
		return delivererLoanObjectRelationPaymentDto;
	}

	/**
	 * Carries identity only: the temp UUID when id is null, otherwise id plus version. It holds
	 * none of the field values.
	 */
	@Override
	public DelivererLoanObjectRelationPaymentProxyDto createProxy() {
		Long id = getId();
		DelivererLoanObjectRelationPaymentProxyDto delivererLoanObjectRelationPaymentDto;
		if (id == null) {
			delivererLoanObjectRelationPaymentDto = new DelivererLoanObjectRelationPaymentProxyDto(getTempUUID());

		} else {
			delivererLoanObjectRelationPaymentDto = new DelivererLoanObjectRelationPaymentProxyDto(id,
					getVersion());
		}

		return delivererLoanObjectRelationPaymentDto;
	}

}
