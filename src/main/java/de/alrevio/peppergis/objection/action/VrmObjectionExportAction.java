/*
 * Asks the user for a date window, runs a VRM objection export on the server through an
 * asynchronous dialog, and hands the returned bytes and error messages to the export-file base
 * class. The start call yields a token, and the result is then fetched with that token.
 */
package de.alrevio.peppergis.objection.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.DayWindowPicker;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Window;
import java.util.Collections;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;

public class VrmObjectionExportAction extends AbstractExportFileAction<Object, Object> {

	private static final long serialVersionUID = 4134869072509722253L;

	public VrmObjectionExportAction(final Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"objection.export"), parent, "csv");
		
	}
	
	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object t) throws ClientExportException {
		Tripel<Map<String, byte[]>, ErrorMessages, Object> result = null;
		final MessageResolver mr = ModelEnviroment.getMessageResolver();
		final DayWindowPicker dwp = new DayWindowPicker();
		// The picker is the dialog's message component, so the dates the user picks are read later
		// by startAsynchronous.
		switch (JOptionPane.showConfirmDialog(getParent(), dwp, 
				mr.resolveMessage("messages.date.publication"), JOptionPane.OK_CANCEL_OPTION)) {
		// OK_OPTION equals YES_OPTION, so OK lands here, while Cancel or closing the dialog falls
		// to default and the method returns null.
		case JOptionPane.YES_OPTION:
			final ModelEnviroment me = new ModelEnviroment(getParent(), PeppergisModuleContext.ALL_ALLOWED);
			final Window w = SwingUtils.findWindowParent(getParent());
            final String title = mr.resolveMessage("objection.export");
			MessageResolver mr2 = ModelEnviroment.getMessageResolver();
            String s = mr2.resolveMessage("messages.default.pleaseWait");
			AbstractAsynchronousDialog<DefaultExportDto> d = new AbstractAsynchronousDialog<DefaultExportDto>(w, title, s, 1, me) {
				private static final long serialVersionUID = -268149734991947047L;

				@Override
				protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(
						String token) {
					return me.getAllCaller().getAsynchronousCaller().getExportVrmObjectionResult(token);
				}

				@Override
				protected String startAsynchronous() {
					// Starts the export for the picked window and returns the token that
					// getAsynchronousDto uses.
					return me.getAllCaller().getAsynchronousCaller()
							.exportVrmObjection(dwp.getFrom(), dwp.getTill());
				}
			};
			try {
				DefaultExportDto ed = d.run().getElement1();
				// The content becomes the map's only entry, and the triple's third element stays
				// null.
				result = new Tripel<>(Collections.singletonMap("", ed.getContent()), ed.getErrorMessages(), null);
			} catch (Exception ex) {
				// Any failure while running the dialog is rethrown unchecked, not as
				// ClientExportException.
				throw new RuntimeException(ex);
			}
			me.close();
			break;
		default:
			break;
		}
		return result;
	}
}
