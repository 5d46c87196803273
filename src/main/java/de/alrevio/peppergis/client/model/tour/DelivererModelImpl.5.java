package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side deliverer model. Each child relation is held as a LinkedHashSet that stays null
 * until first access or a batch attach. Once loaded, it keeps the fetch order and ignores
 * duplicates.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

	private CustomerModel logistican;

	private String birthName;

	private Set<DelivererDocumentModel> documents = null;

	@Override
	public boolean containsDocument(DelivererDocumentModel document) {
		// Proxies are completed first so that getId() below reflects the loaded model.
		if(isProxy()) commonCaller.fetchModel(this);
		// A null set means the relation has not been loaded yet. The first access fills it once,
		// and later calls reuse the cached set.
		if (documents == null) {
			documents = new LinkedHashSet<>();
			// A deliverer without an id gets an empty set with no server call.
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererDocumentModel> documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.contains(document);
	}

	@Override
	public boolean isDocumentsInitialized() {
		// Reports whether documents were loaded; it never triggers a fetch itself.
		return documents != null;
	}

	/**
	 * Non-forced variant: only deliverers whose documents are not yet loaded are fetched.
	 */
	public static void attachDocuments(Collection<? extends DelivererModel> parents) {
		attachDocuments(parents, false);
	}

	/**
	 * Batch loader that fetches this relation for many deliverers in one server call. Null
	 * entries, entries without an id and other DelivererModel implementations are skipped. The
	 * HashSet makes a deliverer listed twice count once. Unless forced is true, deliverers whose
	 * documents are already loaded are left out.
	 */
	public static void attachDocuments(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller cc = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parent_ = (DelivererModelImpl)parent;

				if(parent.isProxy()) parent_.commonCaller.fetchModel(parent_);

				if (forced || parent_.documents == null) {
					filteredParents.add(parent_);
					if (cc == null) {
						cc = parent_.commonCaller;
					} else if (cc != parent_.commonCaller) {
						// One fetchChildrenByParents call can only go through one CommonCaller.
						// Mixing deliverers bound to different callers therefore aborts the whole
						// batch before anything is fetched or reset.
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererDocumentModel> children = cc.fetchChildrenByParents(filteredParents, DelivererModelEnum.DOCUMENTS.getPropertyName());
			// Every requested parent gets a fresh empty set before the children are distributed. A
			// deliverer with no documents thus ends up loaded and empty, not left at null. With
			// forced, any previously loaded contents are discarded.
			filteredParents.forEach(parent -> { ((DelivererModelImpl)parent).documents = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				// Each child is routed by its own getDeliverer() back-reference. A child whose
				// deliverer is null, or whose set is still null, is dropped.
				if (parent != null && parent.documents != null) {
					parent.documents.add(child);
				}
			});
		}
	}

	/**
	 * Lazily loaded like documents. Every accessor below first completes a proxy, then loads the
	 * set on first use.
	 */
	private Set<DelivererLoanObjectRelationModel> delivererLoanObjectRelations = null;

	@Override
	public int countDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.size();
	}

	@Override
	public Iterator<DelivererLoanObjectRelationModel> iterateDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return new ImmutableIterator<>(delivererLoanObjectRelations);
	}

	@Override
	public Iterable<DelivererLoanObjectRelationModel> iterableDelivererLoanObjectRelations() {
		// Wraps one iterator obtained now, so the relation is loaded at this call rather than when
		// iteration starts.
		return new IteratorIterable<>(iterateDelivererLoanObjectRelations());
	}

	@Override
	public void addDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		// Adding an element already in the set is a no-op and fires no event. A null element can
		// be stored, but it gets no back-reference.
		if (delivererLoanObjectRelations.contains(delivererLoanObjectRelation)) return;
		delivererLoanObjectRelations.add(delivererLoanObjectRelation);
		// The change event fires before the child's back-reference is set. A listener therefore
		// still sees the child's old deliverer.
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			delivererLoanObjectRelation.setDeliverer(this);
		}
	}

	@Override
	public void removeDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		// Removing an element that is not in the set is a no-op and fires no event.
		if (!delivererLoanObjectRelations.contains(delivererLoanObjectRelation)) return;
		delivererLoanObjectRelations.remove(delivererLoanObjectRelation);
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, delivererLoanObjectRelation, null);
		if (delivererLoanObjectRelation != null) {
			// The removed child's back-reference is cleared after the event.
			delivererLoanObjectRelation.setDeliverer(null);
		}
	}

	@Override
	public void clearDelivererLoanObjectRelations() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		// The contents are copied before clearing so the former children can still have their
		// back-references reset afterwards.
		ArrayList<DelivererLoanObjectRelationModel> oldDelivererLoanObjectRelations = new ArrayList<>(delivererLoanObjectRelations);
		delivererLoanObjectRelations.clear();
		// This event carries no element and fires even when the set was already empty.
		fireValueChanged(DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS, null, null);
		for (DelivererLoanObjectRelationModel delivererLoanObjectRelation : oldDelivererLoanObjectRelations) {
			if (delivererLoanObjectRelation != null) {
				delivererLoanObjectRelation.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererLoanObjectRelationsEmpty() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.isEmpty();
	}

	@Override
	public boolean containsDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererLoanObjectRelations == null) {
			delivererLoanObjectRelations = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererLoanObjectRelationModel> delivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
				delivererLoanObjectRelations.addAll(delivererLoanObjectRelationsCollection);
			}
		}
		return delivererLoanObjectRelations.contains(delivererLoanObjectRelation);
	}

	@Override
	public boolean isDelivererLoanObjectRelationsInitialized() {
		// Reports load state only and does not fetch.
		return delivererLoanObjectRelations != null;
	}

	/**
	 * Non-forced variant: only deliverers whose relations are not yet loaded are fetched.
	 */
	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererModel> parents) {
		attachDelivererLoanObjectRelations(parents, false);
	}

	/**
	 * Same batch pattern as attachDocuments: one shared CommonCaller, an empty set for every
	 * requested parent, and children routed by getDeliverer().
	 */
	public static void attachDelivererLoanObjectRelations(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller cc = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parent_ = (DelivererModelImpl)parent;

				if(parent.isProxy()) parent_.commonCaller.fetchModel(parent_);

				if (forced || parent_.delivererLoanObjectRelations == null) {
					filteredParents.add(parent_);
					if (cc == null) {
						cc = parent_.commonCaller;
					} else if (cc != parent_.commonCaller) {
						// Deliverers bound to different CommonCallers cannot share one batch
						// request.
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererLoanObjectRelationModel> children = cc.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> { ((DelivererModelImpl)parent).delivererLoanObjectRelations = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.delivererLoanObjectRelations != null) {
					parent.delivererLoanObjectRelations.add(child);
				}
			});
		}
	}

	/**
	 * Lazily loaded set of status objects. It follows the same null-until-loaded rule as the other
	 * relations.
	 */
	private Set<DelivererStatusObjectModel> delivererStatusObject = null;

	@Override
	public int countDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.size();
	}

	@Override
	public Iterator<DelivererStatusObjectModel> iterateDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return new ImmutableIterator<>(delivererStatusObject);
	}

	@Override
	public Iterable<DelivererStatusObjectModel> iterableDelivererStatusObject() {
		// Wraps one iterator obtained now, so the relation is loaded at this call rather than when
		// iteration starts.
		return new IteratorIterable<>(iterateDelivererStatusObject());
	}

	@Override
	public void addADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		// Adding an element already in the set is a no-op and fires no event. Otherwise the event
		// fires before the back-reference is set to this deliverer.
		if (delivererStatusObject.contains(aDelivererStatusObject)) return;
		delivererStatusObject.add(aDelivererStatusObject);
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, aDelivererStatusObject, null);
		if (aDelivererStatusObject != null) {
			aDelivererStatusObject.setDeliverer(this);
		}
	}

	@Override
	public void removeADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		// Removing an element that is not in the set is a no-op and fires no event.
		if (!delivererStatusObject.contains(aDelivererStatusObject)) return;
		delivererStatusObject.remove(aDelivererStatusObject);
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, aDelivererStatusObject, null);
		if (aDelivererStatusObject != null) {
			aDelivererStatusObject.setDeliverer(null);
		}
	}

	@Override
	public void clearDelivererStatusObject() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		// The contents are copied before clearing so the former children can still be detached
		// afterwards.
		ArrayList<DelivererStatusObjectModel> oldDelivererStatusObject = new ArrayList<>(delivererStatusObject);
		delivererStatusObject.clear();
		// This event carries no element and fires even when the set was already empty.
		fireValueChanged(DelivererModelEnum.DELIVERER_STATUS_OBJECT, null, null);
		for (DelivererStatusObjectModel aDelivererStatusObject : oldDelivererStatusObject) {
			if (aDelivererStatusObject != null) {
				aDelivererStatusObject.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererStatusObjectEmpty() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.isEmpty();
	}

	@Override
	public boolean containsADelivererStatusObject(DelivererStatusObjectModel aDelivererStatusObject) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererStatusObject == null) {
			delivererStatusObject = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererStatusObjectModel> delivererStatusObjectCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
				delivererStatusObject.addAll(delivererStatusObjectCollection);
			}
		}
		return delivererStatusObject.contains(aDelivererStatusObject);
	}

	@Override
	public boolean isDelivererStatusObjectInitialized() {
		return delivererStatusObject != null;
	}

	/**
	 * Non-forced variant: only deliverers whose status objects are not yet loaded are fetched.
	 */
	public static void attachADelivererStatusObjects(Collection<? extends DelivererModel> parents) {
		attachADelivererStatusObjects(parents, false);
	}

	/**
	 * Same batch pattern as attachDocuments: one shared CommonCaller, an empty set for every
	 * requested parent, and children routed by getDeliverer().
	 */
	public static void attachADelivererStatusObjects(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();
		CommonCaller cc = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parent_ = (DelivererModelImpl)parent;

				if(parent.isProxy()) parent_.commonCaller.fetchModel(parent_);

				if (forced || parent_.delivererStatusObject == null) {
					filteredParents.add(parent_);
					if (cc == null) {
						cc = parent_.commonCaller;
					} else if (cc != parent_.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererStatusObjectModel> children = cc.fetchChildrenByParents(filteredParents, DelivererModelEnum.DELIVERER_STATUS_OBJECT.getPropertyName());
			filteredParents.forEach(parent -> { ((DelivererModelImpl)parent).delivererStatusObject = new LinkedHashSet<>(); });
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl)child.getDeliverer();
				if (parent != null && parent.delivererStatusObject != null) {
					parent.delivererStatusObject.add(child);
				}
			});
		}
	}

	/**
	 * Lazily loaded set of relative communications. It follows the same null-until-loaded rule as
	 * the other relations.
	 */
	private Set<DelivererRelativeCommunicationModel> delivererRelativeCommunications = null;

	@Override
	public int countDelivererRelativeCommunications() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return delivererRelativeCommunications.size();
	}

	@Override
	public Iterator<DelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications() {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		return new ImmutableIterator<>(delivererRelativeCommunications);
	}

	@Override
	public Iterable<DelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications() {
		// Wraps one iterator obtained now, so the relation is loaded at this call rather than when
		// iteration starts.
		return new IteratorIterable<>(iterateDelivererRelativeCommunications());
	}

	@Override
	public void addDelivererRelativeCommunication(DelivererRelativeCommunicationModel delivererRelativeCommunication) {
		if(isProxy()) commonCaller.fetchModel(this);
		if (delivererRelativeCommunications == null) {
			delivererRelativeCommunications = new LinkedHashSet<>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<DelivererRelativeCommunicationModel> delivererRelativeCommunicationsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS.getPropertyName());
				delivererRelativeCommunications.addAll(delivererRelativeCommunicationsCollection);
			}
		}
		// A repeated add is a no-op with no event. The event fires before the child's
		// back-reference is set.
		if (delivererRelativeCommunications.contains(delivererRelativeCommunication)) return;
		delivererRelativeCommunications.add(delivererRelativeCommunication);
		fireValueChanged(DelivererModelEnum.DELIVERER_RELATIVE_COMMUNICATIONS, delivererRelativeCommunication, null);
		if (delivererRelativeCommunication != null) {
			delivererRelativeCommunication.setDeliverer(this);
		}
	}

}
