/*
 * Defines the contract between the ASM and a matcher. Callers pass a MatcherInParams to register
 * or authenticate and receive a MatcherOutParams whose RESULT maps one-to-one onto Outcome values;
 * settings follows the same pattern with its own in and out classes. Each matcher names its
 * concrete parameter subclasses through getMatcherDefinedParamsClassList. IAntiHammeringCallback
 * lets a matcher count failed attempts and track lockout.
 */
package com.dorrotro.android.client.asm.sdk;

import android.app.Activity;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Outcome;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * Interface for the Matcher
 */
public interface IMatcher {
    /**
     * Each RESULT wraps exactly one Outcome, and no two constants share one, so conversion in
     * either direction is lossless for the listed pairs. TIMEOUT pairs with USER_NOT_RESPONSIVE
     * and ERRORAUTH with FAILURE.
     */
    enum RESULT {
        SUCCESS(Outcome.SUCCESS), CANCEL(Outcome.CANCELED), CHANGE_AUTHENTICATOR(Outcome.CHANGE_AUTHENTICATOR), MISMATCH(
                Outcome.MISMATCH), KEY_DISAPPEARED_PERMANENTLY(
                Outcome.KEY_DISAPPEARED_PERMANENTLY), TIMEOUT(
                Outcome.USER_NOT_RESPONSIVE), ERRORAUTH(Outcome.FAILURE), USER_LOCKOUT(
                Outcome.USER_LOCKOUT), USER_NOT_ENROLLED(Outcome.USER_NOT_ENROLLED),
        FALLBACK(Outcome.FALLBACK),
        SYSTEM_CANCELED(Outcome.SYSTEM_CANCELED);

        private Outcome getmOutcome() {
            return mOutcome;
        }

        final Outcome mOutcome;

        RESULT(Outcome outcome) {
            mOutcome = outcome;
        }

        /**
         * Searches all constants, comparing by identity. For example, USER_NOT_RESPONSIVE returns
         * TIMEOUT, while an Outcome without a counterpart, or null, returns ERRORAUTH.
         */
        public static RESULT fromOutcome(Outcome outcome) {
            for (RESULT r : RESULT.values()) {
                if (r.mOutcome == outcome)
                    return r;
            }
            return ERRORAUTH;
        }

        /**
         * Returns the Outcome wrapped by r. A null argument matches no constant and falls through
         * to FAILURE instead of throwing.
         */
        public static Outcome fromResult(RESULT r) {
            for (RESULT k : RESULT.values()) {
                if (k == r)
                    return k.mOutcome;
            }
            return Outcome.FAILURE;
        }
    }

    /**
     * User enrollment status relative to the matcher.
     */
    enum EnrollState {
        /**
         * User is already enrolled in the authenticator (has enrolled fingers, voice print, etc)
         */
        ENROLLED,
        /**
         * User is not enrolled in the authenticator. Perhaps return this state if there are no enrolled fingers.
         */
        NOT_ENROLLED,
        /**
         * The authenticator is not available, or it is in an unknown state.
         */
        UNAVAILABLE
    }

    /***
     *
     * Lists the parameter classes defined by a matcher.
     *
     */
    class MatcherDefinedParamsClassList {
        private final Class<? extends MatcherInParams> inParamsClass;
        private final Class<? extends MatcherOutParams> outParamsClass;
        private final Class<? extends MatcherSettingsInParams> settingsInParamsClass;
        private final Class<? extends MatcherSettingsOutParams> settingsOutParamsClass;

        public MatcherDefinedParamsClassList(Class<? extends MatcherInParams> inParamsClass, Class<? extends MatcherOutParams> outParamsClass,
                                             Class<? extends MatcherSettingsInParams> settingsInParamsClass, Class<? extends MatcherSettingsOutParams> settingsOutParamsClass) {

            // Only the in and out parameter classes are required. The settings classes may be
            // null, as PresenceMatcher passes them along with a settings method that returns null.
            if (inParamsClass == null || outParamsClass == null) {
                throw new InvalidParameterException("MatcherInParams and MatcherOutParams are mandatory");
            }

            this.inParamsClass = inParamsClass;
            this.outParamsClass = outParamsClass;
            this.settingsInParamsClass = settingsInParamsClass;
            this.settingsOutParamsClass = settingsOutParamsClass;
        }

        public Class<? extends MatcherInParams> getMatcherInParamsClass() {
            return inParamsClass;
        }

        /**
         * Despite the Manage naming, this returns the settings input class given to the
         * constructor, which may be null.
         */
        public Class<? extends MatcherSettingsInParams> getMatcherManageInParamsClass() {
            return settingsInParamsClass;
        }

        public Class<? extends MatcherSettingsOutParams> getMatcherManageOutParamsClass() {
            return settingsOutParamsClass;
        }

        public Class<? extends MatcherOutParams> getMatcherOutParamsClass() {
            return outParamsClass;
        }
    }

