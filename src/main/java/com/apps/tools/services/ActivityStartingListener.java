/*
 * Callback for an activity about to start, given its package and activity name.
 */
package com.apps.tools.services;

public interface ActivityStartingListener 
{
	public void onActivityStarting(String packageName, String activityName);
}
