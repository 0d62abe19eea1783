/*
 * Identifies an update action by a name; tasks and listeners are matched with equals.
 */
package net.welvaren.base.model.updatemanager;

public interface ITaskAction {
	public String getName();
}
