/*
 * The constructor accepts any object and keeps nothing, so instances hold no state.
 */
package app.util;

public final class ObjectHolder {
  public ObjectHolder(Object foo) {}
}
