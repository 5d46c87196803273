/*
 * Checks that AddressParcelPane.createParcel refuses to create a parcel and shows the coordinate
 * warning when no valid coordinates are at hand. It covers three cases: an address filled from a
 * parcel without a point, an address typed into a fresh pane, and a pane cleared after showing a
 * parcel with a point. Each test runs the pane work in a FutureTask on the event dispatch thread.
 * While the warning blocks that task, the test thread looks through the open windows for a showing
 * JDialog holding a JOptionPane. It compares the message with the resolved key and answers with
 * OK, so the task can finish and return its result, expected to be null.
 */
package de.alrevio.peppergis.client.gui.parcel;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.map.PostcodeAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.PostcodeModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;
import org.springframework.core.io.ClassPathResource;

public class AddressParcelPaneTest {

	/**
	 * A complete address whose parcel has no point shows the coordinates 0/0; creating a parcel
	 * from it is refused with the warning on the coordinates.
	 */
	@Test
	public void aParcelIsNotCreatedAtTheZeroCoordinatesOfAnAddressWithoutPoint() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		// City, district, postcode, street and house number are chained into a complete address,
		// but the parcel gets no geometry, so the point is the only missing piece.
		CityModel city = new CityModelImpl();
		city.setName("Musterstadt");
		DistrictModel district = new DistrictModelImpl();
		district.setName("Mitte");
		district.setCity(city);
		PostcodeModel postcode = new PostcodeModelImpl();
		postcode.setName("12345");
		PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
		relation.setPostcode(postcode);
		relation.setDistrict(district);
		StreetModel street = new StreetModelImpl();
		street.setName("Hauptweg");
		street.setPostcodeDistrictRelation(relation);
		ParcelModel parcel = new ParcelModelImpl();
		parcel.setStreet(street);
		parcel.setHouseNumber("3");

