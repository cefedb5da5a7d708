package it.gallaren.reputation;

import com.jcraft.jsch.UserInfo;

/**
 * SSH user information without user interaction: the password is set on the session, and an
 * unknown host key is accepted.
 */
public class MyUserInfo implements UserInfo {

	public String getPassphrase() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	public boolean promptPassword(String message) {
		return false;
	}

	public boolean promptPassphrase(String message) {
		return false;
	}

	public boolean promptYesNo(String message) {
		return true;
	}

	public void showMessage(String message) {
	}
}
