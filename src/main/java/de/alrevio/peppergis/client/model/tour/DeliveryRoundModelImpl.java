/*
 * A client-side delivery round model that loads its fields and two child sets on demand through a
 * CommonCaller, records edits in ChangeSet, and notifies listeners through fireValueChanged.
 * Getters load a proxy instance before returning a field. Setters compare the old and new value,
 * mark the model dirty and call ChangeSet.startChange and finishChange around the field write,
 * then fire an event. The delivery product and delivery round relation sets stay null until first
 * used; they are then filled per instance by fetchChildren, or for many rounds at once by the
 * static attach methods. The DTO methods copy server state in (updateByDto,
 * updateMasterRelationsByDto), compare versions (checkStaleByDto) and build outgoing DTOs
 * (createDto, createProxy).
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.tour.DeliveryProductDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundProxyDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DeliveryRoundStatus;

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
 * Typed on the full DTO, which carries fields and child arrays, and the proxy DTO, which carries
 * only identity and version; commonCaller, used by every lazy load here, is not declared in this
 * class.
 */
public class DeliveryRoundModelImpl extends AbstractModel<DeliveryRoundFullDto,DeliveryRoundProxyDto> implements DeliveryRoundModel {

    /**
     * Enum for all properties/relations in DeliveryRound
     */
    public enum DeliveryRoundModelEnum {
        NAME("name"),
        STATUS("status"),
        APPEARANCE_CALENDAR("appearanceCalendar"),
        INFORMATION("information"),
        DELIVERY_PRODUCTS("deliveryProducts"),
        DELIVERY_ROUND_RELATIONS("deliveryRoundRelations")
        ;


        private String propertyName;
        private DeliveryRoundModelEnum(String propertyName){
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }





    /**
     * Plain field filled by updateByDto; read it through getName, because on a proxy the field has
     * not been loaded yet.
     */
    private String name;

    private DeliveryRoundStatus status;

    /**
     * Held as a model reference resolved through the model cache, not as a DTO, and compared by
     * identity in its setter.
     */
    private AppearanceCalendarModel appearanceCalendar;

    private String information;

    /**
     * Opens a change with a null property name and closes it at once for this fresh instance; no
     * id or commonCaller is supplied here, so the lazy loads that need commonCaller rely on what
     * the superclass provides.
     */
    public DeliveryRoundModelImpl() {
        ChangeSet.startChange(this,null);
        ChangeSet.finishChange();
    }

