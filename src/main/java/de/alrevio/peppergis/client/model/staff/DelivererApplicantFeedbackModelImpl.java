/*
 * Client-side model of one feedback record for an applicant, holding a send time, a response time,
 * a deliverer and two lazily loaded child sets of document and attribute entries. Scalar getters
 * first ask the CommonCaller to fetch the model while it is still a proxy. Public setters record
 * the edit in the ChangeSet, mark the model dirty and fire a value change. The deliverer link and
 * both child sets are kept two-sided by calling back into the other end. DTOs from the server fill
 * the fields through updateByDto and updateMasterRelationsByDto, and createDto and createProxy
 * build the outgoing forms.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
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

/**
 * Feedback zu einer Bewerbung pro Verteiler.
 */
public class DelivererApplicantFeedbackModelImpl
  extends AbstractModel<de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto, de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackProxyDto>
  implements DelivererApplicantFeedbackModel {
  

  /**
   * Each constant carries the property name that is passed to ChangeSet.startChange and to the
   * CommonCaller child fetches, while the constant itself is what fireValueChanged receives.
   */
  public static enum DelivererApplicantFeedbackModelEnum {
    SEND_TIME("sendTime"),
    RESPONSE_TIME("responseTime"),
    DELIVERER("deliverer"),
    DOCUMENT_ENTRIES("documentEntries"),
    ATTRIBUTE_ENTRIES("attributeEntries");
    
    private String propertyName;
    
    private DelivererApplicantFeedbackModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }
    
    public String getPropertyName() {
      return propertyName;
    }
  }
  
  /**
   * The three scalar fields are written directly by updateByDto and through the setters, and are
   * read back through getters that fetch a proxy before returning them.
   */
  private Date sendTime;
  private Date responseTime;
  private DelivererModel deliverer;

  /**
   * Used for a model that does not exist on the server yet; getId() stays null, so the child sets
   * later start empty instead of being fetched.
   */
  public DelivererApplicantFeedbackModelImpl(){
    super();
    // open and close a change without property for the new model
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }
  
  /**
   * Used for a model known by id, and unlike the no-arg constructor it opens no ChangeSet change.
   */
  public DelivererApplicantFeedbackModelImpl(Long id, CommonCaller commonCaller){
    super(id,commonCaller);
  }
  
  /**
   * A proxy is fetched before the field is read, so callers never see the unset fields of a proxy;
   * the same pattern is used by every getter and collection accessor here.
   */
  @Override
  public Date getSendTime() {
    if(isProxy()){
      commonCaller.fetchModel(this);
    }
    
    return this.sendTime;
  }

  @Override
  public void setSendTime(Date sendTime) {
    setSendTime(sendTime, true);
  }

  /**
   * Shared by the public setter, which always passes true; with false the value still changes and
   * listeners are still told, but no dirty flag or ChangeSet entry is made.
   */
  private void setSendTime(Date sendTime, boolean setDirty) {
    // Reading through getSendTime() rather than the field makes a proxy load first, so the
    // comparison runs against the real stored value.
    Date oldSendTime = getSendTime();
    
    // no change
    if (new EqualsBuilder().append(oldSendTime, sendTime).isEquals()){
      return;
    }
    
    // Dirty flag and startChange come before the write and finishChange after it, so the ChangeSet
    // sees the assignment inside the bracket opened for this property name.
    if(setDirty){
      setDirty(true);
      ChangeSet.startChange(this, DelivererApplicantFeedbackModelEnum.SEND_TIME.getPropertyName());
    }
    
    this.sendTime = sendTime;
    
    if(setDirty){
      ChangeSet.finishChange();
    }
    
    // Fired after the change is closed, with new value first and old value second; an equal value
    // returned earlier, so listeners only hear about real changes, e.g. null to null fires
    // nothing.
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.SEND_TIME, sendTime, oldSendTime);
    
  }
  @Override
  public Date getResponseTime() {
    if(isProxy()){
      commonCaller.fetchModel(this);
    }
    
    return this.responseTime;
  }

  @Override
  public void setResponseTime(Date responseTime) {
    setResponseTime(responseTime, true);
  }

  private void setResponseTime(Date responseTime, boolean setDirty) {
    Date oldResponseTime = getResponseTime();
    
    // no change
    if (new EqualsBuilder().append(oldResponseTime, responseTime).isEquals()){
      return;
    }
    
    if(setDirty){
      setDirty(true);
      ChangeSet.startChange(this, DelivererApplicantFeedbackModelEnum.RESPONSE_TIME.getPropertyName());
    }
    
    this.responseTime = responseTime;
    
    if(setDirty){
      ChangeSet.finishChange();
    }
    
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.RESPONSE_TIME, responseTime, oldResponseTime);
    
  }
  @Override
  public DelivererModel getDeliverer() {
    if(isProxy()){
      commonCaller.fetchModel(this);
    }
    
    return this.deliverer;
  }

  @Override
  public void setDeliverer(DelivererModel deliverer) {
    setDeliverer(deliverer, true);
  }

  /**
   * Keeps the two-sided link: the old deliverer drops this feedback before the field changes, and
   * the new deliverer adds it once the field holds the new value.
   */
  private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
    // Comparison is by identity, not equals, so passing the same instance again returns at once,
    // which also ends any call chain that comes back here with the current deliverer.
    DelivererModel oldDeliverer = getDeliverer();
    
    // no change
    if (oldDeliverer == deliverer){
      return;
    }
    
    // A null old deliverer (first assignment) has nothing to detach from.
    if(oldDeliverer != null){
      oldDeliverer.removeFeedback(this);
    }
    
    if(setDirty){
      setDirty(true);
      ChangeSet.startChange(this, DelivererApplicantFeedbackModelEnum.DELIVERER.getPropertyName());
    }
    
    this.deliverer = deliverer;
    
    if(setDirty){
      ChangeSet.finishChange();
    }
    
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.DELIVERER, deliverer, oldDeliverer);
    
    // Done last, after the event, and skipped for null so that clearing the deliverer only
    // detaches.
    if(this.deliverer != null){
      this.deliverer.addFeedback(this);
    }
  }
  /**
   * Null means not loaded yet; an empty set means loaded with no entries, and
   * isDocumentEntriesInitialized reports exactly this difference.
   */
  private Set<DelivererApplicantFeedbackDocumentEntryModel> documentEntries = null;

  /**
   * Like every accessor of this set, first makes sure the model is fetched and the set is loaded,
   * then answers from the in-memory set.
   */
  @Override
  public int countDocumentEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      // LinkedHashSet keeps the order in which entries arrived from the server or were added, and
      // drops duplicates.
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      // A model without an id has nothing stored on the server, so it gets an empty set and no
      // fetch.
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    return documentEntries.size();
  }

  @Override
  public Iterator<DelivererApplicantFeedbackDocumentEntryModel> iterateDocumentEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    // The returned iterator is built over the live set, so changes made while iterating affect
    // what it sees.
    return new ImmutableIterator<DelivererApplicantFeedbackDocumentEntryModel>(documentEntries);
  }
  
  @Override
  public Iterable<DelivererApplicantFeedbackDocumentEntryModel> iterableDocumentEntries(){
    // Wraps a single iterator, so the Iterable is meant to be walked once, e.g. in one for-each
    // loop.
    return new IteratorIterable<DelivererApplicantFeedbackDocumentEntryModel>(iterateDocumentEntries());
  }
  
  /**
   * Adds the entry and sets its back-reference to this feedback; nothing here marks the model
   * dirty or opens a ChangeSet change.
   */
  @Override
  public void addDocumentEntrie(DelivererApplicantFeedbackDocumentEntryModel documentEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    // The contains check makes a second add of the same entry a no-op, which also stops the loop
    // if setFeedback on the entry calls back into this method.
    if(documentEntries.contains(documentEntrie)){
      return;
    }
    
    documentEntries.add(documentEntrie);
    
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES, documentEntrie, null);
    
    // The set accepts null, so a null entry is stored, but only a non-null one can be told about
    // its new parent.
    if(documentEntrie != null){
      documentEntrie.setFeedback(this);
    }
  }
  
  /**
   * Mirror of addDocumentEntrie: leaves the set, fires, then clears the entry's back-reference; an
   * entry not in the set returns without any event.
   */
  @Override
  public void removeDocumentEntrie(DelivererApplicantFeedbackDocumentEntryModel documentEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    if( ! documentEntries.contains(documentEntrie)){
      return;
    }
    
    documentEntries.remove(documentEntrie);
    
    // fire the change of the bindings
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES, documentEntrie, null);
    
    if(documentEntrie != null){
      documentEntrie.setFeedback(null);
    }
    
  }

  /**
   * Detaches all entries at once with a single event that carries no values.
   */
  @Override
  public void clearDocumentEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    // Copied before clearing because the set is emptied first and the old entries are still needed
    // to reset their back-references.
    ArrayList<DelivererApplicantFeedbackDocumentEntryModel> oldDocumentEntries = new ArrayList<DelivererApplicantFeedbackDocumentEntryModel>(documentEntries);
    
    documentEntries.clear();
    
    // fire the change of the bindings
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES, null, null);
    
    // When each old entry is detached the set is already empty, so any removeDocumentEntrie
    // reaching this model for that entry returns at its contains check.
    for(DelivererApplicantFeedbackDocumentEntryModel oldDocumentEntrie: oldDocumentEntries){
      if(oldDocumentEntrie != null){
        oldDocumentEntrie.setFeedback(null);
      }
    }
  }

  @Override
  public boolean isDocumentEntriesEmpty(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    return documentEntries.isEmpty();
  }

  @Override
  public boolean containsDocumentEntrie(DelivererApplicantFeedbackDocumentEntryModel documentEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(documentEntries == null){
      documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      
      if(this.getId() != null){
        Collection documentEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
        documentEntries.addAll(documentEntriesCollection);
      }
    }
    
    return documentEntries.contains(documentEntrie);
  }

  /**
   * Does not fetch or load anything, so it can be asked without server traffic.
   */
  @Override
  public boolean isDocumentEntriesInitialized(){
    return documentEntries != null;
  }
  
  /**
   * Convenience form that loads only parents whose entry set is not loaded yet.
   */
  public static void attachDocumentEntries(Collection<? extends DelivererApplicantFeedbackModel> parents){
    attachDocumentEntries(parents, false);
  }

  /**
   * Loads the document entries of many feedbacks with one fetchChildrenByParents call instead of
   * one fetch per parent. With three parents of which one is already loaded and forced false, two
   * parents are filtered and fetched together.
   */
  public static void attachDocumentEntries(Collection<? extends DelivererApplicantFeedbackModel> parents, boolean forced){
    Set<DelivererApplicantFeedbackModelImpl> filteredParents = new HashSet<DelivererApplicantFeedbackModelImpl>();
    
    CommonCaller commonCaller = null;
    for(DelivererApplicantFeedbackModel parent: parents){
      // Null parents, parents without an id (never stored) and other implementations of the
      // interface are skipped without error.
      if(parent != null && parent.getId() != null && parent instanceof DelivererApplicantFeedbackModelImpl){
        DelivererApplicantFeedbackModelImpl parentImpl = (DelivererApplicantFeedbackModelImpl) parent;
        
        // A proxy parent is fetched first, in the same way the instance accessors do it.
        if(parent.isProxy()){
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        
        // Forced reloads even sets that are already loaded, replacing their content.
        if(forced || parentImpl.documentEntries == null){
          filteredParents.add(parentImpl);
          
          // All filtered parents must share one CommonCaller, because the single batch fetch below
          // is issued through it; a second, different caller throws a RuntimeException before any
          // fetch.
          if(commonCaller == null){
            commonCaller = parentImpl.commonCaller;
          }else{
            if(commonCaller != parentImpl.commonCaller){
              throw new RuntimeException();
            }
          }
        }
      }
    }
    
    // With no filtered parents nothing is fetched, which also means commonCaller can only be null
    // when this branch is skipped.
    if(!filteredParents.isEmpty()){
      Collection<DelivererApplicantFeedbackDocumentEntryModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
      
      // Every filtered parent gets a fresh empty set before the children are distributed, so a
      // parent with no children ends up loaded and empty rather than unloaded.
      filteredParents.forEach(parent -> parent.documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>());
      
      // Each child is routed to the parent its getFeedback() returns, cast to this class.
      children.forEach(child -> {
        DelivererApplicantFeedbackModelImpl parent = (DelivererApplicantFeedbackModelImpl) child.getFeedback();
        
        // Children whose parent is null or still unloaded are dropped; a child pointing at any
        // loaded parent, filtered or not, is added to that parent's set.
        if(parent != null && parent.documentEntries != null){
          parent.documentEntries.add(child);
        }
      });
    }
  }
  /**
   * Same lazy contract as documentEntries: null means not loaded, empty means loaded with no
   * entries.
   */
  private Set<DelivererApplicantFeedbackAttributeEntryModel> attributeEntries = null;

  /**
   * Loads on first use exactly as the document entries do, keyed by the ATTRIBUTE_ENTRIES property
   * name.
   */
  @Override
  public int countAttributeEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    return attributeEntries.size();
  }

  @Override
  public Iterator<DelivererApplicantFeedbackAttributeEntryModel> iterateAttributeEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    return new ImmutableIterator<DelivererApplicantFeedbackAttributeEntryModel>(attributeEntries);
  }
  
  @Override
  public Iterable<DelivererApplicantFeedbackAttributeEntryModel> iterableAttributeEntries(){
    return new IteratorIterable<DelivererApplicantFeedbackAttributeEntryModel>(iterateAttributeEntries());
  }
  
  /**
   * Adds the entry, fires the change, then sets the entry's back-reference to this feedback; a
   * duplicate add returns early.
   */
  @Override
  public void addAttributeEntrie(DelivererApplicantFeedbackAttributeEntryModel attributeEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    if(attributeEntries.contains(attributeEntrie)){
      return;
    }
    
    attributeEntries.add(attributeEntrie);
    
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES, attributeEntrie, null);
    
    if(attributeEntrie != null){
      attributeEntrie.setFeedback(this);
    }
  }
  
  @Override
  public void removeAttributeEntrie(DelivererApplicantFeedbackAttributeEntryModel attributeEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    if( ! attributeEntries.contains(attributeEntrie)){
      return;
    }
    
    attributeEntries.remove(attributeEntrie);
    
    // fire the change of the bindings
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES, attributeEntrie, null);
    
    if(attributeEntrie != null){
      attributeEntrie.setFeedback(null);
    }
    
  }

  /**
   * Copies the entries, empties the set, fires one event without values, then clears each old
   * entry's back-reference.
   */
  @Override
  public void clearAttributeEntries(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    ArrayList<DelivererApplicantFeedbackAttributeEntryModel> oldAttributeEntries = new ArrayList<DelivererApplicantFeedbackAttributeEntryModel>(attributeEntries);
    
    attributeEntries.clear();
    
    // fire the change of the bindings
    this.fireValueChanged(DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES, null, null);
    
    for(DelivererApplicantFeedbackAttributeEntryModel oldAttributeEntrie: oldAttributeEntries){
      if(oldAttributeEntrie != null){
        oldAttributeEntrie.setFeedback(null);
      }
    }
  }

  @Override
  public boolean isAttributeEntriesEmpty(){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    return attributeEntries.isEmpty();
  }

  @Override
  public boolean containsAttributeEntrie(DelivererApplicantFeedbackAttributeEntryModel attributeEntrie){
    if(this.isProxy()){
      commonCaller.fetchModel(this);
    }
    
    // create new collection if not loaded
    if(attributeEntries == null){
      attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      
      if(this.getId() != null){
        Collection attributeEntriesCollection = commonCaller.fetchChildren(this, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
        attributeEntries.addAll(attributeEntriesCollection);
      }
    }
    
    return attributeEntries.contains(attributeEntrie);
  }

  @Override
  public boolean isAttributeEntriesInitialized(){
    return attributeEntries != null;
  }
  
  public static void attachAttributeEntries(Collection<? extends DelivererApplicantFeedbackModel> parents){
    attachAttributeEntries(parents, false);
  }

  /**
   * Batch loader for attribute entries, with the same filtering, the same single-CommonCaller rule
   * and the same RuntimeException as attachDocumentEntries.
   */
  public static void attachAttributeEntries(Collection<? extends DelivererApplicantFeedbackModel> parents, boolean forced){
    Set<DelivererApplicantFeedbackModelImpl> filteredParents = new HashSet<DelivererApplicantFeedbackModelImpl>();
    
    CommonCaller commonCaller = null;
    for(DelivererApplicantFeedbackModel parent: parents){
      if(parent != null && parent.getId() != null && parent instanceof DelivererApplicantFeedbackModelImpl){
        DelivererApplicantFeedbackModelImpl parentImpl = (DelivererApplicantFeedbackModelImpl) parent;
        
        if(parent.isProxy()){
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        
        if(forced || parentImpl.attributeEntries == null){
          filteredParents.add(parentImpl);
          
          if(commonCaller == null){
            commonCaller = parentImpl.commonCaller;
          }else{
            if(commonCaller != parentImpl.commonCaller){
              throw new RuntimeException();
            }
          }
        }
      }
    }
    
    if(!filteredParents.isEmpty()){
      Collection<DelivererApplicantFeedbackAttributeEntryModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
      
      // Resets every filtered parent to an empty set before children arrive, so a forced reload
      // drops stale entries.
      filteredParents.forEach(parent -> parent.attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>());
      
      children.forEach(child -> {
        DelivererApplicantFeedbackModelImpl parent = (DelivererApplicantFeedbackModelImpl) child.getFeedback();
        
        if(parent != null && parent.attributeEntries != null){
          parent.attributeEntries.add(child);
        }
      });
    }
  }

  /**
   * Turning a model back into a proxy forgets both loaded child sets, so the next access reloads
   * them from the server.
   */
  @Override
  public void setProxy(boolean isProxy){
    super.setProxy(isProxy);
    
    if(isProxy){
      this.documentEntries = null;
      this.attributeEntries = null;
    }
  }
  
  /**
   * Writes the fields directly, skipping setters, so no dirty flag, ChangeSet entry or
   * value-change event is produced and no back-links are updated.
   */
  @Override
  protected void updateByDto(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto delivererApplicantFeedbackDto){
    this.sendTime = delivererApplicantFeedbackDto.getSendTime();
    this.responseTime = delivererApplicantFeedbackDto.getResponseTime();
    // The deliverer is resolved through the model cache, so the model refers to the cached
    // DelivererModel instance for the DTO's deliverer.
    this.deliverer = (DelivererModel) this.getModelCache().getModel(delivererApplicantFeedbackDto.getDeliverer());
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryDto[] documentEntries = delivererApplicantFeedbackDto.getDocumentEntries();
    // When the DTO carries an entry array the set is only made empty here; it is filled in
    // updateMasterRelationsByDto. A null array leaves the current set, loaded or not, untouched.
    if(documentEntries != null){
      if(this.documentEntries == null){
        this.documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      }else{
        this.documentEntries.clear();
      }
    }
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryDto[] attributeEntries = delivererApplicantFeedbackDto.getAttributeEntries();
    if(attributeEntries != null){
      if(this.attributeEntries == null){
        this.attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      }else{
        this.attributeEntries.clear();
      }
    }
  }

  /**
   * Fills both child sets from the DTO arrays, resolving each entry DTO through the model cache;
   * e.g. an array of two entry DTOs yields a loaded set of those two cached models, in array
   * order.
   */
  @Override
  protected void updateMasterRelationsByDto(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto delivererApplicantFeedbackDto){
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryDto[] documentEntries = delivererApplicantFeedbackDto.getDocumentEntries();
    if(documentEntries != null){
      if(this.documentEntries == null){
        this.documentEntries = new LinkedHashSet<DelivererApplicantFeedbackDocumentEntryModel>();
      }else{
        this.documentEntries.clear();
      }
      for(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryDto documentEntrieDto: documentEntries){
        DelivererApplicantFeedbackDocumentEntryModel documentEntrieModel = (DelivererApplicantFeedbackDocumentEntryModel) this.getModelCache().getModel(documentEntrieDto);
        this.documentEntries.add(documentEntrieModel);
      }
    }else{
      // A null array in the DTO marks the set as not loaded, so it is fetched again on next
      // access.
      this.documentEntries = null;
    }
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryDto[] attributeEntries = delivererApplicantFeedbackDto.getAttributeEntries();
    if(attributeEntries != null){
      if(this.attributeEntries == null){
        this.attributeEntries = new LinkedHashSet<DelivererApplicantFeedbackAttributeEntryModel>();
      }else{
        this.attributeEntries.clear();
      }
      for(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryDto attributeEntrieDto: attributeEntries){
        DelivererApplicantFeedbackAttributeEntryModel attributeEntrieModel = (DelivererApplicantFeedbackAttributeEntryModel) this.getModelCache().getModel(attributeEntrieDto);
        this.attributeEntries.add(attributeEntrieModel);
      }
    }else{
      this.attributeEntries = null;
    }
  }

  /**
   * Only models already held by the model cache are checked; a related DTO whose model is not
   * cached is skipped, and any StaleStateException from a check propagates to the caller.
   */
  @Override
  protected void checkStaleByDto(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto delivererApplicantFeedbackDto)
    throws StaleStateException
  {
    {
      de.alrevio.peppergis.dto.tour.DelivererDto delivererDto = delivererApplicantFeedbackDto.getDeliverer();
      // A deliverer DTO without an id cannot be looked up in the cache and is not checked.
      if(delivererDto != null && delivererDto.getId() != null){
        DelivererModelImpl delivererModel = (DelivererModelImpl) this.getModelCache().getModel(de.alrevio.peppergis.client.model.tour.DelivererModel.class, delivererDto.getId());
        if(delivererModel != null){
          delivererModel.checkStaleState(delivererDto);
        }
      }
    }
    {
      de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryDto[] documentEntrieDtos = delivererApplicantFeedbackDto.getDocumentEntries();
      if(documentEntrieDtos != null){
        // Each document entry DTO is checked against the cached model with the same id, one entry
        // at a time.
        for(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDocumentEntryDto documentEntrieDto: documentEntrieDtos){
          DelivererApplicantFeedbackDocumentEntryModelImpl documentEntrieModel = (DelivererApplicantFeedbackDocumentEntryModelImpl) this.getModelCache().getModel(de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackDocumentEntryModel.class, documentEntrieDto.getId());
          if(documentEntrieModel != null){
            documentEntrieModel.checkStaleState(documentEntrieDto);
          }
        }
      }
    }
    {
      de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryDto[] attributeEntrieDtos = delivererApplicantFeedbackDto.getAttributeEntries();
      if(attributeEntrieDtos != null){
        // Same per-entry check for attribute entries, using the attribute entry model class as the
        // cache key.
        for(de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackAttributeEntryDto attributeEntrieDto: attributeEntrieDtos){
          DelivererApplicantFeedbackAttributeEntryModelImpl attributeEntrieModel = (DelivererApplicantFeedbackAttributeEntryModelImpl) this.getModelCache().getModel(de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackAttributeEntryModel.class, attributeEntrieDto.getId());
          if(attributeEntrieModel != null){
            attributeEntrieModel.checkStaleState(attributeEntrieDto);
          }
        }
      }
    }
  }

  /**
   * Builds the full outgoing DTO from the scalar fields and the deliverer reference only; neither
   * child set is written into it.
   */
  @Override
  public de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto createDto() {
    Long id = getId();
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto delivererApplicantFeedbackDto;
    // A model never stored has no id, so it is identified by its temporary UUID; a stored one
    // sends id and version.
    if(id == null){
      delivererApplicantFeedbackDto = new de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto(getTempUUID());
    }else{
      delivererApplicantFeedbackDto = new de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackFullDto(id, getVersion());
    }

    // Going through the getters means a proxy is fetched before its values are copied.
    delivererApplicantFeedbackDto.setSendTime(getSendTime());
    delivererApplicantFeedbackDto.setResponseTime(getResponseTime());
    // The deliverer is sent as a proxy DTO that identifies it only, and is left unset when there
    // is no deliverer.
    DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
    if(deliverer != null){
      delivererApplicantFeedbackDto.setDeliverer(deliverer.createProxy());
    }

    return delivererApplicantFeedbackDto;
  }

  /**
   * Carries only identity: the temporary UUID for a new model, otherwise id and version.
   */
  @Override
  public de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackProxyDto createProxy() {
    Long id = getId();
    de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackProxyDto delivererApplicantFeedbackDto;
    if(id == null){
      delivererApplicantFeedbackDto = new de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackProxyDto(getTempUUID());
    }else{
      delivererApplicantFeedbackDto = new de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackProxyDto(id, getVersion());
    }

    return delivererApplicantFeedbackDto;
  }

}
