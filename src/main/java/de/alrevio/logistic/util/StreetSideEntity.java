/*
 * Represents one side of a street, identified by an id of type T, with a line geometry and an
 * ordered list of stops. If no geometry is supplied, it is built lazily from the stops' access
 * points. The start and end stops are also created lazily from the geometry's first and last
 * points, and the end stop takes the id from the subclass's getReverseId. equals compares id and
 * geometry, while hashCode uses only the id, so equal objects always share a hash.
 */
package de.alrevio.logistic.util;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.projection.GeoDecimal100Factory;

public abstract class StreetSideEntity<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 7698850527642452558L;

    private T id;
    private ImmutableLineStringDto geom;
    
    private LogisticStopDto<T> start;
    private LogisticStopDto<T> end;
    private List<LogisticStopDto<T>> stops;

    public StreetSideEntity(T id, ImmutableLineStringDto geom) {
        this.id = id;
        this.geom = geom;
    }

    public T getId() {
        return id;
    }

    public ImmutableLineStringDto getGeom() {
        // If geom is null and there are no stops yet, this still returns null. getStart, getEnd
        // and equals then fail, so either a geometry or stops must exist before those calls.
        if (geom == null) {
            initGeom();
        }
        return geom;
    }

    /**
     * Builds a line through each stop's access point, in list order.
     */
    private void initGeom() {
        if (stops == null || stops.isEmpty()) {
            return;
        }
        List<ImmutablePoint> points = new ArrayList<>(stops.size());
        CollectionUtil.transform(stops, points, new Transformer<LogisticStopDto<T>, ImmutablePoint>() {
            @Override
            public ImmutablePoint transform(LogisticStopDto<T> t) {
                return t.getLocation().getAccessGeom().getGeoObject();
            }
        });
        try {
            this.geom =  ImmutableLineStringDto.create(ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points));
        } catch (Exception e) {
            ImmutablePoint first = stops.get(0).getLocation().getAccessGeom().getGeoObject();
            ImmutablePoint transformed = first.getTransformed(GeoDecimal100Factory.INSTANCE);
            ImmutablePoint last = ImmutableGeoObjectFactory.createImmutablePoint(GeoDecimal100Factory.INSTANCE.createCoordinate(transformed.getX() + 10, transformed.getY() + 10));
            points.add(first);
            points.add(last);
            this.geom =  ImmutableLineStringDto.create(ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points));
        }
    }

    public LogisticStopDto<T> getStart() {
        if (start == null) {
            ImmutablePoint startPoint = getGeom().getGeoObject().getStartPoint();
            ImmutablePointDto startPointDto = ImmutablePointDto.create(startPoint);
            // The start stop reuses the entity id and uses the geometry's first point as both
            // coordinate and access geometry. All other location fields are null.
            LogisticLocationDto<T> location = new LogisticLocationDto<T>(id, startPointDto, startPointDto, null, null, null, null, null, (Integer)null, null);
            start = new LogisticStopDto<T>(id, location);
        }
        return start;
    }

    public void setStart(LogisticStopDto<T> start) {
        this.start = start;
    }

    public LogisticStopDto<T> getEnd() {
        if (end == null) {
            ImmutablePoint endPoint = getGeom().getGeoObject().getEndPoint();
            ImmutablePointDto endPointDto = ImmutablePointDto.create(endPoint);
            // The end stop and its location both get getReverseId(id), which keeps them apart from
            // the start stop, which uses the plain id.
            LogisticLocationDto<T> location = new LogisticLocationDto<T>(getReverseId(id), endPointDto, endPointDto, null, null, null, null, null, (Integer)null, null);
            end = new LogisticStopDto<T>(getReverseId(id), location);
        }
        return end;
    }
    
    /**
     * Subclasses map an id to the id used for the end stop.
     */
    protected abstract T getReverseId(T id);

    public void setEnd(LogisticStopDto<T> end) {
        this.end = end;
    }

    public List<LogisticStopDto<T>> getStops() {
        // Creates and stores an empty list on first access, so callers can add stops to the
        // returned live list.
        if (stops == null) {
            stops = new ArrayList<LogisticStopDto<T>>();
        }
        return stops;
    }

    public void setStops(List<LogisticStopDto<T>> stops) {
        this.stops = stops;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StreetSideEntity) {
            StreetSideEntity other = (StreetSideEntity) o;
            // Calls getGeom on both sides, which may build either geometry lazily. A null id
            // throws, and any StreetSideEntity subclass can compare equal.
            return id.equals(other.id) && getGeom().equals(other.getGeom());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
