/* Stand-in (not a real SDK): platform enum of the generic stand-in ad SDK, loaded by name. */
package sdk.standin;

public enum Platform {
	CN
}
