package com.sollavik.focus.director.release;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.user.UserList;
import com.sollavik.focus.common.util.LocaleUtil;
import com.sollavik.focus.common.util.NetworkUtil;
import com.sollavik.focus.director.settings.DirectorSettings;
import com.sollavik.focus.director.settings.PrintValet;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class implements the Finite State Machine for the PrintValet screen menu system.
 */
public class FiniteStateMachine extends LocaleUtil implements Runnable {

	private KeypadManager printValet = null;
	private MenuState currentState = null;
	private MenuState previousState = null;
	private Map<Integer, MenuState> states = null;
	private List<DocumentInfo> documentList = null;
	private DocumentInfo document = null;
	private String jobText = null;
	private String jobStatus = null;
	private int menuIndex = 0;
	private int pageIndex = 0;
	private String errorText = null;
	private boolean enabled = true;
	private int mode = 0;
	private boolean printRequested = false;
	private Locale locale = ENGLISH_US;
	private boolean finished = false;
	private MenuState startState = null;
	private MenuState endState = null;
	private int fastFailCount = 0;
	private long stateEnteredAt = 0;
	private boolean waiting = false;
	private boolean restartRequested = false;

	/**
	 * Typical constructor used to instantiate this class.
	 * 
	 * @param printValet configured print valet
	 */
	public FiniteStateMachine(KeypadManager printValet) {
		super();

		this.printValet = printValet;

		// Each get and put on the map is serialized. Iteration, as in buildTransitions, is not
		// covered by this wrapper.
		this.states = Collections.synchronizedMap(new HashMap<>());
		// States must exist before transitions are built, because buildTransitions dereferences
		// getState results directly.
		this.createStates();
		this.buildTransitions();
	}

	/**
	 * This method is called by the constructor, and creates all the states associated with this print valet's menu
	 * system.
	 */
	private void createStates() {
		MenuState state = null;

		state = new InputState(this, 0, "State0Text");

		((InputState)state).setTimeout(1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 1, "State1Text");

		states.put(((MenuState)state).stateId, state);

		state = new OperatorReleaseTask(this, 2, "State2Text", "State2TextPartial");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ReleaseCodeScanTask(this, 3, "State3Text");

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 5, "State5Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 6, "State6Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 60, "State6aText");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ReleaseJobState(this, 7, "State7Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ReleaseAllState(this, 8, "State8Text");

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 9, "State9Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 10, "State10Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 11, "State11Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 12, "State12Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 13, "State13Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 14, "State14Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 15, "State15Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 16, "State16Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ResultDisplayState(this, 17, "State17Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InternalErrorState(this, 18, "State18Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new StaticTextState(this, 20, "State20Text", "State20TextPartial");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 21, "State21Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ReleaseCodeScanTask(this, 22, "State22Text");

		states.put(((MenuState)state).stateId, state);

		state = new JobInfoState(this, 23, "State23Text", "State23TextPartial");

		((InputState)state).setKeepPartial(false);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 24, "State24Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new ReleaseState(this, 25, "State25Text");

		states.put(((MenuState)state).stateId, state);

		state = new CompletedState(this, 26, "State26Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InternalErrorState(this, 27, "State27Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 43, "State43Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 44, "State44Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 45, "State45Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 46, "State46Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 47, "State47Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 48, "State48Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 49, "State49Text");

		((InputState)state).setTimeout(30 * 1000);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 90, "State90Text", "State90Partial");

		((InputState)state).setTimeout(60 * 1000);

		((InputState)state).setKeepPartial(false);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 91, "State91Text", "State91Partial");

		((InputState)state).setTimeout(30 * 1000);