    /**
     * Replaceable source of the current time, installed once for all anti-hammering callbacks
     * through setTimeProvider.
     */
    interface ITimeProvider {
        long getCurrentTime();
    }

    /***
     * IAntiHammeringCallback
     *
     * Keeps track of failed attempts and lockout state for a matcher.
     *
     */
    abstract class IAntiHammeringCallback {
        /**
         * The defaults are ten failed attempts before lockout and zero-length probation and
         * lockout periods. Each setter returns this, so values can be chained right after
         * construction.
         */
        protected int mMaxFalseAttempts = 10;
        protected long mProbationPeriod = 0;
        protected long mLockoutPeriod = 0;

        /**
         * The field is static, so a provider set through setTimeProvider applies to every
         * IAntiHammeringCallback instance and subclass in the process. It stays null until set.
         */
        protected static ITimeProvider mTimeProvider;

        public static void setTimeProvider(ITimeProvider timeProvider) {
            mTimeProvider = timeProvider;
        }

	/***
     *
     * Constructor with the defaults.
     *
     * Subclasses must implement the abstract methods and return appropriate values.
     */
        public IAntiHammeringCallback() {
        }

        /***
         *
         * Set maxFalseAttempts
         *
         * The maximum number of false attempts before locking out.
         *
         * defaults to 10
         *
         * @param maxFalseAttempts
         */
        public IAntiHammeringCallback setMaxFalseAttempts(int maxFalseAttempts) {
            mMaxFalseAttempts = maxFalseAttempts;
            return this;
        }

        /***
         *
         * Set probationPeriod
         *
         * The time spent in a LOCKED state after failed attempt(s).
         *
         * defaults to '0'
         *
         * @param probationPeriod
         */
        public IAntiHammeringCallback setProbationPeriod(long probationPeriod) {
            mProbationPeriod = probationPeriod;
            return this;
        }

        /***
         *
         * Set lockoutPeriod
         *
         * The time spent in a LOCKEDOUT state after reaching maxFalseAttempts
         *
         * defaults to '0'
         *
         * @param lockoutPeriod
         */
        public IAntiHammeringCallback setLockoutPeriod(long lockoutPeriod) {
            mLockoutPeriod = lockoutPeriod;
            return this;
        }

        /***
         * Get failed attempt count since last success
         *
         */
        public abstract int getFailedCount();

        /***
         * Get any lockout state
         *
         * @return state:
         *      0 means not locked at all
         *      >0 the time at which the locked state will expire
         */
        public abstract long getLockedState();

        /***
         * Increments the failed attempt count
         *
         */
        public abstract boolean incrementFailedCount();

        /***
         * Resets the failed attempt count
         *
         */
        public abstract boolean resetFailedCount();
    }


    /***
     *
     * Defines what the Matcher needs to match and to allow matched user to manage itself
     *
     */
    class MatcherInParams {
        /**
         * Holds the inputs for one register or authenticate call. The seven-argument constructor
         * fills the core values; app id, caller id, extensions and key id are added afterwards
         * through the chaining setters.
         */
        protected byte[] FinalChallenge;
        protected String mAppId;
        protected List<Extension> mExtensions;
        protected String mCallerId;
        protected String mKeyId;
        protected String m_transText;
        protected String m_customUI;
        protected IAntiHammeringCallback m_antihammeringCallback;
        protected String m_AAID;
        protected Boolean mHasRegistrations;
        protected ActivityProxy mActivityProxy;

        /* Constructors */
        public MatcherInParams() {
        }

        /**
         * The customUI string is stored as given and read back through getCustomUI; nothing in
         * this class interprets it.
         */
        public MatcherInParams(String customUI, String transText, byte[] finalChallenge, IAntiHammeringCallback ahCallback, String AAID, Boolean hasRegistrations, ActivityProxy activityProxy) {
            m_customUI = customUI;
            m_transText = transText;
            FinalChallenge = finalChallenge;
            m_antihammeringCallback = ahCallback;
            m_AAID = AAID;
            mHasRegistrations = hasRegistrations;

            mActivityProxy = activityProxy;
        }

        /* Getters */
        public String getAAID() {
            return m_AAID;
        }

        public IAntiHammeringCallback getAntiHammeringCallback() {
            return m_antihammeringCallback;
        }

        public String getAppId() {
            return mAppId;
        }

        @Deprecated
        public Activity getCallerActivity() {
            // Delegates to the activity proxy, so it throws NullPointerException when the params
            // were built without one, as with the no-argument constructor.
            return mActivityProxy.getWorkerActivity();
        }

        public ActivityProxy getCallerActivityProxy() {
            return mActivityProxy;
        }

        public String getCallerId() {
            return mCallerId;
        }

        public String getCustomUI() {
            return m_customUI;
        }

        /**
         * Returns null when setExtensions was never called, which is why PresenceMatcher checks
         * for null before iterating.
         */
        public List<Extension> getExtensions() {
            return mExtensions;
        }

