/*
 * Client-side model of one link between an area deliverer and an area layer, which also records
 * the editing user and a history change type. Each getter first calls commonCaller.fetchModel with
 * this instance while isProxy() reports true, then returns its field. Each public setter goes
 * through a private overload. That overload skips unchanged values, marks the model dirty, wraps
 * the field write in a ChangeSet change keyed by the enum's property name and fires a value-change
 * event. The deliverer and layer setters also keep the matching relation collection on the other
 * object in step. updateByDto writes fields straight from a full DTO, while createDto and
 * createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererLayerRelationModelImpl extends
		AbstractModel<AreaDelivererLayerRelationFullDto, AreaDelivererLayerRelationProxyDto> implements
		AreaDelivererLayerRelationModel {
	/**
	 * The string of each constant is the key the setters pass to ChangeSet.startChange, while the
	 * constant itself is what fireValueChanged receives.
	 */
	public static enum AreaDelivererLayerRelationModelEnum {
		AREA_DELIVERER ("areaDeliverer"),
		
		AREA_LAYER ("areaLayer"),
		
		EDITOR ("editor"),
		
		HISTORY_CHANGE_TYPE ("historyChangeType")
		;

		private String propertyName;

		AreaDelivererLayerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Code inside this class should read these through the getters rather than directly, because
	 * only the getters trigger the fetch for a proxy.
	 */
	private AreaDelivererModel areaDeliverer;
	private AreaLayerModel areaLayer;
	private UserModel editor;
	private HistoryChangeType historyChangeType;

	/**
	 * Opens and at once closes a ChangeSet change for the new instance with a null property name,
	 * so creating the model is itself recorded.
	 */
	public AreaDelivererLayerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * For a model with a known id; id and caller go to AbstractModel and, unlike the no-argument
	 * constructor, no ChangeSet change is opened.
	 */
	public AreaDelivererLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

/**
 * If isProxy() is true the fetch call runs before the field is read, so the first access on a
 * proxy may cost a call through commonCaller.
 */
public AreaDelivererModel getAreaDeliverer() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLayerRelationModel, AreaDelivererLayerRelationProxyDto, AreaDelivererLayerRelationFullDto>fetchModel(this);
		}
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
		setAreaDeliverer(areaDeliverer, true);
	}	
	
	/**
	 * Reads the old value through the getter, so a proxy is fetched before anything is compared or
	 * unlinked.
	 */
	private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
		AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
		// Identity comparison: passing the same instance is a no-op, but a different instance
		// counts as a change even if it would compare equal.
		if(oldAreaDeliverer == areaDeliverer) {
			return;
		}

		if(oldAreaDeliverer != null) {
			oldAreaDeliverer.removeAreaDelivererLayerRelation(this);
		}

		// With setDirty false the field still changes and listeners are still notified, but there
		// is no dirty flag and no ChangeSet entry.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLayerRelationModelEnum.AREA_DELIVERER.getPropertyName());
		}
		this.areaDeliverer = areaDeliverer;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLayerRelationModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);

		// The old deliverer is detached before the field changes and the new one is attached only
		// afterwards, so during addAreaDelivererLayerRelation getAreaDeliverer() already returns
		// the new value; setting null only detaches.
		if(this.areaDeliverer != null) {
			this.areaDeliverer.addAreaDelivererLayerRelation(this);
		}
	}
public AreaLayerModel getAreaLayer() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLayerRelationModel, AreaDelivererLayerRelationProxyDto, AreaDelivererLayerRelationFullDto>fetchModel(this);
		}
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}	
	
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if(oldAreaLayer == areaLayer) {
			return;
		}

		if(oldAreaLayer != null) {
			oldAreaLayer.removeAreaDelivererLayerRelation(this);
		}

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLayerRelationModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLayerRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		if(this.areaLayer != null) {
			this.areaLayer.addAreaDelivererLayerRelation(this);
		}
	}
