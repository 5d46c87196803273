/*
 * Wraps Hessian request handling in a per-request GenericSession. Before delegating to
 * HessianServlet.service it creates a session bound to the request and stores the remote host
 * under "INCOMING_HOST_KEY". The finally block then closes both streams and removes the current
 * session, so the session does not outlive the request on that thread.
 */
package org.ralsarix.ee.rmi.hessian;

import com.caucho.hessian.server.HessianServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.ralsarix.util.session.GenericSession;
import org.ralsarix.util.session.HessianServletGenericSessionAccessor;
import org.ralsarix.util.session.SessionNotValidException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet adapter that binds a server stub to hessian serialization service.
 */
public abstract class AbstractHessianBinding extends HessianServlet {

	private static final long serialVersionUID = -6346350789264481329L;

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHessianBinding.class);

	/**
	 * Standard hessian service method, used as doGet/doPost
	 */
	@Override
	public void service(ServletRequest request, ServletResponse response) throws IOException, ServletException {
		try {
			GenericSession.generateSession(new HessianServletGenericSessionAccessor(request));
			GenericSession currentSession = GenericSession.getCurrentSession();
			currentSession.setProperty("INCOMING_HOST_KEY", request.getRemoteHost());
		} catch (SessionNotValidException e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServletException(e);
		}
		try {
			super.service(request, response);
			// Ensure the output stream is flushed
			response.getOutputStream().flush();
		} catch (ServletException ex) {
			LOGGER.error(ex.getMessage(), ex);
			throw ex;
		} catch (IOException ex) {
			LOGGER.error(ex.getMessage(), ex);
			throw ex;
		} catch (IllegalStateException e) {
			HttpServletRequest httpServletRequest = (HttpServletRequest) request;
			// A GET to a path ending in "/communication.servlet" that fails because getWriter()
			// was already called gets a 500 "Invalid Hessian GET" instead of an exception. Any
			// other IllegalStateException is rethrown unlogged, because only this first matching
			// catch runs, not the RuntimeException one.
			if ("GET".equalsIgnoreCase(httpServletRequest.getMethod())
					&& httpServletRequest.getRequestURI().endsWith("/communication.servlet")
					&& e.getMessage() != null && e.getMessage().contains("getWriter() has already been called")) {
				HttpServletResponse res = (HttpServletResponse) response;
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid Hessian GET");
				return;
			}
			throw e;
		} catch (RuntimeException ex) {
			LOGGER.error(ex.getMessage(), ex);
			throw ex;
		} finally {
			// Runs after the early return too, so streams are closed and the session removed in
			// every case.
			IOUtils.closeQuietly(request.getInputStream());
			IOUtils.closeQuietly(response.getOutputStream());
			GenericSession.removeCurrentSession();
		}
	}
}
