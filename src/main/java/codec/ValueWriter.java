package codec;

import org.w3c.dom.Element;

/**
 * Converts an {@link Element} to its "string"
 * representation.
 */
public interface ValueWriter {

  /**
   * Converts an element to a string representation
   * 
   * @param module The value to be converted
   * @return The element as a {@link String}
   */
  public String toText(Element module);

  /**
   * Renders the given element to the provided output target
   * 
   * @param module The value to be rendered
   * @param out Where to output the rendered content
   */
  public void writeTo(final Element module, final Appendable out);

}
