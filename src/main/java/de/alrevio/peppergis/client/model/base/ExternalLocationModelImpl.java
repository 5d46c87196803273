/*
 * Holds the client-side state of one external location: address fields, a point, status, process,
 * two user references and a lazily loaded set of LocationModel children. While the model is a
 * proxy, each getter first calls commonCaller.fetchModel. Each public setter compares the old and
 * new values, marks the model dirty, records the write in ChangeSet under the property name from
 * ExternalLocationModelEnum and fires a value-changed event. Server data comes in through
 * updateByDto and updateMasterRelationsByDto, which write the fields directly and fire no events.
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ExternalLocationFullDto;
import de.alrevio.peppergis.dto.base.ExternalLocationProxyDto;
import de.alrevio.peppergis.dto.base.LocationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The getters can trigger a server load, so code in this class that reads a field through its
 * getter may call the server, while a direct field read never does.
 */
public class ExternalLocationModelImpl extends AbstractModel<ExternalLocationFullDto, ExternalLocationProxyDto> implements ExternalLocationModel {

    /**
     * Property names used for change tracking and value change events.
     */
    public enum ExternalLocationModelEnum {
        INFORMATION("information"),
        COUNTRY("country"),
        CITY("city"),
        DISTRICT("district"),
        POSTCODE("postcode"),
        STREET("street"),
        HOUSENUMBER("housenumber"),
        HOUSENUMBER_EXTENSION("housenumberExtension"),
        GEO_LOCATION("geoLocation"),
        LOCATION("location"),
        STATUS("status"),
        PROCESS("process"),
        EDITOR_USER("editorUser"),
        LOGIN_USER("loginUser");

        /**
         * This string is the key passed to ChangeSet.startChange and, for LOCATION, to
         * commonCaller.fetchChildren, so changing a value changes what is recorded and what is
         * fetched.
         */
        private String propertyName;

        ExternalLocationModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * before any field is set; the id-based constructor below does not do this.
     */
    public ExternalLocationModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * commonCaller, passed to the superclass here, is the field every lazy getter and collection
     * accessor below uses for fetches.
     */
    public ExternalLocationModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Read it through getInformation rather than directly wherever the model may still be a proxy.
     */
    private String information;

    @Override
    public String getInformation() {
        // For a proxy model the fields are loaded through commonCaller before the value is
        // returned; once the model is loaded the field is returned without a call.
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return information;
    }

    @Override
    public void setInformation(final String information) {
        setInformation(information, true);
    }

    /**
     * With setDirty false the dirty flag and the ChangeSet entry are skipped, but the value is
     * still assigned and the event still fires; the public setter passes true.
     */
    private void setInformation(final String information, final boolean setDirty) {
        // Read through the getter so a proxy is loaded first and the comparison is made against
        // the stored value, not against an unloaded null.
        final String oldInformation = getInformation();
        // EqualsBuilder compares null-safely with equals. Old null and new null count as equal,
        // and so do two distinct "Main St" strings; either way the method returns with no dirty
        // flag, no ChangeSet entry and no event.
        if(new EqualsBuilder().append(oldInformation, information).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            // The change is opened before the assignment and closed right after it, so ChangeSet
            // sees the write under the INFORMATION property name.
            ChangeSet.startChange(this, ExternalLocationModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the write with the new value first and the old value second.
        fireValueChanged(ExternalLocationModelEnum.INFORMATION, information, oldInformation);
    }

    private Country country;

    @Override
    public Country getCountry() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return country;
    }

    @Override
    public void setCountry(final Country country) {
        setCountry(country, true);
    }

    private void setCountry(final Country country, final boolean setDirty) {
        final Country oldCountry = getCountry();
        if(new EqualsBuilder().append(oldCountry, country).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.COUNTRY.getPropertyName());
        }
        this.country = country;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.COUNTRY, country, oldCountry);
    }

    private String city;

