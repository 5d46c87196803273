/*
 * Shows a modal, fixed-size form for editing a depot POI, per-kilometre rewards for car and bike,
 * an hourly reward, a night surcharge with its start and end time, and a flag for calculating with
 * time windows. The constructor copies the passed reward and time window and looks up the POI by
 * id. Each text field has a document listener that parses the field on every edit and writes the
 * value straight into those copies. setVisible(true) calls load, which fills the fields from the
 * copies. The getters then hand the edited state back to the caller.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.search.PoiSearchDialog;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ResourceSettingsDialog extends CommonDialog {
	private static final long serialVersionUID = 7199348549314538493L;
	/**
	 * Uses the default locale, so the night surcharge is shown and parsed with that locale's
	 * grouping and decimal symbols and has no fixed number of decimals.
	 */
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();
	/**
	 * Always shows two decimals with grouping, for example 1234.5 becomes "1,234.50" in an English
	 * locale; parsing that text gives 1234.5 again. Symbols come from the default locale.
	 */
	private static final NumberFormat NUMBER_FORMAT_CURRENCY = new DecimalFormat("#,##0.00");
	/**
	 * Pads hour and minute values to two digits, for example 7 becomes "07".
	 */
	private static final NumberFormat NUMBER_FORMAT_TIME = new DecimalFormat("00");
	private ModelEnviroment modelEnvironment;
	private RewardEntity reward;
	private NightSurchargeTimeWindow nightSurchargeTw;
	/**
	 * Current depot selection. It changes when a POI number is typed that the lookup resolves, or
	 * when the search dialog's OK is pressed with a POI selected.
	 */
	private PoiModel resourcePoi;
	private JTextField resourcePoiTf;
	private JTextField kmRewardMotor;
	private JTextField kmRewardBike;
	private JTextField hourReward;
	private JTextField nightSurcharge;
	private JTextField startHour;
	private JTextField startMinute;
	private JTextField endHour;
	private JTextField endMinute;
	private JCheckBox timewindow;
	/**
	 * Search dialog, created on the first click of the search button and reused after that, so its
	 * state is kept between opens.
	 */
	private PoiSearchDialog dialog;
	private DateProvider dateProvider;

	public ResourceSettingsDialog(Component parent,
			RewardEntity reward, Long resourcePoi,
			NightSurchargeTimeWindow nightSurchargeTw,
			ModelEnviroment modelEnvironment,
			DateProvider dateProvider) {
		super(parent, "",
				Dialog.ModalityType.APPLICATION_MODAL, true);
		// Edits are written to the object returned by clone() and to a new time window built from
		// the passed one's four values, never to the passed time window itself.
		this.reward = reward.clone();
		this.nightSurchargeTw = 
			new NightSurchargeTimeWindow(nightSurchargeTw.getStartHour(), 
					nightSurchargeTw.getStartMinute(), 
					nightSurchargeTw.getEndHour(),
					nightSurchargeTw.getEndMinute());
		// The id is wrapped in a one-element set. If nothing comes back for it, resourcePoi stays
		// null and the POI field is left empty by load.
		Collection<PoiModel> poisByIds = modelEnvironment.getAllCaller()
				.getBaseCaller().fetchPoiByIds(
				Collections.singleton(resourcePoi));
		this.resourcePoi = !poisByIds.isEmpty() ? 
				poisByIds.iterator().next() : null;
		this.modelEnvironment = modelEnvironment;
		
		this.dateProvider = dateProvider;
		this.dialog = null;
		super.buildLayout();
		// Sizes the dialog to its laid-out components before resizing is turned off, so the window
		// keeps that size.
		this.pack();
		this.setResizable(false);
	}
	
	@Override
	protected Action getCancelAction() {
		// Only disposes the dialog. The values already written into the reward and time window
		// copies stay readable through the getters.
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 347730056193675338L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ResourceSettingsDialog.this.dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		JPanel panel = new JPanel(null);
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		
		JLabel resourcePoiLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.depot.id") + " *");
		resourcePoiTf = new JTextField(4);
		// Only calls the lookup when the typed text differs from the current POI's number. If the
		// lookup returns null, the previous POI is kept, so getResourcePoi can return an id whose
		// number no longer matches the field.
		resourcePoiTf.getDocument().addDocumentListener(new SettingsDocumentListener() {
			
			@Override
			void setText() {
				try {
					if (resourcePoi == null || !resourcePoi.getPoiNumber().
							equals(resourcePoiTf.getText())) {
						PoiModel fetchPoiByNumber = modelEnvironment
								.getAllCaller().getBaseCaller().fetchPoiByNumber(
								resourcePoiTf.getText());
						if (fetchPoiByNumber != null) {
							resourcePoi = fetchPoiByNumber;
						}
					}
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		MessageResolver mResolver = ModelEnviroment.getMessageResolver();
		final String search = mResolver.resolveMessage("messages.default.search");
		JButton searchResourcePoi = new JButton(search);
		searchResourcePoi.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds the search dialog once, with this dialog as parent and every
				// PoiSearchType offered.
				if (dialog == null) {
					dialog = new PoiSearchDialog(
							ResourceSettingsDialog.this, search,
							modelEnvironment, PoiSearchType.values(),
							true, true, dateProvider, null) {
						private static final long serialVersionUID = 889405199317527812L;

						@Override
						protected Action getOkAction() {
							return new AbstractAction(
									ModelEnviroment.getMessageResolver().resolveMessage(
											"messages.default.ok")) {
								private static final long serialVersionUID = 4660281970098994711L;

								@Override
								public void actionPerformed(ActionEvent e) {
									// When no POI is selected, the current POI is left unchanged,
									// but doAfterOk still runs and the search dialog is hidden.
									if (getPoiSearchPane().getSelectedPoi() != null) {
										resourcePoi = getPoiSearchPane().getSelectedPoi();
										// Setting the text fires this dialog's POI field listener,
										// but the text now equals the POI's number, so no second
										// lookup happens.
										resourcePoiTf.setText(resourcePoi.getPoiNumber());
									}
									doAfterOk();
									dialog.setVisible(false);
								}
							};
						}
					};
				}
				dialog.setVisible(true);
			}
		});
		String kmReward = mResolver.resolveMessage("messages.reward.kmReward");
		String in = " " + mResolver.resolveMessage("messages.currency.in");
		JLabel kmRewardMotorLabel = new JLabel(kmReward + " " + 
				mResolver.resolveMessageForEnum(RouteVehicleType.MOTORCAR) + in);
		kmRewardMotor = new JTextField(4);
		// Every keystroke parses the whole field. Parsing reads the leading number and ignores the
		// rest, so "1,5x" keeps its numeric prefix. Text with no leading number, including an
		// empty field, throws ParseException; that is printed and the last value stays in the
		// reward.
		kmRewardMotor.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					reward.setKmRewardMotor(NUMBER_FORMAT_CURRENCY.parse(kmRewardMotor.getText()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		JLabel kmRewardBikeLabel = new JLabel(kmReward + " " + 
				mResolver.resolveMessageForEnum(RouteVehicleType.BIKE) + in);
		kmRewardBike = new JTextField(4);
		kmRewardBike.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					reward.setKmRewardBike(NUMBER_FORMAT_CURRENCY.parse(kmRewardBike.getText()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		JLabel hourRewardLabel = new JLabel(mResolver.resolveMessage(
				"messages.reward.hourReward") + in);
		hourReward = new JTextField(4);
		hourReward.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					reward.setHourReward(NUMBER_FORMAT_CURRENCY.parse(hourReward.getText()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		JLabel nightSurchargeLabel = new JLabel(mResolver.resolveMessage(
				"messages.reward.nightsurcharge"));
		nightSurcharge = new JTextField(4);
		// Parsed with the locale-default format rather than the two-decimal one, so any number of
		// decimals is accepted.
		nightSurcharge.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					reward.setNightSurcharge(NUMBER_FORMAT.parse(nightSurcharge.getText()).doubleValue());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		JLabel nightSurchargeTwHeadline = new JLabel(mResolver.resolveMessage(
				"messages.default.timewindow") + " "
				+ mResolver.resolveMessage("messages.reward.nightSurchargeWithoutPercent"));
		JLabel nightSurchargeTwFrom = new JLabel(
				mResolver.resolveMessage("messages.default.from.lowercase"));
		JLabel nightSurchargeTwTo = new JLabel(mResolver.resolveMessage("messages.default.to"));
		JLabel startColon = new JLabel(":");
		JLabel startHelp = new JLabel("(hh:mm)");
		JLabel endColon = new JLabel(":");
		JLabel endHelp = new JLabel("(hh:mm)");
		startHour = new JTextField(2);
		startMinute = new JTextField(2);
		endHour = new JTextField(2);
		endMinute = new JTextField(2);
		// Each time field is parsed as a plain integer on every change, with no range check, so
		// "25" or "99" is stored as typed. Non-numeric or empty text prints the exception and
		// keeps the previous value. For example, typing "22" stores 2 and then 22.
		startHour.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					nightSurchargeTw.setStartHour(new Integer(startHour.getText()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		startMinute.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					nightSurchargeTw.setStartMinute(new Integer(startMinute.getText()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		endHour.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					nightSurchargeTw.setEndHour(new Integer(endHour.getText()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		endMinute.getDocument().addDocumentListener(new SettingsDocumentListener() {
			@Override
			void setText() {
				try {
					nightSurchargeTw.setEndMinute(new Integer(endMinute.getText()));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		
		JLabel timewindowLabel = new JLabel("Berechnung inkl. Zeitfenster");
		timewindow = new JCheckBox();
		// mouseClicked runs after the click has toggled the box, so isSelected() already shows the
		// new state. Only a click that turns the box on asks for confirmation. Answering No clears
		// it again, while closing the prompt returns CLOSED_OPTION, which falls to default and
		// leaves the box selected.
		timewindow.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (timewindow.isSelected()) {
					int d = JOptionPane.showConfirmDialog(ResourceSettingsDialog.this,
							"Achtung: Eine Berechnung mit Zeitfenstern kann unter Umständen mehrere Stunden andauern. Trotzdem fortfahren?",
							UIManager.getString("OptionPane.titleText"), JOptionPane.YES_NO_OPTION);
					switch (d) {
					case JOptionPane.NO_OPTION:
						timewindow.setSelected(false);
						break;
					default:
						break;
					}
				}
			}
			
		});
		
		
		// Columns from left to right are: labels, input fields (with the two hh:mm rows built from
		// hour, colon and minute), the checkbox, and then the search button and format hints.
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup()
				.addComponent(resourcePoiLabel)
				.addComponent(kmRewardMotorLabel)
				.addComponent(kmRewardBikeLabel)
				.addComponent(hourRewardLabel)
				.addComponent(nightSurchargeLabel)
				.addComponent(nightSurchargeTwHeadline)
				.addComponent(nightSurchargeTwFrom)
				.addComponent(nightSurchargeTwTo)
				.addComponent(timewindowLabel)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(resourcePoiTf)
				.addComponent(kmRewardMotor)
				.addComponent(kmRewardBike)
				.addComponent(hourReward)
				.addComponent(nightSurcharge)
				.addGroup(layout.createSequentialGroup()
					.addComponent(startHour)
					.addGap(2)
					.addComponent(startColon)
					.addGap(2)
					.addComponent(startMinute)
				)
				.addGroup(layout.createSequentialGroup()
					.addComponent(endHour)
					.addGap(2)
					.addComponent(endColon)
					.addGap(2)
					.addComponent(endMinute)
				)
			)
			.addComponent(timewindow)
			.addGroup(layout.createParallelGroup()
				.addComponent(searchResourcePoi)
				.addComponent(startHelp)
				.addComponent(endHelp)
			)		
		);
		// Rows from top to bottom pair each label with its controls, centre-aligned. The headline
		// row and the two time rows follow the reward rows.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(Alignment.CENTER)
				.addComponent(resourcePoiLabel)
				.addComponent(resourcePoiTf)
				.addComponent(searchResourcePoi)
				)
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(kmRewardMotorLabel)
	            .addComponent(kmRewardMotor)
	            )
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(kmRewardBikeLabel)
	            .addComponent(kmRewardBike)
	            )
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(hourRewardLabel)
	            .addComponent(hourReward)
	            )
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(nightSurchargeLabel)
	            .addComponent(nightSurcharge)
	            )
	        .addGap(startHour.getPreferredSize().height / 2)
	        .addComponent(nightSurchargeTwHeadline, startHour.getPreferredSize().height,
	        		startHour.getPreferredSize().height, startHour.getPreferredSize().height)
	        .addPreferredGap(ComponentPlacement.RELATED)
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(nightSurchargeTwFrom)
	            .addComponent(startHour, GroupLayout.PREFERRED_SIZE,
	            		GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	            .addComponent(startColon)
	            .addComponent(startMinute, GroupLayout.PREFERRED_SIZE, 
	            		GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	            .addComponent(startHelp)
	            )
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	            .addComponent(nightSurchargeTwTo)
	            .addComponent(endHour, GroupLayout.PREFERRED_SIZE, 
	            		GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	            .addComponent(endColon)
	            .addComponent(endMinute, GroupLayout.PREFERRED_SIZE, 
	            		GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
	            .addComponent(endHelp)
	            )
	        .addGroup(layout.createParallelGroup(Alignment.CENTER)
	        	.addComponent(timewindowLabel)
	        	.addComponent(timewindow)
	        	)
		);
		
		return panel;
	}
	
	/**
	 * Each setText fires the field's listener, so loading writes the formatted value back into the
	 * copies. For example, a motor reward of 0.456 is shown as "0.46", and the copy then holds
	 * 0.46. A null reward value leaves its field's text as it was.
	 */
	private void load() {
		if (resourcePoi != null) {
			resourcePoiTf.setText(resourcePoi.getPoiNumber());
		}
		if (reward.getKmRewardMotor() != null) {
			kmRewardMotor.setText(NUMBER_FORMAT_CURRENCY.format(reward.getKmRewardMotor()));
		}
		if (reward.getKmRewardBike() != null) {
			kmRewardBike.setText(NUMBER_FORMAT_CURRENCY.format(reward.getKmRewardBike()));
		}
		if (reward.getHourReward() != null) {
			hourReward.setText(NUMBER_FORMAT_CURRENCY.format(reward.getHourReward()));
		}
		if (reward.getNightSurcharge() != null) {
			nightSurcharge.setText(NUMBER_FORMAT.format(reward.getNightSurcharge()));
		}
		if (this.nightSurchargeTw != null) {
			startHour.setText(NUMBER_FORMAT_TIME.format(nightSurchargeTw.getStartHour()));
			startMinute.setText(NUMBER_FORMAT_TIME.format(nightSurchargeTw.getStartMinute()));
			endHour.setText(NUMBER_FORMAT_TIME.format(nightSurchargeTw.getEndHour()));
			endMinute.setText(NUMBER_FORMAT_TIME.format(nightSurchargeTw.getEndMinute()));
		}
	}
	
	/**
	 * The fields are refilled every time the dialog is shown, so reopening it shows the values
	 * currently held in the copies.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			load();
		}
		super.setVisible(b);
	}
	
	/**
	 * Sends insert, remove and attribute changes to one setText hook, so every document change
	 * parses the field's whole text again. When setText replaces existing text, the removal step
	 * sees an empty field first; that parse fails and the value is only updated by the following
	 * insertion.
	 */
	private abstract class SettingsDocumentListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			setText();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			setText();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			setText();
		}
		
		abstract void setText();
	}

	/**
	 * Returns the edited copy. It has been updated after every parsable keystroke, whether or not
	 * the dialog was cancelled.
	 */
	public RewardEntity getReward() {
		return reward;
	}

	public NightSurchargeTimeWindow getNightSurchargeTw() {
		return nightSurchargeTw;
	}

	/**
	 * Returns the selected POI's id, or null when no POI was found or selected.
	 */
	public Long getResourcePoi() {
		return resourcePoi != null ? resourcePoi.getId() : null;
	}
	
	/**
	 * Reads the checkbox's current state.
	 */
	public boolean isTimewindow() {
		return this.timewindow.isSelected();
	}
	

}
