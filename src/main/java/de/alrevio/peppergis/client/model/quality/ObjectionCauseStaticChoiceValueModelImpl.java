/*
 * Keeps the five properties of an objection-cause choice value (four strings and an Integer sort
 * order) in a model that may begin as a proxy. While isProxy() is true, each getter asks
 * commonCaller to fetch this model before returning its field. Each setter compares the old and
 * new values, then marks the model dirty, records the assignment inside a ChangeSet change named
 * after the property, and notifies listeners. updateByDto loads the fields from an
 * ObjectionCauseStaticChoiceValueFullDto without tracking; createDto and createProxy turn the
 * model back into full and proxy DTOs.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.quality.ObjectionCauseStaticChoiceValueFullDto;
import de.alrevio.peppergis.dto.quality.ObjectionCauseStaticChoiceValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class ObjectionCauseStaticChoiceValueModelImpl extends
		AbstractModel<ObjectionCauseStaticChoiceValueFullDto, ObjectionCauseStaticChoiceValueProxyDto> implements
		ObjectionCauseStaticChoiceValueModel {

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private String showFor;

	/**
	 * Property names match the field names and are passed to ChangeSet.startChange. The constants
	 * themselves identify the property in fireValueChanged.
	 */
	public static enum ObjectionCauseStaticChoiceValueModelEnum {
		NAME("name"),
		DESCRIPTION("description"),
		VALUE("value"),
		SORT_ORDER("sortOrder"),
		SHOW_FOR("showFor"),
		;


		private String propertyName;

		private ObjectionCauseStaticChoiceValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Starts and finishes a ChangeSet change with a null property name for this new object. The
	 * constructor taking an id and a CommonCaller skips this step.
	 */
	public ObjectionCauseStaticChoiceValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ObjectionCauseStaticChoiceValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * On a proxy the fetch happens on each call for as long as isProxy() stays true; the field is
	 * returned afterwards in either case.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Takes the old value through the getter, which may fetch. If EqualsBuilder finds the old and
	 * new values equal, including both null, the method returns without setting dirty, recording a
	 * change or firing an event. Otherwise it sets dirty, opens the named change, assigns the
	 * field, finishes the change and then fires, in that order.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.NAME, name, oldName);
	}

	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	public void setDescription(String description) {
		setDescription(description, true);
	}

	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.DESCRIPTION, description, oldDescription);
	}

	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	public void setValue(String value) {
		setValue(value, true);
	}

	private void setValue(String value, boolean setDirty) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.VALUE, value, oldValue);
	}

	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * EqualsBuilder compares the two Integer objects with equals, so an old value of 5 and a new
	 * Integer of 5 count as equal and nothing happens, while changing from null to 5 is tracked
	 * and fired.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event carries the enum constant, the new value and the old value captured before the
		// assignment.
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	public String getShowFor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return showFor;
	}

	public void setShowFor(String showFor) {
		setShowFor(showFor, true);
	}

	private void setShowFor(String showFor, boolean setDirty) {
		String oldShowFor = getShowFor();
		if (new EqualsBuilder().append(oldShowFor, showFor).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ObjectionCauseStaticChoiceValueModelEnum.SHOW_FOR.getPropertyName());
		}
		this.showFor = showFor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ObjectionCauseStaticChoiceValueModelEnum.SHOW_FOR, showFor, oldShowFor);
	}

	/**
	 * Assigns the fields directly, skipping the getters and setters, so a load from the DTO is
	 * neither marked dirty nor recorded in ChangeSet nor announced to listeners. A null argument
	 * fails on its first read.
	 */
	protected void updateByDto(ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto) {
		name = objectionCauseStaticChoiceValueDto.getName();
		description = objectionCauseStaticChoiceValueDto.getDescription();
		value = objectionCauseStaticChoiceValueDto.getValue();
		sortOrder = objectionCauseStaticChoiceValueDto.getSortOrder();
		showFor = objectionCauseStaticChoiceValueDto.getShowFor();
	}

	/**
	 * None of the five properties refers to another model, so there is nothing to update.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto) {

	}

	/**
	 * Empty, so no StaleStateException is ever thrown from here.
	 */
	@Override
	protected void checkStaleByDto(ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto) throws StaleStateException {

	}

	/**
	 * With no id, the DTO is keyed by getTempUUID; otherwise it is keyed by id and getVersion, for
	 * example (7, getVersion()) for id 7. Copying goes through the getters, so a proxy is fetched
	 * first.
	 */
	public ObjectionCauseStaticChoiceValueFullDto createDto() {
		Long id = getId();
		ObjectionCauseStaticChoiceValueFullDto objectionCauseStaticChoiceValueDto;
		if (id == null) {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueFullDto(getTempUUID());
		} else {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueFullDto(id, getVersion());
		}
		objectionCauseStaticChoiceValueDto.setName(getName());
		objectionCauseStaticChoiceValueDto.setDescription(getDescription());
		objectionCauseStaticChoiceValueDto.setValue(getValue());
		objectionCauseStaticChoiceValueDto.setSortOrder(getSortOrder());
		objectionCauseStaticChoiceValueDto.setShowFor(getShowFor());
		return objectionCauseStaticChoiceValueDto;
	}

	/**
	 * Carries only the identity chosen as in createDto, with no getter calls, so a proxy stays
	 * unfetched.
	 */
	public ObjectionCauseStaticChoiceValueProxyDto createProxy() {
		Long id = getId();
		ObjectionCauseStaticChoiceValueProxyDto objectionCauseStaticChoiceValueDto;
		if (id == null) {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueProxyDto(getTempUUID());
		} else {
			objectionCauseStaticChoiceValueDto = new ObjectionCauseStaticChoiceValueProxyDto(id, getVersion());
		}
		return objectionCauseStaticChoiceValueDto;
	}
}
