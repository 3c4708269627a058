/*
 * Builds each dialog by creating its fragment and copying the caller's texts, view ids, typefaces
 * and listener into the fragment's public fields. It then adds the fragment to the activity's
 * fragment manager through the private show. The shorter overloads forward to the longer ones with
 * zero ids and no custom view. showWebServiceError first picks its message out of a JSON error
 * body and then does the same. Every field is set before the commit, so the fragment's
 * onCreateView finds them filled when it inflates the given layout.
 */
package global.ontrack.utilsmodule;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import global.ontrack.utilsmodule.fragments.InputDialogFragment;
import global.ontrack.utilsmodule.fragments.OneOptionDialogFragment;
import global.ontrack.utilsmodule.fragments.OptionsDialogFragment;
import global.ontrack.utilsmodule.fragments.TwoOptionsDialogFragment;
import global.ontrack.utilsmodule.managers.WebServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the dialogs of the applications in the layouts they give. The context must be a
 * FragmentActivity.
 */

public class Dialogs {

    public static void showOneOptionDialog(Context context, String title, String message, String buttonMessage,
                                           int layout, int tvTitle, int tvMessage, int bAccept,
                                           Typeface titleTypeface, Typeface messageTypeface, Typeface buttonTypeface,
                                           OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        // Zero container and scroll ids with a null view add no custom content, because the
        // fragment looks up the container only when a custom view is given.
        showOneOptionDialog(context, title, message, buttonMessage, layout, tvTitle, tvMessage, bAccept, 0, 0,
                titleTypeface, messageTypeface, buttonTypeface, null, oneOptionButtonListener);
    }

    /**
     * The layout must contain views with the tvTitle, tvMessage and bAccept ids, since the
     * fragment uses each of them without a null check; llContainer is needed only when view is not
     * null.
     */
    public static void showOneOptionDialog(Context context, String title, String message, String buttonMessage,
                                           int layout, int tvTitle, int tvMessage, int bAccept, int svScroll, int llContainer,
                                           Typeface titleTypeface, Typeface messageTypeface, Typeface buttonTypeface,
                                           View view, OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        OneOptionDialogFragment fragment = new OneOptionDialogFragment();
        fragment.buttonMessage = buttonMessage;
        fragment.bAcceptId = bAccept;
        fragment.buttonTypeface = buttonTypeface;
        // The listener may be null; the button then only closes the dialog.
        fragment.listener = oneOptionButtonListener;
        show(context, fragment, title, message, layout, tvTitle, tvMessage, llContainer, titleTypeface, messageTypeface, view);
    }

    public static void showTwoOptionsDialog(Context context, String title, String message, String firstOptionMessage,
                                            String secondOptionMessage, int layout, int tvTitle, int tvMessage,
                                            int bFirstOption, int bSecondOption, Typeface titleTypeface, Typeface messageTypeface,
                                            Typeface firstOptionTypeface, Typeface secondOptionTypeface,
                                            TwoOptionsDialogFragment.TwoOptionsButtonListener twoOptionsButtonListener) {
        // Forwards the same way as the one option overload, with no container and no custom view.
        showTwoOptionsDialog(context, title, message, firstOptionMessage, secondOptionMessage, layout, tvTitle, tvMessage,
                bFirstOption, bSecondOption, 0, 0, titleTypeface, messageTypeface, firstOptionTypeface, secondOptionTypeface,
                null, twoOptionsButtonListener);
    }

    /**
     * bFirstOption is reported to the listener as the negative button and bSecondOption as the
     * other one.
     */
    public static void showTwoOptionsDialog(Context context, String title, String message, String firstOptionMessage,
                                            String secondOptionMessage, int layout, int tvTitle, int tvMessage,
                                            int bFirstOption, int bSecondOption, int svScroll, int llContainer,
                                            Typeface titleTypeface, Typeface messageTypeface, Typeface firstOptionTypeface,
                                            Typeface secondOptionTypeface, View view,
                                            TwoOptionsDialogFragment.TwoOptionsButtonListener twoOptionsButtonListener) {
        TwoOptionsDialogFragment fragment = new TwoOptionsDialogFragment();
        fragment.firstOptionMessage = firstOptionMessage;
        fragment.secondOptionMessage = secondOptionMessage;
        fragment.bFirstOptionId = bFirstOption;
        fragment.bSecondOptionId = bSecondOption;
        fragment.firstOptionTypeface = firstOptionTypeface;
        fragment.secondOptionTypeface = secondOptionTypeface;
        fragment.listener = twoOptionsButtonListener;
        show(context, fragment, title, message, layout, tvTitle, tvMessage, llContainer, titleTypeface, messageTypeface, view);
    }

