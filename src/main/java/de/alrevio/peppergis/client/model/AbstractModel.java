/*
 * Base class for client models built from DTOs, holding identity, version, proxy, dirty and
 * deleted flags, dates and value-change listeners. Equality and hashing use a temporary id fixed
 * on first use: the persisted id if there is one, otherwise a negative number from a shared
 * counter. updateByDto merges an incoming proxy or full DTO according to versions and passes full
 * updates to subclass hooks. checkStaleState rejects DTOs whose version conflicts with unsaved
 * changes. Changes, deletion and undeletion are announced through fireModelValueChangeEvent.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.communication.CommonCallerImpl;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.cache.ChangeSet;

public abstract class AbstractModel<S extends AbstractSpecificDto, T extends AbstractProxyDto> implements Model {

  public static final String PROP_ID = "id";

  private EventListenerList listenerList = new EventListenerList();
  private boolean dirty = false;
  private Long idtemp;
  private Long id;
  private Long version;
  private Date creationDate;
  private Date lastModifiedDate;
  private boolean proxy;

  private boolean deleted;

  protected final CommonCaller commonCaller;

  /**
   * Synchronized so that models get distinct values; the counter starts at 0, so the first call
   * returns -1, then -2.
   */
  private static synchronized long createTempUUID() {
    return --idtempseq;

  }

  /**
   * Unlike the no-argument constructor, this one neither registers the model in a cache nor sets a
   * creation date.
   */
  protected AbstractModel(Long id, CommonCaller commonCaller) {
    this.id = id;
    this.commonCaller = commonCaller;
  }

  /**
   * Registers the model with the context undo manager's model cache and takes that cache's caller;
   * without a cache, the caller stays null.
   */
  protected AbstractModel() {
    ModelCache modelCache = UndoManager.getContextUndoManager().getModelCache();
    if (modelCache != null) {
      modelCache.addModel(this);
    }
    this.commonCaller = modelCache != null ? modelCache.getCommonCaller() : null;
    creationDate = new Date();
  }

  @Override
  public final Long getId() {
    return id;
  }

  protected void replaceId(Long id) {
    this.id = id;
  }

  /**
   * Fixed on the first call: a model without an id gets, say, -1 and keeps -1 after a later
   * replaceId(42), so its hash and equality stay stable inside sets and maps.
   */
  @Override
  public Long getTempUUID() {
    if (idtemp == null) {
      Long id = getId();
      if (id == null) {
        idtemp = createTempUUID();
      } else {
        idtemp = id;
      }

    }
    return idtemp;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean flag) {
    dirty = flag;
  }

  @Override
  public Long getVersion() {
    return version;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  /**
   * The listener array alternates classes and listeners, so the contains check finds a listener
   * that is already registered and keeps it from being added twice.
   */
  @Override
  public void addValueChangeListener(ValueChangeListener listener) {
    if (!ArrayUtils.contains(listenerList.getListenerList(), listener)) {
      listenerList.add(ValueChangeListener.class, listener);
    }
  }

  @Override
  public void removeValueChangeListener(ValueChangeListener listener) {
    listenerList.remove(ValueChangeListener.class, listener);
  }

  /**
   * Iterates the array taken before any removal; EventListenerList builds a new array on each
   * remove, so the loop still sees every original entry.
   */
  @Override
  public void removeAllValueChangeListener() {
    for (Object l : listenerList.getListenerList()) {
      if (l instanceof ValueChangeListener) {
        listenerList.remove(ValueChangeListener.class, (ValueChangeListener) l);
      }
    }
  }

  protected <U extends Enum<U>> void fireValueChanged(U property, Object newValue, Object oldValue) {
    fireModelValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(this, property, oldValue, newValue));

  }

  /**
   * Entries are class/listener pairs, so the loop steps back by two and calls the listener at i +
   * 1, notifying the most recently added listener first.
   */
  @Override
  public void fireModelValueChangeEvent(ValueChangeEvent e) {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      ((ValueChangeListener) listeners[i + 1])
        .valueChanged(e);
    }
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(getTempUUID()).toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof AbstractModel)) {
      return false;
    }
    if (obj instanceof AbstractModel) {
      if (!(getClass().isAssignableFrom(obj.getClass()) || obj.getClass().isAssignableFrom(getClass()))) {
        return false;
      }
    }
    return getTempUUID().equals(((AbstractModel<?, ?>) obj).getTempUUID());
  }

  /**
   * Uses Object's hashCode to tell instances apart, because this class's hashCode depends only on
   * the temporary id.
   */
  @Override
  public String toString() {
    return getClass() + "(" + getId() + "/" + getTempUUID() + " @" + super.hashCode() + ")";
  }

  @Override
  public boolean isProxy() {
    return proxy;
  }

  @Override
  public void setProxy(boolean proxy) {
    this.proxy = proxy;
  }

  /**
   * Records the change through ChangeSet before setting the flag and notifying listeners. uncreate
   * below only fires its event and changes no flag.
   */
  @Override
  public void delete() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange(true);
    deleted = true;
    fireModelValueChangeEvent(ValueChangeEvent.createDeletionModelValueChangeEvent(this));
  }

  @Override
  public void undelete() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange(true);
    deleted = false;
    fireModelValueChangeEvent(ValueChangeEvent.createUndeletionModelValueChangeEvent(this));
  }

  @Override
  public void uncreate() {
    fireModelValueChangeEvent(ValueChangeEvent.createUncreateModelValueChangeEvent(this));
  }

  @Override
  public boolean isDeleted() {
    return deleted;
  }


  public String toStringForProxy() {
    return "Proxy for " + getClass().getSimpleName() + " (" + getId() + ")";
  }

  /*
   * UPDATE FROM DTO SECTION
   * *****************************************************************************************************************************************************************
   */

  @Override
  public abstract S createDto();

  @Override
  public abstract T createProxy();

  protected abstract void updateByDto(S dto);

  protected abstract void updateMasterRelationsByDto(S dto);

  /**
   * A proxy DTO counts only if it has a version or this model has none. A proxy model just takes
   * that version; a full model takes it and turns proxy if the versions differ. A full DTO applies
   * when this model is a proxy, has no version, or differs in version. Example: a full model at 3
   * receiving a proxy at 4 becomes a proxy at 4, so a later full DTO at 4 is applied.
   */
  @Override
  public void updateByDto(Dto dto) {
    final Long version = getVersion();
    final Long dtoVersion = dto.getVersion();
    final boolean proxy = dto instanceof AbstractProxyDto;
    final boolean selfProxy = this.isProxy();
    if (proxy) {
      if (dtoVersion != null || this.version == null) {
        if (selfProxy) {
          setVersion(dtoVersion);
        } else {
          if (version == null || !version.equals(dtoVersion)) {
            setVersion(dtoVersion);
            setProxy(true);
            if (this.listenerList.getListenerCount() > 0) {

            }

          }

        }
      }
    } else {
      if (selfProxy || version == null || !version.equals(dtoVersion)) {
        final Date creationDate = ((S) dto).getCreationDate();
        final Date lastModifiedDate = ((S) dto).getLastModifiedDate();
        setCreationDate(creationDate);
        setLastModifiedDate(lastModifiedDate);
        setProxy(false);
        setVersion(dtoVersion);
        updateByDto((S) dto);
        updateMasterRelationsByDto((S) dto);
      }
    }
  }

  protected abstract void checkStaleByDto(final S dto) throws StaleStateException;

  /**
   * Throws only for a dirty model that has no version or whose version differs from the DTO's
   * non-null version. Example: dirty at 2 with a DTO at 3 throws, while clean at 2 passes. The
   * subclass check runs only for specific DTOs.
   */
  public void checkStaleState(final Dto dto) throws StaleStateException {
    final Long version = getVersion();
    final Long dtoVersion = dto.getVersion();
    if ((version == null || (dtoVersion != null && !dtoVersion.equals(version))) && isDirty()) {
      throw new StaleStateException(getModelInterfaceName(), getId(), dtoVersion, version);
    }
    if (dto instanceof AbstractSpecificDto) {
      checkStaleByDto((S) dto);
    }
  }

  /**
   * Returns the name of the model interface
   *
   * @return The name of the model interface.
   */
  private String getModelInterfaceName() {
    final Class<? extends Model> clazz = this.getClass();
    final Class<?>[] interfaces = clazz.getInterfaces();
    // Looks only at interfaces the runtime class declares directly and picks one named …Model
    // (other than Model) that itself directly extends Model.
    for (final Class<?> iClazz : interfaces) {
      final String sName = iClazz.getSimpleName();
      if (sName.endsWith("Model") && !sName.equals("Model")) {
        final Class<?>[] iInterfaces = iClazz.getInterfaces();
        for (final Class<?> iiClazz : iInterfaces) {
          if (iiClazz.equals(Model.class)) {
            return iClazz.getName();
          }
        }
      }
    }
    return clazz.getName();
  }

  /**
   * The caller must be a CommonCallerImpl; another implementation fails the cast, and a null
   * caller throws NullPointerException.
   */
  public ModelCache getModelCache() {
    return ((CommonCallerImpl) commonCaller).getModelCache();
  }

  @Override
  public Date getCreationDate() {
    return creationDate;
  }

  @Override
  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  @Override
  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(Date lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }

  @Override
  public CommonCaller getCommonCaller() {
    return commonCaller;
  }

  private static volatile long idtempseq = 0;

}
