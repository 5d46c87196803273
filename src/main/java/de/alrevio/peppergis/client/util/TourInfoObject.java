/*
 * Holds the name and route figures of a tour or area and renders them as text. The two shorter
 * constructors delegate to the nine-argument one and leave the street and access breakdowns null.
 * getString replaces placeholder tokens of the form %%%name%%% in a pattern with localized text. A
 * null figure turns its token into an empty string, so with the default pattern that figure's line
 * stays empty.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.format.FormUtil;

import org.ralsarix.util.StringUtil;

public class TourInfoObject
{

  /**
   * The fields are public and also readable through accessors, except distance and duration, which
   * have no getter or setter.
   */
  public String shortcut;
  public String displayname;
  public Integer distance;
  public Integer accessDistance;
  public Integer streetDistance;
  public Integer duration;
  public Integer accessDuration;
  public Integer streetDuration;
  public Integer sum;

  public TourInfoObject(String shortcut, String displayname) {
    this(shortcut, displayname, null, null, null);
  }

  public TourInfoObject(String shortcut, String displayname, Integer distance, Integer duration, Integer sum) {
    this(shortcut, displayname, distance, null, null, duration, null, null, sum);
  }

  public TourInfoObject(String shortcut, String displayname, Integer distance, Integer accessDistance, Integer streetDistance,
      Integer duration, Integer accessDuration, Integer streetDuration, Integer sum) {
    this.shortcut = shortcut;
    this.displayname = displayname;
    this.distance = distance;
    this.accessDistance = accessDistance;
    this.streetDistance = streetDistance;
    this.duration = duration;
    this.accessDuration = accessDuration;
    this.streetDuration = streetDuration;
    this.sum = sum;
  }

  /**
   * Default layout: shortcut and display name on the first line, then duration, distance and stop
   * sum on separate lines.
   */
  public String getString(){
    return getString("%%%shortcut%%% - %%%displayname%%%\n%%%duration%%%\n%%%distance%%%\n%%%sum%%%");
  }

  public String getString(String pattern){
    // Every result starts with the resolved gui.area.areaObject message and " - ", ahead of the
    // pattern.
    String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject")+ " - " + pattern;

    // Shortcut
    s = s.replace("%%%shortcut%%%", StringUtil.getNotNull(shortcut));

    // Displayname
    s = s.replace("%%%displayname%%%", StringUtil.getNotNull(displayname));

    // Duration
    String durationString = duration==null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.duration",FormUtil.getSecondTimeString(duration));

    // The street and building breakdown is appended only when both access and street durations are
    // set. It is appended even when the total duration is null.
    if (accessDuration != null && streetDuration != null) {
      durationString += "(Strasse: " + FormUtil.getSecondTimeString(streetDuration);
      durationString += "- Geb\u00e4ude: " + FormUtil.getSecondTimeString(accessDuration) + ")";
    }
    s = s.replaceAll("%%%duration%%%",durationString);

    // Distance
    String distanceDisplay = ClientFormUtil.getDistanceDisplay(distance,
        " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.meter"));
    // The distance line is the resolved gui.stop.distance label, a colon and the display from
    // ClientFormUtil, or an empty string when distance is null.
    String distanceString = distance==null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance") + ": " + distanceDisplay;

    // Likewise, the street and parcel distance breakdown needs both streetDistance and
    // accessDistance to be set. It is appended after the total distance text even when distance is
    // null.
    if (streetDistance != null && accessDistance != null) {
      distanceString += " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street") + ": ";
      distanceString += ClientFormUtil.getDistanceDisplay(streetDistance, "");
      distanceString += "- " + ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels") + ": ";
      distanceString += ClientFormUtil.getDistanceDisplay(accessDistance, "") + ")";
    }
    s = s.replaceAll("%%%distance%%%",distanceString);

    // Sum
    s = s.replaceAll("%%%sum%%%",sum==null ? "" : ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.stopSum")+ ": "+sum);

    return s;
  }

  public String getShortcut() {
    return shortcut;
  }

  public void setShortcut(String shortcut) {
    this.shortcut = shortcut;
  }

  public String getDisplayname() {
    return displayname;
  }

  public void setDisplayname(String displayname) {
    this.displayname = displayname;
  }

  public Integer getAccessDistance() {
    return accessDistance;
  }

  public void setAccessDistance(Integer accessDistance) {
    this.accessDistance = accessDistance;
  }

  public Integer getStreetDistance() {
    return streetDistance;
  }

  public void setStreetDistance(Integer streetDistance) {
    this.streetDistance = streetDistance;
  }

  public Integer getAccessDuration() {
    return accessDuration;
  }

  public void setAccessDuration(Integer accessDuration) {
    this.accessDuration = accessDuration;
  }

  public Integer getStreetDuration() {
    return streetDuration;
  }

  public void setStreetDuration(Integer streetDuration) {
    this.streetDuration = streetDuration;
  }

  public Integer getSum() {
    return sum;
  }

  public void setSum(Integer sum) {
    this.sum = sum;
  }
}
