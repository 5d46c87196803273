/*
 * Exports the subscriptions of one area layer, filtered by a validity status and a date, to a CSV
 * file. createContext supplies an empty SubscriptionExportContext, and checkConditions fills it
 * from a parameter pane shown in a confirm dialog. getContent reads that context and runs an
 * asynchronous server export with it. The action keeps one environment in a field that is shared
 * by checkConditions, the pane and the export. After each export, getContent closes that
 * environment and opens a new one. If the context has no layer, getContent returns null without
 * any server call.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.SubscriptionStatus;
import de.alrevio.peppergis.export.SubscriptionValidity;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Unlike the sibling exports, the context type here carries the user's choices from
 * checkConditions to getContent.
 */
public class ExportSubscriptionsAction extends AbstractExportFileAction<ExportSubscriptionsAction.SubscriptionExportContext, Object> {

	private static final long serialVersionUID = -7386768988791061524L;

	/**
	 * Field initializers run after the superclass constructor, so getParent() here sees the parent
	 * passed to super. getContent closes the environment at its end and replaces it with a fresh
	 * one for the next export made by this action.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

	public ExportSubscriptionsAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"), parent, "csv");
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(final SubscriptionExportContext context) throws ClientExportException {

		// The layer stays null when the dialog was never confirmed or the combo box had no
		// selection, and that ends the export with null.
		if (context.layer == null)
			return null;

		// The wait dialog uses the field environment, which is the same instance checkConditions
		// handed to the parameter pane.
		AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.subscription.subscriptions"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {
			private static final long serialVersionUID = -7470505194793690760L;

			@Override
			protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportSubscriptionsByLayerResult(token);
			}

			@Override
			protected String startAsynchronous() {
				// The layer goes to the server as a model object, with the validity already mapped
				// from the chosen status.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().exportSubscriptionsByLayer(context.layer, context.subscriptionValidity, context.date);
			}
		};

		List<DefaultExportDto> exportDtos = new LinkedList<DefaultExportDto>();
		try {
			// The Boolean half of the returned pair is ignored.
			Tupel<DefaultExportDto, Boolean> subscriptionExportDto = asynchronousDialog.run();
			exportDtos.add(subscriptionExportDto.getElement1());
		} catch (Exception ex) {
			// ClientExportException and unchecked exceptions propagate unchanged, and other
			// checked exceptions are wrapped in a RuntimeException.
			if (ex instanceof ClientExportException)
				throw (ClientExportException) ex;

			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;

			throw new RuntimeException(ex);
		}

		// The field must not stay closed, because checkConditions and the next getContent both use
		// it, so a replacement is created at once.
		modelEnviroment.close();
		modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

		// One entry, "Subscriptions", maps to the single export's bytes.
		return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("Subscriptions", exportDtos.get(0).getContent()), exportDtos.get(0).getErrorMessages(), null);
	}

	@Override
	protected SubscriptionExportContext createContext() {
		return new SubscriptionExportContext();
	}

	@Override
	protected boolean checkConditions(SubscriptionExportContext context) {
		// The parameter dialog is shown only when the superclass conditions hold, so a false
		// result from super skips it.
		boolean cond = super.checkConditions(context);

		if (cond) {
			ParameterPane parameterPane = new ParameterPane(modelEnviroment);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(parameterPane, BorderLayout.CENTER);
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.export.question")), BorderLayout.SOUTH);

			// The pane is placed in the centre and a question label under it, and the panel is
			// shown in an OK/Cancel dialog.
			int result = JOptionPane.showConfirmDialog(getParent(), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION);
			switch (result) {
			case JOptionPane.OK_OPTION:
				// The pane's current choices are copied into the context, which is where
				// getContent later reads them.
				context.layer = parameterPane.getLayer();
				context.subscriptionValidity = parameterPane.getValidity();
				context.date = parameterPane.getDate();
				cond = true;
				break;
			// Cancelling or closing the dialog turns the result to false even though the
			// superclass conditions passed.
			default:
				cond = false;
				break;
			}
		}
		return cond;
	}

	/**
	 * This is a mutable holder with no constructor arguments. All three fields start as null until
	 * checkConditions sets them, and the outer class reads them directly.
	 */
	protected class SubscriptionExportContext {
		private AreaLayerModel layer;
		private SubscriptionValidity subscriptionValidity;
		private Date date;
	}

	/**
	 * Lays out three labelled inputs (layer, subscription status and date) in a two-column
	 * SpringLayout grid.
	 */
	private static class ParameterPane extends JPanel {

		private static final long serialVersionUID = 8345704069300904475L;

		private AreaLayerComboBox areaLayerComboBox;
		private EnumComboBox<SubscriptionStatus> subscriptionValidity;
		private CalendarDatePicker datePicker;

		public ParameterPane(ModelEnviroment modelEnviroment) {
			super(new SpringLayout());
			buildLayout(modelEnviroment);
		}

		private void buildLayout(ModelEnviroment modelEnviroment) {
			int row = 0;

			UserInformation userInfo = ModelEnviroment.getUserInformation();
			// Admins get a box filled through the environment with all
			// AreaObjectGenInfoDiscriminator values, and everyone else gets a box built from an
			// empty list.
			if (userInfo.isAdmin())
				areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, false, AreaObjectGenInfoDiscriminator.values());
			else
				areaLayerComboBox = new AreaLayerComboBox(Collections.<AreaLayerModel> emptyList(), true);

			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
			add(areaLayerComboBox);
			// row counts the label/input pairs added, so it is 3 when the grid is built.
			++row;

			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(SubscriptionStatus.class)));
			subscriptionValidity = new EnumComboBox<SubscriptionStatus>(SubscriptionStatus.class, false);
			add(subscriptionValidity);
			++row;

			add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
			datePicker = new CalendarDatePicker();
			add(datePicker);
			++row;

			// The grid is 3 rows by 2 columns, with 5-pixel insets and 5-pixel gaps.
			SpringUtilities.makeCompactGrid(this, row, 2, // rows, cols
					5, 5, // initX, initY
					5, 5);
		}

		public AreaLayerModel getLayer() {
			return areaLayerComboBox.getSelectedItem();
		}

		public SubscriptionValidity getValidity() {
			// Converts the chosen SubscriptionStatus to a SubscriptionValidity through the enum's
			// static mapping.
			return SubscriptionStatus.getValidity(subscriptionValidity.getSelectedValue());
		}

		public Date getDate() {
			return datePicker.getSelectedItem();
		}
	}

}
