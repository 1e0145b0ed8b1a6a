/*
 * Logging hooks whose method bodies are empty, so every call does nothing.
 */
package app.util.log;

public class DebugLogger {

    public static void logObject(String tag, Object value){
    }

    public static void logString(String tag, String value){
    }

    public static void logPair(String key, String value){
    }
}
