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
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model for an area deliverer. Each child collection is null until first loaded, either
 * lazily per instance or in bulk through the attach methods.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto> implements
        AreaDelivererModel {
    
    /**
     * Null means not yet loaded, and an empty set means loaded with no entries. LinkedHashSet
     * keeps fetch order, then insertion order.
     */
    private Set<AreaDelivererWorkingTimesModel> workingTimes = null;
    
    @Override
    public Iterable<AreaDelivererWorkingTimesModel> iterableWorkingTimes() {
        // The iterator is created, and the set loaded, when this Iterable is built, not when it is
        // iterated.
        return new IteratorIterable<>(iterateWorkingTimes());
    }
    
    @Override
    public void addWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            // A proxy is filled first so the model is complete before its children are loaded.
            commonCaller.fetchModel(this);
        }
        // The set stays null until first use. Every accessor except isWorkingTimesInitialized
        // loads it on demand.
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            // A model without an id starts with an empty set and makes no server call.
            if(this.getId() != null) {
                // The raw collection is added unchecked, so an element of another type would only
                // fail when it is read.
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // A duplicate returns early with no event and no back-reference change.
        if(this.workingTimes.contains(workingTime)) {
            return;
        }
        
        this.workingTimes.add(workingTime);
        // The event fires before the back-reference is set, so listeners may still see the child
        // pointing at its old parent. A null element is stored and announced but gets no
        // back-reference.
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, workingTime, null);
        if(workingTime != null) {
            workingTime.setAreaDeliverer(this);
        }
    }
    
    @Override
    public void removeWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // Removing an element that is not held fires nothing and leaves its back-reference as it
        // is.
        if(!this.workingTimes.contains(workingTime)) {
            return;
        }
        
        this.workingTimes.remove(workingTime);
        // The removed element is passed in the same argument position that addWorkingTime uses for
        // an added one.
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, workingTime, null);
        if(workingTime != null) {
            workingTime.setAreaDeliverer(null);
        }
    }
    
    @Override
    public void clearWorkingTimes() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        // The copy is taken before clearing so the back-references can be cut afterwards. Clearing
        // first would leave nothing to walk.
        final ArrayList<AreaDelivererWorkingTimesModel> oldWorkingTimes = new ArrayList<>(workingTimes);
        this.workingTimes.clear();
        // One event with both values null stands for the whole clear. It fires even when the set
        // was already empty.
        this.fireValueChanged(AreaDelivererModelEnum.WORKING_TIMES, null, null);
        for(AreaDelivererWorkingTimesModel oldWorkingTime : oldWorkingTimes) {
            if(oldWorkingTime != null) {
                oldWorkingTime.setAreaDeliverer(null);
            }
        }
    }
    
    @Override
    public boolean isWorkingTimesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.isEmpty();
    }
    
    @Override
    public boolean containsWorkingTime(AreaDelivererWorkingTimesModel workingTime) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(workingTimes == null) {
            workingTimes = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection workingTimesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
                this.workingTimes.addAll(workingTimesCollection);
            }
        }
        return workingTimes.contains(workingTime);
    }
    
    @Override
    public boolean isWorkingTimesInitialized() {
        // This never triggers a fetch, so it can be checked without a server call.
        return workingTimes != null;
    }
    
    /**
     * Loads only parents whose set is still null.
     */
    public static void attachWorkingTimes(Collection<? extends AreaDelivererModel> parents) {
        attachWorkingTimes(parents, false);
    }
    
    /**
     * Loads the working times of many parents in one call instead of one call per parent.
     */
    public static void attachWorkingTimes(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            if(parent == null) {
                continue;
            }
            // An unsaved parent has nothing to fetch and keeps its current set, even if that set
            // is null.
            if(parent.getId() == null) {
                continue;
            }
            // Other implementations are skipped because the loaded set is a private field of this
            // class.
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            // Proxies are fetched one at a time here, before the batch call.
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            // A parent whose set is already loaded is left alone unless forced. Only selected
            // parents take part in the caller check.
            if(forced || parentImpl.workingTimes == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    // Sameness is decided by identity, not equals. One mismatch aborts the whole
                    // batch before any children are fetched, though proxies already visited stay
                    // fetched.
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            // One round trip covers every selected parent. With parents [null, unsaved, A already
            // loaded, B not loaded] and forced false, only B is sent. With forced true, both A and
            // B are sent.
            Collection<AreaDelivererWorkingTimesModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.WORKING_TIMES.getPropertyName());
            // Sets are replaced only after the fetch returns, so a failing fetch leaves every
            // parent's set as it was. With forced true, children added locally but not returned by
            // the fetch are dropped here.
            filteredParents.forEach(parent -> parent.workingTimes = new LinkedHashSet<>());
            children.forEach(child -> {
                // Children are matched to parents by their own back-reference, which must be an
                // AreaDelivererModelImpl or the cast throws. A child whose parent has no loaded
                // set is skipped.
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.workingTimes != null) {
                    // Attaching fires no change event and sets no back-reference.
                    parent.workingTimes.add(child);
                }
            });
        }
    }
    
    /**
     * Same lazy loading and null meaning as workingTimes.
     */
    private Set<AreaDelivererHolidaySettingsModel> holidaySettings = null;
    
    @Override
    public int countHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        // Counting loads the whole set from the server if it is not loaded yet.
        return this.holidaySettings.size();
    }
    
    @Override
    public Iterator<AreaDelivererHolidaySettingsModel> iterateHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return new ImmutableIterator<>(holidaySettings);
    }
    
    @Override
    public Iterable<AreaDelivererHolidaySettingsModel> iterableHolidaySettings() {
        return new IteratorIterable<>(iterateHolidaySettings());
    }
    
    @Override
    public void addHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        if(this.holidaySettings.contains(holidaySetting)) {
            return;
        }
        
        this.holidaySettings.add(holidaySetting);
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
        if(holidaySetting != null) {
            holidaySetting.setAreaDeliverer(this);
        }
    }
    
    @Override
    public void removeHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        if(!this.holidaySettings.contains(holidaySetting)) {
            return;
        }
        
        this.holidaySettings.remove(holidaySetting);
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
        if(holidaySetting != null) {
            holidaySetting.setAreaDeliverer(null);
        }
    }
    
    @Override
    public void clearHolidaySettings() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        final ArrayList<AreaDelivererHolidaySettingsModel> oldHolidaySettings = new ArrayList<>(holidaySettings);
        this.holidaySettings.clear();
        this.fireValueChanged(AreaDelivererModelEnum.HOLIDAY_SETTINGS, null, null);
        for(AreaDelivererHolidaySettingsModel oldHolidaySetting : oldHolidaySettings) {
            if(oldHolidaySetting != null) {
                oldHolidaySetting.setAreaDeliverer(null);
            }
        }
    }
    
    @Override
    public boolean isHolidaySettingsEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return holidaySettings.isEmpty();
    }
    
    @Override
    public boolean containsHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(holidaySettings == null) {
            holidaySettings = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection holidaySettingsCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
                this.holidaySettings.addAll(holidaySettingsCollection);
            }
        }
        return holidaySettings.contains(holidaySetting);
    }
    
    @Override
    public boolean isHolidaySettingsInitialized() {
        return holidaySettings != null;
    }
    
    public static void attachHolidaySettings(Collection<? extends AreaDelivererModel> parents) {
        attachHolidaySettings(parents, false);
    }
    
    /**
     * Same batching and caller rule as attachWorkingTimes.
     */
    public static void attachHolidaySettings(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            if(parent == null) {
                continue;
            }
            if(parent.getId() == null) {
                continue;
            }
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if(forced || parentImpl.holidaySettings == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            Collection<AreaDelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
            filteredParents.forEach(parent -> parent.holidaySettings = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.holidaySettings != null) {
                    parent.holidaySettings.add(child);
                }
            });
        }
    }
    
    /**
     * Same lazy loading and null meaning as workingTimes.
     */
    private Set<AreaDelivererAttributeValueModel> areaDelivererAttributeValues = null;
    
    @Override
    public int countAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return this.areaDelivererAttributeValues.size();
    }
    
    @Override
    public Iterator<AreaDelivererAttributeValueModel> iterateAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return new ImmutableIterator<>(areaDelivererAttributeValues);
    }
    
    @Override
    public Iterable<AreaDelivererAttributeValueModel> iterableAreaDelivererAttributeValues() {
        return new IteratorIterable<>(iterateAreaDelivererAttributeValues());
    }
    
    @Override
    public void addAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        if(this.areaDelivererAttributeValues.contains(areaDelivererAttributeValue)) {
            return;
        }
        
        this.areaDelivererAttributeValues.add(areaDelivererAttributeValue);
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, areaDelivererAttributeValue, null);
        if(areaDelivererAttributeValue != null) {
            areaDelivererAttributeValue.setAreaDeliverer(this);
        }
    }
    
    @Override
    public void removeAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        if(!this.areaDelivererAttributeValues.contains(areaDelivererAttributeValue)) {
            return;
        }
        
        this.areaDelivererAttributeValues.remove(areaDelivererAttributeValue);
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, areaDelivererAttributeValue, null);
        if(areaDelivererAttributeValue != null) {
            areaDelivererAttributeValue.setAreaDeliverer(null);
        }
    }
    
    @Override
    public void clearAreaDelivererAttributeValues() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        final ArrayList<AreaDelivererAttributeValueModel> oldAreaDelivererAttributeValues = new ArrayList<>(areaDelivererAttributeValues);
        this.areaDelivererAttributeValues.clear();
        this.fireValueChanged(AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES, null, null);
        for(AreaDelivererAttributeValueModel oldAreaDelivererAttributeValue : oldAreaDelivererAttributeValues) {
            if(oldAreaDelivererAttributeValue != null) {
                oldAreaDelivererAttributeValue.setAreaDeliverer(null);
            }
        }
    }
    
    @Override
    public boolean isAreaDelivererAttributeValuesEmpty() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return areaDelivererAttributeValues.isEmpty();
    }
    
    @Override
    public boolean containsAreaDelivererAttributeValue(AreaDelivererAttributeValueModel areaDelivererAttributeValue) {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        if(areaDelivererAttributeValues == null) {
            areaDelivererAttributeValues = new LinkedHashSet<>();
            if(this.getId() != null) {
                final Collection areaDelivererAttributeValuesCollection = commonCaller.fetchChildren(this, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
                this.areaDelivererAttributeValues.addAll(areaDelivererAttributeValuesCollection);
            }
        }
        return areaDelivererAttributeValues.contains(areaDelivererAttributeValue);
    }
    
    @Override
    public boolean isAreaDelivererAttributeValuesInitialized() {
        return areaDelivererAttributeValues != null;
    }
    
    public static void attachAreaDelivererAttributeValues(Collection<? extends AreaDelivererModel> parents) {
        attachAreaDelivererAttributeValues(parents, false);
    }
    
    /**
     * Same batching and caller rule as attachWorkingTimes.
     */
    public static void attachAreaDelivererAttributeValues(Collection<? extends AreaDelivererModel> parents, boolean forced) {
        final Set<AreaDelivererModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaDelivererModel parent : parents) {
            if(parent == null) {
                continue;
            }
            if(parent.getId() == null) {
                continue;
            }
            if(!(parent instanceof AreaDelivererModelImpl)) {
                continue;
            }
            AreaDelivererModelImpl parentImpl = (AreaDelivererModelImpl)parent;
            
            if(parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if(forced || parentImpl.areaDelivererAttributeValues == null) {
                filteredParents.add(parentImpl);
                if(commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else {
                    if(commonCaller != parentImpl.commonCaller) {
                        // all parents must share one caller
                        throw new RuntimeException();
                    }
                }
            }
        }
        if(!filteredParents.isEmpty()) {
            Collection<AreaDelivererAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaDelivererModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
            filteredParents.forEach(parent -> parent.areaDelivererAttributeValues = new LinkedHashSet<>());
            children.forEach(child -> {
                AreaDelivererModelImpl parent = (AreaDelivererModelImpl)child.getAreaDeliverer();
                if(parent != null && parent.areaDelivererAttributeValues != null) {
                    parent.areaDelivererAttributeValues.add(child);
                }
            });
        }
    }
    
    private String externalNumber;
    
    private Salutation salutation;
    
    private AcademicTitle academicTitle;
    
    @Override
    public String getExternalNumber() {
        // Scalar fields come with the model fetch itself. No child collection is loaded here.
        if(isProxy()) commonCaller.fetchModel(this);
        return this.externalNumber;
    }
    
    
    @Override
    public void setExternalNumber(String externalNumber) {
        setExternalNumber(externalNumber, true);
    }
    
}
