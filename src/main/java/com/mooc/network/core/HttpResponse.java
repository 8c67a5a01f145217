package com.mooc.network.core;

/**
 * What an HttpExecutor (a custom HTTP stack) answers with.
 */
public class HttpResponse {
}
