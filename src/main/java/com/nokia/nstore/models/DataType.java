package com.nokia.nstore.models;

import com.nokia.nstore.common.Serializable;

/**
 * Base for the parsed models. By default toBytes returns null and fromBytes returns 0 unless a
 * subclass overrides them.
 */
public class DataType implements Serializable {
	
	public DataType() {
		
	}
	
	/**
	 * Returns a byte array representation of this data
	 * @return Serialized byte[] of this data
	 */
	@Override
	public byte[] toBytes() {
		return null;
	}
	
	/**
	 * Parse this data object from a serialized array of bytes.
	 * @param bytes Serialized byte[] representation to be parsed
	 */
	@Override
	public int fromBytes(byte[] bytes) {
		return 0;
	}
}
