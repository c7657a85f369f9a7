/*
 * Creates a default factory lazily on the first getInstance; setInstance replaces it, and setting
 * null brings the default back on the next call.
 */
package com.dorrotro.android.client.utils;

/** Makes the transaction confirmation UI; DefaultTransactionUI unless the app sets another factory. */
public abstract class TransactionUIFactory {
    private static TransactionUIFactory instance;

    /**
     * Called for each transaction; the default builds a new DefaultTransactionUI every time.
     */
    public abstract ITransactionUI createTransactionUIInstance();

    public static synchronized TransactionUIFactory getInstance() {
        if (instance == null) {
            instance = new TransactionUIFactory() {
                @Override
                public ITransactionUI createTransactionUIInstance() {
                    return new DefaultTransactionUI();
                }
            };
        }
        return instance;
    }

    public static synchronized void setInstance(TransactionUIFactory factory) {
        instance = factory;
    }
}
