/*
 * Contract for a component that supplies a Swing pane for adding tours, together with its pausable
 * frame, the model environment and a callback that receives each new TourModel.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;

import javax.swing.JComponent;

public interface AddTourPane
{
    public abstract JComponent getPane();

    public PausableInternalFrame getPausable();

    public ModelEnviroment getModelEnviroment();

    public void addTour(TourModel tourModel);
}
