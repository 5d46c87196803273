/*
 * Finds the piece time for a package size by scanning scaling entries of any type through
 * caller-supplied accessor functions, so it needs no knowledge of the entry class.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.type.ThrowLeafletType;

import java.util.Collection;
import java.util.function.Function;

public class WageDeltaDtoUtil
{
	/**
	 * Ermittelt mit den uebergebenen Parametern die Stuekzeit.
	 * Untergrenze inklusive, Obergrenze exklusive; fehlende Grenzen gelten als unbeschraenkt.
	 */
	public static <T> Double getThrowLeafletPieceTime(Collection<T> scalings, int packageSize, ThrowLeafletType type, Function<T, ThrowLeafletType> getType, Function<T, Integer> getMinVolume, Function<T, Integer> getMaxVolume, Function<T, Double> getPieceTime)
	{
		Double pieceTime = null;
		for (T scaling : scalings)
		{
			ThrowLeafletType sType = getType.apply(scaling);
			if (sType == null)
				continue;
			// richtige ThrowLeafletType
			if (sType == type)
			{
				Integer minVolume = getMinVolume.apply(scaling);
				Integer maxVolume = getMaxVolume.apply(scaling);

				int min = minVolume == null ? Integer.MIN_VALUE : minVolume.intValue();
				int max = maxVolume == null ? Integer.MAX_VALUE : maxVolume.intValue();

				// Returns the first match in iteration order, or null if none matches; e.g. bounds
				// [null,100) and [100,null) with size 100 pick the second entry.
				if (packageSize >= min && packageSize < max)
				{
					pieceTime = getPieceTime.apply(scaling);
					break;
				}
			}
		}
		return pieceTime;
	}
}
