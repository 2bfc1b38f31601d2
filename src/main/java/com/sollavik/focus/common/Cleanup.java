/*
 * Logs one SEVERE line, which is dropped only when the logger is set to OFF, then hands over to
 * AppContext.shutdown(true).
 */
package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * The cleanup run once a Print Valet keypad has returned to its idle screen at once 25 times in a
 * row (a stuck key or a noisy line): the keypad shows "Print Valet is Stopping" and the process
 * stops through the normal shutdown.
 */
public class Cleanup
{
	public static void perform()
	{
		Logger.log(Level.SEVERE, "Print Valet input keeps returning to the idle screen; stopping.");
		AppContext.shutdown(true);
	}
}
