/*
 * Opens Hessian URL connections as the superclass does, then adds a "peppergis-modules" header
 * that holds the JSON form of the current module context.
 */
package de.alrevio.peppergis.communication;

import com.caucho.hessian.client.HessianConnection;

import de.alrevio.peppergis.PeppergisModuleContext;

import java.io.IOException;
import java.net.URL;
import java.util.function.Supplier;

import org.ralsarix.ee.rmi.hessian.HessianURLConnectionFactory;

public class PeppergisHessianURLConnectionFactory extends HessianURLConnectionFactory {

	private Supplier<PeppergisModuleContext> context;
	
	public PeppergisHessianURLConnectionFactory(Supplier<PeppergisModuleContext> context) {
		this.context = context;
	}
	
	@Override
	public HessianConnection open(URL url) throws IOException {
		HessianConnection hessianConnection = super.open(url);
		
		// The supplier is queried on every open, so each connection carries the context current at
		// that moment. A null supplier or a null context leaves the connection without the header.
		if (context != null) {
			PeppergisModuleContext pContext = context.get();
			if (pContext != null) {
				hessianConnection.addHeader("peppergis-modules", pContext.toJson());
			}
		}
		
		return hessianConnection;
	}
	
}
