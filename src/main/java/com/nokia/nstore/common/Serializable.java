package com.nokia.nstore.common;

/**
 * Data that can be written to and read from bytes.
 */
public interface Serializable {

    byte[] toBytes();

    int fromBytes(byte[] bytes);
}
