package com.jaltalor.platform.sdk.xiaoyaos;

/**
 * What the voice host hears back from NluDispatcher.startNlu2 for one utterance: the intent (to take
 * it over by returning true), a missing handler, the action's start and outcome, the text to speak
 * (with its kind) and the end of the request, or an error.
 */
public interface NluCallback {
    /**
     * Called first for each utterance, with the intent and its domain.
     */
    boolean onIntent(String intent, String domain);

    void onNoResult(String intent, String text);

    void onCompleted();

    void onError(String error);

    void onActionStart();

    void onActionSuccess();

    void onActionFailure(String error);

    /**
     * type tells what kind of text is to be spoken; its values are set by the dispatcher.
     */
    void onSpeech(String text, int type);
}
