/*
 * Shows a throwable's message in an application-modal, resizable dialog with a "Details" checkbox
 * and an Ok button that disposes it. Ticking or clearing the checkbox calls changeStackTraceView,
 * which rebuilds the whole content pane through buildLayout and re-packs. When the box is ticked,
 * a scrollable stack trace is added, including the chain of causes. That trace text is built on
 * first expansion and kept in a field, so later toggles reuse it. Making the dialog visible also
 * resizes it against its parent window.
 */
package de.alrevio.util.swing;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.ralsarix.swing.ButtonBox;
import org.ralsarix.util.StringUtil;

public class ExceptionMessageDialog extends JDialog
{

    private static final long serialVersionUID = -226312658514326741L;

    /**
     * Read by buildLayout and createStackTraceArea, so it must be assigned before buildLayout
     * first runs.
     */
    private Throwable throwable;
    
    /**
     * Cached trace text; null until the details are first shown.
     */
    private String stackTrace;
    
    private JCheckBox showStack;

    public ExceptionMessageDialog(Window parent, Throwable aThrowable, Image i) 
    {
        // The title comes from the static getMessage on the parameter, because the field is not
        // yet assigned while super runs.
        super(parent, getMessage(aThrowable), Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(true);
        
        this.throwable = aThrowable;
        
        getContentPane().setLayout(new SpringLayout());
        // The dialog starts collapsed, with label, checkbox and button only.
        buildLayout(false);
        
        if (i != null) {
            setIconImage(i);
        }        
        
        // Packing before centering gives the dialog its preferred size, so the centering works on
        // real dimensions.
        pack();
        
        SwingUtils.center(this, parent);
    }
    
    /**
     * Clears the content pane and adds everything again. The checkbox is recreated on each call
     * with the given state, so the showStack field always refers to the box currently on screen.
     */
    private void buildLayout(boolean showStackBoolean) {
        Container mainPanel = getContentPane();
        mainPanel.removeAll();
        
        JLabel label = new JLabel(getMessage(throwable));
        mainPanel.add(label);
        
        
        showStack = new JCheckBox("Details", showStackBoolean);
        mainPanel.add(showStack);
        showStack.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) { changeStackTraceView(); }});
        
        if (showStackBoolean) 
        {
            mainPanel.add(createStackTraceArea());
        }
        
        
        JButton button = new JButton(new AbstractAction("Ok") { 
            private static final long serialVersionUID = 1117777171675787686L;
            @Override
            public void actionPerformed(ActionEvent e) { doOk(); }});
        ButtonBox bBox = new ButtonBox();
        bBox.add(button);
        mainPanel.add(bBox);

        // The row count must match the components added: label, checkbox and button box give 3,
        // and the scroll pane adds 1 when details are shown.
        SpringUtilities.makeCompactGrid(mainPanel, 3 + (showStackBoolean ? 1 : 0), 1, 5, 5, 2, 2);
    }
    
    private JComponent createStackTraceArea() 
    {
        // The trace is built only once. It starts with the class and message of the top throwable,
        // and buildStackTrace adds the frames and causes after it.
        if (stackTrace == null) {
            StringBuilder sb = new StringBuilder(throwable.getClass().toString()).append(": ").append(throwable.getMessage());
            buildStackTrace(sb, throwable, new HashSet<Throwable>());
            stackTrace = sb.toString();            
        }
        JTextArea text = new JTextArea(stackTrace);
        text.setEditable(false);
        
        return new JScrollPane(text);
        
    }
    
    /**
     * Appends one "at class.method(file:line)" line per frame, then recurses into the cause. A
     * frame without a file name appends the text null. The visited set ends the recursion when a
     * cause chain loops back to a throwable it has already printed.
     */
    private void buildStackTrace(StringBuilder sb, Throwable t, Set<Throwable> alreadyVisited) {
        for (StackTraceElement stackTraceElement : t.getStackTrace()) {
            String className = stackTraceElement.getClassName();
            sb.append("\nat ").append(className).append(".").append(stackTraceElement.getMethodName()).append("(")
            .append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")");
        }
        alreadyVisited.add(t);
        Throwable cause = t.getCause();
        if (cause != null && !alreadyVisited.contains(cause)) {
            sb.append("\nCaused by: ").append(cause.getClass().toString()).append(": ").append(cause.getMessage());
            buildStackTrace(sb, cause, alreadyVisited);
        }        
        
    }

    /**
     * Rebuilds for the new checkbox state and packs to the preferred size. When expanding, it
     * keeps the previous width and caps the height at three times the previous height. For
     * example, a 120 px collapsed dialog that packs to 600 px becomes 360 px high. When
     * collapsing, the packed size is kept.
     */
    private void changeStackTraceView() 
    {
        boolean showStackBoolean = showStack != null && showStack.isSelected();
        buildLayout(showStackBoolean);
        
        int width = getWidth();
        int height = getHeight();
        pack();
        if (showStackBoolean) {
            int newHeight = getHeight();
            setSize(width, Math.min(newHeight, height * 3));
        }
        repaint(1);
    }

    protected void doOk() {
        dispose();
    }
    
    /**
     * Tries the localized message first, then the plain message, and uses a fixed fallback text
     * when both are blank according to StringUtil.isBlank.
     */
    private static String getMessage(Throwable throwable) {
        String message = throwable.getLocalizedMessage();
        if (StringUtil.isBlank(message)) {
            message = throwable.getMessage();
            if (StringUtil.isBlank(message)) {
                message = "Keine Meldung verfügbar";
            }
        }
        return message;
    }

    /**
     * After the dialog is shown, it is resized against the nearest window or internal-frame
     * parent. Exceptions from showing or resizing are printed to standard error and not rethrown.
     */
    @Override
    public void setVisible(boolean b) {
        try {
            super.setVisible(b);
            if (b) {
                SwingUtils.resizeToMaxScreen(this, SwingUtils.findWindowOrInternalFrameParent(getParent()));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }  
    }

}
