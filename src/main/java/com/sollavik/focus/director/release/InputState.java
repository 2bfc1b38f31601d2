package com.sollavik.focus.director.release;

import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;

/**
 * This class implements a State that accepts character and string inputs. The values returned from this State upon
 * completion are always strings, even though a successful result may only be "0" or "1", etc.
 */
public class InputState extends MenuState implements Observer2
{
	/**
	 * The buffer where characters entered by the user are stored until the user hits an action key.
	 */
	protected StringBuilder buffer = new StringBuilder();
	/**
	 * The amount of time this State waits for input before timing out. Each input restarts the count down. The time
	 * is specified in milliseconds. If not set, the default is 0, and this is the same as no timeout.
	 */
	protected long timeout = 0;
	/**
	 * The timeout thread that ends this State if the user doesn't.
	 */
	protected Thread timeoutThread = null;
	/**
	 * A boolean indicating whether or not the interrupt on the timeoutThread is expected.
	 */
	protected boolean timedOut = false;
	/**
	 * The label presenting instructions on how to user this State. It's not used if null.
	 */
	protected String label = null;
	/**
	 * A secondary label for getting additional user input.
	 */
	protected String secondLine = null;
	/**
	 * The result of having completed this State.
	 */
	protected String result = null;
	/**
	 * A boolean to indicate whether partial input is shown on the second line (true) or discarded (false). Set to
	 * TRUE by default.
	 */
	protected boolean keepPartial = true;

	/**
	 * Constructor for InputState, a type of MenuState that takes alphanumeric characters and action
	 * inputs from the user.
	 * 
	 * @param context
	 *            the state machine that is managing this state.
	 * @param state
	 *            The state number.
	 * @param action
	 *            The user input that is considered an action input.
	 */
	public InputState(FiniteStateMachine context, int state, String action)
	{
		super(context, state, action);
	}

	/**
	 * Constructor of the InputState object with an additional label added.
	 * 
	 * @param context
	 *            the state machine managing this state.
	 * @param id
	 *            the state number.
	 * @param action
	 *            the action that exits this state.
	 * @param label
	 *            The prompt to show to user in multi-line mode.
	 */
	public InputState(FiniteStateMachine context, int id, String action, String label)
	{
		super(context, id, action);
		this.label = label;
	}

	/**
	 * Sets the time that this State will wait before timing out when the user doesn't press an action key. Negative
	 * values are ignored. A timeout of "0" is exactly the same as no timeout.
	 * 
	 * @param time
	 *            The amount of time to wait before timing out.
	 */
	public void setTimeout(long time)
	{
		// A negative time is ignored, and 0 turns the timeout off.
		if (time >= 0) timeout = time;
	}

	/**
	 * Returns the result of having completed this state.
	 * 
	 * @return the result of this state.
	 */
	public String getResult()
	{
		// Returns the result, which stays null until an input ends this state.
		return result;
	}

	/**
	 * Set the text of the 2-nd line for the Input State; used to show the user's direct input.
	 * 
	 * @param secondLine
	 *            the text of the second line.
	 */
	public void setSecondLine(String secondLine)
	{
		this.secondLine = secondLine;
	}

	/**
	 * Set indicator so that partial input is preserved automatically.
	 * 
	 * @param keepIt
	 *            defaults to TRUE.
	 */
	public void setKeepPartial(boolean keepIt)
	{
		keepPartial = keepIt;
	}

	/**
	 * This method is called when this state begins running. It shows the appropriate messages on the screen and later
	 * starts the timeout if necessary.
	 */
	@Override
	public void enter()
	{
		// The buffer and result are reset on every entry, so values from an earlier visit are
		// never reused.
		buffer.setLength(0);
		result = null;

		show();

		// Added here and removed in exit(), so input is handled only while the state is active.
		Observability.getInstance().addObserver(this);
		if (timeout > 0) startTimeout();
	}

