/*
 * Asks the user for the endpoint url in a Swing dialog and passes that to HessianCommType,
 * discarding the given url, which is why needsUrl reports false.
 */
package org.ralsarix.ee.rmi.hessian;

import javax.swing.JOptionPane;

import org.ralsarix.ee.rmi.ServerStub;

public class ChoosingHessianCommType extends HessianCommType {
    @Override
    public Object createInstance(ServerStub serverStub, Class<?> c,
            String url) {
        url = JOptionPane.showInputDialog(null, "Url", "Url", JOptionPane.QUESTION_MESSAGE);
        return super.createInstance(serverStub, c, url);
    }

    @Override
    public boolean needsUrl() {
        return false;
    }
}
