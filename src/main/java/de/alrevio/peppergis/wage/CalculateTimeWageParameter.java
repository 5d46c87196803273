/*
 * Serializable bean holding a date range and three independent boolean flags. It can be created
 * empty and filled through setters, or filled at once through the five-argument constructor.
 */
package de.alrevio.peppergis.wage;

import java.io.Serializable;
import java.util.Date;

public class CalculateTimeWageParameter implements Serializable {

  private static final long serialVersionUID = -3759186476745577267L;

  /**
   * Both dates are stored as passed; nothing here checks that start comes before end or that
   * either is non-null.
   */
  private Date startDate;
  private Date endDate;
  private boolean areaTimeWage;
  private boolean delivererTimeWageReview;
  private boolean delivererTimeWage;

  /**
   * Leaves both dates null and all three flags false until the setters are called.
   */
  public CalculateTimeWageParameter() {
  }

  /**
   * Constructor
   * 
   * @param startDate
   * @param endDate
   * @param areaTimeWage
   * @param delivererTimeWageReview
   * @param delivererTimeWage
   */
  public CalculateTimeWageParameter(Date startDate,
    Date endDate, boolean areaTimeWage,
    boolean delivererTimeWageReview,
    boolean delivererTimeWage) {
    this.startDate = startDate;
    this.endDate = endDate;
    this.areaTimeWage = areaTimeWage;
    this.delivererTimeWageReview = delivererTimeWageReview;
    this.delivererTimeWage = delivererTimeWage;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public boolean isAreaTimeWage() {
    return areaTimeWage;
  }

  public void setAreaTimeWage(boolean areaTimeWage) {
    this.areaTimeWage = areaTimeWage;
  }

  public boolean isDelivererTimeWageReview() {
    return delivererTimeWageReview;
  }

  public void setDelivererTimeWageReview(boolean delivererTimeWageReview) {
    this.delivererTimeWageReview = delivererTimeWageReview;
  }

  public boolean isDelivererTimeWage() {
    return delivererTimeWage;
  }

  public void setDelivererTimeWage(boolean delivererTimeWage) {
    this.delivererTimeWage = delivererTimeWage;
  }
}
