/*
 * Keeps one eagerly built client whose only state is an application context. getConfig and
 * isEnabled both read that context, so setContext must run first; until then isEnabled is false
 * and getConfig hands null to AppSDKConfig.
 */
package com.garletra.android.framework.service;

import android.content.Context;

import com.dorrotro.android.client.utils.AppSDKConfig;

/**
 * The in-process UAF client (MFAC): the application context that its engine, authenticator
 * manager and ASM clients work in, and its configuration.
 */
public final class Mfac {
    private static final Mfac instance = new Mfac();
    private Context context;

    public static Mfac Instance() {
        return instance;
    }

    public synchronized void setContext(Context context) {
        // The application context is stored instead of the given one, so a singleton that lives as
        // long as the process keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public AppSDKConfig getConfig() {
        return AppSDKConfig.getInstance(context);
    }

    /** The client works once it has its context. */
    public boolean isEnabled() {
        return context != null;
    }

    /** The app ships no end-user licence text, so a registration has none to accept. */
    public void showEulaDialog() {
    }
}
