/*
 * Declares a public class with no fields or methods.
 */
package com.welberel.letsdrawit.drwb.config;

public class DRWBConstants {
}
