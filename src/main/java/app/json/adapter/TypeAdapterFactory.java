/*
 * Contract for supplying a TypeAdapter for the type a TypeToken describes, given a Gson instance.
 */
package app.json.adapter;

import y9.TypeToken;

public interface TypeAdapterFactory {

    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
