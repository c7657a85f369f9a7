/*
 * The constructor splits the authenticators once into eligible and disallowed, using the
 * disallowed criteria. The later queries work only on the eligible list and report picks by their
 * position in it. Indexes therefore refer to getEligibleAuthnrs().getAuthenticators(), not to the
 * list passed in.
 */
package com.dorrotro.android.uaf.framework.service;

import com.garletra.uaf.ver0100.types.MatchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches a UAF policy against the authenticators: the disallowed criteria remove
 * authenticators, and each accepted set of criteria gives the authenticator sets that meet it.
 */
public class UafPolicyProcessor {
    /** An authenticator (by its index among the eligible ones) picked for one criteria, with the key IDs the criteria name. */
    public static class AcceptedAuthnr {
        /**
         * Position in the eligible list, not in the constructor's authenticator list.
         */
        public final int index;
        public final String aaid;
        public final List<String> keyIDList;

        AcceptedAuthnr(int index, String aaid, List<String> keyIDList) {
            this.index = index;
            this.aaid = aaid;
            // Null key IDs become an empty list, so readers need no null check.
            this.keyIDList = keyIDList != null ? keyIDList : new ArrayList<>();
        }
    }

    private final List<List<MatchCriteria>> accepted;
    private final EligibleAuthenticators eligible;

    public UafPolicyProcessor(List<List<MatchCriteria>> accepted, List<MatchCriteria> disallowed, List<Authenticator> authenticators) {
        // A null accepted list becomes empty, which makes getAcceptedAuthnrs return no sets.
        this.accepted = accepted != null ? accepted : new ArrayList<>();
        List<Authenticator> allowed = new ArrayList<>();
        List<String> disallowedAAIDs = new ArrayList<>();
        for (Authenticator authenticator : authenticators) {
            boolean refused = false;
            for (MatchCriteria criteria : disallowed != null ? disallowed : new ArrayList<MatchCriteria>()) {
                // Any single matching criteria refuses the authenticator. A null disallowed list
                // refuses none.
                refused |= criteria.matches(authenticator.getAuthnrInfo());
            }
            if (refused) {
                // The AAID is added once per refused authenticator, so two refused authenticators
                // with the same AAID list it twice.
                disallowedAAIDs.add(authenticator.aaid);
            } else {
                allowed.add(authenticator);
            }
        }
        eligible = new EligibleAuthenticators(allowed, disallowedAAIDs);
    }

    public EligibleAuthenticators getEligibleAuthnrs() {
        return eligible;
    }

    /** One set per accepted criteria set that every criteria of it finds an authenticator for; a single criteria gives one set per match. */
    public List<List<AcceptedAuthnr>> getAcceptedAuthnrs() {
        List<List<AcceptedAuthnr>> result = new ArrayList<>();
        List<Authenticator> authenticators = eligible.getAuthenticators();
        for (List<MatchCriteria> set : accepted) {
            // A single-criteria set expands to every match. For example, with eligible [A, B, C]
            // where A and C match, it adds [A at 0] and [C at 2].
            if (set.size() == 1) {
                for (int i = 0; i < authenticators.size(); i++) {
                    if (set.get(0).matches(authenticators.get(i).getAuthnrInfo())) {
                        List<AcceptedAuthnr> one = new ArrayList<>();
                        one.add(new AcceptedAuthnr(i, authenticators.get(i).aaid, set.get(0).keyIDs));
                        result.add(one);
                    }
                }
                continue;
            }
            // A multi-criteria set is filled greedily: each criteria takes the first matching
            // authenticator not already taken in this set, with no backtracking. For example, if X
            // matches 0 and 1 and Y matches only 0, X takes 0, Y finds none, and the set is
            // dropped.
            List<AcceptedAuthnr> combination = new ArrayList<>();
            for (MatchCriteria criteria : set) {
                for (int i = 0; i < authenticators.size(); i++) {
                    if (!isUsed(combination, i) && criteria.matches(authenticators.get(i).getAuthnrInfo())) {
                        combination.add(new AcceptedAuthnr(i, authenticators.get(i).aaid, criteria.keyIDs));
                        break;
                    }
                }
            }
            // Kept only when every criteria found a distinct authenticator. The empty check stops
            // an empty set from passing as a match of nothing.
            if (!set.isEmpty() && combination.size() == set.size()) {
                result.add(combination);
            }
        }
        return result;
    }

    /**
     * Compares by eligible index, so one authenticator cannot fill two criteria of the same set.
     */
    private static boolean isUsed(List<AcceptedAuthnr> combination, int index) {
        for (AcceptedAuthnr picked : combination) {
            if (picked.index == index) {
                return true;
            }
        }
        return false;
    }

    /** Every eligible authenticator on its own, for an authentication that accepts any. */
    public List<List<AcceptedAuthnr>> getAllAuthnrs() {
        List<List<AcceptedAuthnr>> result = new ArrayList<>();
        List<Authenticator> authenticators = eligible.getAuthenticators();
        for (int i = 0; i < authenticators.size(); i++) {
            List<AcceptedAuthnr> one = new ArrayList<>();
            // No criteria apply here, so the key ID list becomes empty.
            one.add(new AcceptedAuthnr(i, authenticators.get(i).aaid, null));
            result.add(one);
        }
        return result;
    }
}
