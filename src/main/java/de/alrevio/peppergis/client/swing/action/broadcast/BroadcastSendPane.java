/*
 * Swing panel for composing a broadcast. It holds a time row with a template button and start and
 * end pickers, a recipient chooser that is locked while the all-users box is checked, a subject
 * field, the message text and a save-template checkbox. The caller reads the entered values back
 * through the getters after its dialog closes. The template button opens a nested dialog listing
 * the given templates, where one is picked to fill the form and any can be marked for deletion.
 * Deletions are stored through the environment's undo manager and removed from the panel's
 * template list.
 */
package de.alrevio.peppergis.client.swing.action.broadcast;

import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.common.TwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.admin.BroadcastMessageTemplateModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class BroadcastSendPane extends JPanel {
	private static final long serialVersionUID = -930316793534674535L;

	/**
	 * Checked by default; while checked the recipient chooser is not editable and getSelectedUsers
	 * ignores its selection.
	 */
	private JCheckBox allUsers;
	private TwoListChooserPane<UserModel> recipients;
	private CalendarDatePicker fromDate;
	private TimePicker fromTime;
	private CalendarDatePicker tillDate;
	private TimePicker tillTime;
	private JTextField subject;
	private JTextArea text;
	private JCheckBox saveTemplate;
	
	/* BEGIN -- TEMPLATES */
	private List<BroadcastMessageTemplateModel> templates;
	/**
	 * Supplies the user list for the chooser and the undo manager used for template deletions.
	 */
	private ModelEnviroment modelEnviroment;
	/* END -- TEMPLATES */

	public BroadcastSendPane(ModelEnviroment modelEnviroment, List<BroadcastMessageTemplateModel> templates) {
		super (new BorderLayout());
		// Kept by reference; TemplateAction removes deleted templates from this list and
		// TemplatePane lists its current contents.
		this.templates = templates;
		this.modelEnviroment = modelEnviroment;
		buildLayout ();
	}



	private void buildLayout() {

		
		JPanel topPanel = new JPanel(new SpringLayout());
		
		
		/* Template action */
		JPanel timePanel = new JPanel(new SpringLayout());
		final TemplateAction templateAction = new TemplateAction();
		// Disabled when there are no templates, so TemplatePane always opens with at least one
		// entry and a preselected one.
		templateAction.setEnabled(!templates.isEmpty());
		timePanel.add(new JButton(templateAction));
		/* End template action */
		
		
		Date now = new Date();

		timePanel.add (new JLabel (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from")));
		fromDate = new CalendarDatePicker (now, now, null);
		timePanel.add (fromDate);
		// Start defaults to the current hour and minute; the third value is set to 0, and
		// createDate reads only hour and minute.
		fromTime = new TimePicker (true, true, false, false);
		int hours = TimeUtil.get(now, GregorianCalendar.HOUR_OF_DAY);
		int minutes = TimeUtil.get(now, GregorianCalendar.MINUTE);
		fromTime.setValue (hours ,
		                               minutes, 0);
		timePanel.add (fromTime);

		timePanel.add (new JLabel (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till")));
		// End defaults to one hour after the start with the same minute. At 23:40 the hour becomes
		// 24, wraps to 0 and the end date moves to the next day, giving 00:40 tomorrow.
		hours++;
		
		Date tillInitDate = now;
		if (hours > 23) {
			hours = 0;
			tillInitDate = TimeUtil.add(now, GregorianCalendar.DAY_OF_YEAR, 1);
		}
			
		tillDate = new CalendarDatePicker (tillInitDate, now, null);
		timePanel.add (tillDate);
		tillTime = new TimePicker (true, true, false, false);
		tillTime.setValue (hours, minutes, 0);
		timePanel.add (tillTime);

		// One row of seven cells: template button, from label, date, time, till label, date, time.
		SpringUtilities.makeCompactGrid (timePanel, 1, 7, 0, 0, 5, 5);
		topPanel.add (SwingUtils.westify (timePanel));


		JPanel userPanel = new JPanel(new SpringLayout());
		JLabel label;

		JPanel userTopPanel = new JPanel(new BorderLayout());
		label = new JLabel (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.user"));
		userTopPanel.add (label, BorderLayout.WEST);
		
		allUsers = new JCheckBox (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"), true);
		userTopPanel.add (allUsers, BorderLayout.EAST);
		userPanel.add (userTopPanel);
		

		List<UserModel> users = modelEnviroment.getAllCaller().getUserCaller().getAllUsers();
		// Anonymous subclass shows each user as "Name (login)", with an empty name part when the
		// name is null.
		recipients = new TwoListChooserPane<UserModel> (users) {
			private static final long serialVersionUID = -5242029073043802742L;

			@Override
			protected String getStringRepresentation (UserModel t) {
				return StringUtil.nullToEmpty (t.getName ()) + " (" + t.getLogin () + ")";
			}
		};
		// Locked at first because the all-users box starts checked.
		recipients.setEditable (false);
		userPanel.add (SwingUtils.westify (recipients));

		SpringUtilities.makeCompactGrid (userPanel, 2, 1, 0, 0, 5, 5);
		topPanel.add (userPanel);


		JPanel subjectPanel = new JPanel(new BorderLayout());

		label = new JLabel (ModelEnviroment.getMessageResolver().resolveMessage("messages.default.subject"));
		label.setBorder (new EmptyBorder (0, 0, 0, 5));
		subjectPanel.add (label, BorderLayout.WEST);

		subject = new JTextField ();
		subjectPanel.add (subject);
		topPanel.add (subjectPanel);

		// Three stacked rows: the time row, the user block and the subject row.
		SpringUtilities.makeCompactGrid (topPanel, 3, 1, 5, 5, 5, 5);
		this.add (topPanel, BorderLayout.NORTH);

		text = new JTextArea (10, 0);
		this.add (new JScrollPane (text), BorderLayout.CENTER);

		
		// Keeps the chooser editable only while all-users is unchecked.
		allUsers.addActionListener (new ActionListener () {
			public void actionPerformed (java.awt.event.ActionEvent e) {
				recipients.setEditable (!allUsers.isSelected ());
			}
		});

	
		JPanel bottomPanel = new JPanel(new BorderLayout());
		
		/* Template */
		saveTemplate = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.broadcast.saveTemplate"), false);
		bottomPanel.add(saveTemplate, BorderLayout.WEST);
		/* End template */
		
		this.add(bottomPanel, BorderLayout.SOUTH);
	}
	
	
	/**
	 * With all-users checked it returns every user in the chooser's source list except the current
	 * user, so the sender is left out. Otherwise it returns just the users picked in the chooser.
	 */
	public Collection<UserModel> getSelectedUsers() {
		if (allUsers.isSelected ()) {
			return recipients.getSourceElements ().stream ()
			                 .filter (u -> !new EqualsBuilder().append(u, ModelEnviroment.getUserInformation().getUserModel()).isEquals())
			                 .collect (Collectors.toList ());
		}

		return recipients.getSelectedElements ();
	}


	public String getSubject() {
		return subject.getText ();
	}


	public String getText() {
		return text.getText ();
	}


	public Date getStartTime() {
		return createDate (fromDate.getValue (), fromTime.getValue ());
	}


	public Date getEndTime() {
		return createDate (tillDate.getValue (), tillTime.getValue ());
	}


	public boolean isAllUsers() {
		return allUsers.isSelected ();
	}


	/**
	 * Takes the day from the date picker and overrides hour and minute from the time triple. The
	 * triple's third element is not used, and the other calendar fields stay as they come in date.
	 */
	private Date createDate(Date date, Tripel<Integer, Integer, Integer> time) {

		GregorianCalendar gc = new GregorianCalendar ();
		gc.setTime (date);
		gc.set (GregorianCalendar.HOUR_OF_DAY, time.getElement1 ());
		gc.set (GregorianCalendar.MINUTE, time.getElement2 ());

		return gc.getTime ();
	}


	public boolean isSaveTemplate() {
		return saveTemplate.isSelected ();
	}



	/**
	 * Opens TemplatePane; on confirmation it first deletes the marked templates, then fills the
	 * form from the chosen template.
	 */
	private class TemplateAction extends AbstractAction {
		private static final long serialVersionUID = 7077570699038605409L;

		
		public TemplateAction() {
			super (ModelEnviroment.getMessageResolver().resolveMessage("messages.broadcast.templates"));
		}
		
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final TemplatePane templatePane = new TemplatePane();
			int result = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(BroadcastSendPane.this),
					templatePane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.broadcast.templates"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			
			if (result == JOptionPane.OK_OPTION) {
				
				Set<BroadcastMessageTemplateModel> toDelete = templatePane.getToDelete();
				modelEnviroment.getUndoManager().startTransaction();
				// Each marked template loses its owner before it is deleted, all in one
				// transaction that is stored right away; a ValidateException is rethrown
				// unchecked.
				toDelete.forEach(t -> {
					t.setOwner(null);
					t.delete();
				});
				modelEnviroment.getUndoManager().finishTransaction("");

				
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}

				// Drops the deleted entries from the shared list so the next dialog no longer
				// shows them, and disables the button once none are left.
				templates.removeAll(toDelete);
				
				setEnabled(!templates.isEmpty());
				
				BroadcastMessageTemplateModel selected = templatePane.getSelected();
				
				// A null all-users flag counts as false.
				boolean isAllUsers = PrimitiveUtil.nullToFalse(selected.getAllUsers());
				allUsers.setSelected(isAllUsers);
				
				List<UserModel> users = recipients.getSourceElements();
				// For all users, the chosen list is cleared and the chooser locked. Otherwise the
				// stored comma-separated ids, e.g. "12,40", are parsed to Longs and matched
				// against the source users, and ids with no matching user are ignored.
				if (isAllUsers) {
					recipients.setElements(users, Collections.emptyList());
					recipients.setEditable(false);
				} else {
					StringTokenizer st = new StringTokenizer(StringUtil.nullToEmpty(selected.getRecipients()), ",");
					Set<Long> userIds = new HashSet<>();
					while (st.hasMoreTokens()) {
						userIds.add(Long.valueOf(st.nextToken()));
					}
					recipients.setElements(users, 
							users.stream()
							.filter(u -> userIds.contains(u.getId()))
							.collect(Collectors.toList()));
					recipients.setEditable(true);
				}
				// The end is recomputed as the current start plus the stored duration, which
				// defaults to 60 minutes. For example, a start of 14:00 with 90 minutes yields
				// 15:30, and the end date moves too when this crosses midnight.
				Integer interval = selected.getIntevalInMinutes();
				if (interval == null) {
					interval = 60;
				}
				Date endTime = TimeUtil.add(getStartTime(), GregorianCalendar.MINUTE, interval);
				tillDate.setValue(endTime);
				tillTime.setValue(TimeUtil.getTimeTripel(endTime));
				subject.setText(StringUtil.nullToEmpty(selected.getSubject()));
				text.setText(StringUtil.nullToEmpty(selected.getText()));
				// Moves the caret to the start so a long template text is shown from its first
				// line.
				text.setCaretPosition(0);
			}
		}
		
	}



	/**
	 * Grid with a header row and one row per template: a radio button to choose it, its subject
	 * and a remove checkbox.
	 */
	private class TemplatePane extends JPanel {
		private static final long serialVersionUID = 3822290361879255085L;
		
		/**
		 * Starts as the first template, so one is chosen even if no radio button is clicked; each
		 * radio click replaces it.
		 */
		private BroadcastMessageTemplateModel selected;
		/**
		 * Holds the templates whose remove box is currently checked; unchecking a box takes its
		 * template out again.
		 */
		private Set<BroadcastMessageTemplateModel> toDelete = new HashSet<>();
		
		public TemplatePane() {
			super(new SpringLayout());
			buildLayout();
		}


		private void buildLayout() {
			add(new JLabel());
			add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.name")));
			add(new JLabel(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.remove")));
			ButtonGroup buttonGroup = new ButtonGroup();
			
			boolean first = true;
			
			for (BroadcastMessageTemplateModel t : templates) {
				final JRadioButton radioButton = new JRadioButton();
				if (first) {
					radioButton.setSelected(true);
					selected = t;
					first = false;
				}
				radioButton.addActionListener(e -> selected = t);
				buttonGroup.add(radioButton);
				add(radioButton);
				add(new JLabel(StringUtil.nullToEmpty(t.getSubject())));
				final JCheckBox box = new JCheckBox ();
				box.addActionListener(e -> {
					if (box.isSelected()) {
						toDelete.add(t);
					} else {
						toDelete.remove(t);
					}
				});
				add(box);
			}
			
			// Row count is the header plus one per template, matching the three cells added for
			// each.
			SpringUtilities.makeCompactGrid(this, 1 + templates.size(), 3, 5, 5, 5, 5);
		}
		
		
		public BroadcastMessageTemplateModel getSelected() {
			return selected;
		}
		
		public Set<BroadcastMessageTemplateModel> getToDelete() {
			return toDelete;
		}
	}
}
