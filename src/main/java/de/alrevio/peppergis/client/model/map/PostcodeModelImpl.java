/*
 * Client-side model of a postcode that holds a name, a polygon geometry and a country, plus two
 * child sets of district relations and user-role relations that load on first use. Each public
 * accessor first fetches the model through commonCaller while it is still a proxy. A child set
 * stays null until it is first used, and is then filled from commonCaller.fetchChildren, or left
 * empty for an unsaved model. Setters mark the model dirty, record the change in ChangeSet and
 * fire a value-changed event, while add and remove also set or clear the child's link back to this
 * postcode. The static attach methods load a child set for many postcodes in one call, and the DTO
 * methods copy state in from a PostcodeFullDto and out into full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModel;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModelImpl;
import de.alrevio.peppergis.dto.admin.UserRolePostcodeRelationDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
import de.alrevio.peppergis.dto.map.PostcodeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.international.country.Country;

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

@SuppressWarnings("ForLoopReplaceableByForEach")
public class PostcodeModelImpl extends AbstractModel<PostcodeFullDto,PostcodeProxyDto> implements PostcodeModel  {
  /**
   * Each constant carries the property name passed to ChangeSet and to the child fetches of
   * commonCaller, while the constant itself is the key given to fireValueChanged.
   */
  public enum PostcodeModelEnum {
    NAME("name"),
    DISTRICTS("districts"),
    GEOM("geom"),
    COUNTRY("country"),
    USER_POSTCODE_RELATIONS("userPostcodeRelations");
    private String propertyName;
    PostcodeModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }
    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Read it through getName so that a proxy is fetched before the value is used.
   */
  private String name;

  /**
   * Opens and at once closes a ChangeSet change for this new instance, with a null property name.
   */
  public PostcodeModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Binds the model to an id and to the caller that later fetches its fields and children; unlike
   * the no-argument constructor, no ChangeSet change is opened here.
   */
  public PostcodeModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  @Override
  public String getName() {
    // A proxy is fetched through commonCaller before the field is read.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return name;
  }
  
  @Override
  public void setName(String name) {
    setName(name, true);
  }

  /**
   * With setDirty false the value still changes and the event still fires, but the model is not
   * marked dirty and no ChangeSet change is recorded.
   */
  private void setName(String name, boolean setDirty) {
    // Reading through getName fetches a proxy first, so the comparison and the old value in the
    // event do not rely on an unfetched field.
    String oldName = getName();
    // EqualsBuilder treats two nulls as equal, so setting null on a null name returns here with no
    // dirty flag and no event.
    if (new EqualsBuilder().append(oldName, name).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      // The assignment sits between startChange and finishChange so that ChangeSet ties it to the
      // NAME property.
      ChangeSet.startChange(this, PostcodeModelEnum.NAME.getPropertyName());
    }
    this.name = name;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // The event fires after the change is closed, with the new value first and the old one second.
    fireValueChanged(PostcodeModelEnum.NAME, name, oldName);
  }




  /**
   * Null means not loaded yet; the load block in each district method, or attachDistricts,
   * replaces it with a LinkedHashSet, which keeps insertion order and holds at most one copy of
   * each relation.
   */
  private Set<PostcodeDistrictRelationModel> districts = null;

  @Override
  public int countDistricts() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // On first use an unsaved model (id null) gets an empty set, and a saved one gets its children
    // fetched by property name; the same block repeats in every district method that reads the
    // set.
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        // The raw Collection is added unchecked, and its elements are taken to be district
        // relations.
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    return districts.size();
  }

  @Override
  public Iterator<PostcodeDistrictRelationModel> iterateDistricts() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    // Iteration runs over the set held in the field, which is loaded on first use as above.
    return new ImmutableIterator<PostcodeDistrictRelationModel>(districts);
  }

  @Override
  public Iterable<PostcodeDistrictRelationModel> iterableDistricts() {
    // iterateDistricts runs at this call, so the set is loaded now and not when a loop later
    // starts.
    return new IteratorIterable(iterateDistricts());
  }

  @Override
  public void addDistrict(PostcodeDistrictRelationModel district) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    // A relation already in the set returns here with no event and no second setPostcode call;
    // null passes this check once and is stored, but it gets no back-link below.
    if (districts.contains(district)) {
      return;
    }
    districts.add(district);
    // The event carries the added relation as the new value and null as the old one.
    fireValueChanged(PostcodeModelEnum.DISTRICTS, district, null);
    if (district != null) {
      // The back-link is set only after the relation is in the set, so if setPostcode calls
      // addDistrict again, the contains check above ends that call.
      district.setPostcode(this);
    }
  }

  @Override
  public void removeDistrict(PostcodeDistrictRelationModel district) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    // Removing a relation that is not in the set does nothing and fires no event.
    if (!districts.contains(district)) {
      return;
    }
    districts.remove(district);
    // The removed relation is passed as the new value and null as the old one, the same argument
    // order that addDistrict uses.
    fireValueChanged(PostcodeModelEnum.DISTRICTS, district, null);
    if (district != null) {
      district.setPostcode(null);
    }
  }

  @Override
  public void clearDistricts() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    // The set is copied before it is cleared, because the loop below needs the old members to cut
    // their back-links.
    ArrayList<PostcodeDistrictRelationModel> oldDistricts = new ArrayList<PostcodeDistrictRelationModel>(districts);
    districts.clear();
    // One event with two nulls stands for the whole clear, and it fires even when the set was
    // already empty.
    fireValueChanged(PostcodeModelEnum.DISTRICTS, null, null);
    for(PostcodeDistrictRelationModel oldDistrict : oldDistricts) {
      if (oldDistrict != null) {
        oldDistrict.setPostcode(null);
      }
    }
  }

  @Override
  public boolean isDistrictsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    return districts.isEmpty();
  }

  @Override
  public boolean containsDistrict(PostcodeDistrictRelationModel district) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (districts == null) {
      districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      if (getId() != null) {
        Collection districtsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.DISTRICTS.getPropertyName());
        districts.addAll(districtsCollection);
      }
    }
    // A null argument is answered by the set as well, since LinkedHashSet accepts null.
    return districts.contains(district);
  }
  
  @Override
  public boolean isDistrictsInitialized() {
    // Only the field is checked and nothing is fetched, so this tells whether a later district
    // call would still have to load the set.
    return districts != null;
  }
  
  public static void attachDistricts(Collection<? extends PostcodeModel> parents) {
    // Postcodes whose set is already loaded are skipped.
    attachDistricts(parents, false);
  }

  /**
   * Loads the district sets of many postcodes with one fetchChildrenByParents call instead of one
   * fetchChildren call each, and ignores null entries, unsaved postcodes and other PostcodeModel
   * types. Example: with A loaded, B a saved proxy and C with id null, forced false fetches B and
   * then attaches B only; forced true attaches A and B.
   */
  public static void attachDistricts(Collection<? extends PostcodeModel> parents, boolean forced) {
    Set<PostcodeModelImpl> filteredParents = new HashSet<PostcodeModelImpl>();
    CommonCaller commonCaller = null;
    for(PostcodeModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof PostcodeModelImpl) {
        PostcodeModelImpl parentImpl = (PostcodeModelImpl)parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        // Without forced, a set that is already loaded is left alone; with forced it is rebuilt
        // from the fetch, and whatever it held before is dropped.
        if (!forced && parentImpl.districts != null) {
          continue;
        }
        filteredParents.add(parentImpl);
        // All chosen postcodes must share one CommonCaller, because a single caller serves the
        // whole batch; a different instance throws RuntimeException after earlier proxies were
        // fetched but before any set is changed.
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        }
        else if (commonCaller != parentImpl.commonCaller) {
          throw new RuntimeException();
        }
      }
    }
    // With no parent left nothing is fetched, and commonCaller may still be null here.
    if (!filteredParents.isEmpty()) {
      Collection<PostcodeDistrictRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, PostcodeModelEnum.DISTRICTS.getPropertyName());
      // Every chosen postcode gets a fresh empty set first, so one with no children ends up loaded
      // and empty instead of null.
      filteredParents.forEach((PostcodeModel parent) -> ((PostcodeModelImpl)parent).districts = new LinkedHashSet<PostcodeDistrictRelationModel>());
      children.forEach(child -> {
        // Each child goes to the postcode its own getPostcode returns, so the grouping depends on
        // the children's back-links.
        PostcodeModelImpl parent = (PostcodeModelImpl)child.getPostcode();
        if (parent != null && parent.districts != null) {
          parent.districts.add(child);
        }
      });
    }
  }


  /**
   * geometry
   */
  private ImmutablePolygonKind geom;

  /**
   * geometry
   */
  @Override
  public ImmutablePolygonKind getGeom() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return geom;
  }
  
  /**
   * geometry
   */
  @Override
  public void setGeom(ImmutablePolygonKind geom) {
    setGeom(geom, true);
  }

  /**
   * geometry
   */
  private void setGeom(ImmutablePolygonKind geom, boolean setDirty) {
    // Same compare, record and notify steps as setName, applied to the geometry; equality is
    // decided by ImmutablePolygonKind.equals through EqualsBuilder.
    ImmutablePolygonKind oldGeom = getGeom();
    if (new EqualsBuilder().append(oldGeom, geom).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PostcodeModelEnum.GEOM.getPropertyName());
    }
    this.geom = geom;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(PostcodeModelEnum.GEOM, geom, oldGeom);
  }




  private Country country;

  @Override
  public Country getCountry() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return country;
  }
  
  @Override
  public void setCountry(Country country) {
    setCountry(country, true);
  }

  private void setCountry(Country country, boolean setDirty) {
    // Same steps as setName: an unchanged value returns early, otherwise the model is marked
    // dirty, the change is recorded under COUNTRY and the event fires.
    Country oldCountry = getCountry();
    if (new EqualsBuilder().append(oldCountry, country).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, PostcodeModelEnum.COUNTRY.getPropertyName());
    }
    this.country = country;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(PostcodeModelEnum.COUNTRY, country, oldCountry);
  }




  /**
   * Null until loaded, like districts; the user-relation methods below follow the district methods
   * step for step, using USER_POSTCODE_RELATIONS as the property name.
   */
  private Set<UserRolePostcodeRelationModel> userPostcodeRelations = null;

  @Override
  public int countUserPostcodeRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    return userPostcodeRelations.size();
  }

  @Override
  public Iterator<UserRolePostcodeRelationModel> iterateUserPostcodeRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    return new ImmutableIterator<UserRolePostcodeRelationModel>(userPostcodeRelations);
  }

  @Override
  public Iterable<UserRolePostcodeRelationModel> iterableUserPostcodeRelations() {
    // As with iterableDistricts, the set is loaded when this is called.
    return new IteratorIterable(iterateUserPostcodeRelations());
  }

  @Override
  public void addUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    if (userPostcodeRelations.contains(userPostcodeRelation)) {
      return;
    }
    userPostcodeRelations.add(userPostcodeRelation);
    fireValueChanged(PostcodeModelEnum.USER_POSTCODE_RELATIONS, userPostcodeRelation, null);
    if (userPostcodeRelation != null) {
      // The back-link to this postcode is set after insertion; a duplicate returns before reaching
      // this point.
      userPostcodeRelation.setPostcode(this);
    }
  }

  @Override
  public void removeUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    if (!userPostcodeRelations.contains(userPostcodeRelation)) {
      return;
    }
    userPostcodeRelations.remove(userPostcodeRelation);
    fireValueChanged(PostcodeModelEnum.USER_POSTCODE_RELATIONS, userPostcodeRelation, null);
    if (userPostcodeRelation != null) {
      userPostcodeRelation.setPostcode(null);
    }
  }

  @Override
  public void clearUserPostcodeRelations() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    // The snapshot lets the old relations be unlinked after the set is cleared.
    ArrayList<UserRolePostcodeRelationModel> oldUserPostcodeRelations = new ArrayList<UserRolePostcodeRelationModel>(userPostcodeRelations);
    userPostcodeRelations.clear();
    fireValueChanged(PostcodeModelEnum.USER_POSTCODE_RELATIONS, null, null);
    for(UserRolePostcodeRelationModel oldUserPostcodeRelation : oldUserPostcodeRelations) {
      if (oldUserPostcodeRelation != null) {
        oldUserPostcodeRelation.setPostcode(null);
      }
    }
  }

  @Override
  public boolean isUserPostcodeRelationsEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    return userPostcodeRelations.isEmpty();
  }

  @Override
  public boolean containsUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (userPostcodeRelations == null) {
      userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      if (getId() != null) {
        Collection userPostcodeRelationsCollection = commonCaller.fetchChildren(this, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
        userPostcodeRelations.addAll(userPostcodeRelationsCollection);
      }
    }
    return userPostcodeRelations.contains(userPostcodeRelation);
  }
  
  @Override
  public boolean isUserPostcodeRelationsInitialized() {
    return userPostcodeRelations != null;
  }
  
  public static void attachUserPostcodeRelations(Collection<? extends PostcodeModel> parents) {
    attachUserPostcodeRelations(parents, false);
  }

  /**
   * Batch loader for the user relations; the filtering, the single-caller rule and the fresh empty
   * set per parent all match attachDistricts.
   */
  public static void attachUserPostcodeRelations(Collection<? extends PostcodeModel> parents, boolean forced) {
    Set<PostcodeModelImpl> filteredParents = new HashSet<PostcodeModelImpl>();
    CommonCaller commonCaller = null;
    for(PostcodeModel parent : parents) {
      if (parent != null && parent.getId() != null && parent instanceof PostcodeModelImpl) {
        PostcodeModelImpl parentImpl = (PostcodeModelImpl)parent;
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        if (!forced && parentImpl.userPostcodeRelations != null) {
          continue;
        }
        filteredParents.add(parentImpl);
        if (commonCaller == null) {
          commonCaller = parentImpl.commonCaller;
        }
        else if (commonCaller != parentImpl.commonCaller) {
          throw new RuntimeException();
        }
      }
    }
    if (!filteredParents.isEmpty()) {
      Collection<UserRolePostcodeRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, PostcodeModelEnum.USER_POSTCODE_RELATIONS.getPropertyName());
      filteredParents.forEach((PostcodeModel parent) -> ((PostcodeModelImpl)parent).userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>());
      children.forEach(child -> {
        PostcodeModelImpl parent = (PostcodeModelImpl)child.getPostcode();
        if (parent != null && parent.userPostcodeRelations != null) {
          parent.userPostcodeRelations.add(child);
        }
      });
    }
  }


  @Override
  public void setProxy(boolean proxy) {
    super.setProxy(proxy);
    // Turning the model back into a proxy drops both child sets so the next access loads them
    // again; turning proxy off keeps them.
    if (proxy) {
      districts = null;
      userPostcodeRelations = null;
    }
  }
  
  @Override
  protected void updateByDto(PostcodeFullDto postcodeDto) {
    name = postcodeDto.getName();
    PostcodeDistrictRelationDto[] districts = postcodeDto.getDistricts();
    if (districts != null) {
      if (this.districts == null) {
        this.districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      }
      else {
        this.districts.clear();
      }
    }
    ImmutablePolygonKindDto geom = postcodeDto.getGeom();
    // A null geometry DTO gives a null geometry; otherwise the polygon is taken from the DTO.
    this.geom = geom == null ? null : geom.getGeoObject();
    country = postcodeDto.getCountry();
    UserRolePostcodeRelationDto[] userPostcodeRelations = postcodeDto.getUserPostcodeRelations();
    if (userPostcodeRelations != null) {
      if (this.userPostcodeRelations == null) {
        this.userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      }
      else {
        this.userPostcodeRelations.clear();
      }
    }
  }

  @Override
  protected void updateMasterRelationsByDto(PostcodeFullDto postcodeDto) {
    PostcodeDistrictRelationDto[] districts = postcodeDto.getDistricts();
    if (districts != null) {
      if (this.districts == null) {
        this.districts = new LinkedHashSet<PostcodeDistrictRelationModel>();
      }
      else {
        this.districts.clear();
      }
      for(int i=0, length = districts.length; i<length; ++i) {
        PostcodeDistrictRelationDto districtDto = districts[i];
        // The cache maps the DTO to a model object, and that object, not the DTO, goes into the
        // set.
        PostcodeDistrictRelationModel districtModel = getModelCache().getModel(districtDto);
        this.districts.add(districtModel);
      }
    } else {
      this.districts = null;
    }
    UserRolePostcodeRelationDto[] userPostcodeRelations = postcodeDto.getUserPostcodeRelations();
    if (userPostcodeRelations != null) {
      if (this.userPostcodeRelations == null) {
        this.userPostcodeRelations = new LinkedHashSet<UserRolePostcodeRelationModel>();
      }
      else {
        this.userPostcodeRelations.clear();
      }
      for(int i=0, length = userPostcodeRelations.length; i<length; ++i) {
        UserRolePostcodeRelationDto userPostcodeRelationDto = userPostcodeRelations[i];
        UserRolePostcodeRelationModel userPostcodeRelationModel = getModelCache().getModel(userPostcodeRelationDto);
        this.userPostcodeRelations.add(userPostcodeRelationModel);
      }
    } else {
      this.userPostcodeRelations = null;
    }
  }
  
  @Override
  protected void checkStaleByDto(PostcodeFullDto postcodeDto) throws StaleStateException {
    PostcodeDistrictRelationDto[] districtDtos = postcodeDto.getDistricts();
    if (districtDtos != null) {
      for(int i=0, length = districtDtos.length; i<length; ++i) {
        PostcodeDistrictRelationDto districtDto = districtDtos[i];
        PostcodeDistrictRelationModelImpl districtModel = (PostcodeDistrictRelationModelImpl)getModelCache().getModel(PostcodeDistrictRelationModel.class, districtDto.getId());
        if (districtModel != null) {
          districtModel.checkStaleState(districtDto);
        }
      }
    }
    UserRolePostcodeRelationDto[] userPostcodeRelationDtos = postcodeDto.getUserPostcodeRelations();
    if (userPostcodeRelationDtos != null) {
      for(int i=0, length = userPostcodeRelationDtos.length; i<length; ++i) {
        UserRolePostcodeRelationDto userPostcodeRelationDto = userPostcodeRelationDtos[i];
        UserRolePostcodeRelationModelImpl userPostcodeRelationModel = (UserRolePostcodeRelationModelImpl)getModelCache().getModel(UserRolePostcodeRelationModel.class, userPostcodeRelationDto.getId());
        if (userPostcodeRelationModel != null) {
          userPostcodeRelationModel.checkStaleState(userPostcodeRelationDto);
        }
      }
    }
  }

  @Override
  public PostcodeFullDto createDto() {
    PostcodeFullDto postcodeDto;
    Long id = getId();
    // An unsaved model is identified by its temporary UUID, and a saved one by its id and version.
    if (id == null) {
      postcodeDto = new PostcodeFullDto(getTempUUID());
    } else {
      postcodeDto = new PostcodeFullDto(id, getVersion());
    }
    postcodeDto.setName(getName());
    ImmutablePolygonKind geom = getGeom();
    postcodeDto.setGeom(ImmutablePolygonKindDto.create(geom));
    postcodeDto.setCountry(getCountry());
    return postcodeDto;
  }

  @Override
  public PostcodeProxyDto createProxy() {
    PostcodeProxyDto postcodeDto;
    Long id = getId();
    if (id == null) {
      postcodeDto = new PostcodeProxyDto(getTempUUID());
    } else {
      postcodeDto = new PostcodeProxyDto(id, getVersion());
    }
    return postcodeDto;
  }

}
