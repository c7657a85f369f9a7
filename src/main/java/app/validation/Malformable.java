package app.validation;

/**
 * Interface to indicate the condition of malformed content.
 */
public interface Malformable {

	/**
	 * Verifies the malformed condition of the inspected content.
	 *
	 * @return       {@code true} when the target object manifests the condition of malformed content;
	 *               otherwise {@code false}.
	 */
	boolean isMalformed();
}
