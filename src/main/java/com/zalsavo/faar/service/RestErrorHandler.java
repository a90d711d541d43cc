/*
 * Wraps another ResponseErrorHandler and turns selected HTTP status errors into ServiceException.
 * The delegate decides whether a response is an error and throws first. This class then logs the
 * failure, parses the body as an ErrorResponse and chooses whether to convert or rethrow the
 * exception.
 */
package com.zalsavo.faar.service;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.ErrorResponse;
import com.zalsavo.faar.service.error.ServiceException;
import com.zalsavo.faar.service.util.JsonValueParser;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResponseErrorHandler;

public class RestErrorHandler implements ResponseErrorHandler {

    private static final PrivateLogger log = PrivateLoggerFactory.getLogger(RestErrorHandler.class);
    private static final PublicLogger publicLog = PublicLoggerFactory.getLogger(RestErrorHandler.class);
    private final ResponseErrorHandler delegate;
    private final JsonValueParser parser;

    public RestErrorHandler(ResponseErrorHandler delegate, JsonValueParser parser) {
        this.delegate = delegate;
        this.parser = parser;
    }

    @Override
    public void handleError(ClientHttpResponse httpResponse) throws IOException {
        HttpStatus statusCode = httpResponse.getStatusCode();
        log.debug("REST ERROR - status code: {}", statusCode);

        try {
            // If the delegate returns normally, or throws any type other than
            // HttpStatusCodeException, that outcome passes through unchanged.
            delegate.handleError(httpResponse);
        } catch (HttpStatusCodeException e) {
            publicLog.error(e.getMessage(), e);

            int errorCode = e.getStatusCode().value();
            String responseBody = e.getResponseBodyAsString();
            // The body is parsed before the status is checked, so this runs for every caught
            // status code.
            ErrorResponse errorResponse = parser.parse(responseBody, ErrorResponse.class);

            // Guarded so the body is logged only when debug logging is on.
            if (log.isDebugEnabled()) {
                log.debug("REST ERROR - {}\n{}", httpResponse.getStatusCode(), responseBody);
            }

            // Only status 400 or the literal code 10000 is converted. For example, a 404 leads to
            // the original exception being rethrown.
            boolean handleError = errorCode == HttpStatus.BAD_REQUEST.value()
                    || errorCode == 10000;

            if (handleError) {
                if (errorResponse != null) {
                    // For a 400 whose body parses, the exception carries the body's own status
                    // code and message. When the parser yields null, the HTTP code and the
                    // exception message are used instead.
                    throw new ServiceException(errorResponse.getStatusCode(), errorResponse.getErrorMessage());
                } else {
                    throw new ServiceException(errorCode, e.getMessage());
                }
            } else {
                throw e;
            }

        }
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // Error detection is left entirely to the delegate, so this class only changes how errors
        // it reports are thrown.
        return delegate.hasError(response);
    }
}
