/*
 * Holds one account's state on the client and loads it lazily. Scalar fields (login, md5Password,
 * passwordTemp) and two single relations (deliverer, areaDeliverer) are read after asking
 * commonCaller to fetch the model whenever isProxy() is true. Two child collections (account hits,
 * geo trackings) stay null until first touched and are then filled by a per-account fetchChildren
 * call, or for many accounts at once by the static attach methods. Setters record edits in
 * ChangeSet, fire value-changed events and keep the partner's back reference in step. The DTO
 * hooks refresh state from the server, check cached related models for staleness and build
 * outgoing full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.dto.mobile.AccountFullDto;
import de.alrevio.peppergis.dto.mobile.AccountHitDto;
import de.alrevio.peppergis.dto.mobile.AccountProxyDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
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
 * The two type arguments tie this model to AccountFullDto for full state (updateByDto, createDto)
 * and AccountProxyDto for id-and-version references (createProxy).
 */
public class AccountModelImpl extends AbstractModel<AccountFullDto, AccountProxyDto> implements AccountModel {

    //-----------------------------------------------
    // Data
    //-----------------------------------------------
    private String login;
    /**
     * Read only through getMd5Password, which first asks a proxy to fetch its state.
     */
    private String md5Password;
    private String passwordTemp;
    /**
     * One side of a two-way link: setDeliverer also calls setAccount on the old and new deliverer.
     */
    private DelivererModel deliverer;
    /**
     * Kept in step with the area deliverer's account exactly as deliverer is.
     */
    private AreaDelivererModel areaDeliverer;


    //-----------------------------------------------
    // Enums
    //-----------------------------------------------
    public enum AccountModelEnum {
        /**
         * Each constant's string is passed to ChangeSet as the edited property and to CommonCaller
         * as the child relation to load, so changing a string changes what those calls receive.
         */
        LOGIN("login"),
        MD5_PASSWORD("md5Password"),
        PASSWORD_TEMP("passwordTemp"),
        DELIVERER("deliverer"),
        AREA_DELIVERER("areaDeliverer"),
        ACCOUNT_HITS("accountHits"),
        GEO_TRACKINGS("geoTrackings"),
        ;

        private String propertyName;

        /**
         * Enum constructors are implicitly private, so only the constants above create instances.
         */
        private AccountModelEnum (String propertyName){
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * The no-argument form is for new accounts; it opens and closes an empty ChangeSet change with
     * a null property, registering this object there before any field is set.
     */
    public AccountModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model that has an id and a CommonCaller, which every lazy getter and collection
     * method below uses to load data.
     */
    public AccountModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    //-----------------------------------------------
    // login implementation
    //-----------------------------------------------
    @Override
    public String getLogin() {
        // Fetch before reading so a proxy never returns its unloaded null field; once loaded the
        // plain field is returned.
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return login;
    }

    @Override
    public void setLogin(String login) {
        // Public setters always pass true, so a user edit marks the model dirty and is recorded in
        // ChangeSet; the false path is never taken in this class.
        setLogin(login, true);
    }

    private void setLogin(String login, boolean setDirty) {
        // Going through the getter loads a proxy first, so the comparison and the event use the
        // real old value.
        String oldValue = getLogin();
        // EqualsBuilder compares null-safely: setting null over null, or "x" over an equal "x",
        // returns early with no dirty flag, no ChangeSet entry and no event.
        if(new EqualsBuilder()
                .append(oldValue, login)
                .isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            // The change is opened before the assignment and closed after it, so ChangeSet sees
            // the write under the "login" property between the two calls.
            ChangeSet.startChange(this, AccountModelEnum.LOGIN.getPropertyName());
        }
        this.login = login;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // Fired after the field holds the new value, with new value first and old value second.
        fireValueChanged(AccountModelEnum.LOGIN, login, oldValue);
    }

    //-----------------------------------------------
    // md5Password implementation
    //-----------------------------------------------
    @Override
    public String getMd5Password() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return md5Password;
    }

    @Override
    public void setMd5Password(String md5Password) {
        // Same flow as setLogin, recorded under the "md5Password" property.
        setMd5Password(md5Password, true);
    }

