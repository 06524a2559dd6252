/*
 * Holds a JSON object whose "provider" array is empty.
 */
package com.renlefen.fastemail.data.entity;

public final class EmptyValues {
    public static final String EMPTY_JSON = "{\"provider\":[]}";
}
