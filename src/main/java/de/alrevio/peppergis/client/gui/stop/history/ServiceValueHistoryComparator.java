/*
 * Orders service value history entries by their change time in reverse, so the most recent change
 * sorts first.
 */
package de.alrevio.peppergis.client.gui.stop.history;

import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;

import java.util.Comparator;

public class ServiceValueHistoryComparator implements Comparator<ServiceValueHistoryModel>
{

    @Override
    public int compare(ServiceValueHistoryModel o1, ServiceValueHistoryModel o2)
    {
        return o1.getChangeTime().compareTo(o2.getChangeTime()) * -1;
    }

}