    @Override
    public String getCity() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return city;
    }

    @Override
    public void setCity(final String city) {
        setCity(city, true);
    }

    private void setCity(final String city, final boolean setDirty) {
        final String oldCity = getCity();
        if(new EqualsBuilder().append(oldCity, city).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.CITY.getPropertyName());
        }
        this.city = city;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.CITY, city, oldCity);
    }

    private String district;

    @Override
    public String getDistrict() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return district;
    }

    @Override
    public void setDistrict(final String district) {
        setDistrict(district, true);
    }

    private void setDistrict(final String district, final boolean setDirty) {
        final String oldDistrict = getDistrict();
        if(new EqualsBuilder().append(oldDistrict, district).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.DISTRICT.getPropertyName());
        }
        this.district = district;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.DISTRICT, district, oldDistrict);
    }

    private String postcode;

    @Override
    public String getPostcode() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return postcode;
    }

    @Override
    public void setPostcode(final String postcode) {
        setPostcode(postcode, true);
    }

    private void setPostcode(final String postcode, final boolean setDirty) {
        final String oldPostcode = getPostcode();
        if(new EqualsBuilder().append(oldPostcode, postcode).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.POSTCODE.getPropertyName());
        }
        this.postcode = postcode;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.POSTCODE, postcode, oldPostcode);
    }

    private String street;

    @Override
    public String getStreet() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return street;
    }

    @Override
    public void setStreet(final String street) {
        setStreet(street, true);
    }

    private void setStreet(final String street, final boolean setDirty) {
        final String oldStreet = getStreet();
        if(new EqualsBuilder().append(oldStreet, street).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.STREET.getPropertyName());
        }
        this.street = street;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.STREET, street, oldStreet);
    }

    private String housenumber;

    @Override
    public String getHousenumber() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return housenumber;
    }

    @Override
    public void setHousenumber(final String housenumber) {
        setHousenumber(housenumber, true);
    }

    private void setHousenumber(final String housenumber, final boolean setDirty) {
        final String oldHousenumber = getHousenumber();
        if(new EqualsBuilder().append(oldHousenumber, housenumber).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.HOUSENUMBER.getPropertyName());
        }
        this.housenumber = housenumber;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.HOUSENUMBER, housenumber, oldHousenumber);
    }

    private String housenumberExtension;

    @Override
    public String getHousenumberExtension() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return housenumberExtension;
    }

    @Override
    public void setHousenumberExtension(final String housenumberExtension) {
        setHousenumberExtension(housenumberExtension, true);
    }

    private void setHousenumberExtension(final String housenumberExtension, final boolean setDirty) {
        final String oldHousenumberExtension = getHousenumberExtension();
        if(new EqualsBuilder().append(oldHousenumberExtension, housenumberExtension).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.HOUSENUMBER_EXTENSION.getPropertyName());
        }
        this.housenumberExtension = housenumberExtension;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.HOUSENUMBER_EXTENSION, housenumberExtension, oldHousenumberExtension);
    }

    private ImmutablePoint geoLocation;

    @Override
    public ImmutablePoint getGeoLocation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return geoLocation;
    }

    @Override
    public void setGeoLocation(final ImmutablePoint geoLocation) {
        setGeoLocation(geoLocation, true);
    }

    private void setGeoLocation(final ImmutablePoint geoLocation, final boolean setDirty) {
        // Compared through equals, so whether a new point object at the same position counts as a
        // change depends on ImmutablePoint.equals.
        final ImmutablePoint oldGeoLocation = getGeoLocation();
        if(new EqualsBuilder().append(oldGeoLocation, geoLocation).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.GEO_LOCATION.getPropertyName());
        }
        this.geoLocation = geoLocation;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.GEO_LOCATION, geoLocation, oldGeoLocation);
    }

    /**
     * null means the children are not loaded yet. Each collection accessor below fills the set on
     * first use, and setProxy(true) resets it to null.
     */
    private Set<LocationModel> location = null;

    @Override
    public int countLocation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        // Loads the set lazily. For an unsaved model (id null) the set stays empty and no call is
        // made; otherwise the children under "location" are fetched once and kept. Example: a
        // saved model with three children fetches once and returns 3, and later calls return the
        // cached size.
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                // The LinkedHashSet keeps the fetched order and drops duplicate elements.
                location.addAll(locationCollection);
            }
        }
        return location.size();
    }

    @Override
    public Iterator<LocationModel> iterateLocation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The same lazy load as in countLocation is repeated in each accessor, so any of them can
        // be the first call.
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        return new ImmutableIterator<LocationModel>(location);
    }

    @Override
    public Iterable<LocationModel> iterableLocation() {
        // Goes through iterateLocation, so it triggers the same proxy load and lazy child fetch.
        return new IteratorIterable<LocationModel>(iterateLocation());
    }

    @Override
    public void addALocation(final LocationModel aLocation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        // A location already in the set makes the call a no-op, with no event and no
        // back-reference update, so a repeated call with the same location ends here.
        if(location.contains(aLocation)) {
            return;
        }
        location.add(aLocation);
        // The event carries the added location as the new value and null as the old value.
        fireValueChanged(ExternalLocationModelEnum.LOCATION, aLocation, null);
        if(aLocation != null) {
            // A null location can be stored in the set but gets no back-reference; any other child
            // is pointed at this model after the event has fired.
            aLocation.setExternalLocation(this);
        }
    }

    @Override
    public void removeALocation(final LocationModel aLocation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        // A location not in the set returns without an event or a back-reference change.
        if(!location.contains(aLocation)) {
            return;
        }
        location.remove(aLocation);
        // As in addALocation, the removed location is passed as the new value with null as the old
        // value, so listeners get the same argument shape for an add and a remove.
        fireValueChanged(ExternalLocationModelEnum.LOCATION, aLocation, null);
        if(aLocation != null) {
            // Clears the child's reference to this model after the child has left the set.
            aLocation.setExternalLocation(null);
        }
    }

    @Override
    public void clearLocation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        // Copied before clearing because the loop below still needs the former members after the
        // set is emptied; the loop runs over this copy, not over the live set.
        final ArrayList<LocationModel> oldLocation = new ArrayList<LocationModel>(location);
        location.clear();
        // A single event covers the whole clear, with null for both values, and it fires before
        // any child is detached.
        fireValueChanged(ExternalLocationModelEnum.LOCATION, null, null);
        for(final LocationModel oldALocation : oldLocation) {
            if(oldALocation != null) {
                oldALocation.setExternalLocation(null);
            }
        }
    }

    @Override
    public boolean isLocationEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        return location.isEmpty();
    }

    @Override
    public boolean containsALocation(final LocationModel aLocation) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(location == null) {
            location = new java.util.LinkedHashSet<LocationModel>();
            if(getId() != null) {
                final Collection locationCollection = commonCaller.fetchChildren(this, ExternalLocationModelEnum.LOCATION.getPropertyName());
                location.addAll(locationCollection);
            }
        }
        return location.contains(aLocation);
    }

    @Override
    public boolean isLocationInitialized() {
        // Only tells whether the set is loaded and never fetches; a loaded but empty set returns
        // true.
        return location != null;
    }

    private ImportedLocationStatus status;

    @Override
    public ImportedLocationStatus getStatus() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(final ImportedLocationStatus status) {
        setStatus(status, true);
    }

    /**
     * Status, like the other scalar fields, is compared with equals before any change is recorded.
     */
    private void setStatus(final ImportedLocationStatus status, final boolean setDirty) {
        final ImportedLocationStatus oldStatus = getStatus();
        if(new EqualsBuilder().append(oldStatus, status).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.STATUS, status, oldStatus);
    }

    private ImportedLocationProcess process;

    @Override
    public ImportedLocationProcess getProcess() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return process;
    }

    @Override
    public void setProcess(final ImportedLocationProcess process) {
        setProcess(process, true);
    }

    private void setProcess(final ImportedLocationProcess process, final boolean setDirty) {
        final ImportedLocationProcess oldProcess = getProcess();
        if(new EqualsBuilder().append(oldProcess, process).isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.PROCESS.getPropertyName());
        }
        this.process = process;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.PROCESS, process, oldProcess);
    }

    private UserModel editorUser;

    @Override
    public UserModel getEditorUser() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editorUser;
    }

    @Override
    public void setEditorUser(final UserModel editorUser) {
        setEditorUser(editorUser, true);
    }

    private void setEditorUser(final UserModel editorUser, final boolean setDirty) {
        final UserModel oldEditorUser = getEditorUser();
        // Users are compared by reference, not with equals. Two different UserModel instances for
        // the same user count as a change; passing the same instance again never does.
        if(oldEditorUser == editorUser) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.EDITOR_USER.getPropertyName());
        }
        this.editorUser = editorUser;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.EDITOR_USER, editorUser, oldEditorUser);
    }

    private UserModel loginUser;

    @Override
    public UserModel getLoginUser() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return loginUser;
    }

    @Override
    public void setLoginUser(final UserModel loginUser) {
        setLoginUser(loginUser, true);
    }

    private void setLoginUser(final UserModel loginUser, final boolean setDirty) {
        final UserModel oldLoginUser = getLoginUser();
        // Reference comparison, as in setEditorUser.
        if(oldLoginUser == loginUser) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, ExternalLocationModelEnum.LOGIN_USER.getPropertyName());
        }
        this.loginUser = loginUser;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(ExternalLocationModelEnum.LOGIN_USER, loginUser, oldLoginUser);
    }

    @Override
    public void setProxy(final boolean proxy) {
        super.setProxy(proxy);
        // Dropping the loaded children when the model becomes a proxy makes the next collection
        // access fetch them again; setProxy(false) keeps the set as it is.
        if(proxy) {
            location = null;
        }
    }

    @Override
    protected void updateByDto(final ExternalLocationFullDto externalLocationDto) {
        // Fields are written directly, not through the setters, so loading from a DTO sets no
        // dirty flag, records nothing in ChangeSet and fires no events.
        information = externalLocationDto.getInformation();
        country = externalLocationDto.getCountry();
        city = externalLocationDto.getCity();
        district = externalLocationDto.getDistrict();
        postcode = externalLocationDto.getPostcode();
        street = externalLocationDto.getStreet();
        housenumber = externalLocationDto.getHousenumber();
        housenumberExtension = externalLocationDto.getHousenumberExtension();
        final de.alrevio.util.geo.dto.ImmutablePointDto geoLocation = externalLocationDto.getGeoLocation();
        // The DTO form is converted to an ImmutablePoint; a missing point stays null.
        this.geoLocation = (geoLocation == null) ? null : geoLocation.getGeoObject();
        final LocationDto[] location = externalLocationDto.getLocation();
        // Only prepares an empty set when the DTO carries a child array;
        // updateMasterRelationsByDto fills it. Without an array the current set, whether loaded or
        // null, is kept.
        if(location != null) {
            if(this.location == null) {
                this.location = new java.util.LinkedHashSet<LocationModel>();
            } else {
                this.location.clear();
            }
        }
        status = externalLocationDto.getStatus();
        process = externalLocationDto.getProcess();
        // Both users are resolved through the model cache rather than built here, so each field
        // holds the cache's model for that DTO.
        editorUser = (UserModel) getModelCache().getModel(externalLocationDto.getEditorUser());
        loginUser = (UserModel) getModelCache().getModel(externalLocationDto.getLoginUser());
    }

    @Override
    protected void updateMasterRelationsByDto(final ExternalLocationFullDto externalLocationDto) {
        final LocationDto[] location = externalLocationDto.getLocation();
        // A child array replaces the set's contents with the cache's model for each DTO, in array
        // order; for example, an array of two DTOs yields a set of their two cached models in that
        // order.
        if(location != null) {
            if(this.location == null) {
                this.location = new java.util.LinkedHashSet<LocationModel>();
            } else {
                this.location.clear();
            }
            for(final LocationDto aLocationDto : location) {
                final LocationModel aLocationModel = (LocationModel) getModelCache().getModel(aLocationDto);
                this.location.add(aLocationModel);
            }
        } else {
            // With no array the set goes back to not loaded, so the next collection accessor
            // fetches the children lazily.
            this.location = null;
        }
    }

    @Override
    protected void checkStaleByDto(final ExternalLocationFullDto externalLocationDto) throws StaleStateException {
        // Only models already in the model cache are checked, and a child with no cached model is
        // skipped. A StaleStateException from checkStaleState ends the method at once, so later
        // children and users are not checked.
        final LocationDto[] aLocationDtos = externalLocationDto.getLocation();
        if(aLocationDtos != null) {
            for(final LocationDto aLocationDto : aLocationDtos) {
                final LocationModelImpl aLocationModel = (LocationModelImpl) getModelCache().getModel(LocationModel.class, aLocationDto.getId());
                if(aLocationModel != null) {
                    aLocationModel.checkStaleState(aLocationDto);
                }
            }
        }
        final UserDto editorUserDto = externalLocationDto.getEditorUser();
        // A user DTO without an id is skipped and not looked up in the cache.
        if(editorUserDto != null && editorUserDto.getId() != null) {
            final UserModelImpl editorUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorUserDto.getId());
            if(editorUserModel != null) {
                editorUserModel.checkStaleState(editorUserDto);
            }
        }
        final UserDto loginUserDto = externalLocationDto.getLoginUser();
        if(loginUserDto != null && loginUserDto.getId() != null) {
            final UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
            if(loginUserModel != null) {
                loginUserModel.checkStaleState(loginUserDto);
            }
        }
    }

    @Override
    public ExternalLocationFullDto createDto() {
        final Long id = getId();
        final ExternalLocationFullDto externalLocationDto;
        // An unsaved model is identified by its temporary UUID, a saved one by id and version.
        if(id == null) {
            externalLocationDto = new ExternalLocationFullDto(getTempUUID());
        } else {
            externalLocationDto = new ExternalLocationFullDto(id, getVersion());
        }
        // Values are read through the getters, so building a DTO from a proxy loads the model
        // first.
        externalLocationDto.setInformation(getInformation());
        externalLocationDto.setCountry(getCountry());
        externalLocationDto.setCity(getCity());
        externalLocationDto.setDistrict(getDistrict());
        externalLocationDto.setPostcode(getPostcode());
        externalLocationDto.setStreet(getStreet());
        externalLocationDto.setHousenumber(getHousenumber());
        externalLocationDto.setHousenumberExtension(getHousenumberExtension());
        final ImmutablePoint geoLocation = getGeoLocation();
        // The child location set is not written into the DTO.
        externalLocationDto.setGeoLocation(de.alrevio.util.geo.dto.ImmutablePointDto.create(geoLocation));
        externalLocationDto.setStatus(getStatus());
        externalLocationDto.setProcess(getProcess());
        final UserModelImpl editorUser = (UserModelImpl) getEditorUser();
        // Users are sent only as proxy DTOs, and a null user leaves the DTO field unset.
        if(editorUser != null) {
            externalLocationDto.setEditorUser(editorUser.createProxy());
        }
        final UserModelImpl loginUser = (UserModelImpl) getLoginUser();
        if(loginUser != null) {
            externalLocationDto.setLoginUser(loginUser.createProxy());
        }
        return externalLocationDto;
    }

    @Override
    public ExternalLocationProxyDto createProxy() {
        final Long id = getId();
        final ExternalLocationProxyDto externalLocationDto;
        // Carries identity only, with no field values, using the same choice between UUID and id
        // plus version as createDto.
        if(id == null) {
            externalLocationDto = new ExternalLocationProxyDto(getTempUUID());
        } else {
            externalLocationDto = new ExternalLocationProxyDto(id, getVersion());
        }
        return externalLocationDto;
    }
}
