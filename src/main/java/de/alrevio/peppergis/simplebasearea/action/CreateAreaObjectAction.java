/*
 * Opens a modal dialog that creates one new area object in the panel's edit base layer, inside one
 * undo transaction. createAreaObject opens the transaction and builds the object with an optional
 * polygon and forced shortcut and display name. It then shows a CommonDialog around a
 * NewAreaObjectPane. OK validates the shortcut with checkShortcut and, for freehand layers,
 * rebuilds parcel relations in handleDefaults, then commits or rolls back; Cancel always rolls
 * back. After a commit, createAndShowArea selects and renders the object, and getNames offers a
 * separate name prompt with the same key checks.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.area.NewAreaObjectDistributionOrderExtensionHandler;
import de.alrevio.peppergis.simplebasearea.action.area.NewAreaObjectPane;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.Timer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Menu or toolbar action that starts the creation dialog for the panel it was built with,
 * optionally with a reference area.
 */
public class CreateAreaObjectAction extends AbstractAction {

	/**
	 * Only this constructor binds Ctrl+N; the three-argument form leaves the action without an
	 * accelerator.
	 */
	public CreateAreaObjectAction(
		BaseLayerEditorPanel baseLayerEditorPanel, 
		String name) {
		this(baseLayerEditorPanel, name, null);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
	}
	
