/*
 * Map from delivery round to its wage parameter relations, used to find which relations apply on a
 * given day. addRelation inserts or updates one entry and re-sorts that round's list by validity
 * and creation date. getCurrentRelations depends on that order, because it takes the first entry
 * per round that is valid by the end of the given day. removeRelation drops only the entries that
 * have no id.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DeliveryRoundRelations extends HashMap<DeliveryRoundModel, List<DeliveryRoundRelation>> {

  private static final long serialVersionUID = 4497552090714603526L;

  /**
   * Only models whose status is ACTIVE are stored; anything else, or null, is silently skipped.
   */
  public void addRelation(DeliveryRoundRelationModel drr) {
    if (drr != null && drr.getStatus() == DeliveryRoundStatus.ACTIVE) {
      this.addRelation(drr.getId(), drr.getDeliveryRound(), drr.getParameter(), drr.getValidFrom(),
          drr.getCreationDate());
    }
  }

  public void addRelation(Long id, DeliveryRoundModel dr, WageParameterModel wp, Date validFrom, Date creationDate) {
    if (dr == null) {
      return;
    }
    List<DeliveryRoundRelation> list = super.get(dr);
    if (list == null) {
      super.put(dr, list = new ArrayList<>());
    }
    // Entries match on equal ids, and two null ids also match, so a round holds at most one
    // id-less entry. The loop does not stop early, so with duplicate ids the last match is the one
    // updated.
    DeliveryRoundRelation found = null;
    for (DeliveryRoundRelation drr : list) {
      if (drr.getId() == null && id == null) {
        found = drr;
      } else if (drr.getId() != null && id != null && drr.getId().equals(id)) {
        found = drr;
      }
    }
    if (found == null) {
      list.add(new DeliveryRoundRelation(id, dr, wp, validFrom, creationDate));
    } else {
      found.setId(id);
      found.setDr(dr);
      found.setWp(wp);
      found.setValidFrom(validFrom);
      found.setCreationDate(creationDate);
    }
    // Re-sorted after every insert or update so getCurrentRelations can rely on list order; the
    // sort key is the validity date followed by the creation date.
    list.sort(new TimeComparator<DeliveryRoundRelation>(false) {

      @Override
      protected List<Date> getTimes(DeliveryRoundRelation o) {
        return o == null ? null
            : CollectionUtil.buildArrayList(new Date[] { o.getValidFrom(), o.getCreationDate() });
      }

    });
  }

  /**
   * Only entries without an id are removed, and an emptied list stays in the map under its round.
   */
  public void removeRelation(DeliveryRoundModel dr) {
    List<DeliveryRoundRelation> list = super.get(dr);
    if (list != null) {
      Collection<DeliveryRoundRelation> dels = new HashSet<>();
      list.forEach(o -> {
        if (o.getId() == null) {
          dels.add(o);
        }
      });
      list.removeAll(dels);
    }
  }

  public Collection<DeliveryRoundRelation> getCurrentRelations(Date date, boolean all) {
    Collection<DeliveryRoundRelation> found = new HashSet<>();

    // For each round, the first entry in sorted order with no validity date, or one before the end
    // of the given day, is taken, so at most one relation per round is collected.
    this.forEach((k, v) -> {
      for (DeliveryRoundRelation drr : v) {
        if (drr.getValidFrom() == null
            || drr.getValidFrom() != null && drr.getValidFrom().before(TimeUtil.getEndOfDay(date))) {
          found.add(drr);
          break;
        }
      }
    });

    return found.stream().filter(o -> {
      boolean b = true;
      // Unless all is set, a relation without a wage parameter is dropped when any other collected
      // relation that has one shares a product with it. For example, round A without a parameter
      // delivers X and Y, round B with a parameter delivers Y, so A is dropped and B is kept.
      if (!all && o.getWp() == null) {
        Set<Product> ps0 = CollectionUtil.mapToSet(o.getDr().iterableDeliveryProducts(),
            p -> p.getProduct());
        for (DeliveryRoundRelation drr : found) {
          if (!drr.equals(o) && drr.getWp() != null) {
            Set<Product> ps = CollectionUtil.mapToSet(drr.getDr().iterableDeliveryProducts(),
                p -> p.getProduct());
            b = b && !CollectionUtil.containsAtLeastOne(ps, ps0);
          }
        }
      }
      return b;
    }).collect(Collectors.toSet());
  }
}