	/**
	 * Called when this state is going to exit and has received a key that causes the State to end and the state machine
	 * to look for the next state to run.
	 */
	@Override
	public void exit()
	{
		// The timeout is cancelled before the observer is removed, so no "$timeout" arrives after
		// exit.
		cancelTimeout();
		Observability.getInstance().removeObserver(this);

		// Always clear out secondLine otherwise it will screw up the primary
		// label when returning to this state.
		secondLine = null;
	}

	/**
	 * Receives the keypad inputs. Inputs that have a target transition end this state; other inputs are collected in
	 * the buffer, and every input restarts the timeout.
	 */
	@Override
	public synchronized void update(Observable2 o, Object obj)
	{
		// Synchronized because keypad input and the timeout thread can both call this method.
		if (obj instanceof Character)
		{
			char c = ((Character) obj).charValue();

			// Characters beyond 10 are dropped.
			if (buffer.length() < 10)
			{
				buffer.append(c);
			}
		}
		else if (obj instanceof String)
		{
			String s = (String) obj;

			if ("$menu".equals(s))
			{
				// With a target the state ends and returns the buffer. Without one the key is
				// ignored except that it restarts the timeout.
				if (matches(s))
				{
					result = buffer.toString();
					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.
				}
			}
			else if ("$timeout".equals(s))
			{
				if (matches(s))
				{
					result = buffer.toString();
					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.
				}
			}
			else if ("$flag".equals(s))
			{
				if (matches(s))
				{
					result = buffer.toString();

					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.
				}
			}
			else if ("$cancel".equals(s))
			{
				if (matches(s))
				{
					result = buffer.toString();

					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.
				}
			}
			else if ("$back".equals(s))
			{
				if (matches(s))
				{
					// The result is "$back" itself, not the buffer. Without a target the key works
					// as a backspace.
					result = s;
					parentState = findTarget(s);
					getContext().wakeState(this);

					return;
				}
				else // NOT Explicit Target Transition...
				{
					// Treat it as a backspace.
					if (buffer.length() > 0)
						buffer.setLength(buffer.length() - 1); // Remove last character from Buffer.

					secondLine = buffer.toString();
					show(); // Display updated input buffer...
				}
			}
			else if ("$clear".equals(s))
			{
				// Always clears the input and never leaves the state.
				buffer.setLength(0); // Clear entered input...
				secondLine = null;
				show();
			}
			else if ("$help".equals(s))
			{
				if (matches(s))
				{
					result = buffer.toString();
					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.

				}
			}
			else if ("$ok".equals(s))
			{
				if (matches(s))
				{
					// With a target the result is the buffer, or "$ok" when the buffer is empty.
					// Without a target "$ok" is added to the buffer as text and handled by the
					// check at the end.
					if (buffer.toString().length() > 0)
					{
						// Return the entered string...
						result = buffer.toString();
					}
					else
					{
						result = "$ok";
					}

					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.

				}
				else // NOT Explicit Target Transition... so KEEP
				{
					// IF the buffer plus OK would be 10 characters or less -- safe
					if (buffer.length() + s.length() <= 10) buffer.append(s);
				}
			}
			else
			{
				// A single-character input with a target, such as "1", ends the state with that
				// character and throws away any partial input.
				if (s.length() == 1 && matches(s))
				{
					buffer.setLength(0); // Clear Partial Input...
					result = s; // Return the single character input.
					parentState = findTarget(s);
					getContext().wakeState(this);

					return; // Stop listening.
				}

				// NOTE: Do not allow the buffer to grow over TEN characters
				if (buffer.length() + s.length() <= 10)
				{
					buffer.append(s);

					// IF the only character is a direct transition... TREAT IT LIKE IT WAS ACTIVATED.
					String trimmed = buffer.toString().trim();

					// For example, the buffer " 3" trims to "3". If "3" has a target, the state
					// ends as if "3" had been pressed.
					if (trimmed.length() == 1 && matches(trimmed))
					{
						buffer.setLength(0); // Clear Partial Input...
						result = trimmed;
						parentState = findTarget(trimmed);
						getContext().wakeState(this);

						return; // Stop listening.

					}
					else if (trimmed.length() > 0 && label != null)
					{
						if (keepPartial)
						{
							// Show the input up to the first '$' on the second line.
							if (trimmed.indexOf("$") > -1)
							{
								secondLine = trimmed.substring(0, trimmed.indexOf("$"));
							}
							else
							{
								secondLine = trimmed;
							}
						}
						else
						{
							buffer.setLength(0); // Clear Partial Buffered Input...
						}

						show(); // Display updated input buffer...
					}
				}
			}

		}

		// Reached only by inputs that didn't end the state. Each one restarts the countdown.
		interruptTimeout();

		// If the buffer ends with "$ok", strip all trailing "$ok"s and look up the remaining input.
		String all = buffer.toString();
		// For example, "42$ok$ok" gives the key "42", and "$ok" alone gives the key "$ok". A key
		// with no target ends the state with the "$error" transition.
		if (all.endsWith("$ok"))
		{
			buffer.setLength(0); // ALWAYS Reset Buffer

			while (all.endsWith("$ok"))
			{
				if (all.length() == 0)
					break;

				all = all.substring(0, all.length() - "$ok".length());
			}
			;

			String key = all;

			if (key.length() == 0) key = "$ok";

			parentState = findTarget(key);

			if (parentState == null)
			{
				// No target for this input... report it as an error.
				result = "$error";
				parentState = findTarget(result);
				getContext().wakeState(this);

				return;
			}
			else
			{
				result = key;
				getContext().wakeState(this);
			}

		}

	}

