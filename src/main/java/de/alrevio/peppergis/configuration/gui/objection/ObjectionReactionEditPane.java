/*
 * Edits one ObjectionReactionModel: name, key, description and a multi-select list of every
 * ObjectionType. The model keeps its types as one flattened string of enum constant names.
 * setValue unflattens that string and selects the list rows by ordinal. adaptValuesToModel
 * flattens the names of the selected rows back into the model. The top row holds name and key.
 * Below them, a two-by-two grid holds the description and types labels, with their editors
 * underneath.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class ObjectionReactionEditPane extends JPanel implements EditableSubComponent<ObjectionReactionModel>{

    private static final long serialVersionUID = -4029619572541638072L;

    private JTextField name;
    private JTextField key;
    private JTextPane description;
    private JList<ObjectionType> types;

    public ObjectionReactionEditPane() {
        super(new BorderLayout());
        initialize();
    }

    private void initialize() {
        name= new JTextField();
        key=new JTextField();
        description = new JTextPane();
        // The list is filled from values() in declaration order, so a row index equals the
        // constant's ordinal, which setValue relies on.
        types=new JList<>(ObjectionType.values());
        types.setCellRenderer(
                new AbstractListCellRenderer<ObjectionType>() {
                    @Override
                    protected String getStringFromValue(
                            ObjectionType object, Date date) {
                        // Each row shows the localized enum text; the date argument is not used.
                        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(object);
                    }
        });

        // elements must be created before !!!
        JPanel jp1=new JPanel(new SpringLayout());
        jp1.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.name")));
        jp1.add(name);
        jp1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.attributevaluedescriptor.key")));
        jp1.add(key);
        SpringUtilities.makeCompactGrid(jp1, 1, 5);
        super.add(jp1, BorderLayout.NORTH);
        JPanel jp2=new JPanel(new SpringLayout());
        jp2.add(new JLabel(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.description")));
        jp2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.types")));
        jp2.add(new JScrollPane(description));
        jp2.add(new JScrollPane(types));
        // Two rows by two columns: the two labels first, then the description editor and the type
        // list under them.
        SpringUtilities.makeCompactGrid(jp2, 2, 2);
        super.add(jp2, BorderLayout.CENTER);
    }

    @Override
    public void setValue(ObjectionReactionModel t) {
        name.setText(t.getName());
        key.setText(t.getKey());
        description.setText(t.getDescription());

        // The selection is cleared first, so a model without types leaves no row from the previous
        // model selected.
        types.clearSelection();
        // Each entry must be the exact name of an ObjectionType constant, or valueOf throws
        // IllegalArgumentException. Because the stream is lazy, that happens when the indices are
        // collected below.
        Stream<ObjectionType> ss=Stream.of(
                StringUtil.unflatArrayString(t.getTypes()))
                .map(o -> ObjectionType.valueOf(o));

        // A stored entry naming the third declared constant has ordinal 2 and so selects row 2.
        types.setSelectedIndices(ss.mapToInt(o -> o.ordinal()).toArray());
    }

    @Override
    public void adaptValuesToModel(ObjectionReactionModel t)
            throws UpdateFailedException {
        t.setName(name.getText());
        t.setKey(key.getText());
        t.setDescription(description.getText());
        // getSelectedValuesList returns rows in index order, so names are stored in declaration
        // order whatever order they were clicked in.
        List<String> ss=types.getSelectedValuesList().stream().map(o -> o.name())
                .collect(Collectors.toList());
        // With nothing selected an empty array is flattened, and the reaction dialog's close check
        // then rejects the list.
        t.setTypes(StringUtil.flatArrayString(ss.toArray(new String[] {})));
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
        name.setText(null);
        key.setText(null);
        description.setText(null);
        // The types selection is cleared along with the three text components.
        types.clearSelection();
    }

}
