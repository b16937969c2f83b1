/*
 * Abstract source of service settings; ApiRequest takes getService as a request's base URL and
 * falls back to getRegisterServer when that is empty.
 */
package com.rallarix.common.core.internet;

public abstract class ApiConfiger extends ApiModel {
	public abstract String getService();
	public abstract String getRegisterServer();
	public abstract String getProxyServer();
	public abstract String getCountServer();
	public abstract boolean isUpgrade();
	public abstract String getVersion();
	public abstract String getAccessKey();
	public abstract String getSecurityKey();
}
