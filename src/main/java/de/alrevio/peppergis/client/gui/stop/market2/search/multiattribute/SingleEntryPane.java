/*
 * One criterion row: a key combo box, a relation combo box and a text field, followed by removable
 * text chips. Pressing Enter in the text field adds its content as a chip, and each chip's "x"
 * removes it. getKey, getAttributeRelation and getTexts read the row's current choices, and
 * setEntry restores them from a triple. textElements and the children of addingPanel are changed
 * together.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search.multiattribute;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

import org.ralsarix.util.datatypes.Tripel;

public class SingleEntryPane extends JPanel {

    private static final long serialVersionUID = 3304413417617179062L;
    private JComboBox<String> keyBox;
    private JTextField searchText;
    private JPanel addingPanel;
    private EnumComboBox<Market2StopSearchDto.AttributeRelation> relBox;
    /**
     * Chips in the order they were added, and the order in which getTexts returns their texts.
     */
    private List<TextElementPane> textElements = new LinkedList<>();

    public SingleEntryPane(List<String> keys) {
        super(new BorderLayout());
        buildLayout(keys);
    }

    private void buildLayout(List<String> keys) {
        JPanel leftPanel = new JPanel(new SpringLayout());
        // The key choices are fixed at construction from the list passed in.
        keyBox = new JComboBox<String>(new Vector<>(keys));
        leftPanel.add(keyBox);
        relBox = new EnumComboBox<>(Market2StopSearchDto.AttributeRelation.class, false);
        leftPanel.add(relBox);
        searchText = new JTextField(15);
        leftPanel.add(searchText);
        // Lays the key box, relation box and text field out in one row of three columns.
        SpringUtilities.makeCompactGrid(leftPanel, 1, 3, 5, 5, 5, 5);
        add(leftPanel, BorderLayout.WEST);
        JPanel rightPanel = new JPanel(new BorderLayout());
        addingPanel = new JPanel(new FlowLayout());
        rightPanel.add(addingPanel, BorderLayout.WEST);

        add(rightPanel, BorderLayout.CENTER);

        // Each Enter adds a chip without clearing the field, so empty or repeated texts become
        // chips too.
        searchText.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addTextElement(searchText.getText());
            }
        });
        setBorder(new LineBorder(Color.BLACK, 1));
    }

    /**
     * Only texts confirmed as chips are returned; text still sitting in the field is ignored.
     */
    public List<String> getTexts() {
        List<String> texts = new ArrayList<>(textElements.size());
        for (TextElementPane textElementPane : textElements) {
            texts.add(textElementPane.getText());
        }
        return texts;
    }

    public Market2StopSearchDto.AttributeRelation getAttributeRelation() {
        return relBox.getSelectedValue();
    }

    public String getKey() {
        return (String) keyBox.getSelectedItem();
    }

    /**
     * Non-editable JComboBox.setSelectedItem leaves the selection unchanged when the key is not in
     * its list.
     */
    public void setEntry(Tripel<String, Market2StopSearchDto.AttributeRelation, Collection<String>> tripel) {
        keyBox.setSelectedItem(tripel.getElement1());
        relBox.setSelectedValue(tripel.getElement2());
        setTextElements(tripel.getElement3());
    }

    /**
     * Replaces all chips with the given texts in iteration order; texts must be non-null.
     */
    public void setTextElements(Collection<String> texts) {
        textElements.clear();
        addingPanel.removeAll();
        for (String text : texts) {
            addTextElement(text);
        }
    }

    public void addTextElement(String text) {
        TextElementPane textElementPane = new TextElementPane(text);
        this.textElements.add(textElementPane);
        addingPanel.add(textElementPane);
        addingPanel.revalidate();
    }

    private class TextElementPane extends JPanel {

        private static final long serialVersionUID = 5208067800126975383L;
        private String text;

        public TextElementPane(String text) {
            super(new BorderLayout());
            this.text = text;
            buildLayout();
        }

        private void buildLayout() {
            add(new JLabel(text), BorderLayout.CENTER);
            add(new JButton(new AbstractAction("x") {

                private static final long serialVersionUID = -2565933304085498186L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Removes the chip from both the list and the panel, so getTexts no longer
                    // returns its text.
                    textElements.remove(TextElementPane.this);
                    addingPanel.remove(TextElementPane.this);
                    addingPanel.revalidate();
                }
            }), BorderLayout.EAST);
        }

        public String getText() {
            return text;
        }
    }
}
