/*
 * Checks the listener WrapperLoader$1 that a WrapperLoader hands out for one wrapper tag by
 * building it directly, with recording lambdas in place of its consumer, logger and error mapper.
 * A success must reach the consumer unchanged and log nothing. A network failure must be logged
 * with the wrapper's URL, turned into an error by the loader's mapper, and reach the consumer as a
 * failed ParseResult.
 */
package com.smaato.sdk.video.vast.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.video.vast.model.Vast;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ParseResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WrapperLoaderListenerTest {
    /**
     * These lists record, in call order, what the listener passes to the consumer, the logger and
     * the loader's error mapper; JUnit builds a fresh test instance for each test, so each test
     * starts with them empty.
     */
    private final List<Object> consumed = new ArrayList<>();
    private final List<Object> logged = new ArrayList<>();
    private final List<Object> mapped = new ArrayList<>();
    private final Exception mappedError = new Exception();

    private WrapperLoader$1 listener() {
        WrapperLoader loader = new WrapperLoader((error, message) -> {
            mapped.add(error);
            mapped.add(message);
            return mappedError;
        });
        return new WrapperLoader$1(loader, consumed::add, new Wrapper("http://vast.test/tag"),
                (domain, message, args) -> {
                    logged.add(domain);
                    logged.add(message);
                });
    }

    @Test
    public void successPassesTheParseResultOn() {
        ParseResult<Vast> result = ParseResult.error("parsed", null);
        listener().onSuccess(null, result);
        assertEquals(List.of(result), consumed);
        assertTrue(logged.isEmpty());
    }

    @Test
    public void failureLogsAndPassesAMappedErrorWithTheSameMessage() {
        NetworkClient.Error error = new NetworkClient.Error();
        listener().onFailure(null, error);
        assertEquals(LogDomain.VAST, logged.get(0));
        String message = (String) logged.get(1);
        assertTrue(message.contains("http://vast.test/tag"));
        assertEquals(List.of(error, message), mapped);
        ParseResult<?> result = (ParseResult<?>) consumed.get(0);
        assertEquals("Wrapper", result.errorName);
        assertSame(mappedError, result.error);
    }
}
