/*
 * Error subtype carrying a message; catch blocks for Exception do not catch it.
 */
package fp

class m_2(
    message: String,
) : Error(message)
