package de.alrevio.peppergis.type;

/**
 * User roles are applied for each user in the database
 */
public enum UserRole {

  /**
   * Administrator
   **/
  ADMIN,

  /**
   * Administrator of assigned disponents
   **/
  AREA_ADMIN,

  /**
   * View assigned disponents
   **/
  AREA_VIEWER,

  /**
   * Edit assigned disponents
   **/
  AREA_EDITOR,

  /**
   * View all disponents
   **/
  DISPONENT_SUPER,

  /**
   * View assigned disponents
   **/
  DISPONENT_LOCAL_ACTIVE,

  /**
   * View assigned disponents
   **/
  DISPONENT_LOCAL_PASSIVE,

  /**
   * Edit themselves
   **/
  DELIVERER_ACTIVE,

  /**
   * Edit themselves
   **/
  DELIVERER_PASSIVE,

  /**
   * Edit themselves
   **/
  POST_WORK,

  /**
   * Edit themselves
   **/
  WAGE_ACTIVE,

  /**
   * Edit themselves
   **/
  WAGE_PASSIVE,

  /**
   * Edit themselves
   **/
  WAGE_DIFFERENCE,

  /**
   * View assigned disponents
   * */
  PERSONAL_PLANNER
}
