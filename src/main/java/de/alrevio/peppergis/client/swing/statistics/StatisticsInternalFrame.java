/*
 * Internal frame that hosts the statistics pane. The constructor creates a ModelEnviroment bound
 * to STATISTICS, gives it to a new StatisticsPane and sizes the frame with pack. Closing shows no
 * prompt: it closes that environment and always returns CLOSE.
 */
package de.alrevio.peppergis.client.swing.statistics;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class StatisticsInternalFrame extends AbstractPepperGisInternalFrame {

    private static final long serialVersionUID = 1L;

    private ModelEnviroment modelEnvironment;

    private StatisticsPane statPane;

    public StatisticsInternalFrame(final DesktopClientApplication<AbstractPepperGisInternalFrame> application) {
        super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.statistics"), true,
            true, true);
        // The frame owns this environment, and close() is the only shown code that closes it.
        modelEnvironment = new ModelEnviroment(application, PeppergisModule.STATISTICS);
        add(statPane = new StatisticsPane(modelEnvironment));
        // pack runs after the pane is added, so the frame takes the pane's preferred size.
        pack();
    }

    @Override
    public InternalFrame.CloseType close() {
        modelEnvironment.close();
        return InternalFrame.CloseType.CLOSE;
    }
}
