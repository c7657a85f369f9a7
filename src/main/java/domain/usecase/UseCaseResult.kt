package domain.usecase

/**
 * Use case result
 *
 * @param D type of object in case of success
 */
sealed class UseCaseResult<out D> {

    /* Success
     *
     * @property value resultant data from use case execution
     */
    data class Success<out D>(val value: D) : UseCaseResult<D>()

}
