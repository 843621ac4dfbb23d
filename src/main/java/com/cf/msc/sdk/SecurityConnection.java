/*
 * Immutable holder for a host string and a port, both set once in the constructor.
 */
package com.cf.msc.sdk;

public class SecurityConnection {
	private final String ip;
	private final int port;

	public SecurityConnection(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
