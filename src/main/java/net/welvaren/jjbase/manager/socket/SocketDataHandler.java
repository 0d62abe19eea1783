/*
 * Receives each DataPackage read from a socket; returning false gets it logged as unhandled.
 */
package net.welvaren.jjbase.manager.socket;

public interface SocketDataHandler {

	public boolean handleDataPackage(DataPackage dataPackage);
}
