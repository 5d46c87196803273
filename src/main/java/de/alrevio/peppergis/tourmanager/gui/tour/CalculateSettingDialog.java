/*
 * Lets the user set up a route calculation for a collection of tours. The dialog offers start and
 * end point options, the POI, start time and save-selection controls added by the base class, and
 * a "use saved order" checkbox. createAndShow sets the static update flag to true, shows the
 * dialog modally and returns the flag. cancel sets the flag to false before disposing, so the
 * result is false only after cancelling. The calculation itself runs in
 * CalculateTourWithComboBoxAction, which receives this dialog and reads the settings from it. The
 * flag is static, so every instance shares it.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.AbstractRoutingWithComboBoxDialog;
import de.alrevio.peppergis.tourmanager.handler.action.routing.CalculateTourWithComboBoxAction;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Fills the base dialog's hooks for the settings panel, the button panel and updateDialog, and
 * answers isUseOrder from its own checkbox.
 */
public class CalculateSettingDialog extends AbstractRoutingWithComboBoxDialog {

	private static final long serialVersionUID = -2850361194772334944L;

	/**
	 * Property keys whose stored values preselect the start and end combo boxes.
	 */
	private static final String START_POINT_PROPERTY_KEY = "tour.calculate.startPoint";

	private static final String END_POINT_PROPERTY_KEY = "tour.calculate.endPoint";
	
	/**
	 * Static and shared: createAndShow sets it to true and returns it, and cancel sets it to
	 * false.
	 */
	private static boolean update;

	/**
	 * Checkbox: gespeicherte Reihenfolge verwenden
	 */
	private JCheckBox savedOrder;
	
	public CalculateSettingDialog(Collection<TourModel> tours, TourCaller tourCaller, boolean importOrder, RouteVehicleType routeVehicleType, RouteType routeType, Component parent, ModelEnviroment modelEnviroment) {
		super(tours, tourCaller, routeVehicleType, routeType, importOrder, parent, modelEnviroment);
	}

