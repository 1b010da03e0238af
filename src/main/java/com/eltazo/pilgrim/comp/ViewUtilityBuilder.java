/*
 * Sets a view's background drawable with whichever View method the running SDK offers. newInstance
 * returns the API 16+ subclass calling setBackground or the older one calling
 * setBackgroundDrawable, and both apply the drawable as the background.
 */
package com.eltazo.pilgrim.comp;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

public class ViewUtilityBuilder {
    private static final String TAG = "ViewTreeObserverHelperBuilder";

    public static ViewUtilityComp newInstance() {
        if (Build.VERSION.SDK_INT >= 16) {
            Log.d(TAG, "Detect API 16+");
            return new ViewUtilityJB();
        }
        Log.d(TAG, "Detect API 16 below");
        return new ViewUtilityOld();
    }

    private ViewUtilityBuilder() {
    }

    public static abstract class ViewUtilityComp {
        public abstract void setBackground(View view, Drawable drawable);
    }

    private static class ViewUtilityOld extends ViewUtilityComp {
        @Override // com.eltazo.pilgrim.comp.ViewUtilityBuilder.ViewUtilityComp
        public void setBackground(View v, Drawable d) {
            // setBackground does not exist below API 16, so this older call is used there.
            v.setBackgroundDrawable(d);
        }
    }

    private static class ViewUtilityJB extends ViewUtilityComp {
        @Override // com.eltazo.pilgrim.comp.ViewUtilityBuilder.ViewUtilityComp
        @SuppressLint({"NewApi"})
        public void setBackground(View v, Drawable shape) {
            // NewApi lint is silenced since only API 16 and up reach this subclass.
            v.setBackground(shape);
        }
    }
}
