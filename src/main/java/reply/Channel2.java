package reply;

import result.OperationResult;

/**
 * Transport contract for envelopes and operation results.
 */
public interface Channel2 {

    /**
     * Sends one envelope to the named target.
     */
    void deliver(String target, Envelope envelope);

    /**
     * Passes an operation result on, with no envelope or target.
     */
    void dispatch(OperationResult result);
}
