/*
 * Empty final class with no fields or methods, visible only inside this package.
 */
package com.dorrizo.usercontext.internal.dialog;

final class PlaceholderClass {
}
