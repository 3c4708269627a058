package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * What the one option, two options and input dialogs share: a layout with a title, a message and
 * a container for a custom view
 */

public abstract class OptionsDialogFragment extends AppCompatDialogFragment {

    public String title;
    public String message;
    public int layout;
    public int tvTitleId;
    public int tvMessageId;
    public int llContainerId;
    public Typeface titleTypeface;
    public Typeface messageTypeface;
    public View customView;

    OptionsDialogFragment() {
        // The caller has to press a button, so the listener always hears how the dialog ended
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layout, container, false);
        setText(root.findViewById(tvTitleId), title, titleTypeface);
        setText(root.findViewById(tvMessageId), message, messageTypeface);
        if (customView != null) {
            if (customView.getParent() != null)
                ((ViewGroup) customView.getParent()).removeView(customView);
            ((ViewGroup) root.findViewById(llContainerId)).addView(customView);
        }
        bindButtons(root);
        return root;
    }

    /**
     * Sets the texts and listeners of the dialog's buttons
     */
    abstract void bindButtons(View root);

    /**
     * Sets a button's text and typeface; a click closes the dialog, then runs the action
     */
    void bindButton(View root, int id, String text, Typeface typeface, Runnable action) {
        Button button = root.findViewById(id);
        setText(button, text, typeface);
        button.setOnClickListener(view -> {
            dismiss();
            action.run();
        });
    }

    static void setText(TextView textView, String text, Typeface typeface) {
        textView.setText(text);
        if (typeface != null)
            textView.setTypeface(typeface);
    }
}
