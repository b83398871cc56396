/*
 * A subclass supplies a layout and set-up hooks, which run in a fixed order. The layout is
 * inflated and kept as rootView, and then onInitView runs. onInitViewModel runs once the host
 * activity is created. Views fetched with findView(id, true) send their clicks to onClick(v, id).
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The app's tab fragments: a layout, view set-up, view models and clicks routed to onClick(v, id).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set before onInitView runs, so findView already works inside it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // A subclass gets the host activity's intent so it can read launch extras. The intent is
        // null only when the fragment has no activity.
        onInitView(savedInstanceState, getActivity() == null ? null : getActivity().getIntent());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View models are set up after onInitView has found the views they will update.
        onInitViewModel();
    }

    protected abstract int getLayoutResId();

    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    protected abstract void onInitViewModel();

    protected abstract void onClick(View v, int id);

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    public <T extends View> T findView(int id) {
        return findView(id, false);
    }

    public <T extends View> T findView(int id, boolean onClick) {
        T view = rootView.findViewById(id);
        // A missing id returns null with no listener, so callers must check the result.
        if (onClick && view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }
}
