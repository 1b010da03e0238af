/*
 * Removes a global layout listener from a ViewTreeObserver through one method that works on both
 * sides of API 16, where the platform renamed the call. newInstance checks the SDK and returns
 * either the subclass using the newer name or the one using the older, deprecated name; callers
 * hold only the abstract type.
 */
package com.eltazo.pilgrim.comp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;

public class ViewTreeObserverHelperBuilder {
    private static final String TAG = "ViewTreeObserverHelperBuilder";

    public static ViewTreeObserverHelperComp newInstance() {
        if (Build.VERSION.SDK_INT >= 16) {
            Log.d(TAG, "Detect API 16+");
            return new ViewTreeObserverHelperJB();
        }
        Log.d(TAG, "Detect API 16 below");
        return new ViewTreeObserverHelperOld();
    }

    private ViewTreeObserverHelperBuilder() {
    }

    public static abstract class ViewTreeObserverHelperComp {
        public abstract void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener);
    }

    private static class ViewTreeObserverHelperOld extends ViewTreeObserverHelperComp {
        @Override // com.eltazo.pilgrim.comp.ViewTreeObserverHelperBuilder.ViewTreeObserverHelperComp
        public void removeOnGlobalLayoutListener(ViewTreeObserver fromObserver, ViewTreeObserver.OnGlobalLayoutListener toListener) {
            // Older spelling, with Global before On, the only one available below API 16.
            fromObserver.removeGlobalOnLayoutListener(toListener);
        }
    }

    private static class ViewTreeObserverHelperJB extends ViewTreeObserverHelperComp {
        @Override // com.eltazo.pilgrim.comp.ViewTreeObserverHelperBuilder.ViewTreeObserverHelperComp
        @SuppressLint({"NewApi"})
        public void removeOnGlobalLayoutListener(ViewTreeObserver fromObserver, ViewTreeObserver.OnGlobalLayoutListener toListener) {
            // NewApi lint is silenced because newInstance builds this class only on API 16 and up.
            fromObserver.removeOnGlobalLayoutListener(toListener);
        }
    }
}
