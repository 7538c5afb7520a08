// Small replacement for FullScreenDialog (not served): a full-screen dialog hosting a content fragment.
package com.franmontiel.fullscreendialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A top row (close, title, confirm label) over the content fragment. Title, label, content class
 * and its arguments are kept in the fragment arguments, so a recreated dialog rebuilds itself;
 * the listeners are not kept and the app sets them again.
 */
public class FullScreenDialogFragment extends DialogFragment implements FullScreenDialogController {

    private static final String TITLE = "title", CONFIRM = "confirm", CONTENT = "content",
            CONTENT_ARGS = "contentArgs", CONTAINER = "container";
    private OnConfirmListener onConfirmListener;
    private OnDiscardListener onDiscardListener;
    private FullScreenDialogContent content;
    private boolean closed;

    /**
     * Told the result Bundle when the dialog is confirmed.
     */
    public interface OnConfirmListener {
        void onConfirm(Bundle result);
    }

    /**
     * Told when the dialog is closed without a result.
     */
    public interface OnDiscardListener {
        void onDiscard();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnDiscardListener(OnDiscardListener onDiscardListener) {
        this.onDiscardListener = onDiscardListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), android.R.style.Theme_Material_Light_NoActionBar) {
            @Override
            public void onBackPressed() {
                FullScreenDialogFragment.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = requireArguments();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The top row is plain TextViews in a LinearLayout, unlike the library, which builds a
        // Toolbar with a close icon and a confirm menu item.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextSize(20);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content == null || content.onDiscardClick(FullScreenDialogFragment.this)) {
                    discard();
                }
            }
        });
        bar.addView(close);
        TextView title = new TextView(context);
        title.setText(args.getString(TITLE));
        title.setTextSize(20);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText(args.getString(CONFIRM));
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content == null || content.onConfirmClick(FullScreenDialogFragment.this)) {
                    confirm(new Bundle());
                }
            }
        });
        bar.addView(confirm);
        root.addView(bar);

        FrameLayout frame = new FrameLayout(context);
        int id = args.getInt(CONTAINER);
        frame.setId(id);
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Fragment fragment = getChildFragmentManager().findFragmentById(id);
        if (fragment == null) {
            fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(context.getClassLoader(), args.getString(CONTENT));
            fragment.setArguments(args.getBundle(CONTENT_ARGS));
            getChildFragmentManager().beginTransaction().add(id, fragment).commit();
        }
        if (fragment instanceof FullScreenDialogContent) {
            content = (FullScreenDialogContent) fragment;
            content.onDialogCreated(this);
        }
        return root;
    }

    /**
     * Back closes the dialog as discarded.
     */
    public void onBackPressed() {
        discard();
    }

    /**
     * Closes the dialog and hands the result to the OnConfirmListener (once).
     */
    @Override
    public void confirm(Bundle result) {
        if (closed) {
            return;
        }
        closed = true;
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(result);
        }
    }

    @Override
    public void discard() {
        if (closed) {
            return;
        }
        closed = true;
        dismiss();
        if (onDiscardListener != null) {
            onDiscardListener.onDiscard();
        }
    }

    /**
     * Sets up a FullScreenDialogFragment; the Context is not needed.
     */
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

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            onConfirmListener = listener;
            return this;
        }

        public Builder setOnDiscardListener(OnDiscardListener listener) {
            onDiscardListener = listener;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> contentClass, Bundle contentArguments) {
            args.putString(CONTENT, contentClass.getName());
            args.putBundle(CONTENT_ARGS, contentArguments);
            return this;
        }

        public FullScreenDialogFragment build() {
            FullScreenDialogFragment fragment = new FullScreenDialogFragment();
            args.putInt(CONTAINER, View.generateViewId());
            fragment.setArguments(args);
            fragment.setOnConfirmListener(onConfirmListener);
            fragment.setOnDiscardListener(onDiscardListener);
            return fragment;
        }
    }
}
