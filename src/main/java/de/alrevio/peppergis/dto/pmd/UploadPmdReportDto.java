/*
 * Holds a report as an ordered list of pairs, each an AreaObjectDto with its ResultType. getResult
 * returns the list itself, which starts empty, so callers append to it directly.
 */
package de.alrevio.peppergis.dto.pmd;

import de.alrevio.peppergis.dto.area.AreaObjectDto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class UploadPmdReportDto implements Serializable {

  private static final long serialVersionUID = 6546968397245310233L;

  public enum ResultType {
    OK, SAVE_AREA_ALREADY_EXISTS, SAVE_AREA_INVALID_GEOM,
  };

  private List<Tupel<AreaObjectDto, ResultType>> result = new LinkedList<>();

  public List<Tupel<AreaObjectDto, ResultType>> getResult() {
    return result;
  }
}
