/*
 * Client-side model of one relation that ties a branch and a postcode to a valid-from date, kept
 * in step with full and proxy DTOs. An instance built from an id and a caller is a proxy, so each
 * getter asks the common caller to fetch this model before reading a field. Public setters hand
 * off to private setters. These skip unchanged values, mark the model dirty, write the field
 * inside a ChangeSet change named by the enum's property name, and then fire a value-changed
 * event. updateByDto reads a full DTO into the fields, and createDto and createProxy build DTOs
 * from them.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.BranchPostcodeRelationFullDto;
import de.alrevio.peppergis.dto.base.BranchPostcodeRelationProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 *
 * <p>Java Bean for BranchPostcodeRelation.<br/>
 * Connects a branch with a postcode, valid from a given date.
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * You should not instanciate a Model object by yourself.<br/>
 * Use the surrounding {@link ModelCache} to do that for you.
 * To get a model from it's {@link BranchPostcodeRelationFullDto} use
 * the cache method {@link ModelCache#getModel(AbstractDto)}. 
 * Use {@link ModelCache#getModel(Class, Long)} to get the cached model
 * instance for the given model class and id.
 * </p> 
 *
 */
public class BranchPostcodeRelationModelImpl extends AbstractModel<BranchPostcodeRelationFullDto, BranchPostcodeRelationProxyDto> implements BranchPostcodeRelationModel {
	
	/** The enum collecting all properties of a BranchPostcodeRelation */
	public enum BranchPostcodeRelationModelEnum {
		
		/**
		 * The strings are the property names passed to ChangeSet.startChange, and the constants
		 * themselves are passed to fireValueChanged.
		 */
		BRANCH("branch"),
		POSTCODE("postcode"),
		VALID_FROM("validFrom"),
		;
	
		/** The name of the property */
		private String propertyName;
		
		/**
		 * Hidden constructor setting the property name
		 * @param propertyName The name of the property
		 */
		private BranchPostcodeRelationModelEnum(final String propertyName) {
			
			this.propertyName = propertyName;
		}
	
		/**
		 * @return The name of the property
		 */
		public String getPropertyName() {
		
			return propertyName;
		}
	}
	
	
	/** The BranchModel */
	private BranchModel branch;
	
	/** The PostcodeModel of the connected Postcode */
	private PostcodeModel postcode;
	
	/** The valid-from-date */
	private Date validFrom;
	
	
	/** 
	 * Constructor for a new BranchPostcodeRelationModelImpl.
	 */
	public BranchPostcodeRelationModelImpl() {
		
		super();
		// Opens and at once closes a change with no property name for the new instance, before any
		// field has been set.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	
	/** 
	 * Constructor for a proxy BranchPostcodeRelationModelImpl.
	 * 
	 * @param id 				The id of the bean
	 * @param commonCaller 		The CommonCaller instance
	 */
	public BranchPostcodeRelationModelImpl(final Long id, final CommonCaller commonCaller) {
		
		// No ChangeSet call here, so the fields stay null until a getter triggers a fetch.
		super(id, commonCaller);
	}
	
	
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModel#getBranch()
     */
    @Override
    public BranchModel getBranch() {
    	
    	// Without this fetch a proxy would return its unloaded, null field.
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
   		
    	return branch;
    }


	@Override
	public void setBranch(final BranchModel branch) {

		setBranch(branch, true);
	}
	
	/**
	 * With setDirty false, the field still changes and the event still fires, but there is no
	 * dirty flag and no ChangeSet entry.
	 */
	private void setBranch(final BranchModel branch, final boolean setDirty) {
		
		final BranchModel oldBranch;
		
		// Reads through the getter, not the field, so a proxy is fetched before the comparison.
		oldBranch = getBranch();
		
		// Compares references, so passing the same instance returns early and fires no event.
		if(oldBranch==branch)
			return;
		
		// Keeps the branch side in step: moving from branch A to B runs A.removePostcode(this),
		// sets the field, fires the event, then runs B.addPostcode(this).
		if(oldBranch!=null)
			oldBranch.removePostcode(this);
		
		if(setDirty) {
			
			setDirty(true);
			// The change is opened before the write and finished after it, so the write falls
			// inside it.
			ChangeSet.startChange(this, BranchPostcodeRelationModelEnum.BRANCH.getPropertyName());
		}
	
		this.branch = branch;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		// Fires after finishChange, so listeners see the new value already stored.
		fireValueChanged(BranchPostcodeRelationModelEnum.BRANCH, branch, oldBranch);
		
		// A null branch clears the link without adding this relation anywhere.
		if(this.branch!=null)
			this.branch.addPostcode(this);
	}
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModel#getPostcode()
     */
    @Override
    public PostcodeModel getPostcode() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
   		
    	return postcode;
    }


	@Override
	public void setPostcode(final PostcodeModel postcode) {

		setPostcode(postcode, true);
	}
	
