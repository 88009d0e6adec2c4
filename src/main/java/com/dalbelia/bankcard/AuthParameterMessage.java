/*
 * Holds the strings that AuthService reads for one authorization check; every field starts as an
 * empty string, not null.
 */
package com.dalbelia.bankcard;

public class AuthParameterMessage {

	public String datefile = "";
	public String devcode = "";
	public String authfile = "";
	public String versionfile = "";
	public String idtype = "";
	public String sn = "";
	public String server = "";

}