	/**
	 * This method returns the entire label that will be printed to the screen. If a label and a non-empty second line
	 * are present, they are combined, each padded to 16 characters when the valet is not ready; otherwise the parent's
	 * label is returned.
	 * 
	 * @return the label that will be printed to the screen.
	 */
	@Override
	public String getLabel()
	{
		// Without both a label and a non-empty second line, the parent's label is used.
		if (label == null) return super.getLabel();
		if (secondLine == null || secondLine.length() == 0) return super.getLabel();

		String first = localize(label);
		String second = secondLine;

		if (getContext().isValetReady() == false)
		{
			// When the valet isn't ready, a line of up to 16 characters is padded to 16. For
			// example, "PIN" gets 13 more characters so the second line starts at column 17.
			// Longer lines are left as they are.
			if (first.length() <= 16)
			{
				first = first + KeypadManager.spaces32.substring(0, 16 - first.length());
			}

			if (second.length() <= 16)
			{
				second = second + KeypadManager.spaces32.substring(0, 16 - second.length());
			}
		}
		return first + second;
	}

	/**
	 * A method which interrupts the timeout if necessary so that it restarts. Used to indicate that a user has done
	 * something with this state.
	 */
	public void interruptTimeout()
	{
		if (timeoutThread != null)
		{
			// Setting timedOut before the interrupt makes TimeoutTask2 start the countdown again
			// instead of stopping.
			timedOut = true;
			timeoutThread.interrupt();
		}
	}

	/**
	 * A method that starts a timeout using the indicated time.
	 */
	protected void startTimeout()
	{
		if (timeout > 0)
		{
			// Each entry into the state starts a new countdown thread.
			timeoutThread = new Thread(new TimeoutTask2(this));
			timeoutThread.setName("InputStateS" + stateId + "TimeoutThread");
			timeoutThread.start();
		}
	}

	/**
	 * A method which stops the timeout thread, if one is running.
	 */
	private void cancelTimeout()
	{
		if (timeoutThread != null)
		{
			// With timedOut false, the interrupted task returns without sending "$timeout".
			timedOut = false;
			timeoutThread.interrupt();
			timeoutThread = null;
		}
	}
}
