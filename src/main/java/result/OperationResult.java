package result;

/**
 * The outcome of an operation that a channel passes on without an envelope.
 */
public class OperationResult {
}
