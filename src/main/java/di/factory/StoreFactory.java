/*
 * Builds Store instances on demand. The constructor and create only keep the three providers, and
 * nothing is fetched until get runs. get asks each provider for a value on every call and passes
 * them to newStore, so each call yields a new Store.
 */
package di.factory;

import android.content.Context;

import factories.InstanceFactory;

public final class StoreFactory implements InstanceFactory<Store>
{
    private final provision.InstanceProvider<Context> contextProvider;
    private final provision.InstanceProvider<String> stringProvider;
    private final provision.InstanceProvider<Integer> intProvider;

    public StoreFactory(provision.InstanceProvider<Context> contextProvider,
                        provision.InstanceProvider<String> stringProvider,
                        provision.InstanceProvider<Integer> intProvider)
    {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static StoreFactory create(provision.InstanceProvider<Context> contextProvider,
                                      provision.InstanceProvider<String> stringProvider,
                                      provision.InstanceProvider<Integer> intProvider)
    {
        return new StoreFactory(contextProvider, stringProvider, intProvider);
    }

    /**
     * Builds a Store straight from plain values without any providers; get uses it once the
     * providers have been resolved.
     */
    public static Store newStore(Context context, String stringParameter, int intParameter)
    {
        return new Store(context, stringParameter, intParameter);
    }

    @Override
    public Store get()
    {
        // The providers are queried in constructor-argument order. The Integer is unboxed here, so
        // a null from intProvider throws NullPointerException.
        return newStore(contextProvider.get(),
                stringProvider.get(),
                intProvider.get().intValue());
    }
}
