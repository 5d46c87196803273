/*
 * Client-side model of a city alias that loads its fields on demand while it is a proxy, records
 * edits in a ChangeSet and notifies listeners through fireValueChanged. Its city link is kept in
 * step with the city's alias set: setCity leaves the old city and joins the new one, and the
 * city's addAlia and removeAlia call back into setCity. DTO data comes in through updateByDto;
 * outgoing DTOs are built by createDto or createProxy.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.CityAliasFullDto;
import de.alrevio.peppergis.dto.map.CityAliasProxyDto;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CityAliasModelImpl extends AbstractModel<CityAliasFullDto, CityAliasProxyDto> implements CityAliasModel { 
	
	/**
	 * Supplies the enum passed to fireValueChanged and the property name passed to
	 * ChangeSet.startChange.
	 */
	public enum CityAliasModelEnum {
		NAME("name" ), 
		SEARCH("search" ), 
		CITY("city" ), 
		;
		private String propertyName;
		private CityAliasModelEnum(String propertyName){
			this.propertyName = propertyName;
		}
		public String getPropertyName() { return propertyName; } 
	}
    
    /**
     * Brackets construction in a ChangeSet change with no property name; the (id, commonCaller)
     * constructor leaves ChangeSet alone.
     */
    public CityAliasModelImpl(){
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
	public CityAliasModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller); 
	}
	
	private String name ;

	@Override
	public String getName() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name ) {
		setName(name, true);
	}

	/**
	 * With setDirty false the value still changes and listeners still hear of it, but no dirty
	 * flag or ChangeSet entry is made. EqualsBuilder treats two nulls as equal, so null over null
	 * is a no-op.
	 */
	private void setName(String name, boolean setDirty) {
		final String oldName = getName(); 
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CityAliasModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(CityAliasModelEnum.NAME, name, oldName);
	}
	 
	private String search ;

	@Override
	public String getSearch() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return search;
	}

	@Override
	public void setSearch(String search ) {
		setSearch(search, true);
	}

	private void setSearch(String search, boolean setDirty) {
		final String oldSearch = getSearch(); 
		if (new EqualsBuilder().append(oldSearch, search).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CityAliasModelEnum.SEARCH.getPropertyName());
		}
		this.search = search;
		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(CityAliasModelEnum.SEARCH, search, oldSearch);
	}
	 
	private CityModel city ;

	@Override
	public CityModel getCity() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return city;
	}

	@Override
	public void setCity(CityModel city ) {
		setCity(city, true);
	}

	/**
	 * Cities compare by identity. Moving from city A to B: A.removeAlia(this) drops it and calls
	 * setCity(null), which still sees A, calls A.removeAlia again (now a no-op) and sets null;
	 * back here city becomes B, then B.addAlia(this) adds it and calls setCity(B), which returns
	 * at once.
	 */
	private void setCity(CityModel city, boolean setDirty) {
		final CityModel oldCity = getCity(); 
		if (oldCity == city) {
			return;
		}

		if(oldCity!=null){
			oldCity.removeAlia(this);
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CityAliasModelEnum.CITY.getPropertyName());
		}
		this.city = city;
		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(CityAliasModelEnum.CITY, city, oldCity);

		if (this.city != null) {
			this.city.addAlia(this);
		}
	}
	 
	@Override
	protected void updateByDto(CityAliasFullDto cityAliasDto) {
		this.name = cityAliasDto.getName();
		this.search = cityAliasDto.getSearch();

		CityDto city = cityAliasDto.getCity();
		this.city = (CityModel)getModelCache().getModel(city);
	}

	@Override
	protected void updateMasterRelationsByDto(CityAliasFullDto cityAliasDto) {
		
	}

	@Override
	protected void checkStaleByDto(CityAliasFullDto cityAliasDto) throws StaleStateException {
		CityDto city = cityAliasDto.getCity();
		if ( city != null && city.getId()!=null ) {
			CityModelImpl cityModel = (CityModelImpl) getModelCache().getModel(CityModel.class, city.getId() );
			if (cityModel != null) {
				cityModel.checkStaleState(city);
			}
		}
	}

	@Override
	public CityAliasFullDto createDto() {
		CityAliasFullDto cityAliasDto;
		final Long id = getId();
		if (id == null) {
			cityAliasDto = new CityAliasFullDto(getTempUUID());
		} else {
			cityAliasDto = new CityAliasFullDto(id, getVersion());
		}
		cityAliasDto.setName(this.getName());
		cityAliasDto.setSearch(this.getSearch());

		CityModelImpl city = (CityModelImpl)this.getCity();
		if (city != null) {
			cityAliasDto.setCity(city.createProxy());
		} 
		return cityAliasDto;
	}
	

	@Override
	public CityAliasProxyDto createProxy() {
		CityAliasProxyDto cityAliasDto;
		final Long id = getId();
		if (id == null) {
			cityAliasDto = new CityAliasProxyDto(getTempUUID());
		} else {
			cityAliasDto = new CityAliasProxyDto(id, getVersion());
		}
		return cityAliasDto;
	}

}
