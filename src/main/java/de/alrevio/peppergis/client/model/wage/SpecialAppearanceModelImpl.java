/*
 * Client-side model of one special appearance: a deviation value, a one-to-one link to a special
 * wage holiday, and membership in an appearance calendar. Each getter first loads the full state
 * through the CommonCaller while the instance is still a proxy. Each public setter compares the
 * old and new values, marks the model dirty, records the write inside a ChangeSet bracket,
 * notifies listeners and then updates the other side of the relation. updateByDto fills fields
 * from a server DTO without those side effects, and createDto and createProxy turn the model back
 * into DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.dto.wage.SpecialAppearanceFullDto;
import de.alrevio.peppergis.dto.wage.SpecialAppearanceProxyDto;
import de.alrevio.peppergis.dto.wage.SpecialWageHolidayDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SpecialAppearanceModelImpl extends AbstractModel<SpecialAppearanceFullDto, SpecialAppearanceProxyDto> implements SpecialAppearanceModel {
    private Integer deviation;
    private SpecialWageHolidayModel specialWageHoliday;
    /**
     * The calendar's side of this link is kept in step by the setter through removeSpecial and
     * addSpecial.
     */
    private AppearanceCalendarModel appearanceCalendar;
    public SpecialAppearanceModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    public static enum SpecialAppearanceModelEnum {
        DEVIATION("deviation"),
        SPECIAL_WAGE_HOLIDAY("specialWageHoliday"),
        APPEARANCE_CALENDAR("appearanceCalendar");
        private String propertyName;
        private SpecialAppearanceModelEnum (String propertyName) {
            this.propertyName = propertyName;
        }
        public String getPropertyName() {
            return propertyName;
        }
    }
    /**
     * Takes no id or CommonCaller, and brackets an empty ChangeSet change with a null property
     * name for this instance.
     */
    public SpecialAppearanceModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }
    /**
     * Loads the full model through the caller while it is still a proxy, so the field is read only
     * after loading; the relation getters work the same way.
     */
    public Integer getDeviation() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deviation;
    }
    public void setDeviation(Integer deviation) {
        setDeviation(deviation, true);
    }
    /**
     * With setDirty false the field is still written and listeners are still notified, but the
     * model is not marked dirty and no ChangeSet change is opened; the public setter always passes
     * true.
     */
    private void setDeviation(Integer deviation, boolean setDirty) {
        final Integer oldDeviation = getDeviation();
        // EqualsBuilder compares by equals and handles null, so null to null, or 7 to another
        // Integer 7, returns early with no dirty flag and no event.
        if (new EqualsBuilder().append(oldDeviation, deviation).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialAppearanceModelEnum.DEVIATION.getPropertyName());
        }
        this.deviation = deviation;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialAppearanceModelEnum.DEVIATION, deviation, oldDeviation);
    }
    public SpecialWageHolidayModel getSpecialWageHoliday() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return specialWageHoliday;
    }
    public void setSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday) {
        setSpecialWageHoliday(specialWageHoliday, true);
    }
    /**
     * Keeps the one-to-one link symmetric. Example: with A and holiday H both unlinked,
     * A.setSpecialWageHoliday(H) stores H and fires, then calls H.setSpecialAppearance(A), which
     * stores A and calls A.setSpecialWageHoliday(H) again; that call finds H already stored and
     * returns.
     */
    private void setSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday, boolean setDirty) {
        final SpecialWageHolidayModel oldSpecialWageHoliday = getSpecialWageHoliday();
        if (oldSpecialWageHoliday == specialWageHoliday) {
            return;
        }
        // If the old holiday still points back here, its setSpecialAppearance(null) calls this
        // setter with null before the new value is stored, so listeners can see a change to null
        // first.
        if (oldSpecialWageHoliday != null) {
            // Unlink current relation
            oldSpecialWageHoliday.setSpecialAppearance(null);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialAppearanceModelEnum.SPECIAL_WAGE_HOLIDAY.getPropertyName());
        }
        this.specialWageHoliday = specialWageHoliday;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialAppearanceModelEnum.SPECIAL_WAGE_HOLIDAY, specialWageHoliday, oldSpecialWageHoliday);
        // Linking only after the field is assigned lets the callback from the holiday stop at the
        // identity check above.
        if (this.specialWageHoliday != null) {
            // Link new relation
            this.specialWageHoliday.setSpecialAppearance(this);
        }
    }
    public AppearanceCalendarModel getAppearanceCalendar() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return appearanceCalendar;
    }
    public void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar) {
        setAppearanceCalendar(appearanceCalendar, true);
    }
    /**
     * Same pattern as the holiday setter, but the calendar side is a collection: this appearance
     * leaves the old calendar before the switch and joins the new one after the field is stored.
     */
    private void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar, boolean setDirty) {
        final AppearanceCalendarModel oldAppearanceCalendar = getAppearanceCalendar();
        if (oldAppearanceCalendar == appearanceCalendar) {
            return;
        }
        if (oldAppearanceCalendar != null) {
            // Unlink current relation
            oldAppearanceCalendar.removeSpecial(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SpecialAppearanceModelEnum.APPEARANCE_CALENDAR.getPropertyName());
        }
        this.appearanceCalendar = appearanceCalendar;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SpecialAppearanceModelEnum.APPEARANCE_CALENDAR, appearanceCalendar, oldAppearanceCalendar);
        if (this.appearanceCalendar != null) {
            // Link new relation
            this.appearanceCalendar.addSpecial(this);
        }
    }
    @Override
    protected void updateByDto(SpecialAppearanceFullDto specialAppearanceDto) {
        this.deviation = specialAppearanceDto.getDeviation();
        this.specialWageHoliday = (SpecialWageHolidayModel)getModelCache().getModel(specialAppearanceDto.getSpecialWageHoliday());
        this.appearanceCalendar = (AppearanceCalendarModel)getModelCache().getModel(specialAppearanceDto.getAppearanceCalendar());
    }
    @Override
    protected void updateMasterRelationsByDto(SpecialAppearanceFullDto specialAppearanceDto) {
    }
    @Override
    protected void checkStaleByDto(SpecialAppearanceFullDto specialAppearanceDto) throws StaleStateException {
        SpecialWageHolidayDto specialWageHolidayDto = specialAppearanceDto.getSpecialWageHoliday();
        if (specialWageHolidayDto != null && specialWageHolidayDto.getId() != null) {
            final SpecialWageHolidayModelImpl specialWageHolidayModel = (SpecialWageHolidayModelImpl)getModelCache().getModel(SpecialWageHolidayModel.class, specialWageHolidayDto.getId());
            if (specialWageHolidayModel != null) {
                specialWageHolidayModel.checkStaleState(specialWageHolidayDto);
            }
        }
        AppearanceCalendarDto appearanceCalendarDto = specialAppearanceDto.getAppearanceCalendar();
        if (appearanceCalendarDto != null && appearanceCalendarDto.getId() != null) {
            final AppearanceCalendarModelImpl appearanceCalendarModel = (AppearanceCalendarModelImpl)getModelCache().getModel(AppearanceCalendarModel.class, appearanceCalendarDto.getId());
            if (appearanceCalendarModel != null) {
                appearanceCalendarModel.checkStaleState(appearanceCalendarDto);
            }
        }
    }
    @Override
    public SpecialAppearanceFullDto createDto() {
        SpecialAppearanceFullDto specialAppearanceDto;
        final Long id = getId();
        // An unsaved model has no id yet, so it is identified by its temporary UUID; a saved one
        // sends its id and version.
        if (id == null) {
            specialAppearanceDto = new SpecialAppearanceFullDto(this.getTempUUID());
        } else {
            specialAppearanceDto = new SpecialAppearanceFullDto(id, this.getVersion());
        }
        specialAppearanceDto.setDeviation(this.getDeviation());
        final SpecialWageHolidayModelImpl specialWageHoliday = (SpecialWageHolidayModelImpl)this.getSpecialWageHoliday();
        if (specialWageHoliday != null) {
            specialAppearanceDto.setSpecialWageHoliday(specialWageHoliday.createProxy());
        }
        final AppearanceCalendarModelImpl appearanceCalendar = (AppearanceCalendarModelImpl)this.getAppearanceCalendar();
        if (appearanceCalendar != null) {
            specialAppearanceDto.setAppearanceCalendar(appearanceCalendar.createProxy());
        }
        return specialAppearanceDto;
    }
    @Override
    public SpecialAppearanceProxyDto createProxy() {
        SpecialAppearanceProxyDto specialAppearanceDto;
        final Long id = getId();
        if (id == null) {
            specialAppearanceDto = new SpecialAppearanceProxyDto(this.getTempUUID());
        } else {
            specialAppearanceDto = new SpecialAppearanceProxyDto(id, this.getVersion());
        }
        return specialAppearanceDto;
    }
}
