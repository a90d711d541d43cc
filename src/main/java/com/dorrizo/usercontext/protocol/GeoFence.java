package com.dorrizo.usercontext.protocol;

/**
 * The area of a place; a bare GeoFence is a fence whose shape is hidden.
 */
public class GeoFence {
}
