/*
 * Shows a modal list of arbitrary elements with Abbrechen and Ok buttons. Subclasses decide how
 * each element is rendered as text and what Ok does. Each element is wrapped so the list displays
 * getStringRepresentation while the element itself stays reachable.
 */
package de.alrevio.util.swing.list;

import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class ListDialog<T> extends JDialog {

    private static final long serialVersionUID = 867693959971456865L;
    
    private JList list;

    public ListDialog(Window parent, String title, Collection<T> elements) {
        super(parent, title, ModalityType.APPLICATION_MODAL);
        // buildLayout must run before setData because setData installs its model on the list that
        // buildLayout creates, and pack follows both so the size fits the filled list.
        buildLayout();
        setData(elements);
        pack();
        SwingUtils.centerDialog(this, parent);
    }

    private void setData(Collection<T> elements) {
        DefaultListModel dlm = new DefaultListModel();
        for (T t : elements) {
            dlm.addElement(new Wrapper(t));
        }
        list.setModel(dlm);
    }

    private void buildLayout() {
	super.getContentPane().setLayout(new BorderLayout());
	JPanel panel = new JPanel(new BorderLayout());
	list = new JList();
	panel.add(new JScrollPane(list), BorderLayout.CENTER);
	super.getContentPane().add(panel, BorderLayout.CENTER);
	panel = new JPanel(new BorderLayout());
	JPanel panel2 = new JPanel(new FlowLayout());
	JButton cancel = new JButton(new AbstractAction("Abbrechen") {

	    private static final long serialVersionUID = 652013566223756276L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ListDialog.this.dispose();
	    }

	});
	panel2.add(cancel);
	JButton ok = new JButton(new AbstractAction("Ok") {
	    private static final long serialVersionUID = 3643474606812747324L;

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Ok does not close the dialog, so performOkAction decides; Abbrechen always disposes.
		ListDialog.this.performOkAction();
	    }
	});
	panel2.add(ok);
	panel.add(panel2, BorderLayout.EAST);
	getContentPane().add(panel, BorderLayout.SOUTH);
    }


    protected abstract void performOkAction();

    protected abstract String getStringRepresentation(T element);

    /**
     * The selected values of this list are Wrapper instances, so callers unwrap them with getT.
     */
    protected JList getList() {
	return list;
    }

    /**
     * This is an inner class so toString can call the enclosing dialog's getStringRepresentation.
     * It defines no equals, so two wrappers of the same element are distinct list entries.
     */
    public class Wrapper {
	private T t;

	public Wrapper(T t) {
	    this.t = t;
	}

	public T getT() {
	    return t;
	}

	@Override
	public String toString() {
	    return getStringRepresentation(getT());
	}
    }

}
