/*
 * Internal frame that shows a FreySelectBaseLayerEditorPanel for the given layer id and uses that
 * panel's editor menu bar as its own. Closing asks for confirmation and closes the panel only on
 * Yes.
 */
package de.alrevio.peppergis.client.frey;

import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.simplebasearea.frey.FreySelectBaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.ralsarix.swing.InternalFrame;

public class FreyLocalisationInternalFrame extends AbstractPepperGisInternalFrame {
	private static final long serialVersionUID = -1951377310022805944L;

	private FreySelectBaseLayerEditorPanel freySelectBaseLayerEditorPanel;

	private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

	/**
	 * Create the frame.
	 * 
	 * @param application
	 * @param layerId
	 */
	public FreyLocalisationInternalFrame(final PepperGisDesktopApplication application, final long layerId) {
		super(application, "Lokalisierung", true, true, true);
		setLayout(new BorderLayout());
		add(freySelectBaseLayerEditorPanel = new FreySelectBaseLayerEditorPanel(Long.valueOf(layerId)));
		pack();
		// createMenuBar reads the panel field, so it must run after the panel is created above; a
		// null result leaves the frame without a menu bar.
		final JMenuBar menuBar = createMenuBar();
		if (menuBar != null) {
			setJMenuBar(menuBar);
		}
	}

	@Override
	public InternalFrame.CloseType close() {
		// Any answer but Yes, including closing the dialog, rejects closing and leaves the panel
		// open.
		final int save = JOptionPane.showConfirmDialog(application, "Wollen Sie das Fenster wirklich schliessen?",
				"Schliessen", JOptionPane.YES_NO_OPTION);
		if (save == JOptionPane.YES_OPTION) {
			freySelectBaseLayerEditorPanel.close();
			return InternalFrame.CloseType.CLOSE;
		}
		return InternalFrame.CloseType.REJECT_CLOSING;
	}

	protected BaseLayerEditorPanelMenuBar createMenuBar() {
		// The menu bar is kept in a field as well as returned.
		baseLayerEditorPanelMenuBar = freySelectBaseLayerEditorPanel.getBaseLayerEditorPanel().getMenuBar();
		return baseLayerEditorPanelMenuBar;
	}

	public FreySelectBaseLayerEditorPanel getFreySelectBaseLayerEditorPanel() {
		return freySelectBaseLayerEditorPanel;
	}
}
