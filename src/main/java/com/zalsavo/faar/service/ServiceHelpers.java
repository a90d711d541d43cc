/*
 * Final class that declares no members.
 */
package com.zalsavo.faar.service;

public final class ServiceHelpers {
}
