/*
 * Shows a right-click menu for the selected parcels in a legend list. The menu has three actions:
 * edit each parcel's building coordinate and routes on the parent's map pane, optionally delete
 * parcels, and center the map. Coordinate edits are applied only when the editor result differs
 * from the parcel's current coordinate and segments. Each applied edit is wrapped in an
 * undo-manager transaction, after which the list, the navigator and the parent GUI are refreshed.
 * Deletion goes through a dialog whose completion hook removes the parcel from the list model.
 */
package de.alrevio.peppergis.clienttools.parceleditor;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.DeleteParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class ParcelLegendMouseListener extends MouseAdapter {
	private JList parcelJList;
	private ParcelEditorGui parent;
	private ModelEnviroment modelEnviroment;
	private GeoClientHelper geoClientHelper;
	
	public ParcelLegendMouseListener(final JList parcelList, final ModelEnviroment modelEnviroment, final ParcelEditorGui parent) {
		this.parent = parent;
		this.parcelJList = parcelList;
		this.modelEnviroment = modelEnviroment;
		this.geoClientHelper = new GeoClientHelper(modelEnviroment);
	}
	
	@Override
	public void mouseReleased(final MouseEvent e) {
		// Forwarding the release lets the popup appear on platforms where the popup trigger fires
		// on release rather than on press.
		mousePressed(e);
	}
	
	@Override
	public void mousePressed(final MouseEvent e) {
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
			showRoutingPopupMenu(e);
		}
	}
	
	private void showRoutingPopupMenu(final MouseEvent e) {
		
		final Object[] selObjects = this.parcelJList.getSelectedValues();
		// Without a selection no menu is shown at all.
		if (selObjects.length == 0) {
			return;
		}
		// The set drops duplicate selections, but its iteration order need not match the list
		// order.
		final Collection<ParcelModel> tupels = new HashSet<ParcelModel>(selObjects.length);
		for (final Object o : selObjects) {
			tupels.add((ParcelModel) o);
		}
		
		final JPopupMenu popupMenu = new JPopupMenu();
		
		popupMenu.add(new AbstractAction("Gebäude-Koordinate bearbeiten") {
			private static final long serialVersionUID = -8210513826838906210L;
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				
				// The try wraps the whole loop, so an IOException for one parcel skips the dialogs
				// for the remaining parcels.
				try {
					for (final ParcelModel tupel : tupels) {
						createCoordinateMapDialog(tupel);
					}
				}
				catch (final IOException e1) {
					JOptionPane.showMessageDialog(ParcelLegendMouseListener.this.parcelJList, "properties error");
				}
			}
			
		});
		// Deleting is offered only when the configuration property map.parcel.deleteAllowed is
		// reported true by StringUtil.isTrue.
		if (StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("map.parcel.deleteAllowed"))) {
			popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.parcel.deleted", "")) {
				private static final long serialVersionUID = -1293471591888928863L;
				
				@Override
				public void actionPerformed(final ActionEvent e) {
					
					// A single ErrorMessages collects failures from every deletion, so at most one
					// error dialog appears after all parcels are processed.
					final ErrorMessages errorMessages = new ErrorMessages();
					for (final ParcelModel tupel : tupels) {
						deleteParcel(tupel, errorMessages);
					}
					if (errorMessages.hasErrors()) {
						final Image image;
						try {
							image =
									ImageIO.read(ParcelLegendMouseListener.class
											.getResourceAsStream("/images/pepper.png"));
						} catch (final IOException ex) {
							// A missing or unreadable icon resource turns into an unchecked
							// exception instead of showing the error dialog without an image.
							throw new RuntimeException(ex);
						}
						final ErrorMessageDialog errorMessageDialog =
								new ErrorMessageDialog(SwingUtils.findWindowParent(ParcelLegendMouseListener.this.parent),
										ModelEnviroment.getMessageResolver(), errorMessages, image);
						errorMessageDialog.setVisible(true);
					}
				}
			});
		}
		
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.center")) {
			private static final long serialVersionUID = -8370990316626174473L;
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Only one parcel is centered even when several are selected, and because the set
				// is a HashSet it is not necessarily the top one in the list.
				final ParcelModel parcel = tupels.iterator().next();
				Coordinate coordinate =
						parcel == null || parcel.getGeom() == null ? null : parcel.getGeom().getCoordinate();
				// When the parcel, its geometry or its coordinate is absent, or GeoUtil considers
				// the coordinate unset, the map is centered on WGS84 0,0 instead.
				if (GeoUtil.isNullCoordinate(coordinate)) {
					coordinate = Wgs84Factory.INSTANCE.createCoordinate(0d, 0d);
				}
				final ParcelLayerRenderer layerRenderer = ParcelLegendMouseListener.this.parent.getLayerRenderer();
				layerRenderer.center(coordinate);
				
			}
		});
		popupMenu.show(this.parcelJList, e.getX(), e.getY());
	}
	
	private void deleteParcel(final ParcelModel parcel, final ErrorMessages errorMessages) {
		
		final DeleteParcelDialog dialog =
				new DeleteParcelDialog(parcel, this.modelEnviroment, this.parent, errorMessages) {
					
					private static final long serialVersionUID = 6872425691291769576L;
					
					@Override
					public void after() {
						((DefaultListModel) ParcelLegendMouseListener.this.parcelJList.getModel()).removeElement(parcel);
						ParcelLegendMouseListener.this.parcelJList.repaint(10l);
					}
				};
		dialog.setVisible(true);
	}
	
	private void createCoordinateMapDialog(final ParcelModel parcel) throws IOException {
		Coordinate startCoordinate = null;
		String title = "";
		final ImmutablePoint geom = parcel.getGeom();
		startCoordinate = geom == null ? null : Wgs84Factory.INSTANCE.createCoordinate(geom.getCoordinate());
		title = ParcelModelUtil.getAddress(parcel);
		// A parcel without a point geometry has no start position, so it is reported as not
		// editable and no editor is opened.
		if (startCoordinate == null) {
			JOptionPane.showMessageDialog(this.parcelJList,
					ModelEnviroment.getMessageResolver().resolveMessage("gui.location.error.noEditable"));
		}
		else {
			// The motor, foot and bike route segments are handed to the editor so they can be
			// edited together with the coordinate.
			this.parent.showCoordinateEditorMapPane(title, startCoordinate,
					ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.MOTORCAR),
					ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.FOOT),
					ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.BIKE), true);
			this.parent.getCoordinateEditorMapPane().setStreetName(ParcelModelUtil.getStreetName(parcel));
			final GeomEditorResult result = this.parent.getCoordinateEditorMapPane().getResult();
			// Comparing against the current coordinate and all three segments avoids recording an
			// undo step when nothing was changed.
			if (result.isChanged(startCoordinate, parcel.getMotorSegment(), parcel.getFootSegment(),
					parcel.getBikeSegment())) {
				// The transaction is started before setGeomResult so that every model change it
				// makes is undone as one step, labelled with the parcel's address.
				this.modelEnviroment.getUndoManager().startTransaction();
				ParcelModelUtil.setGeomResult(parcel, result, this.geoClientHelper);
				
				this.parcelJList.repaint(10l);
				this.parent.getNavigatorPanel().repaint(10l);
				this.modelEnviroment.getUndoManager().finishTransaction("Gebäude (" + title + ") wurde verschoben.");
				this.parent.update();
			}
		}
	}
}
