package global.ontrack.checklist.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import global.ontrack.checklist.R;
import global.ontrack.checklist.parameters.GeneralParameters;
import global.ontrack.utilsmodule.fragments.InputDialogFragment;
import global.ontrack.utilsmodule.fragments.OneOptionDialogFragment;
import global.ontrack.utilsmodule.fragments.TwoOptionsDialogFragment;
import global.ontrack.utilsmodule.managers.WebServiceResponse;

/**
 * Static class for showing basic dialogs in the application
 */

public class Dialogs extends global.ontrack.utilsmodule.Dialogs {

    /**
     * Method to show a dialog one button for acceptance
     * @param context Activity context
     * @param title Dialog title
     * @param message Dialog message
     * @param buttonMessage Button message
     * @param oneOptionButtonListener Button listener
     */
    public static void showOneOptionDialog(Context context, String title, String message,
                                           String buttonMessage, OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        // Resolves to the inherited overload only because its argument list differs from this one;
        // a call matching this signature would recurse forever. The bold font is loaded from
        // assets on every call, and two further arguments are passed as null.
        Dialogs.showOneOptionDialog(context, title, message, buttonMessage,
            R.layout.dialog_fragment_one_option, R.id.tv_title, R.id.tv_message, R.id.b_accept,
            Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null, null,
            oneOptionButtonListener);
    }

    /**
     * Method to display a one button dialog fragment with a custom view
     * @param context Activity context
     * @param title Dialog title
     * @param message Dialog message
     * @param buttonMessage Button message
     * @param view Custom view
     * @param oneOptionButtonListener Button listener
     */
    public static void showOneOptionDialog(Context context, String title, String message,
                                           String buttonMessage, View view, OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        // Same as the plain variant, but also passes the sv_scroll and ll_container ids together
        // with the custom view.
        Dialogs.showOneOptionDialog(context, title, message, buttonMessage,
            R.layout.dialog_fragment_one_option, R.id.tv_title, R.id.tv_message, R.id.b_accept,
            R.id.sv_scroll, R.id.ll_container, Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null,
            null, view, oneOptionButtonListener);
    }

    /**
     * Method to display a two options dialog fragment
     * @param context Activity context
     * @param title Dialog title
     * @param message Dialog message
     * @param firstOptionMessage First button message
     * @param secondOptionMessage Second button message
     * @param twoOptionsButtonListener Button listener
     */
    public static void showTwoOptionsDialog(Context context, String title, String message,
                                            String firstOptionMessage, String secondOptionMessage, TwoOptionsDialogFragment.TwoOptionsButtonListener twoOptionsButtonListener) {
        // b_first_option gets firstOptionMessage and b_second_option gets secondOptionMessage, in
        // that order. Three further arguments are left null.
        Dialogs.showTwoOptionsDialog(context, title, message, firstOptionMessage, secondOptionMessage,
            R.layout.dialog_fragment_two_options, R.id.tv_title, R.id.tv_message, R.id.b_first_option,
            R.id.b_second_option, Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null, null, null,
            twoOptionsButtonListener);
    }

    /**
     * Method to display a two options dialog fragment with a custom view
     * @param context Activity context
     * @param title Dialog title
     * @param message Dialog message
     * @param firstOptionMessage First button message
     * @param secondOptionMessage Second button message
     * @param view Custom view
     * @param twoOptionsButtonListener Button listener
     */
    public static void showTwoOptionsDialog(Context context, String title, String message,
                                            String firstOptionMessage, String secondOptionMessage, View view,
                                            TwoOptionsDialogFragment.TwoOptionsButtonListener twoOptionsButtonListener) {
        // Like the plain two-options call, with the scroll and container ids added ahead of the
        // typeface and the custom view passed just before the listener.
        Dialogs.showTwoOptionsDialog(context, title, message, firstOptionMessage, secondOptionMessage,
            R.layout.dialog_fragment_two_options, R.id.tv_title, R.id.tv_message, R.id.b_first_option,
            R.id.b_second_option, R.id.sv_scroll, R.id.ll_container, Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null, null,
            null, view, twoOptionsButtonListener);
    }

    /**
     * Method to show a text input dialog
     * @param context Activity context
     * @param title Dialog title
     * @param message Dialog message
     * @param hint Edit text hint
     * @param startValue Edit text start value
     * @param maxLenght Edit text maximum lenght
     * @param type Input type
     * @param allowEmptyData Boolean indicating if empty data is allowed
     * @param emptyMessage Edit text value is empty message
     * @param firstOptionButtonMessage First button message
     * @param secondOptionButtonMessage Second button message
     * @param inputButtonListener Button listener
     */
    public static void showInputDialog(Context context, String title, String message, String hint,
                                       String startValue, Integer maxLenght, InputDialogFragment.Type type,
                                       boolean allowEmptyData, String emptyMessage, String firstOptionButtonMessage,
                                       String secondOptionButtonMessage, InputDialogFragment.InputButtonListener inputButtonListener) {
        // The input dialog has no layout of its own. It reuses the two-options layout, scroll and
        // container ids, and styles the edit text with drawable_edit_text.
        Dialogs.showInputDialog(context, title, message, hint, startValue, maxLenght, type,
            allowEmptyData, emptyMessage, firstOptionButtonMessage, secondOptionButtonMessage,
            R.layout.dialog_fragment_two_options, R.id.tv_title, R.id.tv_message, R.id.b_first_option,
            R.id.b_second_option, R.id.sv_scroll, R.id.ll_container, R.drawable.drawable_edit_text,
            Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null,
            null, null, inputButtonListener);
    }

    /**
     * Method to show a web service error message
     * @param context Activity context
     * @param response Webservice response object
     * @param oneOptionButtonListener Button listener
     */
    public static void showWebServiceError(final Context context, WebServiceResponse response, OneOptionDialogFragment.OneOptionButtonListener oneOptionButtonListener) {
        // The title, the fallback message and the button text come from string resources here;
        // what is taken from response is decided by the inherited method.
        Dialogs.showWebServiceError(context, response, context.getString(R.string.ontrack_says),
            context.getString(R.string.something_went_wrong), context.getString(R.string.accept),
            R.layout.dialog_fragment_one_option, R.id.tv_title, R.id.tv_message, R.id.b_accept,
            Typeface.createFromAsset(context.getAssets(), GeneralParameters.BOLD_FONT), null,
            null, oneOptionButtonListener);
    }
}
