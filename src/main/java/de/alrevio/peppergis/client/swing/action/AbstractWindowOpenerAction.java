/*
 * Template for actions that open an internal frame in the desktop application or focus the one
 * already registered under the same id. actionPerformed builds a fresh ModelEnviroment for the
 * subclass's module and flags, runs the license check, and copies a JSON action command into the
 * static ModelEnviroment properties. It then asks the subclass for a window id and either focuses
 * the window with that id or creates, registers and maximizes a new one. Subclasses supply the id,
 * the frame and the module, and they can read the copied properties while getWindowId runs. The
 * properties are static and shared, so values left there stay visible to later actions.
 */
package de.alrevio.peppergis.client.swing.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.codehaus.jackson.map.ObjectMapper;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link javax.swing.AbstractAction} that opens an
 * {@link AbstractPepperGisInternalFrame} in the desktop, or brings the
 * existing one with the same window id to front.
 */
public abstract class AbstractWindowOpenerAction extends
                AbstractPepperGisAction {

        private static final Logger LOGGER = LoggerFactory
                .getLogger(AbstractWindowOpenerAction.class);
        private static final long serialVersionUID = 1L;

        public AbstractWindowOpenerAction(final PepperGisDesktopApplication application,
                        final String title, final Icon icon) {
                super(application, title, icon);
        }

        /**
         * {@inheritDoc}
         * <p >
         * Logs into the peppergis module (e.g. Area) if user is not super user
         * and no window of that module is open yet.
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
                // A new environment is built on every invocation, so the module context always
                // reflects this action's current module and flags.
                ModelEnviroment modelEnviroment = new ModelEnviroment(getApplication(),
                        PeppergisModuleContext.create(getPeppergisModule(),
                        getContextFlags()));
                // A failed license check stops the action before the command is parsed, so no
                // properties are written in that case.
                if (!checkForLicense(modelEnviroment)) {
                        return;
                }

		/*
		 * set properties by actionCommand, if it is json
		 */
                if (e != null && !StringUtil.isBlank(e.getActionCommand())) {
                        // For example, the command {"areaLayerId":7} becomes the property
                        // "AbstractWindowOpenerAction.areaLayerId" = "7". A command that is not
                        // JSON throws while being parsed and is ignored, leaving the properties
                        // unchanged. A null JSON value fails in toString(), and entries copied
                        // before it stay set.
                        ObjectMapper om = new ObjectMapper();
                        String pred = AbstractWindowOpenerAction.class.getSimpleName() + ".";
                        try {
                                Map<?, ?> m = om.readValue(e.getActionCommand(),
                                                Map.class);
                                m.forEach((k, v) -> {
                                        ModelEnviroment.getProperties().setProperty(pred + k.toString(),
                                                v.toString());
                                });
                        } catch (Exception e1) {
                                // noops
                        }
                }

                // A null id means the subclass declined, e.g. because the user cancelled a
                // selection, and nothing is opened.
                String windowId = getWindowId(modelEnviroment);
                if (windowId == null) {
                        return;
                }
                if (getApplication().hasWindow(windowId)) {
			/*
			 * activate window
			 */
                        moveToFront(windowId);
                } else {

			/*
			 * create new window
			 */
                        try {
                                // A null window is not registered, but the toolbar below is still
                                // repainted.
                                AbstractPepperGisInternalFrame window = createWindow(windowId,
                                                modelEnviroment);

                                if (window != null) {
                                        getApplication().addWindow(
                                                        windowId,
                                                        window
                                        );
                                        // A vetoed maximize is ignored, and the window stays
                                        // registered at its normal size.
                                        if (initMax()) {
                                                try {
                                                        window.setMaximum(true);
                                                } catch (PropertyVetoException ex) {
						// noops
                                                }

                                        }
                                }
                                getApplication().repaintToolbar();
                        } catch (Exception ex) {
                                // Covers failures from createWindow, addWindow and the repaint
                                // alike; each is logged with its stack trace and reported in a
                                // dialog.
                                LOGGER.error(ex.getMessage(), ex);
                                getApplication().showMessage(ex);
                        }
                }
        }

        /**
         * Hook that subclasses may override to change how an open window is activated.
         */
        protected void moveToFront(final String windowId) {
                getApplication().focusWindow(windowId);
        }

        /**
         * Shows if the window is maximized on creation.
         * @return true if the window is maximized on creation
         */
        protected boolean initMax() {
                // The default is to maximize every newly created window; subclasses return false
                // to keep the frame's own size.
                return true;
        }

        /**
         * Super users pass at once. Other users log into the module only when no open window
         * already has the same module type, compared by identity, so a second window of a module
         * causes no second login. A license shortage or a missing session shows a warning and
         * returns false. Any other exception from loginModule escapes to the caller.
         */
        private boolean checkForLicense(final ModelEnviroment modelEnviroment) {
                if (ModelEnviroment.getUserInformation().isSuperUser()) {
                        return true;
                }
                PeppergisModule module = getPeppergisModule();
                Collection<AbstractPepperGisInternalFrame> windows = getApplication()
                                .getAllWindows().values();
                boolean found = false;
                for (AbstractPepperGisInternalFrame window : windows) {
                        if (module == window.getModuleType()) {
                                found = true;
                                break;
                        }
                }
                if (!found) {
                        boolean failed = false;
                        String message = "";
                        try {
                                modelEnviroment.getAllCaller().getUserCaller()
                                                .loginModule(module);
                        } catch (InsufficiantLicenseException ex) {
                                failed = true;
                                // The message receives the module's localized name and the maximum
                                // license count reported by the exception.
                                message = ModelEnviroment
                                                .getMessageResolver()
                                                .resolveMessage(
                                                        "messages.license.insufficentLicense",
                                                        ModelEnviroment.getMessageResolver()
                                                                        .resolveMessageForEnum(module),
                                                        ex.getMaxLicenseCount());
                        } catch (NoSessionException e) {
                                failed = true;
                                message = ModelEnviroment.getMessageResolver().resolveMessage(
                                                "messages.license.noSession");
                        }
                        if (failed) {
                                JOptionPane.showMessageDialog(getApplication(), message,
                                                ModelEnviroment.getMessageResolver().resolveMessage(
                                                                "messages.error"), JOptionPane.WARNING_MESSAGE);
                                return false;
                        }
                }
                return true;
        }

        /**
         * Creates window id.
         * @return window id
         */
        protected abstract String getWindowId(final ModelEnviroment modelEnviroment);

        /**
         * Creates window.
         * @return window
         * @throws Exception
         */
        protected abstract AbstractPepperGisInternalFrame createWindow(
                        final String windowId, final ModelEnviroment modelEnviroment)
                        throws Exception;

        /**
         * Used both for the module context and for the license check, so it must return the module
         * whose login the new window relies on.
         */
        protected abstract PeppergisModule getPeppergisModule();

        /**
         * Gets the flags to be used for {@link PeppergisModuleContext}.
         * By default, no flags are returned
         * @return default empty <code>Set</code>
         */
        protected Set<PeppergisModuleContext.Flag> getContextFlags() {
                // The set is immutable, so callers must not add flags to it; subclasses override
                // to supply flags.
                return Collections.emptySet();
        }

}
