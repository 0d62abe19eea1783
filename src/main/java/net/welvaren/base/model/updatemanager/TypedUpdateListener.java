/*
 * Pairs a listener with one action, and it is notified only when the action is equal.
 */
package net.welvaren.base.model.updatemanager;

public class TypedUpdateListener {
	public ITaskAction action;
	public UpdateListener listener;
	public TypedUpdateListener(ITaskAction action, UpdateListener listener) {
		this.action = action;
		this.listener = listener;
	}
}
