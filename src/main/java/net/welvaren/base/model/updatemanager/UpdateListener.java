/*
 * Callback that receives the action and its payload object when notified.
 */
package net.welvaren.base.model.updatemanager;

public interface UpdateListener {
	public void update(ITaskAction action, Object object);
}
