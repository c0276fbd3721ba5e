/*
 * A one-method interface whose a returns the field's tag number.
 */
package W0;

/** A protobuf field property: the field's tag. */
public interface e {
    int a();
}
