/*
 * Abstract holder for one filter entry: a key, a legend type, an area tour type, and the area
 * objects chosen for it. Everything is plain mutable state with getters and setters.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Collection;
import java.util.HashSet;

public abstract class FilterEntity {

  private String key;

  private LegendType type;

  private AreaTourType areaTourType;

  private Collection<AreaObjectModel> selectedAreaObjects;

  public FilterEntity(String key, LegendType type, AreaTourType areaTourType) {
    this.key = key;
    this.type = type;
    this.areaTourType = areaTourType;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public LegendType getType() {
    return type;
  }

  public void setType(LegendType type) {
    this.type = type;
  }

  public AreaTourType getAreaTourType() {
    return areaTourType;
  }

  /**
   * Creates an empty HashSet on first access and returns the live collection, so callers can add
   * to it directly. A null set through the setter is replaced by a fresh empty set on the next
   * call.
   */
  public Collection<AreaObjectModel> getSelectedAreaObjects() {
    if (selectedAreaObjects == null) {
      selectedAreaObjects = new HashSet<>();
    }
    return selectedAreaObjects;
  }

  public void setSelectedAreaObjects(Collection<AreaObjectModel> selectedAreaObjects) {
    this.selectedAreaObjects = selectedAreaObjects;
  }

  public void setAreaTourType(AreaTourType areaTourType) {
    this.areaTourType = areaTourType;
  }

}
