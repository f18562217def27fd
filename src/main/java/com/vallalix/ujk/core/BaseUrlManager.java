/*
 * Adds no members, so all behavior comes from the parent BaseUrlManager.
 */
package com.vallalix.ujk.core;

public class BaseUrlManager extends com.ixbelor.shanshanpendi.core.BaseUrlManager{

	
	

	
	
}
