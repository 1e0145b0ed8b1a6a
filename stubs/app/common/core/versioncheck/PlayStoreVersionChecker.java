// Stand-in for the store version lookup, which would ask the Play store over the network.
// Here the published version comes from a JSON file on this machine, named by the system property
// "screentime.playstore.file": {"version": "2.1.0", "date": "2026-12-01"}. It is compared with the
// installed version; no property, no file or an unreadable one means no answer (no callback).
package app.common.core.versioncheck;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PlayStoreVersionChecker {

    /** The system property naming the store-version JSON file. */
    private static final String FILE_PROPERTY = "screentime.playstore.file";

    private final Context context;

    /** Receives the store's answer. */
    public interface VersionCallback {
        /**
         * @param packageName      the app asked about
         * @param playStoreVersion the published version name
         * @param versionDate      the date it was published
         * @param isPublish        true when the published version is newer than the installed one
         */
        void onVersionChecked(String packageName, String playStoreVersion, String versionDate, boolean isPublish);
    }

    public PlayStoreVersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Looks up the published version and reports it at once, on the caller's thread. With pi null the
     * installed version is unknown, so a published one is not reported as newer.
     */
    public void checkVersion(PackageInfo pi, VersionCallback callback) {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return;
        }
        String version;
        String date;
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("version")) {
                return;
            }
            version = root.get("version").getAsString();
            date = root.has("date") ? root.get("date").getAsString() : null;
        } catch (IOException | RuntimeException e) {
            // Gson reports malformed JSON as RuntimeExceptions; like a failed lookup, no answer.
            return;
        }
        String packageName = pi != null ? pi.packageName : context.getPackageName();
        boolean isPublish = pi != null && pi.versionName != null && compareVersions(version, pi.versionName) > 0;
        callback.onVersionChecked(packageName, version, date, isPublish);
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"). A missing
     * part counts as 0, and only the leading digits of a part count ("2-beta" is 2).
     */
    private static int compareVersions(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long partA = i < a.length ? leadingNumber(a[i]) : 0;
            long partB = i < b.length ? leadingNumber(b[i]) : 0;
            if (partA != partB) {
                return Long.compare(partA, partB);
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
