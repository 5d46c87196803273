/*
 * Implements QualityCaller by forwarding each call to the object returned by
 * getGeoServerStub().getQualityBi(), using the stub and model cache handed to AbstractCaller at
 * construction. Only the parcel call converts data; the other calls pass arguments and results
 * through unchanged.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public class QualityCallerImpl extends AbstractCaller implements QualityCaller {

    public QualityCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public Collection<ParcelModel> getParcelsWithObjectionInVipPeriod(Collection<ParcelModel> parcels, Date today) {
        // Parcel models go through convertModelsToDtoProxies before the call, and the returned DTO
        // collection goes through convertDtosToModels before it reaches the caller.
        return convertDtosToModels(getGeoServerStub().getQualityBi().getParcelsWithObjectionInVipPeriod(convertModelsToDtoProxies(parcels), today));
    }

    @Override
    public Tripel<Collection<Long>, Collection<Long>, Collection<Long>> getDashboardCounts(Long layerId, Date date, Boolean filterForRepeaters, Boolean filterForReports, ObjectionStatus objectionStatus) {
        // The Tripel is returned as the quality object built it, and null filter arguments are
        // forwarded as given.
        return getGeoServerStub().getQualityBi().getDashboardCounts(layerId, date, filterForRepeaters, filterForReports, objectionStatus);
    }

    @Override
    public void setRobinson(String prefix, String phoneNumber) {
        getGeoServerStub().getQualityBi().setRobinson(prefix, phoneNumber);
    }

    @Override
    public boolean isRobinson(String prefix, String phoneNumber) {
        return getGeoServerStub().getQualityBi().isRobinson(prefix, phoneNumber);
    }
}