    private void setMd5Password(String md5Password, boolean setDirty) {
        String oldValue = getMd5Password();
        if(new EqualsBuilder()
                .append(oldValue, md5Password)
                .isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AccountModelEnum.MD5_PASSWORD.getPropertyName());
        }
        this.md5Password = md5Password;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AccountModelEnum.MD5_PASSWORD, md5Password, oldValue);
    }

    //-----------------------------------------------
    // passwordTemp implementation
    //-----------------------------------------------
    @Override
    public String getPasswordTemp() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return passwordTemp;
    }

    @Override
    public void setPasswordTemp(String passwordTemp) {
        // Same flow as setLogin, recorded under the "passwordTemp" property.
        setPasswordTemp(passwordTemp, true);
    }

    private void setPasswordTemp(String passwordTemp, boolean setDirty) {
        String oldValue = getPasswordTemp();
        if(new EqualsBuilder()
                .append(oldValue, passwordTemp)
                .isEquals()) {
            return;
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AccountModelEnum.PASSWORD_TEMP.getPropertyName());
        }
        this.passwordTemp = passwordTemp;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AccountModelEnum.PASSWORD_TEMP, passwordTemp, oldValue);
    }

    //-----------------------------------------------
    // deliverer implementation
    //-----------------------------------------------
    @Override
    public DelivererModel getDeliverer() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        // Relations are compared by identity, not equals, so only the very same object counts as
        // unchanged.
        DelivererModel oldValue = getDeliverer();
        // If a partner's setAccount calls back into this setter with the value already stored,
        // this check ends that call before it does any work.
        if(oldValue == deliverer) {
            return;
        }
        // Detach the old relation from this account
        if(oldValue != null) {
            // The old partner is told to drop this account before the field changes, so it no
            // longer points here once the new value is set.
            oldValue.setAccount(null);
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AccountModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        // The event is fired before the new partner's back reference is set, so listeners see the
        // field already changed but the partner not yet linked.
        fireValueChanged(AccountModelEnum.DELIVERER, deliverer, oldValue);
        // If our new relation has a back relation, we attach to it
        if(this.deliverer != null) {
            // Reads the field rather than the argument; a null argument clears the relation and
            // links nothing.
            this.deliverer.setAccount(this);
        }
    }

    //-----------------------------------------------
    // areaDeliverer implementation
    //-----------------------------------------------
    @Override
    public AreaDelivererModel getAreaDeliverer() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaDeliverer;
    }

    @Override
    public void setAreaDeliverer(AreaDelivererModel areaDeliverer) {
        setAreaDeliverer(areaDeliverer, true);
    }

    private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty) {
        // Same identity-based flow as setDeliverer: detach the old partner, record the change,
        // fire, then link the new partner back to this account.
        AreaDelivererModel oldValue = getAreaDeliverer();
        if(oldValue == areaDeliverer) {
            return;
        }
        // Detach the old relation from this account
        if(oldValue != null) {
            oldValue.setAccount(null);
        }
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AccountModelEnum.AREA_DELIVERER.getPropertyName());
        }
        this.areaDeliverer = areaDeliverer;
        if(setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AccountModelEnum.AREA_DELIVERER, areaDeliverer, oldValue);
        // If our new relation has a back relation, we attach to it
        if(this.areaDeliverer != null) {
            this.areaDeliverer.setAccount(this);
        }
    }



    //-----------------------------------------------
    // accountHits implementation
    //-----------------------------------------------
    private Set<AccountHitModel> accountHits = null;

    /**
     * Every collection method starts the same way: fetch the proxy, then on first use create an
     * empty LinkedHashSet and, only when the account has an id, fill it with one fetchChildren
     * call; later calls reuse the set.
     */
    @Override
    public int countAccountHits() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            // LinkedHashSet keeps children in the order they were fetched or added and ignores
            // duplicates.
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            // A new account without an id has nothing stored on the server, so it starts with an
            // empty set and no request is made.
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        return this.accountHits.size();
    }

    @Override
    public Iterator<AccountHitModel> iterateAccountHits() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        // Callers get an ImmutableIterator over the cached set, not the set's own iterator.
        return new ImmutableIterator<AccountHitModel>(this.accountHits);
    }

    @Override
    public Iterable<AccountHitModel> iterableAccountHits() {
        // iterateAccountHits runs here, so the lazy load happens when this method is called, not
        // when the returned Iterable is later used.
        return new IteratorIterable<AccountHitModel>(iterateAccountHits());
    }

    @Override
    public void addAccountHit(AccountHitModel accountHit) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        // Adding a child already in the set is a no-op with no event and no setAccount call.
        if(this.accountHits.contains(accountHit)) {
            return;
        }
        // A null argument is stored like any other entry and fires an event, but setAccount is
        // skipped for it.
        this.accountHits.add(accountHit);
        fireValueChanged(AccountModelEnum.ACCOUNT_HITS, accountHit, null);
        if(accountHit != null) {
            // The child's account is set only after the event, so listeners run while the child
            // may still point at its previous account.
            accountHit.setAccount(this);
        }
    }

    @Override
    public void removeAccountHit(AccountHitModel accountHit) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        // Removing a child that is not in the set returns without an event, so repeated removes
        // are harmless.
        if(!this.accountHits.contains(accountHit)) {
            return;
        }
        this.accountHits.remove(accountHit);
        fireValueChanged(AccountModelEnum.ACCOUNT_HITS, accountHit, null);
        if(accountHit != null) {
            // Clearing the child's back reference after removal leaves both sides unlinked.
            accountHit.setAccount(null);
        }
    }

    @Override
    public void clearAccountHits() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        // The former children are copied first so each one can still be detached after the set is
        // emptied, and the loop never walks the set being cleared.
        ArrayList<AccountHitModel> oldAccountHits = new ArrayList<AccountHitModel>(this.accountHits);
        this.accountHits.clear();
        // One event with null values stands for the whole clear, rather than one event per removed
        // child.
        fireValueChanged(AccountModelEnum.ACCOUNT_HITS, null, null);
        for(AccountHitModel oldAccountHit: oldAccountHits) {
            if(oldAccountHit != null) {
                oldAccountHit.setAccount(null);
            }
        }
    }

    @Override
    public boolean isAccountHitsEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        return this.accountHits.isEmpty();
    }

    @Override
    public boolean containsAccountHit(AccountHitModel accountHit) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.accountHits == null) {
            this.accountHits = new LinkedHashSet<AccountHitModel>();
            if(getId() != null) {
                Collection<AccountHitModel> accountHitsCollection = commonCaller.fetchChildren(this, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
                this.accountHits.addAll(accountHitsCollection);
            }
        }
        return this.accountHits.contains(accountHit);
    }

    @Override
    public boolean isAccountHitsInitialized() {
        // Unlike the other collection methods this neither fetches the proxy nor loads children;
        // it only reports whether the set exists yet.
        return accountHits != null;
    }

    /**
     * Utility method. This method helps to solve (n+1) queries by fetching all children in one single request
    **/
    public static void attachAccountHits(Collection<? extends AccountModel> parents) {
        // Loads children only for accounts whose account hits are not loaded yet.
        attachAccountHits(parents, false);
    }

    /**
     * Utility method. This method helps to solve (n+1) queries by fetching all children in one single request
     *
     * @param parents the accounts whose children are loaded
     * @param forced also reload the children of accounts whose collection is already loaded
     */
    public static void attachAccountHits(Collection<? extends AccountModel> parents, boolean forced) {
        // Filter list
        Set<AccountModelImpl> filteredParents = new HashSet<AccountModelImpl>();

        // Set from the first qualifying parent; every later qualifying parent must use the very
        // same CommonCaller instance or the method throws.
        CommonCaller commonCaller = null;
        for(AccountModel parent: parents) {
            // Null entries, accounts without an id and other AccountModel implementations are
            // skipped, since only this class exposes the field being filled.
            if(parent != null && parent.getId() != null && parent instanceof AccountModelImpl) {
                AccountModelImpl parentImpl = (AccountModelImpl) parent;
                // Each proxy parent is fetched first, one call per proxy.
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Example: three accounts with ids where one already has its hits loaded; without
                // forced only the other two are batched, with forced all three are reloaded.
                if(forced || parentImpl.accountHits == null) {
                    filteredParents.add(parentImpl);
                    if(commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if(commonCaller != parentImpl.commonCaller) {
                        // There must be only one global CommonCaller instance
                        throw new RuntimeException();
                    }
                }
            }
        }

        // When no parent qualifies no request is made; otherwise commonCaller is non-null here
        // because the first qualifying parent set it.
        if(!filteredParents.isEmpty()) {
            Collection<AccountHitModel> children = commonCaller.fetchChildrenByParents(filteredParents, AccountModelEnum.ACCOUNT_HITS.getPropertyName());
            // Each selected parent gets a fresh empty set before children are assigned, so a
            // forced reload drops old entries and a parent with no children ends with an empty set
            // rather than null.
            filteredParents.forEach((AccountModel parent) -> {
                ((AccountModelImpl) parent).accountHits = new LinkedHashSet<AccountHitModel>();
            });
            // Children are sorted to parents by their own getAccount(); a child whose account is
            // null or has no set yet is dropped.
            children.forEach((child) -> {
                AccountModelImpl parent = (AccountModelImpl) child.getAccount();
                if(parent != null && parent.accountHits != null) {
                    parent.accountHits.add(child);
                }
            });
        }
    }


    //-----------------------------------------------
    // geoTrackings implementation
    //-----------------------------------------------
    private Set<GeoTrackingModel> geoTrackings = null;

    /**
     * Geo trackings are loaded and cached exactly like account hits, using the "geoTrackings"
     * relation name.
     */
    @Override
    public int countGeoTrackings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return this.geoTrackings.size();
    }

    @Override
    public Iterator<GeoTrackingModel> iterateGeoTrackings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        // Returned through ImmutableIterator over the cached set, as for account hits.
        return new ImmutableIterator<GeoTrackingModel>(this.geoTrackings);
    }

    @Override
    public Iterable<GeoTrackingModel> iterableGeoTrackings() {
        return new IteratorIterable<GeoTrackingModel>(iterateGeoTrackings());
    }

    @Override
    public void addGeoTracking(GeoTrackingModel geoTracking) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        // Duplicate adds are ignored without an event; a new child is linked back with
        // setAccount(this) after the event.
        if(this.geoTrackings.contains(geoTracking)) {
            return;
        }
        this.geoTrackings.add(geoTracking);
        fireValueChanged(AccountModelEnum.GEO_TRACKINGS, geoTracking, null);
        if(geoTracking != null) {
            geoTracking.setAccount(this);
        }
    }

    @Override
    public void removeGeoTracking(GeoTrackingModel geoTracking) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        // Only a child actually in the set is removed, announced and detached.
        if(!this.geoTrackings.contains(geoTracking)) {
            return;
        }
        this.geoTrackings.remove(geoTracking);
        fireValueChanged(AccountModelEnum.GEO_TRACKINGS, geoTracking, null);
        if(geoTracking != null) {
            geoTracking.setAccount(null);
        }
    }

    @Override
    public void clearGeoTrackings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        // Copied before clearing so each former geo tracking can be detached afterwards.
        ArrayList<GeoTrackingModel> oldGeoTrackings = new ArrayList<GeoTrackingModel>(this.geoTrackings);
        this.geoTrackings.clear();
        fireValueChanged(AccountModelEnum.GEO_TRACKINGS, null, null);
        for(GeoTrackingModel oldGeoTracking: oldGeoTrackings) {
            if(oldGeoTracking != null) {
                oldGeoTracking.setAccount(null);
            }
        }
    }

    @Override
    public boolean isGeoTrackingsEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return this.geoTrackings.isEmpty();
    }

    @Override
    public boolean containsGeoTracking(GeoTrackingModel geoTracking) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(this.geoTrackings == null) {
            this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            if(getId() != null) {
                Collection<GeoTrackingModel> geoTrackingsCollection = commonCaller.fetchChildren(this, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
                this.geoTrackings.addAll(geoTrackingsCollection);
            }
        }
        return this.geoTrackings.contains(geoTracking);
    }

    @Override
    public boolean isGeoTrackingsInitialized() {
        // Reports load state without any fetch, as isAccountHitsInitialized does.
        return geoTrackings != null;
    }

    /**
     * Utility method. This method helps to solve (n+1) queries by fetching all children in one single request
    **/
    public static void attachGeoTrackings(Collection<? extends AccountModel> parents) {
        // Batches only accounts whose geo trackings are not loaded yet.
        attachGeoTrackings(parents, false);
    }

    /**
     * Utility method. This method helps to solve (n+1) queries by fetching all children in one single request
     *
     * @param parents the accounts whose children are loaded
     * @param forced also reload the children of accounts whose collection is already loaded
     */
    public static void attachGeoTrackings(Collection<? extends AccountModel> parents, boolean forced) {
        // Filter list
        Set<AccountModelImpl> filteredParents = new HashSet<AccountModelImpl>();

        CommonCaller commonCaller = null;
        // Same filter as attachAccountHits: non-null AccountModelImpl parents with an id, fetched
        // first if proxy, and all sharing one CommonCaller.
        for(AccountModel parent: parents) {
            if(parent != null && parent.getId() != null && parent instanceof AccountModelImpl) {
                AccountModelImpl parentImpl = (AccountModelImpl) parent;
                if(parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                // Without forced a parent whose geo trackings are already loaded is left out of
                // the request.
                if(forced || parentImpl.geoTrackings == null) {
                    filteredParents.add(parentImpl);
                    if(commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if(commonCaller != parentImpl.commonCaller) {
                        // There must be only one global CommonCaller instance
                        throw new RuntimeException();
                    }
                }
            }
        }

        if(!filteredParents.isEmpty()) {
            Collection<GeoTrackingModel> children = commonCaller.fetchChildrenByParents(filteredParents, AccountModelEnum.GEO_TRACKINGS.getPropertyName());
            // Sets are reset before filling so every selected parent ends with a loaded, possibly
            // empty, collection.
            filteredParents.forEach((AccountModel parent) -> {
                ((AccountModelImpl) parent).geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            });
            // Placement relies on each child's getAccount(); children without a parent set are
            // skipped.
            children.forEach((child) -> {
                AccountModelImpl parent = (AccountModelImpl) child.getAccount();
                if(parent != null && parent.geoTrackings != null) {
                    parent.geoTrackings.add(child);
                }
            });
        }
    }


    /**
     * {@inheritDoc}
     *
     * This method also resets all collections of this model,
     * so they are fetched again when they are accessed next.
     *
     * @param proxy {@inheritDoc}
     */
    @Override
    public void setProxy(boolean proxy) {
        // Turning the model back into a proxy also drops both child sets, so the next collection
        // access loads them again; turning it off leaves them as they are.
        super.setProxy(proxy);
        if(proxy) {
            accountHits = null;
            geoTrackings = null;
        }
    }

    @Override
    protected void updateByDto(AccountFullDto accountDto) {
        // Fields are written directly, bypassing the setters, so loading from a DTO sets no dirty
        // flag, records nothing in ChangeSet and fires no events.
        this.login = accountDto.getLogin();
        this.md5Password = accountDto.getMd5Password();
        this.passwordTemp = accountDto.getPasswordTemp();
        // Relations come from the model cache, which maps the DTO to a model object.
        this.deliverer = (DelivererModel) getModelCache().getModel(accountDto.getDeliverer());
        this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(accountDto.getAreaDeliverer());

        // A DTO that carries a child array leaves an empty set here; a null array leaves the
        // current collection untouched.
        AccountHitDto[] accountHits = accountDto.getAccountHits();
        if(accountHits != null) {
            if(this.accountHits == null) {
                this.accountHits = new LinkedHashSet<AccountHitModel>();
            } else {
                this.accountHits.clear();
            }
        }
        GeoTrackingDto[] geoTrackings = accountDto.getGeoTrackings();
        if(geoTrackings != null) {
            if(this.geoTrackings == null) {
                this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            } else {
                this.geoTrackings.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(AccountFullDto accountDto) {
        // Children are filled here from the DTO arrays, each mapped to a model through the model
        // cache.
        AccountHitDto[] accountHits = accountDto.getAccountHits();
        if(accountHits != null) {
            if(this.accountHits == null) {
                this.accountHits = new LinkedHashSet<AccountHitModel>();
            } else {
                this.accountHits.clear();
            }
            // Example: an array of two hit DTOs gives a set of two cached models in array order;
            // two DTOs mapped to the same model give one entry.
            for(AccountHitDto accountHitDto: accountHits) {
                AccountHitModel accountHitModel = (AccountHitModel) getModelCache().getModel(accountHitDto);
                this.accountHits.add(accountHitModel);
            }
        } else {
            // A null array resets the collection to null, so its next access loads it with
            // fetchChildren.
            this.accountHits = null;
        }
        GeoTrackingDto[] geoTrackings = accountDto.getGeoTrackings();
        if(geoTrackings != null) {
            if(this.geoTrackings == null) {
                this.geoTrackings = new LinkedHashSet<GeoTrackingModel>();
            } else {
                this.geoTrackings.clear();
            }
            for(GeoTrackingDto geoTrackingDto: geoTrackings) {
                GeoTrackingModel geoTrackingModel = (GeoTrackingModel) getModelCache().getModel(geoTrackingDto);
                this.geoTrackings.add(geoTrackingModel);
            }
        } else {
            this.geoTrackings = null;
        }
    }

    @Override
    protected void checkStaleByDto(AccountFullDto accountDto) throws StaleStateException {
        // Only related objects already in the model cache are checked; checkStaleState on any of
        // them may throw StaleStateException, stopping the remaining checks.
        DelivererDto delivererDto = accountDto.getDeliverer();
        if(delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
            if(delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
        AreaDelivererDto areaDelivererDto = accountDto.getAreaDeliverer();
        if(areaDelivererDto != null && areaDelivererDto.getId() != null) {
            AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId());
            if(areaDelivererModel != null) {
                areaDelivererModel.checkStaleState(areaDelivererDto);
            }
        }
        // Child DTOs are looked up by id in the model cache; children not in the cache are
        // skipped.
        AccountHitDto[] accountHitDtos = accountDto.getAccountHits();
        if(accountHitDtos != null) {
            for(AccountHitDto accountHitDto: accountHitDtos) {
                AccountHitModelImpl accountHitModel = (AccountHitModelImpl) getModelCache().getModel(AccountHitModel.class, accountHitDto.getId());
                if(accountHitModel != null) {
                    accountHitModel.checkStaleState(accountHitDto);
                }
            }
        }
        GeoTrackingDto[] geoTrackingDtos = accountDto.getGeoTrackings();
        if(geoTrackingDtos != null) {
            for(GeoTrackingDto geoTrackingDto: geoTrackingDtos) {
                GeoTrackingModelImpl geoTrackingModel = (GeoTrackingModelImpl) getModelCache().getModel(GeoTrackingModel.class, geoTrackingDto.getId());
                if(geoTrackingModel != null) {
                    geoTrackingModel.checkStaleState(geoTrackingDto);
                }
            }
        }
    }

    @Override
    public AccountFullDto createDto() {
        AccountFullDto accountDto;
        // A model without an id is sent with its temporary UUID; one with an id is sent with id
        // and version.
        Long id = getId();
        if(id == null){
            accountDto = new AccountFullDto(getTempUUID());
        } else {
            accountDto = new AccountFullDto(id, getVersion());
        }
        // Values go through the getters, so a proxy is fetched before its fields are copied.
        accountDto.setLogin(this.getLogin());
        accountDto.setMd5Password(this.getMd5Password());
        accountDto.setPasswordTemp(this.getPasswordTemp());

        // Related models are sent as proxy DTOs built by their own createProxy; a null relation
        // leaves the DTO field unset.
        DelivererModelImpl delivererModel = (DelivererModelImpl) getDeliverer();
        if(delivererModel != null) {
            accountDto.setDeliverer(delivererModel.createProxy());
        }

        AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getAreaDeliverer();
        if(areaDelivererModel != null) {
            accountDto.setAreaDeliverer(areaDelivererModel.createProxy());
        }

        // Account hits and geo trackings are not put into the outgoing DTO.
        return accountDto;
    }

    @Override
    public AccountProxyDto createProxy() {
        // Carries identity only: the temporary UUID for a new model, or id and version otherwise.
        AccountProxyDto accountDto;
        Long id = getId();
        if(id == null){
            accountDto = new AccountProxyDto(getTempUUID());
        } else {
            accountDto = new AccountProxyDto(id, getVersion());
        }
        return accountDto;
    }
}
