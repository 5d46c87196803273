/*
 * Client-side model of a deliverer's maximum value set: a deliverer reference, start time, maximum
 * weight, maximum distance, editor and history change type. While isProxy() is true, each getter
 * asks commonCaller to fetch this model before reading its field. Each public setter goes through
 * a private variant that skips unchanged values, marks the model dirty, wraps the field write in a
 * ChangeSet change, and fires a value-changed event with new and old values. The DTO methods copy
 * state in both directions, and checkStaleByDto checks the cached models referenced by an incoming
 * DTO.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxValueSetFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxValueSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererMaxValueSetModelImpl extends AbstractModel<AreaDelivererMaxValueSetFullDto, AreaDelivererMaxValueSetProxyDto> implements AreaDelivererMaxValueSetModel {

	/**
	 * Each constant carries the property name that the matching setter passes to
	 * ChangeSet.startChange; the constant itself is passed to fireValueChanged.
	 */
	public static enum AreaDelivererMaxValueSetModelEnum {  
        DELIVERER("deliverer"),  
        START_TIME("startTime"),  
        MAXIMUM_WEIGHT("maximumWeight"),  
        MAXIMUM_DISTANCE("maximumDistance"),  
        EDITOR("editor"),  
        HISTORY_CHANGE_TYPE("historyChangeType");  
        
        private String propertyName;  
        AreaDelivererMaxValueSetModelEnum(String propertyName) {  
            this.propertyName = propertyName;  
        }  
        public String getPropertyName() {  
            return propertyName;  
        }  
    }
	
	/**
	 * setDeliverer keeps the deliverer's max value sets in step through removeMaxValueSet and
	 * addMaxValueSet; updateByDto assigns this field without doing so.
	 */
	private AreaDelivererModel deliverer;
	private Date startTime;
	private Integer maximumWeight;
	private Integer maximumDistance;
	private UserModel editor;
	private HistoryChangeType historyChangeType;
	
	/**
	 * Opens and closes a ChangeSet change for this object with a null property name, while each
	 * setter passes its own property name; the id-based constructor below makes no ChangeSet call.
	 */
	public AreaDelivererMaxValueSetModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
		
	}
	
	public AreaDelivererMaxValueSetModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public AreaDelivererModel getDeliverer() {
		// Reading through isProxy() first means callers get the fetched value, not the empty field
		// of an unloaded proxy; the same pattern repeats in every getter.
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
	}
	
	@Override
	public void setDeliverer(AreaDelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}
	
	private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
		// Reads through the getter, so an unloaded proxy is fetched before the old value is
		// compared or unlinked.
		AreaDelivererModel oldDeliverer = getDeliverer();
        // Compares by reference, so a different instance standing for the same deliverer still
        // counts as a change.
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
            // The old deliverer drops this set before the field changes, so this set is not left
            // in both deliverers' collections.
            oldDeliverer.removeMaxValueSet(this);
        }
        if (setDirty) {
        	setDirty(true);
            // startChange runs before the assignment and finishChange after it, so the ChangeSet
            // bracket encloses exactly this field write.
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired after the ChangeSet change is closed, carrying the new deliverer
        // first and the old one second.
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.DELIVERER, deliverer, oldDeliverer);
        if (this.deliverer != null) {
        	// Linking the new deliverer comes last, after the field already points to it; a null
        	// deliverer is simply left unlinked.
        	this.deliverer.addMaxValueSet(this);
        }
	}
	
	@Override
	public Date getStartTime() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return startTime;
	}
	
	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}
	
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
        // EqualsBuilder compares by value and treats two nulls as equal, so setting null over
        // null, or a Date with the same instant over another, returns without marking dirty or
        // firing.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
        if (setDirty) {
        	setDirty(true);
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.START_TIME.getPropertyName());
        }
        this.startTime = startTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.START_TIME, startTime, oldStartTime);
	}
	
	@Override
	public Integer getMaximumWeight() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maximumWeight;
	}
	
	@Override
	public void setMaximumWeight(Integer maximumWeight) {
		setMaximumWeight(maximumWeight, true);
	}
	
	private void setMaximumWeight(Integer maximumWeight, boolean setDirty) {
		Integer oldMaximumWeight = getMaximumWeight();
        // Value comparison means a new Integer 500 replacing an existing 500 returns early, even
        // though the objects differ.
        if (new EqualsBuilder().append(oldMaximumWeight, maximumWeight).isEquals()) {
            return;
        }
        if (setDirty) {
        	setDirty(true);
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.MAXIMUM_WEIGHT.getPropertyName());
        }
        this.maximumWeight = maximumWeight;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.MAXIMUM_WEIGHT, maximumWeight, oldMaximumWeight);
	}
	
	@Override
	public Integer getMaximumDistance() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return maximumDistance;
	}
	
	@Override
	public void setMaximumDistance(Integer maximumDistance) {
		setMaximumDistance(maximumDistance, true);
	}
	
	private void setMaximumDistance(Integer maximumDistance, boolean setDirty) {
		Integer oldMaximumDistance = getMaximumDistance();
        if (new EqualsBuilder().append(oldMaximumDistance, maximumDistance).isEquals()) {
            return;
        }
        if (setDirty) {
        	setDirty(true);
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.MAXIMUM_DISTANCE.getPropertyName());
        }
        this.maximumDistance = maximumDistance;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.MAXIMUM_DISTANCE, maximumDistance, oldMaximumDistance);
	}
	
	@Override
	public UserModel getEditor() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editor;
	}
	
	@Override
	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}
	
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
        // As with the deliverer, the editor is compared by reference, not with EqualsBuilder.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
        	setDirty(true);
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.EDITOR, editor, oldEditor);
	}
	
	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyChangeType;
	}
	
	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}
	
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        // Value comparison on the history change type, null-safe like the other EqualsBuilder
        // checks.
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
        if (setDirty) {
        	setDirty(true);
            ChangeSet.startChange(this, AreaDelivererMaxValueSetModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererMaxValueSetModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}
	
	/** 
     * translates all fields from dto -> model 
     */
	@Override
	protected void updateByDto(AreaDelivererMaxValueSetFullDto areaDelivererMaxValueSetDto) {
		// Fields are written directly here, so loading from a DTO sets no dirty flag, records no
		// ChangeSet change, fires no events and does not link the deliverer back to this set.
		this.deliverer = (AreaDelivererModel)getModelCache().getModel(areaDelivererMaxValueSetDto.getDeliverer());
		this.startTime = areaDelivererMaxValueSetDto.getStartTime();
		this.maximumWeight = areaDelivererMaxValueSetDto.getMaximumWeight();
		this.maximumDistance = areaDelivererMaxValueSetDto.getMaximumDistance();
		this.editor = (UserModel)getModelCache().getModel(areaDelivererMaxValueSetDto.getEditor());
		this.historyChangeType = areaDelivererMaxValueSetDto.getHistoryChangeType();
	}
	
	/** 
     * translates master relations from dto -> model 
     */
	@Override
	protected void updateMasterRelationsByDto(AreaDelivererMaxValueSetFullDto dto) {
		//no master relations
	}
	
	/** 
     * checks the cached models referenced by the dto for stale state 
     */
	@Override
	protected void checkStaleByDto(AreaDelivererMaxValueSetFullDto areaDelivererMaxValueSetDto) throws StaleStateException {
		AreaDelivererDto delivererDto = areaDelivererMaxValueSetDto.getDeliverer();
		// A missing deliverer, or one without an id, is skipped; only a deliverer already held in
		// the model cache is checked, and its checkStaleState may throw StaleStateException.
		if (delivererDto != null && delivererDto.getId() != null) {
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = areaDelivererMaxValueSetDto.getEditor();
		// The editor gets the same check: no DTO, no id, or no cached model means nothing to
		// compare.
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl)getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

	/** 
     * translates all fields from model -> dto 
     */
	@Override
	public AreaDelivererMaxValueSetFullDto createDto() {
		AreaDelivererMaxValueSetFullDto areaDelivererMaxValueSetDto = null;
		Long id = getId();
		// With no id, the DTO is keyed by the temporary UUID; once an id exists, the DTO carries
		// the id and the current version.
		if (id == null) {
			areaDelivererMaxValueSetDto = new AreaDelivererMaxValueSetFullDto(getTempUUID());
		} else {
			areaDelivererMaxValueSetDto = new AreaDelivererMaxValueSetFullDto(id, getVersion());
		}
		// The cast to the implementation class gives access to createProxy, so related objects are
		// sent as proxy DTOs, not full DTOs; the getters used here may fetch this model first.
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl)getDeliverer();
		if (deliverer != null) areaDelivererMaxValueSetDto.setDeliverer(deliverer.createProxy());
		// Going through the getters, not the fields, makes sure a proxy is fetched before its
		// values are copied.
		areaDelivererMaxValueSetDto.setStartTime(getStartTime());
		areaDelivererMaxValueSetDto.setMaximumWeight(getMaximumWeight());
		areaDelivererMaxValueSetDto.setMaximumDistance(getMaximumDistance());
		UserModelImpl editor = (UserModelImpl)getEditor();
		if (editor != null) areaDelivererMaxValueSetDto.setEditor(editor.createProxy());
		areaDelivererMaxValueSetDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererMaxValueSetDto;
	}
	
	/** 
     * creates a proxy dto holding only id (or temp uuid) and version 
     */
	@Override
	public AreaDelivererMaxValueSetProxyDto createProxy() {
		// Uses the same choice between temporary UUID and id plus version as createDto, but copies
		// no other fields.
		AreaDelivererMaxValueSetProxyDto areaDelivererMaxValueSetDto = null;
		Long id = getId();
		if (id == null) {
			areaDelivererMaxValueSetDto = new AreaDelivererMaxValueSetProxyDto(getTempUUID());
		} else {
			areaDelivererMaxValueSetDto = new AreaDelivererMaxValueSetProxyDto(id, getVersion());
		}
		return areaDelivererMaxValueSetDto;
	}

}
