/*
 * Client-side model for a link between an area object and a letter filter. Getters load a proxy
 * through commonCaller before reading. Setters mark the model dirty, bracket the assignment in a
 * ChangeSet change and fire a value-changed event. Only the letter filter end gets back-references
 * kept in step, through its addA/removeA methods. DTO conversion mirrors the area layer relation:
 * references are resolved from the model cache, cached ends are stale-checked, and outgoing DTOs
 * use id plus version or a temporary UUID.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.filter.LetterFilterAreaRelationFullDto;
import de.alrevio.peppergis.dto.filter.LetterFilterAreaRelationProxyDto;
import de.alrevio.peppergis.dto.filter.LetterFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class LetterFilterAreaRelationModelImpl extends AbstractModel<LetterFilterAreaRelationFullDto, LetterFilterAreaRelationProxyDto>
		implements LetterFilterAreaRelationModel {
	private AreaObjectModel areaObject;
	private LetterFilterModel letterFilter;

	/**
	 * Each constant supplies the name passed to ChangeSet.startChange and serves as the event key.
	 */
	public static enum LetterFilterAreaRelationModelEnum {
		AREA_OBJECT("areaObject"), LETTER_FILTER("letterFilter");

		private String propertyName;

		private LetterFilterAreaRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Registers the new instance with ChangeSet under a null property name; the id-based
	 * constructor skips this.
	 */
	public LetterFilterAreaRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public LetterFilterAreaRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaObjectModel getAreaObject() {
		// Fetch before reading so a proxy returns loaded data.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Same identity check and ChangeSet bracket as setLetterFilter, but it makes no call on the
	 * old or new area object, so no collection on that side changes.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if(oldAreaObject == areaObject) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterAreaRelationModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterAreaRelationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
	}

	@Override
	public LetterFilterModel getLetterFilter() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterFilter;
	}

	@Override
	public void setLetterFilter(LetterFilterModel letterFilter) {
		setLetterFilter(letterFilter, true);
	}

	/**
	 * Detaches from the old filter before assigning and attaches to the new one after the event.
	 * Switching from F1 to F2 runs F1.removeA(this), assigns F2, fires (F2, F1), then
	 * F2.addA(this).
	 */
	private void setLetterFilter(LetterFilterModel letterFilter, boolean setDirty) {
		LetterFilterModel oldLetterFilter = getLetterFilter();
		if(oldLetterFilter == letterFilter) {
			return;
		}
		if(oldLetterFilter != null) {
			oldLetterFilter.removeALetterFilterAreaRelation(this);
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterAreaRelationModelEnum.LETTER_FILTER.getPropertyName());
		}
		this.letterFilter = letterFilter;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterAreaRelationModelEnum.LETTER_FILTER, letterFilter, oldLetterFilter);
		if(this.letterFilter != null) {
			this.letterFilter.addALetterFilterAreaRelation(this);
		}
	}

	/**
	 * Direct field writes: no dirty flag, event or letter filter back-reference are produced while
	 * loading from a DTO.
	 */
	@Override
	protected void updateByDto(LetterFilterAreaRelationFullDto letterFilterAreaRelationDto) {
		areaObject = (AreaObjectModel) getModelCache().getModel(letterFilterAreaRelationDto.getAreaObject());
		letterFilter = (LetterFilterModel) getModelCache().getModel(letterFilterAreaRelationDto.getLetterFilter());
	}

	@Override
	protected void updateMasterRelationsByDto(LetterFilterAreaRelationFullDto letterFilterAreaRelationDto) {
	}

	/**
	 * Only ends that are present, carry an id and are already cached are checked; a
	 * StaleStateException from either end propagates.
	 */
	@Override
	protected void checkStaleByDto(LetterFilterAreaRelationFullDto letterFilterAreaRelationDto)
			throws StaleStateException {
		AreaObjectDto areaObjectDto = letterFilterAreaRelationDto.getAreaObject();
		if(areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if(areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		LetterFilterDto letterFilterDto = letterFilterAreaRelationDto.getLetterFilter();
		if(letterFilterDto != null && letterFilterDto.getId() != null) {
			LetterFilterModelImpl letterFilterModel = (LetterFilterModelImpl) getModelCache().getModel(LetterFilterModel.class, letterFilterDto.getId());
			if(letterFilterModel != null) {
				letterFilterModel.checkStaleState(letterFilterDto);
			}
		}
		
	}

	/**
	 * Both ends go out as proxy DTOs; getters may fetch first, and the casts require the Impl
	 * classes for createProxy.
	 */
	@Override
	public LetterFilterAreaRelationFullDto createDto() {
		Long id = getId();
		LetterFilterAreaRelationFullDto letterFilterAreaRelationDto;
		if(id == null) {
			letterFilterAreaRelationDto = new LetterFilterAreaRelationFullDto(getTempUUID());
		} else {
			letterFilterAreaRelationDto = new LetterFilterAreaRelationFullDto(id, getVersion());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if(areaObject != null) {
			letterFilterAreaRelationDto.setAreaObject(areaObject.createProxy());
		}
		LetterFilterModelImpl letterFilter = (LetterFilterModelImpl) getLetterFilter();
		if(letterFilter != null) {
			letterFilterAreaRelationDto.setLetterFilter(letterFilter.createProxy());
		}
		return letterFilterAreaRelationDto;
	}

	/**
	 * Identity only: UUID when unsaved, else id and version.
	 */
	@Override
	public LetterFilterAreaRelationProxyDto createProxy() {
		Long id = getId();
		LetterFilterAreaRelationProxyDto letterFilterAreaRelationDto;
		if(id == null) {
			letterFilterAreaRelationDto = new LetterFilterAreaRelationProxyDto(getTempUUID());
		} else {
			letterFilterAreaRelationDto = new LetterFilterAreaRelationProxyDto(id, getVersion());
		}
		return letterFilterAreaRelationDto;
	}

}
