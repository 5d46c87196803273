/*
 * Client-side model for one gen-info segment entity. It keeps a lazily loaded, insertion-ordered
 * set of segment relation models and a one-to-one link to a gen-info model. The instance accessors
 * for segments, except the initialization check, first resolve a proxy through the CommonCaller.
 * On first use they then fill the set from the server when the entity has an id. Adding or
 * removing a relation also updates the relation's back-reference, whose setter calls back here,
 * and the contains checks end that round trip. The DTO hooks rebuild state from server data, check
 * related cached models for staleness and serialize the entity with its gen-info as a proxy.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectGenInfoDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectGenSegmentRelDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Model implementation for AreaObjectGenSegment.
 *
 */
 @SuppressWarnings("serial")
 public class

AreaObjectGenSegmentModelImpl
         extends AbstractModel<AreaObjectGenSegmentFullDto, AreaObjectGenSegmentProxyDto>
         implements AreaObjectGenSegmentModel
 {
    /**
     * Enum for all properties of the AreaObjectGenSegment.
     *
     */
    public enum AreaObjectGenSegmentModelEnum
    {
         /**
          * SEGMENTS names the child collection for server fetches; GEN_INFO names the property
          * recorded in the ChangeSet when the gen-info link changes.
          */
         SEGMENTS("segments"),
         GEN_INFO("genInfo");

        private String propertyName;

         AreaObjectGenSegmentModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    public AreaObjectGenSegmentModelImpl()
    {
        super();

        // init changeSet
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-arg constructor, this one opens no ChangeSet change and leaves segments
     * unloaded until first access.
     */
    public AreaObjectGenSegmentModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    /**
     * Null means not loaded yet. The accessors and attachSegments replace it with a LinkedHashSet,
     * so iteration follows insertion or server order. setProxy(true) and a DTO without a segments
     * array reset it to null.
     */
    private Set<AreaObjectGenSegmentRelModel> segments = null;
    private AreaObjectGenInfoModel genInfo;

    @Override
    public int countSegments()
    {
        // Proxy data is resolved first, then the set is loaded once. An entity with no id gets an
        // empty set without a server call, so its count is 0.
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        return segments.size();
    }

    @Override
    public Iterator<AreaObjectGenSegmentRelModel> iterateSegments()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        return new ImmutableIterator<>(segments);
    }

    @Override
    public Iterable<AreaObjectGenSegmentRelModel> iterableSegments()
    {
        // Loads the set if needed, as iterateSegments does, before wrapping its iterator.
        return new IteratorIterable<>(iterateSegments());
    }

    @Override
    public void addSegment(AreaObjectGenSegmentRelModel m)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        // The early return breaks the cycle: m.setGenInfoSegment(this) below calls addSegment(m)
        // back, which finds m already here and stops.
        if (segments.contains(m)) // contains m already?
        {
            return;
        }

        // Example: moving relation r from segment A to B by B.addSegment(r) adds r to B, then
        // r.setGenInfoSegment(B) calls A.removeSegment(r). That call also briefly nulls r's
        // back-reference, before r points to B and B.addSegment(r) returns at the contains check.
        segments.add(m);

         // No dirty flag or ChangeSet entry is written here; the relation's setGenInfoSegment
         // records them on its own side when its owner changes.
         fireValueChanged(AreaObjectGenSegmentModelEnum.SEGMENTS, m, null);

        // set the opposite
        if (m != null)
            m.setGenInfoSegment(this);
    }

    @Override
    public void removeSegment(AreaObjectGenSegmentRelModel m)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        // Removing an absent relation returns without events, including one already taken out
        // before the reverse call from setGenInfoSegment(null) arrives.
        if (!segments.contains(m)) // not contained?
        {
            return;
        }

        segments.remove(m);

         fireValueChanged(AreaObjectGenSegmentModelEnum.SEGMENTS, m, null);

        // set the opposite
        if (m != null)
            m.setGenInfoSegment(null);
    }

    @Override
    public void clearSegments()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        // remove opposite
        ArrayList<AreaObjectGenSegmentRelModel> oldSegments = new ArrayList<>(segments);
        // Clearing before unlinking matters: each setGenInfoSegment(null) calls removeSegment
        // back, which then finds nothing and returns. So one event covers the whole clear, and the
        // set is not modified while the copy is walked.
        segments.clear();
         fireValueChanged(AreaObjectGenSegmentModelEnum.SEGMENTS, null, null);

        for (AreaObjectGenSegmentRelModel oldSegment : oldSegments)
        {
            if (oldSegment != null)
                oldSegment.setGenInfoSegment(null);
        }
    }

    @Override
    public boolean isSegmentsEmpty()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        return segments.isEmpty();
    }

    @Override
    public boolean containsSegment(AreaObjectGenSegmentRelModel m)
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        if (segments == null)
        {
            segments = new LinkedHashSet<>();
            if (this.getId()!=null) {
                Collection fetched = commonCaller.fetchChildren(this, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());
                segments.addAll(fetched);
            }
        }
        return segments.contains(m);
    }

    @Override
    public boolean isSegmentsInitialized()
    {
        // Does no proxy or server fetch; false means the next segments accessor loads the set.
        return segments != null;
    }
    /**
     * Loads only parents whose segments are not yet loaded.
     */
    public static void attachSegments(Collection<? extends AreaObjectGenSegmentModel> parents)
    {
        attachSegments(parents,false);
    }
    /**
     * Loads segments for many parents with one fetchChildrenByParents call instead of one
     * fetchChildren call each. Parents that are null, have no id or are another Model
     * implementation are skipped, and proxies are resolved first. Unless forced, parents with a
     * loaded set are left alone.
     */
    public static void attachSegments(Collection<? extends AreaObjectGenSegmentModel> parents, boolean forced)
    {
        Set<AreaObjectGenSegmentModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (AreaObjectGenSegmentModel p : parents)
        {
            if (p!=null && p.getId()!=null && p instanceof AreaObjectGenSegmentModelImpl) {
                AreaObjectGenSegmentModelImpl parentImpl = (AreaObjectGenSegmentModelImpl) p;
                if (p.isProxy()) {
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (forced || parentImpl.segments == null) {
                    filteredParents.add(parentImpl);

                    if (commonCaller==null) {
                       commonCaller=parentImpl.commonCaller;
                    } else {
                        if (commonCaller!=parentImpl.commonCaller) {
                            // All selected parents must share the same CommonCaller instance,
                            // since a single call serves them all; a mix throws RuntimeException
                            // before the batch fetch.
                            throw new RuntimeException();//Dont mix including objects
                        }
                    }
                }
            }
        }


        // With no selected parent, commonCaller is still null, so this check also guards the call
        // below.
        if (!filteredParents.isEmpty())
        {
            Collection<AreaObjectGenSegmentRelModel> children = commonCaller.fetchChildrenByParents(filteredParents, AreaObjectGenSegmentModelEnum.SEGMENTS.getPropertyName());


            // Every selected parent is reset to an empty set first, so a parent with no children
            // ends up loaded and empty; with forced, previously loaded sets are replaced.
            filteredParents.forEach(p -> p.segments=new LinkedHashSet<>());
            children.forEach(c -> {
                                      // Children are grouped by their own back-reference, and a
                                      // child whose parent is null or has no set is skipped. The
                                      // add bypasses addSegment, so no events fire and no
                                      // back-reference is set.
                                      AreaObjectGenSegmentModelImpl p = (AreaObjectGenSegmentModelImpl) c.getGenInfoSegment();
                                      if (p!=null && p.segments!=null) p.segments.add(c);
                                   });
        }
    }
    @Override
    public AreaObjectGenInfoModel getGenInfo()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return genInfo;
    }

    @Override
    public void setGenInfo(AreaObjectGenInfoModel genInfo)
    {
        setGenInfo(genInfo,true);
    }

    /**
     * With setDirty false the link changes without marking the model dirty or recording a
     * ChangeSet entry; the public setter always passes true.
     */
    private void setGenInfo(AreaObjectGenInfoModel genInfo, boolean setDirty)
    {
        AreaObjectGenInfoModel oldGenInfo = this.getGenInfo();
        // Identity comparison; setting the current value, including null over null, does nothing.
        if (oldGenInfo == genInfo) // nothing to do
        {
            return;
        }

        // remove opposite
        if (oldGenInfo != null)
        {
            // The old gen-info is detached while this.genInfo still refers to it.
            oldGenInfo.setAreaObjectGenSegment(null);
        }

        if (setDirty) {
            this.setDirty(true);
            // The assignment is bracketed by startChange and finishChange so the ChangeSet records
            // the gen-info property change for this model.
            ChangeSet.startChange(this, AreaObjectGenSegmentModelEnum.GEN_INFO.getPropertyName());
        }

        this.genInfo = genInfo;

        if (setDirty)
            ChangeSet.finishChange();

         // The event carries the new value, then the old one, and fires even when setDirty is
         // false.
         fireValueChanged(AreaObjectGenSegmentModelEnum.GEN_INFO, genInfo, oldGenInfo);

        // set new opposite
        if (this.genInfo != null)
            this.genInfo.setAreaObjectGenSegment(this);
    }


    @Override
    public void setProxy(boolean proxy)
    {
        super.setProxy(proxy);

        // Only segments is dropped, so the next accessor refetches it; genInfo keeps its value,
        // and getGenInfo relies on the proxy fetch.
        if (proxy)
        {
            // if become proxy clear properties
            segments = null;
         }
    }

    @Override
    protected void updateByDto(AreaObjectGenSegmentFullDto areaObjectGenSegmentDto)
    {

        // segments
        {
            // When the DTO carries an array, the set is only reset to empty here; its entries are
            // filled by updateMasterRelationsByDto. A null array leaves the current set untouched.
            // genInfo is then resolved to the cached model for the DTO's gen-info.
            AreaObjectGenSegmentRelDto[] segmentDtos = areaObjectGenSegmentDto.getSegments();

            if (segmentDtos != null)
            {
                if (segments == null)
                    segments = new LinkedHashSet<>();
                else
                    segments.clear();
            }
        }

        // genInfo
        genInfo = (AreaObjectGenInfoModel) getModelCache().getModel(areaObjectGenSegmentDto.getGenInfo());
    }

    @Override
    protected void updateMasterRelationsByDto(AreaObjectGenSegmentFullDto areaObjectGenSegmentDto)
    {

        // segments
        {
            // A non-null array rebuilds the set in DTO order from cached models, so two relation
            // DTOs yield a two-element set and an empty array yields a loaded, empty set. A null
            // array resets it to null so the next access loads from the server, unlike
            // updateByDto, which keeps the set.
            AreaObjectGenSegmentRelDto[] segmentsDto = areaObjectGenSegmentDto.getSegments();

            if (segmentsDto != null)
            {
                if (segments == null)
                    segments = new LinkedHashSet<>();
                else
                    segments.clear();

                for (AreaObjectGenSegmentRelDto _segmentDto : segmentsDto)
                {
                    // Added directly rather than through addSegment, so no events fire and
                    // back-references are not touched.
                    AreaObjectGenSegmentRelModel _segment = (AreaObjectGenSegmentRelModel) getModelCache().getModel(_segmentDto);

                    // put into collection
                    segments.add(_segment);
                }
            }
            else
            {
                segments = null;
            }
        }
    }

    @Override
    protected void checkStaleByDto(AreaObjectGenSegmentFullDto areaObjectGenSegmentDto) throws StaleStateException
    {

        // segments
        {
            // Only related models already in the cache are checked; each delegates to
            // checkStaleState, which may throw StaleStateException and end the check.
            AreaObjectGenSegmentRelDto[] segmentDtos = areaObjectGenSegmentDto.getSegments();

            if (segmentDtos != null)
            {
                for (AreaObjectGenSegmentRelDto segmentDto : segmentDtos)
                {
                    AreaObjectGenSegmentRelModelImpl m = (AreaObjectGenSegmentRelModelImpl)
                            getModelCache().getModel(AreaObjectGenSegmentRelModel.class, segmentDto.getId());

                    if (m != null)
                        m.checkStaleState(segmentDto);
                }
            }
        }

        // genInfo
        {
            AreaObjectGenInfoDto genInfoDto = areaObjectGenSegmentDto.getGenInfo();

            // A missing gen-info DTO, or one with no id, is skipped.
            if (genInfoDto != null && genInfoDto.getId() != null)
            {
                AreaObjectGenInfoModelImpl m = (AreaObjectGenInfoModelImpl)
                        getModelCache().getModel(AreaObjectGenInfoModel.class, genInfoDto.getId());

                if (m != null)
                    m.checkStaleState(genInfoDto);
            }
        }
    }

    @Override
    public AreaObjectGenSegmentFullDto createDto()
    {
        AreaObjectGenSegmentFullDto areaObjectGenSegmentDto;
        Long id = getId();

        // An entity with no id is identified by its temporary UUID, a saved one by id and version.
        if (id == null)
        {
            areaObjectGenSegmentDto = new AreaObjectGenSegmentFullDto(getTempUUID());
        }
        else
        {
            areaObjectGenSegmentDto = new AreaObjectGenSegmentFullDto(id, getVersion());
        }

        // genInfo
        AreaObjectGenInfoModelImpl genInfo = (AreaObjectGenInfoModelImpl) getGenInfo();

        // Gen-info goes in as a proxy DTO holding only identity, and the segments collection is
        // not written to the DTO. Reading getGenInfo may fetch a proxy first, and the cast
        // requires the gen-info to be an AreaObjectGenInfoModelImpl.
        if (genInfo != null)
        {
            areaObjectGenSegmentDto.setGenInfo(genInfo.createProxy());
        }

         return areaObjectGenSegmentDto;
    }
    /**
     * Carries identity only, chosen as in createDto: the temporary UUID without an id, otherwise
     * id and version; no relations.
     */
    @Override
    public AreaObjectGenSegmentProxyDto createProxy()
    {
        AreaObjectGenSegmentProxyDto areaObjectGenSegmentDto;
        Long id = getId();

        if (id == null)
        {
            areaObjectGenSegmentDto = new AreaObjectGenSegmentProxyDto(getTempUUID());
        }
        else
        {
            areaObjectGenSegmentDto = new AreaObjectGenSegmentProxyDto(id, getVersion());
        }

        return areaObjectGenSegmentDto;
    }
}
