/*
 * Defines a permission name as a string constant in a nested class.
 */
package in.telvorio.consignor;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "in.telvorio.consignor.permission.C2D_MESSAGE";
    }
}
