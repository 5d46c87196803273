package de.alrevio.peppergis.client.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tripel;

public class CustomerManagerAccessTest {

	/**
	 * The customers go to the application as the OPEN_CUSTOMER message in the form its handler
	 * hands on to the customer window: the ids, no customer to select and no title.
	 */
	@Test
	public void theCustomersAreHandedToTheCustomerWindowThroughTheApplicationsMessage() {
		AtomicReference<ApplicationMessage<?>> fired = new AtomicReference<>();
		ModelEnviroment.setApplicationGlobalEventHandler(message -> {
			fired.set(message);
			return true;
		});

		CustomerManagerAccess.showCustomers(null, new LinkedHashSet<>(Arrays.asList(4L, 7L)));

		assertEquals(ApplicationMessage.Message.OPEN_CUSTOMER, fired.get().getMessage());
		@SuppressWarnings("unchecked")
		Tripel<List<Long>, Long, String> payload = (Tripel<List<Long>, Long, String>) fired.get().getPayload();
		assertEquals(Arrays.asList(4L, 7L), payload.getElement1());
		assertNull(payload.getElement2());
	}
}
