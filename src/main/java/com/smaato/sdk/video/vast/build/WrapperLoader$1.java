/*
 * Routes the outcome of a network task that loads a wrapper's VAST document to one consumer, which
 * receives a ParseResult either way. A success passes the parsed result through unchanged, and a
 * failure is logged and turned into an error result.
 */
package com.smaato.sdk.video.vast.build;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Vast;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ParseResult;

final class WrapperLoader$1 implements Task.Listener<ParseResult<Vast>, NetworkClient.Error> {
    final NonNullConsumer consumer;
    final Logger logger;
    final Wrapper wrapper;
    final WrapperLoader loader;

    WrapperLoader$1(WrapperLoader loader, NonNullConsumer consumer, Wrapper wrapper, Logger logger) {
        this.loader = loader;
        this.consumer = consumer;
        this.wrapper = wrapper;
        this.logger = logger;
    }

    @Override
    public final void onSuccess(@NonNull Task<ParseResult<Vast>, NetworkClient.Error> task, @NonNull ParseResult<Vast> parseResult) {
        this.consumer.accept(parseResult);
    }

    @Override
    public final void onFailure(@NonNull Task<ParseResult<Vast>, NetworkClient.Error> task, @NonNull NetworkClient.Error error) {
        // One message naming the wrapper's ad tag URI and the network error serves both the log
        // and the mapped error.
        String format = String.format("Failed to load Vast url: %s due to error: %s", this.wrapper.vastAdTagUri, error);
        this.logger.error(LogDomain.VAST, format);
        // The loader's errorMapper converts the network error into the error of a result tagged
        // "Wrapper".
        this.consumer.accept(ParseResult.error("Wrapper", this.loader.errorMapper.map(error, format)));
    }
}
