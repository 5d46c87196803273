/*
 * Modal dialog that shows one letter of a list at a time. It has tabs for basic data, an address
 * tab when the letter has a parcel, and one attribute tab per letter attribute group. When there
 * is more than one letter, arrow buttons step through the list in a circle and rebuild the content
 * for the new letter. Listeners on letters, parcels and attribute values are recorded in
 * valueChangeListeners so that close() can remove them all. Showing the dialog starts an undo
 * transaction, and OK writes the panes back and finishes it.
 */
package de.alrevio.peppergis.client.gui.letter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class LetterDialog extends CommonDialog
{
	private static final long serialVersionUID = 7701393906002917081L;
	private List<LetterModel> letters;
	/**
	 * Index into letters of the letter shown; nextLetter keeps it in range by wrapping around.
	 */
	private int currentIndex = 0;
	private ModelEnviroment modelEnviroment;
	private BasicLetterPane basicLetterPane;
	private List<LetterAttributeValuePane> letterAttributeValuePanes;
	private ParcelAddressPane parcelAddressPane;
	private PausableInternalFrame internalFrame;
	private DateProvider dateProvider;
	/**
	 * Maps each observed model object to the one listener this dialog registered on it; it is used
	 * to replace listeners on rebuild and to remove them in close().
	 */
	private Map<ValueChangeObservable, ValueChangeListener> valueChangeListeners;
	/**
	 * Upper bound for setEnabled: when false, the dialog's panes are never enabled.
	 */
	private boolean editable;

	public LetterDialog(Window parent, List<LetterModel> letters, ModelEnviroment modelEnviroment,
			DateProvider dateProvider, boolean editable)
	{
		super(parent, "", Dialog.ModalityType.APPLICATION_MODAL);
		this.letters = letters;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		this.valueChangeListeners = new HashMap<ValueChangeObservable, ValueChangeListener>();
		this.editable = editable;
		// The layout is built before listeners are attached; the listeners guard against panes
		// that are still null.
		buildLayout();
		for (Iterator<LetterModel> i = letters.iterator(); i.hasNext();)
		{
			final LetterModel letter = i.next();
			ParcelModel parcel = letter.getParcel();
			if (parcel != null)
			{
				// Final copy captured by the anonymous listener below.
				final ParcelModel parcel2 = parcel;
				ValueChangeListener listener;
				parcel.addValueChangeListener(listener = new ValueChangeListener()
				{
					@Override
					public void valueChanged(ValueChangeEvent e)
					{
						// Only a change to the parcel of the letter currently shown refreshes the
						// address pane; other letters are picked up when navigation rebuilds the
						// panes.
						if (letter.equals(getCurrentLetter()) && parcelAddressPane != null)
							parcelAddressPane.setParcel(parcel2);
					}
				});
				// Stored so close() can unregister it from the parcel.
				valueChangeListeners.put(parcel, listener);
			}
			ValueChangeListener letterListener;
			letter.addValueChangeListener(letterListener = new ValueChangeListener()
			{
				@Override
				public void valueChanged(ValueChangeEvent e)
				{
					if (letter.equals(getCurrentLetter()))
						refresh(letter);
				}
			});
			valueChangeListeners.put(letter, letterListener);
		}
		// The navigation bar is added only for two or more letters; nextLetter adds it again after
		// each rebuild because removeAll drops it.
		if (this.letters.size() > 1)
			add(createControlPanel(), BorderLayout.PAGE_START);
	}

	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		// Centering waits for WINDOW_OPENED, after the superclass has handled the event, so it
		// runs once the window is open.
		if (e.getID() == WindowEvent.WINDOW_OPENED && this.parcelAddressPane != null)
			this.parcelAddressPane.centerCoord();
	}

	/**
	 * @see java.awt.Window#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// The title and size are set again on each show, before centering, so the position matches
		// the packed size.
		super.setTitle(letters.get(currentIndex).getLetterNumber());
		pack();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		SwingUtils.centerDialog(this, getParent());
		// Only showing starts an undo transaction. Since resume() calls setVisible(true), every
		// resume starts one as well.
		if (visible)
			modelEnviroment.getUndoManager().startTransaction();
		super.setVisible(visible);
	}

	@Override
	protected Action getCancelAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"))
		{
			private static final long serialVersionUID = 4578396289778907053L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only disposes: the pane values are not written back and the undo
				// transaction is not finished here.
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		LetterModel letter = letters.get(currentIndex);
		// Whether the letter may be changed is applied at the end through setEnabled, which also
		// ANDs it with the editable flag.
		boolean modifiable = LetterModelUtil.isLetterModifiable(letter);
		tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common"),
				basicLetterPane = new BasicLetterPane(letter, modelEnviroment));
		ParcelModel parcel = letter.getParcel();
		if (parcel != null)
		{
			parcelAddressPane = new ParcelAddressPane(parcel, modelEnviroment, false, false);
			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.address"),
					parcelAddressPane);
		}

		Collection<AttributeGroupModel> groups = modelEnviroment.getAllCaller().getBaseCaller()
				.getAttributeGroupForType(AttributeGroupType.LETTER);
		// One pane per LETTER attribute group, each limited to its single group and shown in its
		// own scrollable tab named after the group.
		letterAttributeValuePanes = new ArrayList<LetterAttributeValuePane>(groups.size());
		for (AttributeGroupModel group : groups)
		{
			final LetterAttributeValuePane letterAttributeValuePane = new LetterAttributeValuePane(letter,
					Collections.singleton(group), modelEnviroment, dateProvider);
			// Refills only this pane from the letter whenever one of its displayed values changes.
			ValueChangeListener listener = new ValueChangeListener()
			{
				@Override
				public void valueChanged(ValueChangeEvent e)
				{
					letterAttributeValuePane.clearValues();
					letterAttributeValuePane.fillValues(letter);
				}
			};
			// fillValues fills the pane and returns the value models it shows; each underlying
			// value gets this pane's listener.
			for (AttributeValueModel<LetterAttributeValueModel, LetterStaticChoiceAttributeValueModel, LetterAttributeValueDescriptorModel> valueModel : letterAttributeValuePane
					.fillValues(letter))
			{
				LetterAttributeValueModel letterAttributeValue = valueModel.getAttachedObject();
				// An attribute value is observed by one listener only. A rebuild replaces the earlier
				// listener so that the pane currently shown is refilled.
				ValueChangeListener oldListener = this.valueChangeListeners.get(letterAttributeValue);
				if (oldListener != listener)
				{
					if (oldListener != null)
						letterAttributeValue.removeValueChangeListener(oldListener);
					letterAttributeValue.addValueChangeListener(listener);
					valueChangeListeners.put(letterAttributeValue, listener);
				}
			}
			letterAttributeValuePanes.add(letterAttributeValuePane);
			JPanel panel = new JPanel(new BorderLayout());
			// PAGE_START keeps the pane at its preferred height at the top instead of stretching
			// it across the scroll area.
			panel.add(letterAttributeValuePane, BorderLayout.PAGE_START);
			tabbedPane.add(group.getName(), new JScrollPane(panel));
		}
		setEnabled(modifiable);
		return tabbedPane;

	}

	@Override
	protected Action getOkAction()
	{
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"))
		{
			private static final long serialVersionUID = -6675080622780941906L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Values are written back in this order: basic data, then each attribute pane for
				// the letter shown, then the address. After that the undo transaction is finished
				// and the dialog closes.
				basicLetterPane.adaptValuesToModel();
				for (LetterAttributeValuePane letterAttributeValuePane : letterAttributeValuePanes)
					try
					{
						// ObligatoryType.IGNORE is passed for each pane. If a pane's update fails,
						// the exception is caught and the loop goes on with the next pane.
						letterAttributeValuePane.adaptValuesToModel(letters.get(currentIndex),
								AbstractAttributeValuePane.ObligatoryType.IGNORE);
					}
					catch (EditableSubComponent.UpdateFailedException e1)
					{
					}
				if (parcelAddressPane != null)
					try
					{
						parcelAddressPane.adaptValuesToModel(false);
					}
					catch (Exception e1)
					{
					}
				// The undo entry is labelled with the number of the letter shown when OK is
				// pressed.
				modelEnviroment.getUndoManager().finishTransaction(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.attributesChanged",
								letters.get(currentIndex).getLetterNumber()));
				dispose();
			}
		};
	}

	private JPanel createControlPanel()
	{
		// Also sets the title, so each navigation step shows the new letter's number.
		super.setTitle(letters.get(currentIndex).getLetterNumber());
		JPanel controlPanel = new JPanel(new FlowLayout());
		BasicArrowButton leftButton = new BasicArrowButton(SwingConstants.WEST);
		leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftButton.setAction(new AbstractAction()
		{
			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				nextLetter(-1);
			}
		});
		controlPanel.add(leftButton);
		// The label counts from one: index 2 of 5 letters shows "3/5".
		JLabel indexLabel = new JLabel((currentIndex + 1 + "/" + letters.size()));
		controlPanel.add(indexLabel);
		BasicArrowButton rightButton = new BasicArrowButton(SwingConstants.EAST);
		rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightButton.setAction(new AbstractAction()
		{
			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				nextLetter(1);
			}
		});
		controlPanel.add(rightButton);
		return controlPanel;
	}

	private void nextLetter(int step)
	{
		// Wraps at both ends: with 3 letters, index 0 and step -1 gives -1, which becomes 2; index
		// 2 and step +1 gives 3, which becomes 0.
		currentIndex += step;
		if (currentIndex < 0)
			currentIndex = letters.size() - 1;
		else if (currentIndex > letters.size() - 1)
			currentIndex = 0;
		// Rebuilds the whole content for the new current letter, then packs to fit its tabs.
		getContentPane().removeAll();
		buildLayout();
		add(createControlPanel(), BorderLayout.PAGE_START);
		pack();
	}

	/**
	 * Applies the flag to each pane as given, without the editable check that setEnabled adds.
	 */
	public void setLocallyEnabled(boolean enabled)
	{
		basicLetterPane.setEnabled(enabled);
		for (LetterAttributeValuePane letterAttributeValuePane : letterAttributeValuePanes)
			letterAttributeValuePane.setEnabled(enabled);
		if (parcelAddressPane != null)
			parcelAddressPane.setEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Calling setEnabled(true) on a dialog built with editable false still disables the panes.
		enabled &= editable;
		if (parcelAddressPane != null)
			parcelAddressPane.setEnabled(enabled);
		setLocallyEnabled(enabled);
	}

	private LetterModel getCurrentLetter()
	{
		return letters.get(currentIndex);
	}

	@Override
	protected Action[] getAdditionalActions()
	{
		Action[] superActions = super.getAdditionalActions();
		Action[] actions;
		// The edit action is appended after the superclass actions only when external editing is
		// enabled and the data manager allows model editing; subclasses can turn it off by
		// overriding isExternalEditEnabled.
		if (isExternalEditEnabled() && DataManagerAccess.isModelAllowedToEdit())
		{
			actions = new Action[superActions.length + 1];
			System.arraycopy(superActions, 0, actions, 0, superActions.length);
			actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.edit"))
			{
				private static final long serialVersionUID = 2396047713329596870L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The internal frame is paused with this dialog while the message to open the
					// current letter's id in the letter manager is dispatched. Its resume is then
					// unlocked.
					if (internalFrame != null)
						internalFrame.pause(LetterDialog.this);
					ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(
							new ApplicationMessage<>(ApplicationMessage.Message.OPEN_IN_LETTERMANAGER, Collections
									.singletonList(getCurrentLetter().getId())));
					if (internalFrame != null)
						internalFrame.unlockResume();
				}
			};
		}
		else
			actions = superActions;
		return actions;
	}

	private void refresh(LetterModel letter)
	{
		if (basicLetterPane != null)
			basicLetterPane.setLetterModel(letter);
	}

	public void setInternalFrame(PausableInternalFrame internalFrame)
	{
		this.internalFrame = internalFrame;
	}

	/**
	 * Hook for subclasses; here external editing is always offered, subject to the model check in
	 * getAdditionalActions.
	 */
	protected boolean isExternalEditEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean close() {
		// Unregisters every listener recorded in the map, so the observed letters, parcels and
		// values stop calling back into this dialog.
		for (Map.Entry<ValueChangeObservable, ValueChangeListener> entry : this.valueChangeListeners.entrySet()) {
			entry.getKey().removeValueChangeListener(entry.getValue());
		}
		return super.close();
	}

	@Override
	public void pause()
	{
		// Hides the dialog; resume shows it again through setVisible, which sets the title again,
		// repacks, recenters and starts a new undo transaction.
		setVisible(false);
	}

	@Override
	public void resume()
	{
		setVisible(true);
	}
}
