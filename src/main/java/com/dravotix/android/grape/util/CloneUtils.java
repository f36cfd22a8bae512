/*
 * Writes the object graph to an in-memory byte array with Java serialization and reads it back,
 * giving a copy that shares no serialized objects with the original.
 */
package com.dravotix.android.grape.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects.
 */
public class CloneUtils {
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T clone(T obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					bytes.toByteArray()));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a field in the graph that is not serializable, is rethrown
			// unchecked together with the object's text.
			throw new IllegalStateException("cannot copy " + obj, e);
		}
	}
}
