package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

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
        Button bAccept = root.findViewById(bAcceptId);
        setText(bAccept, buttonMessage, buttonTypeface);
        bAccept.setOnClickListener(view -> {
            dismiss();
            if (listener != null)
                listener.onDialogButtonClick();
        });
    }
}
