/*
 * Opt-in dialog for the visit action, whose options pane is the inherited worker pane. After a
 * successful superclass step, adaptValue gives each customer's entry a freshly built stop. The
 * stop carries a unique generated name, the first parcel of the customer, the service whose
 * quality is OPT_IN_VISIT, and a default time window from the day pair TimeUtil.getDayTupel yields
 * for the entry's plan time.
 */
package de.alrevio.peppergis.crm.optIn;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public class OptInVisitDialog extends AbstractOptInDialog
{
	private static final long serialVersionUID = -1026778705164012831L;
	private static final String STOP_PREFIX = "OPTIN_VISIT";
	
	public OptInVisitDialog(Collection<CustomerModel> customers, ModelEnviroment modelEnviroment, Component parent)
	{
		super(CustomerActionType.VISIT, customers, modelEnviroment, parent);
	}
	@Override
	protected void addOptInPane(JPanel mainComponent)
	{
		super.addWorkerPane(mainComponent);
	}
	@Override
	protected String adaptValue()
	{
		String err = super.adaptValue();
		// A superclass error or an empty or null customer map returns at once, without creating
		// stops.
		if(this.customers == null || this.customers.isEmpty() || err != null) return err;
		// erstellen der Stops + Pakete + TimeWindows
		AtomicInteger count = new AtomicInteger(0);
		this.customers.forEach((k,v) -> {
				Tupel<Date, Date> t = TimeUtil.getDayTupel(v.getElement1().getPlanTime());
				//   -- Koordinate: Parcel
				StopModel s = new StopModelImpl();
				String prefix = STOP_PREFIX + "_" + ClientFormUtil.dateToString(t.getElement1(), "yyyyMMdd") + "_";
				String name;
				// One counter serves the whole loop and never resets, and names already used by
				// stops known to the tour caller are skipped. A name is the prefix, the plan day
				// as yyyyMMdd, and the counter padded to four digits: count 42 gives suffix 0042,
				// while counts past 9999 simply grow longer.
				do {
					name = prefix + StringUtils.leftPad(Integer.toString(count.getAndAdd(1)), 4, '0');
				} while(this.modelEnviroment.getAllCaller().getTourCaller().existsStopWithName(name, null));
				s.setName(name);
				// The parcel comes from the first location, or stays null when the customer has
				// none.
				s.setParcel(k.countLocations() == 0 ? null : k.iterateLocations().next().getParcel());
				s.setService(this.getService());
				s.setCustomer(k);
				TimeWindowModel tw = new TimeWindowModelImpl();
				tw.setStartTime(t.getElement1());
				tw.setEndTime(t.getElement2());
				tw.setType(TimeWindowType.DEFAULT);
				s.addTimeWindow(tw);
				v.getElement1().setStop(s);
			});
		return err;
	}
	private ServiceModel getService()
	{
		// Runs a full service fetch for each stop it is called for and yields any service of
		// quality OPT_IN_VISIT, or null when no service matches.
		return this.modelEnviroment.getAllCaller().getTourCaller().fetchAllServices().stream().filter(o -> o.getQualityType() == ServiceQualityType.OPT_IN_VISIT).findAny().orElse(null);
	}
}
