package de.alrevio.peppergis.areaparcelrel;

import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Holds one batch of area-parcel relation entries, plus the base date, the date to save and the
 * user id. All values are set only by the constructor.
 */
public class AreaObjectParcelRelationCommonStoringSpecialDto
    implements CommonStoringSpecialDto {

  private static final long serialVersionUID = 7988829687200107711L;

  private Date dateToSave;
  private Date baseDate;
  private List<SingleAreaObjectParcelRelationCommonStoringSpecialDto>
      dtos;
  private Long userId;



  /**
   * Instantiates a new area object parcel relation common storing special dto.
   *
   * @param dtos the dtos
   * @param baseDate the base date
   * @param dateToSave the date to save
   * @param userId the user id
   */
  public AreaObjectParcelRelationCommonStoringSpecialDto(
      List<SingleAreaObjectParcelRelationCommonStoringSpecialDto> dtos,
      Date baseDate, Date dateToSave, Long userId) {
    // The list is stored by reference, not copied, so later changes by the caller show through
    // getDtos.
    this.dtos = dtos;
    this.baseDate = baseDate;
    this.dateToSave = dateToSave;
    this.userId = userId;
  }

  /**
   * Gets the base date.
   *
   * @return the base date
   */
  public Date getBaseDate() {
    return baseDate;
  }

  /**
   * Gets the date to save.
   *
   * @return the date to save
   */
  public Date getDateToSave() {
    return dateToSave;
  }

  /**
   * Gets the dtos.
   *
   * @return the dtos
   */
  public List<SingleAreaObjectParcelRelationCommonStoringSpecialDto>
      getDtos() {
    return dtos;
  }

  /**
   * Gets the user id.
   *
   * @return the user id
   */
  public Long getUserId() {
    return userId;
  }

  /**
   * The Class SingleAreaObjectParcelRelationCommonStoringSpecialDto.
   */
  public static class SingleAreaObjectParcelRelationCommonStoringSpecialDto
      implements Serializable {

    private static final long serialVersionUID = -6953420126701241739L;

    /**
     * Serializing an entry also needs ParcelDto and AreaObjectDto to be serializable. A null
     * parcel or area is not rejected.
     */
    private ParcelDto parcel;
    private AreaObjectDto area;
    private boolean delete;

    public SingleAreaObjectParcelRelationCommonStoringSpecialDto(
        AreaObjectDto area, ParcelDto parcel) {
      // Entries built without the flag get delete set to false.
      this(area, parcel, false);
    }

    public SingleAreaObjectParcelRelationCommonStoringSpecialDto(
        AreaObjectDto area, ParcelDto parcel, boolean delete
    ) {
      this.area = area;
      this.parcel = parcel;
      this.delete = delete;
    }

    public ParcelDto getParcel() {
      return parcel;
    }

    public AreaObjectDto getArea() {
      return area;
    }

    public boolean isDelete() {
      return delete;
    }

  }
}
