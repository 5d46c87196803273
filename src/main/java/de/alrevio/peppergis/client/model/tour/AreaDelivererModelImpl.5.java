package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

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
 * Client-side model of an area deliverer. While it is a proxy, reads and collection calls first
 * load the full state through commonCaller. Each child collection stays null until first use and
 * then holds a LinkedHashSet, which keeps server order and drops duplicates.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements AreaDelivererModel {


    private String externalNumber;


    /**
     * Sets the field and notifies listeners. With setDirty false, the model is not marked dirty
     * and no ChangeSet entry is recorded, but listeners are still notified.
     */
    private void setExternalNumber(String externalNumber, boolean setDirty) {
        String oldExternalNumber = getExternalNumber();
        // EqualsBuilder treats two nulls as equal, so setting null over null is a no-op with no
        // event.
        if (new EqualsBuilder().append(oldExternalNumber, externalNumber).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // startChange and finishChange must enclose the field write. Moving the assignment
            // outside them would record a change without the new value.
            ChangeSet.startChange(this, AreaDelivererModelEnum.EXTERNAL_NUMBER.getPropertyName());
        }
        this.externalNumber = externalNumber;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.EXTERNAL_NUMBER, externalNumber, oldExternalNumber);
    }

    private Salutation salutation;


    @Override
    public Salutation getSalutation() {
        // Every read on a proxy triggers fetchModel. After loading, the field is returned
        // directly.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return salutation;
    }

    @Override
    public void setSalutation(Salutation salutation) {
        setSalutation(salutation, true);
    }

    private void setSalutation(Salutation salutation, boolean setDirty) {
        // The old value is read through the getter, so a proxy is loaded first. Otherwise the
        // unloaded null would be compared and reported as the old value.
        Salutation oldSalutation = getSalutation();
        if (new EqualsBuilder().append(oldSalutation, salutation).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.SALUTATION.getPropertyName());
        }
        this.salutation = salutation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.SALUTATION, salutation, oldSalutation);
    }

    private AcademicTitle academicTitle;


    @Override
    public AcademicTitle getAcademicTitle() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return academicTitle;
    }

    @Override
    public void setAcademicTitle(AcademicTitle academicTitle) {
        setAcademicTitle(academicTitle, true);
    }

    private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
        AcademicTitle oldAcademicTitle = getAcademicTitle();
        if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererModelEnum.ACADEMIC_TITLE.getPropertyName());
        }
        this.academicTitle = academicTitle;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
    }

    /**
     * null means not loaded yet. An empty set means loaded and without documents.
     * isDocumentsInitialized reports exactly this difference.
     */
    private Set<AreaDelivererDocumentModel> documents = null;


    @Override
    public int countDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            // A model without an id has never been saved, so it starts with an empty set and no
            // server call is made.
            if (getId() != null) {
                // Raw collection, so element types are not checked when the elements are added.
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.size();
    }

    @Override
    public Iterator<AreaDelivererDocumentModel> iterateDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Iteration runs over the live set, not a copy, so changes made through add or remove
        // during iteration affect it.
        return new ImmutableIterator<>(documents);
    }

    @Override
    public Iterable<AreaDelivererDocumentModel> iterableDocuments() {
        // Each call wraps a fresh iterator, so the Iterable should be walked only once.
        return new IteratorIterable<>(iterateDocuments());
    }

    @Override
    public void addDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Adding an element already present, including a second null, changes nothing and fires no
        // event.
        if (documents.contains(document)) {
            return;
        }
        documents.add(document);
        // The event fires before the back-reference is set, so listeners see the new document
        // while its area deliverer may still point elsewhere. A null element is stored and
        // reported but gets no back-reference.
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, document, null);
        if (document != null) {
            document.setAreaDeliverer(this);
        }
    }


    @Override
    public void removeDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        if (!documents.contains(document)) {
            return;
        }
        // Removing an element that is not present returns early above, with no event and no
        // back-reference change.
        documents.remove(document);
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, document, null);
        if (document != null) {
            document.setAreaDeliverer(null);
        }
    }


    @Override
    public void clearDocuments() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        // Snapshot taken before clearing, because the back-references are cut after the set is
        // already empty. One event with null values fires even when the set held nothing.
        ArrayList<AreaDelivererDocumentModel> oldDocuments = new ArrayList<>(documents);
        documents.clear();
        fireValueChanged(AreaDelivererModelEnum.DOCUMENTS, null, null);
        for (AreaDelivererDocumentModel oldDocument : oldDocuments) {
            if (oldDocument != null) {
                oldDocument.setAreaDeliverer(null);
            }
        }
    }


    @Override
    public boolean isDocumentsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.isEmpty();
    }

    @Override
    public boolean containsDocument(AreaDelivererDocumentModel document) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (documents == null) {
            documents = new LinkedHashSet<>();
            if (getId() != null) {
                Collection documentsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
                documents.addAll(documentsCollection);
            }
        }
        return documents.contains(document);
    }

    @Override
    public boolean isDocumentsInitialized() {
        return documents != null;
    }

    /**
     * Batch loader that fills documents for many parents with one fetchChildrenByParents call
     * instead of one fetchChildren call per parent.
     */
    public static void attachDocuments(Collection<? extends AreaDelivererModel> parents) {
        attachDocuments(parents, false);
    }

    public static void attachDocuments(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            // Nulls, unsaved parents (no id) and other AreaDelivererModel implementations are
            // skipped silently and keep their current state.
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // Without forced, parents whose documents are already loaded are left out, so local
            // edits to their sets survive.
            if (forced || parentImpl.documents == null) {
                filteredParents.add(parentImpl);
                // One batch request serves all parents, so they must share the very same
                // CommonCaller instance (compared by identity). A mismatch throws before any
                // collection is touched, but proxies earlier in the loop have already been
                // fetched.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        // Returning here avoids a server call, and also avoids using commonCaller while it is
        // still null.
        if (filteredParents.isEmpty()){
            return;
        }
        Collection<AreaDelivererDocumentModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaDelivererModelEnum.DOCUMENTS.getPropertyName());
        // The sets are reset only after the fetch returns, so a failing fetch leaves every
        // parent's previous set untouched. With forced, any already loaded set is replaced, and
        // local additions not yet on the server are lost.
        filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).documents = new LinkedHashSet<>());
        children.forEach(child -> {
            // Each child is filed under the instance its own getAreaDeliverer returns. A child
            // whose parent has no loaded set is dropped, so parents must be the same instances
            // that were passed in.
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
            if (parent != null && parent.documents != null) {
                parent.documents.add(child);
            }
        });

    }

    /**
     * Same loading, null and event rules as documents, applied to loan object relations.
     */
    private Set<AreaDelivererLoanObjectRelationModel> areaDelivererLoanObjectRelations = null;


    @Override
    public int countAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.size();
    }

    @Override
    public Iterator<AreaDelivererLoanObjectRelationModel> iterateAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererLoanObjectRelations);
    }

    @Override
    public Iterable<AreaDelivererLoanObjectRelationModel> iterableAreaDelivererLoanObjectRelations() {
        return new IteratorIterable<>(iterateAreaDelivererLoanObjectRelations());
    }

    @Override
    public void addAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        if (areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)) {
            return;
        }
        areaDelivererLoanObjectRelations.add(areaDelivererLoanObjectRelation);
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
        if (areaDelivererLoanObjectRelation != null) {
            areaDelivererLoanObjectRelation.setAreaDeliverer(this);
        }
    }


    @Override
    public void removeAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        if (!areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation)) {
            return;
        }
        areaDelivererLoanObjectRelations.remove(areaDelivererLoanObjectRelation);
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, areaDelivererLoanObjectRelation, null);
        if (areaDelivererLoanObjectRelation != null) {
            areaDelivererLoanObjectRelation.setAreaDeliverer(null);
        }
    }


    @Override
    public void clearAreaDelivererLoanObjectRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        ArrayList<AreaDelivererLoanObjectRelationModel> oldAreaDelivererLoanObjectRelations = new ArrayList<>(areaDelivererLoanObjectRelations);
        areaDelivererLoanObjectRelations.clear();
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS, null, null);
        for (AreaDelivererLoanObjectRelationModel oldAreaDelivererLoanObjectRelation : oldAreaDelivererLoanObjectRelations) {
            if (oldAreaDelivererLoanObjectRelation != null) {
                oldAreaDelivererLoanObjectRelation.setAreaDeliverer(null);
            }
        }
    }


    @Override
    public boolean isAreaDelivererLoanObjectRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.isEmpty();
    }

    @Override
    public boolean containsAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererLoanObjectRelations == null) {
            areaDelivererLoanObjectRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererLoanObjectRelationsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
                areaDelivererLoanObjectRelations.addAll(areaDelivererLoanObjectRelationsCollection);
            }
        }
        return areaDelivererLoanObjectRelations.contains(areaDelivererLoanObjectRelation);
    }

    @Override
    public boolean isAreaDelivererLoanObjectRelationsInitialized() {
        return areaDelivererLoanObjectRelations != null;
    }

    public static void attachAreaDelivererLoanObjectRelations(Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererLoanObjectRelations(parents, false);
    }

    /**
     * Same as attachDocuments, but for loan object relations: one shared CommonCaller instance,
     * skipping of unsaved or null parents, and a reset only after a successful fetch.
     */
    public static void attachAreaDelivererLoanObjectRelations(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaDelivererModel parent : parents) {
            if (parent == null || parent.getId() == null || !(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl) parent;
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || parentImpl.areaDelivererLoanObjectRelations == null) {
                filteredParents.add(parentImpl);
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (filteredParents.isEmpty()){
            return;
        }
        Collection<AreaDelivererLoanObjectRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaDelivererModelEnum.AREA_DELIVERER_LOAN_OBJECT_RELATIONS.getPropertyName());
        filteredParents.forEach(parent -> ((AreaDelivererModelImpl)parent).areaDelivererLoanObjectRelations = new LinkedHashSet<>());
        children.forEach(child -> {
            AreaDelivererModelImpl parent = (AreaDelivererModelImpl) child.getAreaDeliverer();
            if (parent != null && parent.areaDelivererLoanObjectRelations != null) {
                parent.areaDelivererLoanObjectRelations.add(child);
            }
        });

    }

    /**
     * Same lazy-loading rules as documents: null until first use, then an ordered set without
     * duplicates.
     */
    private Set<AreaDelivererStatusObjectModel> areaDelivererStatusObject = null;


    @Override
    public int countAreaDelivererStatusObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        return areaDelivererStatusObject.size();
    }

    @Override
    public Iterator<AreaDelivererStatusObjectModel> iterateAreaDelivererStatusObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererStatusObject);
    }

    @Override
    public Iterable<AreaDelivererStatusObjectModel> iterableAreaDelivererStatusObject() {
        return new IteratorIterable<>(iterateAreaDelivererStatusObject());
    }

    /**
     * Same rules as addDocument: duplicates are ignored, the event fires before the back-reference
     * is set, and null is stored without a back-reference.
     */
    @Override
    public void addAAreaDelivererStatusObject(AreaDelivererStatusObjectModel aAreaDelivererStatusObject) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (areaDelivererStatusObject == null) {
            areaDelivererStatusObject = new LinkedHashSet<>();
            if (getId() != null) {
                Collection areaDelivererStatusObjectCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT.getPropertyName());
                areaDelivererStatusObject.addAll(areaDelivererStatusObjectCollection);
            }
        }
        if (areaDelivererStatusObject.contains(aAreaDelivererStatusObject)) {
            return;
        }
        areaDelivererStatusObject.add(aAreaDelivererStatusObject);
        fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_STATUS_OBJECT, aAreaDelivererStatusObject, null);
        if (aAreaDelivererStatusObject != null) {
            aAreaDelivererStatusObject.setAreaDeliverer(this);
        }
    }

}
