/*
 * Client-side model of one deliverer applicant feedback record: two timestamps, a confirm flag, a
 * link to an area deliverer and two lazily loaded sets of document and attribute entries. Getters
 * first ask commonCaller to fetch the model when the instance is a proxy. Scalar setters compare
 * the values, mark the model dirty, bracket the assignment with ChangeSet.startChange/finishChange
 * and fire a change event. The child sets load on first access, one parent at a time, or in bulk
 * through the static attach methods. Incoming DTOs update state through updateByDto and
 * updateMasterRelationsByDto, while createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackAttributeEntryDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDocumentEntryDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackFullDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Pairs a full DTO type for complete state with a proxy DTO type that carries only identity and
 * version.
 */
public class AreaDelivererApplicantFeedbackModelImpl extends AbstractModel<AreaDelivererApplicantFeedbackFullDto,AreaDelivererApplicantFeedbackProxyDto>  implements AreaDelivererApplicantFeedbackModel {

	/**
	 * Holds the property names passed to ChangeSet.startChange and commonCaller.fetchChildren, and
	 * the constants passed to fireValueChanged.
	 */
	public enum AreaDelivererApplicantFeedbackModelEnum{
		SEND_TIME("sendTime"),
		RESPONSE_TIME("responseTime"),
		DELIVERER("deliverer"),
		DOCUMENT_ENTRIES("documentEntries"),
		ATTRIBUTE_ENTRIES("attributeEntries"),
		CONFIRM("confirm");

		private String propertyName;
		
		AreaDelivererApplicantFeedbackModelEnum(String propertyName){
			this.propertyName = propertyName; 
		}
		
		public String getPropertyName() {
			return propertyName;
		}
		
	};

	
	/**
	 * Has no id, so the lazy child loaders leave both sets empty without a server call. A
	 * ChangeSet change with a null property name is started and finished at once for this
	 * instance.
	 */
	public AreaDelivererApplicantFeedbackModelImpl(){
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds a model for an existing id without touching ChangeSet; whether it starts as a proxy
	 * depends on the superclass.
	 */
	public AreaDelivererApplicantFeedbackModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}
	
	
	private Date sendTime;

	/**
	 * Reading any field of a proxy can trigger a fetch through commonCaller before the field is
	 * returned.
	 */
	@Override
	public Date getSendTime(){
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return sendTime;
	};

	@Override
	public void setSendTime(Date sendTime) {
		setSendTime(sendTime,true);
	}
	
