/*
 * A server properties action that differs only by its label from the message catalog.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.ui.util.MessageCatalog;

public class ServerSettingsAction extends ServerPropertiesAction {

	public ServerSettingsAction() {
		super(MessageCatalog.getMsg("ServerSettingsAction.Text")); //$NON-NLS-1$
	}

}
