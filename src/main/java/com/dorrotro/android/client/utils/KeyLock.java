/*
 * Combines a global set of locked AAIDs with a per-thread set holding the AAIDs the current thread
 * owns.
 */
package com.dorrotro.android.client.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps two operations from using the same authenticators at once. An operation activates the
 * lock, the UAF engine locks the authenticators (AAIDs) it picked, and unlock frees them.
 */
public final class KeyLock {
    private static final KeyLock instance = new KeyLock();

    private final Set<String> locked = new HashSet<>();
    private final ThreadLocal<Set<String>> held = new ThreadLocal<>();

    public static KeyLock getInstance() {
        return instance;
    }

    public void activate() {
        // Starts a fresh held set for this thread; without it lock returns at once and locks
        // nothing.
        held.set(new HashSet<>());
    }

    public synchronized void lock(List<String> aaids) {
        Set<String> mine = held.get();
        if (mine == null) {
            return;
        }
        for (String aaid : aaids) {
            // An AAID held by another thread fails the whole call before anything is added, so
            // locks are never partly taken; AAIDs this thread already holds pass.
            if (locked.contains(aaid) && !mine.contains(aaid)) {
                throw new IllegalStateException("Authenticator in use: " + aaid);
            }
        }
        locked.addAll(aaids);
        mine.addAll(aaids);
    }

    public synchronized void unlock() {
        Set<String> mine = held.get();
        if (mine != null) {
            locked.removeAll(mine);
            // Clears the thread's set, so a later lock on this thread needs activate again.
            held.remove();
        }
    }
}
