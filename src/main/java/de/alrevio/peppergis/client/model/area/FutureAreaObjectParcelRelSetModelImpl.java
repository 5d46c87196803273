/*
 * Client-side model of a set of future area-object/parcel relations that holds an area layer, an
 * activation date, a login user and a lazily loaded set of child relation models. Every accessor
 * first loads the full state through commonCaller while the model is still a proxy. The child set
 * is loaded on first use, either through fetchChildren for this model alone or through
 * attachFutureAreaObjectParcelRels for many parents in one call. The public setters mark the model
 * dirty, record the change in ChangeSet and fire value-change events, and links to the area layer
 * and to the children are kept on both sides by calling into the other model. Server DTOs come in
 * through updateByDto, updateMasterRelationsByDto and checkStaleByDto, and createDto and
 * createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetFullDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class FutureAreaObjectParcelRelSetModelImpl extends AbstractModel<FutureAreaObjectParcelRelSetFullDto, FutureAreaObjectParcelRelSetProxyDto> implements FutureAreaObjectParcelRelSetModel
{

  /**
   * Maps each property to the name string passed to ChangeSet.startChange and
   * commonCaller.fetchChildren, and serves as the key given to fireValueChanged.
   */
  public static enum FutureAreaObjectParcelRelSetModelEnum
  {
    AREA_LAYER("areaLayer"),
    ACTIVATION_DATE("activationDate"),
    LOGIN_USER("loginUser"),
    FUTURE_AREA_OBJECT_PARCEL_RELS("futureAreaObjectParcelRels");

    private String propertyName;

    private FutureAreaObjectParcelRelSetModelEnum(String propertyName)
    {
      this.propertyName = propertyName;
    }

    public String getPropertyName()
    {
      return propertyName;
    }
  }

  /**
   * Starts and at once finishes a ChangeSet change with a null property name, so the creation of
   * the instance is itself passed to ChangeSet; no id or caller is set here.
   */
  public FutureAreaObjectParcelRelSetModelImpl() {
      ChangeSet.startChange(this, null);
      ChangeSet.finishChange();
  }

  /**
   * Creates a new instance with the given {@code id} and {@code commonCaller}.
   * 
   * @param id
   *          Unique identifier of this Model
   * @param commonCaller
   *          caller used to fetch the data of this Model
   */
  public FutureAreaObjectParcelRelSetModelImpl(final Long id, final CommonCaller commonCaller)
  {
    super(id, commonCaller);
  }

  private AreaLayerModel areaLayer;

  @Override
  public AreaLayerModel getAreaLayer()
  {
    // While this is a proxy, fetchModel is asked to load it first, so the field below is read only
    // after loading.
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return areaLayer;
  }

  @Override
  public void setAreaLayer(final AreaLayerModel areaLayer)
  {
    setAreaLayer(areaLayer, true);
  }

  /**
   * With setDirty true, the model is marked dirty and the assignment is bracketed by a ChangeSet
   * start and finish; with false, only the field, the event and the layer links change.
   */
  private void setAreaLayer(final AreaLayerModel areaLayer, final boolean setDirty)
  {
    // Read through the getter so a proxy is loaded before the old value is compared and unlinked.
    final AreaLayerModel oldAreaLayer = getAreaLayer();
    // The reference comparison returns early when the layer is unchanged, which also ends a loop
    // if the layer's add method calls back into this setter.
    if (oldAreaLayer == areaLayer) {
        return;
    }
    if (oldAreaLayer != null) {
        // Unlinks from the old layer first so it stops listing this set before the field moves on.
        oldAreaLayer.removeFutureAreaObjectParcelRelSet(this);
    }
    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, FutureAreaObjectParcelRelSetModelEnum.AREA_LAYER.getPropertyName());
    }
    this.areaLayer = areaLayer;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }
    // The event fires after the field and ChangeSet are updated and carries the new value first,
    // then the old one.
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
    if (this.areaLayer != null)
    {
      // Registers with the new layer last, when this field already points at it.
      this.areaLayer.addFutureAreaObjectParcelRelSet(this);
    }
  }

  private Date activationDate;

  @Override
  public Date getActivationDate()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return activationDate;
  }

  @Override
  public void setActivationDate(final Date activationDate)
  {
    setActivationDate(activationDate, true);
  }

  private void setActivationDate(final Date activationDate, final boolean setDirty)
  {
    final Date oldActivationDate = getActivationDate();
    // EqualsBuilder compares by equals and treats two nulls as equal, so passing a different Date
    // instance with the same time, or null over null, neither marks the model dirty nor fires an
    // event.
    if (new EqualsBuilder().append(oldActivationDate, activationDate).isEquals()) {
        return;
    }
    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, FutureAreaObjectParcelRelSetModelEnum.ACTIVATION_DATE.getPropertyName());
    }
    this.activationDate = activationDate;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.ACTIVATION_DATE, activationDate, oldActivationDate);
  }

  private UserModel loginUser;

  @Override
  public UserModel getLoginUser()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    return loginUser;
  }

  @Override
  public void setLoginUser(final UserModel loginUser)
  {
    setLoginUser(loginUser, true);
  }

  private void setLoginUser(final UserModel loginUser, final boolean setDirty)
  {
    final UserModel oldLoginUser = getLoginUser();
    // Compared by reference, like the area layer, but the user model gets no back-link.
    if (oldLoginUser == loginUser) {
        return;
    }
    if (setDirty)
    {
      setDirty(true);
      ChangeSet.startChange(this, FutureAreaObjectParcelRelSetModelEnum.LOGIN_USER.getPropertyName());
    }
    this.loginUser = loginUser;
    if (setDirty)
    {
      ChangeSet.finishChange();
    }
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.LOGIN_USER, loginUser, oldLoginUser);
  }

  /**
   * Null means not loaded yet, while an empty set means loaded with no children; LinkedHashSet
   * keeps the order in which children were fetched or added.
   */
  private Set<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRels = null;

  @Override
  public int countFutureAreaObjectParcelRels()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    // Each accessor repeats this lazy load; a model without an id starts with an empty set and
    // makes no server call.
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    return futureAreaObjectParcelRels.size();
  }

  @Override
  public Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRels()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    // Hands out an ImmutableIterator over the live set instead of the set's own iterator;
    // membership changes go through the add and remove methods, which fire events and set
    // back-links.
    return new ImmutableIterator<>(futureAreaObjectParcelRels);
  }

  @Override
  public Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRels()
  {
    // Loads the set through iterateFutureAreaObjectParcelRels; the single iterator it wraps is
    // created when this method is called.
    return new IteratorIterable<>(iterateFutureAreaObjectParcelRels());
  }

  @Override
  public void addFutureAreaObjectParcelRel(final FutureAreaObjectParcelRelModel futureAreaObjectParcelRel)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    // A duplicate add returns without an event, which also ends a loop if the child's setter calls
    // back into this method.
    if (futureAreaObjectParcelRels.contains(futureAreaObjectParcelRel)) {
        return;
    }
    futureAreaObjectParcelRels.add(futureAreaObjectParcelRel);
    // Unlike the public setters, adding a child neither marks the model dirty nor touches
    // ChangeSet; the event carries the child as new value and null as old.
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS, futureAreaObjectParcelRel, null);
    // A null entry can be stored in the set but gets no back-link.
    if (futureAreaObjectParcelRel != null)
    {
      futureAreaObjectParcelRel.setFutureAreaObjectParcelRelSet(this);
    }
  }

  @Override
  public void removeFutureAreaObjectParcelRel(final FutureAreaObjectParcelRelModel futureAreaObjectParcelRel)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    // Removing a child that is not in the set returns without an event or any change to the child.
    if (!futureAreaObjectParcelRels.contains(futureAreaObjectParcelRel)) {
        return;
    }
    futureAreaObjectParcelRels.remove(futureAreaObjectParcelRel);
    // The event carries null as the new value and the removed child as the old one, the reverse
    // of add.
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS, null, futureAreaObjectParcelRel);
    if (futureAreaObjectParcelRel != null)
    {
      futureAreaObjectParcelRel.setFutureAreaObjectParcelRelSet(null);
    }
  }

  @Override
  public void clearFutureAreaObjectParcelRels()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    // Copies the children before clearing so they can still be unlinked afterwards.
    final ArrayList<FutureAreaObjectParcelRelModel> oldFutureAreaObjectParcelRels = new ArrayList<>(futureAreaObjectParcelRels);
    futureAreaObjectParcelRels.clear();
    // A single event with both values null stands for the whole clear, not one event per child.
    fireValueChanged(FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS, null, null);
    for (final FutureAreaObjectParcelRelModel oldFutureAreaObjectParcelRel : oldFutureAreaObjectParcelRels)
    {
      if (oldFutureAreaObjectParcelRel != null)
      {
        // Each former child is unlinked only after the set is empty and the event has fired.
        oldFutureAreaObjectParcelRel.setFutureAreaObjectParcelRelSet(null);
      }
    }
  }

  @Override
  public boolean isFutureAreaObjectParcelRelsEmpty()
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    return futureAreaObjectParcelRels.isEmpty();
  }

  @Override
  public boolean containsFutureAreaObjectParcelRel(final FutureAreaObjectParcelRelModel futureAreaObjectParcelRel)
  {
    if (isProxy())
    {
      commonCaller.fetchModel(this);
    }
    if (futureAreaObjectParcelRels == null)
    {
      futureAreaObjectParcelRels = new LinkedHashSet<>();
      if (getId() != null)
      {
        Collection<FutureAreaObjectParcelRelModel> futureAreaObjectParcelRelsCollection = commonCaller.fetchChildren(this,
            FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
        futureAreaObjectParcelRels.addAll(futureAreaObjectParcelRelsCollection);
      }
    }
    return futureAreaObjectParcelRels.contains(futureAreaObjectParcelRel);
  }

  @Override
  public boolean isFutureAreaObjectParcelRelsInitialized()
  {
    // Reports whether the set is loaded without loading it; it is true after a load that found no
    // children.
    return futureAreaObjectParcelRels != null;
  }

  public static void attachFutureAreaObjectParcelRels(Collection<? extends FutureAreaObjectParcelRelSetModel> parents)
  {
    attachFutureAreaObjectParcelRels(parents, false);
  }

  /**
   * Loads the children of many parents with one fetchChildrenByParents call; with forced false
   * only unloaded sets are fetched, with forced true loaded sets are fetched again and replaced.
   */
  public static void attachFutureAreaObjectParcelRels(Collection<? extends FutureAreaObjectParcelRelSetModel> parents, boolean forced)
  {
    Set<FutureAreaObjectParcelRelSetModelImpl> filteredParents = new HashSet<>();
    CommonCaller commonCaller = null;
    for (final FutureAreaObjectParcelRelSetModel parent : parents)
    {
      // Parents that are null, unsaved or of another implementation are skipped, since they can
      // neither be fetched by id nor have their field set here.
      if (parent == null || parent.getId() == null || !(parent instanceof FutureAreaObjectParcelRelSetModelImpl))
      {
        continue;
      }
      final FutureAreaObjectParcelRelSetModelImpl parentImpl = (FutureAreaObjectParcelRelSetModelImpl) parent;
      if (parent.isProxy())
      {
        parentImpl.commonCaller.fetchModel(parentImpl);
      }
      // Without forced, a parent whose set is already loaded is skipped before the caller check.
      if (forced || parentImpl.futureAreaObjectParcelRels == null)
      {
        filteredParents.add(parentImpl);
      } 
      else 
      {
        continue;
      }
      // Every selected parent must share one CommonCaller; a second, different caller throws a
      // RuntimeException.
      if (commonCaller == null)
      {
        commonCaller = parentImpl.commonCaller;
      }
      else if (commonCaller != parentImpl.commonCaller)
      {
        throw new RuntimeException();
      }
    }
    // When at least one parent was selected, commonCaller was set in the loop, so it is not null
    // here.
    if (!filteredParents.isEmpty())
    {
      Collection<FutureAreaObjectParcelRelModel> children = commonCaller.fetchChildrenByParents(filteredParents,
        FutureAreaObjectParcelRelSetModelEnum.FUTURE_AREA_OBJECT_PARCEL_RELS.getPropertyName());
      // Every selected set is reset to empty before children are spread, so a forced reload drops
      // old entries and a parent without children ends up loaded but empty.
      filteredParents.forEach(parent -> parent.futureAreaObjectParcelRels = new LinkedHashSet<>());
      children.forEach(child -> {
        // Each child goes under the parent it reports, which must be of this class; a child with
        // no parent, or whose parent's set is not loaded, is dropped. For parents A and B with
        // children c1 and c2 both pointing at A, A gets {c1, c2} and B gets {}.
        FutureAreaObjectParcelRelSetModelImpl parent = (FutureAreaObjectParcelRelSetModelImpl)child.getFutureAreaObjectParcelRelSet();
        if (parent != null && parent.futureAreaObjectParcelRels != null)
        {
          parent.futureAreaObjectParcelRels.add(child);
        }
      });
    }
  }

  @Override
  public void setProxy(final boolean proxy)
  {
    super.setProxy(proxy);
    // Turning back into a proxy drops the loaded children, so the next access fetches them again.
    if (proxy)
    {
      this.futureAreaObjectParcelRels = null;
    }
  }

  @Override
  protected void updateByDto(FutureAreaObjectParcelRelSetFullDto futureAreaObjectParcelRelSetDto)
  {
    // References are resolved through the model cache, so the fields hold cached model instances
    // rather than the DTOs.
    this.areaLayer = (AreaLayerModel) getModelCache().getModel(futureAreaObjectParcelRelSetDto.getAreaLayer());
    this.activationDate = futureAreaObjectParcelRelSetDto.getActivationDate();
    this.loginUser = (UserModel) getModelCache().getModel(futureAreaObjectParcelRelSetDto.getLoginUser());
    
    // The child set is only emptied here, not filled; a null array leaves the current set as it
    // is.
    FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRels = futureAreaObjectParcelRelSetDto.getFutureAreaObjectParcelRels();
    if (futureAreaObjectParcelRels != null)
    {
      if (this.futureAreaObjectParcelRels == null)
      {
        this.futureAreaObjectParcelRels = new LinkedHashSet<>();
      }
      else
      {
        this.futureAreaObjectParcelRels.clear();
      }
    }
  }

  @Override
  protected void updateMasterRelationsByDto(FutureAreaObjectParcelRelSetFullDto futureAreaObjectParcelRelSetDto)
  {
    // Fills the child set from the DTO array through the model cache, replacing any earlier
    // entries.
    FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRels = futureAreaObjectParcelRelSetDto.getFutureAreaObjectParcelRels();
    if (futureAreaObjectParcelRels != null)
    {
      if (this.futureAreaObjectParcelRels == null)
      {
        this.futureAreaObjectParcelRels = new LinkedHashSet<>();
      }
      else
      {
        this.futureAreaObjectParcelRels.clear();
      }
      for (FutureAreaObjectParcelRelDto futureAreaObjectParcelRelDto: futureAreaObjectParcelRels)
      {
        final FutureAreaObjectParcelRelModel futureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModel) getModelCache().getModel(futureAreaObjectParcelRelDto);
        this.futureAreaObjectParcelRels.add(futureAreaObjectParcelRelModel);
      }
    } else {
        // Unlike updateByDto, a null array here resets the set to not loaded, so the next access
        // fetches it lazily.
        this.futureAreaObjectParcelRels = null;
    }
  }

  @Override
  protected void checkStaleByDto(FutureAreaObjectParcelRelSetFullDto futureAreaObjectParcelRelSetDto) throws StaleStateException
  {

    // Passes each referenced DTO to the matching cached model's checkStaleState; references with
    // no id, or whose model is not in the cache, are not checked.
    AreaLayerDto areaLayerDto = futureAreaObjectParcelRelSetDto.getAreaLayer();
    if (areaLayerDto != null && areaLayerDto.getId() != null)
    {
      final AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
      if (areaLayerModel != null)
      {
        areaLayerModel.checkStaleState(areaLayerDto);
      }
    }
    UserDto loginUserDto = futureAreaObjectParcelRelSetDto.getLoginUser();
    if (loginUserDto != null && loginUserDto.getId() != null)
    {
      final UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
      if (loginUserModel != null)
      {
        loginUserModel.checkStaleState(loginUserDto);
      }
    }
    // Each child DTO is checked the same way against its cached model.
    FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRelDtos = futureAreaObjectParcelRelSetDto.getFutureAreaObjectParcelRels();
    if (futureAreaObjectParcelRelDtos != null)
    {
        for (FutureAreaObjectParcelRelDto futureAreaObjectParcelRelDto: futureAreaObjectParcelRelDtos)
        {
          final FutureAreaObjectParcelRelModelImpl futureAreaObjectParcelRelModel = (FutureAreaObjectParcelRelModelImpl) getModelCache().getModel(FutureAreaObjectParcelRelModel.class, futureAreaObjectParcelRelDto.getId());
          if (futureAreaObjectParcelRelModel != null)
          {
            futureAreaObjectParcelRelModel.checkStaleState(futureAreaObjectParcelRelDto);
          }
        }
    }
  }

  @Override
  public FutureAreaObjectParcelRelSetFullDto createDto()
  {
    final Long id = getId();
    FutureAreaObjectParcelRelSetFullDto futureAreaObjectParcelRelSetDto;
    // An unsaved model is identified by its temporary UUID, a saved one by its id and version.
    if (id == null)
    {
      futureAreaObjectParcelRelSetDto = new FutureAreaObjectParcelRelSetFullDto(getTempUUID());
    } else {
      futureAreaObjectParcelRelSetDto = new FutureAreaObjectParcelRelSetFullDto(id, getVersion());
    }
    // The getter loads a proxy first; the cast needs the area layer to be an AreaLayerModelImpl.
    AreaLayerModelImpl areaLayer = (AreaLayerModelImpl)getAreaLayer();
    if (areaLayer != null)
    {
      // Related models are written as proxies carrying only their identity, and the children are
      // not written at all.
      futureAreaObjectParcelRelSetDto.setAreaLayer(areaLayer.createProxy());
    }
    futureAreaObjectParcelRelSetDto.setActivationDate(getActivationDate());
    UserModelImpl loginUser = (UserModelImpl)getLoginUser();
    if (loginUser != null)
    {
      futureAreaObjectParcelRelSetDto.setLoginUser(loginUser.createProxy());
    }
    
    return futureAreaObjectParcelRelSetDto;
  }

  @Override
  public FutureAreaObjectParcelRelSetProxyDto createProxy()
  {
    final Long id = getId();
    FutureAreaObjectParcelRelSetProxyDto futureAreaObjectParcelRelSetDto;
    if (id == null)
    {
      // Carries only identity, the temporary UUID or the id with its version, with no properties.
      futureAreaObjectParcelRelSetDto = new FutureAreaObjectParcelRelSetProxyDto(getTempUUID());
    } else {
      futureAreaObjectParcelRelSetDto = new FutureAreaObjectParcelRelSetProxyDto(id, getVersion());
    }
    return futureAreaObjectParcelRelSetDto;
  }

}