	/**
	 * Reads the old value through the getter, so a proxy is loaded before the comparison.
	 * EqualsBuilder treats two nulls as equal, so setting null over null returns without an event.
	 * The assignment sits between startChange and finishChange so ChangeSet records it under the
	 * property name; the event fires afterwards with the new value first and the old value second.
	 */
	private void setSendTime(Date sendTime,boolean setDirty){
		Date oldSendTime = getSendTime();
		if(new EqualsBuilder().append(oldSendTime, sendTime).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);		
			ChangeSet.startChange(this,AreaDelivererApplicantFeedbackModelEnum.SEND_TIME.getPropertyName());
		}
		this.sendTime = sendTime; 
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.SEND_TIME,sendTime,oldSendTime);
	}
	/**
	 * Same fetch-on-proxy getter and bracketed setter pattern as sendTime.
	 */
	private Date responseTime;

	@Override
	public Date getResponseTime(){
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return responseTime;
	};

	@Override
	public void setResponseTime(Date responseTime) {
		setResponseTime(responseTime,true);
	}
	
	/**
	 * Identical flow to the sendTime setter: null-safe comparison, then dirty flag, ChangeSet
	 * bracket, assignment and event.
	 */
	private void setResponseTime(Date responseTime,boolean setDirty){
		Date oldResponseTime = getResponseTime();
		if(new EqualsBuilder().append(oldResponseTime, responseTime).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);		
			ChangeSet.startChange(this,AreaDelivererApplicantFeedbackModelEnum.RESPONSE_TIME.getPropertyName());
		}
		this.responseTime = responseTime; 
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.RESPONSE_TIME,responseTime,oldResponseTime);
	}
	/**
	 * One side of a two-way link; the deliverer model holds this feedback through addFeedback and
	 * removeFeedback.
	 */
	private AreaDelivererModel deliverer;

	@Override
	public AreaDelivererModel getDeliverer(){
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return deliverer;
	};

	@Override
	public void setDeliverer(AreaDelivererModel deliverer) {
		setDeliverer(deliverer,true);
	}
	
	/**
	 * Compares by identity, not equals, so an equal but distinct deliverer instance still counts
	 * as a change. The old deliverer drops this feedback before the field changes, and the new one
	 * gets it only after the event fires. If the new deliverer's addFeedback calls back here with
	 * the same deliverer, the identity check returns at once. Setting null only detaches from the
	 * old deliverer.
	 */
	private void setDeliverer(AreaDelivererModel deliverer,boolean setDirty){
		AreaDelivererModel oldDeliverer = getDeliverer();
		if(oldDeliverer == deliverer){
			return;
		}
		if(oldDeliverer != null){
			oldDeliverer.removeFeedback(this);
		}
		if(setDirty){
			setDirty(true);		
			ChangeSet.startChange(this,AreaDelivererApplicantFeedbackModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer; 
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.DELIVERER,deliverer,oldDeliverer);

		if(this.deliverer != null){
			this.deliverer.addFeedback(this);
		} 
	}
	/**
	 * A null set means not loaded yet; a LinkedHashSet keeps entries in insertion or fetch order
	 * and ignores duplicates.
	 */
	private Set<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntries = null;
	@Override
	@SuppressWarnings("unchecked")
	public int countDocumentEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		return documentEntries.size();
	}
	@Override
	@SuppressWarnings("unchecked")
	public Iterator<AreaDelivererApplicantFeedbackDocumentEntryModel> iterateDocumentEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererApplicantFeedbackDocumentEntryModel>(documentEntries);
	}
	@Override
	public Iterable<AreaDelivererApplicantFeedbackDocumentEntryModel> iterableDocumentEntries() {
		// Wraps one iterator obtained at call time, so the set is loaded when this method runs,
		// not when the Iterable is used.
		return new IteratorIterable<AreaDelivererApplicantFeedbackDocumentEntryModel>(iterateDocumentEntries());
	}
	@Override
	@SuppressWarnings("unchecked")
	public void addDocumentEntrie(final AreaDelivererApplicantFeedbackDocumentEntryModel documentEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		if(documentEntries.contains(documentEntrie)){
			return;
		}
		documentEntries.add(documentEntrie);
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES,documentEntrie,null);
		if(documentEntrie != null){
			documentEntrie.setFeedback(this);
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public void removeDocumentEntrie(AreaDelivererApplicantFeedbackDocumentEntryModel documentEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		if(!documentEntries.contains(documentEntrie)){
			return;
		}
		documentEntries.remove(documentEntrie);
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES,documentEntrie,null);
		if(documentEntrie != null){
			documentEntrie.setFeedback(null);
		}
		
	}
	@Override
	@SuppressWarnings("unchecked")
	public void clearDocumentEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		List<AreaDelivererApplicantFeedbackDocumentEntryModel> oldDocumentEntries = new ArrayList<AreaDelivererApplicantFeedbackDocumentEntryModel>(documentEntries);
		documentEntries.clear();
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES,null,null);
		for (AreaDelivererApplicantFeedbackDocumentEntryModel oldDocumentEntrie : oldDocumentEntries) {
			if(oldDocumentEntrie != null){
				oldDocumentEntrie.setFeedback(null);
			}
		}
		
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean isDocumentEntriesEmpty() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		
		return documentEntries.isEmpty();	
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean containsDocumentEntrie(AreaDelivererApplicantFeedbackDocumentEntryModel documentEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(documentEntries == null){
			documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> documentEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				documentEntries.addAll(documentEntriesCollection);
			}
		}
		return documentEntries.contains(documentEntrie);
	}
	
	@Override
	public boolean isDocumentEntriesInitialized(){
		return documentEntries != null;
	}
	
	@SuppressWarnings("unchecked")
	public static void attachDocumentEntries(Collection<? extends AreaDelivererApplicantFeedbackModel> parents){
		// Only loads parents whose set is still null.
		attachDocumentEntries(parents,false);
	}
	
	/**
	 * Selects parents that are non-null, have an id, are this implementation and are unloaded, or
	 * all of them when forced. Proxies are fetched first. All selected parents must share one
	 * CommonCaller, or a RuntimeException is thrown partway through the loop, after earlier
	 * proxies were already fetched. One fetchChildrenByParents call then serves them all. Example:
	 * with A (id 1, unloaded), B (id null) and C (id 3, loaded) and forced false, only A is
	 * fetched. An empty collection makes no call.
	 */
	@SuppressWarnings("unchecked")
	public static void attachDocumentEntries(Collection<? extends AreaDelivererApplicantFeedbackModel> parents,boolean forced){ 
			Set<AreaDelivererApplicantFeedbackModelImpl> filteredParents = new HashSet<AreaDelivererApplicantFeedbackModelImpl>();
			CommonCaller commonCaller = null;
			for (AreaDelivererApplicantFeedbackModel parent :  parents) {
				if(parent != null && parent.getId() != null){
					if(parent instanceof AreaDelivererApplicantFeedbackModelImpl){
						AreaDelivererApplicantFeedbackModelImpl parentImpl = (AreaDelivererApplicantFeedbackModelImpl)parent;
						if(parent.isProxy()){
							parentImpl.commonCaller.fetchModel(parentImpl);
						}
						if(forced || parentImpl.documentEntries == null){
							filteredParents.add(parentImpl);
							if(commonCaller == null){
								commonCaller = parentImpl.commonCaller;
							}else if(commonCaller != parentImpl.commonCaller){
								throw new RuntimeException();
							}
						}
					}
				}
			}
			if(!filteredParents.isEmpty()){
				Collection<AreaDelivererApplicantFeedbackDocumentEntryModel> children =commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererApplicantFeedbackModelEnum.DOCUMENT_ENTRIES.getPropertyName());
				// Each selected parent gets a fresh empty set before the children are shared out,
				// so a parent with no children ends up loaded and empty rather than null.
				filteredParents.forEach(parent -> parent.documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>());
				// Each child goes into the set of the parent its getFeedback returns. The test is
				// whether that parent's set is non-null, not whether the parent is among the
				// selected ones.
				children.forEach((child) -> {
					AreaDelivererApplicantFeedbackModelImpl parent = (AreaDelivererApplicantFeedbackModelImpl)child.getFeedback();
					if(parent != null && parent.documentEntries != null){
						parent.documentEntries.add(child);
					}
				});
			}
	}
	
	
	/**
	 * Same lazy, null-means-unloaded set as documentEntries, holding attribute entries.
	 */
	private Set<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntries = null;
	@Override
	@SuppressWarnings("unchecked")
	public int countAttributeEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		return attributeEntries.size();
	}
	@Override
	@SuppressWarnings("unchecked")
	public Iterator<AreaDelivererApplicantFeedbackAttributeEntryModel> iterateAttributeEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		return new ImmutableIterator<AreaDelivererApplicantFeedbackAttributeEntryModel>(attributeEntries);
	}
	@Override
	public Iterable<AreaDelivererApplicantFeedbackAttributeEntryModel> iterableAttributeEntries() {
		return new IteratorIterable<AreaDelivererApplicantFeedbackAttributeEntryModel>(iterateAttributeEntries());
	}
	@Override
	@SuppressWarnings("unchecked")
	public void addAttributeEntrie(final AreaDelivererApplicantFeedbackAttributeEntryModel attributeEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		if(attributeEntries.contains(attributeEntrie)){
			return;
		}
		attributeEntries.add(attributeEntrie);
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES,attributeEntrie,null);
		if(attributeEntrie != null){
			attributeEntrie.setFeedback(this);
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public void removeAttributeEntrie(AreaDelivererApplicantFeedbackAttributeEntryModel attributeEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		if(!attributeEntries.contains(attributeEntrie)){
			return;
		}
		attributeEntries.remove(attributeEntrie);
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES,attributeEntrie,null);
		if(attributeEntrie != null){
			attributeEntrie.setFeedback(null);
		}
		
	}
	@Override
	@SuppressWarnings("unchecked")
	public void clearAttributeEntries() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		List<AreaDelivererApplicantFeedbackAttributeEntryModel> oldAttributeEntries = new ArrayList<AreaDelivererApplicantFeedbackAttributeEntryModel>(attributeEntries);
		attributeEntries.clear();
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES,null,null);
		for (AreaDelivererApplicantFeedbackAttributeEntryModel oldAttributeEntrie : oldAttributeEntries) {
			if(oldAttributeEntrie != null){
				oldAttributeEntrie.setFeedback(null);
			}
		}
		
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean isAttributeEntriesEmpty() {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		
		return attributeEntries.isEmpty();	
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public boolean containsAttributeEntrie(AreaDelivererApplicantFeedbackAttributeEntryModel attributeEntrie) {
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		if(attributeEntries == null){
			attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			if(getId() != null){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> attributeEntriesCollection = commonCaller.fetchChildren(this, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				attributeEntries.addAll(attributeEntriesCollection);
			}
		}
		return attributeEntries.contains(attributeEntrie);
	}
	
	@Override
	public boolean isAttributeEntriesInitialized(){
		return attributeEntries != null;
	}
	
	@SuppressWarnings("unchecked")
	public static void attachAttributeEntries(Collection<? extends AreaDelivererApplicantFeedbackModel> parents){
		// Non-forced bulk load that skips parents whose attribute set is already loaded.
		attachAttributeEntries(parents,false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachAttributeEntries(Collection<? extends AreaDelivererApplicantFeedbackModel> parents,boolean forced){ 
			Set<AreaDelivererApplicantFeedbackModelImpl> filteredParents = new HashSet<AreaDelivererApplicantFeedbackModelImpl>();
			CommonCaller commonCaller = null;
			for (AreaDelivererApplicantFeedbackModel parent :  parents) {
				if(parent != null && parent.getId() != null){
					if(parent instanceof AreaDelivererApplicantFeedbackModelImpl){
						AreaDelivererApplicantFeedbackModelImpl parentImpl = (AreaDelivererApplicantFeedbackModelImpl)parent;
						if(parent.isProxy()){
							parentImpl.commonCaller.fetchModel(parentImpl);
						}
						if(forced || parentImpl.attributeEntries == null){
							filteredParents.add(parentImpl);
							if(commonCaller == null){
								commonCaller = parentImpl.commonCaller;
							}else if(commonCaller != parentImpl.commonCaller){
								throw new RuntimeException();
							}
						}
					}
				}
			}
			if(!filteredParents.isEmpty()){
				Collection<AreaDelivererApplicantFeedbackAttributeEntryModel> children =commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererApplicantFeedbackModelEnum.ATTRIBUTE_ENTRIES.getPropertyName());
				// Gives every selected parent an empty set first, so parents without children end
				// up loaded and empty.
				filteredParents.forEach(parent -> parent.attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>());
				children.forEach((child) -> {
					AreaDelivererApplicantFeedbackModelImpl parent = (AreaDelivererApplicantFeedbackModelImpl)child.getFeedback();
					if(parent != null && parent.attributeEntries != null){
						parent.attributeEntries.add(child);
					}
				});
			}
	}
	
	
	/**
	 * Boxed Boolean, so null, TRUE and FALSE are three distinct states.
	 */
	private Boolean confirm;

	@Override
	public Boolean getConfirm(){
		if(isProxy()){
			commonCaller.fetchModel(this);
		}
		return confirm;
	};

	@Override
	public void setConfirm(Boolean confirm) {
		setConfirm(confirm,true);
	}
	
	/**
	 * EqualsBuilder treats null and FALSE as different, so switching between them records a change
	 * and fires an event.
	 */
	private void setConfirm(Boolean confirm,boolean setDirty){
		Boolean oldConfirm = getConfirm();
		if(new EqualsBuilder().append(oldConfirm, confirm).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);		
			ChangeSet.startChange(this,AreaDelivererApplicantFeedbackModelEnum.CONFIRM.getPropertyName());
		}
		this.confirm = confirm; 
		if(setDirty){
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDelivererApplicantFeedbackModelEnum.CONFIRM,confirm,oldConfirm);
	}
	@Override
	public void setProxy(final boolean proxy) {
		super.setProxy(proxy);
		if(proxy){
			documentEntries = null;
			attributeEntries = null;
		}
	}
	
	@Override
	protected void updateByDto(final AreaDelivererApplicantFeedbackFullDto areaDelivererApplicantFeedbackDto){
		sendTime = areaDelivererApplicantFeedbackDto.getSendTime();
		responseTime = areaDelivererApplicantFeedbackDto.getResponseTime();
		deliverer = (AreaDelivererModel)getModelCache().getModel(areaDelivererApplicantFeedbackDto.getDeliverer());
		AreaDelivererApplicantFeedbackDocumentEntryDto[] documentEntries = areaDelivererApplicantFeedbackDto.getDocumentEntries();
		if(documentEntries != null){
			if(this.documentEntries == null){
				this.documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			}else{
				this.documentEntries.clear();
			}
		}
		AreaDelivererApplicantFeedbackAttributeEntryDto[] attributeEntries = areaDelivererApplicantFeedbackDto.getAttributeEntries();
		if(attributeEntries != null){
			if(this.attributeEntries == null){
				this.attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			}else{
				this.attributeEntries.clear();
			}
		}
		confirm = areaDelivererApplicantFeedbackDto.getConfirm();
	}
	
 
	
	
	@Override
	protected void updateMasterRelationsByDto(final AreaDelivererApplicantFeedbackFullDto areaDelivererApplicantFeedbackDto) {
		AreaDelivererApplicantFeedbackDocumentEntryDto[] documentEntries = areaDelivererApplicantFeedbackDto.getDocumentEntries();
		if(documentEntries != null){
			if(this.documentEntries == null){
				this.documentEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackDocumentEntryModel>();
			}else{
				this.documentEntries.clear();
			}
			for (int i = 0; i < documentEntries.length; i++) {
				AreaDelivererApplicantFeedbackDocumentEntryDto documentEntrieDto = documentEntries[i];
				AreaDelivererApplicantFeedbackDocumentEntryModel documentEntrieModel = (AreaDelivererApplicantFeedbackDocumentEntryModel)getModelCache().getModel(documentEntrieDto);
				this.documentEntries.add(documentEntrieModel);
			}
		}else{
			this.documentEntries = null; 
		}
		AreaDelivererApplicantFeedbackAttributeEntryDto[] attributeEntries = areaDelivererApplicantFeedbackDto.getAttributeEntries();
		if(attributeEntries != null){
			if(this.attributeEntries == null){
				this.attributeEntries = new LinkedHashSet<AreaDelivererApplicantFeedbackAttributeEntryModel>();
			}else{
				this.attributeEntries.clear();
			}
			for (int i = 0; i < attributeEntries.length; i++) {
				AreaDelivererApplicantFeedbackAttributeEntryDto attributeEntrieDto = attributeEntries[i];
				AreaDelivererApplicantFeedbackAttributeEntryModel attributeEntrieModel = (AreaDelivererApplicantFeedbackAttributeEntryModel)getModelCache().getModel(attributeEntrieDto);
				this.attributeEntries.add(attributeEntrieModel);
			}
		}else{
			this.attributeEntries = null; 
		}
	}
	
	@Override
	protected void checkStaleByDto(final AreaDelivererApplicantFeedbackFullDto areaDelivererApplicantFeedbackDto)throws StaleStateException{
		AreaDelivererDto delivererDto = areaDelivererApplicantFeedbackDto.getDeliverer();
		if(delivererDto != null && delivererDto.getId() != null){
			AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, delivererDto.getId());
			if(delivererModel != null){
				delivererModel.checkStaleState(delivererDto);
			}
		}
		AreaDelivererApplicantFeedbackDocumentEntryDto[] documentEntrieDtos = areaDelivererApplicantFeedbackDto.getDocumentEntries();
		if(documentEntrieDtos != null){
			for (int i = 0; i < documentEntrieDtos.length; i++) {
				AreaDelivererApplicantFeedbackDocumentEntryDto documentEntrieDto = documentEntrieDtos[i];
				AreaDelivererApplicantFeedbackDocumentEntryModelImpl documentEntrieModel = (AreaDelivererApplicantFeedbackDocumentEntryModelImpl)getModelCache().getModel(AreaDelivererApplicantFeedbackDocumentEntryModel.class, documentEntrieDto.getId());
				if(documentEntrieModel != null){
					documentEntrieModel.checkStaleState(documentEntrieDto);
				}
			}
		}
		AreaDelivererApplicantFeedbackAttributeEntryDto[] attributeEntrieDtos = areaDelivererApplicantFeedbackDto.getAttributeEntries();
		if(attributeEntrieDtos != null){
			for (int i = 0; i < attributeEntrieDtos.length; i++) {
				AreaDelivererApplicantFeedbackAttributeEntryDto attributeEntrieDto = attributeEntrieDtos[i];
				AreaDelivererApplicantFeedbackAttributeEntryModelImpl attributeEntrieModel = (AreaDelivererApplicantFeedbackAttributeEntryModelImpl)getModelCache().getModel(AreaDelivererApplicantFeedbackAttributeEntryModel.class, attributeEntrieDto.getId());
				if(attributeEntrieModel != null){
					attributeEntrieModel.checkStaleState(attributeEntrieDto);
				}
			}
		}
	}
	
	@Override
	public AreaDelivererApplicantFeedbackFullDto createDto() {
		Long id = getId();
		AreaDelivererApplicantFeedbackFullDto areaDelivererApplicantFeedbackDto;
		if(id == null){
			areaDelivererApplicantFeedbackDto = new AreaDelivererApplicantFeedbackFullDto(getTempUUID());
		}
		else{
			areaDelivererApplicantFeedbackDto = new AreaDelivererApplicantFeedbackFullDto(id,getVersion());
		}
		areaDelivererApplicantFeedbackDto.setSendTime(getSendTime());
		areaDelivererApplicantFeedbackDto.setResponseTime(getResponseTime());
		AreaDelivererModelImpl deliverer = (AreaDelivererModelImpl)getDeliverer();
		if(deliverer != null){
			areaDelivererApplicantFeedbackDto.setDeliverer(deliverer.createProxy());
		}
		areaDelivererApplicantFeedbackDto.setConfirm(getConfirm());
		return areaDelivererApplicantFeedbackDto;
	}

	@Override
	public AreaDelivererApplicantFeedbackProxyDto createProxy() {
		Long id = getId();
		AreaDelivererApplicantFeedbackProxyDto areaDelivererApplicantFeedbackDto;
		if(id == null){
			areaDelivererApplicantFeedbackDto = new AreaDelivererApplicantFeedbackProxyDto(getTempUUID());
		}
		else{
			areaDelivererApplicantFeedbackDto = new AreaDelivererApplicantFeedbackProxyDto(id,getVersion());
		}
		return areaDelivererApplicantFeedbackDto;
	}
}
