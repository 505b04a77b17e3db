// Stand-in for MultiStateView (a FrameLayout showing its content, loading, error or empty view): no registry serves it.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.green.baselibrary.R;

/**
 * The loading, error and empty views are inflated from the msv_* layout attributes; the child
 * given in XML is the content. Exactly the view of the current state is visible.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState { CONTENT, ERROR, EMPTY, LOADING }

    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView, defStyleAttr, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflateState(inflater, a.getResourceId(R.styleable.MultiStateView_msv_loadingView, -1));
        errorView = inflateState(inflater, a.getResourceId(R.styleable.MultiStateView_msv_errorView, -1));
        emptyView = inflateState(inflater, a.getResourceId(R.styleable.MultiStateView_msv_emptyView, -1));
        int state = a.getInt(R.styleable.MultiStateView_msv_viewState, 0);
        a.recycle();
        viewState = ViewState.values()[Math.max(0, Math.min(state, ViewState.values().length - 1))];
        applyState();
    }

    private View inflateState(LayoutInflater inflater, int layoutId) {
        if (layoutId == -1) return null;
        View view = inflater.inflate(layoutId, this, false);
        super.addView(view, -1, view.getLayoutParams());
        return view;
    }

    private boolean isStateView(View child) {
        return child != null && (child == loadingView || child == errorView || child == emptyView);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (contentView == null && !isStateView(child)) {
            contentView = child;
            applyState();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyState();
    }

    /** The view shown for the state, or null when none is set for it. */
    public View getView(ViewState state) {
        switch (state) {
            case LOADING: return loadingView;
            case ERROR: return errorView;
            case EMPTY: return emptyView;
            default: return contentView;
        }
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        if (state == null || state == viewState) return;
        viewState = state;
        applyState();
    }

    private void applyState() {
        View shown = getView(viewState);
        // With no view for the state, the content stays visible instead of a blank page.
        if (shown == null) shown = contentView;
        for (View v : new View[]{contentView, loadingView, errorView, emptyView}) {
            if (v != null) v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }
}
