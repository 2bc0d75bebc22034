package com.galtanor.slutilities.service;

import android.content.Context;

/**
 * A client that binds to {@link SLIndoorLocationService} through {@link SLServiceManager}.
 */
public interface SLConsumer {

    /**
     * The context the service is bound and unbound with.
     */
    Context getContext();
}
