/*
 * Holds one public constant naming a library; the class has no other members.
 */
package com.oblato.vehicle;

public class Scanner {
    public static final String LIB_NAME = "reader";
}
