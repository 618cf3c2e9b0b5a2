/*
 * Stand-in for the channel vendor's login/pay SDK (a sign-in and billing service that is not
 * rebuilt here): the account that a login answers.
 */
package cn.obvifen.sdk;

public class QdLoginResult {
	public String userName;
	public String userId;
	public String token;
	public String time;

	@Override
	public String toString() {
		return "QdLoginResult{userName=" + userName + ", userId=" + userId + ", token=" + token + ", time=" + time + "}";
	}
}
