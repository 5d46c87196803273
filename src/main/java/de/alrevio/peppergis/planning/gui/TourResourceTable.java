/*
 * Resource table for tour planning whose rows are driven by events from the resource bucket. A
 * mission filter event rebuilds the table, refilling it from the event's new value only for an
 * INSERT. An event from the main pane empties the table, and events from any other source leave it
 * unchanged.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.planning.filter.TourMissionFilterPane;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;

import java.util.List;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class TourResourceTable extends ResourceTable<TourScheduleWrapper, TourResourceWrapper, DelivererModel, StaffFilterOption>
{

	private static final long serialVersionUID = -1865721851510394037L;

	public TourResourceTable(DayPane dayPane, TourResourceWrapperBucket bucket)
	{
		super(dayPane, bucket.getModelEnviroment());
		bucket.addValueChangeListener(new ValueChangeListener(){
			@SuppressWarnings("synthetic-access")
			@Override
			public void valueChanged(ValueChangeEvent e)
			{
				
				// event from the mission filter panel --> remove all and add new
				if(e.getSource() instanceof TourMissionFilterPane)
				{
					// Every mission filter event clears the rows and the matching view. Only an
					// INSERT refills them, so any other event type leaves an empty table.
					wrapper.clear();
					showMatching = false;
					if(e.getType() == ValueChangeEvent.Type.INSERT)
						wrapper.addAll((List<TourResourceWrapper>)e.getNewValue());
					createTable();
				}
				// event from the tour planning main pane --> remove all entries in table
				else if(e.getSource() instanceof TourPlanningMainPane)
				{
					// Main-pane events clear the table without refilling it.
					wrapper.clear();
					showMatching = false;
					createTable();
				}}});
	}

}
