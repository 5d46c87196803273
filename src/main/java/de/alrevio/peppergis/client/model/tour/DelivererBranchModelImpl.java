/*
 * Client-side model of a link between a branch and a deliverer, with a start time, an editor and a
 * history change type, kept in step with a server DTO. Every getter first calls fetchModel when
 * isProxy() is true. Every public setter funnels into a private overload that compares the old and
 * new values, marks the model dirty inside a ChangeSet bracket and fires a value-changed event.
 * For branch and deliverer, that overload also calls remove on the old related model and add on
 * the new one. updateByDto loads fields straight from a full DTO, checkStaleByDto checks the
 * cached related models, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererBranchModelImpl extends
		AbstractModel<DelivererBranchFullDto, DelivererBranchProxyDto> implements
		DelivererBranchModel {
	/**
	 * Each constant carries the property-name string passed to ChangeSet.startChange, while the
	 * constant itself is the key passed to fireValueChanged.
	 */
	public static enum DelivererBranchModelEnum {
		BRANCH("branch"), 
		DELIVERER("deliverer"), 
		START_TIME("startTime"), 
		EDITOR("editor"), 
		HISTORY_CHANGE_TYPE("historyChangeType"); 
		private String propertyName;
		private DelivererBranchModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return this.propertyName;
		}
	}

    private BranchModel branch;
    private DelivererModel deliverer;
    private Date startTime;
    private UserModel editor;
    private HistoryChangeType historyChangeType;

	/**
	 * Opens and closes a ChangeSet change for the new instance with a null property name; the
	 * id-and-caller constructor below skips this step.
	 */
	public DelivererBranchModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public DelivererBranchModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	
	/**
	 * When isProxy() is true, fetchModel is called with this before the field is returned; every
	 * getter here follows this pattern, so merely reading a value can go through commonCaller.
	 */
	@Override
    public BranchModel getBranch(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return branch;
    }

    @Override
    public void setBranch(BranchModel branch) {
    	setBranch(branch, true);
    }
    /**
     * With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the field is
     * still replaced, the event is still fired and the branch links are still updated; the public
     * setter always passes true.
     */
    private void setBranch(BranchModel branch, boolean setDirty) {
        // Read through the getter, not the field, so a proxy goes through fetchModel before the
        // comparison.
        BranchModel oldBranch = getBranch();
        // Reference comparison: passing the current branch instance again returns with no event,
        // while a different instance counts as a change even if it stands for the same branch.
        if (oldBranch == branch) {
            return;
        }
        // The old branch is detached before the field changes, so removeDeliverer runs while this
        // model still points at it.
        if (oldBranch != null) {
			oldBranch.removeDeliverer(this);
		}
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererBranchModelEnum.BRANCH.getPropertyName());
    	}
        this.branch = branch;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererBranchModelEnum.BRANCH, branch, oldBranch);
        // Attaching comes last, after the event; setting null detaches from the old branch and
        // attaches to nothing.
        if (this.branch!= null) {
			this.branch.addDeliverer(this);
		}
    }

	@Override
    public DelivererModel getDeliverer(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return deliverer;
    }

    @Override
    public void setDeliverer(DelivererModel deliverer) {
    	setDeliverer(deliverer, true);
    }
    /**
     * Same steps as setBranch, using removeBranch and addBranch on the deliverer: reference
     * comparison, then detach, assign, fire, attach.
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
			oldDeliverer.removeBranch(this);
		}
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererBranchModelEnum.DELIVERER.getPropertyName());
    	}
        this.deliverer = deliverer;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererBranchModelEnum.DELIVERER, deliverer, oldDeliverer);
        if (this.deliverer!= null) {
			this.deliverer.addBranch(this);
		}
    }

	@Override
    public Date getStartTime(){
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
        // EqualsBuilder compares with equals and treats two nulls as equal, so a different Date
        // object holding the same millisecond value returns without an event.
        if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererBranchModelEnum.START_TIME.getPropertyName());
    	}
        this.startTime = startTime;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererBranchModelEnum.START_TIME, startTime, oldStartTime);
    }

	@Override
    public UserModel getEditor(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return editor;
    }

    @Override
    public void setEditor(UserModel editor) {
    	setEditor(editor, true);
    }
    /**
     * Unlike branch and deliverer, the editor has no back-link, so nothing is added to or removed
     * from the user model.
     */
    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        if (oldEditor == editor) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererBranchModelEnum.EDITOR.getPropertyName());
    	}
        this.editor = editor;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererBranchModelEnum.EDITOR, editor, oldEditor);
    }

	@Override
    public HistoryChangeType getHistoryChangeType(){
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
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererBranchModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
    	}
        this.historyChangeType = historyChangeType;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererBranchModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    /**
     * Writes the fields directly and bypasses the setters, so loading a DTO marks nothing dirty,
     * records no ChangeSet change, fires no events and makes no add or remove calls; related DTOs
     * become models through getModelCache().getModel.
     */
    @Override
    protected void updateByDto(DelivererBranchFullDto delivererBranchDto) {
		this.branch = getModelCache().getModel(delivererBranchDto.getBranch());
		this.deliverer = getModelCache().getModel(delivererBranchDto.getDeliverer());
        this.startTime = delivererBranchDto.getStartTime();
		this.editor = getModelCache().getModel(delivererBranchDto.getEditor());
        this.historyChangeType = delivererBranchDto.getHistoryChangeType();
    }

    @Override
	protected void updateMasterRelationsByDto(DelivererBranchFullDto delivererBranchDto) {
	}

    /**
     * For each related DTO that has an id, the cached model with that class and id, if present,
     * checks its own state against the DTO and may throw StaleStateException. DTOs without an id,
     * or not found in the cache, are skipped.
     */
    @Override
	protected void checkStaleByDto(DelivererBranchFullDto delivererBranchDto) throws StaleStateException {
		BranchDto branchDto = delivererBranchDto.getBranch();
		if (branchDto != null && branchDto.getId() != null) {
			BranchModelImpl branchModel = (BranchModelImpl) getModelCache()
					.getModel(BranchModel.class, branchDto.getId());
			if (branchModel != null) {
				branchModel.checkStaleState(branchDto);
			}
		}
		DelivererDto delivererDto = delivererBranchDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
					.getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = delivererBranchDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

    /**
     * An unsaved model, one without an id, is identified by its temporary UUID; otherwise it is
     * identified by id and version. Related models are embedded as the result of their
     * createProxy, not as full DTOs.
     */
    @Override
    public DelivererBranchFullDto createDto() {
        Long id = getId();
		DelivererBranchFullDto delivererBranchDto;
		if (id == null) {
        	delivererBranchDto = new DelivererBranchFullDto(getTempUUID());
        } else {
        	delivererBranchDto = new DelivererBranchFullDto(id, getVersion());
        }
        
        //relations
		BranchModelImpl branch = (BranchModelImpl) getBranch();
		if (branch != null) {
			delivererBranchDto.setBranch(branch.createProxy());
		}
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererBranchDto.setDeliverer(deliverer.createProxy());
		}
        
        delivererBranchDto.setStartTime(getStartTime());
        
        //relations
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererBranchDto.setEditor(editor.createProxy());
		}
        //other properties
		delivererBranchDto.setHistoryChangeType(getHistoryChangeType());

        return delivererBranchDto;
    }

    /**
     * Carries identity only (the temporary UUID, or id and version) and no property values;
     * createDto supplies the full state.
     */
    @Override
    public DelivererBranchProxyDto createProxy() {
        Long id = getId();
		DelivererBranchProxyDto delivererBranchDto;
		if (id == null) {
        	delivererBranchDto = new DelivererBranchProxyDto(getTempUUID());
        } else {
        	delivererBranchDto = new DelivererBranchProxyDto(id, getVersion());
        }
        
        // all properties not copied!!!
        
        return delivererBranchDto;
    }
}
