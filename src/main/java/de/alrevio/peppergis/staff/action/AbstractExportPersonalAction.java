/*
 * Asks the user for an export month, an optional personal export type, an optional company and
 * subclass-specific extra inputs, then runs the export as an asynchronous job behind a wait dialog
 * and returns the resulting CSV bytes with a timestamped file name. getContent drives the flow.
 * getMonth builds and shows the input form, and its answers are passed to the subclass hooks
 * startAsynchronous and getAsynchronousDto from inside the wait dialog. save then hands the single
 * content entry and the generated name to FileUtil.saveFile.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DelivererExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.PersonalExportType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.MonthPicker;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quint;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the type of the value the subclass collects through its extra form rows; the same value
 * comes back to it in startAsynchronous.
 */
public abstract class AbstractExportPersonalAction<T> extends AbstractExportFileAction<Object, String> {
	
	private static final long serialVersionUID = -7666915902398308605L;
	
	/**
	 * Environment given by the caller, used to fetch branches for the form and passed to
	 * getSpecialComponents; the job itself runs with a separate environment created in getContent.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Action name, reused as the title of the wait dialog.
	 */
	private String name;
	
	public AbstractExportPersonalAction(String name, Component parent, ModelEnviroment modelEnviroment) {
		// The parent is resolved to its enclosing window or internal frame, and csv is the file
		// extension given to the base action.
		super(name, SwingUtils.findWindowOrInternalFrameParent(parent), "csv");
		this.name = name;
		this.modelEnviroment = modelEnviroment;
	}
	
