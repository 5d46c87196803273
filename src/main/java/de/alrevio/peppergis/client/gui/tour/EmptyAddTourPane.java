/*
 * Base class for AddTourPane implementations that only need to supply getPane. The pausable frame
 * and the model environment are both returned as null, and addTour discards the tour it is given.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;

public abstract class EmptyAddTourPane implements AddTourPane
{
    @Override
    public PausableInternalFrame getPausable()
    {
        return null;
    }

    @Override
    public ModelEnviroment getModelEnviroment()
    {
        return null;
    }

    @Override
    public void addTour(TourModel tour)
    {
    }
}
