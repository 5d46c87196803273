/*
 * Implements that model as a client object that loads lazily and records edits. Getters call
 * commonCaller.fetchModel(this) first while the instance is a proxy. Public setters ignore equal
 * values, set the dirty flag, wrap the field write in a ChangeSet start/finish pair and then fire
 * a value-changed event. setArea also calls removeWithParcelRange on the previous area and
 * addWithParcelRange on the new one. updateByDto loads state from a full DTO without those side
 * effects, checkStaleByDto checks the referenced area, and createDto and createProxy produce the
 * outgoing transfer objects.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectWithParcelRangeFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectWithParcelRangeProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaObjectWithParcelRangeModelImpl extends
        AbstractModel<AreaObjectWithParcelRangeFullDto, AreaObjectWithParcelRangeProxyDto>
        implements AreaObjectWithParcelRangeModel {

    private AreaObjectModel area;

    private Date start;

    private Date end;

    private Boolean none;

    /**
     * Each constant supplies the property name passed to ChangeSet.startChange; fireValueChanged
     * gets the constant itself.
     */
    public static enum AreaObjectWithParcelRangeModelEnum {
        AREA("area"),
        START("start"),
        END("end"),
        NONE("none");

        private String propertyName;

        private AreaObjectWithParcelRangeModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change with a null property name, before any setter
     * runs.
     */
    public AreaObjectWithParcelRangeModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Fields of this class start null here until updateByDto runs or a getter fetches.
     */
    public AreaObjectWithParcelRangeModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public AreaObjectModel getArea() {
        // On a proxy instance, fetchModel runs before the field is read; the other three getters
        // do the same.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return area;
    }

    @Override
    public void setArea(AreaObjectModel area) {
        setArea(area, true);
    }

    /**
     * With setDirty false the area still changes, listeners are told and the relation calls still
     * run, but no dirty flag is set and no ChangeSet entry is made.
     */
    private void setArea(AreaObjectModel area, boolean setDirty) {
        AreaObjectModel oldArea = getArea();
        // Identity comparison: an equal but distinct area instance is treated as a change.
        if (oldArea == area) {
            return;
        }

        // The previous area drops this range before the field changes.
        if (oldArea != null) {
            oldArea.removeWithParcelRange(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaObjectWithParcelRangeModelEnum.AREA.getPropertyName());
        }

        this.area = area;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaObjectWithParcelRangeModelEnum.AREA, area, oldArea);

        // The new area is told last, after the field holds it and listeners were notified; passing
        // null only detaches.
        if (this.area != null) {
            this.area.addWithParcelRange(this);
        }
    }

    @Override
    public Date getStart() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return start;
    }

    @Override
    public void setStart(Date start) {
        setStart(start, true);
    }

    /**
     * Same flow as setArea without the relation calls.
     */
    private void setStart(Date start, boolean setDirty) {
        Date oldStart = getStart();
        // EqualsBuilder counts two nulls as equal and compares dates with equals, so an equal Date
        // or null over null returns without flag or event.
        if (new EqualsBuilder().append(oldStart, start).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaObjectWithParcelRangeModelEnum.START.getPropertyName());
        }

        this.start = start;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaObjectWithParcelRangeModelEnum.START, start, oldStart);
    }

    @Override
    public Date getEnd() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return end;
    }

    @Override
    public void setEnd(Date end) {
        setEnd(end, true);
    }

    /**
     * Same flow as setStart, keyed by END.
     */
    private void setEnd(Date end, boolean setDirty) {
        Date oldEnd = getEnd();
        if (new EqualsBuilder().append(oldEnd, end).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaObjectWithParcelRangeModelEnum.END.getPropertyName());
        }

        this.end = end;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaObjectWithParcelRangeModelEnum.END, end, oldEnd);
    }

    @Override
    public Boolean getNone() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return none;
    }

    @Override
    public void setNone(Boolean none) {
        setNone(none, true);
    }

    private void setNone(Boolean none, boolean setDirty) {
        Boolean oldNone = getNone();
        // null, TRUE and FALSE are all distinct here, so going from null to FALSE marks the model
        // dirty and fires NONE, while FALSE over FALSE does nothing.
        if (new EqualsBuilder().append(oldNone, none).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaObjectWithParcelRangeModelEnum.NONE.getPropertyName());
        }

        this.none = none;

        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaObjectWithParcelRangeModelEnum.NONE, none, oldNone);
    }

    @Override
    protected void updateByDto(AreaObjectWithParcelRangeFullDto areaObjectWithParcelRangeDto) {
        // Fields are written directly, so no dirty flag, ChangeSet entry, event or
        // addWithParcelRange call happens. The area DTO is resolved through the model cache.
        this.area = (AreaObjectModel) getModelCache().getModel(areaObjectWithParcelRangeDto.getArea());
        this.start = areaObjectWithParcelRangeDto.getStart();
        this.end = areaObjectWithParcelRangeDto.getEnd();
        this.none = areaObjectWithParcelRangeDto.getNone();
    }

    /**
     * No master relations are applied; the area link is set in updateByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaObjectWithParcelRangeFullDto areaObjectWithParcelRangeDto) {
    }

    @Override
    protected void checkStaleByDto(AreaObjectWithParcelRangeFullDto areaObjectWithParcelRangeDto) throws StaleStateException {
        AreaObjectDto areaDto = areaObjectWithParcelRangeDto.getArea();
        // Only an area with an id already held in the cache is checked; a StaleStateException from
        // its checkStaleState passes out of this method.
        if (areaDto != null && areaDto.getId() != null) {
            AreaObjectModelImpl areaModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaDto.getId());
            if (areaModel != null) {
                areaModel.checkStaleState(areaDto);
            }
        }
    }


    @Override
    public AreaObjectWithParcelRangeFullDto createDto() {
        Long id = getId();
        AreaObjectWithParcelRangeFullDto areaObjectWithParcelRangeDto;
        // No id means an unsaved model keyed by its temporary UUID; otherwise, for example, id 7
        // at version 2 gives new AreaObjectWithParcelRangeFullDto(7, 2).
        if (id == null) {
            areaObjectWithParcelRangeDto = new AreaObjectWithParcelRangeFullDto(getTempUUID());
        } else {
            areaObjectWithParcelRangeDto = new AreaObjectWithParcelRangeFullDto(id, getVersion());
        }

        // The area goes in as its createProxy result, not a full DTO. The getters fetch a proxy
        // before values are copied.
        AreaObjectModelImpl area = (AreaObjectModelImpl) getArea();
        if (area != null) {
            areaObjectWithParcelRangeDto.setArea(area.createProxy());
        }
        areaObjectWithParcelRangeDto.setStart(getStart());
        areaObjectWithParcelRangeDto.setEnd(getEnd());
        // none may be null and is copied as is.
        areaObjectWithParcelRangeDto.setNone(getNone());

        return areaObjectWithParcelRangeDto;
    }


    @Override
    public AreaObjectWithParcelRangeProxyDto createProxy() {
        // Only id and version, or the temporary UUID, are set. No getter runs, so a proxy is never
        // fetched here.
        Long id = getId();
        AreaObjectWithParcelRangeProxyDto areaObjectWithParcelRangeDto;
        if (id == null) {
            areaObjectWithParcelRangeDto = new AreaObjectWithParcelRangeProxyDto(getTempUUID());
        } else {
            areaObjectWithParcelRangeDto = new AreaObjectWithParcelRangeProxyDto(id, getVersion());
        }

        return areaObjectWithParcelRangeDto;
    }

}
