/* Stand-in (not a real SDK): banner size type of the generic stand-in ad SDK (a null size is the default banner). */
package sdk.standin;

public final class AdSize {
}
