/*
 * Builds a Swing panel where the user picks a distance threshold, a scope (all parcels, one area
 * object or one postcode), vehicle types and whether relations are removed. It then runs a server
 * call and saves the returned export as a CSV file. A shared listener on the scope radio buttons
 * enables only the widgets that belong to the chosen scope. The run button checks the input and
 * hands the values to removeParcelSegments. That method calls deleteParcelSegmentRelations on the
 * street-net caller and passes the result to save, which shows a file chooser. The cancel button
 * disposes the enclosing window.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.CountryPostcodePane;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FileUtils;

public class RemoveParcelRoutingSegmentPane  extends JPanel {

	private static final long serialVersionUID = -8993573923584496688L;

	/**
	 * Created with this panel and shared by the area layer combo box, the postcode pane and the
	 * server call in removeParcelSegments.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this);
	
	public RemoveParcelRoutingSegmentPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		// The ten components added below fill, in order, the ten rows of the one-column grid set
		// up by makeCompactGrid, so adding or removing a row means changing the row count there
		// too.
		JPanel settingPane = new JPanel(new SpringLayout());
		
		settingPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.line")));

		JRadioButton distance25 = new JRadioButton("> 25");
		JRadioButton distance50 = new JRadioButton("> 50");
		JRadioButton distance100 = new JRadioButton("> 100");
		JRadioButton distanceSelf = new JRadioButton("> ");
		
		// The German locale uses "." to group thousands, so with this pattern an entry of "1.500"
		// is read as the number 1500.
		NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
		DecimalFormat df = (DecimalFormat) nf;
		df.applyPattern("###,###,###");
		final JFormattedTextField selfTextField = new JFormattedTextField(df);
		selfTextField.setColumns(10);
		
		// Only one threshold can be selected at a time; "> 25" is preselected, so the free-entry
		// field is read only when "> " is chosen.
		ButtonGroup distanceGroup = new ButtonGroup();
		distanceGroup.add(distance25);
		distanceGroup.add(distance50);
		distanceGroup.add(distance100);
		distanceGroup.add(distanceSelf);
		distance25.setSelected(true);
		JPanel distancePane = new JPanel(new FlowLayout());
		distancePane.add(distance25);
		distancePane.add(distance50);
		distancePane.add(distance100);
		distancePane.add(distanceSelf);
		distancePane.add(selfTextField);
		settingPane.add(distancePane);

		final JRadioButton complete = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.allParcels"));
		final JRadioButton areaSelection = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject"));
		final JRadioButton poSelection = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode"));
		
		// Scope choice: "all parcels" is preselected, which leaves both area and postcode empty
		// when the run button builds the call.
		ButtonGroup selectionGroup = new ButtonGroup();
		selectionGroup.add(complete);
		selectionGroup.add(areaSelection);
		selectionGroup.add(poSelection);
		complete.setSelected(true);
		settingPane.add(complete);
		settingPane.add(areaSelection);
		
		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
				modelEnviroment, true, new AreaObjectGenInfoDiscriminator[]{
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT
						});
		final AreaObjectComboBox areaObjectComboBox = new AreaObjectComboBox(true);
		
		// The listener created by the object combo box is registered on the layer combo box, so a
		// change of layer reaches the object combo box.
		areaLayerComboBox.addActionListener(
				areaObjectComboBox.createLayerChangeListener(areaLayerComboBox));
		
		settingPane.add(areaLayerComboBox);
		settingPane.add(areaObjectComboBox);
		settingPane.add(poSelection);
		
		final CountryPostcodePane countryPostcodePane = new CountryPostcodePane(modelEnviroment);
		settingPane.add(countryPostcodePane);
		
		JPanel panel = new JPanel(new FlowLayout());
		final JCheckBox foot = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT));
		panel.add(foot);
		final JCheckBox motor = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR));
		panel.add(motor);
		final JCheckBox bike = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE));
		panel.add(bike);
		JPanel mPanel = new JPanel(
				new BorderLayout()
				);
		mPanel.add(panel, BorderLayout.WEST);
		settingPane.add(mPanel);
		
		final JCheckBox removeRelation = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.remove.parcelConnection.remove"));
		settingPane.add(removeRelation);
		
		// Enables exactly one set of scope widgets; the final else covers the postcode button,
		// because the group always has one button selected.
		ActionListener radioActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(complete.isSelected()) {
					areaLayerComboBox.setEnabled(false);
					areaObjectComboBox.setEnabled(false);
					countryPostcodePane.setEnabled(false);				
				} else if(areaSelection.isSelected()) {
					areaLayerComboBox.setEnabled(true);
					areaObjectComboBox.setEnabled(true);
					countryPostcodePane.setEnabled(false);
				} else {
					areaLayerComboBox.setEnabled(false);
					areaObjectComboBox.setEnabled(false);
					countryPostcodePane.setEnabled(true);
				}
			}
		};
		complete.addActionListener(radioActionListener);
		areaSelection.addActionListener(radioActionListener);
		poSelection.addActionListener(radioActionListener);
		// Called once by hand so the starting state (all parcels) disables the area and postcode
		// widgets before any click; the event is never read, so null is fine.
		radioActionListener.actionPerformed(null);

		SpringUtilities.makeCompactGrid(settingPane, 10, 1, 5, 5, 5, 5);
		
		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.run")) {
			private static final long serialVersionUID = -2406650230129684408L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				double maxDistance = Double.MAX_VALUE;
				// Maps the chosen button to its threshold, for example "> 50" gives 50.0.
				if(distance25.isSelected()) {
					maxDistance = 25;
				} else if(distance50.isSelected()) {
					maxDistance = 50;
				} else if(distance100.isSelected()) {
					maxDistance = 100;
				} else {
					try {
						// For a typed "1.500" the field value is 1500, whose text parses to
						// 1500.0; an empty field has a null value, the call throws, and the
						// integer-input error is shown and the run stops.
						maxDistance = Double.parseDouble(selfTextField.getValue().toString());
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, 
								ModelEnviroment.getMessageResolver().resolveMessage("gui.input.integer"),
								ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// At most one of these is set: area for the area scope, postcode for the postcode
				// scope, and neither for all parcels.
				AreaObjectModel area = null;
				PostcodeModel postcode = null;
				if(areaSelection.isSelected()) {
					area = areaObjectComboBox.getSelectedItem();
					if(area == null) {
						JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, 
								ModelEnviroment.getMessageResolver().resolveMessage("gui.input.select.area"),
								ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				} else if(poSelection.isSelected()) {
					postcode = countryPostcodePane.getSelectedPostcode();
					if(postcode == null) {
						JOptionPane.showMessageDialog(RemoveParcelRoutingSegmentPane.this, 
								ModelEnviroment.getMessageResolver().resolveMessage("gui.input.select.postcode"),
								ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// Argument order differs from the server call; removeParcelSegments puts them in
				// the order deleteParcelSegmentRelations expects.
				removeParcelSegments(removeRelation.isSelected(), 
						maxDistance, area, postcode, foot.isSelected(), motor.isSelected(), bike.isSelected());
				
			}
		}));
		buttonPane.add(new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -3150696364971949601L;

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtils.findWindowParent(RemoveParcelRoutingSegmentPane.this).dispose();
			}
		}));
		
		add(settingPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);
	}

	/**
	 * Runs on the event thread; an export or write failure is wrapped in a RuntimeException and
	 * leaves the button action unhandled.
	 */
	private void removeParcelSegments(boolean remove, double maxDistance, AreaObjectModel area,
			PostcodeModel postcode, boolean foot, boolean motor, boolean bike) {
		try {
			DefaultExportDto defaultExportDto = modelEnviroment.getAllCaller().getStreetNetCaller()
				.deleteParcelSegmentRelations(maxDistance, area, postcode, remove, foot, motor, bike);
			save(defaultExportDto);
		} catch (ClientExportException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void save(DefaultExportDto content) throws IOException {
		final String dotFileExtension = ".csv";
		
		JFileChooser fileChooser = new JFileChooser();
		// Shows directories and files whose names end in ".csv"; the description is the extension
		// itself.
		FileFilter filter = new FileFilter() {
			@Override
			public String getDescription() {
				return dotFileExtension;
			}
			
			@Override
			public boolean accept(File f) {
				return f.isDirectory()  || f.getName().endsWith(dotFileExtension);
			}
		};
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		
		// cancelling the overwrite question shows the file chooser again
		int confirm = 0;
		// Loops while the overwrite question is answered with Cancel, so the chooser reopens; Yes
		// writes, No ends without writing.
		do {
			int choice = fileChooser.showSaveDialog(
					SwingUtils.findWindowOrInternalFrameParent(
							RemoveParcelRoutingSegmentPane.this));
			switch (choice) {
			case JFileChooser.APPROVE_OPTION:
				File file = fileChooser.getSelectedFile();
				String originalName = file.getName();
				// Appends the extension only while the CSV filter is active and it is missing, for
				// example "result" becomes "result.csv"; with any other filter the typed name is
				// kept.
				if(fileChooser.getFileFilter() == filter && 
						!originalName.endsWith(dotFileExtension)
					) {
					file = new File(file.getParent(), originalName + dotFileExtension);
				}
				
				// A file that does not exist yet is written without asking.
				confirm = JOptionPane.YES_OPTION;
				if(file.exists()) {
					// The question shows originalName, the name as typed, which may lack the
					// ".csv" appended above.
					confirm = JOptionPane.showConfirmDialog(
							SwingUtils.findWindowOrInternalFrameParent(
							RemoveParcelRoutingSegmentPane.this), 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.question.overwriteFile",
									originalName
									),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),						
							JOptionPane.YES_NO_CANCEL_OPTION
						);
				}
				if(confirm == JOptionPane.YES_OPTION) {
					FileUtils.writeByteArrayToFile(file, content.getContent());
				}

				break;
			default:
				// A closed or failed chooser leaves confirm different from CANCEL_OPTION, so the
				// loop ends without writing.
				confirm = 0;
				break;
			}
		} while (confirm == JOptionPane.CANCEL_OPTION);
	}
	
}
