/*
 * Lets a facet report whether deleting it needs a service restart.
 */
package com.dornenor.audit.utilities.acc.model;

public interface FacetRequiresServiceRestart
{
	public boolean requiresRestartOnDelete();
}
