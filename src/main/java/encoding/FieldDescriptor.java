package encoding;

import java.util.Collections;
import java.util.Map;

/**
 * A descriptor used to describe a field by its name and properties. Two descriptors with the same
 * name and properties are equal.
 */
public final class FieldDescriptor {

  public final String name;
  /**
   * Compared by value in equals and hashCode, so two descriptors with equal maps are
   * interchangeable as keys.
   */
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Returns a field descriptor with the given name without any properties. */
  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) obj;
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Combines name and properties the same way equals compares them, keeping equal descriptors in
    // the same hash bucket.
    return 31 * name.hashCode() + properties.hashCode();
  }

  @Override
  public String toString() {
    // Prints only property values, not their class keys.
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }
}
