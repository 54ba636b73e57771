// Stand-in for the video ad SDK's task type: only its listener is used here.
package com.smaato.sdk.core;

public interface Task<Result, Error> {

    interface Listener<Result, Error> {

        void onSuccess(Task<Result, Error> task, Result result);

        void onFailure(Task<Result, Error> task, Error error);
    }
}
