/*
 * Callback that World invokes after a location change repositions its objects.
 */
package net.welvaren.base.model.ar;

public interface WorldRefreshListener {
	public abstract void worldRefreshed();
}
