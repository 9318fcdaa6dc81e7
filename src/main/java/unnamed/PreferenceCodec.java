/*
 * Turns a preferences map into strings tagged with a one-letter type prefix, and turns a single
 * tagged string back into a typed value. encode keeps the map's iteration order and skips keys
 * refused by isTransferable as well as values of unsupported types. decode returns null for
 * anything it cannot read.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class PreferenceCodec {

    /**
     * Keys that encode never copies; isTransferable also refuses any key starting with "snd_" or
     * "dest_".
     */
    public static final Set excludedKeys = ArrayUtils.toSet(new String[]{"settings_restore_pending", "last_run_version_code", "asked_location_permission_before", "asked_notification_permission_before", "sounds_lost_note", "mst_usage_ask_again_ms"});

    public static LinkedHashMap encode(Map map) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Each value becomes "s:", "b:", "i:", "l:" or "f:" plus its text, so Integer 42 gives
        // "i:42" and true gives "b:true"; types such as Double or a string set are skipped without
        // error.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            if (isTransferable(str)) {
                String str2;
                if (value instanceof String) {
                    str2 = "s:" + ((String) value);
                } else if (value instanceof Boolean) {
                    str2 = "b:" + ((Boolean) value).booleanValue();
                } else if (value instanceof Integer) {
                    str2 = "i:" + ((Number) value).intValue();
                } else if (value instanceof Long) {
                    str2 = "l:" + ((Number) value).longValue();
                } else if (value instanceof Float) {
                    str2 = "f:" + ((Number) value).floatValue();
                } else {
                    str2 = null;
                }
                if (str2 != null) {
                    linkedHashMap.put(str, str2);
                }
            }
        }
        return linkedHashMap;
    }

    public static boolean isTransferable(String str) {
        // A null key throws NullPointerException here, before any check runs.
        str.getClass();
        if (excludedKeys.contains(str) || str.startsWith("snd_") || str.startsWith("dest_")) {
            return false;
        }
        return true;
    }

    public static Object decode(String str) {
        Object valueOf;
        str.getClass();
        // Input shorter than two characters or without ':' at index 1 yields null, while "s:"
        // alone decodes to the empty string.
        if (str.length() < 2 || str.charAt(1) != ':') {
            return null;
        }
        String substring = str.substring(2);
        char charAt = str.charAt(0);
        if (charAt == 's') {
            return substring;
        }
        if (charAt == 'b') {
            // Only exact lowercase "true" or "false" decode; "TRUE" yields null.
            if (substring.equals("true")) {
                return Boolean.TRUE;
            }
            if (substring.equals("false")) {
                return Boolean.FALSE;
            }
            return null;
        } else if (charAt == 'i') {
            return IntParser.parseInt(substring);
        } else {
            if (charAt == 'l') {
                return IntParser.parseLong(substring);
            }
            if (charAt != 'f') {
                return null;
            }
            try {
                // Float text is prechecked by DoubleParsing and the parse is also guarded, so
                // malformed input returns null instead of throwing.
                if (!DoubleParsing.isParsableDouble(substring)) {
                    return null;
                }
                valueOf = Float.valueOf(Float.parseFloat(substring));
            } catch (NumberFormatException e) {
                valueOf = null;
            }
            return valueOf;
        }
    }
}
