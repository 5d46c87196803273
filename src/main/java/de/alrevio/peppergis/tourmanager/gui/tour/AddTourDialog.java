/*
 * Collects the name, branch (group), info text and first tour part for a tour in an
 * application-modal dialog, and leaves the saving to AddTourActions. showDialog builds the panel,
 * sizes and places the window, and then blocks in setVisible until the dialog closes. If the save
 * action called setSavePressend(true), showDialog then calls updateTourModel and returns the
 * tourModel field. The getters expose the input components so the actions object can read them.
 * tourModel is only assigned inside getTourModel, so showDialog returns null unless getTourModel
 * ran before it returns.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.tourmanager.gui.base.BranchModelListCellRenderer;
import de.alrevio.peppergis.tourmanager.handler.action.tour.AddTourActions;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Dialog für {@link TourModel}.
 */
public class AddTourDialog extends JDialog {

	private static final long serialVersionUID = -1695099873480570247L;
	private AddTourActions addTourActions;
	private TourModel tourModel;	
	/**
	 * Nothing in this class assigns this flag, so isEditable returns false for every dialog shown
	 * here.
	 */
	private boolean editable = false;
	/**
	 * Set through setSavePressend by the save action, and read only after setVisible has returned.
	 */
	private boolean savePressend;
	private JButton saveTourButton;
	private JButton cancelTourButton;
	private JButton addTourPartButton;
	private JButton removeTourPartButton;
	private JTextField nameField = new JTextField("");
	private JTextArea infoArea = new JTextArea();
	/**
	 * Each entry groups one tour part's label, name field and description area; createPanel adds
	 * the first entry.
	 */
	private List<Tripel<JLabel, JTextField, JTextArea>> tourPartFields = new ArrayList<Tripel<JLabel, JTextField, JTextArea>>(1);
	/**
	 * A null layout means every child needs explicit bounds, which is why createPanel calls
	 * setBounds on each component.
	 */
	private JPanel tourPartsPanel = new JPanel(null);
	/**
	 * createPanel replaces this empty combo box with one filled with branches, so
	 * getBranchComboBox returns the filled one only after createPanel has run.
	 */
	private JComboBox branchComboBox = new JComboBox();
	private JPanel inputPanel = new JPanel(null);
	private ModelEnviroment modelEnviroment;
	
	public AddTourDialog(ModelEnviroment modelEnviroment, Component parent) {
		// APPLICATION_MODAL makes setVisible in showDialog block until the dialog is closed.
		super(SwingUtils.findWindowParent(parent), modelEnviroment.getMessageResolver().resolveMessage("gui.tour.newTour") + " ...", Dialog.ModalityType.APPLICATION_MODAL);
		try {
			setIconImage(ImageIO.read(AddTourDialog.class.getResourceAsStream("/images/pepper.png")));
		}
		catch (IOException ex) {
			// An unreadable icon is rethrown unchecked, so construction fails rather than showing
			// a dialog without an icon.
			throw new RuntimeException(ex);
		}
		this.modelEnviroment = modelEnviroment;
	}
	
