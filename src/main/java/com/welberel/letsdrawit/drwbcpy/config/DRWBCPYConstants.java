/*
 * Declares an empty public class that has no fields, constants or methods.
 */
package com.welberel.letsdrawit.drwbcpy.config;

public class DRWBCPYConstants {
}
