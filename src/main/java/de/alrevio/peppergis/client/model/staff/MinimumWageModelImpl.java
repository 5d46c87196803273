/*
 * Client-side model of a minimum wage entry: adult and youth wage amounts, the date they apply
 * from, and the owning branch, with conversion to and from DTOs. It works like
 * DelivererPayrollModelImpl. Getters call commonCaller.fetchModel(this) while the instance is a
 * proxy. Public setters return early on unchanged values, mark the model dirty, make the
 * assignment inside a ChangeSet change named by MinimumWageModelEnum, and fire a value-changed
 * event. setBranch also keeps the branch's minimum wage collection in step, which updateByDto does
 * not do.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.staff.MinimumWageFullDto;
import de.alrevio.peppergis.dto.staff.MinimumWageProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class MinimumWageModelImpl extends AbstractModel<MinimumWageFullDto, MinimumWageProxyDto> implements MinimumWageModel {

	private Integer adultMinimumWage;


	private Integer youthMinimumWage;


	private Date validFrom;


	/**
	 * setBranch keeps this in step with the branch's minimum wage collection by removing this
	 * entry from the old branch and adding it to the new one.
	 */
	private BranchModel branch;


	/**
	 * Maps each tracked property to the name given to ChangeSet.startChange and to the constant
	 * given to fireValueChanged; each name matches its field.
	 */
	public static enum MinimumWageModelEnum {

		ADULT_MINIMUM_WAGE("adultMinimumWage"), YOUTH_MINIMUM_WAGE("youthMinimumWage"), VALID_FROM("validFrom"), BRANCH("branch");

		private String propertyName;

		private MinimumWageModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Opens and at once closes a ChangeSet change with no property name for this new instance; no
	 * id or caller is set.
	 */
	public MinimumWageModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public MinimumWageModelImpl(Long id, CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public Integer getAdultMinimumWage() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.adultMinimumWage;
	}

	@Override
	public void setAdultMinimumWage(Integer adultMinimumWage) {
		this.setAdultMinimumWage(adultMinimumWage, true);
	}

	/**
	 * Example: an old 950 and a new 950 held as separate Integer objects compare equal, so the
	 * call returns without a dirty flag or event; an old null and a new 950 go on to the
	 * assignment.
	 */
	private void setAdultMinimumWage(Integer adultMinimumWage, boolean setDirty) {
		final Integer oldAdultMinimumWage = this.getAdultMinimumWage();
		if(new EqualsBuilder().append(oldAdultMinimumWage, adultMinimumWage).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, MinimumWageModelEnum.ADULT_MINIMUM_WAGE.getPropertyName());
			this.adultMinimumWage = adultMinimumWage;
			ChangeSet.finishChange();
		} else {
			this.adultMinimumWage = adultMinimumWage;
		}
		this.fireValueChanged( MinimumWageModelEnum.ADULT_MINIMUM_WAGE, adultMinimumWage, oldAdultMinimumWage);
	}


	@Override
	public Integer getYouthMinimumWage() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.youthMinimumWage;
	}

	@Override
	public void setYouthMinimumWage(Integer youthMinimumWage) {
		this.setYouthMinimumWage(youthMinimumWage, true);
	}

	private void setYouthMinimumWage(Integer youthMinimumWage, boolean setDirty) {
		final Integer oldYouthMinimumWage = this.getYouthMinimumWage();
		if(new EqualsBuilder().append(oldYouthMinimumWage, youthMinimumWage).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, MinimumWageModelEnum.YOUTH_MINIMUM_WAGE.getPropertyName());
			this.youthMinimumWage = youthMinimumWage;
			ChangeSet.finishChange();
		} else {
			this.youthMinimumWage = youthMinimumWage;
		}
		this.fireValueChanged( MinimumWageModelEnum.YOUTH_MINIMUM_WAGE, youthMinimumWage, oldYouthMinimumWage);
	}


	@Override
	public Date getValidFrom() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		this.setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty) {
		final Date oldValidFrom = this.getValidFrom();
		// Dates compare with equals, so two Date objects at the same millisecond count as
		// unchanged; when a change is made, the field stores the reference that was passed in.
		if(new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, MinimumWageModelEnum.VALID_FROM.getPropertyName());
			this.validFrom = validFrom;
			ChangeSet.finishChange();
		} else {
			this.validFrom = validFrom;
		}
		this.fireValueChanged( MinimumWageModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}


	@Override
	public BranchModel getBranch() {
		if(isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return this.branch;
	}

	@Override
	public void setBranch(BranchModel branch) {
		this.setBranch(branch, true);
	}

	private void setBranch(BranchModel branch, boolean setDirty) {
		final BranchModel oldBranch = this.getBranch();
		// The check uses identity, so only a different BranchModel instance counts as a change;
		// the old branch is read through getBranch, which fetches a proxy first.
		if(oldBranch == branch) {
			return;
		}
		if(oldBranch != null) {
			// Detaches before assigning, so the old branch stops listing this entry; passing null
			// only detaches.
			oldBranch.removeMinimumWage(this);
		}
		if(setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, MinimumWageModelEnum.BRANCH.getPropertyName());
			this.branch = branch;
			ChangeSet.finishChange();
		} else {
			this.branch = branch;
		}
		this.fireValueChanged( MinimumWageModelEnum.BRANCH, branch, oldBranch);
		// Attaches after the event, so the new branch lists this entry.
		if(this.branch != null) {
			this.branch.addMinimumWage(this);
		}
	}



	@Override
	@SuppressWarnings("unchecked")
	protected void updateByDto(MinimumWageFullDto minimumWageDto) {

		adultMinimumWage = minimumWageDto.getAdultMinimumWage();

		youthMinimumWage = minimumWageDto.getYouthMinimumWage();

		validFrom = minimumWageDto.getValidFrom();

		branch = (BranchModel) getModelCache().getModel(minimumWageDto.getBranch());
	}

	@Override
	protected void updateMasterRelationsByDto(MinimumWageFullDto minimumWageDto) {
	}


	@Override
	protected void checkStaleByDto(MinimumWageFullDto minimumWageDto) throws StaleStateException {

			BranchDto branchDto = minimumWageDto.getBranch();
			if(branchDto != null && branchDto.getId() != null) {
				BranchModelImpl branchModel = (BranchModelImpl) getModelCache().getModel(BranchModel.class, branchDto.getId());
				if(branchModel != null) {
					branchModel.checkStaleState(branchDto);
				}
			}

	}

	@Override
	public MinimumWageFullDto createDto() {
		final Long id = this.getId();
		final MinimumWageFullDto minimumWageDto;
		// Without an id, the entry is unsaved and is keyed by its temporary UUID; otherwise the id
		// and version are sent.
		if(id == null) {
			minimumWageDto = new MinimumWageFullDto(this.getTempUUID());
		} else {
			minimumWageDto = new MinimumWageFullDto(id, this.getVersion());
		}


		minimumWageDto.setAdultMinimumWage(getAdultMinimumWage());

		minimumWageDto.setYouthMinimumWage(getYouthMinimumWage());

		minimumWageDto.setValidFrom(getValidFrom());


		// The branch is sent as a proxy DTO only; the cast throws ClassCastException for other
		// BranchModel implementations, and a null branch leaves the field unset.
		final BranchModelImpl branch = (BranchModelImpl) getBranch();
		if(branch != null) {
			minimumWageDto.setBranch(branch.createProxy());
		}

		return minimumWageDto;
	}

	@Override
	public MinimumWageProxyDto createProxy() {
		final Long id = this.getId();
		final MinimumWageProxyDto minimumWageDto;
		if(id == null) {
			minimumWageDto = new MinimumWageProxyDto(this.getTempUUID());
		} else {
			minimumWageDto = new MinimumWageProxyDto(id, this.getVersion());
		}

		return minimumWageDto;
	}

}
