package com.fenbevia.jsq.widget;

import android.view.ViewGroup;

import com.fenbevia.jsq.listener.OnDataCountListener;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.LocalRequest;
import com.fenbevia.jsq.request.PageLoader;

import java.util.Collection;

/**
 * Static helpers that create state overlays, append each one as the container's last child and
 * subscribe it to the loader's callbacks. The loading and fail overlays are paired by
 * bindLoadingAndFail, which the empty-state helpers for network loaders call first. Each call adds
 * new overlays, so binding the same loader twice stacks duplicate overlays.
 */
public class LoadStateBinder {

    @Deprecated
    public static <E, C extends Collection<E>> void bindEmptyState(ViewGroup container, BaseJsonLoader<C> request) {
        // The loading and fail overlays are added before the empty overlay, so the empty overlay
        // is the last child.
        bindLoadingAndFail(container, request);
        EmptyLayout<E, C> emptyLayout = new EmptyLayout<>(container.getContext());
        container.addView(emptyLayout);
        // The empty overlay listens only to parsed results; loading and failure are handled by the
        // overlays bound above.
        request.addParseObserver(emptyLayout);
    }

    public static <T> void bindFailState(ViewGroup container, BaseJsonLoader<T> request) {
        FailLayout<T> failLayout = new FailLayout<>(container.getContext());
        failLayout.setRequest(request);
        // The other overlays use the container's default layout params.
        container.addView(failLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fail overlay also listens to parsed results, which hide it and block later failures.
        request.addFailObserver(failLayout);
        request.addParseObserver(failLayout);
    }

    public static <T> void bindLoadingState(ViewGroup container, BaseJsonLoader<T> request) {
        LoadingLayout<T> loadingLayout = new LoadingLayout<>(container.getContext());
        container.addView(loadingLayout);
        // A load start shows the spinner; the first parsed result hides it for good.
        request.addLoadObserver(loadingLayout);
        request.addParseObserver(loadingLayout);
    }

    public static <T> void bindLoadingAndFail(ViewGroup container, BaseJsonLoader<T> request) {
        bindLoadingState(container, request);
        bindFailState(container, request);
    }

    @Deprecated
    public static <T> OnDataCountListener bindPageEmptyState(ViewGroup container, PageLoader<T> loader) {
        bindLoadingAndFail(container, loader);
        PageEmptyLayout pageEmptyLayout = new PageEmptyLayout(container.getContext());
        // The page-empty overlay is not subscribed to the loader; the caller must feed it counts
        // through the returned listener.
        container.addView(pageEmptyLayout);
        return pageEmptyLayout;
    }

    public static <T> void bindLocalLoadingState(ViewGroup container, LocalRequest<T> request) {
        LocalLoadingLayout<T> localLoadingLayout = new LocalLoadingLayout<>(container.getContext());
        // Only the local listener is attached, and no fail overlay is added for local requests.
        container.addView(localLoadingLayout);
        request.addLocalListener(localLoadingLayout);
    }

    @Deprecated
    public static <E, C extends Collection<E>> void bindLocalEmptyState(ViewGroup container, LocalRequest<C> request) {
        LocalEmptyLayout<E, C> localEmptyLayout = new LocalEmptyLayout<>(container.getContext());
        container.addView(localEmptyLayout);
        request.addLocalListener(localEmptyLayout);
    }

    @Deprecated
    public static OnDataCountListener addPageEmptyState(ViewGroup container) {
        // Same overlay as bindPageEmptyState, but without the loading and fail overlays.
        PageEmptyLayout listener = new PageEmptyLayout(container.getContext());
        container.addView(listener);
        return listener;
    }
}
