/*
 * Client-side model of one link between a contract text element and a text brick, together with a
 * sort number. Each getter first asks the common caller to fetch the full data while the model is
 * still a proxy. Each public setter goes through a private setter. On a real change, that setter
 * detaches this relation from the old owner, marks the model dirty inside a ChangeSet change,
 * stores the value, fires a value-changed event and then attaches the relation to the new owner.
 * updateByDto and checkStaleByDto consume DTOs from the server side, while createDto and
 * createProxy build the DTOs sent back, keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickRelationFullDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickRelationProxyDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextElementDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Implementation of StaffWorkingContractTextBrickRelationModel
 */
public class StaffWorkingContractTextBrickRelationModelImpl
        extends AbstractModel<StaffWorkingContractTextBrickRelationFullDto, StaffWorkingContractTextBrickRelationProxyDto>
        implements StaffWorkingContractTextBrickRelationModel {

    /**
     * enum for StaffWorkingContractTextBrickRelationModel values. avoid mis-typing of indices. ;-)
     */
    public static enum StaffWorkingContractTextBrickRelationModelEnum {
        /**
         * Each property name is the string passed to ChangeSet.startChange to tag the changed
         * property, while fireValueChanged receives the enum constant itself.
         */
        STAFF_WORKING_CONTRACT_TEXT_ELEMENT("staffWorkingContractTextElement"),
        SORT_ORDER("sortOrder"),
        TEXT_BRICK("textBrick");

        private String propertyName; //name of property
        StaffWorkingContractTextBrickRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * The fields stay null until a setter or updateByDto fills them, and they are read through the
     * getters so that a proxy is fetched first.
     */
    private StaffWorkingContractTextElementModel staffWorkingContractTextElement;
    private Integer sortOrder;
    private StaffWorkingContractTextBrickModel textBrick;


    public StaffWorkingContractTextBrickRelationModelImpl() {
        super();
        // A ChangeSet change is opened and closed for this instance with a null property name and
        // no assignment in between; the id-based constructor below does not do this.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * @param id id of dto this model represents. If null, this model is new and needs to be persisted to be stored on server.
     * @param commonCaller caller for RPC calls for this model.
     */
    public StaffWorkingContractTextBrickRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public StaffWorkingContractTextElementModel getStaffWorkingContractTextElement() {
        // Lazy loading: while this model is only a proxy, the caller fetches it before the field
        // is returned, so a getter can cause a remote call.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }            
		return staffWorkingContractTextElement;
	}

    @Override
    public void setStaffWorkingContractTextElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement) {
        setStaffWorkingContractTextElement(staffWorkingContractTextElement, true);
    }

    /**
     * With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the event and
     * the back-reference updates still happen. Only the public setter calls this, and it always
     * passes true.
     */
    private void setStaffWorkingContractTextElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement, boolean setDirty) {
		// Reading through the getter fetches a proxy before comparing. Identity (==) is used, so
		// an equal but distinct model object counts as a change.
		StaffWorkingContractTextElementModel oldStaffWorkingContractTextElement = getStaffWorkingContractTextElement();
		if (oldStaffWorkingContractTextElement == staffWorkingContractTextElement) {
			return;
		}
		if (oldStaffWorkingContractTextElement != null) {
			// This keeps the old element's text brick list from still holding this relation once
			// it points elsewhere.
			oldStaffWorkingContractTextElement.removeTextBrick(this);
		}
        if (setDirty) {
            setDirty(true);
            // startChange comes before the field write and finishChange after it, so the write
            // falls inside the recorded change.
            ChangeSet.startChange(this, StaffWorkingContractTextBrickRelationModelEnum.STAFF_WORKING_CONTRACT_TEXT_ELEMENT.getPropertyName());
        }
		this.staffWorkingContractTextElement = staffWorkingContractTextElement;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired after the old owner has dropped this relation but before the new
        // owner adds it.
        fireValueChanged(StaffWorkingContractTextBrickRelationModelEnum.STAFF_WORKING_CONTRACT_TEXT_ELEMENT, staffWorkingContractTextElement, oldStaffWorkingContractTextElement);
		if (this.staffWorkingContractTextElement != null) {
			this.staffWorkingContractTextElement.addTextBrick(this);
		}
	}

	@Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }            
		return sortOrder;
	}

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
        // Unlike the model references, the sort order is compared by equals and is null-safe. For
        // example, old 3 and new 3 return early even if they are distinct Integer objects, and
        // null to null also returns with no event.
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, StaffWorkingContractTextBrickRelationModelEnum.SORT_ORDER.getPropertyName());
        }
		this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(StaffWorkingContractTextBrickRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
    public StaffWorkingContractTextBrickModel getTextBrick() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }            
		return textBrick;
	}

    @Override
    public void setTextBrick(StaffWorkingContractTextBrickModel textBrick) {
        setTextBrick(textBrick, true);
    }

    private void setTextBrick(StaffWorkingContractTextBrickModel textBrick, boolean setDirty) {
		StaffWorkingContractTextBrickModel oldTextBrick = getTextBrick();
		if (oldTextBrick == textBrick) {
			return;
		}
		if (oldTextBrick != null) {
			// The text brick side keeps its own collection of relations, updated through these
			// add/remove methods rather than addTextBrick/removeTextBrick.
			oldTextBrick.removeAStaffWorkingContractTextBrickRelation(this);
		}
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, StaffWorkingContractTextBrickRelationModelEnum.TEXT_BRICK.getPropertyName());
        }
		this.textBrick = textBrick;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(StaffWorkingContractTextBrickRelationModelEnum.TEXT_BRICK, textBrick, oldTextBrick);
		if (this.textBrick != null) {
			this.textBrick.addAStaffWorkingContractTextBrickRelation(this);
		}
	}


    @Override
    protected void updateByDto(StaffWorkingContractTextBrickRelationFullDto staffWorkingContractTextBrickRelationDto) {
		// Fields are assigned directly, bypassing the setters, so loading from a DTO sets no dirty
		// flag, records no change, fires no event and leaves the owners' back-references
		// untouched. Nested DTOs are turned into models through the model cache.
		staffWorkingContractTextElement = (StaffWorkingContractTextElementModel)getModelCache().getModel(staffWorkingContractTextBrickRelationDto.getStaffWorkingContractTextElement());
		sortOrder = staffWorkingContractTextBrickRelationDto.getSortOrder();
		textBrick = (StaffWorkingContractTextBrickModel)getModelCache().getModel(staffWorkingContractTextBrickRelationDto.getTextBrick());
    }

    /**
     * This relation holds no master relations to refresh, so nothing happens here.
     */
    @Override
    protected void updateMasterRelationsByDto(StaffWorkingContractTextBrickRelationFullDto staffWorkingContractTextBrickRelationDto) {
    }
    
    /**
     * Only the nested element and text brick are checked, and only when their DTO has an id and a
     * matching model is already cached. Either nested checkStaleState call may throw
     * StaleStateException.
     */
    @Override
    protected void checkStaleByDto(StaffWorkingContractTextBrickRelationFullDto staffWorkingContractTextBrickRelationDto) throws StaleStateException {

	    //check nested staffWorkingContractTextElement for staleness
	    StaffWorkingContractTextElementDto staffWorkingContractTextElementDto = staffWorkingContractTextBrickRelationDto.getStaffWorkingContractTextElement();
	    // A null id means the nested object was never persisted, so there is no cached counterpart
	    // to compare.
	    if (staffWorkingContractTextElementDto != null && staffWorkingContractTextElementDto.getId() != null) {
	        StaffWorkingContractTextElementModelImpl staffWorkingContractTextElementModel = (StaffWorkingContractTextElementModelImpl)getModelCache().getModel(StaffWorkingContractTextElementModel.class, staffWorkingContractTextElementDto.getId());
	        if (staffWorkingContractTextElementModel != null) {
	            staffWorkingContractTextElementModel.checkStaleState(staffWorkingContractTextElementDto);
	        }
	    }

	    //check nested textBrick for staleness
	    StaffWorkingContractTextBrickDto textBrickDto = staffWorkingContractTextBrickRelationDto.getTextBrick();
	    if (textBrickDto != null && textBrickDto.getId() != null) {
	        StaffWorkingContractTextBrickModelImpl textBrickModel = (StaffWorkingContractTextBrickModelImpl)getModelCache().getModel(StaffWorkingContractTextBrickModel.class, textBrickDto.getId());
	        if (textBrickModel != null) {
	            textBrickModel.checkStaleState(textBrickDto);
	        }
	    }
    }
   
    /**
     * An unsaved model (null id) is keyed by its temporary UUID; a saved one by id plus version.
     * Nested references are written as proxies only, and the getters used may fetch this model
     * first.
     */
    @Override
    public StaffWorkingContractTextBrickRelationFullDto createDto() {
        StaffWorkingContractTextBrickRelationFullDto staffWorkingContractTextBrickRelationDto;
        Long id = getId();
        if (id == null) {
            staffWorkingContractTextBrickRelationDto = new StaffWorkingContractTextBrickRelationFullDto(getTempUUID());
        } else {
            staffWorkingContractTextBrickRelationDto = new StaffWorkingContractTextBrickRelationFullDto(id, getVersion());
        }
		// The cast to the implementation class is what makes createProxy reachable for the nested
		// model.
		StaffWorkingContractTextElementModelImpl staffWorkingContractTextElement = (StaffWorkingContractTextElementModelImpl)getStaffWorkingContractTextElement();
		if (staffWorkingContractTextElement != null) {
			staffWorkingContractTextBrickRelationDto.setStaffWorkingContractTextElement(staffWorkingContractTextElement.createProxy());
		}
		staffWorkingContractTextBrickRelationDto.setSortOrder(getSortOrder());
		StaffWorkingContractTextBrickModelImpl textBrick = (StaffWorkingContractTextBrickModelImpl)getTextBrick();
		if (textBrick != null) {
			staffWorkingContractTextBrickRelationDto.setTextBrick(textBrick.createProxy());
		}
        return staffWorkingContractTextBrickRelationDto;
    }

    /**
     * Create a proxy object for this model
     * @return a proxy object for this model
     */
    @Override
    public StaffWorkingContractTextBrickRelationProxyDto createProxy() {
        // Only identity is written, never field values, so unlike createDto this never triggers a
        // fetch.
        StaffWorkingContractTextBrickRelationProxyDto staffWorkingContractTextBrickRelationDto;
        Long id = getId();
        if (id == null) {
            staffWorkingContractTextBrickRelationDto = new StaffWorkingContractTextBrickRelationProxyDto(getTempUUID());
        } else {
            staffWorkingContractTextBrickRelationDto = new StaffWorkingContractTextBrickRelationProxyDto(id, getVersion());
        }
        return staffWorkingContractTextBrickRelationDto;
    }

}
