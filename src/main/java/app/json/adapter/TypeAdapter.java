/*
 * Abstract contract that pairs reading a value from a JsonReader with writing one to a JsonWriter.
 */
package app.json.adapter;

import z9.JsonReader;
import z9.JsonWriter;

public abstract class TypeAdapter<T> {

    public abstract T read(JsonReader reader);

    public abstract void write(JsonWriter writer, T value);
}
