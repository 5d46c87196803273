/*
 * Client-side model of a city with a name and two lazily loaded to-many relations, districts and
 * aliases. Each relation field stays null until first use; an accessor then fetches the model if
 * it is a proxy, creates the set and, for a saved city, fills it via commonCaller.fetchChildren.
 * The static attach methods load one relation for many cities in a single call instead. Adds and
 * removes call setCity on the child so both ends agree, and setProxy(true) drops the loaded sets
 * so they are fetched again.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.CityAliasDto;
import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.CityProxyDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class CityModelImpl extends AbstractModel<CityFullDto, CityProxyDto> implements CityModel { 
	
	/**
	 * Property names used for ChangeSet entries and as the relation name given to fetchChildren
	 * and fetchChildrenByParents.
	 */
	public enum CityModelEnum {
		NAME("name" ), 
		DISTRICT("district" ), 
		ALIAS("alias" ), 
		;
		private String propertyName;
		private CityModelEnum(String propertyName){
			this.propertyName = propertyName;
		}
		public String getPropertyName() { return propertyName; } 
	}
    
    /**
     * Brackets construction in a ChangeSet change with no property name; the (id, commonCaller)
     * constructor leaves ChangeSet alone.
     */
    public CityModelImpl(){
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    
	public CityModelImpl(Long id, CommonCaller commonCaller) {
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
	 * Called here only with setDirty true, which marks the model dirty and records a NAME change
	 * around the assignment; the getter call may fetch a proxy first, so listeners get the loaded
	 * old value.
	 */
	private void setName(String name, boolean setDirty) {
		final String oldName = getName(); 
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, CityModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(CityModelEnum.NAME, name, oldName);
	}
	 
	/**
	 * Null means not loaded yet, unlike an empty set; the LinkedHashSet keeps first-insert order
	 * and ignores duplicates.
	 */
	private Set<DistrictModel> district = null;
	
	@Override
	public int countDistrict() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        return district.size();
	}

	@Override
    public Iterator<DistrictModel> iterateDistrict() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        return new ImmutableIterator<DistrictModel>(district);
    }

    @Override
    public Iterable<DistrictModel> iterableDistrict() {
        // Goes through iterateDistrict, so it triggers the same loading.
        return new IteratorIterable<DistrictModel>(iterateDistrict());
    }
    
    @Override
    public void addADistrict(DistrictModel aDistrict) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        if (district.contains(aDistrict)) {
            return;
        }
        district.add(aDistrict);
	 	// The event carries the added district as new value and null as old value.
	 	fireValueChanged(CityModelEnum.DISTRICT, aDistrict, null);

        if (aDistrict != null) {
            (aDistrict).setCity(this);
        }
    }
    
    @Override
    public void removeADistrict(DistrictModel aDistrict) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        if (!district.contains(aDistrict)) {
            return;
        }

        district.remove(aDistrict);
	 	fireValueChanged(CityModelEnum.DISTRICT, aDistrict, null);

        if (aDistrict != null) {
            aDistrict.setCity(null);
        }
	}
	
	@Override
	public void clearDistrict() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
		// The copy lets each former district get setCity(null) after the set is already empty; the
		// loop runs over the copy, not the live set.
		final ArrayList<DistrictModel> oldDistrict = new ArrayList<>(district);

        district.clear();
	 	// One event with both values null stands for the whole clear.
	 	fireValueChanged(CityModelEnum.DISTRICT, null, null);

        for(DistrictModel oldADistrict: oldDistrict) {
	        if (oldADistrict != null) {
	            oldADistrict.setCity(null);
	        }
        }
	}
	
	@Override
	public boolean isDistrictEmpty() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        return district.isEmpty();
	}
	
	@Override
	public boolean containsADistrict(DistrictModel aDistrict) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (district == null) {
            district = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<DistrictModelImpl> districtCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.DISTRICT.getPropertyName());
	            district.addAll(districtCollection);
            }
        }
        return district.contains(aDistrict);
	}
	
	@Override
	public boolean isDistrictInitialized() {
		return district!=null;
	}

	public static void attachADistricts(Collection<? extends CityModel> parents) {
		attachADistricts(parents, false);
	}

	/**
	 * Loads districts for many cities with one fetchChildrenByParents call. A city joins only if
	 * non-null, saved, a CityModelImpl and, unless forced, not yet loaded. Example: for saved
	 * unloaded A, unsaved B and saved loaded C, only A is fetched; with forced true C joins too
	 * and its set is replaced.
	 */
	public static void attachADistricts(Collection<? extends CityModel> parents, boolean forced) {
		Set<CityModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CityModel parent : parents) {
			if (parent != null && parent.getId()!=null && parent instanceof CityModelImpl) {
				final CityModelImpl parentImpl = (CityModelImpl) parent;
				// A proxy parent is fetched before its district field is tested.
				if(parent.isProxy()){
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if ( (forced || parentImpl.district == null )) {
					filteredParents.add(parentImpl);
					// One call serves all selected cities, so they must share one CommonCaller; a
					// different caller throws RuntimeException.
					if(commonCaller==null){
						commonCaller = parentImpl.commonCaller;
					}else if(commonCaller!=parentImpl.commonCaller){
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DistrictModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, CityModelEnum.DISTRICT.getPropertyName());
			// Each selected city gets a fresh empty set first, so one with no children ends up
			// loaded and empty rather than null.
			filteredParents.forEach(parent -> (parent).district = new LinkedHashSet<>());
			// Each child is placed by its own city reference; a child whose city has no loaded set
			// is dropped, while one whose city was loaded but not selected is added to that city's
			// set.
			children.forEach(child -> {
				CityModelImpl parent = (CityModelImpl) child.getCity();
				if (parent != null && parent.district != null) {
					parent.district.add(child);
				}
			});
		}
	}
	/**
	 * Same null-means-not-loaded rule as the district set.
	 */
	private Set<CityAliasModel> alias = null;
	
	@Override
	public int countAlias() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (alias == null) {
            alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            alias.addAll(aliasCollection);
            }
        }
        return alias.size();
	}

	@Override
    public Iterator<CityAliasModel> iterateAlias() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (alias == null) {
            alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            alias.addAll(aliasCollection);
            }
        }
        return new ImmutableIterator<CityAliasModel>(alias);
    }

    @Override
    public Iterable<CityAliasModel> iterableAlias() {
        return new IteratorIterable<CityAliasModel>(iterateAlias());
    }
    
    @Override
    public void addAlia(CityAliasModel alia) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (this.alias == null) {
            this.alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            this.alias.addAll(aliasCollection);
            }
        }
        if (this.alias.contains(alia)) {
            return;
        }
        this.alias.add(alia);
	 	fireValueChanged(CityModelEnum.ALIAS, alia, null);

        if (alia != null) {
            alia.setCity(this);
        }
    }
    
    @Override
    public void removeAlia(CityAliasModel alia) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (this.alias == null) {
            this.alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            this.alias.addAll(aliasCollection);
            }
        }
        if (!this.alias.contains(alia)) {
            return;
        }

        this.alias.remove(alia);
	 	fireValueChanged(CityModelEnum.ALIAS, alia, null);

        if (alia != null) {
            alia.setCity(null);
        }
	}
	
	@Override
	public void clearAlias() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (this.alias == null) {
            this.alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            this.alias.addAll(aliasCollection);
            }
        }
		// Copied before clearing because each alias's setCity(null) calls removeAlia here, which
		// must find the alias gone and return; the loop runs over the copy.
		final ArrayList<CityAliasModel> oldAlias = new ArrayList<>(this.alias);

        this.alias.clear();
	 	fireValueChanged(CityModelEnum.ALIAS, null, null);

        for(CityAliasModel oldAlia: oldAlias) {
	        if (oldAlia != null) {
	            oldAlia.setCity(null);
	        }
        }
	}
	
	@Override
	public boolean isAliasEmpty() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (this.alias == null) {
            this.alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            this.alias.addAll(aliasCollection);
            }
        }
        return this.alias.isEmpty();
	}
	
	@Override
	public boolean containsAlia(CityAliasModel alia) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
        if (this.alias == null) {
            this.alias = new LinkedHashSet<>();
            if( getId() != null ){
	            final Collection<CityAliasModelImpl> aliasCollection =
	                    commonCaller.fetchChildren(this,  CityModelEnum.ALIAS.getPropertyName());
	            this.alias.addAll(aliasCollection);
            }
        }
        return this.alias.contains(alia);
	}
	
	@Override
	public boolean isAliasInitialized() {
		return this.alias!=null;
	}

	public static void attachAlias(Collection<? extends CityModel> parents) {
		attachAlias(parents, false);
	}

	/**
	 * Alias counterpart of attachADistricts: same filtering, one shared caller, fresh sets and
	 * placement by each child's getCity.
	 */
	public static void attachAlias(Collection<? extends CityModel> parents, boolean forced) {
		Set<CityModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CityModel parent : parents) {
			if (parent != null && parent.getId()!=null && parent instanceof CityModelImpl) {
				final CityModelImpl parentImpl = (CityModelImpl) parent;
				if(parent.isProxy()){
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if ( (forced || parentImpl.alias == null )) {
					filteredParents.add(parentImpl);
					if(commonCaller==null){
						commonCaller = parentImpl.commonCaller;
					}else if(commonCaller!=parentImpl.commonCaller){
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<CityAliasModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, CityModelEnum.ALIAS.getPropertyName());
			filteredParents.forEach(parent -> (parent).alias = new LinkedHashSet<>());
			children.forEach(child -> {
				CityModelImpl parent = (CityModelImpl) child.getCity();
				if (parent != null && parent.alias != null) {
					parent.alias.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
	    if(proxy){
	    	this.district = null;
	    	this.alias = null;
	    }
	}
	
	@Override
	protected void updateByDto(CityFullDto cityDto) {
		this.name = cityDto.getName();

		// ToMany-Relationen setzen
		DistrictDto[] district = cityDto.getDistrict();
		if (district != null) {
			if (this.district == null) {
				this.district = new LinkedHashSet<DistrictModel>();
			} else {
				this.district.clear();
			}
		}
 
			
		CityAliasDto[] alias = cityDto.getAlias();
		if (alias != null) {
			if (this.alias == null) {
				this.alias = new LinkedHashSet<CityAliasModel>();
			} else {
				this.alias.clear();
			}
		}
 
	}

	@Override
	protected void updateMasterRelationsByDto(CityFullDto cityDto) {
		DistrictDto[] district = cityDto.getDistrict();
		if (district != null) {
			if (this.district == null) {
				this.district = new LinkedHashSet<DistrictModel>();
			} else {
				this.district.clear();
			}
			for (DistrictDto aDistrictDto : district) {
				DistrictModel aDistrictModel  = (DistrictModel)getModelCache().getModel(aDistrictDto);
				this.district.add(aDistrictModel);
			}
		} else {
			this.district = null;
		}
			
		CityAliasDto[] alias = cityDto.getAlias();
		if (alias != null) {
			if (this.alias == null) {
				this.alias = new LinkedHashSet<CityAliasModel>();
			} else {
				this.alias.clear();
			}
			for (CityAliasDto aliaDto : alias) {
				CityAliasModel aliaModel  = (CityAliasModel)getModelCache().getModel(aliaDto);
				this.alias.add(aliaModel);
			}
		} else {
			this.alias = null;
		}
 
	}

	@Override
	protected void checkStaleByDto(CityFullDto cityDto) throws StaleStateException {
		DistrictDto[] aDistrictDtos = cityDto.getDistrict();
		if (aDistrictDtos != null){
			for (DistrictDto aDistrictDto : aDistrictDtos) {
				DistrictModelImpl aDistrictModel = (DistrictModelImpl) getModelCache().getModel(DistrictModel.class, aDistrictDto.getId());
				if (aDistrictModel != null) {
					aDistrictModel.checkStaleState(aDistrictDto);
				}
			}
		}
		CityAliasDto[] aliaDtos = cityDto.getAlias();
		if (aliaDtos != null){
			for (CityAliasDto aliaDto : aliaDtos) {
				CityAliasModelImpl aliaModel = (CityAliasModelImpl) getModelCache().getModel(CityAliasModel.class, aliaDto.getId());
				if (aliaModel != null) {
					aliaModel.checkStaleState(aliaDto);
				}
			}
		}
	}

	@Override
	public CityFullDto createDto() {
		CityFullDto cityDto;
		final Long id = getId();
		if (id == null) {
			cityDto = new CityFullDto(getTempUUID());
		} else {
			cityDto = new CityFullDto(id, getVersion());
		}
		cityDto.setName(this.getName());
		return cityDto;
	}
	

	@Override
	public CityProxyDto createProxy() {
		CityProxyDto cityDto;
		final Long id = getId();
		if (id == null) {
			cityDto = new CityProxyDto(getTempUUID());
		} else {
			cityDto = new CityProxyDto(id, getVersion());
		}
		return cityDto;
	}

}
