package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.CommunicationBi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the server's binding of {@link CommunicationBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class CommunicationSimpleWsBinding extends AbstractSimpleWsBinding implements CommunicationBi {

	@Override
	public Boolean isMaster() {
		return null;
	}

	@Override
	public Boolean setAsMaster(String master) {
		return null;
	}

	@Override
	public List<String> getHosts() {
		return new ArrayList<>();
	}

	@Override
	public void evictLoggedUsers() {
	}

	@Override
	public Boolean locked() {
		return null;
	}

	@Override
	public String getOwnHost() {
		return null;
	}
}