public UserModel getEditor() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLayerRelationModel, AreaDelivererLayerRelationProxyDto, AreaDelivererLayerRelationFullDto>fetchModel(this);
		}
		return editor;
	}

	public void setEditor(UserModel editor) {
		setEditor(editor, true);
	}	
	
	/**
	 * Unlike the deliverer and layer setters, no reciprocal add or remove happens here, because
	 * the user side keeps no collection of these relations.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if(oldEditor == editor) {
			return;
		}

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLayerRelationModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLayerRelationModelEnum.EDITOR, editor, oldEditor);

		
	}
public HistoryChangeType getHistoryChangeType() {
		if(isProxy()) {
			commonCaller.<AreaDelivererLayerRelationModel, AreaDelivererLayerRelationProxyDto, AreaDelivererLayerRelationFullDto>fetchModel(this);
		}
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}	
	
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		// EqualsBuilder compares null-safely with equals: null to null is no change, while null to
		// any type, or the reverse, counts as a change.
		if(new EqualsBuilder()
	        	.append(oldHistoryChangeType, historyChangeType)
	        	.isEquals())
			return;

		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererLayerRelationModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if(setDirty) {
			ChangeSet.finishChange();
		}	

		fireValueChanged(AreaDelivererLayerRelationModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);

		
	}
	/**
	 * Assigns fields directly instead of calling the setters, so loading from a DTO leaves the
	 * dirty flag, ChangeSet, listeners and the other sides' collections untouched.
	 */
	protected void updateByDto(AreaDelivererLayerRelationFullDto areaDelivererLayerRelationDto) {
		areaDeliverer = getModelCache().getModel(areaDelivererLayerRelationDto.getAreaDeliverer());
		
			areaLayer = getModelCache().getModel(areaDelivererLayerRelationDto.getAreaLayer());
		
		editor = getModelCache().getModel(areaDelivererLayerRelationDto.getEditor());
		historyChangeType = areaDelivererLayerRelationDto.getHistoryChangeType();
	}

	protected void updateMasterRelationsByDto(AreaDelivererLayerRelationFullDto areaDelivererLayerRelationDto) {

	}

	/**
	 * For each nested reference that carries an id and is already cached, the cached model checks
	 * its own staleness against that nested DTO, and any StaleStateException propagates.
	 * References without an id or not in the cache are skipped, and historyChangeType has nothing
	 * to check.
	 */
	protected void checkStaleByDto(AreaDelivererLayerRelationFullDto areaDelivererLayerRelationDto) throws StaleStateException {
		AreaDelivererDto areaDelivererDto = areaDelivererLayerRelationDto.getAreaDeliverer();
		if(areaDelivererDto != null && areaDelivererDto.getId() != null) {
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
			if(areaDelivererModel != null) {
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
		
		AreaLayerDto areaLayerDto = areaDelivererLayerRelationDto.getAreaLayer();
		if(areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if(areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		
		UserDto editorDto = areaDelivererLayerRelationDto.getEditor();
		if(editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorDto.getId());
			if(editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}
	
	/**
	 * An unsaved model (id null) is identified by its temporary UUID, and a saved one by id plus
	 * version.
	 */
	public AreaDelivererLayerRelationFullDto createDto() {
		AreaDelivererLayerRelationFullDto areaDelivererLayerRelationDto;

		Long id = getId();
		if(id == null) {
			areaDelivererLayerRelationDto = new AreaDelivererLayerRelationFullDto(getTempUUID());
		} else {
			areaDelivererLayerRelationDto = new AreaDelivererLayerRelationFullDto(id, getVersion());
		}
		
		// Referenced models go out only as proxy DTOs from createProxy, not as full DTOs, and the
		// casts assume the Impl classes.
		AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl)getAreaDeliverer();
		if(areaDeliverer != null) {
			areaDelivererLayerRelationDto.setAreaDeliverer(areaDeliverer.createProxy());
		}
		
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
		if(areaLayer != null) {
			areaDelivererLayerRelationDto.setAreaLayer(areaLayer.createProxy());
		}
		
		UserModelImpl editor = (UserModelImpl)getEditor();
		if(editor != null) {
			areaDelivererLayerRelationDto.setEditor(editor.createProxy());
		}
		areaDelivererLayerRelationDto.setHistoryChangeType(getHistoryChangeType());
		return areaDelivererLayerRelationDto;
	}

	/**
	 * Carries only identity (temporary UUID, or id and version) and no property values.
	 */
	public AreaDelivererLayerRelationProxyDto createProxy() {
		AreaDelivererLayerRelationProxyDto areaDelivererLayerRelationDto;

		Long id = getId();
		if(id == null) {
			areaDelivererLayerRelationDto = new AreaDelivererLayerRelationProxyDto(getTempUUID());
		} else {
			areaDelivererLayerRelationDto = new AreaDelivererLayerRelationProxyDto(id, getVersion());
		}
		return areaDelivererLayerRelationDto;
	}
}
