/*
 * Client-side model of a district with a name, a link to a city and two lazily loaded child
 * collections: postcode relations and aliases. Every read first checks isProxy() and calls
 * fetchModel on the inherited CommonCaller if needed. Each collection is fetched by its enum
 * property name on first access, or in bulk for many districts through the static attach methods.
 * Setters mark the model dirty inside a ChangeSet bracket, fire value-change events and update the
 * other end of the city and child relations. The DTO methods copy server state into the fields,
 * pass staleness checks to related cached models and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.DistrictAliasDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.DistrictProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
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

/**
 * AbstractModel is typed with the full DTO used for loading and saving and the proxy DTO used when
 * other models refer to a district.
 */
public class DistrictModelImpl extends AbstractModel<DistrictFullDto, DistrictProxyDto> implements DistrictModel {

    /**
     * Each constant's string is the property key passed to ChangeSet.startChange and to the
     * caller's child-fetch methods, and the constant itself names the property in fireValueChanged
     * events.
     */
    public enum DistrictModelEnum {
        NAME("name"),CITY("city"),POSTCODES("postcodes"),ALIAS("alias");

        private String propertyName;

        DistrictModelEnum(String pPropertyName) {
            propertyName = pPropertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    private String name;
    private CityModel city;

    /**
     * Constructor for a new, unsaved district; it records a change for this instance with a null
     * property name and closes it at once, before any setter can run.
     */
    public DistrictModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Constructor for a district known by id; the id and caller go to AbstractModel, and that
     * caller is the one used below for every fetch.
     */
    public DistrictModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * fetchModel is called while isProxy() is true, so the field is read only after the caller has
     * had the chance to fill it.
     */
    public String getName() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Shared by the public setter, which passes true; with false the value still changes and the
     * event still fires, but no dirty flag or ChangeSet entry is recorded.
     */
    private void setName(String name, boolean setDirty) {
        // getName() rather than the field, so a proxy is loaded before the old value is compared.
        String oldName = getName();
        // EqualsBuilder compares null-safely: setting null over null, or "A" over "A", returns
        // here with no dirty flag and no event.
        if ( new EqualsBuilder().append(oldName, name).isEquals() ) {
            return;
        }
        if ( setDirty ) {
            setDirty(true);
            // The change is opened before the field is written and closed after it, so the
            // ChangeSet bracket surrounds exactly this assignment.
            ChangeSet.startChange(this, DistrictModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        // Listeners receive the new value first and the old value second.
        fireValueChanged(DistrictModelEnum.NAME, name, oldName);
    }


    public CityModel getCity() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        return city;
    }

    public void setCity(CityModel city) {
        setCity(city, true);
    }

    /**
     * Keeps the city side of the relation consistent: the district leaves the old city's districts
     * before the field changes and joins the new city's districts afterwards.
     */
    private void setCity(CityModel city, boolean setDirty) {
        CityModel oldCity = getCity();
        // Identity comparison, not equals: only the very same CityModel instance counts as
        // unchanged, and then nothing is detached, marked or fired.
        if ( oldCity == city ) {
            return;
        }
        // With a null old city there is nothing to detach.
        if ( oldCity != null ) {
            oldCity.removeADistrict((DistrictModel) this);
        }
        if ( setDirty ) {
            setDirty(true);
            ChangeSet.startChange(this, DistrictModelEnum.CITY.getPropertyName());
        }
        this.city = city;
        if ( setDirty ) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistrictModelEnum.CITY, city, oldCity);
        // The new city is told only after the field, the ChangeSet bracket and the event are done,
        // so it sees this district already pointing at it; a null city gets no back-link.
        if ( this.city != null ) {
            this.city.addADistrict((DistrictModel) this);
        }
    }

    /**
     * Null means not yet loaded, which differs from an empty set; LinkedHashSet keeps fetch and
     * insertion order and drops duplicates.
     */
    private Set<PostcodeDistrictRelationModel> postcodes = null;

    /**
     * Every postcode accessor repeats the same load step: fetch the model if it is a proxy, then
     * on first use create the set and fill it from the caller. A district with a null id gets an
     * empty set and makes no child request.
     */
    public int countPostcodes() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        return postcodes.size();
    }

    public Iterator<PostcodeDistrictRelationModel> iteratePostcodes() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        // Callers receive the set through the ImmutableIterator wrapper, not the set itself.
        return new ImmutableIterator<>(postcodes);
    }

    /**
     * iteratePostcodes runs now, so any loading happens on this call, not when the returned
     * Iterable is later used.
     */
    public Iterable<PostcodeDistrictRelationModel> iterablePostcodes() {
        return new IteratorIterable<>(iteratePostcodes());
    }

