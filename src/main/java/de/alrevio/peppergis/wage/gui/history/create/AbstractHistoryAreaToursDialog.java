/*
 * Collects a layer, a set of areas, a start date and an optional group flag, then runs a history
 * area tour calculation as an asynchronous job and shows its outcome. Subclasses supply the job:
 * start turns the search into a token, and getResult fetches the outcome for that token. They also
 * supply the wait dialog's title and progress count. On success the returned tours become cached
 * models in the result list, and a protocol of successful and failed shortcuts is shown. When
 * errors are reported, an error dialog appears instead and the list is left as it was.
 */
package de.alrevio.peppergis.wage.gui.history.create;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractHistoryAreaToursDialog extends JDialog {
	private static final long serialVersionUID = -1253474537654088087L;
	private ModelEnviroment modelEnviroment;
	/**
	 * Filled only by a run without reported errors and cleared first, so it holds just the last
	 * such run's tours; never null.
	 */
	private List<HistoryAreaTourModel> result = new ArrayList<HistoryAreaTourModel>();
	/**
	 * Read once, in the constructor, when the grid is built; a later setter call changes the field
	 * but not the form already laid out.
	 */
	private boolean showGroupButton;

	public AbstractHistoryAreaToursDialog(ModelEnviroment modelEnviroment,
			Window owner, String title) {
		this(modelEnviroment, owner, title,false);
	}

	/**
	 * Both fields are set before initialize, because building the layout reads showGroupButton and
	 * modelEnviroment.
	 */
	public AbstractHistoryAreaToursDialog(ModelEnviroment modelEnviroment,
			Window owner, String title,boolean showGroupButton) {
		super(owner);
		this.modelEnviroment = modelEnviroment;
		this.showGroupButton=showGroupButton;
		setTitle(title);
		initialize();
	}

	private void initialize() {
		// The icon must load from the classpath; an IOException aborts construction as an
		// unchecked exception.
		try {
			setIconImage(ImageIO.read(AbstractHistoryAreaToursDialog.class
					.getResourceAsStream("/images/pepper.png")));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		JPanel centerPane = new JPanel(new SpringLayout());
		JLabel areaLayerLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.layer") + ":");
		centerPane.add(areaLayerLabel);
		// Only freehand and real freehand layers are offered in the combo.
		AreaObjectGenInfoDiscriminator[] discriminators = new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
		final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
				modelEnviroment, false, discriminators, false, true);
		centerPane.add(areaLayerComboBox);
		centerPane
				.add(new JLabel(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.area.area")
								+ ":"));
		// Starts on the combo's first layer so the chooser matches the initial selection; the
		// anonymous subclass only swaps the key for the select-all label.
		final DefaultAreaObjectChooserPane areaObjectChooserPane = new DefaultAreaObjectChooserPane(
				areaLayerComboBox.getItemAt(0), modelEnviroment, false) {

			private static final long serialVersionUID = -9039583096395474830L;

			@Override
			protected String getShowAllMessageKey() {
				return "messages.area.selectAll";
			}
		};
		centerPane.add(areaObjectChooserPane);
		areaLayerComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A layer change fires both DESELECTED and SELECTED, so acting only on SELECTED
				// repoints the chooser once, and clearing drops shortcuts picked on the previous
				// layer.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					areaObjectChooserPane
							.setAreaLayerModel(areaLayerComboBox
									.getSelectedItem());
					areaObjectChooserPane.clearSelection();
				}
			}
		});
		centerPane
				.add(new JLabel(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.startDate")));
		// Defaults to today with no lower or upper bound and steps one day at a time.
		final JSpinner startDateSpinner = new JSpinner(new SpinnerDateModel(
				new Date(), null, null, Calendar.DAY_OF_MONTH));
		startDateSpinner.setBorder(BorderFactory
				.createEmptyBorder(0, 5, 5, 0));
		JSpinner.DateEditor startEditor = new JSpinner.DateEditor(startDateSpinner,
				FormUtil.DATEFORMAT);
		startDateSpinner.setEditor(startEditor);
		centerPane.add(startDateSpinner);
		// The rows are layer, area and start date; the group row makes four, and makeCompactGrid
		// needs the exact count to lay out two columns with 5-pixel gaps.
		int rowSize = 3;
		// Created even when not shown, so startAsynchronous can always read it; unshown, it stays
		// unticked and the search keeps its default calculation type.
		JCheckBox groupCheckBox = new JCheckBox();
		if(showGroupButton){
			centerPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise.group")));
			centerPane.add(groupCheckBox);
			rowSize++;
		}
		SpringUtilities.makeCompactGrid(centerPane, rowSize, 2, 5, 5, 5, 5);
		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.run")) {
			private static final long serialVersionUID = 1782051459727529295L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The input dialog closes before the job starts; the search built in
				// startAsynchronous still reads its widgets' values.
				AbstractHistoryAreaToursDialog.this.dispose();
				AreaLayerModel selectedItem = areaLayerComboBox
						.getSelectedItem();
				// With no layer selected nothing runs and the result list stays untouched.
				if (selectedItem != null) {
					String title = getRunDialogTitle();
					String message = ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.pleaseWait");
					AbstractAsynchronousDialog<WageExportDto> asynchronousDialog = new AbstractAsynchronousDialog<WageExportDto>(
							AbstractHistoryAreaToursDialog.this.getOwner(),
							title, message, getProgressBarCount(modelEnviroment), true,
							modelEnviroment) {

						private static final long serialVersionUID = 1084151788252987922L;

						@Override
						protected AsynchronousDto<WageExportDto> getAsynchronousDto(String token) {
							ModelEnviroment modelEnviroment = super.getModelEnviroment();
							return AbstractHistoryAreaToursDialog.this.getResult(token,modelEnviroment);
						}
						@Override
						protected String startAsynchronous() {
							// Built from the widget values as they are when the job starts. The
							// last three search fields stay null; a ticked group box asks for the
							// group calculation.
							HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(
									areaLayerComboBox
											.getSelectedItem().getDisplayname(),
									 areaObjectChooserPane
											.getSelectedShortcuts(),
									(Date) startDateSpinner.getValue(),
									null, null,null);
							if (groupCheckBox.isSelected()) {
								searchDto.setCalculationType(HistoryAreaTourSearchDto.CalculationType.GROUP);
							}
							ModelEnviroment modelEnviroment = super.getModelEnviroment();
							return AbstractHistoryAreaToursDialog.this.start(searchDto,modelEnviroment);
						}
					};
					try {
						// Blocks on the wait dialog; when element1 is null nothing is shown and
						// the list is unchanged.
						Tupel<WageExportDto, Boolean> tourExportDto = asynchronousDialog
								.run();
						if (tourExportDto.getElement1() != null) {
							if (tourExportDto.getElement1().getErrorMessages() != null
									&& tourExportDto.getElement1()
											.getErrorMessages().hasErrors()) {
								Image image;
								try {
									image = ImageIO
											.read(AbstractHistoryAreaToursDialog.class
													.getResourceAsStream("/images/pepper.png"));
								} catch (IOException e2) {
									throw new RuntimeException(e2);
								}
								ErrorMessageDialog error = new ErrorMessageDialog(
										AbstractHistoryAreaToursDialog.this
												.getOwner(), ModelEnviroment
												.getMessageResolver(),
										tourExportDto.getElement1()
												.getErrorMessages(), image);
								error.setVisible(true);
							} else {
								// Cleared only on this path, so a run that reports errors keeps
								// the previous tours.
								result.clear();
								for (HistoryAreaTourDto dto : tourExportDto
										.getElement1().getDtos()) {
									// Null entries are skipped; every other DTO is replaced by its
									// cached model.
									if(dto==null){
										continue;
									}
									result.add((HistoryAreaTourModel) modelEnviroment
											.getModelCache().getModel(dto));
								}
								// Protocol layout: the success heading, one shortcut per line, a
								// blank line, then the failed heading and its shortcuts. For
								// example, A and B succeeding and C failing lists two lines under
								// the first heading and one under the second.
								StringBuilder sb = new StringBuilder(
										ModelEnviroment.getMessageResolver()
												.resolveMessage(
														"gui.area.successful")
												+ ":\n");
								for (String shortcut : tourExportDto
										.getElement1().getSuccessFullShortcuts()) {
									sb.append("\n").append(shortcut);
								}
								sb.append("\n\n"
										+ ModelEnviroment.getMessageResolver()
												.resolveMessage("gui.area.failed")
										+ ":\n");
								for (String shortcut : tourExportDto
										.getElement1().getFailedShortcuts()) {
									sb.append("\n").append(shortcut);
								}
								// 20 rows by 100 columns, read-only and scrolled, so long shortcut
								// lists fit.
								JTextArea prot = new JTextArea(sb.toString(),
										20, 100);
								prot.setEditable(false);
								JOptionPane
										.showMessageDialog(
												AbstractHistoryAreaToursDialog.this
														.getOwner(),
												new JScrollPane(prot),
												ModelEnviroment
														.getMessageResolver()
														.resolveMessage(
																"messages.default.protocol"),
												JOptionPane.INFORMATION_MESSAGE);
							}
						}
					} catch (TourCalculationBlockException e1) {
						// A blocked calculation is reported as information, not as an error.
						JOptionPane
								.showMessageDialog(
										AbstractHistoryAreaToursDialog.this
												.getOwner(),
										ModelEnviroment.getMessageResolver()
												.resolveMessage(
														"messages.tourCalculation.blocked"),
										ModelEnviroment.getMessageResolver()
												.resolveMessage(
														"messages.default.information"),
										JOptionPane.INFORMATION_MESSAGE);
					} catch (RuntimeException e1) {
						// Unchecked exceptions pass through unwrapped, so only checked ones get
						// wrapped, once.
						throw e1;
					} catch (Exception e1) {
						throw new RuntimeException(e1);
					}
				}
			}
		}));
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.default.cancel")) {
			private static final long serialVersionUID = -5138769151459307689L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only closes the dialog; the result list keeps its previous content.
				AbstractHistoryAreaToursDialog.this.dispose();
			}
		}));
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pane.add(centerPane, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);
		super.getContentPane().add(pane, BorderLayout.CENTER);
	}

	/**
	 * Returns the same list instance each time, which every error-free run clears and refills.
	 */
	protected List<HistoryAreaTourModel> getResult() {
		return result;
	}
	
	/**
	 * Title of the wait dialog shown while the job runs.
	 */
	protected abstract String getRunDialogTitle();
	/**
	 * Fetches the job's outcome for the token that start returned.
	 */
	protected abstract AsynchronousDto<WageExportDto> getResult(String token,ModelEnviroment modelEnviroment);

	/**
	 * Launches the calculation for the search and returns the token that identifies the job.
	 */
	protected abstract String start(HistoryAreaTourSearchDto searchDto,ModelEnviroment modelEnviroment);
	
	/**
	 * Progress bar count handed to the wait dialog.
	 */
	protected abstract int getProgressBarCount(ModelEnviroment modelEnviroment);

	public void setShowGroupButton(boolean showGroupButton) {
		this.showGroupButton = showGroupButton;
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Before showing, the dialog is sized to fit the screen relative to its nearest window
			// or internal-frame parent; hiding skips the resize.
			SwingUtils.resizeToMaxScreen(this, SwingUtils
					.findWindowOrInternalFrameParent(getParent()));
		}
		super.setVisible(b);
	}
}
