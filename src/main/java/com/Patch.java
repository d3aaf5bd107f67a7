/*
 * Empty public class with no fields or methods.
 */
package com;

public class Patch {
}
