import java.security.Provider;

/**
 * Stand-in for the caller's JCA provider of SecureRandom "DSAPRNG": it hands
 * the work on to the JDK's SHA1PRNG.
 */
public class DSAPRNG extends Provider {
   public DSAPRNG() {
      super("DSAPRNG", 1.0, "stand-in");
      put("SecureRandom.DSAPRNG", "sun.security.provider.SecureRandom");
   }
}
