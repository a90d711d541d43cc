/*
 * Performs the app's REST calls through a Spring RestTemplate on the given HTTP client, with a
 * single message converter that maps request and response bodies through the protocol JSON mapper.
 * Error responses go through RestErrorHandler, built on Spring's default handler and a JSON value
 * parser. When a UserAgentBuilder is given, an interceptor sets the User-Agent header on each
 * request. Each RestCall method is a thin call onto the template, so all of them share the
 * converter, the error handler and the interceptor.
 */
package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.service.RestErrorHandler;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;
import com.zalsavo.faar.service.util.JsonValueParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * RestCall over a Spring RestTemplate on the given HTTP client. Bodies are the protocol JSON; a String
 * body is sent and read as it is. Server error bodies become ServiceException (RestErrorHandler).
 */
public final class RestCallImpl implements RestCall {

    private final RestTemplate restTemplate;

    public RestCallImpl(DefaultHttpClient httpClient) {
        // With no builder, no interceptor is added and no User-Agent header is set here.
        this(httpClient, null);
    }

    public RestCallImpl(DefaultHttpClient httpClient, final UserAgentBuilder userAgentBuilder) {
        // The false argument leaves out Spring's default converters, and the list set next holds
        // only ProtocolConverter, so it handles every body.
        restTemplate = new RestTemplate(false, new HttpComponentsClientHttpRequestFactory(httpClient));
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new ProtocolConverter());
        restTemplate.setMessageConverters(converters);
        restTemplate.setErrorHandler(new RestErrorHandler(new DefaultResponseErrorHandler(), new JsonValueParser()));
        if (userAgentBuilder != null) {
            List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
            interceptors.add(new ClientHttpRequestInterceptor() {
                @Override
                public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                    // The builder is asked again on each request, so a changed value takes effect
                    // on the next call.
                    request.getHeaders().set("User-Agent", userAgentBuilder.build());
                    return execution.execute(request, body);
                }
            });
            restTemplate.setInterceptors(interceptors);
        }
    }

    @Override
    public <T> T getForObject(String url, Class<T> responseType) {
        return restTemplate.getForObject(url, responseType);
    }

    @Override
    public <T> T getForObject(String url, Class<T> responseType, HttpHeaders headers) {
        // exchange is needed because getForObject takes no headers; the entity carries the headers
        // and no body.
        return restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), responseType).getBody();
    }

    @Override
    public <T> T postObject(String url, Object request, Class<T> responseType) {
        return restTemplate.postForObject(url, request, responseType);
    }

    @Override
    public void put(String url, Object request) {
        restTemplate.put(url, request);
    }

    @Override
    public void delete(String url) {
        restTemplate.delete(url);
    }

    private static final class ProtocolConverter extends AbstractHttpMessageConverter<Object> {

        /**
         * One mapper per converter, reused for all reads and writes.
         */
        private final JsonMapper mapper = ProtocolMapperFactory.create();

        ProtocolConverter() {
            // Registering JSON and the wildcard type lets bodies of any content type reach this
            // converter.
            super(MediaType.APPLICATION_JSON, MediaType.ALL);
        }

        @Override
        protected boolean supports(Class<?> klass) {
            // Accepting every class makes this the only converter needed for any request or
            // response type.
            return true;
        }

        @Override
        protected Object readInternal(Class<?> klass, HttpInputMessage input) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = input.getBody();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns zero or less, then decodes it
            // as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String body = out.toString("UTF-8");
            if (klass == String.class) {
                // A String target gets the raw text without JSON parsing, so non-JSON answers can
                // still be read.
                return body;
            }
            try {
                // A body that is empty or only whitespace yields null instead of a parse error.
                return body.trim().length() == 0 ? null : mapper.readValue(klass, body);
            } catch (Exception e) {
                // The message carries the target class and the full body text, so the unreadable
                // answer can be seen in logs.
                throw new IOException("Unreadable " + klass.getSimpleName() + ": " + body, e);
            }
        }

        @Override
        protected void writeInternal(Object value, HttpOutputMessage output) throws IOException {
            try {
                // Every value, Strings included, goes through the mapper and is written as UTF-8
                // bytes.
                output.getBody().write(mapper.writeValueAsString(value).getBytes("UTF-8"));
            } catch (IOException e) {
                // IOExceptions pass through unwrapped; any other mapper failure becomes an
                // IOException, the only checked type this method may throw.
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}
