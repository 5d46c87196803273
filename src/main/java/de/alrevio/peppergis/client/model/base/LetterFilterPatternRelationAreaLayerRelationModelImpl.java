/*
 * Holds one area layer and one letter filter pattern setup, and keeps each side's back-reference
 * collection in step whenever a setter changes it. While this instance is still a proxy, the
 * getters ask commonCaller to fetch the full model first, so setters and createDto can trigger
 * that fetch too. Public setters mark the model dirty, record a ChangeSet entry under the enum's
 * property name, and fire a value-changed event. DTO updates assign the fields directly, while
 * createDto and createProxy identify the model by id and version, or by a temporary UUID when
 * there is no id yet.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class LetterFilterPatternRelationAreaLayerRelationModelImpl extends AbstractModel<LetterFilterPatternRelationAreaLayerRelationFullDto,LetterFilterPatternRelationAreaLayerRelationProxyDto> implements LetterFilterPatternRelationAreaLayerRelationModel {
	/**
	 * Each constant carries the property name under which setter changes are recorded in
	 * ChangeSet; the constant itself is what fireValueChanged reports.
	 */
	public static enum LetterFilterPatternRelationAreaLayerRelationModelEnum {
		AREA_LAYER("areaLayer"),
		LETTER_FILTER_PATTERN_SETUP("letterFilterPatternSetup"),
		;
		private String propertyName;
		private LetterFilterPatternRelationAreaLayerRelationModelEnum(String propertyName) {
			this.propertyName=propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	private AreaLayerModel areaLayer;
	private LetterFilterPatternSetupModel letterFilterPatternSetup;

	/**
	 * Opens and at once closes a change with a null property name, so the new instance is passed
	 * to ChangeSet once without naming any property.
	 */
	public LetterFilterPatternRelationAreaLayerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public LetterFilterPatternRelationAreaLayerRelationModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	/**
	 * While the model is a proxy, commonCaller loads it before the field is returned; the internal
	 * setter and createDto read through here as well, so they can also trigger that load.
	 */
	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer,true);
	}

	/**
	 * With setDirty false, the field, the event and the back-references still change, but there is
	 * no dirty flag and no ChangeSet entry. The old layer is detached before the assignment, and
	 * the new one is attached only after the event. If that add call comes back into this setter
	 * with the same layer, the identity check returns at once.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer,boolean setDirty) {
		AreaLayerModel oldAreaLayer=getAreaLayer();
		// Compares identity, so setting the same instance again, including null over null, does
		// nothing and fires no event.
		if (oldAreaLayer==areaLayer) {
			return;
		}
		if (oldAreaLayer!=null) {
			oldAreaLayer.removeLetterFilterPatternRelationAreaLayerRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER,areaLayer,oldAreaLayer);
		if (this.areaLayer!=null) {
			this.areaLayer.addLetterFilterPatternRelationAreaLayerRelation(this);
		}
	}

	public LetterFilterPatternSetupModel getLetterFilterPatternSetup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return letterFilterPatternSetup;
	}

	public void setLetterFilterPatternSetup(LetterFilterPatternSetupModel letterFilterPatternSetup) {
		setLetterFilterPatternSetup(letterFilterPatternSetup,true);
	}

	/**
	 * Follows the same sequence as setAreaLayer, but for the pattern setup's back-reference
	 * collection and the LETTER_FILTER_PATTERN_SETUP property.
	 */
	private void setLetterFilterPatternSetup(LetterFilterPatternSetupModel letterFilterPatternSetup,boolean setDirty) {
		LetterFilterPatternSetupModel oldLetterFilterPatternSetup=getLetterFilterPatternSetup();
		if (oldLetterFilterPatternSetup==letterFilterPatternSetup) {
			return;
		}
		if (oldLetterFilterPatternSetup!=null) {
			oldLetterFilterPatternSetup.removeLetterFilterPatternRelationAreaLayerRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternRelationAreaLayerRelationModelEnum.LETTER_FILTER_PATTERN_SETUP.getPropertyName());
		}
		this.letterFilterPatternSetup = letterFilterPatternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternRelationAreaLayerRelationModelEnum.LETTER_FILTER_PATTERN_SETUP,letterFilterPatternSetup,oldLetterFilterPatternSetup);
		if (this.letterFilterPatternSetup!=null) {
			this.letterFilterPatternSetup.addLetterFilterPatternRelationAreaLayerRelation(this);
		}
	}

	/**
	 * Replaces both fields with cached models looked up from the DTO's relations, bypassing the
	 * setters: there is no dirty flag, no ChangeSet entry, no event and no back-reference update.
	 */
	protected void updateByDto(LetterFilterPatternRelationAreaLayerRelationFullDto letterFilterPatternRelationAreaLayerRelationDto) {
		areaLayer = (AreaLayerModel)getModelCache().getModel(letterFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
		letterFilterPatternSetup = (LetterFilterPatternSetupModel)getModelCache().getModel(letterFilterPatternRelationAreaLayerRelationDto.getLetterFilterPatternSetup());
	}

	protected void updateMasterRelationsByDto(LetterFilterPatternRelationAreaLayerRelationFullDto letterFilterPatternRelationAreaLayerRelationDto) {
	}

	/**
	 * Only related DTOs that have an id and whose model is already cached get checked; new or
	 * uncached ones are skipped, and a StaleStateException from their checkStaleState propagates
	 * to the caller.
	 */
	protected void checkStaleByDto(LetterFilterPatternRelationAreaLayerRelationFullDto letterFilterPatternRelationAreaLayerRelationDto) throws StaleStateException {
		AreaLayerDto areaLayerDto = letterFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
		if (areaLayerDto!=null && areaLayerDto.getId()!=null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl)getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel!=null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		LetterFilterPatternSetupDto letterFilterPatternSetupDto = letterFilterPatternRelationAreaLayerRelationDto.getLetterFilterPatternSetup();
		if (letterFilterPatternSetupDto!=null && letterFilterPatternSetupDto.getId()!=null) {
			LetterFilterPatternSetupModelImpl letterFilterPatternSetupModel = (LetterFilterPatternSetupModelImpl)getModelCache().getModel(LetterFilterPatternSetupModel.class, letterFilterPatternSetupDto.getId());
			if (letterFilterPatternSetupModel!=null) {
				letterFilterPatternSetupModel.checkStaleState(letterFilterPatternSetupDto);
			}
		}
	}

	/**
	 * A model with a null id is identified by its temporary UUID, and a saved one by id and
	 * version. Each non-null relation is sent as that model's proxy DTO, and a null relation
	 * leaves the DTO field unset.
	 */
	public LetterFilterPatternRelationAreaLayerRelationFullDto createDto() {
		LetterFilterPatternRelationAreaLayerRelationFullDto letterFilterPatternRelationAreaLayerRelationDto;
		Long id = getId();
		if (id==null) {
			letterFilterPatternRelationAreaLayerRelationDto = new LetterFilterPatternRelationAreaLayerRelationFullDto(getTempUUID());
		}
		else {
			letterFilterPatternRelationAreaLayerRelationDto = new LetterFilterPatternRelationAreaLayerRelationFullDto(id,getVersion());
		}
		AreaLayerModelImpl areaLayer=(AreaLayerModelImpl)getAreaLayer();
		if (areaLayer!=null) {
			letterFilterPatternRelationAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
		}
		LetterFilterPatternSetupModelImpl letterFilterPatternSetup=(LetterFilterPatternSetupModelImpl)getLetterFilterPatternSetup();
		if (letterFilterPatternSetup!=null) {
			letterFilterPatternRelationAreaLayerRelationDto.setLetterFilterPatternSetup(letterFilterPatternSetup.createProxy());
		}
		return letterFilterPatternRelationAreaLayerRelationDto;
	}

	/**
	 * Builds the same identity as createDto but carries no relations, so it never reads the
	 * getters and never triggers a fetch.
	 */
	public LetterFilterPatternRelationAreaLayerRelationProxyDto createProxy() {
		LetterFilterPatternRelationAreaLayerRelationProxyDto letterFilterPatternRelationAreaLayerRelationDto;
		Long id = getId();
		if (id==null) {
			letterFilterPatternRelationAreaLayerRelationDto = new LetterFilterPatternRelationAreaLayerRelationProxyDto(getTempUUID());
		}
		else {
			letterFilterPatternRelationAreaLayerRelationDto = new LetterFilterPatternRelationAreaLayerRelationProxyDto(id,getVersion());
		}
		return letterFilterPatternRelationAreaLayerRelationDto;
	}
}
