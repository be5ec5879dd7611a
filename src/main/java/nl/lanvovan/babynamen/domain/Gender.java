/*
 * Selects which sex's names and favorites lists the app works with.
 */
package nl.lanvovan.babynamen.domain;

public enum Gender {
MALE,
FEMALE
}