	@Override
	protected JPanel createSettingPanel() {
		// Anzahl der Zeilen im GridLayout, mit Speicher-Auswahl zwei mehr
		int rows = 12;
		// The base-class flag saveSelectionActive adds two grid rows for the save-selection
		// controls; otherwise the panel has 12 rows.
		if (saveSelectionActive) {
			rows += 2;
		}
		JPanel settingPanel = new JPanel(new GridLayout(rows, 1));

		// Startpoint
		JLabel startPointLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.start"));
		settingPanel.add(startPointLabel);
		startPointComboBox = new JComboBox<String>(TourModelUtil.POI_OPTIONS);
		startPointComboBox.setActionCommand("startpoint");
		startPointComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
		// bevorzugtes Element voreinstellen:
		String prop = ModelEnviroment.getProperties().getProperty(START_POINT_PROPERTY_KEY);
		// Index 1 is the default; "NOLIMIT" selects 0, while "GROUP_POI", any other value or a
		// missing property keeps 1. The indices are positions in TourModelUtil.POI_OPTIONS.
		int selectIndex = 1;
		if (prop != null) {
			switch (prop) {
			case "NOLIMIT":
				selectIndex = 0;
				break;
			case "GROUP_POI":
				selectIndex = 1;
				break;
			}
		}
		startPointComboBox.setSelectedIndex(selectIndex);
		settingPanel.add(startPointComboBox);

		// Endpoint
		JLabel endPointLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.end"));
		settingPanel.add(endPointLabel);
		endPointComboBox = new JComboBox<String>(TourModelUtil.POI_OPTIONS);
		endPointComboBox.setActionCommand("endpoint");
		endPointComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
		// bevorzugtes Element voreinstellen:
		prop = ModelEnviroment.getProperties().getProperty(END_POINT_PROPERTY_KEY);
		// Same preselection rule as for the start point, read from the end-point key.
		selectIndex = 1;
		if (prop != null) {
			switch (prop) {
			case "NOLIMIT":
				selectIndex = 0;
				break;
			case "GROUP_POI":
				selectIndex = 1;
				break;
			}
		}
		endPointComboBox.setSelectedIndex(selectIndex);
		settingPanel.add(endPointComboBox);

		// The base class appends its POI, start-time and save-selection controls in this order,
		// below the end point.
		super.addPoiComboBox(settingPanel);
		super.addStartTimeSelection(settingPanel);
		super.addSaveSelection(settingPanel);
		// sonstiges:
		savedOrder = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.savedOrder"));
		settingPanel.add(savedOrder);
		// The save-selection checkbox can be null when the base class adds no save selection. The
		// two listeners make it and savedOrder exclusive: checking one unchecks the other.
		if (saveSelectionCheckBox != null) {
			saveSelectionCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (saveSelectionCheckBox.isSelected()) {
						savedOrder.setSelected(false);
					}
				}
			});
		}
		savedOrder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Guards the same null case when savedOrder is clicked.
				if (saveSelectionCheckBox != null) {
					if (savedOrder.isSelected()) {
						saveSelectionCheckBox.setSelected(false);
					}
				}
			}
		});
		settingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return settingPanel;
	}

	@Override
	protected JPanel createButtonPanel() {
		String name = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculate", "");
		// With importOrder the button is labelled with the reset message instead of the calculate
		// message.
		if (importOrder) {
			name = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.reset");
		}
		// The action gets this dialog and the parent so it can read the chosen settings.
		JButton calculateButton = new JButton(new CalculateTourWithComboBoxAction(name, this, parent));
		JButton cancelButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.cancel")) {
			private static final long serialVersionUID = 6620270720282784243L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(calculateButton, BorderLayout.WEST);
		buttonPanel.add(cancelButton, BorderLayout.EAST);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));
		return buttonPanel;
	}

	@Override
	protected void updateDialog() {
		// Example: start NOLIMIT and end WAPO_POI gives b = true, so the POI combo is enabled;
		// with neither point set to WAPO_POI it is disabled.
		if (poiChoosingAllowed) {
			// POI-Auswahl nur ermoeglichen, wenn im Startpunkt oder im Endpunkt als POI "Poi aus Wapo" aktiviert ist
			boolean b = TourModelUtil.WAPO_POI.equals(startPointComboBox.getSelectedItem());
			b |= TourModelUtil.WAPO_POI.equals(endPointComboBox.getSelectedItem());
			poiComboBox.setEnabled(b);
		}
	}

	/**
	 * Clears the result flag before dispose, so createAndShow returns false once its blocked
	 * setVisible returns.
	 */
	protected void cancel() {
		CalculateSettingDialog.update = false;
		dispose();
	}

	public static boolean createAndShow(Collection<TourModel> tours, TourCaller tourCaller, Component owner, boolean importOrder, RouteVehicleType routeVehicleType, RouteType routeType, ModelEnviroment modelEnviroment) {
		// Set before showing, so any way of closing the dialog other than cancel leaves it true.
		update = true;
		CalculateSettingDialog calculateSettingDialog = new CalculateSettingDialog(tours, tourCaller, importOrder, routeVehicleType, routeType, owner, modelEnviroment);
		// The owner must have a parent inside a window showing on screen, because
		// getLocationOnScreen fails otherwise; the dialog opens 25 pixels right of and below that
		// window's corner.
		Window parent = SwingUtils.findWindowParent(owner.getParent());
		Point location = parent.getLocationOnScreen();
		calculateSettingDialog.setLocation(location.x + 25, location.y + 25);

		calculateSettingDialog.setModal(true);
		calculateSettingDialog.pack();
		try {
			calculateSettingDialog.setVisible(true);
		}
		catch(Exception ex) {
			// If showing throws, the dialog is only packed again and the flag is returned
			// unchanged, which is true unless cancel already ran.
			calculateSettingDialog.pack();
		}

		return update;
	}

	@Override
	public boolean isUseOrder() {
		// savedOrder exists only after createSettingPanel has run.
		return savedOrder.isSelected();
	}
}
