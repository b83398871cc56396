/*
 * Stand-in for the FullScreenDialog library's com.franmontiel.fullscreendialog.FullScreenDialogFragment and its
 * Builder (the library is not served here): a plain DialogFragment, full screen when asked, showing a title,
 * the content fragment (created from its class and arguments) and a confirm button. The confirm button asks
 * the content (a FullScreenDialogContent) for its result, closes the dialog and hands the result to the
 * OnConfirmListener; closing it otherwise (back) calls the OnDiscardListener.
 */
package com.franmontiel.fullscreendialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * The dialog has no toolbar and no close button, unlike the FullScreenDialog library, which shows
 * a toolbar with a close icon, the title and the confirm action; here the title is a plain bold
 * line, confirm is a button at the bottom, and only back or a touch outside the dialog reaches the
 * OnDiscardListener.
 */
public class FullScreenDialogFragment extends DialogFragment {
    private static final String TITLE = "title", CONFIRM = "confirm", FULL_SCREEN = "fullScreen";
    private static final String CONTENT = "content", CONTENT_ARGS = "contentArgs";
    /** The content's container inside this dialog's own view. */
    private static final int CONTENT_ID = android.R.id.custom;

    public interface OnConfirmListener {
        void onConfirm(Bundle result);
    }

    public interface OnDiscardListener {
        void onDiscard();
    }

    private OnConfirmListener onConfirmListener;
    private OnDiscardListener onDiscardListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requireArguments().getBoolean(FULL_SCREEN)) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(requireArguments().getString(TITLE));
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(context);
        confirm.setText(requireArguments().getString(CONFIRM));
        confirm.setOnClickListener(v -> confirm());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(confirm, buttonParams);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            Fragment content = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), requireArguments().getString(CONTENT));
            content.setArguments(requireArguments().getBundle(CONTENT_ARGS));
            getChildFragmentManager().beginTransaction().add(CONTENT_ID, content).commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && requireArguments().getBoolean(FULL_SCREEN)) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void confirm() {
        Fragment content = getChildFragmentManager().findFragmentById(CONTENT_ID);
        Bundle result = new Bundle();
        if (content instanceof FullScreenDialogContent && !((FullScreenDialogContent) content).onConfirmClick(result)) {
            return;
        }
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(result);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDiscardListener != null) {
            onDiscardListener.onDiscard();
        }
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private OnConfirmListener onConfirmListener;
        private OnDiscardListener onDiscardListener;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            args.putString(TITLE, title);
            return this;
        }

        public Builder setConfirmButton(String text) {
            args.putString(CONFIRM, text);
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            args.putBoolean(FULL_SCREEN, fullScreen);
            return this;
        }

        public Builder setContent(Class<? extends Fragment> content, Bundle contentArgs) {
            args.putString(CONTENT, content.getName());
            args.putBundle(CONTENT_ARGS, contentArgs);
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            onConfirmListener = listener;
            return this;
        }

        public Builder setOnDiscardListener(OnDiscardListener listener) {
            onDiscardListener = listener;
            return this;
        }

        public FullScreenDialogFragment build() {
            FullScreenDialogFragment dialog = new FullScreenDialogFragment();
            dialog.setArguments(args);
            dialog.onConfirmListener = onConfirmListener;
            dialog.onDiscardListener = onDiscardListener;
            return dialog;
        }
    }
}
