/*
 * Builds a deliverer from full DTOs, turns it into a model through the ModelCache of a local
 * ModelEnviroment, opens DelivererEmploymentDialog on it and inspects the tabs the dialog lays
 * out. First the environment is set up: a German message resolver, properties choosing the local
 * binding communication type, and a ModelEnviroment built with ALL_ALLOWED, whose cache creates
 * the models. The helpers walk the Swing component tree depth first: find returns the first
 * component a predicate accepts, and findAll collects every JTextField in tree order.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.base.PoiFullDto;
import de.alrevio.peppergis.dto.base.PoiProxyDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorFullDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardFullDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardProxyDto;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class DelivererEmploymentDialogTest {

	/**
	 * Milliseconds per day, used for dates thirty days back and ahead so that one reward has
	 * started and the other has not.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * The dialog shows the deliverer's name, the parcel of its POI, its street and mission factors
	 * and the reward in force today, not a later one.
	 */
	@Test
	public void theDialogShowsTheNameAddressFactorsAndTheRewardInForceToday() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

		// Every dated part starts thirty days ago so that it is in force on the day the test runs.
		Date past = new Date(System.currentTimeMillis() - 30 * DAY);
		// The parts are linked by proxy DTOs that carry the same ids as the full DTOs: the POI to
		// its parcel, the location to its POI, the employment to its factor, and the deliverer to
		// its employment, rewards and location.
		ParcelFullDto parcel = new ParcelFullDto(8107L, 1L);
		PoiFullDto poi = new PoiFullDto(8106L, 1L);
		poi.setParcel(new ParcelProxyDto(8107L, 1L));
		DelivererLocationFullDto location = new DelivererLocationFullDto(8105L, 1L);
		location.setStaffPoi(new PoiProxyDto(8106L, 1L));
		location.setStartTime(past);
		DelivererFactorFullDto factor = new DelivererFactorFullDto(8104L, 1L);
		factor.setStreetFactor(1.25);
		factor.setMissionFactor(0.75);
		factor.setStartTime(past);
		DelivererEmploymentFullDto employment = new DelivererEmploymentFullDto(8103L, 1L);
		employment.setFactors(new DelivererFactorDto[] { new DelivererFactorProxyDto(8104L, 1L) });
		DelivererRewardFullDto current = new DelivererRewardFullDto(8101L, 1L);
		current.setHourReward(11.5);
		current.setStartTime(past);
		// This reward starts thirty days ahead, so only the 11.5 reward is in force today; the
		// assertion on the last tab rules out 13.0.
		DelivererRewardFullDto later = new DelivererRewardFullDto(8102L, 1L);
		later.setHourReward(13.0);
		later.setStartTime(new Date(System.currentTimeMillis() + 30 * DAY));
		DelivererFullDto deliverer = new DelivererFullDto(8100L, 1L);
		deliverer.setDelivererNumber("17");
		deliverer.setFirstName("Eva");
		deliverer.setLastName("Ott");
		deliverer.setEmployment(new DelivererEmploymentProxyDto(8103L, 1L));
		deliverer.setReward(new DelivererRewardDto[] { new DelivererRewardProxyDto(8101L, 1L),
				new DelivererRewardProxyDto(8102L, 1L) });
		deliverer.setLocations(new DelivererLocationDto[] { new DelivererLocationProxyDto(8105L, 1L) });
		ModelCache cache = modelEnviroment.getModelCache();
		// Every dependency passes through the cache before the deliverer's model is created, and
		// the deliverer's proxies name these ids.
		for (Dto dto : new Dto[] { parcel, poi, location, factor, employment, current, later }) {
			cache.getModel(dto);
		}
		DelivererModel model = cache.getModel(deliverer);

		// The dialog is built but never shown; the first JTabbedPane found in its component tree
		// is the one checked.
		JTabbedPane tabs = (JTabbedPane) find(new DelivererEmploymentDialog(null, modelEnviroment, model, false),
				JTabbedPane.class::isInstance);
		assertEquals(4, tabs.getTabCount());
		// On the first tab, the second text field in tree order holds the first and last name
		// joined by a space.
		assertEquals("Eva Ott", texts(tabs.getComponentAt(0))[1].getText());
		assertTrue(tabs.getComponentAt(1) instanceof ParcelAddressPane);
		JComboBox<?> factors = (JComboBox<?>) find(tabs.getComponentAt(2), JComboBox.class::isInstance);
		// The factor combo's first item starts with the street and the mission factor, each
		// formatted by ClientFormUtil and joined by " / ", followed by " - "; the rest of the text
		// is not checked.
		assertTrue(String.valueOf(factors.getItemAt(0)).startsWith(
				ClientFormUtil.getNumberString(1.25) + " / " + ClientFormUtil.getNumberString(0.75) + " - "));
		// The reward tab's first text field shows the current hourly reward of 11.5 in the same
		// number format.
		assertEquals(ClientFormUtil.getNumberString(11.5), texts(tabs.getComponentAt(3))[0].getText());
	}

	private static JTextField[] texts(Component component) {
		return findAll(component).toArray(new JTextField[0]);
	}

	/**
	 * A JTextField is added itself and not searched further, any other container contributes its
	 * children's fields in child order, and any other component adds nothing.
	 */
	private static List<JTextField> findAll(Component component) {
		List<JTextField> result = new ArrayList<>();
		if (component instanceof JTextField) {
			result.add((JTextField) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				result.addAll(findAll(child));
			}
		}
		return result;
	}

	/**
	 * Tests each component before its children, so it returns the first match in pre-order, or
	 * null when nothing in the subtree fits.
	 */
	private static Component find(Component component, Predicate<Component> fits) {
		if (fits.test(component)) {
			return component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, fits);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
