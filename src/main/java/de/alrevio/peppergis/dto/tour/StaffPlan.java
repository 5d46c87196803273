package de.alrevio.peppergis.dto.tour;

import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plan of one staff number. Tour ids are kept per day, and area-related ids are kept per day and
 * per key.
 */
public class StaffPlan implements Serializable {
  private static final long serialVersionUID = -8992180094760690645L;

  private String staffNumber;
  private Map<LocalDay, Collection<Long>> tourMap;
  private Map<LocalDay, Map<Long, Collection<Long>>> areaMap;

  public StaffPlan(String staffNumber) {
    super();
    this.staffNumber = staffNumber;
    // The maps are created here and have no setters, so getReport never sees null. Callers fill
    // them through the getters.
    tourMap = new HashMap<LocalDay, Collection<Long>>();
    areaMap = new HashMap<LocalDay, Map<Long, Collection<Long>>>();
  }

  /**
   * @return the staffNumber
   */
  public String getStaffNumber() {
    return staffNumber;
  }

  /**
   * @param staffNumber the staffNumber to set
   */
  public void setStaffNumber(String staffNumber) {
    this.staffNumber = staffNumber;
  }

  /**
   * @return the tourMap
   */
  public Map<LocalDay, Collection<Long>> getTourMap() {
    return tourMap;
  }

  /**
   * @return the areaMap
   */
  public Map<LocalDay, Map<Long, Collection<Long>>> getAreaMap() {
    return areaMap;
  }

  /**
   * Builds report lines with the number of planned tour and area days.
   *
   * @param withEmpty also report counts that are zero
   * @param mr resolver for the message texts
   *
   * @return the report lines
   */
  public List<String> getReport(boolean withEmpty, MessageResolver mr) {
    List<String> lines = new ArrayList<String>();
    // The count is the number of day keys, not of ids. For example, two days with three tours each
    // report 2.
    if (!tourMap.isEmpty() || withEmpty) {
      lines.add(mr.resolveMessage("gui.staff.plannedTour.count", tourMap.size()));
    }
    // If withEmpty is false and both maps are empty, the list is empty and mr is never called.
    if (!areaMap.isEmpty() || withEmpty) {
      lines.add(mr.resolveMessage("gui.staff.plannedArea.count", areaMap.size()));
    }
    return lines;
  }
}
