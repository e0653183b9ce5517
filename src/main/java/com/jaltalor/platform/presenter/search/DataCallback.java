package com.jaltalor.platform.presenter.search;

/**
 * A paged list view: onComplete when an answer arrives, showResult for page 1, appendResult for
 * later pages, onNoMore on the last page.
 */
public interface DataCallback<T> {
    void showResult(T result);

    void appendResult(T result);

    void onError(String message);

    /**
     * Can follow showResult or appendResult for the same answer.
     */
    void onNoMore();

    void onComplete();
}