	/**
	 * Adds components to inputPanel and the content pane on every call, so it must run only once
	 * per dialog; showDialog is its caller.
	 */
	private void createPanel() {
		final TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		
	  // The actions receive this dialog so they can read the input fields through the getters.
	  addTourActions = new AddTourActions(this);
		
		JLabel nameLabel = new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.name") + ": ");
		nameLabel.setBounds(5, 10, 100, 25);
		inputPanel.add(nameLabel);
	  
	  nameField.setBounds(105, 10, 480, 25);
		inputPanel.add(nameField);	  
		
		JLabel branchLabel = new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.group") + ": ");
		branchLabel.setBounds(5, 45, 100, 25);
		inputPanel.add(branchLabel);
		final List<BranchModel> branchs = tourCaller.fetchAllBranchs();
		// Inserting null at index 0 makes the first combo entry an empty choice; this needs the
		// list returned by fetchAllBranchs to allow insertion.
		branchs.add(0, null); // als leere Auswahl am Anfang	
		branchComboBox = new JComboBox(branchs.toArray());
		branchComboBox.setRenderer(new BranchModelListCellRenderer());
		branchComboBox.setBounds(105, 45, 480, 25);
		inputPanel.add(branchComboBox);		

		JLabel infoLabel = new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.information") + ": ");
		infoLabel.setBounds(5, 80, 100, 25);
		inputPanel.add(infoLabel);	  
		
		inputPanel.add(ClientSwingUtil.scrollTextArea(infoArea, new Rectangle(105, 80, 480, 50), true));			
		
		// Wrapping the text in HTML lets the label wrap inside its 100-pixel width.
		JLabel tourpartsLabel = new JLabel("<html>" + modelEnviroment.getMessageResolver().resolveMessage("gui.tour.tourPart") + ": </html>");
		tourpartsLabel.setBounds(5, 140, 100, 25);
		inputPanel.add(tourpartsLabel);
		
		final JTextField tpJtf = new JTextField(modelEnviroment.getMessageResolver().resolveMessage("gui.tour.tourPart-0"));
		tpJtf.setBounds(105, 140, 480, 25);
		inputPanel.add(tpJtf);
    final JTextArea tpJta = new JTextArea("");
		inputPanel.add(ClientSwingUtil.scrollTextArea(tpJta, new Rectangle(105, 175, 480, 50), true));
		
		// Registers the first part's components so the actions find them along with any parts
		// added later.
		tourPartFields.add(new Tripel<JLabel, JTextField, JTextArea>(tourpartsLabel, tpJtf, tpJta));
		
		/* Buttons */
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		
		saveTourButton = new JButton(addTourActions.getSaveTourModelAction());
		// setText runs after the action is attached, so the message text overrides the action's
		// own name.
		saveTourButton.setText(modelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
		buttonPanel.add(saveTourButton);
		
		cancelTourButton = new JButton(addTourActions.getCancelTourModelAction());
		cancelTourButton.setText(modelEnviroment.getMessageResolver().resolveMessage("messages.default.close"));
		buttonPanel.add(cancelTourButton);
		
		inputPanel.setSize(590, 450);
		inputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// "Center" and "South" are BorderLayout constraints for the content pane's default layout.
		getContentPane().add(inputPanel, "Center");
		getContentPane().add(buttonPanel, "South");
	}
	
	public TourModel showDialog() {
		/* Erstellt die Dialog-Oberfläche */
    createPanel();
		
		/* Position im primären Bildschirm */
  	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();	
  	Dimension dd = getSize();
		// Example: on a 1920x1080 screen with a 600x500 size, x = max(0, 1320/4 - 300) = 30 and y
		// = 580/4 = 145; the max keeps x from going negative on narrow screens.
		setLocation(Math.max(0, (d.width - dd.width) / 4 - 300), (d.height - dd.height) / 4);
		
		setLocale(Locale.GERMAN);
		setPreferredSize(new Dimension(600, 500));
		setResizable(false);
		setAlwaysOnTop(true);
		this.pack();
		
		// This call blocks until the modal dialog closes.
		this.setVisible(true);		
		
		/* Aktioniert das Speichern des TourModel */
  	if (savePressend) {
  		// Runs after the dialog has closed, when the user has finished typing and all the fields
  		// still hold their values.
  		addTourActions.updateTourModel();
  	}
  	
  	return tourModel;
	}

	public void setSavePressend(boolean savePressend) {
		this.savePressend = savePressend;
	}

	public JTextField getNameField() {
		return nameField;
	}

	public JTextArea getInfoArea() {
		return infoArea;
	}

	public List<Tripel<JLabel, JTextField, JTextArea>> getTourPartFields() {
		return tourPartFields;
	}

	public JPanel getTourPartsPanel() {
		return tourPartsPanel;
	}
	
	public JPanel getInputPanel() {
		return inputPanel;
	}

	public TourModel getTourModel() {
		// Creates the model on first access, so the actions and showDialog share the same
		// instance.
		if (tourModel == null) tourModel = new TourModelImpl();
		return tourModel;
	}
	
	public JComboBox getBranchComboBox() {
		return branchComboBox;
	}

	public boolean isEditable() {
		return editable;
	}
	
	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

}
