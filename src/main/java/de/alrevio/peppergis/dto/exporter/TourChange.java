/*
 * Records how one tour changed: the tour, the stops added to it, the stops removed from it, and a
 * value per criteria type. The two collections and the map are created empty on the first get, so
 * those getters never return null. Setters may install any collection or map, including null,
 * which the next get replaces with an empty one.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.peppergis.helper.PointEntityId;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TourChange implements Serializable {

  private static final long serialVersionUID = -7469628236120172748L;
  private LogisticTourDto<PointEntityId> tour;
  /**
   * Defaults to a HashSet, so a stop added twice (equal by its equals and hashCode) is kept once
   * and iteration order is not fixed.
   */
  private Collection<LogisticStopDto<PointEntityId>> added;
  private Collection<LogisticStopDto<PointEntityId>> removed;
  private Map<CriteriaType, Double> potentialMap;

  public TourChange(LogisticTourDto<PointEntityId> tour) {
    this.tour = tour;
  }

  public LogisticTourDto<PointEntityId> getTour() {
    return tour;
  }

  public void setTour(LogisticTourDto<PointEntityId> tour) {
    this.tour = tour;
  }

  public Collection<LogisticStopDto<PointEntityId>> getAdded() {
    if (added == null) {
      added = new HashSet<LogisticStopDto<PointEntityId>>();
    }
    return added;
  }

  public void setAdded(Collection<LogisticStopDto<PointEntityId>> added) {
    this.added = added;
  }

  public Collection<LogisticStopDto<PointEntityId>> getRemoved() {
    if (removed == null) {
      removed = new HashSet<LogisticStopDto<PointEntityId>>();
    }
    return removed;
  }

  public void setRemoved(Collection<LogisticStopDto<PointEntityId>> removed) {
    this.removed = removed;
  }

  /**
   * Holds one value per CriteriaType; putting a second value for the same type replaces the first.
   */
  public Map<CriteriaType, Double> getPotentialMap() {
    if (potentialMap == null) {
      potentialMap = new HashMap<CriteriaType, Double>();
    }
    return potentialMap;
  }

  public void setPotentialMap(Map<CriteriaType, Double> potentialMap) {
    this.potentialMap = potentialMap;
  }
}
