/*
 * A thread that sleeps for the given delay and then opens a BusyDialog, unless terminate has
 * already set the interrupted flag. The flag is checked after the sleep, again inside openDialog,
 * again on the thread that makes the dialog visible, and once more when the window opens.
 * openDialog and closeDialog lock the same instance, so a dialog is never created and disposed at
 * the same time.
 */
package de.alrevio.peppergis.client.gui.blocking;

import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BusyDialogShowingThread extends Thread {
	private volatile BusyDialog busyDialog;
	private long millis;
	private String message;
	private volatile boolean interrupted;
	private Window parent;
	private Image image;

	public BusyDialogShowingThread(Window parent, long millis, String message) {
		this(parent, millis, message, null);
	}

	public BusyDialogShowingThread(Window parent, long millis, String message, Image image) {
		super();
		this.parent = parent;
		this.millis = millis;
		this.message = message;
		this.image = image;
	}

	@Override
	public void run() {
		super.run();
		try {
			// terminate only sets the flag and does not interrupt this thread, so the full delay
			// always elapses before the flag is checked.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// ok
		}

		if (!interrupted) {
			openDialog();
		}
	}

	public void setMessage(String message) {
		if (busyDialog != null) {
			busyDialog.setMessage(message, null);
		}
	}

	/**
	 * Progress is passed through as given; the single-argument form passes null.
	 */
	public void setMessage(String message, Integer progress) {
		if (busyDialog != null) {
			busyDialog.setMessage(message, progress);
		}
	}

	private synchronized void openDialog() {
		if (!interrupted && busyDialog == null) {
			if (image == null) {
				// default image
				try {
					// The default image comes from a classpath resource. A read failure is
					// rethrown as a RuntimeException on this thread.
					image = ImageIO.read(BusyDialogShowingThread.class.getResourceAsStream("/images/pepper.png"));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
			busyDialog = new BusyDialog(parent, message, image);
			// A terminate that lands after the check below but before the dialog is shown closes it
			// as soon as it opens.
			busyDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					if (interrupted) {
						e.getWindow().dispose();
					}
				}
			});
			// setVisible is called on its own new thread and is skipped if terminate has already
			// run.
			new Thread(new Runnable() {
				public void run() {
					if (!interrupted) {
						busyDialog.setVisible(true);
					}
				}
			}).start();
		}
	}

	public void terminate() {
		closeDialog();
	}

	private synchronized void closeDialog() {
		interrupted = true;
		try {
			// If no dialog exists yet, the NullPointerException is swallowed. The flag stays set,
			// so a later openDialog creates nothing.
			busyDialog.dispose();
		} catch (NullPointerException e) {

		}
	}

}
