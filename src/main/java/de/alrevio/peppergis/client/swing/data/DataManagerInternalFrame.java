/*
 * Internal frame that hosts the data manager GUI and implements DataManagerModelInterface, so
 * other code can hand it parcels, subscriptions, letters or stops to edit. The constructor builds
 * a DATE_MANAGER ModelEnviroment, the DataManagerGui and the GUI's control menu bar. Edit requests
 * arrive through setModels or an UPDATE moduleAccess, and both go through editModels. That method
 * checks that the ids share one class, fetches the models through the environment's callers and
 * hands them to the GUI. Closing runs the GUI's checks, offers to save when undoable edits exist,
 * and only then tidies up and closes the environment.
 */
package de.alrevio.peppergis.client.swing.data;

import de.alrevio.peppergis.client.action.parcel.AddParcelAction;
import de.alrevio.peppergis.client.data.DataManagerModelInterface;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.Barrier;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tupel;

public class DataManagerInternalFrame extends AbstractPepperGisInternalFrame implements DataManagerModelInterface
{
	private static final long serialVersionUID = 672814586638605218L;

	private ModelEnviroment modelEnvironment;
	private DataManagerGui gui;

	public DataManagerInternalFrame(
			DesktopClientApplication<AbstractPepperGisInternalFrame> application,
			JMenu importMenu, JMenu exportMenu)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.data"), true, true, true);

