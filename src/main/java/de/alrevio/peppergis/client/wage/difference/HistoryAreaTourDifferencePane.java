/*
 * Provides the work-time view for an existing history area tour difference. It builds a
 * DifferenceWorkTimePane with the flag false and reads a difference's single entries through
 * iterableWageSingleTimeDifferences.
 */
package de.alrevio.peppergis.client.wage.difference;

import de.alrevio.peppergis.client.difference.AbstractDifferencePane;
import de.alrevio.peppergis.client.difference.DifferenceWorkTimePane;
import de.alrevio.peppergis.client.model.wage.WageSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;

public class HistoryAreaTourDifferencePane
	extends
	AbstractDifferencePane<WageTimeDifferenceModel, WageSingleTimeDifferenceModel> {

  private static final long serialVersionUID = 1700789207279969100L;

  public HistoryAreaTourDifferencePane() {
    super();
  }

  @Override
  protected DifferenceWorkTimePane<WageSingleTimeDifferenceModel, WageTimeDifferenceModel> createDifferenceWorkTime() {
    // This is the same table as in HistoryAreaTourAddTimeDifferencePane, except that it passes
    // false instead of true.
    return new DifferenceWorkTimePane<WageSingleTimeDifferenceModel, WageTimeDifferenceModel>(
        false) {

      private static final long serialVersionUID = -8646084002658935283L;

      @Override
      protected Iterable<WageSingleTimeDifferenceModel> getDifferenceSingleTimeEntries(
          WageTimeDifferenceModel s) {
        return s.iterableWageSingleTimeDifferences();
      }
    };
  }
}