		// A FutureTask lets the result of the event-thread work be read later with get.
		FutureTask<ParcelModel> created = new FutureTask<>(() -> {
			AddressParcelPane pane = new AddressParcelPane(modelEnviroment, BorderLayout.WEST, false);
			pane.fillValues(parcel);
			return pane.createParcel();
		});
		// Queued with invokeLater: if the warning dialog is modal it blocks this task, and
		// invokeAndWait would block the test thread as well, leaving nothing to answer the dialog.
		SwingUtilities.invokeLater(created);
		JOptionPane warning = null;
		// The loop ends once a warning is found or once the task has finished without showing one,
		// which then fails the assertion with "no warning shown". There is no timeout, so a task
		// that blocks on something else makes the test hang.
		while (warning == null && !created.isDone()) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				// The warning == null check keeps the first option pane found when several dialogs
				// are showing.
				if (window instanceof JDialog && window.isShowing() && warning == null) {
					warning = (JOptionPane) find(window, JOptionPane.class::isInstance);
				}
			}
		}
		assertNotNull("no warning shown", warning);
		// Compared with the text resolved in English, the locale set above.
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("errors.import.coordsNotValid"),
				warning.getMessage());
		// Copied into a local that is never reassigned, because the lambda cannot capture warning,
		// which the loop reassigns.
		JOptionPane shown = warning;
		// Setting the value on the option pane closes the dialog that shows it, so createParcel
		// can go on and return.
		SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
		// get waits for the task to end; null means no parcel was created.
		assertNull(created.get());
	}

	/**
	 * On a pane that was never filled the coordinate fields are empty; an address typed into it
	 * is refused with the warning on the coordinates instead of failing.
	 */
	@Test
	public void aParcelIsNotCreatedWithoutCoordinatesOnAFreshPane() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		PostcodeModel postcode = new PostcodeModelImpl();
		postcode.setName("12345");

		FutureTask<ParcelModel> created = new FutureTask<>(() -> {
			// Built with true as third argument, unlike the first test, and never filled, so the
			// coordinate fields keep whatever the pane starts with.
			AddressParcelPane pane = new AddressParcelPane(modelEnviroment, BorderLayout.WEST, true);
			List<Component> fields = new ArrayList<>();
			// Collects every descendant component of the pane, so the combo box and text fields
			// can be picked out by type.
			fields.addAll(components(pane, Component.class));
			((PostcodeAutoCompleteComboBox) fields.stream().filter(c -> c instanceof PostcodeAutoCompleteComboBox)
					.findFirst().get()).setSelectedItem(postcode);
			// The plain text fields in order: key, city, district, street, house number, extension.
			List<JTextField> texts = fields.stream().filter(c -> c.getClass() == JTextField.class)
					.map(c -> (JTextField) c).collect(Collectors.toList());
			// Indices 1, 3 and 4 are city, street and house number in the order given above; key
			// and district stay empty. The filter matches the exact class JTextField, so
			// subclasses of it are left out of this list.
			texts.get(1).setText("Musterstadt");
			texts.get(3).setText("Hauptweg");
			texts.get(4).setText("3");
			// fillValues is never called here, so no coordinates come from a parcel.
			return pane.createParcel();
		});
		SwingUtilities.invokeLater(created);
		JOptionPane warning = null;
		while (warning == null && !created.isDone()) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && warning == null) {
					warning = (JOptionPane) find(window, JOptionPane.class::isInstance);
				}
			}
		}
		assertNotNull("no warning shown", warning);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("errors.import.coordsNotValid"),
				warning.getMessage());
		JOptionPane shown = warning;
		SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
		assertNull(created.get());
	}

	/**
	 * Clearing the pane empties the coordinates as well: an address typed after it does not get
	 * the point of the parcel shown before, and creating it is refused with the warning on the
	 * coordinates.
	 */
	@Test
	public void aClearedPaneDoesNotKeepTheCoordinatesOfTheParcelShownBefore() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		CityModel city = new CityModelImpl();
		city.setName("Musterstadt");
		DistrictModel district = new DistrictModelImpl();
		district.setName("Mitte");
		district.setCity(city);
		PostcodeModel postcode = new PostcodeModelImpl();
		postcode.setName("12345");
		PostcodeDistrictRelationModel relation = new PostcodeDistrictRelationModelImpl();
		relation.setPostcode(postcode);
		relation.setDistrict(district);
		StreetModel street = new StreetModelImpl();
		street.setName("Hauptweg");
		street.setPostcodeDistrictRelation(relation);
		ParcelModel parcel = new ParcelModelImpl();
		parcel.setStreet(street);
		parcel.setHouseNumber("3");
		// Unlike the first test, this parcel has a point, so the pane shows real coordinates
		// before the clear.
		parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(9.99, 53.55)));

		FutureTask<ParcelModel> created = new FutureTask<>(() -> {
			AddressParcelPane pane = new AddressParcelPane(modelEnviroment, BorderLayout.WEST, true);
			// Filling and then clearing is the order under test: the fill puts the point into the
			// pane and the clear must drop it.
			pane.fillValues(parcel);
			pane.clear();
			List<Component> fields = new ArrayList<>();
			fields.addAll(components(pane, Component.class));
			((CountryComboBox) fields.stream().filter(c -> c instanceof CountryComboBox).findFirst().get())
					.setSelectedValue(Country.GERMANY);
			((PostcodeAutoCompleteComboBox) fields.stream().filter(c -> c instanceof PostcodeAutoCompleteComboBox)
					.findFirst().get()).setSelectedItem(postcode);
			// The plain text fields in order: key, city, district, street, house number, extension.
			List<JTextField> texts = fields.stream().filter(c -> c.getClass() == JTextField.class)
					.map(c -> (JTextField) c).collect(Collectors.toList());
			texts.get(1).setText("Musterstadt");
			// Street and number (Nebenweg 5) differ from the parcel shown before (Hauptweg 3), so
			// a kept point would end up on a different address.
			texts.get(3).setText("Nebenweg");
			texts.get(4).setText("5");
			return pane.createParcel();
		});
		SwingUtilities.invokeLater(created);
		JOptionPane warning = null;
		while (warning == null && !created.isDone()) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && warning == null) {
					warning = (JOptionPane) find(window, JOptionPane.class::isInstance);
				}
			}
		}
		assertNotNull("no warning shown", warning);
		assertEquals(ModelEnviroment.getMessageResolver().resolveMessage("errors.import.coordsNotValid"),
				warning.getMessage());
		JOptionPane shown = warning;
		SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
		assertNull(created.get());
	}
}
