/*
 * Shows job beans by their display labels while keeping each entry as an id/label Tupel in a
 * DefaultComboBoxModel, so callers select and read by id. The map constructor turns entries into
 * tupels in iteration order. The renderer passes only the label on to the look-and-feel's default
 * renderer.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ralsarix.util.datatypes.Tupel;

public class UserJobBeanComboBox extends JComboBox {

    private static final long serialVersionUID = -959650787483048354L;

    public UserJobBeanComboBox(Map<String, String> jobBeanNames) {
        this(transformToTupels(jobBeanNames));
    }

    /**
     * One tupel per entry, key first, so a LinkedHashMap keeps its order in the list.
     */
    private static Collection<Tupel<String, String>> transformToTupels(Map<String, String> jobBeanNames) {
        List<Tupel<String, String>> tupels = new ArrayList<Tupel<String, String>>(jobBeanNames.size());
        for (Map.Entry<String, String> entry : jobBeanNames.entrySet()) {
            tupels.add(new Tupel<String, String>(entry.getKey(), entry.getValue()));
        }
        return tupels;
    }

    @SuppressWarnings("unchecked")
    public UserJobBeanComboBox(Collection<Tupel<String, String>> jobBeanNames) {
        DefaultComboBoxModel<Tupel<String, String>> model = new DefaultComboBoxModel<>();
        for (Tupel<String, String> tupel : jobBeanNames) {
            model.addElement(tupel);
        }
        // The other methods cast getModel() to DefaultComboBoxModel, which holds as long as this
        // model is not replaced.
        setModel(model);

        // Captured before setRenderer replaces it, so the wrapper delegates to the original
        // renderer and not to itself.
        final ListCellRenderer renderer = getRenderer();
        
        setRenderer(new ListCellRenderer<Tupel<String, String>>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends Tupel<String, String>> list, Tupel<String, String> value, int index, boolean isSelected, boolean cellHasFocus) {
                // Hands on the label instead of the tupel, so the default renderer shows element2;
                // null passes through when nothing is selected.
                return renderer.getListCellRendererComponent(list, value == null ? null : value.getElement2(), index, isSelected, cellHasFocus);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setSelectedJobBean(String jobBeanName) {
        DefaultComboBoxModel<Tupel<String, String>> dcm = (DefaultComboBoxModel<Tupel<String, String>>) getModel();
        // Linear search by id; with no match, the selection stays unchanged.
        for (int i = 0; i < dcm.getSize(); i++) {
            Tupel<String, String> tupel = dcm.getElementAt(i);
            if (tupel.getElement1().equals(jobBeanName)) {
                setSelectedIndex(i);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Tupel<String, String> getSelectedValue() {
        DefaultComboBoxModel<Tupel<String, String>> dcm = (DefaultComboBoxModel<Tupel<String, String>>) getModel();       
        // Reads the model at the selected index; with no selection the index is -1, and
        // DefaultComboBoxModel returns null for it.
        return dcm.getElementAt(getSelectedIndex());
    }

}