		((InputState)state).setKeepPartial(false);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 92, "State92Text", "State92Partial");

		((InputState)state).setTimeout(30 * 1000);

		((InputState)state).setKeepPartial(false);

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 98, "State98Text");

		states.put(((MenuState)state).stateId, state);

		state = new InputState(this, 99, "State99Text");

		states.put(((MenuState)state).stateId, state);

		// Start and end are fixed after creation. They must be looked up here, after every put, or
		// they would be null.
		startState = getState(0);
		
		endState = getState(99);
	}

	/**
	 * This method is called by the constructor, and sets all the transition maps for each state in the FSM.
	 */
	public synchronized void buildTransitions() {
		// This is read once per rebuild. Without an operator, option 4 is not linked on any
		// advanced menu page.
		boolean operatorExists = new UserList().hasOperator();

		for (MenuState s : states.values()) {
			s.clearTransitions();
		}

		// Any key or the 1000 ms timeout leaves the start screen for the idle state 1.
		getState(0).addTransition(getState(1), "$ok");
		getState(0).addTransition(getState(1), "$cancel");
		getState(0).addTransition(getState(1), "$timeout");

		getState(1).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(1).addTransition(getState(13), "$menu");
		getState(1).addTransition(getState(2), "$ok");
		getState(1).addTransition(getState(1), "$*");
		getState(1).addTransition(getState(1), "$cancel");
		getState(1).addTransition(getState(1), "$error");
		getState(1).addTransition(getState(1), "$timeout");
		getState(1).addTransition(getState(90), "$help");

		getState(2).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(2).addTransition(getState(3), "$releasecode");
		getState(2).addTransition(getState(3), "$ok");
		getState(2).addTransition(getState(13), "$menu");
		getState(2).addTransition(getState(5), "$error");
		getState(2).addTransition(getState(1), "$timeout");
		getState(2).addTransition(getState(1), "$cancel");
		getState(2).addTransition(getState(90), "$help");

		getState(3).addTransition(getState(5), "$error");
		getState(3).addTransition(getState(7), "$jobs");
		getState(3).addTransition(getState(6), "$nojobs");
		getState(3).addTransition(getState(60), "$downloading");

		getState(5).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(5).addTransition(getState(2), "$ok");
		getState(5).addTransition(getState(1), "$cancel");
		getState(5).addTransition(getState(1), "$timeout");
		getState(5).addTransition(getState(90), "$help");
		getState(5).addTransition(getState(1), "$error");

		getState(6).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(6).addTransition(getState(1), "$ok");
		getState(6).addTransition(getState(1), "$cancel");
		getState(6).addTransition(getState(1), "$timeout");
		getState(6).addTransition(getState(90), "$help");

		getState(60).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(60).addTransition(getState(1), "$ok");
		getState(60).addTransition(getState(1), "$cancel");
		getState(60).addTransition(getState(1), "$timeout");
		getState(60).addTransition(getState(90), "$help");

		getState(7).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(7).addTransition(getState(8), "$ok");
		getState(7).addTransition(getState(1), "$cancel");
		getState(7).addTransition(getState(1), "$timeout");
		getState(7).addTransition(getState(9), "$menu");
		getState(7).addTransition(getState(90), "$help");

		getState(8).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(8).addTransition(getState(17), "$success");
		getState(8).addTransition(getState(18), "$failure");

		getState(9).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(9).addTransition(getState(7), "$ok");
		getState(9).addTransition(getState(7), "1");
		getState(9).addTransition(getState(7), "2");
		getState(9).addTransition(getState(7), "3");

		// Only allow operator option if operator exists
		if(operatorExists) {
			getState(9).addTransition(getState(20), "4");
		}

		getState(9).addTransition(getState(10), "$menu");
		getState(9).addTransition(getState(5), "$error");
		getState(9).addTransition(getState(7), "$cancel");
		getState(9).addTransition(getState(7), "$back");
		getState(9).addTransition(getState(1), "$timeout");
		getState(9).addTransition(getState(90), "$help");

		getState(10).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(10).addTransition(getState(7), "$ok");
		getState(10).addTransition(getState(7), "1");
		getState(10).addTransition(getState(7), "2");
		getState(10).addTransition(getState(7), "3");

		// Only allow operator option if operator exists
		if(operatorExists) {
			getState(10).addTransition(getState(20), "4");
		}

		getState(10).addTransition(getState(11), "$menu");
		getState(10).addTransition(getState(5), "$error");
		getState(10).addTransition(getState(7), "$cancel");
		getState(10).addTransition(getState(7), "$back");
		getState(10).addTransition(getState(1), "$timeout");
		getState(10).addTransition(getState(90), "$help");

		getState(11).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(11).addTransition(getState(7), "$ok");
		getState(11).addTransition(getState(7), "1");
		getState(11).addTransition(getState(7), "2");
		getState(11).addTransition(getState(7), "3");

		// If operator option is available, link to the additional menu page that supports it;
		// otherwise go back to the first page of the menu (State9)
		if(operatorExists) {
			getState(11).addTransition(getState(20), "4");
			getState(11).addTransition(getState(12), "$menu");
		} else {
			getState(11).addTransition(getState(9), "$menu");
		}

		getState(11).addTransition(getState(5), "$error");
		getState(11).addTransition(getState(7), "$cancel");
		getState(11).addTransition(getState(7), "$back");
		getState(11).addTransition(getState(1), "$timeout");
		getState(11).addTransition(getState(90), "$help");

		getState(12).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(12).addTransition(getState(20), "$ok");
		getState(12).addTransition(getState(7), "1");
		getState(12).addTransition(getState(7), "2");
		getState(12).addTransition(getState(7), "3");
		getState(12).addTransition(getState(20), "4");
		getState(12).addTransition(getState(9), "$menu");
		getState(12).addTransition(getState(5), "$error");
		getState(12).addTransition(getState(7), "$cancel");
		getState(12).addTransition(getState(7), "$back");
		getState(12).addTransition(getState(1), "$timeout");
		getState(12).addTransition(getState(90), "$help");

		getState(13).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(13).addTransition(getState(2), "$ok");
		getState(13).addTransition(getState(2), "1");
		getState(13).addTransition(getState(2), "2");
		getState(13).addTransition(getState(2), "3");

		// Only allow operator option if operator exists
		if(operatorExists) {
			getState(13).addTransition(getState(20), "4");
		}

		getState(13).addTransition(getState(14), "$menu");
		getState(13).addTransition(getState(5), "$error");
		getState(13).addTransition(getState(1), "$cancel");
		getState(13).addTransition(getState(1), "$back");
		getState(13).addTransition(getState(1), "$timeout");
		getState(13).addTransition(getState(90), "$help");

		getState(14).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(14).addTransition(getState(2), "$ok");
		getState(14).addTransition(getState(2), "1");
		getState(14).addTransition(getState(2), "2");
		getState(14).addTransition(getState(2), "3");

		// Only allow operator option if operator exists
		if(operatorExists) {
			getState(14).addTransition(getState(20), "4");
		}

		getState(14).addTransition(getState(15), "$menu");
		getState(14).addTransition(getState(5), "$error");
		getState(14).addTransition(getState(1), "$cancel");
		getState(14).addTransition(getState(1), "$back");
		getState(14).addTransition(getState(1), "$timeout");
		getState(14).addTransition(getState(90), "$help");

		getState(15).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(15).addTransition(getState(2), "$ok");
		getState(15).addTransition(getState(2), "1");
		getState(15).addTransition(getState(2), "2");
		getState(15).addTransition(getState(2), "3");

		// This mirrors the state-11 rule for the second advanced menu.
		if(operatorExists) {
			getState(15).addTransition(getState(20), "4");
			getState(15).addTransition(getState(16), "$menu");
		} else {
			getState(15).addTransition(getState(13), "$menu");
		}

		getState(15).addTransition(getState(5), "$error");
		getState(15).addTransition(getState(1), "$cancel");
		getState(15).addTransition(getState(1), "$back");
		getState(15).addTransition(getState(1), "$timeout");
		getState(15).addTransition(getState(90), "$help");

		getState(16).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(16).addTransition(getState(20), "$ok");
		getState(16).addTransition(getState(2), "1");
		getState(16).addTransition(getState(2), "2");
		getState(16).addTransition(getState(2), "3");
		getState(16).addTransition(getState(20), "4");
		getState(16).addTransition(getState(13), "$menu");
		getState(16).addTransition(getState(5), "$error");
		getState(16).addTransition(getState(1), "$cancel");
		getState(16).addTransition(getState(1), "$back");
		getState(16).addTransition(getState(1), "$timeout");
		getState(16).addTransition(getState(90), "$help");

		getState(17).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(17).addTransition(getState(1), "$*");
		getState(17).addTransition(getState(1), "$timeout");
		getState(17).addTransition(getState(1), "$cancel");
		getState(17).addTransition(getState(1), "$ok");
		getState(17).addTransition(getState(1), "$error");
		getState(17).addTransition(getState(90), "$help");

		getState(18).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(18).addTransition(getState(1), "$*");
		getState(18).addTransition(getState(1), "$timeout");
		getState(18).addTransition(getState(1), "$cancel");
		getState(18).addTransition(getState(1), "$ok");
		getState(18).addTransition(getState(1), "$error");
		getState(18).addTransition(getState(90), "$help");

		getState(20).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(20).addTransition(getState(22), "$ok");
		getState(20).addTransition(getState(21), "$error");
		getState(20).addTransition(getState(1), "$cancel");
		getState(20).addTransition(getState(1), "$timeout");
		getState(20).addTransition(getState(90), "$help");

		getState(21).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(21).addTransition(getState(1), "$ok");
		getState(21).addTransition(getState(1), "$timeout");
		getState(21).addTransition(getState(1), "$cancel");
		getState(21).addTransition(getState(1), "$error");
		getState(21).addTransition(getState(90), "$help");

		getState(22).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(22).addTransition(getState(21), "$error");
		getState(22).addTransition(getState(23), "$jobs");
		getState(22).addTransition(getState(6), "$nojobs");

		getState(23).addTransition(getState(43), "$flag"); // Internal event for language menu.
		// $menu and $back loop back to state 23 itself, which keeps the job list screen and its
		// running timeout.
		getState(23).addTransition(getState(23), "$menu");
		getState(23).addTransition(getState(23), "$back");
		getState(23).addTransition(getState(1), "$done");
		getState(23).addTransition(getState(1), "$timeout");
		getState(23).addTransition(getState(1), "$cancel");
		getState(23).addTransition(getState(24), "$ok");
		getState(23).addTransition(getState(1), "$error");
		getState(23).addTransition(getState(90), "$help");

		getState(24).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(24).addTransition(getState(1), "$cancel");
		getState(24).addTransition(getState(1), "$timeout");
		getState(24).addTransition(getState(25), "1");
		getState(24).addTransition(getState(25), "2");
		getState(24).addTransition(getState(90), "$help");

		getState(25).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(25).addTransition(getState(26), "$success");
		getState(25).addTransition(getState(27), "$failure");

		getState(26).addTransition(getState(43), "$flag"); // Internal event for language menu.
		// Both the success and failure screens return to state 22 rather than to idle.
		getState(26).addTransition(getState(22), "$ok");
		getState(26).addTransition(getState(22), "$cancel");
		getState(26).addTransition(getState(22), "$timeout");

		getState(27).addTransition(getState(43), "$flag"); // Internal event for language menu.
		getState(27).addTransition(getState(22), "$ok");
		getState(27).addTransition(getState(22), "$cancel");
		getState(27).addTransition(getState(22), "$timeout");

		// $flag cycles through the language pages 43, 44, 45, 46, 47, 48 and back to 43. $error
		// stays on the same page.
		getState(43).addTransition(getState(44), "$flag"); // Language change trigger; links to next level menu of language choices.
		getState(43).addTransition(getState(1), "1");
		getState(43).addTransition(getState(1), "2");
		getState(43).addTransition(getState(1), "3");
		getState(43).addTransition(getState(1), "4");
		getState(43).addTransition(getState(1), "5");
		getState(43).addTransition(getState(1), "6");
		getState(43).addTransition(getState(1), "$ok");
		getState(43).addTransition(getState(1), "$cancel");
		getState(43).addTransition(getState(1), "$timeout");
		getState(43).addTransition(getState(43), "$error");
		getState(43).addTransition(getState(90), "$help");

		getState(44).addTransition(getState(45), "$flag"); // Language change trigger
		getState(44).addTransition(getState(1), "1");
		getState(44).addTransition(getState(1), "2");
		getState(44).addTransition(getState(1), "3");
		getState(44).addTransition(getState(1), "4");
		getState(44).addTransition(getState(1), "5");
		getState(44).addTransition(getState(1), "6");
		getState(44).addTransition(getState(1), "$ok");
		getState(44).addTransition(getState(1), "$cancel");
		getState(44).addTransition(getState(1), "$timeout");
		getState(44).addTransition(getState(44), "$error");
		getState(44).addTransition(getState(90), "$help");

		getState(45).addTransition(getState(46), "$flag"); // Language change trigger
		getState(45).addTransition(getState(1), "1");
		getState(45).addTransition(getState(1), "2");
		getState(45).addTransition(getState(1), "3");
		getState(45).addTransition(getState(1), "4");
		getState(45).addTransition(getState(1), "5");
		getState(45).addTransition(getState(1), "6");
		getState(45).addTransition(getState(1), "$ok");
		getState(45).addTransition(getState(1), "$cancel");
		getState(45).addTransition(getState(1), "$timeout");
		getState(45).addTransition(getState(45), "$error");
		getState(45).addTransition(getState(90), "$help");

		getState(46).addTransition(getState(47), "$flag"); // Language change trigger
		getState(46).addTransition(getState(1), "1");
		getState(46).addTransition(getState(1), "2");
		getState(46).addTransition(getState(1), "3");
		getState(46).addTransition(getState(1), "4");
		getState(46).addTransition(getState(1), "5");
		getState(46).addTransition(getState(1), "6");
		getState(46).addTransition(getState(1), "$ok");
		getState(46).addTransition(getState(1), "$cancel");
		getState(46).addTransition(getState(1), "$timeout");
		getState(46).addTransition(getState(46), "$error");
		getState(46).addTransition(getState(90), "$help");

		getState(47).addTransition(getState(48), "$flag"); // Language change trigger
		getState(47).addTransition(getState(1), "1");
		getState(47).addTransition(getState(1), "2");
		getState(47).addTransition(getState(1), "3");
		getState(47).addTransition(getState(1), "4");
		getState(47).addTransition(getState(1), "5");
		getState(47).addTransition(getState(1), "6");
		getState(47).addTransition(getState(1), "$ok");
		getState(47).addTransition(getState(1), "$cancel");
		getState(47).addTransition(getState(1), "$timeout");
		getState(47).addTransition(getState(47), "$error");
		getState(47).addTransition(getState(90), "$help");

		getState(48).addTransition(getState(43), "$flag"); // Language change trigger
		getState(48).addTransition(getState(1), "1");
		getState(48).addTransition(getState(1), "2");
		getState(48).addTransition(getState(1), "3");
		getState(48).addTransition(getState(1), "4");
		getState(48).addTransition(getState(1), "5");
		getState(48).addTransition(getState(1), "6");
		getState(48).addTransition(getState(1), "$ok");
		getState(48).addTransition(getState(1), "$cancel");
		getState(48).addTransition(getState(1), "$timeout");
		getState(48).addTransition(getState(48), "$error");
		getState(48).addTransition(getState(90), "$help");

		getState(90).addTransition(getState(1), "$cancel");
		getState(90).addTransition(getState(1), "$back");
		getState(90).addTransition(getState(1), "$ok");
		getState(90).addTransition(getState(1), "$timeout");
		getState(90).addTransition(getState(1), "$error");

		// The $help chain continues to 91 and 92 only when licensed. Otherwise a second $help
		// returns to idle.
		if(AppContext.getInstance().getLicensed()) {
			getState(90).addTransition(getState(91), "$help");
		} else {
			getState(90).addTransition(getState(1), "$help");
		}

		getState(91).addTransition(getState(1), "$cancel");
		getState(91).addTransition(getState(1), "$back");
		getState(91).addTransition(getState(1), "$ok");
		getState(91).addTransition(getState(1), "$timeout");
		getState(91).addTransition(getState(1), "$error");
		getState(91).addTransition(getState(92), "$help");

		getState(92).addTransition(getState(1), "$cancel");
		getState(92).addTransition(getState(1), "$back");
		getState(92).addTransition(getState(1), "$ok");
		getState(92).addTransition(getState(1), "$timeout");
		getState(92).addTransition(getState(1), "$error");
		getState(92).addTransition(getState(1), "$help");
	}

	/**
	 * This method is called by the various states to retrieve other states for processing the PrintValet menu system.
	 * 
	 * @param stateId state number of the state to retrieve
	 * @return MenuState representing the requested state
	 */
	private MenuState getState(int stateId) {
		// Unknown ids return null after an INFO log. buildTransitions dereferences the result
		// immediately, so every id it uses must be created in createStates.
		MenuState state = states.get(stateId);

		if(state == null) {
			Logger.log(Level.INFO, "Questionable query for state returning null date; state num: " + stateId);
		}

		return state;
	}

	/**
	 * Call this method to turn the restart request flag on.
	 */
	public void requestRestart() {
		setRestartRequested(true);
	}
	
	/**
	 * Call this method to change the restart request flag.
	 * 
	 * @param restartRequested new value of the restart request flag
	 */
	public void setRestartRequested(boolean restartRequested) {
		Logger.log(Level.FINER, "FiniteStateMachine.restartRequested( " + restartRequested + " )");
		this.restartRequested = restartRequested;
	}

	/**
	 * This is the main method for driving this FSM.  
	 */
	@Override
	public void run() {
		MenuState previousMenuState = null;

		// Detect current locale from default print valet
		this.locale = this.detectLocale();

		currentState = startState;

		finished = false;

		while(!finished) {
			// A null current state, such as a missing state id, falls back to the start state
			// instead of ending the loop.
			if(currentState == null) {
				currentState = startState;
				continue;
			}

			// Every return to state 1 clears all per-session data: mode, print request, texts,
			// indices, document list and selected document. Nothing from a previous user survives
			// an idle screen. The entry time is also recorded for the fast-fail check below.
			if(currentState.stateId == 1) {
				this.resetMode();
				this.setPrintRequested(false);
				this.setJobText(null);
				this.setJobStatus(null);
				this.setErrorText(null);
				this.setMenuIndex(0);
				this.setPageIndex(0);
				this.setDocumentList(null);
				this.setDocument(null);

				stateEnteredAt = System.currentTimeMillis();
			}

			// The help screens 90, 91 and 92 only get a computed second line when licensed.
			// Turning off a display flag skips ahead within the same pass. With both flags off,
			// entering 90 shows 92 directly.
			if(AppContext.getInstance().getLicensed() && (currentState.stateId == 90 || currentState.stateId == 91 || currentState.stateId == 92)) {
				String stateText = null;

				if(currentState.stateId == 90) {
					boolean showMac = true;

					// If the configuration cannot be read, any Throwable is swallowed and the line
					// stays shown, because showMac keeps its default of true.
					try {
						showMac = Config.getService().getBoolean(ConfigSettings.enableMacAddressDisplay);
					} catch (Throwable t) {
					}

					if(showMac) {
						// With the flag on, state 90 shows the organization name in lower case.
						stateText = AppContext.getInstance().getOrganizationName().toLowerCase();
					} else {
						// Reassigning currentState here lets the state-91 check below run in the
						// same pass.
						currentState = this.getState(91);
					}
				}

				if(currentState.stateId == 91) {
					boolean showIp = true;

					// A configuration failure leaves showIp at true, so the IP line is shown.
					try {
						showIp = Config.getService().getBoolean(ConfigSettings.enableIpAddressDisplay);
					} catch (Throwable t) {
					}

					if(showIp) {
						stateText = NetworkUtil.getLocalIpAddress().toLowerCase();
					} else {
						// Falls through to state 92, which always shows the license number.
						currentState = this.getState(92);
					}
				}

				if(currentState.stateId == 92) {
					stateText = AppContext.getInstance().getLicenseNumber();
				}

				// Only a screen that produced text gets a second line. The cast requires states 90
				// to 92 to be InputState instances, which createStates guarantees.
				if(stateText != null) {
					((InputState)currentState).setSecondLine(printValet.centerText(stateText));
				}
			}

			currentState.enter();

			synchronized(currentState) {
				try {
					waiting = true;
					// Block here until a keypad event calls wakeState on this same state object.
					// An interrupt instead of a notify is the only way to restart or stop the
					// loop.
					currentState.wait();
				} catch(InterruptedException e) {
					// An interrupt with restartRequested set starts the menu over. Locale and
					// transitions are rebuilt so that changed valet settings, operator accounts
					// and licensing take effect. Any other interrupt ends the loop for good.
					if(restartRequested) {
						restartRequested = false;
						// The waiting flag must be cleared here because the continue below skips
						// the reset that follows the synchronized block.
						waiting = false;
						currentState = startState;

						// Re-detect current locale from default print valet
						this.locale = this.detectLocale();

						this.buildTransitions();

						// The continue leaves the synchronized block and re-enters the loop at the
						// start state. The exit() call and the transition logic below are skipped
						// for the interrupted state.
						continue;
					} else {
						finished = true;
						// The break leaves the while loop directly, so the finished check further
						// down is only a second guard.
						break;
					}
				}
			}  // synchronized
			waiting = false;

			currentState.exit();

			if(currentState instanceof InputState) {
				if(AppContext.getInstance().getLicensed() && currentState.stateId == 1 && currentState.parentState.stateId == 1) {
					// Repeated immediate returns to the idle state: switch to state 98 and start the cleanup thread
					if(System.currentTimeMillis() - stateEnteredAt < 1000) {
						this.fastFailCount++;

						// The check is >= rather than ==, so every further fast return past 25
						// also redirects to state 98 and starts another CleanupThread until a slow
						// return resets the counter.
						if(this.fastFailCount >= 25) {
							// This overrides the next state chosen by the state itself, so the
							// loop moves to state 98 instead of back to the idle screen. The
							// cleanup thread is given this FSM.
							currentState.parentState = getState(98);

							new CleanupThread(this).start();
						}
					} else {
						this.fastFailCount = 0;
					}
				} else if(currentState.stateId == 9 || currentState.stateId == 13) {  // First of the Advanced Menu pages
					previousMenuState = previousState;  // use previous state to go back to

					// On each menu page, $ok picks the option matching the page's position. Page
					// one picks 1 (idle mode), page two picks 2 (menu mode), page three picks 3
					// (custom mode) and page four picks 4 (print request). Options 1 to 3 always
					// clear the print request.
					if("$ok".equals(((InputState)currentState).getResult()) || "1".equals(((InputState)currentState).getResult())) {
						this.resetMode();
						this.setPrintRequested(false);
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.setModeMenu();
						this.setPrintRequested(false);
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.setModeCustom();
						this.setPrintRequested(false);
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.setPrintRequested(true);
					} else if("$back".equals(((InputState)currentState).getResult()) || "$cancel".equals(((InputState)currentState).getResult())) {
						currentState.parentState = previousMenuState == null ? previousState : previousMenuState;  // if no saved menu state, use previous state
					}
				} else if(currentState.stateId == 10 || currentState.stateId == 14) {  // Second of the Advanced Menu pages
					if("1".equals(((InputState)currentState).getResult())) {
						this.resetMode();
						this.setPrintRequested(false);
					} else if("$ok".equals(((InputState)currentState).getResult()) || "2".equals(((InputState)currentState).getResult())) {
						this.setModeMenu();
						this.setPrintRequested(false);
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.setModeCustom();
						this.setPrintRequested(false);
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.setPrintRequested(true);
					} else if("$back".equals(((InputState)currentState).getResult()) || "$cancel".equals(((InputState)currentState).getResult())) {
						currentState.parentState = previousMenuState == null ? previousState : previousMenuState;  // if no saved menu state, use previous state
					}
				} else if(currentState.stateId == 11 || currentState.stateId == 15) {  // Third of the Advanced Menu pages
					if("1".equals(((InputState)currentState).getResult())) {
						this.resetMode();
						this.setPrintRequested(false);
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.setModeMenu();
						this.setPrintRequested(false);
					} else if("$ok".equals(((InputState)currentState).getResult()) || "3".equals(((InputState)currentState).getResult())) {
						this.setModeCustom();
						this.setPrintRequested(false);
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.setPrintRequested(true);
					} else if("$back".equals(((InputState)currentState).getResult()) || "$cancel".equals(((InputState)currentState).getResult())) {
						currentState.parentState = previousMenuState == null ? previousState : previousMenuState;  // if no saved menu state, use previous state
					}
				} else if(currentState.stateId == 12 || currentState.stateId == 16) {  // Fourth of the Advanced Menu pages
					if("1".equals(((InputState)currentState).getResult())) {
						this.resetMode();
						this.setPrintRequested(false);
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.setModeMenu();
						this.setPrintRequested(false);
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.setModeCustom();
						this.setPrintRequested(false);
					} else if("$ok".equals(((InputState)currentState).getResult()) || "4".equals(((InputState)currentState).getResult())) {
						this.setPrintRequested(true);
					} else if("$back".equals(((InputState)currentState).getResult()) || "$cancel".equals(((InputState)currentState).getResult())) {
						currentState.parentState = previousMenuState == null ? previousState : previousMenuState;  // if no saved menu state, use previous state
					}
				} else if(currentState.stateId == 23) {
					// Only $ok stores the highlighted job for the following states.
					if("$ok".equals(((InputState)currentState).getResult())) {
						this.setDocument(((JobInfoState)currentState).getCurrentJob());
					} else {
						// When staying in state 23 through $menu or $back, its job selection is
						// kept. It is only cleared when leaving for another state.
						if(currentState.parentState.stateId != 23)
						{
							((JobInfoState)currentState).clearSelection();
						}
					}
				} else if(currentState.stateId == 24) {
					// Option 1 selects idle mode and option 2 selects menu mode. Both then lead to
					// state 25.
					if("1".equals(((InputState)currentState).getResult())) {
						this.resetMode();
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.setModeMenu();
					}
				} else if(currentState.stateId == 43) {
					// The language pages 43 to 48 map keys 1 to 6 to the same six locales. $ok
					// picks the locale matching the page's position in the $flag cycle, from
					// English on 43 to German on 48.
					if("$ok".equals(((InputState)currentState).getResult()) || "1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;

					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 44) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("$ok".equals(((InputState)currentState).getResult()) || "2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 45) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("$ok".equals(((InputState)currentState).getResult()) || "3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 46) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("$ok".equals(((InputState)currentState).getResult()) || "4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 47) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("$ok".equals(((InputState)currentState).getResult()) || "5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 48) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("$ok".equals(((InputState)currentState).getResult()) || "6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 49) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 50) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 51) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 52) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 53) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}

				} else if(currentState.stateId == 54) {
					if("1".equals(((InputState)currentState).getResult())) {
						this.locale = ENGLISH_US;
					} else if("2".equals(((InputState)currentState).getResult())) {
						this.locale = FRENCH_FRANCE;
					} else if("3".equals(((InputState)currentState).getResult())) {
						this.locale = SPANISH_SPAIN;
					} else if("4".equals(((InputState)currentState).getResult())) {
						this.locale = DUTCH_NETHERLANDS;
					} else if("5".equals(((InputState)currentState).getResult())) {
						this.locale = ITALIAN_ITALY;
					} else if("6".equals(((InputState)currentState).getResult())) {
						this.locale = GERMAN_GERMANY;
					}
				}
			}

			// previousState always holds the state just left. The advanced menu pages read it to
			// find where $back and $cancel should return.
			previousState = currentState;

			if(finished) {
				break;
			} else if(currentState.parentState == null) {
				currentState = startState;
			} else {
				currentState = currentState.parentState;
			}
		}

		// After the loop ends, wait half a second, show the end state once, then wait a quarter
		// second. Interrupts during these pauses are ignored so the end screen is still shown.
		try {
			Thread.sleep(500);  // pause for one half second
		} catch(InterruptedException e1) { /* okay to ignore this exception */ }

		endState.enter();

		try {
			Thread.sleep(250);  // pause for one quarter second
		} catch(InterruptedException e1) { /* okay to ignore this exception */ }
	}

	/**
	 * Call this method to determine if this FSM is waiting to process input from the print valet.
	 * 
	 * @return true if FSM is waiting; false if not
	 */
	public synchronized boolean isWaiting() {
		// This is true only while run is blocked in wait() on the current state.
		return waiting;
	}

	/**
	 * Call this method to indicate to the specified state that it should continue processing (usually caused by user
	 * input via keypad).
	 * 
	 * @param state specific instance of a state that is waiting to continue processing
	 */
	public synchronized void wakeState(MenuState state) {
		// notifyAll requires holding the state's monitor, or it throws
		// IllegalMonitorStateException. This wakes the run loop blocked in wait() on the same
		// object.
		synchronized(state) {
			state.notifyAll();
		}
	}

	/**
	 * Call this method to retrieve a list of all the DocumentInfo objects that are available to be printed.
	 * 
	 * @return list of DocumentInfo objects
	 */
	public synchronized List<DocumentInfo> getDocumentList() {
		return documentList;
	}

	/**
	 * Call this method to set the list of DocumentInfo objects that will be processed by the menu system.
	 * 
	 * @param documents list of DocumentInfo objects that will be displayed and processed by the menu system
	 */
	public synchronized void setDocumentList(List<DocumentInfo> documents) {
		this.documentList = documents;
	}

	/**
	 * Call this method to retrieve the DocumentInfo object that is currently being displayed by the menu system.
	 * 
	 * @return DocumentInfo object that is currently being displayed
	 */
	public synchronized DocumentInfo getDocument() {
		return document;
	}

	/**
	 * Call this method to specify which DocumentInfo object should be displayed by the menu system.
	 * 
	 * @param doc DocumentInfo object to be displayed by the menu system
	 */
	public synchronized void setDocument(DocumentInfo doc) {
		this.document = doc;
	}

	/**
	 * Call this method to see if the print valet is in wide mode.
	 * 
	 * @return true if print valet is in wide mode; false if it's in narrow mode
	 */
	public synchronized boolean isValetReady() {
		return printValet.getWide();
	}

	/**
	 * Resets the menu system to idle mode.
	 */
	public synchronized void resetMode() {
		// Mode values are 0 for idle, 1 for menu and 2 for custom. The isMode methods below test
		// these same numbers.
		this.mode = 0;
	}

	/**
	 * Sets the menu system to menu mode.
	 */
	public synchronized void setModeMenu() {
		this.mode = 1;
	}

	/**
	 * Sets the menu system to custom mode.
	 */
	public void setModeCustom() {
		this.mode = 2;
	}

	/**
	 * This method is called to indicate that user has requested a print operation.
	 * 
	 * @param value true means user wants to print current doc; false means they do not
	 */
	public void setPrintRequested(boolean value) {
		this.printRequested = value;
	}

	/**
	 * Call this method to determine if the menu system is in idle mode or not.
	 * 
	 * @return true if menu system is idle; false if it is processing events
	 */
	public boolean isModeIdle() {
		return this.mode == 0;
	}

	/**
	 * Call this method to determine if the menu system is in menu mode.
	 * 
	 * @return true if menu system is in menu mode; false if it is not
	 */
	public boolean isModeMenu() {
		return this.mode == 1;
	}

	/**
	 * Call this method to determine if the menu system is in custom mode.
	 * 
	 * @return true if custom mode is on
	 */
	public boolean isModeCustom() {
		return this.mode == 2;
	}

	/**
	 * Call this method to check to see if a print has been requested.
	 * 
	 * @return true if print requested; false if user has not requested a print
	 */
	public boolean isPrintRequested() {
		return this.printRequested;
	}

	/**
	 * Call this method to retrieve the current job text that is displayed in the menu system.
	 * 
	 * @return a job text string being displayed by the menu system.
	 */
	public synchronized String getJobText() {
		return jobText;
	}

	/**
	 * Call this method to specify job text that should be displayed.
	 * 
	 * @param text content of job text string
	 */
	public synchronized void setJobText(String text) {
		this.jobText = text;
	}

	/**
	 * Call this method to retrieve the job status that is displayed in the menu system.
	 * 
	 * @return string of the current job status
	 */
	public synchronized String getJobStatus() {
		return jobStatus;
	}

	/**
	 * Call this method to specify job status text that should be displayed.
	 * 
	 * @param status job status string
	 */
	public synchronized void setJobStatus(String status) {
		this.jobStatus = status;
	}

	/**
	 * Call this method to retrieve the current locale for use in the menu system.
	 * 
	 * @return Java Locale object representing the current language in use in the menu system
	 */
	public synchronized Locale getLocale() {
		return this.locale;
	}

	/**
	 * Determines which locale the current default print valet is set to.
	 * 
	 * @return Java Locale object representing the current locale for the default print valet
	 */
	private Locale detectLocale() {
		Locale locale = null;

		try {
			// This is used when no configured valet matches this valet's port.
			String defaultLang = "en_US";

			// Look up the configured valet matching this valet's port; if none matches, the default language is used
			DirectorSettings settings = new DirectorSettings();

			// Populate the PrintValetList property
			settings.printValetList.load();

			for(PrintValet valet : settings.printValetList.getEntries()) {
				// The first valet whose port name equals this valet's port wins.
				if(printValet.getPort().equals(valet.portName)) {
					defaultLang = valet.defaultLanguage;
					break;
				}
			}

			Logger.log(Level.FINER, "FiniteStateMachine found default locale name: " + defaultLang);

			locale = LocaleUtil.getLocale(defaultLang);

			// An unrecognized language name falls back to English, with a CONFIG log.
			if(locale == null) {
				Logger.log(Level.CONFIG, "Encountered unexpected Default Print Valet Locale value: " + defaultLang + "; reverting to " + ENGLISH_US);

				locale = ENGLISH_US;
			}
		} catch(Throwable t) {
			locale = ENGLISH_US;
		}

		return locale;
	}

	/**
	 * Call this method to set the current error text that should be displayed in the menu system.
	 * 
	 * @param error error message
	 */
	public void setErrorText(String error) {
		this.errorText = error;
	}

	/**
	 * Call this method to retrieve the current error text that is displayed in the menu system.
	 * 
	 * @return string of the current error message
	 */
	public synchronized String getErrorText() {
		return this.errorText;
	}

	/**
	 * Call this method to set the current menu index value for the currently displayed menu screen.
	 * 
	 * @param index menu index value
	 */
	public void setMenuIndex(int index) {
		this.menuIndex = index;
	}

	/**
	 * Call this method to retrieve the current menu index value for the currently displayed menu screen.
	 * 
	 * @return menu index value
	 */
	public int getMenuIndex() {
		return menuIndex;
	}

	/**
	 * Call this method to set the current page index value for the currently displayed page.
	 * 
	 * @param index page index value
	 */
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/**
	 * Call this method to retrieve the current page index value for the currently displayed page.
	 * 
	 * @return page index value
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Check to see if the FSM is processing menu input events.
	 * 
	 * @return true if FSM is processing events; false if not
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Call this method to enable the FSM for menu input processing.
	 */
	public void enable() {
		this.enabled = true;
	}

	/**
	 * Call this method to disable the FSM for menu input processing.
	 */
	public void disable() {
		this.enabled = false;
	}

	/**
	 * Call this method to retrieve the keypad manager object for this FSM.
	 * 
	 * @return the keypad manager object associated with this FSM
	 */
	public KeypadManager getPrintValet() {
		return printValet;
	}
}
