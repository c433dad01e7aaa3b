/*
 * Read-only view of a text: emptiness, current index, whether more remains, and length.
 */
package app.text;

public interface TextSource {
    boolean isEmpty();
    int index();
    boolean hasMore();
    int length();
}
