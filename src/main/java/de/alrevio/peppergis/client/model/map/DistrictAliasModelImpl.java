/*
 * Client-side model of a district alias that holds a name, a search string and a link to a
 * district. Each getter first asks the common caller to fetch data while the instance is still a
 * proxy. Public setters go through private variants that skip unchanged values, mark the model
 * dirty, wrap the field write in a ChangeSet start/finish pair and then fire a value-changed
 * event. The district link is kept on both sides by removing this alias from the old district and
 * adding it to the new one. The DTO methods fill fields from server data, check the related
 * district for staleness, and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.DistrictAliasFullDto;
import de.alrevio.peppergis.dto.map.DistrictAliasProxyDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistrictAliasModelImpl extends
		AbstractModel<DistrictAliasFullDto, DistrictAliasProxyDto> implements DistrictAliasModel {

	/**
	 * Gives each property the string name recorded in ChangeSet, while the enum constant itself is
	 * passed to fireValueChanged.
	 */
	public static enum DistrictAliasModelEnum {

		NAME("name"), SEARCH("search"), DISTRICT("district");

		private String propertyName;

		private DistrictAliasModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;
	private String search;

	private DistrictModel district;

	/** Constructor used for new instances in ChangeSet */
	public DistrictAliasModelImpl() {
		// Registers the new instance with ChangeSet under a null property name, with no field
		// written between start and finish.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DistrictAliasModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// fetch data if proxy
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		// Reading through getName fetches a proxy before comparing, and EqualsBuilder treats two
		// nulls as equal, so setting null over null returns early without an event.
		final String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		// With setDirty false the field still changes and the event still fires, but nothing is
		// recorded in ChangeSet and the dirty flag stays as it was.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistrictAliasModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// notify
		fireValueChanged(DistrictAliasModelEnum.NAME, name, oldName);
	}

	@Override
	public String getSearch() {
		// fetch data if proxy
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return search;
	}

	@Override
	public void setSearch(String search) {
		setSearch(search, true);
	}

	private void setSearch(String search, boolean setDirty) {
		final String oldSearch = getSearch();
		if (new EqualsBuilder().append(oldSearch, search).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistrictAliasModelEnum.SEARCH.getPropertyName());
		}

		this.search = search;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// notify
		fireValueChanged(DistrictAliasModelEnum.SEARCH, search, oldSearch);
	}

	@Override
	public DistrictModel getDistrict() {
		// fetch data if proxy
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return district;
	}

	@Override
	public void setDistrict(DistrictModel district) {
		setDistrict(district, true);
	}

	private void setDistrict(DistrictModel district, boolean setDirty) {
		final DistrictModel oldDistrict = getDistrict();
		// Compares by identity, so only the same instance counts as unchanged.
		if (oldDistrict == district) {
			return;
		}

		// remove old from other side
		if (oldDistrict != null) {
			// Detaching from the old district first keeps its alias collection from still holding
			// this alias after the switch.
			oldDistrict.removeAlia(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistrictAliasModelEnum.DISTRICT.getPropertyName());
		}

		this.district = district;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// notify
		fireValueChanged(DistrictAliasModelEnum.DISTRICT, district, oldDistrict);

		// add new to other side
		if (this.district != null) {
			// Runs only after the field is set and the event fired, so the new district receives
			// an alias that already points at it.
			this.district.addAlia(this);
		}

	}

	@Override
	protected void updateByDto(DistrictAliasFullDto districtAliasDto) {
		name = districtAliasDto.getName();
		search = districtAliasDto.getSearch();

		// Resolves the district DTO to the shared cached model; unlike setDistrict, this neither
		// touches the district's alias collection nor fires events.
		district = (DistrictModel) getModelCache().getModel(districtAliasDto.getDistrict());

	}

	@Override
	protected void updateMasterRelationsByDto(DistrictAliasFullDto districtAliasDto) {

	}

	@Override
	protected void checkStaleByDto(DistrictAliasFullDto districtAliasDto)
			throws StaleStateException {
		DistrictDto districtDto = districtAliasDto.getDistrict();
		// Only a district that has a server id and is already in the cache is checked.
		if (districtDto != null && districtDto.getId() != null) {
			DistrictModelImpl districtModel = (DistrictModelImpl) getModelCache().getModel(
					DistrictModel.class, districtDto.getId());
			if (districtModel != null) {
				districtModel.checkStaleState(districtDto);
			}
		}
	}

	@Override
	public DistrictAliasFullDto createDto() {
		DistrictAliasFullDto districtAliasDto;

		final Long id = getId();
		// Unsaved aliases are keyed by their temporary UUID; a saved one with id 42 and version 3
		// gets a DTO keyed by those two values.
		if (id == null) {
			districtAliasDto = new DistrictAliasFullDto(getTempUUID());
		} else {
			districtAliasDto = new DistrictAliasFullDto(id, getVersion());
		}

		districtAliasDto.setName(getName());
		districtAliasDto.setSearch(getSearch());

		DistrictModelImpl districtModel = (DistrictModelImpl) getDistrict();
		if (districtModel != null) {
			// The district is sent as a proxy DTO only, not with its full data.
			districtAliasDto.setDistrict(districtModel.createProxy());
		}
		return districtAliasDto;
	}

	@Override
	public DistrictAliasProxyDto createProxy() {
		DistrictAliasProxyDto districtAliasDto;

		final Long id = getId();
		if (id == null) {
			districtAliasDto = new DistrictAliasProxyDto(getTempUUID());
		} else {
			districtAliasDto = new DistrictAliasProxyDto(id, getVersion());
		}

		return districtAliasDto;
	}
}
