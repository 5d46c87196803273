/*
 * Shows a right-click menu for a Swing list of location-bearing models that lets the user edit the
 * selected models' locations on a map or delete them. Subclasses supply the parcel behind each
 * model, the menu and undo texts, and the deletion itself. Editing opens the parent's coordinate
 * editor once per model. A confirmed change runs inside an undo transaction: either the shared
 * parcel is moved for every object attached to it, or a new address parcel is created and each
 * attached object is pointed at it. Deleting removes each model through the subclass and from the
 * list model inside one undo transaction.
 */
package de.alrevio.peppergis.clienttools.location;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.address.AddressPane;
import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wrapper.LocationableObjectsModelWrapper;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public abstract class AbstractLocationBasedLegendMouseListener<T extends Model>
		extends
			MouseAdapter {

	/**
	 * Source of the selection; the delete action casts its model to DefaultListModel, so the list
	 * must be backed by one.
	 */
	private JList modelList;
	/**
	 * Supplies the coordinate editor dialog, its result and exit value, and the navigator panel
	 * that is repainted after an edit.
	 */
	private AbstractLocationEditorPane parent;
	private ModelEnviroment modelEnviroment;

	public AbstractLocationBasedLegendMouseListener(final JList modelList, final ModelEnviroment modelEnviroment, final AbstractLocationEditorPane parent) {
		this.parent = parent;
		this.modelList = modelList;
		this.modelEnviroment = modelEnviroment;
	}

	/**
	 * Swing raises the popup trigger on press on some platforms and on release on others, so both
	 * events go through the same check.
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		this.mousePressed(e);
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		if (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)) {
			this.showRoutingPopupMenu(e);
		}

	}

	/**
	 * Text recorded as the undo entry when an edited location is committed.
	 */
	protected abstract String getChangedText(T model);

	/**
	 * May return null; the edit then does nothing for that model.
	 */
	protected abstract ParcelModel getParcelFromModel(T m);

	protected abstract boolean checkIfOnlyObjectInCollections(T m, Collection<CustomerModel> customerWithLocation,
			Collection<PoiModel> poisChangedWithLocation, Collection<StopModel> stopsWithLocation,
			Collection<SubscriptionModel> subscriptionsWithLocation);

	/**
	 * Receives the whole selection so that one undo entry can describe all deleted models.
	 */
	protected abstract String getDeletedMessage(Collection<T> models);

	private void showRoutingPopupMenu(final MouseEvent e) {

		// An empty selection shows no menu at all.
		final Object[] selObjects = this.modelList.getSelectedValues();
		if (selObjects.length == 0) {
			return;
		}

		// Collecting into a HashSet drops duplicate elements and loses list order, so edit dialogs
		// may open in any order; the list is expected to hold only T, which the unchecked cast
		// relies on.
		final Collection<T> models = new HashSet<>(selObjects.length);
		for (final Object o : selObjects) {
			models.add((T) o);
		}
		final JPopupMenu popupMenu = new JPopupMenu();

		popupMenu.add(new AbstractAction(this.getEditActionName(models)) {

			private static final long serialVersionUID = -8210513826838906210L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// The first IOException ends the loop, so the models after the failing one are not
				// edited.
				try {
					for (final T model : models) {
						AbstractLocationBasedLegendMouseListener.this.createCoordinateMapDialog(model);
					}
				} catch (final IOException e1) {
					JOptionPane.showMessageDialog(AbstractLocationBasedLegendMouseListener.this.modelList, "properties error");
				}
			}
		});

		popupMenu.add(new AbstractAction(this.getDeleteActionName(models)) {

			private static final long serialVersionUID = -1293471591888928863L;

			@Override
			public void actionPerformed(final ActionEvent e) {

				final UndoManager undoManager = AbstractLocationBasedLegendMouseListener.this.modelEnviroment.getUndoManager();
				final DefaultListModel dlm = (DefaultListModel) AbstractLocationBasedLegendMouseListener.this.modelList.getModel();
				// Every deletion in the selection goes into one transaction, so a single undo
				// restores all of them.
				undoManager.startTransaction();
				for (final T model : models) {
					AbstractLocationBasedLegendMouseListener.this.delete(model);
					// Removing from the list model as well as through delete keeps the visible
					// list in step with the model.
					dlm.removeElement(model);
				}
				undoManager.finishTransaction(AbstractLocationBasedLegendMouseListener.this.getDeletedMessage(models));
			}
		});

		popupMenu.show(this.modelList, e.getX(), e.getY());
	}

	protected abstract String getDeleteActionName(Collection<T> models);

	protected abstract String getEditActionName(Collection<T> models);

	/**
	 * Called once per selected model inside the open undo transaction.
	 */
	protected abstract void delete(T model);

	/**
	 * Opens the map editor for the model's parcel and loops until the user either leaves the
	 * dialog unchanged or a commit or rollback has happened; it ends with parent.update() unless
	 * the model has no parcel.
	 */
	private void createCoordinateMapDialog(final T model) throws IOException {

		final ParcelModel parcel = this.getParcelFromModel(model);
		if (parcel == null) {
			return;
		}
		final LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);

		Coordinate startCoordinate = null;
		// A parcel without a geo location starts the editor at latitude and longitude 0.0, 0.0.
		if (wrapper.getGeoLocation() == null) {
			startCoordinate = Wgs84Factory.INSTANCE.createCoordinate(0.0, 0.0);
		} else {
			startCoordinate = Wgs84Factory.INSTANCE.createCoordinate(wrapper.getGeoLocation().getCoordinate());
		}

		final String title = ParcelModelUtil.getAddress(parcel);
		// The current segments for car, foot and bike are kept so that result.isChanged can
		// compare the edited values against them.
		final SegmentModel motorSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.MOTORCAR);
		final SegmentModel footSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.FOOT);
		final SegmentModel bikeSegment = ParcelModelUtil.getRouteSegment(parcel, RouteVehicleType.BIKE);

		JDialog dialog = this.parent.showCoordinateEditorMapPane(title, startCoordinate, motorSegment, footSegment, bikeSegment, true);
		do {

			GeomEditorResult result = this.parent.getCoordinateEditorMapPane().getResult();

			final Integer lastExitValue = this.parent.getCoordinateEditorMapPane().getLastExitValue();

			// Only a zero exit value combined with a real change opens a transaction; any other
			// exit leaves the loop with nothing written.
			if ((lastExitValue == 0) && result.isChanged(startCoordinate, motorSegment, footSegment, bikeSegment)) {
				this.modelEnviroment.getUndoManager().startTransaction();

				Boolean ok = this.handleMore(parcel, result);

				if (ok == null) {
					// This is a bad trick: Den Dialog neu anzeigen.
					dialog.setVisible(true);

					result = this.parent.getCoordinateEditorMapPane().getResult();
				} else {
					// True commits under the subclass's change text; false, from reset or an
					// aborted new address, rolls back every change made in handleMore.
					if (ok) {
						this.modelEnviroment.getUndoManager().finishTransaction(this.getChangedText(model));
					} else {
						this.modelEnviroment.getUndoManager().rollbackTransaction();
					}
					// Repaints are requested within 10 ms, so the list and the navigator show the
					// new location.
					this.modelList.repaint(10);
					this.parent.getNavigatorPanel().repaint(10);
					// Setting dialog to null ends the do-while loop.
					dialog = null;
				}
				this.parent.repaint(10);
			} else {
				dialog = null;
			}
		} while (dialog != null);
		this.parent.update();
	}

	/**
	 * Lists every object attached to the parcel and lets the user move them all, give them a new
	 * address, or reset. It returns false for reset or when no new address is given, which makes
	 * the caller roll back.
	 */
	private Boolean handleMore(final ParcelModel parcel, final GeomEditorResult result) {

		final StreetNetCaller streetNetCaller = this.modelEnviroment.getAllCaller().getStreetNetCaller();

		// Die an der Parcel hängenden Model laden.
		final Collection<Model> models = streetNetCaller.getParcelAttached(CollectionUtil.buildHashSet(parcel.getId()));
		// The wrapper sorts the loaded models into customers, subscriptions, stops, POIs, letters
		// and agencies, which the message and the reassignment below both read.
		final LocationableObjectsModelWrapper wrapper = new LocationableObjectsModelWrapper(models);

		final StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importedLocation.moreObjectsAreAttached"))
				.append(":");

		if (!wrapper.getCustomers().isEmpty()) {
			sb.append("\n\n")
					.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customers"))
					.append(":\n")
					.append(StringUtil.implode(wrapper.getCustomers(), "\n", new NameGenerator<CustomerLocationRelationModel>() {
						@Override
						public String getName(final CustomerLocationRelationModel c) {
							return c.getCustomer().getCustomerNumber();
						}
					}));
		}
		if (!wrapper.getSubscriptions().isEmpty()) {
			sb.append("\n\n")
					.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"))
					.append(":\n")
					.append(StringUtil.implode(wrapper.getSubscriptions(), "\n", new NameGenerator<SubscriptionModel>() {
						@Override
						public String getName(final SubscriptionModel s) {
							return s.getSubscriptionNumber();
						}
					}));

		}
		if (!wrapper.getStops().isEmpty()) {

			sb.append("\n\n").append(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stops")).append(":\n")
					.append(StringUtil.implode(wrapper.getStops(), "\n", new NameGenerator<StopModel>() {
						@Override
						public String getName(final StopModel s) {
							return s.getName();
						}
					}));
		}
		if (!wrapper.getPois().isEmpty()) {
			sb.append("\n\n").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois")).append(":\n")
					.append(StringUtil.implode(wrapper.getPois(), "\n", new NameGenerator<PoiModel>() {
						@Override
						public String getName(final PoiModel s) {
							return s.getPoiNumber();
						}
					}));
		}
		if (!wrapper.getLetters().isEmpty()) {

			sb.append("\n\n").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters")).append(":\n")
					.append(StringUtil.implode(wrapper.getLetters(), "\n", new NameGenerator<LetterModel>() {
						@Override
						public String getName(final LetterModel s) {
							return s.getLetterNumber();
						}
					}));
		}

		if (!wrapper.getAgencys().isEmpty()) {

			sb.append("\n\n").append(ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agencies")).append(":\n")
					.append(StringUtil.implode(wrapper.getAgencys(), "\n", new NameGenerator<AgencyModel>() {
						@Override
						public String getName(final AgencyModel s) {
							return s.getAgencyNumber();
						}
					}));
		}

		final JPanel panel = new JPanel(new BorderLayout());

		// Fifty rows with zero columns lets the scroll pane and layout choose the width.
		final JTextArea area = new JTextArea(sb.toString(), 50, 0);
		area.setEditable(false);
		panel.add(new JScrollPane(area), BorderLayout.CENTER);

		// Each option's index matches a switch case: 0 moves the parcel, 1 asks for a new address,
		// 2 resets.
		final Object[] options = {
				ModelEnviroment.getMessageResolver().resolveMessage("messages.importedLocation.moveAll"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.importedLocation.newAdress"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.resetChanges") };

		// Closing the option dialog returns -1, which falls to the default case, so true is
		// returned and the caller finishes the transaction with nothing changed.
		boolean b = true;
		final int option = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(this.parent), panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
		switch (option) {
			// Every attached object refers to this same parcel, so changing its geometry moves all
			// of them at once.
			case 0 :
				// Die Parcel soll neu gesetzt werden.
				this.updateParcel(parcel, result);
				break;

			case 1 :

				// The address form is prefilled from the old parcel; null means the user declined
				// to enter a new address.
				final ParcelModel newParcel = this.handleNewParcel(LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel), result);
				if (newParcel == null) {
					b = false;
					break;
				}

				for (final AgencyModel m : wrapper.getAgencys()) {
					m.setParcel(newParcel);
				}
				for (final CustomerLocationRelationModel m : wrapper.getCustomers()) {
					m.setParcel(newParcel);
				}
				for (final LetterModel m : wrapper.getLetters()) {
					m.setParcel(newParcel);
				}
				for (final PoiModel m : wrapper.getPois()) {
					m.setParcel(newParcel);
				}

				for (final StopModel m : wrapper.getStops()) {
					m.setParcel(newParcel);
				}

				// A subscription is not moved as a whole; only those customer locations in its
				// time data that still point at the old parcel are moved, and any on other parcels
				// are left as they are.
				wrapper.getSubscriptions().forEach(o -> {
					o.iterateSubscriptionTimeData().forEachRemaining(std -> {
						final CustomerLocationRelationModel cl = std.getCustomerLocation();
						if ((cl != null) && parcel.equals(cl.getParcel())) {
							cl.setParcel(newParcel);
						}
					});

				});

				break;

			case 2 :

				b = false;
				break;

			default :
				break;
		}

		return b;
	}

	/**
	 * Copies the edited point and all three route segments onto the existing parcel, so every
	 * object referring to it sees the new position.
	 */
	private void updateParcel(final ParcelModel parcel, final GeomEditorResult result) {
		final ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(result.getCoordinate());

		parcel.setGeom(newPoint);
		parcel.setMotorSegment(result.getMotorSegment());
		parcel.setFootSegment(result.getFootSegment());
		parcel.setBikeSegment(result.getBikeSegment());

	}

	/**
	 * Legt eine neue Adresse mit dem Koordinaten an.
	 */
	private ParcelModel handleNewParcel(final LocationWrapper wrapper, final GeomEditorResult result) {

		final JPanel panel = new JPanel(new BorderLayout());

		// The form starts with the server's default country before the old parcel's address is
		// filled in.
		final AddressPane addressPane = new AddressPane(this.modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry());
		addressPane.setLocation(wrapper);

		panel.add(addressPane, BorderLayout.CENTER);

		for (;;) {
			final int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this.parent), panel,
					ModelEnviroment.getMessageResolver().resolveMessage("address.address"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch (d) {
				case JOptionPane.NO_OPTION :
				case JOptionPane.CANCEL_OPTION :
					return null;

				case JOptionPane.OK_OPTION :

					// The DTO is built from the form fields, with the coordinate taken from the
					// map editor rather than from the form.
					final LogisticLocationDto<String> location = new LogisticLocationDto<>("");
					location.setCity(addressPane.getCity());
					location.setCountry(addressPane.getCountry().name());
					location.setDistrict(addressPane.getDistrict());
					location.setHousenumber(String.valueOf(addressPane.getHousenumber()));
					location.setExtension(addressPane.getHousenumberExtension());
					location.setPostcode(addressPane.getPostcode());
					location.setStreet(addressPane.getStreet());
					final ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(result.getCoordinate());
					location.setGeom(ImmutablePointDto.create(newPoint));

					final ImportCaller importCaller = this.modelEnviroment.getAllCaller().getImportCaller();

					// The returned parcel may already exist, so the lines below overwrite its
					// geometry and segments with the editor result whether it was found or newly
					// imported.
					final ParcelModel parcel = importCaller.findOrImportParcel(location, ParcelType.VIRTUAL);

					// Überschreibe die Koordinaten
					parcel.setGeom(newPoint);
					parcel.setMotorSegment(result.getMotorSegment());
					parcel.setFootSegment(result.getFootSegment());
					parcel.setBikeSegment(result.getBikeSegment());
					// The current user is recorded as editor, and the import process is set to
					// OPEN.
					parcel.setEditorUser(ModelEnviroment.getUserInformation().getUserModel());
					parcel.setImportProcess(ImportParcelProcess.OPEN);

					return parcel;
			}
		}

	}

	/**
	 * Lets subclasses reach the undo manager and server callers, for example from delete.
	 */
	protected ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

}
