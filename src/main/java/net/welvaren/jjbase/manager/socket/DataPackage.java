/*
 * Carries one item read from a socket: its receive time in epoch milliseconds, its source host and
 * port, and the raw payload, which is a String line or an Integer byte.
 */
package net.welvaren.jjbase.manager.socket;

import net.welvaren.jjbase.util.DateUtils;

public class DataPackage {

	public long time;
	public String sourceHostName;
	public int sourcePort;
	public String clientHostName;
	public Object data;

	@Override
	public String toString() {
		return "DataPackage [time=" + DateUtils.YYYY_MM_DD__HH_MM_FORMATTER.format(this.time) + ", sourceHostName=" + this.sourceHostName + ", sourcePort=" + this.sourcePort
				+ ", clientHostName=" + this.clientHostName + ", data=" + this.data + "]";
	}

}
