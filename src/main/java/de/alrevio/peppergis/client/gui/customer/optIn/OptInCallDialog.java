/*
 * Records an opt-in call as a customer action and, when saving, attaches a newly built tour stop
 * to it. adaptValue lets the parent copy its fields first. It then takes the day of the action's
 * plan time and asks the tour caller for a stop name with a dated prefix. The stop gets the
 * customer's first parcel, the OPT_IN_CALL service and one default time window over that day.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Date;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class OptInCallDialog extends AbstractOptInDialog
{
  private static final long   serialVersionUID = -1026778705164012831L;

  /**
   * Start of generated stop names: adaptValue appends an underscore, the plan day as yyyyMMdd and
   * another underscore, and asks for four digits after it.
   */
  private static final String STOP_PREFIX      = "OPTIN_CALL";

  public OptInCallDialog(CustomerActionModel action, CustomerModel customer, ModelEnviroment modelEnviroment, Component parent)
  {
    super(action, CustomerActionType.CALL, customer, modelEnviroment, parent);
  }

  @Override
  protected void addOptInPane(JPanel mainComponent)
  {
    super.addWorkerPane(mainComponent);
  }

  /**
   * The stop is built and set even when the parent reports an error, and that error is passed back
   * unchanged.
   */
  protected String adaptValue()
  {
    String err = super.adaptValue();

    // The first element feeds both the name prefix and the window start, and the second becomes
    // the window end.
    Tupel<Date, Date> t = TimeUtil.getDayTupel(action.getPlanTime());
    StopModel s = new StopModelImpl();
    DefaultStopNumberGeneratorOptions options = new DefaultStopNumberGeneratorOptions ();
    options.setPrefix(STOP_PREFIX + "_" + ClientFormUtil.dateToString(t.getElement1(), "yyyyMMdd") + "_");
    options.setDigitCount(4);
    s.setName(modelEnviroment.getAllCaller().getTourCaller().generateStopNumber(options));
    // A customer without locations gives a stop with no parcel; otherwise the first location in
    // iteration order supplies it.
    s.setParcel(customer.countLocations() == 0 ? null : customer.iterateLocations().next().getParcel());
    s.setService(getService());
    s.setCustomer(customer);
    TimeWindowModel tw = new TimeWindowModelImpl();
    tw.setStartTime(t.getElement1());
    tw.setEndTime(t.getElement2());
    tw.setType(TimeWindowType.DEFAULT);
    s.addTimeWindow(tw);
    action.setStop(s);

    return err;
  }

  /**
   * Null when no service has the OPT_IN_CALL quality type; if several match, findAny picks no
   * particular one.
   */
  private ServiceModel getService()
  {
    return modelEnviroment.getAllCaller().getTourCaller().fetchAllServices()
              .stream().filter(o -> o.getQualityType() == ServiceQualityType.OPT_IN_CALL).findAny().orElse(null);
  }

}
