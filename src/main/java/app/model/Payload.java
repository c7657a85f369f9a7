package app.model;

/**
 * The body of a message sent to the page; Gson writes it by its runtime class.
 */
public interface Payload {
}
