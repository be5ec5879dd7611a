/*
 * Holds interstitial ad settings; its only value is an integer odds.
 */
package nl.lanvovan.babynamen.domain;

public class AdSettings {
    public Interstitial interstitial;

    public class Interstitial {
        public int odds;
    }
}
