/*
 * Swing form for the tracking options: tracking type check boxes, a track interval in minutes and
 * an update interval. The show button writes the chosen values into the shared TrackingBucket,
 * switches it active and then hides the enclosing window; cancel only hides it. The components are
 * created in createParameterPanel, which must run before loadTracks reads them.
 */
package de.alrevio.peppergis.planning.tracking;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/** form to create a track on a tour */
public class
	TourPlanningTrackConfigurationPane
extends JPanel {

	private static final long serialVersionUID = -2216056730029236531L;

	/** geo tracking cache */
	private TrackingBucket trackingCache;

	/** track gps */
	private JCheckBox gps;

	/** track network */
	private JCheckBox network;

	/** track interval */
	private JComboBox<Double> trackInterval;

	/** update interval */
	private JComboBox<Integer> updateInterval;



	public TourPlanningTrackConfigurationPane(TrackingBucket trackingCache){
		super(new SpringLayout());
		this.trackingCache = trackingCache;
		buildLayout();
	}

	private void buildLayout(){
		add(createParameterPanel());
		add(createButtonPanel());
		// Layout the panel.
		SpringUtilities.makeCompactGrid(
			this,
			2, 1, //rows, cols
			5, 5, //initX, initY
			2, 2//xPad, yPad
		);
	}

	/** start query */
	private JPanel createButtonPanel(){
		JPanel buttonPanel = new JPanel();

		// loadTracks runs before doClosing, so the bucket holds the new values and is active by
		// the time the window is hidden.
		JButton startButton = new JButton( new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.show")) {

			private static final long serialVersionUID = 3870120811418464773L;

			@Override
			public void actionPerformed(ActionEvent event) {
				loadTracks();
				doClosing();
			}
		});
		buttonPanel.add(startButton);

		// CANCEL
		JButton cancelButton = new JButton( new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -1771428183804160567L;

			@Override
			public void actionPerformed(ActionEvent event) {
				doClosing();
			}
		});
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	private JPanel createParameterPanel(){
		JPanel parameterPanel = new JPanel(new SpringLayout());

		// TYPE
		parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
		JPanel subPanel = new JPanel(new SpringLayout());
		gps = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.gps"));
		gps.setSelected(true);
		subPanel.add(gps);
		network = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.mobilenetwork"));
		// One-cell grid holding the GPS check box.
		SpringUtilities.makeCompactGrid(
			subPanel,
			1, 1, //rows, cols
			2, 2, //initX, initY
			2, 2//xPad, yPad
		);
		parameterPanel.add(subPanel);

		// TRACK INTERVAL
		parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.interval")));
		// Values are minutes; loadTracks turns the selection into milliseconds.
		trackInterval = new JComboBox<>(new Double[]{0.5d, 1d, 2.5d, 5d, 7.5d, 10d, 15d});
		// Selection matches by equals, so the Double 5.0 entry is preselected.
		trackInterval.setSelectedItem(5d);
		trackInterval.setRenderer(new AbstractListCellRenderer<Double>(){
			@Override
			protected String getStringFromValue(Double object, Date date) {
				return ClientFormUtil.getNumberString(object);
			}
		});
		parameterPanel.add(trackInterval);

		// UPDATE INTERVAL
		parameterPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.geotracking.update")));
		updateInterval = new JComboBox<>(new Integer[]{1, 5, 10, 15});
		// Preselects the last entry, 15; the value is passed unconverted to the bucket.
		updateInterval.setSelectedItem(15);
		parameterPanel.add(updateInterval);

		// make nice
		SpringUtilities.makeCompactGrid(parameterPanel,
			3, 2, //rows, cols
			5, 5, //initX, initY
			5, 5//xPad, yPad
		);

		return parameterPanel;
	}

	private void loadTracks() {
		Set<GeoTrackingType> geoTrackingTypes = new HashSet<>();
		// Each checked box adds its type; with none checked the bucket receives an empty set.
		if(gps.isSelected()){
			geoTrackingTypes.add(GeoTrackingType.GPS);
		}
		if(network.isSelected()){
			geoTrackingTypes.add(GeoTrackingType.NETWORK);
		}
		Double interval = (Double)trackInterval.getSelectedItem();
		// Minutes to milliseconds, truncated by the cast: 5 gives 300000 and 0.5 gives 30000.
		long milliInterval = (long) (interval * 60 * 1000);

		this.trackingCache.setValues(
			geoTrackingTypes,
			milliInterval,
			(Integer)updateInterval.getSelectedItem()
		);

		// Activation comes after setValues so the bucket starts with the new settings.
		trackingCache.setActive(true);
	}

	/** close the pane */
	private void doClosing(){
		Window window = SwingUtils.findWindowParent(this);
		if (window != null) {
			// The window is only hidden, not disposed, so it can be shown again with the same
			// selections.
			window.setVisible(false);
		}
	}
}
