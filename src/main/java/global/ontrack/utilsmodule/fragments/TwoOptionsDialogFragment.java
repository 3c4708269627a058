package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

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
        Button bFirstOption = root.findViewById(bFirstOptionId);
        setText(bFirstOption, firstOptionMessage, firstOptionTypeface);
        bFirstOption.setOnClickListener(view -> onButtonClick(true));
        Button bSecondOption = root.findViewById(bSecondOptionId);
        setText(bSecondOption, secondOptionMessage, secondOptionTypeface);
        bSecondOption.setOnClickListener(view -> onButtonClick(false));
    }

    private void onButtonClick(boolean isNegativeButton) {
        dismiss();
        if (listener != null)
            listener.onDialogButtonClick(isNegativeButton);
    }
}
