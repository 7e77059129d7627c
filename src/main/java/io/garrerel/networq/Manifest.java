/*
 * Holds the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package io.garrerel.networq;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "io.garrerel.networq.permission.C2D_MESSAGE";
    }
}
