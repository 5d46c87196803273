/*
 * Edits the name and description of an ObjectionDataSourceModel in a Swing panel. setValue copies
 * the model into the text components, adaptValuesToModel copies the text back into a model, and
 * clear empties both. The top row holds the name label, the name field and the description label.
 * The description editor fills the centre area below them.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;

public class ObjectionDataSourcePane extends JPanel implements EditableSubComponent<ObjectionDataSourceModel>{

    private static final long serialVersionUID = -4029619572541638072L;

    private JTextField name;
    private JTextPane description;
    

    public ObjectionDataSourcePane() {
        super(new BorderLayout());
        initialize();
    }

    /**
     * Both text components are assigned before any panel is built, because the layout code adds
     * these fields and would otherwise add nulls.
     */
    private void initialize() {
        name= new JTextField();
        description = new JTextPane();

        // elements must be created before !!!
        JPanel jp1=new JPanel(new SpringLayout());
        jp1.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.name")));
        jp1.add(name);
        jp1.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.description")));
        SpringUtilities.makeCompactGrid(jp1, 1, 5);
        super.add(jp1, BorderLayout.NORTH);
        JPanel jp2=new JPanel(new SpringLayout());
        jp2.add(new JScrollPane(description));
        SpringUtilities.makeCompactGrid(jp2, 1, 5);
        // Placed in BorderLayout.CENTER, the scrolled description editor takes all space left
        // below the top row.
        super.add(jp2, BorderLayout.CENTER);
    }

    @Override
    public void setValue(ObjectionDataSourceModel t) {
        // Both components are overwritten from the model, so nothing from a previously shown model
        // is kept.
        name.setText(t.getName());
        description.setText(t.getDescription());
    }

    @Override
    public void adaptValuesToModel(ObjectionDataSourceModel t)
            throws UpdateFailedException {
        // The text is written back as typed, with no trimming or checks; this method itself throws
        // nothing.
        t.setName(name.getText());
        t.setDescription(description.getText());
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void setEditable(boolean b) {
    }

    @Override
    public void clear() {
        // A null text clears a Swing text component, so the pane shows empty fields.
        name.setText(null);
        description.setText(null);
    }

}
