package global.ontrack.utilsmodule;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the static typefaces of Typeface with a font from the assets
 */

public abstract class FontsOverride {

    /**
     * Method to override a default typeface of the application
     * @param context Context to read the assets
     * @param staticTypefaceFieldName Name of the static field of Typeface, such as DEFAULT
     * @param fontAssetName Path of the font in the assets
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A runtime that does not let the static field change keeps its own default font
            e.printStackTrace();
        }
    }
}
