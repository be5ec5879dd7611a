/*
 * Holds the permission name string used under this app's package.
 */
package nl.lanvovan.babynamen;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="nl.lanvovan.babynamenuk.permission.C2D_MESSAGE";
  }
}
