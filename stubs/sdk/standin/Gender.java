/* Stand-in (not a real SDK): gender enum of the generic stand-in ad SDK, loaded by name. */
package sdk.standin;

public enum Gender {
	MALE, FEMALE
}
