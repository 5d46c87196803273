/*
 * Client model for one inclusion/exclusion entry, backed by a full DTO and a proxy DTO. Each
 * getter first calls commonCaller.fetchModel while the model is a proxy, so reading any property
 * can trigger a load. Public setters delegate to private overloads that return early on equal
 * values, mark the model dirty and wrap the write in a ChangeSet start/finish pair, then fire a
 * value-changed event. updateByDto fills fields directly from a DTO, and createDto and createProxy
 * turn the model back into DTOs, using a temporary UUID until an id exists.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionFullDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionProxyDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionSetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ParcelBlockType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class WageParcelInclusionExclusionModelImpl extends AbstractModel<WageParcelInclusionExclusionFullDto, WageParcelInclusionExclusionProxyDto> implements WageParcelInclusionExclusionModel {
	/**
	 * Names each tracked property; its string goes to ChangeSet.startChange, and the constant
	 * itself goes to fireValueChanged.
	 */
	public enum WageParcelInclusionExclusionModelEnum{
		DESCRIPTOR_KEY("descriptorKey"),
		VALUE("value"),
		TYPE("type"),
		WAGE_PARCEL_INCLUSION_EXCLUSION_SET("wageParcelInclusionExclusionSet");
		
		private String propertyName;
		private WageParcelInclusionExclusionModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	private String descriptorKey;
	private Boolean value;
	private ParcelBlockType type;
	private WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet;

	/**
	 * Calls ChangeSet.startChange with a null property name and finishes it at once, so the
	 * creation itself is bracketed as a change before any property is set; the id-based
	 * constructor below does not do this.
	 */
	public WageParcelInclusionExclusionModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public WageParcelInclusionExclusionModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public String getDescriptorKey() {
		// While the model is a proxy, fetchModel is asked to load it before the field is read;
		// every getter repeats this check, so createDto and the setters' old-value reads can also
		// trigger a load.
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return descriptorKey;
	}
	
	@Override
	public void setDescriptorKey(String descriptorKey) {
		setDescriptorKey(descriptorKey, true);
	}
	
	private void setDescriptorKey(String descriptorKey, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is loaded first and
		// both the comparison and the event's old value reflect fetched state.
		String oldDescriptorKey = getDescriptorKey();
		// EqualsBuilder treats two nulls as equal, so setting null over null, or an equal key,
		// returns without marking dirty or firing an event.
		if (new EqualsBuilder().append(oldDescriptorKey, descriptorKey).isEquals()) {
			return;
		}
		// The assignment sits between startChange and finishChange so the bracket covers exactly
		// this property's write; with setDirty false, neither the dirty flag nor ChangeSet is
		// touched, but the event still fires.
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this,WageParcelInclusionExclusionModelEnum.DESCRIPTOR_KEY.getPropertyName());
		}
		this.descriptorKey = descriptorKey;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParcelInclusionExclusionModelEnum.DESCRIPTOR_KEY, descriptorKey, oldDescriptorKey);
	}
	
	public Boolean getValue() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return value;
	}
	
	public void setValue(Boolean value) {
		setValue(value, true);
	}
	
	/**
	 * Follows the same pattern as setDescriptorKey; null, TRUE and FALSE are three distinct values
	 * here, so going from null to FALSE counts as a change.
	 */
	private void setValue(Boolean value, boolean setDirty) {
		Boolean oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this,WageParcelInclusionExclusionModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParcelInclusionExclusionModelEnum.VALUE, value, oldValue);
	}
	
	public ParcelBlockType getType() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return type;
	}
	
	public void setType(ParcelBlockType type) {
		setType(type, true);
	}
	
	private void setType(ParcelBlockType type, boolean setDirty) {
		ParcelBlockType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this,WageParcelInclusionExclusionModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParcelInclusionExclusionModelEnum.TYPE, type, oldType);
	}
	
	public WageParcelInclusionExclusionSetModel getWageParcelInclusionExclusionSet() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return wageParcelInclusionExclusionSet;
	}
	
	public void setWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet) {
		setWageParcelInclusionExclusionSet(wageParcelInclusionExclusionSet, true);
	}
	
	/**
	 * Keeps both sides of the parent link in step: the old set drops this entry before the field
	 * changes, and the new set adds it after the event fires.
	 */
	private void setWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet, boolean setDirty) {
		WageParcelInclusionExclusionSetModel oldWageParcelInclusionExclusionSet = getWageParcelInclusionExclusionSet();
		// Identity (==) is compared, not equals, so only the very same set instance makes the call
		// a no-op.
		if (oldWageParcelInclusionExclusionSet == wageParcelInclusionExclusionSet) {
			return;
		}
		if(oldWageParcelInclusionExclusionSet != null ) {
			oldWageParcelInclusionExclusionSet.removeWageParcelInclusionExclusion(this);
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this,WageParcelInclusionExclusionModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET.getPropertyName());
		}
		this.wageParcelInclusionExclusionSet = wageParcelInclusionExclusionSet;
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(WageParcelInclusionExclusionModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSION_SET, wageParcelInclusionExclusionSet, oldWageParcelInclusionExclusionSet);
		// Passing null detaches the entry from its old set without adding it anywhere.
		if (this.wageParcelInclusionExclusionSet != null) {
			this.wageParcelInclusionExclusionSet.addWageParcelInclusionExclusion(this);
		}
	}
	
	@Override
	protected void updateByDto(WageParcelInclusionExclusionFullDto wageParcelInclusionExclusionDto) {
		this.descriptorKey = wageParcelInclusionExclusionDto.getDescriptorKey();
		this.value = wageParcelInclusionExclusionDto.getValue();
		this.type = wageParcelInclusionExclusionDto.getType();
		this.wageParcelInclusionExclusionSet = (WageParcelInclusionExclusionSetModel) getModelCache().getModel(wageParcelInclusionExclusionDto.getWageParcelInclusionExclusionSet());
	}
	
	@Override
	protected void updateMasterRelationsByDto(WageParcelInclusionExclusionFullDto wageParcelInclusionExclusionDto) {
		//do nothing
	}

	@Override
	protected void checkStaleByDto(WageParcelInclusionExclusionFullDto wageParcelInclusionExclusionDto) throws StaleStateException {
		// Only the parent set is checked: if the DTO names a set with an id and that set is in the
		// model cache, its checkStaleState may throw StaleStateException; a missing, id-less or
		// uncached set passes without a check.
		WageParcelInclusionExclusionSetDto wageParcelInclusionExclusionSetDto = wageParcelInclusionExclusionDto.getWageParcelInclusionExclusionSet();
		if(wageParcelInclusionExclusionSetDto != null && wageParcelInclusionExclusionSetDto.getId()!= null){
			WageParcelInclusionExclusionSetModelImpl wageParcelInclusionExclusionSetModel = (WageParcelInclusionExclusionSetModelImpl) getModelCache().getModel(WageParcelInclusionExclusionSetModel.class,wageParcelInclusionExclusionSetDto.getId());
			if(wageParcelInclusionExclusionSetModel != null){
				wageParcelInclusionExclusionSetModel.checkStaleState(wageParcelInclusionExclusionSetDto);
			}
		}
	}
	
	@Override
	public WageParcelInclusionExclusionFullDto createDto() {
		Long id = getId();
		WageParcelInclusionExclusionFullDto wageParcelInclusionExclusionDto;
		// An unsaved model (null id) is identified by a temporary UUID, a saved one by its id plus
		// version.
		if(id == null){
			wageParcelInclusionExclusionDto = new WageParcelInclusionExclusionFullDto(getTempUUID());
		}else{
			wageParcelInclusionExclusionDto = new WageParcelInclusionExclusionFullDto(id,getVersion());
		}
		wageParcelInclusionExclusionDto.setDescriptorKey(getDescriptorKey());
		wageParcelInclusionExclusionDto.setValue(getValue());
		wageParcelInclusionExclusionDto.setType(getType());
		
		// The cast requires the set to be a WageParcelInclusionExclusionSetModelImpl, and the set
		// is embedded as its createProxy result rather than a full DTO.
		WageParcelInclusionExclusionSetModelImpl wageParcelInclusionExclusionSet = (WageParcelInclusionExclusionSetModelImpl) getWageParcelInclusionExclusionSet();
		if(wageParcelInclusionExclusionSet != null){
			wageParcelInclusionExclusionDto.setWageParcelInclusionExclusionSet(wageParcelInclusionExclusionSet.createProxy());
		}
		return wageParcelInclusionExclusionDto;
	}

	@Override
	public WageParcelInclusionExclusionProxyDto createProxy() {
		// Carries identity only, either the temporary UUID or the id plus version, with no
		// property values.
		Long id = getId();
		WageParcelInclusionExclusionProxyDto wageParcelInclusionExclusionDto;
		if(id == null){
			wageParcelInclusionExclusionDto = new WageParcelInclusionExclusionProxyDto(getTempUUID());
		}
		else{
			wageParcelInclusionExclusionDto = new WageParcelInclusionExclusionProxyDto(id,getVersion());
		}
		
		return wageParcelInclusionExclusionDto;
	}

}
