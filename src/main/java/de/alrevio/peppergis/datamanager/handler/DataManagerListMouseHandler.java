/*
 * Handles mouse input on a list of models in the data manager window. A left double-click opens an
 * application-modal parcel dialog for the selected item, but only when the GUI's current type is
 * one of the parcel types. A right-click or platform popup trigger builds a new context menu each
 * time. Its actions inactivate, unmark, deselect or center the current selection, or delete
 * junctions for it. Inactivation runs all selected models inside one undo-manager transaction,
 * which is finished only if no model was aborted and no error was collected, and rolled back
 * otherwise.
 */
package de.alrevio.peppergis.datamanager.handler;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.DeleteParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;
import de.alrevio.peppergis.datamanager.gui.DeleteJunctionsDialog;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class DataManagerListMouseHandler extends MouseAdapter {
	
	private JList<? extends Model> list;
	private DataManagerGui gui;
	
	public DataManagerListMouseHandler (JList<? extends Model> list,
	                               DataManagerGui gui) {
		this.list = list;
		this.gui = gui;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		if ( e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
	    	Model selected = (Model)getList().getSelectedValue();
	    	Window parent = SwingUtils.findWindowParent(getGui());
	    	ModelEnviroment modelEnviroment = getGui().getModelEnvironment();
	    	// Only the four parcel types open a dialog; every other type falls through to default
	    	// and does nothing. The cast to ParcelModel below relies on the list holding parcels
	    	// whenever one of these types is current.
	    	switch ( gui.getCurrentType() ) {
				case ALL_PARCELS:
				case VIRTUAL_PARCEL:
				case PARCEL:
				case INACTIVE_PARCELS:
					{
			    	ParcelDialog parcelDialog = new ParcelDialog(
			    			parent,
			    			(ParcelModel)selected,
							Dialog.ModalityType.APPLICATION_MODAL,
			    			modelEnviroment,
							true,
							DateProvider.NOW_DATE_PROVIDER) {
						private static final long serialVersionUID = 5950808141524877574L;
						// External editing is switched off for dialogs opened from this list.
						@Override
						protected boolean isExternalEditEnabled() {
							return false;
						}
					};
			    	parcelDialog.setVisible(true);						
					break;
				}
				default:
					break;
			}
	    	
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Pressing is routed through mouseReleased because platforms differ on whether
		// isPopupTrigger is true on press or on release. With the extra BUTTON3 check, a
		// right-click reaches showPopupMenu on both press and release.
		mouseReleased(e);
	}
	
	@Override
	public void mouseReleased( MouseEvent e ) {
		if ( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ) {
			showPopupMenu ( e );
		}
	}
	
	private void showPopupMenu(MouseEvent e) {
		int x = e.getX ();
		int y = e.getY ();
		
		JPopupMenu pm = new JPopupMenu ();
		String inactivate = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate");
		// The selection is captured once, when the menu opens, so the inactivate action works on
		// the models selected at that moment even if the selection changes before the item is
		// clicked.
		final List<? extends Model> selectedValuesList = getList().getSelectedValuesList();
		AbstractAction deleteAction = new AbstractAction( 
				inactivate ) {
			private static final long serialVersionUID = -805497886438444321L;
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				// Every model in the run shares this transaction so that the whole run can be
				// finished or rolled back as one undo step.
				getGui().getModelEnvironment().getUndoManager().startTransaction();
				ErrorMessages errorMessages = new ErrorMessages();
				boolean notAborted = true;
				Iterator<? extends Model> selIterator = selectedValuesList.iterator();
				// The loop stops at the first model whose delete returns false, meaning the user
				// declined or aborted; the remaining models are not processed.
				while ( notAborted && selIterator.hasNext() ) {
					Model model =  selIterator.next();
					notAborted = delete ( model, errorMessages );
				}
				if ( errorMessages.hasErrors() ) {
					Image image;
					try {
						// The icon is read from the classpath, and a read failure is rethrown as
						// an unchecked exception.
						image = ImageIO.read(DataManagerListMouseHandler.class.getResourceAsStream("/images/pepper.png"));
					} catch (IOException ex) {
						throw new RuntimeException(ex);
					}
					ErrorMessageDialog errorMessageDialog = 
							new ErrorMessageDialog(
									SwingUtils.findWindowParent( getGui() ),
									ModelEnviroment.getMessageResolver(),
									errorMessages,
									image);
					errorMessageDialog.setVisible(true);
					// Any collected error forces the rollback branch, even when no dialog was
					// aborted.
					notAborted = false;
				}
				if ( notAborted ) {
					getGui().getModelEnvironment().getUndoManager().finishTransaction( inactivate );
				} else {
					// After rollback, the captured selection is passed to setMarkedMapList as the
					// first list, with an empty second list.
					getGui().getModelEnvironment().getUndoManager().rollbackTransaction();
					getGui().setMarkedMapList( selectedValuesList, new LinkedList<Model>() );
				}
			}
		};
		// The flags are ORed, so the item is enabled if any selected parcel can be inactivated.
		// For example, two selected parcels of which only one qualifies still enable it; no
		// ParcelModel in the selection leaves it disabled.
		boolean canInactivate = false;
		for ( Model model : selectedValuesList ) {
			if ( model instanceof ParcelModel ) {
				ParcelModel parcel = (ParcelModel)model;
				canInactivate |= ParcelModelUtil.canGetInactivated(parcel);
			}			
		}
		deleteAction.setEnabled( canInactivate );
		pm.add( deleteAction );
		
		pm.add( new AbstractAction( 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.data.removeFromList") ) {
			private static final long serialVersionUID = -8831673773386429337L;
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				// Here null goes in the first position and the current selection in the second,
				// the reverse of the calls elsewhere that pass models first.
				getGui().setMarkedMapList(
						null, getList().getSelectedValuesList() );
			}
		});
		
		pm.add( new AbstractAction( 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.voidSelection") ) {
			private static final long serialVersionUID = -805497886438444321L;
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				getList().clearSelection();
			}
		});
		
		pm.add( new AbstractAction( 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.center") ) {
			private static final long serialVersionUID = -805497886438444321L;
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				// Unlike the inactivate action, this reads the selection at click time.
				List<? extends Model> selectedValuesList = getList().getSelectedValuesList();
				getGui().getMapEditorPanel().centerModels(selectedValuesList);
			}
		});
		
		final String deleteJunctions = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete.junctions");
		pm.add( new AbstractAction( 
				deleteJunctions ) {
			private static final long serialVersionUID = -6441246823463341937L;
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				DeleteJunctionsDialog dialog = new DeleteJunctionsDialog(
						getList().getSelectedValuesList(),
						getGui().getModelEnvironment(),
						getGui(),
						deleteJunctions,
						Dialog.ModalityType.APPLICATION_MODAL);
				dialog.setVisible(true);
			}
		});
		
		// The coordinates come from the triggering event, so the menu appears at the click point
		// relative to the list.
		pm.show(list, x, y);
	}

	/**
	 * Inactivates one model through DeleteParcelDialog and returns false when the run must stop.
	 * For parcel types with undoable changes pending, the user must first confirm; any answer but
	 * Yes returns false at once, without opening the dialog, refreshing or repainting. For
	 * non-parcel types notAborted stays true, and only the removal check and repaint run.
	 */
	private boolean delete( final Model model, ErrorMessages errorMessages) {
		boolean notAborted = true;
		switch ( gui.getCurrentType()) {
			case ALL_PARCELS:
			case VIRTUAL_PARCEL:
			case PARCEL:
			case INACTIVE_PARCELS:
			{
				if ( gui.getModelEnvironment().getUndoManager().canUndo() ) {
					MessageResolver res = ModelEnviroment.getMessageResolver();
					int choice = JOptionPane.showConfirmDialog(
							gui,
							res.resolveMessage("messages.default.pendingChangesNecessaryToProceed"),
							res.resolveMessage("messages.confirm.save.title"), 
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if ( choice != JOptionPane.YES_OPTION ) {
						return false;
					}
				}
				final ParcelModel parcel = (ParcelModel)model;
				DeleteParcelDialog deleteParcelDialog = new DeleteParcelDialog(
						parcel, 
						getGui().getModelEnvironment(),
						getGui(),
						errorMessages,
						true);
				deleteParcelDialog.setVisible(true);	
				notAborted = !deleteParcelDialog.isAborted();
				// The cache refresh runs after the dialog closes, whether it was aborted or not.
				gui.getModelEnvironment().getModelCache().refreshRek(parcel, true, true);					
				break;
			}
			default:
				break;
		}
		// Because errorMessages is shared across the whole loop, an error collected for an earlier
		// model also keeps later models from being removed from the GUI.
		if ( !errorMessages.hasErrors() ) {
			if ( notAborted && model.isDeleted() ) {
				gui.removeModel(model);
			}
		}
		// Requests a repaint within at most 10 milliseconds.
		getList().repaint(10);
		return notAborted;
	}

	public JList<? extends Model> getList() {
		return list;
	}

	public DataManagerGui getGui() {
		return gui;
	}	
}