    public void addPostcode(PostcodeDistrictRelationModel postcode) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        // A postcode already in the set returns here with no event and no call to its setDistrict.
        if ( postcodes.contains(postcode) ) {
            return;
        }

        // The element is added and announced before the relation is pointed at this district; a
        // null element can be stored but gets no back-link.
        postcodes.add(postcode);
        fireValueChanged(DistrictModelEnum.POSTCODES, postcode, null);
        if ( postcode != null ) {
            postcode.setDistrict((DistrictModel) this);
        }
    }

    public void removePostcode(PostcodeDistrictRelationModel postcode) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        if ( !postcodes.contains(postcode) ) {
            return;
        }

        // The removed relation is passed as the event's new value with null as old, the same shape
        // as an add, and its district link is then cleared.
        postcodes.remove(postcode);
        fireValueChanged(DistrictModelEnum.POSTCODES, postcode, null);
        if ( postcode != null ) {
            postcode.setDistrict(null);
        }
    }

    public void clearPostcodes() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        // The copy is needed because the set is cleared before the former members are unlinked.
        // One event with both values null stands for the whole clear and fires even when the set
        // was already empty.
        ArrayList<PostcodeDistrictRelationModel> oldPostcodes = new ArrayList<PostcodeDistrictRelationModel>(postcodes);
        postcodes.clear();
        fireValueChanged(DistrictModelEnum.POSTCODES, null, null);
        for ( PostcodeDistrictRelationModel oldPostcode : oldPostcodes ) {
            if ( oldPostcode != null ) {
                oldPostcode.setDistrict(null);
            }
        }
    }

    public boolean isPostcodesEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        return postcodes.isEmpty();
    }

    public boolean containsPostcode(PostcodeDistrictRelationModel postcode) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( postcodes == null ) {
            postcodes = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<PostcodeDistrictRelationModel> postcodesCollection = commonCaller.fetchChildren(this, DistrictModelEnum.POSTCODES.getPropertyName());
                postcodes.addAll(postcodesCollection);
            }
        }
        return postcodes.contains(postcode);
    }

    /**
     * Reports load state only, without the proxy fetch or child request the other accessors make.
     */
    public boolean isPostcodesInitialized() {
        return postcodes != null;
    }

    public static void attachPostcodes(Collection<? extends DistrictModel> parents) {
        attachPostcodes(parents, false);
    }

    /**
     * Loads postcodes for many districts with one fetchChildrenByParents request. Null entries,
     * entries with a null id and entries that are not DistrictModelImpl are skipped, and without
     * forced so are districts whose set is already loaded. For example, three districts with one
     * already loaded and forced false give one request for the other two.
     */
    public static void attachPostcodes(Collection<? extends DistrictModel> parents, boolean forced) {
        Set<DistrictModelImpl> filteredParents = new HashSet<>();
        CommonCaller     commonCaller   = null;
        for ( DistrictModel parent : parents ) {
            if ( parent != null && parent.getId() != null && parent instanceof DistrictModelImpl ) {
                DistrictModelImpl district = (DistrictModelImpl) parent;
                if ( parent.isProxy() ) {
                    district.commonCaller.fetchModel(district);
                }
                if ( !forced && district.postcodes != null ) {
                    continue;
                }
                filteredParents.add(district);
                // All districts sent in one request must share the same CommonCaller instance; a
                // second, different one throws a RuntimeException.
                if ( commonCaller == null ) {
                    commonCaller = district.commonCaller;
                } else if ( commonCaller != district.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if ( !filteredParents.isEmpty() ) {
            Collection<PostcodeDistrictRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistrictModelEnum.POSTCODES.getPropertyName());
            // Sets are reset to empty only after the request returns. Each child is then sorted to
            // its parent through getDistrict(), and a child whose district has no loaded set is
            // dropped.
            filteredParents.forEach(parent -> parent.postcodes = new LinkedHashSet<PostcodeDistrictRelationModel>());
            children.forEach(child -> {
                DistrictModelImpl parent = (DistrictModelImpl) child.getDistrict();
                if ( parent != null && parent.postcodes != null ) {
                    parent.postcodes.add(child);
                }
            });
        }
    }

    /**
     * Same null-until-loaded scheme as the postcode set, under the ALIAS property name.
     */
    private Set<DistrictAliasModel> alias = null;

    /**
     * The alias accessors repeat the postcode load step, including an empty set without a request
     * for a district whose id is null.
     */
    public int countAlias() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        return alias.size();
    }

    public Iterator<DistrictAliasModel> iterateAlias() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        return new ImmutableIterator<>(alias);
    }

    public Iterable<DistrictAliasModel> iterableAlias() {
        return new IteratorIterable<>(iterateAlias());
    }

    /**
     * A duplicate alias returns with no event; a new one is added, announced and then pointed at
     * this district.
     */
    public void addAlia(DistrictAliasModel alia) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        if ( alias.contains(alia) ) {
            return;
        }

        alias.add(alia);
        fireValueChanged(DistrictModelEnum.ALIAS, alia, null);
        if ( alia != null ) {
            alia.setDistrict((DistrictModel) this);
        }
    }

    public void removeAlia(DistrictAliasModel alia) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        if ( !alias.contains(alia) ) {
            return;
        }

        alias.remove(alia);
        fireValueChanged(DistrictModelEnum.ALIAS, alia, null);
        if ( alia != null ) {
            alia.setDistrict(null);
        }
    }

    /**
     * Copy first, then clear, fire one event with null values, then unlink each former alias.
     */
    public void clearAlias() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        ArrayList<DistrictAliasModel> oldAlias = new ArrayList<DistrictAliasModel>(alias);
        alias.clear();
        fireValueChanged(DistrictModelEnum.ALIAS, null, null);
        for ( DistrictAliasModel oldAlia : oldAlias ) {
            if ( oldAlia != null ) {
                oldAlia.setDistrict(null);
            }
        }
    }

    public boolean isAliasEmpty() {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        return alias.isEmpty();
    }

    public boolean containsAlia(DistrictAliasModel alia) {
        if ( isProxy() ) {
            commonCaller.fetchModel(this);
        }
        if ( alias == null ) {
            alias = new LinkedHashSet<>();
            if ( getId() != null ) {
                Collection<DistrictAliasModel> aliasCollection = commonCaller.fetchChildren(this, DistrictModelEnum.ALIAS.getPropertyName());
                alias.addAll(aliasCollection);
            }
        }
        return alias.contains(alia);
    }

    public boolean isAliasInitialized() {
        return alias != null;
    }

    public static void attachAlias(Collection<? extends DistrictModel> parents) {
        attachAlias(parents, false);
    }

    /**
     * Bulk alias loading with the same filtering, shared-caller rule and forced flag as
     * attachPostcodes.
     */
    public static void attachAlias(Collection<? extends DistrictModel> parents, boolean forced) {
        Set<DistrictModelImpl> filteredParents = new HashSet<>();
        CommonCaller     commonCaller   = null;
        for ( DistrictModel parent : parents ) {
            if ( parent != null && parent.getId() != null && parent instanceof DistrictModelImpl ) {
                DistrictModelImpl district = (DistrictModelImpl) parent;
                if ( parent.isProxy() ) {
                    district.commonCaller.fetchModel(district);
                }
                if ( !forced && district.alias != null ) {
                    continue;
                }
                filteredParents.add(district);
                if ( commonCaller == null ) {
                    commonCaller = district.commonCaller;
                } else if ( commonCaller != district.commonCaller ) {
                    throw new RuntimeException();
                }
            }
        }
        if ( !filteredParents.isEmpty() ) {
            Collection<DistrictAliasModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistrictModelEnum.ALIAS.getPropertyName());
            filteredParents.forEach(parent -> parent.alias = new LinkedHashSet<DistrictAliasModel>());
            children.forEach(child -> {
                DistrictModelImpl parent = (DistrictModelImpl) child.getDistrict();
                if ( parent != null && parent.alias != null ) {
                    parent.alias.add(child);
                }
            });
        }
    }

    /**
     * Turning a model back into a proxy drops both loaded sets, so the next accessor fetches them
     * again; turning proxy off keeps them.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if ( proxy ) {
            postcodes = null;
            alias = null;
        }
    }

    /**
     * Writes name and city straight into the fields, bypassing the setters, so no dirty flag,
     * ChangeSet entry, event or city back-link results. A non-null collection array only resets
     * the matching set to empty, and updateMasterRelationsByDto fills it. A null array leaves the
     * set as it was.
     */
    @Override
    protected void updateByDto(DistrictFullDto districtDto) {
        name = districtDto.getName(); 
        city = (CityModel) getModelCache().getModel(districtDto.getCity());
        PostcodeDistrictRelationDto[] postcodes = districtDto.getPostcodes();
        if ( postcodes != null ) {
            if ( this.postcodes == null ) {
                this.postcodes = new LinkedHashSet<PostcodeDistrictRelationModel>();
            } else {
                this.postcodes.clear();
            }
        }
        DistrictAliasDto[] alias = districtDto.getAlias();
        if ( alias != null ) {
            if ( this.alias == null ) {
                this.alias = new LinkedHashSet<DistrictAliasModel>();
            } else {
                this.alias.clear();
            }
        }
    }

    /**
     * Fills both collections from the DTO arrays, each entry resolved through the model cache.
     * Here a null array sets the field to null, marking it unloaded so the next accessor fetches
     * it, whereas updateByDto left it untouched.
     */
    @Override
    protected void updateMasterRelationsByDto(DistrictFullDto districtDto) {
        PostcodeDistrictRelationDto[] postcodes = districtDto.getPostcodes();
        if ( postcodes != null ) {
            if ( this.postcodes == null ) {
                this.postcodes = new LinkedHashSet<PostcodeDistrictRelationModel>();
            } else {
                this.postcodes.clear();
            }
            for ( PostcodeDistrictRelationDto postcodeDto : postcodes ) {
                PostcodeDistrictRelationModel postcodeModel = (PostcodeDistrictRelationModel) getModelCache().getModel(postcodeDto);
                this.postcodes.add(postcodeModel);
            }
        } else {
            this.postcodes = null;
        }
        DistrictAliasDto[] alias = districtDto.getAlias();
        if ( alias != null ) {
            if ( this.alias == null ) {
                this.alias = new LinkedHashSet<DistrictAliasModel>();
            } else {
                this.alias.clear();
            }
            for ( DistrictAliasDto aliaDto : alias ) {
                DistrictAliasModel aliaModel = (DistrictAliasModel) getModelCache().getModel(aliaDto);
                this.alias.add(aliaModel);
            }
        } else {
            this.alias = null;
        }
    }

    /**
     * Passes the staleness check to each related model named in the DTO that is already cached;
     * uncached ones are skipped. The city is looked up only when its DTO has an id, while postcode
     * and alias ids are used as they come.
     */
    @Override
    protected void checkStaleByDto(DistrictFullDto districtDto) throws StaleStateException {
        CityDto cityDto = districtDto.getCity();
        if ( cityDto != null && cityDto.getId() != null ) {
            CityModelImpl cityModel = (CityModelImpl) getModelCache().getModel(CityModel.class, cityDto.getId());
            if ( cityModel != null ) {
                cityModel.checkStaleState(cityDto);
            }
        }
        PostcodeDistrictRelationDto[] postcodeDtos = districtDto.getPostcodes();
        if ( postcodeDtos != null ) {
            for ( PostcodeDistrictRelationDto postcodeDto : postcodeDtos ) {
                PostcodeDistrictRelationModelImpl postcodeModel = (PostcodeDistrictRelationModelImpl) getModelCache().getModel(PostcodeDistrictRelationModel.class, postcodeDto.getId());
                if ( postcodeModel != null ) {
                    postcodeModel.checkStaleState(postcodeDto);
                }
            }
        }
        DistrictAliasDto[] aliaDtos = districtDto.getAlias();
        if ( aliaDtos != null ) {
            for ( DistrictAliasDto aliaDto : aliaDtos ) {
                DistrictAliasModelImpl aliaModel = (DistrictAliasModelImpl) getModelCache().getModel(DistrictAliasModel.class, aliaDto.getId());
                if ( aliaModel != null ) {
                    aliaModel.checkStaleState(aliaDto);
                }
            }
        }
    }

    /**
     * An unsaved district (id null) is identified by its temporary UUID, a saved one by id and
     * version. The city is sent as a proxy reference, and the postcodes and aliases are left out
     * of the DTO.
     */
    @Override
    public DistrictFullDto createDto() {
        Long id = getId();
        DistrictFullDto districtDto;
        if ( id == null ) {
            districtDto = new DistrictFullDto(getTempUUID());
        } else {
            districtDto = new DistrictFullDto(id, getVersion());
        }
        districtDto.setName(getName()); 
        CityModelImpl city = (CityModelImpl) getCity();
        if ( city != null ) {
            districtDto.setCity(city.createProxy());
        }
        return districtDto;
    }

    /**
     * Makes the same id-or-UUID choice as createDto but carries no field values.
     */
    @Override
    public DistrictProxyDto createProxy() {
        Long id = getId();
        DistrictProxyDto districtDto;
        if ( id == null ) {
            districtDto = new DistrictProxyDto(getTempUUID());
        } else {
            districtDto = new DistrictProxyDto(id, getVersion());
        }
        return districtDto;
    }
}
