/*
 * Extends the facet tree content provider for the server view, adding a check that runs a login
 * action for a server with no user.
 */
package com.dornenor.audit.utilities.acc.views.server;

import com.dornenor.audit.utilities.acc.actions.LoginLogoutAction;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.facets.FacetTreeContentProvider;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeListener;

import org.eclipse.jface.action.Action;

public class ServerContentProvider extends FacetTreeContentProvider implements IFacetChangeListener {

	ServerContentProvider() {
		super();
	}	
	
	/**
	 * Runs the action only when no user is set, then reads the user again, so the result stays
	 * false if the action leaves it null.
	 */
	protected boolean isLoggedIn(AMServer server) {
		if (server.getAmUser() == null) {
			Action logonAction = new LoginLogoutAction(server);
			logonAction.run();
		}
		return (server.getAmUser() != null);
	}
	
}
