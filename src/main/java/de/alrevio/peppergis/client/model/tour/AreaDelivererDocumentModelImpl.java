/*
 * Client-side model of a document attached to an area deliverer, holding a name, raw bytes, a
 * category, two dates, the owning deliverer, an editor and a history change type. A model built
 * with only an id and a CommonCaller starts as a proxy, and each getter asks the caller to fetch
 * the full state before returning a field. Each public setter marks the model dirty, wraps the
 * assignment in a ChangeSet start/finish pair keyed by the property name, and fires a
 * value-changed event. updateByDto fills the fields from a server DTO, checkStaleByDto checks the
 * referenced models, and createDto/createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * area deliverer document model implementation.
 * 
 */
public class AreaDelivererDocumentModelImpl extends 
	AbstractModel<AreaDelivererDocumentFullDto, AreaDelivererDocumentProxyDto>
	implements AreaDelivererDocumentModel {

	/**
	 * Maps each property to the string name used as the ChangeSet key, and is passed as the
	 * property identifier to fireValueChanged.
	 */
	public enum AreaDelivererDocumentModelEnum {
		NAME("name"),
		DATA("data"), 
		CATEGORY("category"), 
		DATE("date"), 
		VALID_TILL("validTill"), 
		AREA_DELIVERER("areaDeliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType"); 

		private String propertyName;

		private AreaDelivererDocumentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	
		public String getPropertyName() {
			return this.propertyName;
		}
	}

	private String name;

    /**
     * Compared by content in setData, because EqualsBuilder compares arrays element by element, so
     * setting an equal copy is a no-op.
     */
    private byte[] data;

    private DelivererDocumentType category;

    private Date date;

    private Date validTill;

    private AreaDelivererModel areaDeliverer;
	
    private UserModel editor;
	
	private HistoryChangeType historyChangeType;

	/**
	 * creates a new instance and initializes the change set.
	 */
	public AreaDelivererDocumentModelImpl() {
		// A change with a null property name is started and finished at once, so a locally created
		// instance passes through ChangeSet on construction; the proxy constructor below skips
		// this.
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * creates a new instance as a proxy with an id and a common caller. 
	 */
	public AreaDelivererDocumentModelImpl(Long id, CommonCaller commonCaller) {
		// Only the id and caller are set here; every field stays null until a getter triggers
		// fetchModel.
		super(id, commonCaller);
	}
	
	@Override
	public String getName() {
		// Every getter in this class follows this pattern, so reading any property of a proxy may
		// cause a remote fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}
	
	@Override
	public void setName(String name) {
		// The public path always passes true; with false, the private overload assigns and fires
		// the event without the dirty flag or a ChangeSet entry.
		setName(name, true);
	}
	
	/**
	 * private setter for name with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setName(String name, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded first; comparing against
		// the unloaded null field could let an equal value pass as a change.
		String oldName = getName();
	    // EqualsBuilder is null-safe: null against null counts as equal and returns early, so no
	    // dirty flag or event is produced.
	    if (new EqualsBuilder().append(oldName, name).isEquals()) return;
        // The dirty flag and startChange must come before the assignment, and finishChange after
        // it, so the change is recorded around the actual write.
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.NAME.getPropertyName());
        }
        this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the assignment even when setDirty is false, carrying the new value
		// first and the old one second.
		fireValueChanged(AreaDelivererDocumentModelEnum.NAME, name, oldName);
	}

    @Override
    public byte[] getData() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return data;
    }
	
    @Override
    public void setData(byte[] data) {
        setData(data, true);
    }
    
	/**
	 * private setter for data with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setData(byte[] data, boolean setDirty) {
		byte[] oldData = getData();
	    if (new EqualsBuilder().append(oldData, data).isEquals()) return;
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.DATA.getPropertyName());
        }
        this.data = data;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.DATA, data, oldData);
	}

    @Override
    public DelivererDocumentType getCategory() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return category;
    }
	
    @Override
    public void setCategory(DelivererDocumentType category) {
        setCategory(category, true);
    }
    
	/**
	 * private setter for category with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setCategory(DelivererDocumentType category, boolean setDirty) {
		DelivererDocumentType oldCategory = getCategory();
	    if (new EqualsBuilder().append(oldCategory, category).isEquals()) return;
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.CATEGORY.getPropertyName());
        }
        this.category = category;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.CATEGORY, category, oldCategory);
	}

    @Override
    public Date getDate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return date;
    }
	
    @Override
    public void setDate(Date date) {
        setDate(date, true);
    }
    
	/**
	 * private setter for date with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();
	    if (new EqualsBuilder().append(oldDate, date).isEquals()) return;
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.DATE.getPropertyName());
        }
        this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.DATE, date, oldDate);
	}

    @Override
    public Date getValidTill() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return validTill;
    }
	
    @Override
    public void setValidTill(Date validTill) {
        setValidTill(validTill, true);
    }
    
	/**
	 * private setter for validTill with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setValidTill(Date validTill, boolean setDirty) {
		Date oldValidTill = getValidTill();
	    if (new EqualsBuilder().append(oldValidTill, validTill).isEquals()) return;
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.VALID_TILL.getPropertyName());
        }
        this.validTill = validTill;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.VALID_TILL, validTill, oldValidTill);
	}

    @Override
    public AreaDelivererModel getAreaDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaDeliverer;
    }
	
    @Override
    public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
        setAreaDeliverer(areaDeliverer, true);
    }
    
	/**
	 * private setter for areaDeliverer with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
        // References are compared by identity, not equals, so two distinct instances of the same
        // deliverer count as a change.
        if (oldAreaDeliverer == areaDeliverer) return;
        // Detaching from the old deliverer's document list first keeps both sides of the relation
        // in step; otherwise the old deliverer would still list this document.
        if (oldAreaDeliverer!= null) {
            oldAreaDeliverer.removeDocument(this);
        }
        if (setDirty) {
        	setDirty(true);
        	ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.AREA_DELIVERER.getPropertyName());
        }
        this.areaDeliverer = areaDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
        // The new deliverer gets this document only after the field and event are updated, so it
        // already sees itself as the owner.
        if (this.areaDeliverer != null) {
            this.areaDeliverer.addDocument(this);
        }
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
    
	/**
	 * private setter for editor with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		// Identity comparison like the deliverer setter; unlike it, no back-reference on the user
		// model is maintained.
		if (oldEditor == editor)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererDocumentModelEnum.EDITOR
							.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.EDITOR,
				editor, oldEditor);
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

	/**
	 * private setter for historyChangeType with mark-dirty flag.
	 * set value and fire an property changed event.
	 */
	@SuppressWarnings("deprecation")
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererDocumentModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererDocumentModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	
	@Override
	protected void updateByDto(AreaDelivererDocumentFullDto areaDelivererDocumentDto) {
		// Fields are written directly, bypassing the setters, so loading from a DTO sets no dirty
		// flag, records no change, fires no events and calls no addDocument on the deliverer.
		this.name = areaDelivererDocumentDto.getName();
		this.data = areaDelivererDocumentDto.getData();
        this.category = areaDelivererDocumentDto.getCategory();
        this.date = areaDelivererDocumentDto.getDate();
        this.validTill = areaDelivererDocumentDto.getValidTill();
        // Nested DTOs are turned into model instances through the model cache, so the same
        // referenced entity maps to the cached model.
        this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererDocumentDto.getAreaDeliverer());
        this.editor = (UserModel) getModelCache().getModel(areaDelivererDocumentDto.getEditor());
		this.historyChangeType = areaDelivererDocumentDto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(
			AreaDelivererDocumentFullDto dto) {
		// no master relations
	}

    @Override
    protected void checkStaleByDto(AreaDelivererDocumentFullDto areaDelivererDocumentDto) throws StaleStateException {
        // Each referenced model is checked only if its DTO has an id and the cache holds a model
        // for it; new or uncached references are skipped. A referenced model can raise
        // StaleStateException.
        AreaDelivererDto areaDelivererDto = areaDelivererDocumentDto.getAreaDeliverer();
        if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
            AreaDelivererModelImpl areaDelivererModel =
                (AreaDelivererModelImpl) getModelCache().getModel(
                        AreaDelivererModel.class, areaDelivererDto.getId());
            if (areaDelivererModel != null) {
                areaDelivererModel.checkStaleState(areaDelivererDto);
            }
        }
        UserDto editorDto = areaDelivererDocumentDto.getEditor();
        if (editorDto != null && editorDto.getId() != null) {
            UserModelImpl editorModel =
                (UserModelImpl) getModelCache().getModel(
                        UserModel.class, editorDto.getId());
            if (editorModel != null) {
                editorModel.checkStaleState(editorDto);
            }
        }
    }
	
	@Override
	public AreaDelivererDocumentFullDto createDto() {
		Long id = getId();
		AreaDelivererDocumentFullDto areaDelivererDocumentDto;
		// A model without an id is not yet persisted and is identified by its temporary UUID;
		// otherwise the id and version are sent.
		if (id == null) {
			areaDelivererDocumentDto = new AreaDelivererDocumentFullDto(getTempUUID());
		} else {
			areaDelivererDocumentDto = new AreaDelivererDocumentFullDto(id, getVersion());
		}
		// Values are read through the getters, so a proxy is fetched before it is serialized.
		areaDelivererDocumentDto.setName(getName());
		areaDelivererDocumentDto.setData(getData());
        areaDelivererDocumentDto.setCategory(getCategory());
        areaDelivererDocumentDto.setDate(getDate());
        areaDelivererDocumentDto.setValidTill(getValidTill());
        // References are sent only as proxy DTOs carrying identity, not their full state; the
        // casts require the Impl classes.
        AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getAreaDeliverer();
        if (areaDelivererModel != null) {
            areaDelivererDocumentDto.setAreaDeliverer(areaDelivererModel.createProxy());
        }
        UserModelImpl editorModel = (UserModelImpl) getEditor();
        if (editorModel != null) {
            areaDelivererDocumentDto.setEditor(editorModel.createProxy());
        }
		areaDelivererDocumentDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererDocumentDto;
	}

	@Override
	public AreaDelivererDocumentProxyDto createProxy() {
		// Carries only identity: the temporary UUID when there is no id, otherwise the id and
		// version, and no property values.
		Long id = getId();
		AreaDelivererDocumentProxyDto areaDelivererDocumentDto;
		if (id == null) {
			areaDelivererDocumentDto = new AreaDelivererDocumentProxyDto(getTempUUID());
		} else {
			areaDelivererDocumentDto = new AreaDelivererDocumentProxyDto(id, getVersion());
		}
		return areaDelivererDocumentDto;
	}
}
