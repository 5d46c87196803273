package de.alrevio.peppergis.type;

/**
 * Verarbeitungsstatus des import Datensatzes.
 */
public enum ImportedLocationStatus {

  /**
   * Nicht kontrolliert
   */
  NOTCHECKED,

  /**
   * Kontrolliert
   */
  CHECKED,

  /**
   * Nicht verändert
   */
  NOTCHANGED,

  /**
   * Verändert
   */
  CHANGED,

  /**
   * Entfernt
   */
  REMOVED
}
