package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;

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

public class AreaObjectModelImpl extends AbstractModel<AreaObjectFullDto, AreaObjectProxyDto> implements AreaObjectModel {

	private Set<DetaillessAreaObjectGeometryModel> detaillessAreaObjectGeometries = null;
	/**
	 * Loads the geometry sets of many area objects in one fetch. Nulls, objects without an id and
	 * other AreaObjectModel types are skipped and left as they are. Without forced, only objects
	 * whose set is still null are loaded. With forced, loaded sets are replaced.
	 */
	public static void attachDetaillessAreaObjectGeometries(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 // Proxies are filled first so the null check below sees the fetched state.
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.detaillessAreaObjectGeometries == null) {
					 filteredParents.add(parentImpl);
					 // All objects loaded together must share one CommonCaller, because a single
					 // fetchChildrenByParents call serves them all. A mixed batch throws before
					 // anything is fetched or changed.
					 if (commonCaller == null) {
						 commonCaller = parentImpl.commonCaller;
					 } else {
						 if (commonCaller != parentImpl.commonCaller) {
							 throw new RuntimeException();
						 }
					 }
				 }
			 }
		 }
		if (!filteredParents.isEmpty()) {
			Collection<DetaillessAreaObjectGeometryModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DETAILLESS_AREA_OBJECT_GEOMETRIES.getPropertyName());
			// Every requested object gets an empty set before the children are placed. An object
			// with no children therefore ends up initialized and empty, and is not fetched again
			// on its own.
			filteredParents.forEach(parent -> ((AreaObjectModelImpl) parent).detaillessAreaObjectGeometries = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is placed by its own getAreaObject back-reference, not by position in
				// the result.
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.detaillessAreaObjectGeometries != null) {
					parent.detaillessAreaObjectGeometries.add(child);
				}
			});
		}
	}

	private WageParameterModel wageParameter;
	
	/**
	 * A proxy is fetched in full before the field is read, so the field is never returned in its
	 * unfetched state.
	 */
	@Override 
	public WageParameterModel getWageParameter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageParameter;
	}

	@Override
	public void setWageParameter(WageParameterModel wageParameter) {
		setWageParameter(wageParameter, true);
	}
		
	/**
	 * With setDirty false, the object is not marked dirty and no change is recorded, but listeners
	 * are still notified. Values are compared by identity.
	 */
	private void setWageParameter(WageParameterModel wageParameter, boolean setDirty) {
		WageParameterModel oldWageParameter = getWageParameter();
		if (oldWageParameter == wageParameter) {
			return;
		}
		// startChange and finishChange bracket only the field assignment, so the change record
		// covers that assignment alone.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.WAGE_PARAMETER.getPropertyName());
		}
		this.wageParameter = wageParameter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.WAGE_PARAMETER, wageParameter, oldWageParameter);
	}
			
	private Date lastExportedTimestamp;
	
	@Override 
	public Date getLastExportedTimestamp() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastExportedTimestamp;
	}

	@Override
	public void setLastExportedTimestamp(Date lastExportedTimestamp) {
		setLastExportedTimestamp(lastExportedTimestamp, true);
	}
		
	private void setLastExportedTimestamp(Date lastExportedTimestamp, boolean setDirty) {
		Date oldLastExportedTimestamp = getLastExportedTimestamp();
		// Dates are compared by value and null-safely, so an equal Date in a new instance does
		// nothing.
		if (new EqualsBuilder().append(oldLastExportedTimestamp, lastExportedTimestamp).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.LAST_EXPORTED_TIMESTAMP.getPropertyName());
		}
		this.lastExportedTimestamp = lastExportedTimestamp;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.LAST_EXPORTED_TIMESTAMP, lastExportedTimestamp, oldLastExportedTimestamp);
	}
			
	private PoiModel firstPickPoint;
	
	@Override 
	public PoiModel getFirstPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstPickPoint;
	}

	@Override
	public void setFirstPickPoint(PoiModel firstPickPoint) {
		setFirstPickPoint(firstPickPoint, true);
	}
		
	/**
	 * The old point is detached before the new value is stored. The new point is attached only
	 * after the event fires. Comparison is by identity, so an equal but different PoiModel still
	 * counts as a change.
	 */
	private void setFirstPickPoint(PoiModel firstPickPoint, boolean setDirty) {
		// Going through the getter fills a proxy first, so the old value is the fetched one and
		// not the unfetched field.
		PoiModel oldFirstPickPoint = getFirstPickPoint();
		if (oldFirstPickPoint == firstPickPoint) {
			return;
		} else if (oldFirstPickPoint != null) {
			oldFirstPickPoint.removeFirstThrowAreaObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.FIRST_PICK_POINT.getPropertyName());
		}
		this.firstPickPoint = firstPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.FIRST_PICK_POINT, firstPickPoint, oldFirstPickPoint);
		if (this.firstPickPoint != null) {
			this.firstPickPoint.addFirstThrowAreaObject(this);
		}
	}
			
	private PoiModel lastPickPoint;
	
	@Override 
	public PoiModel getLastPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastPickPoint;
	}

	@Override
	public void setLastPickPoint(PoiModel lastPickPoint) {
		setLastPickPoint(lastPickPoint, true);
	}
		
	/**
	 * Same ordering as the first pick point, using the last-throw links on PoiModel.
	 */
	private void setLastPickPoint(PoiModel lastPickPoint, boolean setDirty) {
		PoiModel oldLastPickPoint = getLastPickPoint();
		if (oldLastPickPoint == lastPickPoint) {
			return;
		} else if (oldLastPickPoint != null) {
			oldLastPickPoint.removeLastThrowAreaObject(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaObjectModelEnum.LAST_PICK_POINT.getPropertyName());
		}
		this.lastPickPoint = lastPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaObjectModelEnum.LAST_PICK_POINT, lastPickPoint, oldLastPickPoint);
		if (this.lastPickPoint != null) {
			this.lastPickPoint.addLastThrowAreaObject(this);
		}
	}
			
	/**
	 * Null means not loaded yet. Each letter accessor loads it on first use. An object without an
	 * id starts with an empty set and never fetches.
	 */
	private Set<LetterModel> letters = null;
	
	@Override
	public int countLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.size();
	}
	
	@Override 
	public Iterator<LetterModel> iterateLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return new ImmutableIterator<>(letters);
	}
	
	@Override 
	public Iterable<LetterModel> iterableLetters() {
		return new IteratorIterable<>(iterateLetters());
	}
	
	@Override 
	public void addLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		// Adding a letter that is already present returns here, with no event and no relinking.
		if (letters.contains(letter)) {
			return;
		}
		letters.add(letter);
		fireValueChanged(AreaObjectModelEnum.LETTERS, letter, null);
		// A null letter can be held in the set, but it gets no back-link.
		if (letter != null) {
			letter.setAreaObject(this);
		}
		
	}
	
	@Override 
	public void removeLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		if (!letters.contains(letter)) {
			return;
		}
		letters.remove(letter);
		fireValueChanged(AreaObjectModelEnum.LETTERS, letter, null);
		// The back-link is cleared only after the letter has left this set.
		if (letter != null) {
			letter.setAreaObject(null);
		}
	}
	
	@Override 
	public void clearLetters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		// The set is copied before clearing so the old letters can still be unlinked afterwards.
		// One event with null old and new values stands for the whole clear, and it fires before
		// the letters are unlinked.
		ArrayList<LetterModel> oldLetters = new ArrayList<>(letters);
		letters.clear();
		fireValueChanged(AreaObjectModelEnum.LETTERS, null, null);
		for (LetterModel oldLetter : oldLetters) {
			if (oldLetter != null) {
				oldLetter.setAreaObject(null);
			}
		}
	}
	
	@Override 
	public boolean isLettersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.isEmpty();
	}

	@Override 
	public boolean containsLetter(LetterModel letter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (letters == null) {
			letters = new LinkedHashSet<>();
			if (getId() != null) {
				Collection lettersCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.LETTERS.getPropertyName());
				letters.addAll(lettersCollection);
			}
		}
		return letters.contains(letter);
	}

	@Override 
	public boolean isLettersInitialized() {
		return letters != null; 
	}

	public static void attachLetters(Collection<? extends AreaObjectModel> parents) {
		attachLetters(parents, false);
	}
	
	/**
	 * Example: for [A, B, C] where B's letters are already loaded and forced is false, only A and
	 * C are fetched. If C has no letters, C ends with an empty set and countLetters on C returns 0
	 * without a second fetch. Duplicates in parents collapse in the HashSet. An empty input
	 * fetches nothing.
	 */
	public static void attachLetters(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.letters == null) {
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
		 }
		if (!filteredParents.isEmpty()) {
			Collection<LetterModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.LETTERS.getPropertyName());
			filteredParents.forEach(parent -> ((AreaObjectModelImpl) parent).letters = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.letters != null) {
					parent.letters.add(child);
				}
			});
		}
	}

			
	/**
	 * Same lazy-load rules as letters: null means not loaded, and an object without an id starts
	 * empty without a fetch.
	 */
	private Set<DeliveryRoundRelationModel> deliveryRoundRelations = null;
	
	@Override
	public int countDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.size();
	}
	
	@Override 
	public Iterator<DeliveryRoundRelationModel> iterateDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return new ImmutableIterator<>(deliveryRoundRelations);
	}
	
	@Override 
	public Iterable<DeliveryRoundRelationModel> iterableDeliveryRoundRelations() {
		return new IteratorIterable<>(iterateDeliveryRoundRelations());
	}
	
	@Override 
	public void addDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		// A relation that is already present returns here, with no event and no relinking.
		if (deliveryRoundRelations.contains(deliveryRoundRelation)) {
			return;
		}
		deliveryRoundRelations.add(deliveryRoundRelation);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, deliveryRoundRelation, null);
		if (deliveryRoundRelation != null) {
			deliveryRoundRelation.setAreaObject(this);
		}
		
	}
	
	@Override 
	public void removeDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		if (!deliveryRoundRelations.contains(deliveryRoundRelation)) {
			return;
		}
		deliveryRoundRelations.remove(deliveryRoundRelation);
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, deliveryRoundRelation, null);
		if (deliveryRoundRelation != null) {
			deliveryRoundRelation.setAreaObject(null);
		}
	}
	
	@Override 
	public void clearDeliveryRoundRelations() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		// The set is copied before clearing so each old relation can be unlinked after one summary
		// event with null values.
		ArrayList<DeliveryRoundRelationModel> oldDeliveryRoundRelations = new ArrayList<>(deliveryRoundRelations);
		deliveryRoundRelations.clear();
		fireValueChanged(AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS, null, null);
		for (DeliveryRoundRelationModel oldDeliveryRoundRelation : oldDeliveryRoundRelations) {
			if (oldDeliveryRoundRelation != null) {
				oldDeliveryRoundRelation.setAreaObject(null);
			}
		}
	}
	
	@Override 
	public boolean isDeliveryRoundRelationsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.isEmpty();
	}

	@Override 
	public boolean containsDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (deliveryRoundRelations == null) {
			deliveryRoundRelations = new LinkedHashSet<>();
			if (getId() != null) {
				Collection deliveryRoundRelationsCollection = commonCaller.fetchChildren(this, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
				deliveryRoundRelations.addAll(deliveryRoundRelationsCollection);
			}
		}
		return deliveryRoundRelations.contains(deliveryRoundRelation);
	}

	@Override 
	public boolean isDeliveryRoundRelationsInitialized() {
		return deliveryRoundRelations != null; 
	}

	public static void attachDeliveryRoundRelations(Collection<? extends AreaObjectModel> parents) {
		attachDeliveryRoundRelations(parents, false);
	}
	
	/**
	 * Same batch rules as attachLetters: proxies are filled first, only unloaded objects are
	 * fetched unless forced, and all objects must share one CommonCaller or a RuntimeException is
	 * thrown. Every requested object is reset to an empty set, then children are placed by their
	 * getAreaObject back-reference.
	 */
	public static void attachDeliveryRoundRelations(Collection<? extends AreaObjectModel> parents,  boolean forced) {
		 Set<AreaObjectModelImpl> filteredParents = new HashSet<>();
		 CommonCaller commonCaller = null;
		 for (AreaObjectModel parent : parents) {
			 if (parent != null
					 && parent.getId() != null
					 && parent instanceof AreaObjectModelImpl) {
				 AreaObjectModelImpl parentImpl = (AreaObjectModelImpl) parent;
				 if (parent.isProxy()) {
					 parentImpl.commonCaller.fetchModel(parentImpl);
				 }
				 if (forced || parentImpl.deliveryRoundRelations == null) {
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
		 }
		if (!filteredParents.isEmpty()) {
			Collection<DeliveryRoundRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectModelEnum.DELIVERY_ROUND_RELATIONS.getPropertyName());
			filteredParents.forEach(parent -> ((AreaObjectModelImpl) parent).deliveryRoundRelations = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaObjectModelImpl parent = (AreaObjectModelImpl) child.getAreaObject();
				if (parent != null && parent.deliveryRoundRelations != null) {
					parent.deliveryRoundRelations.add(child);
				}
			});
		}
	}

			
	private Set<AreaDeliveryRoundReplacementModel> deliveryRoundReplacements = null;

}
