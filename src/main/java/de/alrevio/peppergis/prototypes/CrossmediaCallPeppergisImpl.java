/*
 * Implements the area-id calls by exchanging one JAXB ClientMessage per request over a new TCP
 * socket to localhost. editMark and generatePdf each build a message with an operation name and
 * the ids, then pass it to send. send marshals the message, appends a fixed trailer, and
 * unmarshals the reply from the same socket. Failures never reach the caller: they are printed and
 * replaced by a fallback result.
 */
package de.alrevio.peppergis.prototypes;

import de.alrevio.client.local.message.AreaKey;
import de.alrevio.client.local.message.ClientMessage;
import de.alrevio.client.local.message.MarkArea;
import de.alrevio.client.local.message.ObjectFactory;
import de.alrevio.client.local.message.Pdf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;

public class CrossmediaCallPeppergisImpl implements CrossmediaCallPeppergis {

	public static final String GET_AREAS_OPERATION = "markArea";

	public static final String GET_AREA_PDF_OPERATION = "getPdf";

	private static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();
	
	/**
	 * Built once in the static block; a JAXBException there becomes a RuntimeException, so the
	 * class fails to load instead of holding a null context.
	 */
	private static final JAXBContext JAXB_CONTEXT;
	
	static {
		try {
			JAXB_CONTEXT = JAXBContext.newInstance(ClientMessage.class);
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Written after the marshalled XML of every request, before the reply is read.
	 */
	public static final String MAGIC_END = "<!-- END -->";
	
	private int port;
	
	public CrossmediaCallPeppergisImpl() {
		this(60000);
	}
	
	public CrossmediaCallPeppergisImpl(int port) {
		this.port = port;
	}
	
	
	/**
	 * Opens a new connection for each call, so no socket state is shared between requests; the
	 * socket is closed in finally even if marshalling or reading throws.
	 */
	private ClientMessage send(ClientMessage clientMessage) throws
			Exception {
		Socket socket = null;
		ClientMessage response = null;
		try {
			socket = new Socket("localhost", port);
			OutputStream out = socket.getOutputStream();
			JAXB_CONTEXT.createMarshaller().marshal(clientMessage, out);
			out.write(MAGIC_END.getBytes());
			out.flush();
			InputStream in = socket.getInputStream();
			response = (ClientMessage) JAXB_CONTEXT.createUnmarshaller().unmarshal(in);
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		} finally {
			if (socket != null && !socket.isClosed())
				socket.close();
		}
		return response;
	}
	
	@Override
	public Set<String> editMark(Set<String> marked) {
		ClientMessage clientMessage = OBJECT_FACTORY.createClientMessage();
		clientMessage.setOperation(GET_AREAS_OPERATION);
		MarkArea markArea = OBJECT_FACTORY.createMarkArea();
		markArea.getAreaId().addAll(marked);
		clientMessage.setMarkArea(markArea);
		ClientMessage response;
		try {
			response = send(clientMessage);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the caller gets a copy of its own input, so the marking stays
			// unchanged.
			return new HashSet<>(marked);
		}
		return response == null ? new HashSet<>(marked) : new HashSet<>(response.getMarkArea().getAreaId());
	}

	@Override
	public InputStream generatePdf(Set<String> marked) {
		ClientMessage clientMessage = OBJECT_FACTORY.createClientMessage();
		clientMessage.setOperation(GET_AREA_PDF_OPERATION);
		AreaKey areaKey = OBJECT_FACTORY.createAreaKey();
		areaKey.getAreaId().addAll(marked);
		clientMessage.setAreaKey(areaKey);
		ClientMessage response;
		try {
			response = send(clientMessage);
		} catch (Exception e) {
			e.printStackTrace();
			// An empty stream rather than null, so callers can read the result without a null
			// check.
			return new ByteArrayInputStream(new byte[0]);
		}
		if (response == null)
			return new ByteArrayInputStream(new byte[0]);
		Pdf pdf = response.getPdf();
		return new ByteArrayInputStream(pdf.getPdf());
	}

}
