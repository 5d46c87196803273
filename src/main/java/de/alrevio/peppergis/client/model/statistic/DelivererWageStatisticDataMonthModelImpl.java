/*
 * Client-side model of one monthly wage statistic record, holding eight scalar values and a lazily
 * loaded set of child data models. On a proxy, each getter first calls commonCaller.fetchModel to
 * load the full state. Each public setter compares the old and new values, marks the model dirty,
 * wraps the assignment in a ChangeSet start/finish pair and fires a value-changed event. The child
 * set is loaded on first access through fetchChildren, or for many parents at once through
 * attachDatas, and addData, removeData and clearDatas keep each child's setMonth back-reference in
 * step. Server DTOs come in through updateByDto, updateMasterRelationsByDto and checkStaleByDto,
 * and createDto and createProxy build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataMonthFullDto;
import de.alrevio.peppergis.dto.statistic.DelivererWageStatisticDataMonthProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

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

public class DelivererWageStatisticDataMonthModelImpl extends AbstractModel<DelivererWageStatisticDataMonthFullDto, DelivererWageStatisticDataMonthProxyDto> implements DelivererWageStatisticDataMonthModel {

	/**
	 * Each constant carries the property name string passed to ChangeSet.startChange and
	 * fetchChildren, while fireValueChanged receives the constant itself.
	 */
	public static enum DelivererWageStatisticDataMonthModelEnum {
		DELIVERER_ID("delivererId"),
		YEAR("year"),
		MONTH("month"),
		MONTH_REWARD("monthReward"),
		MONTH_FLAT_CALC("monthFlatCalc"),
		MONTH_FLAT_TRANS("monthFlatTrans"),
		MONTH_FLAT_DIFF("monthFlatDiff"),
		HOUR_REWARD("hourReward"),
		DATAS("datas")
		;
		private String propertyName;
		private DelivererWageStatisticDataMonthModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}

    /**
	 * Creates a local model
	 */
	public DelivererWageStatisticDataMonthModelImpl() {
		// Brackets the creation of a local object in a ChangeSet change with a null property name;
		// the proxy constructor below makes no such call.
		ChangeSet.startChange( this, null );
		ChangeSet.finishChange();
	}

    /**
     * Creates a proxy model
     */
    public DelivererWageStatisticDataMonthModelImpl(Long id, CommonCaller commonCaller) {
        // A proxy starts with every field null, and the first getter call triggers fetchModel to
        // fill them.
        super(id, commonCaller);
    }

	/** Field expression property of entity object */
	private Long delivererId;

	/**
	 * Reading any property of a proxy can cause a remote fetchModel call, and every getter in this
	 * class follows this pattern.
	 */
	@Override
	public Long getDelivererId()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererId;
	}

	@Override
	public void setDelivererId(Long delivererId) {
		setDelivererId(delivererId, true);
	}

	/**
	 * Both public setters and internal callers can pass setDirty; with false, the value and event
	 * change but no dirty flag or ChangeSet entry is written. The old value is read through the
	 * getter so a proxy is fetched before the comparison, and EqualsBuilder treats null and null
	 * as equal, so setting null over null returns without an event.
	 */
	private void setDelivererId(Long delivererId, boolean setDirty) {
		Long oldDelivererId = getDelivererId();
		if(new EqualsBuilder().append(oldDelivererId, delivererId).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			// startChange must precede the assignment and finishChange must follow it, so the
			// change set brackets exactly this one property write.
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.DELIVERER_ID.getPropertyName() );
		}
		this.delivererId = delivererId;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// The event is fired after the change is finished, with the new value first and the old
		// value second.
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.DELIVERER_ID, delivererId, oldDelivererId);
	}
	/** Field expression property of entity object */
	private Integer year;

	@Override
	public Integer getYear()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return year;
	}

	@Override
	public void setYear(Integer year) {
		setYear(year, true);
	}

	/**
	 * Worked case: with year 2020, setYear(2020) returns at the equality check with no event,
	 * while setYear(2021) marks the model dirty and fires YEAR with 2021 and 2020.
	 */
	private void setYear(Integer year, boolean setDirty) {
		Integer oldYear = getYear();
		if(new EqualsBuilder().append(oldYear, year).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.YEAR.getPropertyName() );
		}
		this.year = year;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.YEAR, year, oldYear);
	}
	/** Field expression property of entity object */
	private Integer month;

	@Override
	public Integer getMonth()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return month;
	}

	@Override
	public void setMonth(Integer month) {
		setMonth(month, true);
	}

	/**
	 * Uses the same compare, dirty, ChangeSet and event sequence as setDelivererId, and no range
	 * check is made on the month number.
	 */
	private void setMonth(Integer month, boolean setDirty) {
		Integer oldMonth = getMonth();
		if(new EqualsBuilder().append(oldMonth, month).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.MONTH.getPropertyName() );
		}
		this.month = month;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.MONTH, month, oldMonth);
	}
	/** Field expression property of entity object */
	private Double monthReward;

	@Override
	public Double getMonthReward()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monthReward;
	}

	@Override
	public void setMonthReward(Double monthReward) {
		setMonthReward(monthReward, true);
	}

	/**
	 * EqualsBuilder compares Double values with equals, so setting 0.0 over -0.0 counts as a
	 * change and fires an event.
	 */
	private void setMonthReward(Double monthReward, boolean setDirty) {
		Double oldMonthReward = getMonthReward();
		if(new EqualsBuilder().append(oldMonthReward, monthReward).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.MONTH_REWARD.getPropertyName() );
		}
		this.monthReward = monthReward;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.MONTH_REWARD, monthReward, oldMonthReward);
	}
	/** Field expression property of entity object */
	private Double monthFlatCalc;

	@Override
	public Double getMonthFlatCalc()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monthFlatCalc;
	}

	@Override
	public void setMonthFlatCalc(Double monthFlatCalc) {
		setMonthFlatCalc(monthFlatCalc, true);
	}

	/**
	 * Same sequence as the other setters, keyed by MONTH_FLAT_CALC in both ChangeSet and the
	 * event.
	 */
	private void setMonthFlatCalc(Double monthFlatCalc, boolean setDirty) {
		Double oldMonthFlatCalc = getMonthFlatCalc();
		if(new EqualsBuilder().append(oldMonthFlatCalc, monthFlatCalc).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_CALC.getPropertyName() );
		}
		this.monthFlatCalc = monthFlatCalc;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_CALC, monthFlatCalc, oldMonthFlatCalc);
	}
	/** Field expression property of entity object */
	private Double monthFlatTrans;

	@Override
	public Double getMonthFlatTrans()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monthFlatTrans;
	}

	@Override
	public void setMonthFlatTrans(Double monthFlatTrans) {
		setMonthFlatTrans(monthFlatTrans, true);
	}

	private void setMonthFlatTrans(Double monthFlatTrans, boolean setDirty) {
		Double oldMonthFlatTrans = getMonthFlatTrans();
		if(new EqualsBuilder().append(oldMonthFlatTrans, monthFlatTrans).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_TRANS.getPropertyName() );
		}
		this.monthFlatTrans = monthFlatTrans;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_TRANS, monthFlatTrans, oldMonthFlatTrans);
	}
	/** Field expression property of entity object */
	private Double monthFlatDiff;

	@Override
	public Double getMonthFlatDiff()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monthFlatDiff;
	}

	@Override
	public void setMonthFlatDiff(Double monthFlatDiff) {
		setMonthFlatDiff(monthFlatDiff, true);
	}

	/**
	 * Same sequence as the other setters; the value is stored as given and is not derived from the
	 * other amounts here.
	 */
	private void setMonthFlatDiff(Double monthFlatDiff, boolean setDirty) {
		Double oldMonthFlatDiff = getMonthFlatDiff();
		if(new EqualsBuilder().append(oldMonthFlatDiff, monthFlatDiff).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_DIFF.getPropertyName() );
		}
		this.monthFlatDiff = monthFlatDiff;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_DIFF, monthFlatDiff, oldMonthFlatDiff);
	}
	/** Field expression property of entity object */
	private Double hourReward;

	@Override
	public Double getHourReward()	{
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return hourReward;
	}

	@Override
	public void setHourReward(Double hourReward) {
		setHourReward(hourReward, true);
	}

	/**
	 * Same sequence as the other setters, keyed by HOUR_REWARD.
	 */
	private void setHourReward(Double hourReward, boolean setDirty) {
		Double oldHourReward = getHourReward();
		if(new EqualsBuilder().append(oldHourReward, hourReward).isEquals()) {
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange( this, DelivererWageStatisticDataMonthModelEnum.HOUR_REWARD.getPropertyName() );
		}
		this.hourReward = hourReward;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.HOUR_REWARD, hourReward, oldHourReward);
	}

	/**
	 * Null means the child set has not been loaded, which is distinct from an empty set;
	 * isDatasInitialized reports this, and setProxy(true) resets the field to null. The
	 * LinkedHashSet keeps children in insertion order.
	 */
	private Set<DelivererWageStatisticDataModel> datas = null;

	@Override
	public int countDatas() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		// An unsaved object (no id) starts with an empty set and makes no server call; otherwise
		// the raw collection from fetchChildren is added unchecked. Every collection method below
		// repeats this same load.
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		return datas.size();
	}

	@Override
	public Iterator<DelivererWageStatisticDataModel> iterateDatas() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		// Hands out the set wrapped in ImmutableIterator rather than its own iterator; changes to
		// the set go through addData and removeData, which also fire events and set
		// back-references.
		return new ImmutableIterator<>(datas);
	}

	@Override
	public Iterable<DelivererWageStatisticDataModel> iterableDatas() {
		// Delegates to iterateDatas, so the same proxy fetch and lazy load happen here.
		return new IteratorIterable<>(iterateDatas());
	}

	@Override
	public void addData(DelivererWageStatisticDataModel data) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		// Adding a child already in the set returns before the event and before setMonth, so
		// repeated adds are no-ops. A null child can be added and fires an event, but setMonth is
		// skipped.
		if(datas.contains(data)) {
			return;
		}
		datas.add(data);
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.DATAS, data, null);
		if(data != null) {
			data.setMonth(this);
		}
	}

	@Override
	public void removeData(DelivererWageStatisticDataModel data) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		if(!datas.contains(data)) {
			return;
		}
		datas.remove(data);
		// The removal event passes the removed child as the first value and null as the second,
		// the same argument shape addData uses.
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.DATAS, data, null);
		if(data != null) {
			data.setMonth(null);
		}
	}

	@Override
	public void clearDatas() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		// The children are copied before the set is cleared so their back-references can still be
		// reset afterwards. A single event with two nulls covers the whole clear, not one event
		// per child.
		ArrayList<DelivererWageStatisticDataModel> oldDatas = new ArrayList<>(datas);
		datas.clear();
		fireValueChanged(DelivererWageStatisticDataMonthModelEnum.DATAS, null, null);
		for(DelivererWageStatisticDataModel oldData : oldDatas) {
			if(oldData != null) {
				oldData.setMonth(null);
			}
		}
	}

	@Override
	public boolean isDatasEmpty() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		return datas.isEmpty();
	}

	@Override
	public boolean containsData(DelivererWageStatisticDataModel data) {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		if(datas == null) {
			datas = new LinkedHashSet<>();
			if(getId() != null) {
				Collection datasCollection = commonCaller.fetchChildren(this, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
				datas.addAll(datasCollection);
			}
		}
		return datas.contains(data);
	}

	@Override
	public boolean isDatasInitialized() {
		return datas != null;
	}

	/**
	 * Loads the children of many parents with one fetchChildrenByParents call instead of one fetch
	 * per parent. Worked case: for parent A with an id and no loaded set, parent B without an id,
	 * and parent C already loaded, only A is fetched; with forced true, both A and C are fetched
	 * and reset.
	 */
	public static void attachDatas(Collection<? extends DelivererWageStatisticDataMonthModel> parents) {
		attachDatas(parents, false);
	}
	public static void attachDatas(Collection<? extends DelivererWageStatisticDataMonthModel> parents, boolean forced) {
		Set<DelivererWageStatisticDataMonthModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (DelivererWageStatisticDataMonthModel parent : parents) {
			if(parent == null) continue;
			if(parent.getId() == null) continue;
			if (!(parent instanceof DelivererWageStatisticDataMonthModelImpl)) continue;
			DelivererWageStatisticDataMonthModelImpl parentImpl = (DelivererWageStatisticDataMonthModelImpl) parent;
			// A proxy parent is fetched before its loaded state is checked.
			if(parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			if(!forced && parentImpl.datas != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			// All selected parents must share one CommonCaller instance, because the batch goes
			// through a single caller; a mismatch throws a RuntimeException.
			if(commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if( commonCaller != parentImpl.commonCaller) {
				//This should never happen
				throw new RuntimeException();
			}
		}
		// If every parent is filtered out, or the collection is empty, no server call is made.
		if(!filteredParents.isEmpty()) {
			Collection<DelivererWageStatisticDataModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
			//Initialize all Parents
			filteredParents.forEach(parent -> parent.datas = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is placed by its own getMonth back-reference; a child whose parent is
				// null or has no loaded set is skipped.
				DelivererWageStatisticDataMonthModelImpl parent = (DelivererWageStatisticDataMonthModelImpl) child.getMonth();
				if(parent == null || parent.datas == null) {
					return;
				}
				parent.datas.add(child);
			});
		}
	}

    /**
     * Turning a model into a proxy drops the child set, so the next access reloads it; setting
     * proxy to false keeps the set as it is.
     */
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
		if(proxy) {
			datas = null;
		}
    }

    
	/**
	 * Writes the fields directly rather than through the setters, so a server update marks nothing
	 * dirty, writes no ChangeSet entry and fires no events. When the DTO carries a datas array,
	 * the set is only reset to empty here; it is filled in updateMasterRelationsByDto, and a null
	 * array leaves the set untouched.
	 */
	@Override
	protected void updateByDto(DelivererWageStatisticDataMonthFullDto delivererWageStatisticDataMonthDto) {
				delivererId = delivererWageStatisticDataMonthDto.getDelivererId();				year = delivererWageStatisticDataMonthDto.getYear();				month = delivererWageStatisticDataMonthDto.getMonth();				monthReward = delivererWageStatisticDataMonthDto.getMonthReward();				monthFlatCalc = delivererWageStatisticDataMonthDto.getMonthFlatCalc();				monthFlatTrans = delivererWageStatisticDataMonthDto.getMonthFlatTrans();				monthFlatDiff = delivererWageStatisticDataMonthDto.getMonthFlatDiff();				hourReward = delivererWageStatisticDataMonthDto.getHourReward();				
								DelivererWageStatisticDataDto[] datas = delivererWageStatisticDataMonthDto.getDatas();
		if(datas != null) {
			if(this.datas == null) {
				this.datas = new LinkedHashSet<>();
			} else {
				this.datas.clear();
			}
							}
				}		
	/**
	 * Rebuilds the child set from the DTO array, resolving each child DTO through the model cache
	 * so children share cached instances. A null array sets the field to null, so the next access
	 * loads the children lazily from the server.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererWageStatisticDataMonthFullDto delivererWageStatisticDataMonthDto) {
				
					DelivererWageStatisticDataDto[] datas = delivererWageStatisticDataMonthDto.getDatas();
		if(datas != null) {
			if(this.datas == null) {
				this.datas = new LinkedHashSet<>();
			} else {
				this.datas.clear();
			}
			for (DelivererWageStatisticDataDto dataDto : datas) {
				DelivererWageStatisticDataModel dataModel = (DelivererWageStatisticDataModel) getModelCache().getModel(dataDto);
				this.datas.add(dataModel);
			}
		} else {
			this.datas = null;
		}
	}

	/**
	 * Checks each child listed in the DTO against its cached model, if one exists; children not
	 * yet in the cache are skipped.
	 */
	@Override
	protected void checkStaleByDto(DelivererWageStatisticDataMonthFullDto delivererWageStatisticDataMonthDto) throws StaleStateException {
			
		DelivererWageStatisticDataDto[] dataDtos = delivererWageStatisticDataMonthDto.getDatas();
		if(dataDtos != null) {
			for (DelivererWageStatisticDataDto dataDto : dataDtos) {
				DelivererWageStatisticDataModelImpl dataModel = (DelivererWageStatisticDataModelImpl) getModelCache().getModel(DelivererWageStatisticDataModel.class, dataDto.getId());
				if(dataModel != null) {
					dataModel.checkStaleState(dataDto);
				}
			}
		}
	}

	/**
	 * An unsaved object is identified by its temporary UUID and a saved one by its id and version.
	 * The getters may call fetchModel on a proxy first, and the child set is not written into the
	 * DTO.
	 */
	@Override
	public DelivererWageStatisticDataMonthFullDto createDto() {
		DelivererWageStatisticDataMonthFullDto delivererWageStatisticDataMonthDto;
		Long id = getId();
	    if(id == null) {
			delivererWageStatisticDataMonthDto = new DelivererWageStatisticDataMonthFullDto(getTempUUID());
        } else {
        	delivererWageStatisticDataMonthDto = new DelivererWageStatisticDataMonthFullDto(id, getVersion());
		}
				delivererWageStatisticDataMonthDto.setDelivererId(getDelivererId());
				delivererWageStatisticDataMonthDto.setYear(getYear());
				delivererWageStatisticDataMonthDto.setMonth(getMonth());
				delivererWageStatisticDataMonthDto.setMonthReward(getMonthReward());
				delivererWageStatisticDataMonthDto.setMonthFlatCalc(getMonthFlatCalc());
				delivererWageStatisticDataMonthDto.setMonthFlatTrans(getMonthFlatTrans());
				delivererWageStatisticDataMonthDto.setMonthFlatDiff(getMonthFlatDiff());
				delivererWageStatisticDataMonthDto.setHourReward(getHourReward());
				
		return delivererWageStatisticDataMonthDto;
	}

	/**
	 * The proxy DTO carries only identity (a temporary UUID, or an id and version) and no property
	 * values.
	 */
	@Override
	public DelivererWageStatisticDataMonthProxyDto createProxy() {
		DelivererWageStatisticDataMonthProxyDto delivererWageStatisticDataMonthDto;
		Long id = getId();
	    if(id == null) {
			delivererWageStatisticDataMonthDto = new DelivererWageStatisticDataMonthProxyDto(getTempUUID());
        } else {
        	delivererWageStatisticDataMonthDto = new DelivererWageStatisticDataMonthProxyDto(id, getVersion());
		}
		return delivererWageStatisticDataMonthDto;
	}

}
