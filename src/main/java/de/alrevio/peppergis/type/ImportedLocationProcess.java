package de.alrevio.peppergis.type;

/**
 * Process status for imported location
 */
public enum ImportedLocationProcess {

  /**
   * Not in process
   */
  OPEN,

  /**
   * Location is in process
   */
  INPROGRESS

}
