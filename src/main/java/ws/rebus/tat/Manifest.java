/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package ws.rebus.tat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ws.rebus.tat.permission.C2D_MESSAGE";
    }
}