	/**
	 * Returns null without starting any job when the form is not allowed or the user does not
	 * confirm it.
	 */
	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, String> getContent(Object t) throws ClientExportException {
		final Quint<Integer, Integer, Collection<BranchModel>, PersonalExportType, T> month = getMonth();
		if (month != null) {
			// A new environment bound to the STAFF module context serves the wait dialog and is
			// closed once the run has returned.
			ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.STAFF));
			// startAsynchronous yields a token string and getAsynchronousDto takes one; both
			// overrides only forward to this action's abstract hooks, passing the form answers
			// captured in month.
			AbstractAsynchronousDialog<DelivererExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DelivererExportDto>(SwingUtils.findWindowParent(getParent()), name, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {
				
				private static final long serialVersionUID = -3027145900836537817L;
				
				@Override
				protected AsynchronousDto<DelivererExportDto> getAsynchronousDto(String token) {
					return AbstractExportPersonalAction.this.getAsynchronousDto(getModelEnviroment(), token);
				}
				
				@Override
				protected String startAsynchronous() {
					return AbstractExportPersonalAction.this.startAsynchronous(this.modelEnviroment, month.getElement1(), month.getElement2(), month.getElement3(), month.getElement4(), month.getElement5());
				}
			};
			Tupel<DelivererExportDto, Boolean> delivererExportDto = null;
			try {
				delivererExportDto = asynchronousDialog.run();
			} catch (Exception ex) {
				if (ex instanceof ClientExportException) {
					throw (ClientExportException) ex;
				} else if (ex instanceof RuntimeException) {
					throw (RuntimeException) ex;
				} else {
					throw new RuntimeException(ex);
				}
			}
			modelEnviroment.close();
			// Only the first element of the pair is used; its Boolean is ignored here.
			final DelivererExportDto dto = delivererExportDto.getElement1();
			final Date startTime = dto.getStartTime();
			// The content is stored under the single key Daten. The name joins the prefix with the
			// job start time: a start on 5 March 2024 at 14:07:09 gives prefix +
			// 05032024_140709.csv, because a three-letter year pattern still prints all four
			// digits.
			return new Tripel<>(Collections.singletonMap("Daten", dto.getContent()), dto.getErrorMessages(), getFilePrefix() +
					new SimpleDateFormat("ddMMyyy").format(startTime) + "_" +
					new SimpleDateFormat("HHmmss").format(startTime) + ".csv");
		}
		return null;
	}
	
	/**
	 * Text placed before the timestamp in the generated file name.
	 */
	protected abstract String getFilePrefix();
	
	protected abstract AsynchronousDto<DelivererExportDto> getAsynchronousDto(ModelEnviroment modelEnviroment, String token);
	
	/**
	 * month is the zero-based calendar month from getMonth (January is 0); branchs is the chosen
	 * company's branch list or null, delivererType the chosen type or null, and specialValue comes
	 * from the subclass supplier.
	 */
	protected abstract String startAsynchronous(ModelEnviroment modelEnviroment, int year, int month, Collection<BranchModel> branchs, PersonalExportType delivererType, T specialValue);
	
	/**
	 * When false, no form is shown and getContent produces no content.
	 */
	protected abstract boolean isAllowed();
	
	/**
	 * Builds a two-column form, shows it in a yes/no dialog and packs the answers; returns null
	 * when the export is not allowed or the dialog is not confirmed.
	 */
	private Quint<Integer, Integer, Collection<BranchModel>, PersonalExportType, T> getMonth() {
		if (isAllowed()) {
			JPanel panel = new JPanel(new SpringLayout());
			// rowCount must equal the number of label/component pairs added, because
			// makeCompactGrid lays the panel out as rowCount rows of two cells.
			int rowCount = 0;
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.month")));
			MonthPicker monthPicker = new MonthPicker();
			panel.add(monthPicker);
			rowCount++;
			
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PersonalExportType.class)));
			// The checkbox starts selected; clearing it disables the combo box, and on
			// confirmation the export type becomes null.
			final JCheckBox delivererTypeActive = new JCheckBox();
			delivererTypeActive.setSelected(true);
			final EnumComboBox<PersonalExportType> delivererType = new EnumComboBox<>(PersonalExportType.class, false, new NameGenerator<PersonalExportType>() {
				@Override
				public String getName(PersonalExportType t) {
					// Entries show the accounting group followed by the localized enum name.
					return t.getAccountingGroup() + " " + ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
				}
			});
			JPanel subPanel = new JPanel(new BorderLayout());
			subPanel.add(delivererTypeActive, BorderLayout.WEST);
			subPanel.add(delivererType, BorderLayout.CENTER);
			panel.add(subPanel);
			delivererTypeActive.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					delivererType.setEnabled(delivererTypeActive.isSelected());
				}
			});
			rowCount++;
			
			// Groups all fetched branches by tenant number; branches without a tenant use the key
			// that StringUtil.nullToEmpty gives for null. Example: branches A and D of tenant 200
			// and B of tenant 100 give 100 -> [B] and 200 -> [A, D].
			final Map<String, Collection<BranchModel>> branchMap = new HashMap<>();
			final Collection<BranchModel> branches = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
			branches.forEach((b) -> {
				TenantModel tenant = b.getTenant();
				String companyName = null;
				if (tenant != null) {
					companyName = tenant.getNumber();
				}
				companyName = StringUtil.nullToEmpty(companyName);
				Collection<BranchModel> col = branchMap.get(companyName);
				if (col == null) {
					col = new LinkedList<>();
					branchMap.put(companyName, col);
				}
				col.add(b);
			});
			
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyName")));
			// The TreeSet sorts the keys, so in that example the combo box lists 100 before 200.
			final JComboBox<String> company = new JComboBox<>(new Vector<String>(new TreeSet<String>(branchMap.keySet())));
			JCheckBox companyActive = new JCheckBox();
			companyActive.setSelected(true);
			subPanel = new JPanel(new BorderLayout());
			subPanel.add(companyActive, BorderLayout.WEST);
			subPanel.add(company, BorderLayout.CENTER);
			panel.add(subPanel);
			companyActive.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					company.setEnabled(companyActive.isSelected());
				}
			});
			rowCount++;
			
			// The subclass adds labelled rows of its own; its supplier is read only after the user
			// confirms.
			Tupel<List<Tupel<String, Component>>, Supplier<T>> tupel = getSpecialComponents(modelEnviroment);
			for (Tupel<String, Component> t : tupel.getElement1()) {
				panel.add(new JLabel(t.getElement1()));
				panel.add(t.getElement2());
				rowCount++;
			}
			
			// The arguments are rowCount rows and 2 columns, then 10-pixel initial offsets and
			// 10-pixel gaps.
			SpringUtilities.makeCompactGrid(panel, rowCount, 2, 10, 10, 10, 10);
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(getParent()), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (d == JOptionPane.YES_OPTION) {
				Date date = monthPicker.getSelectedItem();
				final GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date);
				Integer year = gc.get(GregorianCalendar.YEAR);
				// Calendar.MONTH is zero-based, so March yields 2; the value is passed on
				// unchanged.
				Integer month = gc.get(GregorianCalendar.MONTH);
				
				PersonalExportType selectedDelivererType = delivererTypeActive.isSelected() ? delivererType.getSelectedValue() : null;
				// With the company box checked, the selected tenant number picks its branch list
				// (200 -> [A, D] above); with it unchecked, the branches are null.
				String companyName = companyActive.isSelected() ? company.getSelectedItem().toString() : null;
				Collection<BranchModel> selectedBranches = companyName == null ? null : branchMap.get(companyName);
				T t = tupel.getElement2().get();
				
				return new Quint<>(year, month, selectedBranches, selectedDelivererType, t);
			}
		}
		return null;
	}
	
	protected abstract Tupel<List<Tupel<String, Component>>, Supplier<T>> getSpecialComponents(ModelEnviroment modelEnviroment);
	
	@Override
	protected boolean isWithoutFileSuffix() {
		return true;
	}
	
	@Override
	protected File save(Map<String, byte[]> content, ErrorMessages errorMessages, String fileName) throws IOException {
		return FileUtil.saveFile(content, getParent(), getFileExtension(), null, isWithoutFileSuffix(), fileName);
	}
	
}
