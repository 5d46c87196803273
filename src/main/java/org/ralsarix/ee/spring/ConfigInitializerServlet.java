/*
 * Servlet used only for its init step. It registers the name of the web application's real root
 * directory with ClientApplicationProperties as the specific file name, e.g. a root of
 * /srv/webapps/app gives "app". Requests are ignored.
 */
package org.ralsarix.ee.spring;

import java.io.File;
import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.ralsarix.util.application.ClientApplicationProperties;

public class ConfigInitializerServlet extends GenericServlet {

	private static final long serialVersionUID = -1231885058189240011L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		ClientApplicationProperties.setSpecificFileName(
			new File(config.getServletContext().getRealPath("/")).getName());
		super.init(config);
	}
	
	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
	}

}
