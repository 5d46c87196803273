package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Quality checks. Dashboard figures come back as three id collections rather than counts.
 */
public interface QualityBi {

	/**
	 * Markiert die angegebenen Parzellen, die in ihrem PMD-Bereich mindestens eine aktive
	 * VIP-Periode haben
	 * 
	 * @param parcels
	 * @param currentDate
	 * @return
	 */
	public Collection<ParcelDto> getParcelsWithObjectionInVipPeriod(
			Collection<ParcelDto> parcels, Date currentDate);
	
	/**
	 * Liefert die Id-Mengen für die Kennzahlen des Dashboards.
	 */
	public Tripel<Collection<Long>, Collection<Long>, Collection<Long>> getDashboardCounts(Long pmdBranchAreaLayerId,
			Date currentDate, Boolean filterForRepeaters, Boolean filterForReports,
			ObjectionStatus status);

	/**
	 * Records Robinson status for a phone number with its prefix.
	 */
	public void setRobinson(String prefix, String phoneNumber);

	/**
	 * Checks Robinson status by prefix and phone number.
	 */
	public boolean isRobinson(String prefix, String phoneNumber);
}