    /**
     * Unlike the other dialogs this one always needs a valid llContainer, because the fragment
     * adds its edit text there; type must not be null, since the fragment reads its input flags.
     */
    public static void showInputDialog(Context context, String title, String message, String hint, String startValue,
                                       Integer maxLength, InputDialogFragment.Type type, boolean allowEmptyData,
                                       String emptyMessage, String firstOptionMessage, String secondOptionMessage,
                                       int layout, int tvTitle, int tvMessage, int bFirstOption, int bSecondOption,
                                       int svScroll, int llContainer, int editTextBackground, Typeface titleTypeface,
                                       Typeface messageTypeface, Typeface firstOptionTypeface, Typeface secondOptionTypeface,
                                       InputDialogFragment.InputButtonListener inputButtonListener) {
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.hint = hint;
        fragment.startValue = startValue;
        fragment.maxLength = maxLength;
        fragment.type = type;
        fragment.allowEmptyData = allowEmptyData;
        fragment.emptyMessage = emptyMessage;
        fragment.firstOptionMessage = firstOptionMessage;
        fragment.secondOptionMessage = secondOptionMessage;
        fragment.bFirstOptionId = bFirstOption;
        fragment.bSecondOptionId = bSecondOption;
        fragment.editTextBackground = editTextBackground;
        fragment.firstOptionTypeface = firstOptionTypeface;
        fragment.secondOptionTypeface = secondOptionTypeface;
        fragment.listener = inputButtonListener;
        // No custom view is passed; the edit text built inside the fragment takes the container
        // instead.
        show(context, fragment, title, message, layout, tvTitle, tvMessage, llContainer, titleTypeface, messageTypeface, null);
    }

    /**
     * Shows the message of a web service error body, or the fallback message when it has none
     */
    public static void showWebServiceError(Context context, WebServiceResponse response, String title, String fallbackMessage,
                                           String buttonMessage, int layout, int tvTitle, int tvMessage, int bAccept,
                                           Typeface titleTypeface, Typeface messageTypeface, Typeface buttonTypeface,
                                           OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        // Stays null when the body is not JSON or has no non-null message key, and the fallback
        // message is shown in that case.
        String message = null;
        try {
            // A body {"message":"Plate not found"} shows that text, while {"message":null}, {} or
            // an HTML page all fall back.
            message = Operations.getString(new JSONObject(response.getData()), "message");
        } catch (JSONException ignored) {
            // A body that is not JSON carries no message
        }
        // The response code is not checked here, so any response whose body carries a message
        // shows it.
        showOneOptionDialog(context, title, message != null ? message : fallbackMessage, buttonMessage, layout, tvTitle,
                tvMessage, bAccept, titleTypeface, messageTypeface, buttonTypeface, oneOptionButtonListener);
    }

    /**
     * The shared last step fills the fields that every dialog type has and commits the fragment
     * with no tag; context must be a FragmentActivity, or the cast throws ClassCastException
     * before anything is shown.
     */
    private static void show(Context context, OptionsDialogFragment fragment, String title, String message, int layout,
                             int tvTitle, int tvMessage, int llContainer, Typeface titleTypeface, Typeface messageTypeface,
                             View view) {
        fragment.title = title;
        fragment.message = message;
        fragment.layout = layout;
        fragment.tvTitleId = tvTitle;
        fragment.tvMessageId = tvMessage;
        fragment.llContainerId = llContainer;
        fragment.titleTypeface = titleTypeface;
        fragment.messageTypeface = messageTypeface;
        // If the custom view already has a parent, the fragment moves it out of that parent when
        // it builds the dialog's view.
        fragment.customView = view;
        // Allowing state loss lets a web service answer that arrives after onSaveInstanceState
        // still show its dialog
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }
}
