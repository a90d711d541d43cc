package com.dorrizo.usercontext.protocol;

/**
 * This interface is intended to be the parent type of all query types.
 * 
 */
public interface Query {
}
