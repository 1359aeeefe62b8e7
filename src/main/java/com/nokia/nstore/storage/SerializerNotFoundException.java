/*
 * Checked exception that carries only a message and adds no behavior.
 */
package com.nokia.nstore.storage;

public class SerializerNotFoundException extends Exception{
	
	private static final long	serialVersionUID	= 1L;

	public SerializerNotFoundException(String string) {		
		super(string);
	}
}
