/*
 * Edits the basic fields of a recurring stop: name, estimated duration, service, three free-text
 * areas, time windows and validity rhythm. buildLayout puts a grid of label/field pairs at the
 * top, a grid of the text areas and the time window pane in the centre, and the rhythm pane at the
 * bottom. setValue fills every control from a RecurringStopModel, clear resets them, and
 * adaptValuesToModel copies the controls back into a given model. Subclasses can react to a
 * service selection by overriding serviceChanged.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.rhythm.ValidTimeRhythmPane;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.swing.DurationFormat;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class RecurringStopBasicPane extends JPanel implements EditableSubComponent<RecurringStopModel> {

	private static final long serialVersionUID = -5318997743191415488L;

	private JTextField name;

	private JFormattedTextField estimatedDuration;

	private RecurringStopTimeWindowPane timeWindowPane;

	private JTextArea parkingInformation;

	private JTextArea information;

	private JTextArea delivererInformation;
	
	private ValidTimeRhythmPane rhythmPane;
	
	private ServiceComboBox service;
	
	private ModelEnviroment modelEnviroment;

	private boolean editable = true;


	public RecurringStopBasicPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		// w1 collects every label and w2 every field across both the head and centre panels;
		// createBigBlockPane unifies them only after both panels are filled, so the head panel has
		// to be built first.
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		//Head Pane
		JPanel headPanel = createHeadPanel(w1, w2);
		add(headPanel, BorderLayout.NORTH);
		
		//Rhythm
		rhythmPane = new ValidTimeRhythmPane();
		

		// Information and Time Window Pane
		JPanel bigBlockPane = createBigBlockPane(w1, w2);
		add(bigBlockPane, BorderLayout.CENTER);
		JPanel subRhythmPane = new JPanel(new BorderLayout());
		subRhythmPane.add(rhythmPane, BorderLayout.WEST);
		add(subRhythmPane, BorderLayout.SOUTH);
		
		//Add serviceListener
		service.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				serviceChanged(service.getSelectedItem());
			}
		});
		
		
		
		
	}
	
	private JPanel createHeadPanel(WidthUnifier w1, WidthUnifier w2){
		JPanel headPanel = new JPanel(new SpringLayout());
		addComponent(headPanel, "messages.default.name", name = new JTextField(), w1, w2);
		estimatedDuration = new JFormattedTextField(new DurationFormat(false, false));
		addComponent(headPanel, "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_DURATION", estimatedDuration, w1, w2);
		// The services are fetched once, here, when the pane is built.
		service = new ServiceComboBox(modelEnviroment.getAllCaller().getTourCaller().fetchAllServices(), true); 
		addComponent(headPanel, "messages.default.service", service, w1, w2);
		// A blank label and a blank field fill the fourth label/field slot of the head grid.
		addComponent(headPanel,null, new JLabel(), w1, w2);
		// The row count is the number of labels in w1 divided by three with integer division,
		// since six columns hold three label/field pairs per row; all gaps are 10 pixels.
		SpringUtilities.makeCompactGrid(headPanel, w1.size() / 3, 6, 10, 10, 10, 10);
		
		return headPanel;
	}
	
	protected void serviceChanged(ServiceModel serviceModel) {
		// Not needed , override if need
	}

	/**
	 * A subclass overriding this must still create information, parkingInformation,
	 * delivererInformation and timeWindowPane, because setEditable, clear, setValue and
	 * adaptValuesToModel use them.
	 */
	protected JPanel createBigBlockPane(WidthUnifier w1, WidthUnifier w2){
		JPanel centerPanel = new JPanel(new SpringLayout());
		// The three scroll panes and the time window pane are all added to one HeightUnifier
		// before unifyHeight is called.
		HeightUnifier heightUnifier = new HeightUnifier();
		JScrollPane scroll = new JScrollPane(information = new JTextArea(5, 30));
		heightUnifier.add(scroll);
		addComponent(centerPanel, "messages.default.information", scroll, w1, w2, true);
		scroll = new JScrollPane(parkingInformation = new JTextArea(5, 30));
		heightUnifier.add(scroll);
		addComponent(centerPanel, "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PARKING_INFORMATION", scroll, w1, w2, true);
		scroll = new JScrollPane(delivererInformation = new JTextArea(5, 30));
		heightUnifier.add(scroll);
		addComponent(centerPanel, "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_INFORMATION", scroll, w1, w2, true);
		Component timeWindowComponent = createTimeWindowTable();
		heightUnifier.add(timeWindowComponent);
		addComponent(centerPanel,  "messages.default.timewindow",  timeWindowComponent, w1, w2, true);
		
		w1.unifyWidth();
		w2.unifyWidth();
		heightUnifier.unifyHeight();
		
		
		// Four label/field pairs give eight components, laid out as 2 rows of 4 columns, so each
		// row holds two pairs.
		SpringUtilities.makeCompactGrid(centerPanel, 2, 4, 2, 2, 2, 2);
		
		return centerPanel;
	}

	private Component createTimeWindowTable() {
		timeWindowPane = new RecurringStopTimeWindowPane();
		Dimension dim = timeWindowPane.getPreferredSize();
		// The preferred height is halved with integer division while the width is kept, for
		// example 301 becomes 150.
		timeWindowPane.setPreferredSize(new Dimension(dim.width, dim.height / 2));
		return timeWindowPane;
	}
	
	private void addComponent(Container c , String messageKey , Component comp , WidthUnifier w1 , WidthUnifier w2){
		addComponent(c, messageKey, comp, w1, w2, false);
	}

	private void addComponent(Container c , String messageKey , Component comp , WidthUnifier w1 , WidthUnifier w2 , boolean labelTop){
		// A null message key gives an empty label; otherwise the label text is resolved from the
		// key through the message resolver.
		JLabel l = messageKey == null ?  new JLabel() : new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
		if(labelTop){
			// Top alignment keeps the label text level with the first line of the tall component
			// beside it instead of centred.
			l.setVerticalAlignment(JLabel.TOP);
		}
		w1.add(l);
		c.add(l);
		w2.add(comp);
		c.add(comp);
	}


	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		this.parkingInformation.setEditable(b);
		this.information.setEditable(b);
		this.delivererInformation.setEditable(b);
		this.timeWindowPane.setEditable(b);
		this.estimatedDuration.setEditable(b);
		this.name.setEditable(b);
		this.rhythmPane.setEditable(b);
		// The combo box is disabled instead of made non-editable, since setEditable on a JComboBox
		// governs typing into it rather than choosing an item.
		this.service.setEnabled(b);
	}

	@Override
	public boolean isEditable() {
		return this.editable;
	}
	
	@Override
	public void clear(){
		name.setText("");
		estimatedDuration.setValue(null);
		parkingInformation.setText("");
		information.setText("");
		delivererInformation.setText("");
		rhythmPane.clear();
		timeWindowPane.clear();
		// This relies on the box holding at least one item, as JComboBox.setSelectedIndex(0)
		// throws on an empty box.
		service.setSelectedIndex(0);
	}

	@Override
	public void setValue(RecurringStopModel t) {
		if(t == null){
			clear();
		}else{
			name.setText(t.getName());
			estimatedDuration.setValue(t.getEstimatedDurationSeconds());
			// Null texts from the model become empty strings in the text areas, while the name is
			// set as returned.
			parkingInformation.setText(StringUtil.nullToEmpty(t.getParkingInformation()));
			information.setText(StringUtil.nullToEmpty(t.getInformation()));
			delivererInformation.setText(StringUtil.nullToEmpty(t.getDelivererInformation()));
			timeWindowPane.setValue(t);
			rhythmPane.setValue(t.getRhythm());
			service.setSelectedValue(t.getService());
		}
	}

	@Override
	public void adaptValuesToModel(RecurringStopModel t) {
		t.setName(name.getText());
		// The duration is read back by casting the field's value to Integer, so a cleared field
		// writes null.
		t.setEstimatedDurationSeconds((Integer)estimatedDuration.getValue());
		t.setParkingInformation(parkingInformation.getText());
		t.setInformation(information.getText());
		t.setDelivererInformation(delivererInformation.getText());
		// A new ValidTimeRhythm is filled by the rhythm pane and set on the model, replacing its
		// rhythm rather than editing the existing object.
		ValidTimeRhythm rhythm = new ValidTimeRhythm();
		rhythmPane.adaptValuesToModel(rhythm);
		t.setRhythm(rhythm);
		t.setService(service.getSelectedItem());
	}


}
