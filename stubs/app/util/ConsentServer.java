// Stand-in for the ad-consent service, which this machine cannot reach.
// Here it reads the consent data from a JSON file on this machine, named by the system property
// "screentime.consent.file": {"eea": true, "data": {"account": {"urlPp": "https://..."}}}.
// No property, no file, an unreadable file or data without the privacy-policy URL count as a failed load.
package app.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorronia.screentime.datalayers.model.Consent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConsentServer {

    /** The system property naming the consent JSON file. */
    private static final String FILE_PROPERTY = "screentime.consent.file";

    /** Receives the outcome of {@link #load}. */
    public interface Callback {
        void onConsentLoaded(Consent consent, boolean isEeaUser);

        void onConsentFailed();
    }

    /**
     * Loads the consent data and tells the callback at once, on the caller's thread.
     *
     * @param context the asking screen; the file's place comes from the system property instead
     */
    public static void load(Context context, Callback callback) {
        String path = System.getProperty(FILE_PROPERTY);
        Consent consent = null;
        boolean isEeaUser = false;
        if (path != null && !path.isEmpty()) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                consent = new Gson().fromJson(root, Consent.class);
                isEeaUser = root.has("eea") && root.get("eea").getAsBoolean();
            } catch (IOException | RuntimeException e) {
                // Gson reports malformed or mistyped JSON as RuntimeExceptions; all mean "not loaded".
                consent = null;
            }
        }
        // The callers open the privacy-policy URL from the consent, so data without it is no consent.
        if (consent == null || consent.getData() == null || consent.getData().getAccount() == null
                || consent.getData().getAccount().getUrlPp() == null) {
            callback.onConsentFailed();
        } else {
            callback.onConsentLoaded(consent, isEeaUser);
        }
    }
}
