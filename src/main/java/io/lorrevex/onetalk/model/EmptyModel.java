/*
 * A type with no fields or methods, so any instance of it holds no data.
 */
package io.lorrevex.onetalk.model;

public class EmptyModel {
}
