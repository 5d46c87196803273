/*
 * Shows a modal, non-resizable dialog with a combo box of POIs of type
 * DISTRIBUTION_ORDER_LOCATION, fetched through the model environment's tour caller. OK passes the
 * selected POI's id to the callback and closes the dialog; Cancel closes it without calling the
 * callback. OK starts enabled only if at least one POI was fetched, and every combo action
 * afterwards re-enables or disables it depending on whether an item is selected.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiComboBox;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PoiSelectionDialog extends JDialog {

	private static final long serialVersionUID = -8017626574369183199L;

	private OkCallBack okCallBack;

	public PoiSelectionDialog(Window parent, ModelEnviroment modelEnviroment, OkCallBack okCallBack) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.choosePoi"), ModalityType.APPLICATION_MODAL);
		setResizable(false);
		this.okCallBack = okCallBack;
		buildLayout(modelEnviroment);
		pack();
		// Widens the packed dialog to at least 200 pixels and keeps the packed height.
		setSize(Math.max(getWidth(), 200), getHeight());
		SwingUtils.centerDialog(this, parent);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		try {
			setIconImage(ImageIO.read(PoiSelectionDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// The type set passed here holds only DISTRIBUTION_ORDER_LOCATION, so only those POIs are
		// offered.
		Collection<PoiModel> ps = modelEnviroment.getAllCaller().getTourCaller()
				.fetchPoisWithTypes(CollectionUtil.buildHashSet(PoiType.DISTRIBUTION_ORDER_LOCATION));
		PoiComboBox pc = new PoiComboBox(ps, false);

		AbstractAction okAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.ok")) {

			private static final long serialVersionUID = -8463156910122073166L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// This relies on OK being enabled only while the combo box has a selection;
				// getSelectedItem yields the PoiModel whose id is passed on.
				okCallBack.doOkCallback(pc.getSelectedItem().getId());
				dispose();
			}
		};
		pc.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A selected index of -1 means nothing is selected, so OK is disabled.
				okAction.setEnabled(pc.getSelectedIndex() >= 0);
			}
		});
		JButton ok = new JButton(okAction);
		// With an empty POI list, OK stays disabled from the start.
		okAction.setEnabled(ps.size() > 0);
		JButton cancel = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.cancel")) {

			private static final long serialVersionUID = -8463156910122073166L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		// Adds 10 pixels of space above the combo box and 5 below it.
		pc.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
		getContentPane().add(pc, BorderLayout.CENTER);
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		panel.add(ok);
		panel.add(cancel);
		getContentPane().add(panel, BorderLayout.SOUTH);
	}

	public interface OkCallBack {

		void doOkCallback(Long poiId);
	}
}
