/*
 * Checks the mapper's three lookups: from a DTO instance to its model interface, from a model
 * interface to its implementation class, and from a model interface to its full DTO class; a DTO
 * without a model must be refused.
 */
package de.alrevio.peppergis.client.model;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.admin.UserSessionModel;
import de.alrevio.peppergis.client.model.admin.UserSessionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionSortOrderModel;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.admin.UserSessionFullDto;
import de.alrevio.peppergis.dto.admin.UserSessionProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionSortOrderProxyDto;
import de.alrevio.peppergis.exception.DataCorruptException;

import org.junit.Test;

public class ModelClassMapperTest {

	private final ModelClassMapper mapper = new ModelClassMapper();

	@Test
	public void fullAndProxyDtoLeadToTheModelItsImplementationAndBack() {
		assertEquals(UserSessionModel.class, mapper.getModelClassForDto(new UserSessionFullDto(1L, 1L)));
		assertEquals(UserSessionModel.class, mapper.getModelClassForDto(new UserSessionProxyDto(1L, 1L)));
		assertEquals(UserSessionModelImpl.class, mapper.getImplClassForModel(UserSessionModel.class));
		// Going back from the model, the full DTO class is expected, not the proxy one.
		assertEquals(UserSessionFullDto.class, mapper.getDtoClassForModel(UserSessionModel.class));
	}

	@Test
	public void aModelInAnotherPackageThanItsDtoIsFound() {
		// The DTO lives in dto.base while its model lives in model.subscription, so the lookup
		// cannot rest on matching package names.
		assertEquals(SubscriptionSortOrderModel.class,
				mapper.getModelClassForDto(new SubscriptionSortOrderProxyDto(2L, 1L)));
	}

	@Test(expected = DataCorruptException.class)
	public void aDtoWithoutModelIsRefused() {
		// An anonymous subclass has no model counterpart, and the test expects a
		// DataCorruptException for it.
		mapper.getModelClassForDto(new AbstractProxyDto(3L, 1L) {
			private static final long serialVersionUID = 1L;
		});
	}
}
