/*
 * Builds alert dialogs whose texts and button listeners live in the fragment's own fields. Builder
 * fills a new fragment field by field, build sets its cancel flag and an empty arguments bundle,
 * and onCreateDialog turns the fields into an AlertDialog when it is shown. A button is added only
 * when its text was set. A click calls that button's DialogButtonListener if one was given, and
 * the positive button then also calls the DialogResultListener that show(activity, ...) picked up.
 * A customViewListener, if set, supplies the dialog's body view.
 */
package com.priveria.argos.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * An alert dialog whose buttons call back a DialogButtonListener. Shown with show(activity, ...),
 * its positive button also reports onDialogResult to an activity that listens.
 */
public class AlertDialogFragment extends DialogFragment {
    public interface DialogButtonListener {
        View onCreateDialogView(AlertDialogFragment fragment);

        void onPositiveButtonClick(AlertDialogFragment fragment);

        void onNegativeButtonClick(AlertDialogFragment fragment);
    }

    public interface DialogResultListener {
        void onDialogResult(AlertDialogFragment dialogFragment);
    }

    public interface MediaUrlListener {
        void onMediaUrl(String strMediaUrl);
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogButtonListener positiveListener;
    private DialogButtonListener negativeListener;
    private DialogButtonListener customViewListener;
    private DialogResultListener resultListener;

    public static class Builder {
        private final Context context;
        /**
         * Each Builder owns one fragment and its setters write straight into it, so calling build
         * twice returns the same fragment.
         */
        private final AlertDialogFragment fragment = new AlertDialogFragment();
        /**
         * Applied in build and defaults to true, so the dialog can be cancelled with back or an
         * outside touch unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            fragment.title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(String message) {
            fragment.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogButtonListener listener) {
            fragment.positiveText = context.getString(textId);
            fragment.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            return setNegativeButton(textId, null);
        }

        public Builder setNegativeButton(int textId, DialogButtonListener listener) {
            fragment.negativeText = context.getString(textId);
            fragment.negativeListener = listener;
            return this;
        }

        /** One button that only closes the dialog. */
        public Builder setSingleButton(int textId) {
            // A null listener still adds the button, because onCreateDialog keys on positiveText.
            // The click then closes the dialog and reaches only a DialogResultListener set by
            // show(activity, ...).
            return setPositiveButton(textId, null);
        }

        /** One button that closes the dialog and reports the result. */
        public Builder setConfirmButton(int textId) {
            // Gives the same dialog as setSingleButton; whether a result is reported depends on
            // which show overload is used.
            return setSingleButton(textId);
        }

        public Builder setCustomViewListener(DialogButtonListener listener) {
            fragment.customViewListener = listener;
            return this;
        }

        public AlertDialogFragment build() {
            // The arguments bundle starts empty and is what getExtras returns, so callers can
            // attach data to the fragment after build.
            fragment.setArguments(new Bundle());
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }

    public Bundle getExtras() {
        return getArguments();
    }

    public String getDialogTag() {
        return getTag();
    }

    public void show(Activity activity, FragmentManager fragmentManager, String tag) {
        // An activity that does not implement DialogResultListener is still accepted; its positive
        // clicks then report no result.
        if (activity instanceof DialogResultListener) {
            resultListener = (DialogResultListener) activity;
        }
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message);
        if (customViewListener != null) {
            builder.setView(customViewListener.onCreateDialogView(this));
        }
        if (positiveText != null) {
            // The button's own listener runs first, then the result listener. Both receive this
            // fragment, so they can read its tag and extras.
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    positiveListener.onPositiveButtonClick(this);
                }
                if (resultListener != null) {
                    resultListener.onDialogResult(this);
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (negativeListener != null) {
                    negativeListener.onNegativeButtonClick(this);
                }
            });
        }
        return builder.create();
    }
}
