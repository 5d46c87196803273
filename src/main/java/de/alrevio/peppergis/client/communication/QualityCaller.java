/*
 * Declares four calls: a date-based filter over parcel models, dashboard counts for a layer, and a
 * setter and a check for Robinson on a phone number given as prefix and number.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public interface QualityCaller {

    Collection<ParcelModel> getParcelsWithObjectionInVipPeriod(Collection<ParcelModel> parcels, Date today);

    /**
     * The three Long collections come back in one Tripel, and the boxed parameters accept null.
     */
    Tripel<Collection<Long>, Collection<Long>, Collection<Long>> getDashboardCounts(Long layerId, Date date, Boolean filterForRepeaters, Boolean filterForReports, ObjectionStatus objectionStatus);

    void setRobinson(String prefix, String phoneNumber);

    boolean isRobinson(String prefix, String phoneNumber);
}
