package de.alrevio.peppergis.client.communication.commtype;

import de.alrevio.peppergis.communication.DefaultPeppergisCommType;

/**
 * The hessian implementation of the communication type of peppergis.
 */
public class PeppergisHessianCommType extends DefaultPeppergisCommType {


}
