/*
 * Client model of one deliverer's monthly wage statistic, holding scalar amounts plus a lazily
 * loaded set of child data models. Every getter first fetches the full state through the
 * CommonCaller while the instance is a proxy. Every public setter goes through a private variant
 * that skips equal values, marks the model dirty, brackets the write in a ChangeSet change and
 * fires a value-changed event. The child set stays null until first use, when persisted instances
 * load it with fetchChildren; attachDatas loads it for many parents in one call. The DTO methods
 * fill the state from a full DTO or build a full or proxy DTO from it.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataMonthFullDto;
import de.alrevio.peppergis.dto.statistic.AreaDelivererWageStatisticDataMonthProxyDto;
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

public class AreaDelivererWageStatisticDataMonthModelImpl extends AbstractModel<AreaDelivererWageStatisticDataMonthFullDto, AreaDelivererWageStatisticDataMonthProxyDto> implements AreaDelivererWageStatisticDataMonthModel {

    /**
     * Property keys: each name is used as the ChangeSet change key, and DATAS's name is also the
     * relation key passed to fetchChildren and fetchChildrenByParents.
     */
    public enum AreaDelivererWageStatisticDataMonthModelEnum {
        DELIVERER_ID("delivererId"),
        YEAR("year"),
        MONTH("month"),
        MONTH_REWARD("monthReward"),
        MONTH_FLAT_CALC("monthFlatCalc"),
        MONTH_FLAT_TRANS("monthFlatTrans"),
        MONTH_FLAT_DIFF("monthFlatDiff"),
        HOUR_REWARD("hourReward"),
        DATAS("datas");


        private String propertyName;

        AreaDelivererWageStatisticDataMonthModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Filled directly by updateByDto and otherwise read only through the getters, which fetch the
     * model first while it is a proxy.
     */
    private Long delivererId;
    private Integer year;
    private Integer month;
    private Double monthReward;
    private Double monthFlatCalc;
    private Double monthFlatTrans;
    private Double monthFlatDiff;
    private Double hourReward;

    /**
     * Opens and at once finishes a ChangeSet change for this instance with a null property name,
     * before any property has been set.
     */
    public AreaDelivererWageStatisticDataMonthModelImpl () {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds an instance for a known id; commonCaller is kept for the lazy fetches done by the
     * getters and the child-set methods.
     */
    public AreaDelivererWageStatisticDataMonthModelImpl (Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public Long getDelivererId() {
        // A proxy holds only its identity, so the full state is fetched on first read; after
        // fetchModel the field below holds the loaded value.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return delivererId;
    }

    @Override
    public void setDelivererId(Long delivererId) {
        setDelivererId(delivererId, true);
    }

    /**
     * Reads the old value through the getter, so a proxy is fetched before comparing, and the
     * comparison is made against loaded data.
     */
    private void setDelivererId(Long delivererId, boolean setDirty) {
        Long oldDelivererId = getDelivererId();
        // EqualsBuilder treats two nulls as equal and null against a value as different. For
        // example, 7 over 7 returns here with no dirty flag and no event, while 7 over null goes
        // on.
        if (new EqualsBuilder().append(oldDelivererId, delivererId).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            // The change is opened before the field is written and closed right after, so
            // ChangeSet brackets exactly this one assignment.
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.DELIVERER_ID.getPropertyName());
        }

        this.delivererId = delivererId;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        // The event is fired whether or not setDirty was requested, and carries the new value
        // first and the old value second.
        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.DELIVERER_ID, delivererId, oldDelivererId);
    }

    @Override
    public Integer getYear() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return year;
    }

    @Override
    public void setYear(Integer year) {
        setYear(year, true);
    }

    /**
     * Same compare, mark, bracket and fire sequence as the deliverer id setter, keyed by YEAR.
     */
    private void setYear(Integer year, boolean setDirty) {
        Integer oldYear = getYear();
        if (new EqualsBuilder().append(oldYear, year).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.YEAR.getPropertyName());
        }

        this.year = year;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.YEAR, year, oldYear);
    }

    @Override
    public Integer getMonth() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return month;
    }

    @Override
    public void setMonth(Integer month) {
        setMonth(month, true);
    }

    /**
     * Same sequence keyed by MONTH; the value is not range-checked, so any Integer, null included,
     * is stored.
     */
    private void setMonth(Integer month, boolean setDirty) {
        Integer oldMonth = getMonth();
        if (new EqualsBuilder().append(oldMonth, month).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.MONTH.getPropertyName());
        }

        this.month = month;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.MONTH, month, oldMonth);
    }

    @Override
    public Double getMonthReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return monthReward;
    }

    @Override
    public void setMonthReward(Double monthReward) {
        setMonthReward(monthReward, true);
    }

    private void setMonthReward(Double monthReward, boolean setDirty) {
        Double oldMonthReward = getMonthReward();
        // For Doubles the check uses Double.equals, so 0.0 over -0.0 counts as a change and marks
        // the model dirty, while NaN over NaN returns here.
        if (new EqualsBuilder().append(oldMonthReward, monthReward).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.MONTH_REWARD.getPropertyName());
        }

        this.monthReward = monthReward;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.MONTH_REWARD, monthReward, oldMonthReward);
    }

    @Override
    public Double getMonthFlatCalc() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return monthFlatCalc;
    }

    @Override
    public void setMonthFlatCalc(Double monthFlatCalc) {
        setMonthFlatCalc(monthFlatCalc, true);
    }

    private void setMonthFlatCalc(Double monthFlatCalc, boolean setDirty) {
        Double oldMonthFlatCalc = getMonthFlatCalc();
        // Same sequence as the other Double setters, keyed by MONTH_FLAT_CALC.
        if (new EqualsBuilder().append(oldMonthFlatCalc, monthFlatCalc).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_CALC.getPropertyName());
        }

        this.monthFlatCalc = monthFlatCalc;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_CALC, monthFlatCalc, oldMonthFlatCalc);
    }

    @Override
    public Double getMonthFlatTrans() {
        if (isProxy()) {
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
        // Same sequence keyed by MONTH_FLAT_TRANS.
        if (new EqualsBuilder().append(oldMonthFlatTrans, monthFlatTrans).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_TRANS.getPropertyName());
        }

        this.monthFlatTrans = monthFlatTrans;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_TRANS, monthFlatTrans, oldMonthFlatTrans);
    }

    @Override
    public Double getMonthFlatDiff() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return monthFlatDiff;
    }

    @Override
    public void setMonthFlatDiff(Double monthFlatDiff) {
        setMonthFlatDiff(monthFlatDiff, true);
    }

    private void setMonthFlatDiff(Double monthFlatDiff, boolean setDirty) {
        Double oldMonthFlatDiff = getMonthFlatDiff();
        // Same sequence keyed by MONTH_FLAT_DIFF; the value is stored as given and is not derived
        // from the calc and trans amounts.
        if (new EqualsBuilder().append(oldMonthFlatDiff, monthFlatDiff).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_DIFF.getPropertyName());
        }

        this.monthFlatDiff = monthFlatDiff;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.MONTH_FLAT_DIFF, monthFlatDiff, oldMonthFlatDiff);
    }

    @Override
    public Double getHourReward() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return hourReward;
    }

    @Override
    public void setHourReward(Double hourReward) {
        setHourReward(hourReward, true);
    }

    private void setHourReward(Double hourReward, boolean setDirty) {
        Double oldHourReward = getHourReward();
        // Same sequence keyed by HOUR_REWARD.
        if (new EqualsBuilder().append(oldHourReward, hourReward).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererWageStatisticDataMonthModelEnum.HOUR_REWARD.getPropertyName());
        }

        this.hourReward = hourReward;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.HOUR_REWARD, hourReward, oldHourReward);
    }

   /**
   * This is the backing set for datas (master).
   * It stays null until it has been loaded or set.
   */
   private Set<AreaDelivererWageStatisticDataModel> datas = null;

   /**
    * This returns the total number of elements in this set,
    * loading the elements first if that has not been done yet.
    * @return the total number of elements
    */
   @Override
   public int countDatas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      // Lazy load: an instance without id gets an empty set with no server call, while a persisted
      // one is filled from fetchChildren. Either way the set is no longer null afterwards, so this
      // runs at most once until setProxy(true) or updateMasterRelationsByDto resets it.
      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  // The raw Collection is added without a type check; its elements are taken to be
                  // data models.
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
      return datas.size();
   }

   /**
    * This returns an iterator which first loads all elements
    * if that has not been done yet and then returns back elements of this set.
    * This set is read-only, so there is no sense in calling {@link java.util.Iterator.remove()}
    * @return an iterator to iterate over elements of this set.
    */
   @Override
   public Iterator<AreaDelivererWageStatisticDataModel> iterateDatas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
      // The set is loaded before the iterator is built, so iteration never triggers a fetch
      // itself.
      return new ImmutableIterator<AreaDelivererWageStatisticDataModel>(datas);
   }

   @Override
   public Iterable<AreaDelivererWageStatisticDataModel> iterableDatas() {
      // iterateDatas runs now, so loading happens when the Iterable is requested, not when
      // iteration starts.
      return new IteratorIterable<AreaDelivererWageStatisticDataModel>(iterateDatas());
   }

   /**
    * This method adds the child to the backing set and sets this month as its parent.
    * @param data child to add
    */
   @Override
   public void addData(AreaDelivererWageStatisticDataModel data) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      // The existing children must be loaded first, or the duplicate check below and any later
      // load would not see them.
      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
	  // A duplicate returns without an event or a setMonth call. If the child's setMonth calls
	  // back into addData, this check ends that call because the child is already in the set.
	  if (datas.contains(data)) {
		return;
	  }
      datas.add(data);
      // The event fires before the child's back-reference is set, with the added child as the new
      // value and null as the old value.
      fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.DATAS, data, null);
      // A null element is stored in the LinkedHashSet, but there is no back-reference to set on
      // it.
      if (data != null) {
            data.setMonth(this);
      }
   }

   /**
    * This method removes the given child from the backing set and sets its parent to null.
    * @param data child to remove
    */
   @Override
   public void removeData(AreaDelivererWageStatisticDataModel data) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
	  // Removing a child that is not in the set returns with no event and leaves the child's month
	  // untouched.
	  if (!datas.contains(data)) {
		return;
	  }
      datas.remove(data);
      fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.DATAS, data, null);
      if (data != null) {
            // The back-reference is reset only after the set and the listeners are updated.
            data.setMonth(null);
      }
   }

   /**
   * Clears the backing set and sets the parent of every former child to null.
   */
   @Override
   public void clearDatas() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
      // A copy is needed because the set is emptied before the former children's back-references
      // are reset.
      ArrayList<AreaDelivererWageStatisticDataModel> oldDatas = new ArrayList<AreaDelivererWageStatisticDataModel>(this.datas);
      datas.clear();
      // A single event with both values null stands for the whole clear, and it fires even if the
      // set was already empty.
      fireValueChanged(AreaDelivererWageStatisticDataMonthModelEnum.DATAS, null, null);
      for (AreaDelivererWageStatisticDataModel oldData : oldDatas) {
         if (oldData != null) {
               oldData.setMonth(null);
         }
      }
   }

   @Override
   public boolean isDatasEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      // Emptiness is judged on the loaded set, so a persisted month may cost one fetchChildren
      // call here.
      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
      return datas.isEmpty();
   }

   @Override
   public boolean containsData(AreaDelivererWageStatisticDataModel data) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

      if (datas == null) {
            datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            if (getId() != null) {
                  Collection datasCollection;
                  datasCollection = commonCaller.fetchChildren(this, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());
                  datas.addAll(datasCollection);
            }
         }
      // Membership follows the children's equals and hashCode inside the LinkedHashSet.
      return datas.contains(data);
   }

    /**
     * Returns true if the master has been initialized. This is necessary to know before iterating over, copying or similar
     *
     * @return true if the backing set has been loaded
     */
    @Override
    public boolean isDatasInitialized() {
        // Pure check with no fetch: a proxy, or a month whose children were never loaded, reports
        // false.
        return datas != null;
    }

   /**
    * Non-forced variant: only parents whose set is still null are loaded.
    */
   public static void attachDatas(Collection<? extends AreaDelivererWageStatisticDataMonthModel> parents) {
      attachDatas(parents, false);
   }

   /**
    * Batch load of the children for many months at once. Null parents, parents without id and
    * other implementations of the interface are skipped; proxies are fetched first. With forced
    * set, already loaded sets are reloaded as well.
    */
   public static void attachDatas(Collection<? extends AreaDelivererWageStatisticDataMonthModel> parents, boolean forced) {
        Set<AreaDelivererWageStatisticDataMonthModelImpl> filteredParents = new HashSet<AreaDelivererWageStatisticDataMonthModelImpl>();
        CommonCaller commonCaller = null;

        for (AreaDelivererWageStatisticDataMonthModel parent : parents) {
            if (parent != null) {
                if (parent.getId() != null) {
                    if (parent instanceof AreaDelivererWageStatisticDataMonthModelImpl) {
                        AreaDelivererWageStatisticDataMonthModelImpl parentImpl = (AreaDelivererWageStatisticDataMonthModelImpl) parent;
                        if (parent.isProxy()) {
                            parentImpl.commonCaller.fetchModel(parentImpl);
                        }

                        // The set holds parents by their own equality, so a parent listed twice is
                        // fetched for only once.
                        if (forced || parentImpl.datas == null) {
                            filteredParents.add(parentImpl);
                            // alle commonCaller müssen identisch sein!
                            if (commonCaller == null) {
                                commonCaller = parentImpl.commonCaller;
                            } else {
                                // Callers are compared by reference, and every selected parent
                                // must share one; the exception is thrown mid-loop, after earlier
                                // proxies have already been fetched.
                                if  (commonCaller != parentImpl.commonCaller) {
                                    throw new RuntimeException();
                                }
                            }
                        }
                    }
                }
            }
        }

        // When at least one parent was selected, commonCaller is non-null here, and exactly one
        // fetchChildrenByParents call is made.
        if (!filteredParents.isEmpty()) {
            @SuppressWarnings("unchecked")
            Collection<AreaDelivererWageStatisticDataModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererWageStatisticDataMonthModelEnum.DATAS.getPropertyName());

            // Sets are replaced only after the fetch returns; a parent with no children ends up
            // with an empty, loaded set, and a forced reload discards the old contents.
            filteredParents.forEach(parent -> parent.datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>());

            for (AreaDelivererWageStatisticDataModel child : children) {
                // Each child is placed by its own month reference, so the result depends on
                // getMonth returning these model instances; a child with a null month is dropped.
                AreaDelivererWageStatisticDataMonthModelImpl parent = (AreaDelivererWageStatisticDataMonthModelImpl) child.getMonth();
                if (parent != null) {
                    if (parent.datas != null) {
                        ((Set)parent.datas).add(child);
                    }
                }
            }
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        // Going back to proxy state drops the loaded children, so the next access loads them
        // again.
        super.setProxy(proxy);
        if (proxy) {
            datas = null;
        }
    }

    @Override
    protected void updateByDto(final AreaDelivererWageStatisticDataMonthFullDto areaDelivererWageStatisticDataMonthDto) {
        // Fields are written directly, bypassing the setters: no dirty flag, no ChangeSet change
        // and no events.
        delivererId = areaDelivererWageStatisticDataMonthDto.getDelivererId();
        year = areaDelivererWageStatisticDataMonthDto.getYear();
        month = areaDelivererWageStatisticDataMonthDto.getMonth();
        monthReward = areaDelivererWageStatisticDataMonthDto.getMonthReward();
        monthFlatCalc = areaDelivererWageStatisticDataMonthDto.getMonthFlatCalc();
        monthFlatTrans = areaDelivererWageStatisticDataMonthDto.getMonthFlatTrans();
        monthFlatDiff = areaDelivererWageStatisticDataMonthDto.getMonthFlatDiff();
        hourReward = areaDelivererWageStatisticDataMonthDto.getHourReward();

        // master 1:N
        AreaDelivererWageStatisticDataDto[] datas = areaDelivererWageStatisticDataMonthDto.getDatas();
        // Only empties or creates the set when the DTO carries children; they are filled in by
        // updateMasterRelationsByDto. Without children in the DTO, the current set is kept.
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            } else {
                this.datas.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(final AreaDelivererWageStatisticDataMonthFullDto areaDelivererWageStatisticDataMonthDto) {

        // master 1:N
        AreaDelivererWageStatisticDataDto[] datas = areaDelivererWageStatisticDataMonthDto.getDatas();
        // The set keeps the order of the DTO array; each child is resolved to its model through
        // the model cache.
        if (datas != null) {
            if (this.datas == null) {
                this.datas = new LinkedHashSet<AreaDelivererWageStatisticDataModel>();
            } else {
                this.datas.clear();
            }
            for (AreaDelivererWageStatisticDataDto dataDto : datas) {
                AreaDelivererWageStatisticDataModel dataModel = (AreaDelivererWageStatisticDataModel) getModelCache().getModel(dataDto);
                this.datas.add(dataModel);
            }
        } else {
            // A DTO without children resets the set to unloaded, so the next access fetches them
            // again, unlike updateByDto, which keeps the set.
            this.datas = null;
        }
    }

    /**
    * Checks the cached children contained in the dto for a stale state.
    */
    @Override
    protected void checkStaleByDto(final AreaDelivererWageStatisticDataMonthFullDto areaDelivererWageStatisticDataMonthDto) throws StaleStateException {
        // Only children already in the model cache are checked, and the first stale child throws a
        // StaleStateException that ends the loop.
        AreaDelivererWageStatisticDataDto[] dataDtos = areaDelivererWageStatisticDataMonthDto.getDatas();
        if (dataDtos != null) {
            for (AreaDelivererWageStatisticDataDto dataDto: dataDtos) {
                AreaDelivererWageStatisticDataModelImpl dataModel = (AreaDelivererWageStatisticDataModelImpl) getModelCache().getModel(AreaDelivererWageStatisticDataModel.class, dataDto.getId());
                if (dataModel != null) {
                    dataModel.checkStaleState(dataDto);
                }
            }
        }
    }


    @Override
    public AreaDelivererWageStatisticDataMonthFullDto createDto() {
        AreaDelivererWageStatisticDataMonthFullDto areaDelivererWageStatisticDataMonthDto;
        Long id = getId();

        // An unsaved month is identified by its temporary UUID, a saved one by its id and version.
        if (id == null) {
            areaDelivererWageStatisticDataMonthDto = new AreaDelivererWageStatisticDataMonthFullDto(getTempUUID());
        } else {
            areaDelivererWageStatisticDataMonthDto = new AreaDelivererWageStatisticDataMonthFullDto(id, getVersion());
        }
        // Values are read through the getters, so a proxy is fetched before its data is copied.
        areaDelivererWageStatisticDataMonthDto.setDelivererId(getDelivererId());
        areaDelivererWageStatisticDataMonthDto.setYear(getYear());
        areaDelivererWageStatisticDataMonthDto.setMonth(getMonth());
        areaDelivererWageStatisticDataMonthDto.setMonthReward(getMonthReward());
        areaDelivererWageStatisticDataMonthDto.setMonthFlatCalc(getMonthFlatCalc());
        areaDelivererWageStatisticDataMonthDto.setMonthFlatTrans(getMonthFlatTrans());
        areaDelivererWageStatisticDataMonthDto.setMonthFlatDiff(getMonthFlatDiff());
        areaDelivererWageStatisticDataMonthDto.setHourReward(getHourReward());

        // the datas are not copied into the dto
        return areaDelivererWageStatisticDataMonthDto;
    }

    @Override
    public AreaDelivererWageStatisticDataMonthProxyDto createProxy() {
        AreaDelivererWageStatisticDataMonthProxyDto areaDelivererWageStatisticDataMonthDto;
        Long id = getId();

        // A proxy DTO carries identity only, with the same UUID or id and version choice as
        // createDto.
        if (id == null) {
            areaDelivererWageStatisticDataMonthDto = new AreaDelivererWageStatisticDataMonthProxyDto(getTempUUID());
        } else {
            areaDelivererWageStatisticDataMonthDto = new AreaDelivererWageStatisticDataMonthProxyDto(id, getVersion());
        }
        return areaDelivererWageStatisticDataMonthDto;
    }

}
