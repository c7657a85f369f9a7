package com.garletra.uaf.ver0100.message;

/** A UAF response to the server. */
public class UafResponse extends UafMessage {
}
