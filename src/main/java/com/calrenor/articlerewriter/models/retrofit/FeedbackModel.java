package com.calrenor.articlerewriter.models.retrofit;

/**
 * The answer to a feedback post; the app reads only its HTTP status.
 */
public class FeedbackModel {
}
