package com.dornenor.audit.utilities.acc;

import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;

/**
 * The state of the application the actions depend on: the current server
 * (its logged in user is the current user), the file last selected in the
 * servers tree and the selected main tab.
 */
public class AppContext {

	private AMServer currentServer;
	private ServerBaseFile lastSelectedFile;
	private TabbedViewContribution selectedMainTabContrib;

	public AppContext() {
	}

	public AMServer getCurrentServer() {
		return currentServer;
	}

	public void setCurrentServer(AMServer currentServer) {
		this.currentServer = currentServer;
	}

	/**
	 * @return The user logged in on the current server, or null.
	 */
	public User getCurrentUser() {
		return currentServer == null ? null : currentServer.getAmUser();
	}

	public boolean currentUserHasAdminRights() {
		User user = getCurrentUser();
		return user != null && user.hasAdminRights();
	}

	public ServerBaseFile getLastSelectedFile() {
		return lastSelectedFile;
	}

	public void setLastSelectedFile(ServerBaseFile lastSelectedFile) {
		this.lastSelectedFile = lastSelectedFile;
	}

	public TabbedViewContribution getSelectedMainTabContrib() {
		return selectedMainTabContrib;
	}

	public void setSelectedMainTabContrib(TabbedViewContribution selectedMainTabContrib) {
		this.selectedMainTabContrib = selectedMainTabContrib;
	}
}
