/*
 * Location pane for stops: it reuses the generic location pane from its parent and only supplies
 * the parcel that belongs to a stop, read directly from the stop.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

public class StopLocationPane extends AbstractLocationPane<StopModel>{
    private static final long serialVersionUID = -2272083121013598930L;

    public StopLocationPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
    }

    @Override
    public ParcelModel getParcel(StopModel t) {
        return t.getParcel();
    }

}
