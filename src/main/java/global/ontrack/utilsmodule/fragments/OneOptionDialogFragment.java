/*
 * Dialog with a single button: a tap closes it and then notifies the listener, if there is one,
 * with no value.
 */
package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.view.View;

/**
 * Dialog with a single button
 */

public class OneOptionDialogFragment extends OptionsDialogFragment {

    public interface OneOptionButtonListener {
        void onDialogButtonClick();
    }

    public String buttonMessage;
    public int bAcceptId;
    public Typeface buttonTypeface;
    public OneOptionButtonListener listener;

    @Override
    void bindButtons(View root) {
        bindButton(root, bAcceptId, buttonMessage, buttonTypeface, () -> {
            // With a null listener the button only closes the dialog.
            if (listener != null)
                listener.onDialogButtonClick();
        });
    }
}
