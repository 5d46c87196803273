/*
 * Contract for printing a partner-internal distribution overview. The print object is supplied in
 * a Holder, navigator panels are built on demand through a supplier, and the result may consist of
 * several streams.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.printobject.PartnerInternDistributionOrderOverviewPrintObject;

import java.io.InputStream;
import java.util.List;
import java.util.function.Supplier;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Holder;

public interface PartnerInternDistributionOverviewPrinter {


  /**
   * Returns a list of streams; any failure is thrown as an Exception.
   */
  List<InputStream> printPartnerInternDistributionOverview(
      Holder<PartnerInternDistributionOrderOverviewPrintObject> holder,
      Supplier<NavigatorPanel> navigatorPanelSupplier,
      ModelEnviroment modelEnviroment
  ) throws Exception;
}
