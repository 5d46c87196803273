/*
 * Wraps a list of collections of AreaObjectDto entries as a serializable search result. Each list
 * element holds one group of area objects.
 */
package de.alrevio.peppergis.area.circle;

import de.alrevio.peppergis.dto.area.AreaObjectDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * CircleSearchResultDto.
 * 
 */
public class CircleSearchResultDto implements Serializable {

  /** serialVersionUID. */
  private static final long serialVersionUID = 9029455832473980159L;

  /** result. */
  private List<Collection<AreaObjectDto>> result;

  /**
   * Ctor.
   * 
   * @param result bean
   */
  public CircleSearchResultDto(List<Collection<AreaObjectDto>> result) {
    super();
    // Stores the caller's list reference as given, so later changes to that list show through
    // getResult.
    this.result = result;
  }

  /**
   * Getter.
   * 
   * @return the result
   */
  public List<Collection<AreaObjectDto>> getResult() {
    return result;
  }
}
