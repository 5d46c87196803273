/*
 * Passes entryFrom and entryTill to EntrySearchDto and sets at most one deliverer: a null
 * delivererId leaves the deliverer ids null, and any other id is wrapped by
 * CollectionUtil.buildHashSet.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.search.EntrySearchDto;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Date;

public class TourDifferenceSearchDto extends EntrySearchDto {
    public TourDifferenceSearchDto(Long delivererId, Date entryFrom, Date entryTill) {
        super(entryFrom, entryTill);

        super.setDelivererIds((delivererId == null ? null : CollectionUtil.buildHashSet(delivererId)));
    }
}
