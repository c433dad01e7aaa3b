package codec;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * Accepts modules for the element types that it supports.
 */
public interface ModuleRegistry {

	/**
	 * The element types that this registry supports.
	 * 
	 * @return The types that this registry supports
	 */
	public Set<Class<? extends Element>> supportedTypes();

	/**
	 * Registers a module.
	 * 
	 * @param module
	 *            The module to register
	 */
	public void register(Element module);
}
