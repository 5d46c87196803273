package de.alrevio.peppergis.type;

/**
 * Datamanager type of current process
 */
public enum DataManagerType {
  /**
   * ParcelDataProvider
   */
  PARCEL,

  /**
   * CustomerDataProvider
   */
  CUSTOMER,
  /**
   * MainLocationDataProvider
   */
  MAINLOCATION,

  /**
   * DelivererLocationDataProvider
   */
  DELIVERERLOCATION,

  /**
   * AreaDelivererLocationDataProvider
   */
  AREADELIVERERLOCATION,

  /**
   * GroupLocationDataProvider
   */
  GROUPLOCATION,

  /**
   * AreaLocationDataProvider
   */
  AREALOCATION,

  /**
   * PickPointDataProvider
   */
  PICKPOINT,

  /**
   * StopsDataProvider
   */
  STOPS,
}
