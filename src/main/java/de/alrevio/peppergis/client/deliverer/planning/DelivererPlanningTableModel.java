/*
 * Supplies the tour-specific parts of the planning table: localized headers for one tour column
 * and the date column, and the tour name as that column's cell value.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;

import java.util.Collections;
import java.util.List;

public class DelivererPlanningTableModel extends AbstractDelivererPlanningTableModel<TourModel> {

   
    @Override
    protected List<String> getIdentColumnNames() {
        return Collections.singletonList(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"));
    }

    @Override
    protected String getDateColumnName() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.data.tourDate");
    }

    

    @Override
    protected String getIdentValue(TourModel t, int columnIndex) {       
        // Rows for days without a tour carry a null tour and show an empty cell.
        if(t==null){
            return "";
        }else
        switch (columnIndex) {
        case 0:
            return t.getName();
        // Only column 0 exists among the ident columns, so any other index yields an empty string.
        default:
            return "";
        }
    }

   
}
