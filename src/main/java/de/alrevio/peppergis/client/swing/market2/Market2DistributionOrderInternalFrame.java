/*
 * Hosts the distribution order GUI in an internal frame. Its constructor binds a ModelEnviroment
 * to DISTRIBUTION_ORDER. It hands the GUI new count and POI caches plus all prices and price
 * amount discounts, fetched once through the distribution order caller. Closing asks about saving
 * undoable changes, rolls back any open transaction and closes the environment; afterClosing()
 * follows only a real close. UPDATE requests through moduleAccess and OPEN_IN_DISTRIBUTION_ORDER
 * messages both pass a parameter map to the GUI's moduleAccess.
 */
package de.alrevio.peppergis.client.swing.market2;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.market2.gui.Market2DistributionOrderGui;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class Market2DistributionOrderInternalFrame extends AbstractPepperGisInternalFrame {
	private static final long serialVersionUID = 2827670151867117392L;
	
	private ModelEnviroment modelEnvironment;

	private Market2DistributionOrderGui gui;

	public Market2DistributionOrderInternalFrame(
			DesktopClientApplication<AbstractPepperGisInternalFrame> application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.distributionOrders"), true, true, true);
		this.modelEnvironment = new ModelEnviroment(application,PeppergisModule.DISTRIBUTION_ORDER);
		// Prices and discounts are fetched here in the constructor, and each frame gets its own
		// pair of new caches.
		add(gui = new Market2DistributionOrderGui(modelEnvironment, getRootPane().getLayeredPane(),
                new DistributionOrderModelUtil.CountCache(), new DistributionOrderDeliveryLocationPoiCache(),
                modelEnvironment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPrices(),
                modelEnvironment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderPriceAmountDiscounts()));
        pack();
	}

    @Override
    public InternalFrame.CloseType close()
    {
    	InternalFrame.CloseType closeType = closeInternal();
    	switch (closeType) {
		case CLOSE:
			gui.afterClosing();
			break;
		default:
			break;
		}
        return closeType;
    }

    private InternalFrame.CloseType closeInternal()
    {
        // With no undoable changes no question is asked, but an open transaction is still rolled
        // back before closing.
        if (modelEnvironment.getUndoManager().canUndo()) {
            int d = JOptionPane.showConfirmDialog(
                    this, ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.confirm.save"),
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            switch (d) {
                case JOptionPane.YES_OPTION:
                {
                    try {
                        // A ValidateException is passed to the undo manager and the frame stays
                        // open.
                        modelEnvironment.getUndoManager().storeTransactions();
                    }
                    catch (ValidateException e) {
                        modelEnvironment.getUndoManager().handleValidateException(e);
                        return InternalFrame.CloseType.REJECT_CLOSING;
                    }
                }
                break;
                case JOptionPane.NO_OPTION:
                    break;
                default:
                    // CANCEL or a dismissed dialog returns before the rollback, so the frame stays
                    // open and any open transaction is left as it is.
                    return InternalFrame.CloseType.REJECT_CLOSING;
            }
            // After YES or NO, an open transaction is rolled back before the environment is
            // closed.
            if (modelEnvironment.getUndoManager().isTransactionOpen()) {
                modelEnvironment.getUndoManager().rollbackTransaction();
            }
        }
        else {
            if (modelEnvironment.getUndoManager().isTransactionOpen()) {
                modelEnvironment.getUndoManager().rollbackTransaction();
            }
        }
        modelEnvironment.close();
        return InternalFrame.CloseType.CLOSE;
    }

    @Override
    public ModuleAccessResult moduleAccess(ModuleAccessContext context)
    {
        // Always returns null; only UPDATE requests reach the GUI, and other work types are
        // ignored.
        ModuleAccessResult result = null;
        switch (context.getWorkType())
        {
            case UPDATE:
            {
                gui.moduleAccess(context.getParas());
                break;
            }
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean consumeApplicationMessage(ApplicationMessage<?> message)
    {
        super.consumeApplicationMessage(message);
        switch (message.getMessage())
        {
            case OPEN_IN_DISTRIBUTION_ORDER:
            {
                // The payload is cast to a raw Map with no check, so a payload of another type
                // throws ClassCastException here.
                Map paras = (Map) message.getPayload();
                gui.moduleAccess(paras);
                break;
            }

            // DISTRIBUTION_ORDER_NEW is the only message passed to the GUI's own handler; other
            // messages, apart from OPEN_IN_DISTRIBUTION_ORDER, stop at the superclass.
            case DISTRIBUTION_ORDER_NEW:
            {
                gui.consumeApplicationMessage(message);
                break;
            }
            default:
                break;
        }
        return true;
    }
}
