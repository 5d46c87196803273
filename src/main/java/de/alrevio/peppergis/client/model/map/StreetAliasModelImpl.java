/*
 * Client-side model of an alternative name for a street, built on AbstractModel with a full and a
 * proxy DTO type. While the instance is a proxy, each getter first calls commonCaller.fetchModel.
 * Setters for name and search skip equal values, mark the model dirty, wrap the assignment in a
 * ChangeSet change and fire an event. setStreet also moves this alias between streets through
 * removeAlia and addAlia. DTO loading writes fields directly, and createDto and createProxy
 * produce DTOs for transfer.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.StreetAliasFullDto;
import de.alrevio.peppergis.dto.map.StreetAliasProxyDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class StreetAliasModelImpl
		extends
		AbstractModel<StreetAliasFullDto, StreetAliasProxyDto>
		implements StreetAliasModel {
	/**
	 * The property name is what ChangeSet.startChange records, and the enum constant is what
	 * fireValueChanged receives.
	 */
	public enum StreetAliasModelEnum {
		NAME("name"), SEARCH("search"), STREET("street");

		private String propertyName;

		StreetAliasModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;
	private String search;
	private StreetModel street;

	public StreetAliasModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	public StreetAliasModelImpl() {
		// A new instance opens and closes a ChangeSet change with a null property name.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String newValue) {
		setName(newValue, true);
	}

	private void setName(String newValue, boolean setDirty) {
		String oldValue = getName();

		// Null-safe comparison through EqualsBuilder: an unchanged or null-to-null name leaves the
		// model clean and fires nothing.
		if ((new EqualsBuilder().append(oldValue, newValue).isEquals()))
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					StreetAliasModelEnum.NAME.getPropertyName());
		}

		this.name = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StreetAliasModelEnum.NAME, newValue, oldValue);
	}

	@Override
	public String getSearch() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return search;
	}

	@Override
	public void setSearch(String newValue) {
		setSearch(newValue, true);
	}

	private void setSearch(String newValue, boolean setDirty) {
		String oldValue = getSearch();

		if ((new EqualsBuilder().append(oldValue, newValue).isEquals()))
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					StreetAliasModelEnum.SEARCH.getPropertyName());
		}

		this.search = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StreetAliasModelEnum.SEARCH, newValue, oldValue);
	}

	@Override
	public StreetModel getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return street;
	}

	@Override
	public void setStreet(StreetModel newValue) {
		setStreet(newValue, true);
	}

	private void setStreet(StreetModel newValue, boolean setDirty) {
		StreetModel oldValue = getStreet();

		// Reference comparison: a different StreetModel instance standing for the same street is
		// still treated as a change.
		if (oldValue == newValue)
			return;
		if (oldValue != null) {
			// Detaching from the old street happens before dirtying and assignment, and the new
			// street's addAlia runs only after the event.
			oldValue.removeAlia(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					StreetAliasModelEnum.STREET.getPropertyName());
		}

		this.street = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(StreetAliasModelEnum.STREET, newValue, oldValue);
		if (street != null) {
			street.addAlia(this);
		}
	}

	@Override
	protected void updateByDto(StreetAliasFullDto dto) {
		name = dto.getName();
		search = dto.getSearch();
		// A direct field write keeps DTO loading free of dirty marking, events and alias-list
		// updates on either street.
		street = (StreetModel) getModelCache()
				.getModel(dto.getStreet());

	}

	@Override
	protected void updateMasterRelationsByDto(StreetAliasFullDto dto) {
	}

	@Override
	protected void checkStaleByDto(StreetAliasFullDto dto) throws StaleStateException {
		StreetDto streetDto = dto.getStreet();
		// Stale checking here covers only the referenced street, and it is skipped when the DTO
		// has no street, no id, or no cached model.
		if (streetDto != null && streetDto.getId() != null) {
			StreetModelImpl streetModel =  (StreetModelImpl) getModelCache().getModel(StreetModel.class, streetDto.getId());
			if (streetModel != null) {
				streetModel.checkStaleState(streetDto);
			}
		}

	}

	@Override
	public StreetAliasFullDto createDto() {
		Long id = getId();
		StreetAliasFullDto dto;
		// An unsaved alias with no id is identified by its temporary UUID, and a saved one by id
		// and version.
		if (id == null) {
			dto = new StreetAliasFullDto(this.getTempUUID());
		} else {
			dto = new StreetAliasFullDto(id, getVersion());
		}
		
		dto.setName(getName());
		dto.setSearch(getSearch());
		
		StreetModelImpl streetModel = (StreetModelImpl) getStreet();
		if (streetModel != null) {
			// The street is embedded as its proxy DTO rather than a full DTO.
			dto.setStreet(streetModel.createProxy());
		}
		
		return dto;
	}

	@Override
	public StreetAliasProxyDto createProxy() {
		// Built from id or temporary UUID alone, without reading name, search or street.
		Long id = getId();
		StreetAliasProxyDto dto;
		if (id == null) {
			dto = new StreetAliasProxyDto(this.getTempUUID());
		} else {
			dto = new StreetAliasProxyDto(id, getVersion());
		}
		
		
		return dto;
	}


}
