/*
 * Shows tour resource wrappers in a filterable list with two text filters keyed to person number
 * and person name. Double-clicking a row opens that wrapper's own dialog with the stored date
 * provider, environment and editable flag. Dragging exports either the explicitly collected
 * selection or the list's current selection, then clears the collected selection.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tupel;

public class TourResourceWrapperSelector
		extends MultiInputFilteredListSelector<TourResourceWrapper> {

	private static final long serialVersionUID = -1355839222660516179L;
	private ModelEnviroment modelEnviroment;

	/**
	 * Passed through to showDialog on double-click.
	 */
	private boolean editable;
	private DateProvider dateProvider;

	public TourResourceWrapperSelector(final DateProvider dateProvider,
			final ModelEnviroment modelEnviroment,
			final Collection<TourResourceWrapper> data,
			final int visibleRowCount,
			final boolean editable) {
		super(data, visibleRowCount);
		this.dateProvider = dateProvider;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;

	}

	@Override
	protected List<String> getString(final TourResourceWrapper t) {
		// A null row still yields two columns, matching the two filter inputs.
		if ( t == null ) {
			return CollectionUtil.buildArrayList("", "");
		}
		return t.getDisplay();

	}

	@Override
	protected void fireMouseDoubleClicked(final TourResourceWrapper t) {
		// A double-click that hits no item is ignored.
		if ( t == null ) {
			return;
		}
		t.showDialog(this.dateProvider, this, this.modelEnviroment,
				this.editable);
	}

	@Override
	protected InputPane createInputPane() {
		// Each tuple pairs a 10-column filter field with the resource key for its label.
		Tupel<JTextField, String>
				t1 =
				new Tupel<>(new JTextField(10), "gui.deliverer.personNumber");
		Tupel<JTextField, String>
				t2 =
				new Tupel<>(new JTextField(10), "gui.deliverer.personName");

		return createInputPane(t1, t2);
	}

	@Override
	protected void fireDrag(final DragGestureEvent dge) {

		// The collected selection takes precedence; only when it is empty does the list's own
		// selection supply the items.
		Collection<TourResourceWrapper>
				os =
				this.selected.isEmpty()
						? this.getSelectedValues(false) :
						this.selected;

		// A single item is handed over as the Transferable itself, so the wrapper type must
		// implement Transferable or this cast fails.
		if ( os.size() == 1 ) {
			dge.startDrag(DragSource.DefaultMoveDrop,
					(Transferable) os.iterator().next());
		} else if ( os.size() > 1 ) {
			dge.startDrag(DragSource.DefaultMoveDrop,
					new DefaultTransferable(new HashSet<>(os), this));
		}

		// The collected selection is cleared and listeners are notified even when no drag was
		// started.
		this.selected.clear();
		super.fireSelection();

	}

}
