package com.sollavik.focus.director.release;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import com.sollavik.focus.common.PropertiesResourceBundle;

/**
 * A state of the FiniteStateMachine menu. Transitions map each target state to the input keys that
 * lead there; one target may have several keys.
 */
public abstract class MenuState 
{
	protected FiniteStateMachine context = null;
	protected int stateId = -1;
	protected String key = null;
	/**
	 * Created on first use; while it is null, findTarget returns null for every key.
	 */
	private Map<MenuState, List<String>> transitions = null;
	protected MenuState parentState = null;
	
	public MenuState(FiniteStateMachine context, int stateId, String key)
	{
		this.context = context;
		this.stateId = stateId;
		this.key = key;
	}
		
	/**
	 * Returns the localized label for this menu state.
	 * 
	 * @return  the localized label for this menu state.
	 */
	public String getLabel()
	{		
		return localize(key);
	}
	
	/**
	 * Localizes the given key into the current locale.
	 * 
	 * @return  localized value of key <code>key</code>.
	 */
	protected String localize(String key)
	{
		Locale locale = this.getContext().getLocale();
		if (locale == null) {
			locale = FiniteStateMachine.DEFAULT;
		}
		
		// The bundle depends on isValetReady: the color printer strings or UIStringsBundle.
		PropertiesResourceBundle bundle = (PropertiesResourceBundle)PropertiesResourceBundle.getBundle(getContext().isValetReady() ? "com.sollavik.focus.director.release.ColorPrinterUIStringsBundle" : "com.sollavik.focus.director.release.UIStringsBundle", locale);
		String result = null;
		try {
			result = bundle.getText(key);
		}
		catch (MissingResourceException mre) {
			// Ignore
		}
		catch (NullPointerException npe) {
			// Ignore
		}
		// A missing key, or a lookup that throws, shows the key itself.
		return (result == null)? key : result;
	}

	/**
	 * Adds a transition for the given 'matchingKey' that 
	 * leads to the menu state specified by 'targetState'.
	 * 
	 * @param targetState     target menu state.
	 * @param matchingKey     matching key.
	 */
	public void addTransition(MenuState targetState, String matchingKey) 
	{
		if (transitions == null) {
			transitions = newTransitionMap();
		}

		// Keys are appended to the target's list; adding the same key twice stores it twice.
		List keys = transitions.get(targetState);
		if (keys == null) {
			keys = new ArrayList();
		}
		keys.add(matchingKey);

		transitions.put(targetState, keys);
	}
	
	/**
	 * Clears the transitions for this menu state.
	 */
	public void clearTransitions()
	{
		if (transitions == null) {
			transitions = newTransitionMap();
		}
		else {
			transitions.clear();
		}
	}
	
	private Map<MenuState, List<String>> newTransitionMap()
	{
		// Synchronized so transitions can be added and cleared from several threads.
		return Collections.synchronizedMap(new HashMap<MenuState, List<String>>());
	}
	
	/**
	 * Shows this menu.
	 * 
	 * The default implementation displays the label of this MenuItem 
	 * on a single line by invoking the display method on the PrintValet.
	 * 
	 */
	public void show()
	{
		getContext().getPrintValet().sendLine(getLabel());
	}

	/**
	 * Determines whether the specified key matches a transition.
	 * 
	 * This method only differs from findTarget in that it doesn't return
	 * the actual transition to the caller. 
	 * 
	 * @param key   key.
	 * 
	 * @return true if the specified key matches a transition; otherwise false.
	 */
	public boolean matches(String key)
	{
		return findTarget(key) != null;
	}

	/**
	 * Looks up the transition for this key and returns the target state.  
	 * An exact match wins over a "$*" wildcard match.
	 * 
	 * @param key key.
	 *
	 * @return target transition matching given key or null, if not found.
	 */
	public MenuState findTarget(String key)
	{
		if (transitions == null) {
			return null;
		}
		
		MenuState result = null;
		// HashMap order is unspecified, so when two targets share an exact key, either may win.
		Iterator i = transitions.keySet().iterator();
		while (i.hasNext()) {
			MenuState state = (MenuState)i.next();
			List<String> keys = transitions.get(state);
			for (String _key : keys) {
				if (matchesKey(_key, key)) {
					// A "$*" key is a fallback: its target is kept only while nothing else has
					// matched. Any other match, including "*", returns at once.
					if (_key.equals("$*")) {
						if (result == null) {
							result = state;
						}
					}
					else {
						return state;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Will attempt to match the specified key with the key of a transition.
	 * 
	 * @param _key      key specified by the transition.
	 * @param key       key.
	 * 
	 * @return true if the transition key matches the specified key; otherwise false.
	 */
	protected boolean matchesKey(String _key, String key)
	{
		if ((_key == null) || (key == null)) {
			return false;
		}
		
		// "*" matches any non-null input and counts as an exact match in findTarget.
		if (_key.equals("*")) {
			return true;
		}
		
		if (((this instanceof DelayStateTimer)) && 
			(_key.equals("$timeout")) && (key.equals("$timeout"))) {
			return true;
		}

		return _key.equals(key);
	}

	public FiniteStateMachine getContext()
	{
		return context;
	}
	
	public abstract void enter();
	public abstract void exit();
}
