package de.alrevio.util.swing.optionflow;

import java.awt.Component;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;

/****************************************************
 * 
 * Der OptionPaneFlow ist eine Unit-Steuerung um eine Folge von Eingabekomponenten zur Auswahl darzustellen Dabei kann
 * zwischen den Komponenten hin und her gesprungen werden, im letzten Schritt ist auch eine "Fertig" - Option vorhanden
 * 
 */

public abstract class AbstractOptionPaneFlow
{
	/**
	 * Result of one dialog; getOptions maps each button index to one of these.
	 */
	private static enum Direction
	{
		CANCEL, NEXT, BACK, DONE
	};

	private List<? extends OptionFlowElement> elements;
	private String back;
	private String next;
	private String done;
	private String cancel;

	/********************************************************
	 * Konstruktor
	 * 
	 * @param elements
	 *            die anzuzeigenden Komponenten
	 * @param back
	 *            Der Text für "Zurück"
	 * @param next
	 *            Der Text für "Vor"
	 * @param done
	 *            Der Text für "Fertig"
	 * @param cancel
	 *            Der Text für "Abbrechen"
	 */
	public AbstractOptionPaneFlow(List<? extends OptionFlowElement> elements, String back, String next, String done, String cancel)
	{
		this.elements = elements;
		this.back = back;
		this.next = next;
		this.done = done;
		this.cancel = cancel;

	}

	/****************************************************
	 * Startet die Darstellung
	 * 
	 * @param parent
	 *            Die Parentcomponent für die Dialoge
	 */
	public void startFlow(Component parent)
	{
		int size = this.elements.size();
		// An empty list ends at once without calling finish or cancel.
		ListIterator<? extends OptionFlowElement> iter = elements.listIterator();
		main: while (iter.hasNext())
		{
			OptionFlowElement next = iter.next();
			int i = iter.nextIndex() - 1;
			Tripel<String[], Direction[], Integer> options = getOptions(i, size);
			int d = showComponent(parent, next, options.getElement1(), options.getElement3());
			Direction direction;
			// -1 means the dialog was closed without a button and counts as cancel.
			if (d == -1) direction = Direction.CANCEL;
			else direction = options.getElement2()[d];
			switch (direction)
			{
				case BACK:
					// Two steps back make the next call to next() return the previous element; the
					// current element is not checked.
					iter.previous();
					iter.previous();
					continue;

				case CANCEL:
					cancel();
					break main;
				case DONE:
					String error = next.checkComponentValues();
					if (error != null)
					{
						JOptionPane.showMessageDialog(parent, error, getErrorTitle(), JOptionPane.ERROR_MESSAGE);
						// One step back shows the same element again until its check passes.
						iter.previous();
						continue;
					}
					finish(elements);
					break main;

				case NEXT:
					error = next.checkComponentValues();
					if (error != null)
					{
						JOptionPane.showMessageDialog(parent, error, getErrorTitle(), JOptionPane.ERROR_MESSAGE);
						iter.previous();
						continue;
					}
					continue;
			}

		}

	}

	/**********************************************
	 * 
	 * @return Der Fehlertitel für Fehlerdialoge
	 */
	protected abstract String getErrorTitle();

	/**
	 * Called once after the last element passes its check.
	 */
	protected abstract void finish(List<? extends OptionFlowElement> elements);

	protected void cancel()
	{
		// do nothing;
	}

	/**
	 * Labels and directions share indices. The default is always the forward button: NEXT, or DONE
	 * on the last element. A single element gets only cancel and done.
	 */
	private Tripel<String[], Direction[], Integer> getOptions(int i, int size)
	{
		String[] options;
		Direction[] directions;
		int defaultOption;
		if (i == 0)
		{
			if (size == 1)
			{
				options = new String[] { this.cancel, this.done };
				directions = new Direction[] { Direction.CANCEL, Direction.DONE };
				defaultOption = 1;
			}
			else
			{
				options = new String[] { this.cancel, this.next };
				directions = new Direction[] { Direction.CANCEL, Direction.NEXT };
				defaultOption = 1;
			}
		}
		else if (i == size - 1)
		{
			options = new String[] { this.cancel, this.back, this.done };
			directions = new Direction[] { Direction.CANCEL, Direction.BACK, Direction.DONE };
			defaultOption = 2;
		}
		else
		{
			options = new String[] { this.cancel, this.back, this.next };
			directions = new Direction[] { Direction.CANCEL, Direction.BACK, Direction.NEXT };
			defaultOption = 2;
		}
		return new Tripel<String[], Direction[], Integer>(options, directions, defaultOption);
	}

	private int showComponent(Component parent, OptionFlowElement element, String[] options, int defaultOption)
	{
		// Returns the index of the pressed button, or -1 when closed.
		int d = JOptionPane.showOptionDialog(parent, element.getComponent(), element.getTitle(), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
				options[defaultOption]);
		return d;
	}

}
