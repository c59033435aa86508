/*
 * Wraps the platform AlertDialog.Builder. Each setter forwards to it and returns this, so calls
 * can be chained before a final show(). Only the options offered here can reach the dialog.
 */
package com.renvafen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm/notice dialog: a title, a message and up to two buttons.
 */
public class AlertDialogF {

    /**
     * Holds a single platform builder, so all settings end up in one dialog.
     */
    public static class Builder {
        private AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * The text is given as a string resource id. The overload below takes the text itself.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /**
         * Creates and displays the dialog in one step. Each call makes a new dialog from the same
         * settings.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
