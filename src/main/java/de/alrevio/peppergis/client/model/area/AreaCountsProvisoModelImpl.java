/*
 * Client-side model of a set of counts for one day (subscriptions, weekly papers, letters,
 * leaflets) tied to one area object. The model can start as a server-backed proxy. Each getter
 * first asks the shared commonCaller to fetch the model while isProxy() is true. Each setter
 * ignores an equal value; on a real change it marks the model dirty, records the write in
 * ChangeSet under the enum's property name, then fires a value-changed event. updateByDto copies
 * server state in without events. createDto and createProxy turn the model back into DTOs keyed by
 * id and version, or by a temporary UUID before the first save.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoFullDto;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model for AreaCountsProvisoDto
 *
 *
 */
public class AreaCountsProvisoModelImpl
		extends
		AbstractModel<AreaCountsProvisoFullDto, AreaCountsProvisoProxyDto>
		implements AreaCountsProvisoModel {

	private Date forDay;
	
	/**
	 * Reference to another model, compared by identity in its setter rather than with equals.
	 */
	private AreaObjectModel areaObject;
	
	private Integer subscriptionCount;
	
	private Integer weeklyPaperCount;
	
	private Integer letterCount;
	
	private Integer leafletCount;


	/**
	 * Property enumeration
	 *
	 *
	 */
	public enum AreaCountsProvisoModelEnum {

		/**
		 * Each constant's property name matches a field of this class and is the key passed to
		 * ChangeSet.startChange and fireValueChanged.
		 */
		FOR_DAY("forDay"),
		AREA_OBJECT("areaObject"),
		SUBSCRIPTION_COUNT("subscriptionCount"),
		WEEKLY_PAPER_COUNT("weeklyPaperCount"),
		LETTER_COUNT("letterCount"),
		LEAFLET_COUNT("leafletCount");
		
		private String propertyName;

		private AreaCountsProvisoModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for an empty model
	 */
	public AreaCountsProvisoModelImpl() {
		// Records a freshly built model as a change with no property name, opened and closed at
		// once.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for loading the model from server
	 */
	public AreaCountsProvisoModelImpl(Long id, CommonCaller commonCaller) {
		// Fields are left null here; the isProxy() checks in the getters are what lead to loading
		// them through commonCaller.
		super(id, commonCaller);
	}

	@Override
	public Date getForDay() {
		// Reading a proxy first asks commonCaller to fetch this model, and the field is returned
		// after that call; every getter in this class does the same.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return forDay;
	}

	@Override
	public void setForDay(Date forDay) {
		setForDay(forDay, true);
	}

	private void setForDay(Date forDay, boolean setDirty) {
		// The old value is read through the getter rather than the field, so a proxy is fetched
		// before the comparison and before the old value is passed to the event.
		Date oldForDay = getForDay();
		// EqualsBuilder compares null-safely with equals(), so setting an equal Date, or null over
		// null, returns with no dirty flag, no ChangeSet entry and no event.
		if (new EqualsBuilder().append(oldForDay, forDay).isEquals()) {
			return;
		}
		// With setDirty false the value is still stored and the event still fires, but the model
		// is neither marked dirty nor recorded in ChangeSet.
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange bracket the field write so ChangeSet attributes it to
			// this model and property; the two calls must stay paired.
			ChangeSet.startChange(this,
					AreaCountsProvisoModelEnum.FOR_DAY.getPropertyName());
		}
		this.forDay = forDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the field is updated, passing the new value before the old one.
		fireValueChanged(AreaCountsProvisoModelEnum.FOR_DAY, forDay, oldForDay);
	}
	
	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// Reference comparison: a different instance counts as a change even if it stands for the
		// same area object.
		if (oldAreaObject == areaObject) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaCountsProvisoModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaCountsProvisoModelEnum.AREA_OBJECT, areaObject,
				oldAreaObject);
	}
	
	@Override
	public Integer getSubscriptionCount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionCount;
	}

	@Override
	public void setSubscriptionCount(Integer subscriptionCount) {
		setSubscriptionCount(subscriptionCount, true);
	}

	private void setSubscriptionCount(Integer subscriptionCount,
			boolean setDirty) {
		Integer oldSubscriptionCount = getSubscriptionCount();
		// Example: old 5 and a new Integer 5 are equal and return early; old null and new 0 differ
		// and go on to record a change.
		if (new EqualsBuilder().append(oldSubscriptionCount, subscriptionCount)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaCountsProvisoModelEnum.SUBSCRIPTION_COUNT
									.getPropertyName());
		}
		this.subscriptionCount = subscriptionCount;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaCountsProvisoModelEnum.SUBSCRIPTION_COUNT,
				subscriptionCount, oldSubscriptionCount);
	}

	@Override
	public Integer getWeeklyPaperCount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return weeklyPaperCount;
	}

	@Override
	public void setWeeklyPaperCount(Integer weeklyPaperCount) {
		setWeeklyPaperCount(weeklyPaperCount, true);
	}

	private void setWeeklyPaperCount(Integer weeklyPaperCount,
			boolean setDirty) {
		Integer oldWeeklyPaperCount = getWeeklyPaperCount();
		if (new EqualsBuilder().append(oldWeeklyPaperCount, weeklyPaperCount)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaCountsProvisoModelEnum.WEEKLY_PAPER_COUNT
									.getPropertyName());
		}
		this.weeklyPaperCount = weeklyPaperCount;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaCountsProvisoModelEnum.WEEKLY_PAPER_COUNT,
				weeklyPaperCount, oldWeeklyPaperCount);
	}
	
	@Override
	public Integer getLetterCount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterCount;
	}

	@Override
	public void setLetterCount(Integer letterCount) {
		setLetterCount(letterCount, true);
	}

	private void setLetterCount(Integer letterCount,
			boolean setDirty) {
		Integer oldLetterCount = getLetterCount();
		if (new EqualsBuilder().append(oldLetterCount, letterCount)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaCountsProvisoModelEnum.LETTER_COUNT
									.getPropertyName());
		}
		this.letterCount = letterCount;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaCountsProvisoModelEnum.LETTER_COUNT,
				letterCount, oldLetterCount);
	}
	
	@Override
	public Integer getLeafletCount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return leafletCount;
	}

	@Override
	public void setLeafletCount(Integer leafletCount) {
		setLeafletCount(leafletCount, true);
	}

	private void setLeafletCount(Integer leafletCount,
			boolean setDirty) {
		Integer oldLeafletCount = getLeafletCount();
		if (new EqualsBuilder().append(oldLeafletCount, leafletCount)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaCountsProvisoModelEnum.LEAFLET_COUNT
									.getPropertyName());
		}
		this.leafletCount = leafletCount;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaCountsProvisoModelEnum.LEAFLET_COUNT,
				leafletCount, oldLeafletCount);
	}

	/**
	 * Overwrites the fields straight from a server DTO, bypassing the setters, so nothing is
	 * marked dirty, recorded in ChangeSet or announced by an event. The area object DTO is
	 * resolved to the model instance held in the model cache.
	 */
	@Override
	protected void updateByDto(AreaCountsProvisoFullDto areaCountsProvisoDto) {
		//exclusive properties
		forDay = areaCountsProvisoDto.getForDay();
		areaObject = (AreaObjectModel) getModelCache().getModel(
				areaCountsProvisoDto.getAreaObject());
		subscriptionCount = areaCountsProvisoDto.getSubscriptionCount();
		weeklyPaperCount = areaCountsProvisoDto.getWeeklyPaperCount();
		letterCount = areaCountsProvisoDto.getLetterCount();
		leafletCount = areaCountsProvisoDto.getLeafletCount();

	}

	/**
	 * The body is empty, so no related model is touched when a DTO arrives.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			AreaCountsProvisoFullDto areaCountsProvisoDto) {

	}

	/**
	 * Only the referenced area object is checked. Its DTO must carry an id and a matching model
	 * must already be in the cache; otherwise the check is skipped.
	 */
	@Override
	protected void checkStaleByDto(
			AreaCountsProvisoFullDto areaCountsProvisoDto)
			throws StaleStateException {

		AreaObjectDto areaObjectDto = areaCountsProvisoDto
				.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {

			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache()
					.getModel(AreaObjectModel.class,
							areaObjectDto.getId());

			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}

	}

	@Override
	public AreaCountsProvisoFullDto createDto() {
		Long id = getId();
		AreaCountsProvisoFullDto areaCountsProvisoDto;
		// An unsaved model has no id, so the DTO is keyed by the temporary UUID; a saved one
		// carries id and version.
		if (id == null) {
			areaCountsProvisoDto = new AreaCountsProvisoFullDto(getTempUUID());
		} else {
			areaCountsProvisoDto = new AreaCountsProvisoFullDto(id,
					getVersion());
		}

		// exclusive properties
		areaCountsProvisoDto.setForDay(getForDay());
		// The area object goes out as a proxy DTO built by that model, and is left unset on the
		// DTO when there is none.
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaCountsProvisoDto.setAreaObject(areaObject.createProxy());
		}
		areaCountsProvisoDto.setSubscriptionCount(getSubscriptionCount());
		areaCountsProvisoDto.setWeeklyPaperCount(getWeeklyPaperCount());
		areaCountsProvisoDto.setLetterCount(getLetterCount());
		areaCountsProvisoDto.setLeafletCount(getLeafletCount());

		return areaCountsProvisoDto;
	}

	/**
	 * Identity only: id plus version, or the temporary UUID for an unsaved model. No property
	 * getters are read, so no property values go into it.
	 */
	@Override
	public AreaCountsProvisoProxyDto createProxy() {
		Long id = getId();
		AreaCountsProvisoProxyDto areaCountsProvisoDto;
		if (id == null) {
			areaCountsProvisoDto = new AreaCountsProvisoProxyDto(getTempUUID());
		} else {
			areaCountsProvisoDto = new AreaCountsProvisoProxyDto(id,
					getVersion());
		}
		return areaCountsProvisoDto;
	}

}
