/*
 * Shows a tour's recorded tracks and its estimated route on a map inside a dialog, with three
 * check boxes in the north strip that switch features of the embedded map pane on and off. The
 * constructor stores the environment, tour model and line string, then builds the layout, which
 * creates the map pane from those stored values. All three boxes start selected, to match the
 * renderer state set right after the pane is created. The track box also enables or disables the
 * extra-pause-time box, because that sign is a setting of the track renderer.
 */
package de.alrevio.peppergis.client.wage.track;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TrackWatchTourTrackingDialog extends JDialog {

	private static final long serialVersionUID = 7016189766279007451L;

	private ModelEnviroment modelEnviroment;
	private ImmutableLineString lineString;
	private JCheckBox activateRenderersCheckBox;
	private JCheckBox activateCalculateCheckBox;
	private JCheckBox activateExtraPauseTimeCheckBox;
	private TrackWatchTracksMapPane trackingsMapPanel;

	private HistoryAreaTourModel historyAreaTourModel;

	public TrackWatchTourTrackingDialog(Window parent,
			ModelEnviroment modelEnvironment,
			HistoryAreaTourModel historyAreaTourModel,
			ImmutableLineString lineString) {
		// The title is resolved from a message key inside the super call, since the superclass
		// constructor must run before any field is assigned.
		super(
				parent,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.trackWatch.trackings.map"));
		this.historyAreaTourModel = historyAreaTourModel;
		this.modelEnviroment = modelEnvironment;
		this.lineString = lineString;
		// buildLayout reads all three fields, so it must run after they are assigned.
		buildLayout();
	}

	private void buildLayout() {
		try {
			// The icon is read from the classpath, and an IOException is rethrown unchecked, so a
			// failed read makes the constructor fail.
			BufferedImage im = ImageIO.read(TrackWatchTourTrackingDialog.class
					.getResourceAsStream("/images/pepper.png"));
			setIconImage(im);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		getContentPane().setLayout(new BorderLayout());

		// north
		JPanel activatePanel = new JPanel(new BorderLayout());
		{
			JPanel checkBoxesPanel = new JPanel(new FlowLayout());
			{
				activateRenderersCheckBox = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.trackwatch.show.tracks"));
				// The preselected states must agree with the renderer settings made below. If one
				// side is changed without the other, the boxes and the map disagree until the
				// first click.
				activateRenderersCheckBox.setSelected(true);
				checkBoxesPanel.add(activateRenderersCheckBox);

				activateCalculateCheckBox = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.trackwatch.activate.calculate"));
				activateCalculateCheckBox.setSelected(true);
				checkBoxesPanel.add(activateCalculateCheckBox);

				activateExtraPauseTimeCheckBox = new JCheckBox(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.trackwatch.activate.extraPauseTime"));
				activateExtraPauseTimeCheckBox.setSelected(true);
				checkBoxesPanel.add(activateExtraPauseTimeCheckBox);
			}
			activatePanel.add(checkBoxesPanel, BorderLayout.WEST);
		}
		getContentPane().add(activatePanel, BorderLayout.NORTH);

		// center
		trackingsMapPanel = new TrackWatchTracksMapPane(modelEnviroment,
				historyAreaTourModel, lineString);
		// Both renderers and the pause sign start active, which matches the three boxes starting
		// selected.
		trackingsMapPanel.getTrackWatchTrackingsRenderer().turnedOn();
		trackingsMapPanel.getEstimatedTourTrackingsRenderer().turnedOn();
		trackingsMapPanel.getTrackWatchTrackingsRenderer()
				.setExtraPauseTimeSignActive(true);

		// listeners
		activateRenderersCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (activateRenderersCheckBox.isSelected()) {
					trackingsMapPanel.getTrackWatchTrackingsRenderer()
							.turnedOn();
					activateExtraPauseTimeCheckBox.setEnabled(true);
				} else {
					trackingsMapPanel.getTrackWatchTrackingsRenderer()
							.turnedOff();
					// Only the box is disabled and its selection is left as it is, so the
					// pause-sign setting is still in place when tracks are shown again.
					activateExtraPauseTimeCheckBox.setEnabled(false);
				}

			}
		});

		activateCalculateCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (activateCalculateCheckBox.isSelected()) {
					trackingsMapPanel.getEstimatedTourTrackingsRenderer()
							.turnedOn();
				} else {
					trackingsMapPanel.getEstimatedTourTrackingsRenderer()
							.turnedOff();
				}

			}
		});

		activateExtraPauseTimeCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The selection is copied into the track renderer even while tracks are hidden,
				// because the box can be disabled but not toggled then.
				if (activateExtraPauseTimeCheckBox.isSelected()) {
					trackingsMapPanel.getTrackWatchTrackingsRenderer()
							.setExtraPauseTimeSignActive(true);
				} else {
					trackingsMapPanel.getTrackWatchTrackingsRenderer()
							.setExtraPauseTimeSignActive(false);
				}

			}
		});

		getContentPane().add(trackingsMapPanel, BorderLayout.CENTER);

	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Only the field is replaced. The map pane built from the old environment keeps it.
	 */
	public void setModelEnviroment(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	public JCheckBox getActivateRenderersCheckBox() {
		return activateRenderersCheckBox;
	}

	/**
	 * The listeners read this field on each event. After a replacement, clicks on the displayed
	 * box are judged by the new box's selection.
	 */
	public void setActivateRenderersCheckBox(JCheckBox activateRenderersCheckBox) {
		this.activateRenderersCheckBox = activateRenderersCheckBox;
	}

	public TrackWatchTracksMapPane getTrackingsMapPanel() {
		return trackingsMapPanel;
	}

	/**
	 * The listeners look up this field on each event, so after a replacement they drive the new
	 * pane's renderers while the pane already in the content pane stays displayed.
	 */
	public void setTrackingsMapPanel(TrackWatchTracksMapPane trackingsMapPanel) {
		this.trackingsMapPanel = trackingsMapPanel;
	}

	public ImmutableLineString getLineString() {
		return lineString;
	}

	/**
	 * The map pane has already received the old line string, so a new value here does not reach
	 * it.
	 */
	public void setLineString(ImmutableLineString lineString) {
		this.lineString = lineString;
	}

}
