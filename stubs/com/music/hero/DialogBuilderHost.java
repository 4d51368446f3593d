package com.music.hero;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the dialog library (the served one needs the old support library): a dialog with
 * a title, a text, an optional input field and two buttons. A button runs its callback and then
 * closes the dialog, unless auto-dismiss is off. The input callback hears every change of the
 * field, and the field's first (empty) text when the dialog shows.
 */
public class DialogBuilderHost extends Dialog {
    public EditText inputField;
    public final Button positiveButton;
    public final Button negativeButton;

    public interface ButtonCallback {
        void onClick(DialogBuilderHost dialog);
    }

    public interface InputCallback {
        void onInput(DialogBuilderHost dialog, CharSequence input);
    }

    DialogBuilderHost(final DialogBuilder builder) {
        super(builder.context);
        setTitle(builder.title);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        layout.addView(content);
        if (builder.inputCallback != null) {
            inputField = new EditText(builder.context);
            inputField.setHint(builder.inputHint);
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    builder.inputCallback.onInput(DialogBuilderHost.this, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            layout.addView(inputField);
        }
        positiveButton = addButton(layout, builder, builder.positiveText, builder.onPositive);
        negativeButton = addButton(layout, builder, builder.negativeText, builder.onNegative);
        if (builder.textColor != null) {
            content.setTextColor(builder.textColor);
            if (builder.colorize) {
                positiveButton.setTextColor(builder.textColor);
                negativeButton.setTextColor(builder.textColor);
            }
        }
        setContentView(layout);
        if (inputField != null) {
            builder.inputCallback.onInput(this, inputField.getText());
        }
    }

    private Button addButton(LinearLayout layout, final DialogBuilder builder, CharSequence text,
                             final ButtonCallback callback) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(DialogBuilderHost.this);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
        if (text == null) {
            button.setVisibility(View.GONE);
        }
        layout.addView(button);
        return button;
    }

    public Button getActionButton(DialogAction action) {
        return action == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    public static class DialogBuilder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence inputHint;
        InputCallback inputCallback;
        ButtonCallback onPositive;
        ButtonCallback onNegative;
        Integer textColor;
        boolean colorize;
        boolean autoDismiss = true;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder title(int resId) {
            title = context.getText(resId);
            return this;
        }

        public DialogBuilder content(int resId) {
            content = context.getText(resId);
            return this;
        }

        public DialogBuilder positiveText(int resId) {
            positiveText = context.getText(resId);
            return this;
        }

        public DialogBuilder negativeText(int resId) {
            negativeText = context.getText(resId);
            return this;
        }

        public DialogBuilder input(int hintResId, InputCallback callback) {
            inputHint = context.getText(hintResId);
            inputCallback = callback;
            return this;
        }

        public DialogBuilder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public DialogBuilder onNegative(ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public DialogBuilder textColor(int color) {
            textColor = color;
            return this;
        }

        /** Gives the buttons the text colour too. */
        public DialogBuilder colorize() {
            colorize = true;
            return this;
        }

        /** Buttons no longer close the dialog. */
        public DialogBuilder disableAutoDismiss() {
            autoDismiss = false;
            return this;
        }

        public DialogBuilderHost create() {
            return new DialogBuilderHost(this);
        }
    }
}
