/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorrizo.usercontext.internal.dialog;

public final class TermsDialogHelper {}
