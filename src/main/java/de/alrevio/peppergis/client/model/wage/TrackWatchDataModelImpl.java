/*
 * Client-side model holding a geographic point, a track time, an event period and a link to a
 * history area tour. It follows the same scheme as ThrowLeafletScalingModelImpl: getters fetch a
 * proxy first, and setters skip unchanged values, mark the model dirty, wrap the assignment in a
 * ChangeSet change and then fire an event. updateByDto loads server data without that bookkeeping,
 * while createDto and createProxy build DTOs keyed by id and version or by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.TrackWatchDataFullDto;
import de.alrevio.peppergis.dto.wage.TrackWatchDataProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class TrackWatchDataModelImpl extends AbstractModel<TrackWatchDataFullDto, TrackWatchDataProxyDto> implements TrackWatchDataModel {

    /**
     * Property names for ChangeSet.startChange; the constants themselves go to fireValueChanged.
     */
    public enum TrackWatchDataModelEnum {
        GEO_TRACK("geoTrack"),
        TRACK_TIME("trackTime"),
        HISTORY_AREA_TOUR("historyAreaTour"), EVENT_PERIOD("eventPeriod"),
    ;
        
        private String propertyName;
        
        TrackWatchDataModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
    
    private ImmutablePoint geoTrack;

    private Date trackTime;

    private HistoryAreaTourModel historyAreaTour;

    /**
     * Registers a change for a new instance with a null property name; the id constructor skips
     * the ChangeSet entirely.
     */
    public TrackWatchDataModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public TrackWatchDataModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public ImmutablePoint getGeoTrack() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return geoTrack;
    }

    @Override
    public void setGeoTrack(ImmutablePoint geoTrack) {
        setGeoTrack(geoTrack, true);
    }

    /**
     * EqualsBuilder falls back to equals here, so a distinct point that ImmutablePoint.equals
     * accepts is no change. The old value comes from the getter, so a proxy is fetched first.
     */
    private void setGeoTrack(ImmutablePoint geoTrack, boolean setDirty) {
        final ImmutablePoint oldGeoTrack = getGeoTrack();
        if (new EqualsBuilder().append(oldGeoTrack, geoTrack).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TrackWatchDataModelEnum.GEO_TRACK.getPropertyName());
        }
        this.geoTrack = geoTrack;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TrackWatchDataModelEnum.GEO_TRACK, geoTrack, oldGeoTrack);
    } 

    @Override
    public Date getTrackTime() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return trackTime;
    }

    @Override
    public void setTrackTime(Date trackTime) {
        setTrackTime(trackTime, true);
    }

    /**
     * Date.equals compares the millisecond values, so a new Date holding the same instant as the
     * old one ends the call with no dirty flag and no event.
     */
    private void setTrackTime(Date trackTime, boolean setDirty) {
        final Date oldTrackTime = getTrackTime();
        if (new EqualsBuilder().append(oldTrackTime, trackTime).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TrackWatchDataModelEnum.TRACK_TIME.getPropertyName());
        }
        this.trackTime = trackTime;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TrackWatchDataModelEnum.TRACK_TIME, trackTime, oldTrackTime);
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

    /**
     * Uses an identity check. The old tour drops this record before the field changes, and the new
     * tour adds it after the event fires, so the tour's collection follows the link. Null only
     * detaches.
     */
    private void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour, boolean setDirty) {
        final HistoryAreaTourModel oldHistoryAreaTour = getHistoryAreaTour();
        if (oldHistoryAreaTour == historyAreaTour) {
            return;
        }
        if (oldHistoryAreaTour != null) {
            oldHistoryAreaTour.removeATrackWatchData(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TrackWatchDataModelEnum.HISTORY_AREA_TOUR.getPropertyName());
        }
        this.historyAreaTour = historyAreaTour;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TrackWatchDataModelEnum.HISTORY_AREA_TOUR, historyAreaTour, oldHistoryAreaTour);
        if (this.historyAreaTour != null) {
            this.historyAreaTour.addATrackWatchData(this);
        }
    }

    /**
     * Used like the other fields: updateByDto, createDto and the EVENT_PERIOD change all read or
     * write it.
     */
    private Integer eventPeriod;

    @Override
    public Integer getEventPeriod() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return eventPeriod;
    }

    @Override
    public void setEventPeriod(Integer eventPeriod) {
        setEventPeriod(eventPeriod, true);
    }

    /**
     * Same steps as the other setters: 15 over 15 returns at once, while 15 over null marks the
     * model dirty, records an eventPeriod change and fires with old value null.
     */
    private void setEventPeriod(Integer eventPeriod, boolean setDirty) {
        Integer oldEventPeriod = getEventPeriod();
        if (new EqualsBuilder().append(oldEventPeriod, eventPeriod).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, TrackWatchDataModelEnum.EVENT_PERIOD.getPropertyName());
        }
        this.eventPeriod = eventPeriod;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(TrackWatchDataModelEnum.EVENT_PERIOD, eventPeriod, oldEventPeriod);
    }

    @Override
    protected void updateByDto(TrackWatchDataFullDto trackWatchDataDto) {
        // The point arrives wrapped in ImmutablePointDto; a null wrapper becomes a null point,
        // otherwise the wrapped geo object is stored. All fields are assigned directly, so no
        // dirty flag, change or event results and the tour's collection is not touched.
        final ImmutablePointDto geoTrack = trackWatchDataDto.getGeoTrack();
        this.geoTrack = (geoTrack == null ? null : geoTrack.getGeoObject());
        trackTime = trackWatchDataDto.getTrackTime();
        historyAreaTour = (HistoryAreaTourModel) getModelCache().getModel(trackWatchDataDto.getHistoryAreaTour());
        eventPeriod = trackWatchDataDto.getEventPeriod();
    }

    @Override
    protected void updateMasterRelationsByDto(TrackWatchDataFullDto trackWatchDataDto) {
        }

    @Override
    protected void checkStaleByDto(TrackWatchDataFullDto trackWatchDataDto) throws StaleStateException {
        // Checks the linked tour only if the DTO names one with an id that is already cached; any
        // StaleStateException from it propagates.
        final HistoryAreaTourDto historyAreaTourDto = trackWatchDataDto.getHistoryAreaTour();
        if (historyAreaTourDto != null) {
            final Long historyAreaTourId = historyAreaTourDto.getId();
            if (historyAreaTourId != null) {
                final HistoryAreaTourModelImpl historyAreaTourModel = (HistoryAreaTourModelImpl) getModelCache().getModel(HistoryAreaTourModel.class, historyAreaTourId);
                if (historyAreaTourModel != null) {
                    historyAreaTourModel.checkStaleState(historyAreaTourDto);
                }
            }
        }
    }

    @Override
    public TrackWatchDataFullDto createDto() {
        final Long id = getId();
        final TrackWatchDataFullDto trackWatchDataDto;
        // An unsaved record is keyed by its temporary UUID, a saved one by id and version.
        if (id == null) {
            trackWatchDataDto = new TrackWatchDataFullDto(getTempUUID());
        } else {
            trackWatchDataDto = new TrackWatchDataFullDto(id, getVersion());
        }
        // ImmutablePointDto.create is called even when the point is null. The tour must be a
        // HistoryAreaTourModelImpl for the cast and is sent as a proxy DTO only, and each getter
        // may trigger a fetch first.
        final ImmutablePoint geoTrack = getGeoTrack();
        trackWatchDataDto.setGeoTrack(ImmutablePointDto.create(geoTrack));
        trackWatchDataDto.setTrackTime(getTrackTime());
        final HistoryAreaTourModelImpl historyAreaTour = (HistoryAreaTourModelImpl) getHistoryAreaTour();
        if (historyAreaTour != null) {
            trackWatchDataDto.setHistoryAreaTour(historyAreaTour.createProxy());
        }
        trackWatchDataDto.setEventPeriod(getEventPeriod());
        return trackWatchDataDto;
    }

    @Override
    public TrackWatchDataProxyDto createProxy() {
        // Carries identity only, chosen the same way as in createDto.
        final Long id = getId();
        final TrackWatchDataProxyDto trackWatchDataDto;
        if (id == null) {
            trackWatchDataDto = new TrackWatchDataProxyDto(getTempUUID());
        } else {
            trackWatchDataDto = new TrackWatchDataProxyDto(id, getVersion());
        }
        return trackWatchDataDto;
    }
}
