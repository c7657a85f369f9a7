/*
 * Both the operation type and validity come from the header; with no header, getOperationType
 * gives null and isValid gives false.
 */
package com.garletra.uaf.ver0100.message;

import com.garletra.uaf.ver0100.types.OperationHeader;

/** A UAF 1.0 protocol message: its header names the operation. */
public class UafMessage {
    public OperationHeader header;

    public OperationHeader.OperationType getOperationType() {
        return header != null ? header.op : null;
    }

    public boolean isValid() {
        return header != null && header.isValid();
    }
}
