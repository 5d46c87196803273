/*
 * Client-side model of a deliverer document, kept in step with a server DTO. Every getter calls
 * fetchModel first when isProxy() is true. Every public setter goes through a private overload
 * that compares values, marks the model dirty inside a ChangeSet bracket and fires a value-changed
 * event; the deliverer setter also calls removeDocument on the old deliverer and addDocument on
 * the new one. updateByDto fills the fields straight from a full DTO without any of these effects.
 * checkStaleByDto checks the cached deliverer and editor, and createDto and createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentFullDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererDocumentModelImpl extends
		AbstractModel<DelivererDocumentFullDto, DelivererDocumentProxyDto> implements
		DelivererDocumentModel {
	/**
	 * Each constant supplies the name string for ChangeSet.startChange and is itself the key for
	 * fireValueChanged.
	 */
	public static enum DelivererDocumentModelEnum {
		NAME("name"), 
		DATA("data"), 
		CATEGORY("category"), 
		DATE("date"), 
		VALID_TILL("validTill"), 
		DELIVERER("deliverer"), 
		EDITOR("editor"), 
		HISTORY_CHANGE_TYPE("historyChangeType"); 
		private String propertyName;
		private DelivererDocumentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return this.propertyName;
		}
	}

    private String name;
    private byte[] data;
    private DelivererDocumentType category;
    private Date date;
    private Date validTill;
    private DelivererModel deliverer;
    private UserModel editor;
    private HistoryChangeType historyChangeType;

	/**
	 * Brackets an empty ChangeSet change with a null property name for a new instance; the
	 * id-and-caller constructor does not.
	 */
	public DelivererDocumentModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public DelivererDocumentModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	
	/**
	 * As in every getter here, a proxy calls fetchModel with this before the field is read, so a
	 * read can reach commonCaller.
	 */
	@Override
    public String getName(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return name;
    }

    @Override
    public void setName(String name) {
    	setName(name, true);
    }
    /**
     * The public setter always passes true; with false, the dirty flag and the ChangeSet bracket
     * are skipped, but the field still changes and the event still fires.
     */
    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting the same
        // text again is a no-op.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.NAME.getPropertyName());
    	}
        this.name = name;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.NAME, name, oldName);
    }

	@Override
    public byte[] getData(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return data;
    }

    @Override
    public void setData(byte[] data) {
    	setData(data, true);
    }
    private void setData(byte[] data, boolean setDirty) {
        byte[] oldData = getData();
        // EqualsBuilder compares byte arrays element by element, so a new array holding the same
        // bytes, e.g. {1, 2} over {1, 2}, returns with no dirty flag or event. A null array
        // against a non-null array counts as a change.
        if (new EqualsBuilder().append(oldData, data).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.DATA.getPropertyName());
    	}
        // The given array reference is stored as is; no copy is made here.
        this.data = data;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.DATA, data, oldData);
    }

	@Override
    public DelivererDocumentType getCategory(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return category;
    }

    @Override
    public void setCategory(DelivererDocumentType category) {
    	setCategory(category, true);
    }
    private void setCategory(DelivererDocumentType category, boolean setDirty) {
        DelivererDocumentType oldCategory = getCategory();
        if (new EqualsBuilder().append(oldCategory, category).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.CATEGORY.getPropertyName());
    	}
        this.category = category;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.CATEGORY, category, oldCategory);
    }

	@Override
    public Date getDate(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return date;
    }

    @Override
    public void setDate(Date date) {
    	setDate(date, true);
    }
    private void setDate(Date date, boolean setDirty) {
        Date oldDate = getDate();
        if (new EqualsBuilder().append(oldDate, date).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.DATE.getPropertyName());
    	}
        this.date = date;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.DATE, date, oldDate);
    }

	@Override
    public Date getValidTill(){
		if (isProxy()) {
			commonCaller.fetchModel(this);			
		}
        return validTill;
    }

    @Override
    public void setValidTill(Date validTill) {
    	setValidTill(validTill, true);
    }
    private void setValidTill(Date validTill, boolean setDirty) {
        Date oldValidTill = getValidTill();
        if (new EqualsBuilder().append(oldValidTill, validTill).isEquals()) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.VALID_TILL.getPropertyName());
    	}
        this.validTill = validTill;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.VALID_TILL, validTill, oldValidTill);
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
     * Relations use reference identity, unlike the value properties above. The old deliverer's
     * removeDocument runs before the assignment, and the new deliverer's addDocument runs after
     * the event.
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        DelivererModel oldDeliverer = getDeliverer();
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
			oldDeliverer.removeDocument(this);
		}
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.DELIVERER.getPropertyName());
    	}
        this.deliverer = deliverer;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.DELIVERER, deliverer, oldDeliverer);
        if (this.deliverer!= null) {
			this.deliverer.addDocument(this);
		}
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
     * The editor has no back-link, so only the field, the ChangeSet bracket and the event are
     * involved.
     */
    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        if (oldEditor == editor) {
            return;
        }
    	if (setDirty) {
	        setDirty(true);
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.EDITOR.getPropertyName());
    	}
        this.editor = editor;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.EDITOR, editor, oldEditor);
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
	        ChangeSet.startChange(this, DelivererDocumentModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
    	}
        this.historyChangeType = historyChangeType;
    	if (setDirty) {
	        ChangeSet.finishChange();
    	}
		fireValueChanged(DelivererDocumentModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    /**
     * Assigns the fields directly, bypassing the setters, so no dirty flag, ChangeSet change,
     * event or addDocument call results. Deliverer and editor DTOs are resolved to models through
     * getModelCache().getModel.
     */
    @Override
    protected void updateByDto(DelivererDocumentFullDto delivererDocumentDto) {
        this.name = delivererDocumentDto.getName();
        this.data = delivererDocumentDto.getData();
        this.category = delivererDocumentDto.getCategory();
        this.date = delivererDocumentDto.getDate();
        this.validTill = delivererDocumentDto.getValidTill();
		this.deliverer = getModelCache().getModel(delivererDocumentDto.getDeliverer());
		this.editor = getModelCache().getModel(delivererDocumentDto.getEditor());
        this.historyChangeType = delivererDocumentDto.getHistoryChangeType();
    }

    /**
     * Left empty, so a full DTO updates no master relations for this type.
     */
    @Override
	protected void updateMasterRelationsByDto(DelivererDocumentFullDto delivererDocumentDto) {
	}

    /**
     * Only the deliverer and the editor are checked. Each is looked up in the cache by class and
     * id and, if found, may throw StaleStateException from checkStaleState; DTOs without an id are
     * skipped.
     */
    @Override
	protected void checkStaleByDto(DelivererDocumentFullDto delivererDocumentDto) throws StaleStateException {
		DelivererDto delivererDto = delivererDocumentDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
					.getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = delivererDocumentDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}

    /**
     * Uses the temporary UUID when there is no id yet, otherwise id and version. Every getter
     * called below may trigger fetchModel on a proxy.
     */
    @Override
    public DelivererDocumentFullDto createDto() {
        Long id = getId();
		DelivererDocumentFullDto delivererDocumentDto;
		if (id == null) {
        	delivererDocumentDto = new DelivererDocumentFullDto(getTempUUID());
        } else {
        	delivererDocumentDto = new DelivererDocumentFullDto(id, getVersion());
        }
        
        //simple properties - no copy needed, Strings are imutabel        
        delivererDocumentDto.setName(getName());

        // The array returned by getData is passed straight to the DTO, with no copy made here.
        delivererDocumentDto.setData(getData());

        //simple properties - no copy needed, only wrapping the same reference        
        delivererDocumentDto.setCategory(getCategory());

        delivererDocumentDto.setDate(getDate());

        delivererDocumentDto.setValidTill(getValidTill());
        
        //relations
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererDocumentDto.setDeliverer(deliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl) getEditor();
		if (editor != null) {
			delivererDocumentDto.setEditor(editor.createProxy());
		}
        //other properties
		delivererDocumentDto.setHistoryChangeType(getHistoryChangeType());

        return delivererDocumentDto;
    }

    /**
     * Carries only identity, either the temporary UUID or id and version; createDto supplies the
     * property values.
     */
    @Override
    public DelivererDocumentProxyDto createProxy() {
        Long id = getId();
		DelivererDocumentProxyDto delivererDocumentDto;
		if (id == null) {
        	delivererDocumentDto = new DelivererDocumentProxyDto(getTempUUID());
        } else {
        	delivererDocumentDto = new DelivererDocumentProxyDto(id, getVersion());
        }
        
        // all properties not copied!!!
        
        return delivererDocumentDto;
    }
}
