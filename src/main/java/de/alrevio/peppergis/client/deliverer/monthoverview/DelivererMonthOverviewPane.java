/*
 * Loads a deliverer's merit for one month from the staff caller and shows it in the shared month
 * overview, along with the deliverer's field worker rewards.
 */
package de.alrevio.peppergis.client.deliverer.monthoverview;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;

import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class DelivererMonthOverviewPane extends AbstractDelivererMonthOverviewPane<DelivererModel>
{


    private static final long serialVersionUID = 8211221708305415648L;

    public DelivererMonthOverviewPane(DelivererModel t, ModelEnviroment modelEnviroment, boolean editable)
    {
        super(t, modelEnviroment, editable);
    }

    /**
     * Sending the edited rewards lets the server base the month on the user's current input rather
     * than only on stored data. The rewards are collected into a new list that is read in order
     * and is not run in parallel.
     */
    @Override
    protected MeritMonthDto<TourDescriptor> getMeritMonthDto(ModelEnviroment modelEnviroment, DelivererModel t,
        int year, int month)
    {
        // only field worker rewards with unsaved changes are sent along
        return modelEnviroment.getAllCaller().getStaffCaller().calculateMeritForMonthForDeliverer(t, year, month,
            StreamSupport.stream(t.iterableFieldWorkerRewards().spliterator(), false).filter(r -> r.isDirty())
                .collect(Collectors.toList()));
    }

}
