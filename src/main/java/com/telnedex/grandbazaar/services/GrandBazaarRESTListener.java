package com.telnedex.grandbazaar.services;

import com.google.gson.JsonElement;

public interface GrandBazaarRESTListener {
    /**
     * data is null when a handler created with handleFail reports a response the server marked as
     * failed, or a request that failed.
     */
    public void onResult(String message, JsonElement data);
}
