package markdown.link;

import org.commonmark.internal.util.Parsing;

public class LinkScanner {
    // Returns the index just past a link destination starting at offset, or -1 if there is none.
    public static int scanDestination(CharSequence s, int offset) {
        int i = offset;
        if (i >= s.length()) return -1;
        if (s.charAt(i) == '<') {
            i++;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (c == '\n' || c == '<') return -1;
                if (c == '>') return i + 1;
                if (c == '\\' && Parsing.isEscapable(s, i + 1)) i++;
                i++;
            }
            return -1;
        }
        return scanBareDestination(s, i);
    }

    // Unbracketed destination: balanced parentheses (nesting up to 32), ends at space or control char.
    public static int scanBareDestination(CharSequence s, int offset) {
        int i = offset;
        int parentheses = 0;

        while (i < s.length()) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    if (Parsing.isEscapable(s, i + 1)) i++;
                    break;
                case '(':
                    if (++parentheses > 32) return -1;
                    break;
                case ')':
                    if (parentheses == 0) return i;
                    parentheses--;
                    break;
                case ' ':
                case '\u0000':
                    return i == offset ? -1 : i;
                default:
                    if (Character.isISOControl(c)) return i == offset ? -1 : i;
            }
            i++;
        }
        return s.length();
    }

    // Returns the index of the closing ']', or -1 on an unescaped '['.
    public static int scanLabel(CharSequence s, int offset) {
        for (int i = offset; i < s.length(); i++) {
            switch (s.charAt(i)) {
                case '\\':
                    if (Parsing.isEscapable(s, i + 1)) i++;
                    break;
                case '[':
                    return -1;
                case ']':
                    return i;
            }
        }
        return s.length();
    }

    // Returns the index just past a quoted or parenthesized title, or -1 if there is none.
    public static int scanTitle(CharSequence s, int offset) {
        int i = offset;
        if (i >= s.length()) return -1;
        char terminator;
        switch (s.charAt(i)) {
            case '"':
                terminator = '"';
                break;
            case '\'':
                terminator = '\'';
                break;
            case '(':
                terminator = ')';
                break;
            default:
                return -1;
        }
        i = scanUntil(s, i + 1, terminator);
        return i == -1 || i >= s.length() || s.charAt(i) != terminator ? -1 : i + 1;
    }

    // Returns the index of the unescaped terminator, or -1 on an unescaped '(' inside a parenthesized title.
    public static int scanUntil(CharSequence s, int offset, char terminator) {
        int i = offset;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\') {
                if (Parsing.isEscapable(s, i + 1)) {
                    i += 2;
                    continue;
                }
            }
            if (c == terminator) return i;
            if (terminator == ')' && c == '(') return -1;

            i++;
        }
        return s.length();
    }
}
