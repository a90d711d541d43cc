/*
 * Holds a named rule that pairs one Matcher with the list of Actions it applies.
 */
package com.fenrirel.profileengine;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule associates a matching content specification with profiling actions.
 * 
 *
 */
public class Rule {
	private String name;
	private Matcher matcher;
	private List<Action> actions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Matcher getMatcher() {
		return matcher;
	}

	public void setMatcher(Matcher pattern) {
		this.matcher = pattern;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	/**
	 * Creates the list on the first add, so getActions stays null until an action is added or a
	 * list is set.
	 */
	public void addAction(Action action) {
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		actions.add(action);
	}
}
