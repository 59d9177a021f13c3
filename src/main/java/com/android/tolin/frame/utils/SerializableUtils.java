/*
 * Deep-copies an object by writing it through Java serialization into memory and reading it back,
 * so every object it reaches must be serializable.
 */
package com.android.tolin.frame.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableUtils {

    /**
     * A deep copy made by serializing the object and reading it back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.close();
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            T copy = (T) ois.readObject();
            ois.close();
            return copy;
        } catch (Exception e) {
            // Checked failures, such as a non-serializable field, come out unchecked as a
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
