/*
 * Keeps the user's session and module licenses refreshed in a background loop, and releases a
 * module when its last window closes. Each round of run() refreshes through a UserCaller and shows
 * any broadcast messages it returns. It then collects the module types of all open windows and
 * refreshes each module once. Session conflicts, kicks and license shortfalls end the process with
 * System.exit, while other refresh errors ask the user whether to retry. run() and the
 * internalFrameClosed listener share the ModelEnviroment created here and the application's window
 * map.
 */
package de.alrevio.peppergis.client.swing.license;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.broadcast.BroadcastReceivePane;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.UserAlreadyLogedInException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.ee.rmi.KickedAuthenticationException;
import org.ralsarix.util.StringUtil;

public class LicenseManager extends InternalFrameAdapter implements Runnable {

    /**
     * Pause between refresh rounds, in milliseconds: 30000 ms is 30 seconds.
     */
    private static final long INTERVAL = 30000L;
	private PepperGisDesktopApplication pepperGisDesktopApplication;
	/**
	 * Built with PeppergisModuleContext.ALL_ALLOWED rather than a single module; run() and
	 * internalFrameClosed both take their UserCaller from it.
	 */
	private ModelEnviroment modelEnviroment;

	public LicenseManager(PepperGisDesktopApplication pepperGisDesktopApplication)
	{
		super();
		this.pepperGisDesktopApplication = pepperGisDesktopApplication;
		this.modelEnviroment = new ModelEnviroment(pepperGisDesktopApplication,
				PeppergisModuleContext.ALL_ALLOWED);
	}

	@Override
	public void run()
	{
		
		// The outer loop has no exit condition; each pass fetches a fresh UserCaller.
		while (true)
		{
			UserCaller userCaller = modelEnviroment.getAllCaller().getUserCaller();
			// failed refreshes are retried with the same caller; a new caller is fetched after each interval
			while (true)
			{
				try
				{
					// The returned broadcast messages are shown, one dialog each, before the
					// module refresh step.
					List<BroadcastMessageModel> messages = userCaller.refresh();
					showMessages(messages);
				}
				catch (UserAlreadyLogedInException uale)
				{
					// terminate shows the message in an error dialog and ends the process.
					terminate(ModelEnviroment.getMessageResolver()
	                        .resolveMessage("messages.admin.sessionTimeoutBecauseOfInactivity"));
					continue;
				}
				catch (KickedAuthenticationException kae)
				{
					// A kicked session shows the kicked message under the information title with
					// error styling, then exits with status 0.
					JOptionPane.showMessageDialog(null, ModelEnviroment.getMessageResolver()
	                                .resolveMessage("messages.admin.kickUserAlreadyLoggedIn.kicked"),
	                        ModelEnviroment.getMessageResolver().resolveMessage(
	                                "messages.default.information"),
	                        JOptionPane.ERROR_MESSAGE);
					System.exit(0);
					continue;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// For any other refresh failure the user is asked whether to keep trying. NO
					// clears the user information and exits. YES or closing the dialog retries
					// refresh at once with the same caller, without waiting for INTERVAL.
					int d = JOptionPane
							.showConfirmDialog(
									pepperGisDesktopApplication,
									ModelEnviroment.getMessageResolver().resolveMessage(
			                                "messages.error.connectionTimeout"),
									ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
							JOptionPane.YES_NO_OPTION);
					switch (d)
					{
						case JOptionPane.NO_OPTION:
	                        ModelEnviroment.setUserInformation(null);
							System.exit(0);
							continue;
						default:
							continue;
					}
				}
				Collection<AbstractPepperGisInternalFrame> allWindows = pepperGisDesktopApplication
						.getAllWindows().values();
				// The EnumSet removes duplicates, so three open windows of one module cause a
				// single refreshModule call; windows with a null module type are skipped.
				Set<PeppergisModule> foundLicenses = EnumSet.noneOf(PeppergisModule.class);
				for (AbstractPepperGisInternalFrame peppergisFrame : allWindows)
				{
					PeppergisModule licenseType = peppergisFrame.getModuleType();
					if (licenseType != null)
					{
						foundLicenses.add(licenseType);
					}
				}
				for (PeppergisModule licenseType : foundLicenses)
				{
					try
					{
						// Only InsufficiantLicenseException is handled here, and it ends the
						// application for any open module that lacks a license.
						userCaller.refreshModule(licenseType);
					}
					catch (InsufficiantLicenseException ex)
					{
						terminate(ModelEnviroment.getMessageResolver().resolveMessage(
		                                "messages.license.terminate", Integer.valueOf(2)));
					}
				}
	            try
	            {
	                // A full sleep and an interrupt both leave the inner loop, so an interrupt
	                // only starts the next round early, with a new caller.
	                Thread.sleep(INTERVAL);
	                break;
	            }
	            catch (InterruptedException e)
	            {
	                break;
	            }
			}
		}
	}

    private void showMessages(List<BroadcastMessageModel> messages)
    {
       // Each dialog is modal and shown in list order, so this blocks until every message is
       // dismissed; a null subject gives an empty title.
       messages.forEach(m -> JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(pepperGisDesktopApplication), new BroadcastReceivePane(m), StringUtil.nullToEmpty(m.getSubject()), JOptionPane.PLAIN_MESSAGE));
    }

    private void terminate(String message)
	{
		JOptionPane.showMessageDialog(pepperGisDesktopApplication, message,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
				JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e)
	{
		// Super users skip the module logout entirely.
		if (!ModelEnviroment.getUserInformation().isSuperUser()) {
			AbstractPepperGisInternalFrame oldWindow = (AbstractPepperGisInternalFrame) e
					.getInternalFrame();
			PeppergisModule licenseType = oldWindow.getModuleType();
			if (licenseType != null)
			{
				Collection<AbstractPepperGisInternalFrame> windows = pepperGisDesktopApplication
						.getAllWindows().values();
				boolean found = false;
				for (AbstractPepperGisInternalFrame window : windows)
				{
					// The comparison is by identity, so the closing frame is excluded even if it
					// is still in the window map.
					if (window != oldWindow
							&& licenseType == window.getModuleType())
					{
						found = true;
						break;
					}
				}
				// logoutModule is called only when no other open window uses the module: closing
				// one of two STOP windows keeps it, and closing the last one logs it out.
				if (!found)
				{
					modelEnviroment.getAllCaller().getUserCaller().logoutModule(licenseType);
				}
			}
		}
	}
}
