/*
 * Supplies RestCall instances to callers that need blocking server requests.
 */
package com.zalsavo.faar.service.rest.privateapi;

public interface RestTemplateWrapperFactory {

    RestCall getRestCall();
}
