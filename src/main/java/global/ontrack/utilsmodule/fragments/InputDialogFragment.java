/*
 * Builds an edit text in code, puts it in the layout's container and wires two buttons. The first
 * button always closes the dialog and reports the current text. The second closes it only when the
 * text passes the emptiness rule.
 */
package global.ontrack.utilsmodule.fragments;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog that asks for a value in an edit text, with two buttons
 */

public class InputDialogFragment extends OptionsDialogFragment {

    public enum Type {
        /**
         * Each constant carries the Android input type flags for the edit text; TEXT is plain text
         * with the first letter of each sentence capitalized.
         */
        TEXT(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        private final int inputType;

        Type(int inputType) {
            this.inputType = inputType;
        }
    }

    public interface InputButtonListener {
        void onDialogButtonClick(boolean firstClicked, String value);
    }

    public String hint;
    public String startValue;
    public Integer maxLength; //No limit when null
    public Type type;
    public boolean allowEmptyData;
    public String emptyMessage; //Error shown when the value is empty and that is not allowed
    public String firstOptionMessage;
    public String secondOptionMessage;
    public int bFirstOptionId;
    public int bSecondOptionId;
    public int editTextBackground;
    public Typeface firstOptionTypeface;
    public Typeface secondOptionTypeface;
    public InputButtonListener listener;

    @Override
    void bindButtons(View root) {
        EditText etValue = new EditText(root.getContext());
        etValue.setBackgroundResource(editTextBackground);
        etValue.setInputType(type.inputType);
        etValue.setHint(hint);
        // The length filter is set before the start value, so a longer start value is cut as well:
        // maxLength 3 with startValue ABCDE shows ABC.
        if (maxLength != null)
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etValue.setText(startValue);
        ((ViewGroup) root.findViewById(llContainerId)).addView(etValue);

        bindButton(root, bFirstOptionId, firstOptionMessage, firstOptionTypeface, () -> {
            if (listener != null)
                listener.onDialogButtonClick(true, etValue.getText().toString());
        });
        // The second button checks the value before it closes the dialog
        Button bSecondOption = root.findViewById(bSecondOptionId);
        setText(bSecondOption, secondOptionMessage, secondOptionTypeface);
        bSecondOption.setOnClickListener(view -> {
            String value = etValue.getText().toString();
            // With allowEmptyData false, an empty value shows emptyMessage on the field and keeps
            // the dialog open; a value of spaces is not empty and passes.
            if (value.isEmpty() && !allowEmptyData) {
                etValue.setError(emptyMessage);
                return;
            }
            dismiss();
            if (listener != null)
                listener.onDialogButtonClick(false, value);
        });
    }
}
