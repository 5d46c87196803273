/*
 * Holds one wage difference record on the client. The record has a replacement deliverer, three
 * vehicle types, three numbered groups of actual wage time, start, end, break, time deviation and
 * data source, two texts, and a link to a history area tour. A proxy instance starts with only an
 * id and loads its data through commonCaller the first time any getter runs. Every public setter
 * goes through a private overload that compares the old and new value, marks the model dirty,
 * wraps the assignment in a ChangeSet change named after the property, and fires a value-changed
 * event. updateByDto fills the fields from a full DTO, checkStaleByDto checks the referenced
 * models, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageDifferenceFullDto;
import de.alrevio.peppergis.dto.wage.WageDifferenceProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.DataSourceType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Each getter, and so each setter through its read of the old value, loads a proxy before touching
 * a field. The first access of any kind may therefore call through commonCaller.
 */
public class WageDifferenceModelImpl extends
		AbstractModel<WageDifferenceFullDto, WageDifferenceProxyDto> implements
		WageDifferenceModel {

	/**
	 * A reference to another model rather than a plain value. The setter compares it by identity,
	 * updateByDto resolves it through the model cache, and createDto sends it only as a proxy DTO.
	 */
	private AreaDelivererModel replacementDeliverer;
	/**
	 * The three vehicle types are plain values compared with equals. They are copied one to one
	 * between the model and the DTO.
	 */
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	/**
	 * Fields ending in 1, 2 and 3 form three parallel groups of six. Each group is handled the
	 * same way in its setters, in updateByDto and in createDto, so a new field must be added to
	 * all three places for every group.
	 */
	private Date actualWageTime1;
	private Date actualStartTime1;
	private Date actualEndTime1;
	private Integer actualBreak1;
	private Integer timeDeviation1;
	private DataSourceType dataSource1;
	private Date actualWageTime2;
	private Date actualStartTime2;
	private Date actualEndTime2;
	private Integer actualBreak2;
	private Integer timeDeviation2;
	private DataSourceType dataSource2;
	private Date actualWageTime3;
	private Date actualStartTime3;
	private Date actualEndTime3;
	private Integer actualBreak3;
	private Integer timeDeviation3;
	private DataSourceType dataSource3;
	/**
	 * The two free-text fields are compared with String equals. Any change in case or whitespace
	 * counts as a change and fires an event.
	 */
	private String explanation;
	private String comment;
	/**
	 * A two-way link. The setter clears the back reference on the previous tour and sets it on the
	 * new one, but updateByDto assigns this field without touching either side.
	 */
	private HistoryAreaTourModel historyAreaTour;

	/**
	 * Gives each property a name string. The setters pass this name to ChangeSet.startChange, and
	 * the constant itself goes to fireValueChanged. Each string equals the name of the field it
	 * stands for.
	 */
	public enum WageDifferenceModelEnum {

		REPLACEMENT_DELIVERER("replacementDeliverer"), VEHICEL_TYPE_FROM_POI(
				"vehicelTypeFromPoi"), VEHICEL_TYPE_FROM_PICK_POINT(
				"vehicelTypeFromPickPoint"), VEHICEL_TYPE_IN_AREA(
				"vehicelTypeInArea"), ACTUAL_WAGE_TIME1("actualWageTime1"), ACTUAL_START_TIME1(
				"actualStartTime1"), ACTUAL_END_TIME1("actualEndTime1"), ACTUAL_BREAK1(
				"actualBreak1"), TIME_DEVIATION1("timeDeviation1"), DATA_SOURCE1(
				"dataSource1"), ACTUAL_WAGE_TIME2("actualWageTime2"), ACTUAL_START_TIME2(
				"actualStartTime2"), ACTUAL_END_TIME2("actualEndTime2"), ACTUAL_BREAK2(
				"actualBreak2"), TIME_DEVIATION2("timeDeviation2"), DATA_SOURCE2(
				"dataSource2"), ACTUAL_WAGE_TIME3("actualWageTime3"), ACTUAL_START_TIME3(
				"actualStartTime3"), ACTUAL_END_TIME3("actualEndTime3"), ACTUAL_BREAK3(
				"actualBreak3"), TIME_DEVIATION3("timeDeviation3"), DATA_SOURCE3(
				"dataSource3"), EXPLANATION("explanation"), COMMENT("comment"), HISTORY_AREA_TOUR(
				"historyAreaTour"),;

		/**
		 * Fixed by the constructor and never reassigned.
		 */
		private String propertyName;

		private WageDifferenceModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Constructor for a new entity.
	 */
	public WageDifferenceModelImpl() {
		// No field is assigned, so a new entity starts with every property null. The change is
		// opened for this instance with a null property name, unlike the per-property changes the
		// setters open, and is closed at once.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a proxy.
	 */
	public WageDifferenceModelImpl(Long id, CommonCaller commonCaller) {
		// Only the id and caller reach the superclass. The fields stay null until a getter sees
		// isProxy() and fetches the model.
		super(id, commonCaller);
	}

	@Override
	public AreaDelivererModel getReplacementDeliverer() {
		// Loads the full data before returning when this is still a proxy. updateByDto is the
		// method in this class that fills the fields from a full DTO.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return replacementDeliverer;
	}

	@Override
	public void setReplacementDeliverer(
			AreaDelivererModel replacementDeliverer) {
		// External callers always pass true. Every public set therefore marks the model dirty and
		// is recorded in ChangeSet whenever the value actually changes.
		setReplacementDeliverer(replacementDeliverer, true);
	}

	private void setReplacementDeliverer(
			AreaDelivererModel replacementDeliverer, boolean setDirty) {
		// Reads the old value through the getter, not the field, so a proxy is loaded first.
		// Reading the field directly would compare against a null that only means "not yet
		// fetched".
		AreaDelivererModel oldReplacementDeliverer = getReplacementDeliverer();
		// Identity comparison, not equals. A different instance counts as a change even if it
		// would compare equal. null to null returns early with no event.
		if (oldReplacementDeliverer == replacementDeliverer) {
			return;
		}
		// With true, the model is marked dirty and a ChangeSet change is opened before the
		// assignment and closed after it. With false, only the assignment and the event happen.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.REPLACEMENT_DELIVERER
							.getPropertyName());
		}
		this.replacementDeliverer = replacementDeliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after the ChangeSet change is closed and whether or not the flag was set. The new
		// value comes before the old one.
		fireValueChanged(WageDifferenceModelEnum.REPLACEMENT_DELIVERER,
				replacementDeliverer, oldReplacementDeliverer);
	}

	@Override
	public RouteVehicleType getVehicelTypeFromPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeFromPoi;
	}

	@Override
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		setVehicelTypeFromPoi(vehicelTypeFromPoi, true);
	}

	private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi,
			boolean setDirty) {
		RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
		// EqualsBuilder.append treats two nulls as equal and null against a value as unequal, so
		// no null check is needed here. For example, old null and new null return early, while old
		// null and new TRUCK fall through and fire an event.
		if (new EqualsBuilder().append(oldVehicelTypeFromPoi,
				vehicelTypeFromPoi).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.VEHICEL_TYPE_FROM_POI
							.getPropertyName());
		}
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.VEHICEL_TYPE_FROM_POI,
				vehicelTypeFromPoi, oldVehicelTypeFromPoi);
	}

	@Override
	public RouteVehicleType getVehicelTypeFromPickPoint() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeFromPickPoint;
	}

	@Override
	public void setVehicelTypeFromPickPoint(
			RouteVehicleType vehicelTypeFromPickPoint) {
		setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint, true);
	}

	private void setVehicelTypeFromPickPoint(
			RouteVehicleType vehicelTypeFromPickPoint, boolean setDirty) {
		// Loads a proxy first, as in every private setter.
		RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
		if (new EqualsBuilder().append(oldVehicelTypeFromPickPoint,
				vehicelTypeFromPickPoint).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							WageDifferenceModelEnum.VEHICEL_TYPE_FROM_PICK_POINT
									.getPropertyName());
		}
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				WageDifferenceModelEnum.VEHICEL_TYPE_FROM_PICK_POINT,
				vehicelTypeFromPickPoint, oldVehicelTypeFromPickPoint);
	}

	@Override
	public RouteVehicleType getVehicelTypeInArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicelTypeInArea;
	}

	@Override
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		setVehicelTypeInArea(vehicelTypeInArea, true);
	}

	private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea,
			boolean setDirty) {
		RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
		// Same null-safe comparison as the other vehicle types. Enum constants that are equal also
		// have the same identity.
		if (new EqualsBuilder().append(oldVehicelTypeInArea, vehicelTypeInArea)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.VEHICEL_TYPE_IN_AREA
							.getPropertyName());
		}
		this.vehicelTypeInArea = vehicelTypeInArea;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.VEHICEL_TYPE_IN_AREA,
				vehicelTypeInArea, oldVehicelTypeInArea);
	}

	@Override
	public Date getActualWageTime1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualWageTime1;
	}

	@Override
	public void setActualWageTime1(Date actualWageTime1) {
		setActualWageTime1(actualWageTime1, true);
	}

	private void setActualWageTime1(Date actualWageTime1, boolean setDirty) {
		// Date values are compared with equals, which compares the millisecond time value. Two
		// separate Date objects for the same instant count as unchanged, and no event fires.
		Date oldActualWageTime1 = getActualWageTime1();
		if (new EqualsBuilder().append(oldActualWageTime1, actualWageTime1)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_WAGE_TIME1.getPropertyName());
		}
		// Stores the Date reference passed in as is. Both the DTO copy and createDto hand over
		// that same reference.
		this.actualWageTime1 = actualWageTime1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_WAGE_TIME1,
				actualWageTime1, oldActualWageTime1);
	}

	@Override
	public Date getActualStartTime1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualStartTime1;
	}

	@Override
	public void setActualStartTime1(Date actualStartTime1) {
		setActualStartTime1(actualStartTime1, true);
	}

	private void setActualStartTime1(Date actualStartTime1, boolean setDirty) {
		Date oldActualStartTime1 = getActualStartTime1();
		if (new EqualsBuilder().append(oldActualStartTime1, actualStartTime1)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_START_TIME1
							.getPropertyName());
		}
		this.actualStartTime1 = actualStartTime1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_START_TIME1,
				actualStartTime1, oldActualStartTime1);
	}

	@Override
	public Date getActualEndTime1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualEndTime1;
	}

	@Override
	public void setActualEndTime1(Date actualEndTime1) {
		setActualEndTime1(actualEndTime1, true);
	}

	private void setActualEndTime1(Date actualEndTime1, boolean setDirty) {
		Date oldActualEndTime1 = getActualEndTime1();
		if (new EqualsBuilder().append(oldActualEndTime1, actualEndTime1)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_END_TIME1.getPropertyName());
		}
		this.actualEndTime1 = actualEndTime1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_END_TIME1,
				actualEndTime1, oldActualEndTime1);
	}

	@Override
	public Integer getActualBreak1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualBreak1;
	}

	@Override
	public void setActualBreak1(Integer actualBreak1) {
		setActualBreak1(actualBreak1, true);
	}

	private void setActualBreak1(Integer actualBreak1, boolean setDirty) {
		Integer oldActualBreak1 = getActualBreak1();
		// Integer values are compared by value. For example, an old 30 and a new Integer of 30
		// count as unchanged, while 30 to null counts as a change and fires an event.
		if (new EqualsBuilder().append(oldActualBreak1, actualBreak1)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_BREAK1.getPropertyName());
		}
		this.actualBreak1 = actualBreak1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_BREAK1, actualBreak1,
				oldActualBreak1);
	}

	@Override
	public Integer getTimeDeviation1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeDeviation1;
	}

	@Override
	public void setTimeDeviation1(Integer timeDeviation1) {
		setTimeDeviation1(timeDeviation1, true);
	}

	private void setTimeDeviation1(Integer timeDeviation1, boolean setDirty) {
		Integer oldTimeDeviation1 = getTimeDeviation1();
		// Compared by value like the break. A change from 0 to null still counts as a change.
		if (new EqualsBuilder().append(oldTimeDeviation1, timeDeviation1)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							WageDifferenceModelEnum.TIME_DEVIATION1
									.getPropertyName());
		}
		this.timeDeviation1 = timeDeviation1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.TIME_DEVIATION1,
				timeDeviation1, oldTimeDeviation1);
	}

	@Override
	public DataSourceType getDataSource1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dataSource1;
	}

	@Override
	public void setDataSource1(DataSourceType dataSource1) {
		setDataSource1(dataSource1, true);
	}

	private void setDataSource1(DataSourceType dataSource1, boolean setDirty) {
		DataSourceType oldDataSource1 = getDataSource1();
		// Enum constants compare equal only to themselves. null against any constant counts as a
		// change.
		if (new EqualsBuilder().append(oldDataSource1, dataSource1).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.DATA_SOURCE1.getPropertyName());
		}
		this.dataSource1 = dataSource1;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.DATA_SOURCE1, dataSource1,
				oldDataSource1);
	}

	/**
	 * The second group mirrors the first one field for field. Only the field and the enum constant
	 * differ.
	 */
	@Override
	public Date getActualWageTime2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualWageTime2;
	}

	@Override
	public void setActualWageTime2(Date actualWageTime2) {
		setActualWageTime2(actualWageTime2, true);
	}

	private void setActualWageTime2(Date actualWageTime2, boolean setDirty) {
		Date oldActualWageTime2 = getActualWageTime2();
		if (new EqualsBuilder().append(oldActualWageTime2, actualWageTime2)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_WAGE_TIME2.getPropertyName());
		}
		this.actualWageTime2 = actualWageTime2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_WAGE_TIME2,
				actualWageTime2, oldActualWageTime2);
	}

	@Override
	public Date getActualStartTime2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualStartTime2;
	}

	@Override
	public void setActualStartTime2(Date actualStartTime2) {
		setActualStartTime2(actualStartTime2, true);
	}

	private void setActualStartTime2(Date actualStartTime2, boolean setDirty) {
		// Loads a proxy before comparing, as in the first group.
		Date oldActualStartTime2 = getActualStartTime2();
		if (new EqualsBuilder().append(oldActualStartTime2, actualStartTime2)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_START_TIME2
							.getPropertyName());
		}
		this.actualStartTime2 = actualStartTime2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_START_TIME2,
				actualStartTime2, oldActualStartTime2);
	}

	@Override
	public Date getActualEndTime2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualEndTime2;
	}

	@Override
	public void setActualEndTime2(Date actualEndTime2) {
		setActualEndTime2(actualEndTime2, true);
	}

	private void setActualEndTime2(Date actualEndTime2, boolean setDirty) {
		Date oldActualEndTime2 = getActualEndTime2();
		if (new EqualsBuilder().append(oldActualEndTime2, actualEndTime2)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_END_TIME2.getPropertyName());
		}
		this.actualEndTime2 = actualEndTime2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_END_TIME2,
				actualEndTime2, oldActualEndTime2);
	}

	@Override
	public Integer getActualBreak2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualBreak2;
	}

	@Override
	public void setActualBreak2(Integer actualBreak2) {
		setActualBreak2(actualBreak2, true);
	}

	private void setActualBreak2(Integer actualBreak2, boolean setDirty) {
		Integer oldActualBreak2 = getActualBreak2();
		// Same Integer value comparison as actualBreak1.
		if (new EqualsBuilder().append(oldActualBreak2, actualBreak2)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_BREAK2.getPropertyName());
		}
		this.actualBreak2 = actualBreak2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_BREAK2, actualBreak2,
				oldActualBreak2);
	}

	@Override
	public Integer getTimeDeviation2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeDeviation2;
	}

	@Override
	public void setTimeDeviation2(Integer timeDeviation2) {
		setTimeDeviation2(timeDeviation2, true);
	}

	private void setTimeDeviation2(Integer timeDeviation2, boolean setDirty) {
		Integer oldTimeDeviation2 = getTimeDeviation2();
		// Same value comparison as timeDeviation1.
		if (new EqualsBuilder().append(oldTimeDeviation2, timeDeviation2)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							WageDifferenceModelEnum.TIME_DEVIATION2
									.getPropertyName());
		}
		this.timeDeviation2 = timeDeviation2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.TIME_DEVIATION2,
				timeDeviation2, oldTimeDeviation2);
	}

	@Override
	public DataSourceType getDataSource2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dataSource2;
	}

	@Override
	public void setDataSource2(DataSourceType dataSource2) {
		setDataSource2(dataSource2, true);
	}

	private void setDataSource2(DataSourceType dataSource2, boolean setDirty) {
		DataSourceType oldDataSource2 = getDataSource2();
		// Same null-safe enum comparison as dataSource1.
		if (new EqualsBuilder().append(oldDataSource2, dataSource2).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.DATA_SOURCE2.getPropertyName());
		}
		this.dataSource2 = dataSource2;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.DATA_SOURCE2, dataSource2,
				oldDataSource2);
	}

	/**
	 * The third group repeats the same pattern again with its own fields and enum constants.
	 */
	@Override
	public Date getActualWageTime3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualWageTime3;
	}

	@Override
	public void setActualWageTime3(Date actualWageTime3) {
		setActualWageTime3(actualWageTime3, true);
	}

	private void setActualWageTime3(Date actualWageTime3, boolean setDirty) {
		Date oldActualWageTime3 = getActualWageTime3();
		if (new EqualsBuilder().append(oldActualWageTime3, actualWageTime3)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_WAGE_TIME3.getPropertyName());
		}
		this.actualWageTime3 = actualWageTime3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_WAGE_TIME3,
				actualWageTime3, oldActualWageTime3);
	}

	@Override
	public Date getActualStartTime3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualStartTime3;
	}

	@Override
	public void setActualStartTime3(Date actualStartTime3) {
		setActualStartTime3(actualStartTime3, true);
	}

	private void setActualStartTime3(Date actualStartTime3, boolean setDirty) {
		// Date equality is by time value, as in the other groups.
		Date oldActualStartTime3 = getActualStartTime3();
		if (new EqualsBuilder().append(oldActualStartTime3, actualStartTime3)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_START_TIME3
							.getPropertyName());
		}
		this.actualStartTime3 = actualStartTime3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_START_TIME3,
				actualStartTime3, oldActualStartTime3);
	}

	@Override
	public Date getActualEndTime3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualEndTime3;
	}

	@Override
	public void setActualEndTime3(Date actualEndTime3) {
		setActualEndTime3(actualEndTime3, true);
	}

	private void setActualEndTime3(Date actualEndTime3, boolean setDirty) {
		Date oldActualEndTime3 = getActualEndTime3();
		if (new EqualsBuilder().append(oldActualEndTime3, actualEndTime3)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_END_TIME3.getPropertyName());
		}
		this.actualEndTime3 = actualEndTime3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_END_TIME3,
				actualEndTime3, oldActualEndTime3);
	}

	@Override
	public Integer getActualBreak3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return actualBreak3;
	}

	@Override
	public void setActualBreak3(Integer actualBreak3) {
		setActualBreak3(actualBreak3, true);
	}

	private void setActualBreak3(Integer actualBreak3, boolean setDirty) {
		Integer oldActualBreak3 = getActualBreak3();
		// Same Integer value comparison as in the other groups.
		if (new EqualsBuilder().append(oldActualBreak3, actualBreak3)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.ACTUAL_BREAK3.getPropertyName());
		}
		this.actualBreak3 = actualBreak3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.ACTUAL_BREAK3, actualBreak3,
				oldActualBreak3);
	}

	@Override
	public Integer getTimeDeviation3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return timeDeviation3;
	}

	@Override
	public void setTimeDeviation3(Integer timeDeviation3) {
		setTimeDeviation3(timeDeviation3, true);
	}

	private void setTimeDeviation3(Integer timeDeviation3, boolean setDirty) {
		Integer oldTimeDeviation3 = getTimeDeviation3();
		// Same value comparison as the other deviation fields.
		if (new EqualsBuilder().append(oldTimeDeviation3, timeDeviation3)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							WageDifferenceModelEnum.TIME_DEVIATION3
									.getPropertyName());
		}
		this.timeDeviation3 = timeDeviation3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.TIME_DEVIATION3,
				timeDeviation3, oldTimeDeviation3);
	}

	@Override
	public DataSourceType getDataSource3() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dataSource3;
	}

	@Override
	public void setDataSource3(DataSourceType dataSource3) {
		setDataSource3(dataSource3, true);
	}

	private void setDataSource3(DataSourceType dataSource3, boolean setDirty) {
		DataSourceType oldDataSource3 = getDataSource3();
		// Same null-safe enum comparison as the other data sources.
		if (new EqualsBuilder().append(oldDataSource3, dataSource3).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.DATA_SOURCE3.getPropertyName());
		}
		this.dataSource3 = dataSource3;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.DATA_SOURCE3, dataSource3,
				oldDataSource3);
	}

	@Override
	public String getExplanation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return explanation;
	}

	@Override
	public void setExplanation(String explanation) {
		setExplanation(explanation, true);
	}

	private void setExplanation(String explanation, boolean setDirty) {
		// Loads a proxy before the old text is compared.
		String oldExplanation = getExplanation();
		if (new EqualsBuilder().append(oldExplanation, explanation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.EXPLANATION.getPropertyName());
		}
		this.explanation = explanation;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.EXPLANATION, explanation,
				oldExplanation);
	}

	@Override
	public String getComment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return comment;
	}

	@Override
	public void setComment(String comment) {
		setComment(comment, true);
	}

	private void setComment(String comment, boolean setDirty) {
		// Comment and explanation use the same String comparison and event order.
		String oldComment = getComment();
		if (new EqualsBuilder().append(oldComment, comment).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.COMMENT.getPropertyName());
		}
		this.comment = comment;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageDifferenceModelEnum.COMMENT, comment, oldComment);
	}

	@Override
	public HistoryAreaTourModel getHistoryAreaTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyAreaTour;
	}

	@Override
	public void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour) {
		setHistoryAreaTour(historyAreaTour, true);
	}

	private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour,
			boolean setDirty) {
		// Identity check, as for the replacement deliverer. Calling the setter again with the
		// current tour does nothing, including nothing on the tour's back link.
		HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
		if (oldHistoryAreaTour == historyAreaTour) {
			return;
		}
		// The previous tour's back reference is cleared before the ChangeSet change opens and
		// regardless of the flag. Afterwards that tour no longer points at this record.
		if (oldHistoryAreaTour != null) {
			oldHistoryAreaTour.setWageDifference(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					WageDifferenceModelEnum.HISTORY_AREA_TOUR.getPropertyName());
		}
		this.historyAreaTour = historyAreaTour;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires before the new tour receives its back reference. A listener that reads
		// the tour's wage difference at this point does not yet see this record.
		fireValueChanged(WageDifferenceModelEnum.HISTORY_AREA_TOUR,
				historyAreaTour, oldHistoryAreaTour);
		// Reads the field after the event. It sets the new tour's back reference whether the flag
		// was true or false.
		if (this.historyAreaTour != null) {
			this.historyAreaTour.setWageDifference(this);
		}
	}

	/**
	 * Fills the fields directly, bypassing the setters. As a result there is no dirty flag, no
	 * ChangeSet change, no value-changed event and no back-link update on the tour. Each
	 * referenced DTO is turned into a model by the model cache, and the cast fails with a
	 * ClassCastException if the cache returns another type.
	 */
	@Override
	protected void updateByDto(WageDifferenceFullDto wageDifferenceDto) {
		// create a model for each referenced dto and replace the dto by the
		// model
		replacementDeliverer = (AreaDelivererModel) getModelCache().getModel(
				wageDifferenceDto.getReplacementDeliverer());

		// Plain values are copied exactly as they come from the DTO, including nulls.
		vehicelTypeFromPoi = wageDifferenceDto.getVehicelTypeFromPoi();
		vehicelTypeFromPickPoint = wageDifferenceDto
				.getVehicelTypeFromPickPoint();
		vehicelTypeInArea = wageDifferenceDto.getVehicelTypeInArea();
		actualWageTime1 = wageDifferenceDto.getActualWageTime1();
		actualStartTime1 = wageDifferenceDto.getActualStartTime1();
		actualEndTime1 = wageDifferenceDto.getActualEndTime1();
		actualBreak1 = wageDifferenceDto.getActualBreak1();
		timeDeviation1 = wageDifferenceDto.getTimeDeviation1();
		dataSource1 = wageDifferenceDto.getDataSource1();
		actualWageTime2 = wageDifferenceDto.getActualWageTime2();
		actualStartTime2 = wageDifferenceDto.getActualStartTime2();
		actualEndTime2 = wageDifferenceDto.getActualEndTime2();
		actualBreak2 = wageDifferenceDto.getActualBreak2();
		timeDeviation2 = wageDifferenceDto.getTimeDeviation2();
		dataSource2 = wageDifferenceDto.getDataSource2();
		actualWageTime3 = wageDifferenceDto.getActualWageTime3();
		actualStartTime3 = wageDifferenceDto.getActualStartTime3();
		actualEndTime3 = wageDifferenceDto.getActualEndTime3();
		actualBreak3 = wageDifferenceDto.getActualBreak3();
		timeDeviation3 = wageDifferenceDto.getTimeDeviation3();
		dataSource3 = wageDifferenceDto.getDataSource3();
		explanation = wageDifferenceDto.getExplanation();
		comment = wageDifferenceDto.getComment();

		// Unlike setHistoryAreaTour, this neither clears the old tour's link nor sets the new
		// tour's link to this record.
		historyAreaTour = (HistoryAreaTourModel) getModelCache().getModel(
				wageDifferenceDto.getHistoryAreaTour());
	}

	/**
	 * Left empty because the wage difference has no master relations to update from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			WageDifferenceFullDto wageDifferenceDto) {
		// no master relations for wage difference
	}

	/**
	 * Checks only referenced entities that are already in the model cache. A StaleStateException
	 * thrown by either checkStaleState ends the check and propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(WageDifferenceFullDto wageDifferenceDto)
			throws StaleStateException {
		// check stale for other referenced entities as well

		AreaDelivererDto replacementDelivererDto = wageDifferenceDto
				.getReplacementDeliverer();
		// A DTO without an id belongs to an entity not yet persisted. It is skipped, as is a null
		// reference.
		if ((replacementDelivererDto != null)
				&& (replacementDelivererDto.getId() != null)) {
			// Looks up the cache by type and id instead of by DTO. Only an existing instance is
			// checked, and the cast to the implementation gives access to checkStaleState.
			AreaDelivererModelImpl replacementDelivererModel = (AreaDelivererModelImpl) getModelCache()
					.getModel(AreaDelivererModel.class,
							replacementDelivererDto.getId());
			// if we find it it is checked
			if (replacementDelivererModel != null) {
				replacementDelivererModel.checkStaleState(replacementDelivererDto);
			}
		}

		HistoryAreaTourDto historyAreaTourDto = wageDifferenceDto
				.getHistoryAreaTour();
		// Same rule as for the replacement deliverer: a missing DTO or a null id skips the check.
		if ((historyAreaTourDto != null) && (historyAreaTourDto.getId() != null)) {
			HistoryAreaTourModelImpl historyAreaTourModel = (HistoryAreaTourModelImpl) getModelCache()
					.getModel(HistoryAreaTourModel.class,
							historyAreaTourDto.getId());
			// if we find it it is checked
			if (historyAreaTourModel != null) {
				historyAreaTourModel.checkStaleState(historyAreaTourDto);
			}
		}
	}

	@Override
	public WageDifferenceFullDto createDto() {
		// A null id marks a new entity. Its DTO carries the temporary UUID instead of an id and
		// version.
		Long id = getId();
		WageDifferenceFullDto wageDifferenceDto;
		if (id == null) {
			wageDifferenceDto = new WageDifferenceFullDto(getTempUUID());
		} else {
			wageDifferenceDto = new WageDifferenceFullDto(id, getVersion());
		}
		// create dtos for the proxies
		AreaDelivererModelImpl replacementDeliverer = (AreaDelivererModelImpl) getReplacementDeliverer();
		if (replacementDeliverer != null) {
			wageDifferenceDto
					.setReplacementDeliverer(replacementDeliverer.createProxy());
		}

		// Each value is read through its getter. Only the first getter on a proxy triggers a
		// fetch, as long as that fetch leaves the model non-proxy.
		wageDifferenceDto.setVehicelTypeFromPoi(getVehicelTypeFromPoi());
		wageDifferenceDto
				.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());
		wageDifferenceDto.setVehicelTypeInArea(getVehicelTypeInArea());
		wageDifferenceDto.setActualWageTime1(getActualWageTime1());
		wageDifferenceDto.setActualStartTime1(getActualStartTime1());
		wageDifferenceDto.setActualEndTime1(getActualEndTime1());
		wageDifferenceDto.setActualBreak1(getActualBreak1());
		wageDifferenceDto.setTimeDeviation1(getTimeDeviation1());
		wageDifferenceDto.setDataSource1(getDataSource1());
		wageDifferenceDto.setActualWageTime2(getActualWageTime2());
		wageDifferenceDto.setActualStartTime2(getActualStartTime2());
		wageDifferenceDto.setActualEndTime2(getActualEndTime2());
		wageDifferenceDto.setActualBreak2(getActualBreak2());
		wageDifferenceDto.setTimeDeviation2(getTimeDeviation2());
		wageDifferenceDto.setDataSource2(getDataSource2());
		wageDifferenceDto.setActualWageTime3(getActualWageTime3());
		wageDifferenceDto.setActualStartTime3(getActualStartTime3());
		wageDifferenceDto.setActualEndTime3(getActualEndTime3());
		wageDifferenceDto.setActualBreak3(getActualBreak3());
		wageDifferenceDto.setTimeDeviation3(getTimeDeviation3());
		wageDifferenceDto.setDataSource3(getDataSource3());
		wageDifferenceDto.setExplanation(getExplanation());
		wageDifferenceDto.setComment(getComment());

		// The tour is sent as a proxy as well, so its own data is not included in this DTO.
		HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
		if (historyAreaTour != null) {
			wageDifferenceDto.setHistoryAreaTour(historyAreaTour.createProxy());
		}

		// When a reference is null, its DTO field is never set and keeps whatever the DTO
		// constructor gives it.
		return wageDifferenceDto;
	}

	/**
	 * Calls no getter, so building a proxy never triggers a fetch. The result holds only the
	 * identity: a temporary UUID for a new entity, otherwise the id and version.
	 */
	@Override
	public WageDifferenceProxyDto createProxy() {
		Long id = getId();
		WageDifferenceProxyDto wageDifferenceDto;
		if (id == null) {
			// we have a new entity
			wageDifferenceDto = new WageDifferenceProxyDto(getTempUUID());
		} else {
			// we have a normal entity
			wageDifferenceDto = new WageDifferenceProxyDto(id, getVersion());
		}
		return wageDifferenceDto;
	}

}
