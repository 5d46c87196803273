/*
 * Shows a modal dialog for maintaining the list of objection reactions. The list is loaded from
 * the base caller when the main component is built, and each entry is edited in an
 * ObjectionReactionEditPane. On close, the list pane's own close result is checked first. Then
 * every reaction must have a unique trimmed key, a unique trimmed name and at least one type. If a
 * check fails, all collected messages are shown in one warning and false is returned.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModelImpl;
import de.alrevio.peppergis.type.DomainStatus;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectionReactionConfiDialog extends AbstractCommonDialog {

    private static final long serialVersionUID = 5124163717279185229L;

    /**
     * This is set only in getMainComponent, so close works only after that method has run.
     */
    private PrivatePane pane;

    public ObjectionReactionConfiDialog(ModelEnviroment modelEnviroment,
            Component parent) {
        super(modelEnviroment, parent,
                ModelEnviroment.getMessageResolver()
                        .resolveMessage("objection.reaction"),
                Dialog.ModalityType.APPLICATION_MODAL);
    }

    @Override
    protected Component getMainComponent() {
        this.pane=new PrivatePane();
        this.pane.setElements(this.modelEnviroment.getAllCaller().getBaseCaller()
                .getAllObjectionReactions());
        return this.pane;
    }

    @Override
    public boolean close() {
        // If the list pane refuses to close, the validation below is skipped and false is returned
        // unchanged.
        boolean b=this.pane.close();
        if(b) {
            List<ObjectionReactionModel> rs=this.pane.getElements();
            List<String> ss=new ArrayList<>();
            // Duplicates are found by comparing set size with list size. For example, keys "A", "A
            // " and "B" trim to the set {A, B}, whose size 2 differs from 3.
            Collection<String> c1=rs.stream()
                    .map(o -> StringUtil.getNotNull(o.getKey()).trim()).collect(
                            Collectors.toSet());
            Collection<String> c2=rs.stream()
                    .map(o -> StringUtil.getNotNull(o.getName()).trim()).collect(
                            Collectors.toSet());
            // One message covers both key and name duplicates, so either case alone produces the
            // same warning.
            if(c1.size()!=rs.size() || c2.size()!=rs.size()) {
                ss.add(ModelEnviroment.getMessageResolver().resolveMessage(
                        "objection.reaction.keyInvalid"));
                b=false;
            }
            // A reaction fails when its flattened types string unflattens to zero entries, for
            // example when no type was selected in the edit pane.
            if(rs.stream().anyMatch(o -> StringUtil
                    .unflatArrayString(o.getTypes()).length==0)) {
                ss.add(ModelEnviroment.getMessageResolver().resolveMessage(
                        "objection.reaction.typeInvalid"));
                b=false;
            }
            // The messages are joined with line breaks into a single dialog, which appears only
            // when at least one check failed.
            if(!ss.isEmpty()) {
                JOptionPane.showMessageDialog(ObjectionReactionConfiDialog.this,
                        StringUtil.implode(ss, "\n"),"",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        return b;
    }

    private class PrivatePane
            extends AbstractEditableJListWithEditPane<ObjectionReactionModel> {

        private static final long serialVersionUID = -670305386166105605L;

        public PrivatePane() {
            super(ObjectionReactionConfiDialog.this.modelEnviroment, false);
        }

        @Override
        protected ObjectionReactionEditPane createEditComponent(
                ModelEnviroment modelEnviroment) {
            return new ObjectionReactionEditPane();
        }

        @Override
        protected void remove(ObjectionReactionModel t) {
            // A reaction without an id is deleted outright. A reaction that has an id is only set
            // to DELETED.
            if(t.getId()==null) {
                t.delete();
            } else {
                t.setStatus(DomainStatus.DELETED);
            }
        }

        @Override
        protected String getStringRepresentation(ObjectionReactionModel t) {
            return t.getName();
        }

        @Override
        protected Tupel<ObjectionReactionModel, Integer> createNewElement() {
            // Each new reaction gets the localized default name and the fixed key "REACTION".
            // Adding two without editing them gives duplicate keys and names, which close then
            // rejects.
            ObjectionReactionModel o=new ObjectionReactionModelImpl();
            o.setName(
                    ModelEnviroment.getMessageResolver().resolveMessage("objection.reaction"));
            o.setKey("REACTION");
            o.setStatus(DomainStatus.ACTIVE);
            // The second part of the returned pair is left null.
            return new Tupel<>(o,null);
        }
    }

}
