package com.fenbevia.jsq.request;

public class InitPageCacheWrapper<T, P extends PageLoader<T>> extends PageCacheWrapper<T, P> {
    private boolean initialized;

    public InitPageCacheWrapper(P loader) {
        super(loader);
    }

    /**
     * Only the first load start reaches the page cache wrapper; later loads skip it.
     */
    @Override
    public void onLoadStart() {
        if (!initialized) {
            initialized = true;
            super.onLoadStart();
        }
    }
}
