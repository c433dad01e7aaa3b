package app.util;

/**
 * Json escaper util class.
 */
public class JsonEscaper {

    /**
     * Escape a string in json format
     * @param text string to be escaped
     * @return escaped string
     */
    public static String quoteJson(String text) {
        // Null input gives the bare JSON literal null, not a quoted string.
        return escapeJson(text, "null");
    }

    /**
     * Escape a string in json format
     * @param text string to be escaped
     * @param nullText value to be returned if null param
     * @return escaped string
     */
    public static String escapeJson(String text, String nullText) {
        // Null returns nullText as is, without quotes; empty text returns just a pair of quotes.
        if (null == text) return nullText;

        final StringBuffer sb = new StringBuffer();
        sb.append('\"');
        for (int i = 0, len = text.length(); i < len; ++i) {
            char c = text.charAt(i);

            String replacement;
            switch (c) {
                case '\\':
                    replacement = "\\\\";
                    break;
                case '"':
                    replacement = "\\\"";
                    break;
                case '\b':
                    replacement = "\\b";
                    break;
                case '\f':
                    replacement = "\\f";
                    break;
                case '\n':
                    replacement = "\\n";
                    break;
                case '\r':
                    replacement = "\\r";
                    break;
                case '\t':
                    replacement = "\\t";
                    break;
                default:
                    // Control and non-ASCII characters become zero-padded \\uXXXX escapes
                    if (c < 32 || c > 127) {
                        replacement = Integer.toHexString(c);
                        sb.append("\\u");
                        sb.append("0000".substring(replacement.length()));
                    } else {
                        sb.append(c);
                        // Skips the shared append below, since no replacement was set for a plain
                        // character.
                        continue;
                    }
            }
            sb.append(replacement);
        }
        sb.append('\"');
        return sb.toString();
    }
}
