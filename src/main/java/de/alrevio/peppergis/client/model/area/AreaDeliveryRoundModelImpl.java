package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundFullDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundProxyDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundReplacementDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an area delivery round: one relation per weekday, a lazily loaded set of
 * replacements, and a two-way link to an area object. While the model is a proxy, every accessor
 * fetches the full model first.
 */
public class AreaDeliveryRoundModelImpl extends AbstractModel<AreaDeliveryRoundFullDto, AreaDeliveryRoundProxyDto>
		implements AreaDeliveryRoundModel {
	public enum AreaDeliveryRoundModelEnum {
		MONDAY("monday"), TUESDAY("tuesday"), WEDNESDAY("wednesday"), THURSDAY("thursday"), FRIDAY("friday"),
		SATURDAY("saturday"), SUNDAY("sunday"), REPLACEMENTS("replacements"), AREA_OBJECT("areaObject");
		private String propertyName;

		private AreaDeliveryRoundModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private DeliveryRoundRelationModel monday;
	private DeliveryRoundRelationModel tuesday;
	private DeliveryRoundRelationModel wednesday;
	private DeliveryRoundRelationModel thursday;
	private DeliveryRoundRelationModel friday;
	private DeliveryRoundRelationModel saturday;
	private DeliveryRoundRelationModel sunday;

	public AreaDeliveryRoundModelImpl() {
		super();
		// An empty change with no property name is opened and closed straight away. The
		// constructor that takes an id does not do this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaDeliveryRoundModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * monday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}

	/**
	 * monday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setMonday(DeliveryRoundRelationModel monday) {
		setMonday(monday, true);
	}

	private void setMonday(DeliveryRoundRelationModel monday, boolean setDirty) {
		// Use the getter, not the field, so that a proxy is fetched first. Otherwise the
		// comparison and the old value in the event would use unloaded data.
		DeliveryRoundRelationModel oldMonday = getMonday();
		// Identity comparison. Setting the same instance changes nothing and fires nothing, while
		// an equal but distinct instance counts as a change.
		if (oldMonday == monday) {
			return;
		}
		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and nothing is recorded in the ChangeSet.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.MONDAY.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so that the ChangeSet records
		// it under the property name.
		this.monday = monday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the change is finished, with the new value first and the old value second.
		fireValueChanged(AreaDeliveryRoundModelEnum.MONDAY, monday, oldMonday);
	}

	/**
	 * tuesday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}

	/**
	 * tuesday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setTuesday(DeliveryRoundRelationModel tuesday) {
		setTuesday(tuesday, true);
	}

	private void setTuesday(DeliveryRoundRelationModel tuesday, boolean setDirty) {
		DeliveryRoundRelationModel oldTuesday = getTuesday();
		if (oldTuesday == tuesday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.TUESDAY.getPropertyName());
		}
		this.tuesday = tuesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.TUESDAY, tuesday, oldTuesday);
	}

	/**
	 * wednesday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}

	/**
	 * wednesday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setWednesday(DeliveryRoundRelationModel wednesday) {
		setWednesday(wednesday, true);
	}

	private void setWednesday(DeliveryRoundRelationModel wednesday, boolean setDirty) {
		DeliveryRoundRelationModel oldWednesday = getWednesday();
		if (oldWednesday == wednesday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.WEDNESDAY.getPropertyName());
		}
		this.wednesday = wednesday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.WEDNESDAY, wednesday, oldWednesday);
	}

	/**
	 * thursday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}

	/**
	 * thursday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setThursday(DeliveryRoundRelationModel thursday) {
		setThursday(thursday, true);
	}

	private void setThursday(DeliveryRoundRelationModel thursday, boolean setDirty) {
		DeliveryRoundRelationModel oldThursday = getThursday();
		if (oldThursday == thursday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.THURSDAY.getPropertyName());
		}
		this.thursday = thursday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.THURSDAY, thursday, oldThursday);
	}

	/**
	 * friday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}

	/**
	 * friday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setFriday(DeliveryRoundRelationModel friday) {
		setFriday(friday, true);
	}

	private void setFriday(DeliveryRoundRelationModel friday, boolean setDirty) {
		DeliveryRoundRelationModel oldFriday = getFriday();
		if (oldFriday == friday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.FRIDAY.getPropertyName());
		}
		this.friday = friday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.FRIDAY, friday, oldFriday);
	}

	/**
	 * saturday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}

	/**
	 * saturday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setSaturday(DeliveryRoundRelationModel saturday) {
		setSaturday(saturday, true);
	}

	private void setSaturday(DeliveryRoundRelationModel saturday, boolean setDirty) {
		DeliveryRoundRelationModel oldSaturday = getSaturday();
		if (oldSaturday == saturday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.SATURDAY.getPropertyName());
		}
		this.saturday = saturday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.SATURDAY, saturday, oldSaturday);
	}

	/**
	 * sunday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public DeliveryRoundRelationModel getSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}

	/**
	 * sunday is not of type Multiplicity.PERSISTENT_PARENT, Changing the value will
	 * cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setSunday(DeliveryRoundRelationModel sunday) {
		setSunday(sunday, true);
	}

	private void setSunday(DeliveryRoundRelationModel sunday, boolean setDirty) {
		DeliveryRoundRelationModel oldSunday = getSunday();
		if (oldSunday == sunday) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.SUNDAY.getPropertyName());
		}
		this.sunday = sunday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.SUNDAY, sunday, oldSunday);
	}

	/**
	 * null means the replacements are not loaded yet, which is different from an empty set.
	 * isReplacementsInitialized reports which of the two holds.
	 */
	private Set<AreaDeliveryRoundReplacementModel> replacements = null;

	public int countReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load on first access. A model with no id has never been saved, so it starts with an
		// empty set and makes no server call.
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				// The fetched collection is raw, so its elements are taken to be
				// AreaDeliveryRoundReplacementModel. The LinkedHashSet keeps the fetched order and
				// drops duplicates.
				replacements.addAll(replacementsCollection);
			}
		}
		return replacements.size();
	}

	public Iterator<AreaDeliveryRoundReplacementModel> iterateReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		// Callers iterate without changing the set, so changes go through addReplacement and
		// removeReplacement, which fire events and keep the back-links in step.
		return new ImmutableIterator<AreaDeliveryRoundReplacementModel>(replacements);
	}

	public Iterable<AreaDeliveryRoundReplacementModel> iterableReplacements() {
		return new IteratorIterable<AreaDeliveryRoundReplacementModel>(iterateReplacements());
	}

	public void addReplacement(AreaDeliveryRoundReplacementModel replacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		// Adding a replacement that is already present does nothing: no event and no back-link
		// call. A single null can also be stored, which is why the null check below exists.
		if (replacements.contains(replacement)) {
			return;
		}
		replacements.add(replacement);
		// The event fires before the back-link is set, with the new replacement as the new value
		// and null as the old value.
		fireValueChanged(AreaDeliveryRoundModelEnum.REPLACEMENTS, replacement, null);
		if (replacement != null) {
			// Keeps the back-reference in step. If the replacement's setter calls addReplacement
			// again, the contains check above ends the recursion.
			replacement.setAreaDeliveryRound(this);
		}
	}

	public void removeReplacement(AreaDeliveryRoundReplacementModel replacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		if (!replacements.contains(replacement)) {
			return;
		}
		replacements.remove(replacement);
		// Removal fires with the removed replacement as the new value and null as the old value,
		// the same shape as an add. Listeners cannot tell the two apart by the arguments alone.
		fireValueChanged(AreaDeliveryRoundModelEnum.REPLACEMENTS, replacement, null);
		if (replacement != null) {
			replacement.setAreaDeliveryRound(null);
		}
	}

	public void clearReplacements() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		// Copy the set before clearing it, because the back-links are cut after the set is already
		// empty. Each setAreaDeliveryRound(null) that calls back into removeReplacement then finds
		// nothing to remove and returns.
		ArrayList<AreaDeliveryRoundReplacementModel> oldReplacements = new ArrayList<AreaDeliveryRoundReplacementModel>(
				replacements);
		replacements.clear();
		// One event with null for both values covers the whole clear. It fires even when the set
		// was already empty.
		fireValueChanged(AreaDeliveryRoundModelEnum.REPLACEMENTS, null, null);
		for (AreaDeliveryRoundReplacementModel oldReplacement : oldReplacements) {
			if (oldReplacement != null) {
				oldReplacement.setAreaDeliveryRound(null);
			}
		}
	}

	public boolean isReplacementsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		return replacements.isEmpty();
	}

	public boolean containsReplacement(AreaDeliveryRoundReplacementModel replacement) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (replacements == null) {
			replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			if (getId() != null) {
				Collection replacementsCollection = commonCaller.fetchChildren(this,
						AreaDeliveryRoundModelEnum.REPLACEMENTS.getPropertyName());
				replacements.addAll(replacementsCollection);
			}
		}
		return replacements.contains(replacement);
	}

	public boolean isReplacementsInitialized() {
		return replacements != null;
	}

	private AreaObjectModel areaObject;

	/**
	 * areaObject is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	/**
	 * areaObject is not of type Multiplicity.PERSISTENT_PARENT, Changing the value
	 * will cause no automatic save. If save is needed, add reference to this child
	 * object to a PERSISTENT_PARENT relationship of parent and save parent.
	 */
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		if (oldAreaObject == areaObject) {
			return;
		}
		// The relation is kept on both sides. The old area object is unlinked before the field
		// changes, and the new one is linked after the event below.
		if (oldAreaObject != null) {
			oldAreaObject.removeAreaDeliveryRound(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDeliveryRoundModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaDeliveryRoundModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		// Reads the field rather than the parameter, so the link goes to whatever the field holds
		// once listeners have run.
		if (this.areaObject != null) {
			this.areaObject.addAreaDeliveryRound(this);
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the loaded replacements so that they are fetched again.
		// The other fields are kept; their getters fetch again because isProxy is true.
		if (proxy) {
			replacements = null;
		}
	}

	/**
	 * Fields are assigned directly, so loading from a DTO never marks the model dirty, records no
	 * ChangeSet entry and fires no events. The replacement set is only created or emptied here and
	 * is filled in updateMasterRelationsByDto. A null replacements array leaves the current set
	 * untouched here.
	 */
	@Override
	protected void updateByDto(AreaDeliveryRoundFullDto areaDeliveryRoundDto) {
		this.monday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getMonday());
		this.tuesday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getTuesday());
		this.wednesday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getWednesday());
		this.thursday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getThursday());
		this.friday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getFriday());
		this.saturday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getSaturday());
		this.sunday = (DeliveryRoundRelationModel) getModelCache().getModel(areaDeliveryRoundDto.getSunday());
		AreaDeliveryRoundReplacementDto[] replacements = areaDeliveryRoundDto.getReplacements();
		if (replacements != null) {
			if (this.replacements == null) {
				this.replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			} else {
				this.replacements.clear();
			}
		}
		this.areaObject = (AreaObjectModel) getModelCache().getModel(areaDeliveryRoundDto.getAreaObject());
	}

	@Override
	protected void updateMasterRelationsByDto(AreaDeliveryRoundFullDto areaDeliveryRoundDto) {
		AreaDeliveryRoundReplacementDto[] replacements = areaDeliveryRoundDto.getReplacements();
		if (replacements != null) {
			if (this.replacements == null) {
				this.replacements = new LinkedHashSet<AreaDeliveryRoundReplacementModel>();
			} else {
				this.replacements.clear();
			}
			for (AreaDeliveryRoundReplacementDto replacementDto : replacements) {
				AreaDeliveryRoundReplacementModel replacementModel = (AreaDeliveryRoundReplacementModel) getModelCache()
						.getModel(replacementDto);
				this.replacements.add(replacementModel);
			}
		} else {
			// A DTO without a replacements array resets the set to not loaded, so the next access
			// fetches the children again.
			this.replacements = null;
		}
	}

	/**
	 * Only related models already in the model cache are checked; DTOs whose model is not cached
	 * are skipped. Any StaleStateException from a related model passes straight to the caller.
	 */
	protected void checkStaleByDto(AreaDeliveryRoundFullDto areaDeliveryRoundDto) throws StaleStateException {
		DeliveryRoundRelationDto mondayDto = areaDeliveryRoundDto.getMonday();
		if (mondayDto != null && mondayDto.getId() != null) {
			DeliveryRoundRelationModelImpl mondayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, mondayDto.getId());
			if (mondayModel != null) {
				mondayModel.checkStaleState(mondayDto);
			}
		}
		DeliveryRoundRelationDto tuesdayDto = areaDeliveryRoundDto.getTuesday();
		if (tuesdayDto != null && tuesdayDto.getId() != null) {
			DeliveryRoundRelationModelImpl tuesdayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, tuesdayDto.getId());
			if (tuesdayModel != null) {
				tuesdayModel.checkStaleState(tuesdayDto);
			}
		}
		DeliveryRoundRelationDto wednesdayDto = areaDeliveryRoundDto.getWednesday();
		if (wednesdayDto != null && wednesdayDto.getId() != null) {
			DeliveryRoundRelationModelImpl wednesdayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, wednesdayDto.getId());
			if (wednesdayModel != null) {
				wednesdayModel.checkStaleState(wednesdayDto);
			}
		}
		DeliveryRoundRelationDto thursdayDto = areaDeliveryRoundDto.getThursday();
		if (thursdayDto != null && thursdayDto.getId() != null) {
			DeliveryRoundRelationModelImpl thursdayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, thursdayDto.getId());
			if (thursdayModel != null) {
				thursdayModel.checkStaleState(thursdayDto);
			}
		}
		DeliveryRoundRelationDto fridayDto = areaDeliveryRoundDto.getFriday();
		if (fridayDto != null && fridayDto.getId() != null) {
			DeliveryRoundRelationModelImpl fridayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, fridayDto.getId());
			if (fridayModel != null) {
				fridayModel.checkStaleState(fridayDto);
			}
		}
		DeliveryRoundRelationDto saturdayDto = areaDeliveryRoundDto.getSaturday();
		if (saturdayDto != null && saturdayDto.getId() != null) {
			DeliveryRoundRelationModelImpl saturdayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, saturdayDto.getId());
			if (saturdayModel != null) {
				saturdayModel.checkStaleState(saturdayDto);
			}
		}
		DeliveryRoundRelationDto sundayDto = areaDeliveryRoundDto.getSunday();
		if (sundayDto != null && sundayDto.getId() != null) {
			DeliveryRoundRelationModelImpl sundayModel = (DeliveryRoundRelationModelImpl) getModelCache()
					.getModel(DeliveryRoundRelationModel.class, sundayDto.getId());
			if (sundayModel != null) {
				sundayModel.checkStaleState(sundayDto);
			}
		}
		AreaDeliveryRoundReplacementDto[] replacementDtos = areaDeliveryRoundDto.getReplacements();
		if (replacementDtos != null) {
			for (AreaDeliveryRoundReplacementDto replacementDto : replacementDtos) {
				AreaDeliveryRoundReplacementModelImpl replacementModel = (AreaDeliveryRoundReplacementModelImpl) getModelCache()
						.getModel(AreaDeliveryRoundReplacementModel.class, replacementDto.getId());
				if (replacementModel != null) {
					replacementModel.checkStaleState(replacementDto);
				}
			}
		}
		AreaObjectDto areaObjectDto = areaDeliveryRoundDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class,
					areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, and a saved one by its id and version.
	 * Related models go in as proxies, and replacements are not included.
	 */
	public AreaDeliveryRoundFullDto createDto() {
		Long id = getId();
		AreaDeliveryRoundFullDto areaDeliveryRoundDto;
		if (id == null) {
			areaDeliveryRoundDto = new AreaDeliveryRoundFullDto(getTempUUID());
		} else {
			areaDeliveryRoundDto = new AreaDeliveryRoundFullDto(id, getVersion());
		}
		// The getters fetch a proxy first, so calling createDto on a proxy may trigger a server
		// call.
		DeliveryRoundRelationModelImpl monday = (DeliveryRoundRelationModelImpl) getMonday();
		if (monday != null) {
			areaDeliveryRoundDto.setMonday(monday.createProxy());
		}
		DeliveryRoundRelationModelImpl tuesday = (DeliveryRoundRelationModelImpl) getTuesday();
		if (tuesday != null) {
			areaDeliveryRoundDto.setTuesday(tuesday.createProxy());
		}
		DeliveryRoundRelationModelImpl wednesday = (DeliveryRoundRelationModelImpl) getWednesday();
		if (wednesday != null) {
			areaDeliveryRoundDto.setWednesday(wednesday.createProxy());
		}
		DeliveryRoundRelationModelImpl thursday = (DeliveryRoundRelationModelImpl) getThursday();
		if (thursday != null) {
			areaDeliveryRoundDto.setThursday(thursday.createProxy());
		}
		DeliveryRoundRelationModelImpl friday = (DeliveryRoundRelationModelImpl) getFriday();
		if (friday != null) {
			areaDeliveryRoundDto.setFriday(friday.createProxy());
		}
		DeliveryRoundRelationModelImpl saturday = (DeliveryRoundRelationModelImpl) getSaturday();
		if (saturday != null) {
			areaDeliveryRoundDto.setSaturday(saturday.createProxy());
		}
		DeliveryRoundRelationModelImpl sunday = (DeliveryRoundRelationModelImpl) getSunday();
		if (sunday != null) {
			areaDeliveryRoundDto.setSunday(sunday.createProxy());
		}
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaDeliveryRoundDto.setAreaObject(areaObject.createProxy());
		}
		return areaDeliveryRoundDto;
	}

	/**
	 * Carries only identity (a temporary UUID, or id and version) and no field values.
	 */
	public AreaDeliveryRoundProxyDto createProxy() {
		Long id = getId();
		AreaDeliveryRoundProxyDto areaDeliveryRoundDto;
		if (id == null) {
			areaDeliveryRoundDto = new AreaDeliveryRoundProxyDto(getTempUUID());
		} else {
			areaDeliveryRoundDto = new AreaDeliveryRoundProxyDto(id, getVersion());
		}
		return areaDeliveryRoundDto;
	}
}
