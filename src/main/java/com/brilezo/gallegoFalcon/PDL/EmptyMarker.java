/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.brilezo.gallegoFalcon.PDL;

class EmptyMarker {
}
