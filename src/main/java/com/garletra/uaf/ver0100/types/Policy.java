/*
 * Only accepted gets a default, an empty list; disallowed stays null until it is set.
 */
package com.garletra.uaf.ver0100.types;

import java.util.ArrayList;
import java.util.List;

/** A UAF policy: sets of accepted authenticators and the disallowed ones. */
public class Policy {
    public List<List<MatchCriteria>> accepted = new ArrayList<>();
    public List<MatchCriteria> disallowed;
}
