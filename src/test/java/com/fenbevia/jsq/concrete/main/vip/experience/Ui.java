package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenbevia.jsq.Answer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a person does with the dialogs and messages a screen shows.
 */
public final class Ui {
    private Ui() { }

    /** The intent as another activity receives it: Android copies it through a parcel, extras and all. */
    public static Intent sent(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The dialog fragment of that class the activity shows, once its view is made. */
    public static <T extends Fragment> T dialog(final FragmentActivity activity, final Class<T> type) {
        final Object[] found = new Object[1];
        Answer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** The fragment of that class anywhere in the activity (in fragments of fragments too), once its view is made. */
    public static <T extends Fragment> T fragment(final FragmentActivity activity, final Class<T> type) {
        final Object[] found = new Object[1];
        Answer.waitFor(() -> (found[0] = search(activity.getSupportFragmentManager().getFragments(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment search(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (type.isInstance(f) && f.getView() != null) return f;
            if (f.isAdded()) {
                Fragment inner = search(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Presses the positive (true) or negative button of the alert on top. */
    public static void answer(boolean positive) {
        Dialog d = ShadowDialog.getLatestDialog();
        int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        Answer.waitFor(() -> true);
    }

    /** Waits until a toast with the text has been shown (in this test). */
    public static void toast(final String text) {
        Answer.waitFor(() -> ShadowToast.showedToast(text));
    }
}
