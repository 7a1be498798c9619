/*
 * Wraps another TypeAdapter so that JSON null never reaches it. Reading checks the next token
 * first and returns null for a JSON null, and writing emits a JSON null for a null value; every
 * other value goes to the delegate unchanged.
 */
package app.json.adapter;

import com.google.gson.stream.JsonToken;
import z9.JsonReader;
import z9.JsonWriter;

public final class NullSafeTypeAdapter extends TypeAdapter<Object> {

    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader in) {
        if (in.peek() == JsonToken.NULL) {
            // The null token has to be consumed here, or the reader would stay positioned on it
            // for whatever reads next.
            in.nextNull();
            return null;
        } else {
            return this.delegate.read(in);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) {
        if (value == null) {
            out.nullValue();
        } else {
            this.delegate.write(out, value);
        }
    }
}
