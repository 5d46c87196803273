/*
 * Client-side relation model joining one AreaObjectGenSegmentModel to one SegmentModel. Setting
 * the owner keeps both sides' segment sets in step: the relation removes itself from the old owner
 * and adds itself to the new one, while the segment reference is one-way. Both setters mark the
 * model dirty and record a ChangeSet entry around the assignment, and both getters resolve a proxy
 * first. The DTO hooks load both references from the model cache, check them for staleness and
 * write them out as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.SegmentModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentRelProxyDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("serial")
 public class

 AreaObjectGenSegmentRelModelImpl
        extends AbstractModel<AreaObjectGenSegmentRelFullDto, AreaObjectGenSegmentRelProxyDto>
         implements AreaObjectGenSegmentRelModel
 {

    /**
     * The owner whose segments set should contain this relation; it is kept in step with that set
     * by setGenInfoSegment.
     */
    private AreaObjectGenSegmentModel genInfoSegment;
    private SegmentModel segment;

    /**
     * Enum for all properties of the AreaObjectGenSegmentRel.
     *
     */
    public enum AreaObjectGenSegmentRelModelEnum
    {
        GEN_INFO_SEGMENT("genInfoSegment"),
        SEGMENT("segment");

        private String propertyName;

        AreaObjectGenSegmentRelModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    public AreaObjectGenSegmentRelModelImpl()
    {
        super();
        // init changeSet
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-arg constructor, this one records no ChangeSet change.
     */
    public AreaObjectGenSegmentRelModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    @Override
    public AreaObjectGenSegmentModel getGenInfoSegment()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return genInfoSegment;
    }

    @Override
    public void setGenInfoSegment(AreaObjectGenSegmentModel genInfoSegment)
    {
        setGenInfoSegment(genInfoSegment,true);
    }

    private void setGenInfoSegment(AreaObjectGenSegmentModel genInfoSegment, boolean setDirty)
    {
        // getGenInfoSegment resolves a proxy first, so the old owner compared and detached is the
        // loaded one.
        AreaObjectGenSegmentModel oldGenInfoSegment = this.getGenInfoSegment();
        // When the call comes back from addSegment, the owner is already set and this returns. A
        // call back from removeSegment with null is not stopped here and clears the link before
        // the new owner is stored.
        if (oldGenInfoSegment == genInfoSegment) // nothing to do
        {
            return;
        }

        // remove opposite
        if (oldGenInfoSegment != null)
        {
            // The old owner's removeSegment calls back with null, so this relation's owner is
            // briefly null, with its own event and ChangeSet entry, before the new owner is
            // stored.
            oldGenInfoSegment.removeSegment(this);
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaObjectGenSegmentRelModelEnum.GEN_INFO_SEGMENT.getPropertyName());
        }

        this.genInfoSegment = genInfoSegment;

        if (setDirty)
            ChangeSet.finishChange();

         // The event fires after finishChange; the new owner's addSegment then adds this relation,
         // and its callback stops at the identity check.
         fireValueChanged(AreaObjectGenSegmentRelModelEnum.GEN_INFO_SEGMENT, genInfoSegment, oldGenInfoSegment);

        // set new opposite
        if (this.genInfoSegment != null)
            this.genInfoSegment.addSegment(this);
    }

    @Override
    public SegmentModel getSegment()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return segment;
    }

    @Override
    public void setSegment(SegmentModel segment)
    {
        setSegment(segment,true);
    }

    /**
     * Unlike setGenInfoSegment, there is no opposite side to update; the SegmentModel is not told
     * about this relation.
     */
    private void setSegment(SegmentModel segment, boolean setDirty)
    {
        SegmentModel oldSegment = this.getSegment();
        if (oldSegment == segment) // nothing to do
        {
            return;
        }

        if (setDirty) {
            this.setDirty(true);
            ChangeSet.startChange(this, AreaObjectGenSegmentRelModelEnum.SEGMENT.getPropertyName());
        }

        this.segment = segment;

        if (setDirty)
            ChangeSet.finishChange();

         fireValueChanged(AreaObjectGenSegmentRelModelEnum.SEGMENT, segment, oldSegment);
    }


    /**
     * Fields are assigned directly, bypassing the setters, so no events, dirty flag or owner
     * segment-set updates happen.
     */
    @Override
    protected void updateByDto(AreaObjectGenSegmentRelFullDto areaObjectGenSegmentRelDto)
    {

        // genInfoSegment
        genInfoSegment = (AreaObjectGenSegmentModel) getModelCache().getModel(areaObjectGenSegmentRelDto.getGenInfoSegment());

        // segment
        segment = (SegmentModel) getModelCache().getModel(areaObjectGenSegmentRelDto.getSegment());
    }

    /**
     * There is nothing to do, as this model owns no collection; the owner's set is rebuilt by
     * AreaObjectGenSegmentModelImpl.updateMasterRelationsByDto.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaObjectGenSegmentRelFullDto areaObjectGenSegmentRelDto)
    {
    }

    @Override
    protected void checkStaleByDto(AreaObjectGenSegmentRelFullDto areaObjectGenSegmentRelDto) throws StaleStateException
    {

        // genInfoSegment
        {
            // Each referenced model is checked only when its DTO has an id and the model is
            // cached; checkStaleState may throw StaleStateException.
            AreaObjectGenSegmentDto genInfoSegmentDto = areaObjectGenSegmentRelDto.getGenInfoSegment();

            if (genInfoSegmentDto != null && genInfoSegmentDto.getId() != null)
            {
                AreaObjectGenSegmentModelImpl m = (AreaObjectGenSegmentModelImpl)
                        getModelCache().getModel(AreaObjectGenSegmentModel.class, genInfoSegmentDto.getId());

                if (m != null)
                    m.checkStaleState(genInfoSegmentDto);
            }
        }

        // segment
        {
            SegmentDto segmentDto = areaObjectGenSegmentRelDto.getSegment();

            if (segmentDto != null && segmentDto.getId() != null)
            {
                SegmentModelImpl m = (SegmentModelImpl)
                        getModelCache().getModel(SegmentModel.class, segmentDto.getId());

                if (m != null)
                    m.checkStaleState(segmentDto);
            }
        }
    }

    @Override
    public AreaObjectGenSegmentRelFullDto createDto()
    {
        AreaObjectGenSegmentRelFullDto areaObjectGenSegmentRelDto;
        Long id = getId();

        // Unsaved relations are keyed by temporary UUID, saved ones by id and version.
        if (id == null)
        {
            areaObjectGenSegmentRelDto = new AreaObjectGenSegmentRelFullDto(getTempUUID());
        }
        else
        {
            areaObjectGenSegmentRelDto = new AreaObjectGenSegmentRelFullDto(id, getVersion());
        }

        // genInfoSegment
        AreaObjectGenSegmentModelImpl genInfoSegment = (AreaObjectGenSegmentModelImpl) getGenInfoSegment();

        // References are written as proxy DTOs carrying identity only; the casts require the Impl
        // classes, and the getters may fetch a proxy first.
        if (genInfoSegment != null)
        {
            areaObjectGenSegmentRelDto.setGenInfoSegment(genInfoSegment.createProxy());
        }

        // segment
        SegmentModelImpl segment = (SegmentModelImpl) getSegment();

        if (segment != null)
        {
            areaObjectGenSegmentRelDto.setSegment(segment.createProxy());
        }

         return areaObjectGenSegmentRelDto;
    }
    /**
     * Uses the same identity choice as createDto, without references.
     */
    @Override
    public AreaObjectGenSegmentRelProxyDto createProxy()
    {
        AreaObjectGenSegmentRelProxyDto areaObjectGenSegmentRelDto;
        Long id = getId();

        if (id == null)
        {
            areaObjectGenSegmentRelDto = new AreaObjectGenSegmentRelProxyDto(getTempUUID());
        }
        else
        {
            areaObjectGenSegmentRelDto = new AreaObjectGenSegmentRelProxyDto(id, getVersion());
        }

        return areaObjectGenSegmentRelDto;
    }
}