        public byte[] getFinalChallenge() {
            return FinalChallenge;
        }

        public String getKeyId() {
            return mKeyId;
        }


        public String getTransText() {
            return m_transText;
        }

        public boolean hasRegistrations() {
            // Unboxes the Boolean field. It throws NullPointerException if the no-argument
            // constructor was used or null was passed in.
            return mHasRegistrations;
        }

        /* Setters */
        public MatcherInParams setAppId(String mAppId) {
            this.mAppId = mAppId;
            return this;
        }

        public MatcherInParams setCallerId(String callerId) {
            this.mCallerId = callerId;
            return this;
        }

        public MatcherInParams setExtensions(List<Extension> mExtensions) {
            this.mExtensions = mExtensions;
            return this;
        }

        public MatcherInParams setKeyId(String mKeyId) {
            this.mKeyId = mKeyId;
            return this;
        }

        /**
         * Overwrites the transaction text given to the constructor. PresenceMatcher shows this
         * text as the authentication prompt when no prompt extension is present.
         */
        public MatcherInParams setTransactionText(String transactionText) {
            this.m_transText = transactionText;
            return this;
        }
    }

    /***
     *
     * Defines what the Matcher has for matched user to manage itself
     *
     */
    class MatcherSettingsInParams {
        /**
         * Settings input is immutable: all three values are fixed by the constructor, and no
         * setters exist.
         */
        protected final ActivityProxy mActivityProxy;
        protected final IAntiHammeringCallback m_antihammeringCallback;
        protected final String m_AAID;

        public MatcherSettingsInParams(IAntiHammeringCallback ahCallback, String AAID, ActivityProxy activityProxy) {
            m_antihammeringCallback = ahCallback;
            m_AAID = AAID;
            mActivityProxy = activityProxy;
        }

        public String getAAID() {
            return m_AAID;
        }

        public IAntiHammeringCallback getAntiHammeringCallback() {
            return m_antihammeringCallback;
        }

        @Deprecated
        public Activity getCallerActivity() {
            return mActivityProxy.getWorkerActivity();
        }

        public ActivityProxy getCallerActivityProxy() {
            return mActivityProxy;
        }
    }

    /***
     * MatcherSettingsOutParams<br>
     *
     */
    class MatcherSettingsOutParams {
        /**
         * Holds only the result, which stays null when the no-argument constructor is used.
         */
        protected RESULT m_Result;

        public MatcherSettingsOutParams() {
        }

        public MatcherSettingsOutParams(RESULT result) {
            m_Result = result;
        }

        public RESULT getResult() {
            return m_Result;
        }
    }


    /**
     * MatcherOutParams
     */
    class MatcherOutParams {
        /**
         * Result, user id and extensions are set only through constructors; authIndex has the one
         * setter here. Subclasses such as UVTMatcherOutParams add setters for the protected
         * fields.
         */
        protected RESULT m_MatchResult;
        protected byte[] m_UserID;

        protected List<Extension> m_Exts;
        /**
         * Boxed so that null can mean no index was set; no constructor assigns it, so it starts as
         * null.
         */
        protected Byte authIndex = null;

        public MatcherOutParams() {
        }

        /**
         * The single-result form leaves user id and extensions null, so readers of getExtensions
         * must allow for null.
         */
        public MatcherOutParams(RESULT result) {
            m_MatchResult = result;
            m_UserID = null;
            m_Exts = null;
        }

        public MatcherOutParams(RESULT result, byte[] userID, List<Extension> extension) {
            m_MatchResult = result;
            m_UserID = userID;
            m_Exts = extension;
        }

        public Byte getAuthIndex() {
            return authIndex;
        }

        public List<Extension> getExtensions() {
            return m_Exts;
        }

        public RESULT getMatchResult() {
            return m_MatchResult;
        }

        public byte[] getUserID() {
            return m_UserID;
        }

        public MatcherOutParams setAuthIndex(Byte authIndex) {
            this.authIndex = authIndex;
            return this;
        }
    }

    /**
     * Plain holder with public fields and no validation. PresenceMatcher matches on id and decodes
     * data itself; fail_if_unknown is only carried along here.
     */
    class Extension {
        public String id;
        public boolean fail_if_unknown;
        public byte[] data;
    }

    MatcherOutParams authenticate(IMatcher.MatcherInParams params);

    void cancel();

    /***
     * @return list of defined parameters for all matchers
     */
    MatcherDefinedParamsClassList getMatcherDefinedParamsClassList();

    EnrollState isUserEnrolled();

    boolean isUserIDValid(byte[] userID);

    IMatcher.MatcherOutParams register(IMatcher.MatcherInParams params);

    /**
     * PresenceMatcher returns null here, so callers of settings must handle a null result.
     */
    MatcherSettingsOutParams settings(MatcherSettingsInParams params);
}