	public CreateAreaObjectAction(
		BaseLayerEditorPanel baseLayerEditorPanel, 
		String name,
		AreaObjectModel refArea) {
		super(name);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.refArea = refArea;
	}

	
	private static final long serialVersionUID = 3583960656979603477L;
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * May be null; it is only handed on to NewAreaObjectPane.
	 */
	private AreaObjectModel refArea; 
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		CreateAreaObjectAction.createAreaObject(baseLayerEditorPanel, refArea);
	}
	
	
	/**
	 * Shortcut with no forced name, no geometry and no callback, so the user enters everything in
	 * the dialog.
	 */
	public static void createAreaObject(BaseLayerEditorPanel baseLayerEditorPanel, AreaObjectModel refArea) {
		createAreaObject(baseLayerEditorPanel, null, null, null, refArea);
	}

	
	/**
	 * forcedName holds the shortcut in element 1 and the display name in element 2, polygon
	 * becomes the geometry as given (also when null), and doOnOk receives the object after a
	 * successful commit. The method returns only after the application-modal dialog is disposed.
	 */
	public static void createAreaObject(
			BaseLayerEditorPanel baseLayerEditorPanel, 
			Tupel<String, String> forcedName,
			ImmutablePolygonKind polygon,
			Consumer<AreaObjectModel> doOnOk,
			AreaObjectModel refArea) 
	{
		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
		AreaLayerModel layer = baseLayerEditorPanel.getEditBaseLayer();
		
		// The transaction is opened before anything is created, so every later change can be
		// committed as one undo step or dropped on Cancel or rollback. Each exit path must finish
		// or roll it back.
		modelEnviroment.getUndoManager().startTransaction();
		
		final AreaObjectModel areaObject = new AreaObjectModelImpl();
		areaObject.setGeom(polygon);

		areaObject.setAreaLayer(layer);
		
		if (forcedName != null) {
			areaObject.setShortcut(forcedName.getElement1());
			areaObject.setDisplayname(forcedName.getElement2());
		}
		final NewAreaObjectPane newAreaObjectPane = new NewAreaObjectPane(modelEnviroment,
			areaObject, forcedName, refArea);
		
		CommonDialog dialog = new CommonDialog(
			SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
			ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.new"), 
			Dialog.ModalityType.APPLICATION_MODAL 
		)  {
			private static final long serialVersionUID = 5065977803582190828L;

			@Override
			protected Action getOkAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.ok")) {

					private static final long serialVersionUID = -5455361459442361467L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// An invalid or taken key only shows a message in checkShortcut; the
						// dialog and the transaction stay open for another try.
						String shortcut = newAreaObjectPane.getShortcut();
						if (checkShortcut(shortcut,
								baseLayerEditorPanel)) {
							try {

								// An UpdateFailedException from here goes to the catch below,
								// which shows its message and also leaves the dialog and
								// transaction open.
								newAreaObjectPane.createAreaObjectModel();
								AreaLayerModel areaLayer = areaObject.getAreaLayer();
								AreaObjectGenInfoDiscriminator discriminator = areaLayer.getDiscriminator();
								
								// TRUE by default, so cell layers and any other layer kinds commit
								// without extra handling; only freehand layers can produce FALSE
								// or null.
								Boolean b = Boolean.TRUE;
						
								switch (discriminator) {
									case AREA_OBJECT_GEN_FREEHAND:
									case AREA_OBJECT_GEN_REAL_FREEHAND:
										b = handleDefaults(areaObject, baseLayerEditorPanel, newAreaObjectPane.getDate());
										break;
									case AREA_OBJECT_MACRO_CELL:
									case AREA_OBJECT_MICRO_CELL:
										break;
									default:
										break;
								}
								
								// null means the user aborted; keep the dialog open
								if (b != null) {

									// TRUE commits with a message naming the new shortcut and
									// display name. FALSE rolls back; both cases then close the
									// dialog.
									if (b) {
										createAndShowArea(areaObject,
												baseLayerEditorPanel, doOnOk);
										
										modelEnviroment.getUndoManager().finishTransaction(
											ModelEnviroment.getMessageResolver().resolveMessage(
												"messages.area.areaCreated", 
												areaObject.getShortcut(),
												areaObject.getDisplayname()));
									} else {
										modelEnviroment.getUndoManager().rollbackTransaction();
									}
									dispose();
								}
							} catch (EditableSubComponent.UpdateFailedException e1) {
								JOptionPane
										.showMessageDialog(
												SwingUtils
														.findWindowOrInternalFrameParent(newAreaObjectPane),
												e1.getMessage(),
												ModelEnviroment
														.getMessageResolver()
														.resolveMessage(
																"messages.default.error"),
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				};

			}

			@Override
			protected Component getMainComponent() {
				return newAreaObjectPane;
			}

			@Override
			protected Action getCancelAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.cancel")) {

					private static final long serialVersionUID = -6477490585926151044L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Cancel discards everything done since the transaction started, including
						// any partial input already applied to the model.
						modelEnviroment.getUndoManager().rollbackTransaction();
						dispose();
					}
				};
			}
			
			@Override
			public void setVisible(boolean b) {
				super.setVisible(b);
			}
		};
		// pack sizes the dialog from its content, so it has to follow buildLayout, which supplies
		// the main component and buttons.
		dialog.buildLayout();
		
		dialog.pack();
		dialog.validate();
		
		SwingUtils.center(dialog, SwingUtils
				.findWindowOrInternalFrameParent(baseLayerEditorPanel));
		
		
		// Blocks here while the modal dialog is open; OK or Cancel ends it through dispose.
		dialog.setVisible(true);

	}

	
	/**
	 * Selects only the new object, places it in the mark set, runs the drop-mark action and then
	 * the callback. It adds the object to the current area renderer's buckets and copies parcel
	 * relations from objects marked in cell layers. Finally it refreshes the selection info and
	 * re-adds the object to the edit layer renderer's buckets.
	 */
	private static void createAndShowArea(final AreaObjectModel areaObject,
			BaseLayerEditorPanel baseLayerEditorPanel,
			Consumer<AreaObjectModel> doOnOk) {
		baseLayerEditorPanel.select(
			Collections.singleton(areaObject));
		
		baseLayerEditorPanel.replaceWithMarkSet(false);
		

		// Runs the panel's drop-mark action directly with a null event.
		baseLayerEditorPanel.getDropMarkAction().actionPerformed(null);
		
		if (doOnOk != null) {
			doOnOk.accept(areaObject);
		}
		
		((DefaultGeoObjectBucketsModel)baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel()).addGeom(areaObject);

		// Read after the drop-mark action has run, so it reflects the marks at that point; only
		// keys whose layer is a macro or micro cell layer are processed.
		Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = baseLayerEditorPanel.getObjectMarkSetsHash();
		
		for (AreaLayerModel areaLayer : objectMarkSetsHash.keySet()) {
			
			AreaObjectGenInfoDiscriminator discriminator = areaLayer.getDiscriminator();
			
			switch (discriminator) {
				case AREA_OBJECT_GEN_FREEHAND:
				case AREA_OBJECT_GEN_REAL_FREEHAND:
					break;
				case AREA_OBJECT_MACRO_CELL:
				case AREA_OBJECT_MICRO_CELL:
					handleCells(areaLayer, areaObject, objectMarkSetsHash, baseLayerEditorPanel);
					break;
				default:
					break;
			}

		}		
		
		
		baseLayerEditorPanel.updateSelectAreaObjectsInfo();

		
		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = 
			baseLayerEditorPanel.getEditBaseLayerRenderer().getBucketsModel();
		// Removing first replaces any entry the object already has, so the edit layer renderer
		// holds it once with its current geometry.
		bucketsModel.remove(areaObject);
		bucketsModel.addGeom(areaObject);
	}

	/**
	 * Collects the models of all marked parcels into a set, so a parcel marked twice counts once,
	 * and passes them with their current relations and the normalized date to the
	 * distribution-order handler. Only on TRUE, each parcel loses its relations to areas of the
	 * new object's layer and gains one to the new object. Example: P1 linked to A (same layer) and
	 * B (other layer), P2 unlinked; then A's link is deleted, B's kept, and P1 and P2 both get the
	 * new object. The handler's result, including null, is returned unchanged.
	 */
	private static Boolean handleDefaults(
			final AreaObjectModel areaObject, 
			BaseLayerEditorPanel baseLayerEditorPanel,
			Date date
	) {
		
		AreaLayerModel areaLayer = areaObject.getAreaLayer();
		
		Collection<ParcelModel> parcels = baseLayerEditorPanel.
				getParcelRenderer().getMarkedObjects()
				.stream().map(pl -> pl.getModel()).collect(Collectors.toSet());
		
		Map<ParcelModel, Collection<TemporaryAreaObjectParcelRelation>> parcelAreaMap = 
				baseLayerEditorPanel.
					getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcels(parcels);
		
		Boolean b = NewAreaObjectDistributionOrderExtensionHandler.handleDistributionOrders(
				areaObject, 
				parcels, 
				parcelAreaMap,
				TimeUtil.normalize(date), 
				baseLayerEditorPanel.getModelEnviroment(),
				baseLayerEditorPanel);
		
		// The null check comes first because unboxing a null Boolean would throw.
		if (b != null && b) {
			// replace existing relations of the same layer with the new area
			parcels.forEach((pl) -> {
				Collection<TemporaryAreaObjectParcelRelation> sAreas = parcelAreaMap.get(pl);
				if (sAreas != null) {
					sAreas.stream()
									.filter((a) -> new EqualsBuilder().append(a.getArea().getAreaLayer(), areaLayer).isEquals())
									.forEach((a) -> a.delete());
				}
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().createNewRelation(areaObject, pl);
				
			});
			
		}
		
		return b;
	}
	

	/**
	 * For each object marked in the given cell layer, the new object gets a relation to every
	 * parcel that object is currently related to. A parcel shared by several marked objects leads
	 * to one createNewRelation call per object.
	 */
	private static void handleCells(
			AreaLayerModel areaLayer,
			AreaObjectModel areaObject,
			Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash,
			BaseLayerEditorPanel baseLayerEditorPanel
	) {
		
		Set<AreaObjectModel> areaObjects = objectMarkSetsHash.get(areaLayer);
		Map<AreaObjectModel, Collection<TemporaryAreaObjectParcelRelation>> relMap = 
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForAreas(areaObjects);
		for (AreaObjectModel object : areaObjects) {

			Collection<TemporaryAreaObjectParcelRelation> rels = relMap.get(object);
			
			for (TemporaryAreaObjectParcelRelation rel : rels) {
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().createNewRelation(areaObject, rel.getParcel());
			}
		}
		
	}

	/**
	 * Returns true only for a key that is non-blank, has no whitespace or '%' after trimming, and
	 * is not used by a non-deleted changed area object or a stored object of the current area
	 * layer. Every failing case shows a message and returns false. Example: " A1 " is checked as
	 * "A1" and passes if unused; "A 1" is rejected. The caller keeps its own untrimmed string.
	 */
	private static boolean checkShortcut(
			String areaKey,
			BaseLayerEditorPanel baseLayerEditorPanel) {
	
		if (StringUtil.isBlank(areaKey)) {
			JOptionPane
					.showMessageDialog(
							SwingUtils
									.findWindowOrInternalFrameParent(baseLayerEditorPanel),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.area.error.shortcutMayNotBeEmpty"));
		} else {
			areaKey = areaKey.trim();
			// The first pattern matches any whitespace character and the second any percent sign,
			// anywhere in the trimmed key.
			if (areaKey.matches(".*\\s.*")
					|| areaKey.matches(".*%.*")) {
				JOptionPane.showMessageDialog(
						SwingUtils
								.findWindowOrInternalFrameParent(baseLayerEditorPanel),
						"Schlüssel "+areaKey+" enthält ungültige Zeichen");

			} else {
				AreaObjectModel areaObjectCandidate = null;
				if (baseLayerEditorPanel != null) {
					// look among not yet saved changes first
					Collection<AreaObjectModel> changedAreas = 
							baseLayerEditorPanel.getModelEnviroment().getUndoManager().getChangedObjects(AreaObjectModel.class);
					
					for (AreaObjectModel changed : changedAreas) {
						if (!changed.isDeleted()) {
							String shortcut = changed.getShortcut();
							if (areaKey.equals(shortcut)) {
								areaObjectCandidate = changed;
								break;
							}
						}
					}
				}
				// Only if no pending change uses the key is the current area layer queried for a
				// stored object with it.
				if (areaObjectCandidate == null) {
					
					areaObjectCandidate = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObject(
							baseLayerEditorPanel.getCurrentAreaLayer(), areaKey);
				}
				
				if (areaObjectCandidate != null) {

					JOptionPane.showMessageDialog(
							SwingUtils
									.findWindowOrInternalFrameParent(baseLayerEditorPanel),
							"Schlüssel "+areaKey+" existiert bereits");
	
				} else return true;
			}
		
		}
		
		return false;
		
	}

	
	/**
	 * Builds a plain model with layer, shortcut and display name only: no geometry, no dialog, no
	 * transaction and no key checks.
	 */
	public static AreaObjectModel createAreaObjectModel(String shortCut, String displayName, AreaLayerModel areaLayerModel) {
		final AreaObjectModel areaObject = new AreaObjectModelImpl();
		
		areaObject.setAreaLayer(areaLayerModel);
		areaObject.setShortcut(shortCut);
		areaObject.setDisplayname(displayName);
		return areaObject;
	}

	
	/**
	 * Repeats an OK/Cancel form until the key passes the same checks as checkShortcut or the user
	 * cancels or closes it. It returns the trimmed key with the display name as typed, or null.
	 */
	public static Tupel<String, String> getNames(BaseLayerEditorPanel baseLayerEditorPanel, Component parent, AreaLayerModel areaLayer) {

		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaKey")));
		final JTextField shortcutTextField = new JTextField(15);
		panel.add(shortcutTextField);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName")));
		JTextField displayNameTextField = new JTextField(15);
		panel.add(displayNameTextField);

		// Arranges the four components into 2 rows and 2 columns, starting at offset 5,5, with 10
		// pixels between columns and 2 between rows.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 10, 2);
		int d;
		do {
		
			// focus the shortcut field once the dialog is shown
			Timer timer = new Timer(500, new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					shortcutTextField.requestFocusInWindow();
				}
			});
			// Fires once, 500 ms after start, on the event thread while the modal dialog is
			// showing. A new timer per pass puts the focus back on the key field after each error
			// message.
			timer.setRepeats(false);
			timer.start();
			
	
			d = JOptionPane.showConfirmDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Cancel or closing the window returns null at once, so the loop only repeats after a
			// rejected key.
			if (d != JOptionPane.OK_OPTION) return null; 
			
			String areaKey = shortcutTextField.getText();
			if (StringUtil.isBlank(areaKey)) {
				JOptionPane.showMessageDialog(parent, ModelEnviroment
						.getMessageResolver().resolveMessage("messages.area.error.shortcutMayNotBeEmpty"));
			} else {
				areaKey = areaKey.trim();
				if (areaKey.matches(".*\\s.*")
						|| areaKey.matches(".*%.*")) {
					JOptionPane.showMessageDialog(parent,
							"Schlüssel "+areaKey+" enthält ungültige Zeichen");
	
				} else {
					AreaObjectModel areaObjectCandidate = null;
					if (baseLayerEditorPanel != null) {
						Collection<AreaObjectModel> changedAreas = 
								baseLayerEditorPanel.getModelEnviroment().getUndoManager().getChangedObjects(AreaObjectModel.class);
						
						for (AreaObjectModel changed : changedAreas) {
							if (!changed.isDeleted()) {
								String shortcut = changed.getShortcut();
								if (areaKey.equals(shortcut)) {
									areaObjectCandidate = changed;
									break;
								}
							}
						}
					}
					if (areaObjectCandidate == null) {
						
						areaObjectCandidate = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObject(
								baseLayerEditorPanel.getCurrentAreaLayer(), areaKey);
					}
					
					if (areaObjectCandidate == null) {
						// The display name is neither trimmed nor checked and may be empty.
						return new Tupel<String, String>(areaKey, displayNameTextField.getText());
					} else {
	
						JOptionPane.showMessageDialog(parent,
								"Schlüssel "+areaKey+" existiert bereits");
		
					}
				}
			
			}
			
		} while (d == JOptionPane.OK_OPTION);

		return null;
	}

	

}
