/*
 * Builds the data manager's menu bar from the owning DataManagerGui. It holds a parcel menu, the
 * GUI's own import and export menus, a reconciliation menu of search actions, and a segment menu
 * that appears only when the user has the DATE_MANAGER module. Most actions are anonymous
 * subclasses whose getParent looks up the GUI's window on each call. For admins the export menu
 * gets two CSV export actions, which start disabled. The GUI switches them with
 * setExportResultEnabled and setExportMarkedEnabled and can detach them with removeMenuItems.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.action.parcel.AddParcelAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.datamanager.actions.AreaByAdressSearchingAction;
import de.alrevio.peppergis.datamanager.actions.CoordinateSearchingAction;
import de.alrevio.peppergis.datamanager.actions.DataClientExportFileAction;
import de.alrevio.peppergis.datamanager.actions.HousenumberRangeSearchingAction;
import de.alrevio.peppergis.datamanager.actions.HousenumberSearchingAction;
import de.alrevio.peppergis.datamanager.actions.ParcelAreaMappingAction;
import de.alrevio.peppergis.datamanager.actions.PostcodeDistrictReleationSearchingAction;
import de.alrevio.peppergis.datamanager.actions.RemoveParcelRoutingSegmentAction;
import de.alrevio.peppergis.datamanager.actions.RoutingSegmentEvaluationAction;
import de.alrevio.peppergis.datamanager.actions.StreetSearchingAction;
import de.alrevio.peppergis.importer.action.MultipleParcelEditorAction;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;

public class DataManagerControlGui extends JMenuBar {
	private static final long serialVersionUID = 7314181282817625113L;

	/**
	 * Both export actions stay null unless createExportMenu ran for an admin, and the setters
	 * below check for that.
	 */
	private DataClientExportFileAction exportResult;
	private DataClientExportFileAction exportMarked;
	
	//Variablen um die Items für "Exportieren" um Admin Rolle generisch zu behandeln
	private DataManagerGui dataManagerGui;
	/**
	 * These are the items returned when the export actions were added. They are kept so
	 * removeMenuItems can take exactly these two out of the GUI's export menu again.
	 */
	private JMenuItem menuItemExportResult;
	private JMenuItem menuItemExportMarked;
	
	/**
	 * The GUI must already answer getModelEnvironment, getImportMenu and getExportMenu when passed
	 * in, because buildLayout reads them during construction.
	 */
	public DataManagerControlGui(DataManagerGui dataManagerGui) {
		this.dataManagerGui = dataManagerGui;
		buildLayout();
	}

	private void buildLayout() {
		
		// create parcel menu item
		JMenu parcelMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
		// After the base doAfter runs, the save button's enabled state is recomputed from canSave,
		// so it reflects the GUI after the addition.
		parcelMenu.add(new AddParcelAction(dataManagerGui, dataManagerGui.getModelEnvironment()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doAfter() {
				super.doAfter();
				dataManagerGui.setSaveButtonEnabled(dataManagerGui.canSave());
			}
			
		});
		parcelMenu.add(new MultipleParcelEditorAction(this));
		add(parcelMenu);

		// additional import menu items
		JMenu importMenu = dataManagerGui.getImportMenu();
		// The GUI may supply no import menu, and then the bar shows none.
		if (importMenu != null)
			add(importMenu);
		
		// add export menu items
		JMenu exportMenu = createExportMenu();
		// This is null only when the GUI has no export menu and the user is not an admin; then the
		// bar gets no export entry.
		if (exportMenu != null)
			add(exportMenu);

		// get special actions
		JMenu csvGeoCodingMenu = new JMenu("Abgleich");
	
		// add postcode/district list action
		csvGeoCodingMenu.add(new PostcodeDistrictReleationSearchingAction() {
			private static final long serialVersionUID = 1018632807373904294L;

			@Override
			protected Window getParent() {
				// The window is looked up on each call rather than stored, so it is the window
				// containing the GUI at that moment.
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		
		csvGeoCodingMenu.add(new StreetSearchingAction() {
			private static final long serialVersionUID = 1230933654448676126L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		
		csvGeoCodingMenu.add(new HousenumberSearchingAction() {
			private static final long serialVersionUID = -4019602734762564212L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		
		csvGeoCodingMenu.add(new HousenumberRangeSearchingAction() {
			private static final long serialVersionUID = -9019180388668672303L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		
		// add action to search for areas by given address
		csvGeoCodingMenu.add(new AreaByAdressSearchingAction() {
			private static final long serialVersionUID = 3054855855868796400L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		
		// add action to search by given coordinates
		csvGeoCodingMenu.add(new CoordinateSearchingAction() {
			private static final long serialVersionUID = 3054855855868796400L;

			@Override
			protected Window getParent() {
				return SwingUtils.findWindowParent(dataManagerGui);
			}
			
		});
		add(csvGeoCodingMenu);

		// add segments menu item
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.DATE_MANAGER, true)) {
			JMenu segmentMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.segments"));
			String segmentEvaluationActive = ModelEnviroment.getProperties().getProperty("segment.evaluation.active");
			// The property value, which can be null when the key is unset, is judged by
			// StringUtil.isTrue. Only then are the mapping and evaluation actions added.
			if (StringUtil.isTrue(segmentEvaluationActive)) {
				ParcelAreaMappingAction parcelAreaMappingAction = new ParcelAreaMappingAction(dataManagerGui.getModelEnvironment()) {
					private static final long serialVersionUID = 7264472592622168554L;

					@Override
					protected Window getParent() {
						return SwingUtils.findWindowParent(dataManagerGui);
					}
					
				};
				segmentMenu.add(parcelAreaMappingAction);
				// add evaluation of the current routing segments
				segmentMenu.add(new RoutingSegmentEvaluationAction(dataManagerGui.getModelEnvironment()) {
					private static final long serialVersionUID = 3952944021129472056L;

					@Override
					protected Window getParent() {
						return SwingUtils.findWindowParent(dataManagerGui);
					}
					
				});
			}
			// add delete routing segments for given parcels
			RemoveParcelRoutingSegmentAction removeParcelRoutingSegmentAction = new RemoveParcelRoutingSegmentAction(dataManagerGui.getModelEnvironment()) {
				private static final long serialVersionUID = 3409191947834372570L;

				@Override
				protected Component getParent() {
					return dataManagerGui;
				}
			
			};
			segmentMenu.add(removeParcelRoutingSegmentAction);
			add(segmentMenu);
		}
	}
	
	// create edit menu item
	private JMenu createEditMenu() {
		JMenu edit = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));

		// add save changes menu item
		JMenuItem saveChanges = new JMenuItem("Speichern");
		edit.add(saveChanges);
		
		// add undo menu item
		JMenuItem undo = new JMenuItem("R\u00fcckg\u00e4ngig");
		edit.add(undo);
		
		// add redo menu item
		JMenuItem redo = new JMenuItem("Wiederherstellen");
		edit.add(redo);
		
		// A 5-pixel empty border on every side pads the menu title; createExportMenu applies the
		// same padding.
		edit.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		return edit;
	}

	// create view menu item
	private JMenu createViewMenu() {
		JMenu view = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.view"));

		// add motor segment action
		view.add(new JCheckBoxMenuItem(dataManagerGui.getShowMotorSegmentAction()));

		// add bike segment action
		view.add(new JCheckBoxMenuItem(dataManagerGui.getShowBikeSegmentAction()));
		
		// add foot segment action
		view.add(new JCheckBoxMenuItem(dataManagerGui.getShowFootSegmentAction()));
		
		return view;
	}
	
	private JMenu createExportMenu() {
		// Starts from the GUI's own export menu, which may be null. Only for admins is a menu
		// created when it is missing; for other users the GUI's menu is returned unchanged.
		JMenu export = dataManagerGui.getExportMenu();
		
		boolean isAdminOrSuperUser = ModelEnviroment.getUserInformation().isAdmin();
		
		if (isAdminOrSuperUser) {
			// add export menu
			if (export == null)
				export = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export"));

			// add export result menu item
			menuItemExportResult = export.add(exportResult = new DataClientExportFileAction(SwingUtilities.getWindowAncestor(dataManagerGui), "csv", dataManagerGui, false));
	
			// add export marked menu item
			menuItemExportMarked = export.add(exportMarked = new DataClientExportFileAction(SwingUtilities.getWindowAncestor(dataManagerGui), "csv", dataManagerGui, true));

			// by default deactivate these menu items
			exportResult.setEnabled(false);
			exportMarked.setEnabled(false);
			
			// set empty border
			export.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		
		return export;
	}
	
	public void setExportResultEnabled(boolean enabled) {
		// For non-admins the action was never created, so this call does nothing.
		if (exportResult != null)
			exportResult.setEnabled(enabled);
	}
	
	public void setExportMarkedEnabled(boolean enabled) {
		if (exportMarked != null)
			exportMarked.setEnabled(enabled);
	}
	
	public void removeMenuItems(){
		// Non-admins never received the items, so there is nothing to remove.
		if(!ModelEnviroment.getUserInformation().isAdmin()) return; 
		
		// The menu is fetched from the GUI again. If createExportMenu had to build its own menu,
		// getExportMenu does not return that one, and nothing is removed.
		JMenu export = dataManagerGui.getExportMenu();
		if(export != null){
			if(menuItemExportResult != null)
				export.remove(menuItemExportResult);
			if(menuItemExportMarked != null)
				export.remove(menuItemExportMarked);
		}
	}
	
}
