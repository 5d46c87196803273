package de.alrevio.logistic.vrp.algorithm;

import de.alrevio.logistic.vrp.Location;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Tour duration is never set directly; it stays null until both start and end are set.
 */
public class TourTime {

    private Long start;

    private Long end;

    private Double tourDuration;

    private List<LocationTime> locationTimes;

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
        // Call setStart first. Setting an end while the start is missing, or setting a null end,
        // leaves the duration as it was.
        if (hasTime()) {
            tourDuration = (double) (this.end - this.start);
        }
    }

    public Double getTourDuration() {
        return tourDuration;
    }

    public List<LocationTime> getLocationTimes() {
        // Created lazily, so callers always get a non-null list that they can append to.
        if (locationTimes == null) {
            locationTimes = new ArrayList<>();
        }
        return locationTimes;
    }

    public boolean hasTime() {
        return start != null && end != null;
    }

    /**
     * Fuegt die Zeiten fuer eine Location hinzu. Liegt die Ankunft in einem Zeitfenster, beginnt der Service sofort,
     * sonst zum Beginn eines spaeteren Zeitfensters. Ohne passendes Zeitfenster bleiben Service und Abfahrt leer.
     *
     * @param location
     * @param arrive
     */
    public void addLocationTime(Location location, Long arrive) {
        // A null arrival leaves service and leave null. So does a location without any time
        // window.
        Long service = null;
        if (arrive != null) {
            for (Tupel<Long, Long> tw : location.getTimeWindows()) {
                Long t1 = tw.getElement1();
                // Window bounds are inclusive: arriving exactly at either bound starts service on
                // arrival.
                if (t1 <= arrive && tw.getElement2() >= arrive) {
                    service = arrive;
                    break;
                } else if (t1 > arrive) {
                    // Among windows starting after the arrival, the earliest start seen so far is
                    // kept. A window containing the arrival overrides it and ends the search.
                    if (service == null || service > t1) {
                        service = t1;
                    }
                }
            }
        }
        // Example: service at 1000 with a service duration of 300 leaves at 1300.
        Long leave = service == null ? null : service + (long) location.getServiceDuration();
        getLocationTimes().add(new LocationTime(location, arrive, service, leave));
    }

    public class LocationTime {

        private Location location;
        private Long    arrive;
        private Long    service;
        private Long    leave;

        public LocationTime(Location location, Long arrive, Long service, Long leave) {
            this.location = location;
            this.arrive = arrive;
            this.service = service;
            this.leave = leave;
        }

        public Location getLocation() {
            return location;
        }

        public Long getArrive() {
            return arrive;
        }

        public Long getService() {
            return service;
        }

        public Long getLeave() {
            return leave;
        }

    }
}
