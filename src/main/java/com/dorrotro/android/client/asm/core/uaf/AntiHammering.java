/*
 * Counts failed verification attempts in the authenticator database and derives a three-state
 * machine from that count: zero is BASELINE, a positive count below the maximum is PROBATION, and
 * a count at or above the maximum is LOCKOUT. The count and a time reference in seconds are stored
 * as decimal strings. Callers must call getLockedState first, because incrementFailedCount and
 * resetFailedCount throw in LOCKOUT. getLockedState either erases the database while keeping the
 * AK configuration (zero lockout period), or reports the seconds left and clears the count once
 * the lockout expires.
 */
package com.dorrotro.android.client.asm.core.uaf;

import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;

public final class AntiHammering extends IMatcher.IAntiHammeringCallback {

	public interface IEraseCallback {
		void onErase();
	}

	enum State {
		BASELINE, PROBATION, LOCKOUT
	}

	/**
	 * Wall-clock time truncated to whole seconds; it is the default for the inherited
	 * mTimeProvider, so all stored times and periods are compared in seconds.
	 */
	private static long currentTimeSeconds() {
		long currentTime = System.currentTimeMillis();
		currentTime = currentTime / 1000L;
		return currentTime;
	}

	private final AuthenticatorDatabase database;
	private final IEraseCallback eraseCallback;

	/**
	 * LOCKOUT is tested first. With a maximum of 5, a count of 5 is LOCKOUT, 3 is PROBATION and 0
	 * is BASELINE; a maximum of 0 or less makes even a zero count LOCKOUT.
	 */
	private State determineState() {
		final int failCount = getFailedCount();

		if(failCount >= mMaxFalseAttempts) {
			return State.LOCKOUT;
		} else if(failCount > 0) {
			return State.PROBATION;
		}

		return State.BASELINE;
	}

	public AntiHammering(AuthenticatorDatabase database, IEraseCallback eraseCallback) {
		this.eraseCallback = eraseCallback;
		this.database = database;
		mTimeProvider = () -> currentTimeSeconds();
	}

	private void storeFailedAttempts(int count) {
		final String countstr = Integer.toString(count);
		database.storeAntiHammeringFailedAttempts(countstr);
	}

	private void storeFailedTime(long time) {
		final String timestr = Long.toString(time);
		database.storeAntiHammeringFailedTime(timestr);
	}

	@Override
	public int getFailedCount() {
		int numFailed = 0;
		final String countstr = database.getAntiHammeringFailedAttempts();
		if (countstr != null) {
			numFailed = Integer.parseInt(countstr);
		} else {
			// With no stored count, a 0 is written so later reads find a value; a stored
			// non-numeric string makes parseInt throw.
			storeFailedAttempts(numFailed);
		}
		return numFailed;
	}

	@Override
	public long getLockedState() {
		long lockedState = 0;

		// Check if we need to erase the database
		if(determineState() == State.LOCKOUT) {
			if(mLockoutPeriod == 0) {
				// Keep the AK configuration across the erase
				final String config = database.getAKConfig();
				eraseCallback.onErase();
				database.eraseDatabase();
				database.storeAKConfig(config);
			}
		}

		// Check if we are still in lockout state
		if(determineState() == State.LOCKOUT && mLockoutPeriod != 0) {
			final long currTime = mTimeProvider.getCurrentTime();

			final String timestr = database.getAntiHammeringFailedTime();
			// A missing time reference counts as 0, so the elapsed time becomes the full epoch
			// seconds.
			final long storedTime = timestr != null ? Long.parseLong(timestr) : 0;

			final long timePassed = currTime - storedTime;

			// With a 60 s lockout stored at 1000: at 1045 it returns 15; at 1070 remaining is -10,
			// so the count goes to 0 and 0 is returned.
			long remaining = mLockoutPeriod - timePassed;
			if(remaining <= 0) {
				// Locked period has expired so reset the anti-hammering and indicate not locked
				storeFailedAttempts(0);
			} else {
				lockedState = remaining;
			}
		}

		return lockedState;
	}

	@Override
	public boolean incrementFailedCount() {
		switch(determineState()) {
		case BASELINE:
			// Start failed attempt counter
			storeFailedAttempts(1);
			// The first failure records a time reference only when a probation window is in use.
			if(mProbationPeriod != 0) {
				// Establish a time reference
				storeFailedTime(mTimeProvider.getCurrentTime());
			}
			break;
		case PROBATION:
			final long currTime = mTimeProvider.getCurrentTime();

			if(mProbationPeriod != 0) {
				final String timestr = database.getAntiHammeringFailedTime();
				final long storedTime = timestr != null ? Long.parseLong(timestr) : 0;

				final long timePassed = currTime - storedTime;

				// With a 30 s probation started at 100, a failure at 131 restarts the count at 1,
				// while one at 130 adds to it.
				if(timePassed > mProbationPeriod) {
					// Probation expired: restart the counter and the time reference
					storeFailedAttempts(1);
					storeFailedTime(currTime);
				} else {
					storeFailedAttempts(getFailedCount() + 1);
				}
			} else {
				storeFailedAttempts(getFailedCount() + 1);
			}

			// Determine if the new failed attempt puts us into LOCKOUT
			if(determineState() == State.LOCKOUT) {
				if(mLockoutPeriod != 0) {
					// Establish a time reference
					storeFailedTime(currTime);
				} else {
					// Keep the AK configuration across the erase
					final String config = database.getAKConfig();
					eraseCallback.onErase();
					database.eraseDatabase();
					database.storeAKConfig(config);
				}

				return true;
			}

			break;
		case LOCKOUT:
			throw new IllegalArgumentException("Lockout state was not checked");
		}

		return false;
	}

	@Override
	public boolean resetFailedCount() {
		// Returns true in both BASELINE and PROBATION; only PROBATION has a count to clear.
		switch(determineState()) {
		case BASELINE:
			// No effect
			break;
		case PROBATION:
			storeFailedAttempts(0);
			break;
		case LOCKOUT:
			throw new IllegalArgumentException("Lockout state was not checked");
		}

		return true;
	}

}
