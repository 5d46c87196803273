/*
 * Builds OptInCallDialog for a call action on the EDT, inside an undo transaction that is rolled
 * back afterwards, and checks two kinds of call. An executed call must show its worker and role
 * disabled. A planned call that is the customer's only action must come back alone from getActions
 * and must still be a planned call after adaptValue. Results are gathered on the EDT into lists
 * and asserted on the test thread, since an assertion thrown inside invokeAndWait would reach the
 * test wrapped in an InvocationTargetException.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AbstractOptInDialogTest {

	/**
	 * A call that was already made opens in its dialog read-only: the dialog of a call has no
	 * sender, and its worker and role are disabled.
	 */
	@Test
	public void anExecutedCallOpensReadOnly() throws Exception {
		ModelEnviroment modelEnviroment = modelEnviroment();
		List<Boolean> enabled = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			modelEnviroment.getUndoManager().joinTransaction();
			modelEnviroment.getUndoManager().startTransaction();
			ModelEnviroment.setUserInformation(new DefaultUserInformation(new UserModelImpl(), Collections.emptyMap()));
			CustomerModel customer = new CustomerModelImpl();
			CustomerActionModel call = new CustomerActionModelImpl();
			call.setType(CustomerActionType.CALL);
			call.setPlanTime(new Date());
			// The execute time is what marks this call as already made.
			call.setExecuteTime(new Date());
			call.setContent("{\"WORKER\":null,\"USER_ROLE\":null}");
			// Only the call points to the customer here; the second test adds the call through
			// customer.addAction instead.
			call.setCustomer(customer);
			OptInCallDialog dialog = new OptInCallDialog(call, customer, modelEnviroment, null);
			// worker and userRole are fields reached directly from this package.
			enabled.add(dialog.worker.isEnabled());
			enabled.add(dialog.userRole.isEnabled());
			dialog.dispose();
			// Undoes the transaction opened above instead of finishing it.
			modelEnviroment.getUndoManager().rollbackTransaction();
		});
		assertFalse("worker editable", enabled.get(0));
		assertFalse("role editable", enabled.get(1));
	}

	/**
	 * A planned call that is the customer's last action has no follow-up yet: the dialog returns
	 * the call alone, and writing the form back leaves it a planned call.
	 */
	@Test
	public void theLastActionOfACustomerIsNotItsOwnFollowUp() throws Exception {
		ModelEnviroment modelEnviroment = modelEnviroment();
		List<Object> seen = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			modelEnviroment.getUndoManager().joinTransaction();
			modelEnviroment.getUndoManager().startTransaction();
			ModelEnviroment.setUserInformation(new DefaultUserInformation(new UserModelImpl(), Collections.emptyMap()));
			CustomerModel customer = new CustomerModelImpl();
			CustomerActionModel call = new CustomerActionModelImpl();
			call.setType(CustomerActionType.CALL);
			call.setStatus(CustomerActionStatus.PLANNED);
			call.setPlanTime(new Date());
			call.setContent("{\"WORKER\":null,\"USER_ROLE\":null}");
			// Makes the call the customer's last and only action.
			customer.addAction(call);
			OptInCallDialog dialog = new OptInCallDialog(call, customer, modelEnviroment, null);
			// Writes the form back into the call before its type and status are read.
			dialog.adaptValue();
			seen.add(dialog.getActions().equals(Collections.singletonList(call)));
			seen.add(call.getType());
			seen.add(call.getStatus());
			dialog.dispose();
			modelEnviroment.getUndoManager().rollbackTransaction();
		});
		assertEquals(Arrays.asList(true, CustomerActionType.CALL, CustomerActionStatus.PLANNED), seen);
	}

	/**
	 * Installs an English message resolver and the local-binding communication type, then builds a
	 * fresh environment. ModelEnviroment's message resolver and properties are static, so each
	 * call replaces those set by the previous one.
	 */
	private static ModelEnviroment modelEnviroment() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		return new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
	}
}
