/*
 * Lets the user grow and shrink a column of subclass-made components. Each component sits in a
 * two-column grid row beside a "-" button, with a "+" button below for adding rows. A list of
 * pairs links each component to its delete action, whose stored index matches the row position and
 * is shifted down when an earlier row is removed. Delete buttons are enabled only while the pane
 * is editable and holds more than minElements rows.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractExtensiblePane<T extends Component> extends JPanel {

	private static final long serialVersionUID = 1671545076886637738L;

	private JPanel extensionPanel;

	private List<Tupel<T, DeleteAction>> elements = new LinkedList<Tupel<T, DeleteAction>>();

	private int minElements;

	private boolean editable = true;

	private Action addAction;

	/**
	 * createElement and resizeParent are called here, before any subclass constructor body has
	 * run, so they must not depend on subclass fields.
	 */
	public AbstractExtensiblePane(int minElements) {
		super(new BorderLayout());
		this.minElements = minElements;
		buildLayout();
		for (int i = 0; i < minElements; i++) {
			addElement();
		}
		setDeleteEnablings();
	}

	private void buildLayout() {
		this.extensionPanel = new JPanel(new SpringLayout());
		add(this.extensionPanel, BorderLayout.NORTH);
		JPanel southPanel = new JPanel(new BorderLayout());
		this.addAction = new AbstractAction("+") {

			private static final long serialVersionUID = 450768901864740518L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addElement();

			}
		};
		southPanel.add(new JButton(this.addAction));
		add(southPanel, BorderLayout.SOUTH);
	}

	private void addElement() {
		T element = createElement();
		// The new row's index is the row count before adding; the grid is then rebuilt with index
		// + 1 rows.
		int index = elements.size();
		this.extensionPanel.add(element);

		JPanel bPanel = new JPanel(new BorderLayout());

		DeleteAction deleteAction = new DeleteAction(index);
		bPanel.add(new JButton(deleteAction), BorderLayout.NORTH);
		this.elements.add(new Tupel<T, AbstractExtensiblePane<T>.DeleteAction>(element, deleteAction));
		this.extensionPanel.add(bPanel);
		SpringUtilities.makeCompactGrid(this.extensionPanel, index + 1, 2, 5, 5, 5, 5);

		this.extensionPanel.revalidate();
		// When resizeParent() says so, the enclosing window is packed to fit the changed height.
		if (resizeParent()) {
			Window parent = SwingUtils.findWindowParent(this);
			if (parent != null) {
				parent.pack();
			}
		}
		setDeleteEnablings();

	}

	private void setDeleteEnablings() {
		// Example: with minElements 1 and two rows, both delete buttons are enabled; after one
		// deletion both are disabled again.
		boolean enabled = editable && elements.size() > minElements;
		elements.forEach(t -> t.getElement2().setEnabled(enabled));
	}

	protected abstract T createElement();

	protected abstract boolean resizeParent();

	private class DeleteAction extends AbstractAction {

		private static final long serialVersionUID = 3443479304329039798L;

		/**
		 * Position of this row in elements; the decrement loop keeps it current when an earlier
		 * row is deleted.
		 */
		private int index;

		public DeleteAction(int index) {
			super("-");
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			elements.remove(index);
			// Rows after the removed one move up by one, so each of their indices drops by one.
			Iterator<Tupel<T, AbstractExtensiblePane<T>.DeleteAction>> iter = elements.listIterator(index);
			while (iter.hasNext()) {
				Tupel<T, AbstractExtensiblePane<T>.DeleteAction> tupel = iter.next();
				DeleteAction deleteAction = tupel.getElement2();
				deleteAction.setIndex(deleteAction.getIndex() - 1);
			}
			// each element occupies two components: the element and its button panel
			int cIndex = index * 2;
			AbstractExtensiblePane.this.extensionPanel.remove(cIndex);
			// The second removal at the same position takes the button panel, which has shifted
			// into the element's old slot; for index 1 this removes components 2 and 3.
			AbstractExtensiblePane.this.extensionPanel.remove(cIndex);
			SpringUtilities.makeCompactGrid(AbstractExtensiblePane.this.extensionPanel, elements.size(), 2, 5, 5, 5,
					5);
			AbstractExtensiblePane.this.extensionPanel.revalidate();
			if (resizeParent()) {
				Window parent = SwingUtils.findWindowParent(AbstractExtensiblePane.this);
				if (parent != null) {
					parent.pack();
				}
			}

			setDeleteEnablings();
		}

		public void setIndex(int index) {
			this.index = index;
		}

		private int getIndex() {
			return index;
		}

	}

	public List<T> getElements() {
		List<T> result = new ArrayList<T>(elements.size());
		elements.forEach(e -> result.add(e.getElement1()));
		return result;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		this.addAction.setEnabled(editable);
		// The subclass decides how each component reflects the flag; delete enablings are then
		// recomputed.
		elements.forEach(t -> setEditable(t.getElement1(), editable));
		setDeleteEnablings();
	}

	protected abstract void setEditable(T element, boolean editable);

}
