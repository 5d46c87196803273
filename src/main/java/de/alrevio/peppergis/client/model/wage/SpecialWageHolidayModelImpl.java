/*
 * Client-side model of a special wage holiday: name, day and month values, a many-to-one link to a
 * wage holiday set and a one-to-one link to a special appearance. Scalar and set properties load a
 * proxy on read, and on write they mark the model dirty, bracket the change in a ChangeSet, fire
 * an event and update the back-link. The appearance link is loaded separately, either for one
 * holiday through fetchChild or for many at once through attachSpecialAppearances. Its load state
 * lives in a Holder field that setProxy clears.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.SpecialAppearanceDto;
import de.alrevio.peppergis.dto.wage.SpecialWageHolidayFullDto;
import de.alrevio.peppergis.dto.wage.SpecialWageHolidayProxyDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.Holder;

public class SpecialWageHolidayModelImpl extends AbstractModel<SpecialWageHolidayFullDto, SpecialWageHolidayProxyDto> implements SpecialWageHolidayModel {
    private String name;
    private Integer day;
    private Integer month;
    private WageHolidaySetModel wageHolidaySet;
    /**
     * Null means the appearance has not been loaded yet; a Holder whose element is null means it
     * was loaded and there is none.
     */
    private Holder<SpecialAppearanceModel> specialAppearance;
    public SpecialWageHolidayModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    public static enum SpecialWageHolidayModelEnum {
        NAME("name"),
        DAY("day"),
        MONTH("month"),
        WAGE_HOLIDAY_SET("wageHolidaySet"),
        SPECIAL_APPEARANCE("specialAppearance");
        private String propertyName;
        private SpecialWageHolidayModelEnum (String propertyName) {
            this.propertyName = propertyName;
        }
        public String getPropertyName() {
            return propertyName;
        }
    }
    public SpecialWageHolidayModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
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
     * Follows the shared setter pattern: a comparison that handles null, then the dirty flag and
     * ChangeSet bracket only when setDirty is true, then an event.
     */
    private void setName(String name, boolean setDirty) {
        final String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialWageHolidayModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialWageHolidayModelEnum.NAME, name, oldName);
    }
    public Integer getDay() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return day;
    }
    public void setDay(Integer day) {
        setDay(day, true);
    }
    private void setDay(Integer day, boolean setDirty) {
        final Integer oldDay = getDay();
        if (new EqualsBuilder().append(oldDay, day).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialWageHolidayModelEnum.DAY.getPropertyName());
        }
        this.day = day;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialWageHolidayModelEnum.DAY, day, oldDay);
    }
    public Integer getMonth() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return month;
    }
    public void setMonth(Integer month) {
        setMonth(month, true);
    }
    private void setMonth(Integer month, boolean setDirty) {
        final Integer oldMonth = getMonth();
        if (new EqualsBuilder().append(oldMonth, month).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialWageHolidayModelEnum.MONTH.getPropertyName());
        }
        this.month = month;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialWageHolidayModelEnum.MONTH, month, oldMonth);
    }
    public WageHolidaySetModel getWageHolidaySet() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return wageHolidaySet;
    }
    public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
        setWageHolidaySet(wageHolidaySet, true);
    }
    /**
     * Many-to-one side: this holiday is removed from the old set's collection before the field
     * changes and added to the new set's collection after the field is stored.
     */
    private void setWageHolidaySet(WageHolidaySetModel wageHolidaySet, boolean setDirty) {
        final WageHolidaySetModel oldWageHolidaySet = getWageHolidaySet();
        if (oldWageHolidaySet == wageHolidaySet) {
            return;
        }
        if (oldWageHolidaySet != null) {
            // Unlink current relation
            oldWageHolidaySet.removeSpecialWageHoliday(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialWageHolidayModelEnum.WAGE_HOLIDAY_SET.getPropertyName());
        }
        this.wageHolidaySet = wageHolidaySet;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialWageHolidayModelEnum.WAGE_HOLIDAY_SET, wageHolidaySet, oldWageHolidaySet);
        if (this.wageHolidaySet != null) {
            // Link new relation
            this.wageHolidaySet.addSpecialWageHoliday(this);
        }
    }
    /**
     * Lazily loads the appearance on first read. The holder is created once and, for a saved
     * holiday, filled by one fetchChild call under the property name specialAppearance; an unsaved
     * holiday with no id gets an empty holder and returns null without a call.
     */
    public SpecialAppearanceModel getSpecialAppearance() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.specialAppearance == null) {
            this.specialAppearance = new Holder<>();
            if (getId() != null) {
                this.specialAppearance.setElement((SpecialAppearanceModel)this.commonCaller.fetchChild(this, SpecialWageHolidayModelEnum.SPECIAL_APPEARANCE.getPropertyName()));
            }
        }
        return this.specialAppearance.getElement();
    }
    /**
     * Unlike the other setters, this one neither marks the model dirty nor records a ChangeSet
     * change. Calling getSpecialAppearance first guarantees the holder exists, and the holder is
     * updated before linking so the appearance's callback through setSpecialWageHoliday stops at
     * the identity check.
     */
    public void setSpecialAppearance(SpecialAppearanceModel specialAppearance) {
        final SpecialAppearanceModel oldSpecialAppearance = getSpecialAppearance();
        if (oldSpecialAppearance == specialAppearance) {
            return;
        }
        this.specialAppearance.setElement(specialAppearance);
        fireValueChanged(SpecialWageHolidayModelEnum.SPECIAL_APPEARANCE, specialAppearance, oldSpecialAppearance);
        if (oldSpecialAppearance != null) {
            // Unlink current relation
            oldSpecialAppearance.setSpecialWageHoliday(null);
        }
        if (specialAppearance != null) {
            // Link new relation
            specialAppearance.setSpecialWageHoliday(this);
        }
    }
    /**
     * Batch form that loads only holidays whose appearance is not loaded yet.
     */
    public static void attachSpecialAppearances(Collection<? extends SpecialWageHolidayModel> parents) {
        attachSpecialAppearances(parents, false);
    }
    /**
     * Loads the appearances of many holidays with one fetchChildrenByParents call. Null, unsaved
     * or non-Impl entries are ignored, proxies are fetched first, and holidays that already hold a
     * loaded appearance are skipped unless forced is true. Example: for [H1 loaded, H2 proxy,
     * null] with forced false, H2 is fetched and only H2 is queried.
     */
    public static void attachSpecialAppearances(Collection<? extends SpecialWageHolidayModel> parents, boolean forced) {
        Set<SpecialWageHolidayModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SpecialWageHolidayModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof SpecialWageHolidayModelImpl) {
                SpecialWageHolidayModelImpl parentImpl = (SpecialWageHolidayModelImpl)parent;
                if (parent.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }
                if (!forced && parentImpl.specialAppearance != null) {
                    continue;
                }
                filteredParents.add(parentImpl);
                // All queried holidays must share one CommonCaller because a single request is
                // sent; a second, different caller throws RuntimeException before any request is
                // made.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException();
                }
            }
        }
        if (!filteredParents.isEmpty()) {
            Collection<SpecialAppearanceModel> children = commonCaller.fetchChildrenByParents(filteredParents, SpecialWageHolidayModelEnum.SPECIAL_APPEARANCE.getPropertyName());
            // Each queried holiday first gets an empty holder, so one with no appearance in the
            // result ends up loaded as null instead of fetching again on its next read.
            filteredParents.forEach((filteredParent) -> {
                filteredParent.specialAppearance = new Holder<>();
            });
            // Each child is matched to its parent through the child's own holiday link; a child
            // whose holiday has no holder is not stored.
            children.forEach((child) -> {
                SpecialWageHolidayModelImpl childParent = (SpecialWageHolidayModelImpl)child.getSpecialWageHoliday();
                if (childParent != null && childParent.specialAppearance != null) {
                    childParent.specialAppearance.setElement(child);
                }
            });
        }
    }
    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            this.specialAppearance = null;
        }
    }
    @Override
    protected void updateByDto(SpecialWageHolidayFullDto specialWageHolidayDto) {
        this.name = specialWageHolidayDto.getName();
        this.day = specialWageHolidayDto.getDay();
        this.month = specialWageHolidayDto.getMonth();
        this.wageHolidaySet = (WageHolidaySetModel)getModelCache().getModel(specialWageHolidayDto.getWageHolidaySet());
        SpecialAppearanceDto specialAppearanceDto = specialWageHolidayDto.getSpecialAppearance();
        if (specialAppearanceDto != null && this.specialAppearance == null) {
            this.specialAppearance = new Holder<>();
        }
    }
    @Override
    protected void updateMasterRelationsByDto(SpecialWageHolidayFullDto specialWageHolidayDto) {
        SpecialAppearanceDto specialAppearanceDto = specialWageHolidayDto.getSpecialAppearance();
        if (specialAppearanceDto != null) {
            this.specialAppearance.setElement((SpecialAppearanceModel)getModelCache().getModel(specialAppearanceDto));
        }
    }
    @Override
    protected void checkStaleByDto(SpecialWageHolidayFullDto specialWageHolidayDto) throws StaleStateException {
        WageHolidaySetDto wageHolidaySetDto = specialWageHolidayDto.getWageHolidaySet();
        if (wageHolidaySetDto != null && wageHolidaySetDto.getId() != null) {
            final WageHolidaySetModelImpl wageHolidaySetModel = (WageHolidaySetModelImpl)getModelCache().getModel(WageHolidaySetModel.class, wageHolidaySetDto.getId());
            if (wageHolidaySetModel != null) {
                wageHolidaySetModel.checkStaleState(wageHolidaySetDto);
            }
        }
        SpecialAppearanceDto specialAppearanceDto = specialWageHolidayDto.getSpecialAppearance();
        if (specialAppearanceDto != null && specialAppearanceDto.getId() != null) {
            final SpecialAppearanceModelImpl specialAppearanceModel = (SpecialAppearanceModelImpl)getModelCache().getModel(SpecialAppearanceModel.class, specialAppearanceDto.getId());
            if (specialAppearanceModel != null) {
                specialAppearanceModel.checkStaleState(specialAppearanceDto);
            }
        }
    }
    @Override
    public SpecialWageHolidayFullDto createDto() {
        SpecialWageHolidayFullDto specialWageHolidayDto;
        final Long id = getId();
        if (id == null) {
            specialWageHolidayDto = new SpecialWageHolidayFullDto(this.getTempUUID());
        } else {
            specialWageHolidayDto = new SpecialWageHolidayFullDto(id, this.getVersion());
        }
        specialWageHolidayDto.setName(this.getName());
        specialWageHolidayDto.setDay(this.getDay());
        specialWageHolidayDto.setMonth(this.getMonth());
        final WageHolidaySetModelImpl wageHolidaySet = (WageHolidaySetModelImpl)this.getWageHolidaySet();
        if (wageHolidaySet != null) {
            specialWageHolidayDto.setWageHolidaySet(wageHolidaySet.createProxy());
        }
        return specialWageHolidayDto;
    }
    @Override
    public SpecialWageHolidayProxyDto createProxy() {
        SpecialWageHolidayProxyDto specialWageHolidayDto;
        final Long id = getId();
        if (id == null) {
            specialWageHolidayDto = new SpecialWageHolidayProxyDto(this.getTempUUID());
        } else {
            specialWageHolidayDto = new SpecialWageHolidayProxyDto(id, this.getVersion());
        }
        return specialWageHolidayDto;
    }
}
