package com.norvatro.user.util.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {

    public interface Function {
        void invoke(String text);
    }

    /**
     * Reads the primary clip once the window is attached and focused (a post to the decor view,
     * since the clipboard can only be read by the focused app), then calls back on the main
     * thread with its text, or "" when there is none.
     */
    public static void getClipBoardText(final Activity activity, final Function function) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String text = "";
                ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = manager == null ? null : manager.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence cs = clip.getItemAt(0).coerceToText(activity);
                    if (cs != null) {
                        text = cs.toString();
                    }
                }
                function.invoke(text);
            }
        });
    }
}
