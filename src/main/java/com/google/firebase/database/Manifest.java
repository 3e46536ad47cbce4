/*
 * Holds a permission name as a String constant in a nested permission class.
 */
package com.google.firebase.database;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";
    }
}