    /**
     * Instances made here carry the server id and the CommonCaller through which every later
     * fetchModel, fetchChildren and fetchChildrenByParents call goes.
     */
    public DeliveryRoundModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        // fetchModel runs on every read while the instance is a proxy, so the first getter call on
        // a proxy costs a server round trip.
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name,true);
    }

    /**
     * The public setter always passes true; with false, the dirty flag and the ChangeSet bracket
     * are skipped, but the field is still written and the event still fires.
     */
    private void setName(String name, boolean setDirty) {
        // The old value is read through getName, so setting a value on a proxy first loads it from
        // the server.
        String oldValue = getName();
        // EqualsBuilder compares null-safely: setting "A" over "A", or null over null, returns
        // here with no dirty flag, no change entry and no event.
        if (new EqualsBuilder().append(oldValue,name).isEquals()){
            return ;
        }
        if (setDirty){
            setDirty(true);
            // The change is opened before the assignment and closed after it, so ChangeSet sees
            // the write under the property name "name".
            ChangeSet.startChange(this, DeliveryRoundModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty){
            ChangeSet.finishChange();
        }
        // Fired after the change is closed, with the new value first and the old value second.
        fireValueChanged(DeliveryRoundModelEnum.NAME,name, oldValue);
    }

    @Override
    public DeliveryRoundStatus getStatus() {
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        return status;
    }

    @Override
    public void setStatus(DeliveryRoundStatus status) {
        setStatus(status,true);
    }

    /**
     * Same steps as setName: load through the getter, null-safe equality check, dirty flag,
     * ChangeSet bracket under "status", then the event.
     */
    private void setStatus(DeliveryRoundStatus status, boolean setDirty) {
        DeliveryRoundStatus oldValue = getStatus();
        if (new EqualsBuilder().append(oldValue,status).isEquals()){
            return ;
        }
        if (setDirty){
            setDirty(true);
            ChangeSet.startChange(this, DeliveryRoundModelEnum.STATUS.getPropertyName());
        }
        this.status = status;
        if (setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DeliveryRoundModelEnum.STATUS,status, oldValue);
    }

    @Override
    public AppearanceCalendarModel getAppearanceCalendar() {
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        return appearanceCalendar;
    }

    @Override
    public void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar) {
        setAppearanceCalendar(appearanceCalendar,true);
    }

    private void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar, boolean setDirty) {
        AppearanceCalendarModel oldValue = getAppearanceCalendar();
        // Identity, not equals: passing a different instance that holds the same calendar data
        // still counts as a change and fires an event.
        if (oldValue == appearanceCalendar){
            return ;
        }
        if (setDirty){
            setDirty(true);
            ChangeSet.startChange(this, DeliveryRoundModelEnum.APPEARANCE_CALENDAR.getPropertyName());
        }
        this.appearanceCalendar = appearanceCalendar;
        if (setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DeliveryRoundModelEnum.APPEARANCE_CALENDAR,appearanceCalendar, oldValue);
    }

    @Override
    public String getInformation() {
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        return information;
    }

    @Override
    public void setInformation(String information) {
        setInformation(information,true);
    }

    /**
     * Same steps as setName, recorded under the property name "information".
     */
    private void setInformation(String information, boolean setDirty) {
        String oldValue = getInformation();
        if (new EqualsBuilder().append(oldValue,information).isEquals()){
            return ;
        }
        if (setDirty){
            setDirty(true);
            ChangeSet.startChange(this, DeliveryRoundModelEnum.INFORMATION.getPropertyName());
        }
        this.information = information;
        if (setDirty){
            ChangeSet.finishChange();
        }
        fireValueChanged(DeliveryRoundModelEnum.INFORMATION,information, oldValue);
    }


    /**
     * Null means not yet loaded. Every accessor below first loads a proxy, then replaces null with
     * a LinkedHashSet, which keeps fetch and insertion order and ignores duplicates.
     */
    private Set<DeliveryProductModel> deliveryProducts = null;
    @Override
    public int countDeliveryProducts(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            // Only a round with an id asks the server; an unsaved round starts with an empty set
            // and makes no call.
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        return deliveryProducts.size();
    }
    @Override
    public Iterator<DeliveryProductModel> iterateDeliveryProducts(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        // The set is handed out through ImmutableIterator rather than through its own iterator.
        return new ImmutableIterator<>(deliveryProducts);
    }
    @Override
    public Iterable<DeliveryProductModel> iterableDeliveryProducts(){
        // The iterator, and so any lazy load, is created at this call, not when the returned
        // Iterable is later iterated.
        return new IteratorIterable<>(iterateDeliveryProducts());
    }

    @Override
    public void addDeliveryProduct(DeliveryProductModel deliveryProduct){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        // A second add of the same product returns here, with no event and no call to
        // setDeliveryRound.
        if (deliveryProducts.contains(deliveryProduct)){
            return;
        }
        deliveryProducts.add(deliveryProduct);
        // The product is already in the set when listeners hear of it; the event passes the
        // product as the new value and null as the old.
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_PRODUCTS,deliveryProduct, null);
        if (deliveryProduct!= null) {
            // The back-reference is set after the event; a null argument is stored in the set but
            // gets no back-reference.
            deliveryProduct.setDeliveryRound(this);
        }
    }

    @Override
    public void removeDeliveryProduct(DeliveryProductModel deliveryProduct){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        if (!deliveryProducts.contains(deliveryProduct)){
            return ;
        }
        deliveryProducts.remove(deliveryProduct);
        // The event has the same shape as an add, (product, null), so a listener must check
        // containsDeliveryProduct to tell a removal from an add.
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_PRODUCTS,deliveryProduct, null);
        if (deliveryProduct!= null) {
            deliveryProduct.setDeliveryRound(null);
        }
    }
    @Override
    public void clearDeliveryProducts(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        // The set is copied before it is cleared so each former product can still have its
        // back-reference reset after the single event.
        ArrayList<DeliveryProductModel> oldDeliveryProducts = new ArrayList(deliveryProducts);
        deliveryProducts.clear();
        // Fires once for the whole clear with null for both values, even when the set was already
        // empty.
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_PRODUCTS,null, null);

        for (DeliveryProductModel oldDeliveryProduct : oldDeliveryProducts) {
            if (oldDeliveryProduct!= null) {
                oldDeliveryProduct.setDeliveryRound(null);
            }
        }

    }

    @Override
    public boolean isDeliveryProductsEmpty(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        return deliveryProducts.isEmpty();
    }

    @Override
    public boolean containsDeliveryProduct(DeliveryProductModel deliveryProduct){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryProducts == null ){
            deliveryProducts = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryProductsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
                deliveryProducts.addAll(deliveryProductsCollection);
            }
        }
        return deliveryProducts.contains(deliveryProduct);
    }

    @Override
    public boolean isDeliveryProductsInitialized(){
        // Reports whether the set is loaded without triggering any fetch, unlike every other
        // accessor above.
        return deliveryProducts != null;
    }

    /**
     * Not forced: rounds whose product set is already loaded are left as they are.
     */
    public static void attachDeliveryProducts(Collection<? extends DeliveryRoundModel> parents) {
        attachDeliveryProducts(parents,false);
    }


    /**
     * Loads products for many rounds with a single fetchChildrenByParents call. Nulls, rounds
     * without an id and rounds that are not DeliveryRoundModelImpl are skipped; if no round
     * remains, nothing is fetched. For example, rounds A (already loaded), B and C with forced
     * false send only B and C to the server.
     */
    public static void attachDeliveryProducts(Collection<? extends DeliveryRoundModel> parents, boolean forced) {
        Set<DeliveryRoundModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DeliveryRoundModel potentialParent : parents) {
            if (potentialParent != null && potentialParent.getId() != null && potentialParent instanceof DeliveryRoundModelImpl) {
                DeliveryRoundModelImpl parentImpl = (DeliveryRoundModelImpl) potentialParent;
                if (potentialParent.isProxy()) {
                    // A proxy is loaded before the loaded-set check below, so the check sees the
                    // state after that fetch.
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.deliveryProducts != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                // The first selected round's caller is used for the whole batch; a round holding a
                // different CommonCaller instance aborts the method with a RuntimeException before
                // anything is fetched.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DeliveryProductModel> children = commonCaller.fetchChildrenByParents(filteredParents, DeliveryRoundModelEnum.DELIVERY_PRODUCTS.getPropertyName());
            // Each selected round gets a new empty set only after the fetch returns, so a forced
            // reload discards products added locally, and a round without children ends up with an
            // empty set, not null.
            filteredParents.forEach(parent -> parent.deliveryProducts = new LinkedHashSet());
            children.forEach(child -> {
                // Each child goes to whatever round its getDeliveryRound returns, provided that
                // round's set is non-null; the cast throws ClassCastException if that round is not
                // a DeliveryRoundModelImpl.
                DeliveryRoundModelImpl parent = (DeliveryRoundModelImpl) child.getDeliveryRound();
                if (parent != null && parent.deliveryProducts != null) {
                    parent.deliveryProducts.add(child);
                }
            });

        }
    }


    /**
     * Same lazy pattern as deliveryProducts: null until first used, then filled through
     * fetchChildren under "deliveryRoundRelations" when the round has an id.
     */
    private Set<DeliveryRoundRelationModel> deliveryRoundRelations = null;
    @Override
    public int countDeliveryRoundRelations(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        return deliveryRoundRelations.size();
    }
    @Override
    public Iterator<DeliveryRoundRelationModel> iterateDeliveryRoundRelations(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        return new ImmutableIterator<>(deliveryRoundRelations);
    }
    @Override
    public Iterable<DeliveryRoundRelationModel> iterableDeliveryRoundRelations(){
        return new IteratorIterable<>(iterateDeliveryRoundRelations());
    }

    @Override
    public void addDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        // Adding a relation already present is a no-op: no event, and setDeliveryRound is not
        // called.
        if (deliveryRoundRelations.contains(deliveryRoundRelation)){
            return;
        }
        deliveryRoundRelations.add(deliveryRoundRelation);
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS,deliveryRoundRelation, null);
        if (deliveryRoundRelation!= null) {
            deliveryRoundRelation.setDeliveryRound(this);
        }
    }

    @Override
    public void removeDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        if (!deliveryRoundRelations.contains(deliveryRoundRelation)){
            return ;
        }
        deliveryRoundRelations.remove(deliveryRoundRelation);
        // As with products, removal fires (relation, null), the same arguments as an add.
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS,deliveryRoundRelation, null);
        if (deliveryRoundRelation!= null) {
            deliveryRoundRelation.setDeliveryRound(null);
        }
    }
    @Override
    public void clearDeliveryRoundRelations(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        // The copy lets the back-references be cleared after the set is emptied and the single
        // (null, null) event is fired.
        ArrayList<DeliveryRoundRelationModel> oldDeliveryRoundRelations = new ArrayList(deliveryRoundRelations);
        deliveryRoundRelations.clear();
        fireValueChanged(DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS,null, null);

        for (DeliveryRoundRelationModel oldDeliveryRoundRelation : oldDeliveryRoundRelations) {
            if (oldDeliveryRoundRelation!= null) {
                oldDeliveryRoundRelation.setDeliveryRound(null);
            }
        }

    }

    @Override
    public boolean isDeliveryRoundRelationsEmpty(){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        return deliveryRoundRelations.isEmpty();
    }

    @Override
    public boolean containsDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation){
        if (isProxy()){
            commonCaller.fetchModel(this);
        }
        if (deliveryRoundRelations == null ){
            deliveryRoundRelations = new LinkedHashSet<>();
            if (getId()!=null) {
                Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
                deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
            }
        }
        return deliveryRoundRelations.contains(deliveryRoundRelation);
    }

    @Override
    public boolean isDeliveryRoundRelationsInitialized(){
        // True once the relation set has been loaded or set, without fetching.
        return deliveryRoundRelations != null;
    }

    public static void attachDeliveryRoundRelations(Collection<? extends DeliveryRoundModel> parents) {
        attachDeliveryRoundRelations(parents,false);
    }


    /**
     * Same batch loading as attachDeliveryProducts, for relations: rounds are filtered the same
     * way, all selected rounds must share one CommonCaller, the sets are reset after the fetch,
     * and children are grouped by their getDeliveryRound.
     */
    public static void attachDeliveryRoundRelations(Collection<? extends DeliveryRoundModel> parents, boolean forced) {
        Set<DeliveryRoundModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (DeliveryRoundModel potentialParent : parents) {
            if (potentialParent != null && potentialParent.getId() != null && potentialParent instanceof DeliveryRoundModelImpl) {
                DeliveryRoundModelImpl parentImpl = (DeliveryRoundModelImpl) potentialParent;
                if (potentialParent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.deliveryRoundRelations != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if (commonCaller != parentImpl.commonCaller) {
                        throw new RuntimeException();
                    }
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<DeliveryRoundRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DeliveryRoundModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
            filteredParents.forEach(parent -> parent.deliveryRoundRelations = new LinkedHashSet());
            children.forEach(child -> {
                DeliveryRoundModelImpl parent = (DeliveryRoundModelImpl) child.getDeliveryRound();
                if (parent != null && parent.deliveryRoundRelations != null) {
                    parent.deliveryRoundRelations.add(child);
                }
            });

        }
    }




    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
                    deliveryProducts = null;
                    deliveryRoundRelations = null;
        }
    }

    @Override
    protected void updateByDto(DeliveryRoundFullDto dto) {
        name = dto.getName();
        status = dto.getStatus();
        appearanceCalendar = (AppearanceCalendarModel) getModelCache().getModel(dto.getAppearanceCalendar());
        information = dto.getInformation();
        DeliveryProductDto[] deliveryProductsDtos = dto.getDeliveryProducts();
        if (deliveryProductsDtos != null){
            if (deliveryProducts == null){
                deliveryProducts = new LinkedHashSet<>();
            } else {
                deliveryProducts.clear();
            }
        }
        DeliveryRoundRelationDto[] deliveryRoundRelationsDtos = dto.getDeliveryRoundRelations();
        if (deliveryRoundRelationsDtos != null){
            if (deliveryRoundRelations == null){
                deliveryRoundRelations = new LinkedHashSet<>();
            } else {
                deliveryRoundRelations.clear();
            }
        }
    }


    @Override
    protected void updateMasterRelationsByDto(DeliveryRoundFullDto dto) {
            DeliveryProductDto[] deliveryProductsDtos = dto.getDeliveryProducts();
            if (deliveryProductsDtos != null){
                if (deliveryProducts == null){
                    deliveryProducts = new LinkedHashSet<>();
                } else {
                    deliveryProducts.clear();
                }
                for (DeliveryProductDto deliveryProductsDto : deliveryProductsDtos) {
                    DeliveryProductModel deliveryProductsModel = (DeliveryProductModel) getModelCache().getModel(deliveryProductsDto);
                    deliveryProducts.add(deliveryProductsModel);
                }
            } else {
                deliveryProducts = null;
            }
            DeliveryRoundRelationDto[] deliveryRoundRelationsDtos = dto.getDeliveryRoundRelations();
            if (deliveryRoundRelationsDtos != null){
                if (deliveryRoundRelations == null){
                    deliveryRoundRelations = new LinkedHashSet<>();
                } else {
                    deliveryRoundRelations.clear();
                }
                for (DeliveryRoundRelationDto deliveryRoundRelationsDto : deliveryRoundRelationsDtos) {
                    DeliveryRoundRelationModel deliveryRoundRelationsModel = (DeliveryRoundRelationModel) getModelCache().getModel(deliveryRoundRelationsDto);
                    deliveryRoundRelations.add(deliveryRoundRelationsModel);
                }
            } else {
                deliveryRoundRelations = null;
            }
    }

    @Override
    protected void checkStaleByDto(DeliveryRoundFullDto dto) throws StaleStateException {
        AppearanceCalendarDto appearanceCalendarDto = dto.getAppearanceCalendar();
        if (appearanceCalendarDto != null && appearanceCalendarDto.getId()!= null){
            AppearanceCalendarModelImpl appearanceCalendarModel = (AppearanceCalendarModelImpl) getModelCache().getModel(AppearanceCalendarModel.class,appearanceCalendarDto.getId());
            if (appearanceCalendarModel != null){
                appearanceCalendarModel.checkStaleState(appearanceCalendarDto);
            }
        }
        DeliveryProductDto[] deliveryProductDtos = dto.getDeliveryProducts();
        if (deliveryProductDtos != null){
            for (DeliveryProductDto deliveryProductDto : deliveryProductDtos) {
                DeliveryProductModelImpl deliveryProductModel = (DeliveryProductModelImpl) getModelCache().getModel(DeliveryProductModel.class, deliveryProductDto.getId());
                if (deliveryProductModel != null) {
                    deliveryProductModel.checkStaleState(deliveryProductDto);
                }
            }
        }
        DeliveryRoundRelationDto[] deliveryRoundRelationDtos = dto.getDeliveryRoundRelations();
        if (deliveryRoundRelationDtos != null){
            for (DeliveryRoundRelationDto deliveryRoundRelationDto : deliveryRoundRelationDtos) {
                DeliveryRoundRelationModelImpl deliveryRoundRelationModel = (DeliveryRoundRelationModelImpl) getModelCache().getModel(DeliveryRoundRelationModel.class, deliveryRoundRelationDto.getId());
                if (deliveryRoundRelationModel != null) {
                    deliveryRoundRelationModel.checkStaleState(deliveryRoundRelationDto);
                }
            }
        }
    }

    @Override
    public DeliveryRoundFullDto createDto(){
        Long id = getId();
                    DeliveryRoundFullDto dto;
                    if (id == null) {
                        dto = new DeliveryRoundFullDto(getTempUUID());
                    } else {
                        dto = new DeliveryRoundFullDto(id, getVersion());
                    }
        dto.setName(getName());
        dto.setStatus(getStatus());
        AppearanceCalendarModelImpl appearanceCalendarModel = (AppearanceCalendarModelImpl) getAppearanceCalendar();
        if (appearanceCalendarModel != null){
            dto.setAppearanceCalendar(appearanceCalendarModel.createProxy());
        }
        dto.setInformation(getInformation());
        return dto;
    }


    @Override
    public DeliveryRoundProxyDto createProxy(){
        Long id = getId();
                DeliveryRoundProxyDto dto;
                if (id == null){
                    dto = new DeliveryRoundProxyDto(getTempUUID());
                } else {
                    dto = new DeliveryRoundProxyDto(id, getVersion());
                }
                    return dto;
    }

}
