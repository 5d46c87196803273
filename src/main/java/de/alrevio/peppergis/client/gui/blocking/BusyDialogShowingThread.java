package de.alrevio.peppergis.client.gui.blocking;

import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.Image;
import java.awt.Window;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BusyDialogShowingThread extends Thread {
	private BusyDialog busyDialog;
	private long millis;
	private String message;
	private boolean interrupted;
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
			// The dialog opens only if work lasts longer than millis. A terminate during the sleep
			// sets the flag checked below, so the dialog never opens.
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

	public void setMessage(String message, Integer progress) {
		if (busyDialog != null) {
			busyDialog.setMessage(message, progress);
		}
	}

	private void openDialog() {
		// The null check makes the dialog open at most once per thread.
		if (!interrupted && busyDialog == null) {
			if (image == null) {
				// default image
				try {
					// Default image comes from the classpath. A read failure is rethrown
					// unchecked.
					image = ImageIO.read(BusyDialogShowingThread.class.getResourceAsStream("/images/pepper.png"));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
			busyDialog = new BusyDialog(parent, message, image);
			// setVisible runs on its own thread, so this thread ends even if showing the dialog
			// blocks.
			new Thread(new Runnable() {
				public void run() {
					busyDialog.setVisible(true);
				}
			}).start();
		}
	}

	public void terminate() {
		closeDialog();
	}

	private void closeDialog() {
		// Set before dispose, so a dialog not yet opened will not be opened later.
		interrupted = true;
		try {
			busyDialog.dispose();
		} catch (NullPointerException e) {

		}
	}

}
