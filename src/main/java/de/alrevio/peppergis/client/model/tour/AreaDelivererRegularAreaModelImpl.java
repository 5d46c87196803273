/*
 * Client-side model of a deliverer's regular area, holding a shortcut, start and end times and a
 * link to an employment model. Each getter first asks the common caller to fetch the full data
 * while the instance is still a proxy, so reads load lazily. Public setters go through private
 * variants that skip equal values, mark the model dirty, wrap the write in a ChangeSet change and
 * then fire a value-changed event with the new and old values. updateByDto writes the fields
 * straight from a full DTO without events, while createDto and createProxy build DTOs the other
 * way.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularAreaFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularAreaProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererRegularAreaModelImpl extends AbstractModel<AreaDelivererRegularAreaFullDto, AreaDelivererRegularAreaProxyDto> implements AreaDelivererRegularAreaModel {
    private String shortcut;
    private Date startTime;
    private Date endTime;
    private AreaDelivererEmploymentModel delivererEmployment;

    /**
     * Each constant carries the field's name as the string handed to ChangeSet, while the constant
     * itself is passed to fireValueChanged.
     */
    public static enum AreaDelivererRegularAreaModelEnum {
        SHORTCUT("shortcut"),
        START_TIME("startTime"),
        END_TIME("endTime"),
        DELIVERER_EMPLOYMENT("delivererEmployment");
        private String propertyName;

        private AreaDelivererRegularAreaModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }

	/**
	 * Opens and at once closes a change with a null property, so ChangeSet sees the new instance
	 * without a named property; having no id, it is sent later under its temporary UUID.
	 */
	public AreaDelivererRegularAreaModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * The passed commonCaller is the one the getters use to fetch data while this model is a
	 * proxy.
	 */
	public AreaDelivererRegularAreaModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public String getShortcut() {
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.shortcut;
	}
	
	public void setShortcut(String shortcut) {
		setShortcut(shortcut, true);
	}
	
	/**
	 * With setDirty false the dirty flag and ChangeSet recording are skipped but the event still
	 * fires; the public setter always passes true.
	 */
	private void setShortcut(String shortcut, boolean setDirty) {
		// Reading through the getter forces a fetch first if this is a proxy, so the comparison
		// and the event's old value use loaded data.
		String oldShortcut = getShortcut();
		// EqualsBuilder compares null-safely: null replaced by null returns here with no event.
		if(new EqualsBuilder().append(oldShortcut, shortcut).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularAreaModelEnum.SHORTCUT.getPropertyName());
		}
		// The write sits between startChange and finishChange so the ChangeSet entry brackets the
		// actual change.
		this.shortcut = shortcut;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularAreaModelEnum.SHORTCUT, shortcut, oldShortcut);
	}
	
	public Date getStartTime() {
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.startTime;
	}
	
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}
	
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		// Dates are compared with equals, so a different Date instance for the same instant counts
		// as no change.
		if(new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularAreaModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularAreaModelEnum.START_TIME, startTime, oldStartTime);
	}
	
	public Date getEndTime() {
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.endTime;
	}
	
	public void setEndTime(Date endTime) {
		setEndTime(endTime, true);
	}
	
	private void setEndTime(Date endTime, boolean setDirty) {
		Date oldEndTime = getEndTime();
		if(new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularAreaModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularAreaModelEnum.END_TIME, endTime, oldEndTime);
	}
	
	public AreaDelivererEmploymentModel getDelivererEmployment() {
		if(isProxy())
			commonCaller.fetchModel(this);
		return this.delivererEmployment;
	}
	
	public void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment) {
		setDelivererEmployment(delivererEmployment, true);
	}
	
	private void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment, boolean setDirty) {
		AreaDelivererEmploymentModel oldDelivererEmployment = getDelivererEmployment();
		// Uses identity rather than equals, so only the very same model instance is treated as
		// unchanged.
		if(oldDelivererEmployment == delivererEmployment) {
			return;
		}
		// removeRegularArea is called on the old employment before the field is reassigned.
		if(oldDelivererEmployment!=null) {
			oldDelivererEmployment.removeRegularArea(this);
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererRegularAreaModelEnum.DELIVERER_EMPLOYMENT.getPropertyName());
		}
		this.delivererEmployment = delivererEmployment;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererRegularAreaModelEnum.DELIVERER_EMPLOYMENT, delivererEmployment, oldDelivererEmployment);
		// addRegularArea on the new employment runs only after the event has fired; a null
		// employment just detaches this area.
		if(this.delivererEmployment!=null) {
			this.delivererEmployment.addRegularArea(this);
		}
	}
	
	@Override
	protected void updateByDto(AreaDelivererRegularAreaFullDto areaDelivererRegularAreaDto) {
		this.shortcut = areaDelivererRegularAreaDto.getShortcut();
		this.startTime = areaDelivererRegularAreaDto.getStartTime();
		this.endTime = areaDelivererRegularAreaDto.getEndTime();
		// The employment is looked up in the model cache from its DTO rather than built here.
		this.delivererEmployment = (AreaDelivererEmploymentModel) getModelCache().getModel(areaDelivererRegularAreaDto.getDelivererEmployment());
	}
	
	/**
	 * Left empty: no master relations are updated from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererRegularAreaFullDto areaDelivererRegularAreaDto) {

	}
	
	@Override
	protected void checkStaleByDto(AreaDelivererRegularAreaFullDto areaDelivererRegularAreaDto) throws StaleStateException {
	    // The stale check is passed on to the employment only if the DTO has one with an id and a
	    // matching model is already cached; otherwise nothing is checked.
	    AreaDelivererEmploymentDto delivererEmploymentDto = areaDelivererRegularAreaDto.getDelivererEmployment();
	    if(delivererEmploymentDto!=null && delivererEmploymentDto.getId()!=null) {
	        AreaDelivererEmploymentModelImpl delivererEmploymentModel = (AreaDelivererEmploymentModelImpl) getModelCache().getModel(AreaDelivererEmploymentModel.class, delivererEmploymentDto.getId());
	        if(delivererEmploymentModel!=null) {
	            delivererEmploymentModel.checkStaleState(delivererEmploymentDto);
	        }
	    }

	}
	
	@Override
	public AreaDelivererRegularAreaFullDto createDto() {
		Long id = getId();
		AreaDelivererRegularAreaFullDto areaDelivererRegularAreaDto;
		// A null id means the model has no id yet, so the temporary UUID identifies it; otherwise
		// the id and version are sent.
		if(id == null)
			areaDelivererRegularAreaDto = new AreaDelivererRegularAreaFullDto(getTempUUID());
		else
			areaDelivererRegularAreaDto = new AreaDelivererRegularAreaFullDto(id, getVersion());
		areaDelivererRegularAreaDto.setShortcut(getShortcut());
		areaDelivererRegularAreaDto.setStartTime(getStartTime());
		areaDelivererRegularAreaDto.setEndTime(getEndTime());
		// The employment goes out only as its proxy DTO, so its own fields are not included; with
		// no employment the DTO field stays unset.
		AreaDelivererEmploymentModelImpl delivererEmployment = (AreaDelivererEmploymentModelImpl) getDelivererEmployment();
		if(delivererEmployment!=null) {
			areaDelivererRegularAreaDto.setDelivererEmployment(delivererEmployment.createProxy());
		}
		return areaDelivererRegularAreaDto;
	}
	
	@Override
	public AreaDelivererRegularAreaProxyDto createProxy() {
		Long id = getId();
		AreaDelivererRegularAreaProxyDto areaDelivererRegularAreaDto;
		if(id == null)
			areaDelivererRegularAreaDto = new AreaDelivererRegularAreaProxyDto(getTempUUID());
		else
			areaDelivererRegularAreaDto = new AreaDelivererRegularAreaProxyDto(id, getVersion());
		return areaDelivererRegularAreaDto;
	}
}
