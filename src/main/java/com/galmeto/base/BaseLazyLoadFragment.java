/*
 * Calls lazyFetcher at most once per view. The call comes from whichever of onResume or
 * setUserVisibleHint first finds the fragment resumed with a view, and also visible to the user
 * when needLazyLoad returns true.
 */
package com.galmeto.base;

import android.os.Bundle;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

/** A page that fetches its data once, when it is first resumed and visible (or always, without lazy load). */
public abstract class BaseLazyLoadFragment<VM extends BaseViewModel> extends BaseFragment<VM> {
    private boolean fetched;

    protected boolean needLazyLoad() {
        return false;
    }

    protected abstract void lazyFetcher(Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
        fetchOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchOnce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset here so that a recreated view fetches again.
        fetched = false;
    }

    private void fetchOnce() {
        if (!fetched && isResumed() && getView() != null && (getUserVisibleHint() || !needLazyLoad())) {
            fetched = true;
            // Always passes null, never the saved state.
            lazyFetcher(null);
        }
    }
}
