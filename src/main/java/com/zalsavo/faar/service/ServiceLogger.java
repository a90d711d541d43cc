package com.zalsavo.faar.service;

/**
 * Handed to the place and place event services as their local data provider; it holds no state.
 */
public final class ServiceLogger {
}
