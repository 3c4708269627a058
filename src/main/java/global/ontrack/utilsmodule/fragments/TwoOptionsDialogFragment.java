/*
 * Dialog with two buttons; either one closes it and then tells the listener which button was
 * pressed.
 */
package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.view.View;

/**
 * Dialog with two buttons; the first one is the negative option
 */

public class TwoOptionsDialogFragment extends OptionsDialogFragment {

    public interface TwoOptionsButtonListener {
        void onDialogButtonClick(boolean isNegativeButton);
    }

    public String firstOptionMessage;
    public String secondOptionMessage;
    public int bFirstOptionId;
    public int bSecondOptionId;
    public Typeface firstOptionTypeface;
    public Typeface secondOptionTypeface;
    public TwoOptionsButtonListener listener;

    @Override
    void bindButtons(View root) {
        // The first button reports true and the second false, so callers must treat true as the
        // negative choice.
        bindButton(root, bFirstOptionId, firstOptionMessage, firstOptionTypeface, () -> onButtonClick(true));
        bindButton(root, bSecondOptionId, secondOptionMessage, secondOptionTypeface, () -> onButtonClick(false));
    }

    /**
     * Without a listener a tap only closes the dialog.
     */
    private void onButtonClick(boolean isNegativeButton) {
        if (listener != null)
            listener.onDialogButtonClick(isNegativeButton);
    }
}
