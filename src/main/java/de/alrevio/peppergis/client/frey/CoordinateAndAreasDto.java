/*
 * Holds an x/y coordinate and the keys of the areas hit there; the varargs array is stored as
 * passed and returned as is.
 */
package de.alrevio.peppergis.client.frey;

/**
 * Speichert X/Y Daten und getroffene Bereiche (map)
 */
public class CoordinateAndAreasDto {

  private String[] areaKeys;
  private Double x;
  private Double y;

  public CoordinateAndAreasDto(Double x, Double y, String... areaKeys) {
    this.areaKeys = areaKeys;
    this.x = x;
    this.y = y;
  }

  public String[] getAreaKeys() {
    return areaKeys;
  }

  public Double getX() {
    return x;
  }

  public Double getY() {
    return y;
  }

}
