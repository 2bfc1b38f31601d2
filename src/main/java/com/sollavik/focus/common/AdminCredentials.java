/*
 * Holds a user ID and password pair in public, mutable fields and answers questions about it. It
 * tells whether both parts are present, whether the pair is the factory pair from ConfigSettings,
 * and whether it matches the administrator pair stored in the configuration service.
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

/**
 * A user ID (an e-mail address, an administrator ID or a serial number) and its password.
 */
public class AdminCredentials
{
	public String	userName;
	public String	password;
	
	//--- constructor() ---.
	public AdminCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	//--- isComplete() ---.
	public boolean isComplete() {
		if(userName != null && password != null) {
			return true;
		}
		return false;
	}

	//--- isEmpty() ---.
	public boolean isEmpty() {
		// Only the user name's length is checked. A complete pair with an empty password is
		// therefore not empty, while isBlank counts it as blank.
		return !isComplete() || userName.length() == 0;
	}

	/**
	 * True for the factory administrator ID and password, which no server accepts.
	 */
	public boolean isDefault() {
		// equals is called on the default constant, so a null user name or password gives false
		// rather than an exception.
		return ConfigSettings.administratorId.defaultValue.equals(userName)
				&& ConfigSettings.administratorPassword.defaultValue.equals(password);
	}

	/**
	 * True when these are the administrator credentials already stored in the configuration,
	 * which were verified when they were saved.
	 */
	public boolean isVerified() {
		// Any failure gives false, such as an unreachable config service or a null stored value.
		// The factory pair is never verified, even when it is what is stored.
		try {
			ConfigSettings config = Config.getService();
			return !isDefault() && config.getString(ConfigSettings.administratorId).equals(userName)
					&& config.getString(ConfigSettings.administratorPassword).equals(password);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when the user ID or the password is missing or empty.
	 */
	public static boolean isBlank(String userName, String password) {
		return userName == null || userName.length() == 0 || password == null || password.length() == 0;
	}
}
