/*
 * Loads an area deliverer's merit for one month from the staff caller and shows it in the shared
 * month overview.
 */
package de.alrevio.peppergis.client.deliverer.monthoverview;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;

public class AreaDelivererMonthOverviewPane extends AbstractDelivererMonthOverviewPane<AreaDelivererModel>
{

    private static final long serialVersionUID = -7003942088924668100L;

    public AreaDelivererMonthOverviewPane(AreaDelivererModel t, ModelEnviroment modelEnviroment, boolean editable)
    {
        super(t, modelEnviroment, editable);
    }

    /**
     * Passes the deliverer, year and month to the server unchanged; the month is the
     * Calendar-style value worked out by the base class.
     */
    @Override
    protected MeritMonthDto<AreaDescriptor> getMeritMonthDto(ModelEnviroment modelEnviroment, AreaDelivererModel t,
        int year, int month)
    {
        return modelEnviroment.getAllCaller().getStaffCaller().calculateMeritForMonthForAreaDeliverer(t, year, month);
    }

}