	/**
	 * Unlike setBranch, no back-reference on the postcode model is updated.
	 */
	private void setPostcode(final PostcodeModel postcode, final boolean setDirty) {
		
		final PostcodeModel oldPostcode;
		
		oldPostcode = getPostcode();
		
		if(oldPostcode==postcode)
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, BranchPostcodeRelationModelEnum.POSTCODE.getPropertyName());
		}
	
		this.postcode = postcode;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(BranchPostcodeRelationModelEnum.POSTCODE, postcode, oldPostcode);
	}
    /*
     * (non-Javadoc)
     * @see de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModel#getValidFrom()
     */
    @Override
    public Date getValidFrom() {
    	
    	if(isProxy()) 
    		commonCaller.fetchModel(this);
   		
    	return validFrom;
    }


	@Override
	public void setValidFrom(final Date validFrom) {

		setValidFrom(validFrom, true);
	}
	
	private void setValidFrom(final Date validFrom, final boolean setDirty) {
		
		final Date oldValidFrom;
		
		oldValidFrom = getValidFrom();
		
		// EqualsBuilder compares by equals and treats two nulls as equal, so a different Date
		// instance with the same time changes nothing.
		if(new EqualsBuilder().append(oldValidFrom, validFrom).isEquals())
			return;
		
		
		if(setDirty) {
			
			setDirty(true);
			ChangeSet.startChange(this, BranchPostcodeRelationModelEnum.VALID_FROM.getPropertyName());
		}
	
		this.validFrom = validFrom;
		
		if(setDirty)
			ChangeSet.finishChange();
			
		fireValueChanged(BranchPostcodeRelationModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}
	
	@Override
	protected void updateByDto(final BranchPostcodeRelationFullDto branchPostcodeRelationDto) {
		
		
			// Writes the fields directly, with no dirty flag, ChangeSet entry, event or branch
			// back-reference update; the cache turns the nested DTOs into model instances.
			this.branch = (BranchModel)getModelCache().getModel(branchPostcodeRelationDto.getBranch());
			this.postcode = (PostcodeModel)getModelCache().getModel(branchPostcodeRelationDto.getPostcode());
			this.validFrom = branchPostcodeRelationDto.getValidFrom();
	}

	@Override
	protected void updateMasterRelationsByDto(final BranchPostcodeRelationFullDto branchPostcodeRelationDto) {
	}
	
	/**
	 * Checks only the nested branch and postcode against models already in the cache; a DTO
	 * without an id, or without a cached model, is skipped.
	 */
	@Override
	protected void checkStaleByDto(final BranchPostcodeRelationFullDto branchPostcodeRelationDto)
			throws StaleStateException {
		
		final BranchDto branchDto;
		final PostcodeDto postcodeDto;
		
			branchDto = branchPostcodeRelationDto.getBranch();
			
			if(branchDto!=null && branchDto.getId()!=null) {
				
				BranchModelImpl branchModel;
				
				branchModel = (BranchModelImpl)getModelCache().getModel(BranchModel.class, branchDto.getId());
				
				if(branchModel!=null) {
				
					branchModel.checkStaleState(branchDto);
				}
			}
			
			postcodeDto = branchPostcodeRelationDto.getPostcode();
			
			if(postcodeDto!=null && postcodeDto.getId()!=null) {
				
				PostcodeModelImpl postcodeModel;
				
				postcodeModel = (PostcodeModelImpl)getModelCache().getModel(PostcodeModel.class, postcodeDto.getId());
				
				if(postcodeModel!=null) {
				
					postcodeModel.checkStaleState(postcodeDto);
				}
			}
	}
	
	@Override
	public BranchPostcodeRelationFullDto createDto() {
		
		final Long id;
		final BranchPostcodeRelationFullDto branchPostcodeRelationDto;
		final BranchModelImpl branch;
		final PostcodeModelImpl postcode;
		
			id = getId();
			
			// An unsaved model has no id yet, so the DTO carries the temporary UUID instead of the
			// id and version.
			if(id==null) {
			
				branchPostcodeRelationDto = new BranchPostcodeRelationFullDto(getTempUUID());
			}
			else {
				
				branchPostcodeRelationDto = new BranchPostcodeRelationFullDto(id, getVersion());
			}
			
			// The getters fetch a proxy first; related models are sent as proxy DTOs that carry
			// only their identity.
			branch = (BranchModelImpl)getBranch();
			if(branch!=null) {
			
				branchPostcodeRelationDto.setBranch(branch.createProxy());
			}
			postcode = (PostcodeModelImpl)getPostcode();
			if(postcode!=null) {
			
				branchPostcodeRelationDto.setPostcode(postcode.createProxy());
			}
			branchPostcodeRelationDto.setValidFrom(getValidFrom());
			
		return branchPostcodeRelationDto;
	}
    
	/**
	 * Carries identity only, with no field values, so it never calls a getter or triggers a fetch.
	 */
	@Override
	public BranchPostcodeRelationProxyDto createProxy() {
		
		final Long id;
		final BranchPostcodeRelationProxyDto branchPostcodeRelationDto;
		
			id = getId();
			
			if(id==null) {
			
				branchPostcodeRelationDto = new BranchPostcodeRelationProxyDto(getTempUUID());
			}
			else {
				
				branchPostcodeRelationDto = new BranchPostcodeRelationProxyDto(id, getVersion());
			}
			
		return branchPostcodeRelationDto;
	}
	
}
