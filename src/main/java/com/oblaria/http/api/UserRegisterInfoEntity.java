/*
 * Holds the user details that UserRegisterInfoRequestApi parses from a register-info reply.
 */
package com.oblaria.http.api;

public class UserRegisterInfoEntity {

	public String Succeed = "";
	public int UserId = 0;
	public String Mobile = "";
	public String CardId = "";
	public String CName = "";
	public String InviteCode = "";
}