		modelEnvironment = new ModelEnviroment(application, PeppergisModule.DATE_MANAGER);
		JRootPane rootPane = getRootPane();
		add(gui = new DataManagerGui(modelEnvironment, rootPane, importMenu, exportMenu));
		// The GUI's control component becomes this frame's menu bar.
		setJMenuBar(gui.getDataManagerControlGui());
		pack();
	}

	@Override
	public InternalFrame.CloseType close()
	{
		// afterClosing runs only when closeInternal allowed the close, which is after tidyUp and
		// the environment close.
		InternalFrame.CloseType closeType = closeInternal();
		switch (closeType) {
			case CLOSE :
				gui.afterClosing();
				break;
			default :
				break;
		}
		return closeType;
	}

	private InternalFrame.CloseType closeInternal()
	{
		// Runs on every close attempt before the close conditions are checked, including attempts
		// that are later rejected.
		gui.actionBeforeClose();
		// If the close conditions fail, closing is rejected before any dialog is shown.
		if (gui.checkCloseConditions(null)) {
			// The save question is asked only when the undo manager holds edits and the GUI was
			// not aborted; otherwise the frame closes without saving.
			if (modelEnvironment.getUndoManager().canUndo() && !gui.isAborted()) {
				// A newly chosen save date skips the dialog and counts as Yes.
				int answer = gui.isSaveDateNewlyChosen() ? JOptionPane.YES_OPTION :
					JOptionPane.showConfirmDialog(this,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				switch (answer) {
					case JOptionPane.YES_OPTION :
						gui.save();
						break;
					case JOptionPane.NO_OPTION :
						break;
					case JOptionPane.CANCEL_OPTION :
					// Cancel, and dismissing the dialog (CLOSED_OPTION), fall here and keep the
					// frame open without tidying up.
					default :
						return InternalFrame.CloseType.REJECT_CLOSING;
				}
			}

			// Reached after Yes (saved) or No (edits discarded); the environment is closed only
			// after the GUI has tidied up.
			gui.tidyUp();
			modelEnvironment.close();
		} else
			return InternalFrame.CloseType.REJECT_CLOSING;
		return InternalFrame.CloseType.CLOSE;
	}

	@Override
	public boolean setModels(Collection<? extends Model> models)
	{
		// A null collection starts a new parcel: an AddParcelAction runs on the GUI with an event
		// id of -1, and true is returned. Otherwise null entries are dropped and each model is
		// reduced to an (id, class) pair. The pairs are collected into a set and edited without
		// blocking, and success means editModels returned a result.
		if (models == null)
			new AddParcelAction(gui, modelEnvironment).actionPerformed(new ActionEvent(gui, -1, "New Parcel"));
		else
			return editModels(models.stream().filter(o -> o != null).map(o -> new Tupel<Long, Class<? extends Model>>(o.getId(), o.getClass())).collect(Collectors.toSet()), false) != null;
		return true;
	}

	/**
	 * Returns null when ids are null or empty, or when the GUI rejects the models. Mixed classes
	 * throw from checkClasses instead of returning null. With block true, the call waits after
	 * handing over the models until this frame's enclosing internal frame is closed.
	 */
	private ModuleAccessResult editModels(Collection<Tupel<Long, Class<? extends Model>>> ids, boolean block)
	{
		ModuleAccessResult result = null;
		if (ids == null || ids.isEmpty()) {}
		else if (!checkClasses(ids)) {}
		else
		{
			// Each id goes to the list for its model type, and classes outside these four types
			// are ignored. Since checkClasses allows only one class, at most one list ends up
			// non-empty.
			List<Long> parcelIds = new ArrayList<>();
			List<Long> subscriptionlIds = new ArrayList<>();
			List<Long> letterIds = new ArrayList<>();
			Collection<Long> stopIds = new HashSet<>();
			ids.forEach(o -> {
				Class<?> clazz = o.getElement2();
				if (ParcelModel.class.isAssignableFrom(clazz))
					parcelIds.add(o.getElement1());
				else if (SubscriptionModel.class.isAssignableFrom(clazz))
					subscriptionlIds.add(o.getElement1());
				else if (LetterModel.class.isAssignableFrom(clazz))
					letterIds.add(o.getElement1());
				else if (StopModel.class.isAssignableFrom(clazz))
					stopIds.add(o.getElement1());
			});

			// All four callers are asked, including those given an empty id list, and their
			// results are merged into one set.
			Collection<Model> models = new HashSet<>();
			models.addAll(modelEnvironment.getAllCaller().getStreetNetCaller().fetchParcelsByIds(parcelIds));
			models.addAll(modelEnvironment.getAllCaller().getSubscriptionCaller().fetchSubscriptionsByIds(subscriptionlIds));
			models.addAll(modelEnvironment.getAllCaller().getLetterCaller().fetchLettersByIds(letterIds));
			models.addAll(modelEnvironment.getAllCaller().getTourCaller().fetchStopsByIds(stopIds));
			// For a blocking call, the listener below releases this barrier when the enclosing
			// internal frame reports internalFrameClosed. It removes itself first so that it acts
			// only once.
			Barrier barrier = new Barrier();
			JInternalFrame jif = SwingUtils.findInternalFrameParent(this);
			if (block)
				jif.addInternalFrameListener(new InternalFrameAdapter()
				{
					@Override
					public void internalFrameClosed(InternalFrameEvent e) {
						jif.removeInternalFrameListener(this);
						try {
							barrier.release();
						} catch (InterruptedException ex) {new RuntimeException(ex);}
					}
				});
			try
			{
    			// The result holds a copy of the requested ids only if the GUI accepted the
    			// models. Blocking follows whatever the outcome, so an UPDATE access returns only
    			// after the frame is closed.
    			if (gui.setModels(models))
    				result = new ModuleAccessResult(new HashSet<>(ids));
    			if (block)
    				barrier.block();
			} catch (InterruptedException ex) {new RuntimeException(ex);}
		}
		return result;
	}

	private boolean checkClasses(Collection<Tupel<Long, Class<? extends Model>>> ids)
	{
		// Grouping is by exact class, so a ParcelModel and a subclass of it count as two types and
		// throw. One class passes, and the method never returns false.
		if (ids.stream().collect(Collectors.groupingBy(o -> o.getElement2())).size() != 1)
			throw new RuntimeException("Models must be of the same type!");
		return true;
	}

	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext moduleAccessContext)
	{
		ModuleAccessResult result = null;
		switch (moduleAccessContext.getWorkType()) {
			// UPDATE edits the context's ids and blocks until the frame closes; other work types
			// return null.
			case UPDATE :
				result = editModels(moduleAccessContext.getIds(), true);
				break;
			default :
				break;
		}

		return result;
	}
}
