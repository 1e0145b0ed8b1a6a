package com.lorronia.screentime.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Small steps a user takes on a screen, shared by the tests of this package. */
final class Ui {

    private Ui() {
    }

    /** Lets the main looper's clock run, so delayed posts and layout passes happen. */
    static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks a view and lets the main looper run. ButterKnife's click listeners take no second
     * click until a post of theirs has run on the main looper.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a list position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pass(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view showing this text in the latest dialog, once the dialog is laid out. */
    static TextView inDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The first view under root that shows exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Room runs a LiveData query on a background pool; here it runs on the caller's thread and its
     * result is posted to the main looper as usual, so a screen's observers get data on idle().
     * Undone with ArchTaskExecutor.getInstance().setDelegate(null).
     */
    static void roomOnMainThread() {
        Handler main = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }
}
