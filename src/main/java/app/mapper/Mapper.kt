/*
 * EnvironmentMapper implements it for environments of the configuration.
 */
package app.mapper

/**
 * Maps one model to another; a null input gives the output's empty form.
 */
interface Mapper<I, O> {
    fun map(input: I?): O
}
