/*
 * Modal dialog for editing tour difficulty levels. Each level has a percentage value and, unless
 * it is the DEFAULT level, a lower and an upper limit. The constructor opens an undo transaction,
 * loads all levels and adds a DEFAULT level with value 100 if none exists, then fills the rows and
 * shows the dialog. Each level is wrapped in a DifficultyLevelContext that caches its row panel,
 * and fillData re-sorts the list and re-adds those panels. OK checks that the non-default ranges
 * rise without overlap before storing the transaction, while Cancel rolls it back; "+" appends a
 * level and "-" removes the last one in sorted order.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Holder;

public class TourDifficultyLevelConfigurationDialog extends CommonDialog {

	private static final long serialVersionUID = -2016028168193189035L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Pairs a level model with its lazily built row panel. The used flag is set when deletion is
	 * refused because the level is in use, and it moves that row to the front when sorting.
	 */
	private class DifficultyLevelContext {
		private TourDifficultyLevelModel tdlm;
		private boolean used;
		
		private JPanel pane;
		
		private DifficultyLevelContext(TourDifficultyLevelModel tdlm) {
			super();
			this.tdlm = tdlm;
		}
		
		/**
		 * Builds one row of four cells: the value field, the lower and upper limit fields
		 * (read-only blanks for DEFAULT), and the type label. A missing type is set to
		 * AVERAGE_DISTANCE first, so both the branch and the label have a type to work with.
		 */
		private void createPane() {
			pane = new JPanel(new GridLayout(1, 4));
			if (tdlm.getType() == null)
				tdlm.setType(TourDifficultyLevelType.AVERAGE_DISTANCE);
			Holder<TourDifficultyLevelModel> holder = new Holder<TourDifficultyLevelModel>(tdlm);
			pane.add(ClientSwingUtil.createParameterTextField(10, ClientFormUtil.getNumberString(tdlm.getValue()), true, "Value", holder, TourDifficultyLevelConfigurationDialog.this));
			if (tdlm.getType() == TourDifficultyLevelType.DEFAULT) {
				JTextField textField = new JTextField();
				textField.setEditable(false);
				pane.add(textField);
				textField = new JTextField();
				textField.setEditable(false);
				pane.add(textField);
			} else {
				pane.add(ClientSwingUtil.createParameterTextField(10, ClientFormUtil.getNumberString(tdlm.getLowerLimit()), true, "LowerLimit", holder, TourDifficultyLevelConfigurationDialog.this));
				pane.add(ClientSwingUtil.createParameterTextField(10, ClientFormUtil.getNumberString(tdlm.getUpperLimit()), true, "UpperLimit", holder, TourDifficultyLevelConfigurationDialog.this));
			}
			pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(tdlm.getType())));
			// The fixed height of 30 keeps the vertical BoxLayout from stretching rows.
			pane.setMinimumSize(new Dimension(10, 30));
			pane.setMaximumSize(new Dimension(10000, 30));
		}
	}
	
	private List<DifficultyLevelContext> difficultyLevels;
	
	private JPanel difficultyLevelsPane;
	
	public TourDifficultyLevelConfigurationDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.config.motor"), Dialog.ModalityType.APPLICATION_MODAL);
		
		modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);

		buildLayout();
		pack();
		center();
		
		// This transaction is the one that OK finishes and stores and that Cancel rolls back.
		modelEnviroment.getUndoManager().startTransaction();
		Collection<TourDifficultyLevelModel>allTourDifficultyLevels = modelEnviroment.getAllCaller().getTourCaller().fetchAllTourDifficultyLevels();
		difficultyLevels = new ArrayList<DifficultyLevelContext>(allTourDifficultyLevels.size());
		boolean foundDefault = false;
		for (TourDifficultyLevelModel dl : allTourDifficultyLevels) {
			if (dl.getType() == TourDifficultyLevelType.DEFAULT)
				foundDefault = true;
			difficultyLevels.add(new DifficultyLevelContext(dl));
		}
		// Guarantees that a DEFAULT level is present, with a value of 100 when it has to be
		// created here.
		if (!foundDefault) {
			TourDifficultyLevelModel newDl = new TourDifficultyLevelModelImpl();
			newDl.setValue(100.0);
			newDl.setType(TourDifficultyLevelType.DEFAULT);
			difficultyLevels.add(new DifficultyLevelContext(newDl));			
		}
		
		fillData();
		
		// Because the dialog is application-modal, this call blocks until an action disposes the
		// dialog.
		this.setVisible(true);
	}
	
	/**
	 * Relies on difficultyLevelsPane, which getMainComponent creates. Panels are cached per
	 * context, so only new levels get a new row; the removeAll and re-add steps make the screen
	 * order match the sorted list.
	 */
	private void fillData() {
		sortDifficultyLevels();
		difficultyLevelsPane.removeAll();
		
		JPanel header = new JPanel(new GridLayout(1, 4));
		header.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.difficultyLevel") + "(%)"));
		header.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.lower.limit")));
		header.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributevaluedescriptor.upper.limit")));
		header.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
		header.setMinimumSize(new Dimension(10, 30));
		header.setMaximumSize(new Dimension(10000, 30));
		difficultyLevelsPane.add(header);
		
		for(DifficultyLevelContext dlc:difficultyLevels) {
			if (dlc.pane == null)
				dlc.createPane();
			difficultyLevelsPane.add(dlc.pane);
		}
		difficultyLevelsPane.validate();
		repaint(10);
	}
	
	/**
	 * Sort order: used levels first, then DEFAULT, then ascending effective lower limit. For
	 * example, DEFAULT plus levels with lower limits 20 and 5 sort as DEFAULT, 5, 20.
	 */
	private void sortDifficultyLevels() {
		Collections.sort(difficultyLevels, new Comparator<DifficultyLevelContext>(){
			@Override
			public int compare(DifficultyLevelContext o1, DifficultyLevelContext o2) {
				if (o1.used)
					return -1;
				if (o2.used)
					return 1;
				if (o1.tdlm.getType() == TourDifficultyLevelType.DEFAULT)
					return -1;
				if (o2.tdlm.getType() == TourDifficultyLevelType.DEFAULT)
					return 1;
				double d1 = getLowerLimit(o1.tdlm);
				double d2 = getLowerLimit(o2.tdlm);
				return Double.compare(d1,d2);
			}});
	}
	
	/**
	 * Orders a copy of the list purely by effective lower limit and skips DEFAULT. Each range must
	 * have lower < upper, and its lower limit must be above the previous upper limit. For example,
	 * [0,10] followed by [10,20] fails because 10 >= 10, while [0,10] followed by [11,20] passes.
	 * lastUpperLimit starts at -1, so a first lower limit of 0 passes.
	 */
	private boolean checkValid() {
		sortDifficultyLevels();
		boolean b = true;
		
		List<DifficultyLevelContext> rangeOrder = new ArrayList<DifficultyLevelContext>(difficultyLevels);
		Collections.sort(rangeOrder, new Comparator<DifficultyLevelContext>(){
			@Override
			public int compare(DifficultyLevelContext o1, DifficultyLevelContext o2) {
				return Double.compare(getLowerLimit(o1.tdlm), getLowerLimit(o2.tdlm));
			}});
		
		double lastUpperLimit = -1.0;
		for (DifficultyLevelContext dlc:rangeOrder) {
			TourDifficultyLevelModel difficultyLevel = dlc.tdlm;
			if (difficultyLevel.getType() == TourDifficultyLevelType.DEFAULT)
				continue;
			double lowerLimit = getLowerLimit(difficultyLevel);
			// A missing upper limit means the range is open-ended, so any level that sorts after
			// it fails the overlap test.
			double upperLimit = difficultyLevel.getUpperLimit() == null ? Double.MAX_VALUE : difficultyLevel.getUpperLimit();
			if (lowerLimit >= upperLimit) {
				b = false;
			}
			if (lastUpperLimit >= lowerLimit) {
				b = false;
			}
			lastUpperLimit = upperLimit; 
		}
		
		if (!b) {
			// A single warning covers all problems found.
			JOptionPane.showMessageDialog(getParent(), ModelEnviroment.getMessageResolver().resolveMessage("messages.error.invalidConfiguration"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
		}
		
		return b;
	}
	
	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) { 
			
			private static final long serialVersionUID = 7098722661210720603L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// An invalid configuration leaves the dialog and its transaction open.
				if (!checkValid())
					return;
				UndoManager undoManager = modelEnviroment.getUndoManager();
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.config"));
				try {
					undoManager.storeTransactions();
					dispose();
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}
			}
		} ;
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) { 
			
			private static final long serialVersionUID = 5159193120169120226L;

			@Override
			public void actionPerformed(ActionEvent e) {
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Discards every change made since the constructor started the transaction,
				// including deletions.
				undoManager.rollbackTransaction();
				dispose();
			}
		} ;
	}

	@Override
	protected Component getMainComponent() {
		// Builds a scrolling vertical box of level rows above a bar holding the "+" and "-"
		// buttons, and assigns difficultyLevelsPane, which fillData fills.
		JPanel buttonPane = new JPanel(new GridLayout(1,2));
		
		JButton add = new JButton(new AbstractAction() {
			
			private static final long serialVersionUID = 2801580650971816191L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new level has no limits, so getLowerLimit gives Double.MAX_VALUE and the level
				// sorts last. checkValid rejects it until limits are entered, because its lower
				// and upper values are then both MAX_VALUE.
				TourDifficultyLevelModel newDl = new TourDifficultyLevelModelImpl();
				newDl.setType(TourDifficultyLevelType.AVERAGE_DISTANCE);
				difficultyLevels.add(new DifficultyLevelContext(newDl));
				fillData();
			}
		});
		add.setText("+");
		buttonPane.add(add);
		JButton remove = new JButton(new AbstractAction() {
			
			private static final long serialVersionUID = 8274177167380769548L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteLastDifficultyLevel();
			}
		});
		remove.setText("-");
		buttonPane.add(remove);
		
		
		difficultyLevelsPane = new JPanel();
		BoxLayout boxLayout = new BoxLayout(difficultyLevelsPane, BoxLayout.Y_AXIS);
		difficultyLevelsPane.setLayout(boxLayout);
		JScrollPane scrollPane = new JScrollPane(difficultyLevelsPane);
		scrollPane.setPreferredSize(new Dimension(700,200));
		
		JPanel main = new JPanel(new BorderLayout());
		main.add(scrollPane, BorderLayout.CENTER);
		main.add(buttonPane,BorderLayout.SOUTH);
		return main;
	}
	
	/**
	 * Gives the effective lower limit used for sorting. DEFAULT gives 0. A level with only an
	 * upper limit, for example 30, also gives 0.
	 */
	private double getLowerLimit(TourDifficultyLevelModel difficultyLevel) {
		if (difficultyLevel.getType() != null && difficultyLevel.getType() == TourDifficultyLevelType.DEFAULT)
			return 0.0;
		// levels without any limit are sorted to the end
		if (difficultyLevel.getLowerLimit() == null && difficultyLevel.getUpperLimit() == null) 
			return Double.MAX_VALUE;
		if (difficultyLevel.getLowerLimit() == null)
			return 0.0;
		return difficultyLevel.getLowerLimit();
	}

	/**
	 * Targets the last level in the current sorted order, and DEFAULT is never removed. A stored
	 * level that the server reports as in use is kept and marked used, which moves it to the front
	 * on the next sort, so the next "-" targets a different level. Any other level is removed from
	 * the list and its model is deleted. The view is refreshed in every case.
	 */
	protected void deleteLastDifficultyLevel() {
		if (difficultyLevels != null && !difficultyLevels.isEmpty()) {
			DifficultyLevelContext last = difficultyLevels.get(difficultyLevels.size()-1);
			if (last.tdlm.getType() == TourDifficultyLevelType.DEFAULT) {
				ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.notAllowedDel"),this);
				return;
			} else {
				TourCaller tc = modelEnviroment.getAllCaller().getTourCaller();
				if (last.tdlm.getId() != null && tc.isUsedTourDifficultyLevel(last.tdlm)) {
					last.used = true;
					ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.difficultyLevel.used"),this);
				} else {
					difficultyLevels.remove(last);
					last.tdlm.delete();
				}
			}
		}
		fillData();
	}

}
